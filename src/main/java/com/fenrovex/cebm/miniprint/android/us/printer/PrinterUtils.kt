/*
 * Identifies Bluetooth printers and checks whether the app can use them. isPrinterII matches a
 * device's cached service UUIDs against two patterns. validatePrinter combines
 * getPrinterCompatibility (product code plus Android version) with a MAC-address check and returns
 * the printer only if both pass. The last two functions turn a voltage reading, or a fixed period,
 * into a delay in milliseconds.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import java.util.concurrent.TimeUnit

object PrinterUtils {

    /**
     * Both patterns must match the whole UUID string. The first fixes the first two groups, the
     * compat form fixes the last group, and the remaining groups accept any letters or digits.
     */
    private val PRINTER_II_PATTERN_UUID =
        Regex("00500056-0223-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{12}")
    private val PRINTER_II_PATTERN_UUID_COMPAT =
        Regex("[a-zA-Z0-9]{8}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{4}-230256005000")
    private const val K_VOLTAGE_PRINTER_II = 1
    var existedAvailablePrinter = false

    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun isPrinterII(deviceAddress: String): Boolean {

        // On Android 12 and later this returns false only when both BLUETOOTH_SCAN and
        // BLUETOOTH_CONNECT are denied; one granted permission is enough to continue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (
                    ActivityCompat.checkSelfPermission(
                        PhotoPrinterApplication.instance,
                        Manifest.permission.BLUETOOTH_SCAN
                    ) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(
                                PhotoPrinterApplication.instance,
                                Manifest.permission.BLUETOOTH_CONNECT
                            ) != PackageManager.PERMISSION_GRANTED
                    )
        ) {
            return false
        }

        return try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address, so the
            // address is checked first. uuids holds only the UUIDs the system has cached for the
            // device, and a null array yields false.
            if (isValidBluetoothAddress(deviceAddress)) {
                val remoteDevice = BluetoothAdapter.getDefaultAdapter()
                    .getRemoteDevice(deviceAddress)
                remoteDevice != null && remoteDevice.uuids != null && remoteDevice.uuids?.any {
                    PRINTER_II_PATTERN_UUID.matches(
                        it.toString()
                    ) || PRINTER_II_PATTERN_UUID_COMPAT.matches(it.toString())
                } ?: false
            } else {
                false
            }
        } catch (e: IllegalArgumentException) {
            DebugLog.e(e.toString())
            FirebaseHelper.log(e)
            false
        } catch (e: SecurityException) {
            DebugLog.e(e.toString())
            false
        }
    }

    fun isValidBluetoothAddress(deviceAddress: String?): Boolean {
        return BluetoothAdapter.checkBluetoothAddress(deviceAddress)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun getPrinterCompatibility(printerInfo: PrinterInfo): Compatibility {
        // Codes 0, 1, 2, 16 and 17 are accepted on any version, and 32 to 34 need Android 6.0 (API
        // 23) or later. Any other code, for example 5, is unrecognized.
        when (printerInfo.productCode) {
            0,
            1,
            2,
            16,
            17 -> {
                return Compatibility.COMPATIBLE
            }
            32,
            33,
            34 -> {
                return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    Compatibility.NOT_COMPATIBLE_UNSUPPORTED_SDK_VERSION
                else
                    Compatibility.COMPATIBLE
            }
            else -> {
                return Compatibility.NOT_COMPATIBLE_UNRECOGNIZED_DEVICE
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun isPrinterSupported(printerInfo: PrinterInfo) =
        getPrinterCompatibility(printerInfo) == Compatibility.COMPATIBLE

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun validatePrinter(printerInfo: PrinterInfo?): PrinterInfo? {
        // Returns null when the info is missing, when its product is not COMPATIBLE on this
        // device's Android version, or when its MAC address is malformed.
        return if (printerInfo == null) {
            null
        } else {
            if (!isPrinterSupported(printerInfo)) {
                null
            } else if (!isValidBluetoothAddress(printerInfo.macAddress)) {
                null
            } else {
                printerInfo
            }
        }
    }

    /**
     * Works out (voltage/100 − 0.4) × 500 + 100 days: a reading of 40 gives about 100 days (Float
     * rounding adds a few seconds), and 42 gives about 110 days. The Double product is truncated
     * by toLong.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun getTimeShowNotificationVoltagePrinterII(voltage: Int): Long {
        // Maps the voltage reading to a number of days, converted to milliseconds
        return ((7 + (voltage.toFloat() / 100) * K_VOLTAGE_PRINTER_II - 7.4) * 500 + 100).times(
            TimeUnit.DAYS.toMillis(1)
        ).toLong()
    }

    /**
     * 90 days is 7,776,000,000 ms. Int.times(Long) yields a Long, so the value does not overflow
     * Int.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun getTimeShowNotificationVoltagePrinter(): Long =
        (90.times(TimeUnit.DAYS.toMillis(1)))

    /**
     * Only COMPATIBLE makes isPrinterSupported true. The other two values separate an unknown
     * product code from a known one running on too old an Android version.
     */
    enum class Compatibility {
        COMPATIBLE,
        NOT_COMPATIBLE_UNRECOGNIZED_DEVICE,
        NOT_COMPATIBLE_UNSUPPORTED_SDK_VERSION,
    }
}
