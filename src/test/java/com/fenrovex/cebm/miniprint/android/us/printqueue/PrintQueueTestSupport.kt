package com.fenrovex.cebm.miniprint.android.us.printqueue

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.PrintQueueActivity
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterManager
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import org.robolectric.Robolectric
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** Puts photos in the print queue as the print screens do (one queue row each, [copies] prints) and returns their paths. */
fun queuePhotos(vararg names: String, copies: Int = 1): List<String> {
    // the queue is made on the main thread, as the app's first screen does when it checks it
    PrinterService.getInstance().isPrinting()
    val dir = ApplicationProvider.getApplicationContext<Application>().filesDir
    val paths = names.map { name ->
        File(dir, "$name.jpg").also { file ->
            file.outputStream().use {
                Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                    .compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
        }.path
    }
    Executors.newSingleThreadExecutor().submit(Callable {
        PrinterManager.getInstance().addToFirstPrintingImage(paths.map { it to copies }.toMutableList(), paths,
            "", 0f, isPreCut = false, isHeart = false, photoTrackingID = "t")
    }).get()
    return paths
}

/** Opens the print queue screen as PrintImageActivity.startPrintQueueActivity does: after "print", or from the queue button. */
fun openPrintQueue(fromQueueButton: Boolean): PrintQueueActivity = Robolectric.buildActivity(PrintQueueActivity::class.java,
    Intent(ApplicationProvider.getApplicationContext(), PrintQueueActivity::class.java)
        .putExtra(PrintQueueActivity.CLICK_BTN_QUEUE_KEY, fromQueueButton)
        .putExtra(PrintQueueActivity.SHOULD_PRINT_KEY, true)).setup().get()
