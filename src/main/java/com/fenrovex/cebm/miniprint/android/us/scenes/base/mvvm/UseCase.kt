/*
 * Base for one-shot operations whose execute body runs on the given dispatcher. invoke wraps the
 * return value in Result.Success and turns any thrown Exception into a logged Result.Error.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm

import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

abstract class UseCase<in P, out R>(private val coroutineDispatcher: CoroutineDispatcher) {

    /**
     * run non blocking
     */
    suspend operator fun invoke(parameters: P): Result<R> {
        return try {
            withContext(coroutineDispatcher) {
                Result.Success(execute(parameters))
            }
        } catch (e: Exception) {
            DebugLog.e(e.toString())
            Result.Error(e)
        }
    }

    protected abstract suspend fun execute(parameters: P): R
}
