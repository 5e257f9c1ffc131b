/*
 * Shows notifications in a list, with list diffing done by NotificationDiffUtils. A row tap passes
 * the row position through the view holder to the private onItemSelected, which looks up the item
 * and calls the public callback. A change in an item's read state yields the ON_READ_DIFF payload.
 * That payload, or an explicit onReadNotification call, makes onBindViewHolder refresh only the
 * status icon instead of rebinding the whole row.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemRecyclerNotificationBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.utils.BaseListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.clipToBackground
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

class NotificationsAdapter :
    BaseListAdapter<NotificationViewData>(NotificationDiffUtils()) {

    companion object {
        /**
         * Payload token shared by the diff callback, onBindViewHolder and onReadNotification, so
         * all three must use this same constant.
         */
        private const val ON_READ_DIFF = "ON_READ_DIFF"
    }

    var onItemSelected: ((NotificationViewData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationsViewHolder {
        val itemRecyclerNotificationBinding = ItemRecyclerNotificationBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        // With the expected type (Int) -> Unit, this reference resolves to the private
        // onItemSelected(position) function, not the nullable callback property of the same name.
        return NotificationsViewHolder(itemRecyclerNotificationBinding, ::onItemSelected)
    }

    override fun onBindViewHolder(
        holder: BaseItemViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // Any non-empty payload list skips the full bind, so a payload other than ON_READ_DIFF
        // leaves the row unchanged.
        if (payloads.isNotEmpty())
            payloads.forEach { payload ->
                if (payload == ON_READ_DIFF) {
                    (holder as? NotificationsViewHolder)?.apply {
                        // The icon reads the item now at this position in currentList, so that
                        // item must already carry the new isReceived value.
                        val dataItem = currentList[position]
                        updateStatusNotification(dataItem)
                    }
                }
            }
        else
            super.onBindViewHolder(holder, position, payloads)
    }

    private fun onItemSelected(position: Int) {
        // Does nothing while no callback is set.
        onItemSelected?.let { it1 -> it1(getItem(position)) }
    }

    inner class NotificationsViewHolder(
        val binding: ItemRecyclerNotificationBinding,
        cbItem: ((position: Int) -> Unit)
    ) :
        BaseItemViewHolder(binding.root) {
        init {
            itemView.setOnClickListener {
                checkNoPosition(adapterPosition, cbItem)
            }
        }

        override fun bind(data: NotificationViewData) {
            binding.run {
                this.notificationBackground.clipToBackground()

                // Formats the date to whole seconds and parses it back, so the milliseconds are
                // dropped: 12:30:45.678 comes back as 12:30:45.000 before the user's format is
                // applied.
                val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                val dateStr = sdf.format(data.date)

                //convert time from server to device time format
                val serverDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                val date = serverDateFormat.parse(dateStr)

                // A null parse result leaves the date text empty.
                val dateTimeFormat = date?.time?.let {
                    UserDataDefaults.getInstance().getDateTimeFormatSetting(it)
                } ?: ""

                this.txtDateNotification.text = dateTimeFormat

                this.txtTitleNotification.text = data.title
                this.txtMessageNotification.text = data.description

                GlideApp.with(itemView.context).load(data.imageUrl).into(this.imgNotification)

                updateStatusNotification(data)
            }
        }

        fun updateStatusNotification(data: NotificationViewData) {
            binding.run {
                imgStatusNotification.visibility = if (data.isReceived) View.GONE else View.VISIBLE
            }
        }
    }

    class NotificationDiffUtils : BaseDiffUtilItemCallback<NotificationViewData>() {
        override fun areItemsTheSame(
            oldItem: NotificationViewData,
            newItem: NotificationViewData
        ): Boolean {
            // Identity is the messageId alone, so other changed fields count as content changes of
            // the same row.
            return oldItem.messageId == newItem.messageId
        }

        override fun getChangePayload(
            oldItem: NotificationViewData,
            newItem: NotificationViewData
        ): Any? {
            // Only a read-state change gets the partial-update token.
            return if (oldItem.isReceived != newItem.isReceived) ON_READ_DIFF
            else super.getChangePayload(oldItem, newItem)
        }
    }

    fun removeItem(position: Int) {
        // Works on a copy because the submitted list is replaced through submitList, which diffs
        // it against the current one; a position outside the list throws
        // IndexOutOfBoundsException.
        val newList = currentList.toMutableList().apply {
            removeAt(position)
        }

        submitList(newList)
    }

    fun onReadNotification(notification: NotificationViewData) {
        // Found by equals, and returns early when it is absent; no diff runs here, only the icon
        // of that row is refreshed.
        val position = currentList.indexOf(notification)
        if (position == -1) return
        notifyItemChanged(position, ON_READ_DIFF)
    }
}
