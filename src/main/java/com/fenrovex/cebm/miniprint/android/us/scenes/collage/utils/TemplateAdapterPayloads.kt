/*
 * Three payload constants; declared order fixes each one's ordinal value.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils

enum class TemplateAdapterPayloads {
    SELECTED,
    UNSELECTED,
    REMOVE_IC_VISIBLE
}
