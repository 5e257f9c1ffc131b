/*
 * Holds process-wide state for the Hello Kitty device and exposes its connection flag both as a
 * plain property and as LiveData. Setting isKittyDeviceConnected updates the field at once but
 * posts to LiveData, so observers hear later on the main thread, and distinctUntilChanged drops
 * repeated equal values.
 */
package com.fenrovex.cebm.miniprint.android.us.localization

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

object HelloKittyMode {
    var isKittyIPSupport = false

    private var kittyDeviceConnected = false
    private val kittyDeviceConnectedMutableState = MutableLiveData<Boolean>()
    val kittyDeviceConnectedState: LiveData<Boolean> =
        Transformations
            .distinctUntilChanged(kittyDeviceConnectedMutableState)

    var isKittyDeviceConnected: Boolean
        get() = kittyDeviceConnected
        set(value) {
            kittyDeviceConnected = value
            kittyDeviceConnectedMutableState.postValue(value)
        }

    interface KittyDeviceConnectedStateObserver {
        fun onKittyDeviceConnectedStateChanged(connected: Boolean)
    }

    fun observeKittyDeviceConnectedStateChange(
        owner: LifecycleOwner,
        callback: KittyDeviceConnectedStateObserver,
    ) {
        kittyDeviceConnectedState.observe(owner, callback::onKittyDeviceConnectedStateChanged)
    }

    /**
     * The view is shown while connected and removed from layout otherwise; observation stops with
     * the owner's lifecycle.
     */
    fun observeKittyDeviceConnected(view: View, owner: LifecycleOwner) {
        kittyDeviceConnectedState.observe(owner) { connected ->
            view.visibility = if (connected) View.VISIBLE else View.GONE
        }
    }
}
