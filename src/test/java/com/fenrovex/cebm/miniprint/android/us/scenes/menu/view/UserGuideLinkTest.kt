package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.runSplash
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** After the splash has fetched the region's URL table, the printer's user guide opens the cloud's guide page in the browser. */
@RunWith(RobolectricTestRunner::class)
class UserGuideLinkTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun printerGuideOpensTheCloudsPage() {
        runSplash()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val activity = startMainActivity(Intent(app, PhotoPrinterActivity::class.java).setAction(Intent.ACTION_VIEW)
            .setData(Uri.parse("miniprint://in-app/deeplink/user-guide-screen")))
        runUntil { activity.supportFragmentManager.fragments.any { it is UserGuideView } }
        activity.supportFragmentManager.fragments.filterIsInstance<UserGuideView>().single().requireView()
            .findViewById<View>(R.id.layout_user_guide_printer)!!.performClick()
        // The started activity is a chooser, and the actual view intent with the page URL travels
        // inside it as EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        val page = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data.toString()
        assertTrue(page, page.startsWith(cloud.baseUrl()))
        // The page is fetched for real from the local cloud: a 200 status and the guide text show
        // the URL built from the region table resolves.
        val connection = URL(page).openConnection() as java.net.HttpURLConnection
        assertEquals(200, connection.responseCode)
        assertTrue(connection.inputStream.reader().readText().contains("User guide"))
    }
}
