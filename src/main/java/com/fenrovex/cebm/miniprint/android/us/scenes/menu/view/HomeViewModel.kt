/*
 * Holds the onboarding step as LiveData, so observers receive the latest step posted through
 * onShowStepOnboarding.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {
    private var _showOnboarding = MutableLiveData<Int>()
    val showOnboarding: LiveData<Int>
        get() = _showOnboarding

    fun onShowStepOnboarding(step: Int) {
        // postValue may be called off the main thread; several quick posts can merge so observers
        // see only the last step.
        _showOnboarding.postValue(step)
    }
}
