/*
 * Gives ActivityC the inject method for SplashActivity's injected dependencies.
 */
package com.fenrovex.cebm.miniprint.android.us;

public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
