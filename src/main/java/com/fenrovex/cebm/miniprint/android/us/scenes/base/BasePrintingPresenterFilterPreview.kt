package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BasePrintingPresenter<*>.filterPreview(
    effects: List<EffectBase?>
){
    // Only ColorToneEffect entries are emitted, in list order; nulls and other effects are
    // skipped.
    for (effect in effects) {
        if (effect is ColorToneEffect) {
            withContext(Dispatchers.Main) {
                _sharedEffectList.emit(effect)
            }
        }
    }
}
