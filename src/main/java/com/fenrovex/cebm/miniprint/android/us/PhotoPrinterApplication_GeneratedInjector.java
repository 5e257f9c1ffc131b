/*
 * Gives SingletonC the method that injects PhotoPrinterApplication with application-level
 * bindings.
 */
package com.fenrovex.cebm.miniprint.android.us;

public interface PhotoPrinterApplication_GeneratedInjector {
  void injectPhotoPrinterApplication(PhotoPrinterApplication photoPrinterApplication);
}
