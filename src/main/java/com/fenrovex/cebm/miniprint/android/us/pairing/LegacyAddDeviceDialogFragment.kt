/*
 * Shows a dialog that scans for Bluetooth printers and lists them for the user to pick. While the
 * fragment is resumed, a broadcast receiver is registered and discovery runs. Its callbacks
 * collect found devices in mScannedCanonPrinter, drop duplicates by address, sort by name and push
 * a filtered PairingDevice list into the adapter. Picking a row invokes selectItemCallback and
 * dismisses the dialog; cancelling invokes cancelCallback. When the host is an
 * UpgradeFirmwareActivity, its firmware dialog pauses scanning and the dialog's outcome resumes
 * scanning, but only while this fragment is resumed.
 */
package com.fenrovex.cebm.miniprint.android.us.pairing

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.DialogLegacyAddDeviceBinding
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.base.UpdateFirmWareListener
import com.fenrovex.cebm.miniprint.android.us.scenes.base.UpgradeFirmwareActivity
import com.fenrovex.cebm.miniprint.android.us.utils.currentLanguageCode
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper

class LegacyAddDeviceDialogFragment : AppCompatDialogFragment(), LegacyPairingFlowBluetoothDeviceReceiver.Listener {
    private var binding: DialogLegacyAddDeviceBinding? = null

    /**
     * Lets unregister run only after a registration, since unregisterReceiver throws for a
     * receiver that is not registered.
     */
    private var mWasRegistered = false

    // There is more than 1 printer case, so keep in array list here
    private val mScannedCanonPrinter: MutableList<BluetoothDevice> = ArrayList()
    /**
     * Holds this fragment as its listener, so scan events come back through the Listener overrides
     * below.
     */
    private val mBluetoothDeviceReceiver = LegacyPairingFlowBluetoothDeviceReceiver(this)

    /**
     * Callbacks for cancelling the dialog and selecting a device.
     */
    var cancelCallback: (() -> Unit)? = null
    var selectItemCallback: ((PairingDevice) -> Unit)? = null


