/*
 * Wraps an owner-producing function. Each call runs the producer again, and nothing is cached
 * here.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import androidx.lifecycle.ViewModelStoreOwner

class OwnerSupplier2(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
