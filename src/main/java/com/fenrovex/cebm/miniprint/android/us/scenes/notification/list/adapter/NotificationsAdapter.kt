/*
 * Shows notifications in a list, binding each row's date, title, text, image and unread marker,
 * and reporting taps through onItemSelected. The diff callback matches items by messageId. When
 * only isReceived differs, it returns ON_READ_DIFF, and onBindViewHolder then refreshes just the
 * unread marker instead of the whole row. onReadNotification triggers the same partial refresh
 * directly, while removeItem submits a new list so the diff applies the removal.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.adapter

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
import java.text.SimpleDateFormat
import java.util.Locale

class NotificationsAdapter : BaseListAdapter<NotificationViewData>(NotificationDiffUtils()) {

    /**
     * Set by the screen to receive the tapped item; while it is null, taps do nothing.
     */
    var onItemSelected: ((NotificationViewData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationsViewHolder {
        val binding = ItemRecyclerNotificationBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // With an (Int) -> Unit target, ::onItemSelected resolves to the private position
        // overload, so the holder passes a position and the adapter looks up the item.
        return NotificationsViewHolder(binding, ::onItemSelected)
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // Any non-empty payload list skips the full bind; only ON_READ_DIFF entries change the
        // view, and other payloads leave the row untouched.
        if (payloads.isNotEmpty()) {
            payloads.forEach { payload ->
                if (payload == ON_READ_DIFF) {
                    (holder as? NotificationsViewHolder)?.updateStatusNotification(currentList[position])
                }
            }

            return
        }

        super.onBindViewHolder(holder, position, payloads)
    }

    private fun onItemSelected(position: Int) {
        onItemSelected?.invoke(getItem(position))
    }

    fun removeItem(position: Int) {
        // currentList is copied into a mutable list before the removal, then resubmitted; an
        // out-of-range position throws from removeAt.
        val items = currentList.toMutableList()
        items.removeAt(position)
        submitList(items)
    }

    fun onReadNotification(notification: NotificationViewData) {
        // indexOf compares with equals, so the argument must match an item in the current list; if
        // none matches, nothing is refreshed.
        val index = currentList.indexOf(notification)
        if (index == -1) return

        notifyItemChanged(index, ON_READ_DIFF)
    }

    class NotificationDiffUtils : BaseDiffUtilItemCallback<NotificationViewData>() {

        override fun areItemsTheSame(oldItem: NotificationViewData, newItem: NotificationViewData): Boolean {
            return oldItem.messageId == newItem.messageId
        }

        override fun getChangePayload(oldItem: NotificationViewData, newItem: NotificationViewData): Any? {
            // For example, an item going from isReceived false to true yields ON_READ_DIFF, so
            // only its marker is toggled.
            return if (oldItem.isReceived != newItem.isReceived)
                ON_READ_DIFF
            else
                super.getChangePayload(oldItem, newItem)
        }
    }

    inner class NotificationsViewHolder(
        val binding: ItemRecyclerNotificationBinding, cbItem: (Int) -> Unit
    ) : BaseItemViewHolder(binding.root) {

        init {
            itemView.setOnClickListener {
                // The position is read when the click happens, so it reflects items removed since
                // the row was bound.
                adapterPosition.checkNoPosition(cbItem)
            }
        }

        override fun bind(data: NotificationViewData) {
            binding.notificationBackground.clipToBackground()
            // Format and parse back with a seconds-precision pattern before handing the time to the user's date setting
            val isoDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(data.date)
            val originalDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                .parse(isoDate)?.time
            // A null parse result leaves the date text empty.
            val transformedDatetime = originalDate?.let {
                val userDataDefaults = UserDataDefaults.getInstance()
                userDataDefaults.getDateTimeFormatSetting(originalDate)
            }.orEmpty()
            binding.txtDateNotification.text = transformedDatetime
            binding.txtTitleNotification.text = data.title
            binding.txtMessageNotification.text = data.description
            GlideApp.with(itemView.context)
                .load(data.imageUrl)
                .into(binding.imgNotification)

            updateStatusNotification(data)
        }

        fun updateStatusNotification(data: NotificationViewData) {
            // Unread rows show the status image, and read rows hide it.
            binding.imgStatusNotification.visibility = if (data.isReceived) View.GONE else View.VISIBLE
        }
    }

    companion object {
        private const val ON_READ_DIFF = "ON_READ_DIFF"
    }
}
