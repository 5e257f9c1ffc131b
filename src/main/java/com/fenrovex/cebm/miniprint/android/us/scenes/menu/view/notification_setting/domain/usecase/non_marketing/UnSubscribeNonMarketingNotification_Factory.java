/*
 * Produces UnSubscribeNonMarketingNotification objects for Dagger, fed by a CoroutineDispatcher
 * provider and a NotificationSettingRepository provider. create holds the two providers without
 * reading them. Reading happens in get, which asks each provider once per call and passes the
 * dispatcher and repository in that order to newInstance, which invokes the constructor. Separate
 * get calls return separate objects, because the factory keeps no reference to what it built.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data.NotificationSettingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class UnSubscribeNonMarketingNotification_Factory implements Factory<UnSubscribeNonMarketingNotification> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<NotificationSettingRepository> notificationSettingRepositoryProvider;

  public UnSubscribeNonMarketingNotification_Factory(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationSettingRepository> notificationSettingRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.notificationSettingRepositoryProvider = notificationSettingRepositoryProvider;
  }

  /**
   * Both providers are resolved fresh on every call, so a new object results each time.
   */
  @Override
  public UnSubscribeNonMarketingNotification get() {
    return newInstance(dispatcherProvider.get(), notificationSettingRepositoryProvider.get());
  }

  public static UnSubscribeNonMarketingNotification_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NotificationSettingRepository> notificationSettingRepositoryProvider) {
    return new UnSubscribeNonMarketingNotification_Factory(dispatcherProvider, notificationSettingRepositoryProvider);
  }

  /**
   * This entry point takes ready values instead of providers and is the only place here where the
   * constructor is called.
   */
  public static UnSubscribeNonMarketingNotification newInstance(CoroutineDispatcher dispatcher,
      NotificationSettingRepository notificationSettingRepository) {
    return new UnSubscribeNonMarketingNotification(dispatcher, notificationSettingRepository);
  }
}
