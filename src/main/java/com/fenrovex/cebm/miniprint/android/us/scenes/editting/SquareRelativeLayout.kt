/*
 * Measures a RelativeLayout as a square from one of its given sides. Subclasses change the default
 * side by overriding defaultTypeResize, and an XML attribute can override it again.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.fenrovex.cebm.miniprint.android.us.R

/**
 * A square layout. Its side is the width or the height it is given, as the type_resize attribute
 * says (a [TypeResize] value), or the smaller of the two for TYPE_CENTER.
 */
open class SquareRelativeLayout : RelativeLayout {
    /**
     * Starts at defaultTypeResize. The two constructors that take attrs then overwrite it when
     * type_resize is set; the one-argument constructor never reads attributes.
     */
    private var typeResize = defaultTypeResize()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readTypeResize(attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readTypeResize(attrs)
    }

    protected open fun defaultTypeResize(): TypeResize = TypeResize.TYPE_LAYOUT_WIDTH

    private fun readTypeResize(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareRelativeLayout)
        try {
            if (typedArray.hasValue(R.styleable.SquareRelativeLayout_type_resize)) {
                typeResize = TypeResize.getType(typedArray.getInt(R.styleable.SquareRelativeLayout_type_resize, 0))
            }
        } finally {
            // Recycled in finally, so the TypedArray is returned even if reading it throws.
            typedArray.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val spec = when (typeResize) {
            TypeResize.TYPE_LAYOUT_WIDTH -> widthMeasureSpec
            TypeResize.TYPE_LAYOUT_HEIGHT -> heightMeasureSpec
            // Given 300 wide and 500 high, this gives an exact 300, the smaller side.
            TypeResize.TYPE_CENTER -> View.MeasureSpec.makeMeasureSpec(
                minOf(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec)),
                View.MeasureSpec.EXACTLY
            )
        }
        // The same spec for both dimensions makes width and height equal.
        super.onMeasure(spec, spec)
    }
}
