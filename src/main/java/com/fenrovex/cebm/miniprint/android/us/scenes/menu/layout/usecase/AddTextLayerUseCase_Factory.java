/*
 * Produces AddTextLayerUseCase objects for Dagger from a coroutine dispatcher and a layout editing
 * repository. Both providers are kept from construction. get resolves them, dispatcher first, and
 * forwards the values to newInstance, which invokes the use case constructor with the same two
 * arguments. A new use case is built on every get call.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository.LayoutEditingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AddTextLayerUseCase_Factory implements Factory<AddTextLayerUseCase> {
  /**
   * Dispatcher handed to the use case; which dispatcher it is depends on the binding that supplies
   * it.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<LayoutEditingRepository> layoutRepositoryProvider;

  public AddTextLayerUseCase_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LayoutEditingRepository> layoutRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.layoutRepositoryProvider = layoutRepositoryProvider;
  }

  @Override
  public AddTextLayerUseCase get() {
    return newInstance(dispatcherProvider.get(), layoutRepositoryProvider.get());
  }

  public static AddTextLayerUseCase_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LayoutEditingRepository> layoutRepositoryProvider) {
    return new AddTextLayerUseCase_Factory(dispatcherProvider, layoutRepositoryProvider);
  }

  public static AddTextLayerUseCase newInstance(CoroutineDispatcher dispatcher,
      LayoutEditingRepository layoutRepository) {
    return new AddTextLayerUseCase(dispatcher, layoutRepository);
  }
}
