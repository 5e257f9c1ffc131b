// Stand-in for a BluetoothSocket's RFCOMM connection (a Robolectric shadow): connect() reaches the printer stand-in
// (FakePrinter) through its own PrinterLink, whose streams the app reads and writes; close() ends that link only.
package stubs.printer

import android.bluetooth.BluetoothSocket
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothSocket
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

@Implements(BluetoothSocket::class)
class ShadowPrinterSocket : ShadowBluetoothSocket() {
    private var printer: FakePrinter? = null
    private var link: PrinterLink? = null
    @Volatile private var connected = false
    @Volatile private var closed = false

    fun attach(printer: FakePrinter?, uuid: UUID) {
        this.printer = printer
        link = PrinterLink(uuid)
    }

    @Implementation
    override fun connect() {
        val printer = printer ?: throw IOException("no device")
        if (closed) throw IOException("socket closed")
        printer.accept(link!!)
        connected = true
    }

    @Implementation
    override fun isConnected() = connected && !closed

    @Implementation
    override fun getInputStream(): InputStream = link!!.toApp.input

    @Implementation
    override fun getOutputStream(): OutputStream = link!!.toPrinter.output

    @Implementation
    override fun close() {
        closed = true
        link?.close(drop = false)
    }
}
