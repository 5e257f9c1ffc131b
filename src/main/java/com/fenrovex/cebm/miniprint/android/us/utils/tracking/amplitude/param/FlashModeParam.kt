/*
 * Pairs four flash states with fixed strings; NON is separate from OFF.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param

enum class FlashModeParam(val value: String) {
    OFF("Off"),
    ON("On"),
    AUTO("Auto"),
    NON("Non")
}
