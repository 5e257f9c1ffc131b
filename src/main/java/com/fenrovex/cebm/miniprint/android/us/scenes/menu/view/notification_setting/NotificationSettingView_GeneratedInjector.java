/*
 * Declares the single method through which a NotificationSettingView instance receives its
 * dependencies.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting;

/**
 * Injector interface for {@link com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.NotificationSettingView}.
 */
public interface NotificationSettingView_GeneratedInjector {
  void injectNotificationSettingView(NotificationSettingView notificationSettingView);
}
