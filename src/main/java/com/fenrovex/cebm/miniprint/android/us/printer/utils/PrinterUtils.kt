/*
 * Finds and identifies the app's printers among Bluetooth devices and compares dotted version
 * strings. getListPrinterPaired walks the adapter's bonded devices and keeps those that
 * isDSGPDevice accepts by class of device and name. The companion also holds result codes for
 * pairing and a MAC address format check.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.utils

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import java.util.regex.Pattern

class PrinterUtils {
    companion object {
        // region Printer pairing
        const val ERROR_BLUETOOTH_DISABLE = 1
        const val ERROR_DEVICE_PAIRED = 2
        const val CALL_PAIR_SUCCESS = 3
        // end region

        private const val MAC_PATTERN = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})\$"


        fun isDSGPDevice(device: BluetoothDevice?): Boolean {
            device?.apply {
                // A device with no class or no name is rejected at once.
                if (bluetoothClass == null || name == null) return false

                bluetoothClass?.apply {
                    // imaging device with printer bit set in the minor class
                    if (hasService(BluetoothClass.Service.OBJECT_TRANSFER)
                        && majorDeviceClass == BluetoothClass.Device.Major.IMAGING
                        && deviceClass.and(0xF0) == 0x80
                    ) {
                        name?.apply {
                            // The name must start with a fixed brand prefix and end with one of
                            // two fixed suffixes. A name with the prefix but neither suffix
                            // returns false here, and every other failed check falls through to
                            // the final false.
                            if (startsWith("Canon")) {
                                return endsWith("Mini Printer")
                                        || endsWith("Instant Camera")
                            }
                        }
                    }
                }
            }

            return false
        }

        fun getListPrinterPaired(): List<BluetoothDevice> {
            val mBluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            val printerList: MutableList<BluetoothDevice> = mutableListOf()
            // add printer paired to listPrinter
            try {
                val pairedDevices: Set<BluetoothDevice> = mBluetoothAdapter.bondedDevices
                // Any exception while reading bonded devices is logged, and the list built so far
                // is returned, possibly empty.
                pairedDevices.forEach { b -> if (isDSGPDevice(b)) printerList.add(b) }
            } catch (e: Exception) {
                DebugLog.e("Exception ${e.message}")
            }
            return printerList
        }

        fun isMacAddress(mac: String): Boolean {
            // Accepts six two-digit hex groups separated by colons or hyphens. The separators may
            // be mixed, so "00:1A-2B:3C:4D:5E" also matches.
            return Pattern.compile(MAC_PATTERN).matcher(mac).matches()
        }

        /**
         * Compares part by part as integers, so "1.10" is greater than "1.9". Only the parts both
         * strings have are compared, so "2.0" and "2.0.1" compare equal. A part that is not a
         * number makes parseInt throw NumberFormatException.
         */
        fun compareVersionString(v1: String, v2: String):Int {
            val vals1 = v1.split(".")
            val vals2 = v2.split(".")
            val length = Math.min(vals1.size, vals2.size)
            for (i in 0 until length) {
                if (compareNumberString(vals1[i], vals2[i]) == 1) {
                    return 1
                } else if (compareNumberString(vals1[i], vals2[i]) == -1) {
                    return -1
                }
            }

            return 0
        }

        private fun compareNumberString(number1: String, number2: String):Int {
            // Returns 1, -1 or 0 like a comparator, parsing both strings again for each
            // comparison.
            if (Integer.parseInt(number1) > Integer.parseInt(number2)) {
                return 1
            } else if (Integer.parseInt(number1) < Integer.parseInt(number2)) {
                return -1
            }
            return 0
        }
    }
}
