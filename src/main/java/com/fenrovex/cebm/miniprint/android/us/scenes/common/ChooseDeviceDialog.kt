/*
 * Wraps a single ChooseDeviceActionSheet and passes list data, status updates, show and close
 * calls, and the cancel callback straight through to it. Item taps from the sheet go through the
 * stored mCallBack. The sheet then closes itself only when the tapped item is a PrinterInfo. Since
 * the item lambda reads mCallBack when a tap happens, setCallBackClickItem may be called before or
 * after setDataView.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.graphics.PointF
import androidx.fragment.app.FragmentManager
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.ChooseDeviceActionSheet

class ChooseDeviceDialog {

    /**
     * One sheet instance is created with this object and reused for every show and close.
     */
    private val chooseDeviceActionSheet = ChooseDeviceActionSheet()
    /**
     * Starts null, so taps made before setCallBackClickItem runs are not forwarded, though a
     * PrinterInfo tap still closes the sheet.
     */
    private var mCallBack: ((Any?) -> Unit)? = null

    fun setDataView(
        items: List<Any>, currentItem: Any? = null,
        enableSelection: Boolean = true,
        isScanCompanionDevice: Boolean = false
    ) {
        chooseDeviceActionSheet.setData(
            items,
            currentItem,
            enableSelection,
            isScanCompanionDevice
        ) { itemCb ->
            mCallBack?.invoke(itemCb)
            // Items of other types leave the sheet open, so the caller's callback can handle them
            // while the list stays visible.
            if (itemCb is PrinterInfo) {
                chooseDeviceActionSheet.close()
            }
        }
    }

    fun updateStatusChooseDeviceActionSheet(printerInfo: PrinterInfo?) {
        printerInfo?.let { chooseDeviceActionSheet.updateStatusChooseDeviceActionSheet(it) }
    }

    fun updateStatusScanningChooseDeviceActionSheet(isScanning: Boolean) {
        chooseDeviceActionSheet.updateStatusScanningChooseDeviceActionSheet(isScanning)
    }

    fun setCallBackCancel(callBack: () -> Unit) {
        chooseDeviceActionSheet.setCallBackClickCancel(callBack)
    }

    /**
     * Reports whether the sheet fragment is resumed, and returns false if reading that state
     * throws.
     */
    fun isShowing() = try {
        chooseDeviceActionSheet.isResumed
    } catch (e: Exception) {
        false
    }

    fun dismissDialog() {
        // Closes only a resumed sheet, whereas closeChooseDeviceActionSheet calls close without
        // this check.
        if (chooseDeviceActionSheet.isResumed) {
            chooseDeviceActionSheet.close()
        }
    }

    fun showChooseDeviceActionSheet(manager: FragmentManager) {
        chooseDeviceActionSheet.show(manager)
    }

    fun closeChooseDeviceActionSheet() {
        chooseDeviceActionSheet.close()
    }

    fun setCallBackClickItem(callBack: (Any?) -> Unit) {
        mCallBack = callBack
    }

    fun setTopTriangleChooseDevicePopup(pivot: PointF) {
        chooseDeviceActionSheet.setTopTriangleChooseDevicePopup(pivot)
    }
}
