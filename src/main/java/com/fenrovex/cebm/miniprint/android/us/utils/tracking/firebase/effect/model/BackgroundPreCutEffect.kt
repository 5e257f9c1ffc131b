/*
 * Holds the pre-cut background color as a hex string and its pattern ID.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model

class BackgroundPreCutEffect(
    val backgroundColor: String,
    val backgroundPattern: Int
)
