/*
 * Contract for a Google Photos sign-in provider: supply a context first, then authenticate or log
 * out, build a SocialRepository, and receive forwarded activity results plus resume and destroy
 * calls.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.SocialRepository

interface GooglePhotosListener {
    fun initWith(context: Context)

    fun isAuthenticated(): Boolean

    fun logOut()

    fun authenticateGoogle(activity: Activity, loginCallback: LoginCallback)

    fun onResume(fragment: Fragment)

    fun createRepository(): SocialRepository

    fun destroy()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
