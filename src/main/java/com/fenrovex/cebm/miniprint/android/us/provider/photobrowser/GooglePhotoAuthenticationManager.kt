/*
 * Keeps the signed-in Google Photos account's profile in a private "google_photo"
 * shared-preferences file and keeps the access token string in memory only. getInstance builds one
 * shared instance on first use. When the legacy key is present, construction wipes the preferences
 * and turns the Google Photo option off. saveAccountInfo replaces the stored profile and saveToken
 * records the token. getAccessToken wraps the token with an expiry in the year 2100, and remove
 * clears both the token and the profile.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.content.Context
import android.content.SharedPreferences
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.auth.oauth2.AccessToken
import java.util.Calendar

class GooglePhotoAuthenticationManager {

    private val appContext: PhotoPrinterApplication
    private val preferenceInstance: SharedPreferences
    /**
     * Kept only in memory, so it is lost when the process ends while the profile in preferences
     * survives.
     */
    private var mToken: String? = null

    init {
        appContext = PhotoPrinterApplication.getInstance()
        preferenceInstance = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // The suppression is needed because the legacy key constant is marked deprecated.
        @Suppress("DEPRECATION")
        if(preferenceInstance.contains(LEGACY_PREF_KEY_ACCOUNT_NAME)){
            // A legacy key clears the whole shared preference and turns the toggle option OFF
            UserDataDefaults.getInstance().setGooglePhotoON(false)
            val editor =  preferenceInstance.edit()
            editor.clear()
            editor.apply()
        }
    }


    fun getCurrentAccountName(): String? {
        // Returns null when no account has been saved or after remove.
        return preferenceInstance.getString(PREF_KEY_ACCOUNT_EMAIL, null)
    }

    fun remove(){
        mToken = null
        val editor =  preferenceInstance.edit()
        editor.clear()
        editor.apply()
    }

    /**
     * Returns null until saveToken has been called, and again after remove.
     */
    fun getAccessToken(): AccessToken? {
        var accessToken: AccessToken? = null
        if (mToken != null) {
            try {
                val calendar = Calendar.getInstance()
                // Only the year changes, so the expiry is the current day and time moved to 2100,
                // which puts it far in the future.
                calendar.set(Calendar.YEAR, EXPIRED_AFTER_YEAR)
                accessToken = AccessToken(mToken!!, calendar.time)
            } catch (e: Exception) {
                DebugLog.e(e.message!!)
            }
        }
        // The token itself is masked; only whether it exists and its expiry are logged.
        DebugLog.d("Token Info: ${if (accessToken != null) "***" else null}, ${accessToken?.expirationTime}")
        return accessToken
    }


    fun saveAccountInfo(account: GoogleSignInAccount){
        val editor =  preferenceInstance.edit()
        // Clearing first drops the previous account's keys before the new values are written.
        editor.clear()
        editor.putString(PREF_KEY_ACCOUNT_EMAIL, account.email)
        editor.putString(PREF_KEY_ACCOUNT_NAME, account.displayName)
        // A missing photo URL is stored as an empty string.
        editor.putString(PREF_KEY_ACCOUNT_PHOTO_URL, account.photoUrl?.toString() ?: "")
        editor.apply()
    }

    fun saveToken(token:String) {
        mToken = token
    }


    /**
     * Missing keys become empty strings, so an account that was never saved yields a CachedAccount
     * with three empty fields.
     */
    fun getCurrentAccount(): CachedAccount {
        val photoUrl  = preferenceInstance.getString(PREF_KEY_ACCOUNT_PHOTO_URL, "")
        val displayName  = preferenceInstance.getString(PREF_KEY_ACCOUNT_NAME, "")
        val email  = preferenceInstance.getString(PREF_KEY_ACCOUNT_EMAIL, "")
        return CachedAccount(
            name = displayName ?: "",
            email = email ?: "",
            avatar = photoUrl ?: ""
        )
    }

    data class CachedAccount(val name:String, val email:String, val avatar:String)

    companion object {
        private const val PREF_NAME = "google_photo"
        private const val EXPIRED_AFTER_YEAR = 2100
        private const val PREF_KEY_ACCOUNT_NAME = "display_name"
        private const val PREF_KEY_ACCOUNT_EMAIL = "email"
        private const val PREF_KEY_ACCOUNT_PHOTO_URL = "photo_url"

        // Data is cleared when this legacy key exists
        @Deprecated("Removed in v3.1.0")
        private const val LEGACY_PREF_KEY_ACCOUNT_NAME = "goole-photo-account-name"

        private var sAuthenticationManager: GooglePhotoAuthenticationManager? = null
        /**
         * Created on the first call and reused after that, so every caller shares the same token
         * and preferences.
         */
        fun getInstance(): GooglePhotoAuthenticationManager {
            if (sAuthenticationManager == null) {
                sAuthenticationManager = GooglePhotoAuthenticationManager()
            }
            return sAuthenticationManager!!
        }
    }
}
