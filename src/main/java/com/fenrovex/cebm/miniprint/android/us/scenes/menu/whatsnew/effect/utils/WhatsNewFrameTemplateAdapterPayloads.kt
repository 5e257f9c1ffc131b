/*
 * Two selection states named as payloads for the frame template adapter.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.utils

enum class WhatsNewFrameTemplateAdapterPayloads {
    SELECTED,
    UNSELECTED
}
