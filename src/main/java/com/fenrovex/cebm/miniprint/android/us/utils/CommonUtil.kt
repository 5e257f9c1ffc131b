/*
 * Holds click debouncing shared by all callers, plus dp-to-pixel conversion.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.content.Context
import android.os.SystemClock

object CommonUtil {

    const val COMMON_PAPER_RATIO = 1.5f

    @Suppress("EnumEntryName")
    enum class DELAY(val delayTimeMilliseconds: Int) {
        DELAY300MS(300),
        DELAY500MS(500),
        DELAY1000MS(1000),
    }

    private var mLastClickTime: Long = 0

    /**
     * A rejected click does not update the time. For example, with the last click at 1000 and now
     * 1800 under a 1000 ms delay, 800 < 1000 and the click is rejected.
     */
    fun isAcceptClickButton(delay: DELAY = DELAY.DELAY1000MS): Boolean {
        if (SystemClock.uptimeMillis() - mLastClickTime < delay.delayTimeMilliseconds) {
            return false
        }
        setLastClickTime()
        return true
    }

    fun setLastClickTime(time: Long? = null) {
        mLastClickTime = time ?: SystemClock.uptimeMillis()
    }

    /**
     * Scales by screen density, so 10 dp at density 2.0 gives 20 px.
     */
    fun toPixel(context: Context, dp: Int): Float {
        val r = context.resources
        return dp * r.displayMetrics.density
    }
}
