package com.fenrovex.cebm.printPreprocessing

/**
 * Label size
 * @property width Printable width of the label
 */
enum class Label(val width: Int) {
    /**
     * Each width is a multiple of 8, so rows pack into whole bytes.
     */
    Inch_2(width = 576),
    Inch_1(width = 288),
    Inch_0_5(width = 144)
}
