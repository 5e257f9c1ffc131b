package com.fenrovex.cebm.miniprint.android.us.firmware

import android.content.Context
import android.content.SharedPreferences

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FirmwareUtil

import java.io.File

/**
 * Keeps local firmware copies in line with the bundled defaults. A stored integer records which
 * migration step has already run.
 */
object FirmwareManager {
    private const val SETTINGS_PREFERENCE_NAME =
        "com.fenrovex.cebm.miniprint.android.us.FIRMWARE_VERSION"
    private const val KEY_FIRMWARE_VERSION = "firmware_version"
    private const val NEWEST_FIRMWARE_VERSION = 1

    private val prefs: SharedPreferences =
        PhotoPrinterApplication.instance.getSharedPreferences(
            SETTINGS_PREFERENCE_NAME,
            Context.MODE_PRIVATE
        )

    fun init() {
        // Restores missing files first. The migration steps then run only while the stored step
        // differs from NEWEST_FIRMWARE_VERSION.
        checkFilesExist()
        migrate()
    }

    fun checkFilesExist() {
        DeviceManager.supportedDevices.forEach { productCode ->
            val firmware = LocalFirmwareProvider.getLocalFirmware(productCode, false)
            // A missing record and a record whose file is gone are treated the same way: the
            // record is cleared, then the bundled default is copied in.
            if (firmware == null || !firmware.exists()) {
                if (firmware == null) {
                    DebugLog.e("Local firmware for $productCode is missing")
                } else {
                    DebugLog.e("Local firmware for $productCode is missing, expected file at: ${firmware.filename}")
                }
                LocalFirmwareProvider.clearLocalFirmware(productCode)
                DefaultFirmwareProvider.getFirmwareInfo(productCode).let {
                    if (LocalFirmwareProvider.migrateFirmware(it)) {
                        DebugLog.w("Default firmware file ${it.filename} migrated")
                    } else {
                        // A failure is only logged, and the loop carries on with the remaining
                        // codes.
                        DebugLog.e("Default firmware file ${it.filename} could not be migrated")
                    }
                }
            }
        }
    }

    fun upgradeLocalFirmware() {
        DeviceManager.supportedDevices.forEach { productCode ->
            DefaultFirmwareProvider.getFirmwareInfo(productCode).let {
                val firmwareVersion = it.firmwareVersion
                // An absent local copy counts as 0.0.0, so a higher bundled version replaces it.
                // For 0x21 and 0x22 the bundled 0.0.0 is not greater than that default.
                val localFirmwareVersion =
                    LocalFirmwareProvider.getLocalFirmware(it.productCode)?.firmwareVersion
                        ?: "0.0.0"
                if (FirmwareUtil.compareVersion(firmwareVersion, localFirmwareVersion) > 0) {
                    LocalFirmwareProvider.migrateFirmware(it).let { success ->
                        DebugLog.d("Firmware Upgrade for $productCode: ${if (success) "success" else "fail"}")
                    }
                }
            }
        }
    }

    fun migrate() {
        // This is 0 when the key was never written, such as on a fresh install, and that triggers
        // the one-time cleanup below.
        val lastFirmwareVersion = prefs.getInt(KEY_FIRMWARE_VERSION, 0)

        if (lastFirmwareVersion < 1) {
            // Clear old firmware files
            LocalFileManager.getInstance().let { manager ->
                if (File(ILocalFileManager.firmwareLocalPath).exists())
                    manager.removeFile( ILocalFileManager.firmwareLocalPath)

                if (File(ILocalFileManager.firmwareDefaultPath).exists())
                    manager.removeFile( ILocalFileManager.firmwareDefaultPath)

                if (File(ILocalFileManager.firmwareDownloadPath).exists())
                    manager.removeFile( ILocalFileManager.firmwareDownloadPath)
            }
            UserDataDefaults.instance.clearOldFirmwareConfiguration()
        }



        // With NEWEST_FIRMWARE_VERSION at 1, this runs for a stored 0 and is skipped once 1 has
        // been saved.
        if (lastFirmwareVersion != NEWEST_FIRMWARE_VERSION) {
            upgradeLocalFirmware()
        }

        prefs.edit().apply {
            // commit writes synchronously, so the step is recorded before init returns.
            putInt(KEY_FIRMWARE_VERSION, NEWEST_FIRMWARE_VERSION)
            commit()
        }
    }
}
