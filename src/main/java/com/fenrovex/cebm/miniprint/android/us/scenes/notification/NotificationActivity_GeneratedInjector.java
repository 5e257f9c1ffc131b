/*
 * Declares one method for injecting members into a NotificationActivity.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification;

public interface NotificationActivity_GeneratedInjector {
  void injectNotificationActivity(NotificationActivity notificationActivity);
}
