/*
 * Shows one inbox tab as a vertical list of messages, or an empty-state text when the supplied
 * list is empty. Tapping a message opens a detail fragment when it has detail content; otherwise
 * the message is marked read in place through the interaction callback and a payload update on the
 * adapter. A scroll listener records the positions of rows the user has scrolled past. When the
 * view is destroyed, those positions are looked up in the adapter's current list and reported as
 * read. If the interaction is null, every callback to it is skipped.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentInboxMessageTabViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.adapter.MessagesAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.listener.InboxDetailViewListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.listener.InboxViewInteraction
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import java.util.LinkedHashSet

// The no-argument form is for the fragment manager's restore, after which the recreated activity
// finishes and restarts the app.
class InboxMessageTabView(private val interaction: InboxViewInteraction? = null) : BaseFragmentViewBinding<FragmentInboxMessageTabViewBinding>(),
    InboxDetailViewListener {

    private val messagesAdapter: MessagesAdapter by lazy { MessagesAdapter() }
    /**
     * LinkedHashSet keeps insertion order and drops duplicates, so a row seen many times while
     * scrolling is reported only once at teardown.
     */
    private val readMessagePositions = LinkedHashSet<Int>()

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentInboxMessageTabViewBinding =
        FragmentInboxMessageTabViewBinding.inflate(inflater, container, false)

    override fun initView() {
        setInboxAdapterView()
    }

    override fun initData(data: Bundle?) {}

    override fun initAction() {
        // Messages with detail content are not marked read here; the detail view gets this
        // fragment as its listener, and inboxChanged refreshes the row afterwards.
        messagesAdapter.onItemInboxMessageSelected = {
            if (it.detailContent.isNotEmpty()) {
                addFragment(AppInboxDetailView.newInstance(it, this@InboxMessageTabView), true)
            } else {
                interaction?.readLeanPlumMessage(it.lpMessageId)
                interaction?.onUpdateReadStatus(it)
                // A payload update rebinds just this row's read state instead of the whole item.
                messagesAdapter.onUpdateMessagePayloads(it, MessagesAdapter.MessageAdapterPayloads.READ_STATUS)
            }
        }
        messagesAdapter.onBookmarkSelected = {
            messagesAdapter.onUpdateMessagePayloads(it, MessagesAdapter.MessageAdapterPayloads.BOOKMARK_STATUS)
            interaction?.onChangeBookmarkStatus(it)
        }
        // Stays false until the first scroll-state change, so onScrolled calls made before the
        // user drags, such as the first layout pass, are treated as the initial screen.
        var isScrolled = false
        // Collects the positions of messages the user has seen while scrolling
        binding?.rvInboxMessages?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    val firstItemVisible = layoutManager.findFirstVisibleItemPosition()
                    val firstCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (lastVisibleItem != RecyclerView.NO_POSITION) {
                        // Before any drag, each call rebuilds the set from scratch rather than
                        // adding to it.
                        if (!isScrolled) readMessagePositions.clear()
                        if (lastVisibleItem != 0) {
                            // Once scrolling has started, the row just above the last visible one
                            // counts as passed; for example, if the last visible row is 7,
                            // position 6 is added.
                            if (isScrolled) readMessagePositions.add(lastVisibleItem - 1)
                            // On the initial screen with row 0 fully shown, every row above the
                            // last visible one counts as seen; with rows 0 to 4 on screen,
                            // positions 0 to 3 are added.
                            if (firstItemVisible == 0 && firstCompletelyVisibleItem == 0 && !isScrolled) {
                                for (i in 0 until lastVisibleItem) {
                                    readMessagePositions.add(i)
                                }
                            }
                        }
                        // At the bottom of the list no further scroll can push the last row past,
                        // so it is added directly.
                        if (!recyclerView.canScrollVertically(1)) {
                            readMessagePositions.add(lastVisibleItem)
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any state change, even back to idle, sets the flag permanently for this
                // listener.
                isScrolled = true
            }
        })
    }

    override fun onAttachView() {
    }

    override fun onDetachView() {
    }

    private fun setInboxAdapterView() {
        binding?.rvInboxMessages?.apply {
            adapter = messagesAdapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }
    }

    fun setDataAdapter(inboxMessages: List<NotificationViewData>) {
        binding?.tvEmptyMessageTab?.text = getTranslatedString(R.string.appInboxEmptyMessage)
        // An empty list only swaps visibility; the adapter keeps whatever data it held before.
        if (inboxMessages.isEmpty()) {
            binding?.rvInboxMessages?.invisible()
            binding?.tvEmptyMessageTab?.visible()
        } else {
            messagesAdapter.setData(inboxMessages)
            binding?.rvInboxMessages?.visible()
            binding?.tvEmptyMessageTab?.invisible()
        }
    }

    override fun isShowToolbar(): Boolean = false

    override fun isShowStatusBar(): Boolean = false

    override fun inboxChanged(inbox: NotificationViewData) {
        // Called back from the detail view, so both the read and bookmark state of the row are
        // redrawn.
        messagesAdapter.onUpdateMessagePayloads(inbox, MessagesAdapter.MessageAdapterPayloads.READ_STATUS)
        messagesAdapter.onUpdateMessagePayloads(inbox, MessagesAdapter.MessageAdapterPayloads.BOOKMARK_STATUS)
    }

    override fun onDestroyView() {
        // Read positions are reported only here, once the view is torn down, not while scrolling.
        handleReadMessageScrolled()
        super.onDestroyView()
    }

    // Marks scrolled-past messages without a "learn more" link as read
    private fun handleReadMessageScrolled() {
        readMessagePositions.forEach {
            // Positions are checked against the adapter's list at teardown time, not the list that
            // was shown when they were recorded.
            if (it >= 0) {
                messagesAdapter.getCurrentInboxMessages().run {
                    if (isNotEmpty() && it < size) {
                        val message = get(it)
                        // Only messages with an empty learn-more title and isReceived false are
                        // reported; all others are left unchanged.
                        if (message.learnMoreTitle.isEmpty() && !message.isReceived) {
                            interaction?.onUpdateReadStatus(message)
                            interaction?.markAsReadLeanPlumMessage(message.lpMessageId)
                        }
                    } else {
                        // This return skips only the current position, so positions after an
                        // out-of-range one are still processed.
                        return@forEach
                    }
                }
            }
        }
    }
}
