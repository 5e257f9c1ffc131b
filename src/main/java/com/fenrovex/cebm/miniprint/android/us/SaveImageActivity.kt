/*
 * Receives a shared image and saves it without showing a screen of its own. onCreate reads the
 * stream URI from the incoming share intent, decodes it into a bitmap and passes it to
 * ImageStoreProvider.saveImage. It then shows a success or failure toast and finishes at once. A
 * failed or skipped decode leaves the bitmap null, and the null is still handed to saveImage.
 */
package com.fenrovex.cebm.miniprint.android.us

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.ShareCompat
import com.fenrovex.cebm.miniprint.android.us.provider.common.ImageStoreProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import dagger.hilt.android.AndroidEntryPoint
import java.io.FileNotFoundException

@AndroidEntryPoint(BaseActivity::class)
class SaveImageActivity: Hilt_SaveImageActivity() {
    companion object {
        const val SCAN_IMAGE_TYPE = "image/jpeg"
        const val JPG_TYPE = ".jpg"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ShareCompat reads the shared stream from the launching intent; it is null when no stream
        // was shared, and then nothing is decoded.
        val imageUri = ShareCompat.IntentReader.from(this).stream
        var bitmap: Bitmap? = null
        imageUri?.let {
            try {
                val inputStream = contentResolver.openInputStream(imageUri)
                // use closes the stream after decoding; decodeStream returns null for data it
                // cannot decode.
                bitmap = inputStream?.use { BitmapFactory.decodeStream(it) }
            } catch (ex: FileNotFoundException) {
                FirebaseHelper.log(ex)
                if(null != ex.message) { DebugLog.e(ex.message!!) }
            }
        }

        // Called even with a null bitmap; only the returned result flag decides which toast
        // appears.
        val result = ImageStoreProvider
            .getInstance()
            .saveImage(bitmap, 1)

        if (result.result) {
            // The application context is used so that the toast can stay on screen after finish
            // below ends this activity.
            Toast.makeText(
                PhotoPrinterApplication.getInstance(),
                getString(R.string.save_photo_successful),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(
                PhotoPrinterApplication.getInstance(),
                getString(R.string.save_photo_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
        finish()
    }
}
