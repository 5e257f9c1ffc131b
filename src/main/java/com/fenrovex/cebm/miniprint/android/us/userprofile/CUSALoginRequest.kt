/*
 * Signs a user in against a JSON authentication endpoint and, unless the login is for buying
 * paper, turns the resulting session cookie into an authorization code. login posts the
 * credentials asynchronously with OkHttp. It then maps the HTTP code and the body's status and
 * accountStatus fields onto a Constant.LoginError for its callback. On success it stores the
 * cookie in SharedPreferenceCommon and calls requestRedirect. requestRedirect posts with that
 * cookie, reads the code from an unfollowed redirect's Location header and stores it, where
 * CUSATokenRequest.sendTokenRequest later reads it.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

import android.net.Uri
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * endpoint is only the URL that login posts to; requestRedirect uses a fixed URL from
 * Constant.UserClientService instead.
 */
data class CUSALoginRequest(val endpoint: String) {

    /**
     * c and ra go into the JSON body unchanged, next to the fixed "authenticate" action and the
     * agent id. The callback runs on an OkHttp worker thread, not on the caller's thread.
     */
    fun login(c: String, ra: String, isBuyPaper: Boolean, callback: (Boolean, Constant.LoginError) -> Unit) {
        val bodyJson = JSONObject()
            .put("c", c)
            .put("a", "authenticate")
            .put("aid", Constant.UserClientService.agentID)
            .put("ra", ra)

        val requestBody = bodyJson.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder()
            .url(endpoint)
            .post(requestBody)
            .header("Authorization", Constant.UserClientService.authenticationKey)
            .header("Content-Type","application/json")
            .build()

        // A new OkHttpClient is built for each call; enqueue returns at once and the outcome
        // arrives through the Callback below.
        OkHttpClient().newCall(request)
            .enqueue(object : Callback{
                // Every transport failure, such as a timeout or no connection, is reported as
                // UNKNOWN_ERROR with no further detail.
                override fun onFailure(call: Call, e: IOException) {
                    DebugLog.e("Request Login onFailure!")
                    callback(false, Constant.LoginError.UNKNOWN_ERROR)
                }

                override fun onResponse(call: Call, response: Response) {
                    // string() consumes the body, so it is read once here; a non-JSON body makes
                    // JSONObject throw, and the catch below turns that into UNKNOWN_ERROR.
                    val result = response.body?.string()

                    try {
                        val mainObject = if(result != null) JSONObject(result) else null
                        // JSONObject.get throws when the key is absent, so a JSON body without
                        // accountStatus also ends in the catch; a null body leaves accountStatus
                        // null.
                        val accountStatus = mainObject?.get("accountStatus")
                        // This check comes before the status and HTTP code checks, so this account
                        // state overrides every other outcome.
                        if (accountStatus == Constant.AccountStatus.FORCE_CHANGE_PASS_DISABLE.status) {
                            return callback(false, Constant.LoginError.FORCE_CHANGE_PASS_DISABLE)
                        }
                        // A null body, or one without status, is reported as invalid credentials
                        // whatever the HTTP code is.
                        if (mainObject == null || !mainObject.has("status")) {
                            return callback(false, Constant.LoginError.INVALID_CREDENTIALS_CODE_401)
                        }
                        // status is compared as text, so a numeric value in the JSON is turned
                        // into its decimal string first.
                        val status = mainObject["status"].toString()
                        when(response.code) {
                            404 -> {
                                DebugLog.d("request login fail ERROR_404!")
                                // A 404 means user-not-found only when status and accountStatus
                                // both match; any other combination gives UNKNOWN_ERROR.
                                if (status == Constant.LoginStatus.USER_NOT_FOUND.status && accountStatus == Constant.AccountStatus.UNKNOWN_ERROR.status) {
                                    return callback(
                                        false,
                                        Constant.LoginError.USER_NOT_FOUND_CODE_404
                                    )
                                } else {
                                    return callback(false, Constant.LoginError.UNKNOWN_ERROR)
                                }
                            }
                            401 -> {
                                DebugLog.d("request login fail ERROR_401!")
                                if (status == Constant.LoginStatus.INVALID_CREDENTIALS.status) {
                                    return callback(
                                        false,
                                        Constant.LoginError.INVALID_CREDENTIALS_CODE_401
                                    )
                                } else if (status == Constant.LoginStatus.TEMP_LOCK_OUT.status) {
                                    return callback(false, Constant.LoginError.LOCK_CODE_401)
                                } else if (status == Constant.LoginStatus.DISABLED.status) {
                                    return callback(false, Constant.LoginError.DISABLE_CODE_401)
                                } else {
                                    return callback(false, Constant.LoginError.UNKNOWN_ERROR)
                                }
                            }
                            else -> {
                                // Every HTTP code other than 404 and 401, server errors included,
                                // is judged by status alone.
                                when {
                                    status == Constant.LoginStatus.SUCCESS.status -> {
                                        // cz and st form a single cookie pair: for example, cz
                                        // "sid" and st "abc123" give "sid=abc123". get throws if
                                        // either key is missing, which ends in the catch.
                                        val cz = mainObject["cz"]
                                        val st = mainObject["st"]
                                        val loginCookie = "$cz=$st"
                                        // The session is saved before the redirect request, so it
                                        // is kept even when the code exchange fails.
                                        SharedPreferenceCommon.setSessionLogin(loginCookie)
                                        // Buying paper needs only the session cookie, so the
                                        // authorization code step is skipped.
                                        if(isBuyPaper) return callback(true, Constant.LoginError.SUCCESS)
                                        // requestRedirect blocks this worker thread until its
                                        // request finishes; its Boolean becomes SUCCESS or
                                        // UNKNOWN_ERROR.
                                        return requestRedirect(loginCookie) { loginSuccess ->
                                            val errorCode = if(loginSuccess) Constant.LoginError.SUCCESS else Constant.LoginError.UNKNOWN_ERROR
                                            callback(loginSuccess, errorCode)
                                        }
                                    }
                                    status == Constant.LoginStatus.FORCE_CHANGE_PASS_WORD.status -> {
                                        // A forced password change saves fcpToken for both the
                                        // usable and the locked account state; getString throws if
                                        // fcpToken is absent, and any other accountStatus gives
                                        // UNKNOWN_ERROR.
                                        return if (accountStatus == Constant.AccountStatus.FORCE_CHANGE_PASS_GOOD.status) {
                                            SharedPreferenceCommon.setFcpTokenLogin(mainObject.getString("fcpToken") ?: "")
                                            return callback(false, Constant.LoginError.SUCCESS_TEMP_PASS)
                                        }else if(accountStatus == Constant.AccountStatus.FORCE_CHANGE_PASS_LOCKED.status) {
                                            SharedPreferenceCommon.setFcpTokenLogin(mainObject.getString("fcpToken") ?: "")
                                            return callback(false, Constant.LoginError.LOCK_TEMP_PASS)
                                        } else {
                                            return callback(false, Constant.LoginError.UNKNOWN_ERROR)
                                        }
                                    }
                                    else -> {
                                        return callback(false, Constant.LoginError.UNKNOWN_ERROR)
                                    }
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        // JSON errors, missing keys and exceptions thrown out of requestRedirect
                        // all end up here as UNKNOWN_ERROR.
                        DebugLog.e("onResponse fail ${ex.message}")
                        callback(false, Constant.LoginError.UNKNOWN_ERROR)
                    }
                }
            })
    }

    /**
     * Posts an empty form with the session cookie to the fixed authenticate-code URL and reports
     * whether an authorization code was stored. It runs synchronously, so Android forbids calling
     * it on the main thread.
     */
    fun requestRedirect(cookie: String, callback: (Boolean) -> Unit) {
        val url = Constant.UserClientService.urlAuthenticateCode
        // An empty FormBody still makes this a POST with a form content type.
        val requestBody = FormBody.Builder().build()
        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .header("Cookie", cookie)
            .build()
        // Redirects are not followed so the authorization code can be read from the Location header.
        val client = OkHttpClient.Builder()
            .addNetworkInterceptor { chain ->
                val response = chain.proceed(chain.request())
                // 404 and 401 report false. For other codes callback reports true only when an
                // accepted redirect carrying a code is found, and false otherwise.
                when (response.code) {
                    404 -> {
                        DebugLog.d("request requestRedirect fail ERROR_404!")
                        callback(false)
                    }
                    401 -> {
                        DebugLog.d("request requestRedirect fail ERROR_401_UNAUTHORIZED!")
                        callback(false)
                    }
                    else -> {
                        val location = response.headers["Location"]
                        var codeFound = false
                        // A Location header counts only if it starts with one of the three
                        // configured login redirect prefixes.
                        if(location != null && (location.startsWith(Constant.UserClientService.CUSALogInRedirectUrl)
                                    || location.startsWith(Constant.UserClientService.CCILogInRedirectUrl)
                                    || location.startsWith(Constant.UserClientService.majorLogInRedirectUrl))) {
                            // This is a cheap text test. A Location containing "authcode=x" passes
                            // it, but getQueryParameter("code") then returns null, so codeFound
                            // stays false.
                            if (location.contains("code=")) {
                                val uri = Uri.parse(location)
                                // For example, a Location ending in "?code=xyz&state=1" yields
                                // "xyz".
                                val authorizationCode = uri.getQueryParameter("code")
                                if (authorizationCode != null) {
                                    SharedPreferenceCommon.setAuthorizationCodeLogin(authorizationCode)
                                    codeFound = true
                                    callback(true)
                                }
                            }
                        }
                        // Within this branch the callback fires once: either true above or false
                        // here.
                        if (!codeFound) callback(false)
                    }
                }
                // The response is handed back unchanged so OkHttp can complete the call.
                response
            }
            .followRedirects(false)
            .build()
        // If the request fails before any response arrives, execute throws and callback is never
        // called; login's catch reports that case as UNKNOWN_ERROR.
        client.newCall(request).execute().close()
    }
}
