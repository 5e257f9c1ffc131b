/*
 * Dagger factory that hands out the FirebaseTrackingManager built by
 * ManagerModule.provideAmplitudeTrackingManager. Each get() calls the module method again, so this
 * class keeps no instance of its own, and any reuse across calls must come from scoping set up
 * elsewhere.
 */
package com.fenrovex.cebm.miniprint.android.us.di.manager;

import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerModule_ProvideAmplitudeTrackingManagerFactory implements Factory<FirebaseTrackingManager> {
    private final ManagerModule module;

    public ManagerModule_ProvideAmplitudeTrackingManagerFactory(ManagerModule module) {
        this.module = module;
    }

    @Override
    public FirebaseTrackingManager get() {
        return provideAmplitudeTrackingManager(module);
    }

    public static ManagerModule_ProvideAmplitudeTrackingManagerFactory create(ManagerModule module) {
        return new ManagerModule_ProvideAmplitudeTrackingManagerFactory(module);
    }

    /**
     * Static entry point usable without a factory instance; checkNotNullFromProvides throws a
     * NullPointerException if the module method returns null.
     */
    public static FirebaseTrackingManager provideAmplitudeTrackingManager(ManagerModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideAmplitudeTrackingManager());
    }
}
