/*
 * Enumerates printer products, each with an integer product code; ImageProcessLibCompat picks JPEG
 * quality per product.
 */
package com.fenrovex.cebm.printPreprocessing

enum class Product(val productCode: Int) {
    PV_123_GEN_1(0x0000),
    PV_123_GEN_2(0x0001),
    PV_123_GEN_3(0x0002),
    ZV_123(0x0010),
    ZV_223(0x0011),
    PV_223(0x0020),
    PV_223_GEN_1(0x0021),
    PV_223_GEN_2(0x0022),
    TLP_12(0x00A0),
    TDP_18(0x00B0)
}
