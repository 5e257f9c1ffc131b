/*
 * Collects the printer service's login-state flow for one exclusive layout and reacts to each
 * state it emits, for as long as the flow keeps emitting. A failed login is written back as
 * NOT_LOGGED_IN. Not logged in hides loading and either offers the login overlay guide or, when
 * offline with a stored code, clears the code and warns about the missing connection. Logged in
 * opens the editor for the layout, and any other state shows loading. The extension function at
 * the end is the entry point that builds a job for the calling view.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.os.Handler
import android.os.Looper
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.utils.Constant.LoggingState
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoggedInCollectorJob(
    private val parent: BaseActivity,
    private val layout: LayoutLabelInfo,
    private val view: LayoutSelectorView2
) {
    suspend fun collectLoggedIn() {
        PrinterService.instance.isLoggedIn().collect { state ->
            when (state) {

                LoggingState.NOT_LOGGED_IN -> {
                    view.hideLoading()
                    // Fragment transactions and dialogs need the main thread, whatever dispatcher
                    // the flow is collected on.
                    withContext(Dispatchers.Main) {
                        // Check whether show the OverlayGuide
                        if (SharedPreferenceCommon.authorizationCodeLogin == null) {
                            // A null result from newInstance means no overlay is added.
                            OverlayGuide.newInstance(
                                isLogInGuide = true,
                                eventSource = EventSource.EXCLUSIVE_LAYOUT.value, eventSourceScreen = EventSource.LAYOUT_SELECTOR_SCREEN.value
                            )?.let {
                                // commitAllowingStateLoss lets the overlay be added even after the
                                // activity saved its state, where commit would throw.
                                parent.supportFragmentManager.beginTransaction().run {
                                    add(it, it.overlayGuideTag)
                                    commitAllowingStateLoss()
                                }
                            }
                        }
                        // Check network
                        if (!NetworkUtils.isNetworkAvailable() && SharedPreferenceCommon.authorizationCodeLogin != null) {
                            // Clearing the code means the next NOT_LOGGED_IN emission takes the
                            // overlay path instead of showing this dialog again.
                            SharedPreferenceCommon.authorizationCodeLogin = null
                            val handler =  Handler(Looper.getMainLooper())
                            // The dialog is posted to the main looper 75 ms later rather than
                            // shown inline; its empty trailing lambda adds no action to the
                            // button.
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

                LoggingState.LOGGING_FAILED -> {
                    // If the flow emits this new value, the failure is then handled like any other
                    // NOT_LOGGED_IN state.
                    PrinterService.instance.setLoggedIn(LoggingState.NOT_LOGGED_IN)
                }

                LoggingState.LOGGED_IN -> {
                    withContext(Dispatchers.Main) {
                        // Only open the editor while the layout selector is still the current fragment
                        val currentFragment = getCurrentFragment(view.activityParent as? PhotoPrinterActivity ?: return@withContext)
                        if (currentFragment is LayoutSelectorView2) {
                            view.goToLayoutEditingView(layout)
                        }
                    }
                    view.hideLoading()
                }

                else -> view.showLoading()
            }
        }
    }
}

/**
 * Opens the editor for an exclusive layout once the user is logged in.
 */
internal suspend fun LayoutSelectorView2.checkLoggedInAndGoToEdit(parent: BaseActivity, layout: LayoutLabelInfo) =
    LoggedInCollectorJob(parent, layout, this).collectLoggedIn()
