/*
 * Fragment that lists a printer's settings in a RecyclerView and serves as the view half of a
 * presenter pair. newInstance stores a PrinterInfo in the arguments, initData hands that bundle to
 * the presenter, and the presenter answers through interface methods that fill the adapter and the
 * subtitle. Lifecycle hooks forward attach, detach, resume and pause to the presenter. Printer
 * status updates either refresh the presenter or raise a disconnect error, and that error closes
 * the screen once it is confirmed.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.printer.UpdateTmd
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.PrinterSettingAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.PrinterSettingsViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.PrinterSettingsPresenter
import com.fenrovex.cebm.miniprint.android.us.utils.ConfigLabelViewSystemFont
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import java.util.Locale

class PrinterSettingsView : BasePrintingFragment(), IPrinterSettings {

    /**
     * Created with the fragment before any view exists; initView attaches it to the list.
     */
    private val mAdapter: PrinterSettingAdapter =
        PrinterSettingAdapter(this)

    /**
     * Public so the SD card format callbacks in this package can reach setFormatSDCard.
     */
    val mPresenter: PrinterSettingsPresenter =
        PrinterSettingsPresenter()

    override fun onResume() {
        mPresenter.onResume()
        super.onResume()
    }

    override fun getScreenView(): EventTracking {
        return EventTracking.PRINTER_INFO_VIEW
    }

    override fun onPause() {
        mPresenter.onPause()
        super.onPause()
    }

    override fun initView() {
        val rvSetting = view!!.findViewById<RecyclerView>(R.id.rvSettings)
        rvSetting.adapter = mAdapter
        // The upgrade button gets extra padding only when the custom font is unavailable; toInt
        // truncates the dimension pixels toward zero.
        if (!ConfigLabelViewSystemFont.isAvailableUseCustomFont()) {
            val dimenTextPaddingLeft = resources.getDimension(R.dimen.printer_setting_text_view_padding_left)
            val dimenTextPaddingTop = resources.getDimension(R.dimen.printer_setting_bottom_border_padding_top)
            view!!.findViewById<LabelView>(R.id.btnUpgrade)
                .setPadding(
                    dimenTextPaddingLeft.toInt(),
                    dimenTextPaddingTop.toInt(),
                    dimenTextPaddingLeft.toInt(),
                    dimenTextPaddingTop.toInt()
                )
        }
        initListener()
    }

    private fun initListener() {
        view!!.findViewById<LabelView>(R.id.btnUpgrade).setOnClickListener {
            // While an image is printing, a busy error replaces the firmware check; a null
            // activityUpgradeFirmware skips the check silently.
            if(isPrintingImage()) onError(PrinterError.BUSY_PRINTING)
            else activityUpgradeFirmware?.checkUpgradeFirmwareManually(mPresenter.getPrinterInfo())
        }
    }

    override fun initData(data: Bundle?) {
        // A null bundle pops back; a null context makes initData return before anything is loaded.
        data?.let {
            mPresenter.loadPrinterSettings(context ?: return, it)
        } ?: popBackStack()
    }

    override fun showPrinterSettings(settings: List<PrinterSettingsViewData>) {
        mAdapter.setData(settings)
    }

    override fun showPrinterName(printerName: String) {
        view!!.findViewById<LabelView>(R.id.txtSubTitle).text = printerName
    }

    fun clickChooseAutoTimeOff() {
        mPresenter.clickChooseAutoTimeOff()
    }

    override fun showChooseIdleTime(
        selectedOption: List<AutoOffTime>,
        currentSetting: AutoOffTime
    ) {
        // ALWAYS_ON maps to the power-off title; other options format their value with Locale.US
        // so the digits stay Western.
        val listAutoOffOption = selectedOption.map {
            if (it == AutoOffTime.ALWAYS_ON) getString(R.string.title_power_off) else
                String.format(
                    Locale.US,
                    getString(R.string.format_minute),
                    it.value
                )
        }
        // The loop leaves index at the position of currentSetting, or at the list size when
        // currentSetting is absent.
        var index = 0
        for (autoOffTime in selectedOption) {
            if (autoOffTime == currentSetting) {
                break
            }
            index++
        }
    }

    override fun notifyStatusPrinter(printerInfo: PrinterInfo?, errorPrinterError: PrinterError?) {
        DebugLog.d("$printerInfo $errorPrinterError")
        // A null context returns early; null info counts as a disconnect unless UpdateTmd is
        // restarting the connection.
        printerInfo?.let {
            mPresenter.updatePrinterInfo(context ?: return, it)
        } ?: run { if (!UpdateTmd.getInstance().isRestartConnection) onError(PrinterError.DISCONNECT) }
    }

    override fun onClickedConfirmPrinterError(error: PrinterError) {
        // Only a confirmed disconnect leaves the screen; other errors keep it open.
        if (error == PrinterError.DISCONNECT) popBackStack()
    }

    override fun getNavigationIcon(): Int? = R.drawable.selected_icon_back_collage

    override fun getTitleScreen(): Any? = R.string.title_printer_settings

    override fun onNavigationIconClicked() {
        popBackStack()
    }

    override fun onAttachView() {
        mPresenter.attachView(this)
    }

    override fun onDetachView() {
        mPresenter.detachView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_printer_settings

    override fun showUpdateSettingFailDialog() {

    }

    companion object {
        /**
         * Key under which newInstance stores the printer info as a Serializable.
         */
        const val PRINTER_DATA_INFO = "PRINTER_DATA_INFO"

        /**
         * The framework keeps fragment arguments, so the info survives when the fragment is
         * recreated.
         */
        fun newInstance(printerViewData: PrinterInfo): PrinterSettingsView {
            val fragment = PrinterSettingsView()
            val bundle = Bundle()
            bundle.putSerializable(PRINTER_DATA_INFO, printerViewData)
            fragment.arguments = bundle
            return fragment
        }
    }
}
