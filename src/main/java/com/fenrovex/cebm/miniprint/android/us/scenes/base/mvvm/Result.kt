/*
 * Three-state wrapper for an operation's outcome: Success carrying data, Error carrying an
 * exception, or the single Loading object.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm

/**
 * [Result] converts your data into a state-aware data.
 */
sealed class Result<out R> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
    object Loading : Result<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            // No else branch is needed because the class is sealed.
            Loading -> "Loading"
        }
    }
}