    companion object {
        fun newInstance(): LegacyAddDeviceDialogFragment {
            val args = Bundle()
            val fragment = LegacyAddDeviceDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Null unless the host activity is an UpgradeFirmwareActivity, and only then are firmware
     * dialog events wired in.
     */
    private val upgradeFirmwareActivity: UpgradeFirmwareActivity?
        get() = if (activity is UpgradeFirmwareActivity) {
            activity as UpgradeFirmwareActivity
        } else null

    var loading = false
        set(value) {
            // The progress view is touched only when the value changes; while binding is null,
            // only the flag is updated.
            if (field != value) {
                field = value
                binding?.progress?.isProgressLoading = value
            }
        }

    private val locationHelper = CanonLocationHelper.getInstances(PhotoPrinterApplication.instance)

    /**
     * Scanning stops while the firmware dialog shows. After cancel, success or failure it restarts
     * only if the fragment is resumed, so a paused dialog does not restart discovery that onPause
     * stopped.
     */
    private val updateFirmwareListener = object : UpdateFirmWareListener {
        override fun onDialogShow() {
            unregisterCanonPrinterReceiver()
        }

        override fun onDialogCancel() {
            if (isResumed) {
                registerCanonPrinterReceiver()
            }
        }

        override fun onUpdateSuccess() {
            if (isResumed) {
                registerCanonPrinterReceiver()
            }
        }

        override fun onUpdateFail() {
            if (isResumed) {
                registerCanonPrinterReceiver()
            }
        }

    }

    private var printerAdapter = LegacyAddDeviceDialogAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogLegacyAddDeviceBinding.inflate(inflater, container, false).apply {
            val htmlString = "Link with <b>Mini Print</b>"
            val styledText: Spanned = HtmlCompat.fromHtml(htmlString, HtmlCompat.FROM_HTML_MODE_LEGACY)
            title.text = styledText
            rvList.layoutManager = LinearLayoutManager(root.context)
            rvList.adapter = printerAdapter
            btnCancel.setOnClickListener {
                cancelCallback?.invoke()
                dismiss()
            }
            // The localized title gets the phrase in type bolded when it appears and the language
            // code does not start with zh. For example, if the phrase starts at index 10, its 10
            // characters are bolded from 10 to 20.
            val dialogTitle = getTranslatedString(R.string.pairingDeviceDialogTitle)
            val Spantext: Spannable = SpannableStringBuilder(dialogTitle)
            val type = "Mini Print"
            val index = dialogTitle.indexOf(type)
            if (index > -1 && !locationHelper.currentLanguageCode.startsWith("zh")) {
                val bss = StyleSpan(Typeface.BOLD)
                Spantext.setSpan(bss, index, index + type.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            this.title.text = Spantext
            btnCancel.translate()

            // A back press or a touch outside the dialog reports through cancelCallback too, so
            // both the Cancel button and a system cancel notify the caller.
            dialog?.setOnCancelListener {
                cancelCallback?.invoke()
            }
        }

        return binding!!.root
    }

    /**
     * Registering here and unregistering in onPause keep discovery running only while the dialog
     * is in the foreground, and they keep the two calls paired.
     */
    override fun onResume() {
        super.onResume()
        upgradeFirmwareActivity?.setUpdateFirmWareListener(updateFirmwareListener)
        registerCanonPrinterReceiver()
    }

    override fun onPause() {
        super.onPause()
        upgradeFirmwareActivity?.setUpdateFirmWareListener(null)
        unregisterCanonPrinterReceiver()
    }

    /**
     * Each update passes the same callback, which forwards the chosen device and then closes the
     * dialog.
     */
    private fun setDataView(items: List<PairingDevice>) {
        printerAdapter.setData(items) {
            selectItemCallback?.invoke(it)
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the dialog exists, so its window can be sized.
        setWidthPercent(this,90)
    }

    /**
     * Width is a share of the full screen width from system display metrics, not of the window;
     * for example, 1080 px at 90 gives 972 px. Height wraps the content.
     */
    private fun setWidthPercent(dialogFragment: DialogFragment, percentage: Int) {
        val dm = Resources.getSystem().displayMetrics
        val rect = Rect(0, 0, dm.widthPixels, dm.heightPixels)
        val percent = percentage.toFloat() / 100
        val dialogWidth = rect.width() * percent
        dialogFragment.dialog?.window?.setLayout(dialogWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    /**
     * cancelScan is cleared first so the receiver's restart loop works again. If registerReceiver
     * throws, mWasRegistered stays false. If only startDiscovery throws, the receiver stays
     * registered and the exception is logged.
     */
    fun registerCanonPrinterReceiver() {
        try {
            val filter = IntentFilter().apply {
                addAction(BluetoothDevice.ACTION_FOUND)
                addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
                addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
                addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            }

            mBluetoothDeviceReceiver.cancelScan = false
            view?.context?.registerReceiver(mBluetoothDeviceReceiver, filter)
            mWasRegistered = true
            BluetoothAdapter.getDefaultAdapter()?.startDiscovery()
        } catch (e: Exception) {
            FirebaseHelper.log(e)
        }
    }

    fun unregisterCanonPrinterReceiver() {
        if (mWasRegistered) {
            // Setting cancelScan first removes any queued restart before discovery is cancelled,
            // so discovery cannot start again after the pause.
            mBluetoothDeviceReceiver.cancelScan = true
            view?.context?.unregisterReceiver(mBluetoothDeviceReceiver)
            mWasRegistered = false
            BluetoothAdapter.getDefaultAdapter()?.cancelDiscovery()

            // If there are any found printers, remove them from the list
            mScannedCanonPrinter.clear()
        }
    }

    // LegacyPairingFlowBluetoothDeviceReceiver.Listener callbacks

    override fun onFoundCanonPrinter(device: BluetoothDevice) {
        // Unnamed devices are ignored because the list is sorted and shown by name.
        if (device.name == null) return

        //Detect duplicated
        mScannedCanonPrinter.forEach {
            if (device.address == it.address) {
                return
            }
        }

        // Each new device re-sorts the whole list and republishes it, so rows appear as devices
        // arrive instead of at the end of the round.
        mScannedCanonPrinter.add(device)

        if (mScannedCanonPrinter.size > 1) {
            mScannedCanonPrinter.sortBy {
                it.name
            }
        }
        onFoundPrinterDevice(mScannedCanonPrinter)
    }

    override fun onDiscoveryStarted() {
        // Earlier results are dropped here, but the adapter keeps the old rows until the next
        // found device or the end of the round publishes a new list.
        mScannedCanonPrinter.clear()
        loading = true
    }

    override fun onDiscoveryFinished() {
        // Publishes the round's final list, which also empties the view if nothing was found.
        onFoundPrinterDevice(mScannedCanonPrinter)
        loading = false
    }

    //on scan found device
    private fun onFoundPrinterDevice(foundPrinters: List<BluetoothDevice>) {
        // Removes devices with no name or with an address that PrinterUtils rejects, so the
        // adapter only gets rows it can show.
        val validPrinters = foundPrinters.filter { device ->
            device.name != null && PrinterUtils.isValidBluetoothAddress(device.address)
        }

        val list = validPrinters.map {
            PairingDevice(
                name = it.name,
                macAddress = it.address
            )
        }

        setDataView(list)


    }

    private fun getTranslatedString(stringID: Int): String {
        return locationHelper.getLocalizedString(stringID)
    }
}
