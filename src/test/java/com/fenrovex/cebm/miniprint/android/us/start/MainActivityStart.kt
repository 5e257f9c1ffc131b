package com.fenrovex.cebm.miniprint.android.us.start

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.provider.localization.LocalizationRepository
import com.fenrovex.cebm.miniprint.android.us.provider.localization.usecase.LocalizationUseCase
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.SettingsView
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.userprofile.LoginCanonDialog
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudStub
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Starts the cloud replacement on its catalog (or [data]) and points the app at it; call it before the app reads the setting. */
fun startCloud(data: File = File("stubs/cloud-data")): CloudStub = CloudStub.start(data, 3600).also {
    System.setProperty("miniprint.cloud.url", it.baseUrl())
}

/**
 * Starts the main activity as a returning user meets it after the splash: the EULA accepted and notifications allowed
 * (the activity asks, and its start waits for the answer).
 */
fun startMainActivity(intent: Intent? = null): PhotoPrinterActivity {
    EULAManager.acceptEula(EULAManager.eula)
    shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    return Robolectric.buildActivity(PhotoPrinterActivity::class.java, intent).setup().get()
}

/**
 * Starts the main activity as a returning user of [region] meets it: the bundled region list loaded, the region and
 * language the splash chose, the onboarding closed.
 */
fun startMainActivityIn(region: String): PhotoPrinterActivity {
    val app = ApplicationProvider.getApplicationContext<Application>()
    LocalizationUseCase(app, CanonLocationHelper.getInstances(app), LocalizationRepository(app)).apply {
        copyFileDefaultLocalizeIfNeeded { }
        loadRegionMetaData { }
    }
    UserDataDefaults.getInstance().setRegionDefine(region)
    SharedPreferenceCommon.setLanguageCode(app, "en")
    SharedPreferenceCommon.setCloseOnboarding(true)
    return startMainActivity().also { runUntil(5) { false } }
}

/**
 * Signs in as a user does: the sign-in guide that [open] brings up (the home's login button unless it is up already)
 * opens the account's web page on Log in, where the cloud replacement's account (stubs/cloud-data/accounts.json)
 * signs in, and the page sends the web view on to the app's callback. Waits until the app has the user; gives the
 * page's address.
 */
fun PhotoPrinterActivity.signIn(open: () -> Unit = { findViewById<View>(R.id.btnLogin).performClick() }): String {
    open()
    val logIn = { supportFragmentManager.fragments.filterIsInstance<OverlayGuide>().firstNotNullOfOrNull { it.dialog?.findViewById<View>(R.id.btnLogIn) } }
    runUntil { logIn() != null }
    logIn()!!.performClick()
    runUntil { supportFragmentManager.findFragmentByTag("LoginCanonDialog") != null }
    val web = (supportFragmentManager.findFragmentByTag("LoginCanonDialog") as LoginCanonDialog).webViewContent!!
    val page = shadowOf(web).lastLoadedUrl
    val form = URL(page.replace(" ", "%20")).openConnection() as HttpURLConnection
    form.instanceFollowRedirects = false
    form.requestMethod = "POST"
    form.doOutput = true
    form.outputStream.use { it.write("mail=sam%40example.com&password=paper-2026".toByteArray()) }
    check(form.responseCode == 302) { "the sign-in page answered ${form.responseCode}" }
    web.webViewClient.onPageFinished(web, form.getHeaderField("Location"))
    runUntil(300) { PrinterService.getInstance().isLoggedIn().value == Constant.LoggingState.LOGGED_IN }
    check(PrinterService.getInstance().isLoggedIn().value == Constant.LoggingState.LOGGED_IN) { "not signed in" }
    return page
}

/** Taps Allow on each page of the first-run EULA dialog (privacy, EULA, marketing consent), as a new user does. */
fun tapThroughEula(activity: FragmentActivity) = repeat(3) {
    (activity.supportFragmentManager.findFragmentByTag("EULA_DIALOG_TAG") as? DialogFragment)
        ?.view?.findViewById<View>(R.id.btnAllow)?.performClick()
    runUntil { activity.supportFragmentManager.findFragmentByTag("EULA_DIALOG_TAG") == null }
}

/** On the started main activity's home screen, taps the tile [tile]; gives the screen [T] it opens, once its view is [ready]. */
inline fun <reified T : Fragment> PhotoPrinterActivity.openTile(tile: Int, crossinline ready: (View) -> Boolean = { true }): T {
    runUntil(5) { false }
    findViewById<View>(tile).performClick()
    runUntil { supportFragmentManager.all().filterIsInstance<T>().firstOrNull()?.view?.let(ready) == true }
    return supportFragmentManager.all().filterIsInstance<T>().single()
}

/** From the home screen, opens the current printer's settings through the drawer's menu as a user taps it. */
fun PhotoPrinterActivity.openPrinterSettings() {
    findViewById<View>(R.id.btnMenu).performClick()
    runUntil(25) { false }
    findViewById<View>(R.id.layoutMenuPrinterSetting).performClick()
}

/** From the home screen, opens Settings through the drawer's menu as a user taps it, and lets the screen settle. */
fun PhotoPrinterActivity.openSettings() {
    findViewById<View>(R.id.btnMenu).performClick()
    runUntil(10) { false }
    findViewById<View>(R.id.imSetting).performClick()
    runUntil { getCurrentFragment() is SettingsView }
    runUntil(10) { false }
}

/** Every fragment the manager holds, with the fragments they hold in turn. */
fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

/** A one-colour photo in the phone's DCIM folder, as the gallery lists it. */
fun dcimPhoto(name: String, color: Int): Material {
    val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "$name.jpg")
    file.parentFile!!.mkdirs()
    file.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return Material(SocialPhotoManager.Type.LOCAL.number, 2, name, name, "dcim", file.path, file.path, 1L)
}

/** The image the print queue holds first, as it will print. */
fun firstQueuedPrint(): Bitmap =
    BitmapFactory.decodeFile(DatabaseManager.getInstance().listAllPrintingImages().first().imagePath)

/** How many pixels inside the box (fractions of the width and height) are near black, as dark text prints. */
fun Bitmap.darkPixels(left: Float, top: Float, right: Float, bottom: Float): Int =
    ((left * width).toInt() until (right * width).toInt()).sumOf { x ->
        ((top * height).toInt() until (bottom * height).toInt()).count { y ->
            getPixel(x, y).let { Color.red(it) < 0x50 && Color.green(it) < 0x50 && Color.blue(it) < 0x50 }
        }
    }
