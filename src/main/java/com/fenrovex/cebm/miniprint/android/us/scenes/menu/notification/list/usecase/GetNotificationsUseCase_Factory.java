/*
 * Supplies GetNotificationsUseCase to Dagger from a coroutine dispatcher provider and a
 * NotificationsRepository provider. get resolves both providers, dispatcher first, and passes them
 * to newInstance, which calls the use case constructor in that argument order. create is a static
 * alternative to the constructor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.usecase;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.repository.NotificationsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GetNotificationsUseCase_Factory implements Factory<GetNotificationsUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  public GetNotificationsUseCase_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
  }

  @Override
  public GetNotificationsUseCase get() {
    // Queries both providers on every call, so each call builds a new use case even if the
    // dispatcher and repository are shared instances.
    return newInstance(dispatcherProvider.get(), notificationsRepositoryProvider.get());
  }

  public static GetNotificationsUseCase_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    return new GetNotificationsUseCase_Factory(dispatcherProvider, notificationsRepositoryProvider);
  }

  /**
   * Builds the use case directly from a dispatcher and repository already in hand.
   */
  public static GetNotificationsUseCase newInstance(CoroutineDispatcher dispatcher,
      NotificationsRepository notificationsRepository) {
    return new GetNotificationsUseCase(dispatcher, notificationsRepository);
  }
}
