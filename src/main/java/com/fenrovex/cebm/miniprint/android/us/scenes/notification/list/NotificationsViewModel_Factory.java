/*
 * Supplies NotificationsViewModel objects to Dagger from five use case providers: server
 * notifications, sync, get, read and delete. create stores the providers. get resolves each
 * provider once, in constructor order, and passes the five results to newInstance, which calls the
 * view model constructor positionally. The five parameters all have distinct types, so swapping
 * two arguments would fail to compile rather than silently misroute a dependency.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list;

import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.usecase.DeleteNotificationUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.usecase.GetNotificationsUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.usecase.GetServerNotificationsUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.usecase.ReadNotificationUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.usecase.SyncNotificationsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationsViewModel_Factory implements Factory<NotificationsViewModel> {
  /**
   * There is one provider per constructor argument. All five are held for the factory's lifetime
   * and read again on each get call.
   */
  private final Provider<GetServerNotificationsUseCase> getServerNotificationsUseCaseProvider;

  private final Provider<SyncNotificationsUseCase> syncNotificationsUseCaseProvider;

  private final Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider;

  private final Provider<ReadNotificationUseCase> readNotificationUseCaseProvider;

  private final Provider<DeleteNotificationUseCase> deleteNotificationUseCaseProvider;

  public NotificationsViewModel_Factory(
      Provider<GetServerNotificationsUseCase> getServerNotificationsUseCaseProvider,
      Provider<SyncNotificationsUseCase> syncNotificationsUseCaseProvider,
      Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider,
      Provider<ReadNotificationUseCase> readNotificationUseCaseProvider,
      Provider<DeleteNotificationUseCase> deleteNotificationUseCaseProvider) {
    this.getServerNotificationsUseCaseProvider = getServerNotificationsUseCaseProvider;
    this.syncNotificationsUseCaseProvider = syncNotificationsUseCaseProvider;
    this.getNotificationsUseCaseProvider = getNotificationsUseCaseProvider;
    this.readNotificationUseCaseProvider = readNotificationUseCaseProvider;
    this.deleteNotificationUseCaseProvider = deleteNotificationUseCaseProvider;
  }

  /**
   * Providers are read left to right, matching the constructor's parameter order. Each call builds
   * a new view model from whatever every provider returns at that moment. If any provider throws,
   * the later ones are not read and no view model is built.
   */
  @Override
  public NotificationsViewModel get() {
    return newInstance(getServerNotificationsUseCaseProvider.get(), syncNotificationsUseCaseProvider.get(), getNotificationsUseCaseProvider.get(), readNotificationUseCaseProvider.get(), deleteNotificationUseCaseProvider.get());
  }

  /**
   * This method only wraps the five providers. None of them is read until get is called.
   */
  public static NotificationsViewModel_Factory create(
      Provider<GetServerNotificationsUseCase> getServerNotificationsUseCaseProvider,
      Provider<SyncNotificationsUseCase> syncNotificationsUseCaseProvider,
      Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider,
      Provider<ReadNotificationUseCase> readNotificationUseCaseProvider,
      Provider<DeleteNotificationUseCase> deleteNotificationUseCaseProvider) {
    return new NotificationsViewModel_Factory(getServerNotificationsUseCaseProvider, syncNotificationsUseCaseProvider, getNotificationsUseCaseProvider, readNotificationUseCaseProvider, deleteNotificationUseCaseProvider);
  }

  /**
   * This construction path takes use case objects that are already resolved. get funnels through
   * it, so both routes share one constructor call.
   */
  public static NotificationsViewModel newInstance(
      GetServerNotificationsUseCase getServerNotificationsUseCase,
      SyncNotificationsUseCase syncNotificationsUseCase,
      GetNotificationsUseCase getNotificationsUseCase,
      ReadNotificationUseCase readNotificationUseCase,
      DeleteNotificationUseCase deleteNotificationUseCase) {
    return new NotificationsViewModel(getServerNotificationsUseCase, syncNotificationsUseCase, getNotificationsUseCase, readNotificationUseCase, deleteNotificationUseCase);
  }
}
