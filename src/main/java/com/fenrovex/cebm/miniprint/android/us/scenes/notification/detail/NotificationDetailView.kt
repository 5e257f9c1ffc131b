/*
 * Shows one notification taken from the fragment arguments that newInstance sets: its date, title,
 * description, an optional image and an optional link button. initView reads the parcelable, fills
 * the views and hides the image and link when their values are blank. It then wires the link
 * button to handleOpenLink. That method opens the URL through an ACTION_VIEW intent and logs a
 * Firebase interaction with the message id. If no app can handle the intent, it shows a failure
 * dialog and logs the exception instead.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification.detail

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
import com.fenrovex.cebm.miniprint.android.us.utils.clipToBackground
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import java.text.SimpleDateFormat
import java.util.Locale

class NotificationDetailView: BaseFragmentViewBinding<FragmentNotificationDetailBinding>() {

    private var messageID: Int? = null

    override fun getScreenView(): EventTracking {
        return EventTracking.NEWS_DETAIL_VIEW
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_notification_detail
    }

    override fun getNavigationIcon(): Int {
        return R.drawable.selected_common_arrow_left
    }

    /**
     * Starts as the translated default detail title; initView overwrites it with the notification
     * title when there is one.
     */
    private var screenTitle = getTranslatedString(R.string.newsScreenDetailTitle)

    override fun getTitleScreen(): String {
        return screenTitle
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentNotificationDetailBinding {
        return FragmentNotificationDetailBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        val binding = checkNotNull(binding)
        binding.notificationBackground.clipToBackground()

        // A missing or wrongly typed argument yields null, and every later step tolerates that.
        val notification = arguments?.get(KEY_NOTIFICATION_DATA) as? NotificationViewData
        messageID = notification?.messageId

        // The date is formatted with the US locale and parsed back with the default locale, using
        // the same pattern, to get epoch millis for the user's date-time setting. Because the
        // pattern stops at seconds, 12:30:45.678 comes back as 12:30:45.000. A null date leaves
        // the label empty.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val textDate = notification?.date
        val outputDate = textDate?.let { outputFormat.parse(inputFormat.format(it))?.time }
        val textShow = outputDate?.let {
            UserDataDefaults.getInstance().getDateTimeFormatSetting(it)
        } ?: ""
        binding.tvDateNotificationDetail.text = textShow
        binding.tvTitleNotificationDetail.text = notification?.title

        notification?.title?.let { screenTitle = it }

        binding.tvMessageNotificationDetail.text = notification?.description

        // isNullOrBlank is also true when the notification itself is null, so the image view is
        // hidden in that case.
        if (notification?.imageUrl.isNullOrBlank()) {
            binding.ivNotificationDetail.visibility = View.GONE
        } else {
            binding.ivNotificationDetail.visibility = View.VISIBLE
            // Glide loads only while the fragment has a context; otherwise the view stays visible
            // but empty.
            context?.let {
                GlideApp.with(it)
                    .load(notification?.imageUrl)
                    .into(binding.ivNotificationDetail)
            }
        }

        // The link button is shown only for a non-blank URL, so handleOpenLink is reached only
        // when there is something to parse.
        if (notification?.url.isNullOrBlank()) {
            binding.tvNavigate.visibility = View.GONE
        } else {
            binding.tvNavigate.visibility = View.VISIBLE
        }

        initAction(notification)
    }

    private fun initAction(notification: NotificationViewData?) {
        // The listener captures the notification read in initView, so a click always opens that
        // notification's URL.
        binding?.tvNavigate?.setOnClickListener {
            handleOpenLink(notification)
        }
    }

    private fun handleOpenLink(notification: NotificationViewData?) {
        // Only ActivityNotFoundException is caught, and tracking runs only after startActivity
        // returns without throwing.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(notification?.url))
            context?.startActivity(intent)
            trackingOpenInboxMessageAmplitude()
        } catch (e: ActivityNotFoundException) {
            openDialogOpenURLFail()
            FirebaseHelper.log(e)
        }
    }

    private fun openDialogOpenURLFail() {
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.newsScreenOpenUrlFailTitle),
            getTranslatedString(R.string.newsScreenOpenUrlFailMessage),
            getTranslatedString(R.string.newsScreenOpenUrlFailButton),
            null,
            true,
            false
        ) { _: Int -> }
    }

    override fun onNavigationIconClicked() {
        popBackStack()
    }

    override fun onAttachView() { /* do nothing */ }

    override fun onDetachView() { /* do nothing */ }

    override fun initData(data: Bundle?) { /* do nothing */}

    /**
     * Nothing is logged when the notification had no message id.
     */
    private fun trackingOpenInboxMessageAmplitude() {
        if (messageID == null) return
        val properties: ArrayList<Pair<String, Int>> = arrayListOf()
        properties.add(EventParamFirebase.INBOX_MESSAGE_ID.value to (messageID ?: return))
        firebaseTrackingManager.logInteraction(EventNameFirebase.OPEN_INBOX_MESSAGE_URL, properties)
    }

    companion object {
        private const val KEY_NOTIFICATION_DATA = "KEY_NOTIFICATION_DATA"

        /**
         * Stores the notification under KEY_NOTIFICATION_DATA, the key initView reads back.
         */
        fun newInstance(notification: NotificationViewData)
                = NotificationDetailView().apply {
            arguments =  Bundle().apply {
                putParcelable(KEY_NOTIFICATION_DATA, notification)
            }
        }
    }
}
