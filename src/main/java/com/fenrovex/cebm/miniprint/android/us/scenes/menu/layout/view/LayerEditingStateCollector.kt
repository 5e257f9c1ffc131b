/*
 * Drives the login gate for applying a layer edit by reacting to each logging state emitted. When
 * the user is not logged in, it hides loading and, on the main thread, either shows the login
 * overlay guide or, if offline with a stored authorization code, clears that code and shows a
 * no-internet dialog. When logged in, it applies the edit on the main thread with the
 * constructor's label info, flags and callback, then hides loading. A failed login is reported to
 * the printer service as not logged in, and null or any other state shows loading.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.os.Handler
import android.os.Looper

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * A custom [FlowCollector] to collect and handle states from the [Constant.LoggingState] flow.
 * @param success callback passed on to applyLayerEditing once logged in
 */
class LayerEditingStateCollector(private val editingView: LayoutEditingView, private val parent: BaseActivity, private val layoutLabelInfo: LayoutLabelInfo, private val isNew: Boolean, private val isDiscard: Boolean, private val success: () -> Unit) : FlowCollector<Constant.LoggingState?> {

    /**
     * Collects and handles emitted values of [Constant.LoggingState].
     * @param value the emitted logging state
     */
    override suspend fun emit(value: Constant.LoggingState?) {
        when (value) {
            Constant.LoggingState.NOT_LOGGED_IN -> {
                editingView.hideLoading()
                withContext(Dispatchers.Main) {
                    editingView.apply {
                        // This check runs before the offline branch clears the code, so one
                        // emission shows either the overlay or the no-internet dialog, never both.
                        if (SharedPreferenceCommon.authorizationCodeLogin == null) {
                            // The event source and screen depend on isLabel, so label and layout
                            // editing are tracked apart; nothing is added if newInstance returns
                            // null.
                            OverlayGuide.newInstance(isLogInGuide = true, eventSource = if (isLabel) EventSource.EXCLUSIVE_LABEL.value else EventSource.EXCLUSIVE_LAYOUT.value, eventSourceScreen = if (isLabel) EventSource.LABEL_EDITING_SCREEN.value else EventSource.LAYOUT_EDITING_SCREEN.value)?.let { overlayGuide ->
                                parent.supportFragmentManager.beginTransaction().add(overlayGuide, overlayGuide.overlayGuideTag).commitAllowingStateLoss()
                            }
                        }
                        if (!NetworkUtils.isNetworkAvailable() && SharedPreferenceCommon.authorizationCodeLogin != null) {
                            SharedPreferenceCommon.authorizationCodeLogin = null
                            // The dialog is posted 75 ms later on the main looper instead of being
                            // shown at once.
                            Handler(Looper.getMainLooper()).postDelayed({
                                AlertDialogUtils.showMessageDialog(context, getTranslatedString(R.string.generalNoInternetConnectionTitle), getTranslatedString(R.string.generalNoInternetConnectionMessage), getTranslatedString(R.string.generalNoInternetConnectionButton), null, true, false) {}
                            }, 75)
                        }
                    }
                }
            }
            Constant.LoggingState.LOGGED_IN -> {
                // hideLoading runs only after applyLayerEditing has returned on the main thread.
                withContext(Dispatchers.Main) { editingView.applyLayerEditing(layoutLabelInfo, isNew, isDiscard, success) }
                editingView.hideLoading()
            }
            // Loading is not hidden here; it stays up until a later emission is handled.
            Constant.LoggingState.LOGGING_FAILED -> PrinterService.getInstance().setLoggedIn(Constant.LoggingState.NOT_LOGGED_IN)
            else -> editingView.showLoading()
        }
    }
}
