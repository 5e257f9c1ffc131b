/*
 * Declares the method that injects dependencies into a ConnectGooglePhotosView.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view;

public interface ConnectGooglePhotosView_GeneratedInjector {
  void injectConnectGooglePhotosView(ConnectGooglePhotosView connectGooglePhotosView);
}
