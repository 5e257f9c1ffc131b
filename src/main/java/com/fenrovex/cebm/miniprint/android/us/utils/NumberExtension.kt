/*
 * Int helpers: checkNoPosition skips the callback for -1, and downUntil counts down without
 * reaching the bound.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

fun Int.checkNoPosition(cb: (position: Int) -> Unit) {
    if (this != -1) {
        cb.invoke(this)
    }
}

fun Int.downUntil(to: Int): IntProgression {
    // Example: 5.downUntil(2) gives 5, 4, 3; at Int.MAX_VALUE to + 1 would overflow, so an empty
    // range is returned.
    return if (to == Int.MAX_VALUE) {
        IntRange.EMPTY
    } else {
        downTo(to + 1)
    }
}
