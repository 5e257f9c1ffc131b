package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * SocialRepository : Repository of materials
 *
 * Define an interface for business layer
 */
interface SocialRepository {
    companion object {
        /** The loader threads that every repository's paged lists share. */
        val fetchExecutor: Executor = Executors.newFixedThreadPool(5)
    }

    /**
     * Fetch a paged list of materials
     */
    fun requestMaterialList(pageSize: Int, parentFolderId: String? = null,
                            screenMode: Int?, isGrantedPermission: Boolean? = true): Listing<Material>

}
