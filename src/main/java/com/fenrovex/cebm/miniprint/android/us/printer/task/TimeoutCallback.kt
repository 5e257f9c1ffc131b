/*
 * Provides a one-shot main-thread timer: start schedules a callback after timeout plus
 * bonusTimeout ms, and cancel removes it. Calling start again replaces any pending run.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

import android.os.Handler
import android.os.Looper

class TimeoutCallback(private val timeout: Long, private val timeoutCb: (() -> Unit)? = null) {

    private var timeoutHandler: Handler? = null
    /**
     * This is true before the first start, after cancel, and after the callback has run.
     */
    val isCanceled get() = timeoutHandler == null

    fun start(bonusTimeout: Long = 0, selfHandle: (() -> Unit)? = null) {
        cancel()
        timeoutHandler = Handler(Looper.getMainLooper())
        timeoutHandler?.postDelayed(
            {
                // A selfHandle passed to start overrides the constructor callback for that run
                // only.
                if (selfHandle != null) selfHandle() else timeoutCb?.invoke()
                cancel()
            },
            timeout + bonusTimeout
        )
    }

    fun cancel() {
        timeoutHandler?.removeCallbacksAndMessages(null)
        timeoutHandler = null
    }
}
