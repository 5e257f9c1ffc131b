/*
 * Handles login states from a Flow to finish a deeplink that needs login. When logged in, it opens
 * the layout or label selector named by deeplinkMode.param. When not logged in, it hides loading
 * and adds a login OverlayGuide, and a failure is reported to PrinterService as NOT_LOGGED_IN.
 * Fragment changes run under Dispatchers.Main. No flag gates LOGGED_IN, so each such emission may
 * push a selector unless the guard finds one already shown.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import androidx.fragment.app.FragmentActivity

import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.view.LabelSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.deeplink.app.DeepLinkMode
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class DeeplinkLoginCollector(
        private val activity: PrintImageActivity,
        private val parent: FragmentActivity,
        private val deeplinkMode: DeepLinkMode
) : FlowCollector<Constant.LoggingState> {
    override suspend fun emit(value: Constant.LoggingState) {
        when (value) {
            Constant.LoggingState.NOT_LOGGED_IN -> {
                activity.hideLoading()
                withContext(Dispatchers.Main) {
                    val guide = OverlayGuide.newInstance(
                            isLogInGuide = true,
                            eventSource = EventSource.EXCLUSIVE_LAYOUT.value,
                    )
                    // newInstance may return null, and then nothing is shown;
                    // commitAllowingStateLoss lets the add go ahead after state is saved rather
                    // than throw.
                    guide?.apply guide@{
                        parent.supportFragmentManager.beginTransaction().apply {
                            add(this@guide, overlayGuideTag)
                            commitAllowingStateLoss()
                        }
                    }
                }
            }

            Constant.LoggingState.LOGGING_FAILED -> {
                PrinterService.getInstance().setLoggedIn(Constant.LoggingState.NOT_LOGGED_IN)
            }

            Constant.LoggingState.LOGGED_IN -> {
                withContext(Dispatchers.Main) {
                    // Only "layout" and "label" are handled; any other param leaves the screen
                    // unchanged.
                    when (deeplinkMode.param) {
                        "layout" -> {
                            // The push is skipped when the selector is current or last, or the
                            // editor is current, so a repeated LOGGED_IN does not stack a second
                            // screen.
                            if (getCurrentFragment(activity) is LayoutSelectorView
                                    || activity.lastFragment is LayoutSelectorView
                                    || getCurrentFragment(activity) is LayoutEditingView) {
                                // return@withContext leaves only the Main block, and emit then
                                // returns normally.
                                return@withContext
                            }
                            activity.pushFragment(LayoutSelectorView(), true)
                        }

                        "label" -> {
                            if (getCurrentFragment(activity) is LabelSelectorView
                                    || activity.lastFragment is LabelSelectorView
                                    || getCurrentFragment(activity) is LayoutEditingView) {
                                return@withContext
                            }
                            activity.pushFragment(LabelSelectorView(), true)
                        }
                    }
                }
            }
            else -> {
                // do nothing
            }

        }
    }
}
