/*
 * Lets ItemTouchHelper drag thumbnails in any direction after a long press. Each step of a drag is
 * passed on to an ItemTouchHelperContract: onRowSelected when a row is picked up, onRowMoved for
 * every position it passes, and onRowClear once it is let go.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Long-press drag of the thumbnails: tells the contract when a row is picked up, moved and let go.
 * Rows are not swiped.
 */
class ItemMoveCallback(private val contract: ItemTouchHelperContract) : ItemTouchHelper.Callback() {

    interface ItemTouchHelperContract {
        fun onRowMoved(fromPos: Int, toPos: Int)
        fun onRowSelected(viewHolder: RecyclerView.ViewHolder)
        fun onRowClear(viewHolder: RecyclerView.ViewHolder)
    }

    override fun isLongPressDragEnabled(): Boolean = true

    override fun isItemViewSwipeEnabled(): Boolean = false

    /**
     * Drag flags cover all four directions so grid rows can move sideways too. The swipe flags are
     * 0, in line with isItemViewSwipeEnabled.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        )

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // The helper is told every move happened. The contract gets the two adapter positions and
        // is left to reorder its own data.
        contract.onRowMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // A release arrives here as the idle state with a null holder and is skipped, since the
        // release is reported through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            contract.onRowSelected(viewHolder)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // super runs first, so ItemTouchHelper's own reset of the dragged view comes before the
        // contract's.
        super.clearView(recyclerView, viewHolder)
        contract.onRowClear(viewHolder)
    }
}
