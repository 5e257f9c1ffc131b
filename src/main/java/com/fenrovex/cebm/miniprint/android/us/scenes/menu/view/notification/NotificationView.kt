/*
 * Shows the inbox notifications in a list and lets the user open, swipe-delete and refresh them,
 * with a presenter doing the data work. initView builds the adapter over the shared notifications
 * list and then starts the actions: a database read on a background thread and a service request
 * behind a loading indicator. The presenter reports back through onLoadDataDb, onUpdateDataSuccess
 * or onUpdateDataFail, and the first two hand their list to setNotificationData, which posts the
 * replacement to the main thread. Swipe and tap handlers read rows from the adapter, call the
 * presenter and log tracking events.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.NotificationRecyclerAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.utils.SwipeToDeleteHelper
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.notification.NotificationPresenter
import com.fenrovex.cebm.miniprint.android.us.utils.getRegion
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.JSONUtils
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.EventNameAmplitude
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.EventParamAmplitude
import kotlin.collections.arrayListOf

class NotificationView: BaseFragment(), INotification {

    private lateinit var notificationAdapter: NotificationRecyclerAdapter
    /**
     * The adapter is given this same list instance, so setNotificationData refills it in place
     * rather than swapping in a new list, and the row callback in initView indexes into it by
     * position.
     */
    private var notifications: ArrayList<NotificationViewData> = arrayListOf()
    private var notificationPresenter = NotificationPresenter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_notification
    }

    override fun initData(data: Bundle?) {
    }

    override fun initView() {
        // The adapter reports a row position, and the position is read against this fragment's
        // notifications list; only rows not yet flagged as received reach the presenter.
        notificationAdapter = NotificationRecyclerAdapter { position: Int ->
            // mark the message as received the first time it is reported
            if(!notifications[position].isReceived)
            notificationPresenter.updateReceivedNotification(notifications[position].messageId)
        }
        notificationAdapter.setListDataNotification(this.notifications)
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycleNotifications).apply {
            layoutManager = linearLayoutManager
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycleNotifications)
        recyclerView.adapter = notificationAdapter
        initAction()
    }

    private fun initAction() {
        handleGetAllNotifications()
        handleOpenNotificationDetailView()
        this.handleDeleteNotification()
    }

    private fun handleDeleteNotification() {
        // The swipe helper asks for underlay buttons per swiped row, and this override supplies a
        // single delete button.
        val itemTouchHelperCallback = object : SwipeToDeleteHelper(PhotoPrinterApplication.getInstance()) {
            override fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder?, underlayButtons: MutableList<UnderlayButton>) {
                underlayButtons.add(
                    UnderlayButton(
                        PhotoPrinterApplication.getInstance(),
                        getTranslatedString(R.string.newsScreenDeleteButton),
                        R.drawable.icon_common_trash_close_white,
                        R.color.colorRed,
                        object : UnderlayButtonClickListener {
                            override fun onClick(pos: Int) {
                                // The message id is read from listData before removeItem runs,
                                // because after removal the same position points at the next row
                                // and the wrong message would be tracked and deleted.
                                trackingInboxMessageAmplitude(EventNameAmplitude.DELETE_INBOX_MESSAGE,notificationAdapter.listData[pos].messageId)
                                notificationPresenter.deleteNotification(notificationAdapter.listData[pos].messageId)
                                notificationAdapter.removeItem(pos)
                                // notifyItemRemoved lets the list animate just the one row out
                                // instead of redrawing everything.
                                notificationAdapter.notifyItemRemoved(pos)
                            }
                        }
                    ))
            }
        }
        itemTouchHelperCallback.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycleNotifications))
    }
    private fun handleGetAllNotifications() {

        // The database read runs off the main thread while the service request runs alongside it;
        // both results go through setNotificationData, so whichever arrives later replaces the
        // list.
        DefaultExecutor.getInstance().newSingleThreadExecutor().execute(Runnable {
            notificationPresenter.getListNotificationFromDb()
        })

        //call api get List notification
        showLoading()
        notificationPresenter.getListNotificationFromService()
    }
    private fun handleOpenNotificationDetailView() {
        notificationAdapter.onItemNotificationSelected = onItemNotificationSelected@{ dataViewItem ->
            notificationPresenter.readMessage(dataViewItem.messageId)
            val url = dataViewItem.url
            // A null locationHelper or region gives a null code, which fails the check below and
            // falls through to the detail screen.
            val regionCode = locationHelper?.getRegion()?.code
            // Example: region "us_canada" with a valid url opens an external viewer, marks the row
            // received locally and redraws the whole list, returning before the detail screen or
            // view tracking. Any other region, or an invalid url, pushes the detail screen and
            // logs a view event.
            if(regionCode == "us_canada" && NetworkUtils.isValidURL(url)) {
                loadWebViewUrl(url)
                dataViewItem.isReceived = true
                notificationAdapter.notifyDataSetChanged()
                return@onItemNotificationSelected
            }
            pushFragment(NotificationDetailView.newInstance(dataViewItem), true)
            trackingInboxMessageAmplitude(EventNameAmplitude.VIEW_INBOX_MESSAGE,dataViewItem.messageId)
        }
    }
    private fun loadWebViewUrl(url: String) {
        val i = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(url)
        )
        // A chooser is shown, with an empty title, so the user picks which app opens the link.
        startActivity(Intent.createChooser(i, ""))
    }
    override fun getScreenView(): EventTracking {
        return EventTracking.NOTIFICATION_VIEW
    }

    override fun onAttachView() {
        notificationPresenter.attachView(this)
    }

    override fun onDetachView() {

    }
    override fun onLoadDataDb(listDataNotificationViewData: ArrayList<NotificationViewData>) {
        setNotificationData(listDataNotificationViewData)
    }
    override fun onUpdateDataSuccess(listDataNotificationViewData: ArrayList<NotificationViewData>) {
        setNotificationData(listDataNotificationViewData)
        // The isAdded check keeps hideLoading from running when the result arrives after the
        // fragment has left its activity.
        if (isAdded) hideLoading()
    }

    private fun setNotificationData(listDataNotificationViewData: ArrayList<NotificationViewData>) {
        val handler = DefaultExecutor.getInstance().mainTaskExecutor()
        handler.execute {
            // The task runs later on the main thread, so if the fragment's view is gone by then
            // the update is skipped.
            if (view == null) return@execute
            notifications.clear()
            notifications.addAll(listDataNotificationViewData)
            // The same list instance is passed again so the adapter picks up the new contents.
            notificationAdapter.setListDataNotification(notifications)
        }
    }

    /**
     * A refresh asks only the service; the database is not read again.
     */
    fun refreshRequest() {
        showLoading()
        notificationPresenter.getListNotificationFromService()
    }
    /**
     * On failure the message is logged and the list keeps whatever it already held, such as the
     * database results.
     */
    override fun onUpdateDataFail(mgs: String) {
        DebugLog.e(mgs)
        if (isAdded) hideLoading()
    }
    override fun getNavigationIcon(): Int? {
        return R.drawable.selected_common_arrow_left
    }
    override fun getTitleScreen(): String {
        return getTranslatedString(R.string.newsScreenTitle)
    }

    override fun onNavigationIconClicked() {
        trackingExitScreenInboxAmplitude()
        popBackStack()
    }
    /**
     * The exit event is logged before the base class decides whether the back press is consumed.
     */
    override fun onBackPressed():Boolean {
        trackingExitScreenInboxAmplitude()
        return super.onBackPressed()
    }
    private fun trackingExitScreenInboxAmplitude(){
        amplitudeTrackingManager.logScreen(EventNameAmplitude.EXIT_SCREEN_INBOX)
    }
    /**
     * The event carries one property, the message id under the inbox message id key, turned into
     * JSON.
     */
    private fun trackingInboxMessageAmplitude(eventName: EventNameAmplitude, messageID: Int) {
        val props = arrayListOf(
            Pair(EventParamAmplitude.INBOX_MESSAGE_ID.value, messageID)
        )
        amplitudeTrackingManager.logInteraction(eventName, JSONUtils.getJSON(props))
    }
}
