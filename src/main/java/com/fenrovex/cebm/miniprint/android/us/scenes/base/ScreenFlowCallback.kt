/*
 * Holds a handler and an intent, and calls the handler with that intent only when invoked with
 * true; false does nothing.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.content.Intent

class ScreenFlowCallback(
  private val handlingFunction: (Intent) -> Unit,
  private val sharedIntent: Intent
) : ((Boolean) -> Unit) {
  override fun invoke(hasBadge: Boolean) {

    if (hasBadge) handlingFunction(sharedIntent)
  }
}
