/*
 * Builds CheckExistDownloadedFont use cases for Dagger from a coroutine dispatcher provider and a
 * fonts repository provider. Each get call resolves both and passes them, dispatcher first, to
 * newInstance, which calls the use-case constructor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.usecase;

import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.repository.FontsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CheckExistDownloadedFont_Factory implements Factory<CheckExistDownloadedFont> {
  /**
   * Resolved again on every get call; which dispatcher arrives depends on the binding supplied by
   * the enclosing graph.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<FontsRepository> repositoryProvider;

  public CheckExistDownloadedFont_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<FontsRepository> repositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CheckExistDownloadedFont get() {
    return newInstance(dispatcherProvider.get(), repositoryProvider.get());
  }

  public static CheckExistDownloadedFont_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<FontsRepository> repositoryProvider) {
    // Returns a new factory on each call, exactly as the constructor would.
    return new CheckExistDownloadedFont_Factory(dispatcherProvider, repositoryProvider);
  }

  public static CheckExistDownloadedFont newInstance(CoroutineDispatcher dispatcher,
      FontsRepository repository) {
    return new CheckExistDownloadedFont(dispatcher, repository);
  }
}
