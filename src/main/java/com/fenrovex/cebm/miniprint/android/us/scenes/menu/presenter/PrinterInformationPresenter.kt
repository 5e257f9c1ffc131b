/*
 * Presenter for the printer information screen that takes a PrinterInfo, builds title/value rows
 * from it and hands them to the view. The info comes from the screen's Bundle or from later
 * updates. mPrinterData holds the last info shown and is lateinit, so loadPrinterSettings or
 * updatePrinterInfo must run before getPrinterInfo is read. The presenter also runs SD card
 * formatting through SDCardManager and reports the outcome and its analytics events back to the
 * view.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import android.content.Context
import android.os.Bundle
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.StatePrinter
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.SDCardManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.PrinterSettingsViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IPrinterInformation
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import java.text.NumberFormat

class PrinterInformationPresenter : BasePrintingPresenter<IPrinterInformation>() {
    /**
     * Reused across calls: showData clears it before refilling, so it holds only the rows for the
     * latest info shown.
     */
    private val mPrinterSettingsData = ArrayList<PrinterSettingsViewData>()
    private val printerService: IPrinterService = PrinterService.getInstance()
    private lateinit var mPrinterData: PrinterInfo
    private var mCheckFirmwareTaskControl: RequestNetworkController? = null
    private val sdCardManager by lazy {
        SDCardManager.getInstance()
    }

    override fun checkingPrinterInfo(): Boolean {
        return true
    }

    fun loadPrinterSettings(context: Context, data: Bundle) {
        // The cast is non-nullable, so a missing key or a value of another type throws here.
        mPrinterData = data["PRINTER_DATA_INFO"] as PrinterInfo
        showData(context, mPrinterData)
    }

    fun getPrinterInfo(): PrinterInfo {
        return mPrinterData
    }

    /**
     * Builds five rows in a fixed order: serial number, MAC address, battery level, firmware
     * version and TMD version.
     */
    private fun showData(context: Context, printerInfo: PrinterInfo) {
        mPrinterSettingsData.clear()
        var title = getTranslatedString(R.string.printerInformationScreenSerialNumberTitle)
        var data: String = printerInfo.serialNumber
        mPrinterSettingsData.add(PrinterSettingsViewData(title, data))
        title = getTranslatedString(R.string.printerInformationScreenMACAddressTitle)
        data = printerInfo.macAddress
        mPrinterSettingsData.add(PrinterSettingsViewData(title, data))

        // batteryLevel is read as 0–100 and divided by 100f for the percent formatter. For
        // example, 85 becomes 0.85, which shows as 85% in the number-format locale.
        data = NumberFormat.getPercentInstance(LocaleHelper.numberFormatLocale).format(printerInfo.batteryLevel / 100f)
        title = getTranslatedString(R.string.printerInformationScreenBatteryLevelTitle)
        mPrinterSettingsData.add(PrinterSettingsViewData(title, data))

        title = getTranslatedString(R.string.printerInformationScreenFirmwareVersionTitle)
        data = printerInfo.getFirmWareVersion()
        mPrinterSettingsData.add(PrinterSettingsViewData(title, data))

        title = getTranslatedString(R.string.printerInformationScreenTMDVersionTitle)
        data = printerInfo.getTMDVersion()
        mPrinterSettingsData.add(PrinterSettingsViewData(title, data))
        // The flag is true only when the current printer's productCode_2 equals "0x11". With no
        // current printer or a null code it is false.
        view?.showPrinterSettings(mPrinterSettingsData, printerService.getCurrentPrinter()?.productCode_2?.equals("0x11") ?: false)
    }

    override fun detachView() {
        super.detachView()
        // Cancels any pending firmware check request after the base detach, so it is not left
        // running once the view is gone.
        mCheckFirmwareTaskControl?.cancelRequest()
    }

    fun updatePrinterInfo(context: Context, printerInfo: PrinterInfo) {
        mPrinterData = printerInfo
        showData(context, printerInfo)
    }

    fun setFormatSDCard(){
        // Runs in two async steps: the card must first report ready, and only then is a format
        // requested. Printer state goes back to NONE in every outcome, either after the format
        // finishes or when the ready request fails.
        sdCardManager.requestReadyBrowser({requestSuccess, error ->
            if(requestSuccess){
                sdCardManager.requestFormatSDCard { formatSuccess, _ ->
                    sdCardManager.setStatePrinter(StatePrinter.NONE)
                    if(formatSuccess){
                        // On success the view is sent home first, then the success event is
                        // tracked.
                        view?.backToHomeView()
                        view?.trackingFormatSDCardSuccessAmplitudeEvent()
                    } else {
                        view?.showFormatSDCardFail()
                        view?.trackingFormatSDCardFailedAmplitudeEvent()
                    }
                }
            } else {
                sdCardManager.setStatePrinter(StatePrinter.NONE)
                view?.showSDCardError(error)
                view?.trackingFormatSDCardFailedAmplitudeEvent()
            }
        })
    }

    fun setSDCardOff(){
        sdCardManager.requestOffBrowserView()
    }

}
