/*
 * Lists notifications with a date, title, message, remote image and unread marker, and hands the
 * tapped notification to onItemNotificationSelected. Rows are bound from the notifications list by
 * position: bindData fills the text and image, then setStatusViewNotification toggles the marker.
 * A click goes from the holder through checkNoPosition to onItemClick, which looks up the item at
 * that position in the current list. Nothing is passed on while onItemNotificationSelected is
 * null. setListDataNotification stores the caller's list itself, so removeItem also shrinks the
 * list the caller passed in.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.utils.clipToBackground
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.extensions.LayoutContainer

class NotificationRecyclerAdapter(val callback: ((position: Int) -> Unit)) :
    RecyclerView.Adapter<NotificationRecyclerAdapter.ViewHolder>() {
    private var notifications = arrayListOf<NotificationViewData>()

    /**
     * Exposes the live list, not a copy, so edits made through it reach the adapter without any
     * notification.
     */
    val listData: ArrayList<NotificationViewData>
        get() = notifications

    var onItemNotificationSelected: ((NotificationViewData) -> Unit)? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = notifications[position]
        holder.bindData(item)
        holder.setStatusViewNotification(item)
    }

    fun setListDataNotification(listDataNotificationViewData: ArrayList<NotificationViewData>) {
        this.notifications = listDataNotificationViewData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recycler_notification, parent, false)
        return ViewHolder(view, ::onItemClick)
    }

    /**
     * Notifies only the removed index so RecyclerView can animate that one row. The position must
     * be in range, or removeAt throws IndexOutOfBoundsException.
     */
    public fun removeItem(position: Int) {
        notifications.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun getItemCount(): Int {
        return notifications.size
    }

    private fun onItemClick(position: Int) {
        onItemNotificationSelected?.let { it.invoke(notifications[position]) }
    }

    class ViewHolder(
        override val containerView: View,
        cb: (position: Int) -> Unit
    ) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        init {
            itemView.setOnClickListener { adapterPosition.checkNoPosition(cb) }
        }

        fun bindData(data: NotificationViewData) {
            containerView.findViewById<LinearLayout>(R.id.notificationBackground).clipToBackground()

            // The stored date string must match this pattern, and Locale.ROOT keeps parsing
            // independent of the device language. The Date's epoch milliseconds feed the user's
            // display format, and a null result from that setting becomes an empty label.
            val date: Date? = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.ROOT
            ).parse(data.date)
            val timeFormatString: String = if (date != null) {
                val timestamp = date.time
                UserDataDefaults.getInstance()
                    .getDateTimeFormatSetting(timestamp).orEmpty()
            } else ""
            containerView.findViewById<LabelView>(R.id.txtDateNotification).setText(
                timeFormatString
            )
            containerView.findViewById<LabelView>(R.id.txtTitleNotification).setText(
                data.title
            )
            containerView.findViewById<LabelView>(R.id.txtMessageNotification).text =
                data.description
            GlideApp.with(itemView.context).load(data.imageUrl)
                .into(containerView.findViewById(R.id.imgNotification))
        }

        fun setStatusViewNotification(data: NotificationViewData) {
            // For example, isReceived true hides the marker with GONE, which also frees its space
            // in the layout, while false shows it.
            containerView.findViewById<View>(R.id.imgStatusNotification)?.visibility = if (data.isReceived) View.GONE else View.VISIBLE
        }
    }
}
