/*
 * Contract for effect synchronization: asking whether a task runs, registering completion
 * callbacks, and flagging entry to or exit from the editing screen.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize

interface ISynchronizeEffectManager {
    fun isSynchronizeTaskRunning() : Boolean

    fun checkSynchronizeEffectCompletely(onComplete: ()->Unit)

    fun checkSynchronizeOnExitEditingMode()

    fun setFlagOnEditingScreen(isOnEditing: Boolean)

    fun invokeSynchronizeCompleteListener()

    fun listenEffectSynchronizeCompletely(onListen: (() -> Unit)?)
}
