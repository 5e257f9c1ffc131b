/*
 * Fetches one label from the server with a GET request and, on success, refreshes that label's
 * stored image URLs before passing the response on. The constructor builds a NetworkRequest whose
 * success listener is updateExpiredEffect. request and cancelRequest only forward to that request.
 * Errors go straight to errorCallback and leave the database untouched.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.task

import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.response.LabelResponse

class UpdateExpiredLabelsTask(
    labelID: Int?,
    private val completion: (LabelResponse) -> Unit,
    errorCallback: (CloudAPIError) -> Unit
) : RequestNetworkController {
    private val requestController: RequestNetworkController
    private val mDatabaseManager: DatabaseManager = DatabaseManager.getInstance()

    init {
        requestController = NetworkRequest.Builder<LabelResponse>()
            .setRequestMethod(RequestMethod.GET)
            .setUrl(APIConstant.serverUrl + LABEL_PATH + labelID)
            .setParsingJsonObjectFunction { jsonObject -> LabelResponse.convertFromJsonObject(jsonObject) }
            .setParameters {
                // Tags the request as coming from Android. The lambda must return the map, as the
                // next line does.
                it[PARAM_PLATFORM] = ELEMENT_ANDROID
                it
            }
            .setOnCompletionListener({ labelResponse -> updateExpiredEffect(labelResponse) }, errorCallback)
            .build()
    }

    override fun request(isNeedRegion: Boolean) {
        requestController.request(isNeedRegion)
    }

    override fun cancelRequest() {
        requestController.cancelRequest()
    }

    private fun updateExpiredEffect(labelResponse: LabelResponse) {
        labelResponse.let {
            it.labelID?.also { labelID ->
                val label = mDatabaseManager.getLabel(labelID)!!
                label.thumbnail_image_url = it.downloadUrl
                label.thumbnail_url = it.thumbnailUrl
                label.resize_download_url = it.resizeDownloadThumbFrameUrl
                label.resize_thumbnail_url = it.resizeThumbnailUrl
                // Saves the modified label back through addLabel so the new URLs persist.
                mDatabaseManager.addLabel(label)
            }

            // Runs after any database update, and also when the response has no labelID.
            completion(it)
        }
    }

    companion object {
        private const val LABEL_PATH = "/mob/layout-label/"
        const val PARAM_PLATFORM = "platform"
        const val ELEMENT_ANDROID = "android"
    }
}
