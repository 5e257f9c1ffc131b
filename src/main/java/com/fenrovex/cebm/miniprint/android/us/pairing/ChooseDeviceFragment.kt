package com.fenrovex.cebm.miniprint.android.us.pairing

import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrovex.cebm.miniprint.android.us.databinding.ChooseDeviceActionSheetBinding
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

/**
 * Device chooser action sheet, added over the activity's content and kept on the back stack, so
 * Back closes it. One instance is reused: close() marks it closed, and its owner shows it again
 * only while isClosed is set.
 */
class ChooseDeviceFragment : Fragment() {

    private val adapter = ChooseDeviceAdapter()

    var isClosed = true

    val isShowing: Boolean
        get() = isAdded && !isClosed

    /**
     * Screen point the sheet's triangle points at, under the printer button of the screen.
     */
    var topTriangleChooseDevicePopup = PointF(0f, 0f)

    fun setOnClickDeviceListener(listener: (PrinterInfo) -> Unit) {
        adapter.onClickDevice = listener
    }

    fun setOnClickAddDeviceListener(listener: () -> Unit) {
        adapter.onClickAddDevice = listener
    }

    fun setOnClickTroubleConnectingListener(listener: () -> Unit) {
        adapter.onClickTroubleConnecting = listener
    }

    fun setData(printers: List<PrinterInfo>) {
        adapter.setData(printers)
    }

    fun updatePrinterOn(printer: PrinterInfo) {
        adapter.updatePrinterOnline(printer, true)
    }

    fun updatePrinterOff(printer: PrinterInfo) {
        adapter.updatePrinterOnline(printer, false)
    }

    fun updateStatusScanningChooseDeviceActionSheet(isScanning: Boolean) {
        adapter.updateStatusScanning(isScanning)
    }

    fun show(fragmentManager: FragmentManager) {
        if (isAdded) return
        isClosed = false
        fragmentManager.beginTransaction()
            .add(android.R.id.content, this, TAG)
            .addToBackStack(TAG)
            .commitAllowingStateLoss()
    }

    fun close() {
        isClosed = true
        if (isAdded && !isStateSaved) {
            parentFragmentManager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val sheet = ChooseDeviceActionSheetBinding.inflate(inflater, container, false)
        sheet.rvDevices.layoutManager = LinearLayoutManager(context)
        sheet.rvDevices.adapter = adapter
        sheet.viewChooseDeviceBackground.setOnClickListener { close() }
        sheet.ivTriangle.post {
            sheet.ivTriangle.x = topTriangleChooseDevicePopup.x - sheet.ivTriangle.width / 2f
            sheet.ivTriangle.y = topTriangleChooseDevicePopup.y
            sheet.contentContainer.y = topTriangleChooseDevicePopup.y + sheet.ivTriangle.height
            sheet.rvDevices.y = sheet.contentContainer.y
        }
        return sheet.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Back pops the sheet without close(), so the closed state is also set here.
        isClosed = true
    }

    companion object {
        private val TAG = ChooseDeviceFragment::class.java.simpleName
    }
}
