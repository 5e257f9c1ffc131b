/*
 * Shows a per-second shot countdown in the live-stream screen's tvCountDownShoot, reading and
 * decrementing a counter shared with the caller. When time runs out it hides that text, clears the
 * LiveStreamView's mCountDownTimer reference and restarts its mCountDownRequestTimeout.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.os.CountDownTimer
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLiveStreamScreenBinding
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import kotlin.jvm.internal.Ref

class CountDownShootTimer(
    private val binding: FragmentLiveStreamScreenBinding,
    private val count: Ref.IntRef,
    private val view: LiveStreamView,
    millisInFuture:Long
): CountDownTimer(millisInFuture,1000) {
    /**
     * The counter is shown before it is decremented, so a counter at 3 displays 3 and holds 2
     * after this tick.
     */
    override fun onTick(millisUntilFinished: Long) {
        binding.tvCountDownShoot.text = count.element.toString()
        count.element--
    }

    override fun onFinish() {
        binding.tvCountDownShoot.gone()
        view.mCountDownTimer = null
        // Cancelling first drops any pending ticks, so the following start runs the timeout from
        // its full length.
        view.mCountDownRequestTimeout.cancel()
        view.mCountDownRequestTimeout.start()
    }
}
