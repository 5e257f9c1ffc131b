/*
 * Five adapter mode constants; the enum carries no data or behaviour.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils

enum class TemplateAdapterMode {
    BASIC_COLOR,
    NORMAL,
    NORMAL_EXPAND,
    OVERLAY,
    COLLAGE_SELECTOR
}
