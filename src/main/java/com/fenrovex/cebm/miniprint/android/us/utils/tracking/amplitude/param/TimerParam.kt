package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param

/**
 * Pairs the off state and three second durations with labels such as "3s".
 */
enum class TimerParam(val value: String) {
    OFF("Off"),
    THREE_SECONDS("3s"),
    FIRE_SECONDS("5s"),
    TEN_SECONDS("10s")
}
