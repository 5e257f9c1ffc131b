/*
 * Loads typefaces from the assets fonts folder once per file name and keeps them in a process-wide
 * map for reuse.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.graphics.Typeface
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import java.io.File

class FontTypeCached {
    companion object {
        private val fontTypeCached = mutableMapOf<String, Typeface>()

        fun getFontTypeCached(fontFileName: String): Typeface {
            var typeface = fontTypeCached[fontFileName]
            if (typeface != null) {
                return typeface
            } else {
                // A load that throws stores nothing, so the next call tries again.
                typeface =
                    Typeface.createFromAsset(
                    PhotoPrinterApplication.getInstance().assets,
                        "fonts" + File.separatorChar + fontFileName
                )
                fontTypeCached[fontFileName] = typeface!!
                return typeface
            }
        }
    }

}
