package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.BuyPaperDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageSelectorView
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** With the EULA accepted the main activity shows the home hub, and a tile opens its screen. */
@RunWith(RobolectricTestRunner::class)
class HomeViewTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun homeShowsAndTheCollageTileOpensItsScreen() {
        val activity = startHome()
        val fragments = activity.supportFragmentManager
        assertTrue(fragments.fragments.any { it is HomeView })
        activity.findViewById<View>(R.id.btnCollage).performClick()
        runUntil { fragments.fragments.any { it is CollageSelectorView } }
        assertTrue(fragments.fragments.any { it is CollageSelectorView })
    }

    /** The header's shop button opens the buy-paper page. */
    @Test
    fun shopOpensTheBuyPaperPage() {
        val activity = startHome()
        activity.findViewById<View>(R.id.btnShop).performClick()
        runUntil { activity.supportFragmentManager.findFragmentByTag("BuyPaperDialog") != null }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("BuyPaperDialog") is BuyPaperDialog)
    }

    /** The buy-paper page is first requested once the setup token is there, and carries it as a cookie. */
    @Test
    fun buyPaperPageLoadsWithTheSetupTokenCookie() {
        val answer = CountDownLatch(1)
        // The latch is still closed, so the setup-token request is still waiting. No URL may have
        // been loaded yet, which proves the page waits for the token.
        val page = shadowOf(openBuyPaper("{\"token\":\"t1\"}", answer).webViewContent)
        assertNull(page.lastLoadedUrl)
        answer.countDown()
        runUntil { page.lastLoadedUrl != null }
        assertTrue(CookieManager.getInstance().getCookie(page.lastLoadedUrl).contains("cusa-setup-token=t1"))
    }

    /** A setup-token answer without a token crashes nothing. */
    @Test
    fun buyPaperSetupTokenAnswerWithoutTokenCrashesNothing() {
        var crash: Throwable? = null
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // Any thread's uncaught exception is captured instead of ending the run, so a crash in the
        // background answer handling shows up as a failed assertion. The previous handler is put
        // back before asserting.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        // A latch of 0 lets the handler answer at once with a body that has no token.
        openBuyPaper("{}", CountDownLatch(0))
        // The wait ends on a crash or on a setup-token cookie. If neither appears, it runs to its
        // bound, and a null crash then means nothing failed.
        runUntil { crash != null || CookieManager.getInstance().getCookie(PAPER_URL)?.contains("cusa-setup-token") == true }
        Thread.setDefaultUncaughtExceptionHandler(before)
        assertNull(crash)
    }

    /** Opens the buy-paper page over home, the account host answering its setup-token request with [body] once [answer] opens. */
    private fun openBuyPaper(body: String, answer: CountDownLatch): BuyPaperDialog {
        val activity = startHome()
        // Port 0 lets the system pick a free port, which the URL below reads back from the bound
        // address.
        val account = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
        account.createContext("/") { ex ->
            answer.await(10, TimeUnit.SECONDS)
            // The content length is taken from the string's character count. This matches the
            // bytes written only because the bodies used are ASCII.
            ex.sendResponseHeaders(200, body.length.toLong())
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        // The dialog reads this property when it makes its request. Idling the main looper before
        // restoring the property makes the dialog start and send the request while the property
        // still points at this server.
        System.setProperty("miniprint.cloud.url", "http://127.0.0.1:${account.address.port}")
        val dialog = BuyPaperDialog.newInstance(PAPER_URL).apply { show(activity.supportFragmentManager, "BuyPaperDialog") }
        shadowOf(Looper.getMainLooper()).idle()
        System.setProperty("miniprint.cloud.url", cloud.baseUrl())
        return dialog
    }

    private fun startHome() = startMainActivity().also { runUntil(25) { false } }

    private companion object {
        const val PAPER_URL = "https://shop.example/paper"
    }
}
