/*
 * Shows a list of strings in a dialog, marking at most one row as the current choice with a
 * colored title and a check icon. setData replaces the rows, the highlighted value and the
 * callback. The highlighted row is found on each bind by comparing each row with the stored value.
 * A click goes from the holder to onItemSelected. That method moves the highlight only when
 * selection is enabled, and it reports the tapped position to the callback in both cases.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemDialogListBinding
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition

class DialogItemsAdapter : RecyclerView.Adapter<DialogItemsAdapter.ItemViewHolder>() {
    private var mCallback: ((position: Any) -> Unit)? = null
    /**
     * Holds the last tapped position and is updated even when selection is disabled. It stays 0
     * until the first tap, because setData does not reset it.
     */
    private var mPositionSelected = 0
    private var enableSelection = false

    /**
     * Rows are compared with equals. A null or absent value leaves every row unhighlighted. With
     * duplicate strings only the first match lights up: in the rows A, B, A, tapping row 2
     * highlights row 0.
     */
    private var mSelectedItem: Any? = null

    private val mData: ArrayList<String> = ArrayList()

    fun setData(
        items: List<String>,
        currentItem: Any?,
        enableSelection: Boolean,
        callBack: (position: Any) -> Unit
    ) {
        mSelectedItem = currentItem
        this.enableSelection = enableSelection

        mCallback = callBack
        mData.clear()
        mData.addAll(items)
        notifyDataSetChanged()
    }

    fun getCurrentSelected(): Int {
        return mPositionSelected
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ItemDialogListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding, this::onItemSelected)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val index = mData.indexOfFirst { it == mSelectedItem }
        holder.bindData(mData[position], index == position)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    internal fun onItemSelected(position: Int) {
        mPositionSelected = position
        if (enableSelection) {
            // Looked up before mSelectedItem is overwritten, so the previously highlighted row is
            // redrawn without its check.
            val index = mData.indexOfFirst { it == mSelectedItem }
            mSelectedItem = mData[position]
            notifyItemChanged(index)
            notifyItemChanged(position)
        }
        mCallback?.invoke(position)
    }

    /**
     * The listener reads adapterPosition at click time, so a recycled holder reports its current
     * row.
     */
    class ItemViewHolder(private val binding: ItemDialogListBinding, private val onItemClickCallback: (position: Int) -> Unit): RecyclerView.ViewHolder(binding.root) {
        init {
            itemView.setOnClickListener {
                adapterPosition.checkNoPosition {
                    onItemClickCallback(it)
                }
            }
        }

        fun bindData(data: String, selected: Boolean) {
            binding.tvTitle.text = data
            if (selected) {
                binding.tvTitle.setTextColor(ContextCompat.getColor(PhotoPrinterApplication.getInstance(), R.color.dialog_button_text))
            } else {
                binding.tvTitle.setTextColor(ContextCompat.getColor(PhotoPrinterApplication.getInstance(), R.color.colorBlack))
            }
            // INVISIBLE keeps the icon's space, so titles stay aligned whether or not they are
            // checked.
            binding.ivCheck.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }
}
