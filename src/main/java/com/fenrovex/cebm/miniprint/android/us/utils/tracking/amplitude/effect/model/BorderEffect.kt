/*
 * Records a border as a hex colour string, a pattern ID, and whole-number width and radius.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model

class BorderEffect(
    val borderColor: String,
    val backgroundPattern: Int,
    val borderWidth: Int,
    val borderRadius: Int
)
