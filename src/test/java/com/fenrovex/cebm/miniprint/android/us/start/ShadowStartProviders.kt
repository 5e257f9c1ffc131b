package com.fenrovex.cebm.miniprint.android.us.start

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication
import java.nio.ByteBuffer

/**
 * The host's part of the start: a device creates the manifest's content providers (the Facebook SDK's init provider
 * among them) before Application.onCreate runs; Robolectric creates them only when something resolves their
 * authority. Application.onCreate, which PhotoPrinterApplication calls first, creates them here as the device does.
 * A device also starts a bound service when a client binds it: the Firebase sessions client (Crashlytics) binds the
 * manifest's SessionLifecycleService and talks to its binder, so that service answers binds here too.
 * Robolectric's native graphics look up their java.nio classes once, on the first thread that hands pixels to a
 * buffer; a worker thread (Glide's, an AsyncTask's) that does so first can fail that lookup and abort the JVM, so the
 * main thread does it first.
 */
@Implements(Application::class)
class ShadowStartProviders : ShadowApplication() {
    @RealObject
    private lateinit var application: Application

    @Implementation
    protected fun onCreate() {
        val sessions = ComponentName(application, "com.google.firebase.sessions.SessionLifecycleService")
        val service = Robolectric.buildService(Class.forName(sessions.className).asSubclass(Service::class.java)).create().get()
        setComponentNameAndServiceForBindService(sessions, service.onBind(Intent().setComponent(sessions)))
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
        application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_PROVIDERS)
            .providers?.forEach {
                Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
            }
    }
}
