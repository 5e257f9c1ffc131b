package com.fenrovex.cebm.miniprint.android.us.utils

import android.content.Context
import java.io.File

/** The device's storage volumes. */
object StorageUtils {
    private const val APP_DATA_FOLDER = "/Android/data/"

    /**
     * The root folder of each mounted storage volume: the built-in storage first, then removable
     * volumes such as SD cards.
     */
    fun getStorages(context: Context): List<File> =
        context.getExternalFilesDirs(null).filterNotNull().mapNotNull { appDir ->
            val path = appDir.absolutePath
            val index = path.indexOf(APP_DATA_FOLDER)
            if (index > 0) File(path.substring(0, index)) else null
        }
}
