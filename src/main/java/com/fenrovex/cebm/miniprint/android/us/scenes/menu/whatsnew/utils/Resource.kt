/*
 * Wraps a result: Success holds data with no message; Error holds a required message and optional
 * data.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils

sealed class Resource<T>(val data: T? = null, val message: Any? = null) {
    class Success<T>(data: T) : Resource<T>(data, null)
    class Error<T>(message: Any, data: T? = null) : Resource<T>(data, message)
}
