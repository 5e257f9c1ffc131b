/*
 * Shows a horizontal-style list of fonts, with each row drawing its displayName in the font's own
 * typeface and one row highlighted as selected. setData replaces the list, the start margin and
 * the selected index together. A tap goes from the holder's click listener through checkNoPosition
 * to onFontClicked, which reports the font, moves the highlight and rebinds every row.
 * setSelectPosition moves the highlight without reporting anything.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.CanonAutoSizeTextView
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition

import kotlinx.android.extensions.LayoutContainer

class FontsAdapter : RecyclerView.Adapter<FontsAdapter.FontViewHolder>() {
    var onFontSelected: ((FontInfo) -> Unit)? = null

    private val fonts = arrayListOf<FontInfo>()
    /**
     * A value of -1 matches no position, so every row binds as unselected. The index is not
     * checked against the list size.
     */
    private var selectPosition = -1
    /**
     * Applied as the start margin of every row except the first.
     */
    private var marginStart = 0f

    class FontViewHolder(override val containerView: View, private val callback: (Int) -> Unit): RecyclerView.ViewHolder(containerView), LayoutContainer{
        init {
            itemView.setOnClickListener {
               checkNoPosition(adapterPosition, callback)
            }
        }

        fun bindData(data: FontInfo, marginStart: Float, isSelected: Boolean) {
            // set margin start
            setMargin(marginStart)

            // bind data
            containerView.findViewById<CanonAutoSizeTextView>(R.id.tvFontText).apply {
                text = data.displayName
                typeface = data.typeface
                this.isSelected = isSelected
            }
        }

        private fun setMargin(marginStart: Float) {
            containerView.layoutParams = (containerView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // For example, marginStart 12.7 gives 12 on rows 1 and later and 0 on row 0, so
                // gaps appear only between items.
                this.marginStart = if (adapterPosition == 0) 0 else marginStart.toInt()
            }
        }
    }

    // ------------------- Override function -------------------

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        return FontViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_font_text,
                parent,
                false
            ), ::onFontClicked
        )
    }

    override fun getItemCount(): Int {
        return fonts.size
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        holder.bindData(fonts[position], marginStart, position == selectPosition)
    }

    // ------------------- Internal function -------------------

    internal fun onFontClicked(position: Int) {
        // The listener sees the tapped font before the highlight moves. A full rebind is what
        // clears the previously highlighted row.
        onFontSelected?.invoke(fonts[position])
        selectPosition = position
        notifyDataSetChanged()
    }

    // ------------------- Util function -------------------

    fun setData(marginStart: Float, newFonts: List<FontInfo>, selectedPosition: Int) {
        this.marginStart = marginStart
        // An out-of-range index highlights nothing, because no bound position will equal it.
        this.selectPosition = selectedPosition
        fonts.clear()
        fonts.addAll(newFonts)
        notifyDataSetChanged()
    }

    /**
     * Unlike a tap, this does not call onFontSelected.
     */
    fun setSelectPosition(selectedPosition: Int) {
        this.selectPosition = selectedPosition
        notifyDataSetChanged()
    }
}
