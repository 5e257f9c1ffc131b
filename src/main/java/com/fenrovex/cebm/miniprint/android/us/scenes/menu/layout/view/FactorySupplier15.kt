/*
 * Picks the ViewModel factory: the owner's default factory when the owner offers one, and
 * otherwise the fragment's own default factory.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class FactorySupplier15(private val fragment: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading the lazy value here resolves the owner on the first call, not when this object
        // is built.
        val provider = ownerDelegate.value
        return if (provider is HasDefaultViewModelProviderFactory) {
            provider.defaultViewModelProviderFactory
        } else fragment.defaultViewModelProviderFactory
    }
}
