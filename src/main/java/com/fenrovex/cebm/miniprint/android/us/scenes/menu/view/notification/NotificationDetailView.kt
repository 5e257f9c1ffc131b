/*
 * Shows one notification in detail: its date, title, message, an optional image and an optional
 * link that opens in a browser. newInstance stores the notification as a Parcelable argument.
 * initView reads it back, fills the views, keeps the message id and replaces the toolbar title.
 * Tapping the link starts an ACTION_VIEW intent and then logs an Amplitude event with the message
 * id. If no app can handle the link, an error dialog is shown and the exception is logged.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.utils.JSONUtils
import com.fenrovex.cebm.miniprint.android.us.utils.clipToBackground
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.EventNameAmplitude
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.EventParamAmplitude

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

class NotificationDetailView : BaseFragment() {

    companion object {
        private const val KEY_NOTIFICATION_DATA = "KEY_NOTIFICATION_DATA"

        /**
         * The notification goes in the arguments Bundle, which survives fragment recreation, so
         * initView reads it from there.
         */
        fun newInstance(notification: NotificationViewData): NotificationDetailView {
            val notificationDetailView = NotificationDetailView()
            notificationDetailView.arguments = Bundle().apply {
                putParcelable(
                    KEY_NOTIFICATION_DATA,
                    notification
                )
            }
            return notificationDetailView
        }
    }

    /**
     * Set in initView; it stays null when there is no notification argument, and then no tracking
     * event is sent.
     */
    private var messageID: Int? = null

    override fun getLayoutId() = R.layout.fragment_notification_detail

    override fun initData(data: Bundle?) {
    }

    override fun initView() {

        requireView().findViewById<LinearLayout>(R.id.notificationBackground).apply {
            clipToBackground()
        }

        // The second let is not null-safe, so the block always runs. With a missing or wrongly
        // typed argument, every label gets empty or null text and the image and link are hidden.
        arguments?.get(KEY_NOTIFICATION_DATA)?.let {
            it as? NotificationViewData
        }.let {
            messageID = it?.messageId

            // parse with a ParsePosition returns null instead of throwing on a mismatch. So an
            // empty date, or one that does not match yyyy-MM-dd HH:mm:ss, leaves an empty label.
            // Parsed milliseconds are formatted by the user's date-time setting.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val dateString = it?.date ?: ""
            val date = sdf.parse(dateString, ParsePosition(0))?.time?.let { timeLong ->
                UserDataDefaults.getInstance().getDateTimeFormatSetting(
                    timeLong
                )
            } ?: ""

            requireView().findViewById<LabelView>(R.id.tvDateNotificationDetail).apply {
                text = date
            }

            requireView().findViewById<LabelView>(R.id.tvTitleNotificationDetail).apply {
                text = it?.title
            }

            // Only a non-null title replaces the translated default toolbar title.
            it?.title?.let { title -> screenTitle = title }

            requireView().findViewById<LabelView>(R.id.tvMessageNotificationDetail).apply {
                text = it?.description
            }

            // A whitespace-only URL counts as missing, so the image is hidden.
            if (it?.imageUrl.isNullOrBlank()) {
                requireView().findViewById<ImageView>(R.id.ivNotificationDetail).visibility =
                    View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.ivNotificationDetail).visibility =
                    View.VISIBLE
                // The image loads only while the fragment has a context.
                context?.let { context ->
                    GlideApp.with(context)
                        .load(it?.imageUrl)
                        .into(requireView().findViewById<ImageView>(R.id.ivNotificationDetail))
                }
            }

            // The link label is shown only for a non-blank URL, so normally only a real URL
            // reaches handleOpenLink.
            if (it?.url.isNullOrBlank()) {
                requireView().findViewById<LabelView>(R.id.tvNavigate).visibility = View.GONE
            } else {
                requireView().findViewById<LabelView>(R.id.tvNavigate).visibility = View.VISIBLE
            }

            initAction(it)
        }
    }

    private fun initAction(notification: NotificationViewData?) {
        requireView().findViewById<LabelView>(R.id.tvNavigate).setOnClickListener {
            handleOpenLink(notification)
        }
    }

    override fun onAttachView() {
    }

    override fun onDetachView() {
    }

    /**
     * The default toolbar title, returned by getTitleScreen until initView overwrites it.
     */
    private var screenTitle: String = getTranslatedString(R.string.newsScreenDetailTitle)

    override fun getNavigationIcon(): Int? {
        return R.drawable.selected_common_arrow_left
    }

    override fun getTitleScreen(): String = screenTitle

    override fun onNavigationIconClicked() {
        popBackStack()
    }

    override fun getScreenView(): EventTracking = EventTracking.NEWS_DETAIL_VIEW

    /**
     * Sends a single pair, INBOX_MESSAGE_ID to the id, converted to JSON. It is skipped when
     * messageID is null.
     */
    private fun trackingOpenInboxMessageAmplitude() {
        messageID?.let {
            val inboxMessageID = ArrayList<Pair<String, Int>>()
            inboxMessageID.add(Pair(EventParamAmplitude.INBOX_MESSAGE_ID.value, it))
            getAmplitudeTrackingManager().logInteraction(
                EventNameAmplitude.OPEN_INBOX_MESSAGE_URL,
                JSONUtils.getJSON(inboxMessageID)
            )
        }
    }

    /**
     * Tracking comes after startActivity, so it is skipped when the launch throws. Only
     * ActivityNotFoundException is caught; other exceptions propagate.
     */
    private fun handleOpenLink(notification: NotificationViewData?) {
        try {
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse(notification?.url))
            context?.startActivity(browserIntent)
            trackingOpenInboxMessageAmplitude()
        } catch (e: ActivityNotFoundException) {
            openDialogOpenURLFail()
            FirebaseHelper.log(e)
        }
    }

    /**
     * The dialog receives the application instance rather than the fragment's context. Its
     * trailing lambda is empty, so the button adds no extra action.
     */
    private fun openDialogOpenURLFail() {
        AlertDialogUtils.showMessageDialog(
            PhotoPrinterApplication.getInstance(),
            getTranslatedString(R.string.newsScreenOpenUrlFailTitle),
            getTranslatedString(R.string.newsScreenOpenUrlFailMessage),
            getTranslatedString(R.string.newsScreenOpenUrlFailButton),
            null, false, false
        ) {
        }
    }
}
