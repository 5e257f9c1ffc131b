/*
 * Supplies ViewModel creation extras on demand. A producer result wins, then the owner's default
 * extras, and otherwise an empty set.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ExtrasSupplier14(private val extrasProducer: (() -> CreationExtras)?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val factoryPromise = extrasProducer?.invoke()
        // A non-null producer result returns at once, so the lazy owner is not read on this path.
        if (factoryPromise != null) return factoryPromise

        val owner = ownerDelegate.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            // Owners without a default factory get no extras at all.
            CreationExtras.Empty
        }
    }
}
