/*
 * Three template modes: normal, overlay, and expanded normal.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.untils

enum class LayoutTemplateMode {
    NORMAL, OVERLAY, NORMAL_EXPAND
}
