/*
 * The kinds of dialog, made Serializable so they can be placed in Bundles.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import java.io.Serializable

enum class DialogType: Serializable {
    PRINTER,
    CAMERA_VOICE_DEFAULT,
    BASE
}
