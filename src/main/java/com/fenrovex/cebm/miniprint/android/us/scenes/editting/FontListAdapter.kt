/*
 * Lists fonts in a RecyclerView, each row showing the font's name in its own typeface plus a check
 * mark on the selected row. A tap goes from the holder's click listener, by adapter position, to
 * onFontClicked and then to the listener passed in. The check mark moves only when setData is
 * called again, not on a tap.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontInfo
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import kotlinx.android.extensions.LayoutContainer

class FontListAdapter(
    private val mChooseFontListener: (FontInfo) -> Unit
) : RecyclerView.Adapter<FontListAdapter.FontViewHolder>() {
    private val mFonts: MutableList<FontInfo> = mutableListOf()
    /**
     * -1 marks no row, since no position equals it.
     */
    private var mSelectedPosition: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val containerView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_list, parent, false)
        // Each holder gets a reference to onFontClicked, so taps resolve against the adapter's
        // current list.
        return FontViewHolder(containerView, ::onFontClicked)
    }

    private fun onFontClicked(position: Int) {
        mChooseFontListener(mFonts[position])
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        holder.bindData(mFonts[position], position == mSelectedPosition)
    }

    override fun getItemCount(): Int {
        return mFonts.size
    }

    /**
     * The fonts are copied into the adapter's own list, and the adapter is not notified. The
     * caller must call notifyDataSetChanged, as FontsDialog does.
     */
    fun setData(fonts: MutableList<FontInfo>, selectedPosition: Int) {
        mSelectedPosition = selectedPosition
        mFonts.clear()
        mFonts.addAll(fonts)
    }

    class FontViewHolder(
        override val containerView: View,
        private val callback: (Int) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            itemView.setOnClickListener {
                this@FontViewHolder.adapterPosition.checkNoPosition(callback)
            }
        }

        /**
         * Both text lines look up the same tvTitle view, once for the name and once for the
         * typeface.
         */
        fun bindData(data: FontInfo, isSelected: Boolean) {
            containerView.findViewById<TextView>(R.id.tvTitle).apply {
                text = data.name
            }
            containerView.findViewById<TextView>(R.id.tvTitle).apply {
                typeface = data.typeface
            }
            containerView.findViewById<ImageView>(R.id.ivCheck).apply {
                // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or
                // not they are selected.
                visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            }
        }
    }
}
