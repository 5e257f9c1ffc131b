/*
 * Tracks which licence revision the user accepted and which downloaded licence is cached, all in
 * one private preferences table. init runs a one-time schema migration that copies the legacy
 * accepted revision and then clears the legacy data. onSyncedEula records a downloaded licence
 * only for the current region and only if its file exists. The eula property prefers that cached
 * entry and otherwise builds a bundled default whose revision depends on the region.
 * hasAcceptedEula compares the stored accepted revision with whichever licence eula resolves to,
 * so a newer revision leaves the user unaccepted until acceptEula stores it.
 */
package com.fenrovex.cebm.miniprint.android.us.localization

import android.content.Context
import android.content.SharedPreferences
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import java.io.File

object EULAManager {
    private const val TABLE_NAME = "com.fenrovex.cebm.miniprint.android.us.EULA"
    private const val KEY_SCHEMA_VERSION = "version"
    private const val KEY_ACCEPTED_REVISION = "accepted_revision"
    private const val KEY_CACHED_REGION = "cached_region"
    private const val KEY_CACHED_LANGUAGE = "cached_language"
    private const val KEY_CACHED_REVISION = "cached_revision"
    private const val SCHEMA_VERSION = 1

    private val context: PhotoPrinterApplication
    private val locationHelper: CanonLocationHelper
    private val prefs: SharedPreferences

    init {
        context = PhotoPrinterApplication.getInstance()
        locationHelper = CanonLocationHelper.getInstance()
        prefs = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
    }

    fun init() {
        migrate()
    }

    private fun migrate() {
        val prefs = prefs
        // A missing key reads as 0, so both a fresh install and a pre-schema install take the
        // migration branch once.
        val schemaVersion = prefs.getInt(KEY_SCHEMA_VERSION, 0)
        if (schemaVersion < SCHEMA_VERSION) {

            val revision = SharedPreferenceCommon.getLegacyAcceptedLicenseV3()
            // A legacy value of 0 means nothing was accepted, so nothing is copied and
            // KEY_ACCEPTED_REVISION stays absent.
            if (revision != 0) {
                val edit = prefs.edit()
                edit.putInt(KEY_ACCEPTED_REVISION, revision)
                edit.apply()
            }

            SharedPreferenceCommon.clearLegacyLicenseData()
        }

        // Written on every call, so later init calls skip the migration branch; apply updates
        // memory at once and writes to disk in the background.
        val edit = prefs.edit()
        edit.putInt(KEY_SCHEMA_VERSION, SCHEMA_VERSION)
        edit.apply()
    }

    fun onSyncedEula(region: String, language: String, revision: Int) {
        // make sure we're in correct region
        val ensureRegion = locationHelper.region.code
        // A sync for any region other than the current one is dropped, since getCachedEula would
        // reject it anyway.
        if (region != ensureRegion) return

        // sanity check
        val filePath = locationHelper.loadEULAFile(region, language)
        if (!File(filePath).exists()) return

        val prefs = prefs
        val edit = prefs.edit()
        edit.putString(KEY_CACHED_REGION, region)
        edit.putString(KEY_CACHED_LANGUAGE, language)
        edit.putInt(KEY_CACHED_REVISION, revision)
        edit.apply()

    }

    fun hasAcceptedAnyEulaInAnyRegion(): Boolean {
        val prefs = prefs
        val acceptedRevision = prefs.getInt(KEY_ACCEPTED_REVISION, 0)
        return (acceptedRevision != 0)
    }

    fun hasAcceptedEula(): Boolean {
        val eula = eula
        val prefs = prefs
        val acceptedRevision = prefs.getInt(KEY_ACCEPTED_REVISION, 0)
        // Example: accepted 2 while the cache holds revision 3 for the current region gives false;
        // with no cache in region "jpn" the default revision is 3, so an accepted 3 gives true.
        return (acceptedRevision == eula.revision)
    }

