package com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.model

import android.graphics.Bitmap
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material

/**
 * One photo of the multi-select preview: how many copies of it go to the queue, the edited bitmap
 * (null until it is edited) and whether the edit can be reset.
 */
class MultiSelectItemInfo(
    val material: Material,
    var numberClone: Int,
    var isSelected: Boolean
) {
    var bitmap: Bitmap? = null
    var isEnableReset = false
}
