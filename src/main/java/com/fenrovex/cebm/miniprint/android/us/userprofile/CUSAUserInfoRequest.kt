/*
 * Fetches the signed-in user's profile from the given endpoint and stores its given name in the
 * shared preferences. sendUserInfoRequest passes fetchUserInfo a fallback for a 401, which
 * refreshes the token and calls fetchUserInfo again without a fallback, so a second 401 is parsed
 * like any reply and never refreshes again. Replies come back on OkHttp's background threads, so
 * the callback does not run on the main thread.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

import com.fenrovex.cebm.miniprint.android.us.utils.BrowserUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * User info of the US/CA login: GET endpoint with the stored access token, keeping the given name.
 * A 401 refreshes the token through UserRequestUtils once and asks again.
 */
data class CUSAUserInfoRequest(val endpoint: String) {

    fun sendUserInfoRequest(callback: (didSucceed: Boolean) -> Unit) {
        // Without a stored token nothing is sent and the callback gets false at once.
        val accessToken = SharedPreferenceCommon.accessTokenLogin ?: return callback(false)
        fetchUserInfo(accessToken, callback, accessTokenExpiredCallback = {
            UserRequestUtils.refreshTokenRequest { didSucceed, _ ->
                val newAccessToken = SharedPreferenceCommon.accessTokenLogin
                // The new token is read back from the preferences after the refresh; the refresh
                // callback's second value is ignored.
                if (didSucceed && newAccessToken != null) {
                    fetchUserInfo(newAccessToken, callback)
                } else {
                    callback(false)
                }
            }
        })
    }

    private fun fetchUserInfo(accessToken: String, callback: (didSucceed: Boolean) -> Unit, accessTokenExpiredCallback: (() -> Unit)? = null) {
        val request = Request.Builder()
            .url(endpoint)
            .get()
            .header("Authorization", accessToken)
            .build()
        // Without a client no request is made and the call fails.
        val call = BrowserUtils.unsafeOkHttpClient?.newCall(request) ?: return callback(false)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(false)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.code == 401 && accessTokenExpiredCallback != null) {
                    // The unread reply is closed before retrying, so its connection is released.
                    response.close()
                    accessTokenExpiredCallback()
                    return
                }
                try {
                    val jsonObject = JSONObject(response.body?.string() ?: "")
                    // getString throws when "sub" is missing, so a reply without it fails even if
                    // it has a given name.
                    jsonObject.getString("sub")
                    SharedPreferenceCommon.userFirstName = jsonObject.getString("given_name")
                    callback(true)
                } catch (e: Exception) {
                    callback(false)
                }
            }
        })
    }
}
