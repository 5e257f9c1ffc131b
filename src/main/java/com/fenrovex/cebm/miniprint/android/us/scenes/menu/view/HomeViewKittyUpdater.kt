/*
 * Function object that, when invoked, asks HomeView to refresh its kitty view.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

class HomeViewKittyUpdater(private val homeView: HomeView) : () -> Unit {
    override fun invoke() {
        homeView.updateKittyViewFollowWhatsNew()
    }
}
