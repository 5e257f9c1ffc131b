/*
 * A split control with a main button and three option buttons. The option buttons store a split
 * count of 1, 2 or 3, and every click is reported through mFrameSelectedListener. The main button
 * reports 0 and leaves the count alone. Each option first assigns splitCount, which updates button
 * selection and the main icon, and then reports its number.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.fenrovex.cebm.miniprint.android.us.R

class SplitOptionView : LinearLayout, View.OnClickListener {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The initializer writes the field without running the setter, so button states and the main
     * icon are applied only by later assignments. Assigning the same value again refreshes only
     * the icon.
     */
    var splitCount = 1
        set(value) {
            if (field != value) {
                field = value
                findViewById<ImageView>(R.id.btnSplitPrint1).isSelected = value == 1
                findViewById<ImageView>(R.id.btnSplitPrint4).isSelected = value == 2
                findViewById<ImageView>(R.id.btnSplitPrint9).isSelected = value == 3
                setImageButtonSplit(value)
            } else {
                setImageButtonSplit(field)
            }
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Being clickable makes this layout consume touches that land between its buttons.
        isClickable = true
        findViewById<ImageView>(R.id.btnSplit).setOnClickListener(this@SplitOptionView)
        findViewById<ImageView>(R.id.btnSplitPrint1).setOnClickListener(this@SplitOptionView)
        findViewById<ImageView>(R.id.btnSplitPrint4).setOnClickListener(this@SplitOptionView)
        findViewById<ImageView>(R.id.btnSplitPrint9).setOnClickListener(this@SplitOptionView)
    }

    private fun setImageButtonSplit(split: Int) {
        // Any count other than 1, 2 or 3 uses icon_edit_split, and in that case the setter leaves
        // all three option buttons unselected.
        findViewById<ImageView>(R.id.btnSplit).setImageResource(
            when (split) {
                1 -> R.drawable.selector_split_one
                2 -> R.drawable.selector_split_four
                3 -> R.drawable.selector_split_nine
                else -> R.drawable.icon_edit_split
            }
        )
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnSplit -> {
                mFrameSelectedListener?.invoke(0)
            }
            R.id.btnSplitPrint1 -> {
                splitCount = 1
                mFrameSelectedListener?.invoke(1)
            }
            R.id.btnSplitPrint4 -> {
                splitCount = 2
                mFrameSelectedListener?.invoke(2)
            }
            R.id.btnSplitPrint9 -> {
                splitCount = 3
                mFrameSelectedListener?.invoke(3)
            }
        }
    }

    var mFrameSelectedListener: ((position: Int) -> Unit)? = null
}
