/*
 * Supplies GetServerNotificationsUseCase to Dagger from a coroutine dispatcher provider and a
 * NotificationsRepository provider. get resolves both providers, dispatcher first, and hands them
 * to newInstance, which calls the use case constructor in that argument order. create is a static
 * alternative to the constructor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.usecase;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.repository.NotificationsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GetServerNotificationsUseCase_Factory implements Factory<GetServerNotificationsUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  public GetServerNotificationsUseCase_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
  }

  @Override
  public GetServerNotificationsUseCase get() {
    // Queries both providers on every call, so a new use case is built on every call, whatever the
    // providers' own scoping.
    return newInstance(dispatcherProvider.get(), notificationsRepositoryProvider.get());
  }

  public static GetServerNotificationsUseCase_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    return new GetServerNotificationsUseCase_Factory(dispatcherProvider, notificationsRepositoryProvider);
  }

  /**
   * Builds the use case directly from values already resolved, with no providers involved.
   */
  public static GetServerNotificationsUseCase newInstance(CoroutineDispatcher dispatcher,
      NotificationsRepository notificationsRepository) {
    return new GetServerNotificationsUseCase(dispatcher, notificationsRepository);
  }
}
