package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

/**
 * Same move contract as ItemTouchHelperAdapter, declared as a separate type.
 */
interface ItemTouchHelperAdapter2  {
    fun onItemMove(fromPosition: Int, toPosition: Int)
}
