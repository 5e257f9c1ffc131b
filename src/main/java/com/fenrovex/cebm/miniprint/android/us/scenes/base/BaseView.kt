/*
 * Declares the services every screen offers its presenter: keeping the screen on, loading and
 * keyboard toggles, localized strings, error reporting, firmware update checks and runtime
 * permission requests.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.utils.permission.Permission

interface BaseView {
    fun enableKeepScreenON()
    fun disableKeepScreenON()

    fun showLoading()
    fun hideLoading()

    fun hideSoftKeyboard()
    fun showSoftKeyboard()

    /**
     * The result is nullable, so callers have to handle null.
     */
    fun getTranslatedString(stringID: Int): String?


    fun onCloudAPIError(error: CloudAPIError)
    fun onError(throwable: Throwable)


    fun checkUpdateFirmware(printerInfo: PrinterInfo)
    /**
     * The callback receives whether the request was granted, along with the denied permissions as
     * a list.
     */
    fun requestPermissions(
        permissions: Array<String>,
        callback: (isGranted: Boolean, deniedPermission: List<Permission>) -> Unit
    )
}
