/*
 * Implements ILocalizationProvider by forwarding each request to IServerAPI, which runs it on the
 * executor from DefaultExecutor.instance.threadPoolSyncRequest(). A success result is passed
 * unchanged to callbackFinish, and a failure calls errorCallback. The companion object keeps one
 * lazily created instance built with a new ServerAPI.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.localization

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.IServerAPI
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.ServerAPI
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.DownloadResourceServerItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.RegionManagementItem
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

/**
 * When constructed directly it works with any IServerAPI given to it, whereas getInstance always
 * builds it with ServerAPI().
 */
class LocalizationProvider(private val serverAPI: IServerAPI) : ILocalizationProvider {

    override fun requestRegionMetaData(
        version: String,
        callbackFinish: (regionManagement: RegionManagementItem) -> Unit,
        errorCallback: () -> Unit
    ) {
        // The executor is fetched anew on each call, and the lambdas only relay results, so the
        // callbacks run on whatever thread ServerAPI calls them from.
        serverAPI.requestListRegions(version, DefaultExecutor.instance.threadPoolSyncRequest(), { regionManagement ->
            callbackFinish.invoke(regionManagement)
        }, {
            errorCallback.invoke()
        })
    }

    override fun requestStringLocalizeFile(
        regionCode: String,
        languageCode: String,
        version: Int,
        callbackFinish: (downloadResourceServer: DownloadResourceServerItem) -> Unit,
        errorCallback: () -> Unit
    ) {
        serverAPI.requestStringLocalizeFile(regionCode, languageCode, version, DefaultExecutor.instance.threadPoolSyncRequest(), { downloadResourceServer ->
            callbackFinish.invoke(downloadResourceServer)
        }, {
            errorCallback.invoke()
        })
    }

    override fun requestURLLocalizeFile(
        regionCode: String,
        versionUrl: Int,
        callbackFinish: (downloadResourceServer: DownloadResourceServerItem) -> Unit,
        errorCallback: () -> Unit
    ) {
        // Only the region code and URL file version are sent; unlike the string and EULA requests,
        // no language code is passed.
        serverAPI.requestURLLocalizeFile(regionCode, versionUrl, DefaultExecutor.instance.threadPoolSyncRequest(), { downloadResourceServer ->
            callbackFinish.invoke(downloadResourceServer)
        }, {
            errorCallback.invoke()
        })
    }

    override fun requestEULALocalizeFile(
        appVersion: String,
        regionCode: String,
        languageCode: String,
        callbackFinish: (downloadResourceServer: DownloadResourceServerItem) -> Unit,
        errorCallback: () -> Unit
    ) {
        // The EULA is keyed by the app version string together with region and language, not by a
        // numeric file version.
        serverAPI.requestEULALocalizeFile(appVersion, regionCode, languageCode, DefaultExecutor.instance.threadPoolSyncRequest(), { downloadResourceServer ->
            callbackFinish.invoke(downloadResourceServer)
        }, {
            errorCallback.invoke()
        })
    }

    companion object {
        /**
         * Holds the instance returned by getInstance; it stays null until the first call.
         */
        private var localizationProvider: ILocalizationProvider? = null

        fun getInstance(): ILocalizationProvider {
            // The first call creates the provider and later calls return that same object; the !!
            // below depends on this branch having set the field.
            if (localizationProvider == null) {
                localizationProvider = LocalizationProvider(serverAPI = ServerAPI())
            }
            return localizationProvider!!
        }
    }
}
