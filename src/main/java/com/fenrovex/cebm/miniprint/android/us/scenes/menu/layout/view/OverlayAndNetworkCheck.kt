/*
 * Runs the not-logged-in checks once rather than per emitted state. With no stored authorization
 * code, it adds the login overlay guide. When offline with a stored code, it clears the code and
 * shows a no-connection dialog 75 ms later. The two checks exclude each other in one call, because
 * the first needs the code null and the second needs it set.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.os.Handler
import android.os.Looper
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource

class OverlayAndNetworkCheck(
    private val parent: BaseActivity,
    private val view: LayoutSelectorView2
) {
    /**
     * Nothing here switches dispatcher, so the caller must already be on the main thread for the
     * fragment transaction.
     */
    suspend fun run() {
        if (SharedPreferenceCommon.authorizationCodeLogin == null) {
            OverlayGuide.newInstance(
                isLogInGuide = true,
                eventSource = EventSource.EXCLUSIVE_LAYOUT.value, eventSourceScreen = EventSource.LAYOUT_SELECTOR_SCREEN.value
            )?.let {
                // commitAllowingStateLoss avoids the exception commit throws after the activity
                // saved its state.
                parent.supportFragmentManager.beginTransaction().run {
                    add(it, it.overlayGuideTag)
                    commitAllowingStateLoss()
                }
            }
        }
        // Check network
        if (!NetworkUtils.isNetworkAvailable() && SharedPreferenceCommon.authorizationCodeLogin != null) {
            // Cleared before posting, so a repeat call shows the overlay instead of this dialog.
            SharedPreferenceCommon.authorizationCodeLogin = null
            val handler =  Handler(Looper.getMainLooper())
            handler.postDelayed({
                AlertDialogUtils.showMessageDialog(
                    context = view.context,
                    title = view.getTranslatedString(R.string.generalNoInternetConnectionTitle),
                    message = view.getTranslatedString(R.string.generalNoInternetConnectionMessage),
                    textButtonYes = view.getTranslatedString(R.string.generalNoInternetConnectionButton),
                    isCancelable = false,
                ){}
            }, 75)
        }
    }
}
