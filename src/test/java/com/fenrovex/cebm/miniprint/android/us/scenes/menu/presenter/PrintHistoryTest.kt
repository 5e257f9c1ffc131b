/*
 * Seeds one image into the queue and history off the main thread, then drives
 * PrintHistoryPresenter through a proxy view. With no current printer, the reprint callback
 * reports a disconnect while the image still goes back to the queue.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterManager
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusImage
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IPrintHistoryView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** A photo picked in the print history goes back into the queue for one more print; with no printer the screen hears of the disconnect. */
@RunWith(RobolectricTestRunner::class)
class PrintHistoryTest {

    @Test
    fun historyImageIsQueuedAgain() {
        val service = PrinterService.getInstance()
        // No printer is current, which makes reprintImageInHistory report true for disconnected
        // below.
        service.setCurrentPrinter(null)
        // the queue is made on the main thread, as the app's first screen does when it checks it
        service.isPrinting()
        val dao = DatabaseManager.getInstance().getDao()
        // The writes run on another thread and get() blocks until they end, rethrowing any
        // failure, so the presenter reads settled rows.
        Executors.newSingleThreadExecutor().submit(Callable {
            PrinterManager.getInstance().addToFirstPrintingImage(mutableListOf("/queue/a.jpg" to 1), listOf("/origin/a.jpg"),
                "", 0f, isPreCut = false, isHeart = false, photoTrackingID = "t")
            // printed once, as the queue records it
            dao.changeNumberOfPrintedImageHistory(1, "/queue/a.jpg")
            dao.changeNumberOfPrintImageQueue(0, "/queue/a.jpg")
        }).get()

        var history: List<PrintingImageEntity> = emptyList()
        var disconnected: Boolean? = null
        // Keeps only the PrintingImageEntity items from the list the view receives.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPrintHistoryView::class.java)) { _, m, args ->
            if (m.name == "showPrintHistory") history = (args[0] as List<*>).filterIsInstance<PrintingImageEntity>()
            // Boolean methods must get false from a proxy, since null cannot become a primitive.
            if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as IPrintHistoryView
        val presenter = PrintHistoryPresenter().apply { attachView(view) }
        presenter.getPrintHistories()
        // Checked right after the call, so getPrintHistories must reach the view before it
        // returns.
        assertEquals(listOf("/queue/a.jpg"), history.map { it.imagePath })

        presenter.reprintImageInHistory(history) { disconnected = it }
        runUntil { disconnected != null }
        assertEquals(true, disconnected)
        val image = dao.getPrintingImageByPath("/queue/a.jpg")!!
        // The count goes from 0 back to 1, one more print, and the status returns to PRINT.
        assertEquals(1, image.numberOfPrint)
        assertEquals(StatusImage.PRINT.value, image.statusImage)
    }
}
