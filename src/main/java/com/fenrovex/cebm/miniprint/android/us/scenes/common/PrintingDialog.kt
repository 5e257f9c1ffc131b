/*
 * Shows a full-screen dialog that the user cannot cancel, mirroring the current print job. On each
 * show it asks PrinterService for the job's state and pushes the percentage, the sending or
 * printing phase and the job's image into the views. setProgress, setImage and setStatePrinting
 * can also be called while the dialog is visible. Each looks up its views by id and skips the
 * update when a view is missing. The dialog owns the decoded preview bitmap and recycles it
 * whenever a new image replaces it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.CircleProgress
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioImageView
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager

class PrintingDialog(context: Context) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {

    /**
     * Bitmap now shown in the preview, kept so the next setImage can recycle it.
     */
    private var mLastBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_printing)
        setCancelable(false)
    }

    override fun show() {
        // On the first show, create() runs onCreate first, so the views exist for the updates
        // below. When no job is printing, the dialog shows whatever its views last held.
        create()
        val state = PrinterService.instance.getCurrentPrintingImageState()
        state?.let { info ->
            setProgress(info.percentage)
            // SENDING selects the sending id and any other state selects the printing id.
            // setStatePrinting uses that id only to choose which panel is visible.
            setStatePrinting(if (info.state == PrintImageQueue.State.SENDING) R.string.text_view_sending else R.string.text_view_printing)
            setImage(info.image.imagePath)
        }
        TrackingAnalyticManager.getInstances(
            PhotoPrinterApplication
                .instance
        ).logScreenTracking(EventTracking.PRINT_IMAGE_VIEW)
        super.show()
    }

    fun setProgress(percentage: Int) {
        findViewById<CircleProgress>(R.id.pbPrinting)?.setPercent(percentage)
    }

    fun setImage(imagePath: String) {
        if (findViewById<AspectRatioImageView>(R.id.ivPrintingPhoto) != null) {
            if (mLastBitmap != null)
                // Frees the previous preview's pixels before decoding the next file, so repeated
                // updates do not pile up bitmaps.
                mLastBitmap!!.recycle()
            // decodeFile returns null for an unreadable file, so the view is then given no image.
            mLastBitmap = BitmapFactory.decodeFile(imagePath)
            findViewById<AspectRatioImageView>(R.id.ivPrintingPhoto).setImageBitmap(mLastBitmap)
            // MULTIPLY blends the photo with the background_image color, tinting it behind the
            // progress overlay.
            findViewById<AspectRatioImageView>(R.id.ivPrintingPhoto).setColorFilter(
                ContextCompat.getColor(context, R.color.background_image), PorterDuff.Mode.MULTIPLY
            )
        }
    }

    fun setStatePrinting(titleID: Int) {
        // A fresh animation is loaded and restarted on every call, including repeated calls for
        // the same phase.
        val animation = AnimationUtils.loadAnimation(context, R.anim.printing_progress)
        animation.interpolator = LinearInterpolator()
        findViewById<ImageView>(R.id.imgPrintingDialog)?.startAnimation(animation)

        // Any id other than these two leaves both panels as they were. Sending hides the printing
        // frame with INVISIBLE, which keeps its space, while printing removes the sending panel
        // with GONE.
        when (titleID) {
            R.string.text_view_sending -> {
                findViewById<ConstraintLayout>(R.id.sendingProgress)?.visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.printingDialog)?.visibility = View.INVISIBLE
            }
            R.string.text_view_printing -> {
                findViewById<ConstraintLayout>(R.id.sendingProgress)?.visibility = View.GONE
                findViewById<FrameLayout>(R.id.printingDialog)?.visibility = View.VISIBLE
            }
        }

    }

}
