/*
 * Gives ActivityC the inject method for PrintQueueActivity's injected dependencies.
 */
package com.fenrovex.cebm.miniprint.android.us;

public interface PrintQueueActivity_GeneratedInjector {
  void injectPrintQueueActivity(PrintQueueActivity printQueueActivity);
}
