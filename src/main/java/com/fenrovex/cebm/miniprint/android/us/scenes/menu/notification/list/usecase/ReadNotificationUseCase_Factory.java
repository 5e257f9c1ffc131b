/*
 * Supplies ReadNotificationUseCase to Dagger from a coroutine dispatcher provider and a
 * NotificationsRepository provider. get resolves both providers, dispatcher first, and passes them
 * to newInstance, which calls the use case constructor in that argument order. create is a static
 * alternative to the constructor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.usecase;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.repository.NotificationsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ReadNotificationUseCase_Factory implements Factory<ReadNotificationUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  public ReadNotificationUseCase_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
  }

  @Override
  public ReadNotificationUseCase get() {
    // Queries both providers on every call, so each call builds a new use case even if the
    // providers return shared instances.
    return newInstance(dispatcherProvider.get(), notificationsRepositoryProvider.get());
  }

  public static ReadNotificationUseCase_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    return new ReadNotificationUseCase_Factory(dispatcherProvider, notificationsRepositoryProvider);
  }

  /**
   * Builds the use case from a dispatcher and repository the caller already holds.
   */
  public static ReadNotificationUseCase newInstance(CoroutineDispatcher dispatcher,
      NotificationsRepository notificationsRepository) {
    return new ReadNotificationUseCase(dispatcher, notificationsRepository);
  }
}
