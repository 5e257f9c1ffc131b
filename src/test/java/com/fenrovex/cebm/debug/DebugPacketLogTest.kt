package com.fenrovex.cebm.debug

import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import android.Manifest
import android.app.Application
import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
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
import java.io.DataInputStream

/**
 * The packet log: an info request the phone sends to the printer and the printer's reply are listed under their
 * senders and command names, and the reply's fields are decoded as the list shows them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class DebugPacketLogTest {

    @After
    fun tearDown() {
        FakePrinter.reset()
        DebugDataSingleton.getInstance().clear()
        PacketDebugger.clearLog()
    }

    /** J68: with the instrumentation companion installed, the Printer II packets a connection sends and reads are logged. */
    @Test
    fun printerIIConnectionLogsItsPackets() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.fenrovex.cebm.miniprint.instrumentation" })
        val printer = FakePrinter("00:11:22:33:44:56", 0x20, "Printer II").apply { install() }
        var added: PrinterInfo? = null
        PrinterService.getInstance().addNewPrinter(printer.address) { _, info -> added = info }
        runUntil { added != null }
        val packets = PacketDebugger.log.filterIsInstance<PacketDebugger.LoggedItem.LoggedPacket>()
        assertEquals("Cmd: SessionStart (0x0000)", packets.first { it.direction == "Sent" }.commandId())
        assertTrue(packets.any { it.direction == "Received" && it.commandId() == "Cmd: PrinterInfo (0x0102)" })
    }

    @Test
    fun sentRequestAndPrinterReplyAreListedAndDecoded() {
        val printer = FakePrinter("00:11:22:33:44:55", 0x01, "Printer").apply { printCount = 12; battery = 80 }
        val socket = printer.install().createRfcommSocketToServiceRecord(FakePrinter.SPP_UUID).apply { connect() }
        val request = Packet(PrinterCommand.GET_INFO_ACCESSORY.command).bytes
        socket.outputStream.write(request)
        val reply = ByteArray(Packet.PACKET_SIZE).also { DataInputStream(socket.inputStream).readFully(it) }
        socket.close()

        val log = DebugDataSingleton.getInstance()
        log.addPackets("phone", request)
        log.addPackets("pluto", reply)

        assertEquals(listOf("GET_INFO_ACCESSORY", "ACCESSORY_INFO_ACK"), log.packets.map { it.type })
        val content = log.packets[1].content
        assertTrue(content, content.startsWith("err:        0x00 NO_ERROR\nprintCnt:   0x000c (12)"))
        assertTrue(content, content.contains("battery:    0x50 (80)"))
        assertTrue(content, content.contains("macAddr:    0x001122334455\n            00:11:22:33:44:55"))
        assertTrue(content, content.contains("fw:         0x010203 (v1.2.3)"))
        // a reply whose header names the wrong sender is not decoded: one byte a line
        val misread = log.BluetoothPacket("phone", reply).content
        assertTrue(misread, misread.startsWith("0x1b \n0x2a \n"))
    }
}
