/*
 * A RecyclerView adapter that lists printers, sounds or plain strings, with an optional "scan
 * companion device" row pinned at position 0. The first setData call stores the flags, the
 * selection and the click callback, and rebuilds everything; the two-argument setData later swaps
 * in new items through DiffUtil. Row clicks go through onItemSelected, which moves the highlight
 * and passes the item on to the callback. updateStatusScanningItem redraws only row 0 through
 * payloads, switching its icon between a plus sign and a spinner.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterIconUtils
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.SoundData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.utils.PrinterDiffUtil
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.DialogType
import com.fenrovex.cebm.miniprint.android.us.utils.getContext

import kotlinx.android.extensions.LayoutContainer

class PrinterDeviceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When the scan row is enabled, the sentinel string is kept at index 0, so indexes in this
     * list equal adapter positions.
     */
    private var mData = ArrayList<Any>()
    private var mSelectedItem: Any? = null
    private var mCallback: ((Any) -> Unit)? = null
    private var mEnableSelection = false
    private var mPositionSelected = 0
    private var mDialogType = DialogType.BASE
    /**
     * Decides whether index 0 is the scan row; getItemViewType and both setData overloads rely on
     * it.
     */
    private var mIsScanCompanionDevice: Boolean = false
    /**
     * Lets updateItemSelected ignore selection changes while a scan is running.
     */
    private var mIsScanningDevice: Boolean = false

    /**
     * The sentinel is added after the items, at index 0, so two printers with the scan row enabled
     * give three rows, with the printers at 1 and 2.
     */
    fun setData(items: List<Any>, currentItem: Any?, enableSelection: Boolean, isScanCompanionDevice: Boolean = false, callBack: (Any) -> Unit) {
        mIsScanCompanionDevice = isScanCompanionDevice
        mSelectedItem = currentItem
        mDialogType = DialogType.PRINTER
        mEnableSelection = enableSelection
        mCallback = callBack
        mData.clear()
        mData.addAll(items)
        if (mIsScanCompanionDevice) mData.add(0, SCAN_COMPANION_DEVICE_ITEM)
        notifyDataSetChanged()
    }

    /**
     * Only acts while the scan row exists and no scan is running; otherwise the new selection is
     * dropped and not stored.
     */
    fun updateItemSelected(currentItem: PrinterInfo?) {
        if (mIsScanCompanionDevice && !mIsScanningDevice) {
            mSelectedItem = currentItem
            notifyDataSetChanged()
        }
    }

    /**
     * The flag is stored even without a scan row. Row 0 is refreshed with a payload, so only its
     * icon changes and there is no full rebind.
     */
    fun updateStatusScanningItem(isScanning: Boolean) {
        mIsScanningDevice = isScanning
        if (!mIsScanCompanionDevice) return
        if (isScanning) notifyItemChanged(0, PrinterAdapterPayloads.SCANNING)
        else notifyItemChanged(0, PrinterAdapterPayloads.NORMAL)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type comes from getItemViewType; any type other than the printer type gets the
        // scan row layout.
        return if (viewType == ItemType.PRINTER_DEVICE_ITEM.ordinal) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_printer_device, parent, false)
            return PrinterDeviceViewHolder(view, ::onItemSelected)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_scan_new_device, parent, false)
            return ScanCompanionDeviceViewHolder(view, ::onItemScanDeviceSelected)
        }
    }

    /**
     * Payloads only affect the scan row: NORMAL restores the plus icon and SCANNING starts the
     * spinner. With no payloads, super falls through to the two-argument bind below.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                if (payload == PrinterAdapterPayloads.NORMAL) {
                    if (holder is ScanCompanionDeviceViewHolder) {
                        holder.bindData()
                    }
                } else if (payload == PrinterAdapterPayloads.SCANNING) {
                    if (holder is ScanCompanionDeviceViewHolder) {
                        holder.updateViewScanningDevice()
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PrinterDeviceViewHolder) {
            if (mData[position] is PrinterInfo) {
                // Printers are matched by MAC address rather than by identity
                val indexSelected =
                    if (mSelectedItem != null) mData.indexOfFirst { (it as? PrinterInfo)?.macAddress == (mSelectedItem as? PrinterInfo)?.macAddress }
                    else -1
                // For example, if the selected printer's MAC matches the printer at position 2,
                // indexSelected is 2 and only that row is highlighted; with duplicate MACs only
                // the first match is highlighted.
                holder.bindData(mData[position] as? PrinterInfo, indexSelected == position)
            } else if (mData[position] is SoundData) {
                val indexSelected = mData.indexOfFirst { it == mSelectedItem }
                holder.bindData(mData[position] as? SoundData, indexSelected == position)
                // Sound rows never show the check mark, so selection is shown by text colour
                // alone.
                holder.hiddenButtonCheck()
            } else {
                val indexSelected = mData.indexOfFirst { it == mSelectedItem }
                holder.bindData(mData[position].toString(), indexSelected == position)
            }
        } else if (holder is ScanCompanionDeviceViewHolder) {
            holder.bindData()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (mIsScanCompanionDevice && position == 0) ItemType.SCAN_DEVICE_ITEM.ordinal
        else ItemType.PRINTER_DEVICE_ITEM.ordinal
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * -1 is RecyclerView.NO_POSITION, which a holder reports when it is no longer bound. With
     * selection enabled, the old and new rows are both redrawn so the highlight moves. The
     * callback gets the item itself in PRINTER mode, otherwise the Int position.
     */
    private fun onItemSelected(position: Int) {
        if (position == -1) return
        mPositionSelected = position
        if (mEnableSelection) {
            val oldPosition = mData.indexOfFirst { it == mSelectedItem }
            mSelectedItem = mData[position]
            notifyItemChanged(oldPosition)
            notifyItemChanged(position)
        }
        if (mDialogType == DialogType.PRINTER) {
            mCallback?.invoke(mData[position])
        } else {
            mCallback?.invoke(position)
        }
    }

    /**
     * The callback receives the sentinel string, so the caller can tell the scan row apart from a
     * real item.
     */
    private fun onItemScanDeviceSelected() {
        mCallback?.invoke(SCAN_COMPANION_DEVICE_ITEM)
    }

    class PrinterDeviceViewHolder(
        override val containerView: View,
        private val onItemClickCallback: ((Int) -> Unit)
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private val tvPrinterName: TextView = containerView.findViewById<TextView>(R.id.tvPrinterName)!!
        private val ivCheckConnected: ImageView = containerView.findViewById<ImageView>(R.id.ivCheckConnected)!!
        private val ivPrinterDevice: ImageView = containerView.findViewById<ImageView>(R.id.ivPrinterDevice)!!

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at click time, so it reflects any moves since the row
                // was bound.
                onItemClickCallback.invoke(adapterPosition)
            }
        }

        fun bindData(data: Any?, selected: Boolean) {
            if (data is PrinterInfo) {
                tvPrinterName.setText(PrinterService.instance.getNamePrinter(data))
                handleDisplayPrinterType(data)
            } else if (data is SoundData) {
                tvPrinterName.setText(data.soundName)
            } else if (data is String) {
                tvPrinterName.setText(data)
            }
            // An unselected row hides the check mark with INVISIBLE, so it still takes up its
            // layout space.
            val colorId = if (selected) R.color.item_color_border_selected else R.color.colorBlack
            tvPrinterName.setTextColor(ContextCompat.getColor(getContext(), colorId))
            ivCheckConnected.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }

        private fun handleDisplayPrinterType(data: PrinterInfo) {
            // The icon is chosen from the printer's info and loaded asynchronously through Glide.
            val iconPrinter = PrinterIconUtils.getIconPrinter(data)
            GlideApp.with(getContext())
                .load(iconPrinter)
                .into(ivPrinterDevice)
        }

        fun hiddenButtonCheck() {
            ivCheckConnected.visibility = View.INVISIBLE
        }
    }

    class ScanCompanionDeviceViewHolder(
        override val containerView: View,
        private val onClickItemCB: (() -> Unit)
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private val ivAddDevice: ImageView = containerView.findViewById<ImageView>(R.id.ivAddDevice)!!

        init {
            // Only the icon is clickable here, not the whole row.
            ivAddDevice.setOnClickListener {
                onClickItemCB.invoke()
            }
        }

        fun bindData() {
            // Stops any spinner started by updateViewScanningDevice before the plus icon is
            // restored.
            ivAddDevice?.clearAnimation()
            ivAddDevice?.setImageDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.icon_common_plus)
            )
        }

        fun updateViewScanningDevice() {
            ivAddDevice.setImageDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.icon_firmware_loading_circle)
            )
            val rotateImage = AnimationUtils.loadAnimation(getContext(), R.anim.printing_progress)
            // A linear interpolator keeps the spinner rotating at constant speed.
            rotateImage.interpolator = LinearInterpolator()
            ivAddDevice?.startAnimation(rotateImage)
        }
    }

    /**
     * Keeps the callback and flags from the first setData and prepends the sentinel the same way.
     * The diff is computed synchronously against the current mData before it is cleared, and
     * dispatched only after the new list is in place, so the notifications match the data.
     */
    fun setData(data: List<Any>, selectedItem: Any?) {
        val newData = if (mIsScanCompanionDevice) listOf<Any>(SCAN_COMPANION_DEVICE_ITEM) + data else data
        val diffResult = DiffUtil.calculateDiff(PrinterDiffUtil(mData, newData))
        mData.clear()
        mData.addAll(newData)
        mSelectedItem = selectedItem
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Also true when the scan row is the only entry.
     */
    fun hasData(): Boolean {
        return mData.isNotEmpty()
    }

    /**
     * The ordinals are used as the Int view types.
     */
    enum class ItemType {
        PRINTER_DEVICE_ITEM, SCAN_DEVICE_ITEM
    }

    /**
     * Partial-bind payloads, used only for the scan row at position 0.
     */
    enum class PrinterAdapterPayloads {
        SCANNING, NORMAL
    }

    companion object {
        /**
         * Sentinel item at index 0, which the callback also receives when the scan row is tapped.
         */
        private const val SCAN_COMPANION_DEVICE_ITEM = "Scan Companion Device Item"
    }
}
