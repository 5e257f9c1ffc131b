/*
 * Collects login states to finish a deep link that needs a signed-in user. When logged out, it
 * hides the loading indicator and shows the login overlay guide. A failed login resets the printer
 * service's state to logged out. When logged in, it pushes the layout or label selector named by
 * the deep link's param, on the main thread. Null and other states are ignored.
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

private class NavigateDeeplinkLoggingStateCollector(
    private val activity: PrintImageActivity,
    private val parent: FragmentActivity,
    private val deeplinkMode: DeepLinkMode
) : FlowCollector<Constant.LoggingState?> {
    override suspend fun emit(value: Constant.LoggingState?) {
        when (value) {
            Constant.LoggingState.NOT_LOGGED_IN -> {
                activity.hideLoading()
                // The guide is built and shown on Dispatchers.Main. If newInstance returns null,
                // no guide appears.
                withContext(Dispatchers.Main) {
                    OverlayGuide.newInstance(
                        isLogInGuide = true,
                        eventSource = EventSource.EXCLUSIVE_LAYOUT.value
                    )?.let { it.show(parent.supportFragmentManager, it.overlayGuideTag) }
                }
            }
            Constant.LoggingState.LOGGING_FAILED -> {
                // This only records NOT_LOGGED_IN in PrinterService. This branch neither shows the
                // guide nor hides the loading indicator.
                PrinterService.getInstance().setLoggedIn(
                    Constant.LoggingState.NOT_LOGGED_IN)
            }
            Constant.LoggingState.LOGGED_IN -> {
                withContext(Dispatchers.Main) {
                    // Only the params "layout" and "label" navigate. Any other value leaves the
                    // screen unchanged.
                    when (deeplinkMode.param) {
                        "layout" -> {
                            // return@withContext leaves only this block, so emit ends without
                            // pushing. For example, with LayoutEditingView on top, a layout link
                            // does nothing. The same happens when LayoutSelectorView is current or
                            // is lastFragment.
                            if (getCurrentFragment(activity) is LayoutSelectorView
                                || activity.lastFragment is LayoutSelectorView
                                || getCurrentFragment(activity) is LayoutEditingView
                            ) return@withContext
                            activity.pushFragment(LayoutSelectorView(), true)
                        }
                        "label" -> {
                            // The label branch uses the same guard, so an open layout editor also
                            // blocks the label selector.
                            if (getCurrentFragment(activity) is LabelSelectorView
                                || activity.lastFragment is LabelSelectorView
                                || getCurrentFragment(activity) is LayoutEditingView
                            ) return@withContext
                            activity.pushFragment(LabelSelectorView(), true)
                        }
                    }
                }
            }
            else -> {}
        }
    }
}
