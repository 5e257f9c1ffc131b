/*
 * Produces SubscribeMarketingNotification objects, each taking a CoroutineDispatcher and a
 * NotificationSettingRepository. The constructor or create() stores the two matching providers,
 * and get() draws on them each time it is called.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data.NotificationSettingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SubscribeMarketingNotification_Factory implements Factory<SubscribeMarketingNotification> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<NotificationSettingRepository> notificationSettingRepositoryProvider;

  /**
   * The argument order, dispatcher then repository, is the same across the constructor, create()
   * and newInstance().
   */
  public SubscribeMarketingNotification_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationSettingRepository> notificationSettingRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.notificationSettingRepositoryProvider = notificationSettingRepositoryProvider;
  }

  @Override
  public SubscribeMarketingNotification get() {
    // No instance is reused: every get() constructs a new SubscribeMarketingNotification from
    // whatever the two providers return at that moment.
    return newInstance(dispatcherProvider.get(), notificationSettingRepositoryProvider.get());
  }

  /**
   * Returns a new factory on each call, wrapping exactly the two providers given.
   */
  public static SubscribeMarketingNotification_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationSettingRepository> notificationSettingRepositoryProvider) {
    return new SubscribeMarketingNotification_Factory(dispatcherProvider, notificationSettingRepositoryProvider);
  }

  public static SubscribeMarketingNotification newInstance(CoroutineDispatcher dispatcher,
      NotificationSettingRepository notificationSettingRepository) {
    return new SubscribeMarketingNotification(dispatcher, notificationSettingRepository);
  }
}
