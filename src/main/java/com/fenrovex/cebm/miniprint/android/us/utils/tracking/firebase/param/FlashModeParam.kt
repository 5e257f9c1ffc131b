/*
 * Maps four flash choices to labels; NON is a separate constant from OFF.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class FlashModeParam(val value: String) {
    OFF("Off"),
    ON("On"),
    AUTO("Auto"),
    NON("Non")
}
