/*
 * Keeps an in-memory, sequence-numbered log of printer traffic and related events, and publishes
 * it to observers through LiveData. Each log method runs under the object's lock, appends one
 * LoggedItem and posts a fresh copy of the whole list, so observers never hold the list that is
 * being mutated. Every LoggedItem takes its sequence number and timestamp when it is constructed,
 * which happens inside those locked calls; clearLog resets the counter so the next item is
 * numbered 1. Packet items decide on construction whether the header matches the expected printer
 * values, and use that to choose between named, parsed output and a raw hex dump.
 */
package com.fenrovex.cebm.debug

import androidx.lifecycle.MutableLiveData
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Packet
import com.fenrovex.cebm.miniprint.android.us.utils.Instrumentation
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap

object PacketDebugger {
    /**
     * Counter behind LoggedItem.sequence; only next and clearLog change it, both under the
     * object's lock.
     */
    private var sequence: Int = 0
    /**
     * Mutated in place by the log methods; readers outside the lock should use the copies posted
     * to logLiveData instead.
     */
    val log: ArrayList<LoggedItem> = arrayListOf()
    val logLiveData = MutableLiveData<ArrayList<LoggedItem>>()

    fun isEnabled(): Boolean {
        return Instrumentation.isEnabled()
    }

    /**
     * Called from LoggedItem's initializer while a synchronized log method already holds this same
     * lock; the lock is reentrant, so the nested call does not block.
     */
    @Synchronized
    fun next(): Int {
        return ++sequence
    }

    @Synchronized
    fun clearLog() {
        sequence = 0
        log.clear()
        // A snapshot of the list is posted, so each observer gets its own copy of the items logged
        // so far.
        logLiveData.postValue(ArrayList(log))
    }

    @Synchronized
    fun logReceivedPacket(listener: String?, packet: Printer2Packet) {
        // A null listener is stored as an empty string, here and in logReceivedData.
        log.add(LoggedItem.LoggedPacket.LoggedReceivedPacket(listener ?: "", packet))
        logLiveData.postValue(ArrayList(log))
    }

    @Synchronized
    fun logReceivedData(listener: String?, requestCode: Int) {
        log.add(LoggedItem.LoggedRead(listener ?: "", requestCode))
        logLiveData.postValue(ArrayList(log))
    }

    @Synchronized
    fun logWrittenBytes(listener: String, data: ByteArray, isRawData: Boolean) {
        // Only non-raw 34-byte writes are treated as printer packets
        if (isRawData || data.size != Printer2Packet.MIN_RESPONSE_PACKET_SIZE) {
            // The array is cloned so later changes to the caller's buffer do not alter the logged
            // bytes.
            log.add(LoggedItem.LoggedWrite(listener, data.clone()))
            logLiveData.postValue(ArrayList(log))
        } else {
            log.add(LoggedItem.LoggedPacket.LoggedSentPacket(listener, Printer2Packet(data)))
            logLiveData.postValue(ArrayList(log))
        }
    }

    @Synchronized
    fun logException(listener: String, exception: Exception) {
        log.add(LoggedItem.LoggedException(listener, exception))
        logLiveData.postValue(ArrayList(log))
    }

    @Synchronized
    fun logEvent(listener: String, event: String) {
        log.add(LoggedItem.LoggedEvent(listener, event))
        logLiveData.postValue(ArrayList(log))
    }

    sealed class LoggedItem {
        companion object {
            /**
             * The pattern shows minutes, seconds and milliseconds only, so 14:03:07.250 renders as
             * "03:07.250" and the hour is dropped.
             */
            val format = SimpleDateFormat("mm:ss.SSS", Locale.US)
        }

        /**
         * Assigned at construction, so numbering follows creation order, which matches list order
         * because each item is created and appended within the same locked call.
         */
        val sequence: Int = PacketDebugger.next()
        val date: Date = Date()

        fun dateString(): String {
            return format.format(date)
        }

        /**
         * The private constructor means only the two subclasses declared inside can extend it;
         * each overrides packetHeaderValid and direction.
         */
        abstract class LoggedPacket private constructor(val listener: String, val packet: Printer2Packet) : LoggedItem() {
            open val packetHeaderValid: Boolean = false

