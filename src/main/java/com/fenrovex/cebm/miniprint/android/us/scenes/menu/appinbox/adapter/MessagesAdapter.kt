/*
 * Shows inbox messages in a RecyclerView backed by a private list that setData replaces through a
 * DiffUtil diff. Holders report bookmark taps by position and learn-more taps by item. The adapter
 * flips the item's bookmark flag and passes the item to onBookmarkSelected, while learn-more taps
 * go to onItemInboxMessageSelected. Later bookmark or read changes come back through
 * onUpdateMessagePayloads. It locates the item by lpMessageId and issues a payload-only change, so
 * the holder updates just the bookmark icon or the unread indicator instead of rebinding the whole
 * row.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.databinding.ItemAppInboxMessageBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.utils.InboxItemDiffUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.utils.InboxUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.clipToBackground
import com.fenrovex.cebm.miniprint.android.us.utils.getContext
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible

class MessagesAdapter : RecyclerView.Adapter<MessagesAdapter.MessagesViewHolder>() {

    /**
     * Backing list for positions and item count; only setData replaces its contents.
     */
    private val inboxMessages = arrayListOf<NotificationViewData>()

    /**
     * Both listeners are nullable; when they are unset, the matching taps do nothing beyond the
     * adapter's own changes.
     */
    var onBookmarkSelected: ((NotificationViewData) -> Unit)? = null
    var onItemInboxMessageSelected: ((NotificationViewData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessagesViewHolder {
        val binding = ItemAppInboxMessageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        // The first lambda becomes cbLearnMore and receives the whole item; the trailing lambda
        // receives a position for bookmark taps.
        return MessagesViewHolder(binding, { onItemClick(it) }) { onBookmarkClick(it) }
    }

    override fun onBindViewHolder(holder: MessagesViewHolder, position: Int) {
        val inbox = inboxMessages[position]
        holder.bindData(inbox)
    }

    override fun onBindViewHolder(
        holder: MessagesViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // RecyclerView may merge several payloads for one position, so each one is applied in
        // turn; for example, BOOKMARK_STATUS then READ_STATUS updates the icon and then hides the
        // unread indicator.
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                if (payload == MessageAdapterPayloads.BOOKMARK_STATUS) {
                    val inbox = inboxMessages[position]
                    holder.updateBookmarkStatus(inbox)
                } else if (payload == MessageAdapterPayloads.READ_STATUS) {
                    holder.updateReadStatus()
                }
            }
        } else {
            // With no payloads, the base implementation falls through to the two-argument
            // onBindViewHolder for a full bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    fun onUpdateMessagePayloads(inbox: NotificationViewData, type: MessageAdapterPayloads) {
        // Items are matched by lpMessageId, not by object identity, so a different instance with
        // the same id still finds its row; an unknown id is ignored.
        val index = inboxMessages.indexOfFirst { it.lpMessageId == inbox.lpMessageId }
        if (index == -1) return
        when (type) {
            MessageAdapterPayloads.READ_STATUS -> {
                notifyItemChanged(index, MessageAdapterPayloads.READ_STATUS)
            }
            MessageAdapterPayloads.BOOKMARK_STATUS -> {
                notifyItemChanged(index, MessageAdapterPayloads.BOOKMARK_STATUS)
            }
        }
    }

    override fun getItemCount(): Int {
        return inboxMessages.size
    }

    class MessagesViewHolder(
        private val binding: ItemAppInboxMessageBinding,
        private val cbLearnMore: (NotificationViewData) -> Unit,
        cbBookmarkStatus: (Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.ivBookmark.setOnClickListener {
                adapterPosition.checkNoPosition(cbBookmarkStatus)
            }
        }

        /**
         * Every branch below both sets and clears listeners and visibility, so a recycled holder
         * shows nothing left over from its previous item.
         */
        fun bindData(inbox: NotificationViewData) {
            with(binding) {
                viewAppInbox.clipToBackground()

                val dateFormat = InboxUtils.getDateTimeDisplay(inbox.date)
                tvTitleInbox.text = inbox.title
                tvSubTitleInbox.text = inbox.description
                tvDateInbox.text = dateFormat

                // Only a non-empty learnMoreTitle wires the image and the button to cbLearnMore;
                // otherwise the listeners are removed and the button is hidden.
                if (inbox.learnMoreTitle != "") {
                    val listener = View.OnClickListener {
                        cbLearnMore.invoke(inbox)
                    }
                    imageWrapper.setOnClickListener(listener)
                    btnLearnMore.setOnClickListener(listener)
                    btnLearnMore.visible()
                    btnLearnMore.text = inbox.learnMoreTitle
                } else {
                    imageWrapper.setOnClickListener(null)
                    btnLearnMore.setOnClickListener(null)
                    btnLearnMore.gone()
                }

                ivBookmark.isSelected = inbox.isBookmarked

                GlideApp.with(getContext())
                    .load(inbox.imageUrl)
                    .into(ivAppInbox)

                if (inbox.isReceived) {
                    ivStatusInbox.gone()
                } else {
                    ivStatusInbox.visible()
                }

                // A null icon from getOptionActionIcon becomes 0 before it is passed to
                // updateInboxIcon.
                val icon = InboxUtils.getOptionActionIcon(inbox.learnMoreIcon) ?: 0
                InboxUtils.updateInboxIcon(btnLearnMore, icon)
            }
        }

        fun updateBookmarkStatus(inbox: NotificationViewData) {
            binding.ivBookmark.isSelected = inbox.isBookmarked
        }

        /**
         * Hides the unread indicator in the same way bindData does for a received item.
         */
        fun updateReadStatus() {
            binding.ivStatusInbox.gone()
        }
    }

    fun setData(inboxList: List<NotificationViewData>) {
        try {
            // The diff is computed while inboxMessages still holds the old items, so the list is
            // replaced only after old and new have been compared.
            val diffCallback = InboxItemDiffUtils(inboxMessages, inboxList)
            val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffCallback)
            diffResult.dispatchUpdatesTo(this)

            inboxMessages.clear()
            inboxMessages.addAll(inboxList)
        } catch (ex: Exception) {
            // Keep the data in sync even if the diff could not be applied
            inboxMessages.clear()
            inboxMessages.addAll(inboxList)
        }
    }

    /**
     * Returns the internal list itself, not a copy, so later setData calls show through the
     * returned reference.
     */
    fun getCurrentInboxMessages(): List<NotificationViewData> = inboxMessages

    private fun onItemClick(data: NotificationViewData) {
        onItemInboxMessageSelected?.invoke(data)
    }

    private fun onBookmarkClick(position: Int) {
        val data = inboxMessages[position]
        // Toggles the stored item in place, for example false to true, and passes that same
        // mutated object to the listener.
        data.isBookmarked = !data.isBookmarked

        onBookmarkSelected?.invoke(data)
    }

    /**
     * Payload markers sent through notifyItemChanged and matched in the three-argument
     * onBindViewHolder.
     */
    enum class MessageAdapterPayloads {
        BOOKMARK_STATUS, READ_STATUS
    }
}
