/*
 * Returns the given ComponentActivity's default ViewModelProvider.Factory each time it is invoked,
 * so ViewModel lookups use that activity's own factory.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class PrintImageViewModelFactory(private val activity: ComponentActivity) :
    (() -> ViewModelProvider.Factory) {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
