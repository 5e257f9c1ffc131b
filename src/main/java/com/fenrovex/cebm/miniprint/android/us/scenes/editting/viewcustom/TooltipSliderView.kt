/*
 * Custom ViewGroup that draws a horizontal slider: a text tooltip on top, a progress bar below it
 * and a cursor dot over the bar. onFinishInflate adds the three children once and styles the bar
 * by the view's id. onMeasure gives the children fixed sizes from dimension resources and onLayout
 * stacks them, after which setOffset moves the cursor and tooltip together by translationX.
 * Setting tooltipText shows the tooltip and cancels any pending hide, while hideTooltip schedules
 * a fade-out. While attached, the view follows a shared Boolean state that swaps the cursor icon
 * between two drawables.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Observer
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeOut
import com.fenrovex.cebm.miniprint.android.us.utils.ui.showImmediate
import kotlin.math.roundToInt

open class TooltipSliderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * Guards onFinishInflate so the children are added only once.
     */
    private var hasInit = false
    /**
     * Last applied icon mode; it starts false, matching the common dot set on cursor below.
     */
    private var isHelloKitty = false
    private val controlHeight = resources.resolveDimenAttr(R.dimen.tooltip_slider_view_height)
    private val tooltipWidth = resources.resolveDimenAttr(R.dimen.slider_view_tooltip_width)
    private val tooltipHeight = resources.resolveDimenAttr(R.dimen.slider_view_tooltip_height)
    private val tooltipMarginBottom =
        resources.resolveDimenAttr(R.dimen.tooltip_slider_tooltip_margin_bottom)
    /**
     * A var because extendedAutoInit replaces it with a stroke thickness for any slider other than
     * the red, green and blue ones; onMeasure and onLayout read it afterwards.
     */
    private var progressHeight = resources.resolveDimenAttr(R.dimen.slider_view_progress_height)
    private val cursorWidth = resources.resolveDimenAttr(R.dimen.slider_view_cursor_width)
    private val cursorHeight = resources.resolveDimenAttr(R.dimen.slider_view_cursor_height)

    val tooltip = LabelView(context, null).apply {
        layoutDirection = LAYOUT_DIRECTION_LTR
        // The size is given in raw pixels from a dimension resource, so it is not scaled again as
        // sp.
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.resolveDimenAttr(R.dimen.slider_view_tooltip_text_size).toFloat()
        )
        gravity = Gravity.CENTER
    }
    /**
     * Its image or colour is chosen in extendedAutoInit, and its measured width sets how far the
     * cursor can travel.
     */
    val progress = ImageView(context, null)
    val cursor = ImageView(context, null).apply {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setImageResource(R.drawable.icon_common_slider_dot)
    }

    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow, so the icon follows
     * the shared state only while attached.
     */
    private val kittyStateObserver = Observer<Boolean> { connected ->
        setHelloKitty(connected)
    }

    /**
     * Returns early when the mode is unchanged; otherwise it swaps the cursor drawable, requests
     * layout and redraw, and stores the new mode last.
     */
    protected fun setHelloKitty(helloKitty: Boolean) {
        if (isHelloKitty == helloKitty) {
            return
        }
        cursor.setImageResource(
            if (helloKitty) {
                R.drawable.icon_kitty_slider_dot
            } else {
                R.drawable.icon_common_slider_dot
            }
        )
        requestLayout()
        invalidate()
        isHelloKitty = helloKitty
    }

    /**
     * Setting text cancels a pending hideRunnable first, so a hide scheduled by hideTooltip cannot
     * fade out newly shown text.
     */
    var tooltipText = ""
        set(x) {
            field = x
            removeCallbacks(hideRunnable)
            tooltip.showImmediate()
            tooltip.text = tooltipText
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The children are added here, so they exist only after XML inflation; hasInit stops a
        // second call from adding them twice.
        if (hasInit) {
            return
        }
        hasInit = true
        addView(
            tooltip,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        addView(
            progress,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        addView(
            cursor,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // Layout-editor preview only: shows the alternate cursor and, before the first draw, a
        // random position; pro 0.25 gives the text -50 and an offset of a quarter of the bar
        // width.
        if (isInEditMode) {
            setHelloKitty(true)
            doOnPreDraw {
                val pro = Math.random().toFloat()
                tooltip.text = ((pro * 200f) - 100f).roundToInt().toString()
                setOffset(progress.measuredWidth * pro)
            }
        }

        // Runs last, once the children exist; id was already set from the XML attributes during
        // construction.
        extendedAutoInit()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        HelloKittyMode.kittyDeviceConnectedState.observeForever(kittyStateObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        HelloKittyMode.kittyDeviceConnectedState.removeObserver(kittyStateObserver)
    }

    private fun extendedAutoInit() {
        // Red, green and blue sliders stretch an image over the bar; any other id gets a bar whose
        // height is a stroke-thickness dimension, filled with a background colour.
        when (id) {

            R.id.redSlider -> {
                progress.setImageResource(R.drawable.icon_edit_rgb_red)
                progress.scaleType = ImageView.ScaleType.FIT_XY
            }

            R.id.greenSlider -> {
                progress.setImageResource(R.drawable.icon_edit_rgb_green)
                progress.scaleType = ImageView.ScaleType.FIT_XY
            }

            R.id.blueSlider -> {
                progress.setImageResource(R.drawable.icon_edit_rgb_blue)
                progress.scaleType = ImageView.ScaleType.FIT_XY
            }

            else -> {
                progressHeight =
                    resources.resolveDimenAttr(R.dimen.slider_view_progress_line_stroke_thickness)
                progress.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.seek_bar_progress_back_ground)
                )
            }
        }
    }

    /**
     * x is the cursor's left-edge shift in pixels: 0 puts the cursor centre over the bar's start
     * and progress.measuredWidth puts it over the bar's end, because the bar starts cursorWidth /
     * 2 in and is cursorWidth narrower than the view. The tooltip always jumps straight to x, even
     * when the cursor animates.
     */
    fun setOffset(x: Float, animate: Boolean = false) {
        if (animate) {
            cursor.animate().apply {
                // Cancels any running animation so the new target replaces it.
                cancel()
                duration = DURATION_CURSOR_ANIMATE
                interpolator = FastOutSlowInInterpolator()
                translationX(x)
            }
        } else {
            // Cancelled first so a running animation does not overwrite the value set next.
            cursor.animate().cancel()
            cursor.translationX = x
        }

        tooltip.translationX = x
    }

    /**
     * Removing before posting means repeated calls restart the delay instead of queuing several
     * fades; defer is in milliseconds.
     */
    fun hideTooltip(defer: Long = DELAY_INVISIBLE_PERCENT_PROGRESS_DRAGGING) {
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, defer)
    }

    private val hideRunnable = Runnable {
        tooltip.fadeOut()
    }

    /**
     * Height is always controlHeight, and width is the spec's size whatever its mode; each child
     * gets an exact size, the bar being w - cursorWidth wide.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(w, controlHeight)

        tooltip.measure(
            MeasureSpec.makeMeasureSpec(tooltipWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(tooltipHeight, MeasureSpec.EXACTLY)
        )

        progress.measure(
            MeasureSpec.makeMeasureSpec(w - cursorWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(progressHeight, MeasureSpec.EXACTLY)
        )

        cursor.measure(
            MeasureSpec.makeMeasureSpec(cursorWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(cursorHeight, MeasureSpec.EXACTLY)
        )
    }

    private fun View.layoutChild(x: Int, y: Int) {
        layout(x, y, x + measuredWidth, y + measuredHeight)
    }

    /**
     * Puts the tooltip on top and the cursor at tooltipHeight + tooltipMarginBottom, and centres
     * the bar vertically on the cursor. For example, tooltipHeight 30, margin 4, cursorHeight 20
     * and progressHeight 4 put the cursor at 34 and the bar at 42, both centred on 44.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val progressMarginLeft = cursorWidth / 2
        val progressMarginTop =
            tooltipHeight + tooltipMarginBottom + (cursorHeight - progressHeight) / 2
        val cursorMarginTop = tooltipHeight + tooltipMarginBottom

        tooltip.layoutChild(0, 0)
        progress.layoutChild(progressMarginLeft, progressMarginTop)
        cursor.layoutChild(0, cursorMarginTop)
    }

    companion object {
        /**
         * Reads a dimension resource as whole pixels through getDimensionPixelSize.
         */
        private fun Resources.resolveDimenAttr(resId: Int): Int {
            return getDimensionPixelSize(resId)
        }

        /**
         * Cursor animation length in milliseconds, used by setOffset.
         */
        const val DURATION_CURSOR_ANIMATE = 100L
        /**
         * Delays in milliseconds for hideTooltip callers; the dragging value is its default.
         */
        const val DELAY_INVISIBLE_PERCENT_PROGRESS_TAP = 800L
        const val DELAY_INVISIBLE_PERCENT_PROGRESS_DRAGGING = 300L
        const val DELAY_INVISIBLE_PERCENT_PROGRESS_DOUBLE_TAP = 800L
        const val DELAY_INVISIBLE_PERCENT_PROGRESS_SET_FROM_BUTTON = 1200L

    }
}
