/*
 * Singleton share-result callback that takes an integer and does nothing.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

object ShareImageNoOpHandler : (Int) -> Unit {

    override fun invoke(result: Int) {
    }
}
