/*
 * Extension readers on JSONObject return the caller's default when a key is missing or holds JSON
 * null, and otherwise read the value with the strict org.json getters. getDateWithCheck also falls
 * back to the default when DateUtils.toDate returns null.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import java.util.Date
import org.json.JSONObject

fun JSONObject.getIntWithCheck(key: String, defaultValue: Int = 0): Int {
    return if (this.isNull(key)) {
        defaultValue
    } else {
        this.getInt(key)
    }
}

fun JSONObject.getStringWithCheck(key: String, defaultValue: String = ""): String {
    return if (this.isNull(key)) {
        defaultValue
    } else {
        this.getString(key)
    }
}

fun JSONObject.getDateWithCheck(key: String, defaultValue: Date = Date()): Date {
    return if (this.isNull(key)) {
        defaultValue
    } else {
        DateUtils.toDate(this.getString(key)) ?: defaultValue
    }
}

fun JSONObject.getLongWithCheck(key: String, defaultValue: Long = 0): Long {
    return if (this.isNull(key)) {
        defaultValue
    } else {
        this.getLong(key)
    }
}
