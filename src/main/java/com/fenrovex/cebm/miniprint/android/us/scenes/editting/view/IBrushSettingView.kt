/*
 * Lets callers set brush size, hardness and offset on a brush settings view.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

interface IBrushSettingView {
    fun changeBrushSize(size: Int)
    fun changeBrushHardness(hardness: Float)
    fun changeBrushOffset(offset: Int)
}
