/*
 * Gives ActivityC an inject method that fills PhotoPrinterActivity's injected members.
 */
package com.fenrovex.cebm.miniprint.android.us;

public interface PhotoPrinterActivity_GeneratedInjector {
  void injectPhotoPrinterActivity(PhotoPrinterActivity photoPrinterActivity);
}
