package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material

/**
 * SocialRepository : Repository of materials
 *
 * Define an interface for business layer
 */
interface SocialRepository {

    /**
     * Fetch a paged list of materials
     */
    fun requestMaterialList(pageSize: Int, parentFolderId: String? = null,
                            screenMode: Int?, isGrantedPermission: Boolean? = true): Listing<Material>

}
