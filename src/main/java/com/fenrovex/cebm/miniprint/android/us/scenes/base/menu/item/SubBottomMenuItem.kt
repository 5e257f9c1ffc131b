/*
 * Tab-like sub-menu cell of the bottom menu: a text label with an indicator bar that follows the
 * view's selected state. It inflates its layout into itself and uses a selectable-item background
 * for touch feedback. enableView toggles clickability and opacity.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.utils.getSelectableItemBackground

class SubBottomMenuItem : FrameLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.item_sub_bottom_menu_view, this)
        background = this.getSelectableItemBackground()
    }

    private var effectType: ControlEffectType? = null

    /**
     * Returns the view itself, so enableView's container step and its root step act on the same
     * view.
     */
    val mainContent: FrameLayout
        get() = this

    val textView: TextView
        get() = findViewById(R.id.tvSubMenu)

    val indicatorItem: View
        get() = findViewById(R.id.indicatorSubMenu)

    fun setEffectType(effectType: ControlEffectType?) {
        this.effectType = effectType
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // INVISIBLE rather than GONE keeps the indicator's space, so selecting a cell does not
        // shift the layout.
        findViewById<View>(R.id.indicatorSubMenu).visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    fun enableView(enable: Boolean) {
        if (this.isClickable == enable) {
            return
        }
        mainContent.apply {
            isEnabled = enable
            isClickable = enable
        }
        this@SubBottomMenuItem.isClickable = enable
        // 0.3 opacity marks a disabled cell; 1.0 restores it.
        alpha = if (enable) {
            1.0f
        } else {
            0.3f
        }
    }

}