            open val direction: String = ""

            abstract fun status(): String

            /**
             * Example: a valid header with command 0x0102 splits into major 0x01 and minor 0x02,
             * giving "Cmd: PrinterInfo (0x0102)"; an unlisted command such as 0x0404 gives "Cmd:
             * ?? (0x0404)", and an invalid header returns just "??".
             */
            fun commandId(): String {
                var commandName = "??"
                if (packetHeaderValid) {
                    val commandMajor = ((packet.command and 0xFF00) ushr 8)
                    val commandMinor = (packet.command and 0xFF)
                    commandName = when (packet.command) {
                        0x0000 -> "SessionStart"

                        0x0101 -> "PrinterStatus"
                        0x0102 -> "PrinterInfo"
                        0x0103 -> "PrinterSetting"

                        0x0201 -> "FwUpgrade"
                        0x0202 -> "FwUpgradeDataReceiveAck"
                        0x0203 -> "FwUpgradeCompleteAck"

                        0x0301 -> "PrintReady"
                        0x0302 -> "PrintReadyDataReceiveAck"

                        0xFF01 -> "DEBUG"
                        0xFFFF -> "REBOOT"

                        else -> "??"
                    }
                    val commandId = "0x%02X%02X".format(commandMajor, commandMinor)
                    commandName = "Cmd: $commandName ($commandId)"
                }
                return commandName
            }

            /**
             * Example: payload 01 02 00 00 joins to "01 02 00 00 " and the regex removes the
             * trailing run, leaving "01 02 "; an all-zero payload yields an empty string. With an
             * invalid header every packet byte is dumped, not just the payload.
             */
            open fun toHex(): String {
                if (packetHeaderValid) {
                    // Trailing zero padding is stripped from the payload dump
                    return packet.payload.joinToString("") { "%02X ".format(it) }.replace("(00 )+\$".toRegex(), "")
                }
                return "Could not parse packet: ${packet.bytes.joinToString("") { "%02X ".format(it) }}"
            }

            class LoggedReceivedPacket(listener: String, packet: Printer2Packet) : LoggedPacket(listener, packet) {
                /**
                 * The second byte is masked with 0xFF because Kotlin bytes are signed, so 0xF0
                 * would otherwise read as -16 and never match.
                 */
                override val packetHeaderValid: Boolean = (packet.bytes[0].toInt() == 67 &&
                        (packet.bytes[1].toInt() and 0xFF) == 0xF0 &&
                        packet.deviceType == 1 &&
                        (packet.deviceCode == 32 || packet.deviceCode == 33))
                override val direction: String = "Received"
                override fun status(): String {
                    var statusType = "??"
                    if (packetHeaderValid) {
                        statusType = when (packet.status) {
                            0 -> "OK"
                            else -> "??"
                        }
                        // Example: status 0 gives "Status: OK (0x00)" and status 5 gives "Status:
                        // ?? (0x05)"; invalid headers return "??".
                        statusType = "Status: $statusType (%s)".format("0x%02X".format(packet.status))
                    }
                    return statusType
                }

                /**
                 * Known response commands go to their own payload parser; other commands and
                 * invalid headers fall back to the generic hex dump.
                 */
                override fun toHex(): String {
                    if (packetHeaderValid) {
                        return when (packet.command) {
                            0x0000 -> PacketDebuggerPayloadParser.parseSessionStartAck(packet.payload)

                            0x0101 -> PacketDebuggerPayloadParser.parsePrinterStatusAck(packet.payload)
                            0x0102 -> PacketDebuggerPayloadParser.parsePrinterInfoAck(packet.payload)
                            0x0103 -> PacketDebuggerPayloadParser.parsePrinterSettingAck(packet.payload)

                            0x0201 -> PacketDebuggerPayloadParser.parseFWUpgradeAck(packet.payload)
                            0x0202 -> PacketDebuggerPayloadParser.parseFWUpgradeDataReceiveAck(packet.payload)
                            0x0203 -> PacketDebuggerPayloadParser.parseFWUpgradeCompleteAck(packet.payload)

                            0x0301 -> PacketDebuggerPayloadParser.parsePrintReadyAck(packet.payload)
                            0x0302 -> PacketDebuggerPayloadParser.parsePrintReadyDataReceiveAck(packet.payload)
                            else -> super.toHex()
                        }
                    } else {
                        return super.toHex()
                    }
                }
            }

