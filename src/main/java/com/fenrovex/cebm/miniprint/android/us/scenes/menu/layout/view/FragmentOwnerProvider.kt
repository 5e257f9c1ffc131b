/*
 * Returns the one fragment it was built with each time it is invoked.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
