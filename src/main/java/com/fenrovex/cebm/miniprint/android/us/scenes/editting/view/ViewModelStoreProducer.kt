/*
 * Supplies the ViewModelStore of the owner ownerProducer returns each call;
 * non-ViewModelStoreOwner owners throw ClassCastException.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: () -> Any) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
