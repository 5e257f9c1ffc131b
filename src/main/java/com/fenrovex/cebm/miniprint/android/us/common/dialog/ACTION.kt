package com.fenrovex.cebm.miniprint.android.us.common.dialog

/**
 * What a button of a RoundedCornerDialog stands for; the callback gets the tapped one.
 */
enum class ACTION {
    POSITIVE,
    NEGATIVE,
    NEUTRAL,
    CANCEL,
}
