/*
 * Shares a bitmap by saving it into a temp_share folder under the app's files directory and
 * wrapping it in a FileProvider URI. It then launches a chooser through the activity's
 * HandleResultFragment, so the result comes back to that fragment. The chooser's main target is a
 * plain ACTION_SEND image intent. When external storage write permission is granted, a save intent
 * is offered as an extra first choice. The caller's callback gets 0 on failure and 1 once the
 * chooser is built, and deleteTempShareFolder empties the folder afterwards.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.utils.permission.HandleResultFragment
import java.io.File

object ShareUtils {

    const val TEMP_SHARE_FOLDER = "temp_share"
    const val TEMP_FILE_NAME = "temp_image"
    const val SHARE_BITMAP_FAIL_CODE = 0

    private const val INTENT_PROVIDER = ".provider"
    private const val INTENT_TYPE = "image/*"
    private const val SHARE_BITMAP_REQUEST_CODE = 1

    fun shareImage(activity: BaseActivity, bitmap: Bitmap, callback: (result: Int) -> Unit) {
        val shareFolderPath = getTempShareFolder(activity).absolutePath
        // getTempShareFolder has already tried mkdirs, so this fails only when the folder could
        // not be created.
        if (!File(shareFolderPath).exists()) {
            callback(SHARE_BITMAP_FAIL_CODE)
            return
        }
        FileUtils.saveImage(bitmap, shareFolderPath) { file ->
            if (file != null) {
                // The cast needs a HandleResultFragment already added under this tag; starting the
                // chooser from it sends the share result to that fragment.
                val handleResultFragment = (activity.supportFragmentManager.findFragmentByTag(HandleResultFragment.TAG) as HandleResultFragment)
                val shareIntent = getShareIntent(activity, file, callback) ?: return@saveImage
                handleResultFragment.startActivityForResult(shareIntent, SHARE_BITMAP_REQUEST_CODE)
            } else {
                callback(SHARE_BITMAP_FAIL_CODE)
            }
        }
    }

    fun deleteTempShareFolder(activity: Activity?) {
        if (activity == null) {
            return
        }
        // Deletes only the folder's direct entries and leaves the folder itself in place.
        getTempShareFolder(activity).listFiles().forEach {
            try {
                it.delete()
            } catch (e: Exception) {
                DebugLog.e("Delete error: ${e.message}")
            }
        }
    }

    private fun getTempShareFolder(activity: Activity): File {
        val tempShareFolder = File(activity.filesDir, TEMP_SHARE_FOLDER)
        if (!tempShareFolder.exists()) {
            tempShareFolder.mkdirs()
        }
        return tempShareFolder
    }

    private fun getShareIntent(
        activity: BaseActivity,
        imageFile: File,
        callback: (result: Int) -> Unit
    ): Intent? {
        val intents = arrayListOf<Intent>()

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = INTENT_TYPE
        val imageUri =
            FileProvider.getUriForFile(activity, "com.fenrovex.cebm.miniprint.android.us" + INTENT_PROVIDER, imageFile)
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        intents.add(shareIntent)

        val hasStoragePermission =
            ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        if (hasStoragePermission == PackageManager.PERMISSION_GRANTED) {
            val saveIntent = Intent("canon.intent.action.SAVE")
            saveIntent.type = INTENT_TYPE
            saveIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            saveIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            saveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            saveIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            // Index 1 places the save intent after the send intent, so removeAt(0) below still
            // makes the send intent the chooser target and the save intent an extra initial
            // choice.
            intents.add(1, saveIntent)
        }

        return if (intents.isNotEmpty())
            Intent.createChooser(
                intents.removeAt(0),
                activity.resources.getString(R.string.generalAndroidShareToExternalAppTitle)
            ).apply {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray())
                callback(1)
            }
        else null
    }
}
