/*
 * Callbacks for firmware update dialog show, cancel, success and failure.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

interface UpdateFirmWareListener {
    fun onDialogCancel()
    fun onDialogShow()
    fun onUpdateSuccess()
    fun onUpdateFail()
}
