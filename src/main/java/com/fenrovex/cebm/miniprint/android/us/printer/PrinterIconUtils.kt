/*
 * Maps a PrinterInfo to a drawable resource id in three flavours: a list icon, a larger image and
 * a paired or connected icon. Each public method first resolves a product code. It takes
 * productCode_2 unless that is the "NONE" sentinel, and otherwise infers a code from the name. It
 * then takes the third serial-number character and passes both to a private dispatcher. The
 * dispatcher picks a product family by exact code string and hands the character to a per-family
 * colour lookup that compares it with PrinterColorCode values. Every miss along the way ends in a
 * family-specific or generic unrecognised drawable, so each path returns a resource id; the object
 * holds no mutable state.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

/**
 * Printers icon utils object
 * */
object PrinterIconUtils {
    /**
     * Matched case-sensitively against PrinterInfo.name, and only when productCode_2 is "NONE". A
     * match selects product code "0x10", so the name alone decides between the 0x10 family and the
     * 0x01 group for such devices.
     */
    const val CONTAINS_NAME_PLUTO_A = "Instant Camera"
    /**
     * Returned by getImagePrinter only for a null PrinterInfo. It is the same drawable the image
     * dispatcher returns for unknown product codes, and the one the 0x10 and 0x11 branches use for
     * short serials or non-current printers.
     */
    private val DEFAULT_PRINTER_IMAGE = R.drawable.image_print_animation_zv123_not_recognised

    /**
     * get printer icon for printer list device
     * @param printerInfo PrinterInfo
     * @return Int - icon resource id
     * */
    fun getIconPrinter(printerInfo: PrinterInfo): Int {
        val serialNumber = printerInfo.serialNumber
        // Index 2 is the third character. For serials of length 0 to 2, Char.MIN_VALUE is
        // substituted so indexing never runs past the end; for example "AB" gives the substitute
        // and "ABC" gives 'C'. The substitute never reaches a colour lookup, because every
        // dispatcher branch that would use it checks the short-serial flag first.
        val serialNumberAtThirdPosition = if (serialNumber.length > 2) serialNumber[2] else Char.MIN_VALUE
        // Without a product code, a name containing "Instant Camera" means a ZV-123, anything else a PV-123
        val productCodeValue: String = if (printerInfo.productCode_2 != "NONE") {
            // Any value other than the exact string "NONE" is used verbatim, so a differently
            // cased code such as "0X10" matches no dispatcher branch and takes the generic
            // fallback.
            printerInfo.productCode_2
        } else {
            if (printerInfo.name.contains(
                    CONTAINS_NAME_PLUTO_A,
                    ignoreCase = false
                )
            ) "0x10" else "0x01"
        }
        // The length < 3 test is the exact complement of the length > 2 test above, so the flag is
        // true precisely when the substitute character was used. For example productCode_2 "0x21"
        // with serial "AB" ends at the short-serial icon of the 0x20 to 0x22 group.
        return getPrinterIconByProductCode(
            productCodeValue,
            serialNumber.length < 3,
            serialNumberAtThirdPosition
        )
    }

    /**
     * Get image printer
     * @param printerInfo PrinterInfo
     * */
    fun getImagePrinter(printerInfo: PrinterInfo?, isNotCurrentPrinter: Boolean = false): Int {
        // A null printer skips code and serial handling entirely, and isNotCurrentPrinter has no
        // effect in this case.
        if (printerInfo == null) {
            return DEFAULT_PRINTER_IMAGE
        }
        val serialNumber = printerInfo.serialNumber
        val serialNumberAtThirdPosition = if (serialNumber.length > 2) serialNumber[2] else Char.MIN_VALUE
        // The name match uses ignoreCase = false, so a name holding the constant in different
        // casing resolves to "0x01" rather than "0x10".
        val productCodeValue: String = if (printerInfo.productCode_2 != "NONE") {
            printerInfo.productCode_2
        } else {
            if (printerInfo.name.contains(
                    CONTAINS_NAME_PLUTO_A,
                    ignoreCase = false
                )
            ) "0x10" else "0x01"
        }
        // isNotCurrentPrinter defaults to false. When true it hides the colour variant in every
        // recognised family, so a non-current printer with a full serial and code "0x01" still
        // gets that group's generic image.
        return getPrinterImageByProductCode(
            productCodeValue,
            serialNumber.length < 3,
            serialNumberAtThirdPosition,
            isNotCurrentPrinter
        )
    }

