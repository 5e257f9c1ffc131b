/*
 * Hilt module that binds two repository interfaces to their implementations at application scope:
 * notifications and fonts. Hilt must be able to create each implementation itself, and each is
 * kept as a single shared instance.
 */
package com.fenrovex.cebm.miniprint.android.us.di.repository

import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.repository.FontsRepository
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.repository.FontsRepositoryImpl
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.repository.NotificationsRepository
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.repository.NotificationsRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class NotificationModule {
    @Singleton
    @Binds
    abstract fun provideNotificationsRepository(notificationsRepositoryImpl: NotificationsRepositoryImpl) : NotificationsRepository

    /**
     * Fonts binding placed in this module; it works the same as the notifications binding above.
     */
    @Singleton
    @Binds
    abstract fun provideFontsRepository(fontsRepositoryImp: FontsRepositoryImpl): FontsRepository
}
