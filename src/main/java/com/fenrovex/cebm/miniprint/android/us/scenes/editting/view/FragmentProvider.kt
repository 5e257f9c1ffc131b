/*
 * Supplier returning, on every call, the fragment passed to its constructor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
