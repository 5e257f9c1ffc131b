package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.SettingsPresenter.SwitchID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J60: the settings screen's Wi-Fi-only switch and date format are stored and read back where the app uses them. */
@RunWith(RobolectricTestRunner::class)
class SettingsPresenterTest {

    @Test
    fun wifiOnlySwitchReachesTheHomeScreenAndDateFormatIsKept() {
        val settings = SettingsPresenter()
        settings.settingSwitch(SwitchID.WIFI_ONLY, true)
        assertTrue(settings.getValueSwitch(SwitchID.WIFI_ONLY))
        assertTrue(HomePresenter().isWifiOnly())

        settings.settingSwitch(SwitchID.WIFI_ONLY, false)
        assertFalse(HomePresenter().isWifiOnly())

        settings.setDateFormat("dd/MM/yyyy")
        assertEquals("dd/MM/yyyy", SettingsPresenter().getDateFormat())
    }
}
