/*
 * Declares one injection method, which takes a NotificationActivity to fill in.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification;

public interface NotificationActivity_GeneratedInjector {
  void injectNotificationActivity(NotificationActivity notificationActivity);
}
