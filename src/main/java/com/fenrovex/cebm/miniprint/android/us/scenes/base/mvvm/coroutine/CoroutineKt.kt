/*
 * Suspends until the block resumes the given continuation, cancelling with
 * TimeoutCancellationException if that takes longer than timeout milliseconds.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.coroutine

import kotlin.coroutines.Continuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

suspend inline fun <T> suspendCoroutineWithTimeout(
    timeout: Long,
    crossinline block: (Continuation<T>) -> Unit
) = withTimeout(timeout) {
    suspendCancellableCoroutine(block = block)
}
