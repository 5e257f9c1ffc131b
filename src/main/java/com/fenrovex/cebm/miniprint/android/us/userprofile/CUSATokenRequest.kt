/*
 * Exchanges an authorization code or a refresh token for OAuth tokens at a token endpoint and
 * saves the access token, the refresh token and a timestamp in SharedPreferenceCommon.
 * sendTokenRequest uses the code stored by the login flow, and refreshTokenRequest uses a token
 * supplied by the caller. Both go through fetchToken, which builds a form body whose fields depend
 * on UserDataDefaults.instance.isUS. Success is reported through a Boolean callback.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * These values are fixed for each instance and are copied into the form body by fetchToken; the
 * field name that carries clientSecret depends on the region.
 */
data class CUSATokenRequest(val endpoint: String, val redirectUri: String, val clientId: String, val clientSecret: String) {
    fun sendTokenRequest(callback: (Boolean) -> Unit) {
        // With no stored authorization code no request is sent, and the callback gets false at
        // once on the caller's thread.
        SharedPreferenceCommon.authorizationCodeLogin?.let { authorizationCode ->
            fetchToken(authorizationCode = authorizationCode, refreshToken = null) {
                callback(it)
            }
        } ?: run {
            callback(false)
        }
    }

    fun refreshTokenRequest(refreshToken: String, callback: (Boolean) -> Unit) {
        fetchToken(authorizationCode = null, refreshToken = refreshToken) {
            callback(it)
        }
    }

    /**
     * If both arguments are non-null, the authorization code grant is used; if both are null, an
     * empty form is posted.
     */
    private fun fetchToken(authorizationCode: String?, refreshToken: String?, callback: (Boolean) -> Unit) {
        val requestBody:  FormBody
        // In the US branch, clientSecret is sent as code_verifier, and the refresh grant adds a
        // scope and omits redirect_uri. The other branch sends client_secret and redirect_uri in
        // both grants.
        if(UserDataDefaults.instance.isUS) {
            requestBody = if (authorizationCode != null) {
                FormBody.Builder()
                    .add("grant_type", "authorization_code")
                    .add("code", authorizationCode)
                    .add("redirect_uri", redirectUri)
                    .add("client_id", clientId)
                    .add("code_verifier", clientSecret)
                    .build()
            } else if (refreshToken != null) {
                FormBody.Builder()
                    .add("grant_type", "refresh_token")
                    .add("refresh_token", refreshToken)
                    .add("client_id", clientId)
                    .add("scope", "openid profile")
                    .build()
            } else {
                FormBody.Builder().build()
            }
        } else {
            requestBody = if (authorizationCode != null) {
                FormBody.Builder()
                    .add("grant_type", "authorization_code")
                    .add("code", authorizationCode)
                    .add("redirect_uri", redirectUri)
                    .add("client_id", clientId)
                    .add("client_secret", clientSecret)
                    .build()
            } else if (refreshToken != null) {
                FormBody.Builder()
                    .add("grant_type", "refresh_token")
                    .add("refresh_token", refreshToken)
                    .add("redirect_uri", redirectUri)
                    .add("client_id", clientId)
                    .add("client_secret", clientSecret)
                    .build()
            } else {
                FormBody.Builder().build()
            }
        }

        val request = Request.Builder()
            .url(endpoint)
            .post(requestBody)
            .build()
        OkHttpClient().newCall(request)
            .enqueue(object : Callback {
            // Transport failures report false, and nothing is written to preferences.
            override fun onFailure(call: Call, e: IOException) {
                callback(false)
            }

            override fun onResponse(call: Call, response: Response) {
                val result = response.body?.string()

                try {
                    val mainObject = if(result != null) JSONObject(result) else null
                    // The HTTP code is not checked. Success depends on getString finding both
                    // access_token and refresh_token; a missing key throws JSONException and ends
                    // in the catch.
                    val tokenValue = mainObject?.getString("access_token")
                    val refreshTokenValue = mainObject?.getString("refresh_token")
                    SharedPreferenceCommon.setAccessTokenLogin(token = tokenValue.toString())
                    SharedPreferenceCommon.setRefreshTokenLogin(token = refreshTokenValue.toString())
                    // The timestamp is written only after both tokens, so it marks when the
                    // current pair was stored.
                    SharedPreferenceCommon.setAccessTokenTimeStamp()
                    return callback(true)
                } catch (ex: Exception) {
                    callback(false)
                }
            }
        })
    }
}
