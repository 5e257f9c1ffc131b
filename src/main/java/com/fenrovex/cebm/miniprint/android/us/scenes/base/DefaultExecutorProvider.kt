/*
 * Returns DefaultExecutor.getInstance() on each invocation, exposed as a no-argument function.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

internal object DefaultExecutorProvider : () -> DefaultExecutor {
    override fun invoke(): DefaultExecutor = DefaultExecutor.getInstance()
}
