/*
 * Builds UnSubscribeMarketingNotification objects through Dagger's Factory contract, pairing a
 * coroutine dispatcher with a NotificationSettingRepository for each instance. Both providers are
 * held in final fields and resolved only inside get(), never at construction.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data.NotificationSettingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * As a Factory, this class also acts as a Provider of the unsubscribe use case for other
 * factories.
 */
public final class UnSubscribeMarketingNotification_Factory implements Factory<UnSubscribeMarketingNotification> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<NotificationSettingRepository> notificationSettingRepositoryProvider;

  public UnSubscribeMarketingNotification_Factory(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationSettingRepository> notificationSettingRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.notificationSettingRepositoryProvider = notificationSettingRepositoryProvider;
  }

  @Override
  public UnSubscribeMarketingNotification get() {
    // Resolution order is dispatcher, then repository; an exception from either leaves no partly
    // built use case.
    return newInstance(dispatcherProvider.get(), notificationSettingRepositoryProvider.get());
  }

  public static UnSubscribeMarketingNotification_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationSettingRepository> notificationSettingRepositoryProvider) {
    return new UnSubscribeMarketingNotification_Factory(dispatcherProvider, notificationSettingRepositoryProvider);
  }

  /**
   * Takes resolved values instead of providers and passes them unchanged to the use case
   * constructor.
   */
  public static UnSubscribeMarketingNotification newInstance(CoroutineDispatcher dispatcher,
      NotificationSettingRepository notificationSettingRepository) {
    return new UnSubscribeMarketingNotification(dispatcher, notificationSettingRepository);
  }
}