            class LoggedSentPacket(listener: String, packet: Printer2Packet) : LoggedPacket(listener, packet) {
                // Session start packets are sent with a broadcast device type/code
                override val packetHeaderValid: Boolean = (packet.bytes[0].toInt() == 67 &&
                        packet.bytes[1].toInt() == 15 &&
                        if (packet.command == 0) {
                            (packet.deviceType == 0xFFFF && packet.deviceCode == 0xFF)
                        } else {
                            (packet.deviceType == 1 &&
                                    (packet.deviceCode == 32 || packet.deviceCode == 33))
                        })
                override val direction: String = "Sent"

                /**
                 * GET and SET have fixed labels, while other values carry their hex, so status 2
                 * gives "?? (0x02)"; invalid headers return "??".
                 */
                override fun status(): String {
                    var statusType = "??"
                    if (packetHeaderValid) {
                        statusType = when (packet.status) {
                            0 -> "GET (0x00)"
                            1 -> "SET (0x01)"
                            else -> "?? (%s)".format("0x%02X".format(packet.status))
                        }
                    }
                    return statusType
                }

                override fun toHex(): String {
                    if (packetHeaderValid) {
                        return when (packet.command) {
                            // A settings packet is parsed as a setting only when its status is 1
                            // (SET); a GET goes to the generic dump.
                            0x0103 -> {
                                if (packet.status == 1) {
                                    PacketDebuggerPayloadParser.parsePrinterSettingSet(packet.payload)
                                } else {
                                    super.toHex()
                                }
                            }

                            0x0201 -> PacketDebuggerPayloadParser.parseFWUpgrade(packet.payload)
                            0x0301 -> PacketDebuggerPayloadParser.parsePrintReady(packet.payload)
                            0xFFFF -> PacketDebuggerPayloadParser.parseReboot(packet.payload)
                            else -> super.toHex()
                        }
                    } else {
                        return super.toHex()
                    }
                }
            }
        }

        class LoggedRead(val listener: String, val requestCode: Int) : LoggedItem()

        /**
         * toHex reports only the length, such as "Bytes written: 12", not the byte contents.
         */
        class LoggedWrite(val listener: String, val data: ByteArray) : LoggedItem() {
            fun toHex(): String {
                return "Bytes written: ${data.size}"
            }
        }

        class LoggedException(val listener: String, val exception: Exception) : LoggedItem()

        class LoggedEvent(val listener: String, val event: String) : LoggedItem()
    }

    /**
     * Only ever increases, so a number is not handed to two objects even after map entries have
     * been dropped.
     */
    private var referenceNumber = 0

    @Synchronized
    private fun nextReference(): Int {
        return ++referenceNumber
    }

    /**
     * Keys are held weakly, so an object's entry disappears once it is garbage collected and the
     * map does not keep logged objects alive.
     */
    private val map = WeakHashMap<Any, Int>()

    /**
     * Declared inside the object, so it works as an extension only where PacketDebugger's members
     * are in scope. The first call for an instance assigns the next reference number, and later
     * calls return the same number while the entry remains, producing text of the form
     * name@number.
     */
    fun Any.objectReferenceName(): String {
        // Anonymous classes have no simple name, so the enclosing class name without its package is used
        val name = if (javaClass.simpleName != "") {
            javaClass.simpleName
        } else {
            // "com.fenrovex.cebm.debug.PacketDebugger" becomes "PacketDebugger".
            javaClass.enclosingClass.name.replace("^([a-z0-9]+\\.)+".toRegex(), "")
        }
        return "$name@${
            if (map.containsKey(this)) {
                map[this]
            } else {
                val n = nextReference()
                map[this] = n
                n
            }
        }"
    }
}
