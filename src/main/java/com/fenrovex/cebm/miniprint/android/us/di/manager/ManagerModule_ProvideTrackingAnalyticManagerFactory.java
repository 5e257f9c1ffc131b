/*
 * Dagger factory that returns the TrackingAnalyticManager from
 * ManagerModule.provideTrackingAnalyticManager. Each get() calls the module method again, so this
 * class keeps no instance of its own, and any reuse across calls must come from scoping set up
 * elsewhere.
 */
package com.fenrovex.cebm.miniprint.android.us.di.manager;

import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerModule_ProvideTrackingAnalyticManagerFactory implements Factory<TrackingAnalyticManager> {
    private final ManagerModule module;

    public ManagerModule_ProvideTrackingAnalyticManagerFactory(ManagerModule module) {
        this.module = module;
    }

    @Override
    public TrackingAnalyticManager get() {
        return provideTrackingAnalyticManager(module);
    }

    public static ManagerModule_ProvideTrackingAnalyticManagerFactory create(ManagerModule module) {
        return new ManagerModule_ProvideTrackingAnalyticManagerFactory(module);
    }

    /**
     * Static entry point usable without a factory instance; a null from the module becomes a
     * NullPointerException here.
     */
    public static TrackingAnalyticManager provideTrackingAnalyticManager(ManagerModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideTrackingAnalyticManager());
    }
}
