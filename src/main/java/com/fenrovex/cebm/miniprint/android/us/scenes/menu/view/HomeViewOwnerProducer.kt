/*
 * Wraps a lambda as a named function object; every invoke calls the lambda again.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import androidx.lifecycle.ViewModelStoreOwner

class HomeViewOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {

    override fun invoke() = ownerProducer()
}