    /**
     * get printer icon for paired printer
     * @param printerInfo PrinterInfo
     * @return Int - icon resource id
     * */
    fun getIconPrinterPaired(printerInfo: PrinterInfo?): Int {
        // A null printer yields the unknown paired icon of the 0x00 to 0x02 group, which is also
        // what the paired dispatcher returns for unrecognised product codes.
        if (printerInfo == null) {
            return R.drawable.connect_device_pv_123_unknown
        }
        val serialNumber = printerInfo.serialNumber
        val serialNumberAtThirdPosition = if (serialNumber.length > 2) serialNumber[2] else Char.MIN_VALUE
        // The three public methods repeat this resolution inline. A change to the fallback rule
        // has to be made in all three, or one device could get its icon, image and paired icon
        // from different families.
        val productCodeValue: String = if (printerInfo.productCode_2 != "NONE") {
            printerInfo.productCode_2
        } else {
            if (printerInfo.name.contains(
                    CONTAINS_NAME_PLUTO_A,
                    ignoreCase = false
                )
            ) "0x10" else "0x01"
        }
        // Unlike the list-icon dispatcher, the paired dispatcher gives the 0x10 and 0x11 families
        // one shared unknown drawable.
        return getPrinterIconByProductCodePaired(
            productCodeValue,
            serialNumber.length < 3,
            serialNumberAtThirdPosition
        )
    }

    /**
     * Get image printer by product code
     * @param productCodeValue String
     * @param isSerialNumberBelowThreeCharacter Boolean
     * @param serialNumberAtThirdPosition Char
     * @return Int - icon resource id
     * */
    private fun getPrinterImageByProductCode(
        productCodeValue: String,
        isSerialNumberBelowThreeCharacter: Boolean,
        serialNumberAtThirdPosition: Char,
        isNotCurrentPrinter: Boolean
    ): Int {
        // Product codes are compared as exact strings, and four families are recognised: 0x00,
        // 0x01 and 0x02; 0x10; 0x11; and 0x20, 0x21 and 0x22. Inside each family, a short serial
        // or a non-current printer returns that family's unrecognised image before the colour
        // character is looked at.
        return when (productCodeValue) {
            "0x00",
            "0x01",
            "0x02"
            -> {
                when {
                    isSerialNumberBelowThreeCharacter || isNotCurrentPrinter -> R.drawable.image_print_animation_pv123_not_recognized
                    else -> getImagePrinterIVY(serialNumberAtThirdPosition)
                }
            }

            "0x10" -> {
                when {
                    isSerialNumberBelowThreeCharacter || isNotCurrentPrinter -> R.drawable.image_print_animation_zv123_not_recognised
                    else -> getImagePrinterPlutoA(serialNumberAtThirdPosition)
                }
            }

            "0x11" -> {
                // The 0x10 and 0x11 families share one not-recognised image here, so a
                // short-serial or non-current device of either code shows the same picture.
                when {
                    isSerialNumberBelowThreeCharacter || isNotCurrentPrinter -> R.drawable.image_print_animation_zv123_not_recognised
                    else -> getImagePrinterPlutoAII(serialNumberAtThirdPosition)
                }
            }

            "0x20",
            "0x21",
            "0x22"
            -> {
                when {
                    isSerialNumberBelowThreeCharacter || isNotCurrentPrinter -> R.drawable.image_print_animation_pv223_not_recognized
                    else -> getImagePrinterPlutoII(serialNumberAtThirdPosition)
                }
            }

            else -> {
                // Unknown codes ignore both flags and the serial character. For example "0x30"
                // with a full serial still returns this generic image.
                R.drawable.image_print_animation_zv123_not_recognised
            }
        }
    }

