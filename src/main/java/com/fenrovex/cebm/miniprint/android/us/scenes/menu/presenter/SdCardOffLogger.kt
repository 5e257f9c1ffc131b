/*
 * Logs whether the SD card is off at DebugLog's info level, as a Boolean callback.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

private object SdCardOffLogger : (Boolean) -> Unit {
    override operator fun invoke(isOff: Boolean) {
        DebugLog.i("SDCard Off ${isOff}")
    }
}
