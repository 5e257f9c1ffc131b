/*
 * Connects a fake Printer II while a package with the instrumentation name is installed, then
 * reads PacketDebugger's log. The shadows route the printer device and socket to FakePrinter.
 * tearDown resets the fake and clears the log, so no entries carry over to the next test.
 */
package com.fenrovex.cebm.debug

import android.Manifest
import android.app.Application
import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/** With the instrumentation companion installed, the Printer II packets a connection sends and reads are logged. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class DebugPacketLogTest {

    @After
    fun tearDown() {
        FakePrinter.reset()
        PacketDebugger.clearLog()
    }

    @Test
    fun printerIIConnectionLogsItsPackets() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Granted before connecting, because the other tests note that without it no device counts
        // as a Printer II.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // Only the package name is set, so the test depends on the package being present and not
        // on its contents.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.fenrovex.cebm.miniprint.instrumentation" })
        FakePrinter("00:11:22:33:44:56", 0x20, "Printer II").apply { install() }.addAsCurrent()
        val packets = PacketDebugger.log.filterIsInstance<PacketDebugger.LoggedItem.LoggedPacket>()
        // first throws when nothing was sent, and the first sent packet must be the session start.
        // A received printer-info packet may appear anywhere in the log.
        assertEquals("Cmd: SessionStart (0x0000)", packets.first { it.direction == "Sent" }.commandId())
        assertTrue(packets.any { it.direction == "Received" && it.commandId() == "Cmd: PrinterInfo (0x0102)" })
    }
}
