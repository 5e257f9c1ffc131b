/*
 * Runs one countdown tick per timer run, posted to the main executor, and shares the counter with
 * its creator. While the count is below value, it shows the seconds left and advances the count.
 * When the count reaches value, it hides the countdown overlays, clears the timers and triggers
 * capture. Starting from 0 with value 3, the runs show 3, 2, 1, and the fourth run captures.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view

import android.view.View
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class ListenConnectKittyPrinterTask(
    private val countRef: Ref.IntRef,
    private val value: Int,
    private val view: BaseCameraView,
) : TimerTask() {
    override fun run() {
        DefaultExecutor.getInstance().mainTaskExecutor()
            .execute {
                if (countRef.element == value) {
                    view.binding?.layoutCountDown?.visibility = View.GONE
                    view.binding?.preventClickWhenCountDown?.visibility = View.GONE
                    view.mCountDownTimer = null
                    view.mPresenter.clickCapture()
                    view.currentSectionFrameRatioCamera = null
                    view.countDownTimer?.cancel()
                } else {
                    view.binding?.textCountDown?.text = (value - countRef.element).toString()
                    countRef.element++
                }
            }
    }
}
