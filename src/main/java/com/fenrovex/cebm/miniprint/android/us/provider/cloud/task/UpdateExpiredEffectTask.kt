/*
 * Asks the server for one effect by its ID, then refreshes the download URL stored locally for
 * that effect before handing the effect to the caller. For example, ID 42 builds the address
 * serverUrl + "/mob/effects/42". The database manager comes from the singleton at construction. No
 * executor is set here, unlike the localization tasks.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.task

import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.EffectEntity
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectItem

class UpdateExpiredEffectTask(mEffectID : Int?,
                              completion: (EffectItem) -> Unit,
                              errorCallback: (CloudAPIError) -> Unit)
    : RequestNetworkController {

    private val mDatabaseManager: DatabaseManager
    private val mRequestController : RequestNetworkController

    private val completion: (EffectItem) -> Unit

    init {
        this.completion = completion
        mDatabaseManager = DatabaseManager.getInstance()
        mRequestController = NetworkRequest.Builder<EffectItem>()
            .setUrl(APIConstant.serverUrl + EFFECTS_PATH + mEffectID)
            .setRequestMethod(RequestMethod.GET)
            .setParsingJsonObjectFunction { EffectItem.convertFromJsonObject(it) }
            .setParameters { params ->
                params[PARAM_PLATFORM] = ELEMENT_ANDROID
                return@setParameters params }
            .setOnCompletionListener({updateExpiredEffect(it)}, errorCallback)
            .build()
    }

    // Stores the refreshed download URL of the effect before reporting completion
    private fun updateExpiredEffect(effect: EffectItem) {
        // If the reply has no effectID, the database step is skipped, but completion at the end
        // still runs.
        effect.effectID?.let {
            // return@let leaves only the let block, so an effect that is not stored locally still
            // reaches completion.
            val entity: EffectEntity = mDatabaseManager.getEffect(it) ?: return@let
            entity.downloadUrl = effect.downloadUrl
            // The changed entity is written back through addEffects.
            mDatabaseManager.addEffects(entity)
        }
        completion(effect)
    }

    override fun request(isNeedRegion: Boolean) {
        mRequestController.request()
    }

    override fun cancelRequest() {
        mRequestController.cancelRequest()
    }

    companion object {
        const val EFFECTS_PATH = "/mob/effects/"
        const val PARAM_PLATFORM = "platform"
        const val ELEMENT_ANDROID = "android"
    }
}
