/*
 * Fragment screen that lists printer settings and lets the user check for a firmware upgrade or
 * format the printer's SD card. It drives a PrinterInformationPresenter, which is attached and
 * detached through onAttachView and onDetachView, resumed and paused with the fragment, and given
 * the arguments Bundle in initData. The presenter reports back through showPrinterSettings,
 * notifyStatusPrinter, showFormatSDCardFail and showSDCardError. Screen entry, exit and each
 * button action are logged to Firebase, adding the current printer's model and ID only while a
 * printer is connected.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPrinterInformationBinding
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.base.ViewBindingPrintingFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.PrinterInformationAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.PrinterSettingsViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.PrinterInformationPresenter
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Model

class PrinterInformationView : ViewBindingPrintingFragment<FragmentPrinterInformationBinding>(), IPrinterInformation{

    /**
     * Attached to the settings list in initView and refilled on each showPrinterSettings call.
     */
    private var mAdapter = PrinterInformationAdapter()
    private val mPresenter = PrinterInformationPresenter()
    /**
     * Holds the last dialog shown, either the format confirmation or the format failure, so that
     * onDestroyView can dismiss it.
     */
    private var alertDialog: AlertDialog? = null

    override fun initBinding(
        layoutInflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPrinterInformationBinding {
        return FragmentPrinterInformationBinding.inflate(layoutInflater, container, false)
    }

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

    /**
     * Needs the binding to be inflated already. The adapter is attached before any data arrives,
     * and screen entry is logged once for each initView call.
     */
    override fun initView() {
        binding!!.rvSettings.adapter = mAdapter
        initListener()
        trackingEnterScreenPrinterInfoAmplitude()
    }

    /**
     * Falls back to UN_KNOW_MODEL when there is no current printer or the printer reports a null
     * model.
     */
    private fun getModelPrinterParam(): Model {
        return PrinterService.getInstance().getCurrentPrinter()?.getModelPrinterParam() ?: Model.UN_KNOW_MODEL
    }

    /**
     * Always starts with the event source pair. With no printer the list holds 1 pair, and with a
     * connected printer it holds 3.
     */
    private fun getParamsTrackingEnterScreen(): ArrayList<Pair<String, Any?>> {
        val params = ArrayList<Pair<String, Any?>>()
        params.add(
            Pair(
                EventParamFirebase.EVENT_SOURCE.value,
                EventSource.PRINTER_SETTING_SCREEN.value
            )
        )
        PrinterService.getInstance().getCurrentPrinter()?.let {
            // The model is looked up again through getModelPrinterParam instead of from the
            // printer in scope. Both read the current printer from PrinterService.
            params.add(Pair(EventParamFirebase.MODEL.value, getModelPrinterParam().value))
            params.add(Pair(EventParamFirebase.PRINTER_ID.value, it.getPrinterIDParam()))
        }
        return params
    }

    /**
     * Holds the same model and ID pairs as the entry params but has no event source, so the list
     * is empty when no printer is connected.
     */
    private fun getParamsTracking(): ArrayList<Pair<String, Any?>> {
        val params = ArrayList<Pair<String, Any?>>()
        PrinterService.getInstance().getCurrentPrinter()?.let {
            params.add(Pair(EventParamFirebase.MODEL.value, getModelPrinterParam().value))
            params.add(Pair(EventParamFirebase.PRINTER_ID.value, it.getPrinterIDParam()))
        }
        return params
    }

    private fun trackingEnterScreenPrinterInfoAmplitude() {
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.ENTER_SCREEN_PRINTER_INFO,
            getParamsTrackingEnterScreen()
        )
    }

    private fun trackingExitScreenPrinterInfoAmplitude() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.EXIT_SCREEN_PRINTER_INFO)
    }

    private fun trackingClickCheckFirmwareAmplitudeEvent() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.CLICK_CHECK_FIRMWARE, getParamsTracking())
    }

    private fun trackingClickFormatSDCardAmplitudeEvent() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.CLICK_FORMAT_SDCARD, getParamsTracking())
    }

    private fun trackingConfirmedFormatSDCardAmplitudeEvent() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.CONFIRMED_FORMAT_SDCARD, getParamsTracking())
    }

    override fun trackingFormatSDCardSuccessAmplitudeEvent() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.FORMAT_SDCARD_SUCCESS, getParamsTracking())
    }

    override fun trackingFormatSDCardFailedAmplitudeEvent() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.FORMAT_SDCARD_FAILED, getParamsTracking())
    }

    private fun trackingCancelFormatSDCardAmplitudeEvent() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.CANCEL_FORMAT_SDCARD, getParamsTracking())
    }

    private fun trackingEnterScreenFirmwareUpgradeAmplitude() {
        firebaseTrackingManager.logScreen(EventNameFirebase.ENTER_SCREEN_FIRMWARE_UPGRADE, getParamsTrackingEnterScreen())
    }

    private fun initListener() {
        safetyClickListener.setViewClickListener(binding!!.btnUpgradeFirmware) {
            // While an image is printing, the firmware check is refused with BUSY_PRINTING. The
            // click itself is logged on both paths.
            if (isPrintingImage()) {
                onError(PrinterError.BUSY_PRINTING)
            } else {
                // If activityUpgradeFirmware is null the check is skipped, but the upgrade screen
                // entry is still logged.
                activityUpgradeFirmware?.checkUpgradeFirmwareManually(mPresenter.getPrinterInfo(), true)
                trackingEnterScreenFirmwareUpgradeAmplitude()
            }
            trackingClickCheckFirmwareAmplitudeEvent()
        }
        safetyClickListener.setViewClickListener(binding!!.btnFormatSDCard) {
            // Nothing is formatted here; the presenter is only called after the user confirms in
            // the dialog.
            showAlertConfirmFormatSDCard()
            trackingClickFormatSDCardAmplitudeEvent()
        }

    }

    override fun showPrinterName(printerName: String) {}

    override fun initData(bundle: Bundle?) {
        // With no arguments the screen pops itself. With arguments but no context, the early
        // return skips the load and the screen stays open.
        bundle?.let {
            mPresenter.loadPrinterSettings(context ?: return, it)
        } ?: run {
            popBackStack()
        }
    }

    override fun showPrinterSettings(printerSettings: List<PrinterSettingsViewData>, isSDOn: Boolean) {
        mAdapter.setData(printerSettings)
        // The format button is shown only while isSDOn is true, and the call does nothing if the
        // view binding is already gone.
        binding?.btnFormatSDCard?.run {
            if (isSDOn) visible() else gone()
        }
    }

    override fun notifyStatusPrinter(printerInfo: PrinterInfo?, errorPrinterError: PrinterError?) {
        printerInfo?.let {
            // A null printerInfo is treated as a lost connection: the paper jam dialog is hidden
            // and a DISCONNECT error is raised through onError.
            mPresenter.updatePrinterInfo(context ?: return, it)
        } ?: run {
            hideDialogPaperJamPlutoII()
            onError(PrinterError.DISCONNECT)
        }
    }

    override fun onClickedConfirmPrinterError(error: PrinterError) {
        // Only DISCONNECT navigates here. It pops back to PrinterViews when tagFragment equals its
        // TAG, and otherwise returns to the root screen.
        if (error == PrinterError.DISCONNECT) {
            tagFragment.let {
                if (it == PrinterViews.TAG) {
                    popBackStack(PrinterViews.TAG)
                } else {
                    backToHomeView()
                }
            }
        }
    }

    companion object {

        private const val PRINTER_DATA_INFO = "PRINTER_DATA_INFO"
        /**
         * This is a public companion var shared by every instance and defaulting to
         * PrinterViews.TAG. The last value set decides where a disconnect returns.
         */
        var tagFragment: String = PrinterViews.TAG

        fun newInstance(printerViewData: PrinterInfo): PrinterInformationView {
            val fragment = PrinterInformationView()
            val args = Bundle()
            // The PrinterInfo is stored as a Serializable under PRINTER_DATA_INFO in the fragment
            // arguments.
            args.putSerializable(PRINTER_DATA_INFO, printerViewData)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getNavigationIcon(): Int {
        return R.drawable.selected_common_arrow_left
    }

    override fun getTitleScreen(): Any {
        return getTranslatedString(R.string.printerInformationScreenTitle)
    }

    override fun onNavigationIconClicked() {
        // Exit is logged on both leaving paths, the navigation icon here and the back press below.
        trackingExitScreenPrinterInfoAmplitude()
        popBackStack()
    }

    override fun onBackPressed(): Boolean {
        trackingExitScreenPrinterInfoAmplitude()
        return super.onBackPressed()
    }

    override fun onAttachView() {
        mPresenter.attachView(this)
    }

    override fun onDetachView() {
        mPresenter.detachView()
    }

    override fun backToHomeView() {
        // Loading is hidden before returning to the root screen so the spinner does not outlive
        // this screen.
        hideLoading()
        backToRootScreen()
    }

    private fun showAlertConfirmFormatSDCard() {
        alertDialog = AlertDialogUtils.showMessageDialog(
            context = context,
            title = getTranslatedString(R.string.printerInformationScreenConfirmFormatSDCardTitle),
            message = getTranslatedString(R.string.printerInformationScreenConfirmFormatSDCardMessage),
            textButtonYes = getTranslatedString(R.string.printerInformationScreenConfirmFormatSDCardPositiveButton),
            textButtonNo = getTranslatedString(R.string.printerInformationScreenConfirmFormatSDCardNegativeButton),
        ) { which ->
            if (which == AlertDialogUtils.TYPE_YES) {
                // The spinner stays up until a result arrives; showFormatSDCardFail and
                // showSDCardError both hide it.
                showLoading()
                mPresenter.setFormatSDCard()
                trackingConfirmedFormatSDCardAmplitudeEvent()
            } else {
                // Any answer other than TYPE_YES counts as a cancel and is only logged.
                trackingCancelFormatSDCardAmplitudeEvent()
            }
        }
    }

    override fun onDestroyView() {
        // Any open dialog is closed and the presenter is told the SD card is off before the base
        // class tears the view down.
        alertDialog?.dismiss()
        mPresenter.setSDCardOff()
        super.onDestroyView()
    }

    override fun showFormatSDCardFail() {
        hideLoading()
        // The failure dialog replaces the confirmation reference, is created non-cancelable and
        // has an empty button callback.
        alertDialog = AlertDialogUtils.showMessageDialog(
            context = context,
            title = getTranslatedString(R.string.printerInformationScreenFormatSDCardFailTitle),
            message = getTranslatedString(R.string.printerInformationScreenFormatSDCardFailMessage),
            textButtonYes = getTranslatedString(R.string.printerInformationScreenFormatSDCardFailButton),
            isCancelable = false,
        ) { }
    }

    override fun showSDCardError(error: PrinterError) {
        hideLoading()
        // Loading is hidden first so the error from onError is not shown over a running spinner.
        onError(error)
    }
}
