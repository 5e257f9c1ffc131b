/*
 * Declares the local side of localization: copying default files into a folder, reading and saving
 * region metadata, and bringing the string, URL and EULA files up to the latest version. Success
 * callbacks report whether a default language file was copied in place of the latest one. The EULA
 * callback also returns its version number.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.localization

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.RegionManagementEntity
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.RegionManagementItem

interface ILocalizationRepository {
    fun copyFileDefaultLocalize(folderPath : String = "")

    /**
     * Two overloads share this name: this one only signals success, and the other takes a version
     * string, returns the RegionManagementItem, and has an error callback.
     */
    fun updateLatestRegionMetaData(callbackSuccess: () -> Unit)

    fun getLocalRegionMetaData() : RegionManagementEntity

    fun saveRegionMetaDataToLocal(data: RegionManagementItem)

    //Update to latest version from server
    fun updateLatestLocalizeStringFile(regionCode : String, languageCode : String, version: Int, callbackSuccess: (isCopiedFromDefaultLanguageFile : Boolean) -> Unit)

    /**
     * Like the string update, it takes no error callback; only the EULA update and the
     * version-taking metadata overload accept one.
     */
    fun updateLatestLocalizeURLFile(regionCode : String, versionUrl: Int, callbackSuccess: () -> Unit)

    fun updateLatestLocalizeEULAFile(appVersion : String, regionCode : String, languageCode : String, callbackSuccess: (versionEULA : Int, isCopiedFromDefaultLanguageFile : Boolean) -> Unit, errorCallback: () -> Unit)

    fun updateLatestRegionMetaData(version: String, callBackDownLoadFinished: (regionManagementItem: RegionManagementItem) -> Unit, errorCallback: () -> Unit)
}
