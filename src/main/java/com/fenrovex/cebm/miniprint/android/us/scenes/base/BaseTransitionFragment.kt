/*
 * Declares fragment navigation for host screens: adding, pushing, replacing and removing
 * fragments, and popping back one step, to a tag, or to the root. The three insertion methods
 * share optional animation and tag parameters, which are off or null by default.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import androidx.fragment.app.Fragment

interface BaseTransitionFragment {
    fun addFragment(
        fragment: Fragment,
        withAnimation: Boolean = false,
        animations: IntArray? = null,
        tag: String? = null
    )

    fun pushFragment(
        fragment: Fragment,
        withAnimation: Boolean = false,
        animations: IntArray? = null,
        tag: String? = null
    )

    fun replaceFragment(
        fragment: Fragment,
        withAnimation: Boolean = false,
        animations: IntArray? = null,
        tag: String? = null
    )

    fun removeFragment(fragment: Fragment)

    fun popBackStack()

    fun popBackStack(tag: String)

    fun backToRootScreen()
}
