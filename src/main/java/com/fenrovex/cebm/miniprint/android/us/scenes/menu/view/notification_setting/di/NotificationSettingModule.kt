/*
 * Tells Hilt to supply NotificationSettingRepositoryImpl, built through its injected constructor,
 * wherever NotificationSettingRepository is requested.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.di

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data.NotificationSettingRepository
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data.NotificationSettingRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class NotificationSettingModule {
    /**
     * Singleton scope in SingletonComponent means every use case shares one repository instance
     * for the app's lifetime.
     */
    @Binds
    @Singleton
    abstract fun provideNotificationSettingRepository(repository: NotificationSettingRepositoryImpl): NotificationSettingRepository
}
