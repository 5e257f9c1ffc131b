/*
 * Keeps the app's small persistent settings in Android SharedPreferences, spread over named files
 * for general data, localization, tracking, permission, login and tooltips, plus a tutorial file
 * whose name reuses the KEY_TUTORIAL string. Each method opens its file afresh and either reads
 * one key with a fixed default or stages edits and calls apply, so later reads in the same process
 * see new values at once while the disk write happens in the background. Methods without a Context
 * parameter reach the files through PhotoPrinterApplication.instance. Notification topic data is
 * stored as JSON text, and a failed conversion of it wipes the whole general file through
 * clearData.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.notification.NotificationManager
import com.fenrovex.cebm.miniprint.android.us.notification.model.TopicDeviceInfo
import com.fenrovex.cebm.miniprint.android.us.notification.model.TopicPrinterInfo
import com.fenrovex.cebm.miniprint.android.us.notification.model.TopicTutorialInfo
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A singleton with no in-memory state of its own: every value lives in the preference files, so
 * separate calls share only what has been written there.
 */
object SharedPreferenceCommon {

    /**
     * Name of the general file. clearData empties all of it at once, which also resets the
     * tutorial flag, topic data, license keys, print counters, print paths, voltage and bypass
     * flag kept here.
     */
    private const val DATABASE_COMMON = "base_common"
    /**
     * Localization file holding the language code, the saved version string and the two
     * copied-asset flags; clearData does not touch it.
     */
    private const val LOCALIZE_COMMON = "localize_common"
    /**
     * Tracking file, holding only the device id.
     */
    private const val TRACKING_COMMON = "tracking_common"
    /**
     * Holds only the two permission-alarm flags; neither clearData nor clearDataLogin touches this
     * file.
     */
    private const val PERMISSION_COMMON = "permission_common"
    /**
     * Login file: besides credentials it also keeps profile values, push tokens, onboarding flags
     * and login-page flags.
     */
    private const val LOGIN_COMMON = "login_common"
    /**
     * Tooltip file, holding only the tooltip-shown flags.
     */
    private const val TOOLTIP_COMMON = "tooltip_common"

    /**
     * Used twice: as a boolean key inside the general file and as the name of a separate
     * preference file holding the second-launch and change-language flags, so changing it moves
     * both.
     */
    private const val KEY_TUTORIAL = "tutorial_v2"
    private const val KEY_TUTORIAL_SECOND_LAUNCH = "tutorial_second_launch"
    private const val KEY_LANGUAGE_CODE = "language_code"
    /**
     * Read only by getLegacyAcceptedLicenseV3 and removed by clearLegacyLicenseData.
     */
    @Deprecated("Replaced in v3.1.0")
    private const val KEY_LICENSE_LEGACY = "allow_license_v2"
    /**
     * Integer license version in the general file; zero is treated as nothing recorded.
     */
    @Deprecated("Replaced in v3.1.0")
    private const val KEY_LICENSE = "accepted_license_version"
    /**
     * Read by isDataCollectionOn, which treats a missing entry as on.
     */
    private const val KEY_DATA_CONNECTION = "isDataConnection"
    private const val KEY_USER_GUIDE_PRINTER_VERSION = "userGuidePrinter"
    private const val KEY_USER_GUIDE_CAMERA_VERSION = "userGuideCamera"
    private const val KEY_USER_GUIDE_CAMERA_ZV223_VERSION = "userGuideCameraZV223"
    private const val KEY_TUTORIAL_CHANGE_LANGUAGE = "tutorial_change_language"
    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_TOPIC_DEVICE_INFO = "topic_device"
    private const val KEY_TOPIC_PRINTER_INFO = "topic_printer"
    private const val KEY_TOPIC_MARKETING_PRINTER_INFO = "topic_marketing_printer"
    private const val KEY_TOPIC_NON_MARKETING_PRINTER_INFO = "topic_non_marketing_printer"
    private const val KEY_TOPIC_TUTORIAL_INFO = "topic_tutorial"
    private const val KEY_UPDATING_CODE = "updating_code"
    private const val KEY_CUSTOM_STICKER_COUNT = "custom_sticker_count"
    private const val KEY_UPDATE_PRINTED = "update_printed"
    /**
     * Stored as a Long in the general file.
     */
    private const val LAST_TIME_MODIFIED_ITEMS_BROWSER_CACHE = "last_time_modified_items_browser"

    private const val AUTHORIZATION_CODE_KEY = "Authorization_Code_Key"
    private const val ACCESS_TOKEN_KEY = "Access_Token_Key"
    private const val REFRESH_TOKEN_KEY = "Refresh_Token_Key"
    private const val ID_TOKEN_KEY = "Id_Token_Key"
    private const val USER_FIRST_NAME_KEY = "User_First_Name_Key"
    private const val USER_EMAIL_KEY = "User_Email_Key"
    private const val USER_PASSWORD_KEY = "User_Password_Key"
    private const val USER_SESSION_TIMESTAMP_KEY = "User_Session_Timestamp_Key"
    /**
     * Same string as ACCESS_TOKEN_SESSION_TIMESTAMP_KEY, so both constants name one entry in the
     * login file.
     */
    private const val ACCESS_TOKEN_TIMESTAMP_KEY = "Access_Token_Timestamp_Key"
    private const val ACCESS_TOKEN_DURATION_TIMESTAMP_KEY = "Access_Token_Duration_Timestamp_Key"
    private const val ACCESS_SESSION_LOGIN = "Access_Session_Login"
    /**
     * Because the string matches ACCESS_TOKEN_TIMESTAMP_KEY, setAccessTokenSession and
     * resetAccessTokenSession also change what getAccessTokenTimeStamp returns, and the reverse.
     */
    private const val ACCESS_TOKEN_SESSION_TIMESTAMP_KEY = "Access_Token_Timestamp_Key"
    /**
     * Prefix added by getAccessTokenLogin at read time; the stored token itself is kept without
     * it.
     */
    private const val BEARER = "Bearer"
    private const val VOLTAGE_PRINTER_II_KEY = "Voltage_Printer_II_Key"
    private const val SENT_COMPLETELY_PRINTING_STATUS_KEY = "Send_Completely_Printing_Status_Key"
    private const val CURRENT_PRINT_IMAGE_PATH_KEY = "Current_Print_Image_Path_Key"
    private const val KEY_FCM_TOKEN = "Fcm_Token"
    private const val INSTALLATION_ID = "InstallationsID"
    private const val KEY_FCP_TOKEN_LOGIN = "Fcp_Token_login"
    /**
     * Default for data collection when nothing has been stored under KEY_DATA_CONNECTION.
     */
    private const val VALUE_DEFAULT_DATA_CONNECTION = true

    private const val KEY_CURRENT_VERSION_NAME = "KEY_CURRENT_VERSION_NAME"
    private const val LOCALIZE_DEFAULT_FILES_COPIED = "LOCALIZE_DEFAULT_FILES_COPIED"
    private const val LOCALIZE_DEFAULT_FILES_COPIED_DEFAULT = false
    private const val DATE_TIME_FORMAT_FILES_COPIED = "DATE_TIME_FORMAT_FILES_COPIED"
    private const val DATE_TIME_FORMAT_FILES_COPIED_DEFAULT = false

