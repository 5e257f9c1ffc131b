/*
 * Shows the user's notifications in a swipeable RecyclerView, with one list held by the fragment
 * and fed to the adapter. On creation it loads stored notifications from the database on a
 * background thread, then requests fresh ones from the service behind a loading indicator. Both
 * results replace the list contents on the main thread. Tapping an unread item marks it received,
 * a navigate action opens its URL, and a left swipe deletes it. Leaving by back or by the
 * navigation icon reopens the drawer and marks everything read, unless isOpenNavigationMenu(false)
 * was called first.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.NotificationRecyclerAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.SwipeToDeleteNotificationCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.NotificationPresenter
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking

class NotificationView : BaseFragment(), INotification
        , SwipeToDeleteNotificationCallback.RecyclerItemTouchHelperListener {
    private lateinit var mAdapterNotification: NotificationRecyclerAdapter
    // Attached in onAttachView; results come back through the INotification callbacks below.
    private var mNotificationPresenter = NotificationPresenter()
    // Both data callbacks clear and refill this same list before passing it to the adapter, and
    // the click handler indexes into it by position.
    private var mListDataNotificationViewData: ArrayList<NotificationViewData> =
            ArrayList()
    // Defaults to true, so leaving the screen opens the drawer and marks all notifications read
    // unless a caller turns it off.
    private var mIsOpenNavigationMenu: Boolean = true

    override fun getScreenView() = EventTracking.NOTIFICATION_VIEW

    override fun getLayoutId(): Int = R.layout.fragment_notification

    override fun onAttachView() {
        mNotificationPresenter.attachView(this)
    }

    override fun initData(data: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val notificationRecycleView =
                view.findViewById<RecyclerView>(R.id.recyclcerViewNotificaton)
        // The lambda gets the clicked position; only items not yet received trigger a presenter
        // update, so repeated taps on a read item do nothing.
        mAdapterNotification = NotificationRecyclerAdapter {
            if (!mListDataNotificationViewData[it].isReceived) {
                mNotificationPresenter
                        .updateReceivedNotification(
                                mListDataNotificationViewData[it].messageId)
            }
        }
        mAdapterNotification.setListDataNotification(mListDataNotificationViewData)
        notificationRecycleView?.layoutManager = LinearLayoutManager(context)
        notificationRecycleView?.adapter = mAdapterNotification
        mAdapterNotification.setOnNavigateItemSelected {
            openBrowser(it.url)
        }

        val itemTouchHelperCallback =
                SwipeToDeleteNotificationCallback(0, ItemTouchHelper.LEFT, this)
        ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(notificationRecycleView)
        // The database read runs on its own single-thread executor, while the service request
        // below starts from the current thread.
        DefaultExecutor.getInstance().newSingleThreadExecutor().execute {
            mNotificationPresenter.getListNotificationFromDb()
        }

        showLoading()
        mNotificationPresenter.getListNotificationFromService()
    }

    private fun openBrowser(url: String) {
        // ActivityNotFoundException is thrown when no installed app can handle the URL; it is only
        // logged.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context?.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            DebugLog.e("${ex.message}")
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        if (viewHolder is NotificationRecyclerAdapter.ViewHolder) {
            // The messageId is read before removeItem, since removing first would shift the item
            // at that position.
            val messageId = mAdapterNotification
                    .listData[viewHolder.layoutPosition].messageId
            mNotificationPresenter.deleteNotification(messageId)
            mAdapterNotification.removeItem(viewHolder.adapterPosition)
            mAdapterNotification.notifyDataSetChanged()
        }
    }

    override fun onDetachView() {
    }

    override fun initView() {
    }

    // Reopens the drawer and marks all read when the flag is set, then defers to the base
    // handling.
    override fun onBackPressed(): Boolean {
        if (mIsOpenNavigationMenu) {
            (activityParent)?.openNavigationDrawer()
            mNotificationPresenter.readAllNotification()
        }
        return super.onBackPressed()
    }

    override fun onLoadDataDb(listDataNotificationViewData: ArrayList<NotificationViewData>) {
        // Posted to the main executor because the adapter must be updated on the UI thread, and
        // this result can arrive from the database thread.
        DefaultExecutor.getInstance().mainTaskExecutor().execute {
            mListDataNotificationViewData.clear()
            mListDataNotificationViewData.addAll(listDataNotificationViewData)
            mAdapterNotification.setListDataNotification(mListDataNotificationViewData)
        }
    }

    override fun onUpdateDataSuccess(listDataNotificationViewData: ArrayList<NotificationViewData>) {
        DefaultExecutor.getInstance().mainTaskExecutor().execute {
            mListDataNotificationViewData.clear()
            mListDataNotificationViewData.addAll(listDataNotificationViewData)
            mAdapterNotification.setListDataNotification(mListDataNotificationViewData)
        }
        // Runs at once on the calling thread, without waiting for the posted list update.
        hideLoading()
    }

    // Repeats the service fetch from the initial load, showing the loading indicator again.
    fun refreshRequest() {
        showLoading()
        mNotificationPresenter.getListNotificationFromService()
    }

    // On failure the list keeps whatever it already shows; the message is only logged.
    override fun onUpdateDataFail(mgs: String) {
        DebugLog.e(mgs)
        hideLoading()
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.selected_icon_back_collage
    }

    override fun getTitleScreen(): Any? =
            R.string.title_notification

    // Pops the back stack first, then applies the same drawer and read-all step as onBackPressed.
    override fun onNavigationIconClicked() {
        popBackStack()
        if (mIsOpenNavigationMenu) {
            (activityParent)?.openNavigationDrawer()
            mNotificationPresenter.readAllNotification()
        }
    }

    fun isOpenNavigationMenu(isNavigation: Boolean) {
        mIsOpenNavigationMenu = isNavigation
    }
}
