/*
 * Hilt module installed in the singleton component that binds LabelRepository to
 * LabelRepositoryImpl. Every injection of LabelRepository therefore receives the same shared
 * LabelRepositoryImpl instance.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.di

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.repository.LabelRepository
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.repository.LabelRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class LabelModule {
    
    @Binds
    @Singleton
    abstract fun provideLabelRepository(labelRepositoryImpl: LabelRepositoryImpl): LabelRepository
}
