/*
 * Contract for an adapter that is told to move an item between two positions.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

interface ItemTouchHelperAdapter  {
    fun onItemMove(fromPosition: Int, toPosition: Int)
}
