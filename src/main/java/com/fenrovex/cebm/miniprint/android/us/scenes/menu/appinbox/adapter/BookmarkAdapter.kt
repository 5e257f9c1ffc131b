/*
 * Shows bookmarked inbox notifications in a RecyclerView and reports learn-more and unbookmark
 * taps through two optional callbacks. setData replaces the list after a DiffUtil pass, and
 * removeInboxBookmarkItem drops one entry by message id. onUpdateReadStatus sends a READ_STATUS
 * payload so that only the unread marker is hidden. Each holder gets the adapter's click handlers,
 * which look items up in the adapter's own list.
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

class BookmarkAdapter : RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder>() {
	enum class BookmarkAdapterPayloads {
		READ_STATUS
	}

	/**
	 * Backing list for every position, changed by setData and removeInboxBookmarkItem.
	 */
	private val inboxBookmarks = arrayListOf<NotificationViewData>()

	var onLearnMoreSelected: ((NotificationViewData) -> Unit)? = null
	var onBookmarkSelected: ((NotificationViewData) -> Unit)? = null

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
		val binding = ItemAppInboxMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
		return BookmarkViewHolder(binding, ::onLearnMoreClick, ::onBookmarkClick)
	}

	override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
		holder.bindData(inboxBookmarks[position])
	}

	override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int, payloads: MutableList<Any>) {
		// With no payloads, the base class falls back to a full bind; a READ_STATUS payload hides
		// the unread marker instead of rebinding the row.
		if(payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)
		else for (i in payloads) when(i) {
			BookmarkAdapterPayloads.READ_STATUS -> holder.updateReadStatus()
		}
	}

	/**
	 * Finds the row with equals on NotificationViewData, so the object passed in must match an
	 * entry in the list.
	 */
	fun onUpdateReadStatus(inbox: NotificationViewData) {
		notifyItemChanged(inboxBookmarks.indexOf(inbox), BookmarkAdapterPayloads.READ_STATUS)
	}

	override fun getItemCount() = inboxBookmarks.size

	fun setData(inboxList: List<NotificationViewData>) {
		try {
			// The diff compares the current list with the new one before the swap; if the
			// calculation or dispatch throws, the list is still replaced, with no change
			// notification.
			val result = DiffUtil.calculateDiff(InboxItemDiffUtils(inboxBookmarks, inboxList))
			result.dispatchUpdatesTo(this)
			inboxBookmarks.clear()
			inboxBookmarks.addAll(inboxList)
		} catch (exception: Exception) {
			inboxBookmarks.clear()
			inboxBookmarks.addAll(inboxList)
		}
	}

	/**
	 * Returns the backing list itself, typed as read-only, so it reflects later updates.
	 */
	fun getCurrentInboxBookmarks() = inboxBookmarks as List<NotificationViewData>

	fun removeInboxBookmarkItem(removedInbox: NotificationViewData) {
		// Matches by lpMessageId, so a different object for the same message still removes the
		// row.
		val index = inboxBookmarks.indexOfFirst { it.lpMessageId == removedInbox.lpMessageId }
		if (index != -1) {
			inboxBookmarks.removeAt(index)
			notifyItemRemoved(index)
		}
	}

	private fun onLearnMoreClick(data: NotificationViewData) {
		onLearnMoreSelected?.invoke(data)
	}

	/**
	 * Clears the flag on the list's own item before handing that item to the callback.
	 */
	private fun onBookmarkClick(position: Int) {
		val data = inboxBookmarks[position]
		data.isBookmarked = false
		onBookmarkSelected?.invoke(data)
	}

	class BookmarkViewHolder(
		private val binding: ItemAppInboxMessageBinding,
		private val cbLearnMore: ((NotificationViewData) -> Unit),
		cbBookmarkStatus: (Int) -> Unit
	) : RecyclerView.ViewHolder(binding.root) {
		init {
			// The icon is deselected at once, then the current adapter position goes through
			// checkNoPosition with the adapter's bookmark callback.
			binding.ivBookmark.setOnClickListener {
				binding.ivBookmark.isSelected = false
				adapterPosition.checkNoPosition(cbBookmarkStatus)
			}
		}

		fun bindData(inbox: NotificationViewData) {
			binding.viewAppInbox.clipToBackground()
			val dateTimeDisplay = InboxUtils.getDateTimeDisplay(inbox.date)
			binding.apply {
				tvTitleInbox.text = inbox.title
				tvSubTitleInbox.text = inbox.description
				tvDateInbox.text = dateTimeDisplay
				// The else branch clears the listeners, so a recycled row never keeps the previous
				// item's learn-more action.
				if (inbox.learnMoreTitle != "") {
					val listener = View.OnClickListener { cbLearnMore.invoke(inbox) }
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
				GlideApp.with(getContext()).load(inbox.imageUrl).into(ivAppInbox)
				if (inbox.isReceived) {
					ivStatusInbox.gone()
				} else {
					ivStatusInbox.visible()
				}
				// A null icon lookup falls back to 0.
				InboxUtils.updateInboxIcon(btnLearnMore, InboxUtils.getOptionActionIcon(inbox.learnMoreIcon) ?: 0)
			}
		}

		fun updateReadStatus() {
			binding.ivStatusInbox.gone()
		}
	}
}
