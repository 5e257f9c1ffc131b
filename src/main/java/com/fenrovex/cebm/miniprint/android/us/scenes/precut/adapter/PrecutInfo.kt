/*
 * Data for a pre-cut entry, holding only its isHeart flag.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut.adapter

data class PrecutInfo(
    val isHeart: Boolean
)
