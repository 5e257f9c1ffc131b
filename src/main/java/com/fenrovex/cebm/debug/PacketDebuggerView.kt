/*
 * Shows a scrolling on-screen overlay of the entries that PacketDebugger logs: packets, reads,
 * writes, events and exceptions. getView(context) builds the RecyclerView, its adapter and layout,
 * and returns them with an Observer that copies each emitted list into the adapter and, while
 * pinned, scrolls to the newest row. getView(context, owner) subscribes that observer to
 * PacketDebugger.logLiveData for the owner's lifecycle. The menu, the scroll listener and the
 * observer share the local shouldPinToEnd flag, so the view follows new entries until the user
 * drags away. Double-tapping a row opens a menu that can rescroll, clear the log or change the
 * overlay's height.
 */
package com.fenrovex.cebm.debug

import android.content.Context
import android.graphics.Color
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.databinding.PacketDebuggerPacketBinding
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.gone

object PacketDebuggerView {
    /**
     * Only the RecyclerView is handed back; the observer stays attached through LiveData and is
     * removed when the owner reaches DESTROYED.
     */
    fun getView(context: Context, owner: LifecycleOwner): RecyclerView {
        val result = getView(context)
        PacketDebugger.logLiveData.observe(owner, result.observer)
        return result.recyclerView
    }

    class PacketDebuggerViewResult(val recyclerView: RecyclerView,
                                   val observer: Observer<ArrayList<PacketDebugger.LoggedItem>>)

