package com.fenrovex.cebm.miniprint.android.us.start

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudStub
import java.io.File

/** Starts the cloud replacement on its catalog and points the app at it; call it before the app reads the setting. */
fun startCloud(): CloudStub = CloudStub.start(File("stubs/cloud-data"), 3600).also {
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
