/*
 * Maps the timer choices to the labels Off, 3s, 5s and 10s.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class TimerParam(val value: String) {
    OFF("Off"),
    THREE_SECONDS("3s"),
    FIRE_SECONDS("5s"),
    TEN_SECONDS("10s")
}
