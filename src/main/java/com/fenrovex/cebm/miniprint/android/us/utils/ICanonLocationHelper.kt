package com.fenrovex.cebm.miniprint.android.us.utils

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.RegionEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.RegionManagementEntity
import com.galratec.language_localization.ILocationHelper
import java.io.File

/**
 * Region, language and localized-resource lookup; nullable results mean no file or region is
 * available.
 */
interface ICanonLocationHelper : ILocationHelper {
    fun ensureLoadedMetaData()
    fun getLocalizedString(stringId: Int): String
    fun loadLocalizeResource()
    /**
     * The default of true applies to calls through this interface; overriding implementations
     * cannot declare their own default.
     */
    fun loadURLResources(isNeedRefresh: Boolean = true)
    fun getURLsVersion(region: RegionEntity): Int
    fun getResourceURL(typeURL: String): String
    fun loadEULAFile(regionCode: String, languageCode: String): String
    fun loadMarketingEULAFile(regionCode: String, languageCode: String): MutableList<String>
    fun loadPrivacyPolicyDefaultFile(regionCode: String?): String?
    fun loadEULADefaultFile(regionCode: String?): String?
    fun loadMarketingConsentDefaultFile(): String?
    fun getLanguageVersion(regionCode: String?, languageCode: String?): Int
    /**
     * Always returns a File, even for null codes; existence is not promised.
     */
    fun getLanguageFilePath(regionCode: String?, languageCode: String?): File
    fun checkDateTimeFormatLocale()
    val currentLanguageCode: String
    val systemLanguageCode: String
    val countryCode: String
    fun isLanguageSameRegionAsSystemLanguage(currentLanguageCode: String): Boolean
    fun haveLoadedMetaData(): Boolean
    fun loadRegionMetaData(regionMetaDataEntity: RegionManagementEntity)
    /**
     * Null until a region is known, unlike the language codes, which are always non-null.
     */
    val region: RegionEntity?
}
