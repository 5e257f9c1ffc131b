/*
 * Tile printing modes, each with an integer value; UNKNOWN uses -1.
 */
package com.fenrovex.cebm.printPreprocessing

enum class TileMode(val tileMode: Int) {
    UNKNOWN(-1),
    SPLIT_PRINT_NONE(0),
    SPLIT_PRINT_FOUR(1),
    SPLIT_PRINT_NINE(2)
}
