/*
 * Receives results from a brush settings view: a full brush setting or a color alone, closing, and
 * three mode changes that each carry a ControlEffectType. It also extends
 * ColorPicker.ColorPickerState.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ColorPicker
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType

interface IBrushSettingViewCallback: ColorPicker.ColorPickerState {
    fun didSelectBrushSetting(color: Int, hardness: Float, size: Int, offset: Int)
    fun didSelectOnlyColor(color: Int)
    fun onClosed()
    fun onNotCloseBrushSettingView(section: ControlEffectType)
    fun onSelectSubModeEditing(section: ControlEffectType)
    fun onSelectMainModeEditing(section: ControlEffectType)
}
