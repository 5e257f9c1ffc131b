/*
 * Partial-update payloads: turn the selection highlight on or off, or refresh remove icons.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage

enum class TemplateAdapterPayloads {
    SELECTED,
    UNSELECTED,
    REMOVE_IC_VISIBLE,
}
