package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

/**
 * Mutable brush settings for hardness, size and offset, all defaulting to zero.
 */
data class BrushData(
    var brushHardness: Float = 0f,
    var brushSize: Float = 0f,
    var brushOffset: Int = 0
)
