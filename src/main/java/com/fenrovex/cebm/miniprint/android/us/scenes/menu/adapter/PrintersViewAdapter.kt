/*
 * Shows a list of known printers in a RecyclerView, marking the current one and the connection
 * state of each row. Callers fill the list with setListPrinter, then push connection events
 * through updatePrinterInfo, updateDisconnectedPrinter and the show/hide progress methods. These
 * change the shared PrinterInfo entries and positionCurrentPrinter, then notify rows with a
 * payload so only part of a row is redrawn. A tap on a row goes to onPrinterClicked, which either
 * opens details or starts a connection through IPrinterViews and blocks further taps until
 * hideProgressConnecting runs.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemPrinterViewBinding
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterIconUtils
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IPrinterViews
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition

class PrintersViewAdapter(private val printerViews: IPrinterViews) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Backing list for the rows; entries are changed in place, so a row's PrinterInfo is the same
     * object the caller passed in.
     */
    private val listPrinters = arrayListOf<PrinterInfo>()
    /**
     * Index in listPrinters of the printer the service reports as current, or -1 when there is
     * none or it is not in the list.
     */
    private var positionCurrentPrinter = -1
    /**
     * Set when a tap starts a connection and cleared only by hideProgressConnecting; while set,
     * every tap is ignored.
     */
    private var isConnectingDevice = false
    private val printerService: IPrinterService = PrinterService.getInstance()
    
    /**
     * Returns the live backing list, not a copy, so changing it bypasses the notify calls.
     */
    fun getListData() = listPrinters

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPrinterViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The holder gets onPrinterClicked as its callback, so taps come back to the adapter with
        // the row position.
        return PrinterViewHolder(binding, ::onPrinterClicked, printerViews)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is PrinterViewHolder) {
            val info: PrinterInfo = listPrinters[position]
            holder.bindData(info)
        }
    }

    /**
     * Partial bind: each payload redraws only the progress overlay or the connection label,
     * leaving name and other views as they are.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // No payloads: do a full bind
        if (payloads.isEmpty()) {
            // With no payloads the base adapter falls through to the two-argument
            // onBindViewHolder, which does a full bindData.
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        for (payload in payloads) {
            when (payload) {
                ConnectDevicePayloads.SHOW_PROGRESS_CONNECT -> {
                    val info = listPrinters[position]
                    (holder as? PrinterViewHolder)?.showProgress(info, true)
                }

                ConnectDevicePayloads.HIDE_PROGRESS_CONNECT -> {
                    val info = listPrinters[position]
                    (holder as? PrinterViewHolder)?.showProgress(info, false)
                }

                else -> {
                    // Any other payload, such as the true sent by updatePrinterInfo and
                    // updateCurrentPrinter, refreshes the icon and connected/disconnected label
                    // from info.connecting.
                    val info = listPrinters[position]
                    (holder as? PrinterViewHolder)?.bindBatteryState(info.connecting, info)
                }
            }
        }
    }

    fun setListPrinter(printers: List<PrinterInfo>) {
        listPrinters.clear()
        listPrinters.addAll(printers)
        // Find position of current Printer
        val currentPrinter = PrinterService.getInstance().getCurrentPrinter()
        // Gives -1 when no entry's MAC address matches the current printer's.
        positionCurrentPrinter = listPrinters.indexOfFirst { it.macAddress == currentPrinter?.macAddress }
        notifyDataSetChanged()
    }
    
    fun addPrinter(printer: PrinterInfo) {
        // Nothing
    }

    /**
     * Copies the fields read from a device onto the existing entry with that address; name and
     * connectProcessing are left unchanged. An unknown address does nothing.
     */
    fun updatePrinterInfo(deviceAddress: String, printer: PrinterInfo) {
        val index = listPrinters.indexOfFirst { it.macAddress == deviceAddress }
        if (index > -1) {
            val printerInfo = listPrinters[index]
            printerInfo.serialNumber = printer.serialNumber
            printerInfo.macAddress = printer.macAddress
            printerInfo.numberOfPhotoPrinted = printer.numberOfPhotoPrinted
            printerInfo.autoPowerOff = printer.autoPowerOff
            printerInfo.batteryLevel = printer.batteryLevel
            printerInfo.firmwareVersion = printer.firmwareVersion
            printerInfo.tmdVersion = printer.tmdVersion
            printerInfo.productCode = printer.productCode
            // Any device that reports info is first marked connected; the check below undoes this
            // when it is not the current printer.
            printerInfo.connecting = true
            printerInfo.colorID = printer.colorID
            
            val currentPrinter = printerService.getCurrentPrinter()
            // Moves the current-row marker when the service's current printer is this device but
            // the adapter still points at another row.
            if (currentPrinter?.macAddress == deviceAddress && index != positionCurrentPrinter) {
                updateCurrentPrinter(index)
            }
            notifyItemChanged(index, true)
            
            // Example: the service's current printer is A and info arrives for B; B is set back to
            // not connected and its label is redrawn as disconnected.
            if (currentPrinter?.macAddress != deviceAddress) {
                val idx = listPrinters.indexOfFirst { it.macAddress == deviceAddress }
                if (idx != -1) {
                    listPrinters[idx].connecting = false
                    notifyItemChanged(idx, true)
                }
            }
        }
    }
    
    /**
     * Marks the row not connected and, if it was the current row, clears positionCurrentPrinter so
     * a later tap starts a new connection.
     */
    fun updateDisconnectedPrinter(deviceAddress: String) {
        val index = listPrinters.indexOfFirst { it.macAddress == deviceAddress }
        if (index > -1) {
            listPrinters[index].connecting = false
            if (index == positionCurrentPrinter)
                positionCurrentPrinter = -1
            // No payload, so this row gets a full bindData.
            notifyItemChanged(index)
        }
    }

    /**
     * Redraws both the old and the new current row so the label on each matches its state.
     */
    private fun updateCurrentPrinter(index: Int) {
        val temp = positionCurrentPrinter
        positionCurrentPrinter = index
        notifyItemChanged(temp, true)
        notifyItemChanged(positionCurrentPrinter, true)
    }
    
    /**
     * Handles a row tap: opens details for the connected current printer, otherwise checks click
     * throttling, printing state and Bluetooth before asking the view to connect.
     */
    private fun onPrinterClicked(position: Int) {
        if (!CommonUtil.isAcceptClickButton() || isConnectingDevice) {
            return
        }

        val printer = listPrinters[position]
        // Captured before positionCurrentPrinter is cleared below so the previous printer can
        // still be handed to retryConnectWithDevice.
        val currentPrinter = if (positionCurrentPrinter != -1) listPrinters[positionCurrentPrinter] else null
        if (position == positionCurrentPrinter && printer.connecting) {
            printerViews.openScreenPrinterDetail(printer)
        } else {
            // Here the tapped row is the current one but not marked connected, so the tap is
            // ignored.
            if (position == positionCurrentPrinter || position == positionCurrentPrinter) {
                return
            }

            // A connected, non-current printer cannot be switched to while an image is printing.
            if (printer.connecting && printerViews.isPrintingImage()) {
                // Show busy-printing error
                printerViews.onError(PrinterError.BUSY_PRINTING)
                return
            }

            if (!printerService.bluetoothEnable()) {
                printerViews.showConfirmEnableBluetoothDialog()
                return
            }

            // The flag stays true until hideProgressConnecting, so only one connection attempt
            // runs at a time.
            if (!isConnectingDevice) {
                isConnectingDevice = true
                // Remove current printer before trying connect with new printer
                positionCurrentPrinter = -1
                printerService.setCurrentPrinter(null)
                printerService.setLastPrinter(null)
                printerViews.retryConnectWithDevice(printer, currentPrinter)
            }
        }
    }

    /**
     * Marks the target entry as in progress, then redraws every row with SHOW_PROGRESS_CONNECT so
     * the others are dimmed while it connects.
     */
    fun showProgressConnecting(deviceAddress: String) {
        val printer = listPrinters.find {
            it.macAddress == deviceAddress
        }
        printer?.connectProcessing = true
        // Example: with three rows and B connecting, B shows the spinner at full opacity while A
        // and C drop to alpha 0.2 with a disconnected label.
        notifyItemRangeChanged(0, listPrinters.size, ConnectDevicePayloads.SHOW_PROGRESS_CONNECT)
    }

    fun hideProgressConnecting(deviceAddress: String) {
        // Clearing the flag here is what lets rows take taps again after a connection attempt.
        isConnectingDevice = false
        val printer = listPrinters.find {
            it.macAddress == deviceAddress
        }
        printer?.connectProcessing = false
        // Every row gets HIDE_PROGRESS_CONNECT, which restores alpha 1 and hides the spinner but
        // does not redraw the connection label.
        notifyItemRangeChanged(0, listPrinters.size, ConnectDevicePayloads.HIDE_PROGRESS_CONNECT)
    }

    override fun getItemCount(): Int {
        return listPrinters.size
    }

    class PrinterViewHolder(private val binding: ItemPrinterViewBinding,
                            private val mItemClickedCallback: ((Int) -> Unit),
                            private val mPrinterView: IPrinterViews
    ) : ViewHolder(binding.root) {

        init {
            // The click is passed through checkNoPosition with the holder's current adapter
            // position rather than a position fixed at bind time.
            binding.itemPrinterView.setOnClickListener {
                adapterPosition.checkNoPosition(mItemClickedCallback)
            }
        }
        private val context: PhotoPrinterApplication = PhotoPrinterApplication.getInstance()
        private val locationHelper = CanonLocationHelper.getInstances(context)
        private var mCurrentAutoOffTime: AutoOffTime? = null
        private var mCurrentPrinter : PrinterInfo? = null

        /**
         * Labels are looked up through locationHelper instead of directly from the Context
         * resources.
         */
        private fun getTranslatedString(stringID: Int) : String {
            return locationHelper.getLocalizedString(stringID)
        }

        /**
         * Full bind: resets the progress overlay for a non-dimmed row, then sets icon, name and
         * the connected/disconnected label from printerInfo.connecting.
         */
        fun bindData(printerInfo: PrinterInfo) {
            mCurrentPrinter = printerInfo
            showProgress(printerInfo, false)
            val resIdx = PrinterIconUtils.getIconPrinter(printerInfo)
            binding.apply {
                imgIconDevice.setImageResource(resIdx)
                lbDeviceName.text = printerInfo.name
                if (printerInfo.connecting) {
                    lbDeviceConnected.setBackgroundResource(R.drawable.border_button_device_connected)
                    lbDeviceConnected.setTextColor(ContextCompat.getColor(itemView.context, R.color.printer_setting_border_button_connected_color))
                    lbDeviceConnected.text = getTranslatedString(R.string.printerDetailScreenConnectedTitle)
                } else {
                    lbDeviceConnected.setBackgroundResource(R.drawable.border_button_device_disconnect)
                    lbDeviceConnected.setTextColor(ContextCompat.getColor(itemView.context, R.color.printer_setting_border_button_disconnect_color))
                    lbDeviceConnected.text = getTranslatedString(R.string.printerDetailScreenDisconnectTitle)
                }
            }
        }
        
        /**
         * Takes the connection state separately from the printer, so callers can draw a row as
         * disconnected whatever printer.connecting holds.
         */
        fun bindBatteryState(connecting: Boolean, printer: PrinterInfo) {
            mCurrentAutoOffTime = printer.autoPowerOff_2
            val resIdx = PrinterIconUtils.getIconPrinter(printer)
            binding.apply {
                imgIconDevice.setImageResource(resIdx)
                if (connecting) {
                    lbDeviceConnected.setBackgroundResource(R.drawable.border_button_device_connected)
                    lbDeviceConnected.setTextColor(ContextCompat.getColor(itemView.context, R.color.printer_setting_border_button_connected_color))
                    lbDeviceConnected.text = getTranslatedString(R.string.printerDetailScreenConnectedTitle)
                } else {
                    lbDeviceConnected.setBackgroundResource(R.drawable.border_button_device_disconnect)
                    lbDeviceConnected.setTextColor(ContextCompat.getColor(itemView.context, R.color.printer_setting_border_button_disconnect_color))
                    lbDeviceConnected.text = getTranslatedString(R.string.printerDetailScreenDisconnectTitle)
                }
            }
        }

        private fun showProgressConnecting(isShow: Boolean) {
            binding.apply {
                layoutProgress.isVisible = isShow
                if (isShow) {
                    pbConnecting.setColorProgress(ContextCompat.getColor(itemView.context, R.color.color_basic_new_ui))
                }
            }
        }

        /**
         * Decides both overlay and opacity: an entry in progress always shows the spinner at full
         * opacity; otherwise isShowProcess decides whether the row is dimmed.
         */
        fun showProgress(printerInfo: PrinterInfo, isShowProcess: Boolean) {
            if (printerInfo.connectProcessing) {
                binding.root.alpha = 1f
                showProgressConnecting(true)
            } else {
                // Rows dimmed during another printer's connection are also relabelled as
                // disconnected.
                if (isShowProcess) {
                    bindBatteryState(false, printerInfo)
                }
                // 0.2 dims rows that are not the one connecting; 1 restores normal opacity.
                binding.root.alpha = if (isShowProcess) 0.2f else 1f
                showProgressConnecting(false)
            }
        }
    }

    /**
     * Payloads sent through notifyItemRangeChanged to switch the progress overlay without a full
     * rebind.
     */
    enum class ConnectDevicePayloads {
        SHOW_PROGRESS_CONNECT,
        HIDE_PROGRESS_CONNECT
    }
}
