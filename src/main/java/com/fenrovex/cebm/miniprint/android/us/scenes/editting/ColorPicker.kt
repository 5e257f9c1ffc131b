/*
 * Shows a full-screen dialog where the user builds an ARGB color by touching three areas: a hue
 * strip, a saturation/value square and an alpha strip. newInstance stores the start color and
 * callbacks before the dialog is shown, and onCreate reads them, binds the views and places the
 * cursors once the layout has been measured. Each touch handler writes into the shared HSV array
 * or the alpha value, then moves the matching cursor, and each cursor move repaints the preview
 * from the color getter. OK hands that combined color to the selection callback, and any dismissal
 * reports the closed state.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Color.HSVToColor
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import kotlin.math.max
import kotlin.math.min

/**
 * The constructor is private, so instances come only from newInstance, which sets the start color
 * and callbacks before onCreate reads them.
 */
class ColorPicker private constructor(context: Context) : Dialog(
    context,
    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
) {

    private var mInitialColor = -0x1 // white

    /**
     * Holds hue in [0] (0 to 360), saturation in [1] and value in [2] (both 0 to 1); every handler
     * and the color getter share this one array.
     */
    private val mCurrentColorHsv = FloatArray(SIZE_CURRENT_COLOR_HSV)

    /**
     * Alpha from 0 to 255 is kept apart from the HSV array and goes into the top byte only in the
     * color getter.
     */
    private var mAlpha = 0xff

    private lateinit var mImvColorPickerHue: ImageView

    private lateinit var mColorPickerLarge: ColorPickerSquareView

    private lateinit var mImvColorPickerAlpha: ImageView
    private lateinit var mViewColorPickerAlphaOverLay: ImageView

    private lateinit var mImvColorCursor: ImageView
    private lateinit var mImvColorCursorAlpha: ImageView
    private lateinit var mImvColorCursorCircle: ImageView

    private var mColorSelectedCallback: ((Int) -> Unit)? = null

    private var mOpenStateCallback: ColorPickerState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_color_picker)
        mOpenStateCallback?.onOpenStateColorPicker(true)

        initView()
        // Posting waits for layout, because the cursor placement scales by measured sizes that are
        // still zero inside onCreate.
        mColorPickerLarge.post {
            initColor(mInitialColor)
        }

        setOnDismissListener {
            mOpenStateCallback?.onOpenStateColorPicker(false)
        }
    }

    private fun setInitialColor(initialColor: Int) {
        this.mInitialColor = initialColor
    }

    /**
     * Splits the color into HSV and alpha, then places all three cursors; the hue is given to the
     * square before it is redrawn so it paints the right hue.
     */
    private fun initColor(@ColorInt intial: Int) {
        Color.colorToHSV(intial, mCurrentColorHsv)
        mAlpha = ColorDrawable(intial).alpha
        moveCursorColorPickerHue()
        moveCursorPickerAlpha()
        updateAlphaPickerView()
        mColorPickerLarge.setColorHue(mCurrentColorHsv[0])
        mColorPickerLarge.updateColorPickerLarge()
        moveCursorColorPickerLarge()
    }

    private fun initView() {
        mImvColorPickerHue = findViewById(R.id.color_picker_hue)

        mColorPickerLarge = findViewById(R.id.color_picker_large)

        mImvColorPickerAlpha = findViewById(R.id.color_picker_alpha)
        mViewColorPickerAlphaOverLay = findViewById(R.id.color_picker_alpha_overlay)

        mImvColorCursor = findViewById(R.id.color_cursor)

        mImvColorCursorAlpha = findViewById(R.id.color_cursor_alpha)

        mImvColorCursorCircle = findViewById(R.id.color_cursor_circle)

        //ok button
        findViewById<View>(R.id.buttonOk).setOnClickListener {
            DebugLog.d("initView -> Select color[$color]")
            mColorSelectedCallback?.invoke(color)
            this@ColorPicker.dismiss()
        }

        findViewById<View>(R.id.buttonCancel).setOnClickListener {
            this@ColorPicker.dismiss()
        }

        // Maps the touch height to a hue; with a strip 300 px high, y = 150 gives 180. Touches
        // below the strip become height minus 0.001, just under 360, and a hue of exactly 360
        // wraps to 0, the same red.
        findViewById<View>(R.id.view_hue).setOnTouchListener { _: View, motionEvent: MotionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> {
                    var y = motionEvent.y
                    if (y < 0) {
                        y = 0f
                    }
                    if (y > mImvColorPickerHue.measuredHeight) {
                        y = mImvColorPickerHue.measuredHeight - MIN_CLICK_TO_SELECT_COLOR
                    }
                    var hue = END_OF_COLOR_HUE / mImvColorPickerHue.measuredHeight * y
                    if (hue == END_OF_COLOR_HUE) {
                        hue = START_OF_COLOR_HUE
                    }
                    DebugLog.d("ColorPicker $hue")
                    mCurrentColorHsv[0] = hue
                    mColorPickerLarge.setColorHue(mCurrentColorHsv[0])
                    moveCursorColorPickerHue()
                    updateAlphaPickerView()
                    mColorPickerLarge.updateColorPickerLarge()
                }
            }
            true
        }

        // Across the width saturation runs from 0 to 1, and down the height value runs from 1 to
        // 0. On a 200 by 200 square, x = 50 and y = 50 give saturation 0.25 and value 0.75.
        // Coordinates are clamped to the square first.
        findViewById<View>(R.id.view_blend).setOnTouchListener { _: View, motionEvent: MotionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> {
                    var x = motionEvent.x
                    var y = motionEvent.y
                    if (x < 0) {
                        x = 0f
                    }
                    if (x > mColorPickerLarge.measuredWidth) {
                        x = mColorPickerLarge.measuredWidth.toFloat()
                    }

                    if (y < 0) {
                        y = 0f
                    }
                    if (y > mColorPickerLarge.measuredHeight) {
                        y = mColorPickerLarge.measuredHeight.toFloat()
                    }

                    mCurrentColorHsv[1] = COLOR_HUE / mColorPickerLarge.measuredWidth * x
                    mCurrentColorHsv[2] = (COLOR_HUE
                            - COLOR_HUE / mColorPickerLarge.measuredHeight * y)
                    updateAlphaPickerView()
                    moveCursorColorPickerLarge()
                }
            }
            true
        }

        // The left edge is fully opaque and the right edge nearly clear; with a strip 255 px wide,
        // x = 51 gives alpha 255 - 51 = 204.
        findViewById<View>(R.id.view_alpha).setOnTouchListener { _: View, motionEvent: MotionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> {
                    var x = motionEvent.x
                    if (x < 0) {
                        x = 0f
                    }
                    if (x > mImvColorPickerAlpha.measuredWidth) {
                        x = mImvColorPickerAlpha.measuredWidth - MIN_CLICK_TO_SELECT_COLOR
                    }
                    mAlpha = Math.round(
                        RGB_COLOR_HUE - RGB_COLOR_HUE
                                / mImvColorPickerAlpha.measuredWidth * x
                    )
                    moveCursorPickerAlpha()
                }
            }
            true
        }
    }

    /**
     * Turns the hue back into a height measured from the cursor's layout top; hue 90 on a 400 px
     * strip gives 100. The result is clamped to the strip height.
     */
    private fun moveCursorColorPickerHue() {
        var y = mCurrentColorHsv[0] * mImvColorPickerHue.measuredHeight / 360f
        if (y == mImvColorPickerHue.measuredHeight.toFloat()) {
            y = START_OF_COLOR_HUE
        }
        mImvColorCursor.y = min(
            mImvColorPickerHue.measuredHeight.toFloat(),
            max(START_OF_COLOR_HUE, mImvColorCursor.top + y)
        )
        updatePreviewColor()
    }

    /**
     * Places saturation along x and (1 - value) along y, then subtracts half the circle's size to
     * center it on the point. The clamp keeps the circle within the square's width and height.
     */
    private fun moveCursorColorPickerLarge() {
        val x = mCurrentColorHsv[1] * mColorPickerLarge.measuredWidth
        val y = (COLOR_HUE - mCurrentColorHsv[2]) * mColorPickerLarge.measuredHeight
        mImvColorCursorCircle.x = min(
            mColorPickerLarge.measuredWidth
                    - mImvColorCursorCircle.width * 1f, max(
                START_OF_COLOR_HUE, mColorPickerLarge.left + x - mImvColorCursorCircle.width / 2
            )
        )
        mImvColorCursorCircle.y = min(mColorPickerLarge.measuredHeight
                - mImvColorCursorCircle.height * 1f, max(START_OF_COLOR_HUE, mColorPickerLarge.top
                + y - mImvColorCursorCircle.height / 2)
        )
        updatePreviewColor()
    }

    /**
     * Reverses the alpha touch mapping: alpha 255 puts the cursor at x = 0 and alpha 0 at the full
     * width.
     */
    private fun moveCursorPickerAlpha() {
        val x = (mImvColorPickerAlpha.measuredWidth
                - mAlpha * mImvColorPickerAlpha.measuredWidth / RGB_COLOR_HUE)
        mImvColorCursorAlpha.x = min(
            mImvColorPickerAlpha.measuredWidth.toFloat(),
            max(
                START_OF_COLOR_HUE,
                mImvColorCursorAlpha.left.toFloat() + x
            )
        )
        updatePreviewColor()
    }

    /**
     * Each cursor-moving method ends here, so the preview follows every change.
     */
    private fun updatePreviewColor() {
        findViewById<View>(R.id.previewLine).setBackgroundColor(color)
    }

    /**
     * Takes RGB from the HSV array, drops its alpha byte and puts mAlpha in its place; mAlpha 0x80
     * with pure red gives 0x80FF0000.
     */
    private val color: Int
        @ColorInt
        get() = (mAlpha shl 24) or (HSVToColor(mCurrentColorHsv) and 0x00ffffff)

    /**
     * Sets a horizontal linear gradient on the alpha overlay that starts with
     * the current color and ends with [Color.WHITE].
     */
    private fun updateAlphaPickerView() {
        // The left end is the current color at full opacity, which matches the alpha strip's left
        // edge standing for 255.
        val drawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(HSVToColor(mCurrentColorHsv), Color.WHITE)
        )
        mViewColorPickerAlphaOverLay.setImageDrawable(drawable)
    }

    /**
     * INVISIBLE hides the alpha strip but keeps its space. mAlpha keeps the start color's alpha
     * and still goes into the chosen color. It works only after onCreate has inflated the layout.
     */
    fun disableAlpha() {
        findViewById<View>(R.id.view_alpha).visibility = View.INVISIBLE
    }

    /**
     * The default body is empty, so implementers may ignore it; it receives true from onCreate and
     * false on dismissal.
     */
    interface ColorPickerState {
        fun onOpenStateColorPicker(isOpen: Boolean) {}
    }

    companion object {
        private const val SIZE_CURRENT_COLOR_HSV = 3

        private const val MIN_CLICK_TO_SELECT_COLOR = 0.001f

        private const val COLOR_HUE = 1.0f

        private const val RGB_COLOR_HUE = 255f
        private const val START_OF_COLOR_HUE = 0.0f
        private const val END_OF_COLOR_HUE = 360f

        /**
         * Stores the start color and both callbacks on the new picker but does not show it; the
         * caller must show it.
         */
        fun newInstance(
            context: Context,
            initialColor: Int,
            openStateCallback: ColorPickerState?,
            colorCallback: (Int) -> Unit
        ): ColorPicker {
            val picker = ColorPicker(context)
            picker.setInitialColor(initialColor)
            picker.mColorSelectedCallback = colorCallback
            picker.mOpenStateCallback = openStateCallback
            return picker
        }
    }
}