    private const val IS_FIRST_CANCEL_REQUEST_PERMISSION_ALARM =
        "IsFirstCancelRequestPermissionAlarm"
    private const val SHOWED_REQUEST_PERMISSION_ALARM = "IsShowedRequestPermissionAlarm"

    private const val KEY_NUMBER_TIMES_OPEN_APP = "Number_times_open_app"
    /**
     * Default for the saved version name; getSavedVersionApp also maps a null read to empty.
     */
    private const val CURRENT_VERSION_NAME_DEFAULT = ""

    private const val IS_SHOWED_TOOLS_TIP_PHOTO_EDIT = "IsShowedToolsTipPhotoEdit"
    private const val IS_SHOWED_TOOLS_TIP_MULTI_PREVIEW = "IsShowedToolsTipMultiPreView"
    private const val IS_SHOWED_TOOLS_TIP_MULTI_MODE = "IsShowedToolsTipMultiMode"
    private const val PERMISSION_ONBOARDING = "PERMISSION_ONBOARDING"
    /**
     * Public so callers can compare getVoltagePrinterII against it: the getter returns this value
     * whenever no voltage has been stored, including after clearData.
     */
    const val VOLTAGE_PRINTER_II_DEFAULT = -1
    private const val CLOSE_ONBOARDING = "CLOSE_ONBOARDING"

    private const val IS_SHOWED_TOOLS_TIP_PRINTING = "IsShowedToolsTipPrinting"
    private const val IS_SHOWED_TOOLS_TIP_PRINT_PAUSE = "IsShowedToolsTipPrintPause"
    private const val IS_SHOWED_TOOLS_TIP_PRINT_HISTORY = "IsShowedToolsTipPrintHistory"
    private const val IS_SHOWED_LOGIN_PAGE = "IsShowedLoginPage"
    private const val IS_SECOND_SHOWED_LOGIN_PAGE = "IsSecondShowedLoginPage"
    private const val IS_SHOW_LOGIN = "IsShowLogin"

    private const val KEY_COUNTRY_CODE = "country_code_system"

    private const val KEY_BYPASS_CONNECT_PRINTER = "bypassConnectPrinter"

    /**
     * Returns the string last written by saveCurrentVersionApp, or empty if that never ran.
     */
    fun getSavedVersionApp(context: Context): String {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(LOCALIZE_COMMON, Context.MODE_PRIVATE)
        val savedVersion = sharedPref.getString(
            KEY_CURRENT_VERSION_NAME,
            CURRENT_VERSION_NAME_DEFAULT
        )

        return savedVersion ?: ""
    }

