/*
 * Shows one notification's date, title, message, optional image and optional link, read from a
 * NotificationViewData passed through the fragment arguments. newInstance packs the data into the
 * arguments; initView unpacks it, fills the bound views and wires the link button. The toolbar
 * title starts as a translated default and is replaced by the notification title during initView.
 * Opening the link hands a view intent to the system and shows a non-cancelable dialog if no app
 * can handle it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.detail

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentNotificationDetailBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.utils.ScreenLogGA
import com.fenrovex.cebm.miniprint.android.us.utils.clipToBackground
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class NotificationDetailView : BaseFragmentViewBinding<FragmentNotificationDetailBinding>() {

    /**
     * Default toolbar title, returned by getTitleScreen until initView finds a notification title.
     */
    private var screenTitle = getTranslatedString(R.string.newsScreenDetailTitle)

    companion object {

        private const val KEY_NOTIFICATION_DATA = "KEY_NOTIFICATION_DATA"

        // Use this factory so the notification reaches initView through the arguments bundle.
        fun newInstance(notification: NotificationViewData): NotificationDetailView {
            val notificationDetailView = NotificationDetailView()

            val args = Bundle()
            args.putParcelable(KEY_NOTIFICATION_DATA, notification)

            notificationDetailView.arguments = args
            return notificationDetailView
        }
    }

    override fun onAttachView() {

    }

    override fun onDetachView() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_notification_detail
    }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentNotificationDetailBinding {
        return FragmentNotificationDetailBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        val binding = binding!!
        binding.run {
            notificationBackground.clipToBackground()
        }

        // Missing arguments or a value of another type give null, and each field below then falls
        // back to blank text or a hidden view.
        val notification = arguments?.run {
            get(KEY_NOTIFICATION_DATA) as? NotificationViewData
        }

        // Dates are expected in yyyy-MM-dd HH:mm:ss form. A null date becomes an empty string,
        // which fails to parse, and the caught exception leaves date null.
        val date = try {
            SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.getDefault()
            ).parse(notification?.date ?: "")?.time
        } catch (e: ParseException) {
            null
        }
        // Epoch milliseconds are formatted through the user's date-time setting; a missing or
        // unparseable date shows as blank text.
        val strDate = date?.let {
            UserDataDefaults.getInstance().getDateTimeFormatSetting(it)
        } ?: ""

        binding.tvDateNotificationDetail.text = strDate
        binding.tvTitleNotificationDetail.text = notification?.title
        notification?.title?.let { screenTitle = it }
        binding.tvMessageNotificationDetail.text = notification?.description

        // isNullOrBlank covers both a missing notification and an empty image URL, so the image
        // view is hidden instead of loading nothing.
        if (notification?.imageUrl.isNullOrBlank()) {
            binding.ivNotificationDetail.visibility = View.GONE
        } else {
            binding.ivNotificationDetail.visibility = View.VISIBLE
            // The image load is skipped when the fragment has no context.
            context?.let {
                GlideApp.with(it)
                    .load(notification?.imageUrl)
                    .into(binding.ivNotificationDetail)
            }
        }

        // The link button is shown only for a non-blank URL, so handleOpenLink is only reachable
        // with one.
        if (notification?.url.isNullOrBlank()) {
            binding.tvNavigate.visibility = View.GONE
        } else {
            binding.tvNavigate.visibility = View.VISIBLE
        }

        initAction(notification)
    }

    private fun initAction(notification: NotificationViewData?) {
        binding?.tvNavigate?.setOnClickListener {
            handleOpenLink(notification)
        }
    }

    /**
     * ActivityNotFoundException means no installed app handles the URI; other exceptions are not
     * caught here.
     */
    private fun handleOpenLink(notification: NotificationViewData?) {
        try {
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(notification?.url)))
        } catch (ace: ActivityNotFoundException) {
            openDialogOpenURLFail()
        }

    }

    private fun openDialogOpenURLFail() {
        AlertDialogUtils.showMessageDialog(
            context,
            title = getTranslatedString(R.string.newsScreenOpenUrlFailTitle),
            message = getTranslatedString(R.string.newsScreenOpenUrlFailMessage),
            positiveAction = getTranslatedString(R.string.newsScreenOpenUrlFailButton),
            isCancelable = false
        ) { }
    }

    override fun initData(data: Bundle?) {

    }

    override fun getNavigationIcon(): Int {
        return R.drawable.selected_common_arrow_left
    }

    override fun getTitleScreen(): String {
        return screenTitle
    }

    override fun getScreenView(): ScreenLogGA {
        return ScreenLogGA.NEWS_DETAIL_VIEW
    }

    /**
     * Back navigation pops this fragment off the back stack.
     */
    override fun onNavigationIconClicked() {
        popBackStack()
    }


}
