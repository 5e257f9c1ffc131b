/*
 * Builds GetDefaultFontsUseCase instances for Dagger. The constructor keeps a dispatcher provider
 * and a fonts repository provider. get resolves both on every call and forwards them, dispatcher
 * first, to newInstance, which runs the use-case constructor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.usecase;

import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.repository.FontsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GetDefaultFontsUseCase_Factory implements Factory<GetDefaultFontsUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<FontsRepository> fontsRepositoryProvider;

  public GetDefaultFontsUseCase_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<FontsRepository> fontsRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.fontsRepositoryProvider = fontsRepositoryProvider;
  }

  @Override
  public GetDefaultFontsUseCase get() {
    // Each call returns a new use case. Only the dispatcher and repository may be shared,
    // depending on how their providers are scoped.
    return newInstance(dispatcherProvider.get(), fontsRepositoryProvider.get());
  }

  public static GetDefaultFontsUseCase_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<FontsRepository> fontsRepositoryProvider) {
    return new GetDefaultFontsUseCase_Factory(dispatcherProvider, fontsRepositoryProvider);
  }

  /**
   * Can be called directly to build the use case from values already at hand, without going
   * through the providers.
   */
  public static GetDefaultFontsUseCase newInstance(CoroutineDispatcher dispatcher,
      FontsRepository fontsRepository) {
    return new GetDefaultFontsUseCase(dispatcher, fontsRepository);
  }
}
