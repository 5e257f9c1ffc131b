/*
 * Builds NotificationSettingViewModel objects from eight use cases, four for non-marketing
 * notification settings and four for marketing ones. The constructor or create() stores one
 * Provider per use case. Each call to get() asks every provider for a value, in a fixed order:
 * non-marketing get, save, subscribe and unsubscribe, then the same four for marketing. It hands
 * those values to newInstance(), which calls the view model constructor. All fields are final and
 * set once, so the factory keeps no state that changes between calls.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing.GetSettingMarketingNotificationUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing.SaveSettingMarketingNotificationUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing.SubscribeMarketingNotification;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing.UnSubscribeMarketingNotification;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing.GetSettingNonMarketingNotificationUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing.SaveSettingNonMarketingNotificationUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing.SubscribeNonMarketingNotification;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing.UnSubscribeNonMarketingNotification;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Because it implements Dagger's Factory, this object is itself a Provider of
 * NotificationSettingViewModel and can be passed wherever such a provider is expected.
 */
public final class NotificationSettingViewModel_Factory implements Factory<NotificationSettingViewModel> {
  /**
   * These provider fields are read on every get() instead of being resolved up front, so nothing
   * is built until a view model is requested.
   */
  private final Provider<GetSettingNonMarketingNotificationUseCase> getSettingNonMarketingNotificationUseCaseProvider;

  private final Provider<SaveSettingNonMarketingNotificationUseCase> saveSettingNonMarketingNotificationUseCaseProvider;

  private final Provider<SubscribeNonMarketingNotification> subscribeNonMarketingNotificationProvider;

  private final Provider<UnSubscribeNonMarketingNotification> unSubscribeNonMarketingNotificationProvider;

  /**
   * The second group of four providers mirrors the first for marketing notifications, in the same
   * get, save, subscribe, unsubscribe order.
   */
  private final Provider<GetSettingMarketingNotificationUseCase> getSettingMarketingNotificationUseCaseProvider;

  private final Provider<SaveSettingMarketingNotificationUseCase> saveSettingMarketingNotificationUseCaseProvider;

  private final Provider<SubscribeMarketingNotification> subscribeMarketingNotificationProvider;

  private final Provider<UnSubscribeMarketingNotification> unSubscribeMarketingNotificationProvider;

  /**
   * Takes the providers in the same order as the fields and as newInstance(). The eight types are
   * all distinct, so passing two in the wrong order fails to compile instead of swapping
   * dependencies.
   */
  public NotificationSettingViewModel_Factory(
      Provider<GetSettingNonMarketingNotificationUseCase> getSettingNonMarketingNotificationUseCaseProvider,
      Provider<SaveSettingNonMarketingNotificationUseCase> saveSettingNonMarketingNotificationUseCaseProvider,
      Provider<SubscribeNonMarketingNotification> subscribeNonMarketingNotificationProvider,
      Provider<UnSubscribeNonMarketingNotification> unSubscribeNonMarketingNotificationProvider,
      Provider<GetSettingMarketingNotificationUseCase> getSettingMarketingNotificationUseCaseProvider,
      Provider<SaveSettingMarketingNotificationUseCase> saveSettingMarketingNotificationUseCaseProvider,
      Provider<SubscribeMarketingNotification> subscribeMarketingNotificationProvider,
      Provider<UnSubscribeMarketingNotification> unSubscribeMarketingNotificationProvider) {
    // Assigned with no null check, so a null provider shows up only later, as a
    // NullPointerException when get() calls it.
    this.getSettingNonMarketingNotificationUseCaseProvider = getSettingNonMarketingNotificationUseCaseProvider;
    this.saveSettingNonMarketingNotificationUseCaseProvider = saveSettingNonMarketingNotificationUseCaseProvider;
    this.subscribeNonMarketingNotificationProvider = subscribeNonMarketingNotificationProvider;
    this.unSubscribeNonMarketingNotificationProvider = unSubscribeNonMarketingNotificationProvider;
    this.getSettingMarketingNotificationUseCaseProvider = getSettingMarketingNotificationUseCaseProvider;
    this.saveSettingMarketingNotificationUseCaseProvider = saveSettingMarketingNotificationUseCaseProvider;
    this.subscribeMarketingNotificationProvider = subscribeMarketingNotificationProvider;
    this.unSubscribeMarketingNotificationProvider = unSubscribeMarketingNotificationProvider;
  }

