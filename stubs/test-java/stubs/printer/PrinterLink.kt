// Stand-in for the radio link of one RFCOMM connection between the app and the printer stand-in (FakePrinter):
// two byte channels, one each way. Unlike java.io.Piped*, they do not depend on which thread writes, a read returns
// at most what one write delivered, and a closed link makes reads throw IOException, as a dropped RFCOMM link does.
// Like a socket's blocking I/O, neither a read nor a write nor a close is cut short by Thread.interrupt().
package stubs.printer

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue

class ByteChannel {
    private val chunks = LinkedBlockingQueue<ByteArray>()
    private var current = ByteArray(0)
    private var position = 0
    @Volatile private var closed = false

    fun write(data: ByteArray) {
        if (closed) throw IOException("link closed")
        if (data.isNotEmpty()) chunks.offer(data.copyOf())
    }

    /** What was written is still read first, unless the link dropped. */
    fun close(drop: Boolean) {
        closed = true
        if (drop) chunks.clear()
        chunks.offer(END)
    }

    fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        if (position == current.size) {
            val next = take()
            if (next === END) {
                chunks.offer(END)
                throw IOException("link closed")
            }
            current = next
            position = 0
        }
        val n = minOf(length, current.size - position)
        System.arraycopy(current, position, buffer, offset, n)
        position += n
        return n
    }

    private fun take(): ByteArray {
        var interrupted = false
        try {
            while (true) {
                try {
                    return chunks.take()
                } catch (e: InterruptedException) {
                    interrupted = true
                }
            }
        } finally {
            if (interrupted) Thread.currentThread().interrupt()
        }
    }

    fun available() = current.size - position + chunks.sumOf { it.size }

    val input: InputStream = object : InputStream() {
        override fun read(): Int {
            val one = ByteArray(1)
            read(one, 0, 1)
            return one[0].toInt() and 0xFF
        }

        override fun read(b: ByteArray, off: Int, len: Int) = this@ByteChannel.read(b, off, len)
        override fun available() = this@ByteChannel.available()
    }

    val output: OutputStream = object : OutputStream() {
        override fun write(b: Int) = write(byteArrayOf(b.toByte()))
        override fun write(b: ByteArray, off: Int, len: Int) = this@ByteChannel.write(b.copyOfRange(off, off + len))
    }

    private companion object {
        val END = ByteArray(0)
    }
}

/** One RFCOMM connection: toPrinter carries what the app writes, toApp what the printer answers. */
class PrinterLink(val uuid: UUID) {
    val toPrinter = ByteChannel()
    val toApp = ByteChannel()

    fun close(drop: Boolean) {
        toPrinter.close(drop)
        toApp.close(drop)
    }
}
