/*
 * Factory through which Dagger obtains GetLayoutsUseCase. It stores providers for a coroutine
 * dispatcher and a layout editing repository, resolves them on every get call, and passes them to
 * newInstance. create wraps supplied providers in a new factory. The use case itself is never
 * cached here.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository.LayoutEditingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GetLayoutsUseCase_Factory implements Factory<GetLayoutsUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<LayoutEditingRepository> layoutsRepositoryProvider;

  public GetLayoutsUseCase_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LayoutEditingRepository> layoutsRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.layoutsRepositoryProvider = layoutsRepositoryProvider;
  }

  @Override
  public GetLayoutsUseCase get() {
    return newInstance(dispatcherProvider.get(), layoutsRepositoryProvider.get());
  }

  public static GetLayoutsUseCase_Factory create(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LayoutEditingRepository> layoutsRepositoryProvider) {
    return new GetLayoutsUseCase_Factory(dispatcherProvider, layoutsRepositoryProvider);
  }

  /**
   * Exposed statically so the use case can be built from existing instances without any providers.
   */
  public static GetLayoutsUseCase newInstance(CoroutineDispatcher dispatcher,
      LayoutEditingRepository layoutsRepository) {
    return new GetLayoutsUseCase(dispatcher, layoutsRepository);
  }
}
