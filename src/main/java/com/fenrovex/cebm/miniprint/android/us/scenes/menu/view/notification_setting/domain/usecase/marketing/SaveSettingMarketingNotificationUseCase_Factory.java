/*
 * Supplies SaveSettingMarketingNotificationUseCase instances. Each one is built with a coroutine
 * dispatcher and a notification setting repository taken from providers at the moment get() runs.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data.NotificationSettingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SaveSettingMarketingNotificationUseCase_Factory implements Factory<SaveSettingMarketingNotificationUseCase> {
  /**
   * Both provider fields are final and assigned once, so the factory holds no mutable state
   * between calls.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<NotificationSettingRepository> notificationSettingRepositoryProvider;

  public SaveSettingMarketingNotificationUseCase_Factory(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationSettingRepository> notificationSettingRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.notificationSettingRepositoryProvider = notificationSettingRepositoryProvider;
  }

  @Override
  public SaveSettingMarketingNotificationUseCase get() {
    // If either provider fails, the exception propagates out of get() and no use case is built.
    // Results are not cached here, so a later call asks both providers again.
    return newInstance(dispatcherProvider.get(), notificationSettingRepositoryProvider.get());
  }

  public static SaveSettingMarketingNotificationUseCase_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationSettingRepository> notificationSettingRepositoryProvider) {
    return new SaveSettingMarketingNotificationUseCase_Factory(dispatcherProvider, notificationSettingRepositoryProvider);
  }

  /**
   * Static entry used by get() that can also be called on its own; it only forwards the two
   * arguments to the constructor.
   */
  public static SaveSettingMarketingNotificationUseCase newInstance(CoroutineDispatcher dispatcher,
      NotificationSettingRepository notificationSettingRepository) {
    return new SaveSettingMarketingNotificationUseCase(dispatcher, notificationSettingRepository);
  }
}
