/*
 * Holds one printer's reported state and turns the raw integers in it into readable versions,
 * names and setting enums, and back again. The companion object saves a chosen subset of fields to
 * a JSON string and reads them back, using key constants that both methods share. The decoders use
 * the product code first to pick a device family, so the same raw auto power-off value can decode
 * differently on different printers. Each setter stores an enum's hex value in the matching raw
 * field, and the getters read those raw fields each time they are called.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model

import com.fenrovex.cebm.miniprint.android.us.ConfigurationConstant
import com.fenrovex.cebm.miniprint.android.us.printer.utils.PrinterUtils
import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Model

import java.io.Serializable

import org.json.JSONObject

/**
 * As a data class, equality and hashCode cover every constructor property, but toString is
 * overridden below to return only name. productCode starts at -1, which matches no known family,
 * so productCodeName logs it until a real code is set.
 */
data class PrinterInfo(
    var productCode: Int = -1,
    var serialNumber: String = "",
    var name: String = "",
    var errorCode: Int = 0,
    var numberOfPhotoPrinted: Int = 0,
    var printMode: Int = 0,
    var batteryLevel: Int = 0,
    var autoExposure: Int = 0,
    var autoPowerOff: Int = 0,
    var macAddress: String = "",
    var firmwareVersion: Int = 0,
    var tmdVersion: Int = 0,
    var maxPayloadSize: Short = 0,
    var usbStatus: Int = USB_DISCONNECTED,
    var dualImageStatus: Int = 0,
    var tmdReplaceStatus: Int = 0,
    var aspectRatio: Int = 0,
    var flashMode: Int = 0,
    var timer: Int = 0,
    var connecting: Boolean = false,
    var printerQueueStatus: Int = 0,
    var printerQueueFlags: Int = 0,
    var connectProcessing: Boolean = false,
    var colorID: Int = 0,
    var isOnline: Boolean = false
) : Serializable {
    companion object {
        const val USB_CONNECTED = 1
        const val USB_DISCONNECTED = 0

        /**
         * These keys are shared by convertToJson and convertFromJson, so a key must stay the same
         * in both for that field to come back.
         */
        private const val PRODUCT_CODE_PARAMETER = "PRODUCT_CODE_PARAMETER"
        private const val SERIAL_NUMBER_PARAMETER = "SERIAL_NUMBER_PARAMETER"
        private const val FIRMWARE_VERSION_PARAMETER = "FIRMWARE_VERSION_PARAMETER"
        private const val TMD_VERSION_PARAMETER = "TMD_VERSION_PARAMETER"
        private const val NUMBER_OF_PHOTO_PARAMETER = "NUMBER_OF_PHOTO_PARAMETER"
        private const val PRINTER_NAME_PARAMETER = "PRINTER_NAME_PARAMETER"
        private const val PRINTER_ADDRESS_PARAMETER = "PRINTER_ADDRESS_PARAMETER"
        private const val BATTERY_PARAMETER = "BATTERY_PARAMETER"
        private const val FLASH_MODE_PARAMETER = "FLASH_MODE_PARAMETER"

        /**
         * getDisplayName compares the decoded firmware string of product code 0x00 against this
         * value.
         */
        const val MIN_VERSION_UPDATE = "1.0.2"
        const val NONE_DEFINE = "NONE"

        /**
         * productCodeName returns these strings, and each one spells out the product code it
         * stands for.
         */
        const val IVY_1 = "0x00"
        const val IVY_2 = "0x01"
        const val IVY_3 = "0x02"

        const val PLUTO_A = "0x10"
        const val PLUTO_A_II = "0x11"

        const val PLUTO_II_20 = "0x20"
        const val PLUTO_II_21 = "0x21"
        const val PLUTO_II_22 = "0x22"

        @Deprecated(message = "message")
        fun getBatteryConfig(
            battery: Int?,
            isPlutoA: Boolean
        ): ConfigurationConstant.BatteryLevel {
            // A null battery becomes -1 before the call is passed on.
            return PrinterStatusIcon.getBatteryConfig(battery ?: -1, isPlutoA)
        }

        /**
         * Only nine fields are written, so a round trip loses fields such as printMode, usbStatus,
         * colorID and the connection flags. A null printer gives an empty string, which
         * convertFromJson turns back into null.
         */
        fun convertToJson(printerInfo: PrinterInfo?): String {
            if (printerInfo != null) {
                val json = JSONObject()
                json.put(SERIAL_NUMBER_PARAMETER, printerInfo.serialNumber)
                json.put(PRODUCT_CODE_PARAMETER, printerInfo.productCode)
                json.put(FIRMWARE_VERSION_PARAMETER, printerInfo.firmwareVersion)
                json.put(TMD_VERSION_PARAMETER, printerInfo.tmdVersion)
                json.put(NUMBER_OF_PHOTO_PARAMETER, printerInfo.numberOfPhotoPrinted)
                json.put(PRINTER_NAME_PARAMETER, printerInfo.name)
                json.put(PRINTER_ADDRESS_PARAMETER, printerInfo.macAddress)
                json.put(BATTERY_PARAMETER, printerInfo.batteryLevel)
                json.put(FLASH_MODE_PARAMETER, printerInfo.flashMode)
                return json.toString()
            }
            return ""
        }

        /**
         * A non-empty string that is not valid JSON makes the JSONObject constructor throw
         * JSONException. Fields this method does not read keep their constructor defaults, so
         * usbStatus comes back as USB_DISCONNECTED.
         */
        fun convertFromJson(jsonString: String): PrinterInfo? {
            if (jsonString.isNotEmpty()) {
                val json = JSONObject(jsonString)
                // -1 is passed here so that a missing product code matches the constructor default
                // and maps to no known family.
                val productCode = json.getIntWithCheck(PRODUCT_CODE_PARAMETER, -1)
                val serialNumber = json.getStringWithCheck(SERIAL_NUMBER_PARAMETER)
                val firmwareVersion = json.getIntWithCheck(FIRMWARE_VERSION_PARAMETER)
                val tmdVersion = json.getIntWithCheck(TMD_VERSION_PARAMETER)
                val numberOfPhotoPrinted = json.getIntWithCheck(NUMBER_OF_PHOTO_PARAMETER)
                val name = json.getStringWithCheck(PRINTER_NAME_PARAMETER)
                val macAddress = json.getStringWithCheck(PRINTER_ADDRESS_PARAMETER)
                val batteryLevel = json.getIntWithCheck(BATTERY_PARAMETER)
                val flashMode = json.getIntWithCheck(FLASH_MODE_PARAMETER, 0)
                return PrinterInfo(
                    productCode = productCode,
                    serialNumber = serialNumber,
                    firmwareVersion = firmwareVersion,
                    tmdVersion = tmdVersion,
                    numberOfPhotoPrinted = numberOfPhotoPrinted,
                    name = name,
                    macAddress = macAddress,
                    batteryLevel = batteryLevel,
                    flashMode = flashMode
                )
            }

            return null
        }
    }

    /**
     * Reads the low three bytes as major.minor.patch, so 0x010002 gives "1.0.2". Any bits above
     * bit 23 are dropped.
     */
    fun getFirmWareVersion() =
        "${(firmwareVersion and 0xFF0000) shr 16}.${(firmwareVersion and 0xFF00) shr 8}.${firmwareVersion and 0xFF}"


    fun getTMDVersion() =
        "${(tmdVersion and 0xFF0000) shr 16}.${(tmdVersion and 0xFF00) shr 8}.${tmdVersion and 0xFF}"

    /**
     * Every call with an unknown code, including calls from autoOffTimeSetting,
     * getModelPrinterParam and isKittyDevice, logs a new exception through FirebaseHelper.
     */
    fun productCodeName(): String {
        return when (productCode) {
            0x00 -> IVY_1
            0x01 -> IVY_2
            0x02 -> IVY_3
            0x10 -> PLUTO_A
            0x11 -> PLUTO_A_II
            0x20 -> PLUTO_II_20
            0x21 -> PLUTO_II_21
            0x22 -> PLUTO_II_22
            else -> {
                FirebaseHelper.log(IllegalStateException("Unknown product code $productCode"))
                NONE_DEFINE
            }
        }
    }

    /** The product code as its "0xNN" name, as the screens and tasks read it. */
    val productCode_2: String
        get() = productCodeName()

    /**
     * Decodes autoPowerOff on each read, so it follows the current productCode.
     */
    val autoPowerOff_2: AutoOffTime
        get() = autoOffTimeSetting()

    /**
     * Codes without a case fall back to the stored name.
     */
    fun getDisplayName() = when (productCode) {
        0x00 -> {
            // For code 0x00, a compare result of zero or less against "1.0.2" picks the older
            // wording. For example, firmwareVersion 0x010002 gives "Canon Mini Printer (EE:FF)"
            // for MAC AA:BB:CC:DD:EE:FF.
            if (PrinterUtils.compareVersionString(
                    getFirmWareVersion(),
                    MIN_VERSION_UPDATE
                ) <= 0
            ) {
                "Canon Mini Printer ${getMacDisplay()}"
            } else {
                "Canon ${getMacDisplay()} Mini Printer"
            }
        }
        0x01, 0x02, 0x20, 0x21, 0x22 -> "Canon ${getMacDisplay()} Mini Printer"
        0x10, 0x11 -> "Canon ${getMacDisplay()} Instant Camera"
        else -> name
    }

    /**
     * Returns the last two colon-separated parts in parentheses, so "AA:BB:CC:DD:EE:FF" gives
     * "(EE:FF)". When isMacAddress rejects the address it returns an empty string, and the display
     * names then hold two spaces in a row. Indexes 4 and 5 need the split to give at least six
     * parts.
     */
    private fun getMacDisplay(): String {
        return if (PrinterUtils.isMacAddress(macAddress)) {
            macAddress.split(":").let {
                "(${it[4]}:${it[5]})"
            }
        } else ""
    }

    /**
     * Any raw value other than the AUTO and FILL_LIGHT values decodes as OFF.
     */
    val flashModeSetting: FlashMode
        get() = when {
            flashMode == FlashMode.AUTO.value -> {
                FlashMode.AUTO
            }
            flashMode == FlashMode.FILL_LIGHT.value -> {
                FlashMode.FILL_LIGHT
            }
            else -> {
                FlashMode.OFF
            }
        }

    /* timer shoot setting */
    val timerShootSetting: TimerShoot
        get() {
            // This getter matches against each entry's value property, while setTimer stores the
            // entry's hex property. Any value that matches none of the first three falls back to
            // TEN_SEC.
            return when {
                timer == TimerShoot.ALWAYS_OFF.value -> {
                    TimerShoot.ALWAYS_OFF
                }
                timer == TimerShoot.THREE_SEC.value -> {
                    TimerShoot.THREE_SEC
                }
                timer == TimerShoot.FIVE_SEC.value -> {
                    TimerShoot.FIVE_SEC
                }
                else -> {
                    TimerShoot.TEN_SEC
                }
            }
        }

    /**
     * Every entry not named here, TEN_SEC included, is stored as TEN_SEC's hex.
     */
    fun setTimer(timerShoot: TimerShoot) {
        when (timerShoot) {
            TimerShoot.ALWAYS_OFF -> timer = TimerShoot.ALWAYS_OFF.hex
            TimerShoot.THREE_SEC -> timer = TimerShoot.THREE_SEC.hex
            TimerShoot.FIVE_SEC -> timer = TimerShoot.FIVE_SEC.hex
            else -> timer = TimerShoot.TEN_SEC.hex
        }
    }

    /* Setting aspect radio */
    val aspectRadio: AspectRatio
        get() {
            // Only a raw 0 means 2:3, and every other number reads as 2:2.
            return when {
                aspectRatio == 0 -> {
                    AspectRatio.IMAGE_ASPECT_RATIO_2_3
                }
                else -> {
                    AspectRatio.IMAGE_ASPECT_RATIO_2_2
                }
            }
        }

    /**
     * Stores the entry's hex, which the getter above only tells apart as zero or non-zero.
     */
    fun setAspectRadio(aspectRatio: AspectRatio) {
        when (aspectRatio) {
            AspectRatio.IMAGE_ASPECT_RATIO_2_3 -> this.aspectRatio =
                AspectRatio.IMAGE_ASPECT_RATIO_2_3.hex
            AspectRatio.IMAGE_ASPECT_RATIO_2_2 -> this.aspectRatio =
                AspectRatio.IMAGE_ASPECT_RATIO_2_2.hex
        }
    }

    fun getColorIDPrinterII() = colorID

    fun getCurrentColorIDPrinterII(): ColorSetting {
        // colorID 1 is green and 2 is blue. Every other value, such as 0 or an id stored unchecked
        // by setColorIDPrinterII, gives the default color.
        return when (colorID) {
            1 -> {
                ColorSetting.GREEN_COLOR
            }
            2 -> {
                ColorSetting.BLUE_COLOR
            }
            else -> {
                ColorSetting.DEFAULT_COLOR
            }
        }
    }

    fun setColorIDPrinterII(colorID: Int) {
        this.colorID = colorID
    }

    /**
     * Stores the hex of whichever entry is given, so the caller must choose entries that suit the
     * printer's family for autoOffTimeSetting to read them back the same way.
     */
    fun setAutoPowerOff(autoOffTime: AutoOffTime) {
        when (autoOffTime) {
            AutoOffTime.ALWAYS_ON -> autoPowerOff = AutoOffTime.ALWAYS_ON.hex
            AutoOffTime.THREE_MIN -> autoPowerOff = AutoOffTime.THREE_MIN.hex
            AutoOffTime.FIVE_MIN -> autoPowerOff = AutoOffTime.FIVE_MIN.hex
            AutoOffTime.TEN_MIN -> autoPowerOff = AutoOffTime.TEN_MIN.hex
            AutoOffTime.PLUTO_II_THREE_MIN -> autoPowerOff = AutoOffTime.PLUTO_II_THREE_MIN.hex
            AutoOffTime.PLUTO_II_FIVE_MIN -> autoPowerOff = AutoOffTime.PLUTO_II_FIVE_MIN.hex
            AutoOffTime.PLUTO_II_TEN_MIN -> autoPowerOff = AutoOffTime.PLUTO_II_TEN_MIN.hex
        }
    }

    /**
     * Uses one decoding table per family, and every table falls back to a three-minute entry. On
     * Pluto A and A II, 0x00 also decodes as THREE_MIN because that table has no always-on case.
     * The same raw 0x05 gives PLUTO_II_FIVE_MIN on a Pluto II but THREE_MIN on an Ivy.
     */
    fun autoOffTimeSetting(): AutoOffTime {
        return if (productCodeName() == PLUTO_A || productCodeName() == PLUTO_A_II) {
            when (autoPowerOff) {
                0x08 -> AutoOffTime.FIVE_MIN
                0x0C -> AutoOffTime.TEN_MIN
                else -> AutoOffTime.THREE_MIN
            }
        } else {
            // Families are checked in this order: Pluto A first by name, then Pluto II by raw
            // code, and finally all other codes, unknown ones included.
            if (isPlutoII()) {
                when (autoPowerOff) {
                    0x00 -> AutoOffTime.ALWAYS_ON

                    0x03  -> AutoOffTime.PLUTO_II_THREE_MIN
                    0x05  -> AutoOffTime.PLUTO_II_FIVE_MIN
                    0x0A  -> AutoOffTime.PLUTO_II_TEN_MIN
                    else -> AutoOffTime.PLUTO_II_THREE_MIN
                }
            } else {
                when (autoPowerOff) {
                    0x00 -> AutoOffTime.ALWAYS_ON
                    0x04  -> AutoOffTime.THREE_MIN
                    0x08  -> AutoOffTime.FIVE_MIN
                    0x0C  -> AutoOffTime.TEN_MIN
                    else -> AutoOffTime.THREE_MIN
                }
            }
        }
    }

    override fun toString(): String {
        return name
    }

    /**
     * Joins the serial number and the MAC with its colons removed, so serial "X" and
     * AA:BB:CC:DD:EE:FF give "X:AABBCCDDEEFF".
     */
    fun getPrinterIDParam() = serialNumber + ":" + macAddress.replace(":", "")

    fun getModelPrinterParam(): Model {
        // The Pluto II check uses the raw code and runs before productCodeName, so these codes
        // never reach the name lookup.
        if (isPlutoII()) {
            return Model.PV_223
        }
        return when (productCodeName()) {
            PLUTO_A -> Model.ZV_123
            PLUTO_A_II -> Model.ZV_223
            IVY_1, IVY_2, IVY_3 -> Model.PV_123
            else -> {
                Model.UN_KNOW_MODEL
            }
        }
    }

    /**
     * Only codes 0x00 and 0x01 can qualify, and 0x02 cannot. The length check stops
     * serialNumber[2] from throwing on serials shorter than three characters.
     */
    fun isKittyDevice() =
        (productCodeName() == IVY_1 || productCodeName() == IVY_2) && serialNumber.length >= 3 && serialNumber[2] == '9'

    /**
     * Compares the raw code directly, so unlike productCodeName it never logs unknown codes.
     */
    fun isPlutoII() = productCode == 0x20 || productCode == 0x21 || productCode == 0x22

    fun isIvy() = productCode == 0x00 || productCode == 0x01 || productCode == 0x02
}
