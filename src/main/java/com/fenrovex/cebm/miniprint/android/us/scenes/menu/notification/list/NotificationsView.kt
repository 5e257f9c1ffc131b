/*
 * Shows the user's notifications in a list, lets them open one to read it, and lets them swipe a
 * row to delete it. Data comes from NotificationsViewModel: initData and refreshRequest ask it for
 * notifications, and the observers show or hide the loading spinner and pass each new list to the
 * adapter. Tapping a row marks it read in the view model, then opens the detail screen. Pressing
 * the swipe button deletes the notification in the view model by its messageId and removes the row
 * from the adapter. Errors sent through liveEvent are only logged.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list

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
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.detail.NotificationDetailView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.adapter.NotificationsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.utils.SwipeToDeleteHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragmentViewBinding::class)
class NotificationsView : Hilt_NotificationsView<FragmentNotificationBinding>() {

    private val notificationsViewModel: NotificationsViewModel by viewModels()

    /**
     * Created lazily, so initView, the observers and both action handlers share this one adapter
     * instance.
     */
    private val notificationsAdapter by lazy { NotificationsAdapter() }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentNotificationBinding {
        return FragmentNotificationBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // view!! throws if this runs before the fragment's view exists, so it must be called after
        // the view is created.
        val notificationRecycleView =
            view!!.findViewById<RecyclerView>(R.id.recycleNotifications)
        val notificationsLayoutManager = LinearLayoutManager(context)
        notificationRecycleView.layoutManager = notificationsLayoutManager
        notificationRecycleView.adapter = notificationsAdapter
    }

    override fun initData(data: Bundle?) {
        notificationsViewModel.getNotificationsData()
    }

    override fun initObserver() {
        // The selector lambda picks one field from the view-model state, so this observer handles
        // only the loading flag.
        notificationsViewModel.observe(viewLifecycleOwner, { it.loading }) { isLoading ->
            if (isLoading) {
                showLoading()
            } else {
                hideLoading()
            }
        }
        notificationsViewModel.observe(
            viewLifecycleOwner, { state -> state.notifications }) { notifications ->
            notificationsAdapter.submitList(notifications)
        }
        // Any event type other than these two falls through the when and is ignored.
        notificationsViewModel.liveEvent.observe(viewLifecycleOwner) {
            when (it) {
                is NotificationsError -> {
                    DebugLog.e(it.error)
                }
                is NotificationsCloudError -> {
                    DebugLog.e(it.toString())
                }
            }
        }
    }

    override fun initAction() {
        handleOpenNotificationDetailView()
        handleDeleteNotification()
    }

    fun refreshRequest() {
        notificationsViewModel.getNotificationsData()
    }

    private fun handleOpenNotificationDetailView() {
        // The item is marked read before the detail screen is pushed, so navigating away does not
        // skip the read event.
        notificationsAdapter.onItemSelected = {
            /// Send event to mark as read
            notificationsViewModel.readNotification(it.messageId)
            /// Show detail view
            openNotificationDetailView(it)
        }
    }

    private fun openNotificationDetailView(notification: NotificationViewData) {
        pushFragment(NotificationDetailView.newInstance(notification), allowPopBack = true)
    }

    private fun handleDeleteNotification() {
        // The helper and its button get the application instance as their context, not the
        // fragment's context.
        val swipeHelper = object : SwipeToDeleteHelper(PhotoPrinterApplication.getInstance()) {
            override fun instantiateUnderlayButton(
                viewHolder: RecyclerView.ViewHolder,
                underlayButtons: MutableList<UnderlayButton>
            ) {
                underlayButtons.add(
                    UnderlayButton(
                        PhotoPrinterApplication.getInstance(),
                        getTranslatedString(R.string.newsScreenDeleteButton),
                        R.drawable.icon_common_trash_close_white,
                        R.color.swipe_to_delete_background,
                        object : UnderlayButtonClickListener {
                            // pos is used as an index into the adapter's currentList when the
                            // notification is deleted.
                            override fun onClick(pos: Int) {
                                handlerDeleteNotification(pos)
                            }
                        }
                    ))
            }
        }
        // Attaches to the same RecyclerView that initView set up, and uses view!! in the same way.
        swipeHelper.attachToRecyclerView(view!!.findViewById(R.id.recycleNotifications))
    }

    internal fun handlerDeleteNotification(pos: Int) {
        // The messageId must be read before removeItem runs. Removing the row first would shift
        // the list: with rows [a, b, c] and pos 1, the code would delete c instead of b.
        notificationsViewModel.deleteNotification(notificationsAdapter.currentList[pos].messageId)
        notificationsAdapter.removeItem(pos)
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.selected_common_arrow_left
    }

    override fun getTitleScreen(): String {
        return getTranslatedString(R.string.newsScreenTitle)
    }

    override fun onNavigationIconClicked() {
        popBackStack()
    }

    /**
     * Names the same layout that initBinding inflates through FragmentNotificationBinding.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_notification
    }

    override fun onAttachView() {

    }

    override fun onDetachView() {
    }
}
