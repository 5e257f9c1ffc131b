/*
 * Feeds RecyclerView's DiffUtil with two printer lists. Items match only when equal by equals, so
 * a changed printer shows up as a removal plus an insertion rather than an update.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.utils

import androidx.recyclerview.widget.DiffUtil

class PrinterDiffUtil(
    private val oldPrinters: List<Any>,
    private val newPrinters: List<Any>
) : DiffUtil.Callback() {
    /**
     * define position of new item is equal old item when update list is called
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldPrinters[oldItemPosition] == newPrinters[newItemPosition]
    }

    override fun getOldListSize(): Int {
        return oldPrinters.size
    }

    override fun getNewListSize(): Int {
        return newPrinters.size
    }

    /**
     * DiffUtil calls this only after areItemsTheSame returned true, and the check is the same, so
     * it reports true here.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return this.oldPrinters[oldItemPosition] == this.newPrinters[newItemPosition]
    }
}
