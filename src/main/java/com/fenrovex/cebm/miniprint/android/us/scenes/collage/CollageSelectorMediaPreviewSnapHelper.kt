/*
 * Supplies a new LinearSnapHelper on each call, as a no-argument function object.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage

import androidx.recyclerview.widget.LinearSnapHelper

internal object CollageSelectorMediaPreviewSnapHelper : () -> LinearSnapHelper {
    override fun invoke(): LinearSnapHelper {
        return LinearSnapHelper()
    }
}
