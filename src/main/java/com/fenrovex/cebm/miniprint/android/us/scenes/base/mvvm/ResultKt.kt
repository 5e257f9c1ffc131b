@file:JvmName("ResultKt")

package com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm

/**
 * `true` if [Result] is of type [Result.Success] & holds non-null [Result.Success.data].
 */
val Result<*>.succeeded
    get() = this is Result.Success<*> && data != null

/**
 * Loading is neither succeeded nor failed.
 */
val Result<*>.failed
    get() = this is Result.Error

/**
 * Returns the encapsulated value if this instance represents success and it is not null,
 * otherwise returns [fallback].
 */
fun <T> Result<T>.successOr(fallback: T): T {
    // Success holding null also falls back; Success(null).successOr(5) returns 5.
    val success = (this as? Result.Success<T>)?.data
    return success ?: fallback
}

/**
 * Null for Error, Loading, and Success holding null.
 */
val <T> Result<T>.data: T?
    get() = (this as? Result.Success<T>)?.data

val <T> Result<T>.error: Exception?
    get() = (this as? Result.Error)?.exception

@JvmName("succeededOf")
fun Result<*>.getSucceeded() = succeeded

@JvmName("dataOf")
fun <T> Result<T>.getData(): T? = data

@JvmName("errorOf")
fun <T> Result<T>.getError(): Exception? = error
