/*
 * Declares the asynchronous server requests for localization data: region metadata by version, and
 * string, URL and EULA files keyed by region and, where needed, language. Each call reports the
 * server item through callbackFinish, or calls errorCallback with no details.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.localization

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.DownloadResourceServerItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.RegionManagementItem

interface ILocalizationProvider {

    fun requestRegionMetaData(version : String, callbackFinish: (regionManagement: RegionManagementItem) -> Unit, errorCallback: () -> Unit)

    /**
     * The version is an Int here, while region metadata takes its version as a String.
     */
    fun requestStringLocalizeFile(regionCode : String, languageCode : String, version: Int, callbackFinish: (downloadResourceServer: DownloadResourceServerItem) -> Unit, errorCallback: () -> Unit)

    fun requestURLLocalizeFile(regionCode : String, versionUrl: Int, callbackFinish: (downloadResourceServer: DownloadResourceServerItem) -> Unit, errorCallback: () -> Unit)

    fun requestEULALocalizeFile(appVersion : String, regionCode : String, languageCode : String, callbackFinish: (downloadResourceServer: DownloadResourceServerItem) -> Unit, errorCallback: () -> Unit)
}
