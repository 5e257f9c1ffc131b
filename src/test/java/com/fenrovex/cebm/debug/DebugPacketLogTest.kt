package com.fenrovex.cebm.debug

import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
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
