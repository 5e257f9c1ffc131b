/*
 * Lays out a horizontal row of effect icons from a list of ControlEffect values and reports taps
 * through a single callback. setSections defers its work with post so the view's width can be
 * read, then rebuilds every child and chooses margins by item count. Two items are pushed to
 * opposite ends, three follow either an even or an end-weighted layout, and any other count is
 * spaced evenly. Items of type NONE are not added, but their slot is carried as extra leading
 * margin on the next shown item. Each icon and its container carry the ControlEffect as a tag so
 * onClick can recover it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.menu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.item.AdditionalHorizontalMenuItem
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper

class AdditionalHorizontalMenuView : LinearLayout, View.OnClickListener {
    companion object {
        private const val NUMBER_ITEMS_EMPTY_MODE = 2
        private const val NUMBER_ITEMS_DEFAULT_MODE = 3
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    /**
     * Set by setOnSectionClickListener; while it is still null, taps are ignored.
     */
    private var onSectionSelected: ((ControlEffect) -> Unit)? = null

    private val marginHorizontalView =
        resources.getDimension(R.dimen.addition_horizontal_menu_view_item_margin_horizontal)
            .toInt()
    private val lastItemMargin =
        resources.getDimension(R.dimen.addition_horizontal_menu_view_item_margin_last_item).toInt()
    private val itemMarginTop =
        resources.getDimension(R.dimen.addition_horizontal_menu_view_item_margin_top).toInt()
    private val itemSize =
        resources.getDimension(R.dimen.addition_horizontal_menu_view_item_size).toInt()
    private val isRTL = LocaleHelper.isRTL
    /**
     * Starts true and is overwritten on each setSections run with whether the view had a nonzero
     * width when the posted block executed.
     */
    var isAttacked = true

    fun setOnSectionClickListener(listener: (ControlEffect) -> Unit) {
        this.onSectionSelected = listener
    }

    /**
     * Returns only AdditionalHorizontalMenuItem children; because setSections rebuilds in a posted
     * block, a call made right after setSections still sees the old items.
     */
    fun getAllItems(): List<AdditionalHorizontalMenuItem> {
        return (0 until this.childCount)
            .filter {
                this.getChildAt(it) is AdditionalHorizontalMenuItem
            }.map {
                this.getChildAt(it) as AdditionalHorizontalMenuItem
            }
    }

    fun setSections(sections: List<ControlEffect>, isCenterItem: Boolean = false) {
        val numberImages = sections.size
        // Posted so the block runs after pending layout, when this.width is normally measured; all
        // the margin math below depends on it.
        post {
            isAttacked = this.width != 0
            this.removeAllViews()
            // Even gap between items once the two outer margins are removed; coerceAtLeast(1)
            // avoids division by zero for one or zero sections. Example: width 1080, margin 40,
            // item 120 and four sections gives (1080 - 80 - 480) / 3 = 173.
            val offsetMarginBetweenView =
                (this.width - 2 * marginHorizontalView - itemSize * numberImages) / (numberImages - 1).coerceAtLeast(1)
            // Space left by skipped NONE items, added to the next shown item's margin
            var offsetLeft = 0
            sections.forEachIndexed { index, item ->
                val params = LayoutParams(itemSize, LayoutParams.WRAP_CONTENT)
                // Margins are passed as left, top, right, bottom; where isRTL is checked, the left
                // and right values are swapped so the outer margin stays on the leading edge.
                when (numberImages) {
                    NUMBER_ITEMS_EMPTY_MODE -> {
                        // 2 icons for empty section
                        when (index) {
                            // The second item's leading margin is the width minus both items and
                            // both outer margins, so the pair sits at the two ends: width 1080,
                            // item 120, margin 40 gives 1080 - 320 = 760.
                            0 -> params.setMargins(
                                if (isRTL) 0 else marginHorizontalView,
                                itemMarginTop,
                                if (isRTL) marginHorizontalView else 0,
                                0
                            )
                            (numberImages - 1) -> params.setMargins(
                                if (isRTL) marginHorizontalView else this.width - ((itemSize * 2) + (2 * marginHorizontalView)),
                                itemMarginTop,
                                if (isRTL) this.width - ((itemSize * 2) + (2 * marginHorizontalView)) else marginHorizontalView,
                                0
                            )
                            else -> {
                            }
                        }
                    }
                    NUMBER_ITEMS_DEFAULT_MODE -> {
                        // With isCenterItem, the items get the outer margins plus the even gap, so
                        // m + 3 items + 2 gaps + m fills the width, up to integer rounding.
                        if (isCenterItem) {
                            when (index) {
                                0 -> params.setMargins(
                                    if (isRTL) 0 else marginHorizontalView,
                                    itemMarginTop,
                                    if (isRTL) marginHorizontalView else 0,
                                    0
                                )
                                (numberImages - 1) -> params.setMargins(
                                    if (isRTL) marginHorizontalView else offsetLeft + offsetMarginBetweenView,
                                    itemMarginTop,
                                    if (isRTL) offsetLeft + offsetMarginBetweenView else marginHorizontalView,
                                    0
                                )
                                else -> params.setMargins(
                                    if (isRTL) 0 else offsetLeft + offsetMarginBetweenView,
                                    itemMarginTop,
                                    if (isRTL) offsetLeft + offsetMarginBetweenView else 0,
                                    0
                                )
                            }
                        } else {
                            // End-weighted layout: the middle item takes all spare width as its
                            // leading margin and the last item sits lastItemMargin after it. The
                            // parts m + item + (width - 3 items - 2m - lastItemMargin) + item +
                            // lastItemMargin + item + m sum exactly to the width.
                            when (index) {
                                0 -> {
                                    params.setMargins(
                                        if (isRTL) 0 else marginHorizontalView,
                                        itemMarginTop,
                                        if (isRTL) marginHorizontalView else 0,
                                        0
                                    )
                                }
                                (numberImages - 1) -> {
                                    params.setMargins(
                                        if (isRTL) marginHorizontalView else (lastItemMargin),
                                        itemMarginTop,
                                        if (isRTL) (lastItemMargin) else marginHorizontalView,
                                        0
                                    )
                                }
                                else -> {
                                    params.setMargins(
                                        if (isRTL) 0 else (this.width - (itemSize * 3 + 2 * marginHorizontalView + lastItemMargin)),
                                        itemMarginTop,
                                        if (isRTL) (this.width - (itemSize * 3 + 2 * marginHorizontalView + lastItemMargin)) else 0,
                                        0
                                    )
                                }
                            }
                        }
                    }
                    else -> {
                        // For counts other than two or three, left and right margins are applied
                        // directly without checking isRTL; each later item's leading margin is the
                        // gap plus any space carried over from skipped NONE items.
                        when (index) {
                            0 -> params.setMargins(
                                marginHorizontalView,
                                itemMarginTop,
                                0,
                                0
                            )
                            (numberImages - 1) -> params.setMargins(
                                offsetLeft + offsetMarginBetweenView,
                                itemMarginTop,
                                marginHorizontalView,
                                0
                            )
                            else -> params.setMargins(
                                offsetLeft + offsetMarginBetweenView,
                                itemMarginTop,
                                0,
                                0
                            )
                        }
                    }
                }
                val effectView = AdditionalHorizontalMenuItem(context)
                val mainContentParams = effectView.mainContent.layoutParams
                mainContentParams.width = itemSize
                mainContentParams.height = itemSize
                // The tag and listener go on both the image and the item view, so a tap on either
                // reaches onClick with the same ControlEffect.
                effectView.imageView.apply {
                    setImageResource(item.thumbnailDrawable)
                    alpha = item.alpha
                    tag = item
                    setOnClickListener(this@AdditionalHorizontalMenuView)
                }
                effectView.tag = item
                effectView.setEffectType(item.type)
                effectView.setOnClickListener(this@AdditionalHorizontalMenuView)
                // numberImages still counts NONE entries, so the gap math reserves their slots;
                // offsetLeft carries gap + itemSize forward and resets once an item is added.
                // Example: with gap 173 and item 120, one skipped item makes the next margin 293 +
                // 173 = 466.
                if (item.type != ControlEffectType.NONE) {
                    this.addView(effectView, params)
                    offsetLeft = 0
                } else {
                    offsetLeft += (offsetMarginBetweenView + itemSize)
                }
            }
        }
    }

    override fun onClick(view: View) {
        // Returns without dispatching when CommonUtil.isAcceptClickButton rejects the click for
        // DELAY300MS; otherwise a ControlEffect tag goes to the registered callback.
        if (!CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) return
        view.tag?.let {
            (it as? ControlEffect)?.let { controlEffect ->
                this.onSectionSelected?.invoke(controlEffect)
            }
        }
    }
}
