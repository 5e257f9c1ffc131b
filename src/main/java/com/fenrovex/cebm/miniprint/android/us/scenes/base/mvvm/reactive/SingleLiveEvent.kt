package com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.reactive

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 *
 * An update is not emitted again when the observer becomes active; this LiveData only calls
 * the observer after an explicit call to setValue().
 *
 * Note that only one observer is going to be notified of changes.
 */
open class SingleLiveEvent<T>(initValue: T? = null) : MutableLiveData<T>(initValue) {

    /**
     * Set on every setValue and cleared by the first wrapper that delivers, so each value reaches
     * one observer once and re-activation replays nothing.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        // Only warns; every registered wrapper still competes for the same pending flag.
        if (hasActiveObservers()) {
            DebugLog.w("Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the internal MutableLiveData
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    /**
     * Marks the value pending before dispatch so the wrapper in observe lets it through.
     */
    @MainThread
    override fun setValue(value: T) {
        pending.set(true)
        super.setValue(value)
    }
}
