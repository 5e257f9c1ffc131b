/*
 * Pairs three split counts with Int values 1, 4 and 9.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param

enum class SplitPrint(val value: Int) {
    ONE(1),
    FOUR(4),
    NINE(9)
}
