/*
 * The frame IDs may be null, while customFrameID is an empty string when there is no path.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model

class FrameEffect(
    val frameID: Int?,
    val frameCategoryID: Int?,

    val orientation: String,

    val customFrameID: String
)
