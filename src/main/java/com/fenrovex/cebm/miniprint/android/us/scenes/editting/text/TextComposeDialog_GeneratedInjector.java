/*
 * Declares the hook through which a TextComposeDialog instance receives its injected dependencies.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text;

public interface TextComposeDialog_GeneratedInjector {
  void injectTextComposeDialog(TextComposeDialog textComposeDialog);
}
