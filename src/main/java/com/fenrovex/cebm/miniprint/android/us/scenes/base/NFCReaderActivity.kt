/*
 * Adds NFC printer connection to the firmware-upgrade activity base. While the activity is
 * resumed, foreground dispatch routes tag intents to this same instance. onNewIntent reads the tag
 * and hands its records to the subclass through onNFCReadRecords. Connection results arrive
 * through showNFCConnectingSuccess or showNFCConnectingFail, which either register the printer and
 * notify the subclass, or show an error. It also hosts the Bluetooth-enable, compatibility and
 * paper-jam dialogs, and logs an analytics event at each NFC step.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.Manifest
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build

import androidx.appcompat.app.AlertDialog

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.NFCUtils
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.TutorialConnectingType
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase

abstract class NFCReaderActivity : UpgradeFirmwareActivity(), NFCReaderView {
    /**
     * getDefaultAdapter returns null on devices without NFC, and each use goes through ?. so
     * dispatch then does nothing.
     */
    private val mNFCAdapter: NfcAdapter? by lazy { NfcAdapter.getDefaultAdapter(this) }
    /**
     * Both dialog references are kept only to check isShowing, so a repeated request while a
     * dialog is open returns early instead of stacking another.
     */
    private var mDialogConfirmBluetooth: AlertDialog? = null
    private var mErrorMessageConnectNFC: AlertDialog? = null

    /**
     * Dispatch is enabled on every resume and disabled on every pause, because Android allows it
     * only while the activity is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        setupForegroundDispatch()
    }

    override fun onPause() {
        super.onPause()
        stopForegroundDispatch()
    }

    private fun setupForegroundDispatch() {
        val ndef = IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
        val tech = IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
        val intentFilters = arrayOf(ndef, tech)
        // The intent targets this activity's own class with SINGLE_TOP, so a scanned tag reaches
        // onNewIntent of the running instance. FLAG_MUTABLE lets the system attach the tag extras.
        val pendingIntent =
            PendingIntent.getActivity(
                this, 0,
                Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE
            )
        mNFCAdapter?.enableForegroundDispatch(this, pendingIntent, intentFilters, null)
    }

    private fun stopForegroundDispatch() {
        mNFCAdapter?.disableForegroundDispatch(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val action = intent?.action
        // A missing tag and an unreadable tag both log the invalid event. A readable tag has null
        // entries dropped, which may leave an empty list, before the subclass sees it.
        if (NfcAdapter.ACTION_TAG_DISCOVERED == action || NfcAdapter.ACTION_TECH_DISCOVERED == action) {
            val myTag: Tag? =
                intent?.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            val nfcData = myTag?.let { NFCUtils.readNFCTag(it) }
            if (nfcData != null) {
                onNFCReadRecords(nfcData.filterNotNull())
                trackingConnectPrinterByNFCAmplitude()
            } else {
                trackingConnectPrinterByNFCInvalidAmplitude()
            }
        }
    }

    override fun showConfirmEnableBluetoothDialog() {
        if (mDialogConfirmBluetooth?.isShowing == true) return
        mDialogConfirmBluetooth = AlertDialogUtils.showMessageDialog(
            this,
            getTranslatedString(R.string.permissionAndroidBluetoothDisableTitle),
            getTranslatedString(R.string.permissionAndroidBluetoothDisableMessage),
            getTranslatedString(R.string.permissionAndroidBluetoothDisableBluetoothEnableButton),
            getTranslatedString(R.string.permissionAndroidBluetoothDisableCancelButton)
        ) { which ->
            if (which == AlertDialogUtils.TYPE_YES) {
                // Only the confirm button gets here; cancel just closes the dialog.
                val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
                if (bluetoothAdapter != null) {
                    // Bluetooth is turned on only after these permissions are granted. Devices
                    // without an adapter only get a log entry. From API 31 the connect permission
                    // is needed, and the system is asked to turn Bluetooth on, as enable() is
                    // refused from API 33.
                    requestPermissions(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) arrayOf(Manifest.permission.BLUETOOTH_CONNECT)
                        else arrayOf(
                            Manifest.permission.BLUETOOTH_ADMIN,
                            Manifest.permission.BLUETOOTH,
                        )
                    ) { isGranted, _ ->
                        if (isGranted) {
                            // The request is started without waiting for a result, so whether
                            // Bluetooth actually turns on is not observed. A denied permission
                            // ends with nothing done.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                            else bluetoothAdapter.enable()
                        }
                    }

                } else {
                    DebugLog.e("Bluetooth not supported.")
                }
            }
        }
    }


    override fun showNFCConnectingFail() {
        // The early return also skips the failure event, so repeated failures while one dialog is
        // open are logged once.
        if (mErrorMessageConnectNFC?.isShowing == true) return
        mErrorMessageConnectNFC = AlertDialogUtils.showMessageDialog(
            this,
            getTranslatedString(R.string.generalNFCConnectFailTitle),
            getTranslatedString(R.string.generalNFCConnectFailMessage),
            getTranslatedString(R.string.generalNFCConnectFailButton),
            null, true, false
        ) {

        }
        trackingConnectPrinterByNFCFailAmplitude()
    }

    abstract fun onNFCReadRecords(records: List<String>)

    override fun showAndroidVersionNotSupportedPlutoII() {
        // This dialog and the next two keep no reference, so each call opens a new one.
        AlertDialogUtils.showMessageDialog(
            this,
            getTranslatedString(R.string.compatAndroidVersionNotSupportedPV223Title),
            getTranslatedString(R.string.compatAndroidVersionNotSupportedPV223Message),
            getTranslatedString(R.string.compatAndroidVersionNotSupportedPV223Button),
            null, true, false) {
        }
    }

    override fun showCompatDeviceNotSupported() {
        AlertDialogUtils.showMessageDialog(
            this,
            getTranslatedString(R.string.compatDeviceNotSupportedPopupTitle),
            getTranslatedString(R.string.compatDeviceNotSupportedPopupMessage),
            getTranslatedString(R.string.compatDeviceNotSupportedPopupButton),
            null, true, false) {
        }
    }

    override fun showCompatDevicePaperJam() {
        AlertDialogUtils.showMessageDialog(
            this,
            getTranslatedString(R.string.printerErrorPaperJamAutoRebootTitle),
            getTranslatedString(R.string.printerErrorPaperJamAutoRebootMessage),
            getTranslatedString(R.string.printerErrorPaperJamAutoRebootButton),
            null, true, false) {
            // The dialog's button asks PrinterService to reboot the printer, and any error from
            // that is passed to onError.
            PrinterService.instance.rebootPrinterIIDevice { it?.let { error -> onError(error) } }
        }
    }

    override fun showNFCConnectingSuccess(printerInfo: PrinterInfo) {
        // The printer is stored first, then the firmware and queue checks run, and only then is
        // the subclass notified and success logged.
        PrinterService.instance.setCurrentPrinter(printerInfo)
        checkUpdateFirmware(printerInfo)
        checkQueueImage()

        onPrinterNFCConnected(printerInfo)

        trackingConnectPrinterByNFCSuccessAmplitude()
        val currentFragment = getCurrentFragment(this)
        // Only a tutorial overlay fragment advances, to its NFC connection step; any other
        // fragment is left alone.
        if (currentFragment is OverlayGuide) {
            currentFragment.onTriggerNextPageTutorialConnecting(TutorialConnectingType.CONNECT_NFC)
        }
    }

    abstract fun onPrinterNFCConnected(printerInfo: PrinterInfo)


    /**
     * Each of these four helpers logs one firebase event: scan, invalid tag, failure, success.
     */
    private fun trackingConnectPrinterByNFCAmplitude() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.CONNECT_PRINTER_BY_NFC)
    }

    private fun trackingConnectPrinterByNFCInvalidAmplitude() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.CONNECT_PRINTER_BY_NFC_INVALID)
    }

    private fun trackingConnectPrinterByNFCFailAmplitude() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.CONNECT_PRINTER_BY_NFC_FAIL)
    }

    private fun trackingConnectPrinterByNFCSuccessAmplitude() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.CONNECT_PRINTER_BY_NFC_SUCCESS)
    }
}
