/*
 * Queries the cloud firmware-check endpoint with a GET request carrying the firmware version, TMD
 * version and product code. It hands the parsed FirmwareInfo or a CloudAPIError to the callbacks
 * given at construction. The request is built once when the object is created, and request and
 * cancelRequest forward to it.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

import com.fenrovex.cebm.miniprint.android.us.printer.model.FirmwareInfo
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController

class CheckFirmwareTask(
    private val firmwareVersion: String,
    private val tmdVersion: String,
    private val productCode: String,
    completion : (firmwareInfo: FirmwareInfo) -> Unit,
    errorCallback: ((cloudAPIError: CloudAPIError) -> Unit)
) : RequestNetworkController {

    companion object {
        const val CHECK_FIRMWARE_PATH = "/mob/v2/check_firmware"

        const val PARAM_FIRMWARE_VERSION = "firmware_version"
        const val PARAM_TMD_VERSION = "tmd_version"
        const val PARAM_PRODUCT_CODE = "product_code"
    }

    /**
     * Built during construction, so the server URL and parameter values are fixed when the object
     * is created, not when request is called.
     */
    private val mRequestController: RequestNetworkController = with(NetworkRequest.Builder<FirmwareInfo>()) {
        setUrl(APIConstant.serverUrl + CHECK_FIRMWARE_PATH)
        setRequestMethod(RequestMethod.GET)
        setParameters { params ->
            params.put(PARAM_FIRMWARE_VERSION, firmwareVersion)
            params.put(PARAM_TMD_VERSION, tmdVersion)
            params.put(PARAM_PRODUCT_CODE, productCode)
            params
        }
        setParsingJsonObjectFunction(FirmwareInfo.Companion::convertFromJson)
        setOnCompletionListener(completion, errorCallback)
        build()
    }

    /**
     * isNeedRegion is passed straight to the built controller, which decides its effect.
     */
    override fun request(isNeedRegion: Boolean) {
        mRequestController.request(isNeedRegion)
    }

    override fun cancelRequest() {
        mRequestController.cancelRequest()
    }

}
