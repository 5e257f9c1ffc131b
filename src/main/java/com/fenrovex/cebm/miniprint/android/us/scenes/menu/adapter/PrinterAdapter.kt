/*
 * Shows the menu's printer list as one row per known printer plus one trailing "add printer" row.
 * The adapter owns the printer list and the index of the highlighted current printer. Its public
 * methods change these and send notifications, some with a payload that takes a partial rebind
 * path to refresh only battery, expansion and underline state. Row clicks return from the view
 * holders as adapter positions, pass the CommonUtil.isAcceptClickButton gate, and go to
 * IPrinterView for detail screens, removal, connection checks and timer settings. A printer row
 * expands its extra section only while it is current and connected, and offers an auto power-off
 * choice through SelectOptionDialog.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

import androidx.fragment.app.FragmentManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.common.PrinterBatteryView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.SelectOptionDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IPrinterView
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import kotlinx.android.extensions.LayoutContainer
import java.util.Locale

class PrinterAdapter(private val printerView: IPrinterView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes from getItemViewType; onCreateViewHolder treats any value other than
     * ITEM_PRINTER as the add row.
     */
    companion object {
        private const val ITEM_PRINTER = 0
        private const val ITEM_ADD_PRINTER = 1
    }

    /**
     * Positions 0 to size-1 map directly onto this list, and position size is the add row.
     */
    private val mPrinters: ArrayList<PrinterInfo> = arrayListOf()

    /**
     * Read by updatePrinterInfo to learn which printer the service treats as current.
     */
    private val mPrinterService: IPrinterService = PrinterService.getInstance()

    /**
     * Index in mPrinters of the highlighted current printer, or -1 when none is; every bind
     * compares the row position to it.
     */
    private var mPositionCurrentPrinter: Int = -1

    /**
     * Printer rows receive references to the adapter's private handlers, so their clicks come back
     * as adapter positions rather than printer objects.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_PRINTER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_printer, parent, false)
            PrinterViewHolder(
                view,
                ::onPrinterClicked,
                ::onListenerClickOpenPrinterSettingDetail,
                ::onRemovePrinterClicked,
                printerView,
                printerView.getFragmentManagerView()
            )
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_add_printer, parent, false)
            AddPrinterViewHolder(view, ::onAddPrinterClicked)
        }
    }

    /**
     * Shared by both detail entries of a printer row and by the add row; with isAddPrinter true
     * the index is ignored and a null printer is passed, so mPrinters is not read.
     */
    private fun onListenerClickOpenPrinterSettingDetail(
        index: Int,
        isOpenPrinterSettingView: Boolean,
        isAddPrinter: Boolean
    ) {
        // Drops the click when CommonUtil.isAcceptClickButton returns false, the same gate the
        // other click handlers here use.
        if (!CommonUtil.isAcceptClickButton()) {
            return
        }
        if (isAddPrinter) {
            printerView.openPrinterDetailScreen(null, isOpenPrinterSettingView, isAddPrinter)
        } else {
            printerView.openPrinterDetailScreen(
                mPrinters[index],
                isOpenPrinterSettingView,
                isAddPrinter
            )
        }
    }

    /**
     * Full bind; the add row has nothing to bind, so only PrinterViewHolder is handled, and
     * selection is recomputed from mPositionCurrentPrinter each time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PrinterViewHolder) {
            val printer = mPrinters[position]
            val isPrinterSelected = position == mPositionCurrentPrinter
            holder.bindData(printer, isPrinterSelected)
        }
    }

    /**
     * A non-empty payload (this adapter only sends true) skips bindData and runs bindBatteryState
     * alone, so the name text is left as it was.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload the base implementation calls the two-argument onBindViewHolder above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val printer = mPrinters[position]
            val isPrinterSelected = position == mPositionCurrentPrinter
            (holder as? PrinterViewHolder)?.bindBatteryState(
                printer.connecting,
                isPrinterSelected,
                printer.batteryLevel,
                printer
            )
        }
    }

    /**
     * Replaces the whole list and finds the current printer again by MAC address; if
     * PrinterService's current printer is not in the new list, indexOfFirst gives -1 and no row is
     * highlighted.
     */
    fun setListPrinter(printers: List<PrinterInfo>) {
        mPrinters.clear()
        mPrinters.addAll(printers)
        val currentPrinter = PrinterService.getInstance().getCurrentPrinter()
        mPositionCurrentPrinter =
            mPrinters.indexOfFirst { it.macAddress == currentPrinter?.macAddress }
        // A full refresh is used because both the contents and the highlighted index may have
        // changed in any way.
        notifyDataSetChanged()
    }

    /**
     * Appends the printer as the last printer row, just before the add row, and highlights it:
     * with 2 printers it is inserted at position 2, the add row moves to 3, and
     * mPositionCurrentPrinter becomes 2. Only the adapter's index changes, not PrinterService's
     * current printer.
     */
    fun addPrinter(printer: PrinterInfo) {
        mPrinters.add(printer)
        notifyItemInserted(mPrinters.size - 1)
        updateCurrentPrinter(mPrinters.size - 1)
    }

    /**
     * Finds the row by the address passed in, then copies the new fields into the existing object,
     * macAddress included; because the object is changed in place, a holder still pointing at it
     * sees the new values.
     */
    fun updatePrinterInfo(deviceAddress: String, printer: PrinterInfo) {
        val indexOfPrinter = mPrinters.indexOfFirst { it.macAddress == deviceAddress }
        if (indexOfPrinter > -1) {
            mPrinters[indexOfPrinter].apply {
                serialNumber = printer.serialNumber
                macAddress = printer.macAddress
                numberOfPhotoPrinted = printer.numberOfPhotoPrinted
                autoPowerOff = printer.autoPowerOff
                batteryLevel = printer.batteryLevel
                firmwareVersion = printer.firmwareVersion
                tmdVersion = printer.tmdVersion
                productCode = printer.productCode
                // Receiving info marks the printer connected, which enables its row tap and lets
                // it expand.
                connecting = true
            }

            // Moves the highlight to this row when the service's current printer is this device
            // but another index, or none, is highlighted.
            val mCurrentPrinter = mPrinterService.getCurrentPrinter()
            if (mCurrentPrinter?.macAddress == deviceAddress && indexOfPrinter != mPositionCurrentPrinter) {
                updateCurrentPrinter(indexOfPrinter)
            }
            // Payload true takes the partial bind path, so only battery, expansion and underline
            // are redrawn.
            notifyItemChanged(indexOfPrinter, true)
        }
    }

    /**
     * Marks the printer offline and clears the highlight if it was the current row; no payload is
     * sent, so the full bindData runs and shows the remove button.
     */
    fun updateDisconnectedPrinter(deviceAddress: String) {
        val indexOfPrinter = mPrinters.indexOfFirst { it.macAddress == deviceAddress }
        if (indexOfPrinter > -1) {
            mPrinters[indexOfPrinter].connecting = false
            if (indexOfPrinter == mPositionCurrentPrinter) {
                mPositionCurrentPrinter = -1
            }

            notifyItemChanged(indexOfPrinter)
        }
    }

    /**
     * Redraws both the old and the new row with the payload path: moving from 0 to 2 refreshes row
     * 0, which collapses, and row 2, which expands.
     */
    private fun updateCurrentPrinter(position: Int) {
        val prevPrinter = mPositionCurrentPrinter
        mPositionCurrentPrinter = position
        notifyItemChanged(prevPrinter, true)
        notifyItemChanged(mPositionCurrentPrinter, true)
    }

    /**
     * Ignored when the tapped row is already current or offline. During a print the view gets
     * BUSY_PRINTING; otherwise loading is shown and the view checks the connection asynchronously.
     */
    private fun onPrinterClicked(position: Int) {
        if (!CommonUtil.isAcceptClickButton()) {
            return
        }

        val selectedPrinter = mPrinters[position]
        // No reselect printer
        if (position == mPositionCurrentPrinter || !selectedPrinter.connecting) {
            return
        }
        if (printerView.isPrintingImage()) {
            printerView.onError(PrinterError.BUSY_PRINTING)
        } else {
            printerView.showLoading()
            // On success the firmware check is requested, the highlight moves, and then the
            // service's current printer is set; on failure only the loading indicator is hidden
            // and the highlight stays.
            printerView.checkPrinterIsConnected(selectedPrinter) {
                if (it) {
                    printerView.checkUpdateFirmware(selectedPrinter)
                    updateCurrentPrinter(position)
                    PrinterService.getInstance().setCurrentPrinter(selectedPrinter)
                } else {
                    printerView.hideLoading()
                }
            }
        }
    }

    /**
     * Removal is handed to the view with the printer object; this method neither changes mPrinters
     * nor notifies.
     */
    private fun onRemovePrinterClicked(position: Int) {
        if (!CommonUtil.isAcceptClickButton()) {
            return
        }

        val removePrinter = mPrinters[position]
        printerView.onClickedRemovePrinter(removePrinter)
    }

    private fun onAddPrinterClicked() {
        onListenerClickOpenPrinterSettingDetail(0, isOpenPrinterSettingView = false, isAddPrinter = true)
    }

    /**
     * One extra row for the add entry, so an empty list still shows a single add row.
     */
    override fun getItemCount(): Int {
        return mPrinters.size + 1
    }

    /**
     * Only the last position is the add row: with 3 printers itemCount is 4 and position 3 returns
     * ITEM_ADD_PRINTER.
     */
    override fun getItemViewType(position: Int): Int {
        return if (itemCount - 1 != position) ITEM_PRINTER else ITEM_ADD_PRINTER
    }

    /**
     * Row for one printer. Its listeners are created once in init and act on the last bound
     * printer and auto-off value, reading adapterPosition at click time, so a recycled holder
     * needs no new listeners.
     */
    class PrinterViewHolder(
        override val containerView: View,
        private val mItemClickedCallback: (Int) -> Unit,
        private val mItemClickOpenDetail: (Int, Boolean, Boolean) -> Unit,
        private val mRemoveClickedCallback: (Int) -> Unit,
        private val mPrinterView: IPrinterView,
        private val mFragmentManager: FragmentManager?
    ) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Set only by bindData; the payload path passes the printer directly and leaves this field
         * unchanged.
         */
        private var mCurrentPrinter: PrinterInfo? = null
        /**
         * Auto-off value last read from autoPowerOff_2; the timer row opens the chooser only when
         * this is non-null.
         */
        private var mCurrentAutoOffTime: AutoOffTime? = null
        /**
         * Options offered by the timer chooser; bindBatteryState replaces this list on every bind
         * according to the product code.
         */
        private var mIdleTime: List<AutoOffTime> = listOf(
            AutoOffTime.ALWAYS_ON,
            AutoOffTime.THREE_MIN,
            AutoOffTime.FIVE_MIN,
            AutoOffTime.TEN_MIN
        )
        /**
         * Whether the extra section is expanded; bindBatteryState resets it from the
         * current-and-connected check on every bind.
         */
        private var mIsShowMore = false
        private val itemPrinterView: View = containerView.findViewById<View>(R.id.itemPrinterView)!!
        private val item_show_more: View = containerView.findViewById<View>(R.id.item_show_more)!!
        private val ivBattery: PrinterBatteryView = containerView.findViewById<PrinterBatteryView>(R.id.ivBattery)!!
        private val ivRemove: ImageView = containerView.findViewById<ImageView>(R.id.ivRemove)!!
        private val ivShowMore: ImageView = containerView.findViewById<ImageView>(R.id.ivShowMore)!!
        private val lineCameraVoid: View = containerView.findViewById<View>(R.id.lineCameraVoid)!!
        private val lineProductInfo: View = containerView.findViewById<View>(R.id.lineProductInfo)!!
        private val linearTimer: View = containerView.findViewById<View>(R.id.linearTimer)!!
        private val title_timer: TextView = containerView.findViewById<TextView>(R.id.title_timer)!!
        private val tvDeviceName: TextView = containerView.findViewById<TextView>(R.id.tvDeviceName)!!
        private val viewUnderLine: View = containerView.findViewById<View>(R.id.viewUnderLine)!!
        init {
            itemPrinterView.setOnClickListener {
                // Offline rows ignore taps; onPrinterClicked checks connecting again against the
                // list item.
                if (mCurrentPrinter?.connecting == true) {
                    mItemClickedCallback(adapterPosition)
                }

            }

            ivRemove.setOnClickListener {

                mRemoveClickedCallback(adapterPosition)
            }

            // Opens the detail screen with isOpenPrinterSettingView false; the product info row
            // below passes true.
            lineCameraVoid.setOnClickListener {
                mItemClickOpenDetail(adapterPosition, false,  false)
            }

            linearTimer.setOnClickListener {
                mCurrentAutoOffTime?.let { it1 -> showChooseIdleTime(mIdleTime, it1) }
            }

            lineProductInfo.setOnClickListener {
                mItemClickOpenDetail(adapterPosition, true, false)
            }
        }
        /**
         * hinderMore and showMore keep mIsShowMore in step with item_show_more; showMore hides the
         * icon with INVISIBLE, so it keeps its space.
         */
        private  fun hinderMore() {
            mIsShowMore = false
            item_show_more.visibility = View.GONE
            ivShowMore.visibility = View.VISIBLE
        }

        private  fun showMore() {
            mIsShowMore = true
            item_show_more.visibility = View.VISIBLE
            ivShowMore.visibility = View.INVISIBLE
        }

        /**
         * Sets the remove/show-more toggle only when collapsed, then the name, then calls
         * bindBatteryState, which rewrites most of these visibilities; the offline block at the
         * end is applied last and fixes the collapsed offline layout.
         */
        fun bindData(printerInfo: PrinterInfo, isCurrentPrinter: Boolean) {
            mCurrentPrinter = printerInfo
            if (!mIsShowMore) {
                if (printerInfo.connecting) {
                    ivRemove.visibility = View.GONE
                    ivShowMore.visibility = View.VISIBLE
                }else {
                    ivRemove.visibility = View.VISIBLE
                    ivShowMore.visibility = View.GONE
                }
            }

            tvDeviceName.setText(printerInfo.getDisplayName())

            bindBatteryState(
                printerInfo.connecting,
                isCurrentPrinter,
                printerInfo.batteryLevel,
                printerInfo
            )
            if (!printerInfo.connecting) {
                ivRemove.visibility = View.VISIBLE
                item_show_more.visibility = View.GONE
                ivShowMore.visibility = View.GONE
            }
        }

        /**
         * Used by both bind paths. The ivRemove writes are applied in sequence and the last one
         * stands, so a connected row ends with ivRemove INVISIBLE and an offline row with VISIBLE;
         * the final step expands the row only when it is current and connected.
         */
        fun bindBatteryState(
            connecting: Boolean,
            isCurrentPrinter: Boolean,
            batteryLevel: Int,
            printer: PrinterInfo
        ) {
            mCurrentAutoOffTime = printer.autoPowerOff_2
            // Product codes are compared as strings; any other value, null included, sets isCPS,
            // which hides the camera row and adds ALWAYS_ON to the timer options.
            val isCPS = (printer.productCode_2 != "0x10" && printer.productCode_2 != "0x11")
            lineCameraVoid.visibility = if (isCPS) View.GONE else View.VISIBLE
            mIdleTime = if (isCPS) {
                listOf(AutoOffTime.ALWAYS_ON, AutoOffTime.THREE_MIN, AutoOffTime.FIVE_MIN, AutoOffTime.TEN_MIN)
            } else {
                listOf(AutoOffTime.THREE_MIN, AutoOffTime.FIVE_MIN, AutoOffTime.TEN_MIN)
            }
            // An offline printer passes -1 as the level to PrinterBatteryView.
            ivBattery.setBattery(if (!connecting) -1 else batteryLevel, printer)
            if (printer.connecting) {
                if(!mIsShowMore) {
                    ivShowMore.visibility = View.VISIBLE
                }
                ivRemove.visibility = View.GONE
            }
            ivRemove.visibility =
                if (connecting) View.INVISIBLE else View.VISIBLE
            if (connecting) {
                tvDeviceName.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.colorBlack)
                )
            } else {
                // Offline rows drop the expanded flag, hide the show-more icon and dim the name
                // with colorBlack_60.
                mIsShowMore = false
                ivShowMore.visibility = View.GONE
                ivRemove.visibility = View.VISIBLE
                tvDeviceName.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.colorBlack_60)
                )
            }
            title_timer.setText(getContentAutoPowerOff(printer))
            // Underline and expansion share one condition, so only the current connected printer
            // is underlined and expanded.
            viewUnderLine.visibility = if (isCurrentPrinter && printer.connecting) View.VISIBLE  else View.INVISIBLE
            if(isCurrentPrinter && printer.connecting) {
                showMore()
            } else {
                hinderMore()
            }
        }

        /**
         * ALWAYS_ON shows the power-off title; any other value v is written into format_minute
         * with Locale.US, so digits do not depend on the device locale.
         */
        private fun getContentAutoPowerOff(printerData: PrinterInfo): String {
            return if (printerData.autoPowerOff_2 != AutoOffTime.ALWAYS_ON) {
                val minute = AutoOffTime.values().first {
                    it == printerData.autoPowerOff_2
                }.value
                String.format(
                    Locale.US,
                    itemView.context.getString(R.string.format_minute),
                    minute
                )
            } else {
                itemView.context.getString(R.string.title_power_off)
            }
        }


        /**
         * The labels are built in the same order as selectedOption, so an index picked in the
         * dialog maps straight back to an AutoOffTime, and the current setting is preselected by
         * its index.
         */
        private fun showChooseIdleTime(
            selectedOption: List<AutoOffTime>,
            currentSetting: AutoOffTime
        ) {
            if (!CommonUtil.isAcceptClickButton()) {
                return
            }
            val listTime = selectedOption.map {
                if (it == AutoOffTime.ALWAYS_ON) {
                    itemView.context.getString(R.string.title_power_off)
                } else {
                    String.format(
                        Locale.US,
                        itemView.context.getString(R.string.format_minute),
                        it.value
                    )
                }
            }
            val index = selectedOption.indexOf(currentSetting)
            val selectOptionDialog = SelectOptionDialog().apply {
                setDataView(listTime, listTime[index], enableSelection = true)
                // On a pick, the view is asked to apply the setting, then the bound PrinterInfo,
                // mCurrentAutoOffTime and the timer label are updated in the row without notifying
                // the adapter.
                setCallBackClickItem { index ->
                    this@PrinterViewHolder.mCurrentPrinter?.let { it ->
                        mPrinterView.settingTimer(it, selectedOption[index as Int])
                        it.setAutoPowerOff(selectedOption[index])

                        mCurrentAutoOffTime = selectedOption[index]

                        title_timer.text = getContentAutoPowerOff(it)
                    }
                }
            }
            // Shown with the FragmentManager taken from the view when the holder was created.
            selectOptionDialog.showDialog(mFragmentManager, R.string.dialog_title_choose_list_time, -1, R.string.txt_cancel)
        }
    }

    /**
     * Trailing row; a tap anywhere on it calls back with no position, because the callback needs
     * none.
     */
    class AddPrinterViewHolder(
        override val containerView: View,
        private val mItemClickedCallback: () -> Unit
    ) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            itemView.setOnClickListener {
                mItemClickedCallback()
            }
        }

    }
}
