/*
 * Stateless singleton (Int) -> Unit callback whose invoke does nothing at all.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

object CamInitialErrorListener : ((Int) -> Unit) {
  override fun invoke(cancel: Int) {
    // no-op
  }
}
