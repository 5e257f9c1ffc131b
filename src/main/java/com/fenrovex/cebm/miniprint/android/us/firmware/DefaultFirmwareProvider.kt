package com.fenrovex.cebm.miniprint.android.us.firmware

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication

import java.io.IOException
import java.io.InputStream

/**
 * Bundled fallback firmware, one entry per product code. Each entry's productCode must equal the
 * key it is returned under.
 */
object DefaultFirmwareProvider {
    private const val DEFAULT_FIRMWARE_DIRECTORY = "DefaultFirmware"

    private val PV_123_GEN_1 = DefaultFirmwareInfo(
        "CANON_FIRMWARE_IVY_I_1.0.9.rbn",
        "1.0.9",
        "0.0.10",
        "0x00"
    )

    private val PV_123_GEN_2 = DefaultFirmwareInfo(
        "CANON_FIRMWARE_IVY_II_2.0.12.rbn",
        "2.0.12",
        "0.0.29",
        "0x01"
    )

    private val ZV_123 = DefaultFirmwareInfo(
        "CANON_FIRMWARE_PLUTO_A_1.1.5.rbn",
        "1.1.5",
        "0.0.7",
        "0x10"
    )

    private val ZV_223 = DefaultFirmwareInfo(
        "CANON_FIRMWARE_PLUTO_A_II_1.10.69.rbn",
        "1.10.69",
        "0.0.11",
        "0x11"
    )

    private val PV_123_GEN_3 = DefaultFirmwareInfo(
        "CANON_FIRMWARE_IVY_III_3.0.14.rbn",
        "3.0.14",
        "0.0.39",
        "0x02"
    )

    private val PV_223_20 = DefaultFirmwareInfo(
        "CANON_FIRMWARE_PLUTO_II_0.120.08.bin",
        "0.120.08",
        "0.0.20",
        "0x20"
    )

    /**
     * For 0x21 and 0x22 the filename carries no version, and both version fields are 0.0.0.
     */
    private val PV_223_21 = DefaultFirmwareInfo(
        "CANON_FIRMWARE_PLUTO_II_0x21.bin",
        "0.0.0",
        "0.0.0",
        "0x21"
    )

    private val PV_223_22 = DefaultFirmwareInfo(
        "CANON_FIRMWARE_PLUTO_II_0x22.bin" ,
        "0.0.0",
        "0.0.0",
        "0x22"
    )

    /**
     * Throws for any code outside these eight. Every code in DeviceManager.supportedDevices needs
     * a branch here, or the FirmwareManager loops throw.
     */
    fun getFirmwareInfo(model: String): DefaultFirmwareInfo {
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
     * Same table as getFirmwareInfo, but an unknown code yields null instead of throwing. Both
     * when blocks must list the same codes.
     */
    fun getMinFirmwareVersion(model: String): String? {
        val info = when (model) {
            "0x00" -> PV_123_GEN_1
            "0x01" -> PV_123_GEN_2
            "0x02" -> PV_123_GEN_3
            "0x10" -> ZV_123
            "0x11" -> ZV_223
            "0x20" -> PV_223_20
            "0x21" -> PV_223_21
            "0x22" -> PV_223_22
            else -> null
        }
        return info?.firmwareVersion
    }

    /**
     * Builds a new list on each call, so a caller can change it without affecting later calls.
     */
    fun getAllFirmware(): List<DefaultFirmwareInfo> = arrayListOf(
        PV_123_GEN_1,
        PV_123_GEN_2,
        PV_123_GEN_3,
        ZV_123,
        ZV_223,
        PV_223_20,
        PV_223_21,
        PV_223_22
    )

    data class DefaultFirmwareInfo(
        val filename: String,
        val firmwareVersion: String,
        val tmdVersion: String,
        val productCode: String
    ) {
        // Opens DefaultFirmware/<filename> from the app assets. It throws IOException when that
        // asset is absent, and the caller must close the stream.
        @Throws(IOException::class)
        fun inputStream(): InputStream {
            return PhotoPrinterApplication.instance.assets.open("$DEFAULT_FIRMWARE_DIRECTORY/$filename")
        }

        override fun toString(): String {
            return "[$productCode]:\n" +
                    "firmwareVersion=$firmwareVersion\n" +
                    "tmdVersion=$tmdVersion\n" +
                    "filename=$filename"
        }
    }
}