    /**
     * Get image printer - pv223
     * @param serialNumberAtThirdPosition Char
     * @return Int - icon resource id
     * */
    private fun getImagePrinterPlutoII(serialNumberAtThirdPosition: Char): Int {
        // Branches compare the character with one PrinterColorCode entry's value by equality, top
        // to bottom, so if two entries share a value the earlier branch wins. A character that
        // matches none of the listed entries gives the family's unrecognised image.
        return when (serialNumberAtThirdPosition) {
            PrinterColorCode.BP_PK_RG_PLUTO_II.value -> {
                R.drawable.image_print_animation_pv223_a
            }

            PrinterColorCode.PW_WH_PLUTO_II.value -> {
                R.drawable.image_print_animation_pv223_b
            }

            PrinterColorCode.BL_PLUTO_II.value -> {
                R.drawable.image_print_animation_pv223_c
            }

            PrinterColorCode.RGW_PLUTO_II.value -> {
                R.drawable.image_print_animation_pv223_d
            }

            PrinterColorCode.PWS_PLUTO_II.value -> {
                R.drawable.image_print_animation_pv223_e
            }

            PrinterColorCode.NVW_PLUTO_II.value -> {
                R.drawable.image_print_animation_pv223_f
            }

            else -> {
                R.drawable.image_print_animation_pv223_not_recognized
            }
        }
    }

    /**
     * Check image printer - zv223
     * @param serialNumberAtThirdPosition Char
     * @return Int - icon resource id
     * */
    private fun getImagePrinterPlutoAII(serialNumberAtThirdPosition: Char): Int {
        // Uses IW, MM, NV and TL where the 0x10 lookup uses SPB, RR and MBK. The RG and PW
        // branches return the same drawables as in the 0x10 lookup, so replacing either resource
        // changes both families.
        return when (serialNumberAtThirdPosition) {
            PrinterColorCode.RG.value -> {
                R.drawable.image_print_animation_zv223_a
            }

            PrinterColorCode.PW.value -> {
                R.drawable.image_print_animation_zv123_r
            }

            PrinterColorCode.IW.value -> {
                R.drawable.image_print_animation_zv223_z
            }

            PrinterColorCode.MM.value -> {
                R.drawable.image_print_animation_zv223_1
            }

            PrinterColorCode.NV.value -> {
                R.drawable.image_print_animation_zv223_2
            }

            PrinterColorCode.TL.value -> {
                R.drawable.image_print_animation_zv223_3
            }

            else -> {
                R.drawable.image_print_animation_zv123_not_recognised
            }
        }
    }

    /**
     * get image printer - zv123
     * @param serialNumberAtThirdPosition Char
     * @return Int - icon resource id
     * */
    private fun getImagePrinterPlutoA(serialNumberAtThirdPosition: Char): Int {
        // Only five entries are recognised. A character equal only to an entry listed for 0x11,
        // such as IW, gets the unrecognised image unless its value equals one of the five here.
        return when (serialNumberAtThirdPosition) {
            PrinterColorCode.RG.value -> {
                R.drawable.image_print_animation_zv223_a
            }

            PrinterColorCode.PW.value -> {
                R.drawable.image_print_animation_zv123_r
            }

            PrinterColorCode.SPB.value -> {
                R.drawable.image_print_animation_zv123_s
            }

            PrinterColorCode.RR.value -> {
                R.drawable.image_print_animation_zv123_t
            }

            PrinterColorCode.MBK.value -> {
                R.drawable.image_print_animation_zv123_u
            }

            else -> {
                R.drawable.image_print_animation_zv123_not_recognised
            }
        }
    }

