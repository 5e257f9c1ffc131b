/*
 * A single-value enum that names the dismissed state of a bottom sheet.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

enum class StateBottomSheetFragment(){
    DISMISS
}
