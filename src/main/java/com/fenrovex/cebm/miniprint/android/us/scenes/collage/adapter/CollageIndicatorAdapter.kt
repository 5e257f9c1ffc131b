/*
 * Adapter for a row of collage-size indicators. Position 0 is an "All" item, and each later
 * position p stands for a collage of p + minimumCollageIndicator - 1 photos, up to
 * MAXIMUM_COLLAGE_INDICATOR. Raising the minimum removes the smallest sizes, so getItemCount, the
 * labels in bind and every conversion between a collage size and a position all depend on that one
 * field. Selection lives in mSelectedPosition: the constructor, updateSelectedPosition and
 * onTemplateSelected set it from a collage size, and a tap through onClick sets it from a
 * position. Taps and onTemplateSelected report the position and minimum to itemClickListener.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition

class CollageIndicatorAdapter(
    context: Context,
    private var itemClickListener: ICollageItemClickListener? = null,
    minimumCollageIndicator: Int = MINIMUM_COLLAGE_INDICATOR,
    private val initialSelectedPosition: Int = 0
) : RecyclerView.Adapter<CollageIndicatorAdapter.IndicatorItemViewHolder>() {
    /**
    Smallest collage size shown as an indicator after the "All" item
    **/
    private var minimumCollageIndicator: Int = if (minimumCollageIndicator < MINIMUM_COLLAGE_INDICATOR) MINIMUM_COLLAGE_INDICATOR else minimumCollageIndicator
    /** Context used to inflate item views **/
    private val mContext: Context
    /** Current selected position **/
    private var mSelectedPosition: Int
    /**
     * Clamps number into 2..8 and rebuilds all rows, since the item count and every label shift
     * with the minimum. For example, 5 leaves five items: All, 5, 6, 7, 8.
     */
    fun updateMinimumCollageIndicator(number: Int) {
        this.minimumCollageIndicator = when {
            number > MAXIMUM_COLLAGE_INDICATOR -> MAXIMUM_COLLAGE_INDICATOR
            number < MINIMUM_COLLAGE_INDICATOR -> MINIMUM_COLLAGE_INDICATOR
            else -> number
        }
        notifyDataSetChanged()
    }

    /**
     * numberOfPhotos becomes the new minimum, then currentCategory is turned from a collage size
     * into a position, with 0 kept for All. With 4 photos and category 6, the minimum is 4 and the
     * position is 3, whose label is 3 + 4 - 1 = 6.
     */
    fun updateSelectedPosition(numberOfPhotos: Int, currentCategory: Int) {
        updateMinimumCollageIndicator(numberOfPhotos)
        mSelectedPosition = if (currentCategory == 0) 0
        else currentCategory -minimumCollageIndicator + 1
        notifyDataSetChanged()
    }

    /**
     * Redraws only the old and new rows, then reports the tapped position together with the
     * minimum, which is enough to compute the size as bind does.
     */
    fun onClick(position: Int) {
        val previousPosition = mSelectedPosition
        mSelectedPosition = position
        notifyItemChanged(previousPosition)
        notifyItemChanged(mSelectedPosition)
        if (itemClickListener != null) itemClickListener!!.onItemClicked(
            position,
            minimumCollageIndicator
        )
    }

    /**
     * Turns a collage size into a position with no clamping and no special case for 0. For
     * example, size 4 with minimum 2 gives position 3, which is then reported as a tap would be.
     */
    fun onTemplateSelected(numberOfCollage: Int) {
        val previousPosition = mSelectedPosition
        mSelectedPosition = numberOfCollage - minimumCollageIndicator + 1
        notifyItemChanged(previousPosition)
        notifyItemChanged(mSelectedPosition)
        if (itemClickListener != null) itemClickListener!!.onItemClicked(
            mSelectedPosition,
            minimumCollageIndicator
        )
    }

    /**
     * viewType comes from getItemViewType, so only position 0 uses the All layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndicatorItemViewHolder {
        val view: View = if (viewType == COLLAGE_INDICATOR_VIEW_TYPE) {
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_collage_indicator, parent, false)
        } else {
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_collage_indicator_all, parent, false)
        }
        // The holder forwards taps to onClick with the position it is bound to.
        return IndicatorItemViewHolder(view) {
            onClick(it)
        }
    }

    override fun onBindViewHolder(holder: IndicatorItemViewHolder, position: Int) {
        holder.bind(position, minimumCollageIndicator, mSelectedPosition)
    }

    /**
     * Counts the All item plus sizes from the minimum up to 8: minimum 2 gives 8 items, and
     * minimum 8 gives 2.
     */
    override fun getItemCount(): Int {
        return MAXIMUM_COLLAGE_INDICATOR + 2 - minimumCollageIndicator
    }

    fun setItemClickListener(listener: ICollageItemClickListener) {
        this.itemClickListener = listener
    }

    /**
     * Labels come from LocaleHelper.canonLocationHelper, not from mContext resources.
     */
    private fun getTranslatedString(stringId: Int): String {
        return LocaleHelper.canonLocationHelper.getLocalizedString(stringId)
    }

    fun interface ICollageItemClickListener {
        /**
         * On clicked item listener
         * @param position selected item position
         * @param minimumPosition current minimum indicator
         */
        fun onItemClicked(position: Int, minimumPosition: Int)
    }

    /**
     * When LocaleHelper.isRTL is set, forces left-to-right layout inside each item. Ignores taps
     * that CommonUtil.isAcceptClickButton rejects under DELAY300MS. adapterPosition is read at tap
     * time and passed through checkNoPosition before reaching onItemClick.
     */
    inner class IndicatorItemViewHolder(private val view: View, onItemClick: (Int) -> Unit) :
        RecyclerView.ViewHolder(view) {
        init {
            if (LocaleHelper.isRTL) {
                view.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
            itemView.setOnClickListener {
                if (CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) {
                    adapterPosition.checkNoPosition {
                        onItemClick(it)
                    }
                }
            }
        }

        /**
         * Bind view item
         * @param position item position
         * @param minimumCollageIndicator current minimum indicator
         * @param selectedPosition current selected position
         */
        fun bind(position: Int, minimumCollageIndicator: Int, selectedPosition: Int) {
            // Positions above 0 get the title for size position + minimum - 1. For example,
            // position 2 with minimum 3 shows the size 4 title. Sizes outside 2..8 fall back to
            // the two-photo title.
            if (position != 0) {
                val tvCollageIndicator: TextView = view.findViewById(R.id.tvCollageIndicator)
                tvCollageIndicator.text =
                    when(position + minimumCollageIndicator - 1) {
                        2 ->  getTranslatedString(R.string.collageSelectorScreen2Title)
                        3 ->  getTranslatedString(R.string.collageSelectorScreen3Title)
                        4 ->  getTranslatedString(R.string.collageSelectorScreen4Title)
                        5 ->  getTranslatedString(R.string.collageSelectorScreen5Title)
                        6 ->  getTranslatedString(R.string.collageSelectorScreen6Title)
                        7 ->  getTranslatedString(R.string.collageSelectorScreen7Title)
                        8 ->  getTranslatedString(R.string.collageSelectorScreen8Title)
                        else -> getTranslatedString(R.string.collageSelectorScreen2Title)
                    }
            } else {
                // The All layout must also contain a view with id tvCollageIndicator.
                val tvCollageIndicatorAllTitle: TextView = view.findViewById(R.id.tvCollageIndicator)
                tvCollageIndicatorAllTitle.text = getTranslatedString(R.string.collageSelectorScreenAllTitle)
            }
            // Selected state is rewritten on every bind, since recycled holders may carry a stale
            // state.
            itemView.isSelected = position == selectedPosition
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position == COLLAGE_INDICATOR_ALL_INDEX) {
            return COLLAGE_INDICATOR_ALL_VIEW_TYPE
        }
        return COLLAGE_INDICATOR_VIEW_TYPE
    }

    companion object {
        /**
         * Maximum of Collage Indicator
         */
        const val MAXIMUM_COLLAGE_INDICATOR = 8

        /**
         * Minimum of Collage Indicator
         */
        const val MINIMUM_COLLAGE_INDICATOR = 2

        /**
         * Index of "All" Collage Indicator
         */
        const val COLLAGE_INDICATOR_ALL_INDEX = 0

        /**
         * View type of special"All" Indicator
         */
        const val COLLAGE_INDICATOR_ALL_VIEW_TYPE = 0

        /**
         * View type of common Indicator
         */
        const val COLLAGE_INDICATOR_VIEW_TYPE = 1
    }

    /**
     * Runs after the minimumCollageIndicator initializer has raised the minimum to at least 2, so
     * a non-zero initialSelectedPosition is converted with that value. For example, initial size 5
     * with minimum 3 selects position 3.
     */
    init {
        mContext = context
        mSelectedPosition = if (initialSelectedPosition == 0) {
            COLLAGE_INDICATOR_ALL_INDEX
        }else {
            initialSelectedPosition - this.minimumCollageIndicator + 1
        }
    }
}
