/*
 * A ControlEffect for a color choice that shows the fixed color-button drawable, holds a mutable
 * color and returns no identifier.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common.model

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType

class ControlColorEffect(var color: Int, type: ControlEffectType) : ControlEffect(R.drawable.selected_ic_colorbutton, type) {
    override fun getIdentifier(): Int? {
        return null
    }
}
