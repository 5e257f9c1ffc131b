/*
 * Contract for layout synchronization: a one-shot sync with an optional finish callback, a
 * repeating sync timer, a selector-screen flag, a completion listener and a running-state query.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.provider

interface ILayoutsProvider {

    fun syncLayoutsData(callBackSyncFinish: (() -> Unit)? = null)

    fun startTimerSyncLayout()

    fun cancelTimerSyncLayout()

    fun checkSynchronizeOnExitEditingMode()

    fun setFlagInSelectorScreen(flag: Boolean)

    fun checkSynchronizeAgain()

    fun setOnSynchronizeEffectCompletelyListener(listener: () -> Unit)

    fun isSynchronizeTaskRunning(): Boolean
}
