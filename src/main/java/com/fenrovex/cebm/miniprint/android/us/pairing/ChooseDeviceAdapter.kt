/*
 * Feeds a RecyclerView from three pieces of state: the list of added printers, the set of
 * macAddress values seen online, and a scanning flag. Every setter redraws all rows with
 * notifyDataSetChanged. getItemCount and getItemViewType work out each row's kind from its
 * position alone, so the fixed rows around the printers shift when the list length or the flag
 * changes. onBindViewHolder tells rows apart by the binding class each holder was created with,
 * and passes taps to the three optional callbacks.
 */
package com.fenrovex.cebm.miniprint.android.us.pairing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemHaveTroubleConnectingBinding
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemPleaseSelectADeviceBinding
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemPrinterDeviceBinding
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemScanNewDeviceBinding
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemSearchingDeviceBinding
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterIconUtils
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

/**
 * Rows of the device chooser, top to bottom: the "select a printer" header, one row per added
 * printer (ticked when it is the current printer, dimmed until the scan sees it), a searching row
 * while a scan runs, the add-printer row and the trouble-connecting row.
 */
class ChooseDeviceAdapter : RecyclerView.Adapter<ChooseDeviceAdapter.BindingHolder>() {

    private val printers = ArrayList<PrinterInfo>()
    /**
     * macAddress values of printers seen online; a printer missing from this set is drawn at half
     * opacity.
     */
    private val onlineAddresses = HashSet<String>()
    private var isScanning = false

    /**
     * These are optional, and a tap with no callback set does nothing.
     */
    var onClickDevice: ((PrinterInfo) -> Unit)? = null
    var onClickAddDevice: (() -> Unit)? = null
    var onClickTroubleConnecting: (() -> Unit)? = null

    fun setData(items: List<PrinterInfo>) {
        printers.clear()
        printers.addAll(items)
        notifyDataSetChanged()
    }

    fun updatePrinterOnline(printer: PrinterInfo, isOnline: Boolean) {
        // add and remove return whether the set changed, so a repeated report of the same state
        // does not redraw the list.
        val changed = if (isOnline) onlineAddresses.add(printer.macAddress) else onlineAddresses.remove(printer.macAddress)
        if (changed) notifyDataSetChanged()
    }

    fun updateStatusScanning(scanning: Boolean) {
        isScanning = scanning
        notifyDataSetChanged()
    }

    /**
     * Three fixed rows, plus the searching row while scanning: 2 printers while scanning gives 6.
     */
    override fun getItemCount() = printers.size + if (isScanning) 4 else 3

    override fun getItemViewType(position: Int): Int {
        if (position == 0) return TYPE_PLEASE_SELECT
        if (position <= printers.size) return TYPE_PRINTER
        // Example with 2 printers: while scanning, positions 3, 4 and 5 give tail -1, 0 and 1,
        // that is searching, add and trouble; when not scanning, positions 3 and 4 give 0 and 1.
        val tail = position - printers.size - if (isScanning) 2 else 1
        return when (tail) {
            -1 -> TYPE_SEARCHING
            0 -> TYPE_SCAN_NEW
            else -> TYPE_TROUBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val inflater = LayoutInflater.from(parent.context)
        return BindingHolder(
            when (viewType) {
                TYPE_PLEASE_SELECT -> ItemPleaseSelectADeviceBinding.inflate(inflater, parent, false)
                TYPE_PRINTER -> ItemPrinterDeviceBinding.inflate(inflater, parent, false)
                TYPE_SEARCHING -> ItemSearchingDeviceBinding.inflate(inflater, parent, false)
                TYPE_SCAN_NEW -> ItemScanNewDeviceBinding.inflate(inflater, parent, false)
                else -> ItemHaveTroubleConnectingBinding.inflate(inflater, parent, false)
            }
        )
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        // The header and searching rows have nothing to bind.
        when (val binding = holder.binding) {
            is ItemPrinterDeviceBinding -> {
                // Offset by one because the header sits at position 0.
                val printer = printers[position - 1]
                binding.tvPrinterName.text = PrinterService.getInstance().getNamePrinter(printer)
                binding.ivPrinterDevice.setImageResource(PrinterIconUtils.getIconPrinter(printer))
                // The tick shows only on the row whose macAddress matches the current printer, and
                // isInvisible keeps its layout space. With no current printer, every tick is
                // hidden.
                binding.ivCheckConnected.isInvisible =
                    PrinterService.getInstance().getCurrentPrinter()?.macAddress != printer.macAddress
                binding.root.alpha = if (onlineAddresses.contains(printer.macAddress)) 1f else 0.5f
                binding.root.setOnClickListener { onClickDevice?.invoke(printer) }
            }
            is ItemScanNewDeviceBinding -> {
                // While a scan runs, the add row shows a loading circle in place of the plus.
                binding.ivAddDevice.setImageResource(
                    if (isScanning) R.drawable.icon_firmware_loading_circle else R.drawable.icon_common_plus
                )
                binding.root.setOnClickListener { onClickAddDevice?.invoke() }
            }
            is ItemHaveTroubleConnectingBinding ->
                binding.root.setOnClickListener { onClickTroubleConnecting?.invoke() }
            else -> Unit
        }
    }

    /**
     * One holder type serves all rows; onBindViewHolder checks the binding it carries.
     */
    class BindingHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * View types, which onCreateViewHolder also uses to choose the binding to inflate.
         */
        private const val TYPE_PLEASE_SELECT = 0
        private const val TYPE_PRINTER = 1
        private const val TYPE_SEARCHING = 2
        private const val TYPE_SCAN_NEW = 3
        private const val TYPE_TROUBLE = 4
    }
}
