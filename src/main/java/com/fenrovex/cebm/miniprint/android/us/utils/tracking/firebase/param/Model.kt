/*
 * Maps four model codes to hyphenated labels, plus an entry labelled Unknown Model.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class Model(val value: String) {
    PV_123("PV-123"),
    ZV_123("ZV-123"),
    ZV_223("ZV-223"),
    PV_223("PV-223"),
    UN_KNOW_MODEL("Unknown Model")
}
