/*
 * Handle from Builder.build() that starts a request, with region by default, or cancels it.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud

interface RequestNetworkController {
    fun request(isNeedRegion: Boolean = true)
    fun cancelRequest()
}
