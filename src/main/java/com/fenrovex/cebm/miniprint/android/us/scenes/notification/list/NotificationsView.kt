/*
 * Shows the inbox notification list in a fragment: data is fetched through NotificationsViewModel,
 * whose state drives the loading indicator and the rows in NotificationsAdapter. Error events from
 * the view model are only logged, never shown to the user. Tapping a row sends a read request,
 * marks the item received locally and pushes its detail screen. Swiping a row reveals a delete
 * button that logs an event, asks the view model to delete the message and removes the row.
 * Leaving by the navigation arrow or by back logs an exit-screen event first.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentNotificationBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.detail.NotificationDetailView
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.adapter.NotificationsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.utils.SwipeToDeleteHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt generates Hilt_NotificationsView as a subclass of BaseFragmentViewBinding, so the base
 * fragment's hooks are reached through that generated class.
 */
@AndroidEntryPoint(BaseFragmentViewBinding::class)
class NotificationsView : Hilt_NotificationsView<FragmentNotificationBinding>() {

    /**
     * Scoped to this fragment, so the view model and its state outlive configuration changes while
     * the fragment stays alive.
     */
    private val notificationsViewModel: NotificationsViewModel by viewModels()
    /**
     * One lazy instance is shared by initView, the observers and the click and swipe handlers, so
     * they all act on the same list.
     */
    private val notificationsAdapter by lazy { NotificationsAdapter() }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FragmentNotificationBinding.inflate(inflater, container, false)

    override fun initView() {
        val mLayoutManager = LinearLayoutManager(context)
        // Safe calls skip the setup when the binding is null.
        binding?.recycleNotifications?.layoutManager = mLayoutManager
        binding?.recycleNotifications?.adapter = notificationsAdapter
    }

    override fun initData(data: Bundle?) {
        // Starts the first fetch; refreshRequest repeats the same call.
        notificationsViewModel.getNotificationsData()
    }

    override fun initObserver() {
        // Maps the state to its loading flag and toggles the base loading indicator to match.
        notificationsViewModel.observe(viewLifecycleOwner, { it.loading }) {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        notificationsViewModel.observe(viewLifecycleOwner, { it.notifications }) {
            // Hands the view model's notification list to the adapter to replace the displayed
            // rows.
            notificationsAdapter.submitList(it)
        }

        // Both error kinds are only written to the debug log.
        notificationsViewModel.liveEvent.observe(viewLifecycleOwner) { event ->
            when (event) {
                is NotificationsError -> DebugLog.e(event.error)
                is NotificationsCloudError -> DebugLog.e(event.toString())
            }
        }

    }

    override fun initAction() {
        handleOpenNotificationDetailView()
        handleDeleteNotification()
    }

    /**
     * Public so outside callers can refetch the list.
     */
    fun refreshRequest() {
        notificationsViewModel.getNotificationsData()
    }

    private fun handleOpenNotificationDetailView() {
        // Order matters: the read request goes out and the item object is set to received before
        // the adapter redraws it, so the row shows as read even before the detail screen opens.
        notificationsAdapter.onItemSelected = {
            // Read notification request
            notificationsViewModel.readNotification(it.messageId)
            val url = it.url
            it.isReceived = true
            notificationsAdapter.onReadNotification(it)

            openNotificationDetailView(it)
        }
    }

    private fun openNotificationDetailView(notification: NotificationViewData) {
        pushFragment(NotificationDetailView.newInstance(notification), true)
        trackingInboxMessageAmplitude(EventNameFirebase.VIEW_INBOX_MESSAGE, notification.messageId)
    }

    private fun handleDeleteNotification() {
        val swipeHelper: SwipeToDeleteHelper =
            object : SwipeToDeleteHelper(PhotoPrinterApplication.instance) {
                override fun instantiateUnderlayButton(
                    viewHolder: RecyclerView.ViewHolder,
                    underlayButtons: MutableList<UnderlayButton>
                ) {
                    underlayButtons.add(
                        UnderlayButton(
                            PhotoPrinterApplication.instance,
                            getTranslatedString(R.string.newsScreenDeleteButton),
                            R.drawable.icon_common_trash_close_white,
                            R.color.swipe_to_delete_background,
                            object : UnderlayButtonClickListener {
                                override fun onClick(pos: Int) {
                                    // pos is the index of the swiped row and is passed on
                                    // unchanged.
                                    handlerDeleteNotification(pos)
                                }
                            }
                        )
                    ) }
            }
        swipeHelper.attachToRecyclerView(binding?.recycleNotifications)
    }

    internal fun handlerDeleteNotification(pos: Int) {
        // Both message-id reads happen before removeItem, because after removal the same index
        // points to the next item or past the end. pos must be a valid index into currentList.
        trackingInboxMessageAmplitude(EventNameFirebase.DELETE_INBOX_MESSAGE, notificationsAdapter.currentList[pos].messageId)
        notificationsViewModel.deleteNotification(notificationsAdapter.currentList[pos].messageId)
        notificationsAdapter.removeItem(pos)
    }

    private fun loadWebViewUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(Intent.createChooser(intent, ""))
    }

    override fun onAttachView() {
    }

    override fun onDetachView() {
    }

    /**
     * Identifies this screen to the tracking layer.
     */
    override fun getScreenView(): EventTracking {
        return EventTracking.NOTIFICATION_VIEW
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.selected_common_arrow_left
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_notification
    }

    override fun getTitleScreen(): String {
        return getTranslatedString(R.string.newsScreenTitle)
    }

    /**
     * Logs the exit before popping, so leaving by the arrow is tracked the same way as leaving by
     * back.
     */
    override fun onNavigationIconClicked() {
        trackingExitScreenInboxAmplitude()
        popBackStack()
    }

    override fun onBackPressed(): Boolean {
        // The exit event is logged and the base class still decides whether back was consumed.
        trackingExitScreenInboxAmplitude()
        return super.onBackPressed()
    }

    private fun trackingExitScreenInboxAmplitude() {
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_INBOX)
    }

    private fun trackingInboxMessageAmplitude(eventNameFirebase: EventNameFirebase, messageID: Int) {
        // One parameter pair: the inbox-message-id key with the message's numeric id, for example
        // key to 42 for message 42.
        val param = arrayListOf(EventParamFirebase.INBOX_MESSAGE_ID.value to messageID)
        firebaseTrackingManager.logInteraction(
            eventNameFirebase = eventNameFirebase,
            params = param
        )
    }
}
