/*
 * Gives code that has no Context of its own the application object from
 * PhotoPrinterApplication.getInstance() and its content resolver; context and getContext return
 * the same object.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.content.ContentResolver
import android.content.Context
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication

object ContextUtils {
    fun getContentResolver(): ContentResolver {
        return getContext().contentResolver
    }

    @get:JvmName("context")
    val context: Context
        get() = getContext()

    fun getContext(): Context {
        return PhotoPrinterApplication.getInstance()
    }
}
