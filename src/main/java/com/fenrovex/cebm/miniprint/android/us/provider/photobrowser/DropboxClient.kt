/*
 * Holds a single shared Dropbox API client that init builds from an access token; reading client
 * before any init throws IllegalStateException, and each init replaces it.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.v2.DbxClientV2

object DropboxClient {
    private var sDbxClient: DbxClientV2? = null

    val client: DbxClientV2
        get() = sDbxClient ?: throw IllegalStateException("Client not initialized.")

    fun init(accessToken: String) {
        val requestConfig = DbxRequestConfig.newBuilder("photo-browsing").build()
        sDbxClient = DbxClientV2(requestConfig, accessToken)
    }
}
