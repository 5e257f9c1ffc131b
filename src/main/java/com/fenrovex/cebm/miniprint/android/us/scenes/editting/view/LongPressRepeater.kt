/*
 * While the editor reports a long press in progress, this refreshes the last-click time and
 * reposts itself every 300 ms. The loop stops on the first run after the flag clears.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.os.Handler

import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil

class LongPressRepeater(
    private val editor: PhotoEditingView,
    private val handlerLoop: Handler
) : Runnable {
    override fun run() {
        if (editor.mLongPressInProgress) {
            CommonUtil.setLastClickTime()
            handlerLoop.postDelayed(this, 300)
        }
    }
}
