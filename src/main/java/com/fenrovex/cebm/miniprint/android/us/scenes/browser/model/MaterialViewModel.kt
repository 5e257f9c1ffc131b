/*
 * Holds the Listing of Material for the browser, built by asking SocialPhotoManager for a
 * repository of the given type and requesting a material list with 32 as its first argument. Each
 * init call replaces any earlier listing, and listing stays null until one of them runs. Only this
 * class can set it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.model

import androidx.lifecycle.ViewModel

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.Listing

class MaterialViewModel : ViewModel() {

    var listing: Listing<Material>? = null
        private set


    fun init(type: Int?, parentFolderID: String?, screenMode: Int?, isGrantedPermission: Boolean? = true) {
        listing = SocialPhotoManager.getInstance().createRepository(type)
            .requestMaterialList(32, parentFolderID, screenMode, isGrantedPermission)
    }

    /**
     * Unlike init, this fixes the parent folder ID to "root" and the screen mode to 1, and passes
     * no permission flag.
     */
    fun initFolder(type: Int?) {
        listing = SocialPhotoManager.getInstance().createRepository(type)
            .requestMaterialList(32, "root", 1)
    }
}
