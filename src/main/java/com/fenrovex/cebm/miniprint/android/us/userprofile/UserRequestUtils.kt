/*
 * Builds the region-specific login, token, user-info and password-change requests and turns their
 * results into callbacks and login states. The region is read from UserDataDefaults on every call,
 * so the endpoints follow the current setting. Session data lives in SharedPreferenceCommon:
 * refreshTokenRequest and checkTokenExist read tokens from it, and logOutRequest clears them.
 * requestToken and requestLoginClickBuyPaper start a coroutine that takes the first value of the
 * PrinterService login-state flow, acts on it, then cancels itself. requestToken moves that state
 * from LOGGING_IN_TOKEN to LOGGING_IN_USER_INFO or LOGGING_FAILED.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

import android.util.Base64
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

object UserRequestUtils {
    /**
     * Lazy, so the tracking manager is fetched only when the first tracking event is logged.
     */
    private val firebaseTrackingManager: FirebaseTrackingManager by lazy { FirebaseTrackingManager.getInstance() }
    /**
     * Picks the US or the other-region token endpoints and passes the request's boolean result
     * straight to the callback. The US branch fills the fourth constructor argument with the code
     * verifier, with null becoming an empty string. The other branch fills it with a client
     * constant.
     */
    fun getCusaTokenRequest(
        codeVerifier: String? = "",
        callback: (Boolean) -> Unit
    ) {
        val cusaTokenRequest: CUSATokenRequest = if (UserDataDefaults.getInstance().isUS()){
            CUSATokenRequest(
                Constant.UserClientService.CUSATokenUrl,
                Constant.UserClientService.CUSALogInRedirectUrl,
                Constant.UserClientService.CUSAClientId,
                codeVerifier ?: ""
            )
        }else{
            CUSATokenRequest(
                Constant.UserClientService.CCITokenUrl,
                Constant.UserClientService.CCILogInRedirectUrl,
                Constant.UserClientService.CCIClientId,
                Constant.UserClientService.CCIClientSecret
            )
        }

        cusaTokenRequest.sendTokenRequest {
            callback.invoke(it)
        }
    }

    /**
     * The callback's first flag is the refresh outcome and the second tells whether a refresh was
     * sent at all. A null or empty stored refresh token gives (false, false) with no request.
     * Otherwise the result comes back as (result, true), so callers can tell "nothing to refresh"
     * from "refresh failed".
     */
    fun refreshTokenRequest( callback: (Boolean,Boolean) -> Unit) {
        val cusaTokenRequest : CUSATokenRequest = if (UserDataDefaults.getInstance().isUS()) {
            CUSATokenRequest(
                Constant.UserClientService.CUSATokenUrl,
                Constant.UserClientService.CUSALogInRedirectUrl,
                Constant.UserClientService.CUSAClientId,
                Constant.UserClientService.CUSAClientSecret
            )
        } else {
            CUSATokenRequest(
                Constant.UserClientService.CCITokenUrl,
                Constant.UserClientService.CCILogInRedirectUrl,
                Constant.UserClientService.CCIClientId,
                Constant.UserClientService.CCIClientSecret
            )
        }
        val refreshToken = SharedPreferenceCommon.refreshTokenLogin ?: return callback.invoke(false,false)
        if (refreshToken ==""){
            return callback.invoke(false,false)
        }

        cusaTokenRequest.refreshTokenRequest( refreshToken) {
            callback.invoke(it,true)
        }

    }

    fun getCusaUserInfoRequest(
        callback: (Boolean) -> Unit
    ) {
        val cusaUserInfoRequest = if (UserDataDefaults.getInstance().isUS()){
            CUSAUserInfoRequest(
                Constant.UserClientService.CUSAUserInfoUrl
            )
        }else{
            CUSAUserInfoRequest(
                Constant.UserClientService.CCIUserInfoUrl
            )
        }
        // The tracking event is logged before the caller's callback, so every result is recorded,
        // failures included.
        cusaUserInfoRequest.sendUserInfoRequest {
            trackingGetUserInfo(it)
            callback.invoke(it)
        }
    }

    /**
     * The Major token and user-info requests use one fixed endpoint set, whatever the region.
     */
    fun getMajorTokenRequest(
        callback: (Boolean) -> Unit
    ) {
        val majorTokenRequest =
            MajorTokenRequest(
                Constant.UserClientService.majorTokenUrl,
                Constant.UserClientService.majorLogInRedirectUrl,
                Constant.UserClientService.majorClientId,
                Constant.UserClientService.majorClientSecret
            )
        majorTokenRequest.sendTokenRequest {
            callback.invoke(it)
        }
    }

    fun getMajorUserInfoRequest(
        callback: (Boolean) -> Unit
    ) {
        val majorUserInfoRequest =
            MajorUserInfoRequest(
                Constant.UserClientService.majorUserInfoUrl
            )
        majorUserInfoRequest.sendUserInfoRequest {
            callback.invoke(it)
        }
    }

    /**
     * Resets both sessions and sets the four login fields to null, which checkTokenExist and
     * refreshTokenRequest treat as no session.
     */
    fun logOutRequest(){
        SharedPreferenceCommon.run {
            resetUserSession()
            resetAccessTokenSession()
            authorizationCodeLogin = null
            accessTokenLogin = null
            refreshTokenLogin = null
            IDTokenLogin = null
        }
    }
    /**
     * True only for a non-null, non-empty stored access token. Expiry is not checked.
     */
    fun checkTokenExist():Boolean{
        val accessToken = SharedPreferenceCommon.accessTokenLogin ?: return false
        return accessToken != ""
    }

    /**
     * Credentials go out as Base64 of "user:pass". The attribute string names the fields requested
     * from the server, and isBuyPaper is passed through unchanged.
     */
    fun requestLogin(user : String, pass: String, isBuyPaper: Boolean = false, callback: (Boolean,Constant.LoginError) -> Unit) {
        val cusaLoginRequest =
            CUSALoginRequest(
                Constant.UserClientService.urlAuthenticate
            )
        cusaLoginRequest.login(
            encodeUserPassword(user,pass),
            "uuid,accountStatus,givenName,sn,mail",
            isBuyPaper
        ) { isSuccess,result->
            callback.invoke(isSuccess,result)
        }
    }

    fun requestRedirect(cookie: String, callback: (Boolean) -> Unit) {
        val cusaLoginRequest =
            CUSALoginRequest(
                Constant.UserClientService.urlAuthenticate
            )
        cusaLoginRequest.requestRedirect(
            cookie
        ) { isSuccess->
            callback.invoke(isSuccess)
        }
    }

    /**
     * Each call starts its own coroutine on the Default dispatcher. If the first login state is
     * LOGGED_IN, it logs in again with the stored email and password and isBuyPaper set to true. A
     * missing email or password gives the 401 code, and any other state gives UNKNOWN_ERROR. Only
     * the error code reaches the callback; the success flag is dropped.
     */
    fun requestLoginClickBuyPaper(callback: (Constant.LoginError) -> Unit) {
        CoroutineScope(Dispatchers.Default).launch {
            PrinterService.getInstance().isLoggedIn().collect {
                if (it == Constant.LoggingState.LOGGED_IN) {
                    val email = SharedPreferenceCommon.emailAddress
                    val pass = SharedPreferenceCommon.password
                    if (email.isNotEmpty() && pass.isNotEmpty()) {
                        requestLogin(email, pass,true) { isSuccess, result->
                            callback.invoke(result)
                        }
                    } else {
                        callback.invoke(Constant.LoginError.INVALID_CREDENTIALS_CODE_401)
                    }
                } else {
                    callback.invoke(Constant.LoginError.UNKNOWN_ERROR)
                }
                // Ends the collection after the first value. Without it the coroutine would react
                // to every later state change and invoke the callback again.
                cancel()
            }
        }
    }

    /**
     * Example: "a" and "b" join to "a:b", which encodes to "YTpi". NO_WRAP keeps the output free
     * of line breaks.
     */
    private fun encodeUserPassword(user: String, pw: String): String {
        val webString = user + ":" + pw
        return Base64.encodeToString(
            webString.toByteArray(Charset.forName("UTF-8")),
            Base64.NO_WRAP
        )
    }

    /**
     * Goes to the force-change endpoint. Unlike requestLogin, the attribute list leaves out mail.
     */
    fun requestChangePassword(user: String,oldPass: String,newPass: String,
        isBuyPaper: Boolean = false, callback: (Boolean, CUSAChangePasswordRequest.ChangePasswordStatus) -> Unit) {
        val cusaChangePasswordRequest =
            CUSAChangePasswordRequest(
                Constant.UserClientService.urlForceChangePassword
            )
        cusaChangePasswordRequest.changePassword(
            encodeChangePassword(user, oldPass, newPass),
            "uuid,accountStatus,givenName,sn",
            isBuyPaper,
        ) { isSuccess, result->
            callback.invoke(isSuccess,result)
        }
    }

    /**
     * Joins the three values with colons, for example "u:old:new", then encodes them the same way
     * as encodeUserPassword.
     */
    private fun encodeChangePassword(username: String, oldPassword: String, newPassword: String): String {
        val webString = "$username:$oldPassword:$newPassword"
        return Base64.encodeToString(
            webString.toByteArray(Charset.forName("UTF-8")),
            Base64.NO_WRAP
        )
    }

    /**
     * Holds the Job of the latest requestToken coroutine; each call overwrites it.
     */
    private var checkDismissLoggedIn: Job? = null

    /**
     * Acts only on the first login state the flow delivers, then cancels its coroutine.
     */
    internal fun requestToken() {
        val userDataDefaults = UserDataDefaults.getInstance()
        checkDismissLoggedIn = CoroutineScope(Dispatchers.Default).launch {
            PrinterService.getInstance().isLoggedIn().collect {
                if (it == Constant.LoggingState.LOGGING_IN_TOKEN) {
                    // The token exchange runs when isUSorCA holds, but inside getCusaTokenRequest
                    // the endpoints follow isUS, so the two checks can pick different paths.
                    if (userDataDefaults.isUSorCA()) {
                        getCusaTokenRequest {
                            if (it) {
                                //action: Login success >> Request User Info
                                PrinterService.getInstance()
                                    .setLoggedIn(Constant.LoggingState.LOGGING_IN_USER_INFO)
                            } else {
                                //action: Login failed >> reset session
                                SharedPreferenceCommon.resetUserSession()
                                // The session is reset before the failed state is published, so
                                // observers of LOGGING_FAILED already see cleared session data.
                                PrinterService.getInstance()
                                    .setLoggedIn(Constant.LoggingState.LOGGING_FAILED)
                            }
                        }
                    } else {
                        // No exchange happens here: success just means an access token is already
                        // stored. Only null counts as missing, so an empty string passes, unlike
                        // in checkTokenExist.
                        if (SharedPreferenceCommon.accessTokenLogin != null) {
                            //action: Login success And Request User Info
                            PrinterService.getInstance()
                                .setLoggedIn(Constant.LoggingState.LOGGING_IN_USER_INFO)
                        } else {
                            //action: Login failed >> reset session
                            SharedPreferenceCommon.resetUserSession()
                            PrinterService.getInstance()
                                .setLoggedIn(Constant.LoggingState.LOGGING_FAILED)
                        }
                    }
                    //stop coroutine
                    cancel()
                } else {
                    // Any other first state marks the login as failed, so calling requestToken
                    // outside LOGGING_IN_TOKEN ends the flow as failed.
                    PrinterService.getInstance().setLoggedIn(Constant.LoggingState.LOGGING_FAILED)
                    //stop coroutine
                    cancel()
                }
            }
        }
    }
    /**
     * Logs GET_USER_INFO with a single IS_SUCCESS parameter carrying the request outcome.
     */
    private fun trackingGetUserInfo(isSuccess: Boolean){
        val params: ArrayList<Pair<String, Any>> = arrayListOf()
        params.add(Pair(EventParamFirebase.IS_SUCCESS.value, isSuccess))
        firebaseTrackingManager.logAppEvent(EventNameFirebase.GET_USER_INFO, params)
    }
}
