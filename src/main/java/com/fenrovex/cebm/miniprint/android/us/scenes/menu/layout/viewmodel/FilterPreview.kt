/*
 * Emits each color-tone effect from the list, in order, to the view model's shared effect list on
 * the main dispatcher, and ignores every other effect type.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LayoutEditingViewModel.filterPreviewCoroutine(effects: List<EffectBase>) = effects.forEach {
    // This skips only the current element, like continue.
    if (it !is ColorToneEffect) return@forEach
    withContext(Dispatchers.Main) {
        _sharedEffectList.emit(it)
    }
}
