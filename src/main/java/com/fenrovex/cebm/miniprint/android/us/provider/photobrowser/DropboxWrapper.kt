/*
 * Connects the photo browser to Dropbox by keeping the access token in private shared preferences
 * and passing it to DropboxClient, which the repository and download tasks use. initWith must run
 * first so that a stored token and the context are loaded. authenticate starts OAuth, and the next
 * onResume picks up the token, saves it and reports the result to the callback.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.DropboxRepository
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.SocialRepository
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.tasks.DropboxGetImageTask
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.tasks.DropboxGetThumbnailTask
import com.dropbox.core.android.Auth
import com.dropbox.core.android.AuthActivity
import java.io.File

class DropboxWrapper : SocialPhotoBase {
    companion object {
        private const val APP_KEY = "YOUR_DROPBOX_APP_KEY"
        private const val PREF_NAME = "dropbox"
        private const val PREF_KEY_ACCESS_TOKEN = "access-token"
    }

    /**
     * Set with each DropboxClient.init call here and cleared by logOut; isAuthenticated and
     * onResume decide from this field alone.
     */
    private var mAccessToken: String? = null
    private var mLoginCallback: LoginCallback? = null
    private var mContext: Context? = null

    override fun initWith(context: Context) {
        mContext = context
        val preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val accessToken = preferences?.getString(PREF_KEY_ACCESS_TOKEN, null)
        if (accessToken != null) DropboxClient.init(accessToken)
        mAccessToken = accessToken
    }

    override fun isAuthenticated(): Boolean {
        return mAccessToken != null
    }

    override fun logOut() {
        AuthActivity.result = null
        mAccessToken = null
        // If initWith never ran, mContext is null, so the saved token stays in preferences and
        // only the in-memory state is cleared.
        val preferences = mContext?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val edit = preferences?.edit()
        edit?.remove(PREF_KEY_ACCESS_TOKEN)?.apply()
    }

    override fun authenticate(fragment: Fragment, loginCallback: LoginCallback) {
        mLoginCallback = loginCallback
        // No token is returned here; onResume reads it once the OAuth activity hands control back.
        Auth.startOAuth2Authentication(fragment.requireActivity().applicationContext, APP_KEY)
    }

    override fun createRepository(): SocialRepository {
        // Throws IllegalStateException if DropboxClient has never been initialised with a token.
        return DropboxRepository(DropboxClient.client)
    }

    fun createDbxRequestThumbnailTask(onThumbnailDownloaded: () -> Unit): DropboxGetThumbnailTask {
        return DropboxGetThumbnailTask(DropboxClient.client, onThumbnailDownloaded)
    }

    fun requestImage(url: String?, name: String, requestSocialImageCallback: SocialPhotoManager.RequestSocialImageCallback) {
        val cacheDirPath = "${mContext?.cacheDir?.absolutePath}${File.separator}"
        DropboxGetImageTask(DropboxClient.client, cacheDirPath, requestSocialImageCallback).execute(url, name)
    }

    override fun onResume(fragment: Fragment) {
        // Runs only while unauthenticated, so resuming an already signed-in screen leaves both the
        // token and the callback unchanged.
        if (mAccessToken == null) {
            val accessToken = Auth.getOAuth2Token()
            if (accessToken != null) {
                mContext?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)?.edit()
                        ?.putString(PREF_KEY_ACCESS_TOKEN, accessToken)?.apply()
                DropboxClient.init(accessToken)
                mAccessToken = accessToken
                mLoginCallback?.onLoginSuccess(SocialPhotoManager.Type.DROPBOX)
            } else {
                mAccessToken = null
                mLoginCallback?.onLoginError(SocialPhotoManager.Type.DROPBOX)
            }
            // Each callback is used once; a later resume without a new authenticate call reports
            // to no one.
            mLoginCallback = null
        }
    }

    override fun destroy() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
