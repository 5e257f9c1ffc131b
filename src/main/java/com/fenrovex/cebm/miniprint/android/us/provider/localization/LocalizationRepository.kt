package com.fenrovex.cebm.miniprint.android.us.provider.localization

import android.content.Context
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.RegionManagementEntity
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.FileDownloader
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.RegionManagementItem
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileReader
import java.io.IOException

/**
 * @Description a class process data between localization provider and localization file.
 * Also synchronize latest localize data from server when having any changes
 *
 * @see FileUtils the utils to work with local file
 */
class LocalizationRepository(private val context: Context) : ILocalizationRepository {

    companion object {
        /**
         * Shared by every instance through the companion object, so reads and writes of
         * region-meta-data.json in this process never overlap and a reader never sees a
         * half-written file.
         */
        val readWriteLock = Any()
    }

    private val localizationProvider = LocalizationProvider.getInstance()

    /**
     * Request the region meta data from server starting from the local version,
     * then save the received [RegionManagementItem] to local.
     * [callbackSuccess] is invoked whether the request succeeds or fails.
     */
    override fun updateLatestRegionMetaData(callbackSuccess: () -> Unit) {
        // The local version is read now, but the response is saved later from the callback, so it
        // runs under the lock separately.
        updateLatestRegionMetaData(
            getLocalRegionMetaData().version,
            {
                saveRegionMetaDataToLocal(it)
                callbackSuccess()
            },
            {
                // On failure the local file is left unchanged, but the caller is still notified so
                // it does not wait forever.
                callbackSuccess()
            })
    }

    /**
     * Obtain [RegionManagementEntity] from local file
     *
     * @return [RegionManagementEntity] parsed from the local json file,
     * or an empty one when the file is missing or cannot be parsed
     */
    override fun getLocalRegionMetaData(): RegionManagementEntity {
        synchronized(readWriteLock) {
            val regionManagementFile =
                File(
                    Constant.Localization.DEFAULT_FILES_INTERNAL_PATH,
                    "region-meta-data.json"
                )
            if (regionManagementFile.exists()) {
                try {
                    FileReader(regionManagementFile).use {
                        // Gson returns null for an empty file; the !! turns that into an
                        // exception, which the catch below handles like any other parse failure.
                        return Gson().fromJson<RegionManagementEntity>(
                            it,
                            object : TypeToken<RegionManagementEntity>() {}.type
                        )!!
                    }
                } catch (exp: Exception) {
                    // Records the raw file content next to the exception so the unparsable data
                    // can be inspected.
                    FirebaseHelper.set(
                        "region-meta-data.json",
                        regionManagementFile.readText()
                    )
                    FirebaseHelper.log(exp)
                }
            }
        }
        // Reached when the file is missing or could not be parsed; callers then get a default
        // entity instead of an exception.
        return RegionManagementEntity()
    }

    /**
     * Request to server to obtain latest [RegionManagementItem]
     *
     * @param version Current local version of the region meta data
     * @param callBackDownLoadFinished Callback when download localization file finished
     * @param errorCallback Callback when the request fails
     */
    override fun updateLatestRegionMetaData(
        version: String,
        callBackDownLoadFinished: (data: RegionManagementItem) -> Unit,
        errorCallback: () -> Unit
    ) {
        localizationProvider.requestRegionMetaData(version, {
            callBackDownLoadFinished(it)
        }, {
            errorCallback()
        })
    }

    /**
     * Save local the latest [RegionManagementItem]
     *
     * @param data latest [RegionManagementItem] model,
     * after parse to obtain json data then will save into local file region-meta-data.json
     *
     * @see FileUtils.saveDataJsonToFile
     */
    override fun saveRegionMetaDataToLocal(data: RegionManagementItem) {
        synchronized(readWriteLock) {
            val filePath = File(
                Constant.Localization.DEFAULT_FILES_INTERNAL_PATH,
                "region-meta-data.json"
            )
            FileUtils.saveDataJsonToFile(
                Gson().toJson(
                    data,
                    object : TypeToken<RegionManagementItem>() {}.type
                ),
                filePath
            )
        }
    }

