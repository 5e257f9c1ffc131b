/*
 * Keeps the localization data behind canonLocationHelper in step with the saved preferences, the
 * copies fetched by localizationRepository and the system language. Each public step does one
 * piece of work and then runs its callback, which lets callers chain the steps. The current
 * language code is stored through SharedPreferenceCommon. Two steps rewrite it: one when the app
 * language fails the system-language check, and one when the file for the chosen language is
 * missing on disk.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.localization.usecase

import android.content.Context
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.RegionEntity
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.provider.localization.ILocalizationRepository
import com.fenrovex.cebm.miniprint.android.us.utils.getRegion
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper

class LocalizationUseCase(
    private val context: Context,
    private val canonLocationHelper: CanonLocationHelper,
    private val localizationRepository: ILocalizationRepository
) {

    /**
     * Copies both bundled files when either copied flag is unset, or when the saved app version
     * differs from the literal 3.8.5. It then records both flags and the version. The callback
     * gets the flag value read before this call. A fresh install copies the files and reports
     * false, while an install already flagged at 3.8.5 copies nothing and reports true.
     */
    fun copyFileDefaultLocalizeIfNeeded(callbackSuccess: (Boolean) -> Unit) {
        var isCopied = SharedPreferenceCommon.getCopiedFileLocalizeDefault(context)
        // Both flags must be set for the files to count as copied, so one unset flag re-copies
        // both files.
        isCopied = isCopied and SharedPreferenceCommon.getCopiedFileDateTimeFormat(context)
        if (!isCopied) {
            FirebaseHelper.checkManufacturerCode()
            localizationRepository.copyFileDefaultLocalize("Localize")
            localizationRepository.copyFileDefaultLocalize("DateTimeFormat")
        } else {
            // when update from older versions, re-copy default localization file
            if (SharedPreferenceCommon.getSavedVersionApp(context) != "3.8.5") {
                FirebaseHelper.checkManufacturerCode()
                localizationRepository.copyFileDefaultLocalize("Localize")
                localizationRepository.copyFileDefaultLocalize("DateTimeFormat")
            }
        }

        SharedPreferenceCommon.setCopiedFileLocalizeDefault(context)
        SharedPreferenceCommon.setCopiedFileDateTimeFormat(context)

        if (SharedPreferenceCommon.getSavedVersionApp(context) != "3.8.5") {
            SharedPreferenceCommon.setNumberTimesOpenApp(1)
        }
        SharedPreferenceCommon.saveCurrentVersionApp(context)

        callbackSuccess(isCopied)
    }

    fun updateLatestRegionMetaData(callbackSuccess: () -> Unit) {
        localizationRepository.updateLatestRegionMetaData { callbackSuccess() }
    }

    /**
     * Reads the region metadata already stored locally, with no download, and hands it to
     * canonLocationHelper before the callback runs.
     */
    fun loadRegionMetaData(callbackSuccess: () -> Unit) {
        val regionData = localizationRepository.getLocalRegionMetaData()
        canonLocationHelper.loadRegionMetaData(regionData)

        callbackSuccess()
    }

    /**
     * Only the stored preference changes here; strings are not reloaded.
     */
    fun checkSyncBetweenAppAndSettingAndSystemSetting(callbackSuccess: () -> Unit) {
        val appLanguageCode = canonLocationHelper.getCurrentLanguageCode()
        val isLangCodeSameSystem = canonLocationHelper.isLanguageSameRegionAsSystemLanguage(appLanguageCode)
        if (!isLangCodeSameSystem) {
            val defaultLang = canonLocationHelper.getSystemLanguageCode()
            updateCurrentLanguage(defaultLang)
        }

        callbackSuccess()
    }

    fun updateLatestLocalizeStringFile(callbackSuccess: () -> Unit) {
        val languageCode = canonLocationHelper.getCurrentLanguageCode()
        val region = canonLocationHelper.getRegion()
        val languageVersion = canonLocationHelper.getLanguageVersion(region.code, languageCode)
        localizationRepository.updateLatestLocalizeStringFile(
            region.code,
            languageCode,
            languageVersion
        ) {
            // Whatever the download result, a language whose file is still absent on disk falls
            // back to the region's default language, so later string loading has a file to read.
            if (it) {
                if (!checkFileLanguageExisted(region.code, languageCode)) {
                    updateCurrentLanguage(region.defaultLanguage)
                }
            } else {
                if (!checkFileLanguageExisted(region.code, languageCode)) {
                    updateCurrentLanguage(region.defaultLanguage)
                }
            }
            callbackSuccess()
        }
    }

    /**
     * Uses a caller-chosen region, language and version, and passes the repository's success flag
     * straight through without touching the stored language.
     */
    fun updateLatestLocalizeStringFile(
        region: RegionEntity,
        languageCode: String,
        version: Int,
        callbackSuccess: (Boolean) -> Unit
    ) {
        localizationRepository.updateLatestLocalizeStringFile(
            region.code,
            languageCode,
            version
        ) {
            if (it) {
                callbackSuccess(true)
            } else {
                callbackSuccess(false)
            }
        }
    }

    private fun checkFileLanguageExisted(regionCode: String, languageCode: String): Boolean {
        return canonLocationHelper.getLanguageFilePath(regionCode,languageCode).exists()
    }

    private fun updateCurrentLanguage(languageCode: String) {
        SharedPreferenceCommon.setLanguageCode(context, languageCode)
    }

    fun updateLatestLocalizeURLFile(callbackSuccess: () -> Unit) {
        val region = canonLocationHelper.getRegion()
        val urLsVersion = canonLocationHelper.getURLsVersion(region)
        localizationRepository.updateLatestLocalizeURLFile(region.code, urLsVersion) { callbackSuccess() }
    }

    /**
     * Sends the literal app version 3.8.5. The synced version is recorded only on success. cb runs
     * on success, on failure and on the error callback, so a caller waiting on it always
     * continues.
     */
    fun updateLatestEULAFile(cb: () -> Unit) {
        val region = canonLocationHelper.getRegion()
        val languageCode = canonLocationHelper.getCurrentLanguageCode()
        localizationRepository.updateLatestLocalizeEULAFile(
            appVersion = "3.8.5",
            regionCode = region.code,
            languageCode = languageCode,
            callbackSuccess = { version, isSuccess ->
                if (isSuccess) {
                    EULAManager.onSyncedEula(region.code, languageCode, version)
                }
                cb()
            },
            errorCallback = {
                cb()
            }
        )
    }

    fun loadStringResources() {
        canonLocationHelper.loadLocalizeResource()
    }

    fun loadURLResources(isNeedRefresh: Boolean = true) {
        canonLocationHelper.loadURLResources(isNeedRefresh)
    }

    fun loadDateTimeFormatLocale() {
        canonLocationHelper.checkDateTimeFormatLocale()
        UserDataDefaults.getInstance().dateTimeFormatter
    }
}
