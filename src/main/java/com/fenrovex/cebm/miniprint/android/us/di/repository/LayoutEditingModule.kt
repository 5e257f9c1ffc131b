/*
 * Hilt module that maps the LayoutEditingRepository interface to its implementation for the whole
 * application.
 */
package com.fenrovex.cebm.miniprint.android.us.di.repository

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository.LayoutEditingRepository
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository.LayoutEditingRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class LayoutEditingModule {
    @Singleton
    @Binds
    abstract fun provideLayoutEditingRepository(layoutEditingRepositoryImpl: LayoutEditingRepositoryImpl) : LayoutEditingRepository
}
