/*
 * Signs a user in to Google with a photo-library scope, fetches an access token for that account
 * and reports the outcome to a LoginCallback and to Firebase analytics. authenticateGoogle checks
 * connectivity, then either shows the Play Services resolution dialog or goes through an optional
 * GET_ACCOUNTS grant to the sign-in picker. Results come back only through onActivityResult, which
 * the host activity must forward. handleAccount and refreshToken fetch the token off the main
 * thread via getToken; a UserRecoverableAuthException opens a consent screen, and its result loops
 * back through REQUEST_AUTHORIZATION. initWith must run before any Play Services check, since
 * those calls dereference mContext with !!.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.GooglePhotoRepository
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.SocialRepository
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope

import java.lang.ref.WeakReference

class GooglePhotoWrapper : GooglePhotosListener {
    /**
     * The application context, not an activity, backs the sign-in client and token requests, so
     * both outlive any single screen.
     */
    private val appContext = PhotoPrinterApplication.getInstance()
    private val authenticationManager = GooglePhotoAuthenticationManager.getInstance()
    private var mContext: Context? = null
    /**
     * The activity and callback are held weakly; every later ?.get() may yield null, and then that
     * step is silently skipped.
     */
    private var mActivity: WeakReference<Activity>? = null
    private var mLoginCallback: WeakReference<LoginCallback>? = null
    /**
     * Set only just before handleAccount launches a consent screen, and cleared when that result
     * arrives, so the result can be matched to the account that asked for consent.
     */
    private var mPendingAccount: GoogleSignInAccount? = null
    /**
     * Invoked only for repository errors that are neither Play Services problems nor recoverable
     * auth errors.
     */
    var fetchImageFailCallback: (() -> Unit)? = null
    /**
     * The email is requested because handleAccount uses it as the account name for the token
     * request.
     */
    private val gso =
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
            .requestScopes(Scope(PHOTOS_LIBRARY_SCOPE)).build()
    private val mGoogleSignInClient: GoogleSignInClient = GoogleSignIn.getClient(appContext, gso)
    private val firebaseTrackingManager: FirebaseTrackingManager by lazy {
        FirebaseTrackingManager.getInstance()
    }

    override fun initWith(context: Context) {
        this.mContext = context
    }

    /**
     * True only when Play Services is usable and an account name is stored; the token itself is
     * not checked.
     */
    override fun isAuthenticated(): Boolean {
        val accountName = authenticationManager.getCurrentAccountName()
        if (!isGooglePlayServicesAvailable()) {
            return false
        }
        return !TextUtils.isEmpty(accountName)
    }

    /**
     * The sign-out runs asynchronously, but the stored account data is removed at once without
     * waiting for it.
     */
    override fun logOut() {
        mGoogleSignInClient.signOut().addOnCompleteListener {
            DebugLog.d("Signed Out")
        }
        authenticationManager.remove()
    }

    override fun authenticateGoogle(activity: Activity, loginCallback: LoginCallback) {
        // The references are stored before any check so that a later onActivityResult or
        // permission callback can reach them.
        this.mActivity = WeakReference(activity)
        this.mLoginCallback = WeakReference(loginCallback)
        // Login fails early only when both checks report no connection.
        if (!NetworkUtils.isConnectedByMobile() && !NetworkUtils.isNetworkAvailable()) {
            loginCallback.onLoginError(SocialPhotoManager.Type.GOOGLE_PHOTO)
            trackingConnectGooglePhotosFailed()
            return
        }
        // When Play Services is missing, only the dialog is shown here; the flow resumes from the
        // REQUEST_GOOGLE_PLAY_SERVICES result.
        if (!isGooglePlayServicesAvailable()) {
            acquireGooglePlayServices()
        } else {
            acquireAccountsPermission()
        }
    }

    private fun trackingConnectGooglePhotosSuccess() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.CONNECT_ALBUM_GOOGLE_PHOTOS_SUCCESS)
    }

    private fun trackingConnectGooglePhotosFailed() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.CONNECT_ALBUM_GOOGLE_PHOTOS_FAILED)
    }

    override fun onResume(fragment: Fragment) {

    }

    /**
     * Refetches a token for the stored account without the picker. On a recoverable error it opens
     * consent without setting mPendingAccount, so the result is matched against the stored name.
     * The success path calls the strongly captured loginCallback directly.
     */
    fun refreshToken(activity: Activity, loginCallback: LoginCallback) {
        this.mActivity = WeakReference(activity)
        this.mLoginCallback = WeakReference(loginCallback)
        getToken(authenticationManager.getCurrentAccountName(), onSuccess = {
            authenticationManager.saveToken(it)
            loginCallback.onLoginSuccess(SocialPhotoManager.Type.GOOGLE_PHOTO)
            trackingConnectGooglePhotosSuccess()
        }, onError = {
            if (it is UserRecoverableAuthException) {
                this.mActivity?.get()?.startActivityForResult(it.intent, REQUEST_AUTHORIZATION)
            } else {
                loginCallback.onLoginError(SocialPhotoManager.Type.GOOGLE_PHOTO)
                trackingConnectGooglePhotosFailed()
            }
        })
    }

    private fun acquireAccountsPermission() {
        // GET_ACCOUNTS is requested at runtime only below Android O and only when not already
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !hasPermissions(
                Manifest.permission.GET_ACCOUNTS
            )
        ) {
            val activity = mActivity?.get()
            // Only a BaseActivity can request the permission; for any other activity, or none,
            // nothing further happens and no callback fires.
            if (activity is BaseActivity) {
                activity.requestPermissions(arrayOf(Manifest.permission.GET_ACCOUNTS)) { grantResult, _ ->
                    if (grantResult) {
                        chooseAccount()
                    } else {
                        mLoginCallback?.get()?.onLoginError(SocialPhotoManager.Type.GOOGLE_PHOTO)
                        trackingConnectGooglePhotosFailed()
                    }
                }
            }
            return
        }
        chooseAccount()
    }

    /**
     * Below Android M, permissions are granted at install time, so the result is true; a null
     * context counts as not granted.
     */
    private fun hasPermissions(permission: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !(mContext == null || mContext!!.checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED)
        }
        return true
    }

    private fun chooseAccount() {
        // The picked account comes back in onActivityResult as REQUEST_ACCOUNT_PICKER.
        mActivity?.get()
            ?.startActivityForResult(mGoogleSignInClient.signInIntent, REQUEST_ACCOUNT_PICKER)
    }

    override fun createRepository(): SocialRepository {
        // Routes fetch errors: Play Services problems show the resolution dialog, recoverable auth
        // errors open consent, and all others go to fetchImageFailCallback.
        return GooglePhotoRepository {
            if (it is GooglePlayServicesAvailabilityException) {
                showGooglePlayServicesAvailabilityErrorDialog(it.connectionStatusCode)
            } else if (it is UserRecoverableAuthException) {
                mActivity?.get()?.startActivityForResult(it.intent, REQUEST_AUTHORIZATION)
            } else {
                showMessageFetchImageFail()
            }
        }
    }

    private fun showMessageFetchImageFail() {
        fetchImageFailCallback?.invoke()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes other than the three in the companion object are ignored.
        when (requestCode) {
            REQUEST_ACCOUNT_PICKER -> {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                        // getResult throws ApiException when sign-in failed; the broad catch below
                        // turns that, or any other exception, into a login error.
                        val account = task.getResult(ApiException::class.java)
                        handleAccount(account)
                    } catch (e: Exception) {
                        mLoginCallback?.get()?.onLoginError(SocialPhotoManager.Type.GOOGLE_PHOTO)
                        trackingConnectGooglePhotosFailed()
                    }
                } else {
                    // A cancelled picker reports cancel, and no failure event is tracked.
                    mLoginCallback?.get()?.onLoginCancel(SocialPhotoManager.Type.GOOGLE_PHOTO)
                }
            }
            REQUEST_AUTHORIZATION -> {
                // Consent is accepted only when it returns the name of the account awaiting
                // consent, or else the stored one. Any other name is treated as an error.
                val pendingAccount = mPendingAccount
                // Cleared before the check so that a stale account is never reused by a later
                // consent result.
                mPendingAccount = null
                val expectedName = pendingAccount?.email ?: authenticationManager.getCurrentAccountName()
                if (resultCode == Activity.RESULT_OK && data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) == expectedName) {
                    // A null account reuses the stored account name and leaves the stored account
                    // info unchanged.
                    handleAccount(pendingAccount)
                } else {
                    mLoginCallback?.get()?.onLoginError(SocialPhotoManager.Type.GOOGLE_PHOTO)
                    trackingConnectGooglePhotosFailed()
                }
            }
            REQUEST_GOOGLE_PLAY_SERVICES -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Once Play Services is resolved, the flow continues as authenticateGoogle
                    // would have.
                    acquireAccountsPermission()
                } else {
                    // On failure only a toast is shown; the login callback gets no answer.
                    Toast.makeText(
                        mContext,
                        "This app requires Google Play Services. Please install " + "Google Play Services on your device and relaunch this app.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * A null account falls back to the stored name. On success, the account info is saved first
     * (only when an account is given) and the token after it. A recoverable error keeps the
     * account pending and opens consent, which re-enters here from onActivityResult.
     */
    private fun handleAccount(account: GoogleSignInAccount?) {
        val accName = account?.email ?: authenticationManager.getCurrentAccountName()
        getToken(accName, onSuccess = {
            account?.let { acc ->
                authenticationManager.saveAccountInfo(acc)
            }
            authenticationManager.saveToken(it)
            mLoginCallback?.get()?.onLoginSuccess(SocialPhotoManager.Type.GOOGLE_PHOTO)
            trackingConnectGooglePhotosSuccess()
        }, onError = {
            if (it is UserRecoverableAuthException) {
                mPendingAccount = account
                this.mActivity?.get()?.startActivityForResult(it.intent, REQUEST_AUTHORIZATION)
            } else {
                mLoginCallback?.get()?.onLoginError(SocialPhotoManager.Type.GOOGLE_PHOTO)
                trackingConnectGooglePhotosFailed()
            }
        })
    }

    override fun destroy() {
        // Only the activity reference is dropped; the context and the callback stay set.
        mActivity = null
    }

    private fun isGooglePlayServicesAvailable(): Boolean {
        val connectionStatusCode =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext!!)
        return connectionStatusCode == ConnectionResult.SUCCESS
    }

    private fun acquireGooglePlayServices() {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val connectionStatusCode = googleApiAvailability
            .isGooglePlayServicesAvailable(mContext!!)
        // For codes that aren't user-resolvable, nothing is shown and no callback fires.
        if (googleApiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode)
        }
    }

    @SuppressLint("RestrictedApi")
    private fun showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode: Int) {
        // Without a live activity the dialog cannot be shown, so the call is a no-op.
        val activity = mActivity?.get() ?: return
        val dialog = GoogleApiAvailability.getInstance().getErrorDialog(
            activity,
            connectionStatusCode,
            REQUEST_GOOGLE_PLAY_SERVICES
        )
        // getErrorDialog can return null, hence the safe call.
        dialog?.show()
    }

    /**
     * GoogleAuthUtil.getToken blocks, so it runs on the API thread pool, and both outcomes are
     * posted to the main executor so callbacks may touch UI. A null accountName makes the !! throw
     * inside the try, which is reported through onError.
     */
    private fun getToken(
        accountName: String?, onSuccess: (String) -> Unit, onError: (Exception) -> Unit
    ) {
        val executors = DefaultExecutor.getInstance()
        val backgroundExecutor = executors.threadPoolApiRequest()
        val uiExecutor = executors.mainTaskExecutor()
        backgroundExecutor.execute {
            try {
                val token = GoogleAuthUtil.getToken(
                    appContext,
                    Account(accountName!!, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE),
                    "oauth2: $PHOTOS_LIBRARY_SCOPE"
                )
                DebugLog.d("GettingTokenTask - token received")
                uiExecutor.execute {
                    onSuccess.invoke(token)
                }
            } catch (e: Exception) {
                DebugLog.e(e.message ?: e.toString())
                uiExecutor.execute {
                    onError.invoke(e)
                }
            }
        }
    }


    /**
     * Lets the host swap in a recreated activity so later consent screens and dialogs launch from
     * it.
     */
    fun resetActivity(activity: Activity) {
        mActivity = WeakReference(activity)
    }

    companion object {
        private const val PHOTOS_LIBRARY_SCOPE =
            "https://www.googleapis.com/auth/photoslibrary"
        /**
         * These codes tell the three flows apart in onActivityResult and must not clash with other
         * request codes used by the host activity.
         */
        const val REQUEST_GOOGLE_PLAY_SERVICES = 1002
        const val REQUEST_ACCOUNT_PICKER = 1000
        const val REQUEST_AUTHORIZATION = 1001
    }
}
