/*
 * Routes photo-browser work to one wrapper per source (local, Facebook, Instagram, Google Photos),
 * chosen by the Type enum or by its number as stored in Material.socialType. The shared companion
 * instance has no screen callbacks. The public constructor builds a manager owned by one screen,
 * which sets up its wrappers from the activity and keeps that screen's callbacks. Sign-in goes
 * through authenticate, which reports the start at once and wraps the caller's callback so
 * success, error and cancel also reach the screen; activity results are later routed by request
 * code to the Facebook or Google Photos wrapper. It also checks the browser's disk cache for
 * selected social photos and redraws a bound drawer.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.FacebookRepository
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.SocialRepository
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeViewDrawer
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.facebook.FacebookSdk
import java.io.File
import java.util.Calendar

class SocialPhotoManager private constructor() {
  private var mDrawer: HomeViewDrawer? = null
  private val mLocal = LocalPhotoManager()
  private val mFacebook = FacebookWrapper()
  private val mInstagram = InstagramWrapper()
  private val mGooglePhoto = GooglePhotoWrapper()
  private var mPhotoBrowserResultCallBack: ((ArrayList<Material>) -> Unit)? = null
  private var mSimpleEditResultCallBack: ((Bitmap) -> Unit)? = null
  private var mLoginStartCallBack: (() -> Unit)? = null
  private var mLoginFailureCallBack: (() -> Unit)? = null
  private var mLoginSuccessCallBack: (() -> Unit)? = null
  private var mPhotosBrowserFragmentManager: FragmentManager? = null

  /**
   * A screen's own manager, set up with the screen's activity: its sign-ins report their start,
   * failure and success to the screen, which also takes the photos picked in its photo browser and
   * the simple editor's image. Its login state is its own wrappers'.
   */
  constructor(
    new: Activity?,
    photoBrowserResultCallBack: (ArrayList<Material>) -> Unit,
    simpleEditResultCallBack: (Bitmap) -> Unit,
    loginStartCallBack: () -> Unit,
    loginFailureCallBack: () -> Unit,
    loginSuccessCallBack: () -> Unit
  ) : this() {
    // With a null activity the wrappers are not set up here; initWith can still be called later.
    new?.let { initWith(it) }
    mPhotoBrowserResultCallBack = photoBrowserResultCallBack
    mSimpleEditResultCallBack = simpleEditResultCallBack
    mLoginStartCallBack = loginStartCallBack
    mLoginFailureCallBack = loginFailureCallBack
    mLoginSuccessCallBack = loginSuccessCallBack
  }

  /**
   * The fragment manager the screen's photo browser opens in.
   */
  fun enablePhotosBrowser(fragmentManager: FragmentManager) {
    mPhotosBrowserFragmentManager = fragmentManager
  }

  /**
   * Passes the context to all four wrappers; the shared instance is built without one, so this is
   * how it gets one.
   */
  fun initWith(context: Context) {
    mLocal.initWith(context)
    mFacebook.initWith(context)
    mInstagram.initWith(context)
    mGooglePhoto.initWith(context)
  }

  /**
   * Types with no wrapper here (DROPBOX, GOOGLEDRIVE, WEIBO, CAMERA) answer with the local
   * wrapper's state.
   */
  fun isAuthenticated(type: Type): Boolean {
    return when (type) {
      Type.LOCAL -> mLocal.isAuthenticated()
      Type.FACEBOOK -> mFacebook.isAuthenticated()
      Type.INSTAGRAM -> mInstagram.isAuthenticated()
      Type.GOOGLE_PHOTO -> mGooglePhoto.isAuthenticated()
      else -> mLocal.isAuthenticated()
    }
  }

  /**
   * LOCAL and the types without a wrapper have nothing to sign out of, so nothing happens for
   * them.
   */
  fun logOut(type: Type) {
    when (type) {
      Type.FACEBOOK -> mFacebook.logOut()
      Type.INSTAGRAM -> mInstagram.logOut()
      Type.GOOGLE_PHOTO -> mGooglePhoto.logOut()
      else -> { }
    }
  }

  /**
   * The start is reported before dispatch, so the screen hears it before any result; only LOCAL,
   * FACEBOOK and INSTAGRAM are dispatched here, and Google Photos signs in through
   * authenticateGoogle.
   */
  fun authenticate(fragment: Fragment, type: Type, loginCallback: LoginCallback) {
    mLoginStartCallBack?.invoke()
    // Shadowing the parameter makes every branch below pass the reporting wrapper, never the
    // caller's callback directly.
    @Suppress("NAME_SHADOWING") val loginCallback = reportingLogin(loginCallback)
    when (type) {
      Type.LOCAL -> { mLocal.authenticate(fragment, loginCallback) }
      Type.FACEBOOK -> { mFacebook.authenticate(fragment, loginCallback) }
      Type.INSTAGRAM -> { mInstagram.authenticate(fragment, loginCallback) }
      else -> { }
    }
  }

  /**
   * Hands the sign-in result on to loginCallback after this manager's own login callbacks; a
   * cancel counts as a failure.
   */
  private fun reportingLogin(loginCallback: LoginCallback): LoginCallback = object : LoginCallback {
    override fun onLoginSuccess(type: Type) {
      mLoginSuccessCallBack?.invoke()
      loginCallback.onLoginSuccess(type)
    }

    override fun onLoginError(type: Type, isRequirePermission: Boolean?) {
      mLoginFailureCallBack?.invoke()
      loginCallback.onLoginError(type, isRequirePermission)
    }

    override fun onLoginCancel(type: Type) {
      mLoginFailureCallBack?.invoke()
      loginCallback.onLoginCancel(type)
    }
  }

  /**
   * Takes an Activity rather than a Fragment; only GOOGLE_PHOTO is handled, and other types are
   * ignored without a callback.
   */
  fun authenticateGoogle(activity: Activity, type: Type, loginCallback: LoginCallback) {
    when (type) {
      Type.GOOGLE_PHOTO -> { mGooglePhoto.authenticateGoogle(activity, loginCallback) }
      else -> { }
    }
  }

  /**
   * Only Google Photos tokens are refreshed; any other type is just logged and loginCallback is
   * not called.
   */
  fun refreshToken(activity: Activity, type: Type, loginCallback: LoginCallback) {
    when (type) {
      Type.GOOGLE_PHOTO -> { mGooglePhoto.refreshToken(activity, loginCallback) }
      else -> { DebugLog.d(type.toString()) }
    }
  }

  /**
   * Example: socialType 3 (INSTAGRAM) gives true; 0 (LOCAL), a null socialType or a null material
   * gives false.
   */
  fun isSocialBrowserMaterial(material: Material?): Boolean {
    val type = material?.socialType
    return (type != null && type == Type.FACEBOOK.number) ||
        (type != null && type == Type.INSTAGRAM.number) ||
        (type != null && type == Type.GOOGLE_PHOTO.number)
  }

  /**
   * The folder is childFolder under materialType's cache parent; null for a null or empty
   * childFolder, or when that folder does not exist on disk.
   */
  fun getPathFileCacheBrowserPhoto(materialType: Int, childFolder: String?): File? {
    if (childFolder.isNullOrEmpty()) { return null }
    val folder = File(
        FileUtils.getPathParentFolderCacheBrowserMaterial(materialType),
        childFolder
    )
    return if (folder.exists()) { folder } else { null }
  }

  /**
   * Facebook codes are checked first; codes matching neither Facebook nor the three Google Photos
   * constants are ignored.
   */
  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (FacebookSdk.isFacebookRequestCode(requestCode)) {
      mFacebook.onActivityResult(requestCode, resultCode, data)
    } else if (requestCode == GooglePhotoWrapper.REQUEST_GOOGLE_PLAY_SERVICES ||
        requestCode == GooglePhotoWrapper.REQUEST_ACCOUNT_PICKER ||
        requestCode == GooglePhotoWrapper.REQUEST_AUTHORIZATION) {
      // Google Photos request codes
      mGooglePhoto.onActivityResult(requestCode, resultCode, data)
    }
  }

  fun destroy() {
    mLocal.destroy()
    mFacebook.destroy()
    mInstagram.destroy()
  }

  /**
   * Takes the raw number as stored in Material.socialType; null or an unmatched number, e.g. 1 for
   * DROPBOX, gets a new FacebookRepository.
   */
  fun createRepository(type: Int?): SocialRepository {
    return when (type) {
      Type.LOCAL.number -> mLocal.createRepository()
      Type.FACEBOOK.number -> mFacebook.createRepository()
      Type.INSTAGRAM.number -> mInstagram.createRepository()
      Type.GOOGLE_PHOTO.number -> mGooglePhoto.createRepository()
      else -> FacebookRepository() // By Default
    }
  }

  fun resetGooglePhotoActivity(activity: Activity) {
    mGooglePhoto.resetActivity(activity)
  }

  /**
   * Reports true whenever any selected item is not local, even if the filtered list is empty;
   * false, with a null list, only when every item is local.
   */
  fun checkToDownloadBrowserPhotoCache(listImageSelected: ArrayList<Material>,
      callback: (isNeedToDownload: Boolean, listDownloadSocialMaterial: ArrayList<Material>?) -> Unit) {
    val count = listImageSelected.count { it.socialType != Type.LOCAL.number }
    if (count > 0) {
      val listDownloadSocialMaterial = listImageSelected.filter { material ->
        material.socialType != Type.LOCAL.number
      }.filter { material ->
        val parentFolder = getPathFileCacheBrowserPhoto(material.socialType, material.socialId)
            ?.listFiles()?.firstOrNull()
        // An item is kept only when its cache folder exists, its first file has length 0 and a
        // thumbnail is known; a missing folder or an empty listing gives null, which is not 0L, so
        // the item is dropped.
        parentFolder?.length() == 0L && material.thumbnail != null
      }
      // Copied into a new ArrayList because filter returns a read-only List.
      callback.invoke(true, ArrayList(listDownloadSocialMaterial))
    } else {
      callback.invoke(false, null)
    }
  }

  fun bindDrawer(drawer: HomeViewDrawer) {
    mDrawer = drawer
  }

  /**
   * Clears only when the given drawer is the bound one, so an older screen cannot unbind a newer
   * one.
   */
  fun unbindDrawer(drawer: HomeViewDrawer) {
    if (mDrawer == drawer) {
      mDrawer = null
    }
  }

  /** A social link changed (its flag is stored): the bound drawer, which shows no social status now, is redrawn. */
  fun updateStatus() {
    mDrawer?.invalidate()
  }

  fun setLastTimeModifiedItemCache() {
    // Stores the current time in epoch milliseconds as the browser cache's last-modified time.
    val currentTime = Calendar.getInstance().timeInMillis
    SharedPreferenceCommon.setLastTimeModifiedItemBrowserCache(currentTime)
  }

  /**
   * Calling with no argument or null clears the Google Photos wrapper's callback.
   */
  fun setFetchImageFailCallback(fetchImageFailCallback: (() -> Unit)? = null) {
    mGooglePhoto.fetchImageFailCallback = fetchImageFailCallback
  }

  /**
   * number is the stored form compared with Material.socialType and in createRepository; title is
   * a display name.
   */
  enum class Type(val number: Int, val title: String) {
    LOCAL(0, "Local"),
    DROPBOX(1, "Dropbox"),
    FACEBOOK(2, "Facebook"),
    INSTAGRAM(3, "Instagram"),
    GOOGLEDRIVE(4, "Google Drive"),
    GOOGLE_PHOTO(5, "Google Photos"),
    WEIBO(6, "Weibo"),
    CAMERA(7, "Camera");

    companion object {
      /**
       * Null or an unknown number falls back to FACEBOOK, e.g. getValue(9) returns FACEBOOK.
       */
      fun getValue(value: Int?): Type {
          return values().find { it.number == value } ?: FACEBOOK
      }
    }
  }

  interface RequestSocialImageCallback {
    fun onDataLoaded(path: String?)
    fun onError(e: Exception?)
  }

  companion object {
    /**
     * Built with the private constructor, so its screen callbacks stay null and reportingLogin
     * only forwards results.
     */
    private val mInstance = SocialPhotoManager()
    const val ROOT_FOLDER_ID = "root"
    const val DATA_THRESHOLD = 32

    fun getInstance(): SocialPhotoManager = mInstance

    /**
     * Without this the getter would be named getInstance() on the JVM and clash with the function
     * above; Java callers use instance().
     */
    @get:JvmName("instance")
    val instance: SocialPhotoManager
      get() = mInstance
  }
}
