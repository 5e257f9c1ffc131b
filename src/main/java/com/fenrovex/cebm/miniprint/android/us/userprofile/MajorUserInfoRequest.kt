/*
 * Fetches the user's profile with the saved access token and saves the given_name field as the
 * user's first name. sendUserInfoRequest calls fetchUserInfo with an expiry handler. On a 401
 * response, that handler asks MajorTokenRequest.refreshTokenRequest for new tokens. It then
 * retries fetchUserInfo once with the refreshed token and no handler, so a second 401 reports
 * false instead of looping. Results reach the caller through one callback, which runs on OkHttp's
 * background thread.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

import com.fenrovex.cebm.miniprint.android.us.utils.BrowserUtils
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

data class MajorUserInfoRequest(val endpoint: String) {

    fun sendUserInfoRequest(callback: (didSucceed: Boolean) -> Unit) {
        var loginAccessToken = SharedPreferenceCommon.accessTokenLogin
        if(loginAccessToken != null) {
            // This handler runs only after a 401 and builds the token client from
            // Constant.UserClientService values.
            fetchUserInfo(loginAccessToken, callback, accessTokenExpiredCallback = {
                val majorTokenRequest = MajorTokenRequest(Constant.UserClientService.majorTokenUrl, Constant.UserClientService.majorLogInRedirectUrl, Constant.UserClientService.majorClientId, Constant.UserClientService.majorClientSecret)

                val accessToken = loginAccessToken
                if(accessToken != null) {
                    // The current access token is what gets passed as the Authorization value for
                    // the refresh call.
                    majorTokenRequest.refreshTokenRequest(accessToken, callback = {didSucceed ->
                        if(didSucceed) {
                            // Reads the preference again so the retry uses the token that
                            // refreshTokenRequest just saved.
                            loginAccessToken = SharedPreferenceCommon.accessTokenLogin
                            val newAccessToken = loginAccessToken
                            if(newAccessToken != null) {
                                // The retry passes no expiry handler, so a 401 here ends with
                                // callback(false).
                                fetchUserInfo(newAccessToken, callback)
                            }
                        } else { callback(false) }
                    })
                }
            })
        } else {
            callback(false)
        }
    }

    private fun fetchUserInfo(accessToken: String, callback: (didSucceed: Boolean) -> Unit, accessTokenExpiredCallback: (() -> Unit)? = null) {
        val emptyUserInfo = UserInfoResponse()
        val request = Request.Builder()
            .url(endpoint)
            .get()
            .header("Authorization", accessToken)
            .build()
        val okHttpClient = BrowserUtils.unsafeOkHttpClient
        val call = okHttpClient?.newCall(request)
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(false)
            }

            override fun onResponse(call: Call, response: Response) {
                // An expired access token is handed to the expiry handler when one is given
                if (response.code == 401) {
                    // The body is never read on this path, so closing the response releases its
                    // connection.
                    response.close()
                    if (accessTokenExpiredCallback != null) {
                        accessTokenExpiredCallback()
                    } else {
                        callback(false)
                    }
                    return
                }

                val responseBody = response.body?.string()
                try {
                    val jsonObject: JSONObject? = if (responseBody != null) JSONObject(responseBody) else null
                    // Throws when the "sub" field is missing, which fails the request
                    jsonObject?.get("sub").toString()
                    // given_name is also required; if either field is missing, the code goes to
                    // the catch and the stored first name stays unchanged.
                    val firstName = jsonObject?.getString("given_name").toString()
                    emptyUserInfo.firstName = firstName
                    SharedPreferenceCommon.userFirstName = emptyUserInfo.firstName

                    callback(true)
                } catch (e: Exception) {
                    callback(false)
                }
            }
        })
    }
}