    /**
     * Copy all localization data from Assets to internal folder.
     */
    override fun copyFileDefaultLocalize(folderPath: String) {
        // A null listing copies nothing. Entries are relative to folderPath, so the asset tree is
        // rebuilt under the store path, for example "Strings" plus "en" gives "Strings/en".
        context.assets.list(folderPath)?.forEach { path ->
            val itemPath = if (folderPath.isEmpty()) path else "${folderPath}/${path}"
            // Entries without an extension are treated as folders
            if (itemPath.indexOf('.') < 0) {
                copyFileDefaultLocalize(itemPath)
            } else {
                try {
                    val inputStream = context.assets.open(itemPath)
                    val file = File(
                        Constant.Localization.DEFAULT_FILES_STORE_INTERNAL_PATH,
                        itemPath
                    )
                    // The output stream does not create missing folders, so the parents must exist
                    // before copying.
                    file.parentFile.mkdirs()
                    FileUtils.copyStream(inputStream, file.outputStream())
                } catch (e: IOException) {
                    DebugLog.e(e.message ?: "")
                    FirebaseHelper.log(e)
                }
            }
        }
    }

    /**
     * Request to server to obtain latest localize strings file
     *
     * @param regionCode Country code region
     * @param languageCode Language code of the region
     * @param version Current version of the localize strings file
     *
     * @param callbackSuccess Callback with true when the file was downloaded, false otherwise.
     */
    override fun updateLatestLocalizeStringFile(
        regionCode: String,
        languageCode: String,
        version: Int,
        callbackSuccess: (isOwn: Boolean) -> Unit
    ) {
        localizationProvider.requestStringLocalizeFile(regionCode, languageCode, version, {
            // Downloads only when the server reports an update and gives a URL; every other
            // outcome reports false.
            if (it.isUpdateAvailable() && it.url.isNotEmpty()) {
                val file = File(
                    Constant.Localization.DEFAULT_FILES_INTERNAL_PATH,
                    "Strings/$regionCode/${languageCode}/localize.json"
                )
                if (!file.parentFile.exists()) {
                    file.parentFile.mkdirs()
                }

                // Success is reported only when progress reaches 100; the middle callback is
                // ignored and the last one is the failure path.
                FileDownloader.getInstance().downloadFile(it.url, file.absolutePath, { progress ->
                    if (progress == 100) {
                        callbackSuccess(true)
                    }
                }, {}, {
                    callbackSuccess(false)
                })
            } else {
                callbackSuccess(false)
            }
        }, {
            callbackSuccess(false)
        })
    }

    /**
     * Request to server to obtain latest localize URL file
     *
     * @param regionCode Country code region
     * @param versionUrl Current version of the localize URL file
     *
     * @param callbackSuccess Callback when the request or download process ends.
     */
    override fun updateLatestLocalizeURLFile(
        regionCode: String,
        versionUrl: Int,
        callbackSuccess: () -> Unit
    ) {
        localizationProvider.requestURLLocalizeFile(regionCode, versionUrl, {
            if (it.isUpdateAvailable() && it.url.isNotEmpty()) {
                val file = File(
                    Constant.Localization.DEFAULT_FILES_INTERNAL_PATH,
                    "URLs/$regionCode/url.json"
                )
                if (!file.parentFile.exists()) {
                    file.parentFile.mkdirs()
                }

                // Success and failure notify the caller the same way, once, when the download
                // ends, so the caller only learns that the sync ended.
                FileDownloader.getInstance().downloadFile(it.url, file.absolutePath, {}, {}, {
                    callbackSuccess()
                })
            } else {
                callbackSuccess()
            }
        }, {
            callbackSuccess()
        })
    }

