package com.fenrovex.cebm.miniprint.android.us.start

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication

/**
 * The host's part of the start: a device creates the manifest's content providers (the Facebook SDK's init provider
 * among them) before Application.onCreate runs; Robolectric creates them only when something resolves their
 * authority. Application.onCreate, which PhotoPrinterApplication calls first, creates them here as the device does.
 */
@Implements(Application::class)
class ShadowStartProviders : ShadowApplication() {
    @RealObject
    private lateinit var application: Application

    @Implementation
    protected fun onCreate() {
        application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_PROVIDERS)
            .providers?.forEach {
                Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
            }
    }
}
