/*
 * Supplies a ViewModelProvider.Factory, preferring the owner's default factory when the owner
 * provides one and falling back to the fragment's default factory otherwise. Reading owner.value
 * resolves the lazy owner on every invoke.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

class HomeViewFactoryProducer(
        private val fragment: Fragment,
        private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        val owner = owner.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            // Also falls back to the fragment when the owner's default factory is null.
            owner.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
    }
}
