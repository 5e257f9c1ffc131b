/*
 * A text view that sets its typeface from an opticsans_weight attribute and can later reload its
 * text from the string resource given in android:text through CanonLocationHelper. Weights 101 to
 * 501 map to OpticSans .otf files loaded through FontTypeCached when ConfigLabelViewSystemFont
 * allows a custom font, and otherwise to system sans-serif families. Only the constructors that
 * take attributes read them and set the typeface, and translate does nothing unless a resource id
 * was found.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.ConfigLabelViewSystemFont
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FontTypeCached

open class LabelView : AppCompatTextView {

    /**
     * -1 means no string resource was given, and translate then does nothing.
     */
    private var stringId: Int = -1
    /**
     * 201 is the default weight, also used when the attribute is absent or 0.
     */
    private var opticSansWeight = 201

    companion object {
        private val locationHelper: CanonLocationHelper = CanonLocationHelper.getInstance()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        if (attrs != null) {
            context.obtainStyledAttributes(
                attrs,
                intArrayOf(
                    android.R.attr.text
                )
            ).run {
                // getResourceId yields -1 when android:text is literal text rather than a resource
                // reference.
                if (indexCount > 0) {
                    stringId = getResourceId(getIndex(0), -1)
                }
                recycle()
            }

            context.obtainStyledAttributes(attrs, R.styleable.LabelView).run {
                for (i in 0 until indexCount) {
                    val attribute = getIndex(i)
                    when (attribute) {
                        R.styleable.LabelView_opticsans_weight -> {
                            var number = getInteger(attribute, 0)
                            if (number == 0) {
                                number = 201
                            }
                            opticSansWeight = number
                        }
                    }
                }
                recycle()
            }
            // Runs even without the weight attribute, so every view inflated from XML gets the 201
            // font.
            this.setTypeFace(opticSansWeight)
        }
    }

    private fun setTypeFace(type: Int) {
        this.opticSansWeight = type
        if (this.opticSansWeight != 0) {
            if (!isInEditMode && ConfigLabelViewSystemFont.isAvailableUseCustomFont()) {
                // A weight outside the five known values, e.g. 250, loads the 201Book file.
                setTypeface(
                    FontTypeCached.getFontTypeCached(
                        "OpticSans-" + when (this.opticSansWeight) {
                            101 -> "101Light"
                            201 -> "201Book"
                            301 -> "301Medium"
                            401 -> "401Bold"
                            501 -> "501Heavy"
                            else -> "201Book"
                        } + ".otf"
                    )
                )
                // Returning here skips the system-font path below.
                return
            }

            // because language not support medium => set back to default is bold
            if (
                !isInEditMode &&
                !ConfigLabelViewSystemFont.isLangSupportMedium() &&
                this.opticSansWeight == 301
            ) {
                // The stored weight itself changes to 401, so the bold style below applies.
                this.opticSansWeight = 401
            }

            val systemFontName = when (this.opticSansWeight) {
                101 -> "sans-serif-light"
                201 -> "sans-serif"
                301 -> "sans-serif-medium"
                401 -> "sans-serif"
                501 -> "sans-serif-black"
                else -> "sans-serif"
            }
            // Only 401 is bold; it shares the plain sans-serif family with 201, so the bold style
            // is all that tells them apart.
            val isBold = this.opticSansWeight == 401
            val fontSystem: Typeface = Typeface.create(systemFontName, if (isBold) Typeface.BOLD else Typeface.NORMAL)
            setTypeface(fontSystem)
        }
    }

    fun setColor(color: Int) {
        setTextColor(color)
    }

    fun translate() {
        if (stringId != -1) {
            // Uses the stored resource id, so any text set later in code is replaced by the
            // localized string.
            val value = locationHelper.getLocalizedString(stringId)
            DebugLog.d("Resource ID: $stringId, Translated Text: $value")
            setText(value)
        }
    }
}
