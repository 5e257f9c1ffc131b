/*
 * Compares two snapshots of inbox notifications for RecyclerView's DiffUtil. Item identity rests
 * on lpMessageId alone, so matching items can be kept or moved. Content equality then checks the
 * displayed fields, and any difference makes DiffUtil rebind that item. A position outside either
 * list yields false rather than throwing, because getOrNull is used.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.utils

import androidx.recyclerview.widget.DiffUtil

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData

class InboxItemDiffUtils(
    private val oldData: List<NotificationViewData>,
    private val newData: List<NotificationViewData>,
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldData.size

    override fun getNewListSize(): Int = newData.size

    /**
     * Even when ids match, an out-of-range position on either side reports the items as different.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldInbox = oldData.getOrNull(oldItemPosition)
        val newInbox = newData.getOrNull(newItemPosition)
        return (oldInbox != null && newInbox != null) && oldInbox.lpMessageId == newInbox.lpMessageId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldInbox = oldData.getOrNull(oldItemPosition)
        val newInbox = newData.getOrNull(newItemPosition)
        return if (oldInbox != null && newInbox != null) {
            // Only these ten fields are compared, so a change in any other property of
            // NotificationViewData is not reported as a content change.
            oldInbox.lpMessageId == newInbox.lpMessageId &&
                oldInbox.title == newInbox.title &&
                oldInbox.description == newInbox.description &&
                oldInbox.imageUrl == newInbox.imageUrl &&
                oldInbox.isBookmarked == newInbox.isBookmarked &&
                oldInbox.learnMoreTitle == newInbox.learnMoreTitle &&
                oldInbox.callToActionTitle == newInbox.callToActionTitle &&
                oldInbox.detailContent == newInbox.detailContent &&
                oldInbox.date == newInbox.date &&
                oldInbox.isReceived == newInbox.isReceived
        } else {
            false
        }
    }
}
