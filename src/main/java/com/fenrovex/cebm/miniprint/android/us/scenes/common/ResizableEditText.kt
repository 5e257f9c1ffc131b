/*
 * Keeps a text field's font as large as possible while its wrapped text still fits the view's
 * height, but never below a floor. Each text change, size change or setTextSize call runs
 * resizeTextAutomatically. That method starts from expectedTextSize, the wanted size, and steps
 * down one pixel at a time, measuring each trial with a StaticLayout at the view's width. When the
 * fitted size differs from the current one, it is written to the view's paint and the text is set
 * again. onTextChangeListener fires on every text change, before any resizing.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.content.Context
import android.text.Editable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatEditText
import com.fenrovex.cebm.miniprint.android.us.R
import kotlin.math.max

open class ResizableEditText: AppCompatEditText {
    /**
     * Pixel value from a dimension resource; it seeds both the wanted size and the floor until
     * onFinishInflate, setTextSize or setMinTextSize replace them.
     */
    private var minSize: Float = resources.getDimensionPixelSize(R.dimen.text_auto_resize_min_size).toFloat()

    private var expectedTextSize: Float = minSize
    private var minTextSize: Float = minSize
    var onTextChangeListener: (() -> Unit)?= null
    /**
     * Scratch paint for trial sizes, so the view's own paint changes only once a fit is found.
     */
    private var textPaint: TextPaint = TextPaint(paint)

    private fun resizeTextAutomatically(enteredText: CharSequence) : Float {
        // Every pass restarts from expectedTextSize, so after text is deleted the font can grow
        // back, not only shrink.
        textPaint = TextPaint(paint).also {paintText ->
            paintText.textSize = expectedTextSize
        }
        // Get the required height
        var estimatedHeight: Int = getEstimateTextHeight(enteredText, textPaint)

        // Reduce the size of the text until it fits
        while (estimatedHeight > height) {
            // Worked example: wanted 20, floor 12, text too tall. The loop tries 19, 18 and so on.
            // Reaching 12 breaks without measuring, so 12 is used even if the text still
            // overflows. A wanted size of 10 that does not fit is clamped up to 12.
            textPaint.textSize = max(textPaint.textSize - DECREASE_TEXT_SIZE_VALUE_EACH_TIME, minTextSize)
            if (textPaint.textSize == minTextSize) {
                break
            }
            estimatedHeight = getEstimateTextHeight(enteredText, textPaint)
        }

        // If the current text size has changed, update paint's text size, refresh the view layout and reset the view text
        if (paint.textSize != textPaint.textSize) {
            paint.textSize = textPaint.textSize
            setText(enteredText)
            // setText moves the caret, so it is put back at the end of the text.
            setSelection(enteredText.length)
        }
        return paint.textSize
    }

    private fun getEstimateTextHeight(enteredText: CharSequence, textPaint: TextPaint): Int {
        // Uses the view's own line spacing and includes padding, so the measured height matches
        // what the view draws.
        return StaticLayout(enteredText, textPaint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, true).height
    }


    constructor(context: Context) : super(context) {
        // All three constructors register the same watcher; the listener is called even when the
        // text is null.
        addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                onTextChangeListener?.invoke()
                if(text == null) return
                resizeTextAutomatically(text)
            }
        })
    }


    constructor(context: Context, attributeSetParam: AttributeSet?) : super(context, attributeSetParam){
        addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                onTextChangeListener?.invoke()
                if(text == null) return
                resizeTextAutomatically(text)
            }
        })
    }

    constructor(context: Context,
                attributeSet: AttributeSet?,
                defaultStyle: Int) : super(context, attributeSet, defaultStyle){
        addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                onTextChangeListener?.invoke()
                if(text == null) return
                resizeTextAutomatically(text)
            }
        })
    }

    /**
     * Only stored; the next text or size change applies it.
     */
    fun setMinTextSize(minSize: Float) {
        minTextSize = minSize
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Takes the size inflated from XML as the wanted size, so resizing starts from it instead
        // of the resource floor.
        expectedTextSize = textSize
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Before layout the height is 0, and every text would count as too tall and drop to the
        // floor.
        if (w > 0 && h > 0) {
            resizeTextAutomatically(text.toString())
        }
    }

    override fun setTextSize(size: Float) {
        // The argument is read as sp, so 16 at a font scale of 2 becomes 32 px. The fitted pixel
        // size is then applied.
        expectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.displayMetrics)
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, resizeTextAutomatically(text.toString()))
    }

    companion object {
        private const val DECREASE_TEXT_SIZE_VALUE_EACH_TIME = 1F
    }
}
