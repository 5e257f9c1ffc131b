package com.fenrovex.cebm.miniprint.android.us.printer

enum class StatePrinter {
    /**
     * Printing
     */
    PRINT_QUEUE,

    /**
     * Camera live streaming
     */
    LIVE_STREAMING,

    /**
     * Camera shooting
     */
    SHOOTING,

    /**
     * Printer firmware updating
     */
    UPDATE,

    /**
     * Idle value. Any other state keeps the current printer on disconnect.
     */
    NONE,

    /**
     * Sending image data
     */
    SEND_DATA_IMAGE,

    /**
     * SD card
     */
    SD_CARD,
}
