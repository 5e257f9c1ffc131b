/*
 * Single-method callback through which an implementer receives onFinishPair.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.onboarding

interface CallBackTutorial {
    fun onFinishPair()
}
