/*
 * Builds EulaViewModel instances for Dagger from six providers of notification-setting use cases:
 * marketing save, get, subscribe and unsubscribe, and non-marketing get and subscribe. The
 * constructor and create only store the providers. Each get call asks every provider for one value
 * and hands the six results to newInstance, which calls the EulaViewModel constructor. The factory
 * keeps no state beyond the provider references, so whether use case instances are shared depends
 * on what each provider returns, not on this class.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.eula;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing.GetSettingMarketingNotificationUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing.SaveSettingMarketingNotificationUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing.SubscribeMarketingNotification;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing.UnSubscribeMarketingNotification;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing.GetSettingNonMarketingNotificationUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing.SubscribeNonMarketingNotification;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EulaViewModel_Factory implements Factory<EulaViewModel> {
  // Holds providers rather than resolved values, so each get call asks them again. The field order
  // matches the EulaViewModel constructor parameter order that get relies on.
  private final Provider<SaveSettingMarketingNotificationUseCase> saveSettingMarketingNotificationUseCaseProvider;

  private final Provider<GetSettingMarketingNotificationUseCase> getSettingMarketingNotificationUseCaseProvider;

  private final Provider<GetSettingNonMarketingNotificationUseCase> getSettingNonMarketingNotificationUseCaseProvider;

  private final Provider<SubscribeMarketingNotification> subscribeMarketingNotificationProvider;

  private final Provider<UnSubscribeMarketingNotification> unSubscribeMarketingNotificationProvider;

  private final Provider<SubscribeNonMarketingNotification> subscribeNonMarketingNotificationProvider;

  // Only stores the providers and calls none of them, so building the factory never constructs a
  // use case. A null provider is not checked here; it fails only when get first calls it.
  public EulaViewModel_Factory(
      Provider<SaveSettingMarketingNotificationUseCase> saveSettingMarketingNotificationUseCaseProvider,
      Provider<GetSettingMarketingNotificationUseCase> getSettingMarketingNotificationUseCaseProvider,
      Provider<GetSettingNonMarketingNotificationUseCase> getSettingNonMarketingNotificationUseCaseProvider,
      Provider<SubscribeMarketingNotification> subscribeMarketingNotificationProvider,
      Provider<UnSubscribeMarketingNotification> unSubscribeMarketingNotificationProvider,
      Provider<SubscribeNonMarketingNotification> subscribeNonMarketingNotificationProvider) {
    this.saveSettingMarketingNotificationUseCaseProvider = saveSettingMarketingNotificationUseCaseProvider;
    this.getSettingMarketingNotificationUseCaseProvider = getSettingMarketingNotificationUseCaseProvider;
    this.getSettingNonMarketingNotificationUseCaseProvider = getSettingNonMarketingNotificationUseCaseProvider;
    this.subscribeMarketingNotificationProvider = subscribeMarketingNotificationProvider;
    this.unSubscribeMarketingNotificationProvider = unSubscribeMarketingNotificationProvider;
    this.subscribeNonMarketingNotificationProvider = subscribeNonMarketingNotificationProvider;
  }

  @Override
  public EulaViewModel get() {
    // Calls the providers left to right, in constructor parameter order. If any provider throws,
    // the exception propagates and no EulaViewModel is built.
    return newInstance(saveSettingMarketingNotificationUseCaseProvider.get(), getSettingMarketingNotificationUseCaseProvider.get(), getSettingNonMarketingNotificationUseCaseProvider.get(), subscribeMarketingNotificationProvider.get(), unSubscribeMarketingNotificationProvider.get(), subscribeNonMarketingNotificationProvider.get());
  }

  // Returns a new factory on every call, taking its arguments in the same order as the
  // constructor.
  public static EulaViewModel_Factory create(
      Provider<SaveSettingMarketingNotificationUseCase> saveSettingMarketingNotificationUseCaseProvider,
      Provider<GetSettingMarketingNotificationUseCase> getSettingMarketingNotificationUseCaseProvider,
      Provider<GetSettingNonMarketingNotificationUseCase> getSettingNonMarketingNotificationUseCaseProvider,
      Provider<SubscribeMarketingNotification> subscribeMarketingNotificationProvider,
      Provider<UnSubscribeMarketingNotification> unSubscribeMarketingNotificationProvider,
      Provider<SubscribeNonMarketingNotification> subscribeNonMarketingNotificationProvider) {
    return new EulaViewModel_Factory(saveSettingMarketingNotificationUseCaseProvider, getSettingMarketingNotificationUseCaseProvider, getSettingNonMarketingNotificationUseCaseProvider, subscribeMarketingNotificationProvider, unSubscribeMarketingNotificationProvider, subscribeNonMarketingNotificationProvider);
  }

  // Builds an EulaViewModel directly from already resolved use cases, with no providers involved.
  // get goes through this method, so both paths construct the ViewModel the same way.
  public static EulaViewModel newInstance(
      SaveSettingMarketingNotificationUseCase saveSettingMarketingNotificationUseCase,
      GetSettingMarketingNotificationUseCase getSettingMarketingNotificationUseCase,
      GetSettingNonMarketingNotificationUseCase getSettingNonMarketingNotificationUseCase,
      SubscribeMarketingNotification subscribeMarketingNotification,
      UnSubscribeMarketingNotification unSubscribeMarketingNotification,
      SubscribeNonMarketingNotification subscribeNonMarketingNotification) {
    return new EulaViewModel(saveSettingMarketingNotificationUseCase, getSettingMarketingNotificationUseCase, getSettingNonMarketingNotificationUseCase, subscribeMarketingNotification, unSubscribeMarketingNotification, subscribeNonMarketingNotification);
  }
}
