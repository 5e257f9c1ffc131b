/*
 * Supplies SaveSettingNonMarketingNotificationUseCase objects to Dagger from a CoroutineDispatcher
 * provider and a NotificationSettingRepository provider. The static create method wraps the
 * providers in a factory. Each get call resolves the dispatcher, then the repository, and hands
 * both to newInstance, which passes them positionally to the use case constructor. No instance is
 * held between calls, so any sharing comes from the providers themselves.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data.NotificationSettingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SaveSettingNonMarketingNotificationUseCase_Factory implements Factory<SaveSettingNonMarketingNotificationUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<NotificationSettingRepository> notificationSettingRepositoryProvider;

  public SaveSettingNonMarketingNotificationUseCase_Factory(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationSettingRepository> notificationSettingRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.notificationSettingRepositoryProvider = notificationSettingRepositoryProvider;
  }

  /**
   * This method builds a new use case on every call. If either provider throws, the exception
   * propagates and no use case is created.
   */
  @Override
  public SaveSettingNonMarketingNotificationUseCase get() {
    return newInstance(dispatcherProvider.get(), notificationSettingRepositoryProvider.get());
  }

  public static SaveSettingNonMarketingNotificationUseCase_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationSettingRepository> notificationSettingRepositoryProvider) {
    return new SaveSettingNonMarketingNotificationUseCase_Factory(dispatcherProvider, notificationSettingRepositoryProvider);
  }

  /**
   * This method takes values that are already resolved rather than providers. The argument order
   * must match the constructor, with the dispatcher before the repository.
   */
  public static SaveSettingNonMarketingNotificationUseCase newInstance(
      CoroutineDispatcher dispatcher,
      NotificationSettingRepository notificationSettingRepository) {
    return new SaveSettingNonMarketingNotificationUseCase(dispatcher, notificationSettingRepository);
  }
}
