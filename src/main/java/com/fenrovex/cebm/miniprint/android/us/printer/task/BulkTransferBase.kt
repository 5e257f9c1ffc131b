package com.fenrovex.cebm.miniprint.android.us.printer.task

import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService

/**
 * @property lastPlutoIIMtu - last MTU size set for Pluto II |MTU|: Max Transmission Unit
 */
class BulkTransferBase {

    /**
     * These command IDs and sizes are shared by the bulk-transfer tasks in this package.
     */
    companion object {
        internal const val COMMAND_BULK_TRANSFER = 0x0500
        internal const val COMMAND_UPDATE_ACK = 0x302
        internal const val COMMAND_UPGRADE_READY = 0x300
        internal const val COMMAND_START_SEND = 0x200
        internal const val COMMAND_END_RECEIVE = 0x201
        const val COMMAND_ERROR_MESSAGE = 1024
        const val COMMAND_UPDATE_ACK_STAUS_START = 0
        const val COMMAND_UPDATE_ACK_STAUS_FAIL = 2
        const val COMMAND_UPDATE_ACK_STAUS_FINISH = 1

        internal const val MIN_PACKAGE_SIZE = 34

        /** @property MAX_PAYLOAD_SIZE max payload size for bulk transfer
          */
        const val MAX_PAYLOAD_SIZE = 970
        const val MAX_PAYLOAD_SIZE_WITH_SPP = 1024
        const val BULK_TRANSFER_HEADER_SIZE = 10

        // Default payload size for Pluto II
        private const val DEFAULT_PAYLOAD_SIZE_PLUTO_II = 650
        // Last MTU size set for Pluto II, 0 if none
        private var lastPlutoIIMtu = 0

        /**
         * Set the MTU size used as payload size for Pluto II
         * @property mtu - MTU size
         */
        fun setPlutoIIMtu(mtu: Int) {
            // Passing 0 clears the stored value, so both payload getters fall back to their Pluto
            // II defaults.
            lastPlutoIIMtu = mtu
        }

        /**
         * Get payload size for image (JPEG)
         */
        val payloadSizeForImage: Int
            get() {
                val printer = PrinterService.instance.getCurrentPrinter()
                // A null current printer takes the else branch, the same as any printer that is
                // not Pluto II.
                return if (printer?.isPlutoII() == true) {
                    if (lastPlutoIIMtu != 0) {
                        lastPlutoIIMtu
                    } else {
                        DEFAULT_PAYLOAD_SIZE_PLUTO_II
                    }
                } else {
                    MAX_PAYLOAD_SIZE_WITH_SPP
                }
            }

        /**
         * Same selection as payloadSizeForImage, but without a stored MTU Pluto II defaults to
         * 1300 instead of 650.
         */
        val payloadSizeForFirmwareUpgrade: Int
            get() {
                val printer = PrinterService.instance.getCurrentPrinter()
                return if (printer?.isPlutoII() == true) {
                    if (lastPlutoIIMtu != 0) {
                        lastPlutoIIMtu
                    } else {
                        1300
                    }
                } else {
                    MAX_PAYLOAD_SIZE_WITH_SPP
                }
            }
    }
}
