/*
 * Declares a single callback that receives a SocialPhotoManager.Type together with a Boolean login
 * state.
 */
package com.fenrovex.cebm.miniprint.android.us

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager

interface ILoginSocialPhotoPrinter {
    fun onLoginStateCallback(type: SocialPhotoManager.Type, isLogin: Boolean)
}
