/*
 * Operators on flows of Result that run side effects or filter as items pass, each wrapping the
 * upstream in a new cold flow; all but mapSuccess re-emit every item unchanged.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.coroutine

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * The default scope is a fresh IO scope for each call, and the action is not awaited, so its
 * failures never reach this flow.
 */
fun <T> Flow<Result<T>>.doOnSuccess(
    scope: CoroutineScope = CoroutineScope(Dispatchers.IO),
    action: (T) -> Unit
) = flow {
    collect {
        // Runs the action in the given scope without holding back the emission
        if (it is Result.Success) scope.launch { action(it.data) }
        emit(it)
    }
}

fun <T> Flow<Result<T>>.onSuccess(
    action: suspend (T) -> Unit
) = flow {
    collect {
        // The action suspends, so the item is emitted only after it finishes; if it throws, the
        // flow ends.
        if (it is Result.Success) action(it.data)
        emit(it)
    }
}

fun <T> Flow<Result<T>>.mapSuccess() = flow {
    collect {
        // Items that are not Success are dropped.
        if (it is Result.Success) emit(it.data)
    }
}

fun <T> Flow<Result<T>>.onError(action: suspend (Exception) -> Unit = {}) = flow {
    collect {
        if (it is Result.Error) action(it.exception)
        emit(it)
    }
}
