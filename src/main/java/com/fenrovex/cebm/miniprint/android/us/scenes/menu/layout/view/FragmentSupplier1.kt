/*
 * Wraps a fragment as a no-argument function that always returns that same fragment.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import androidx.fragment.app.Fragment

class FragmentSupplier1(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
