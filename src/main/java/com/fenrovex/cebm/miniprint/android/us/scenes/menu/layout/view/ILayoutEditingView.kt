/*
 * Declares the callbacks a layout-editing view implements to hear how image saving, bitmap
 * retrieval and rotate or flip actions turned out; the view is also Serializable.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.graphics.Bitmap
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterQueueStatus
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView
import java.io.Serializable

interface ILayoutEditingView: BasePrintingView, Serializable {
    fun saveImageSuccess(isNeedExit: Boolean, complete: (() -> Unit)? = null)
    fun saveImageFail()
    fun didRotate90View()
    fun didFlipHorizontalView()
    fun didFlipVerticalView()
    /**
     * The bitmap is nullable even on this success path, so implementers must handle null.
     */
    fun getBitmapSuccess(bitmap: Bitmap?, isSave: Boolean)
    fun getBitmapFail(isSave: Boolean)
}
