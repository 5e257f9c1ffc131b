package com.fenrovex.cebm.miniprint.android.us.di.coroutine

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher that every injected UseCase runs its repository work on (database and network).
 */
@Module
@InstallIn(SingletonComponent::class)
object CoroutinesModule {
    @Provides
    fun provideDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
