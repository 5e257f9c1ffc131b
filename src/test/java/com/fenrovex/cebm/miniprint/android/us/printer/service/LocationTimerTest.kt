/*
 * Connects a fake camera printer, gives the shadowed location manager a last known network fix and
 * turns the app's GPS setting on. It then runs RequestPrinterLocationTimerPullService until the
 * fake has received a request with the matching header bytes. The fake keeps the location payload
 * in timeLocation, and the two floats read back from it must equal the fix.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.service

import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket
import java.nio.ByteBuffer

/** With GPS on, the location service sends the phone's position to the connected camera-printer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class LocationTimerTest {

    @After
    fun tearDown() = FakePrinter.reset()


    @Test
    fun locationIsSentToPrinter() {
        val printer = FakePrinter("00:11:22:33:44:CC", 0x11, "Camera Printer").apply { install() }
        val service = PrinterService.getInstance()
        val added = printer.addAsCurrent()

        val app = ApplicationProvider.getApplicationContext<Application>()
        // Granted before the fix is set and the service starts, so the service is allowed to read
        // the last known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(
            LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 35.5; longitude = 139.25 })
        // Switched on before the service is built, because the test expects the location to be
        // sent only while GPS is on.
        UserDataDefaults.getInstance().setGPSON(true)
        val gps = Robolectric.buildService(RequestPrinterLocationTimerPullService::class.java).create().startCommand(0, 1)
        // Matches bytes 6 and 7 of each request against 0x01 and 0x08. The wait ends at the first
        // match or after 100 steps.
        runUntil { printer.requests.any { it[6] == 0x01.toByte() && it[7] == 0x08.toByte() } }
        // Runs whether or not the request arrived, since runUntil also returns at its step limit.
        gps.destroy()
        // Each float is read as 4 big-endian bytes, latitude from offset 5 and longitude from
        // offset 10. Both 35.5 and 139.25 are exact in float, so the comparison needs no
        // tolerance.
        assertEquals(35.5f, Float.fromBits(ByteBuffer.wrap(printer.timeLocation, 5, 4).int))
        assertEquals(139.25f, Float.fromBits(ByteBuffer.wrap(printer.timeLocation, 10, 4).int))
    }
}