  @Override
  public NotificationSettingViewModel get() {
    // Java evaluates arguments left to right, so the non-marketing use cases are resolved before
    // the marketing ones. If any provider throws, no view model is created and the exception
    // propagates to the caller of get().
    return newInstance(getSettingNonMarketingNotificationUseCaseProvider.get(), saveSettingNonMarketingNotificationUseCaseProvider.get(), subscribeNonMarketingNotificationProvider.get(), unSubscribeNonMarketingNotificationProvider.get(), getSettingMarketingNotificationUseCaseProvider.get(), saveSettingMarketingNotificationUseCaseProvider.get(), subscribeMarketingNotificationProvider.get(), unSubscribeMarketingNotificationProvider.get());
  }

  /**
   * Static counterpart of the constructor that returns a new factory around the same eight
   * providers. It keeps no cache, so two calls give two separate factories.
   */
  public static NotificationSettingViewModel_Factory create(
      Provider<GetSettingNonMarketingNotificationUseCase> getSettingNonMarketingNotificationUseCaseProvider,
      Provider<SaveSettingNonMarketingNotificationUseCase> saveSettingNonMarketingNotificationUseCaseProvider,
      Provider<SubscribeNonMarketingNotification> subscribeNonMarketingNotificationProvider,
      Provider<UnSubscribeNonMarketingNotification> unSubscribeNonMarketingNotificationProvider,
      Provider<GetSettingMarketingNotificationUseCase> getSettingMarketingNotificationUseCaseProvider,
      Provider<SaveSettingMarketingNotificationUseCase> saveSettingMarketingNotificationUseCaseProvider,
      Provider<SubscribeMarketingNotification> subscribeMarketingNotificationProvider,
      Provider<UnSubscribeMarketingNotification> unSubscribeMarketingNotificationProvider) {
    return new NotificationSettingViewModel_Factory(getSettingNonMarketingNotificationUseCaseProvider, saveSettingNonMarketingNotificationUseCaseProvider, subscribeNonMarketingNotificationProvider, unSubscribeNonMarketingNotificationProvider, getSettingMarketingNotificationUseCaseProvider, saveSettingMarketingNotificationUseCaseProvider, subscribeMarketingNotificationProvider, unSubscribeMarketingNotificationProvider);
  }

  /**
   * Builds a view model straight from use cases that are already resolved, without going through
   * providers. get() also routes through here, so both paths construct the view model the same
   * way.
   */
  public static NotificationSettingViewModel newInstance(
      GetSettingNonMarketingNotificationUseCase getSettingNonMarketingNotificationUseCase,
      SaveSettingNonMarketingNotificationUseCase saveSettingNonMarketingNotificationUseCase,
      SubscribeNonMarketingNotification subscribeNonMarketingNotification,
      UnSubscribeNonMarketingNotification unSubscribeNonMarketingNotification,
      GetSettingMarketingNotificationUseCase getSettingMarketingNotificationUseCase,
      SaveSettingMarketingNotificationUseCase saveSettingMarketingNotificationUseCase,
      SubscribeMarketingNotification subscribeMarketingNotification,
      UnSubscribeMarketingNotification unSubscribeMarketingNotification) {
    // No checks or wrapping happen here: the eight objects go unchanged to the view model
    // constructor.
    return new NotificationSettingViewModel(getSettingNonMarketingNotificationUseCase, saveSettingNonMarketingNotificationUseCase, subscribeNonMarketingNotification, unSubscribeNonMarketingNotification, getSettingMarketingNotificationUseCase, saveSettingMarketingNotificationUseCase, subscribeMarketingNotification, unSubscribeMarketingNotification);
  }
}
