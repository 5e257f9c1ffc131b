/*
 * Supplies GetLayoutsByCategoryUseCase to Dagger. Two providers, one for a coroutine dispatcher
 * and one for the layout editing repository, are set once through the constructor or create. Each
 * get call resolves both and delegates to newInstance, which builds the use case from them. Each
 * call yields a distinct use case object, while whether the dispatcher and repository are shared
 * depends on their bindings.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository.LayoutEditingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GetLayoutsByCategoryUseCase_Factory implements Factory<GetLayoutsByCategoryUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  /**
   * Typed as the LayoutEditingRepository interface, so the use case receives whichever
   * implementation is bound.
   */
  private final Provider<LayoutEditingRepository> layoutsRepositoryProvider;

  public GetLayoutsByCategoryUseCase_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LayoutEditingRepository> layoutsRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.layoutsRepositoryProvider = layoutsRepositoryProvider;
  }

  @Override
  public GetLayoutsByCategoryUseCase get() {
    return newInstance(dispatcherProvider.get(), layoutsRepositoryProvider.get());
  }

  public static GetLayoutsByCategoryUseCase_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LayoutEditingRepository> layoutsRepositoryProvider) {
    return new GetLayoutsByCategoryUseCase_Factory(dispatcherProvider, layoutsRepositoryProvider);
  }

  public static GetLayoutsByCategoryUseCase newInstance(CoroutineDispatcher dispatcher,
      LayoutEditingRepository layoutsRepository) {
    return new GetLayoutsByCategoryUseCase(dispatcher, layoutsRepository);
  }
}
