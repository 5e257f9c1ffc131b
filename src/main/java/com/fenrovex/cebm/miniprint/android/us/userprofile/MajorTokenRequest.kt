/*
 * Exchanges a saved login authorization code for tokens, or requests new tokens from the endpoint,
 * and stores the results in SharedPreferenceCommon. sendTokenRequest reads the code and passes it
 * to fetchToken. fetchToken posts a form with Basic client credentials. refreshTokenRequest sends
 * a GET that carries the token it is given. Both report through a Boolean callback: true once the
 * tokens are saved, false on a network error or a JSON error. Calls go through OkHttp's enqueue,
 * so the callbacks run on a background thread rather than the caller's.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

import com.fenrovex.cebm.miniprint.android.us.utils.BrowserUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Credentials
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * Holds the endpoint, redirect URI and client credentials that every request from this instance
 * uses.
 */
data class MajorTokenRequest(val endpoint: String, val redirectUri: String, val clientId: String, val clientSecret: String) {

    /**
     * Succeeds only if an authorization code was saved earlier; without one it reports false at
     * once and makes no network call.
     */
    fun sendTokenRequest(callback: (didSucceed: Boolean) -> Unit) {
        val loginAuthenticationCode = SharedPreferenceCommon.authorizationCodeLogin
        if(loginAuthenticationCode != null) {
            fetchToken(loginAuthenticationCode, callback)
        } else {
            callback(false)
        }
    }

    fun refreshTokenRequest(token: String, callback: (didSucceed: Boolean) -> Unit) {
        val request = Request.Builder()
            .url(endpoint)
            .get()
            .header("Authorization", token)
            .build()
        val okHttpClient = BrowserUtils.unsafeOkHttpClient
        val call = okHttpClient?.newCall(request)
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(false)
            }

            override fun onResponse(call: Call, response: Response) {
                // string() reads the whole body and closes it, so the body can be read only once
                // here.
                val responseBody = response.body?.string()
                try {
                    val jsonObject = if (responseBody != null) JSONObject(responseBody) else null
                    // getString throws when a key is absent, so a response missing either token
                    // goes to the catch and reports false before anything is saved.
                    val accessTokenValue = jsonObject?.getString("access_token")
                    val refreshTokenValue = jsonObject?.getString("refresh_token")
                    SharedPreferenceCommon.accessTokenLogin = accessTokenValue.toString()
                    SharedPreferenceCommon.refreshTokenLogin = refreshTokenValue.toString()
                    callback(true)
                } catch (e: Exception) {
                    callback(false)
                }
            }

        })
    }

    /**
     * With a code, builds an authorization_code grant form that includes the redirect URI; with a
     * null code, the form is empty.
     */
    private fun fetchToken(authorizationCode: String? = null, callback: (didSucceed: Boolean) -> Unit) {
        var postData: FormBody
        if (authorizationCode != null) {
            postData = FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add("code", authorizationCode)
                .add("redirect_uri", redirectUri)
                .build()
        } else {
            postData = FormBody.Builder().build()
        }

        // Produces a Basic header value: for example, id "a" and secret "b" give "Basic " followed
        // by the Base64 of "a:b".
        val basicData = Credentials.basic(clientId, clientSecret)
        val request = Request.Builder()
            .url(endpoint)
            .header("Authorization", basicData)
            .post(postData)
            .build()
        val okHttpClient = BrowserUtils.unsafeOkHttpClient
        val call = okHttpClient?.newCall(request)
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(false)
            }

            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body?.string()
                try {
                    val jsonObject = if (responseBody != null) JSONObject(responseBody) else null
                    val accessTokenValue = jsonObject?.getString("access_token")
                    val refreshTokenValue = jsonObject?.getString("refresh_token")
                    // id_token is required here too; all three lookups run before any write, so a
                    // partial response stores nothing.
                    val idTokenValue = jsonObject?.getString("id_token")
                    SharedPreferenceCommon.accessTokenLogin = accessTokenValue.toString()
                    SharedPreferenceCommon.refreshTokenLogin = refreshTokenValue.toString()
                    SharedPreferenceCommon.IDTokenLogin = idTokenValue.toString()
                    callback(true)
                } catch (e: Exception) {
                    callback(false)
                }
            }
        })
    }
}
