package com.fenrovex.cebm.miniprint.android.us.printqueue

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusImage
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueView
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.utils.DragAndSwipePrintQueueHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/** The print queue's rules, tapped on the queue's rows: a paused photo waits, "+" prints one more copy, "-" on the last copy deletes it; a dragged row keeps its new place. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class PrintQueueRulesTest {

    @After
    fun tearDown() = FakePrinter.reset()

    @Test
    fun pausedPhotoWaitsCopiesArePrintedAndDeletedPhotoIsGone() {
        val printer = FakePrinter("00:11:22:33:44:92", 0x00, "Mini Printer").apply { install() }
        val (a, b, c) = queuePhotos("a", "b", "c")
        printer.addAsCurrent()
        val activity = openPrintQueue(fromQueueButton = true)
        runUntil(3) { false }
        val queue = activity.supportFragmentManager.fragments.filterIsInstance<PrintQueueView>().single().requireView()
        val rows = queue.findViewById<RecyclerView>(R.id.recyclerViewQueue)
        fun tap(row: Int, id: Int) {
            rows.scrollToPosition(row)
            runUntil(2) { false }
            rows.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(id).performClick()
            runUntil(4) { false }
        }

        tap(1, R.id.status_print_image)
        tap(0, R.id.increaseButton)
        tap(2, R.id.decreaseButton)
        // the confirm dialog's yes
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button1).performClick()
        runUntil(4) { false }
        queue.findViewById<View>(R.id.dialogPrintingProcess).findViewById<View>(R.id.btnPrintQueue).performClick()
        runUntil(300) { printer.printed.size >= 2 && !PrinterService.getInstance().isPrinting() }

        val dao = DatabaseManager.getInstance().getDao()
        assertEquals(2, printer.printed.size)
        assertEquals(2, dao.getPrintingImageByPath(a)!!.numberOfPrinted)
        val paused = dao.getPrintingImageByPath(b)!!
        assertEquals(StatusImage.PAUSE.value, paused.statusImage)
        assertEquals(1, paused.numberOfPrint)
        assertNull(dao.getPrintingImageByPath(c))
    }

    @Test
    fun draggedPhotoKeepsItsNewPlaceAndIsPrintedFirst() {
        val printer = FakePrinter("00:11:22:33:44:96", 0x00, "Mini Printer").apply { install() }
        val (a, b, c) = queuePhotos("a", "b", "c")
        printer.addAsCurrent()
        val activity = openPrintQueue(fromQueueButton = true)
        runUntil(3) { false }
        val view = activity.supportFragmentManager.fragments.filterIsInstance<PrintQueueView>().single()
        val rows = view.requireView().findViewById<RecyclerView>(R.id.recyclerViewQueue)
        // a row is taller than the list here: scrolled a little, the first two rows show
        rows.scrollBy(0, 100)
        runUntil(2) { false }
        val (first, second) = listOf(0, 1).map { rows.findViewHolderForAdapterPosition(it)!! }
        val x = second.itemView.width - 4f
        val y = second.itemView.top + 30f
        fun touch(action: Int) {
            rows.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))
            runUntil(8) { false }
        }
        // a long press picks the second row up; it is moved onto the first as ItemTouchHelper does when the
        // finger passes it (the finger itself would leave the list and scroll it without end here); then let go
        touch(MotionEvent.ACTION_DOWN)
        val callback = PrintQueueView::class.java.getDeclaredField("itemTouchHelperCallback")
            .apply { isAccessible = true }.get(view) as DragAndSwipePrintQueueHelper
        assertTrue(callback.isDragging)
        assertTrue(callback.onMove(rows, second, first))
        touch(MotionEvent.ACTION_UP)
        val service = PrinterService.getInstance()
        // the stored queue, as the queue screen and the printer read it (rows of this class's other test stay in it)
        fun stored() = service.getListPrintingImageQueue().map { it.imagePath }.filter { it in listOf(a, b, c) }
        runUntil(20) { stored() == listOf(b, a, c) }

        assertEquals(listOf(b, a, c), stored())
        // the photo the printer is sent first
        assertEquals(b, service.getImageStatusPrint()!!.imagePath)
    }
}