    /**
     * Get image printer - pv123
     * @param serialNumberAtThirdPosition Char
     * @return Int - icon resource id
     * */
    private fun getImagePrinterIVY(serialNumberAtThirdPosition: Char): Int {
        // The plain, ASA_ONLY and CHI_X_ONLY variants of RG, SG and MG each map to the same image,
        // so 17 entries resolve to 11 distinct images. The list-icon lookup gives each of those
        // entries its own icon.
        return when (serialNumberAtThirdPosition) {
            PrinterColorCode.RG.value -> {
                R.drawable.image_print_animation_pv123_a
            }

            PrinterColorCode.SG.value -> {
                R.drawable.image_print_animation_pv123_b
            }

            PrinterColorCode.MG.value -> {
                R.drawable.image_print_animation_pv123_c
            }

            PrinterColorCode.SP.value -> {
                R.drawable.image_print_animation_pv123_d
            }

            PrinterColorCode.SB.value -> {
                R.drawable.image_print_animation_pv123_e
            }

            PrinterColorCode.GD.value -> {
                R.drawable.image_print_animation_pv123_f
            }

            PrinterColorCode.RGW.value -> {
                R.drawable.image_print_animation_pv123_g
            }

            PrinterColorCode.BKS.value -> {
                R.drawable.image_print_animation_pv123_h
            }

            PrinterColorCode.WHS.value -> {
                R.drawable.image_print_animation_pv123_i
            }

            PrinterColorCode.RG_ASA_ONLY.value -> {
                R.drawable.image_print_animation_pv123_a
            }

            PrinterColorCode.SG_ASA_ONLY.value -> {
                R.drawable.image_print_animation_pv123_b
            }

            PrinterColorCode.MG_ASA_ONLY.value -> {
                R.drawable.image_print_animation_pv123_c
            }

            PrinterColorCode.CB.value -> {
                R.drawable.image_print_animation_pv123_n
            }

            PrinterColorCode.RG_CHI_X_ONLY.value -> {
                R.drawable.image_print_animation_pv123_a
            }

            PrinterColorCode.SG_CHI_X_ONLY.value -> {
                R.drawable.image_print_animation_pv123_b
            }

            PrinterColorCode.MG_CHI_X_ONLY.value -> {
                R.drawable.image_print_animation_pv123_c
            }

            PrinterColorCode.HK.value -> {
                R.drawable.image_print_animation_pv123_9
            }

            else -> {
                R.drawable.image_print_animation_pv123_not_recognized
            }
        }
    }

    /**
     * Get printer icon by product code
     * @param productCodeValue String
     * @param isSerialNumberBelowThreeCharacter Boolean
     * @param serialNumberAtThirdPosition Char
     * @return Int - icon resource id
     * */
    private fun getPrinterIconByProductCode(
        productCodeValue: String,
        isSerialNumberBelowThreeCharacter: Boolean,
        serialNumberAtThirdPosition: Char
    ): Int {
        // Uses the same family split as the image dispatcher but has no isNotCurrentPrinter flag,
        // so only a short serial or an unknown code hides the colour. Each family has its own
        // short-serial icon.
        return when (productCodeValue) {
            "0x00",
            "0x01",
            "0x02"
            -> {
                when {
                    isSerialNumberBelowThreeCharacter -> R.drawable.icon_common_device_pv123_sn_not_recognised
                    else -> getIconPrinterIVY(serialNumberAtThirdPosition)
                }
            }

            "0x10" -> {
                when {
                    isSerialNumberBelowThreeCharacter -> R.drawable.icon_common_device_zv123_sn_not_recognised
                    else -> {
                        getIconPrinterPlutoA(serialNumberAtThirdPosition)
                    }
                }
            }

            "0x11" -> {
                when {
                    isSerialNumberBelowThreeCharacter -> R.drawable.icon_common_device_zv223_sn_not_recognised
                    else -> getIconPrinterPlutoAII(serialNumberAtThirdPosition)
                }
            }

            "0x20",
            "0x21",
            "0x22"
            -> {
                when {
                    isSerialNumberBelowThreeCharacter -> R.drawable.icon_common_device_pv_223_sn_not_recognised
                    else -> {
                        getIconPrinterPlutoII(serialNumberAtThirdPosition)
                    }
                }
            }

            else -> {
                // Returned for any code outside the four groups even with a full serial, and it is
                // the same icon the 0x00 to 0x02 group shows for a short serial.
                R.drawable.icon_common_device_pv123_sn_not_recognised
            }
        }
    }

