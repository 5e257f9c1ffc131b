package com.fenrovex.cebm.miniprint.android.us.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observe only data is not null for [liveData].
 */
inline fun <T> LiveData<T>.observeNotNull(
    lifecycleOwner: LifecycleOwner,
    crossinline observer: (t: T) -> Unit
) {
    this.observe(lifecycleOwner) {
        // Null emissions, including a null initial value, never reach the observer.
        if (it != null) {
            observer(it)
        }
    }
}

/**
 * Observe [liveData] until the first [Observer] put.
 * The [Observer] is TEMPORARY here, because it's removed from [liveData] right after first data being set.
 */
inline fun <T> LiveData<T>.observeOnce(
    lifecycleOwner: LifecycleOwner,
    crossinline observer: (data: T) -> Unit
) {
    observe(lifecycleOwner, object : Observer<T> {
        override fun onChanged(t: T) {
            observer(t)
            // The observer is removed after the first delivery, even when that value is null. If
            // the owner is destroyed first, it is never called.
            this@observeOnce.removeObserver(this)
        }
    })
}
