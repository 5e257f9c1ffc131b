/*
 * Plugged into an ItemTouchHelper, this callback turns drag moves off and passes each finished
 * swipe, together with the row's adapter position, to a single listener.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Hands each swiped notification row to the listener, which deletes it.
 */
class SwipeToDeleteNotificationCallback(
    dragDirs: Int,
    swipeDirs: Int,
    private val listener: RecyclerItemTouchHelperListener
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    /**
     * The listener gets the swiped holder, the swipe direction flag and the position read at swipe
     * time.
     */
    interface RecyclerItemTouchHelperListener {
        fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)
    }

    /**
     * Returning false means a drag never moves a row, whatever dragDirs allows.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener.onSwiped(viewHolder, direction, viewHolder.adapterPosition)
    }
}