    /**
     * Get printer icon color by serial number - pv 123
     * @param serialNumberAtThirdPosition Char
     * @return Int - icon resource id
     * */
    private fun getIconPrinterIVY(serialNumberAtThirdPosition: Char): Int {
        // Each of the 17 entries maps to its own icon. The image and paired lookups list the same
        // entries in the same order, so a new colour code needs adding to all three to appear
        // consistently.
        return when (serialNumberAtThirdPosition) {
            PrinterColorCode.RG.value -> {
                R.drawable.icon_common_device_pv123_a
            }

            PrinterColorCode.SG.value -> {
                R.drawable.icon_common_device_pv123_b
            }

            PrinterColorCode.MG.value -> {
                R.drawable.icon_common_device_pv123_c
            }

            PrinterColorCode.SP.value -> {
                R.drawable.icon_common_device_pv123_d
            }

            PrinterColorCode.SB.value -> {
                R.drawable.icon_common_device_pv123_e
            }

            PrinterColorCode.GD.value -> {
                R.drawable.icon_common_device_pv123_f
            }

            PrinterColorCode.RGW.value -> {
                R.drawable.icon_common_device_pv123_g
            }

            PrinterColorCode.BKS.value -> {
                R.drawable.icon_common_device_pv123_h
            }

            PrinterColorCode.WHS.value -> {
                R.drawable.icon_common_device_pv123_i
            }

            PrinterColorCode.RG_ASA_ONLY.value -> {
                R.drawable.icon_common_device_pv123_k
            }

            PrinterColorCode.SG_ASA_ONLY.value -> {
                R.drawable.icon_common_device_pv123_l
            }

            PrinterColorCode.MG_ASA_ONLY.value -> {
                R.drawable.icon_common_device_pv123_m
            }

            PrinterColorCode.CB.value -> {
                R.drawable.icon_common_device_pv123_n
            }

            PrinterColorCode.RG_CHI_X_ONLY.value -> {
                R.drawable.icon_common_device_pv123_o
            }

            PrinterColorCode.SG_CHI_X_ONLY.value -> {
                R.drawable.icon_common_device_pv123_p
            }

            PrinterColorCode.MG_CHI_X_ONLY.value -> {
                R.drawable.icon_common_device_pv123_q
            }

            PrinterColorCode.HK.value -> {
                R.drawable.icon_common_device_pv123_9
            }

            else -> {
                R.drawable.icon_common_device_pv123_sn_not_recognised
            }
        }
    }

    /**
     * Get printer icon color by serial number - zv123
     * @param serialNumberAtThirdPosition Char
     * @return Int - icon resource id
     * */
    private fun getIconPrinterPlutoA(serialNumberAtThirdPosition: Char): Int {
        // Lists the same five entries as the image and paired lookups for the 0x10 family, and
        // additions must be mirrored there.
        return when (serialNumberAtThirdPosition) {
            PrinterColorCode.RG.value -> {
                R.drawable.icon_common_device_zv123_a
            }

            PrinterColorCode.PW.value -> {
                R.drawable.icon_common_device_zv123_r
            }

            PrinterColorCode.SPB.value -> {
                R.drawable.icon_common_device_zv123_s
            }

            PrinterColorCode.RR.value -> {
                R.drawable.icon_common_device_zv123_t
            }

            PrinterColorCode.MBK.value -> {
                R.drawable.icon_common_device_zv123_u
            }

            else -> {
                R.drawable.icon_common_device_zv123_sn_not_recognised
            }
        }
    }

    /**
     * Get printer icon color by serial number - zv 223
     * @param serialNumberAtThirdPosition Char
     * @return Int - icon resource id
     * */
    private fun getIconPrinterPlutoAII(serialNumberAtThirdPosition: Char): Int {
        // Six entries, matching the image and paired lookups for 0x11. The fallback is the
        // family's short-serial icon, so a bad colour character and a short serial look the same
        // to the user.
        return when (serialNumberAtThirdPosition) {
            PrinterColorCode.RG.value -> {
                R.drawable.icon_common_device_zv223_a
            }

            PrinterColorCode.PW.value -> {
                R.drawable.icon_common_device_zv223_r
            }

            PrinterColorCode.IW.value -> {
                R.drawable.icon_common_device_zv223_z
            }

            PrinterColorCode.MM.value -> {
                R.drawable.icon_common_device_zv223_1
            }

            PrinterColorCode.NV.value -> {
                R.drawable.icon_common_device_zv223_2
            }

            PrinterColorCode.TL.value -> {
                R.drawable.icon_common_device_zv223_3
            }

            else -> {
                R.drawable.icon_common_device_zv223_sn_not_recognised
            }
        }
    }

