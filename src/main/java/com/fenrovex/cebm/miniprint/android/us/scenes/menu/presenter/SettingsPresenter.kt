/*
 * Keeps the settings screen's choices: toggles are saved in UserDataDefaults, and the language
 * picker downloads or refreshes a localization file before switching to it. Turning the
 * notification toggle on or off subscribes or unsubscribes the device's Firebase Cloud Messaging
 * topics, which are read from shared preferences. registerActivity and registerCallBack must be
 * called before settingSwitch(NOTIFICATION) or chooseLanguage, because those paths read the
 * lateinit fields and would throw if they were never set. Language changes run through a callback
 * chain: show progress, update the file, check that it exists, reload resources, then tell the
 * view.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.RegionEntity
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.provider.common.DataStoreProvider
import com.fenrovex.cebm.miniprint.android.us.provider.common.Language
import com.fenrovex.cebm.miniprint.android.us.provider.localization.LocalizationRepository
import com.fenrovex.cebm.miniprint.android.us.provider.localization.usecase.LocalizationUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.ISettingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.WhatsNewProvider
import com.fenrovex.cebm.miniprint.android.us.utils.getRegion
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.permission.PermissionUtil
import com.google.firebase.messaging.FirebaseMessaging

class SettingsPresenter : BasePrintingPresenter<ISettingView>() {
    /**
     * Set only in registerActivity. It is needed for reading FCM topics, saving the language code
     * and showing the failure dialog.
     */
    private lateinit var mActivity: Activity
    /**
     * Set only in registerCallBack. chooseLanguage uses it for progress, string lookups and the
     * language-changed notice.
     */
    private lateinit var mSettingView: ISettingView
    /**
     * The singleton is fetched on first use, so building the presenter does not touch it.
     */
    private val mUserDataDefault: UserDataDefaults by lazy { UserDataDefaults.getInstance() }
    private var mPermissionUnit: PermissionUtil? = null

    /**
     * These are resolved when the presenter is built, and the use case shares the same location
     * helper that chooseLanguage uses for paths and versions.
     */
    private val context: PhotoPrinterApplication = PhotoPrinterApplication.getInstance()
    private val canonLocationHelper = CanonLocationHelper.getInstances(context)
    private val localizationUseCase = LocalizationUseCase(
        context, canonLocationHelper, LocalizationRepository(context)
    )

    fun registerCallBack(iSettingView: ISettingView) {
        mSettingView = iSettingView
    }

    override fun checkingPrinterInfo(): Boolean {
        return true
    }

    /**
     * Reports whether the shared printer service is busy printing at the moment of the call.
     */
    fun isPrintImageQueue(): Boolean {
        return PrinterService.getInstance().isPrinting()
    }

    fun registerActivity(activity: FragmentActivity) {
        mActivity = activity
        mPermissionUnit = PermissionUtil(activity)
    }

    /**
     * Every switch saves its flag, but only NOTIFICATION has a side effect. The flag is stored
     * first, then topics are subscribed when it is on or dropped when it is off.
     */
    fun settingSwitch(idItem: SwitchID, isChecked: Boolean) {
        when (idItem) {
            SwitchID.NOTIFICATION -> {
                mUserDataDefault.setNotificationOn(isChecked)
                if (!isChecked) {
                    unRegisterTopicFCM()
                } else {
                    registerTopicFCM()
                }
            }
            SwitchID.WIFI_ONLY -> {
                mUserDataDefault.setWifiON(isChecked)
            }
            SwitchID.FACEBOOK -> {
                mUserDataDefault.setFacebookON(isChecked)
            }
            SwitchID.INSTAGRAM -> {
                mUserDataDefault.setInstagramON(isChecked)
            }
            SwitchID.GOOGLE_PHOTO -> {
                mUserDataDefault.setGooglePhotoON(isChecked)
            }
            SwitchID.GPS -> {
                mUserDataDefault.setGPSON(isChecked)
            }
        }
    }

    /**
     * Unsubscribes from each stored device topic, then from up to three printer topics. A topic is
     * skipped when its info is missing or the value is null or blank, so with nothing stored no
     * call is made. Each !! follows a check that has just ruled out null.
     */
    private fun unRegisterTopicFCM() {
        val devTopic = SharedPreferenceCommon.getTopicDeviceInfo(mActivity)
        devTopic?.topics?.forEach {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(it)
        }

        val ptrTopic = SharedPreferenceCommon.getTopicPrinterInfo(mActivity)
        if (ptrTopic?.topic.isNullOrBlank().not()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(ptrTopic?.topic!!)
        }
        if (ptrTopic?.marketingTopic.isNullOrBlank().not()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(ptrTopic?.marketingTopic!!)
        }
        if (ptrTopic?.nonMarketingTopic.isNullOrBlank().not()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(ptrTopic?.nonMarketingTopic!!)
        }
    }

    /**
     * Mirrors unRegisterTopicFCM with subscribe calls, so toggling twice covers the same set of
     * topics.
     */
    private fun registerTopicFCM() {
        val devTopic = SharedPreferenceCommon.getTopicDeviceInfo(mActivity)
        devTopic?.topics?.forEach {
            FirebaseMessaging.getInstance().subscribeToTopic(it)
        }

        val ptrTopic = SharedPreferenceCommon.getTopicPrinterInfo(mActivity)
        if (ptrTopic?.topic.isNullOrBlank().not()) {
            FirebaseMessaging.getInstance().subscribeToTopic(ptrTopic?.topic!!)
        }
        if (ptrTopic?.marketingTopic.isNullOrBlank().not()) {
            FirebaseMessaging.getInstance().subscribeToTopic(ptrTopic?.marketingTopic!!)
        }
        if (ptrTopic?.nonMarketingTopic.isNullOrBlank().not()) {
            FirebaseMessaging.getInstance().subscribeToTopic(ptrTopic?.nonMarketingTopic!!)
        }
    }

    fun getDateFormat() = mUserDataDefault.dateFormat
    fun setDateFormat(dateFormat: String) {
        mUserDataDefault.dateFormat = dateFormat
    }

    /**
     * Reads back the same flag that settingSwitch writes for each SwitchID.
     */
    fun getValueSwitch(idItem: SwitchID): Boolean {
        return when (idItem) {
            SwitchID.NOTIFICATION -> mUserDataDefault.isNotificationOn()
            SwitchID.WIFI_ONLY -> mUserDataDefault.wifiON
            SwitchID.FACEBOOK -> mUserDataDefault.facebookON
            SwitchID.INSTAGRAM -> mUserDataDefault.instagramON
            SwitchID.GOOGLE_PHOTO -> mUserDataDefault.googlePhotoON
            SwitchID.GPS -> mUserDataDefault.getGPSON()
        }
    }

    fun getGooglePhotoON() = mUserDataDefault.googlePhotoON
    /**
     * Falls back to the English value when no language has been stored.
     */
    fun getValueLanguage() = mUserDataDefault.language ?: Language.ENGLISH.value

    /**
     * Progress is shown before any work starts, and every branch hides it again. The region comes
     * from the location helper, and together with the language it selects both the file path and
     * the stored version.
     */
    fun chooseLanguage(language: String) {
        mSettingView.showProgressLoading()
        val region = canonLocationHelper.getRegion()

        //Check if file languageCode is already existed or not, can use it right away
        val filePath = canonLocationHelper.getLanguageFilePath(region.code, language)
        // A local file already exists, so the language is switched whatever the update reports.
        // For example, a failed refresh still changes the language using the old file.
        if (filePath.exists()) {
            DataStoreProvider.getInstance().resetData()
            //Have file => Just check update correct with language/version from server
            checkAndUpdateLanguageFile(region, language) {
                //Change to downloaded language code
                changeDownloadedLanguage(language)
                //Automatically download "What's New" by new Downloaded Language
                WhatsNewProvider.getInstance().downloadWhatsNewByLanguage()
                // Runs after the new language code is saved, so the date and time format check
                // sees the chosen language.
                canonLocationHelper.checkDateTimeFormatLocale()
                // The view is told about the change before progress is hidden, so it can redraw
                // under the loading state.
                mSettingView.onChangeLanguage()
                mSettingView.hideProgressLoading()
            }
        } else {
            //Don't has file localization downloaded => Need call update for this languageCode
            checkAndUpdateLanguageFile(region, language) {
                // Existence is checked again after the update, because this branch started with no
                // local file. The language changes only when the update succeeded and the file now
                // exists. Otherwise it shows the failure dialog.
                checkFileLanguageExistedOrNot(region.code, language) { isExisted ->
                    if (isExisted && it) {
                        //Change to downloaded language code
                        changeDownloadedLanguage(language)
                        //Clear Message and Device Location
                        DatabaseManager.getInstance().deleteAllMessage()
                        // In this branch, messages are deleted and the data store is reset only
                        // after a successful download. The existing-file branch resets the store
                        // before updating and keeps the messages.
                        DataStoreProvider.getInstance().resetData()
                        //Automatically download "What's New" by new Downloaded Language
                        WhatsNewProvider.getInstance().downloadWhatsNewByLanguage()
                        canonLocationHelper.checkDateTimeFormatLocale()
                        mSettingView.onChangeLanguage()
                        mSettingView.hideProgressLoading()
                    } else {
                        //Cannot update to new language
                        mSettingView.hideProgressLoading()
                        // The failure texts come through the view's translation lookup, so they
                        // use whatever language is currently loaded.
                        val title = mSettingView.getTranslatedStringPresenter(R.string.settingsScreenDownloadLanguageFailTitle)
                        val message = mSettingView.getTranslatedStringPresenter(R.string.settingsScreenDownloadLanguageFailMessage)
                        val btnOK = mSettingView.getTranslatedStringPresenter(R.string.settingsScreenDownloadLanguageFailButton)
                        AlertDialogUtils.showMessageDialog(mActivity, title, message, btnOK, null, true, false) {}
                    }
                }
            }
        }
    }

    /**
     * Looks up the stored version for this region and language, then passes the use case's success
     * flag straight to the caller.
     */
    private fun checkAndUpdateLanguageFile(
        region: RegionEntity,
        languageCode: String,
        callbackSuccess: (Boolean) -> Unit
    ) {
        val languageVersion = canonLocationHelper.getLanguageVersion(region.code, languageCode)

        localizationUseCase.updateLatestLocalizeStringFile(
            region, languageCode, languageVersion
        ) {
            if (it) {
                callbackSuccess(true)
            } else
                callbackSuccess(false)
        }
    }

    /**
     * Both branches of chooseLanguage call this before downloading What's New, so that download
     * starts only after the new code is saved and resources are reloaded.
     */
    private fun changeDownloadedLanguage(language: String) {
        SharedPreferenceCommon.setLanguageCode(mActivity, language)
        localizationUseCase.loadStringResources()
        localizationUseCase.loadURLResources()
    }

    /**
     * Calls back at once with whether the file for this region and language exists on disk.
     */
    private fun checkFileLanguageExistedOrNot(
        regionCode: String,
        languageCode: String,
        callbackSuccess: (Boolean) -> Unit
    ) {
        val filePath = canonLocationHelper.getLanguageFilePath(regionCode, languageCode)
        if (filePath.exists()) {
            callbackSuccess(true)
        } else
            callbackSuccess(false)
    }

    /**
     * getValueSwitch uses when as an expression, so adding a value here stops it compiling until
     * that value has a branch, and settingSwitch needs a matching case too.
     */
    enum class SwitchID {
        NOTIFICATION, WIFI_ONLY, FACEBOOK, INSTAGRAM, GOOGLE_PHOTO, GPS
    }
}