    /**
     * Request to server to obtain latest localize EULA files
     *
     * @param appVersion Version of the app
     * @param regionCode Country code region
     * @param languageCode Language code of the region
     *
     * @param callbackSuccess Callback with the EULA revision and whether the EULA was updated.
     * @param errorCallback Callback when the request or download process fails
     */
    override fun updateLatestLocalizeEULAFile(
        appVersion: String,
        regionCode: String,
        languageCode: String,
        callbackSuccess: (version: Int, isUpdated: Boolean) -> Unit,
        errorCallback: () -> Unit
    ) {
        // Makes sure callbackSuccess runs at most once per request, whichever branch reaches it
        // first.
        var isCalled = false
        localizationProvider.requestEULALocalizeFile(appVersion, regionCode, languageCode, {
            // An unchanged revision is reported right away as not updated. The files are still
            // downloaded below, but that later success does not call back again.
            if (EULAManager.checkIsResponseEULANotChange(regionCode, languageCode, it.revision)) {
                callbackSuccess(it.revision, false)
                isCalled = true
            }

            val eulaFileOrigin = File(
                Constant.Localization.DEFAULT_FILES_INTERNAL_PATH,
                "EULA/$regionCode/${languageCode}/EULA.html"
            )
            if (!eulaFileOrigin.parentFile.exists()) {
                eulaFileOrigin.parentFile.mkdirs()
            }
            // The three-file download runs only when both marketing variants are given; otherwise
            // only EULA.html is fetched.
            if (it.marketingUrl.isNotEmpty() && it.nonMarketingUrl.isNotEmpty()) {
                val eulaFileMarketing = File(
                    Constant.Localization.DEFAULT_FILES_INTERNAL_PATH,
                    "EULA/$regionCode/${languageCode}/EULA-MARKETING.html"
                )
                if (!eulaFileMarketing.parentFile.exists()) {
                    eulaFileMarketing.parentFile.mkdirs()
                }
                val eulaFileNonMarketing = File(
                    Constant.Localization.DEFAULT_FILES_INTERNAL_PATH,
                    "EULA/$regionCode/${languageCode}/EULA-NON-MARKETING.html"
                )
                if (!eulaFileNonMarketing.parentFile.exists()) {
                    eulaFileNonMarketing.parentFile.mkdirs()
                }

                // URLs and target paths are paired by position, so both lists must keep the same
                // order: marketing, default, non-marketing.
                FileDownloader.getInstance().downloadMultiFile(
                    listOf(it.marketingUrl, it.url, it.nonMarketingUrl),
                    listOf(
                        eulaFileMarketing.absolutePath,
                        eulaFileOrigin.absolutePath,
                        eulaFileNonMarketing.absolutePath
                    ),
                    {
                        // Reports an update only if the default EULA.html is present after the
                        // batch; the marketing variants do not affect the result.
                        if (!isCalled) {
                            if (eulaFileOrigin.exists()) {
                                DebugLog.d("Download success and Sync")
                                callbackSuccess(it.revision, true)
                            } else {
                                DebugLog.d("Download default eula fail")
                                callbackSuccess(it.revision, false)
                            }
                            isCalled = true
                        }
                    },
                    { _, path ->
                        DebugLog.d("Error $path")
                        // Runs even if callbackSuccess has already been called, so callers may
                        // receive both callbacks.
                        errorCallback()
                    }
                )
            } else {
                if (it.url.isNotEmpty()) {
                    FileDownloader.getInstance()
                        .downloadFile(it.url, eulaFileOrigin.absolutePath, { progress ->

                            if (progress == 100) {
                                if (!isCalled) {
                                    callbackSuccess(it.revision, true)
                                    isCalled = true
                                }
                            }
                        }, {}, {
                            errorCallback()
                        })
                } else {
                    // Without any URL there is nothing to download, so this counts as a failure.
                    errorCallback()
                }
            }
        }, {
            errorCallback()
        })
    }
}
