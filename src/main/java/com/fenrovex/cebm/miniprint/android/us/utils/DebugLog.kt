/*
 * Wraps android.util.Log under the tag "PhotoPrinter" unless a tag is given; toString turns a null
 * message into the text "null" instead of passing null to Log.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.util.Log

object DebugLog {
    private const val TAG = "PhotoPrinter"

    fun d(message: String?) {
        Log.d(TAG, message.toString())
    }

    fun d(tag: String, message: String?) {
        Log.d(tag, message.toString())
    }

    fun i(message: String?) {
        Log.i(TAG, message.toString())
    }

    fun w(message: String?) {
        Log.w(TAG, message.toString())
    }

    fun e(message: String?) {
        Log.e(TAG, message.toString())
    }

    fun e(tag: String, message: String?) {
        Log.e(tag, message.toString())
    }
}
