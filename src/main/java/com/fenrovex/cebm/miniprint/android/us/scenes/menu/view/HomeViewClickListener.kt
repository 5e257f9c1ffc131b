/*
 * Adapts a View-taking function type so each click goes to HomeView's onClick.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.view.View

class HomeViewClickListener(private val homeView: HomeView) : (@ParameterName(name = "p0") View) -> Unit {
    override fun invoke(p0: View) {
        homeView.onClick(p0)
    }
}
