/*
 * Wraps an owner-producing function and calls it anew on each invoke, without caching the owner.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import androidx.lifecycle.ViewModelStoreOwner

class StoreOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
