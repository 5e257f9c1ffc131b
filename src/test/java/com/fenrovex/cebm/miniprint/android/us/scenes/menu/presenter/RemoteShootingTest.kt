/*
 * Runs the remote-shooting presenter against a fake camera-printer and watches the screen through
 * a dynamic proxy of its view interface, which records each callback. The fake is installed and
 * made current, and the presenter gets the proxy through attachView before a shot starts. Each
 * test then waits for an ending callback and checks either the request bytes the fake received or
 * the errors reported. tearDown resets the fake so each test begins with no printer.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.TimerShoot
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IRemoteShootingView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A remote shot asks the camera-printer to shoot with the chosen timer, and the screen follows its replies to the end;
 * a link that has dropped is reported as a disconnect.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class RemoteShootingTest {

    @After
    fun tearDown() = FakePrinter.reset()


    @Test
    fun shotRunsToTheEnd() {
        val printer = FakePrinter("00:11:22:33:44:EE", 0x11, "Camera Printer").apply { install() }
        val service = PrinterService.getInstance()
        val added = printer.addAsCurrent()

        val calls = CopyOnWriteArrayList<String>()
        // The proxy stands in for the whole view. A method returning primitive boolean must get
        // false, because a null returned for a primitive return type throws when the proxy unboxes
        // it. The list is copy-on-write because callbacks may arrive on another thread while the
        // test thread reads it.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IRemoteShootingView::class.java)) { _, m, _ ->
            calls.add(m.name)
            if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as IRemoteShootingView
        val presenter = RemoteShootingPresenter().apply { attachView(view) }
        presenter.startShootingPrinter(added!!, 0.0, 0.0, TimerShoot.THREE_SEC, System.currentTimeMillis() / 1000, 0)
        // The error callbacks also end the wait, so a failed shot stops it early. Passing the
        // recorded call names as the assertion message shows what happened instead.
        runUntil { "onShootingEnd" in calls || "onError" in calls || "onErrorElse" in calls }
        assertTrue(calls.toString(), "onShootingEnd" in calls)
        // This selects the last request whose bytes at indexes 6 and 7 hold these values, and the
        // byte at index 22 must then equal the timer's code. Any request too short for these
        // indexes would throw here.
        val shot = printer.requests.last { it[6] == 0x10.toByte() && it[7] == 0x00.toByte() }
        assertEquals(TimerShoot.THREE_SEC.hex.toByte(), shot[22])
    }

    @Test
    fun droppedLinkIsReportedAsDisconnect() {
        val printer = FakePrinter("00:11:22:33:44:ED", 0x11, "Camera Printer").apply { install() }
        val added = printer.addAsCurrent()
        val errors = CopyOnWriteArrayList<Any?>()
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IRemoteShootingView::class.java)) { _, m, args ->
            if (m.name == "onError") errors.add(args[0])
            if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as IRemoteShootingView
        // The link is dropped before the shot starts, so the presenter meets a dead connection on
        // its first request.
        printer.dropLink()
        RemoteShootingPresenter().apply { attachView(view) }
            .startShootingPrinter(added!!, 0.0, 0.0, TimerShoot.THREE_SEC, System.currentTimeMillis() / 1000, 0)
        runUntil { errors.isNotEmpty() }
        // Comparing as a set lets DISCONNECT be reported more than once. Any other error in the
        // list still fails the test.
        assertEquals(setOf(PrinterError.DISCONNECT), errors.toSet())
    }
}
