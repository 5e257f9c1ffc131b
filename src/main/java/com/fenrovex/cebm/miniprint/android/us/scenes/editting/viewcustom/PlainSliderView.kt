/*
 * Lays out one colour slider row made of a progress track with a cursor image drawn over it and
 * moved sideways by setOffset. The kind of track is picked once from the view's id when inflation
 * finishes, and onMeasure and onLayout depend on that track being present. While the view is
 * attached, it observes HelloKittyMode.kittyDeviceConnectedState and swaps the cursor drawable to
 * match. The track is laid out half a cursor width in from the left, so the cursor's centre can
 * reach both of its ends.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Observer
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode

class PlainSliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ViewGroup(context, attrs, defStyleAttr) {

    companion object {
        private fun Context.toPx(@DimenRes dimRes: Int): Int =
            resources.getDimensionPixelSize(dimRes)
    }

    /**
     * This is always the measured height; the height spec from the parent is ignored.
     */
    private val rowHeight = context.toPx(R.dimen.plain_slider_view_height)
    private var isHelloKitty = false

    private val progressHeight = context.toPx(R.dimen.slider_view_progress_height)
    private val cursorWidth = context.toPx(R.dimen.slider_view_cursor_width)
    private val cursorHeight = context.toPx(R.dimen.slider_view_cursor_height)

    private val cursor = ImageView(context, null).apply {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setImageResource(R.drawable.icon_common_slider_dot)
    }
    /**
     * The observer is kept in a field so that onDetachedFromWindow removes the same instance that
     * onAttachedToWindow registered.
     */
    private val kittyStateObserver = Observer<Boolean> { setHelloKitty(it) }

    /**
     * This stays null until onFinishInflate fills it, and onMeasure and onLayout dereference it
     * with !!.
     */
    var progress: View? = null

    private var hasInit = false

    private fun setHelloKitty(isKitty: Boolean) {
        // The method only acts on a change of state, and isHelloKitty is updated after the
        // drawable has been swapped.
        if (isHelloKitty != isKitty) {
            cursor.setImageResource(
                if (isKitty) {
                    R.drawable.icon_kitty_slider_dot
                } else {
                    R.drawable.icon_common_slider_dot
                }
            )
            requestLayout()
            invalidate()
            isHelloKitty = isKitty
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Child views are created and added only once
        if (!hasInit) {
            hasInit = true
            extendedAutoInit()
            // The track is added before the cursor, so the cursor draws on top. These layout
            // params have no effect on size, because onMeasure measures both children with exact
            // specs.
            addView(progress, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            addView(cursor, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

            if (isInEditMode) {
                setHelloKitty(true)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, so every attach has to be paired with the
        // removal done in onDetachedFromWindow.
        HelloKittyMode.kittyDeviceConnectedState.observeForever(kittyStateObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        HelloKittyMode.kittyDeviceConnectedState.removeObserver(kittyStateObserver)
    }

    /**
     * This returns null when the track is of another type.
     */
    fun saturationProgress() = progress as? SaturationProgressView

    fun lightnessProgress() = progress as? LightnessProgressView

    private fun extendedAutoInit() {
        // The id is read only once, at inflation, so changing the id later does not rebuild the
        // track.
        progress = when (id) {
            R.id.saturationSlider -> {
                SaturationProgressView(context, null)
            }
            R.id.hueSlider -> {
                ImageView(context, null).apply {
                    setBackgroundResource(R.drawable.icon_edit_hsl_hue)
                }
            }
            R.id.lightnessSlider -> {
                LightnessProgressView(context, null)
            }
            else -> {
                View(context).apply { setBackgroundColor(0xFFFF0000.toInt()) }
            }
        }
    }

    /**
     * The offset is the cursor's translationX from its left edge at 0. With width 300 and
     * cursorWidth 20, the track covers x 10 to 290, and offset 140 centres the cursor at x 150.
     */
    fun setOffset(offset: Float, animate: Boolean = false) {
        if (animate) {
            // Cancelling first stops an older animation from overriding the new target or the
            // direct set.
            cursor.animate()
                .cancel()
            cursor.animate()
                .setDuration(100L)
                .setInterpolator(FastOutSlowInInterpolator())
                .translationX(offset)
        } else {
            cursor.animate()
                .cancel()
            cursor.translationX = offset
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(widthSize, rowHeight)

        // The track is narrower than the row by one cursor width.
        val progressWidthSpec = MeasureSpec.makeMeasureSpec(
            widthSize - cursorWidth,
            MeasureSpec.EXACTLY
        )
        val progressHeightSpec = MeasureSpec.makeMeasureSpec(progressHeight, MeasureSpec.EXACTLY)
        progress!!.measure(progressWidthSpec, progressHeightSpec)

        val cursorWidthSpec = MeasureSpec.makeMeasureSpec(cursorWidth, MeasureSpec.EXACTLY)
        val cursorHeightSpec = MeasureSpec.makeMeasureSpec(cursorHeight, MeasureSpec.EXACTLY)
        cursor.measure(cursorWidthSpec, cursorHeightSpec)
    }

    private fun View.layoutChild(l: Int, t: Int) {
        layout(l, t, l + measuredWidth, t + measuredHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // This centres the cursor in the row; with rowHeight 40 and cursorHeight 24, it gives 8.
        val centerV = (rowHeight - cursorHeight) / 2
        val progressL = cursorWidth / 2
        // This centres the track within the cursor's band; with progressHeight 4, it gives (24 -
        // 4) / 2 + 8 = 18, so the track's centre sits at 20, the middle of the row.
        val progressT = (cursorHeight - progressHeight) / 2 + centerV

        progress!!.layoutChild(progressL, progressT)
        cursor.layoutChild(0, centerV)
    }

}
