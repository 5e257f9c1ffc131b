/*
 * Declares one method for injecting members into a NotificationsView.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list;

public interface NotificationsView_GeneratedInjector {
  void injectNotificationsView(NotificationsView notificationsView);
}
