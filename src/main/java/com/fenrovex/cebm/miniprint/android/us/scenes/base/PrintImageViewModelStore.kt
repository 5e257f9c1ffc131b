/*
 * Returns the given ComponentActivity's ViewModelStore when invoked, which scopes ViewModels to
 * that activity.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PrintImageViewModelStore(private val activity: ComponentActivity) :
    (() -> ViewModelStore) {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
