/*
 * Builds NotificationsViewModel instances for Dagger from five use-case providers that are fixed
 * at construction. create wraps the providers in a factory. get resolves each provider and passes
 * the results to newInstance, which calls the view model constructor with the arguments in the
 * same order. Whether the resolved use cases are shared or fresh on each call depends on how the
 * providers are scoped, not on this class.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.usecase.DeleteNotificationUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.usecase.GetNotificationsUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.usecase.GetServerNotificationsUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.usecase.ReadNotificationUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.usecase.SyncNotificationsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationsViewModel_Factory implements Factory<NotificationsViewModel> {
  /**
   * All five provider fields are final and set only in the constructor, so every get call reads
   * the same providers.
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

  @Override
  public NotificationsViewModel get() {
    // Calls get on all five providers on every call, in the constructor's parameter order, so each
    // call yields a new view model; a provider that throws stops construction before the view
    // model exists.
    return newInstance(getServerNotificationsUseCaseProvider.get(), syncNotificationsUseCaseProvider.get(), getNotificationsUseCaseProvider.get(), readNotificationUseCaseProvider.get(), deleteNotificationUseCaseProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the providers in the same order.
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
   * Builds a view model straight from use cases that are already resolved, with no providers
   * involved; get also goes through this method.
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
