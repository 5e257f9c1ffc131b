/*
 * Each layout style carries an integer resource id, not a count, so idNumberColumn must be
 * resolved through resources to get columns.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.utils

import com.fenrovex.cebm.miniprint.android.us.R

enum class WhatsNewEffectUIMode(val idNumberColumn: Int) {
    FRAME_HORIZONTAL(R.integer.what_new_frame_horizontal_adapter_column),
    FRAME_VERTICAL(R.integer.what_new_frame_vertical_adapter_column),
    STICKER(R.integer.what_new_sticker_adapter_column)
}
