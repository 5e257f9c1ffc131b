/*
 * Shows a row of named effect tabs that share the width equally, with an indicator under the
 * selected one, and forwards taps through one callback. setSections rebuilds the tabs in a posted
 * block and marks the first shown tab. onClick records the tapped type in currentSection, and
 * setSelectionSelected moves the indicator to every matching tab. setDisableItem turns off click
 * handling and also later listener registration.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.menu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.item.SubBottomMenuItem
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil

class SubBottomMenuView : LinearLayout, View.OnClickListener {
    constructor(context: Context) : super(context) { orientation = HORIZONTAL }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { orientation = HORIZONTAL }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) { orientation = HORIZONTAL }

    private val itemHeight = resources.getDimension(R.dimen.sub_bottom_menu_view_height).toInt()

    private var onSectionSelected: ((ControlEffect) -> Unit)? = null

    private var isDisableItem: Boolean = false

    var currentSection: ControlEffectType? = null

    fun setOnSectionClickListener(listener: (ControlEffect) -> Unit) {
        // While the view is disabled, the new listener is dropped rather than stored, so any
        // earlier listener stays in place and this one is lost.
        if (isDisableItem) return
        this.onSectionSelected = listener
    }

    private fun getAllItems(): List<SubBottomMenuItem> {
        return (0 until this.childCount)
            .filter {
                this.getChildAt(it) is SubBottomMenuItem
            }.map {
                this.getChildAt(it) as SubBottomMenuItem
            }
    }

    fun setSections(sections: List<ControlEffect>) {
        post {
            this.removeAllViews()
            // Each tab uses MATCH_PARENT width with weight 1, so the added tabs split the row
            // equally; NONE entries get no tab.
            sections.forEachIndexed { index, item ->
                val params = LayoutParams(LayoutParams.MATCH_PARENT, itemHeight).also { p -> p.weight = 1F }

                val effectView = SubBottomMenuItem(context)
                effectView.mainContent.apply {
                    alpha = item.alpha
                    tag = item
                    setOnClickListener(this@SubBottomMenuView)
                }
                effectView.textView.text = item.nameEffect
                effectView.tag = item
                effectView.setEffectType(item.type)
                effectView.setOnClickListener(this@SubBottomMenuView)
                if (item.type != ControlEffectType.NONE) {
                    this.addView(effectView, params)
                }
            }
            // The indicator resets to the first added tab without changing currentSection; a
            // setSelectionSelected call made before this posted block runs is overwritten here.
            this.getAllItems().forEachIndexed { index, item ->
                item.indicatorItem.visibility = if (index == 0) VISIBLE else INVISIBLE
            }
        }
    }

    /**
     * The default argument is read at call time, so a call with no argument uses the latest
     * currentSection; every tab whose type equals it shows its indicator, so tabs with duplicate
     * types light up together.
     */
    fun setSelectionSelected(type: ControlEffectType? = currentSection) {
        this.getAllItems().forEach {
            (it.tag as? ControlEffect)?.let { controlEffect ->
                it.indicatorItem.visibility = if (controlEffect.type == type) VISIBLE else INVISIBLE
            }
        }
    }

    override fun onClick(view: View) {
        if (isDisableItem) return
        if (!CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) return
        view.tag?.let {
            (it as? ControlEffect)?.let { controlEffect ->
                this.onSectionSelected?.invoke(controlEffect)
                // Updated after the callback runs, so the listener still sees the previous
                // currentSection.
                currentSection = controlEffect.type
            }
        }
        // Runs whenever the gates pass, even if the tag is not a ControlEffect, and then reapplies
        // the indicator for the unchanged currentSection.
        setSelectionSelected()
    }

    fun setDisableItem(isDisable: Boolean) {
        isDisableItem = isDisable
    }
}
