/*
 * Adapter modes that choose the item layout, the bind path and remove-icon visibility.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage

enum class TemplateAdapterMode { BASIC_COLOR, NORMAL, NORMAL_EXPAND, OVERLAY }
