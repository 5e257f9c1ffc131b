/*
 * Signs in to Weibo through the SDK's SSO handler and keeps the returned access token and uid in
 * the private "weibo" SharedPreferences file. initWith(context) supplies the context for every
 * preference read and write, and initWith(activity) creates the handler that authenticate and
 * onActivityResult use. The host forwards onActivityResult to the handler, and SelfWbAuthListener
 * then stores the token and uid and notifies the caller. isAuthenticated and createRepository read
 * the stored values, and logOut removes them.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.SocialRepository
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.WeiboRepository
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.sina.weibo.sdk.common.UiError
import java.lang.ref.WeakReference

class WeiboWrapper : SocialPhotoBase {

    /**
     * Null until initWith(activity) runs; while it is null, authenticate only stores the callback.
     */
    private var mSsoHandler: SsoHandler? = null
    /**
     * Held weakly, so a caller that has already been collected gets no login result.
     */
    private var mLoginCallback: WeakReference<LoginCallback>? = null
    private var mAccessToken: Oauth2AccessToken? = null
    /**
     * When null, preference reads return null, and writes and logOut's cookie clearing are
     * skipped.
     */
    var mContext: Context? = null

    override fun initWith(context: Context) {
        mContext = context
    }

    fun initWith(activity: Activity) {
        mSsoHandler = SsoHandler(activity)
    }

    // Request code used by the Weibo SSO authorization activity
    fun isWeiboRequestCode(requestCode: Int) = requestCode == 32973

    override fun destroy() {
    }

    /**
     * Only the token is checked; a stored uid on its own does not count.
     */
    override fun isAuthenticated(): Boolean {
        return !TextUtils.isEmpty(getAccessToken())
    }

    private fun getAccessToken(): String? {
        return mContext?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            ?.getString(PREF_KEY_ACCESS_TOKEN, null)
    }

    private fun getUid(): String? {
        return mContext?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            ?.getString(PREF_KEY_UID, null)
    }

    /**
     * Removes the same two keys that onComplete writes, so isAuthenticated turns false and
     * createRepository gets nulls.
     */
    override fun logOut() {
        mContext?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            ?.edit()?.remove(PREF_KEY_ACCESS_TOKEN)?.apply()
        mContext?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            ?.edit()?.remove(PREF_KEY_UID)?.apply()
        mContext?.let { NetworkUtils.clearCookies(it) }
    }

    /**
     * The fragment is not used; the listener reports back through the callback stored here.
     */
    override fun authenticate(fragment: Fragment, loginCallback: LoginCallback) {
        mSsoHandler?.authorize(SelfWbAuthListener())
        mLoginCallback = WeakReference(loginCallback)
    }

    /**
     * Reads the stored values at call time, so a repository made before login carries a null
     * token.
     */
    override fun createRepository(): SocialRepository {
        return WeiboRepository(getAccessToken(), getUid())
    }

    /**
     * Expects initWith(activity) to have run, since the handler is dereferenced with !!.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // SSO 授权回调
        mSsoHandler!!.authorizeCallBack(requestCode, resultCode, data)
    }


    private inner class SelfWbAuthListener : WbAuthListener {
        override fun onComplete(token: Oauth2AccessToken) {
            DebugLog.d("onSuccess")
            mAccessToken = token
            mContext?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                ?.edit()?.putString(PREF_KEY_ACCESS_TOKEN, mAccessToken!!.accessToken)?.apply()
            mContext?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                ?.edit()?.putString(PREF_KEY_UID, mAccessToken!!.uid)?.apply()
            mLoginCallback?.get()?.onLoginSuccess(SocialPhotoManager.Type.WEIBO)
        }

        override fun onCancel() {
            mLoginCallback?.get()?.onLoginError(SocialPhotoManager.Type.WEIBO)
            DebugLog.d("cancel")
        }

        override fun onError(errorMessage: UiError) {
            mLoginCallback?.get()?.onLoginError(SocialPhotoManager.Type.WEIBO)
            DebugLog.d(errorMessage.toString())
        }
    }

    companion object {
        const val PREF_NAME = "weibo"
        const val PREF_KEY_ACCESS_TOKEN = "access-token"
        const val PREF_KEY_UID = "uid-weibo"
    }
}
