package com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Allows observing a TState
 */
interface StoreObservable<TState> {
    /**
     * Observe a property of the state that must be selected through a selector.
     * If the state changes, the emission will follow the new state if the changed property is not equal to the previous one
     *
     * @param owner lifecycle that will add/remove the observer
     * @param selector describes the state property you want to observe
     * @param observer callback for the final state property
     */
    fun <TSelectedState> observe(
        owner: LifecycleOwner,
        selector: (state: TState) -> TSelectedState,
        observer: Observer<TSelectedState>
    )

    /**
     * Observe a property of the state that must be selected through a selector.
     * If the state changes, the emission will follow the new state
     *
     * @param owner lifecycle that will add/remove the observer
     * @param selector describes the state property you want to observe
     * @param observer callback for the final state property
     */
    fun <TSelectedState> observeAnyway(
        owner: LifecycleOwner,
        selector: (state: TState) -> TSelectedState,
        observer: Observer<TSelectedState>
    )
}
