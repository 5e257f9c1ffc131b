/*
 * Keeps the app's user settings in one private SharedPreferences file, through a single lazily
 * created instance. That file holds feature toggles, social-login flags, notification choices, the
 * language and region codes, a date-format pattern and the last connected printer as JSON.
 * checkSettingsPreference runs on startup: it writes defaults on first launch and checks the
 * effect data version otherwise. Most setters write through one shared editor and commit at once.
 * The notification setters use apply instead. Region, language and date-format getters read
 * storage again on every call, so they always reflect the latest write.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder

import android.content.Context
import android.content.SharedPreferences
import android.icu.text.DateFormat
import android.os.Build
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterUtils
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.common.DateTimeFormat
import com.fenrovex.cebm.miniprint.android.us.provider.common.Language
import com.fenrovex.cebm.miniprint.android.us.provider.common.RegionDefine
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Date

@Suppress("DEPRECATION")
class UserDataDefaults private constructor() {

    /**
     * Backs every getter and setter here; the values survive restarts because they are stored in a
     * file private to the app.
     */
    private val mSharedPreferences: SharedPreferences = PhotoPrinterApplication.getInstance().
        getSharedPreferences(SETTINGS_PREFERENCE_NAME, Context.MODE_PRIVATE)
    private val mCheckUpgradeSharedPreferences: SharedPreferences = PhotoPrinterApplication.getInstance().
        getSharedPreferences(CHECK_UPGRADE_PREFERENCE_NAME, Context.MODE_PRIVATE)

    /**
     * One editor is created on first use and shared by every setter. An edit queued by one setter
     * stays pending in it until some later commit or apply on this editor writes it.
     */
    private val mEditor 			: SharedPreferences.Editor by lazy {
        mSharedPreferences.edit()
    }

    private val mCheckUpgradeEditor: SharedPreferences.Editor by lazy {
        mCheckUpgradeSharedPreferences.edit()
    }

    /**
     * Is function to check for the first time
     *
     * @return : true - user uses app before / false - app first launch
     */
    private fun haveInitialed(): Boolean {
        // Any key at all in the settings file counts as a previous launch, whichever setter wrote
        // it.
        val preferencesMap = mSharedPreferences.all
        return preferencesMap.isNotEmpty()
    }

    /**
     * Is function to set default value for the first launch
     */
    private fun resetDefault() {
        // setEffectDataVersion only queues its value on the shared editor, so it is written by the
        // next commit or apply that any setter makes.
        setWifiON(DEFAULT_WIFI_ON)
        setNotificationOn(DEFAULT_NOTIFICATION_ON)
        setBluetoothON(DEFAULT_BLUETOOTH_ON)
        setEffectDataVersion(EFFECT_DATA_VERSION)
    }

    /**
     * Is function to reset the EULA, tutorial and copied default effect flags
     */
    fun resetDataDefault() {
        // Clears both copied-effect flags, so haveCopiedDefaultEffect and
        // haveCopiedDefaultEffectColorTone return false until they are set again.
        SharedPreferenceCommon.resetEULAAndTutorial(PhotoPrinterApplication.getInstance())
        setCopiedDefaultEffectColorTone(false)
        setCopiedDefaultEffect(false)
    }

    /**
     * Is function to set default settings on first launch, otherwise to check the effect data version
     */
    fun checkSettingsPreference() {
        // On an empty settings file this writes the defaults. Otherwise the stored defaults are
        // left alone and only the effect data version is compared.
        if (!mInstance!!.haveInitialed()) {
            mInstance!!.resetDefault()
        } else {
            checkEffectDataVersion()
        }
    }

    private fun onVersionUpdated() {

    }

    private fun isUSorJP(): Boolean {
        return isUS || isJP
    }

    /**
     * A null code falls back to the stored region. Otherwise only the literal codes are compared:
     * "jpn" gives true, and "canada" gives false even though isUSorCA would accept it.
     */
    fun isUSorJP(regionCode: String?): Boolean {
        if (regionCode == null) {
            return isUSorJP()
        }
        return regionCode == "us_canada" || regionCode == "jpn"
    }

    fun isUSorCA(): Boolean {
        return isUS || isCA
    }

    /**
     * Exposed to Java as languageValue, so that it does not clash with the getLanguage() function
     * further down.
     */
    @get:JvmName("languageValue")
    val language: String?
        get() = SharedPreferenceCommon.getLanguageCode(PhotoPrinterApplication.getInstance())

    val dateTimeFormatter: Format
        get() {
            val format = dateFormat
            val locale = LocaleHelper.dateFormatLocale
            // The auto sentinel picks a locale-driven pattern: ICU's year, abbreviated month and
            // day pattern on API 24 and above, and the medium java.text date style below that. Any
            // other stored string is used as a SimpleDateFormat pattern in the same locale.
            return if (format == DateTimeFormat.DATE_FORMAT_DEFAULT_AUTO.format) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    DateFormat.getPatternInstance(DateFormat.YEAR_ABBR_MONTH_DAY, locale)
                } else {
                    java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, locale)
                }
            } else {
                SimpleDateFormat(format, locale)
            }
        }

    private fun checkEffectDataVersion() {
        // A missing key reads as 1, which equals EFFECT_DATA_VERSION, so a file without the key is
        // left unchanged.
        if (mSharedPreferences.getInt(EFFECT_DATA_VERSION_KEY, 1) != EFFECT_DATA_VERSION) {
            setEffectDataVersion(EFFECT_DATA_VERSION)
            onVersionUpdated()
        }
    }

    private fun setEffectDataVersion(value: Int) {
        mEditor.putInt(EFFECT_DATA_VERSION_KEY, value)
    }

    fun setLanguage(language: String) {
        mEditor.putString(SETTINGS_LANGUAGE, language)
        // commit writes synchronously on the calling thread; its Boolean result is ignored here
        // and in the other setters.
        mEditor.commit()
    }

    fun setRegionDefine(country: String) {
        mEditor.putString(SETTINGS_REGION, country)
        mEditor.commit()
    }

    fun getRegionDefine(): String? {
        return mSharedPreferences.getString(SETTINGS_REGION, null)
    }

    /**
     * Compares against the RegionDefine values rather than the literal codes used by isUS and
     * isCA, and reads the stored region once per comparison.
     */
    val isAvailableUseCustomFont: Boolean get() = getRegionDefine() == RegionDefine.USA.value || getRegionDefine() == RegionDefine.CA.value

    /**
     * Only the part before the first underscore is compared, so a code of the form "xx_YY" matches
     * as "xx". A null language becomes an empty string and gives false.
     */
    val isLangSupportMedium: Boolean get() = when (language?.split("_")?.firstOrNull() ?: "") {
        Language.ENGLISH.value, Language.SPANISH.value,
        Language.FRENCH.value, Language.GERMAN.value,
        Language.ITALIAN.value, Language.PORTUGUESE.value,

        Language.DUTCH.value, Language.DANISH.value,
        Language.FINNISH.value, Language.SWEDISH.value,
        Language.ESTONIAN.value, Language.LATVIAN.value,
        Language.LITHUANIAN.value, Language.GREEK.value,

        Language.CZECH.value, Language.HUNGARIAN.value,
        Language.POLISH.value, Language.SLOVAK.value,
        Language.TURKISH.value, Language.RUSSIAN.value,
        Language.KYRGYZ.value, Language.KAZAKH.value,
        Language.NORWEGIAN.value, Language.UKRAINIAN.value,

        Language.BULGARIAN.value, Language.CROATIAN.value,
        Language.ROMANIAN.value, Language.SLOVENIAN.value,
        "id", Language.VIETNAM.value -> true
        else -> false
    }

    /**
     * The JvmName keeps this getter from clashing with the same-named function
     * isAvailableBuyPaperButton() below. Like the wrong-paper check, it reads the stored region
     * again for each comparison.
     */
    @get:JvmName("isAvailableBuyPaperButtonValue")
    val isAvailableBuyPaperButton: Boolean get() = getRegionDefine() == RegionDefine.USA.value || getRegionDefine() == RegionDefine.CA.value || getRegionDefine() == RegionDefine.JPN.value

    @get:JvmName("isAvailableWrongPaperButtonValue")
    val isAvailableWrongPaperButton: Boolean get() = getRegionDefine() == RegionDefine.USA.value || getRegionDefine() == RegionDefine.CA.value

	fun setWifiON(isOn: Boolean) {
        mEditor.putBoolean(SETTINGS_WIFI_ON, isOn)
        mEditor.commit()
    }

    fun getWifiON(): Boolean {
        return mSharedPreferences.getBoolean(SETTINGS_WIFI_ON, DEFAULT_WIFI_ON)
    }

    fun setFacebookON(isOn: Boolean) {
        mEditor.putBoolean(SETTINGS_FACEBOOK_ON, isOn)
        mEditor.commit()
    }

    fun getFacebookON(): Boolean {
        return mSharedPreferences.getBoolean(SETTINGS_FACEBOOK_ON, DEFAULT_FACEBOOK_ON)
    }

    fun setInstagramON(isOn: Boolean) {
        mEditor.putBoolean(SETTINGS_INSTAGRAM_ON, isOn)
        mEditor.commit()
    }

    fun getInstagramON(): Boolean {
        return mSharedPreferences.getBoolean(SETTINGS_INSTAGRAM_ON, DEFAULT_INSTAGRAM_ON)
    }

    fun setGooglePhotoON(isOn: Boolean) {
        mEditor.putBoolean(SETTINGS_GOOGLE_PHOTO_ON, isOn)
        mEditor.commit()
    }

    fun getGooglePhotoON(): Boolean {
        return mSharedPreferences.getBoolean(SETTINGS_GOOGLE_PHOTO_ON, DEFAULT_GOOGLE_PHOTO_ON)
    }

    fun setGPSON(isOn: Boolean) {
        mEditor.putBoolean(SETTINGS_GPS_ON, isOn)
        mEditor.commit()
    }

    fun getGPSON(): Boolean {
        return mSharedPreferences.getBoolean(SETTINGS_GPS_ON, DEFAULT_GPS_ON)
    }

    /**
     * Unlike most setters, this uses apply, which writes in the background and does not report the
     * result. The two marketing setters below do the same.
     */
    fun setNotificationOn(isOn: Boolean) {
        mEditor.putBoolean(SETTINGS_NOTIFICATION, isOn)
        mEditor.apply()
    }

    fun isNotificationOn(): Boolean {
        return mSharedPreferences.getBoolean(SETTINGS_NOTIFICATION, DEFAULT_NOTIFICATION_ON)
    }

    fun setMarketingNotificationOn(isOn: Boolean) {
        mEditor.putBoolean(SETTINGS_MARKETING_NOTIFICATION, isOn)
        mEditor.apply()
    }

    fun isMarketingNotificationOn(): Boolean {
        // With no stored choice, marketing notifications read as on.
        return mSharedPreferences.getBoolean(
            SETTINGS_MARKETING_NOTIFICATION,
            true
        )
    }

    fun setNonMarketingNotificationOn(isOn: Boolean) {
        mEditor.putBoolean(SETTINGS_NON_MARKETING_NOTIFICATION, isOn)
        mEditor.apply()
    }

    fun isNonMarketingNotificationOn(): Boolean {
        return mSharedPreferences.getBoolean(
            SETTINGS_NON_MARKETING_NOTIFICATION,
            true
        )
    }

    fun setBluetoothON(isOn: Boolean) {
        mEditor.putBoolean(SETTINGS_BLUETOOTH_ON, isOn)
        mEditor.commit()
    }

    fun getBluetoothON(): Boolean {
        return mSharedPreferences.getBoolean(SETTINGS_BLUETOOTH_ON, DEFAULT_BLUETOOTH_ON)
    }

    /**
     * With no stored pattern, this returns the auto sentinel that dateTimeFormatter treats as
     * locale-driven.
     */
    var dateFormat: String
        get() = mSharedPreferences.getString(SETTINGS_DATE_FORMAT, null)
            ?: DateTimeFormat.DATE_FORMAT_DEFAULT_AUTO.format
        set(dateFormat) {
            mEditor.putString(SETTINGS_DATE_FORMAT, dateFormat)
            mEditor.commit()
        }

    fun setCopiedDefaultEffect(haveCopied: Boolean) {
        mEditor.putBoolean(COPIED_DEFAULT_EFFECT, haveCopied)
        mEditor.commit()
    }

    fun setCopiedDefaultEffectColorTone(haveCopied: Boolean) {
        mEditor.putBoolean(COPIED_DEFAULT_EFFECT_COLOR_TONE, haveCopied)
        mEditor.commit()
    }

    fun getInstantPrintFirstRun(): Boolean {
        return mSharedPreferences.getBoolean(INSTANT_PRINT_FIRST_RUN, true)
    }

    /**
     * There is no way to set this back to true; once called, getInstantPrintFirstRun returns false
     * until the key is removed.
     */
    fun setInstantPrintFirstRun() {
        mEditor.putBoolean(INSTANT_PRINT_FIRST_RUN, false)
        mEditor.commit()
    }

    fun haveCopiedDefaultEffect(): Boolean {
        return mSharedPreferences.getBoolean(COPIED_DEFAULT_EFFECT, false)
    }

    fun haveCopiedDefaultEffectColorTone(): Boolean {
        return mSharedPreferences.getBoolean(COPIED_DEFAULT_EFFECT_COLOR_TONE, false)
    }

    fun setSocialLoginSuccess(isLogin: Boolean, type: SocialPhotoManager.Type) {
        // The login result is stored as the on/off flag of the matching provider. Any other type
        // writes nothing.
        when (type) {
            SocialPhotoManager.Type.FACEBOOK -> {
                if (isLogin) {
                    setFacebookON(true)
                } else {
                    setFacebookON(false)
                }
            }
            SocialPhotoManager.Type.INSTAGRAM -> {
                if (isLogin) {
                    setInstagramON(true)
                } else {
                    setInstagramON(false)
                }
            }
            SocialPhotoManager.Type.GOOGLE_PHOTO -> {
                if (isLogin) {
                    setGooglePhotoON(true)
                } else {
                    setGooglePhotoON(false)
                }
            }
            else -> {
            }
        }
    }

    /**
     * These checks compare the stored region with literal codes, so a region stored as an empty
     * string or null matches none of them.
     */
    @get:JvmName("isUSValue")
    val isUS: Boolean get() = getRegionDefine() == "us_canada"
    @get:JvmName("isCAValue")
    val isCA: Boolean get() = getRegionDefine() == "canada"
    val isJP: Boolean get() = getRegionDefine() == "jpn"
    private val isGB: Boolean get() = getRegionDefine() == "cuk"
    private val isFR: Boolean get() = getRegionDefine() == "cfr"
    private val isMEU: Boolean get() = getRegionDefine() == "meu"

    @get:JvmName("isJPorEUValue")
    val isJPorEU: Boolean get() = isJP || isGB || isFR || isMEU

    @get:JvmName("isMajorRegionValue")
    val isMajorRegion: Boolean get() = isUS || isCA || isJP || isGB || isFR || isMEU

    /**
     * True on API 26 and above.
     */
    val isUseCompanionDeviceManager: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    // Removes deprecated firmware data from SharedPreferences
    fun clearOldFirmwareConfiguration() {
        // All three removals are queued on the shared editor and written in one commit.
        mEditor.remove(CURRENT_VERSION_CODE)
        mEditor.remove(DEFAULT_ALL_FIRMWARE)
        mEditor.remove(LOCAL_ALL_FIRMWARE)
        mEditor.commit()
    }

    fun clearOldTmdConfiguration() {
        mEditor.remove(DEFAULT_TMD)
        mEditor.commit()
    }

    fun getLastConnectPrinter(): PrinterInfo? {
        // A missing key yields an empty string, which is passed to convertFromJson. Whatever it
        // parses is then passed through validatePrinter, and that result is returned.
        val json = mSharedPreferences.getString(LAST_CONNECT_PRINTER, "")
        val info = PrinterInfo.convertFromJson(json ?: return null)
        return PrinterUtils.validatePrinter(info)
    }

    fun setLastConnectPrinter(printerInfo: PrinterInfo) {
        // If validatePrinter returns null, nothing is stored and the earlier printer stays saved.
        val fixed = PrinterUtils.validatePrinter(printerInfo) ?: return
        mEditor.putString(LAST_CONNECT_PRINTER, PrinterInfo.convertToJson(fixed))
        mEditor.commit()
    }

    /**
     * Takes milliseconds since the epoch. The date format setting is read again on each call, so a
     * new pattern takes effect at once.
     */
    fun getDateTimeFormatSetting(date: Long): String =
        dateTimeFormatter.format(Date(date))

    // The same values in the other Kotlin form, as callers use them.
    fun isUS() = isUS
    /**
     * These delegate to the properties above. The JvmName annotations on those properties keep
     * their Java getters from colliding with these functions.
     */
    fun isCA() = isCA
    fun isJPorEU() = isJPorEU
    fun isMajorRegion() = isMajorRegion
    fun isAvailableBuyPaperButton() = isAvailableBuyPaperButton
    fun isAvailableWrongPaperButton() = isAvailableWrongPaperButton
    fun getLanguage() = language
    @get:JvmName("wifiONValue")
    val wifiON get() = getWifiON()
    @get:JvmName("facebookONValue")
    val facebookON get() = getFacebookON()
    @get:JvmName("instagramONValue")
    val instagramON get() = getInstagramON()
    @get:JvmName("googlePhotoONValue")
    val googlePhotoON get() = getGooglePhotoON()
    @get:JvmName("instantPrintFirstRunValue")
    val instantPrintFirstRun get() = getInstantPrintFirstRun()
    /**
     * gpson compiles to getGpson. GPSON would compile to getGPSON and clash with the existing
     * function, so it is renamed to gpsOnValue.
     */
    val gpson get() = getGPSON()
    @get:JvmName("gpsOnValue")
    val GPSON get() = getGPSON()
    var regionDefine: String?
        @JvmName("regionDefineValue") get() = getRegionDefine()
        /**
         * A null region is stored as an empty string, which every region check treats as no match.
         */
        @JvmName("regionDefineAssign") set(value) = setRegionDefine(value ?: "")
    var lastConnectPrinter: PrinterInfo?
        @JvmName("lastConnectPrinterValue") get() = getLastConnectPrinter()
        /**
         * Assigning null is ignored, so the saved printer is kept.
         */
        @JvmName("lastConnectPrinterAssign") set(value) { value?.let { setLastConnectPrinter(it) } }

    companion object {

        private const val SETTINGS_PREFERENCE_NAME = "com.fenrovex.cebm.miniprint.android.us.SETTINGS"
        private const val CHECK_UPGRADE_PREFERENCE_NAME =
            "com.fenrovex.cebm.miniprint.android.us.CHECK_UPGRADE"

        private const val SETTINGS_WIFI_ON = "wifiON"
        private const val SETTINGS_FACEBOOK_ON = "facebookON"
        private const val SETTINGS_INSTAGRAM_ON = "instagramON"
        private const val SETTINGS_GOOGLE_PHOTO_ON = "googlePhotoON"
        private const val SETTINGS_BACK_FROM_GOOGLE_PHOTO_ON = "backFromGooglePhotoON"
        private const val SETTINGS_GPS_ON = "gpsON"
        private const val SETTINGS_NOTIFICATION = "notificationON"
        private const val SETTINGS_BLUETOOTH_ON = "bluetoothON"
        private const val SETTINGS_LANGUAGE = "language"
        private const val SETTINGS_REGION = "REGION"
        private const val SETTINGS_DATE_FORMAT = "dateFormat"
        private const val COPIED_DEFAULT_EFFECT = "copiedDefaultEffect"
        private const val COPIED_DEFAULT_EFFECT_COLOR_TONE = "copiedDefaultEffectColorTone"
        @Deprecated("Removed in v3.0.0 and above")
        private const val CURRENT_VERSION_CODE = "currentVersionCode"
        @Deprecated("Removed in v3.0.0 and above")
        private const val DEFAULT_ALL_FIRMWARE = "defaultFirmware"
        @Deprecated("Removed in v3.0.0 and above")
        private const val DEFAULT_TMD = "defaultTmd"
        private const val LAST_CONNECT_PRINTER = "lastConnectPrinter"

        private const val SETTINGS_MARKETING_NOTIFICATION = "marketing_notificationON"
        private const val SETTINGS_NON_MARKETING_NOTIFICATION = "non_marketing_notificationON"
        private const val INSTANT_PRINT_FIRST_RUN = "instantPrintFirstRun"

        private const val EFFECT_DATA_VERSION_KEY = "effectDataVersion"
        private const val DEFAULT_WIFI_ON = false
        private const val DEFAULT_FACEBOOK_ON = false
        private const val DEFAULT_INSTAGRAM_ON = false
        private const val DEFAULT_GOOGLE_PHOTO_ON = false
        private const val DEFAULT_BACK_FROM_GOOGLE_PHOTO_ON = false
        private const val DEFAULT_GPS_ON = false
        private const val DEFAULT_NOTIFICATION_ON = true
        private const val DEFAULT_BLUETOOTH_ON = false
        private const val DEFAULT_INSTANCE_PRINTER_ON = false

        private const val DEFAULT_DROP_BOX_ON = false

        @Deprecated("Removed in v3.0.0 and above")
        private const val LOCAL_ALL_FIRMWARE = "defaultAllFirmware"

        private const val MIN_VERSION = "0.0.0"

        /**
         * Must stay equal to the default that checkEffectDataVersion uses for a missing key, or
         * every existing install would be treated as changed.
         */
        private const val EFFECT_DATA_VERSION = 1

        private var mInstance: UserDataDefaults? = null

        /**
         * Creates the instance on the first call and returns the same one afterwards. The
         * constructor opens the preference files through PhotoPrinterApplication.getInstance(), so
         * that instance must exist before the first call.
         */
        fun getInstance(): UserDataDefaults {
            if (mInstance == null) {
                mInstance = UserDataDefaults()
            }
            return mInstance!!
        }

        /**
         * Exposed to Java as instance(), so that it does not clash with getInstance() above.
         */
        @get:JvmName("instance")
        val instance: UserDataDefaults get() = getInstance()
    }


}
