/*
 * Listener for ControlProgressView events; every method has an empty default, so an implementer
 * overrides only the events it needs, and it also inherits ColorPicker.ColorPickerState.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting

interface ControlProgressCallback : ColorPicker.ColorPickerState {
    fun onColorSelected(color: Int) {}
    fun setIsChangingProcess(isSeekBarChange: Boolean) {}

    fun onEffectValueChanged(percentage: Int){}
    fun onRotateDegreeChanged(degree: Float){}
    fun onTextArcSizeChanged(size: Float){}
    fun onBorderSizeChanged(size: Float){}
    fun onBorderCornerChanged(size: Float){}
    fun onRGBChanged(red: Int, green: Int, blue: Int) {}
}
