/*
 * Shrinks a label's text to fit, keeping it between a minimum and a maximum pixel size with
 * uniform TextViewCompat autosizing. mMinSize, mMaxSize and mGranularity hold the range, and
 * updateAutoSizeConfiguration applies them. Each public change follows the same order: turn
 * autosizing off, reset the text size to the maximum, apply the change, then turn autosizing back
 * on in a one-shot pre-draw listener. This way the next layout fits the text starting from the
 * largest size.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import androidx.core.widget.TextViewCompat
import com.fenrovex.cebm.miniprint.android.us.R
import kotlin.math.floor
import kotlin.math.roundToInt

open class AutoSizeLabelView : LabelView {
    private var mMinSize: Int
    private var mMaxSize: Int
    private var mGranularity: Int

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        mMinSize = resources.getDimensionPixelSize(R.dimen.text_auto_resize_min_size)
        mMaxSize = 16.dpToPx(context)
        mGranularity = 1.dpToPx(context)

        // Keeps the step at one pixel or more, since rounding 1dp on a very low density screen
        // could give zero.
        if (mGranularity < 1) mGranularity = 1
        mMaxSize = floor(textSize).toInt()
        if (mMaxSize < mMinSize) mMaxSize = mMinSize + mGranularity
        updateAutoSizeConfiguration()
    }

    internal fun updateAutoSizeConfiguration() {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, mMinSize, mMaxSize, mGranularity, TypedValue.COMPLEX_UNIT_PX)
    }

    fun forceAutoResize() {
        val old = text

        // TextView ignores setTextSize while autosizing is on, so autosizing is switched off
        // before the size is reset to the maximum.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxSize.toFloat())

        setText(old)

        // Autosizing comes back only just before the next draw, after the view has laid out with
        // the maximum size.
        OneShotPreDrawListener.add(this) {
            updateAutoSizeConfiguration()
        }
    }

    fun setAutoResizeText(value: String) {
        // Setting identical text is skipped, which avoids another off/reset/on cycle.
        if (value == text.toString()) return
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxSize.toFloat())

        this.text = value

        OneShotPreDrawListener.add(this) {
            updateAutoSizeConfiguration()
        }
    }

    fun refreshAutoResizeText() {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxSize.toFloat())
        OneShotPreDrawListener.add(this) {
            updateAutoSizeConfiguration()
        }
    }

    fun setMinAutoTextSize(id: Int) {
        val newMinSize = resources.getDimensionPixelSize(id)
        if (newMinSize == mMinSize) return
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxSize.toFloat())
        mMinSize = newMinSize
        OneShotPreDrawListener.add(this) {
            updateAutoSizeConfiguration()
        }
    }

    fun setMaxAutoTextSize(value: Int) {
        if (value == mMaxSize) return
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxSize.toFloat())
        mMaxSize = value
        // The range is always three pixels wide here; setMaxAutoTextSize(20) gives sizes 17 to 20.
        mMinSize = value - 3
        OneShotPreDrawListener.add(this) {
            updateAutoSizeConfiguration()
        }
    }

    companion object {
        /**
         * Converts dp to whole pixels, for example 16dp at density 2.625 gives 42.
         */
        private fun Int.dpToPx(context: Context): Int = (this * context.resources.displayMetrics.density).roundToInt()
    }


}
