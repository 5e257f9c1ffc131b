/*
 * Backs a RecyclerView of colour swatches in which slot 0 is reserved as a rainbow slot, and that
 * slot can show a wheel icon instead of a swatch. Clicks flow from ColorViewHolder through
 * onColorListItemClicked. Picking any other swatch copies its colour into slot 0 before the
 * listener is told, so slot 0 always holds the most recently picked colour. setData must supply at
 * least one colour before slot 0 is written.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemColorBinding
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition

/**
 * When hasWheelButton is true, the row at position 0 draws the wheel drawable in place of its
 * stored colour.
 */
class ColorListAdapter(private var hasWheelButton: Boolean = false) :
        RecyclerView.Adapter<ColorListAdapter.ColorViewHolder>() {
    private var colorList = ArrayList<Int>()
    private var isPreventSelect = false
    /**
     * -1 means no swatch is highlighted, because no adapter position equals -1.
     */
    private var selectPosition = -1
    var colorItemSelected: DefaultColorListListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = ItemColorBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
        )
        return ColorViewHolder(view, ::onColorListItemClicked)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val data = colorList[position]
        holder.bindData(data, hasWheelButton, (position == selectPosition))
    }

    override fun getItemCount() = colorList.size


    /**
     * The click is dropped while selection is blocked by setPreventSelectColor. Otherwise the
     * position is recorded, but no redraw is requested, so the border changes only on a later
     * rebind such as setSelectPosition.
     */
    internal fun onColorListItemClicked(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        if (isPreventSelect) return
        selectPosition = position
        // Position 0 reports whatever colour the rainbow slot currently holds, which is the last
        // colour picked from another slot.
        if (position == 0)
            colorItemSelected?.onRainbowColorSelected(position, colorList[position])
        else {
            val data = colorList[position]
            // Overwrites slot 0 with the chosen colour, so choosing position 3 with red and then
            // tapping position 0 reports red.
            setRainbowColor(data)
            colorItemSelected?.onColorSelected(position, data)
        }
    }

    fun updateColor(position: Int, color: Int) {
        // Replaces one entry and redraws only that row, so the position must already exist in the
        // list.
        colorList[position] = color
        notifyItemChanged(position)
    }

    fun setData(colors: List<Int>) {
        colorList.clear()
        colorList.addAll(colors)
        notifyDataSetChanged()
    }

    fun setSelectPosition(selectPosition: Int) {
        this.selectPosition = selectPosition
        notifyDataSetChanged()
    }

    fun setRainbowColor(color: Int) {
        // Slot 0 is overwritten without a redraw, and the call throws IndexOutOfBoundsException
        // while the list is empty.
        colorList[0] = color
    }

    fun setPreventSelectColor(isPrevent: Boolean) {
        isPreventSelect = isPrevent
    }

    interface DefaultColorListListener {
        fun onRainbowColorSelected(position: Int, color: Int)
        fun onColorSelected(position: Int, color: Int)
    }

    class ColorViewHolder(
            private val binding: ItemColorBinding, val callback: (Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            itemView.setOnClickListener { adapterPosition.checkNoPosition(callback) }
        }

        fun bindData(data: Int, hasWheelButton: Boolean, isSelected: Boolean) {
            // The wheel test uses the holder's live adapterPosition, not the bound data.
            if (adapterPosition == 0 && hasWheelButton) {
                Glide.with(itemView).load(R.drawable.ic_color).into(binding.imageViewItemColorWheel)
                binding.imageViewItemColorWheel.isVisible = true
                binding.imageViewItemColor.isInvisible = true
            } else {
                binding.imageViewItemColorWheel.isInvisible = true
                binding.imageViewItemColor.isVisible = true
                binding.imageViewItemColor.color = data
            }
            if (isSelected) {
                binding.viewBorderDefault.isInvisible = true
                binding.viewBorderSelect.isVisible = true
            } else {
                binding.viewBorderSelect.isInvisible = true
                binding.viewBorderDefault.isVisible = true
            }
        }
    }
}
