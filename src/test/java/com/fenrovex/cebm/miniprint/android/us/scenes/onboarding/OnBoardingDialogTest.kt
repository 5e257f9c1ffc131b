/*
 * Checks two behaviours of Home on a first run. In one test the onboarding dialog, found in Home's
 * child fragments by its class-name tag, is shown at page 0, and its Next button moves the pager
 * to page 1. In the other test a pairing completion arrives after the pairing sheet was closed,
 * and Home must stay added. Each test gets its own cloud server, stopped after the test.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.onboarding

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeView
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** On the first run Home opens the onboarding tutorial, and its Next button turns the tutorial's pages. */
@RunWith(RobolectricTestRunner::class)
class OnBoardingDialogTest {
    /**
     * Each test gets a new instance of the class, and so a new server.
     */
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun firstRunHomeOpensTheTutorialAndNextTurnsItsPage() {
        val activity = startMainActivity()
        // The condition is never true, so this just lets the looper run while Home and its dialog
        // appear.
        runUntil(25) { false }
        val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeView>().single()
        // The cast fails the test if no onboarding dialog was added under this tag.
        val dialog = home.childFragmentManager.findFragmentByTag(OnBoardingDialog::class.java.name) as OnBoardingDialog
        val pager = dialog.requireView().findViewById<ViewPager2>(R.id.viewPagerTutorial)
        assertEquals(0, pager.currentItem)
        dialog.requireView().findViewById<View>(R.id.btnNext).performClick()
        runUntil { pager.currentItem == 1 }
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun pairingThatEndsAfterTheSheetWasClosedKeepsHomeOpen() {
        val activity = startMainActivity()
        runUntil(25) { false }
        val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeView>().single()
        // Opens the pairing sheet, which is looked up by its class-name tag. The lookup returns
        // null until the sheet is added.
        home.startPairDevice()
        val sheet = { home.childFragmentManager.findFragmentByTag(PairedDialogFragment::class.java.name) as? PairedDialogFragment }
        runUntil { sheet()?.view != null }
        val shown = sheet()!!
        shown.requireView().findViewById<View>(R.id.btnClose).performClick()
        // Waits until the sheet's view is destroyed, so the completion below reaches a Home with
        // no sheet open.
        runUntil { shown.view == null }
        home.showDialogPairComplete(PrinterInfo(name = "Mini Printer", macAddress = "00:11:22:33:44:55"))
        runUntil(5) { false }
        // Home must still be attached after the late completion has been handled.
        assertTrue(home.isAdded)
    }
}
