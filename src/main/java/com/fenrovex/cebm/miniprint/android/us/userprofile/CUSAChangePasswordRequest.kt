/*
 * Sends a forced password change to the account service and reports the outcome through a
 * callback. changePassword builds a JSON body from the caller's values, the agent ID and the
 * stored fcp token, posts it, and enqueues the call through Firebase's OkHttp wrapper. OkHttp runs
 * the callback on a background thread, not the caller's. The response code and the JSON "status"
 * and "accountStatus" strings are turned into a ChangePasswordStatus by the two mapping methods.
 * Only a full success also saves a new login session in shared preferences.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

import com.fenrovex.cebm.miniprint.android.us.utils.BrowserUtils
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

data class CUSAChangePasswordRequest(
    val endpoint: String
) {
    /**
     * The callback's Boolean is true only when HTTP 200 carries both the success status and the
     * good account status. Every other outcome passes false.
     */
    fun changePassword(
        c: String,
        ra: String,
        isBuyPaper: Boolean,
        callback: (Boolean, ChangePasswordStatus) -> Unit
    ) {
        // Values are put individually so they are escaped as JSON strings
        val jsonDataPost = JSONObject()
            .put("c", c)
            .put("a", "forceChangePassword")
            .put("aid", "${Constant.UserClientService.agentID}")
            .put("ra", ra)
            .put("fcpToken", "${SharedPreferenceCommon.getFcpTokenLogin()}")
        // The JSON text goes out as a UTF-8 encoded body. The explicit Content-Type header below
        // replaces the one OkHttp would derive from this media type.
        val body = jsonDataPost.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        val request: Request = Request.Builder()
            .url(endpoint)
            .post(body)
            .header("Authorization", Constant.UserClientService.authenticationKey)
            .header("Content-Type", "application/json")
            .build()
        val client = BrowserUtils.getUnsafeOkHttpClient()
        // If no client is available the method returns without calling the callback, so callers
        // get no result at all in that case.
        val call: Call = client?.newCall(request)
            ?: return
        FirebasePerfOkHttpClient.enqueue(call, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Transport failures carry no server data, so both statuses become UNKNOWN_ERROR
                // and the reason is empty.
                callback(false, ChangePasswordStatus(Constant.ChangePasswordStatus.UNKNOWN_ERROR, Constant.AccountStatus.UNKNOWN_ERROR, ""))
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val rs: String? = response.body?.string()
                    // A null body fails the !! check and non-JSON text makes the JSONObject
                    // constructor throw. Both land in the catch below as UNKNOWN_ERROR. The body
                    // is parsed before the code is checked, so this holds for every response code.
                    val rjson = JSONObject(rs!!)
                    when (response.code) {
                        200 -> {
                            DebugLog.d("Request change password success CODE_200_SUCCESS!")
                            // Indexing a JSONObject throws when the key is absent, so a 200
                            // response missing either field also ends in the catch.
                            val accountStatusStr: String = rjson["accountStatus"].toString()
                            val changePasswordStatusStr: String = rjson["status"].toString()
                            // Both strings must match. For example, status SUCCESS with a
                            // forced-change account status takes the else branch and reports false
                            // with both mapped values.
                            if (changePasswordStatusStr == Constant.ChangePasswordStatus.SUCCESS.status &&
                                accountStatusStr == Constant.AccountStatus.USER_ACCOUNT_GOOD.status) {
                                val cz = rjson["cz"]
                                val st = rjson["st"]
                                // The session is stored as the two response values joined by "=",
                                // in cz-then-st order.
                                SharedPreferenceCommon.setSessionLogin("$cz=$st")
                                callback(true, ChangePasswordStatus(Constant.ChangePasswordStatus.SUCCESS, Constant.AccountStatus.USER_ACCOUNT_GOOD, ""))
                            } else {
                                callback(
                                    false,
                                    ChangePasswordStatus(
                                        getChangePasswordStatus(changePasswordStatusStr),
                                        getAccountStatus(accountStatusStr),
                                        ""
                                    )
                                )
                            }
                        }
                        // A 406 is the only response whose reason text reaches the caller. Missing
                        // "reason" throws and falls to the catch.
                        406 -> {
                            DebugLog.d("Request change password fail, code 406!")
                            val accountStatusStr: String = rjson["accountStatus"].toString()
                            val changePasswordStatusStr: String = rjson["status"].toString()
                            val message = rjson["reason"].toString()
                            callback(false, ChangePasswordStatus(getChangePasswordStatus(changePasswordStatusStr), getAccountStatus(accountStatusStr), message))
                        }
                        else -> {
                            DebugLog.d("Request change password fail, code ${response.code}!")
                            // Codes other than 200 and 406 ignore the parsed JSON entirely.
                            callback(false, ChangePasswordStatus(Constant.ChangePasswordStatus.UNKNOWN_ERROR, Constant.AccountStatus.UNKNOWN_ERROR, ""))
                        }
                    }
                } catch (e: java.lang.Exception) {
                    DebugLog.d("Request change password fail, code ${response.code}!")
                    DebugLog.e("onResponse fail " + e.message)
                    callback(false, ChangePasswordStatus(Constant.ChangePasswordStatus.UNKNOWN_ERROR, Constant.AccountStatus.UNKNOWN_ERROR, ""))
                }
            }
        })
    }

    /**
     * Matching is exact, case-sensitive string equality against each enum's status text. Anything
     * unrecognised, including an empty string, maps to UNKNOWN_ERROR.
     */
    internal fun getAccountStatus(accountStatus: String): Constant.AccountStatus {
        when (accountStatus) {
            Constant.AccountStatus.USER_ACCOUNT_GOOD.status -> return Constant.AccountStatus.USER_ACCOUNT_GOOD
            Constant.AccountStatus.USER_ACCOUNT_DISABLE.status -> return Constant.AccountStatus.USER_ACCOUNT_DISABLE
            Constant.AccountStatus.USER_ACCOUNT_LOCKED.status -> return Constant.AccountStatus.USER_ACCOUNT_LOCKED
            Constant.AccountStatus.FORCE_CHANGE_PASS_DISABLE.status -> return Constant.AccountStatus.FORCE_CHANGE_PASS_DISABLE
            Constant.AccountStatus.FORCE_CHANGE_PASS_LOCKED.status -> return Constant.AccountStatus.FORCE_CHANGE_PASS_LOCKED
            Constant.AccountStatus.FORCE_CHANGE_PASS_GOOD.status -> return Constant.AccountStatus.FORCE_CHANGE_PASS_GOOD
            else -> return Constant.AccountStatus.UNKNOWN_ERROR
        }
    }

    /**
     * Only the SUCCESS and REJECT texts are recognised. Every other value maps to UNKNOWN_ERROR.
     */
    internal fun getChangePasswordStatus(changePasswordStatus: String): Constant.ChangePasswordStatus {
        when (changePasswordStatus) {
            Constant.ChangePasswordStatus.SUCCESS.status -> return Constant.ChangePasswordStatus.SUCCESS
            Constant.ChangePasswordStatus.REJECT.status -> return Constant.ChangePasswordStatus.REJECT
            else -> return Constant.ChangePasswordStatus.UNKNOWN_ERROR
        }
    }

    /**
     * reason is empty in every case except a 406 response.
     */
    data class ChangePasswordStatus(
        val status: Constant.ChangePasswordStatus,
        val accountStatus: Constant.AccountStatus,
        val reason: String
    )
}
