/*
 * Works out the user's region, language and formatting locales from localization files stored on
 * the device, and serves localized strings, resource URLs and legal-document paths. Region
 * metadata must be supplied through loadRegionMetaData, or requested through ensureLoadedMetaData,
 * before a country can match a region; until then every region lookup falls back to "us_canada".
 * loadLocalizeResource reads a region default string table and a language-specific one, and
 * getLocalizedString searches the language table, then the default table, then Android resources.
 * URL maps and date/time locales load lazily on first access and are cached in fields behind init
 * flags. One shared instance is handed out by the companion object.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.content.Context
import android.util.Log
import androidx.annotation.StringRes
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.DateTimeDataFormatEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.RegionEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.RegionManagementEntity
import com.fenrovex.cebm.miniprint.android.us.provider.common.RegionDefine
import com.fenrovex.cebm.miniprint.android.us.provider.localization.LocalizationRepository
import com.fenrovex.cebm.miniprint.android.us.provider.localization.usecase.LocalizationUseCase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileReader
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

/**
 * The private constructor forces callers through getInstance/getInstances, so they all share the
 * cached tables and flags held here.
 */
class CanonLocationHelper private constructor(
    private val context: Context
) : ICanonLocationHelper {
    /**
     * Stays null until loadRegionMetaData runs; haveLoadedMetaData tests exactly this field.
     */
    private var regionMetaDataEntity: RegionManagementEntity? = null
    /**
     * Holds the locale at load time, the file version and a key-to-string map. It starts with
     * version 0 and an empty map, so lookups miss until loadLocalizeResource runs.
     */
    private var languageResourcesDefaultOfCountry: Triple<Locale, Int, Map<String, String>> =
        Triple(Locale.getDefault(), 0, mapOf())
    /**
     * Same layout as the default table; its first element is the locale that getStringByLocale
     * compares against.
     */
    private var languageResourcesOfCountry: Triple<Locale, Int, Map<String, String>> =
        Triple(Locale.getDefault(), 0, mapOf())
    /**
     * Maps a URL type key to the URL chosen for the current language and country; loadURLResource
     * fills it.
     */
    private val resourceURL: MutableMap<String, String> = mutableMapOf()
    /**
     * Set to true after every loadURLResource call, even when parsing failed, so getResourceURL
     * does not reload on each call.
     */
    private var hasInitResourceURL = false
    /**
     * The getter runs checkDateTimeFormatLocale once, on first read; the value stays Locale.ROOT
     * if that check throws.
     */
    var dateTimeFormatLocale: Locale = Locale.ROOT
        private set
    get() {
        if (!hasInitDateTimeFormatLocale) {
            checkDateTimeFormatLocale()
        }
        return field
    }
    /**
     * Uses the same init flag as dateTimeFormatLocale, so reading either one computes both.
     */
    var numberFormatLocale: Locale = Locale.ROOT
        private set
    get() {
        if (!hasInitDateTimeFormatLocale) {
            checkDateTimeFormatLocale()
        }
        return field
    }
    /**
     * checkDateTimeFormatLocale sets this in its finally block, so it is true after the first
     * attempt whether or not that attempt succeeded.
     */
    private var hasInitDateTimeFormatLocale: Boolean = false
    /**
     * checkDateTimeFormatLocale replaces this formatter, but its getter does not start that check.
     * It keeps Locale.ROOT until one of the two locales above has been read or the check has been
     * called.
     */
    var dayOfWeekFormatter: SimpleDateFormat = SimpleDateFormat("EEEEE", Locale.ROOT)
        private set

    override fun loadRegionMetaData(regionMetaDataEntity: RegionManagementEntity) {
        this.regionMetaDataEntity = regionMetaDataEntity
    }

    /**
     * Both tables record getCurrentLocation() as they load, and that locale is what
     * getStringByLocale later matches.
     */
    override fun loadLocalizeResource() {
        // Load language resource default of country
        loadLanguageResourcesDefaultOfCountry()

        // Load language resource of country
        loadLanguageResourceOfCountry()
    }

    /**
     * Load default resource for each country
     */
    private fun loadLanguageResourcesDefaultOfCountry() {
        // The default table always comes from the region's "default" folder, whatever the
        // language.
        val defaultFilePath = getPathFileLanguageDefault(getRegion())
            .absolutePath
        // A missing or malformed file gives version 0 and an empty map here, and no exception.
        languageResourcesDefaultOfCountry = this.loadStringResources(filePath = defaultFilePath).let {
            Triple(getCurrentLocation(), it.first, it.second)
        }
    }

    /**
     * Load resource for each language of country
     */
    private fun loadLanguageResourceOfCountry() {
        // The language code comes from the stored preference, or from the system-derived code on
        // first use.
        val region = getRegion()
        val languageCode = getCurrentLanguageCode()
        val pathFile = getPathFileLanguage(region, languageCode)

        DebugLog.d(
            """
      Country code: ${getCountryCode()}
      Region code: ${region.code}
      Language code: $languageCode
      Path: ${pathFile.absolutePath}
    """.trimIndent()
        )

        languageResourcesOfCountry = this.loadStringResources(filePath = pathFile.absolutePath).let {
            Triple(getCurrentLocation(), it.first, it.second)
        }
    }

    /**
     * Tries three paths in order. For language "fr_FR" in a region coded "xx" it checks
     * Strings/xx/fr_FR/, then Strings/xx/<defaultLanguage>/, then Strings/xx/default/. The last
     * path is returned even if that file does not exist either.
     */
    private fun getPathFileLanguage(region: RegionEntity, languageCode: String): File {
        var defaultFile = File(
            Constant.Localization.DEFAULT_FILES_INTERNAL_PATH,
            "Strings/${region.code}/$languageCode/localize.json"
        )
        if (!defaultFile.exists()) {
            defaultFile = File(
                Constant.Localization.DEFAULT_FILES_INTERNAL_PATH,
                "Strings/${region.code}/${region.defaultLanguage}/localize.json"
            )
            if (!defaultFile.exists()) {
                defaultFile = File(
                    Constant.Localization.DEFAULT_FILES_INTERNAL_PATH,
                    "Strings/${region.code}/default/localize.json"
                )
            }
        }
        return defaultFile
    }

    /**
     * Missing metadata is only logged, not thrown. The lookup then returns the first region whose
     * countries include the device country code, or the world default region when nothing matches.
     */
    override val region: RegionEntity get() {
        if (!haveLoadedMetaData()) {
            val log = IllegalStateException("Region metadata not init")
            FirebaseHelper.log(log)
        }

        val countryCode = getCountryCode()
        return regionMetaDataEntity?.regions?.find { region ->
            region.countries.any { country -> country.code == countryCode }
        } ?: getDefaultRegionOfWorld()
    }

    /**
     * If the metadata has no "us_canada" entry, a bare RegionEntity is built with only its code
     * set; its other fields keep RegionEntity's own defaults.
     */
    private fun getDefaultRegionOfWorld(): RegionEntity {
        val defaultRegionWorld = regionMetaDataEntity?.regions?.find { region ->
            region.code == "us_canada"
        }
        return defaultRegionWorld ?: RegionEntity().apply {
            code = "us_canada"
        }
    }

    /**
     * Takes the default locale's country and lowercases it (e.g. "CA" becomes "ca"); the result is
     * empty when the locale has no country.
     */
    override fun getCountryCode(): String {
        return getCurrentLocation().country.lowercase(getCurrentLocation())
    }

    /**
     * The first call saves the system-derived code, so later device language changes don't alter
     * the app language. After that the stored value wins.
     */
    override fun getCurrentLanguageCode(): String {
        val systemLanguageCode = getSystemLanguageCode()
        // Check existed language code on storage
        if (!SharedPreferenceCommon.checkExistKeyLanguageCode(context)) {
            SharedPreferenceCommon.setLanguageCode(context, systemLanguageCode)
            return systemLanguageCode
        }
        return SharedPreferenceCommon.getLanguageCode(context) ?: systemLanguageCode
    }

    /**
     * Picks a language in three steps. First, the region language whose codeValue equals the
     * stored code's part before "_" (stored "fr_CA" looks for "fr"). Next, the one matching the
     * mapped system tag's prefix. Last, the region's defaultLanguage.
     */
    override fun getSystemLanguageCode(): String {
        val applicationLanguageTag = getCurrentLocation().toString().lowercase(getCurrentLocation())
        val bcpLanguageCode = LanguageCodeMapping.mapLanguageCode(applicationLanguageTag)
        val region = getRegion()

        val storedSimpleLanguageCode =
            (SharedPreferenceCommon.getLanguageCode(context) ?: "").split("_").firstOrNull() ?: ""

        return region.languages.firstOrNull { region ->
            region.codeValue == storedSimpleLanguageCode
        }?.code ?: region.languages.firstOrNull { region ->
            region.codeValue == bcpLanguageCode.split("_").firstOrNull() ?: ""
        }?.code ?: region.defaultLanguage
    }

    /**
     * Returns 0 when the file is missing, unreadable, not JSON, or has no integer "version".
     */
    override fun getLanguageVersion(regionCode: String, languageCode: String): Int {
        val languageFile = getLanguageFilePath(regionCode, languageCode)
        DebugLog.d("File language: $languageFile")

        return if (languageFile.exists()) {
            try {
                JSONObject(languageFile.readText()).getInt("version").apply {
                    DebugLog.d("Language version: $this")
                }
            } catch (ex: Exception) {
                DebugLog.e(ex.message ?: "")
                0
            }
        } else {
            0
        }
    }

    /**
     * Reads only the region's own url.json and skips the default-folder fallback that
     * getPathFileURL uses; any failure gives 0.
     */
    override fun getURLsVersion(region: RegionEntity): Int {
        val urlPath = File(Constant.Localization.DEFAULT_FILES_INTERNAL_PATH, "URLs/${region.code}/url.json")
        return if (urlPath.exists()) {
            try {
                return JSONObject(urlPath.readText()).getInt("version").apply {
                    DebugLog.d("URL version: $this")
                }
            } catch (ex: Exception) {
                DebugLog.e(ex.message ?: "")
                0
            }
        } else {
            0
        }
    }

    /**
     * Builds a fresh repository and use case, passes this helper, and gives an empty completion
     * callback. Nothing happens when metadata is already present.
     */
    override fun ensureLoadedMetaData() {
        if (!haveLoadedMetaData()) {
            val localizationRepository = LocalizationRepository(context)
            val localizationUseCase = LocalizationUseCase(
                context,
                this,
                localizationRepository
            )
            localizationUseCase.loadRegionMetaData { }
        }
    }

    override fun haveLoadedMetaData(): Boolean {
        return regionMetaDataEntity != null
    }

    override fun loadURLResources(isNeedRefresh: Boolean) {
        /*
         * If it is necessary to refresh resource URL on changing the language,
         * please set @isNeedRefresh as true
         */
        loadURLResource(isNeedRefresh)
    }

    /**
     * Without a refresh, the file only overwrites the keys it contains, so keys left over from an
     * earlier load stay. The default value of true is what the lazy path in getResourceURL uses.
     */
    private fun loadURLResource(isNeedRefresh: Boolean = true) {
        if (isNeedRefresh) {
            resourceURL.clear()
        }
        val region = getRegion()
        val countryCode = getCountryCode()
        val languageCode = getCurrentLanguageCode()
            .split("_").firstOrNull() ?: ""
        // For example, language "fr_CA" and country "ca" give the key "fr_ca".
        val languageCountryCode = "${languageCode}_$countryCode"
        val urlPath = getPathFileURL(region)

        // The file is expected to look like {"url": {type: {"lang_country": url, ..., "default":
        // url}}}.
        try {
            val json = JSONObject(urlPath.readText())
            val url = json.getJSONObject("url")
            val urls = url.keys()
            while (urls.hasNext()) {
                val urlKey = urls.next()
                val item = url.getJSONObject(urlKey)
                val countryCodes = item.keys()
                var resourceUrl = ""
                // Scans every key of the entry; a match with languageCountryCode sets resourceUrl.
                while (countryCodes.hasNext()) {
                    val code = countryCodes.next()
                    if (code == languageCountryCode) {
                        resourceUrl = item.getString(code)
                    }
                }
                // An entry without "default" throws here, which stops the loop but keeps the
                // entries already stored.
                if (resourceUrl.isEmpty()) {
                    resourceUrl = item.getString("default")
                }
                resourceURL[urlKey] = resourceUrl
            }
        } catch (ex: Exception) {
            // Parse failures are logged at debug level only, and the flag below is still set.
            DebugLog.d(ex.message ?: "")
        }

        hasInitResourceURL = true
    }

    /**
     * Returns an empty string for a type not found in the loaded file.
     */
    override fun getResourceURL(typeURL: String): String {
        if (!hasInitResourceURL) {
            loadURLResource()
        }
        return resourceURL[typeURL] ?: ""
    }

    /**
     * Falls back to the region's default subfolder, and returns that path even if it is missing.
     */
    private fun getPathFileURL(region: RegionEntity): File {
        var defaultFile = File(
            Constant.Localization.DEFAULT_FILES_INTERNAL_PATH,
            "URLs/${region.code}/url.json"
        )
        if (!defaultFile.exists()) {
            defaultFile = File(
                Constant.Localization.DEFAULT_FILES_INTERNAL_PATH,
                "URLs/${region.code}/default/url.json"
            )
        }

        return defaultFile
    }

    /**
     * Unlike getPathFileLanguage, this path has no fallback.
     */
    override fun getLanguageFilePath(regionCode: String, languageCode: String): File {
        return File(Constant.Localization.DEFAULT_FILES_INTERNAL_PATH, "Strings/$regionCode/$languageCode/localize.json")
    }

    private fun getPathFileLanguageDefault(region: RegionEntity): File {
        return File(Constant.Localization.DEFAULT_FILES_INTERNAL_PATH, "Strings/${region.code}/default/localize.json")
    }

    /**
     * This and the methods below only build path strings; they don't read files or check that the
     * files exist.
     */
    override fun loadEULADefaultFile(regionCode: String): String {
        return Constant.Localization.DEFAULT_FILES_INTERNAL_PATH + "/EULA/$regionCode/EULA.html"
    }

    override fun loadPrivacyPolicyDefaultFile(regionCode: String): String {
        return Constant.Localization.DEFAULT_FILES_INTERNAL_PATH + "/PrivacyPolicy/$regionCode/PrivacyPolicy.html"
    }

    override fun loadMarketingConsentDefaultFile(): String {
        return Constant.Localization.DEFAULT_FILES_INTERNAL_PATH +
                "/MarketingConsent/MarketingConsent.htm"
    }

    override fun loadEULAFile(regionCode: String, languageCode: String): String {
        return Constant.Localization.DEFAULT_FILES_INTERNAL_PATH + "/EULA/$regionCode/$languageCode/EULA.html"
    }

    /**
     * Returns the marketing variant first and the non-marketing variant second.
     */
    override fun loadMarketingEULAFile(regionCode: String, languageCode: String): List<String> {
        return listOf(
            Constant.Localization.DEFAULT_FILES_INTERNAL_PATH + "/EULA/" +
                    "$regionCode/$languageCode/EULA-MARKETING.html",
            Constant.Localization.DEFAULT_FILES_INTERNAL_PATH + "/EULA/" +
                    "$regionCode/$languageCode/EULA-NON-MARKETING.html"
        )
    }

    /**
     * Compares against each language's code, not its codeValue.
     */
    override fun isLanguageSameRegionAsSystemLanguage(currentLanguageCode: String): Boolean {
        val region = getRegion()
        for (language in region.languages) {
            if (language.code == currentLanguageCode) {
                return true
            }
        }
        return false
    }


    /**
     * Every country, language and locale read in this class goes through here.
     */
    override fun getCurrentLocation(): Locale {
        return Locale.getDefault()
    }

    /**
     * Returns null when the locale has changed since the last loadLocalizeResource, for example
     * after a device language switch before a reload.
     */
    override fun getStringByLocale(key: String, locale: Locale): String? =
        if (languageResourcesOfCountry.first == locale) getLocalizedStringFromMap(key) else null

    /**
     * A key in the language table overrides the default table; the default table only fills the
     * gaps.
     */
    private fun getLocalizedStringFromMap(key: String): String? {
        val countryRes = languageResourcesOfCountry.third
        val defaultCountryRes = languageResourcesDefaultOfCountry.third

        return countryRes[key] ?: defaultCountryRes[key]
    }

    /**
     * The resource entry name is used as the JSON key, so the localize.json keys must match the
     * string resource names. A value of -1 is treated as "no string".
     */
    override fun getLocalizedString(@StringRes stringId: Int): String {
        if (stringId == -1) {
            return ""
        }

        // Unknown ids throw from the resources lookup; that error is logged and an empty string is
        // returned.
        try {
            context.run {
                val key = resources.getResourceEntryName(stringId)
                return getLocalizedStringFromMap(key) ?: resources.getString(stringId)
            }
        } catch (e: Exception) {
            FirebaseHelper.log(e)
            return ""
        }
    }

    // return Pair<Version: Int, Resources: Map<String, String>>
    private fun loadStringResources(
        filePath: String
    ): Pair<Int, Map<String, String>> {
        // Version stays 0 when the "version" key is absent. Keys are trimmed but values are not.
        var version: Int = 0
        val dataItems = mutableMapOf<String, String>()

        try {
            val jsonString: String = File(filePath).readText()
            val jsonObject = JSONObject(jsonString)

            if (jsonObject.has("version")) {
                version = jsonObject.getInt("version")
            }

            // A file with "version" but no "languages" throws here, so it returns its version
            // together with an empty map.
            val jsonLanguageResources = jsonObject.getJSONObject("languages")

            jsonLanguageResources.keys().forEach { key ->
                val value = jsonLanguageResources.getString(key)
                dataItems[key.trim()] = value
            }
        } catch (e: Exception) {
            FirebaseHelper.log(e, this)
        }

        return Pair(version, dataItems)
    }

    /**
     * The date/time rules file sits in its own folder, separate from the localization files.
     */
    private fun getPathFileDateTimeFormat(): File {
        return File(
            Constant.DateTimeFormat.DEFAULT_FILES_INTERNAL_PATH,
            "DateTimeFormat.json"
        )
    }

    /**
     * Converts the app's language code to a BCP-47 language tag.
     *
     * This method takes the language part of the app's language setting (ex. "en" from "en_US")
     * and lowercases it.
     *
     * There are special cases for:
     *      Chinese: "zh" maps to "zh-Hans" in the China region and to "zh-Hant" elsewhere.
     *      Hebrew and Indonesian: the legacy codes "iw" and "in" map to "he" and "id".
     */
    private fun getBCP47LangCode() : String {
        // Keeps the part before "_" and lowercases it. For example, "zh_TW" gives "zh", which
        // becomes "zh-Hant" unless the region is China.
        return when(val simpleLangCode = getCurrentLanguageCode().split("_").first().lowercase()) {
            "zh-hans" -> {
                "zh-Hans"
            }
            "zh-hant" -> {
                "zh-Hant"
            }
            "zh" -> {
                if (getRegion().code == RegionDefine.CHINA.value) "zh-Hans" else "zh-Hant"
            }
            "iw" -> { // legacy code for Hebrew
                "he"
            }
            "in" -> { // legacy code for Indonesian
                "id"
            }
            else -> simpleLangCode
        }
    }

    /**
     * Determines the Locale for Date & Time formatting from the region, the app language and
     * the device country, using the rules in DateTimeFormat.json. Falls back to Locale.ROOT
     * when no locale matches.
     */
    override fun checkDateTimeFormatLocale() {
        // The whole computation sits inside try, so any failure leaves the current locale and
        // formatter values unchanged.
        try {
            val pathFile = getPathFileDateTimeFormat()

            // Gson may return null, which the next step treats the same as a missing region entry.
            val dateTimeFormat: DateTimeDataFormatEntity? = FileReader(pathFile).use { reader ->
                Gson().fromJson<DateTimeDataFormatEntity>(
                    reader,
                    object : TypeToken<DateTimeDataFormatEntity>() {}.type
                )
            }

            val regionCode = getRegion().code
            val bcpLangCode = getBCP47LangCode()
            val countryCode = getCountryCode()

            // Uses the file's entry for the region, or a generated default region. The language
            // and country matching then yields a tag string, and a tag that parses to "und"
            // becomes Locale.ROOT.
            val locale =
                (dateTimeFormat?.getRegion(regionCode) ?: DateTimeDataFormatEntity.generateDefaultRegion())
                    .getLanguage(bcpLangCode)
                    .getMatchedLocale(countryCode).let {
                        java.util.Locale.forLanguageTag(it).let { locale: Locale ->
                            if (locale.toLanguageTag() == "und") {
                                Locale.ROOT
                            } else {
                                locale
                            }
                        }
                    }

            dateTimeFormatLocale = locale
            // The number locale comes from the date locale, with an Arabic exception handled
            // below.
            numberFormatLocale = checkNumberFormatLocaleByDateTimeFormat(locale)
            dayOfWeekFormatter =
                SimpleDateFormat(
                    "EEEEE",
                    locale
                )

        } catch (e: Exception) {
            Log.e(CanonLocationHelper::class.java.simpleName, "Couldn't get locale", e)
            FirebaseHelper.log(e, this)
        } finally {
            // Marks the check as done even after a failure, so the locale getters don't retry on
            // every access.
            hasInitDateTimeFormatLocale = true
        }
    }

    /**
     * An Arabic date locale uses ar-AE with Latin digits for numbers only when the default locale
     * carries a "nu" extension of "latn", for example "ar-SA-u-nu-latn". Otherwise the date locale
     * is reused unchanged.
     */
    private fun checkNumberFormatLocaleByDateTimeFormat(dateTimeFormatLocale: Locale): Locale {
        return when {
            dateTimeFormatLocale.language == "ar" &&
                Locale.getDefault().getUnicodeLocaleType("nu") == "latn" -> {
                Locale.Builder().setLanguageTag("ar-AE-u-nu-latn").build()
            }
            else -> dateTimeFormatLocale
        }
    }

    /**
     * Converts a BCP-47 language tag back to the Java 6 locale format.
     *
     * @param bcpLangTag A supported language tag in BCP-47 format
     * @return The pair that represents language and country code in Java 6 locale format.
     */
    private fun convertToJava6LangTag(bcpLangTag: String): Pair<String, String> {
        // Tags not handled by the special cases split on "-". "pt-BR" gives ("pt", "BR"), while a
        // one-part tag "fr" gives ("fr", "fr") because first and last are the same element.
        return when {
            bcpLangTag == "he-IL" -> {
                Constant.LegacyJavaLocale.LEGACY_HEBREW
            }
            bcpLangTag == "id-ID" -> {
                Constant.LegacyJavaLocale.LEGACY_INDONESIAN
            }
            bcpLangTag.startsWith("zh-Hans") -> {
                Constant.LegacyJavaLocale.LEGACY_HAN_SIMPLIFIED
            }
            bcpLangTag.startsWith("zh-Hant") -> {
                Constant.LegacyJavaLocale.LEGACY_HAN_TRADITIONAL
            }
            else -> {
                bcpLangTag.split("-").let {
                    Pair(it.first(), it.last())
                }
            }
        }
    }

    companion object {
        /**
         * Holds the shared instance once it has been created.
         */
        private var instance: CanonLocationHelper? = null

        /**
         * Uses the application instance as the context.
         */
        fun getInstance(): CanonLocationHelper {
            return getInstances(PhotoPrinterApplication.instance)
        }

        /**
         * The context of the first caller is kept, and contexts passed later are ignored.
         */
        fun getInstances(context: Context): CanonLocationHelper {
            return instance ?: CanonLocationHelper(context).also {
                instance = it
            }
        }
    }
}
