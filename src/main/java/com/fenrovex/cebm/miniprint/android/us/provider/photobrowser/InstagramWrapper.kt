/*
 * Signs the user in to Instagram through an authorization-code page shown in a dialog, stores the
 * token the dialog reports back, and builds a repository from the stored token. initWith must come
 * first: every preference read and write goes through mContext and does nothing while it is null.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.InstagramRepository
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.SocialRepository
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import java.lang.ref.WeakReference

/**
 * Instagram sign-in through InstaLoginDialog. The token and the time it was stored are kept in
 * the "instagram" preferences; SplashActivity logs out 60 days after that time.
 */
class InstagramWrapper : SocialPhotoBase {
    companion object {
        private const val APP_ID = "YOUR_INSTAGRAM_APP_ID"
        private const val REDIRECT_URI = "https://www.vendor.example/"
        private const val PREF_NAME = "instagram"
        private const val PREF_KEY_ACCESS_TOKEN = "access-token"
        /**
         * Stores System.currentTimeMillis() at the moment of login, not a computed later time;
         * logOut removes it together with the token.
         */
        private const val PREF_KEY_EXPIRED_DATE = "instagram_expired_date"
        private const val TAG_LOGIN_DIALOG = "InstaLoginDialog"
    }

    private var mContext: Context? = null
    /**
     * Held weakly: once the callback has been collected, get() returns null and success and error
     * reports are dropped.
     */
    private var mLoginCallback: WeakReference<LoginCallback>? = null
    private var mLoginDialog: InstaLoginDialog? = null
    private val firebaseTrackingManager by lazy { FirebaseTrackingManager.getInstance() }

    override fun initWith(context: Context) {
        mContext = context
    }

    override fun destroy() {
        // Only forgets the dialog; it is not dismissed here, and the context and login callback
        // stay set.
        mLoginDialog = null
    }

    override fun isAuthenticated(): Boolean {
        // An empty stored token counts as signed out, as does a missing context.
        return !getAccessToken().isNullOrEmpty()
    }

    private fun getAccessToken(): String? {
        return mContext?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            ?.getString(PREF_KEY_ACCESS_TOKEN, null)
    }

    override fun authenticate(fragment: Fragment, loginCallback: LoginCallback) {
        mLoginCallback = WeakReference(loginCallback)
        // Asks for an authorization code with the user_profile and user_media scopes; the dialog
        // reports a token back through onLoginSuccess.
        val url = Uri.parse("https://api.instagram.com/oauth/authorize").buildUpon()
            .appendQueryParameter("client_id", APP_ID)
            .appendQueryParameter("redirect_uri", REDIRECT_URI)
            .appendQueryParameter("scope", "user_profile,user_media")
            .appendQueryParameter("response_type", "code")
            .build().toString()
        val dialog = InstaLoginDialog.newInstance(url)
        dialog.setLoginCallback(object : InstaLoginDialog.LoginCallback {
            override fun onLoginSuccess(accessToken: String) {
                // apply writes to disk in the background, but the in-memory preferences change at
                // once, so a createRepository call right after sees the new token.
                mContext?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)?.edit()
                    ?.putString(PREF_KEY_ACCESS_TOKEN, accessToken)
                    ?.putLong(PREF_KEY_EXPIRED_DATE, System.currentTimeMillis())?.apply()
                // Dismissed before the caller hears of success, with state loss allowed so this
                // also works after the host has saved its state.
                mLoginDialog?.dismissAllowingStateLoss()
                mLoginDialog = null
                mLoginCallback?.get()?.onLoginSuccess(SocialPhotoManager.Type.INSTAGRAM)
                firebaseTrackingManager.logAppEvent(EventNameFirebase.CONNECT_ALBUM_INSTAGRAM_SUCCESS)
            }

            override fun onLoginError() {
                // The dialog stays open on error; only success dismisses it and clears
                // mLoginDialog.
                mLoginCallback?.get()?.onLoginError(SocialPhotoManager.Type.INSTAGRAM)
            }

            override fun onLoadWebBrowser(url: String) {
                // NEW_TASK lets the browser start from a context that is not an activity.
                mContext?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        })
        // Kept so onLoginSuccess can dismiss it; a second authenticate overwrites it without
        // dismissing the earlier dialog.
        mLoginDialog = dialog
        dialog.show(fragment.childFragmentManager, TAG_LOGIN_DIALOG)
    }

    override fun logOut() {
        mContext?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)?.edit()
            ?.remove(PREF_KEY_ACCESS_TOKEN)?.remove(PREF_KEY_EXPIRED_DATE)?.apply()
    }

    /**
     * The repository keeps the token it is given, so a new one is needed after login or logout.
     */
    override fun createRepository(): SocialRepository {
        return InstagramRepository(getAccessToken(), object : HandleErrorListener {
            override fun onError(code: Int, message: String) {
                DebugLog.e("Instagram error $code: $message")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
