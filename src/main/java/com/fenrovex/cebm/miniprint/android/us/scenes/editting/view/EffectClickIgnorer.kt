/*
 * Effect-click handler that accepts an EffectBase and performs no action.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase

object EffectClickIgnorer : ((EffectBase) -> Unit) {
    override fun invoke(effectBase: EffectBase) {}
}
