package com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.reactive.SingleLiveEvent

/**
 * A view model with one immutable state S, kept in a [ViewStateStore], and one-off events E that
 * each reach an observer once.
 */
abstract class BaseViewModel<S : Any, E> : ViewModel() {
    private val store by lazy { ViewStateStore(initState()) }
    private val _liveEvent = SingleLiveEvent<E>()

    val liveEvent: LiveData<E>
        get() = _liveEvent

    abstract fun initState(): S

    @get:JvmName("currentState")
    val currentState: S
        get() = store.state

    fun getCurrentState(): S = store.state

    /** Sets the new state; on the main thread. */
    fun dispatchState(state: S) {
        store.dispatchState(state)
    }

    /** Sends a one-off event; from another thread it is posted to the main thread. */
    fun dispatchEvent(event: E) {
        if (Looper.myLooper() == Looper.getMainLooper()) _liveEvent.setValue(event) else _liveEvent.postValue(event)
    }

    /** Observes the part of the state that getState selects, each time it changes. */
    fun <R> observe(owner: LifecycleOwner, getState: (S) -> R, observer: (R) -> Unit) {
        store.observe(owner, getState, Observer { observer(it) })
    }
}
