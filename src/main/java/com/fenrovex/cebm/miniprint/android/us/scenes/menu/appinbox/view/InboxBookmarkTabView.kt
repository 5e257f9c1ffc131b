/*
 * A fragment that lists bookmarked inbox messages in a vertical RecyclerView, or shows an
 * empty-state text when the list is empty. Scroll callbacks collect the adapter positions the user
 * has seen into readBookmarkPositions. When the view is destroyed, those positions are looked up
 * in the adapter's current list, and the items that qualify are reported as read through the
 * interaction. Removing a bookmark, whether from a tap in the adapter or from inboxChanged, shifts
 * the stored positions down so they keep pointing at the same items.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.view

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentInboxBookmarkTabViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.adapter.BookmarkAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.listener.InboxDetailViewListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.listener.InboxViewInteraction
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import java.util.LinkedHashSet

// The no-argument form is for the fragment manager's restore, after which the recreated activity
// finishes and restarts the app.
class InboxBookmarkTabView(private val interaction: InboxViewInteraction? = null) :
    BaseFragmentViewBinding<FragmentInboxBookmarkTabViewBinding>(),
    InboxDetailViewListener {

    private val bookmarkAdapter: BookmarkAdapter by lazy { BookmarkAdapter() }
    /**
     * Holds indexes into getCurrentInboxBookmarks, in insertion order and without duplicates.
     * Because they are indexes, they must be shifted whenever an item is removed ahead of them.
     */
    private val readBookmarkPositions: LinkedHashSet<Int> = linkedSetOf()

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentInboxBookmarkTabViewBinding =
        FragmentInboxBookmarkTabViewBinding.inflate(inflater, container, false)

    override fun isShowStatusBar(): Boolean = false

    override fun isShowToolbar(): Boolean = false

    override fun onAttachView() {
    }

    override fun initView() {
        setBookmarkAdapterView()
    }

    private fun setBookmarkAdapterView() {
        binding?.rvInboxBookmark?.run {
            adapter = bookmarkAdapter
            layoutManager = LinearLayoutManager(
                requireContext(), LinearLayoutManager.VERTICAL, false
            )
        }
    }

    override fun initData(data: Bundle?) {
    }

    override fun initAction() {
        bookmarkAdapter.run {
            // Items with detail content open the detail view with this fragment as its listener,
            // so changes come back through inboxChanged. Other items are marked read at once, both
            // through the interaction and in the adapter.
            onLearnMoreSelected = { itemInbox ->
                if (itemInbox.detailContent.isNotEmpty())
                    addFragment(AppInboxDetailView.newInstance(itemInbox, this@InboxBookmarkTabView), true)
                else {
                    // Update lp and local read status
                    interaction?.readLeanPlumMessage(itemInbox.lpMessageId)
                    interaction?.onUpdateReadStatus(itemInbox)
                    onUpdateReadStatus(itemInbox)
                }
            }
            onBookmarkSelected = { itemInbox ->
                val removedPosition = getCurrentInboxBookmarks().indexOf(itemInbox)
                removeInboxBookmarkItem(itemInbox)
                shiftReadBookmarkPositions(removedPosition)
                interaction?.onChangeBookmarkStatus(itemInbox)
            }
        }

        // Captured by the listener below and never reset. While it is false, onScrolled calls that
        // come from layout rather than from a scroll are treated as the initial view.
        var isScrolled = false
        binding?.rvInboxBookmark?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                isScrolled = true
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                when (val layoutManager = recyclerView.layoutManager) {
                    is LinearLayoutManager -> {
                        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                        val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()

                        // NO_POSITION is returned when no items are laid out, so nothing is
                        // recorded.
                        if (lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                            if (!isScrolled) {
                                // Until the first scroll-state change, the set is rebuilt from the
                                // current layout on each callback.
                                readBookmarkPositions.clear()
                            }

                            /**
                             * Skipped when the last visible item is the first item.
                             */
                            if (lastVisibleItemPosition != 0) {
                                // After scrolling, each callback adds only one position. For
                                // example, a last visible position of 5 adds 4.
                                if (isScrolled) {
                                    // Add the item before the last visible one as a read position if the user scrolls through the RecyclerView.
                                    readBookmarkPositions.add(lastVisibleItemPosition - 1)
                                }

                                /**
                                 * Without scrolling, when the first item is completely visible at the top,
                                 * every item before the last visible one is considered read.
                                 */
                                if (firstVisibleItemPosition == 0
                                    && firstCompletelyVisibleItemPosition == firstVisibleItemPosition
                                    && !isScrolled) {
                                    (0 until lastVisibleItemPosition).forEach { index ->
                                        readBookmarkPositions.add(index)
                                    }
                                }
                            }

                            // If the user reaches the bottom, consider the last item as read.
                            if (!recyclerView.canScrollVertically(1)) {
                                // canScrollVertically(1) returns false at the end of the list, so
                                // on a 4-item list shown in full, position 3 is added here.
                                readBookmarkPositions.add(lastVisibleItemPosition)
                            }
                        }
                    }
                    else -> Unit
                }
            }
        })
    }

    fun setDataAdapter(inboxBookmarks: List<NotificationViewData>, isAllCategory: Boolean) {
        // A null binding means the view is not created yet. The call is retried once, 300 ms later
        // on the main thread. If the binding is still null then, the view updates in setViewData
        // are skipped through the safe calls.
        if (binding == null) {
            Handler(Looper.getMainLooper()).postDelayed({
                setViewData(inboxBookmarks, isAllCategory)
            }, 300)
        } else {
            setViewData(inboxBookmarks, isAllCategory)
        }
    }

    fun setViewData(inboxBookmarks: List<NotificationViewData>, isAllCategory: Boolean) {
        // The empty message depends on whether the all-category filter is active.
        val emptyText = if (isAllCategory) {
            R.string.appInboxSavedMessagesEmptyMessage
        } else {
            R.string.appInboxSavedMessagesCategoryEmptyMessage
        }
        binding?.tvEmptyBookmarkTab?.text = getTranslatedString(emptyText)

        if (inboxBookmarks.isEmpty()) {
            binding?.rvInboxBookmark?.invisible()
            binding?.tvEmptyBookmarkTab?.visible()
        } else {
            bookmarkAdapter.setData(inboxBookmarks)
            binding?.rvInboxBookmark?.visible()
            binding?.tvEmptyBookmarkTab?.invisible()
        }
    }

    override fun onDetachView() {
    }

    override fun onDestroyView() {
        // Read items are reported before super so that the adapter list and the stored positions
        // are still in place when they are looked up.
        handleReadBookmarkScrolled()
        super.onDestroyView()
    }

    private fun handleReadBookmarkScrolled() {
        readBookmarkPositions.forEach { position ->
            if (position < 0) return@forEach
            bookmarkAdapter.getCurrentInboxBookmarks().run {
                if (this.isEmpty() || position >= this.size) return@forEach
                val itemInbox = this[position]
                // Only items with an empty learnMoreTitle that are not yet received are reported.
                // The local read status is updated and the message is marked read.
                if (itemInbox.learnMoreTitle.isEmpty() && itemInbox.isReceived.not()) {
                    interaction?.onUpdateReadStatus(itemInbox)
                    interaction?.markAsReadLeanPlumMessage(itemInbox.lpMessageId)
                }
            }
        }
    }

    private fun shiftReadBookmarkPositions(removedPosition: Int) {
        if (removedPosition < 0) return
        // Example: removing index 2 from {1, 2, 4} drops 2, keeps 1 and turns 4 into 3, giving {1,
        // 3}. A removedPosition of -1 (item not found) returns early and leaves the set unchanged.
        val shifted = readBookmarkPositions.mapNotNull { position ->
            when {
                position < removedPosition -> position
                position > removedPosition -> position - 1
                else -> null
            }
        }
        readBookmarkPositions.clear()
        readBookmarkPositions.addAll(shifted)
    }

    override fun inboxChanged(inbox: NotificationViewData) {
        // Update state if the content is no longer bookmarked
        if (inbox.isBookmarked.not())  {
            // Matched by lpMessageId, so a copy whose other fields differ still finds its row.
            val removedPosition = bookmarkAdapter.getCurrentInboxBookmarks().indexOfFirst { it.lpMessageId == inbox.lpMessageId }
            bookmarkAdapter.removeInboxBookmarkItem(inbox)
            shiftReadBookmarkPositions(removedPosition)
        }
        // The adapter's read status is refreshed on every change, whether or not the item was
        // removed.
        bookmarkAdapter.onUpdateReadStatus(inbox)
    }
}
