/*
 * Function object that returns DefaultExecutor's shared instance on each call.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

object DefaultExecutorProvider : (() -> DefaultExecutor) {
    override fun invoke(): DefaultExecutor = DefaultExecutor.getInstance()
}