    /**
     * Returns a [RecyclerView] and its [Observer]
     */
    fun getView(context: Context): PacketDebuggerViewResult {
        val recyclerView: RecyclerView = RecyclerView(context)
        /**
         * Captured by the menu, the scroll listener and the observer; it starts true so the first
         * data loaded scrolls straight to its end.
         */
        var shouldPinToEnd = true
        /**
         * Starts false to match the initial 160 height set below.
         */
        var enlargedSize = false

        /**
         * This lambda becomes contextMenuListener, which every row calls on a double tap.
         */
        val adapter: PacketDebuggerAdapter = PacketDebuggerAdapter() {
            AlertDialog.Builder(context)
                    .setItems(arrayOf("Scroll to Bottom",
                            "Copy to Clipboard",
                            "Clear",
                            "Enlarge/Shrink")) { dialog, i ->
                        when (i) {
                            0 -> {// scroll to bottom, resume tracking
                                if (recyclerView.adapter != null && recyclerView.layoutManager != null) {
                                    recyclerView.layoutManager!!.scrollToPosition(
                                            recyclerView.adapter!!.itemCount - 1)
                                    // Resuming the pin lets later observer updates keep scrolling
                                    // to the newest row.
                                    shouldPinToEnd = true
                                }

                            }
                            1 -> { // copy to clipboard
                                Toast.makeText(context, "Not Supported", Toast.LENGTH_SHORT).show()
                            }
                            2 -> PacketDebugger.clearLog()
                            // Each choice flips the height: from the starting 160 the first tap
                            // gives 320 and the second gives 160 again, both passed through
                            // CommonUtil.toPixel.
                            3 -> {
                                // Make it larger/smaller
                                recyclerView.layoutParams = FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        if (enlargedSize) {
                                            enlargedSize = false
                                            CommonUtil.toPixel(context, 160)
                                        } else {
                                            enlargedSize = true
                                            CommonUtil.toPixel(context, 320)
                                        }.toInt()
                                ).apply { gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL }
                            }
                        }
                    }
                    .show()
        }.apply {
            recyclerView.adapter = this
        }
        val layoutManager = LinearLayoutManager(context).apply {
            recyclerView.addItemDecoration(
                    DividerItemDecoration(context, this.orientation))
            recyclerView.layoutManager = this
        }
        /**
         * These are FrameLayout params, so the bottom gravity only takes effect when the parent is
         * a FrameLayout.
         */
        recyclerView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                CommonUtil.toPixel(context, 160).toInt()
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
        /**
         * An alpha of 204 out of 255 makes the yellow about 80% opaque, so content behind the list
         * stays partly visible.
         */
        recyclerView.setBackgroundColor(Color.argb(204, 255, 255, 0))
        recyclerView.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    // A drag stops the following; any later state change that finds nothing left
                    // to scroll down to, such as settling at the end, resumes it.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { // the user is dragging
                            shouldPinToEnd = false
                        } else if (!recyclerView.canScrollVertically(1)) { // reached the bottom
                            shouldPinToEnd = true // resume pinning
                        }
                    }
                }
        )

        /**
         * The list is copied into a fresh ArrayList, so the adapter never holds the LiveData's own
         * list object; assigning data redraws every row.
         */
        val observer = Observer<ArrayList<PacketDebugger.LoggedItem>> { list ->
            adapter.data = ArrayList(list)
            // Posting waits until the data change has been handled before scrolling. With an empty
            // list the target is -1, and an IllegalArgumentException thrown by the scroll is
            // ignored.
            recyclerView.post {
                try {
                    // keep following the newest entry while pinned to the bottom
                    if (shouldPinToEnd) {
                        recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
                    }
                } catch (e: IllegalArgumentException) {
                   // ignored
                }

            }
        }

        return PacketDebuggerViewResult(recyclerView, observer)
    }


    class PacketDebuggerAdapter(
            val contextMenuListener: () -> Unit
    ) : RecyclerView.Adapter<PacketDebuggerAdapter.ViewHolder>() {
        /**
         * The whole list is swapped at once and notifyDataSetChanged rebinds every visible row;
         * nothing is diffed.
         */
        var data: ArrayList<PacketDebugger.LoggedItem> = ArrayList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Every view type inflates the same row layout; viewType is not read here.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(PacketDebuggerPacketBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            holder.bindData(item)
        }

        /**
         * Each LoggedItem subtype gets its own type, 0 to 4. The layout is shared, but the
         * separate types stop a holder from being recycled between subtypes, which keeps the
         * fields one subtype hid with gone() away from another subtype's rows.
         */
        override fun getItemViewType(position: Int): Int {
            return when (data[position]) {
                is PacketDebugger.LoggedItem.LoggedPacket -> 0
                is PacketDebugger.LoggedItem.LoggedEvent -> 1
                is PacketDebugger.LoggedItem.LoggedException -> 2
                is PacketDebugger.LoggedItem.LoggedRead -> 3
                is PacketDebugger.LoggedItem.LoggedWrite -> 4
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        inner class ViewHolder(val binding: PacketDebuggerPacketBinding) : RecyclerView.ViewHolder(binding.root) {

            fun bindData(item: PacketDebugger.LoggedItem) {

                // The listener and its GestureDetector are rebuilt on every bind. Returning true
                // from onTouch consumes all of the row's touch events.
                binding.root.setOnTouchListener(object : View.OnTouchListener {
                    private val gestureDetector = GestureDetector(binding.root.context, object : GestureDetector.SimpleOnGestureListener() {
                        override fun onDoubleTap(e: MotionEvent): Boolean {
                           // The menu opens on a double tap on any row, whatever the item type.
                           contextMenuListener.invoke()
                            return super.onDoubleTap(e)
                        }
                    })

                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        gestureDetector.onTouchEvent(event)
                        return true
                    }
                })

                // Only the last four digits are shown: sequence 123456 displays as 3456.
                binding.packetSequence.text = (item.sequence % 10000).toString()
                binding.time.text = item.dateString()

                when (item) {
                    is PacketDebugger.LoggedItem.LoggedPacket -> {
                        // Packets are the only type that fills all four fields, with the direction
                        // in parentheses after the listener.
                        binding.listener.text = item.listener + " (" + item.direction + ")"
                        binding.commandId.text = item.commandId()
                        binding.status.text = item.status()
                        binding.data.text = item.toHex()
                    }
                    is PacketDebugger.LoggedItem.LoggedRead -> {
                        binding.listener.text = item.listener + " (Read)"
                        // Reads show only the listener, sequence and time; command, status and
                        // data are hidden.
                        binding.commandId.gone()
                        binding.status.gone()
                        binding.data.gone()
                    }
                    is PacketDebugger.LoggedItem.LoggedWrite -> {
                        binding.listener.text = item.listener + " (Write)"
                        binding.commandId.gone()
                        binding.status.gone()
                        binding.data.text = item.toHex()

                    }
                    is PacketDebugger.LoggedItem.LoggedException -> {
                        binding.listener.text = item.listener + " (Exception)"
                        binding.commandId.gone()
                        binding.status.gone()
                        // If the exception has no message, the data field is left blank.
                        binding.data.text = item.exception.message
                    }

                    is PacketDebugger.LoggedItem.LoggedEvent -> {
                        binding.listener.text = item.listener
                        binding.commandId.gone()
                        binding.status.gone()
                        // Events show the listener without a suffix and the event text in the data
                        // field.
                        binding.data.text = item.event
                    }
                }
            }
        }
    }
}
