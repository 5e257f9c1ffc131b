// Stand-in for the photo printer (a device, not rebuilt): the printer's side of the two Bluetooth protocols as the app
// speaks them. It is found as the app looks for printers (bonded list: name, Bluetooth class, service
// UUIDs), accepts RFCOMM connections through ShadowPrinterDevice/ShadowPrinterSocket, and answers each request
// with one reply: legacy 34-byte packets (product codes 0x00-0x11) or Printer II packets (0x20-0x22). It keeps what it
// is sent (settings, time/GPS, print JPEGs over OBEX or raw SPP, firmware/TMD bytes, photos it took and was asked to
// print) for the test to read, streams live-view frames from its camera, answers the SD-card browser from the photos on
// its card (listings, thumbnails, photos; rotates, deletes and prints them), and can be told to answer with an error code
// or to drop the link.
package stubs.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.ParcelUuid
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class FakePrinter(val address: String, val productCode: Int, val name: String) {
    val isPrinter2 = productCode >= 0x20

    // State the replies report; settings and time/GPS change when the app sets them
    @Volatile var powerOn = true
    @Volatile var battery = 80
    @Volatile var voltage = 60
    @Volatile var autoPowerOff = 5
    @Volatile var aspectRatio = 0
    @Volatile var colorId = 0
    @Volatile var printCount = 12
    @Volatile var queueStatus = 0x00
    @Volatile var queueFlags = 0
    /** Printer II: a new paper pack's smart sheet lies on top until the first print scans it. */
    @Volatile var smartSheet = true
    var serial = "FP${productCode.toString(16)}0001"
    var model = "FP-$productCode"
    var timeLocation = ByteArray(26)
    /** Error code put in every reply (legacy payload[0], Printer II byte 7) until set back to 0. */
    @Volatile var errorCode = 0
    /** Legacy printers: print JPEG raw on SPP (as the app sends it to 0x11) instead of OBEX on OPP. */
    @Volatile var rawSppPrint = productCode == 0x11
    /** SD card (cameras): folder path to its entries; a name ending in .JPG/.jpg is an image. */
    val sdCard = mutableMapOf("\\DCIM" to listOf("100ZV223"), "\\DCIM\\100ZV223" to listOf("IMG_1001.JPG"))
    /** The SD card's photos (JPEG) by path; a listed image without one is a photo its camera took. */
    val sdPhotos = ConcurrentHashMap<String, ByteArray>()
    /** Orientation set on an SD photo, as the app sends it (0 = 0°, 3 = 90°, 2 = 180°, 1 = 270°). */
    val sdOrientation = ConcurrentHashMap<String, Int>()
    /** The folder the app listed last: the SD requests name their files by id within it. */
    @Volatile private var sdFolder = "\\DCIM"

    // What the printer received, for the test to read
    val requests: MutableList<ByteArray> = CopyOnWriteArrayList()
    val printed: MutableList<ByteArray> = CopyOnWriteArrayList()
    val firmware: MutableList<Pair<Int, ByteArray>> = CopyOnWriteArrayList()
    var rebooted = false

    private val links: MutableSet<PrinterLink> = Collections.newSetFromMap(ConcurrentHashMap())
    private var sppLink: PrinterLink? = null
    private var busyPolls = 0
    private var pendingData: ByteArray? = null
    private var pendingSd: ByteArray? = null

    /** Puts the printer in reach: adapter on, the device bonded with its name, class and UUIDs. */
    fun install(): BluetoothDevice {
        printers[address] = this
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(address)
        Shadow.extract<ShadowBluetoothDevice>(device).apply {
            setName(name)
            setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java,
                ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, BLUETOOTH_CLASS)))
            val uuids = listOf(SPP_UUID, OPP_UUID) + if (isPrinter2) listOf(PRINTER_2_UUID) else emptyList()
            setUuids(uuids.map { ParcelUuid(it) }.toTypedArray())
            setFetchUuidsWithSdpResult(true)
            setBondState(BluetoothDevice.BOND_BONDED)
        }
        shadowOf(adapter).setBondedDevices(bonded.apply { add(device) })
        return device
    }

    /** Drops every open connection: the app's blocked reads throw IOException. */
    fun dropLink() {
        links.forEach { it.close(drop = true) }
        links.clear()
    }

    internal fun accept(link: PrinterLink) {
        if (!powerOn) throw IOException("printer off")
        links.add(link)
        if (link.uuid == OPP_UUID) {
            serve(link) { obex(link) }
        } else {
            sppLink = link
            serve(link) { spp(link) }
        }
    }

    private fun serve(link: PrinterLink, body: () -> Unit) = thread(isDaemon = true, name = "printer $address ${link.uuid}") {
        try {
            body()
        } catch (e: IOException) {
            // the link ended
        } finally {
            links.remove(link)
        }
    }

    // ---- SPP: one reply per request; raw data (print image, firmware) after an accepted request

    private fun spp(link: PrinterLink) {
        val input = DataInputStream(link.toPrinter.input)
        while (true) {
            pendingData?.let { data ->
                pendingData = null
                input.readFully(data)
                onData(link, data)
            }
            val header = ByteArray(8).also { input.readFully(it) }
            if (!isPrinter2 && u16(header, 6) == 0x0500) {
                // bulk firmware packet: chunk length, then the chunk
                val length = input.readUnsignedShort()
                firmwareBuffer.write(ByteArray(length).also { input.readFully(it) })
                if (firmwareBuffer.size() >= firmwareSize) finishFirmware(link)
                continue
            }
            val packet = header + ByteArray(26).also { input.readFully(it) }
            requests.add(packet)
            if (isPrinter2) printer2(link, packet) else legacy(link, packet)
        }
    }

    private fun send(link: PrinterLink, bytes: ByteArray) = link.toApp.write(bytes)

    // ---- Printer II: 43 0F | type u16 | code | command u16 | GET 0 / SET 1 | payload -> 43 F0 | 0001 | product | command | error | payload

    private fun reply2(link: PrinterLink, command: Int, vararg payload: Int) {
        val bytes = ByteBuffer.allocate(34).putShort(0x43F0.toShort()).putShort(1).put(productCode.toByte())
            .putShort(command.toShort()).put(errorCode.toByte())
        payload.forEach { bytes.put(it.toByte()) }
        send(link, bytes.array())
    }

    private fun battery2() = battery and 0x7F

    private fun printer2(link: PrinterLink, p: ByteArray) {
        val command = u16(p, 5)
        val set = p[7].toInt() == 1
        when (command) {
            0x0000 -> reply2(link, command, 1, voltage, battery2(), 0, 0)
            0x0101 -> {
                // the first print from a new paper pack scans the pack's smart sheet first (flag 0x08)
                val scanning = queueStatus == 0x04 && smartSheet
                val flags = if (scanning) queueFlags or 0x08 else queueFlags
                val progress = if (queueStatus == 0x04 && !scanning) 100 else 0
                reply2(link, command, voltage, battery2(), errorCode, queueStatus, flags shr 8, flags and 0xFF, progress)
                if (scanning) smartSheet = false else if (queueStatus == 0x04) queueStatus = 0x00
            }
            0x0102 -> {
                val mac = address.split(":").map { it.toInt(16) }
                reply2(link, command, *(mac + serial.length + serial.map { it.code } + model.length + model.map { it.code }).toIntArray())
            }
            0x0103 -> {
                if (set) {
                    autoPowerOff = p[8].toInt()
                    colorId = p[9].toInt()
                }
                reply2(link, command, autoPowerOff, 1, 2, 3, 1, 4, printCount shr 8, printCount and 0xFF, colorId)
            }
            0x0301 -> {
                reply2(link, command, voltage, battery2(), queueStatus, errorCode)
                if (queueStatus == 0x00 && errorCode == 0) expect(ByteBuffer.wrap(p, 8, 4).int, PRINT)
            }
            0x0201 -> {
                reply2(link, command, voltage, battery2(), if (errorCode == 0) 1 else 0xFF)
                if (errorCode == 0) expect(ByteBuffer.wrap(p, 8, 4).int, p[12].toInt())
            }
            0xFFFF -> {
                reply2(link, command)
                rebooted = true
                // the printer goes down once its reply is out
                thread(isDaemon = true) { Thread.sleep(300); dropLink() }
            }
            else -> reply2(link, command)
        }
    }

    // ---- Legacy: 1B 2A 'C' 'A' | sender (1 = printer) | product code | command u16 | payload (payload[0] = error)

    private fun reply(link: PrinterLink, command: Int, payload: ByteArray = ByteArray(0)) {
        val bytes = ByteBuffer.allocate(34).put(byteArrayOf(0x1B, 0x2A, 'C'.code.toByte(), 'A'.code.toByte(), 1))
            .put(productCode.toByte()).putShort(command.toShort())
        val body = payload.copyOf(26)
        if (errorCode != 0) body[0] = errorCode.toByte()
        send(link, bytes.put(body).array())
    }

    private fun info(): ByteArray {
        val mac = address.split(":").map { it.toInt(16).toByte() }.toByteArray()
        return ByteBuffer.allocate(26).put((if (busyPolls > 0) 1 else 0).toByte()).putShort(printCount.toShort())
            .put(1).put(battery.toByte()).put(1).put(autoPowerOff.toByte()).put(mac)
            .put(byteArrayOf(1, 2, 3, 0, 0, 4)).putShort(1024).put(0).put(0).put(0).put(aspectRatio.toByte()).put(0)
            .array().also { if (busyPolls > 0) busyPolls-- }
    }

    private fun legacy(link: PrinterLink, p: ByteArray) {
        val command = u16(p, 6)
        when (command) {
            0x0100 -> reply(link, 0x0102, info())
            0x0101 -> {
                autoPowerOff = p[9].toInt()
                aspectRatio = p[11].toInt()
                reply(link, 0x0102, info())
            }
            0x0105 -> reply(link, 0x0106, byteArrayOf(serial.length.toByte()) + serial.toByteArray())
            0x0107 -> reply(link, 0x0109, timeLocation)
            0x0108 -> {
                timeLocation = p.copyOfRange(8, 34)
                reply(link, 0x0109, timeLocation)
            }
            0x010A -> reply(link, 0x010C)
            0x010B -> {
                liveFrame = p[8].toInt() == 1
                liveEffect = if (p[9].toInt() == 1) 1 else if (p[10].toInt() == 1) 2 else 0
                reply(link, 0x010C)
            }
            0x0000 -> {
                val size = u24(p, 8)
                if (errorCode != 0) return reply(link, 0x0400)
                reply(link, 0x0200)
                if (rawSppPrint) expect(size, PRINT)
            }
            0x0300 -> {
                val size = u24(p, 8)
                if (size == 0) return reply(link, 0x0302, byteArrayOf(1)) // frame setting
                if (errorCode != 0) return reply(link, 0x0400)
                reply(link, 0x0200)
                firmwareSize = size
                firmwareType = p[11].toInt()
                firmwareBuffer.reset()
                if (productCode == 0x11) expect(size, firmwareType)
            }
            0x1000 -> {
                // shot: ack, start, end (payload[1]: paper loaded); the camera keeps the photo for the capture request
                captured = cameraFrame(640, 480)
                listOf(0x1003, 0x1001).forEach { reply(link, it) }
                reply(link, 0x1002, byteArrayOf(0, 1))
            }
            0x1004 -> {
                // print (1) or drop (0) the photo just taken
                if (p[8].toInt() == 1 && errorCode == 0) captured?.let { printed.add(it); printCount++ }
                captured = null
                reply(link, 0x1005, byteArrayOf(0, errorCode.toByte()))
            }
            0x2000, 0x2001 -> {
                if (command == 0x2000) zoom = p[8].toInt() == 1
                reply(link, 0x2002, byteArrayOf(0, (if (command == 0x2000) 1 else 0).toByte()))
            }
            0x2003 -> liveImage(link, p[8].toInt())
            0x3000 -> reply(link, 0x3002, byteArrayOf(0, 1))
            0x3001 -> reply(link, 0x3002, byteArrayOf(0, 0))
            0x3004 -> {
                val path = String(p, 9, 25).trimEnd('\u0000')
                sdFolder = path
                val json = sdCard[path].orEmpty().joinToString(",", "{\"contents\":[", "]}") {
                    "{\"name\":\"$it\",\"type\":\"${if (it.endsWith(".JPG", true)) "image" else "directory"}\"}"
                }.toByteArray()
                pendingSd = json
                reply(link, 0x3005, ByteBuffer.allocate(4).putInt(json.size).array())
            }
            0x3003 -> pendingSd?.let { pendingSd = null; send(link, it) } ?: reply(link, 0x3002, byteArrayOf(0, 0))
            0x3006 -> {
                // thumbnails: count, total size, one flag a file (bit 2 has a thumbnail, bits 0-1 its orientation), then the JPEGs
                val files = (0 until p[8].toInt()).map { sdFile(u16(p, 9 + 2 * it)) }
                val thumbs = files.map { file -> file?.let { thumbnail(it) } ?: ByteArray(0) }
                pendingSd = thumbs.fold(ByteArray(0)) { all, thumb -> all + thumb }
                val flags = files.map { file -> (if (file == null) 0 else 4 or (sdOrientation[file] ?: 0)).toByte() }
                reply(link, 0x3007, byteArrayOf(files.size.toByte()) + ByteBuffer.allocate(4).putInt(pendingSd!!.size).array() + flags)
            }
            0x3012 -> sdFile(u16(p, 8))?.let { file ->
                // the photo itself (original or HD: the card holds one JPEG a photo)
                pendingSd = sdPhoto(file)
                reply(link, 0x3013, ByteBuffer.allocate(4).putInt(pendingSd!!.size).array())
            } ?: reply(link, 0x3013, byteArrayOf(SD_NO_FILE))
            0x300A -> sdFile(u16(p, 8))?.let { file ->
                sdOrientation[file] = p[10].toInt()
                reply(link, 0x300B, p.copyOfRange(8, 11))
            } ?: reply(link, 0x300B, byteArrayOf(SD_NO_FILE))
            0x300C -> sdFile(u16(p, 8))?.let { file ->
                // the printer prints the photo from its card
                printed.add(sdPhoto(file))
                printCount++
                reply(link, 0x300D, byteArrayOf(p[8], p[9], 0))
            } ?: reply(link, 0x300D, byteArrayOf(SD_NO_FILE))
            0x300E -> sdFile(u16(p, 8))?.let { file ->
                sdCard[sdFolder] = sdCard[sdFolder].orEmpty() - file.substringAfterLast('\\')
                sdPhotos.remove(file)
                reply(link, 0x300F, byteArrayOf(p[8], p[9]))
            } ?: reply(link, 0x300F, byteArrayOf(SD_NO_FILE))
            0x3010 -> reply(link, 0x3011) // format SD card
            0x3023 -> Unit // the app's acknowledgement of received data: no reply
            else -> reply(link, command)
        }
    }

    // ---- SD card files: an id is the file's sequence number (IMG_1001: 0x03E9), high bit set for IME_ files

    private fun sdFile(id: Int): String? = sdCard[sdFolder].orEmpty().firstOrNull { name ->
        val seq = name.substringAfterLast('_').substringBefore('.').toIntOrNull() ?: return@firstOrNull false
        id == ((seq shr 8) + (if (name.getOrNull(2) == 'E') 0x80 else 0) shl 8 or (seq and 0xFF))
    }?.let { "$sdFolder\\$it" }

    private fun sdPhoto(file: String): ByteArray = sdPhotos.getOrPut(file) { cameraFrame(640, 480) }

    /** The photo scaled to 160 pixels wide, as the camera stores its thumbnails. */
    private fun thumbnail(file: String): ByteArray {
        val photo = sdPhoto(file).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val thumb = Bitmap.createScaledBitmap(photo, 160, 160 * photo.height / photo.width, true)
        return ByteArrayOutputStream().also { thumb.compress(Bitmap.CompressFormat.JPEG, 80, it) }.toByteArray()
    }

    // ---- Live view (camera printers): a header (0x2004: size u32, mode 0 preview / 1 capture, status bits, error),
    // then the JPEG; a preview frame is ready every 100 ms, a capture is the photo the last shot took

    @Volatile var zoom = false
    @Volatile var liveFrame = false
    /** 0 none, 1 black and white, 2 vivid. */
    @Volatile var liveEffect = 0
    @Volatile var captured: ByteArray? = null

    private fun liveImage(link: PrinterLink, type: Int) {
        val image = if (type == 1) captured ?: ByteArray(0) else {
            Thread.sleep(100)
            cameraFrame(if (zoom) 80 else 160, if (zoom) 60 else 120)
        }
        // status bits: 0 frame, 1 b/w, 2 vivid, 5 zoom, 6 SD card in, 7 paper in
        var status = 0xC0
        if (liveFrame) status = status or 0x01
        if (liveEffect == 1) status = status or 0x02
        if (liveEffect == 2) status = status or 0x04
        if (zoom) status = status or 0x20
        val size = if (errorCode == 0) image.size else 0
        send(link, ByteBuffer.allocate(34).put(byteArrayOf(0x1B, 0x2A, 'C'.code.toByte(), 'A'.code.toByte(), 1))
            .put(productCode.toByte()).putShort(0x2004).putInt(size).put(type.toByte()).put(status.toByte())
            .put(errorCode.toByte()).array())
        if (size > 0) send(link, image)
    }

    /** What the printer's camera sees: a JPEG of the given size. */
    private fun cameraFrame(width: Int, height: Int): ByteArray {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(if (liveEffect == 1) Color.GRAY else Color.rgb(40, 120, 200))
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }.toByteArray()
    }

    // ---- raw data after an accepted print or upgrade request

    private var firmwareSize = 0
    private var firmwareType = 0
    private val firmwareBuffer = ByteArrayOutputStream()

    private fun expect(size: Int, kind: Int) {
        pendingKind = kind
        pendingData = ByteArray(size)
    }

    private var pendingKind = PRINT

    private fun onData(link: PrinterLink, data: ByteArray) {
        if (pendingKind == PRINT) {
            printed.add(data)
            printCount++
            if (isPrinter2) {
                queueStatus = 0x04
                reply2(link, 0x0302, voltage, battery2())
            } else {
                printStarted(link)
            }
        } else if (isPrinter2) {
            firmware.add(pendingKind to data)
            reply2(link, 0x0203, pendingKind, 0x00)
        } else {
            firmwareBuffer.write(data)
            finishFirmware(link)
        }
    }

    private fun printStarted(link: PrinterLink) {
        busyPolls = 1
        reply(link, 0x0201)
        reply(link, 0x0002)
    }

    private fun finishFirmware(link: PrinterLink) {
        firmware.add(firmwareType to firmwareBuffer.toByteArray())
        firmwareBuffer.reset()
        reply(link, 0x0302, byteArrayOf(1))
    }

    // ---- OBEX PUT on the OPP link: the print JPEG of the legacy printers

    private fun obex(link: PrinterLink) {
        val input = DataInputStream(link.toPrinter.input)
        val body = ByteArrayOutputStream()
        while (true) {
            val opcode = input.readUnsignedByte()
            val length = input.readUnsignedShort()
            val rest = ByteArray(length - 3).also { input.readFully(it) }
            requests.add(byteArrayOf(opcode.toByte()) + rest)
            when (opcode) {
                0x80 -> send(link, byteArrayOf(0xA0.toByte(), 0, 7, 0x10, 0, 0x18, 0))
                0x02, 0x82 -> {
                    var i = 0
                    while (i < rest.size) {
                        val id = rest[i].toInt() and 0xFF
                        val size = when (id and 0xC0) { 0x80 -> 2; 0xC0 -> 5; else -> u16(rest, i + 1) }
                        if (id == 0x48 || id == 0x49) body.write(rest, i + 3, size - 3)
                        i += size
                    }
                    if (opcode == 0x02) {
                        send(link, byteArrayOf(0x90.toByte(), 0, 3))
                    } else {
                        send(link, byteArrayOf(0xA0.toByte(), 0, 3))
                        printed.add(body.toByteArray())
                        body.reset()
                        printCount++
                        // the print starts once the printer has taken the image in, after the app listens on SPP again
                        sppLink?.let { link ->
                            thread(isDaemon = true) {
                                Thread.sleep(500)
                                try {
                                    printStarted(link)
                                } catch (e: IOException) {
                                    // the link ended
                                }
                            }
                        }
                    }
                }
                else -> send(link, byteArrayOf(0xA0.toByte(), 0, 3))
            }
        }
    }

    companion object {
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        val OPP_UUID: UUID = UUID.fromString("00001105-0000-1000-8000-00805F9B34FB")
        /** Marks a Printer II among a device's service UUIDs. */
        val PRINTER_2_UUID: UUID = UUID.fromString("00500056-0223-1000-8000-00805f9b34fb")
        /** Imaging, printer minor class, object transfer service. */
        const val BLUETOOTH_CLASS = 0x100680
        private const val PRINT = -1
        /** SD card error: unknown path or file. */
        private const val SD_NO_FILE: Byte = 0x31

        private val printers = ConcurrentHashMap<String, FakePrinter>()
        private val bonded = mutableSetOf<BluetoothDevice>()

        fun at(address: String): FakePrinter? = printers[address]

        /** Forgets every printer (call between tests). */
        fun reset() {
            printers.values.forEach { it.dropLink() }
            printers.clear()
            bonded.clear()
        }

        private fun u16(b: ByteArray, i: Int) = (b[i].toInt() and 0xFF shl 8) or (b[i + 1].toInt() and 0xFF)
        private fun u24(b: ByteArray, i: Int) = (b[i].toInt() and 0xFF shl 16) or u16(b, i + 1)
    }
}
