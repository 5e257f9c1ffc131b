/*
 * Resolves a link URL for a TypeLink through the CanonLocationHelper instance. LICENSE always
 * gives an empty string, and every other type is looked up by its value.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication

object LinkUrls {

    fun getLink(type: TypeLink): String {
        val instances = CanonLocationHelper.getInstances(PhotoPrinterApplication.instance)
        return when (type) {
            TypeLink.LICENSE -> {
                ""
            }
            else -> instances.getResourceURL(type.value)
        }
    }
}
