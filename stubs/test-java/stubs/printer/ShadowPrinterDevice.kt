// Stand-in for BluetoothDevice's RFCOMM socket factory (a Robolectric shadow): each call gives a new socket bound to
// the printer stand-in at this address (FakePrinter) and the UUID asked for. Robolectric's own shadow hands out one
// socket for every device and UUID. Use with @Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class]).
package stubs.printer

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import java.util.UUID

@Implements(BluetoothDevice::class)
class ShadowPrinterDevice : ShadowBluetoothDevice() {
    @RealObject
    private lateinit var device: BluetoothDevice

    @Implementation
    override fun createRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket = socket(uuid)

    private fun socket(uuid: UUID): BluetoothSocket {
        val socket = Shadow.newInstanceOf(BluetoothSocket::class.java)
        Shadow.extract<ShadowPrinterSocket>(socket).attach(FakePrinter.at(device.address), uuid)
        return socket
    }
}
