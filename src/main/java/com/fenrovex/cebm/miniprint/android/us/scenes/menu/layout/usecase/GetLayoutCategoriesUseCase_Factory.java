/*
 * Builds GetLayoutCategoriesUseCase for Dagger. The constructor stores a coroutine dispatcher
 * provider and a layout editing repository provider. get resolves each provider once per call and
 * hands the pair to newInstance, which calls the use case constructor in the same order. Because
 * nothing is cached, the scoping of the dispatcher and repository is left to their bindings.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository.LayoutEditingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GetLayoutCategoriesUseCase_Factory implements Factory<GetLayoutCategoriesUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<LayoutEditingRepository> layoutsRepositoryProvider;

  public GetLayoutCategoriesUseCase_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LayoutEditingRepository> layoutsRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.layoutsRepositoryProvider = layoutsRepositoryProvider;
  }

  @Override
  public GetLayoutCategoriesUseCase get() {
    // Java evaluates the arguments left to right, so the dispatcher provider is queried before the
    // repository provider.
    return newInstance(dispatcherProvider.get(), layoutsRepositoryProvider.get());
  }

  public static GetLayoutCategoriesUseCase_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LayoutEditingRepository> layoutsRepositoryProvider) {
    return new GetLayoutCategoriesUseCase_Factory(dispatcherProvider, layoutsRepositoryProvider);
  }

  public static GetLayoutCategoriesUseCase newInstance(CoroutineDispatcher dispatcher,
      LayoutEditingRepository layoutsRepository) {
    return new GetLayoutCategoriesUseCase(dispatcher, layoutsRepository);
  }
}
