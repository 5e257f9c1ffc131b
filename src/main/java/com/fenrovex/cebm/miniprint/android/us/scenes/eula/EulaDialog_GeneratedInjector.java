/*
 * Declares one method through which Dagger injects the members of an EulaDialog.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.eula;

public interface EulaDialog_GeneratedInjector {
  void injectEulaDialog(EulaDialog eulaDialog);
}
