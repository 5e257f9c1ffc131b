/*
 * Fragment for the app inbox: a two-page pager holds the message and bookmark tabs, and a
 * horizontal category list sits above it. The pager cannot be swiped, so pages change only through
 * the two tab buttons. Lists flow from the ViewModel's LiveData into the category adapter and into
 * the pager's tab views. Bookmark and read actions come back from those views through the
 * InboxViewInteraction callbacks and are forwarded to the ViewModel. isAllCategoryMode is written
 * by the ViewModel's category callback and read whenever a bookmark list arrives.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentAppInboxMainViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.Injector
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.adapter.AppInboxPagerAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.adapter.CategoryInboxAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.listener.InboxViewInteraction
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.utils.InboxUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.viewmodel.AppInboxViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeOut

/**
 * App inbox screen with Message and Bookmark tabs and a category filter
 * */
class AppInboxMainView : BaseFragmentViewBinding<FragmentAppInboxMainViewBinding>(),
    InboxViewInteraction, View.OnClickListener {

    companion object {
        val TAG: String = AppInboxMainView::class.java.name

        /**
         * These strings are only compared against currentTab and are never displayed.
         */
        private const val MESSAGE_TAB = "Message Tab"
        private const val BOOKMARK_TAB = "Bookmark Tab"
    }

    /**
     * The ViewModel is scoped to this fragment and built by the factory from Injector.
     */
    private val appInboxVM: AppInboxViewModel by viewModels { Injector.appInboxMainVMFactory }

    /**
     * This is null until setMainTabLayoutView runs, and the safe calls in the observers skip any
     * update while it is null.
     */
    private var inboxPagerAdapter: AppInboxPagerAdapter? = null
    private val categoryInboxAdapter by lazy { CategoryInboxAdapter() }
    /**
     * One Runnable instance is reused for every bookmark notice and passed to InboxUtils each
     * time. It does nothing if the binding is gone.
     */
    private val hideMessageBookmarkRunnable = Runnable { binding?.viewNotificationBookmark?.fadeOut() }

    // Is All Category Filter or not when choose Category
    private var isAllCategoryMode = true

    /**
     * The starting value matches pager page 0, which setMainTabLayoutView selects.
     */
    private var currentTab: String = MESSAGE_TAB

    /**
     * Initiate all Observers to changes in ViewModel
     * */
    override fun initObserver() {
        appInboxVM.inboxCategories.observe(viewLifecycleOwner) { categoryList ->
            categoryList?.let {
                // A null list is ignored, so the adapter keeps its previous items.
                categoryInboxAdapter.submitList(it)
            }
        }

        appInboxVM.inboxMessages.observe(viewLifecycleOwner) { messageList ->
            messageList?.let { message ->
                inboxPagerAdapter?.getInboxMessageTabView()?.setDataAdapter(message)
            }
        }

        appInboxVM.inboxBookmarks.observe(viewLifecycleOwner) { bookmarkList ->
            bookmarkList?.let { bookmark ->
                inboxPagerAdapter?.getInboxBookmarkTabView()?.setDataAdapter(bookmark, isAllCategoryMode)
            }
        }

        appInboxVM.isShowLoading.observe(viewLifecycleOwner) { isLoading ->
            isLoading?.let {
                if (it) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }
        }
    }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentAppInboxMainViewBinding {
        return FragmentAppInboxMainViewBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        setMainTabLayoutView()
        setCategoryAdapterView()
    }

    /**
     * Setup Main Tab Layout View and its Adapter
     * */
    private fun setMainTabLayoutView() {
        inboxPagerAdapter = AppInboxPagerAdapter(this, this)
        binding?.vpInbox?.run {
            adapter = inboxPagerAdapter
            // With swiping disabled, the pager page and currentTab can only change together in
            // onClick.
            isUserInputEnabled = false // Disable swipe for view pager
            // Page 0 is the message tab and page 1 is the bookmark tab; onClick relies on the same
            // indices.
            setCurrentItem(0, false) // Default Message tab
            showBottomView()
        }
    }

    /**
     * Setup Category RecyclerView and its Adapter
     * */
    private fun setCategoryAdapterView() {
        binding?.rvCategoryInbox?.run {
            adapter = categoryInboxAdapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }
    }

    override fun initData(data: Bundle?) {
        appInboxVM.handleGetAppInboxData()
    }

    override fun initAction() {
        // The ViewModel reports through the lambda whether the chosen category is the all-category
        // filter. The highlight is updated right away, whatever that callback does.
        categoryInboxAdapter.onCategorySelected = { selectedCategory ->
            appInboxVM.getInboxByCategory(selectedCategory) { isAllCategoryMode = it }
            categoryInboxAdapter.setSelectedItem(selectedCategory)
        }
        binding?.btnMessageTab?.setOnClickListener(this)
        binding?.btnBookmarkTab?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Taps are gated by CommonUtil.isAcceptClickButton with the 300 ms delay setting, so a
        // rejected tap changes nothing.
        if (!CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) return
        when (v) {
            binding?.btnMessageTab -> {
                // Tapping the active tab returns early, so its data is not requested again.
                if (currentTab == MESSAGE_TAB) return
                currentTab = MESSAGE_TAB
                showBottomView()

                binding?.vpInbox?.setCurrentItem(0, false)
                // The ViewModel is asked for message data, which reaches the tab view through the
                // inboxMessages observer.
                appInboxVM.showInboxMessagesData()
            }

            binding?.btnBookmarkTab -> {
                if (currentTab == BOOKMARK_TAB) return
                currentTab = BOOKMARK_TAB
                showBottomView()

                binding?.vpInbox?.setCurrentItem(1, false)
                // Bookmark data arrives through the inboxBookmarks observer, together with the
                // current isAllCategoryMode.
                appInboxVM.showInboxBookmarksData()
            }
        }
    }

    /**
     * Show state of Message and Bookmark Tab View
     * */
    private fun showBottomView() {
        // Exactly one of the two buttons is marked selected, and it follows currentTab.
        if (currentTab == MESSAGE_TAB) {
            binding?.btnMessageTab?.isSelected = true
            binding?.btnBookmarkTab?.isSelected = false
        } else {
            binding?.btnBookmarkTab?.isSelected = true
            binding?.btnMessageTab?.isSelected = false
        }
    }

    override fun getTitleScreen(): Any {
        return getTranslatedString(R.string.appInboxScreenTitle)
    }

    override fun onNavigationIconClicked() {
        popBackStack()
    }

    override fun getNavigationIcon(): Int {
        return R.drawable.selected_common_arrow_left
    }

    override fun onAttachView() = Unit

    override fun onDetachView() = Unit

    override fun onChangeBookmarkStatus(inbox: NotificationViewData?) {
        // A null item is ignored, so no notice is shown and the ViewModel is not called.
        inbox ?: return
        // The text is chosen from isBookmarked as received: true shows the added message and false
        // the removed one.
        val notifyText = if (inbox.isBookmarked) {
            R.string.appInboxAddedBookmarkMessage
        } else {
            R.string.appInboxRemovedBookmarkMessage
        }

        InboxUtils.showMessageAddedOrRemovedBookmark(
            binding?.viewNotificationBookmark,
            getTranslatedString(notifyText),
            hideMessageBookmarkRunnable
        )
        // The notice is shown before the ViewModel is asked to store the new status.
        appInboxVM.updateBookmarkStatusInbox(inbox)
    }

    /**
     * Update notification as read
     * */
    override fun onUpdateReadStatus(inbox: NotificationViewData?) {
        inbox ?: return
        // A null item is ignored; otherwise the read status update is left to the ViewModel.
        appInboxVM.updateReadStatusInbox(inbox)
    }

    override fun markAsReadLeanPlumMessage(lpMessageId: String) {
        // The message id is passed to the ViewModel unchanged.
        appInboxVM.markAsReadLeanPlumInboxMessageById(lpMessageId)
    }

    // read message in lean plum message center
    override fun readLeanPlumMessage(lpMessageId: String) {
        appInboxVM.readLeanPlumInboxMessageById(lpMessageId)
    }
}
