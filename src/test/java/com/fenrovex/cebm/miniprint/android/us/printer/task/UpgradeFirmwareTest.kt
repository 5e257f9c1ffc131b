package com.fenrovex.cebm.miniprint.android.us.printer.task

import android.app.Dialog
import android.os.Looper
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.common.UpgradingFirmwareDialog
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket
import java.io.File
import java.time.Duration

/**
 * On a new phone (nothing stored but the bundled defaults): a connected printer's check finds the cloud's newer
 * firmware, which is downloaded and uploaded in full once the user accepts; declined, the printer's TMD is updated from
 * the cloud instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class UpgradeFirmwareTest {
    private val cloud = startCloud()

    @After
    fun tearDown() {
        cloud.stop()
        FakePrinter.reset()
    }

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

    /** Connects a charged printer on the main screen and runs the firmware check the pairing flow runs; gives the printer once the cloud's newer firmware is offered. */
    private fun offeredFirmware(): FakePrinter {
        val printer = FakePrinter("00:11:22:33:44:AA", 0x00, "Mini Printer").apply { battery = 100 }
        val activity = startMainActivity()
        activity.checkUpdateFirmware(connect(printer))
        runUntil { offer() != null }
        return printer
    }

    /** The firmware-available prompt while it shows. */
    private fun offer(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.button2)?.visibility == View.VISIBLE }

    @Test
    fun acceptedFirmwareIsDownloadedAndUploaded() {
        val printer = offeredFirmware()
        offer()!!.findViewById<View>(R.id.button1)!!.performClick()
        // The progress dialog checks the cloud again, then offers the download (no Wi-Fi here) and installs what it downloaded.
        val progress = { id: Int -> ShadowDialog.getShownDialogs().filterIsInstance<UpgradingFirmwareDialog>().firstOrNull()?.findViewById<View>(id)?.isShown == true }
        runUntil { progress(R.id.checkingFirmwareContainer) }
        runUntil { !progress(R.id.checkingFirmwareContainer) && progress(R.id.textDownloadAndUpgrade) }
        ShadowDialog.getShownDialogs().filterIsInstance<UpgradingFirmwareDialog>().single().findViewById<View>(R.id.textDownloadAndUpgrade)!!.performClick()
        runUntil { printer.firmware.isNotEmpty() }
        assertEquals(UpdatePrinterType.FIRMWARE.hex.toInt(), printer.firmware.single().first)
        assertArrayEquals(File("stubs/cloud-data/files/fw-0x00.bin").readBytes(), printer.firmware.single().second)
    }

    @Test
    fun declinedFirmwareLeavesTheTmdUpdate() {
        val printer = offeredFirmware()
        offer()!!.findViewById<View>(R.id.button2)!!.performClick()
        runUntil { printer.firmware.isNotEmpty() }
        assertEquals(1, printer.firmware.single().first)
        assertArrayEquals(File("stubs/cloud-data/files/tmd-0x00.bin").readBytes(), printer.firmware.single().second)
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
    fun droppedLinkEndsTmdUpgradeWithoutSuccess() {
        val printer = FakePrinter("00:11:22:33:44:AD", 0x00, "Mini Printer")
        val info = connect(printer)
        printer.dropLink()
        val results = mutableListOf<PrinterError>()
        PrinterService.getInstance().upgradeTmd(info, ByteArray(2000), object : PrinterUpgradeTmd.ProgressChangedListener {
            override fun onStartUpgrade() = Unit
            override fun onProgressing(percentage: Int) = Unit
            override fun onError(error: PrinterError) { results += error }
            override fun onUpgradedSuccessfully() { results += PrinterError.NO_ERROR }
        })
        runUntil { results.isNotEmpty() }
        // past the upgrade's 20-second wait for a finish status
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25))
        assertEquals(listOf(PrinterError.DISCONNECT), results)
    }
}
