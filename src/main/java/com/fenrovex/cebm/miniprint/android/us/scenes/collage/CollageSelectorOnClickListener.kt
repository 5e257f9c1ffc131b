package com.fenrovex.cebm.miniprint.android.us.scenes.collage

import android.view.View

/**
 * A click listener object that ignores every click it receives.
 */
internal object CollageSelectorOnClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