    /**
     * Get printer icon by serial number - pv 223
     * @param serialNumberAtThirdPosition Char
     * @return Int - icon resource id
     * */
    private fun getIconPrinterPlutoII(serialNumberAtThirdPosition: Char): Int {
        // Six entries whose names end in PLUTO_II, set apart from the other families' entries. The
        // fallback equals this family's short-serial icon in getPrinterIconByProductCode.
        return when (serialNumberAtThirdPosition) {
            PrinterColorCode.BP_PK_RG_PLUTO_II.value -> {
                R.drawable.icon_common_device_pv_223_a
            }

            PrinterColorCode.PW_WH_PLUTO_II.value -> {
                R.drawable.icon_common_device_pv_223_b
            }

            PrinterColorCode.BL_PLUTO_II.value -> {
                R.drawable.icon_common_device_pv_223_c
            }

            PrinterColorCode.RGW_PLUTO_II.value -> {
                R.drawable.icon_common_device_pv_223_d
            }

            PrinterColorCode.PWS_PLUTO_II.value -> {
                R.drawable.icon_common_device_pv_223_e
            }

            PrinterColorCode.NVW_PLUTO_II.value -> {
                R.drawable.icon_common_device_pv_223_f
            }

            else -> {
                R.drawable.icon_common_device_pv_223_sn_not_recognised
            }
        }
    }

    /**
     * get printer icon by product code - paired and connect printer
     * @param productCodeValue String
     * @param isSerialNumberBelowThreeCharacter Boolean
     * @param serialNumberAtThirdPosition Char
     * @return Int - resource icon
     * */
    private fun getPrinterIconByProductCodePaired(
        productCodeValue: String,
        isSerialNumberBelowThreeCharacter: Boolean,
        serialNumberAtThirdPosition: Char
    ): Int {
        // Paired-icon counterpart of getPrinterIconByProductCode, with the same code groups and
        // short-serial rule but its own drawables.
        return when (productCodeValue) {
            "0x00",
            "0x01",
            "0x02"
            -> {
                when {
                    isSerialNumberBelowThreeCharacter -> R.drawable.connect_device_pv_123_unknown
                    else -> getConnectIconPrinterIVY(serialNumberAtThirdPosition)
                }
            }

            "0x10" -> {
                when {
                    isSerialNumberBelowThreeCharacter -> R.drawable.connect_device_clip_unknown
                    else -> getConnectIconPrinterPlutoA(serialNumberAtThirdPosition)
                }
            }

            "0x11" -> {
                when {
                    isSerialNumberBelowThreeCharacter -> R.drawable.connect_device_clip_unknown
                    else -> getConnectIconPrinterPlutoAII(serialNumberAtThirdPosition)
                }
            }

            "0x20",
            "0x21",
            "0x22"
            -> {
                when {
                    isSerialNumberBelowThreeCharacter -> R.drawable.connect_device_pv_223_unknown
                    else -> getConnectIconPrinterPlutoII(serialNumberAtThirdPosition)
                }
            }

            else -> {
                R.drawable.connect_device_pv_123_unknown
            }
        }
    }

    /**
     * Get connect printer icon for printer pv 123
     * @param serialNumberAtThirdPosition Char
     * */
    private fun getConnectIconPrinterIVY(serialNumberAtThirdPosition: Char): Int {
        // As in the image lookup, the ASA_ONLY and CHI_X_ONLY variants of RG, SG and MG reuse the
        // plain variants' drawables, so 17 entries resolve to 11 distinct icons plus the unknown
        // one.
        return when (serialNumberAtThirdPosition) {
            PrinterColorCode.RG.value -> {
                R.drawable.connect_device_pv_123_rg
            }

            PrinterColorCode.SG.value -> {
                R.drawable.connect_device_pv_123_sg
            }

            PrinterColorCode.MG.value -> {
                R.drawable.connect_device_pv_123_mg
            }

            PrinterColorCode.SP.value -> {
                R.drawable.connect_device_pv_123_sp
            }

            PrinterColorCode.SB.value -> {
                R.drawable.connect_device_pv_123_sb
            }

            PrinterColorCode.GD.value -> {
                R.drawable.connect_device_pv_123_gd
            }

            PrinterColorCode.RGW.value -> {
                R.drawable.connect_device_pv_123_rgw
            }

            PrinterColorCode.BKS.value -> {
                R.drawable.connect_device_pv_123_bsg
            }

            PrinterColorCode.WHS.value -> {
                R.drawable.connect_device_pv_123_ws
            }

            PrinterColorCode.RG_ASA_ONLY.value -> {
                R.drawable.connect_device_pv_123_rg
            }

            PrinterColorCode.SG_ASA_ONLY.value -> {
                R.drawable.connect_device_pv_123_sg
            }

            PrinterColorCode.MG_ASA_ONLY.value -> {
                R.drawable.connect_device_pv_123_mg
            }

            PrinterColorCode.CB.value -> {
                R.drawable.connect_device_pv_123_cb
            }

            PrinterColorCode.RG_CHI_X_ONLY.value -> {
                R.drawable.connect_device_pv_123_rg
            }

            PrinterColorCode.SG_CHI_X_ONLY.value -> {
                R.drawable.connect_device_pv_123_sg
            }

            PrinterColorCode.MG_CHI_X_ONLY.value -> {
                R.drawable.connect_device_pv_123_mg
            }

            PrinterColorCode.HK.value -> {
                R.drawable.connect_device_hk
            }

            else -> {
                R.drawable.connect_device_pv_123_unknown
            }
        }
    }

