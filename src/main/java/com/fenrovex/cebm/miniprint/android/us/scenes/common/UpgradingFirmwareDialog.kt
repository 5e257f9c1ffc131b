/*
 * Drives a full-screen dialog that walks a printer firmware update through its screens: checking,
 * firmware available, downloading, installing, success, already up to date, failure and no
 * network. Each public state method shows one container, hides the rest, and decides whether the
 * navigation icon and back press may close the dialog. Whether the dialog can be closed depends on
 * the DialogType set through changeDialogType and on the onUpgrading flag, which
 * setUpgradeProgress sets and the end states clear. The binding exists only after onCreate, so
 * every state method does nothing until the dialog has been shown.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.DialogUpgradingFirmwareBinding
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager

class UpgradingFirmwareDialog(context: Context) : Dialog(context, R.style.AppTheme) {

    /**
     * Null until onCreate inflates the layout; every method reads it with ?. so calls made before
     * show() are ignored.
     */
    private var binding: DialogUpgradingFirmwareBinding? = null
    /**
     * Called when the download button is tapped; stays null until setOnClickConfirmUpgradeListener
     * is called.
     */
    private var onClickConfirmUpgrade: (() -> Unit)? = null
    /**
     * True once install progress arrives and false again after success, up to date or failure;
     * while true, showDownloadingOrUpgradeNewFirmware does not reopen closing.
     */
    var onUpgrading: Boolean = false
    private var currentDialogType: DialogType = DialogType.NORMAL
    /**
     * Method bodies load animations from this application instance rather than from the
     * constructor context.
     */
    private val context = PhotoPrinterApplication.getInstance()
    /**
     * In a property initializer a constructor parameter shadows a property of the same name, so
     * this passes the constructor's context, not the application instance above.
     */
    private val locationHelper = CanonLocationHelper.getInstances(context)

    private val firebaseTrackingManager by lazy { FirebaseTrackingManager.getInstance() }

    fun setOnClickConfirmUpgradeListener(listener: () -> Unit) {
        onClickConfirmUpgrade = listener
    }

    /**
     * Keeps the close icon's visibility and the dialog's cancelability in step, so the user can
     * close it by tap and by back press, or by neither.
     */
    private fun cancelableDialog(isShow: Boolean) {
        if (isShow) {
            binding?.iconNavigation?.visible()
            setCancelable(true)
        } else {
            binding?.iconNavigation?.invisible()
            setCancelable(false)
        }
    }

    override fun onBackPressed() {
        // Logs the exit event before the default back handling.
        trackingExitScreenFirmwareUpgradeAmplitude()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the screen on while the update runs.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding = DialogUpgradingFirmwareBinding.inflate(layoutInflater).apply {
            setContentView(root)

            //Start draw progress percent
            pbUpgrading.resetSweepAngle()
            //End draw progress percent

            iconNavigation.setOnClickListener {
                // The close icon logs the same exit event as back press, then dismisses.
                trackingExitScreenFirmwareUpgradeAmplitude()
                this@UpgradingFirmwareDialog.dismiss()
            }
        }

        /* can not be canceled by back press or by touching outside of dialog.*/
        setCancelable(false)

        // Writes every label through the location helper once; later state methods overwrite only
        // the labels that change.
        setTextUpgradingDialog()
    }

    private fun setTextUpgradingDialog() {
        binding?.apply {
            titleUpdateFirmware.text = getTranslatedString(R.string.firmwareUpgradeScreenTitle)
            titleFirmwareAvailable.text = getTranslatedString(R.string.firmwareUpgradeScreenFirmwareAvailableTitle)
            textDownloadAndUpgrade.text = getTranslatedString(R.string.firmwareUpgradeScreenDownloadAndInstallButton)
            textDataChange.text = getTranslatedString(R.string.firmwareUpgradeScreenDataMayApplyContent)
            textNetworkNotAvailable.text = getTranslatedString(R.string.firmwareUpgradeScreenNetworkNotAvailableContent)
            textUpdateFailFirstContent.text = getTranslatedString(R.string.firmwareUpgradeScreenUpgradeFailFirstContent)
            textUpdateFailSecondContent.text = getTranslatedString(R.string.firmwareUpgradeScreenUpgradeFailSecondContent)
            messageUpgradeSuccess.text = getTranslatedString(R.string.firmwareUpgradeScreenCheckingLatestFirmwareContent)
            messageUpgradeSuccessContentSecond.text = getTranslatedString(R.string.firmwareUpgradeScreenUpgradePrepareSuccessSecondContent)
            textDeviceFirmwareIsNew.text = getTranslatedString(R.string.firmwareUpgradeScreenFirmwareUpToDateTitle)
            tvState.text = getTranslatedString(R.string.firmwareUpgradeScreenUpgradingContent)
        }
    }

    /**
     * FORCE locks closing at once. NORMAL only allows it here, and later state methods may lock it
     * again.
     */
    fun changeDialogType(type: DialogType) {
        currentDialogType = type
        if (currentDialogType == DialogType.FORCE) {
            cancelableDialog(false)
        } else {
            cancelableDialog(true)
        }
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(listener)
        // Clears the keep-screen-on flag whenever a dismiss listener is registered.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun setUpgradeProgress(percentage: Int, dataTransferred: String) {
        binding?.apply {
            // Marks installing as started, so a later showDownloadingOrUpgradeNewFirmware call
            // leaves closing as it is.
            onUpgrading = true

            tvState.text = getTranslatedString(R.string.firmwareUpgradeScreenUpgradingContent)

            tvState.visibility = View.VISIBLE

            pbUpgrading.setPercent(percentage)
        }
    }

    fun setDownloadProgress(percentage: Int) {
        binding?.apply {
            // A NORMAL dialog stays closable during download; a FORCE dialog keeps its lock.
            if (currentDialogType == DialogType.NORMAL) {
                cancelableDialog(true)
            }

            val currentState = getTranslatedString(R.string.firmwareUpgradeScreenDownloadingContent)

            tvState.text = currentState
            tvState.visibility = View.VISIBLE

            pbUpgrading.setPercent(percentage)

        }
    }

    /**
     * All visible text goes through the location helper instead of context.getString.
     */
    private fun getTranslatedString(stringID: Int): String {
        return locationHelper.getLocalizedString(stringID)
    }

    fun showDownloadingOrUpgradeNewFirmware(modeInstalling: Boolean = false, callBeforeCheckBattery: Boolean = false, isPrinterII: Boolean) {
        /*When called before the battery check, do nothing if the upgrade view is already visible*/
        if (binding == null || (callBeforeCheckBattery && binding?.upgradeFirmwareContainer?.visibility == View.VISIBLE)) return

        // A NORMAL dialog becomes closable only while no install is running.
        if (currentDialogType == DialogType.NORMAL && onUpgrading == false) {
            cancelableDialog(true)
        }

        binding?.apply {
            upgradeFirmwareFailContainer.visibility = View.GONE
            networkNotAvailableContainer.visibility = View.GONE
            checkingFirmwareContainer.visibility = View.GONE
            firmwareIsNewContainer.visibility = View.GONE
            firmwareAvailableContainer.visibility = View.GONE
            upgradeFirmwareContainer.visibility = View.VISIBLE

            //start draw progress percent
            pbUpgrading.resetSweepAngle()
            textPercent.visibility = View.VISIBLE
            textPercent.text = "0"
            textIconPercent.visibility = View.VISIBLE
            tvState.text = getTranslatedString(if (modeInstalling) R.string.firmwareUpgradeScreenUpgradingContent else R.string.firmwareUpgradeScreenDownloadingContent)

            imgPrintDone.visibility = View.GONE
            //End draw progress percent
            pbUpgrading.clearOnDrawProgressListener()
            pbUpgrading.setOnDrawProgressListener(DURATION_ANIMATION_DRAW_PROGRESS) { value ->
                val percentage = value.toInt()
                textPercent.text = percentage.toString()
                when {
                    // While installing, any value below 100 locks closing. At 100 the view
                    // switches to the checking screen and shows messages for the printer type.
                    modeInstalling -> {
                        when (percentage) {
                            PROGRESS_100 -> {
                                // Passing false keeps closing locked. showLoading sets
                                // messageUpgradeSuccess to the checking text, so the next line
                                // must run after it to replace that text.
                                showLoading(false)
                                messageUpgradeSuccess.text = if (isPrinterII) getTranslatedString(R.string.firmwareUpgradeScreenUpgradingPV223FirstContent) else getTranslatedString(R.string.firmwareUpgradeScreenUpgradePrepareSuccessFirstContent)
                                messageUpgradeSuccessContentSecond.visibility = View.VISIBLE
                                messageUpgradeSuccessContentSecond.text = if (isPrinterII) getTranslatedString(R.string.firmwareUpgradeScreenUpgradingPV223SecondContent) else getTranslatedString(R.string.firmwareUpgradeScreenUpgradePrepareSuccessSecondContent)
                            }
                            else -> {
                                cancelableDialog(false)
                            }
                        }
                    }
                    // In download mode, reaching 100 resets the ring and label to 0 and switches
                    // the label to upgrading. Example: download animates 0→100, then the text
                    // reads 0 and the same ring shows the next phase.
                    percentage == PROGRESS_100 -> {
                        textPercent.text = PROGRESS_0.toString()
                        tvState.text = getTranslatedString(R.string.firmwareUpgradeScreenUpgradingContent)
                        pbUpgrading.resetSweepAngle()
                        pbUpgrading.setPercent(PROGRESS_0.toFloat())
                    }
                }
            }
        }
    }

    fun handleShowConfirmDownloadNewFirmware(fileSize: String) {
        binding?.apply {
            if (currentDialogType == DialogType.NORMAL) {
                cancelableDialog(true)
            }
            upgradeFirmwareFailContainer.visibility = View.GONE
            networkNotAvailableContainer.visibility = View.GONE
            checkingFirmwareContainer.visibility = View.GONE
            upgradeFirmwareContainer.visibility = View.GONE
            firmwareIsNewContainer.visibility = View.GONE
            firmwareAvailableContainer.visibility = View.VISIBLE

            // fileSize is put into the translated template with String.format, so the template
            // needs a placeholder that takes a string.
            firmwareFileSize.text = String.format(getTranslatedString(R.string.firmwareUpgradeScreenFirmwareAvailableSubTitle), fileSize)

            // Replaced on each call. It reads the stored listener at tap time and does nothing if
            // none is set.
            textDownloadAndUpgrade.setOnClickListener {
                onClickConfirmUpgrade?.invoke()
            }
        }
    }

    fun handleNetworkDisconnect() {
        binding?.apply {
            upgradeFirmwareFailContainer.visibility = View.GONE
            upgradeFirmwareContainer.visibility = View.GONE
            checkingFirmwareContainer.visibility = View.GONE
            firmwareAvailableContainer.visibility = View.GONE
            firmwareIsNewContainer.visibility = View.GONE
            networkNotAvailableContainer.visibility = View.VISIBLE
            // Closing is allowed here even for FORCE dialogs.
            cancelableDialog(true)
        }
    }

    /**
     * With isShowBack false, the current cancelability stays as it is, which the install-complete
     * path needs.
     */
    fun showLoading(isShowBack: Boolean = true) {
        binding?.apply {
            if (currentDialogType == DialogType.NORMAL && isShowBack) {
                cancelableDialog(true)
            }
            progress.visibility = View.VISIBLE
            imgPrintDone.visibility = View.INVISIBLE
            messageUpgradeSuccessContentSecond.visibility = View.INVISIBLE
            upgradeFirmwareFailContainer.visibility = View.GONE
            upgradeFirmwareContainer.visibility = View.GONE
            firmwareAvailableContainer.visibility = View.GONE
            networkNotAvailableContainer.visibility = View.GONE
            firmwareIsNewContainer.visibility = View.GONE
            checkingFirmwareContainer.visibility = View.VISIBLE
            // Resets the shared message text that the success screens reuse.
            messageUpgradeSuccess.text = getTranslatedString(R.string.firmwareUpgradeScreenCheckingLatestFirmwareContent)
            val anim = AnimationUtils.loadAnimation(context, R.anim.printing_progress)
            anim.interpolator = LinearInterpolator()
            progress.startAnimation(anim)
        }
    }

    fun showUpgradeSuccess(isPrinterII: Boolean) {
        binding?.apply {
            messageUpgradeSuccess.text = if (isPrinterII) getTranslatedString(R.string.firmwareUpgradeScreenUpgradingPV223ThirdContent) else getTranslatedString(R.string.firmwareUpgradeScreenUpgradeSuccessFirstContent)
            messageUpgradeSuccessContentSecond.visibility = View.VISIBLE
            messageUpgradeSuccessContentSecond.text = if (isPrinterII) getTranslatedString(R.string.firmwareUpgradeScreenUpgradingPV223FourthContent) else getTranslatedString(R.string.firmwareUpgradeScreenUpgradeSuccessSecondContent)
            // For PrinterII the tick mark appears after DURATION_SHOW_TICK_MARK_UPGRADE_DELAY
            // (5000 ms) on the main thread; otherwise it appears at once.
            if (isPrinterII) {
                Handler(Looper.getMainLooper()).postDelayed({
                    setTickMarkViewUpgradeSuccess()
                }, DURATION_SHOW_TICK_MARK_UPGRADE_DELAY)
            } else {
                setTickMarkViewUpgradeSuccess()
            }

            onUpgrading = false

            // Closing is allowed as soon as the text changes, even during the PrinterII delay and
            // for FORCE dialogs.
            cancelableDialog(true)
        }
    }

    /**
     * Fades the spinner out and the done tick in.
     */
    private fun setTickMarkViewUpgradeSuccess() {
        binding?.apply {
            val outAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out)
            val inAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in)

            progress.invisible()
            progress.startAnimation(outAnim)

            imgPrintDone.visible()
            imgPrintDone.startAnimation(inAnim)
        }
    }

    fun showDeviceFirmwareIsNew() {
        binding?.apply {
            upgradeFirmwareFailContainer.visibility = View.GONE
            upgradeFirmwareContainer.visibility = View.GONE
            firmwareAvailableContainer.visibility = View.GONE
            networkNotAvailableContainer.visibility = View.GONE
            checkingFirmwareContainer.visibility = View.GONE
            firmwareIsNewContainer.visibility = View.VISIBLE

            onUpgrading = false

            // Allows closing for both dialog types.
            cancelableDialog(true)
        }
    }

    fun showUpgradeFirmwareFail() {
        binding?.apply {
            // Failure allows closing for both dialog types before the failure container is shown.
            cancelableDialog(true)
            upgradeFirmwareContainer.visibility = View.GONE
            firmwareAvailableContainer.visibility = View.GONE
            networkNotAvailableContainer.visibility = View.GONE
            checkingFirmwareContainer.visibility = View.GONE
            firmwareIsNewContainer.visibility = View.GONE
            upgradeFirmwareFailContainer.visibility = View.VISIBLE

            onUpgrading = false
        }
    }

    /**
     * Changes only the state label; containers and cancelability stay as they are.
     */
    fun showPrinterIIReceiveDataStatus() {
        binding?.apply {
            this.tvState?.text = this@UpgradingFirmwareDialog.getTranslatedString(R.string.firmwareUpgradeScreenUpgradingPV223FirstContent)
        }
    }

    private fun trackingExitScreenFirmwareUpgradeAmplitude() {
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_FIRMWARE_UPGRADE)
    }

    /**
     * NORMAL lets download and checking states allow closing. FORCE keeps it locked until the
     * network-lost, up-to-date, success or failure state allows it.
     */
    enum class DialogType {
        NORMAL,
        FORCE,
    }

    companion object {
        private const val DURATION_SHOW_TICK_MARK_UPGRADE_DELAY: Long = 5000
        /**
         * Passed to the ring's progress listener as its animation duration, in milliseconds.
         */
        public const val DURATION_ANIMATION_DRAW_PROGRESS: Long = 100
        const val PROGRESS_100 = 100
        const val PROGRESS_0 = 0
    }
}
