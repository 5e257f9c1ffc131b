/*
 * Lists default fonts and tracks the chosen one by its font ID rather than by row. A click passes
 * the font to onFontSelected, stores its ID, and sends UN_SELECT and SELECT payloads to the old
 * and new rows. This way only their highlight changes instead of a full rebind. A full bind
 * restores the highlight from the stored ID and records that row in previousPosition.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemFontTextBinding
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.utils.BaseListAdapter
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition

class FontsDefaultAdapter : BaseListAdapter<FontDefault>(TextFontsDefaultDiffUtils()) {
    /**
     * Row that last received the highlight. Both clicks and matching binds update it, so the next
     * click knows which row to clear.
     */
    var previousPosition = -1
    var idFontDefaultSelect: String? = null

    var onFontSelected: ((FontDefault, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
        val binding =
            ItemFontTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FontViewHolder(binding, this::onFontClicked)
    }

    private fun onFontClicked(position: Int) {
        onFontSelected?.invoke(getItem(position), position)
        idFontDefaultSelect = getItem(position).fontID
        // Clear the old row before marking the new one. Clicking the same row twice queues
        // UN_SELECT then SELECT for it, and the loop in onBindViewHolder applies them in order, so
        // the row stays selected.
        notifyItemChanged(previousPosition, TextFontsDefaultPayLoad.UN_SELECT)
        notifyItemChanged(position, TextFontsDefaultPayLoad.SELECT)
        previousPosition = position
    }

    override fun onBindViewHolder(
        holder: BaseItemViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // Payloads only toggle isSelected on the existing holder; an empty payload list falls back
        // to a full rebind.
        if (payloads.isNotEmpty()) {
            payloads.forEach {
                if (it === TextFontsDefaultPayLoad.SELECT) {
                    (holder as FontViewHolder).setSelect(true)
                } else if (it === TextFontsDefaultPayLoad.UN_SELECT) {
                    (holder as FontViewHolder).setSelect(false)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    class TextFontsDefaultDiffUtils : BaseDiffUtilItemCallback<FontDefault>() {
        override fun areContentsTheSame(oldItem: FontDefault, newItem: FontDefault): Boolean =
            oldItem == newItem

        /**
         * Items are matched by fontID, so a font whose other fields change counts as the same row
         * with new contents.
         */
        override fun areItemsTheSame(oldItem: FontDefault, newItem: FontDefault): Boolean =
            oldItem.fontID == newItem.fontID
    }

    enum class TextFontsDefaultPayLoad {
        SELECT,
        UN_SELECT,
    }

    inner class FontViewHolder(
        val binding: ItemFontTextBinding,
        private val callback: ((position: Int) -> Unit),
    ) : BaseItemViewHolder(binding.root) {

        init {
            itemView.setOnClickListener {
                adapterPosition.checkNoPosition(callback)
            }
        }

        override fun bind(data: FontDefault) {
            binding.tvFontText.apply {
                text = data.displayName
                typeface = data.getTypeface()
            }
            if (idFontDefaultSelect == null) return
            // The matching row records its position so a later click's UN_SELECT reaches it.
            if (idFontDefaultSelect == data.fontID) {
                previousPosition = position
            }
            binding.tvFontText.isSelected = idFontDefaultSelect == data.fontID
        }


        fun setSelect(isSelected: Boolean) {
            binding.tvFontText.isSelected = isSelected
        }
    }


    fun setSelectPosition(selectedPosition: Int) {
        idFontDefaultSelect = getItem(selectedPosition).fontID
        // Every row is rebound so each bind compares its font against the new ID.
        notifyDataSetChanged()
    }
}
