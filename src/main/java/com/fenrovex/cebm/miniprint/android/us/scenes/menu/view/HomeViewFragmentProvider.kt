/*
 * Wraps a fixed Fragment in a no-argument function that returns it on every call.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import androidx.fragment.app.Fragment

class HomeViewFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
