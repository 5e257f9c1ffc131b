package com.fenrovex.cebm.miniprint.android.us.firmware

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication

import java.io.IOException
import java.io.InputStream

object DefaultTmdProvider {
    private const val DEFAULT_FIRMWARE_DIRECTORY = "DefaultTmd"
    /**
     * Shared by 0x00, 0x01 and 0x02, which all report version 0.0.23.
     */
    private const val DEFAULT_FIRMWARE_FILENAME = "TMD-PV-123-0.0.23.bin"
    /**
     * Shared by 0x20, 0x21 and 0x22, which all report version 0.0.22.
     */
    private const val DEFAULT_FIRMWARE_FILENAME_0x20 = "TMD_0x20.bin"

    private const val DEFAULT_FIRMWARE_VERSION_23 = "0.0.23"
    private const val DEFAULT_FIRMWARE_VERSION_22 = "0.0.22"
    private val PV_123_GEN_1 = DefaultTmdInfo(
        DEFAULT_FIRMWARE_FILENAME,
        DEFAULT_FIRMWARE_VERSION_23,
        "0x00"
    )

    private val PV_123_GEN_2 = DefaultTmdInfo(
        DEFAULT_FIRMWARE_FILENAME,
        DEFAULT_FIRMWARE_VERSION_23,
        "0x01"
    )

    private val ZV_123 = DefaultTmdInfo(
        "TMD_0x10.bin",
        "0.0.11",
        "0x10"
    )

    private val ZV_223 = DefaultTmdInfo(
        "TMD_0x11.bin",
        "0.0.1",
        "0x11"
    )

    private val PV_123_GEN_3 = DefaultTmdInfo(
        DEFAULT_FIRMWARE_FILENAME,
        DEFAULT_FIRMWARE_VERSION_23,
        "0x02"
    )

    private val PV_223_20 = DefaultTmdInfo(
        DEFAULT_FIRMWARE_FILENAME_0x20,
        DEFAULT_FIRMWARE_VERSION_22,
        "0x20"
    )

    private val PV_223_21 = DefaultTmdInfo(
        DEFAULT_FIRMWARE_FILENAME_0x20,
        DEFAULT_FIRMWARE_VERSION_22,
        "0x21"
    )

    private val PV_223_22 = DefaultTmdInfo(
        DEFAULT_FIRMWARE_FILENAME_0x20,
        DEFAULT_FIRMWARE_VERSION_22,
        "0x22"
    )

    /**
     * Throws for codes outside these eight. Unlike DefaultFirmwareProvider, there is no variant
     * here that returns null.
     */
    fun getTmdInfo(model: String): DefaultTmdInfo {
        return when (model) {
            "0x00" -> PV_123_GEN_1
            "0x01" -> PV_123_GEN_2
            "0x02" -> PV_123_GEN_3
            "0x10" -> ZV_123
            "0x11" -> ZV_223
            "0x20" -> PV_223_20
            "0x21" -> PV_223_21
            "0x22" -> PV_223_22
            else -> throw IllegalStateException("Unrecognized product code $model")
        }
    }

    /**
     * Eight entries but only four distinct asset files, because several codes reuse the same file.
     */
    fun getAllTmd(): List<DefaultTmdInfo> = arrayListOf(
        PV_123_GEN_1,
        PV_123_GEN_2,
        PV_123_GEN_3,
        ZV_123,
        ZV_223,
        PV_223_20,
        PV_223_21,
        PV_223_22
    )

    data class DefaultTmdInfo(
        val filename: String,
        val tmdVersion: String,
        val productCode: String
    ) {
        // Reads from the DefaultTmd asset directory and throws IOException if the file is absent.
        // The caller must close the stream.
        @Throws(IOException::class)
        fun inputStream(): InputStream {
            return PhotoPrinterApplication.instance.assets.open("$DEFAULT_FIRMWARE_DIRECTORY/$filename")
        }

        override fun toString(): String {
            return "[$productCode]:\ntmdVersion=$tmdVersion\nfilename=$filename"
        }
    }
}
