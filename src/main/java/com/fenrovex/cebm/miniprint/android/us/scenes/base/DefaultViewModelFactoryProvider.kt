/*
 * Supplies the activity's default ViewModelProvider.Factory, read from the activity at each call
 * rather than captured at construction.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
