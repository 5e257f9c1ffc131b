/*
 * Reacts to an integer share result on the editing view: zero counts as failure, any other value
 * as success, and loading is hidden either way.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APITrackingEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking

class ShareImageResultHandler(private val view: PhotoEditingView) : (Int) -> Unit {

    override fun invoke(result: Int) {
        // Only 0 fails; e.g. 1 or -1 both log share analytics.
        if (result == 0) {
            view.onSaveImageFail()
            view.onResume()
        } else {
            APITrackingEffect.logGA(
                view.getListEffectId(),
                EventTracking.FIREBASE_ANALYTIC_EFFECT_ACTION_SHARE.value
            )
            view.trackingAnalyticManager.setEventTracking(EventTracking.ACTION_SHARE_IMAGE, EventTracking.CATEGORY_SHARE_IMAGE)
        }
        view.hideLoading()
    }
}