    /**
     * Writes the fixed literal below rather than a value read from the package, so after any call
     * getSavedVersionApp returns exactly that literal.
     */
    fun saveCurrentVersionApp(context: Context) {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(LOCALIZE_COMMON, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPref.edit()
        editor.putString(KEY_CURRENT_VERSION_NAME, "3.8.5")
        editor.apply()
    }

    /**
     * Only ever stores true; no method in this object sets the flag back to false, and clearData
     * works on a different file.
     */
    fun setCopiedFileLocalizeDefault(context: Context) {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(LOCALIZE_COMMON, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPref.edit()
        editor.putBoolean(LOCALIZE_DEFAULT_FILES_COPIED, true)
        editor.apply()
    }

    /**
     * False until setCopiedFileLocalizeDefault has run once.
     */
    fun getCopiedFileLocalizeDefault(context: Context): Boolean {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(LOCALIZE_COMMON, Context.MODE_PRIVATE)
        return sharedPref.getBoolean(
            LOCALIZE_DEFAULT_FILES_COPIED,
            LOCALIZE_DEFAULT_FILES_COPIED_DEFAULT
        )
    }

    /**
     * Only ever stores true, in the localization file.
     */
    fun setCopiedFileDateTimeFormat(context: Context) {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(LOCALIZE_COMMON, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPref.edit()
        editor.putBoolean(DATE_TIME_FORMAT_FILES_COPIED, true)
        editor.apply()
    }

    /**
     * False until setCopiedFileDateTimeFormat has run once.
     */
    fun getCopiedFileDateTimeFormat(context: Context): Boolean {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(LOCALIZE_COMMON, Context.MODE_PRIVATE)
        return sharedPref.getBoolean(
            DATE_TIME_FORMAT_FILES_COPIED,
            DATE_TIME_FORMAT_FILES_COPIED_DEFAULT
        )
    }

    /**
     * Tells an unset language apart from one stored as empty, which getLanguageCode cannot, since
     * both read back as empty there.
     */
    fun checkExistKeyLanguageCode(context: Context): Boolean {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(LOCALIZE_COMMON, Context.MODE_PRIVATE)
        return sharedPref.contains(KEY_LANGUAGE_CODE)
    }

    /**
     * Stores the absolute count given, replacing any earlier one; no increment happens here.
     */
    fun saveCustomStickerCount(context: Context, count: Int) {
        val sharedPref: SharedPreferences? =
            context.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putInt(KEY_CUSTOM_STICKER_COUNT, count)
        editor?.apply()
    }

    /**
     * Zero when nothing has been saved or after clearData has emptied the general file.
     */
    fun getCustomStickerCount(context: Context): Int {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        return sharedPref.getInt(KEY_CUSTOM_STICKER_COUNT, 0)
    }

    /**
     * Writes all three printer topic strings in one editor, so they become visible together on
     * apply. Each remove is followed by a put of the same key in the same batch, so the stored
     * result is the new value; if a topic is null, putString removes that key and
     * getTopicPrinterInfo reads it back as empty.
     */
    fun saveTopicsPrinterInfo(context: Context, topicPrinterInfo: TopicPrinterInfo) {
        val sharedPref: SharedPreferences? =
            context.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        DebugLog.d("Save topic printer Info")
        editor?.remove(KEY_TOPIC_PRINTER_INFO)
        editor?.putString(KEY_TOPIC_PRINTER_INFO, topicPrinterInfo.topic)
        editor?.remove(KEY_TOPIC_MARKETING_PRINTER_INFO)
        editor?.putString(KEY_TOPIC_MARKETING_PRINTER_INFO, topicPrinterInfo.marketingTopic)
        editor?.remove(KEY_TOPIC_NON_MARKETING_PRINTER_INFO)
        editor?.putString(KEY_TOPIC_NON_MARKETING_PRINTER_INFO, topicPrinterInfo.nonMarketingTopic)
        editor?.apply()
    }

    /**
     * Resets acceptance through EULAManager, then stores false for the skip-tutorial flag in the
     * general file and for the second-launch flag in the tutorial file; the two flags live in
     * different files, so both calls are needed.
     */
    fun resetEULAAndTutorial(context: Context) {
        EULAManager.reset()
        setSkipTutorial(false)
        setShowTutorialSecondLaunch(false)
    }

    /**
     * Reads the integer version first and falls back to the boolean. Example: KEY_LICENSE holds 3,
     * returns 3; KEY_LICENSE absent and the boolean true, returns 2; both absent, returns 0. A
     * stored zero is treated exactly like an absent entry.
     */
    fun getLegacyAcceptedLicenseV3(): Int {
        val pref = PhotoPrinterApplication.instance.getSharedPreferences(
            DATABASE_COMMON,
            Context.MODE_PRIVATE
        )
        val version = pref.getInt(KEY_LICENSE, 0)
        if (version != 0) {
            return version
        }
        if (pref.getBoolean(KEY_LICENSE_LEGACY, false)) {
            return 2
        }
        return 0
    }

    /**
     * Removes both license keys in one batch; the androidx edit block applies by default, so a
     * read right after in the same process already finds them gone and getLegacyAcceptedLicenseV3
     * returns 0.
     */
    fun clearLegacyLicenseData() {
        val pref = PhotoPrinterApplication.instance.getSharedPreferences(
            DATABASE_COMMON,
            Context.MODE_PRIVATE
        )
        pref.edit {
            remove(KEY_LICENSE)
            remove(KEY_LICENSE_LEGACY)
        }
    }

    /**
     * Writes to the general file, so clearData also resets this flag to its default of false.
     */
    fun setSkipTutorial(isSkipTutorial: Boolean) {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                DATABASE_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putBoolean(KEY_TUTORIAL, isSkipTutorial)
        editor?.apply()
    }

    /**
     * Writes to the tutorial file named by KEY_TUTORIAL, not the general file, so clearData leaves
     * this flag in place.
     */
    fun setShowTutorialSecondLaunch(isShowSecondLaunch: Boolean) {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                KEY_TUTORIAL,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putBoolean(KEY_TUTORIAL_SECOND_LAUNCH, isShowSecondLaunch)
        editor?.apply()
    }

    /**
     * Reads from the same tutorial file as the setter; false when never set.
     */
    fun isShowTutorialSecondLaunch(context: Context): Boolean {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(KEY_TUTORIAL, Context.MODE_PRIVATE)
        return sharedPref?.getBoolean(KEY_TUTORIAL_SECOND_LAUNCH, false) ?: false
    }

    /**
     * @deprecated Use EULAManager.hasAcceptedEula() directly
     */
    @Deprecated(
        message = "Use EULAManager.hasAcceptedEula() directly",
        replaceWith = ReplaceWith("EULAManager.hasAcceptedEula()", "com.fenrovex.cebm.miniprint.android.us.localization.EULAManager")
    )
    /**
     * Does not read the context; the answer comes straight from EULAManager.
     */
    fun isAllowEULA(context: Context): Boolean {
        return EULAManager.hasAcceptedEula()
    }

    /**
     * Returns true until a false value is stored under KEY_DATA_CONNECTION; after clearData it is
     * true again.
     */
    fun isDataCollectionOn(): Boolean {
        val sharedPref: SharedPreferences =
            PhotoPrinterApplication.instance.getSharedPreferences(
                DATABASE_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref.getBoolean(
            KEY_DATA_CONNECTION,
            VALUE_DEFAULT_DATA_CONNECTION
        )
    }

    /**
     * Removes the printer and camera guide version keys in one batch, so the next read of either
     * sees it as never stored.
     */
    fun removeGuideVersion(context: Context) {
        DebugLog.d("removeGuideVersion")
        val sharedPref: SharedPreferences? =
            context.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.remove(KEY_USER_GUIDE_PRINTER_VERSION)
        editor?.remove(KEY_USER_GUIDE_CAMERA_VERSION)
        editor?.apply()
    }

    /**
     * Reads the general-file flag written by setSkipTutorial; false when absent.
     */
    fun isSkipTutorial(context: Context): Boolean {
        val sharedPref: SharedPreferences? =
            context.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        return sharedPref?.getBoolean(KEY_TUTORIAL, false) ?: false
    }

    /**
     * Reads from the tutorial file, pairing with setSkipTutorialChangeLanguage.
     */
    fun isSkipTutorialChangeLanguage(context: Context): Boolean {
        val sharedPref: SharedPreferences? =
            context.getSharedPreferences(KEY_TUTORIAL, Context.MODE_PRIVATE)
        return sharedPref?.getBoolean(KEY_TUTORIAL_CHANGE_LANGUAGE, false) ?: false
    }

    /**
     * Written to the tutorial file, so clearData does not reset it.
     */
    fun setSkipTutorialChangeLanguage(isSkipTutorialChangeLanguage: Boolean) {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                KEY_TUTORIAL,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putBoolean(KEY_TUTORIAL_CHANGE_LANGUAGE, isSkipTutorialChangeLanguage)
        editor?.apply()
    }

    /**
     * Merges an update into the stored device topics. The two lists not named by topicNotification
     * keep their stored contents, while the matching list is replaced and every scalar field comes
     * from topicDeviceInfo. Example: stored topics [a] and marketing [m]; a MARKETING_NOTIFICATION
     * call whose topicDeviceInfo has topics [b] and marketing [x] saves topics [a] and marketing
     * [x].
     */
    fun saveTopicDeviceInfo(
        context: Context,
        topicDeviceInfo: TopicDeviceInfo,
        topicNotification: NotificationManager.TopicNotification
    ) {
        // Reading before the edit matters: if the stored JSON fails to convert, this call runs
        // clearData on the general file, and the old lists start empty.
        val oldDeviceInfo = getTopicDeviceInfo(context)
        val sharedPref: SharedPreferences? =
            context.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        var listTopic = oldDeviceInfo?.topics ?: ArrayList()
        // Each list is kept as JSON array text inside the object, so the stored topic field is a
        // string such as ["a"] rather than a nested array.
        var listTopicJson = JSONArray(listTopic)
        var listMarketingTopic = oldDeviceInfo?.marketingTopics ?: ArrayList()
        var listMarketingTopicJson = JSONArray(listMarketingTopic)
        var listNonMarketingTopic = oldDeviceInfo?.nonMarketingTopics ?: ArrayList()
        var listNonMarketingTopicJson = JSONArray(listNonMarketingTopic)

        // Only the list matching the updated notification type is replaced; the others keep their stored values
        when(topicNotification) {
            NotificationManager.TopicNotification.NORMAL_NOTIFICATION -> listTopicJson = JSONArray(topicDeviceInfo.topics)
            NotificationManager.TopicNotification.MARKETING_NOTIFICATION -> listMarketingTopicJson = JSONArray(topicDeviceInfo.marketingTopics)
            NotificationManager.TopicNotification.NON_MARKETING_NOTIFICATION -> listNonMarketingTopicJson = JSONArray(topicDeviceInfo.nonMarketingTopics)
        }
        val editor = sharedPref?.edit()
        // The put of the same key later in this batch replaces this removal, so the final stored
        // value is the new JSON.
        editor?.remove(KEY_TOPIC_DEVICE_INFO)
        DebugLog.d("Save topic device Info")
        val topObj = JSONObject()
        // These field names are what getTopicDeviceInfo later hands to
        // TopicDeviceInfo.convertFromJsonObject, so renaming one changes what that conversion
        // receives.
        topObj.put("region", topicDeviceInfo.region)
        topObj.put("device_token", topicDeviceInfo.deviceToken)
        topObj.put("topic", listTopicJson.toString())
        topObj.put("region-topic", topicDeviceInfo.regionTopic)
        topObj.put("language-topic", topicDeviceInfo.languageTopic)
        topObj.put("country-topic", topicDeviceInfo.countryTopic)
        topObj.put("os-topic", topicDeviceInfo.osTopic)
        topObj.put("languageCode", topicDeviceInfo.languageCode)
        topObj.put("marketing-topic", listMarketingTopicJson.toString())
        topObj.put("non-marketing-topic", listNonMarketingTopicJson.toString())
        val jsonString = topObj.toString()
        editor?.putString(KEY_TOPIC_DEVICE_INFO, jsonString)
        editor?.apply()
    }

    /**
     * Replaces the whole stored tutorial topic with these three fields; unlike
     * saveTopicDeviceInfo, nothing from the earlier value is kept.
     */
    fun saveTopicTutorialInfo(context: Context, topicTutorialInfo: TopicTutorialInfo) {
        val sharedPref: SharedPreferences? =
            context.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.remove(KEY_TOPIC_TUTORIAL_INFO)
        val topObj = JSONObject()
        topObj.put("region", topicTutorialInfo.region)
        topObj.put("show_close_btn_onboarding", topicTutorialInfo.isShowCloseBtnOnBoarding)
        topObj.put("show_login_page", topicTutorialInfo.isShowLoginPage)
        val jsonString = topObj.toString()
        editor?.putString(KEY_TOPIC_TUTORIAL_INFO, jsonString)
        editor?.apply()
    }

    /**
     * Returns null when nothing is stored. A stored string is parsed into a JSONObject, then
     * converted inside the try; a JSONException from the conversion is logged and clears the whole
     * general file, so the next call finds nothing and returns null.
     */
    fun getTopicDeviceInfo(context: Context): TopicDeviceInfo? {
        val sharedPref: SharedPreferences? =
            context.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        var jsonObj: JSONObject? = null
        val json = sharedPref?.getString(KEY_TOPIC_DEVICE_INFO, "")
        if (json != "") jsonObj = JSONObject(json)
        var topic: TopicDeviceInfo? = null
        if (jsonObj.toString() != "" && jsonObj != null) {
            try {
                topic = TopicDeviceInfo.convertFromJsonObject(jsonObj)
            } catch (e: JSONException) {
                FirebaseHelper.log(e)
                clearData(context)
            }
        }
        return topic
    }

    /**
     * Same flow as getTopicDeviceInfo, except a conversion failure clears the general file without
     * logging.
     */
    fun getTopicTutorialInfo(context: Context): TopicTutorialInfo? {
        val sharedPref: SharedPreferences? =
            context.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        var jsonObj: JSONObject? = null
        val json = sharedPref?.getString(KEY_TOPIC_TUTORIAL_INFO, "")
        if (json != "") jsonObj = JSONObject(json)
        var topicTutorial: TopicTutorialInfo? = null
        if (jsonObj.toString() != "" && jsonObj != null) {
            try {
                topicTutorial = TopicTutorialInfo.convertFromJsonObject(jsonObj)
            } catch (e: JSONException) {
                clearData(context)
            }
        }
        return topicTutorial
    }

    /**
     * Wipes every key in the general file, not only topic data: tutorial flag, license keys,
     * sticker and print counts, voltage, print paths, browser cache time, open count, updating
     * flag and bypass flag all return to their defaults. The other files are untouched.
     */
    fun clearData(context: Context) {
        val sharedPref: SharedPreferences? =
            context.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.clear()
        editor?.apply()
    }

    /**
     * Flag in the general file, so clearData also resets it to false.
     */
    fun setUpdatingDB(isUpdating: Boolean, context: Context) {
        val sharedPref: SharedPreferences? =
            context.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putBoolean(KEY_UPDATING_CODE, isUpdating)
        editor?.apply()
    }

    /**
     * False when unset or after clearData.
     */
    fun getUpdatingDB(context: Context): Boolean {
        val sharedPref: SharedPreferences? =
            context.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        return sharedPref?.getBoolean(KEY_UPDATING_CODE, false) ?: false
    }

    /**
     * Stored in the localization file, which clearData does not touch.
     */
    fun setLanguageCode(context: Context, languageCode: String) {
        val sharedPref: SharedPreferences? =
            context.getSharedPreferences(LOCALIZE_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putString(KEY_LANGUAGE_CODE, languageCode)
        editor?.apply()
    }

    /**
     * Empty when no code is stored; use checkExistKeyLanguageCode to tell that case from a stored
     * empty value.
     */
    fun getLanguageCode(context: Context): String {
        val sharedPref: SharedPreferences? =
            context.getSharedPreferences(LOCALIZE_COMMON, Context.MODE_PRIVATE)
        return sharedPref?.getString(KEY_LANGUAGE_CODE, "")!!
    }

    /**
     * Builds the printer topic info from three separate keys, each empty when absent, so the
     * result is never null, even after clearData.
     */
    fun getTopicPrinterInfo(context: Context): TopicPrinterInfo {
        val sharedPref: SharedPreferences? =
            context.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        return TopicPrinterInfo(
            sharedPref?.getString(KEY_TOPIC_PRINTER_INFO, "") ?: "",
            sharedPref?.getString(KEY_TOPIC_MARKETING_PRINTER_INFO, "") ?: "",
            sharedPref?.getString(KEY_TOPIC_NON_MARKETING_PRINTER_INFO, "") ?: "")
    }

    /**
     * Returns a fresh copy of the list, empty when no device info is stored or its conversion
     * failed; each call parses the stored JSON again.
     */
    fun getListTopicDeviceInfo(context: Context): ArrayList<String> {
        var listTopic = ArrayList<String>()
        val topicDevice = getTopicDeviceInfo(context)
        topicDevice?.let { listTopic.addAll(it.topics) }
        return listTopic
    }

    /**
     * Same as getListTopicDeviceInfo, but copies the marketing list.
     */
    fun getMarketingTopicsDeviceInfo(context: Context): ArrayList<String> {
        var listTopic = ArrayList<String>()
        val topicDevice = getTopicDeviceInfo(context)
        topicDevice?.let { listTopic.addAll(it.marketingTopics) }
        return listTopic
    }

    /**
     * Same as getListTopicDeviceInfo, but copies the non-marketing list.
     */
    fun getNonMarketingTopicsDeviceInfo(context: Context): ArrayList<String> {
        var listTopic = ArrayList<String>()
        val topicDevice = getTopicDeviceInfo(context)
        topicDevice?.let { listTopic.addAll(it.nonMarketingTopics) }
        return listTopic
    }

    // Tracking get device ID
    fun getTrackingDeviceId(context: Context): String? {
        // Null, not empty, when no id was stored, because the default passed is null; clearData
        // works on a different file and leaves the id in place.
        return context.getSharedPreferences(TRACKING_COMMON, Context.MODE_PRIVATE)?.getString(KEY_DEVICE_ID, null)
    }

    /**
     * Overwrites any earlier id in a single apply.
     */
    fun putTrackingDeviceId(context: Context, deviceId: String) {
        val sharedPref: SharedPreferences? = context.getSharedPreferences(TRACKING_COMMON, Context.MODE_PRIVATE)
        sharedPref?.edit()?.putString(KEY_DEVICE_ID, deviceId)?.apply()
    }

    /**
     * Stores the count given as is under KEY_UPDATE_PRINTED in the general file.
     */
    fun setNumberOfPhotosPrinted(numberOfPhotos: Int) {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                DATABASE_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putInt(KEY_UPDATE_PRINTED, numberOfPhotos)
        editor?.apply()
    }

    /**
     * Zero when unset; the nullable return type comes only from the safe call.
     */
    fun getNumberOfPhotosPrinted(): Int? {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                DATABASE_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getInt(KEY_UPDATE_PRINTED, 0)
    }

    /**
     * Stored as a plain Int with no range check.
     */
    fun setVoltagePrinterII(voltage: Int) {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                DATABASE_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putInt(VOLTAGE_PRINTER_II_KEY, voltage)
        editor?.apply()
    }

    /**
     * Returns VOLTAGE_PRINTER_II_DEFAULT, minus one, until a voltage is stored or after clearData.
     */
    fun getVoltagePrinterII(): Int? {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                DATABASE_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getInt(VOLTAGE_PRINTER_II_KEY, VOLTAGE_PRINTER_II_DEFAULT)
    }

    /**
     * Kept in the general file, so clearData resets it to false.
     */
    fun setSentCompletelyPrintingState(isSentCompletely: Boolean) {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                DATABASE_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putBoolean(SENT_COMPLETELY_PRINTING_STATUS_KEY, isSentCompletely)
        editor?.apply()
    }

    /**
     * False when absent.
     */
    fun getSentCompletelyPrintingState(): Boolean? {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                DATABASE_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getBoolean(SENT_COMPLETELY_PRINTING_STATUS_KEY, false)
    }

    /**
     * Stores the path string verbatim; nothing here checks that the file exists.
     */
    fun setCurrentPrintImagePath(pathString: String) {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                DATABASE_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putString(CURRENT_PRINT_IMAGE_PATH_KEY, pathString)
        editor?.apply()
    }

    /**
     * Empty when unset or after clearData.
     */
    fun getCurrentPrintImagePath(): String? {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                DATABASE_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getString(CURRENT_PRINT_IMAGE_PATH_KEY, "")
    }

    /**
     * Key for a path string kept in the general file, read and written only by the two methods
     * below.
     */
    private const val CURRENT_IMAGE_CHECK_ERROR = "Current_Image_Check_Error"

    /**
     * Stores the path verbatim, replacing any earlier value.
     */
    fun setCurrentImageCheckError(pathString: String) {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                DATABASE_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putString(CURRENT_IMAGE_CHECK_ERROR, pathString)
        editor?.apply()
    }

    /**
     * Empty when unset or after clearData.
     */
    fun getCurrentImageCheckError(): String? {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                DATABASE_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getString(CURRENT_IMAGE_CHECK_ERROR, "")
    }

    /**
     * Stores the given Long as is; the unit is whatever the caller passes.
     */
    fun setLastTimeModifiedItemBrowserCache(lastTimeModified: Long) {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                DATABASE_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putLong(LAST_TIME_MODIFIED_ITEMS_BROWSER_CACHE, lastTimeModified)
        editor?.apply()
    }

    /**
     * Zero when never stored or after clearData.
     */
    fun getLastTimeModifiedItemBrowserCache(): Long? {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                DATABASE_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getLong(LAST_TIME_MODIFIED_ITEMS_BROWSER_CACHE, 0)
    }

//-------Saving & Reading Token -------------------------------------------------
    fun setAuthorizationCodeLogin(code: String?) {
        // Passing null removes the entry, as putString with null does; an empty string is kept but
        // reads back as null through the getter.
        val sharedPref: SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putString(AUTHORIZATION_CODE_KEY, code)
        editor?.apply()
    }
    /**
     * Maps both a missing and a blank stored code to null, so callers need only a null check.
     * clearDataLogin does not remove this code.
     */
    fun getAuthorizationCodeLogin(): String? {
        val sharedPref = PhotoPrinterApplication.instance.getSharedPreferences(
            LOGIN_COMMON,
            Context.MODE_PRIVATE
        )
        val authorizationCode = sharedPref.getString(AUTHORIZATION_CODE_KEY, "")
        if (authorizationCode.isNullOrBlank()) return null
        return authorizationCode
    }
    /**
     * Store the raw token here; the getter adds the Bearer prefix. Null removes the entry.
     */
    fun setAccessTokenLogin(token: String?) {
        val sharedPref: SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putString(ACCESS_TOKEN_KEY, token)
        editor?.apply()
    }
    /**
     * Builds the header value by prefixing the stored token: a stored abc123 is returned as Bearer
     * abc123. A blank or missing token returns null, which is what clearAccessTokenLogin leaves
     * behind.
     */
    fun getAccessTokenLogin() : String? {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                LOGIN_COMMON,
                Context.MODE_PRIVATE
            )
        val authorizationCode = sharedPref?.getString(ACCESS_TOKEN_KEY, "")
        if (authorizationCode.isNullOrBlank()) return null
        return "$BEARER $authorizationCode"
    }
    /**
     * Null removes the entry; clearRefreshTokenLogin writes empty instead.
     */
    fun setRefreshTokenLogin(token: String?) {
        val sharedPref: SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putString(REFRESH_TOKEN_KEY, token)
        editor?.apply()
    }
    /**
     * Unlike the ID and access token getters, returns the raw stored value and gives empty, not
     * null, after clearing.
     */
    fun getRefreshTokenLogin() : String? {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                LOGIN_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getString(REFRESH_TOKEN_KEY, "")
    }
    /**
     * Null removes the entry; clearIDTokenLogin writes empty instead.
     */
    fun setIDTokenLogin(token: String?) {
        val sharedPref: SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putString(ID_TOKEN_KEY, token)
        editor?.apply()
    }
    /**
     * Blank or missing becomes null, so after clearIDTokenLogin this returns null.
     */
    fun getIDTokenLogin() : String? {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                LOGIN_COMMON,
                Context.MODE_PRIVATE
            )
        val authorizationCode = sharedPref?.getString(ID_TOKEN_KEY, "")
        if (authorizationCode.isNullOrBlank()) return null
        return authorizationCode
    }
//-------Saving User Information --------------------------------------------------------
    fun setUserFirstName(firstName: String?) {
        // Kept in the login file; clearDataLogin does not clear the name, email or password.
        val sharedPref:SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putString(USER_FIRST_NAME_KEY,firstName)
        editor?.apply()
    }
    /**
     * Empty when unset.
     */
    fun getUserFirstName(): String {
        val sharedPref = PhotoPrinterApplication.instance.getSharedPreferences(
            LOGIN_COMMON,
            Context.MODE_PRIVATE
        )
        return sharedPref?.getString(USER_FIRST_NAME_KEY,"") ?: ""
    }
    fun setEmailAddress(emailAddress: String?) {
        // Null removes the entry, which the getter then reads as empty.
        val sharedPref:SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putString(USER_EMAIL_KEY,emailAddress)
        editor?.apply()
    }
    /**
     * Empty when unset.
     */
    fun getEmailAddress(): String  {
        val sharedPref = PhotoPrinterApplication.instance.getSharedPreferences(
            LOGIN_COMMON,
            Context.MODE_PRIVATE
        )
        return sharedPref?.getString(USER_EMAIL_KEY,"") ?: ""
    }
    /**
     * Stored as given in the login file; clearDataLogin leaves it in place.
     */
    fun setPassword(password: String?) {
        val sharedPref:SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putString(USER_PASSWORD_KEY,password)
        editor?.apply()
    }
    /**
     * Empty when unset.
     */
    fun getPassword(): String  {
        val sharedPref = PhotoPrinterApplication.instance.getSharedPreferences(
            LOGIN_COMMON,
            Context.MODE_PRIVATE
        )
        return sharedPref?.getString(USER_PASSWORD_KEY,"") ?: ""
    }
//-------User Information Session--------------------------------------------------------------------
    // User session
    fun setUserSession() {
        // Stamps the session start with the current wall-clock time in milliseconds since the
        // epoch.
        val sharedPref:SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putLong(USER_SESSION_TIMESTAMP_KEY,System.currentTimeMillis())
        editor?.apply()
    }
    /**
     * Writes zero rather than removing the key, which the getter reads the same way as an absent
     * entry.
     */
    fun resetUserSession() {
        val sharedPref:SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putLong(USER_SESSION_TIMESTAMP_KEY,0)
        editor?.apply()
    }
    /**
     * Zero means no session has been stamped, or it was reset.
     */
    fun getUserSession(): Long {
        val sharedPref = PhotoPrinterApplication.instance.getSharedPreferences(
            LOGIN_COMMON,
            Context.MODE_PRIVATE
        )
        return sharedPref?.getLong(USER_SESSION_TIMESTAMP_KEY,0) ?: 0
    }
    // Access session
    fun setAccessTokenSession() {
        // Shares its stored key with setAccessTokenTimeStamp, so either call overwrites the
        // other's time.
        val sharedPref:SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putLong(ACCESS_TOKEN_SESSION_TIMESTAMP_KEY,System.currentTimeMillis())
        editor?.apply()
    }
    /**
     * Because of the shared key, this also makes getAccessTokenTimeStamp return zero.
     */
    fun resetAccessTokenSession() {
        val sharedPref:SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putLong(ACCESS_TOKEN_SESSION_TIMESTAMP_KEY,0)
        editor?.apply()
    }
    /**
     * Zero when unset or reset; reads the same entry as getAccessTokenTimeStamp.
     */
    fun getAccessTokenSession(): Long {
        val sharedPref = PhotoPrinterApplication.instance.getSharedPreferences(
            LOGIN_COMMON,
            Context.MODE_PRIVATE
        )
        return sharedPref?.getLong(ACCESS_TOKEN_SESSION_TIMESTAMP_KEY,0) ?: 0
    }
    /**
     * Null is stored as zero, the same value the getter returns when the key is absent.
     */
    fun setAccessTokenDuration(duration: Long?) {
        val sharedPref:SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putLong(ACCESS_TOKEN_DURATION_TIMESTAMP_KEY, duration ?: 0)
        editor?.apply()
    }
    /**
     * Zero when unset; clearDataLogin does not reset this value.
     */
    fun getAccessTokenDuration(): Long {
        val sharedPref = PhotoPrinterApplication.instance.getSharedPreferences(
            LOGIN_COMMON,
            Context.MODE_PRIVATE
        )
        return sharedPref?.getLong(ACCESS_TOKEN_DURATION_TIMESTAMP_KEY,0) ?: 0
    }
    /**
     * Writes the same entry as setAccessTokenSession, with the current time in milliseconds.
     */
    fun setAccessTokenTimeStamp() {
        val sharedPref:SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putLong(ACCESS_TOKEN_TIMESTAMP_KEY,System.currentTimeMillis())
        editor?.apply()
    }
    /**
     * Reads the same entry as getAccessTokenSession, so it is zero after clearDataLogin.
     */
    fun getAccessTokenTimeStamp(): Long {
        val sharedPref = PhotoPrinterApplication.instance.getSharedPreferences(
            LOGIN_COMMON,
            Context.MODE_PRIVATE
        )
        return sharedPref?.getLong(ACCESS_TOKEN_TIMESTAMP_KEY,0) ?: 0
    }
    // Access token session
    fun setSessionLogin(session: String?) {
        // Null removes the entry; the getter then returns empty.
        val sharedPref:SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putString(ACCESS_SESSION_LOGIN,session)
        editor?.apply()
    }
    /**
     * Empty when unset or after clearAccessSessionLogin; not mapped to null.
     */
    fun getAccessSessionLogin() : String? {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                LOGIN_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getString(ACCESS_SESSION_LOGIN, "")
    }
    /**
     * Writes empty rather than removing the key, like the other clear helpers below.
     */
    fun clearAccessSessionLogin() {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                LOGIN_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putString(ACCESS_SESSION_LOGIN,"")
        editor?.apply()
    }
    /**
     * Writes empty, which getIDTokenLogin reads back as null.
     */
    private fun clearIDTokenLogin() {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                LOGIN_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putString(ID_TOKEN_KEY,"")
        editor?.apply()

    }
    /**
     * Writes empty, which getAccessTokenLogin maps to null.
     */
    private fun clearAccessTokenLogin() {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                LOGIN_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putString(ACCESS_TOKEN_KEY,"")
        editor?.apply()
    }
    /**
     * Writes empty, which getRefreshTokenLogin returns as is.
     */
    private fun clearRefreshTokenLogin() {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                LOGIN_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putString(REFRESH_TOKEN_KEY,"")
        editor?.apply()
    }
    /**
     * Clears the stored login state: the three tokens and the session string become empty, and
     * both timestamps become zero. Because of the shared key, getAccessTokenTimeStamp also reads
     * zero afterwards. The authorization code, profile fields, push tokens, installation id, token
     * duration and onboarding flags are kept.
     */
    fun clearDataLogin() {
        clearIDTokenLogin()
        clearAccessTokenLogin()
        clearAccessSessionLogin()
        clearRefreshTokenLogin()
        resetAccessTokenSession()
        resetUserSession()
    }
//-------Saving number times open app-------------------------------------------------------------------------------------------
    fun setNumberTimesOpenApp(number: Int) {
        // Stores the absolute count given, not an increment; it sits in the general file, so
        // clearData resets it to zero.
        val sharedPref: SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putInt(KEY_NUMBER_TIMES_OPEN_APP, number)
        editor?.apply()
    }
    /**
     * Zero when unset.
     */
    fun getNumberTimesOpenApp(): Int {
        val sharedPref: SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        return sharedPref?.getInt(KEY_NUMBER_TIMES_OPEN_APP, 0) ?: 0
    }
//-------Saving FCP Token & Installation ID--------------------------------------------------------
    fun setFcpTokenLogin(fcmToken: String?) {
        // Writes KEY_FCP_TOKEN_LOGIN, an entry separate from the one setFcmToken writes; null
        // removes it.
        val sharedPref:SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putString(KEY_FCP_TOKEN_LOGIN,fcmToken)
        editor?.apply()
    }
    /**
     * Empty when unset.
     */
    fun getFcpTokenLogin(): String {
        val sharedPref = PhotoPrinterApplication.instance.getSharedPreferences(
            LOGIN_COMMON,
            Context.MODE_PRIVATE
        )
        return sharedPref?.getString(KEY_FCP_TOKEN_LOGIN, "") ?: ""
    }

    fun setFcmToken(fcmToken: String?) {
        // Null removes the entry; clearDataLogin leaves this token in place.
        val sharedPref:SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putString(KEY_FCM_TOKEN,fcmToken)
        editor?.apply()
    }
    /**
     * Empty when unset.
     */
    fun getFcmToken(): String {
        val sharedPref = PhotoPrinterApplication.instance.getSharedPreferences(
            LOGIN_COMMON,
            Context.MODE_PRIVATE
        )
        return sharedPref?.getString(KEY_FCM_TOKEN,"") ?: ""
    }

    fun setInstallationsID(installationsID: String?) {
        // Null removes the entry; clearDataLogin leaves the id in place.
        val sharedPref:SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putString(INSTALLATION_ID,installationsID)
        editor?.apply()
    }
    /**
     * Empty when unset.
     */
    fun getInstallationsID(): String {
        val sharedPref = PhotoPrinterApplication.instance.getSharedPreferences(
            LOGIN_COMMON,
            Context.MODE_PRIVATE
        )
        return sharedPref?.getString(INSTALLATION_ID,"") ?: ""
    }


//-------Tooltip-----------------------------------------------------------------------------------------------------

    fun setIsShowedToolsTipPhotoEdit(isShowed: Boolean) {
        // Tooltip flags live in their own file, which neither clearData nor clearDataLogin
        // touches, so once set they stay set.
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                TOOLTIP_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putBoolean(IS_SHOWED_TOOLS_TIP_PHOTO_EDIT, isShowed)
        editor?.apply()
    }
    /**
     * False until the tooltip flag has been stored as true.
     */
    fun getIsShowedToolsTipPhotoEdit(): Boolean {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                TOOLTIP_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getBoolean(IS_SHOWED_TOOLS_TIP_PHOTO_EDIT, false) ?: false
    }

    /**
     * Same tooltip file and pattern as the photo edit flag.
     */
    fun setIsShowedToolsTipMultiPreview(isShowed: Boolean) {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                TOOLTIP_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putBoolean(IS_SHOWED_TOOLS_TIP_MULTI_PREVIEW, isShowed)
        editor?.apply()
    }
    /**
     * False when unset.
     */
    fun getIsShowedToolsTipMultiPreview(): Boolean {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                TOOLTIP_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getBoolean(IS_SHOWED_TOOLS_TIP_MULTI_PREVIEW, false) ?: false
    }

    /**
     * Same tooltip file and pattern as the photo edit flag.
     */
    fun setIsShowedToolsTipMultiMode(isShowed: Boolean) {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                TOOLTIP_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putBoolean(IS_SHOWED_TOOLS_TIP_MULTI_MODE, isShowed)
        editor?.apply()
    }
    /**
     * False when unset.
     */
    fun getIsShowedToolsTipMultiMode(): Boolean {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                TOOLTIP_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getBoolean(IS_SHOWED_TOOLS_TIP_MULTI_MODE, false) ?: false
    }


//--------Onboarding-----------------------------------------------------------------------------------------------
    fun setPermissionOnboarding(permission: Boolean) {
        // Onboarding flags are kept in the login file, yet clearDataLogin does not reset them.
        val sharedPref: SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putBoolean(PERMISSION_ONBOARDING, permission)
        editor?.apply()
    }
    /**
     * False when unset.
     */
    fun isPermissionOnboarding(): Boolean {
        val sharedPref: SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        return sharedPref?.getBoolean(PERMISSION_ONBOARDING, false) ?: false
    }

    /**
     * Also reachable through both the closeOnboarding and isCloseOnboarding properties.
     */
    fun setCloseOnboarding(close: Boolean) {
        val sharedPref: SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putBoolean(CLOSE_ONBOARDING, close)
        editor?.apply()
    }
    /**
     * False when unset.
     */
    fun isCloseOnboarding(): Boolean {
        val sharedPref: SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(LOGIN_COMMON, Context.MODE_PRIVATE)
        return sharedPref?.getBoolean(CLOSE_ONBOARDING, false) ?: false
    }
    //-------Tooltip Printing ---------------------------------------------------------------------------------------
    fun setIsShowedTooltipsPrinting(isShowed: Boolean) {
        // Printing tooltip flags share the tooltip file with the other tooltip flags.
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                TOOLTIP_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putBoolean(IS_SHOWED_TOOLS_TIP_PRINTING, isShowed)
        editor?.apply()
    }
    /**
     * False when unset.
     */
    fun isShowedTooltipsPrinting(): Boolean {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                TOOLTIP_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getBoolean(IS_SHOWED_TOOLS_TIP_PRINTING, false) ?: false
    }
    /**
     * Same tooltip file and pattern as the printing flag.
     */
    fun setIsShowedTooltipsPrintPause(isShowed: Boolean) {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                TOOLTIP_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putBoolean(IS_SHOWED_TOOLS_TIP_PRINT_PAUSE, isShowed)
        editor?.apply()
    }
    /**
     * False when unset.
     */
    fun isShowedTooltipsPrintPause(): Boolean {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                TOOLTIP_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getBoolean(IS_SHOWED_TOOLS_TIP_PRINT_PAUSE, false) ?: false
    }
    /**
     * Same tooltip file and pattern as the printing flag.
     */
    fun setIsShowedTooltipsPrintHistory(isShowed: Boolean) {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                TOOLTIP_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putBoolean(IS_SHOWED_TOOLS_TIP_PRINT_HISTORY, isShowed)
        editor?.apply()
    }
    /**
     * False when unset.
     */
    fun isShowedTooltipsPrintHistory(): Boolean {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                TOOLTIP_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getBoolean(IS_SHOWED_TOOLS_TIP_PRINT_HISTORY, false) ?: false
    }
//----------Show login page-----------------------------------------------------------------------------------------------------------------/
    fun setIsShowedLoginPage(isShowed: Boolean) {
        // Login-page flags sit in the login file but are not reset by clearDataLogin.
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                LOGIN_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putBoolean(IS_SHOWED_LOGIN_PAGE, isShowed)
        editor?.apply()
    }
    /**
     * False when unset.
     */
    fun isShowedLoginPage(): Boolean {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                LOGIN_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getBoolean(IS_SHOWED_LOGIN_PAGE, false) ?: false
    }
    /**
     * A separate flag from setIsShowedLoginPage; setting one does not affect the other.
     */
    fun setIsSecondShowedLoginPage(isShowed: Boolean) {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                LOGIN_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putBoolean(IS_SECOND_SHOWED_LOGIN_PAGE, isShowed)
        editor?.apply()
    }
    /**
     * False when unset.
     */
    fun isSecondShowedLoginPage(): Boolean {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                LOGIN_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getBoolean(IS_SECOND_SHOWED_LOGIN_PAGE, false) ?: false
    }
    /**
     * Another independent boolean in the login file.
     */
    fun setIsShowLogin(isShowed: Boolean) {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                LOGIN_COMMON,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref?.edit()
        editor?.putBoolean(IS_SHOW_LOGIN, isShowed)
        editor?.apply()
    }
    /**
     * False when unset.
     */
    fun isShowLogin(): Boolean {
        val sharedPref: SharedPreferences? =
            PhotoPrinterApplication.instance.getSharedPreferences(
                LOGIN_COMMON,
                Context.MODE_PRIVATE
            )
        return sharedPref?.getBoolean(IS_SHOW_LOGIN, false) ?: false
    }
    //--------Permission-----------------------------------------------------------------------------------------------
    fun setIsShowRequestPermissionAlarm() {
        // Only ever stores true; no method here sets it back to false, and neither clear method
        // touches the permission file.
        val sharedPref: SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(PERMISSION_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putBoolean(SHOWED_REQUEST_PERMISSION_ALARM, true)
        editor?.apply()
    }
    /**
     * Like the other alarm flag, only ever stores true.
     */
    fun setFistCancelRequestPermissionAlarm() {
        val sharedPref: SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(PERMISSION_COMMON, Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putBoolean(IS_FIRST_CANCEL_REQUEST_PERMISSION_ALARM, true)
        editor?.apply()
    }
    /**
     * False until setFistCancelRequestPermissionAlarm has run.
     */
    fun fistCancelRequestPermissionAlarm(): Boolean {
        val sharedPref: SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(PERMISSION_COMMON, Context.MODE_PRIVATE)
        return sharedPref?.getBoolean(IS_FIRST_CANCEL_REQUEST_PERMISSION_ALARM, false) ?: false
    }
    /**
     * False until setIsShowRequestPermissionAlarm has run.
     */
    fun isShowRequestPermissionAlarm(): Boolean {
        val sharedPref: SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(PERMISSION_COMMON, Context.MODE_PRIVATE)
        return sharedPref?.getBoolean(SHOWED_REQUEST_PERMISSION_ALARM, false) ?: false
    }

    //Skip connecting to printer
    fun setByPassConnectPrinter(byPass: Boolean) {
        // Stored in the general file, so clearData turns the bypass off again.
        val sharedPref: SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        if (sharedPref != null) {
            val editor = sharedPref.edit()
            editor.putBoolean(KEY_BYPASS_CONNECT_PRINTER, byPass)
            editor.apply()
        }
    }
    /**
     * False when unset or after clearData.
     */
    fun getByPassConnectPrinter(): Boolean {
        val sharedPref: SharedPreferences? = PhotoPrinterApplication.instance.getSharedPreferences(DATABASE_COMMON, Context.MODE_PRIVATE)
        if(sharedPref != null) {
            return  sharedPref.getBoolean(KEY_BYPASS_CONNECT_PRINTER, false)
        }
        return false
    }

    // The same values as properties, as Kotlin callers read and assign them.
    var IDTokenLogin: String?
        @JvmName("IDTokenLoginValue") get() = getIDTokenLogin()
        /**
         * Each JvmName gives an accessor a distinct JVM name; without it the generated
         * getIDTokenLogin and setIDTokenLogin would clash with the functions of the same signature
         * above.
         */
        @JvmName("IDTokenLoginAssign") set(value) = setIDTokenLogin(value)
    /**
     * Read-only; writes go through setSessionLogin, and clearing through clearAccessSessionLogin.
     */
    val accessSessionLogin: String?
        @JvmName("accessSessionLoginValue") get() = getAccessSessionLogin()
    /**
     * Reading returns the value with the Bearer prefix, while assigning stores what is given as
     * is, so writing back a value just read would store the prefixed text and the next read would
     * carry the prefix twice.
     */
    var accessTokenLogin: String?
        @JvmName("accessTokenLoginValue") get() = getAccessTokenLogin()
        @JvmName("accessTokenLoginAssign") set(value) = setAccessTokenLogin(value)
    /**
     * Reading gives null for a blank code, and assigning null removes the stored entry.
     */
    var authorizationCodeLogin: String?
        @JvmName("authorizationCodeLoginValue") get() = getAuthorizationCodeLogin()
        @JvmName("authorizationCodeLoginAssign") set(value) = setAuthorizationCodeLogin(value)
    /**
     * Defaults to false when unset.
     */
    var byPassConnectPrinter: Boolean
        @JvmName("byPassConnectPrinterValue") get() = getByPassConnectPrinter()
        @JvmName("byPassConnectPrinterAssign") set(value) = setByPassConnectPrinter(value)
    /**
     * closeOnboarding and isCloseOnboarding read and write the same CLOSE_ONBOARDING entry.
     */
    var closeOnboarding: Boolean
        @JvmName("closeOnboardingValue") get() = isCloseOnboarding()
        @JvmName("closeOnboardingAssign") set(value) = setCloseOnboarding(value)
    /**
     * The getter's default JVM name would be isCloseOnboarding, the same as the function above,
     * which the JvmName avoids.
     */
    var isCloseOnboarding: Boolean
        @JvmName("isCloseOnboardingValue") get() = isCloseOnboarding()
        @JvmName("isCloseOnboardingAssign") set(value) = setCloseOnboarding(value)
    /**
     * Declared non-null, while the backing setter also accepts null and the getter turns a missing
     * value into empty.
     */
    var emailAddress: String
        @JvmName("emailAddressValue") get() = getEmailAddress()
        @JvmName("emailAddressAssign") set(value) = setEmailAddress(value)
    /**
     * Reads and writes KEY_FCM_TOKEN, not the KEY_FCP_TOKEN_LOGIN entry.
     */
    var fcmToken: String
        @JvmName("fcmTokenValue") get() = getFcmToken()
        @JvmName("fcmTokenAssign") set(value) = setFcmToken(value)
    /**
     * Empty when unset.
     */
    var installationsID: String
        @JvmName("installationsIDValue") get() = getInstallationsID()
        @JvmName("installationsIDAssign") set(value) = setInstallationsID(value)
    /**
     * Assigning sets the absolute count, so an increment through this property is a read followed
     * by a separate write.
     */
    var numberTimesOpenApp: Int
        @JvmName("numberTimesOpenAppValue") get() = getNumberTimesOpenApp()
        @JvmName("numberTimesOpenAppAssign") set(value) = setNumberTimesOpenApp(value)
    /**
     * Reads and writes the stored password entry in the login file.
     */
    var password: String
        @JvmName("passwordValue") get() = getPassword()
        @JvmName("passwordAssign") set(value) = setPassword(value)
    /**
     * Empty, not null, after clearDataLogin, because the getter does not map blank to null.
     */
    var refreshTokenLogin: String?
        @JvmName("refreshTokenLoginValue") get() = getRefreshTokenLogin()
        @JvmName("refreshTokenLoginAssign") set(value) = setRefreshTokenLogin(value)
    /**
     * Empty when unset; clearDataLogin keeps it.
     */
    var userFirstName: String
        @JvmName("userFirstNameValue") get() = getUserFirstName()
        @JvmName("userFirstNameAssign") set(value) = setUserFirstName(value)
    /**
     * Read-only; stamped by setUserSession and zeroed by resetUserSession or clearDataLogin.
     */
    val userSession: Long
        @JvmName("userSessionValue") get() = getUserSession()
}
