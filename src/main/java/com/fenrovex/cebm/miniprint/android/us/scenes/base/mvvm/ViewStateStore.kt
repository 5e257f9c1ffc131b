package com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map

/**
 * uses [MutableLiveData] to contain an immutable TState and
 * allows dispatch new states or observing a part of TState
 */
class ViewStateStore<TState : Any>(
    initialState: TState
) : StoreObservable<TState> {

    /**
     * Seeded with the initial state so the state getter's non-null assertion holds, as TState
     * cannot be null.
     */
    private val stateLiveData = MutableLiveData<TState>().apply {
        value = initialState
    }

    /**
     * Returns te current state
     */
    val state: TState
        get() = stateLiveData.value!!

    /**
     * Emit a new state
     */
    fun dispatchState(state: TState) {
        // LiveData setValue must be called on the main thread.
        stateLiveData.value = state
    }

    /**
     * @see StoreObservable.observe
     */
    override fun <TSelectedState> observe(
        owner: LifecycleOwner,
        selector: (state: TState) -> TSelectedState,
        observer: Observer<TSelectedState>
    ) {
        // Each call builds a new chain; the selector runs on every dispatch, and results equal to
        // the previous one are skipped.
        stateLiveData
            .map(selector)
            .distinctUntilChanged()
            .observe(owner, observer)
    }

    /**
     * @see StoreObservable.observeAnyway
     */
    override fun <TSelectedState> observeAnyway(
        owner: LifecycleOwner,
        selector: (state: TState) -> TSelectedState,
        observer: Observer<TSelectedState>
    ) {
        // Every dispatch reaches the observer, even when the selected value is unchanged.
        stateLiveData
            .map(selector)
            .observe(owner, observer)
    }
}
