/*
 * Declares one injection method, which takes a NotificationsView to fill in.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list;

public interface NotificationsView_GeneratedInjector {
  void injectNotificationsView(NotificationsView notificationsView);
}
