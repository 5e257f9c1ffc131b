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
 * Startup runs checkFilesExist before migrate, so every supported device has a local TMD before
 * any version comparison happens.
 */
object TmdManager {
    // store version of tmd manager to help with migration
    private const val SETTINGS_PREFERENCE_NAME = "com.fenrovex.cebm.miniprint.android.us.FIRMWARE_VERSION"
    private const val KEY_TMD_VERSION = "tmd_version"
    private const val NEWEST_TMD_VERSION = 1

    /**
     * Read when the object is first used, so the application instance must already exist by then.
     */
    private val prefs: SharedPreferences = PhotoPrinterApplication.getInstance().getSharedPreferences(
        SETTINGS_PREFERENCE_NAME, Context.MODE_PRIVATE)

    fun init() {
        // check if there is no missing file
        checkFilesExist()
        // migrate old data if required
        migrate()
    }

    /**
     * check if there is no missing file
     * in such case copies default version
     */
    fun checkFilesExist() {
        // for all supported device
        for (device in DeviceManager.supportedDevices) {
            val tmf = LocalTmdProvider.getLocalTmd(device, false)
            if (tmf != null && tmf.exists()) {
                // all ok skip
                continue
            }
            // A null result and a missing file are both repaired the same way; they only log
            // differently.
            if (tmf == null) {
                DebugLog.e("Local TMD for $device is missing")
            } else {
                DebugLog.e("Local TMD for $device is missing, expected file at: ${tmf.filename}")
            }
            // there is no local tmd copy, use default version
            LocalTmdProvider.clearLocalTmd(device)
            // migrate default version
            val ctmd = DefaultTmdProvider.getTmdInfo(device)
            if (LocalTmdProvider.migrateTmd(ctmd)) {
                DebugLog.w("Default TMD file ${ctmd.filename} migrated")
            } else {
                DebugLog.e("Default TMD file ${ctmd.filename} could not be migrated")
            }
        }
    }

    /**
     * upgrade local TMD if required
     */
    fun upgradeLocalTmd() {
        for (device in DeviceManager.supportedDevices) {
            val ctmd = DefaultTmdProvider.getTmdInfo(device)
            val defaultVersion = ctmd.tmdVersion

            val tmf = LocalTmdProvider.getLocalTmd(device)
            // A missing local TMD counts as "0.0.0", so any newer default (for example "1.2.0")
            // replaces it.
            val localVersion = tmf?.tmdVersion ?: "0.0.0"

            // if current default version is newer
            if (FirmwareUtil.compareVersion(defaultVersion, localVersion) > 0) {
                // migrate local tmd
                val result = LocalTmdProvider.migrateTmd(ctmd)
                DebugLog.d("Tmd Upgrade for $device: ${if (result) "success" else "fail"}")
            }
        }
    }

    fun migrate() {
        // check version
        val prefs = prefs
        // An absent key reads as 0, so a fresh install also goes through the old-file cleanup.
        val version = prefs.getInt(KEY_TMD_VERSION, 0)
        if (version < 1) {
            val fileManager = LocalFileManager.getInstance()
            // remove old tmd file
            if (File(ILocalFileManager.tmdDefaultPath).exists()) {
                fileManager.removeFile(ILocalFileManager.tmdDefaultPath)
            }
            if (File(ILocalFileManager.tmdDownloadPath).exists()) {
                fileManager.removeFile(ILocalFileManager.tmdDownloadPath)
            }

            // remove old user settings for tmd
            val userDefaults = UserDataDefaults.getInstance()
            userDefaults.clearOldTmdConfiguration()
        }
        // Any stored version other than 1 runs the upgrade, including 0 right after the cleanup
        // above.
        if (version != 1) upgradeLocalTmd()

        // set recent version to prefs
        val edit = prefs.edit()
        // The newest version is always written, even if removal or upgrade failed. commit() is
        // synchronous, so the value is saved before migrate returns.
        edit.putInt(KEY_TMD_VERSION, NEWEST_TMD_VERSION)
        edit.commit()
    }
}
