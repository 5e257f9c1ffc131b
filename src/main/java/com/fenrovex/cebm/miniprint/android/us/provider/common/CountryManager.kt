/*
 * Decides whether the region chosen through CanonLocationHelper differs from the one stored in
 * UserDataDefaults. If it does, it logs out and wipes user, guide, file, notification and
 * preference data, then stores the new region and language. postDeviceInfo runs after device info
 * is posted: it chains colour-tone, What's New, layout, label and effect downloads on a background
 * executor and reports completion once both layouts and labels have synced.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.common

import android.webkit.CookieManager
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.notification.NotificationManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.provider.LabelProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.provider.LayoutsProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.WhatsNewProvider
import com.fenrovex.cebm.miniprint.android.us.userprofile.UserRequestUtils
import com.fenrovex.cebm.miniprint.android.us.utils.currentLanguageCode
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.SystemUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.util.Locale

object CountryManager {
    /**
     * Both this helper and contextApp are fetched once, when the object is first touched, so the
     * application instance has to exist before any member of CountryManager is used.
     */
    private val canonLocationHelper =
        CanonLocationHelper.getInstances(PhotoPrinterApplication.getInstance())

    private val contextApp = PhotoPrinterApplication.getInstance()

    val regionCountryCodeSaved: String
        get() = SystemUtils.getCountrySystem()

    val isChangeRegion: Boolean
        get() {
            // Until the helper has loaded its metadata no region change is reported, so
            // saveRegionConfig then only resets the tutorial flag.
            if (!canonLocationHelper.haveLoadedMetaData()) return false
            // A null stored region counts as empty, and both sides are upper-cased, so a stored
            // "exp" and a code "EXP" count as the same region.
            return (UserDataDefaults.getInstance().regionDefine ?: "").uppercase(Locale.getDefault()) != canonLocationHelper.region.code.uppercase(Locale.getDefault())
        }

    fun saveRegionConfig() {
        if (isChangeRegion) {
            UserRequestUtils.logOutRequest()
            resetDataToServer()
            // The language code and new region are written after resetDataToServer has cleared
            // shared preferences and user defaults, so they are in place after the wipe.
            val regionDefine = canonLocationHelper.region.code
            SharedPreferenceCommon.setLanguageCode(
                PhotoPrinterApplication.getInstance(),
                canonLocationHelper.currentLanguageCode
            )
            UserDataDefaults.getInstance().regionDefine = regionDefine
            SharedPreferenceCommon.clearDataLogin()
            CookieManager.getInstance().removeAllCookies(null)
        }
        // Runs whether or not the region changed.
        SharedPreferenceCommon.setSkipTutorialChangeLanguage(false)
    }

    fun postDeviceInfo(callBackDownLoadFinished: (() -> Unit)) {
        val notificationManager = NotificationManager(contextApp)
        // Whichever of the layout and label callbacks finishes second sees the other flag already
        // set and calls callBackDownLoadFinished, so it fires once both syncs have reported back.
        var layoutSynced = false
        var labelSynced = false
        notificationManager.postDeviceInfoToServer { shouldReadNotiOnline ->
            DefaultExecutor.getInstance().newSingleThreadExecutor().execute {
                EffectProvider.getInstance().startDownloadColorTone {}
                EffectProvider.getInstance().copyDefaultEffectsColorToneIfNeed {
                    // Declared inside the colour-tone callback, so it only stops a second copy if
                    // startSyncWhatsNew calls back more than once during this run.
                    var effectDefaultCopied = false
                    WhatsNewProvider.getInstance().startSyncWhatsNew {
                        WhatsNewProvider.getInstance().startTimerSyncWhatsNew()
                        LayoutsProvider.getInstance().syncLayoutsData {
                            LayoutsProvider.getInstance().startTimerSyncLayout()
                            layoutSynced = true
                            if (labelSynced) {
                                callBackDownLoadFinished()
                            }
                        }
                        LabelProvider.getInstance().syncLabelData {
                            LabelProvider.getInstance().startTimerSyncLabel()
                            labelSynced = true
                            if (layoutSynced) {
                                callBackDownLoadFinished()
                            }
                        }
                        if (!effectDefaultCopied) {
                            EffectProvider.getInstance().copyDefaultEffectsIfNeed {
                                EffectProvider.getInstance()
                                    .startCheckSynchronizeEffect(true)
                            }
                            effectDefaultCopied = true
                        }
                    }
                }
            }
            // Notifications are fetched on their own executor, apart from the download chain; the
            // error argument is ignored and a null list leaves the database untouched.
            if (shouldReadNotiOnline) {
                DefaultExecutor.getInstance().newSingleThreadExecutor().execute {
                    notificationManager.getListNotification(
                        1,
                        Int.MAX_VALUE
                    ) { list, _ ->
                        if (list != null) {
                            notificationManager.updateNotificationDB(list) {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears local state only: user defaults, guide downloads, local files, stored messages and
     * layout/label records, the topic subscription and shared preferences.
     */
    private fun resetDataToServer() {
        UserDataDefaults.getInstance().resetDataDefault()
        DataStoreProvider.getInstance().resetData()
        LocalFileManager.getInstance().resetData()
        val notificationManager = NotificationManager(contextApp)
        notificationManager.deleteAllMessage()
        notificationManager.unSubscribeToTopicChangeRegion()
        notificationManager.deleteAllLayoutLabel()
        SharedPreferenceCommon.clearData(contextApp)
    }
}
