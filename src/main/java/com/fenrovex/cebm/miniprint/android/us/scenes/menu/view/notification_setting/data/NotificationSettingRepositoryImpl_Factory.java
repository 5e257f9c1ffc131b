/*
 * Creates NotificationSettingRepositoryImpl from a UserDataDefaults and an Android Context, each
 * obtained from its own Provider.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data;

import android.content.Context;

import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationSettingRepositoryImpl_Factory implements Factory<NotificationSettingRepositoryImpl> {
  private final Provider<UserDataDefaults> userDataDefaultsProvider;

  private final Provider<Context> contextProvider;

  public NotificationSettingRepositoryImpl_Factory(Provider<UserDataDefaults> userDataDefaultsProvider,
      Provider<Context> contextProvider) {
    this.userDataDefaultsProvider = userDataDefaultsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationSettingRepositoryImpl get() {
    // Both providers are queried on every call, user data defaults first. Each get() constructs a
    // new repository object, even when the providers return the same dependencies.
    return newInstance(userDataDefaultsProvider.get(), contextProvider.get());
  }

  public static NotificationSettingRepositoryImpl_Factory create(
      Provider<UserDataDefaults> userDataDefaultsProvider, Provider<Context> contextProvider) {
    return new NotificationSettingRepositoryImpl_Factory(userDataDefaultsProvider, contextProvider);
  }

  /**
   * Skips the providers for callers that already hold both dependencies and passes them straight
   * to the constructor.
   */
  public static NotificationSettingRepositoryImpl newInstance(
      UserDataDefaults userDataDefaults, Context context) {
    return new NotificationSettingRepositoryImpl(userDataDefaults, context);
  }
}
