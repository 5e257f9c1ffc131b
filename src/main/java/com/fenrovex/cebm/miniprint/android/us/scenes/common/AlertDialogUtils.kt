/*
 * Builds app-styled alert dialogs through CustomDialogBuilder and can show them, turning each
 * button press into an integer code passed to the caller's callBack. Every dialog gets a message
 * and, when non-blank, a title. Each method creates the dialog and shows it if isShowing is true,
 * then setDialogCap turns off upper-casing on its buttons. The created dialog is returned whether
 * shown or not, so callers can show or dismiss it later. Localized text comes from a
 * CanonLocationHelper bound to the application instance.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.content.Context
import android.content.DialogInterface
import android.widget.Button

import androidx.appcompat.app.AlertDialog

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper

object AlertDialogUtils {

    private const val ALPHA_DISABLE = 0.5f
    private const val ALPHA_ENABLE = 1.0f
    /**
     * Codes repeat across groups (TYPE_YES, TYPE_PRINT and TYPE_FIRST_ACTION are all 1), so a
     * callback must read a code against the dialog that sent it.
     */
    const val TYPE_YES = 1
    const val TYPE_NO = 2
    const val TYPE_PRINT = 1
    const val TYPE_PRINT_QUEUE = 2
    const val TYPE_CANCEL = 3
    const val TYPE_FIRST_ACTION = 1
    const val TYPE_SECOND_ACTION = 2
    const val TYPE_THIRD_ACTION = 3
    /**
     * Application context, fixed when the object is first used; each method takes its own context
     * parameter for the builder, which shadows this field inside it.
     */
    private val context = PhotoPrinterApplication.getInstance()
    private val locationHelper = CanonLocationHelper.getInstances(context)

    /***
     * [showMessageDialog]
     * callBack : ID for YES and NO button
     * 1 : YES button
     * 2 : NO button
     */
    fun showMessageDialog(
        context: Context?,
        title: String? = null,
        message: String,
        textButtonYes: String? = null,
        textButtonNo: String? = null,
        isShowing: Boolean = true,
        isConfirmDialog: Boolean = true,
        isCancelable: Boolean = false,
        isCanceledOnTouchOutside: Boolean = false,
        callBack: (idButton: Int) -> Unit
    )
            : AlertDialog {
        val builder = CustomDialogBuilder(context)
        if (!title.isNullOrBlank()) {
            builder.setTitle(title)
        }
        // Confirm mode maps the negative button to TYPE_NO after cancelling the dialog, and the
        // positive button to TYPE_YES; otherwise only a positive button exists.
        if (isConfirmDialog) {
            builder.setNegativeButton(textButtonNo) { dialog: DialogInterface, which: Int ->
                dialog.cancel()
                callBack(TYPE_NO)
            }.setPositiveButton(textButtonYes) { dialog: DialogInterface, which: Int ->
                callBack(TYPE_YES)
            }
        }  else{
            builder.setPositiveButton(textButtonYes){ dialog: DialogInterface, which: Int ->
                dialog.cancel()
                callBack(TYPE_YES)
            }
        }
        if (!title.isNullOrBlank()) {
            builder.setTitle(title)
        }
        // Not cancelable by default, so back or an outside tap will not close it. The callback
        // fires only from a button.
        builder.setMessage(message)
            .setCancelable(isCancelable)
        val alert = builder.create()
        alert.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        if (isShowing) {
            // Any exception from show or setDialogCap is logged locally and to FirebaseHelper, and
            // the dialog is still returned.
            try {
                alert.show()
                setDialogCap(alert)
            } catch (e: Exception) {
                DebugLog.e("Error $e")
                FirebaseHelper.log(e)
            }
        }
        return alert
    }

    fun showConfirmDialogQueueImage(
        context: Context,
        title: String? = null,
        message: String,
        textButtonPrintQueue: String,
        textButtonCancel: String,
        isShowing: Boolean = true,
        callBack: (idButton: Int) -> Unit
    ): AlertDialog {
        val builder = CustomDialogBuilder(context)
        if (!title.isNullOrBlank()) {
            builder.setTitle(title)
        }
        // The print-queue button reports TYPE_PRINT_QUEUE (2) and the neutral cancel button
        // reports TYPE_CANCEL (3); TYPE_PRINT is never sent from here.
        builder.setPositiveButton(textButtonPrintQueue) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            callBack(TYPE_PRINT_QUEUE)
        }.setNeutralButton(textButtonCancel) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            callBack(TYPE_CANCEL)
        }
        if (!title.isNullOrBlank()) {
            builder.setTitle(title)
        }
        builder.setMessage(message)
            .setCancelable(false)
        val alert = builder.create()
        if (isShowing) {
            // Unlike showMessageDialog, show is not wrapped in a try here, so a failure reaches
            // the caller.
            alert.show()
            setDialogCap(alert)
        }
        return alert
    }

    fun showConfirmDialogThreeActions(
        context: Context?,
        title: String? = null,
        message: String,
        textButtonFirstAction: String,
        textButtonSecondAction: String,
        textButtonThirdAction: String,
        isShowing: Boolean = true,
        callBack: (idButton: Int) -> Unit
    ): AlertDialog {
        val builder = CustomDialogBuilder(context)
        if (!title.isNullOrBlank()) {
            builder.setTitle(title)
        }
        // The neutral, negative and positive buttons report 1, 2 and 3, in that order.
        builder.setNeutralButton(textButtonFirstAction) { dialog: DialogInterface, which: Int ->
            dialog.cancel()
            callBack(TYPE_FIRST_ACTION)
        }.setNegativeButton(textButtonSecondAction) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            callBack(TYPE_SECOND_ACTION)
        }.setPositiveButton(textButtonThirdAction){ dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            callBack(TYPE_THIRD_ACTION)
        }
        if (!title.isNullOrBlank()) {
            builder.setTitle(title)
        }
        builder.setMessage(message)
            .setCancelable(false)
        val alert = builder.create()
        if (isShowing) {
            alert.show()
            setDialogCap(alert)
        }
        return alert
    }

    fun showForceUpgradeDialog(
        context: Context?,
        title: String? = null,
        message: String,
        titleButton: String = getTranslatedString(R.string.firmwareUpgradeScreenAlertFirmwareRequiredButton) ?: "",
        isShowing: Boolean = true,
        callBack: (idButton: Int) -> Unit
    ): AlertDialog {
        val builder = CustomDialogBuilder(context)
        if (!title.isNullOrBlank()) {
            builder.setTitle(title)
        }
        // The single button is set as negative yet reports TYPE_YES; since the dialog is not
        // cancelable, back does not close it.
        builder.setNegativeButton(titleButton) { dialog: DialogInterface, which: Int ->
            dialog.cancel()
            callBack(TYPE_YES)
        }
        if (!title.isNullOrBlank()) {
            builder.setTitle(title)
        }
        builder.setMessage(message)
            .setCancelable(false)
        val alert = builder.create()
        if (isShowing) {
            try {
                alert.show()
                setDialogCap(alert)
            } catch (e: Exception) {
                DebugLog.e("Error $e")
                FirebaseHelper.log(e)
            }
        }
        return alert
    }

    /**
     * Runs after show, when the button views exist; any button returned as null is skipped.
     */
    fun setDialogCap(dialog: AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.apply {
            isAllCaps = false
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.apply {
            isAllCaps = false
        }
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL)?.apply {
            isAllCaps = false
        }
    }

    /**
     * Returns null when the helper has no string for the id, so the caller supplies its own
     * fallback.
     */
    private fun getTranslatedString(stringID: Int): String? {
        return locationHelper.getLocalizedString(stringID)
    }
}
