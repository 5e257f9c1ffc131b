/*
 * Refreshes the stored download URL of one font from the server. The GET request for that font id,
 * with platform set to android, is built at construction. On success, the parsed downloadUrl is
 * written into the matching database record before completion runs. Errors go straight to
 * errorCallback without touching the database.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.task

import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.response.FontResponse

class UpdateExpiredFontsTask(fontID: Int?,
        private val completion: (FontResponse) -> Unit,
        errorCallback: (CloudAPIError) -> Unit)
    : RequestNetworkController {

    companion object {
        const val PARAM_PLATFORM = "platform"
        const val ELEMENT_ANDROID = "android"
        private const val FONT_PATH = "/mob/font/"
    }

    private val mDatabaseManager = DatabaseManager.getInstance()

    private val requestController: RequestNetworkController = NetworkRequest
            .Builder<FontResponse>()
            .setUrl(APIConstant.serverUrl + FONT_PATH + fontID)
            .setRequestMethod(RequestMethod.GET)
            .setParsingJsonObjectFunction(FontResponse.Companion::convertFromJsonObject)
            .setParameters {
                it[PARAM_PLATFORM] = ELEMENT_ANDROID
                it
            }
            .setOnCompletionListener(
                    {
                        updateExpiredEffect(it)

                    }, errorCallback)
            .build()

    private fun updateExpiredEffect(font: FontResponse) {
        font.id?.apply {
            // Here this is the Int id. The stored record must exist, because !! throws if getFont
            // returns null. Only downloadUrl is copied before addFont saves the record again.
            mDatabaseManager.getFont(this)!!.apply {
                this.downloadUrl = font.downloadUrl
                mDatabaseManager.addFont(this)
            }
        }
        // Runs even when the response has no id.
        completion.invoke(font)
    }

    override fun request(isNeedRegion: Boolean) = requestController.request(isNeedRegion)

    override fun cancelRequest() = requestController.cancelRequest()

}
