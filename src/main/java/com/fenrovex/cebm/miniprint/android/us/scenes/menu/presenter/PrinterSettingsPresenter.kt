/*
 * Drives the printer settings screen. It reads a PrinterInfo from a Bundle, builds labeled rows
 * for serial number, MAC address, battery, firmware and TMD version, and pushes them and the
 * display name to the attached view. Changing auto-off takes two steps: clickChooseAutoTimeOff
 * finds the current option in a fixed list and shows the choices. selectIdleTimeOff then sends the
 * chosen option through the printer service and, on success, stores its hex code in the cached
 * PrinterInfo. Methods that read mPrinterData rely on it having been set first by
 * loadPrinterSettings or updatePrinterInfo.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import android.content.Context
import android.os.Bundle

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.SDCardManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.PrinterSettingsViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IPrinterSettings

import java.util.Locale

class PrinterSettingsPresenter : BasePrintingPresenter<IPrinterSettings>() {

    companion object {
        private const val IS_FOR_SERVICE_TEAM = false
    }

    /**
     * Must be assigned by loadPrinterSettings or updatePrinterInfo before it is read, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mPrinterData: PrinterInfo
    private var mCheckFirmwareTaskControl: RequestNetworkController? = null
    private val mPrinterSettingsData = ArrayList<PrinterSettingsViewData>()

    /**
     * The list order defines the dialog positions, so selectIdleTimeOff turns position 2 back into
     * FIVE_MIN.
     */
    private val mIdleTime by lazy {
        listOf(
            AutoOffTime.ALWAYS_ON,
            AutoOffTime.THREE_MIN,
            AutoOffTime.FIVE_MIN,
            AutoOffTime.TEN_MIN
        )
    }

    /**
     * SdCardManagerFactory acts as the lazy initializer, so the shared instance is fetched only on
     * first access.
     */
    internal val sdCardManager: SDCardManager by lazy(SdCardManagerFactory)

    fun loadPrinterSettings(context: Context, data: Bundle) {
        // A missing key or a value of another type makes this cast throw.
        mPrinterData = data.get("PRINTER_DATA_INFO") as PrinterInfo

        view?.showPrinterName(mPrinterData.getDisplayName())
        showData(context, mPrinterData)
    }

    fun getPrinterInfo(): PrinterInfo {
        return mPrinterData
    }

    private fun showData(context: Context, printerInfo: PrinterInfo) {
        // Clearing first keeps a refresh from appending a second set of five rows.
        mPrinterSettingsData.clear()
        mPrinterSettingsData.add(PrinterSettingsViewData(context.getString(R.string.txt_printer_setting_serial_number), printerInfo.serialNumber))
        mPrinterSettingsData.add(PrinterSettingsViewData(context.getString(R.string.printer_setting_mac_address), printerInfo.macAddress))
        // Locale.US fixes the number formatting of the battery level whatever the device locale
        // is.
        mPrinterSettingsData.add(PrinterSettingsViewData(context.getString(R.string.printer_setting_battery_level), String.format(Locale.US, context.getString(R.string.printer_setting_remain_battery), printerInfo.batteryLevel)))
        mPrinterSettingsData.add(PrinterSettingsViewData(context.getString(R.string.printer_setting_firmware_version), printerInfo.getFirmWareVersion()))
        mPrinterSettingsData.add(PrinterSettingsViewData(context.getString(R.string.printer_setting_tmd_version), printerInfo.getTMDVersion()))

        view?.showPrinterSettings(mPrinterSettingsData)
    }

    // Throws NoSuchElementException when the printer reports an unknown auto-off value.
    fun clickChooseAutoTimeOff() {
        val idleTime = mIdleTime.first { it.hex == mPrinterData.autoPowerOff }
        view?.showChooseIdleTime(mIdleTime, idleTime)
    }

    fun selectIdleTimeOff(context: Context, positionOption: Int) {
        setAutoPowerOffForDevice(mIdleTime[positionOption]) { error ->
            when(error) {
                PrinterError.NO_ERROR -> {
                    // The cached value changes only after the printer reports NO_ERROR, so the
                    // next clickChooseAutoTimeOff preselects the new option.
                    mPrinterData.autoPowerOff = mIdleTime[positionOption].hex
                    view?.showPrinterSettings(mPrinterSettingsData)
                }
                else -> {
                    view?.onError(error)
                }
            }
        }
    }

    private fun setAutoPowerOffForDevice(option: AutoOffTime, completion: (PrinterError) -> Unit) {

        mPrinterService.setSettingPrinterRequest(mPrinterData, getPrinterInfo().aspectRadio, option) { error, _ ->
            completion(error!!)
        }
    }

    override fun detachView() {
        super.detachView()
        mCheckFirmwareTaskControl?.cancelRequest()
    }

    override fun checkingPrinterInfo(): Boolean = true

    fun updatePrinterInfo(context: Context, printerInfo: PrinterInfo) {
        mPrinterData = printerInfo
        showData(context, mPrinterData)
    }
}
