package com.fenrovex.cebm.miniprint.android.us.firmware

object DeviceManager {

    val supportedDevices = arrayListOf(
        "0x00",
        "0x01",
        "0x02",
        "0x10",
        "0x11",
        "0x20",
        "0x21",
        "0x22"

    )


    /**
     * True only for 0x20 to 0x22, the codes whose bundled firmware files end in .bin.
     */
    fun isPlutoII(productCode: String): Boolean {
        return productCode == "0x20" ||
                productCode == "0x21" ||
                productCode == "0x22"
    }
}
