/*
 * Interface for cancelling a task and checking whether it was cancelled.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser

interface TaskManager {
    fun cancelTask()

    fun isCanceled(): Boolean
}
