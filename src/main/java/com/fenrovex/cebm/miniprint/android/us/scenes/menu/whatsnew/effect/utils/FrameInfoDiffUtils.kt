/*
 * Gives RecyclerView's DiffUtil a way to compare two FrameInfo lists. Rows are matched by
 * effectID, and a matched pair counts as unchanged only when the two objects are equal under ==.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.utils

import androidx.recyclerview.widget.DiffUtil
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo

class FrameInfoDiffUtils(
    private val oldData: List<FrameInfo>,
    private val newData: List<FrameInfo>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldData.size
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldData[oldItemPosition].effectID == newData[newItemPosition].effectID
    }

    /**
     * getOrNull covers a position outside either list, and the result is reported as changed
     * contents instead of throwing.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldData.getOrNull(oldItemPosition)
        val newItem = newData.getOrNull(newItemPosition)
        return if (oldItem != null && newItem != null) {
            oldItem == newItem
        } else false
    }
}
