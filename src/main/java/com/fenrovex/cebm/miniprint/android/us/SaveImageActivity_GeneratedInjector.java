/*
 * Gives ActivityC the inject method for SaveImageActivity's injected dependencies.
 */
package com.fenrovex.cebm.miniprint.android.us;

public interface SaveImageActivity_GeneratedInjector {
  void injectSaveImageActivity(SaveImageActivity saveImageActivity);
}
