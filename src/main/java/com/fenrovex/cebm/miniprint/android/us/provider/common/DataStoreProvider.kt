/*
 * Holds one shared DataStoreProvider that removes downloaded user guides and their stored guide
 * version, and reports the data-collection setting from SharedPreferenceCommon.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.common

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon

class DataStoreProvider {
    companion object {
        private var sDataStore: DataStoreProvider? = null


        /**
         * Creates the instance on the first call and returns that same instance on later calls.
         */
        fun getInstance(): DataStoreProvider {
            if (sDataStore == null) {
                sDataStore = DataStoreProvider()
            }
            return sDataStore!!
        }
    }

    fun resetData() {
        FileUtils.deleteFile(ILocalFileManager.userGuidePrinterDownloadPath)
        FileUtils.deleteFile(ILocalFileManager.userGuideCameraDownloadPath)
        FileUtils.deleteFile(ILocalFileManager.userGuideCameraZV223DownloadPath)
        // The stored guide version is dropped together with the three deleted guide downloads.
        SharedPreferenceCommon.removeGuideVersion(PhotoPrinterApplication.getInstance())
    }

    fun isCurrentDataCollectionOn(): Boolean {
        return SharedPreferenceCommon.isDataCollectionOn()
    }
}