    /**
     * Get connect printer icon for printer zv 123
     * @param serialNumberAtThirdPosition Char
     * */
    private fun getConnectIconPrinterPlutoA(serialNumberAtThirdPosition: Char): Int {
        // The 0x10 and 0x11 paired lookups share the RG and PW drawables and the unknown drawable,
        // so editing any of those resources changes both families.
        return when (serialNumberAtThirdPosition) {
            PrinterColorCode.RG.value -> {
                R.drawable.connect_device_clip_rg
            }

            PrinterColorCode.PW.value -> {
                R.drawable.connect_device_clip_pw
            }

            PrinterColorCode.SPB.value -> {
                R.drawable.connect_device_clip_sb
            }

            PrinterColorCode.RR.value -> {
                R.drawable.connect_device_clip_rr
            }

            PrinterColorCode.MBK.value -> {
                R.drawable.connect_device_clip_mb
            }

            else -> {
                R.drawable.connect_device_clip_unknown
            }
        }
    }

    /**
     * Get connect printer icon for printer zv 223
     * @param serialNumberAtThirdPosition Char
     * */
    private fun getConnectIconPrinterPlutoAII(serialNumberAtThirdPosition: Char): Int {
        // Adds IW, MM, NV and TL to the RG and PW branches shared with the 0x10 lookup. Any other
        // character gives the shared unknown drawable.
        return when (serialNumberAtThirdPosition) {
            PrinterColorCode.RG.value -> {
                R.drawable.connect_device_clip_rg
            }

            PrinterColorCode.PW.value -> {
                R.drawable.connect_device_clip_pw
            }

            PrinterColorCode.IW.value -> {
                R.drawable.connect_device_clip_iw
            }

            PrinterColorCode.MM.value -> {
                R.drawable.connect_device_clip_mm
            }

            PrinterColorCode.NV.value -> {
                R.drawable.connect_device_clip_mn
            }

            PrinterColorCode.TL.value -> {
                R.drawable.connect_device_clip_dt
            }

            else -> {
                R.drawable.connect_device_clip_unknown
            }
        }
    }

    /**
     * Get connect printer icon for printer pv 223
     * @param serialNumberAtThirdPosition Char
     * */
    private fun getConnectIconPrinterPlutoII(serialNumberAtThirdPosition: Char): Int {
        // The fallback is the same drawable the paired dispatcher returns for a short serial in
        // the 0x20, 0x21 and 0x22 branch.
        return when (serialNumberAtThirdPosition) {
            PrinterColorCode.BP_PK_RG_PLUTO_II.value -> {
                R.drawable.connect_device_pv_223_pk
            }

            PrinterColorCode.PW_WH_PLUTO_II.value -> {
                R.drawable.connect_device_pv_223_pw
            }

            PrinterColorCode.BL_PLUTO_II.value -> {
                R.drawable.connect_device_pv_223_bl
            }

            PrinterColorCode.RGW_PLUTO_II.value -> {
                R.drawable.connect_device_pv_223_rgw
            }

            PrinterColorCode.PWS_PLUTO_II.value -> {
                R.drawable.connect_device_pv_223_pwsl
            }

            PrinterColorCode.NVW_PLUTO_II.value -> {
                R.drawable.connect_device_pv_223_nvwh
            }

            else -> {
                R.drawable.connect_device_pv_223_unknown
            }
        }
    }
}
