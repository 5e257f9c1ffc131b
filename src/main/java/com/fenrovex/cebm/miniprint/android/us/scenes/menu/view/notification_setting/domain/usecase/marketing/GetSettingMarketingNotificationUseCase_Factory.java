/*
 * Creates GetSettingMarketingNotificationUseCase objects from a CoroutineDispatcher and a
 * NotificationSettingRepository, each resolved through a Provider. The factory keeps only these
 * two final providers. get() resolves them in order and passes the results to newInstance(), which
 * calls the use case constructor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data.NotificationSettingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GetSettingMarketingNotificationUseCase_Factory implements Factory<GetSettingMarketingNotificationUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  /**
   * Typed to the repository interface rather than an implementation, so the concrete repository is
   * whatever object this provider returns.
   */
  private final Provider<NotificationSettingRepository> notificationSettingRepositoryProvider;

  public GetSettingMarketingNotificationUseCase_Factory(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationSettingRepository> notificationSettingRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.notificationSettingRepositoryProvider = notificationSettingRepositoryProvider;
  }

  @Override
  public GetSettingMarketingNotificationUseCase get() {
    // The dispatcher is fetched before the repository, and each call builds a new use case.
    return newInstance(dispatcherProvider.get(), notificationSettingRepositoryProvider.get());
  }

  public static GetSettingMarketingNotificationUseCase_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationSettingRepository> notificationSettingRepositoryProvider) {
    return new GetSettingMarketingNotificationUseCase_Factory(dispatcherProvider, notificationSettingRepositoryProvider);
  }

  /**
   * Direct constructor path for callers that already have a dispatcher and a repository.
   */
  public static GetSettingMarketingNotificationUseCase newInstance(CoroutineDispatcher dispatcher,
      NotificationSettingRepository notificationSettingRepository) {
    return new GetSettingMarketingNotificationUseCase(dispatcher, notificationSettingRepository);
  }
}
