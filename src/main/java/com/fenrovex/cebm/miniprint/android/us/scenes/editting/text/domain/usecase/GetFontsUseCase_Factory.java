/*
 * Builds GetFontsUseCase instances for Dagger from a coroutine dispatcher provider and a fonts
 * repository provider. Both are resolved again on each get call and passed to newInstance in
 * constructor order.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.usecase;

import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.repository.FontsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GetFontsUseCase_Factory implements Factory<GetFontsUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<FontsRepository> fontsRepositoryProvider;

  public GetFontsUseCase_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<FontsRepository> fontsRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.fontsRepositoryProvider = fontsRepositoryProvider;
  }

  @Override
  public GetFontsUseCase get() {
    // Each call yields a new GetFontsUseCase, even when the underlying dispatcher and repository
    // are shared.
    return newInstance(dispatcherProvider.get(), fontsRepositoryProvider.get());
  }

  /**
   * Returns a new factory on each call; no instance is shared, since each factory holds the
   * providers it was given.
   */
  public static GetFontsUseCase_Factory create(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<FontsRepository> fontsRepositoryProvider) {
    return new GetFontsUseCase_Factory(dispatcherProvider, fontsRepositoryProvider);
  }

  public static GetFontsUseCase newInstance(CoroutineDispatcher dispatcher,
      FontsRepository fontsRepository) {
    // Can be called directly to build the use case from values already at hand, without going
    // through the providers.
    return new GetFontsUseCase(dispatcher, fontsRepository);
  }
}
