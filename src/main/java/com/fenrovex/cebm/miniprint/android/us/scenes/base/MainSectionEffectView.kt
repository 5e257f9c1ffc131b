/*
 * Builds a horizontal row of MenuItemView buttons from a list of ControlEffect entries and reports
 * taps through a single callback. setSections clears the row and rebuilds it after layout. Items
 * are spaced either between fixed outer margins or with a fixed gap and centred. Each button and
 * its image carry their ControlEffect as a tag, and onClick reads that tag to pick the effect
 * passed to the callback.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.MenuItemView

class MainSectionEffectView : LinearLayout, View.OnClickListener {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var mClickSectionCallback: ((section: ControlEffect) -> Unit)? = null

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    fun setOnSectionClickListener(listener: (section: ControlEffect) -> Unit) {
        this.mClickSectionCallback = listener
    }

    /**
     * Children that are not MenuItemView are skipped, so the result can be shorter than
     * childCount.
     */
    fun getAllChilds(): List<MenuItemView> = (0 until childCount).filter { getChildAt(it) is MenuItemView }.map { getChildAt(it) as MenuItemView }

    fun setSections(sections: List<ControlEffect>, marginSizeDimen: Int? = null, divideDimen: Int? = null) {
        // Posted so that this.width is already measured when spacing is computed. If neither dimen
        // is given, the row is only cleared and stays empty.
        post {
            val itemSize = resources.getDimension(R.dimen.menu_item_size)
            removeAllViews()
            // The item size is the dimen times the app-wide scale, and it is used both as the
            // child width and as the square content size.
            var itemSizeScale = (itemSize * PhotoPrinterApplication.getInstance().scale).toInt()

            if (marginSizeDimen != null) {
                val marginSize = resources.getDimension(marginSizeDimen)
                // Outer margins stay fixed and the leftover width is shared by the n-1 gaps. For
                // example, width 1000, margin 20 and four items of 100 leave 560, which gives a
                // gap of 186.
                var dividerWidth = this.width.toFloat() - (2 * marginSize) - (sections.size * itemSizeScale)
                var marginStart = 0
                val gap = (dividerWidth / (sections.size - 1)).toInt()
                sections.forEachIndexed { index, item ->
                    val view = MenuItemView(context)
                    val params = LinearLayout.LayoutParams(itemSizeScale, LinearLayout.LayoutParams.WRAP_CONTENT)
                    if (index == 0){
                        params.setMargins(marginSize.toInt(), 0, 0, 0)
                    } else if (index == sections.size - 1){
                        params.setMargins(marginStart + gap, 0, marginSize.toInt(), 0)
                    } else {
                        params.setMargins(marginStart + gap, 0, 0, 0)
                    }
                    view.mainContent.layoutParams.width = itemSizeScale
                    view.mainContent.layoutParams.height = itemSizeScale
                    view.imageView.setImageResource(item.thumbnailDrawable)
                    view.imageView.alpha = item.alpha
                    view.tag = item
                    view.imageView.tag = item
                    view.setOnClickListener(this)
                    view.imageView.setOnClickListener(this)

                    // NONE entries get no view, but their width plus one gap is added to
                    // marginStart, so the next shown item keeps the slot position it would have
                    // had.
                    if (item.type != ControlEffectType.NONE){
                        addView(view, params)
                        marginStart = 0
                    } else {
                        marginStart += itemSizeScale + gap
                    }
                }
            } else if (divideDimen != null) {
                val marginSize = resources.getDimension(divideDimen)
                var dividerWidth = (this.width.toFloat() - (sections.size * itemSizeScale)).toInt()
                // The gap is fixed and the whole row is centred. For example, width 1000, four
                // items of 100 and a gap of 20 leave 600; subtracting 60 for the gaps and halving
                // gives 270 on each side.
                val startMargin = (dividerWidth - ((sections.size - 1) * marginSize)) / 2
                var marginStart = 0
                sections.forEachIndexed { index, item ->
                    val view = MenuItemView(context)
                    val params = LinearLayout.LayoutParams(itemSizeScale, LinearLayout.LayoutParams.WRAP_CONTENT)
                    if (index == 0){
                        params.setMargins(startMargin.toInt(), 0, 0, 0)
                    } else if (index == sections.size - 1){
                        params.setMargins(marginStart + marginSize.toInt(), 0, startMargin.toInt(), 0)
                    } else {
                        params.setMargins(marginStart + marginSize.toInt(), 0, 0, 0)
                    }
                    view.mainContent.layoutParams.width = itemSizeScale
                    view.mainContent.layoutParams.height = itemSizeScale
                    view.imageView.setImageResource(item.thumbnailDrawable)
                    view.imageView.alpha = item.alpha
                    view.tag = item
                    view.imageView.tag = item
                    view.setOnClickListener(this)
                    view.imageView.setOnClickListener(this)

                    if (item.type != ControlEffectType.NONE){
                        addView(view, params)
                        marginStart = 0
                    } else {
                        // Unlike the first mode, a hidden NONE entry here reserves only an extra
                        // gap, not its item width.
                        marginStart += marginSize.toInt()
                    }
                }
            }
        }
    }

    override fun onClick(view: View) {
        // Both the item and its image view hold the effect as their tag, so a tap on either one
        // reaches the callback; views with other tags are ignored.
        if (view.tag is ControlEffect){
            mClickSectionCallback?.invoke(view.tag as ControlEffect)
        }
    }
}
