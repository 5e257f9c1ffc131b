/*
 * Draws a filled rounded card with a blurred drop shadow behind its children, configured from XML
 * attributes. At construction, initView reads the attributes and pads the view by the blur radius,
 * and the view then switches to a software layer. dispatchDraw paints the card inset by the four
 * side widths, then lets FrameLayout draw the children on top. The side widths can be read from
 * outside but are set only from attributes.
 */
package com.fenrovex.cebm.miniprint.android.us.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.ScreenUtils

class ShadowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    //block shadow
    private var shadowRound = 0
    /**
     * Color of the shadow layer; shadowCardColor is the color that fills the card itself.
     */
    private var shadowColor = 0
    private var shadowCardColor = 0

    // shadow rect height
    var shadowTopHeight = 0
        private set
    var shadowRightWidth = 0
        private set
    var shadowLeftWidth = 0
        private set
    var shadowBottomHeight = 0
        private set

    // shadow offset
    private var shadowOffsetX = 0
    private var shadowOffsetY = 0

    // shadow blur radius
    private var shadowRadius = 0


    /**
     * Initialization calculation/
     *
     * @param context The context of the current page.
     * @param attrs   Resource file defined in xml.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        // numeric indices into R.styleable.ShadowLayout
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout)
        // Dimension attributes fall back to defaults given in dp, which dp2px converts to pixels
        // here.
        shadowRound = attributes.getDimensionPixelSize(11, DEFAULT_VALUE_SHADOW_ROUND)
        shadowColor = attributes.getColor(2, ContextCompat.getColor(context, DEFAULT_VALUE_SHADOW_COLOR))
        shadowCardColor = attributes.getColor(1, ContextCompat.getColor(context, DEFAULT_VALUE_SHADOW_CARD_COLOR))
        shadowTopHeight = attributes.getDimensionPixelSize(12, dp2px(context, DEFAULT_VALUE_SHADOW_TOP_HEIGHT.toFloat()))
        shadowRightWidth = attributes.getDimensionPixelSize(10, dp2px(context, DEFAULT_VALUE_SHADOW_RIGHT_WIDTH.toFloat()))
        shadowLeftWidth = attributes.getDimensionPixelSize(3, dp2px(context, DEFAULT_VALUE_SHADOW_LEFT_WIDTH.toFloat()))
        shadowBottomHeight = attributes.getDimensionPixelSize(0, dp2px(context, DEFAULT_VALUE_SHADOW_BOTTOM_HEIGHT.toFloat()))
        shadowOffsetX = attributes.getDimensionPixelSize(4, dp2px(context, DEFAULT_VALUE_SHADOW_OFFSET_X.toFloat()))
        shadowOffsetY = attributes.getDimensionPixelSize(6, dp2px(context, DEFAULT_VALUE_SHADOW_OFFSET_Y.toFloat()))
        shadowRadius = attributes.getDimensionPixelSize(8, dp2px(context, DEFAULT_VALUE_SHADOW_RADIUS.toFloat()))
        // The integer overrides use -100 to mean absent. Any other value replaces the dimension
        // read above as a raw pixel count: an offset of 4dp (8px at density 2) becomes 3px if the
        // integer attribute is 3. An explicit -100 is treated as unset.
        val shadowOffsetXByLength = attributes.getInt(5, DEFAULT_VALUE_SHADOW_OFFSET_X_BY_PIXEL)
        val shadowOffsetYByLength = attributes.getInt(7, DEFAULT_VALUE_SHADOW_OFFSET_Y_BY_PIXEL)
        val shadowBlurRadiusByLength = attributes.getInt(9, DEFAULT_VALUE_SHADOW_BLUR_RADIUS_BY_PIXEL)
        if (shadowOffsetXByLength!= DEFAULT_VALUE_SHADOW_OFFSET_X_BY_PIXEL) {
            shadowOffsetX = shadowOffsetXByLength
        }
        if (shadowOffsetYByLength != DEFAULT_VALUE_SHADOW_OFFSET_Y_BY_PIXEL) {
            shadowOffsetY = shadowOffsetYByLength
        }
        if (shadowBlurRadiusByLength != DEFAULT_VALUE_SHADOW_BLUR_RADIUS_BY_PIXEL) {
            shadowRadius = shadowBlurRadiusByLength
        }

        // Nothing reads from the typed array after this point.
        attributes.recycle()

        // pad every side by the shadow radius
        setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
  }

    /**
     * Paints the card before the children so they appear on top of it. Example: with width 200px
     * and side widths of 16px, the card runs from x = 16 to 184; the shadow spreads by
     * shadowRadius and shifts by the offsets.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val paint = Paint()
        paint.color = shadowCardColor
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        val left = shadowLeftWidth.toFloat()
        val top = shadowTopHeight.toFloat()
        val right = (width-shadowRightWidth).toFloat()
        val bottom = (height-shadowBottomHeight).toFloat()
        paint.setShadowLayer(shadowRadius.toFloat(), shadowOffsetX.toFloat(), shadowOffsetY.toFloat(), shadowColor)
        val roundRect = RectF(left, top, right, bottom)
        canvas.drawRoundRect(roundRect, shadowRound.toFloat(), shadowRound.toFloat(), paint)
        // Returns the paint to opaque white fill defaults once the card is drawn.
        paint.utilReset()
        canvas.save()
        super.dispatchDraw(canvas)

    }

    /**
     * Resets the paint, then sets its color from color if one is given, otherwise from colorString
     * parsed as a color, otherwise white, and turns on anti-aliased fill with zero stroke width.
     */
    @JvmOverloads
    internal fun Paint.utilReset(colorString: String? = null, color: Int? = null) {
        reset()
        setColor(color ?: Color.parseColor(colorString ?: "#FFFFFF"))
        isAntiAlias = true
        style = Paint.Style.FILL
        strokeWidth=0f
    }
    init{
        initView(context,attrs)
        // A software layer lets the shadow layer on the rounded rect render even where hardware
        // acceleration does not draw shadows on shapes (below API 28).
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

    }

    companion object {
        // default tag value
        private val DEFAULT_VALUE_SHADOW_COLOR = R.color.shadow_default_color
        private val DEFAULT_VALUE_SHADOW_CARD_COLOR = R.color.shadow_card_default_color
        private const val DEFAULT_VALUE_SHADOW_ROUND = 0
        private const val DEFAULT_VALUE_SHADOW_TOP_HEIGHT = 8
        private const val DEFAULT_VALUE_SHADOW_RIGHT_WIDTH = 8
        private const val DEFAULT_VALUE_SHADOW_LEFT_WIDTH = 8
        private const val DEFAULT_VALUE_SHADOW_BOTTOM_HEIGHT = 8
        private const val DEFAULT_VALUE_SHADOW_OFFSET_X = 0
        private const val DEFAULT_VALUE_SHADOW_OFFSET_Y = 0
        /**
         * The default 16dp blur also becomes the padding on every side, so by default children sit
         * 16dp in while the card edge is only 8dp in.
         */
        private const val DEFAULT_VALUE_SHADOW_RADIUS = 16
        /**
         * Absent marker for the integer overrides read in initView.
         */
        private const val DEFAULT_VALUE_SHADOW_OFFSET_X_BY_PIXEL = -100
        private const val DEFAULT_VALUE_SHADOW_OFFSET_Y_BY_PIXEL = -100
        private const val DEFAULT_VALUE_SHADOW_BLUR_RADIUS_BY_PIXEL = -100

        /**
         * @param dipValue The value to be converted needs to correspond to dip.
         * @return int_px Result after conversion
         */
        fun dp2px(context: Context, dipValue: Float) = ScreenUtils.dpToPx(context, dipValue)

    }
}
