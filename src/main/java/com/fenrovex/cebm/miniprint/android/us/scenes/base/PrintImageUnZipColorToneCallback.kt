/*
 * Turns a list of color-tone effects into paired archive files and target paths, and passes both
 * to UnzipManager. The activity's isUnZiping flag is set to true before the unzip starts. It is
 * cleared in the completion callback, which then runs the activity's mListenUnZipFile listener
 * through the main-task executor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.UnzipManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

import java.io.File

class PrintImageUnZipColorToneCallback(private val activity: PrintImageActivity) :
    ((List<ColorToneEffect>) -> Unit) {
    override fun invoke(map: List<ColorToneEffect>) {
        // Both lists are filled together, so index i in each list refers to the same effect.
        val colorToneFiles: ArrayList<File> = ArrayList()
        val colorTonePaths: ArrayList<String> = ArrayList()
        for (colorTone in map) {
            val path = colorTone.actualPath
            // Effects with no actualPath are left out of both lists. For example, "/x/tones/warm"
            // gives the archive "/x/tones/downloading_warm". A path with no slash, such as "warm",
            // gives "warm/downloading_warm".
            if (path != null) {
                // the archive sits beside the effect path with a "downloading_" prefix
                val downloadingFilePath =
                    path.substringBeforeLast("/") + "/downloading_" + path.substringAfterLast(
                        "/"
                    )

                colorToneFiles.add(File(downloadingFilePath))
                colorTonePaths.add(path)
            }
        }

        // If no usable paths are found, nothing is unzipped, isUnZiping keeps its value and the
        // listener is not called.
        if (colorToneFiles.isNotEmpty()) {
            activity.isUnZiping = true
            UnzipManager.unZipFileColorTone(colorToneFiles, colorTonePaths) {
                activity.isUnZiping = false
                // update on UI thread
                DefaultExecutor.instance.mainTaskExecutor().execute {
                    activity.mListenUnZipFile?.invoke()
                }
            }
        }
    }
}