    private fun getDefaultRevision(region: String): Int {
        // Example: "us_canada" yields 3, and any other code, including one not listed here, yields
        // 2.
        return when (region) {
            "canada", "us_canada", "jpn" -> 3
            else -> 2
        }
    }

    val eula: EULA
        get() {
            // try cache first
            var eula: EULA? = getCachedEula()
            if (eula != null) return eula

            // not found in cache, we need ship default
            eula = getDefaultEula()
            return eula
        }

    private fun getCachedEula(): EULA? {
        val prefs = prefs
        val region = prefs.getString(KEY_CACHED_REGION, null)
        val language = prefs.getString(KEY_CACHED_LANGUAGE, null)
        val revision = prefs.getInt(KEY_CACHED_REVISION, 0)
        // Revision 0 counts as no cache, matching the 0 default used when the key is absent.
        if ((region == null) || (language == null) || (revision == 0)) return null

        // this must be valid for current region only
        val ensureRegion = locationHelper.region.code
        // When the current region code differs from the cached one, the cache is ignored rather
        // than showing another region's text.
        if (region != ensureRegion) return null

        // load files of cached eula, missing ones fall back to default
        val filePath = locationHelper.loadEULAFile(region, language)
        val marketingFiles = locationHelper.loadMarketingEULAFile(region, language)
        var file = File(filePath)
        var marketingFile: File? = File(marketingFiles[0])
        var nonMarketingFile: File? = File(marketingFiles[1])

        // Each missing file is replaced separately from a fresh default; outside split regions the
        // default has no marketing or non-marketing file, so those two can become null.
        if (!file.exists()) {
            file = getDefaultEula().file
        }
        if (!marketingFile!!.exists()) {
            marketingFile = getDefaultEula().marketingFile
        }
        if (!nonMarketingFile!!.exists()) {
            nonMarketingFile = getDefaultEula().nonMarketingFile
        }

        return EULA(region, language, revision, file, marketingFile, nonMarketingFile)
    }

    private fun getDefaultEula(): EULA {
        // load pack version for whole apk
        val region = locationHelper.region.code
        val language = locationHelper.region.defaultLanguage
        val revision = getDefaultRevision(region)
        // it's inside apk, so load default
        val filePath = locationHelper.loadEULADefaultFile(region)
        val file = File(filePath)
        file.exists()
        // Split regions get separate marketing consent and privacy policy files, while other
        // regions get only the licence file.
        if (!RegionMode.isSplitRegion) {
            return EULA(region, language, revision, file)
        } else {
            val privacyPath = locationHelper.loadPrivacyPolicyDefaultFile(region)
            val privacyFile = File(privacyPath)
            privacyFile.exists()

            val marketingPath = locationHelper.loadMarketingConsentDefaultFile()
            val marketingConsentFile = File(marketingPath)
            marketingConsentFile.exists()
            return EULA(
                region,
                language,
                revision,
                file,
                marketingConsentFile,
                privacyFile
            )
        }
    }

    fun acceptEula(eula: EULA) {
        val prefs = prefs
        val edit = prefs.edit()
        edit.putInt(KEY_ACCEPTED_REVISION, eula.revision)
        edit.apply()
    }

    fun reset() {
        val prefs = prefs
        val edit = prefs.edit()
        edit.putInt(KEY_SCHEMA_VERSION, SCHEMA_VERSION)
        // Editor.clear is applied before any puts in the same edit regardless of call order, so
        // the schema version survives and migrate will not run again.
        edit.clear()
        edit.apply()
    }

    /**
     * check whether the response matches the cached eula
     */
    fun checkIsResponseEULANotChange(
        regionCode: String,
        languageCode: String,
        responseRevision: Int,
    ): Boolean {
        // Returns false when there is no valid cache for the current region, so any response then
        // counts as changed.
        val eula = getCachedEula()
        return eula != null && eula.region == regionCode && eula.lang == languageCode && eula.revision == responseRevision
    }

    data class EULA(
        val region: String,
        val lang: String,
        val revision: Int,
        val file: File,
        val marketingFile: File? = null,
        val nonMarketingFile: File? = null,
    )
}
