/*
 * Collected against a flow of login states, it reacts to each emitted value. A signed-out state
 * puts the login overlay guide over the activity, and a failed login is written back as signed-out
 * on the shared PrinterService. A signed-in state hands the held layout and flags to the current
 * LayoutEditingView. Null and any other state are ignored.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import androidx.appcompat.app.AppCompatActivity
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * An exclusive layout is applied (downloaded first when needed) only once the user is logged in;
 * until then the login guide is shown.
 */
class LoginAndDownloadCollector(
    private val activity: AppCompatActivity,
    private val layout: LayoutLabelInfo,
    private val isNew: Boolean,
    private val isDiscard: Boolean,
    private val success: () -> Unit
) : FlowCollector<Constant.LoggingState?> {

    override suspend fun emit(value: Constant.LoggingState?) {
        when (value) {
            // A fragment transaction must run on the main thread, so the guide is added inside
            // withContext(Dispatchers.Main). Nothing shows if newInstance returns null.
            Constant.LoggingState.NOT_LOGGED_IN -> withContext(Dispatchers.Main) {
                OverlayGuide.newInstance(
                    isLogInGuide = true,
                    eventSource = EventSource.EXCLUSIVE_LAYOUT.value,
                    eventSourceScreen = EventSource.LAYOUT_EDITING_SCREEN.value
                )?.let {
                    activity.supportFragmentManager.beginTransaction().run {
                        add(it, it.overlayGuideTag)
                        // commitAllowingStateLoss lets the add go through even after the activity
                        // has saved its state. The cost is that the guide may be missing after a
                        // restore.
                        commitAllowingStateLoss()
                    }
                }
            }

            Constant.LoggingState.LOGGING_FAILED -> {
                PrinterService.getInstance().setLoggedIn(Constant.LoggingState.NOT_LOGGED_IN)
            }

            // The layout is applied only when the visible fragment is a LayoutEditingView. With
            // any other fragment on top, the signed-in state does nothing.
            Constant.LoggingState.LOGGED_IN -> withContext(Dispatchers.Main) {
                (activity.getCurrentFragment() as? LayoutEditingView)
                    ?.applyLayerEditing(layout, isNew, isDiscard, success)
            }

            else -> {
                // do nothing
            }
        }
    }
}
