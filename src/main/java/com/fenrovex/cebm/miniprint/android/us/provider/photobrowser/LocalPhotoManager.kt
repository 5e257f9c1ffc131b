package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.LocalRepository
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.SocialRepository
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity

/**
 * The device's own photos. The source counts as authenticated once the storage permissions are
 * granted (READ_MEDIA_IMAGES from API 33, read and write external storage before), and
 * authenticate asks for them; a refusal is reported as an error that requires a permission.
 */
class LocalPhotoManager : SocialPhotoBase {
    private var mContext: Context? = null

    override fun initWith(context: Context) {
        mContext = context
    }

    override fun destroy() {}

    override fun isAuthenticated(): Boolean {
        val context = mContext ?: return false
        return storagePermissions().all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Without a BaseActivity host nothing is asked and no callback fires.
     */
    override fun authenticate(fragment: Fragment, loginCallback: LoginCallback) {
        val activity = fragment.activity as? BaseActivity ?: return
        activity.requestPermissions(storagePermissions()) { isGranted, _ ->
            if (isGranted) {
                loginCallback.onLoginSuccess(SocialPhotoManager.Type.LOCAL)
            } else {
                loginCallback.onLoginError(SocialPhotoManager.Type.LOCAL, isRequirePermission = true)
            }
        }
    }

    override fun logOut() {}

    /**
     * Requires initWith first, for the content resolver.
     */
    override fun createRepository(): SocialRepository {
        return LocalRepository(mContext!!.contentResolver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    private fun storagePermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }
}
