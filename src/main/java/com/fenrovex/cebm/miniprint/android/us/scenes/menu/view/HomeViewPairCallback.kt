/*
 * Tutorial callback that, when pairing finishes, drops the home view's onboarding dialog reference
 * and on Android 13 and later asks it to show the exact-alarm alert.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.os.Build

import com.fenrovex.cebm.miniprint.android.us.scenes.onboarding.CallBackTutorial

class HomeViewPairCallback(private val homeView: HomeView) : CallBackTutorial {

    override fun onFinishPair() {
        homeView.onBoardingPageDialog = null
        // On API levels below TIRAMISU, only the dialog reference is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            homeView.showAlertScheduleExactAlarms()
        }
    }
}
