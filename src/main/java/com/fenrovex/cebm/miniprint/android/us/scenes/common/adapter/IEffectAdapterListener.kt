/*
 * Callback that an EffectsAdapter row uses to hand back the tapped MenuItemData.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common.adapter

import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.MenuItemData

interface IEffectAdapterListener {
  fun onClickEffects(filterList: MenuItemData)
}
