/*
 * Supplies DeleteNotificationUseCase to Dagger from a coroutine dispatcher provider and a
 * NotificationsRepository provider. get resolves both providers, dispatcher first, and passes the
 * results to newInstance, which calls the use case constructor in that same argument order. create
 * is a static alternative to the constructor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.usecase;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.repository.NotificationsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DeleteNotificationUseCase_Factory implements Factory<DeleteNotificationUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  public DeleteNotificationUseCase_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
  }

  @Override
  public DeleteNotificationUseCase get() {
    // Queries both providers on every call, so each call builds a new use case even if the
    // providers hand back shared instances.
    return newInstance(dispatcherProvider.get(), notificationsRepositoryProvider.get());
  }

  public static DeleteNotificationUseCase_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    return new DeleteNotificationUseCase_Factory(dispatcherProvider, notificationsRepositoryProvider);
  }

  /**
   * Builds the use case from values the caller already holds, with no providers involved.
   */
  public static DeleteNotificationUseCase newInstance(CoroutineDispatcher dispatcher,
      NotificationsRepository notificationsRepository) {
    return new DeleteNotificationUseCase(dispatcher, notificationsRepository);
  }
}
