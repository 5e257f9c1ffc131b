package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.provider.localization.LocalizationRepository
import com.fenrovex.cebm.miniprint.android.us.provider.localization.usecase.LocalizationUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.SettingsPresenter
import com.fenrovex.cebm.miniprint.android.us.start.all
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J60: Settings from the drawer: the date format sheet lists the four formats, and the one picked is kept and shown. */
@RunWith(RobolectricTestRunner::class)
class SettingsViewTest {

    @Test
    fun dateFormatPickedInTheSheetIsKept() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // What the splash leaves behind: the bundled region list loaded, the region and language chosen, the EULA accepted.
        LocalizationUseCase(app, CanonLocationHelper.getInstances(app), LocalizationRepository(app)).apply {
            copyFileDefaultLocalizeIfNeeded { }
            loadRegionMetaData { }
        }
        UserDataDefaults.getInstance().setRegionDefine("us_canada")
        SharedPreferenceCommon.setLanguageCode(app, "en")
        SharedPreferenceCommon.setCloseOnboarding(true)
        val activity = startMainActivity()
        runUntil(25) { false }
        activity.findViewById<View>(R.id.btnMenu)!!.performClick()
        runUntil(25) { false }
        activity.findViewById<View>(R.id.imSetting)!!.performClick()
        runUntil { activity.findViewById<View>(R.id.lineDateFormat) != null }
        activity.findViewById<View>(R.id.lineDateFormat)!!.performClick()

        var rows: RecyclerView? = null
        runUntil {
            rows = activity.supportFragmentManager.all().filterIsInstance<BottomSheetFragmentView>().firstOrNull()
                ?.dialog?.findViewById(R.id.rvItems)
            rows?.childCount == 4
        }
        assertEquals(4, rows!!.childCount)
        val picked = rows!!.getChildAt(2).findViewById<TextView>(R.id.tvTitle)!!.text.toString()
        rows!!.getChildAt(2).performClick()
        runUntil(5) { false }
        assertEquals("MM/dd/yyyy", SettingsPresenter().getDateFormat())
        assertEquals(picked, activity.findViewById<TextView>(R.id.txtDateFormat)!!.text.toString())
    }
}
