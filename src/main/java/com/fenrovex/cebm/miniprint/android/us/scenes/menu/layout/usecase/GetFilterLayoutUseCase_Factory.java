/*
 * Factory used by Dagger to construct GetFilterLayoutUseCase from a coroutine dispatcher and a
 * LayoutEditingRepository. The two providers are captured once. get asks each for a value and
 * calls newInstance, which passes them straight to the use case constructor. The factory keeps no
 * instance of its own, so every get call returns a new use case.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository.LayoutEditingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GetFilterLayoutUseCase_Factory implements Factory<GetFilterLayoutUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<LayoutEditingRepository> layoutsRepositoryProvider;

  public GetFilterLayoutUseCase_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LayoutEditingRepository> layoutsRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.layoutsRepositoryProvider = layoutsRepositoryProvider;
  }

  @Override
  public GetFilterLayoutUseCase get() {
    return newInstance(dispatcherProvider.get(), layoutsRepositoryProvider.get());
  }

  public static GetFilterLayoutUseCase_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LayoutEditingRepository> layoutsRepositoryProvider) {
    return new GetFilterLayoutUseCase_Factory(dispatcherProvider, layoutsRepositoryProvider);
  }

  /**
   * Static constructor path for code that already has a dispatcher and repository and does not go
   * through providers.
   */
  public static GetFilterLayoutUseCase newInstance(CoroutineDispatcher dispatcher,
      LayoutEditingRepository layoutsRepository) {
    return new GetFilterLayoutUseCase(dispatcher, layoutsRepository);
  }
}
