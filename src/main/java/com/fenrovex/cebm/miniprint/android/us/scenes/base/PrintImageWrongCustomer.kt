/*
 * Singleton (Int) -> Unit callback that takes an index and holds no state.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

object PrintImageWrongCustomer : ((Int) -> Unit) {
    override fun invoke(index: Int) {
    }
}
