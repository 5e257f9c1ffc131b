/*
 * Builds GetSettingNonMarketingNotificationUseCase objects for Dagger from two providers, one for
 * a CoroutineDispatcher and one for a NotificationSettingRepository. create stores the two
 * providers. get asks each provider for one value and passes both to newInstance, which calls the
 * use case constructor with the dispatcher first and the repository second. The factory keeps no
 * use case of its own, so whether two objects share a dispatcher or repository depends only on
 * what the providers return.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data.NotificationSettingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GetSettingNonMarketingNotificationUseCase_Factory implements Factory<GetSettingNonMarketingNotificationUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<NotificationSettingRepository> notificationSettingRepositoryProvider;

  public GetSettingNonMarketingNotificationUseCase_Factory(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationSettingRepository> notificationSettingRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.notificationSettingRepositoryProvider = notificationSettingRepositoryProvider;
  }

  /**
   * Each call reads both providers again and builds a new use case, so nothing is cached at this
   * level.
   */
  @Override
  public GetSettingNonMarketingNotificationUseCase get() {
    return newInstance(dispatcherProvider.get(), notificationSettingRepositoryProvider.get());
  }

  public static GetSettingNonMarketingNotificationUseCase_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationSettingRepository> notificationSettingRepositoryProvider) {
    return new GetSettingNonMarketingNotificationUseCase_Factory(dispatcherProvider, notificationSettingRepositoryProvider);
  }

  /**
   * This direct path takes values that are already resolved, and get routes through it so that
   * there is one constructor call site.
   */
  public static GetSettingNonMarketingNotificationUseCase newInstance(
      CoroutineDispatcher dispatcher,
      NotificationSettingRepository notificationSettingRepository) {
    return new GetSettingNonMarketingNotificationUseCase(dispatcher, notificationSettingRepository);
  }
}
