/*
 * Stacks effect icons vertically from a list of ControlEffect values and forwards taps through one
 * callback. setSections rebuilds the children in a posted block, sizing each icon to itemSize and
 * separating icons with a top margin. Items of type NONE are left out, and no space is kept for
 * them. Both the icon image and its container carry the ControlEffect as a tag, which onClick
 * reads back.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.menu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.item.AdditionalVerticalMenuItem
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil

class AdditionalVerticalMenuView : LinearLayout, View.OnClickListener {
    /**
     * Orientation is set to VERTICAL in every constructor after super, which overrides any
     * orientation given in XML attributes.
     */
    constructor(context: Context) : super(context) { orientation = VERTICAL }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { orientation = VERTICAL }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) { orientation = VERTICAL }

    private val itemSize = resources.getDimension(R.dimen.addition_vertical_menu_view_item_size).toInt()
    private val marginBottom = resources.getDimension(R.dimen.addition_vertical_menu_view_item_margin_bottom).toInt()

    private var onSectionSelected: ((ControlEffect) -> Unit)? = null

    fun setOnSectionClickListener(listener: (ControlEffect) -> Unit) {
        this.onSectionSelected = listener
    }

    /**
     * Lists only AdditionalVerticalMenuItem children; until the posted block of setSections runs,
     * it returns the previous items.
     */
    fun getAllItems(): List<AdditionalVerticalMenuItem> {
        return (0 until this.childCount)
            .filter {
                this.getChildAt(it) is AdditionalVerticalMenuItem
            }.map {
                this.getChildAt(it) as AdditionalVerticalMenuItem
            }
    }

    fun setSections(sections: List<ControlEffect>) {
        val numberImages = sections.size
        post {
            this.removeAllViews()

            sections.forEachIndexed { index, item ->
                val params = LayoutParams(LayoutParams.WRAP_CONTENT, itemSize)
                // The first entry gets no top margin and every later one gets marginBottom as its
                // top margin; the last two branches set the same value, so counting NONE entries
                // in numberImages changes nothing here.
                when (index) {
                    0 -> {
                        params.setMargins(0, 0, 0, 0)
                    }
                    numberImages - 1 -> {
                        params.setMargins(0, marginBottom, 0, 0)
                    }
                    else -> {
                        params.setMargins(0, marginBottom, 0, 0)
                    }
                }
                val effectView = AdditionalVerticalMenuItem(context)
                val mainContentParams = effectView.mainContent.layoutParams
                mainContentParams.width = itemSize
                mainContentParams.height = itemSize
                effectView.imageView.apply {
                    setImageResource(item.thumbnailDrawable)
                    alpha = item.alpha
                    tag = item
                    setOnClickListener(this@AdditionalVerticalMenuView)
                }
                effectView.tag = item
                effectView.setEffectType(item.type)
                effectView.setOnClickListener(this@AdditionalVerticalMenuView)
                // A skipped NONE item leaves no gap, but it also doesn't move the zero margin: if
                // the first entry is NONE, the first shown item still gets marginBottom on top.
                if (item.type != ControlEffectType.NONE) {
                    this.addView(effectView, params)
                }
            }
        }
    }

    /**
     * Ignored when CommonUtil.isAcceptClickButton rejects the click for DELAY300MS; the tag is
     * cast with as?, so a view tagged with anything other than a ControlEffect does nothing.
     */
    override fun onClick(view: View) {
        if (!CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) return
        view.tag?.let {
            (it as? ControlEffect)?.let { controlEffect ->
                this.onSectionSelected?.invoke(controlEffect)
            }
        }
    }
}
