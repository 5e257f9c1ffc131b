/*
 * Declares the hook through which a ChooseImageActivity instance receives its injected
 * dependencies.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view;

public interface ChooseImageActivity_GeneratedInjector {
  void injectChooseImageActivity(ChooseImageActivity chooseImageActivity);
}
