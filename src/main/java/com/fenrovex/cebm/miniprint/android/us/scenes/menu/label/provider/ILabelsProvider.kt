package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.provider

/**
 * In LabelProvider, a failed sync also counts as finished: the listener and the per-call callback
 * fire either way, so neither one means the label data is current.
 */
interface ILabelsProvider {

    /**
     * Specified a callback listener if label data is sync completely
     */
    fun setOnSynchronizeEffectCompletelyListener(listener: () -> Unit)

    /**
     * Called when we are in Image Editing Mode
     * -> set flag and wait for sync layer data
     * @param flag: flag for check Image Editor Mode
     */
    fun setFlagInSelectorScreen(flag: Boolean)


    /**
     * Check whether the label synchronization is running or not
     */
    fun isSynchronizeTaskRunning(): Boolean

    /**
     * sync multi threads: get label categories and labels from server, then sync them to local database and files
     */
    fun syncLabelData(callBackSyncFinish: (() -> Unit)? = null)

    /**
     * Start timer auto sync label data
     */
    fun startTimerSyncLabel()

    /**
     * Cancel timer auto sync label data
     */
    fun cancelTimerSyncLabel()

    /**
     * Clear the Image Editor flag and restart the sync timer if it is not running
     */
    fun checkSynchronizeOnExitEditingMode()

    /**
     * Restart timer to check and sync data again
     */
    fun checkSynchronizeAgain()

}
