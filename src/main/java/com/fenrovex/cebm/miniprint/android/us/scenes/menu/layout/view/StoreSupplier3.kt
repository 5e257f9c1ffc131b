/*
 * Returns the ViewModelStore of the lazily held owner. The first call resolves the owner, and
 * later calls reuse it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class StoreSupplier3(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
