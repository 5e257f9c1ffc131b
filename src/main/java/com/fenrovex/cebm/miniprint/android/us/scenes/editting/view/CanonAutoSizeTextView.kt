/*
 * Only the constructors that take attributes configure autosizing, so a view built from a Context
 * alone keeps plain text sizing. The maximum is read once, from the text size at construction.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.fenrovex.cebm.miniprint.android.us.R
import kotlin.math.roundToInt

/**
 * TextView that sets up uniform autosizing from the minimum size resource up to its own text size.
 */
class CanonAutoSizeTextView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        updateAutoSizeConfiguration()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        updateAutoSizeConfiguration()
    }

    /**
     * Initialised before the constructor bodies run, so updateAutoSizeConfiguration can read and
     * adjust it.
     */
    private var minSize = resources.getDimensionPixelSize(R.dimen.text_auto_resize_min_size)

    private fun updateAutoSizeConfiguration() {
        // A negative resource value falls back to 1 dp in pixels.
        if (minSize < 0) {
            minSize = dpToPx(1)
        }
        // Floored to whole pixels, so a 40.5 px text size gives a 40 px maximum.
        val maxSize = Math.floor(textSize.toDouble()).toInt()
        val preTextSize = TextViewCompat.getAutoSizeStepGranularity(this)
        // A negative granularity is replaced with 1 dp; at density 2.625, dpToPx(1) rounds to 3
        // px.
        val gran = if (preTextSize < 0) dpToPx(1) else preTextSize
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minSize, maxSize, gran, TypedValue.COMPLEX_UNIT_PX)
    }

    private fun dpToPx(dp: Int) = (dp * context.resources.displayMetrics.density).roundToInt()
    /**
     * Truncates, unlike dpToPx, which rounds.
     */
    private fun spToPx(sp: Int, context: Context): Int = (sp * context.resources.displayMetrics.scaledDensity).toInt()
}
