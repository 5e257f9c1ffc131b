/*
 * Supplies NotificationsRepositoryImpl to Dagger from a single NotificationManager provider. get
 * resolves the provider on each call and hands the result to newInstance, which calls the
 * constructor; create is a static wrapper around the constructor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.repository;

import com.fenrovex.cebm.miniprint.android.us.notification.NotificationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationsRepositoryImpl_Factory implements Factory<NotificationsRepositoryImpl> {
  private final Provider<NotificationManager> notificationManagerProvider;

  public NotificationsRepositoryImpl_Factory(
      Provider<NotificationManager> notificationManagerProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public NotificationsRepositoryImpl get() {
    // Resolves the manager on every call, so each call builds a new repository; whether the
    // manager itself is shared depends on the provider's scope.
    return newInstance(notificationManagerProvider.get());
  }

  public static NotificationsRepositoryImpl_Factory create(
      Provider<NotificationManager> notificationManagerProvider) {
    return new NotificationsRepositoryImpl_Factory(notificationManagerProvider);
  }

  public static NotificationsRepositoryImpl newInstance(NotificationManager notificationManager) {
    return new NotificationsRepositoryImpl(notificationManager);
  }
}
