/*
 * Three payload values: selected, unselected, and remove icon visible.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.untils

enum class LayoutTemplateAdapterPayloads {
    SELECTED,
    UNSELECTED,
    REMOVE_IC_VISIBLE
}
