package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.SocialRepository

/**
 * Base class for all social photo manager, describe all necessary functions to interact with social media
 */
interface SocialPhotoBase {

    /**
     * Takes the Context here rather than in a constructor, so setup happens apart from creation
     * and pairs with destroy.
     */
    fun initWith(context: Context)
    fun destroy()
    fun isAuthenticated(): Boolean

    //social photo actions
    fun authenticate(fragment: Fragment, loginCallback: LoginCallback)
    fun onResume(fragment: Fragment) {}
    fun logOut()
    fun createRepository(): SocialRepository

    /**
     * The host forwards its activity results here, since authenticate only receives a Fragment and
     * a callback.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
