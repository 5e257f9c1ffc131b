/*
 * Implements ISynchronizeEffectManager as a process-wide singleton that delegates its calls to the
 * EffectProvider singleton, fetched lazily on first use. Leaving editing mode clears the editing
 * flag and then asks the provider to check synchronization again, and the complete listener is
 * invoked only while a synchronize task is running.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize

import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.IEffectProvider

class SynchronizeEffectManager private constructor() : ISynchronizeEffectManager {

    companion object {
        @Volatile
        private var INSTANCE: ISynchronizeEffectManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second read inside synchronized keeps two threads from each building one.
         */
        fun getInstance(): ISynchronizeEffectManager {

            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }

            synchronized(this) {
                val existingInstance = INSTANCE
                if (existingInstance != null) {
                    return existingInstance
                }

                val newInstance = SynchronizeEffectManager()
                INSTANCE = newInstance

                return newInstance
            }
        }
    }

    private val mEffectProvider: IEffectProvider by lazy {
        EffectProvider.getInstance()
    }

    override fun isSynchronizeTaskRunning() = mEffectProvider.isSynchronizeTaskRunning()

    override fun checkSynchronizeEffectCompletely(onComplete: () -> Unit) {
        mEffectProvider.setOnSynchronizeEffectCompletelyListener(onComplete)
    }

    override fun checkSynchronizeOnExitEditingMode() {
        // The flag is cleared before the recheck, so the recheck runs with the screen already
        // marked as left.
        mEffectProvider.setFlagInPhotoEditingScreen(false)
        mEffectProvider.checkSynchronizeAgain()
    }

    override fun setFlagOnEditingScreen(isOnEditing: Boolean) {
        mEffectProvider.setFlagInPhotoEditingScreen(isOnEditing)
    }

    override fun invokeSynchronizeCompleteListener() {
        if (isSynchronizeTaskRunning()) {
            mEffectProvider.invokeSynchronizeCompleteListener()
        }
    }

    override fun listenEffectSynchronizeCompletely(onListen: (() -> Unit)?) {
        // Unlike checkSynchronizeEffectCompletely, this accepts null and goes through a different
        // provider setter.
        mEffectProvider.setSynchronizeEffectCompletelyListener(onListen)
    }
}
