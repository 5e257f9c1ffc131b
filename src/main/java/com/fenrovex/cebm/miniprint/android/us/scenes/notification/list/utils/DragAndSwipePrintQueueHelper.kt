package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.utils

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.ItemTouchHelperAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.PrintQueueQuantityAdapter

/**
 * The print queue's rows: a long press drags a row to another place in the queue (while drag is
 * enabled), a swipe to the left uncovers its delete button.
 */
open class DragAndSwipePrintQueueHelper(
    private val context: Context,
    private val adapter: ItemTouchHelperAdapter?
) : SwipeToDeleteHelper(context, ItemTouchHelper.UP or ItemTouchHelper.DOWN) {

    private var mIsEnableDragItem = true

    /** True while a row is held and dragged. */
    var isDragging = false
        private set

    fun setDragEnable(dragEnable: Boolean) = setMIsEnableDragItem(dragEnable)

    fun setMIsEnableDragItem(isEnable: Boolean) {
        mIsEnableDragItem = isEnable
    }

    override fun isLongPressDragEnabled(): Boolean = mIsEnableDragItem

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // a dropped row: the queue stores its new order and may print again
        if (isDragging && actionState == ItemTouchHelper.ACTION_STATE_IDLE) (adapter as? PrintQueueQuantityAdapter)?.resetView()
        isDragging = actionState == ItemTouchHelper.ACTION_STATE_DRAG
    }

    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean {
        if (adapter == null) {
            return false
        }
        adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    /** Called with the row whose delete button was tapped. */
    open fun onClickDeleteItem(position: Int) {
    }

    override fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder, underlayButtons: MutableList<UnderlayButton>) {
        underlayButtons.add(UnderlayButton(context, context.getString(R.string.newsScreenDeleteButton),
            R.drawable.icon_common_trash_close_white, R.color.color_basic_new_ui, ::onClickDeleteItem))
    }
}
