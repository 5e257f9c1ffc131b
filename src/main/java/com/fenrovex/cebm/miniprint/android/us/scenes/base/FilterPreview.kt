/*
 * Emits each ColorToneEffect in list order into the presenter's _sharedEffectList on
 * Dispatchers.Main, suspending until each emit returns; other effect types are skipped.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BasePrintingPresenter.filterPreview(newEffectList: List<EffectBase>) {
    newEffectList.forEachIndexed { _, effect ->
        if (effect is ColorToneEffect) {
            withContext(Dispatchers.Main) {
                _sharedEffectList.emit(effect)
            }
        }
    }
}
