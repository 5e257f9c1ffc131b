package com.fenrovex.cebm.miniprint.android.us.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.R
import org.junit.After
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
import java.io.File
import java.time.Duration

/**
 * The start (README): runs the app in Robolectric as a user opens it. The cloud replacement serves on 127.0.0.1 and
 * the app is pointed at it; a mini printer stand-in is in reach. Then the manifest's launcher activity starts with
 * the manifest's Application (robolectric.properties beside it) and its Hilt graph, the main looper runs, and each screen reached is written as a PNG
 * under target/start/. Not a test (surefire's default includes skip it): `mvn -B test -Dtest=AppStart
 * -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class AppStart {
    private val cloud = startCloud()
    private val shots = File("target/start").apply { deleteRecursively(); mkdirs() }
    private var count = 0

    @After
    fun stop() = cloud.stop()

    @Test
    fun start() {
        FakePrinter("00:11:22:33:44:55", 0x00, "Mini Printer").install()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent?.component != null && count < 10) {
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className)
                .asSubclass(Activity::class.java), intent).setup().get()
            run(activity)
            allowPermissions(activity)
            acceptEula(activity)
            intent = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        }
    }

    /** Taps Allow on the runtime-permission request (notifications, at first start) as a first-run user does. */
    private fun allowPermissions(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        shadowOf(activity).nextStartedActivity
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size))
        run(activity)
    }

    /** Taps Allow on each page of the EULA dialog (privacy, EULA, marketing consent) as a first-run user does. */
    private fun acceptEula(activity: Activity) {
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager ?: return
        repeat(3) {
            val dialog = fragments.findFragmentByTag("EULA_DIALOG_TAG") as? DialogFragment ?: return
            dialog.view?.findViewById<View>(R.id.btnAllow)?.performClick()
            run(activity)
        }
    }

    /**
     * Runs the main looper for the screen's timers and background replies (until the screen starts another one, or for
     * 30 s of the looper's clock), then writes what it shows.
     */
    private fun run(activity: Activity) {
        for (i in 1..60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(100)
            if (i >= 10 && shadowOf(activity).peekNextStartedActivity() != null) break
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(shots, "${++count}-${activity.javaClass.simpleName}.png").outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
