/*
 * Callbacks reporting how a social login attempt ended, each naming the service type.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

//use for handling login result
interface LoginCallback {
    fun onLoginSuccess(type: SocialPhotoManager.Type)
    fun onLoginError(type: SocialPhotoManager.Type, isRequirePermission: Boolean? = false)
    fun onLoginCancel(type: SocialPhotoManager.Type)
}
