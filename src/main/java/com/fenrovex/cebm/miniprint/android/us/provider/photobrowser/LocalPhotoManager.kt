package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.LocalRepository
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.SocialRepository

/**
 * The device's own photos: no account is needed, so the source is always authenticated and the
 * repository reads the media store through the context's content resolver.
 */
class LocalPhotoManager : SocialPhotoBase {
    private var mContentResolver: ContentResolver? = null

    override fun initWith(context: Context) {
        mContentResolver = context.contentResolver
    }

    override fun destroy() {}

    override fun isAuthenticated(): Boolean = true

    override fun authenticate(fragment: Fragment, loginCallback: LoginCallback) {
        loginCallback.onLoginSuccess(SocialPhotoManager.Type.LOCAL)
    }

    override fun logOut() {}

    override fun createRepository(): SocialRepository {
        return LocalRepository(mContentResolver!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
