package com.fenrovex.cebm.miniprint.android.us.start

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import com.google.mlkit.common.sdkinternal.MlKitContext
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Environment
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowStatFs
import java.nio.ByteBuffer

/**
 * The host's part of the start, what a device has when Application.onCreate runs and Robolectric does not:
 * - the manifest's content providers are created (the Facebook SDK initialises from its provider), where Robolectric
 *   creates them only when something resolves their authority;
 * - the data partition has room (StatFs), where Robolectric reports none until told;
 * - a bound service starts when a client binds it: the Firebase sessions client (Crashlytics) binds the manifest's
 *   SessionLifecycleService and talks to its binder;
 * - Robolectric's native graphics look up their java.nio classes once, on the first thread that hands pixels to a
 *   buffer; a worker thread (Glide's, an AsyncTask's) that does so first can fail that lookup and abort the JVM, so the
 *   main thread does it first;
 * - the runtime has set a default handler for uncaught exceptions before the app starts, which Crashlytics hands
 *   them on to (with none, it ends the JVM); here it prints them.
 * - ML Kit's context is started, as its init provider does on a device (the manifest leaves that provider out).
 * Application.onCreate, which PhotoPrinterApplication calls first, does these here.
 */
@Implements(Application::class)
class ShadowDeviceStart : ShadowApplication() {
    @RealObject
    private lateinit var application: Application

    @Implementation
    protected fun onCreate() {
        val free = (application.filesDir.usableSpace / 4096).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        ShadowStatFs.registerStats(Environment.getDataDirectory(), free, free, free)
        val sessions = ComponentName(application, "com.google.firebase.sessions.SessionLifecycleService")
        val service = Robolectric.buildService(Class.forName(sessions.className).asSubclass(Service::class.java)).create().get()
        setComponentNameAndServiceForBindService(sessions, service.onBind(Intent().setComponent(sessions)))
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in $thread: $e") }
        }
        application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_PROVIDERS)
            .providers?.forEach {
                Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
            }
        // ML Kit's init provider, which its AAR's manifest adds on a device; the sandbox keeps its context between starts
        MlKitContext.initializeIfNeeded(application)
    }
}
