/*
 * Refreshes one layout from the server by ID and stores its new image URLs locally before passing
 * it on. The init block builds a GET to the server URL plus path plus ID with platform=android and
 * parses one JSON object; success runs updateExpiredEffect, and errors go straight to
 * errorCallback. request and cancelRequest forward to that controller.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.task

import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response.LayoutResponse

class UpdateExpiredLayoutsTask(
    layoutID: Int?,
    private val completion: (LayoutResponse) -> Unit,
    errorCallback: (CloudAPIError) -> Unit
) : RequestNetworkController {

    private val mDatabaseManager: DatabaseManager = DatabaseManager.getInstance()
    private val requestController: RequestNetworkController
    override fun request(isNeedRegion: Boolean) {
        requestController.request(isNeedRegion)
    }

    override fun cancelRequest() {
        requestController.cancelRequest()
    }

    init {
        // The ID is appended as text, so layoutID 42 gives serverUrl + "/mob/layout-label/42".
        requestController = NetworkRequest.Builder<LayoutResponse>()
            .setUrl(APIConstant.serverUrl + LAYOUT_PATH + layoutID)
            .setRequestMethod(RequestMethod.GET)
            .setParsingJsonObjectFunction(LayoutResponse::convertFromJsonObject)
            .setParameters { param -> param[PARAM_PLATFORM] = ELEMENT_ANDROID; param }
            .setOnCompletionListener({ obj -> updateExpiredEffect(obj) }, errorCallback)
            .build()
    }

    /**
     * Copies downloadUrl into thumbnail_image_url and thumbnailUrl into thumbnail_url on the
     * stored entity, then saves it with addLayout.
     */
    private fun updateExpiredEffect(layout: LayoutResponse) {
        layout.layoutID?.let { layoutID ->
            val layoutEntity = mDatabaseManager.getLayout(layoutID)!!
            layoutEntity.thumbnail_image_url = layout.downloadUrl
            layoutEntity.thumbnail_url = layout.thumbnailUrl
            mDatabaseManager.addLayout(layoutEntity)
        }
        // Runs after the save, and also when the response has no layoutID, which skips the
        // database.
        completion(layout)
    }

    companion object {
        private const val LAYOUT_PATH = "/mob/layout-label/"
        const val PARAM_PLATFORM = "platform"
        const val ELEMENT_ANDROID = "android"
    }
}
