/*
 * Handles a web view load failure for the buy-paper dialog by closing it and showing a single
 * no-internet message dialog. Both dialogs live in Ref.ObjectRef holders shared with the caller,
 * so the reads and the assignment here see and update the same references the caller holds.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import androidx.appcompat.app.AlertDialog

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.BuyPaperDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.userprofile.WebViewCallback

import kotlin.jvm.internal.Ref

class BuyPaperWebViewCallback(
        private val buyPaperWebViewDialog: Ref.ObjectRef<BuyPaperDialog>,
        private val dialogErrorOfWebView: Ref.ObjectRef<AlertDialog>,
        private val dialog: BuyPaperDialog,
        private val activity: PrintImageActivity) : WebViewCallback {

    override fun onLoadError() {
        // close the webview when load error
        buyPaperWebViewDialog.element?.dismissAllowingStateLoss()

        // An error dialog already on screen is kept instead of stacking a second one for repeated
        // load errors.
        if (dialogErrorOfWebView.element?.isShowing == true) return
        // show no internet connection
        dialogErrorOfWebView.element = AlertDialogUtils.showMessageDialog(dialog.context,
                activity.getTranslatedString(R.string.generalNoInternetConnectionTitle),
                activity.getTranslatedString(R.string.generalNoInternetConnectionMessage),
                activity.getTranslatedString(R.string.generalNoInternetConnectionButton),
                changeButtonColors = false) { which ->
            if (which == 1) {
                dialogErrorOfWebView.element?.dismiss()
            }
        }
    }
}
