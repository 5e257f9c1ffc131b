/*
 * Drives the thumbnail zoom cycle: each emitted state triggers its view work, and several branches
 * write the next state into _isZoomInState. START_ZOOM_IN scales the list up and hides
 * enlargeThumbnailsView on the main thread; ZOOMING_IN launches a background countdown over
 * zoomInTimeLeft; at zero it switches to ZOOMING_OUT, which runs thumbnailZoomOutProcess, shows
 * the view again and ends at NOT_ZOOM_IN.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ZoomStateCollector(private val browserView: MainBrowserView) :
    FlowCollector<MainBrowserView.ZoomState> {
    override suspend fun emit(state: MainBrowserView.ZoomState) {
        when (state) {
            MainBrowserView.ZoomState.START_ZOOM_IN -> {
                withContext(Dispatchers.Main) {
                    browserView.scaleUpThumbnailList()
                    browserView.binding?.enlargeThumbnailsView?.gone()
                }
                browserView._isZoomInState.value = MainBrowserView.ZoomState.ZOOMING_IN
            }
            MainBrowserView.ZoomState.END_ACTION -> {
                browserView.resetZoomInDuration()
                // END_ACTION resets the duration and then hands over to ZOOMING_IN rather than
                // ending the zoom.
                browserView._isZoomInState.value = MainBrowserView.ZoomState.ZOOMING_IN
            }
            MainBrowserView.ZoomState.ZOOMING_IN -> {
                // Cancelling the previous countdown keeps at most one timer job alive when
                // ZOOMING_IN is emitted again.
                browserView.delayScaleJob?.cancel()
                browserView.delayScaleJob = CoroutineScope(Dispatchers.Default).launch {
                    // Count down the remaining zoom-in time once per second
                    browserView.zoomInTimeLeft.collectLatest { timeLeft ->
                        if (browserView.isZoomInState.value != MainBrowserView.ZoomState.ZOOMING_IN) {
                            // Once the state leaves ZOOMING_IN, an arriving time value only resets
                            // the duration.
                            browserView.resetZoomInDuration()
                        } else {
                            if (timeLeft <= 0) {
                                browserView._isZoomInState.value = MainBrowserView.ZoomState.ZOOMING_OUT
                            } else {
                                // The lowered value re-triggers collectLatest, so from 3000 it
                                // ticks 2000, 1000, 0 and then switches to ZOOMING_OUT.
                                delay(1000)
                                browserView._zoomInTimeLeft.value = timeLeft - 1000L
                            }
                        }
                    }
                }
            }
            MainBrowserView.ZoomState.ZOOMING_OUT -> {
                browserView.thumbnailZoomOutProcess()
                withContext(Dispatchers.Main) {
                    browserView.binding?.enlargeThumbnailsView?.visible()
                }
                browserView._isZoomInState.value = MainBrowserView.ZoomState.NOT_ZOOM_IN
            }
            MainBrowserView.ZoomState.NOT_ZOOM_IN -> {
                browserView.resetZoomInDuration()
                browserView.scaleThumbnailListJob?.cancel()
            }
            else -> {}
        }
    }
}
