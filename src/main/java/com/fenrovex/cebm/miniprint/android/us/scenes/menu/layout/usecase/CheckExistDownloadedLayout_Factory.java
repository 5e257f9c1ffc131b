/*
 * Creates CheckExistDownloadedLayout instances for Dagger. It holds providers for a coroutine
 * dispatcher and the layout editing repository, resolves both on each get call, and passes them to
 * newInstance in dispatcher-then-repository order to match the constructor. create is the static
 * entry point that wraps given providers in a new factory.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository.LayoutEditingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CheckExistDownloadedLayout_Factory implements Factory<CheckExistDownloadedLayout> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<LayoutEditingRepository> repositoryProvider;

  public CheckExistDownloadedLayout_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LayoutEditingRepository> repositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CheckExistDownloadedLayout get() {
    // No instance is reused, so two get calls yield two separate use cases.
    return newInstance(dispatcherProvider.get(), repositoryProvider.get());
  }

  public static CheckExistDownloadedLayout_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LayoutEditingRepository> repositoryProvider) {
    return new CheckExistDownloadedLayout_Factory(dispatcherProvider, repositoryProvider);
  }

  public static CheckExistDownloadedLayout newInstance(CoroutineDispatcher dispatcher,
      LayoutEditingRepository repository) {
    return new CheckExistDownloadedLayout(dispatcher, repository);
  }
}
