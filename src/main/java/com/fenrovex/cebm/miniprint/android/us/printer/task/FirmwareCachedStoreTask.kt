/*
 * Puts cached firmware files in place. startCachedFirmware unzips the bundled default firmware
 * when it has not been unzipped yet or when the stored version code is not 299, and then copies it
 * to the local firmware location. After that copy it records 299 and invokes onComplete, both from
 * inside the unzip callback. Without local firmware, the whole default set is copied. Otherwise
 * each of four product codes is updated only when its default is newer or its current file is
 * missing.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.model.DefaultFirmwareInfo
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FirmwareUtil
import java.io.File

class FirmwareCachedStoreTask(private val userDataDefaults: UserDataDefaults,
                              private val localFileManager: ILocalFileManager) {

    /**
     * onComplete may be null; when neither unzip branch applies, it runs at once and no files are
     * touched.
     */
    fun startCachedFirmware(onComplete: (() -> Unit)?) {
        when {
            !userDataDefaults.haveUnzipDefaultFirmware() -> {
                DefaultFirmwareInfo.unzipDefaultFirmware {
                    userDataDefaults.storeDefaultFirmware(it)
                    cachedDefaultFirmware()
                    // Storing 299 sends a later call to the else branch, provided
                    // haveUnzipDefaultFirmware then returns true.
                    userDataDefaults.currentVersionCode = 299
                    onComplete?.invoke()
                }
            }
            userDataDefaults.currentVersionCode != 299 ->  {
                // If the stored version code differs from the current one
                // Remove default and unzip default after then cached for default and local
                localFileManager.removeFile(ILocalFileManager.firmwareDefaultPath)
                DefaultFirmwareInfo.unzipDefaultFirmware {
                    userDataDefaults.storeDefaultFirmware(it)
                    cachedDefaultFirmware()
                    userDataDefaults.currentVersionCode = 299
                    onComplete?.invoke()
                }
            }
            else -> {
               onComplete?.invoke()
            }
        }
    }

    /**
     * Picks between a full first-time copy and per-product updates that leave newer local files
     * alone.
     */
    private fun cachedDefaultFirmware() {
        if (!userDataDefaults.hasExistLocalFirmware()) {
            moveDataFromDefaultToLocal()
        } else {
            val productCodes = arrayListOf("0x00", "0x01", "0x10", "0x11")
            productCodes.forEach { productCode ->
                moveDataFromDefaultToLocal(productCode)
            }
        }
    }

    /**
     * A null productCode means a full copy of the default firmware; otherwise only that product's
     * file is updated.
     */
    private fun moveDataFromDefaultToLocal(productCode: String? = null) {
        if (productCode == null) {
            val localFW = File(ILocalFileManager.firmwareLocalPath)
            val defaultFW = File(ILocalFileManager.firmwareDefaultPath)

            if (defaultFW.exists()) {
                // The target is removed first because copyTo is called without overwrite, and it
                // throws FileAlreadyExistsException when the target exists.
                if (localFW.exists()) {
                    localFileManager.removeFile(ILocalFileManager.firmwareLocalPath)
                }

                userDataDefaults.storeLocalFirmware()
                defaultFW.copyTo(localFW)
                val productCodes = arrayListOf("0x00", "0x01", "0x10", "0x11")
                productCodes.forEach { productCode ->
                    val productFW = userDataDefaults.getDefaultFirmware(productCode)
                    val f = File(productFW.path)
                    // The file name is appended directly, so firmwareLocalPath must end with a
                    // separator for the file to sit inside it; for example, code 0x01 gives
                    // firmwareLocalPath followed by FW_0x01.rbn.
                    val pathName = "${ILocalFileManager.firmwareLocalPath}FW_${productCode}.rbn"
                    val toFile = File(pathName)
                    // The config entry is updated only when the source existed and the overwritten
                    // copy exists afterwards.
                    if (f.exists() && f.copyTo(toFile, true).exists()) {
                        DefaultFirmwareInfo.updateFirmwareLocalConfig(productCode, pathName, productFW.firmwareVersion, productFW.tmdVersion)
                    }
                }
            }
        } else {
            val defaultFirmware = userDataDefaults.getDefaultFirmware(productCode)
            val currentFirmware = userDataDefaults.getCurrentFirmware(productCode)
            // Compare default and current firmware version
            // if default > current_version or current_path does not exist -> copy expected firmware that point to current firmware path
            // Otherwise will do nothing
            if (FileUtils.exists(defaultFirmware.path)
                    && (FirmwareUtil.compareVersion(defaultFirmware.firmwareVersion, currentFirmware.firmwareVersion) > 0
                            || !FileUtils.exists(currentFirmware.path))) {
                var fwPath = currentFirmware.path
                // A missing current file falls back to the standard FW_<code>.rbn name, and that
                // path is what the config records.
                if (!FileUtils.exists(currentFirmware.path)) {
                    fwPath = "${ILocalFileManager.firmwareLocalPath}FW_${productCode}.rbn"
                }
                val currentFile = File(fwPath)
                val defaultFile = File(defaultFirmware.path)
                // A failed copy throws instead of returning, so the exists check only guards the
                // config update.
                val newFile = defaultFile.copyTo(currentFile, true)
                if (newFile.exists()) {
                    DefaultFirmwareInfo.updateFirmwareLocalConfig(productCode, fwPath, defaultFirmware.firmwareVersion, defaultFirmware.tmdVersion)
                }
            }
        }
    }
}
