/*
 * Supplies CreationExtras for ViewModel creation in a fixed order. It uses the extras from the
 * given producer if that producer exists and returns non-null; otherwise it uses the owner's
 * default extras; otherwise CreationExtras.Empty. The lazy owner is resolved only when the first
 * source yields nothing.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

class HomeViewExtrasProducer(private val extrasProducer: (() -> CreationExtras?)?,
                           private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        val factoryPromise = extrasProducer
        if (factoryPromise != null) {
            val extras = factoryPromise.invoke()
            // A null result from the producer falls through to the owner instead of being
            // returned.
            if (extras != null) {
                return extras
            }
        }
        val owner = owner.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
