/*
 * Creates SubscribeNonMarketingNotification objects for Dagger from two providers: a
 * CoroutineDispatcher and a NotificationSettingRepository. create only captures the providers. get
 * pulls one value from each, with the dispatcher first, and forwards them through newInstance to
 * the constructor. Since the factory stores no result, each get call yields a separate object, and
 * any reuse of its parts depends on the providers.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data.NotificationSettingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SubscribeNonMarketingNotification_Factory implements Factory<SubscribeNonMarketingNotification> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<NotificationSettingRepository> notificationSettingRepositoryProvider;

  public SubscribeNonMarketingNotification_Factory(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationSettingRepository> notificationSettingRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.notificationSettingRepositoryProvider = notificationSettingRepositoryProvider;
  }

  /**
   * Both providers are queried on every call. Nothing is memoised here.
   */
  @Override
  public SubscribeNonMarketingNotification get() {
    return newInstance(dispatcherProvider.get(), notificationSettingRepositoryProvider.get());
  }

  public static SubscribeNonMarketingNotification_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationSettingRepository> notificationSettingRepositoryProvider) {
    return new SubscribeNonMarketingNotification_Factory(dispatcherProvider, notificationSettingRepositoryProvider);
  }

  /**
   * This is the single constructor call shared by get and by any caller that already holds a
   * dispatcher and a repository.
   */
  public static SubscribeNonMarketingNotification newInstance(CoroutineDispatcher dispatcher,
      NotificationSettingRepository notificationSettingRepository) {
    return new SubscribeNonMarketingNotification(dispatcher, notificationSettingRepository);
  }
}
