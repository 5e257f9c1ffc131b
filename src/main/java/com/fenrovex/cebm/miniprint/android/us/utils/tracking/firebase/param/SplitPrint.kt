/*
 * Maps each split option to an Int of 1, 4 or 9, the squares of 1, 2 and 3.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class SplitPrint(val value: Int) {
    ONE(1),
    FOUR(4),
    NINE(9)
}
