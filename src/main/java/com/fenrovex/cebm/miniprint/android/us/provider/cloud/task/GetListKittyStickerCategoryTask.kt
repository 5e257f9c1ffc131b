/*
 * Requests the sticker categories from the kitty-category sticker endpoint through one
 * NetworkRequest built when the task is constructed. The GET carries a fixed "uat" parameter. The
 * JSON array in the response is converted into StickerCategoryItem objects, and that list is
 * delivered to completion, while errors go to errorCallback. request forwards the caller's region
 * flag to the inner controller, and cancelRequest cancels it.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.StickerCategoryItem

import java.util.concurrent.ThreadPoolExecutor

class GetListKittyStickerCategoryTask(
    private val completion: ((List<StickerCategoryItem>) -> Unit),
    executor: ThreadPoolExecutor? = null,
    errorCallback: ((CloudAPIError) -> Unit)
) : RequestNetworkController {

    companion object {
        const val EFFECTS_PATH = "/mob/kitty-category/sticker"
    }

    /**
     * The controller is created in the property initializer, so the server URL is fixed at
     * construction time.
     */
    private val mRequestController: RequestNetworkController =
        NetworkRequest.Builder<List<StickerCategoryItem>>()
            .setUrl(APIConstant.serverUrl + EFFECTS_PATH)
            .setRequestMethod(RequestMethod.GET)
            .setParsingJsonArrayFunction { jsonArray ->
                return@setParsingJsonArrayFunction StickerCategoryItem.convertFromJsonArray(
                    jsonArray
                )
            }
            .setParameters { params ->
                params.apply {
                    put("uat", "0")
                }
            }
            .setExecutor(executor)
            .setOnCompletionListener({ stickerParentItem ->
                completion.invoke(stickerParentItem)
            }, errorCallback)
            .build()

    override fun request(isNeedRegion: Boolean) {
        // isNeedRegion is passed through to the inner controller unchanged.
        mRequestController.request(isNeedRegion)
    }

    override fun cancelRequest() {
        // Only delegates; this task reports nothing to errorCallback when cancelled.
        mRequestController.cancelRequest()
    }

}
