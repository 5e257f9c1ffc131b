package com.fenrovex.cebm.miniprint.android.us.printer.task

import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket
import java.io.File

/** J41, J42: firmware and TMD files are uploaded to the printer in full, and the printer's finish reply ends the upgrade. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class UpgradeFirmwareTest {

    @After
    fun tearDown() = FakePrinter.reset()

    private fun runUntil(done: () -> Boolean) = runUntil(150, done)

    private fun connect(printer: FakePrinter): PrinterInfo = printer.apply { install() }.addAsCurrent()!!

    /** Sends [firmware] to the printer as a firmware upgrade; gives NO_ERROR when it ends well, else the error it ends with. */
    private fun upgrade(info: PrinterInfo, firmware: ByteArray): PrinterError? {
        var result: PrinterError? = null
        PrinterService.getInstance().upgradeFirmware(UpdatePrinterType.FIRMWARE, info, firmware, false, object : PrinterUpgradeFirmware.ProgressChangedListener {
            override fun onError(error: PrinterError) { result = error }
            override fun onProgressing(percentage: Int, dataSend: Int, sizeFile: Int) = Unit
            override fun onStartUpgrade() = Unit
            override fun onUpgradedSuccessfully() { result = PrinterError.NO_ERROR }
        })
        runUntil { result != null }
        return result
    }

    @Test
    fun firmwareIsUploaded() {
        val printer = FakePrinter("00:11:22:33:44:AA", 0x00, "Mini Printer")
        val info = connect(printer)
        val firmware = File("stubs/cloud-data/files/fw-0x00.bin").readBytes()
        assertEquals(PrinterError.NO_ERROR, upgrade(info, firmware))
        assertEquals(1, printer.firmware.size)
        assertEquals(UpdatePrinterType.FIRMWARE.hex.toInt(), printer.firmware[0].first)
        assertArrayEquals(firmware, printer.firmware[0].second)
    }

    @Test
    fun busyPrinterRefusesFirmware() {
        val printer = FakePrinter("00:11:22:33:44:AC", 0x00, "Mini Printer")
        val info = connect(printer)
        printer.errorCode = PrinterError.BUSY.code
        assertEquals(PrinterError.BUSY, upgrade(info, ByteArray(2000)))
        assertTrue(printer.firmware.isEmpty())
    }

    @Test
    fun tmdIsUploaded() {
        val printer = FakePrinter("00:11:22:33:44:AB", 0x00, "Mini Printer")
        val info = connect(printer)
        val tmd = ByteArray(2000) { it.toByte() }
        var done = false
        PrinterService.getInstance().upgradeTmd(info, tmd, object : PrinterUpgradeTmd.ProgressChangedListener {
            override fun onStartUpgrade() = Unit
            override fun onUpgradedSuccessfully() { done = true }
            override fun onProgressing(percentage: Int) = Unit
            override fun onError(error: PrinterError) { done = true }
        })
        runUntil { printer.firmware.isNotEmpty() }
        assertEquals(1, printer.firmware[0].first)
        assertArrayEquals(tmd, printer.firmware[0].second)
        runUntil { done }
        assertTrue(done)
    }
}
