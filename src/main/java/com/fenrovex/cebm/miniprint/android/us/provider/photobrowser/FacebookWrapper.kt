/*
 * Connects the app's social photo flow to Facebook login through the Facebook SDK. initWith has to
 * run first: it creates the callback manager, starts an access-token tracker and registers login
 * callbacks. Those callbacks pass success or failure to the caller given to authenticate and log a
 * Firebase event. authenticate stores that caller weakly and starts a read-permission login. The
 * host must pass activity results through onActivityResult so the callback manager can deliver the
 * login outcome. isAuthenticated reads the SDK's current token, and destroy stops the tracker.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.FacebookRepository
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.SocialRepository
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import java.lang.ref.WeakReference

class FacebookWrapper : SocialPhotoBase {

    private var mAccessTokenTracker: AccessTokenTracker? = null
    private var mCallbackManager: CallbackManager? = null
    /**
     * Held weakly so a pending login does not keep the caller alive; if the caller has been
     * collected, the result is still tracked but no one is told.
     */
    private var mLoginCallback: WeakReference<LoginCallback>? = null

    private val firebaseTrackingManager by lazy { FirebaseTrackingManager.getInstance() }


    override fun initWith(context: Context) {
        mCallbackManager = CallbackManager.Factory.create()
        // When the SDK's current token becomes null, the login manager is logged out too;
        // otherwise the new token is set as current.
        mAccessTokenTracker = object : AccessTokenTracker() {
            override fun onCurrentAccessTokenChanged(oldAccessToken: AccessToken?, newAccessToken: AccessToken?) {
                if (newAccessToken == null) {
                    LoginManager.getInstance().logOut()
                } else {
                    AccessToken.setCurrentAccessToken(newAccessToken)
                }
            }
        }
        mAccessTokenTracker!!.startTracking()
        // Registered on each initWith call; cancel and error are both reported to the caller as
        // onLoginError.
        LoginManager.getInstance().registerCallback(mCallbackManager!!, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                AccessToken.setCurrentAccessToken(loginResult.accessToken)
                mLoginCallback?.get()?.onLoginSuccess(SocialPhotoManager.Type.FACEBOOK)
                trackingConnectFacebookSuccess()
            }

            override fun onCancel() {
                mLoginCallback?.get()?.onLoginError(SocialPhotoManager.Type.FACEBOOK)
                trackingConnectFacebookFailed()
            }

            override fun onError(exception: FacebookException) {
                mLoginCallback?.get()?.onLoginError(SocialPhotoManager.Type.FACEBOOK)
                trackingConnectFacebookFailed()
            }
        })
    }

    private fun trackingConnectFacebookSuccess(){
        firebaseTrackingManager.logAppEvent(EventNameFirebase.CONNECT_ALBUM_FACEBOOK_SUCCESS)
    }

    private fun trackingConnectFacebookFailed(){
        firebaseTrackingManager.logAppEvent(EventNameFirebase.CONNECT_ALBUM_FACEBOOK_FAILED)
    }

    override fun isAuthenticated(): Boolean {
        return AccessToken.getCurrentAccessToken() != null
    }

    override fun logOut() {
        LoginManager.getInstance().logOut()
    }

    override fun authenticate(fragment: Fragment, loginCallback: LoginCallback) {
        // Replaces any earlier caller, so only the most recent one receives the login result.
        mLoginCallback = WeakReference(loginCallback)
        // Only the "user_photos" read permission is requested.
        LoginManager.getInstance().logInWithReadPermissions(fragment, listOf("user_photos"))
    }

    override fun createRepository(): SocialRepository {
        return FacebookRepository()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Does nothing if initWith has not run, because the callback manager is still null then.
        mCallbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only token tracking is stopped; the login callback registered in initWith stays in place.
     */
    override fun destroy() {
        if (mAccessTokenTracker != null) {
            mAccessTokenTracker!!.stopTracking()
        }
    }
}
