package com.fenrovex.cebm.miniprint.android.us.start

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.PrintQueueActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.view.LabelSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.AboutView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.SettingsView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.UserGuideView
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.PreCutSelectorView
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/**
 * The walk from the start on a phone of 360 x 740 dp: the app starts as a user opens it (splash, notifications
 * allowed, the EULA's pages accepted, the tutorial turned and closed), and each way in from the home screen is followed by touches at the controls'
 * centres. Fails on a control on the way that is 0 px, off the screen or covered where it is touched, on a way that
 * does not open its screen, and on a touchable control of a screen reached that is 0 px or off the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp", shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class ScreenWalkTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun everyWayInFromTheStartIsShownAndTouched() {
        FakePrinter("00:11:22:33:44:55", 0x00, "Mini Printer").install()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val splash = Robolectric.buildActivity(Class.forName(app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .component!!.className).asSubclass(Activity::class.java)).setup().get()
        runUntil(600) { shadowOf(splash).peekNextStartedActivity() != null }
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val controller = Robolectric.buildActivity(PhotoPrinterActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        val home = controller.get()
        runUntil(50) { false }
        repeat(3) { home.touch(R.id.btnAllow) }
        runUntil(20) { false }
        home.touch(R.id.btnNext)
        home.touch(R.id.btnClose)
        runUntil { home.shown(HomeView::class.java) != null }
        val ways: List<Pair<List<Int>, Class<*>>> = listOf(
            listOf(R.id.btnPrintQueue) to PrintQueueActivity::class.java,
            listOf(R.id.btnAlbum) to MainBrowserView::class.java,
            listOf(R.id.btnCollage) to CollageSelectorView::class.java,
            listOf(R.id.btnLayout) to LayoutSelectorView::class.java,
            listOf(R.id.btnLabel) to LabelSelectorView::class.java,
            listOf(R.id.btnPreCut) to PreCutSelectorView::class.java,
            listOf(R.id.btnMenu, R.id.imSetting) to SettingsView::class.java,
            listOf(R.id.btnMenu, R.id.imgAbout) to AboutView::class.java,
            listOf(R.id.btnMenu, R.id.imgUserGuide) to UserGuideView::class.java,
        )
        val drawer = home.findViewById<DrawerLayout>(R.id.drawerLayout)
        for ((path, screen) in ways) {
            home.checkControls("home", home.shown(HomeView::class.java)!!.requireView())
            path.forEach { home.touch(it); home.settle(10) }
            val started = shadowOf(home).nextStartedActivity
            if (started != null) {
                assertTrue("${path.map(::name)} started ${started.component}", started.component?.className == screen.name)
                controller.pause().stop().restart().start().resume()
                continue
            }
            runUntil { home.shown(screen) != null }
            val opened = home.shown(screen) ?: fail("${path.map(::name)} did not open ${screen.simpleName}").let { return }
            runUntil(20) { false }
            home.checkControls(screen.simpleName, opened.requireView())
            repeat(4) {
                if (home.shown(screen) != null || drawer.isDrawerOpen(R.id.drawerContent)) home.onBackPressedDispatcher.onBackPressed()
                home.settle(20)
            }
        }
    }

    /** The screen of class [screen] that shows now, the newest first. */
    private fun PhotoPrinterActivity.shown(screen: Class<*>): Fragment? =
        supportFragmentManager.all().lastOrNull { screen.isInstance(it) && it.view?.isShown == true }

    /** The activity's window and the windows of the dialogs it shows. */
    private fun PhotoPrinterActivity.windows(): List<View> = listOf(window.decorView) +
        supportFragmentManager.all().mapNotNull { (it as? DialogFragment)?.dialog?.takeIf { d -> d.isShowing }?.window?.decorView }

    /** Touches the control [id] at its centre once it shows, as a finger does, after scrolling it into view. */
    private fun PhotoPrinterActivity.touch(id: Int) {
        runUntil { windows().any { top(it, id) != null } }
        val root = windows().lastOrNull { top(it, id) != null } ?: fail("${name(id)} is not shown").let { return }
        val view = top(root, id)!!
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        runUntil(5) { false }
        check(view, root, "the way in")
        val at = IntArray(2).also(view::getLocationInWindow)
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val hit = hit(root, x, y)
        assertTrue("${name(id)} is covered by ${hit?.let(::describe)}", hit != null && generateSequence(hit) { it.parent as? View }.contains(view))
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            MotionEvent.obtain(time, time, it, x, y, 0).apply { root.dispatchTouchEvent(this) }.recycle()
        }
        settle(5)
    }

    /** Runs the main looper for [steps] tenths of a second, drawing the windows at each as the screen does (drawers slide as they are drawn). */
    private fun PhotoPrinterActivity.settle(steps: Int) {
        val screen = Canvas(Bitmap.createBitmap(window.decorView.width.coerceAtLeast(1), window.decorView.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        repeat(steps) {
            runUntil(1) { false }
            windows().forEach { it.draw(screen) }
        }
    }

    /**
     * Each shown control that can be touched, on the [screen]'s view and the dialogs, is more than 0 px and lies on the
     * screen, unless it is in a list or pane that scrolls, or the code has slid it.
     */
    private fun PhotoPrinterActivity.checkControls(screen: String, view: View) = windows().forEach { root ->
        fun walk(v: View, scrolled: Boolean) {
            if (v.visibility != View.VISIBLE || (v.parent as? DrawerLayout)?.let { (v.layoutParams as DrawerLayout.LayoutParams).gravity != 0 && !it.isDrawerOpen(v) } == true) return
            if (v.id != View.NO_ID && (v.isClickable || v.isLongClickable)) check(v, root, screen, scrolled)
            if (v is ViewGroup) (0 until v.childCount).forEach {
                walk(v.getChildAt(it), scrolled || v.canScrollVertically(1) || v.canScrollVertically(-1) ||
                    v.canScrollHorizontally(1) || v.canScrollHorizontally(-1))
            }
        }
        walk(if (root == window.decorView) view else root, false)
    }

    private fun check(view: View, root: View, screen: String, scrolled: Boolean = false) {
        assertTrue("$screen: ${describe(view)} is 0 px", view.width > 0 && view.height > 0)
        val at = IntArray(2).also(view::getLocationInWindow)
        val shown = Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
        val slid = generateSequence(view) { it.parent as? View }.any { it.translationX != 0f || it.translationY != 0f }
        assertTrue("$screen: ${describe(view)} is off the screen", scrolled || slid || Rect(0, 0, root.width, root.height).contains(shown))
    }

    /** The shown view [id] drawn on top of the others of that id under [v]. */
    private fun top(v: View, id: Int): View? = when {
        !v.isShown -> null
        v is ViewGroup -> (v.childCount - 1 downTo 0).firstNotNullOfOrNull { top(v.getChildAt(it), id) } ?: v.takeIf { it.id == id }
        else -> v.takeIf { it.id == id }
    }

    /** The view that a touch at (x, y) reaches: the top-most shown view there that takes touches. */
    private fun hit(v: View, x: Float, y: Float): View? {
        val at = IntArray(2).also(v::getLocationInWindow)
        if (!v.isShown || x < at[0] || y < at[1] || x >= at[0] + v.width || y >= at[1] + v.height) return null
        if (v is ViewGroup) (v.childCount - 1 downTo 0).forEach { i -> hit(v.getChildAt(i), x, y)?.let { return it } }
        return v.takeIf { it.isClickable || it.isLongClickable }
    }

    private fun describe(v: View) = "${v.javaClass.simpleName} ${name(v.id)} [${v.width}x${v.height}]"

    private fun name(id: Int) = if (id == View.NO_ID) "" else ApplicationProvider.getApplicationContext<android.app.Application>().resources.getResourceEntryName(id)
}
