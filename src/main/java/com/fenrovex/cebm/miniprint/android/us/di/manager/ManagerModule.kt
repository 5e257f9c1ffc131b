/*
 * Hilt module in the singleton component that supplies app-wide manager objects to anything
 * injected. Each provider returns one object. Five of them reuse the class's own shared instance
 * through getInstance or getInstances. NotificationManager is the only one built here with a
 * constructor. Because each method is @Singleton, Hilt calls it at most once per component and
 * hands the same object to every consumer. The two context-taking providers receive the
 * application context, not an activity, so the objects can outlive any screen.
 */
package com.fenrovex.cebm.miniprint.android.us.di.manager

import android.content.Context
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.notification.NotificationManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.IEffectProvider
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.ICanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class ManagerModule {
    @Provides
    @Singleton
    fun provideNotificationManager(
        @ApplicationContext context: Context
    ): NotificationManager {
        return NotificationManager(context)
    }

    @Provides
    @Singleton
    fun provideDatabaseManager(): IDatabaseManager {
        return DatabaseManager.getInstance()
    }

    @Provides
    @Singleton
    fun provideEffectProvider() : IEffectProvider {
        return EffectProvider.getInstance();
    }

    @Provides
    @Singleton
    fun provideCanonLocalize(@ApplicationContext context: Context): ICanonLocationHelper {
        // The application context is passed to getInstances.
        return CanonLocationHelper.getInstances(context)
    }

    @Provides
    @Singleton
    fun provideUserDataDefault(): UserDataDefaults {
        return UserDataDefaults.getInstance()
    }
    @Provides
    @Singleton
    fun provideAmplitudeTrackingManager(): FirebaseTrackingManager {
        return FirebaseTrackingManager.getInstance()
    }
    @Provides
    @Singleton
    fun provideTrackingAnalyticManager(): TrackingAnalyticManager {
        return TrackingAnalyticManager.getInstance()
    }
}
