/*
 * Declares the hook through which a CollageEditingView instance receives its injected
 * dependencies.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view;

public interface CollageEditingView_GeneratedInjector {
  void injectCollageEditingView(CollageEditingView collageEditingView);
}
