/*
 * Declares one method through which Dagger injects the members of a PhotoEditingView.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view;

public interface PhotoEditingView_GeneratedInjector {
  void injectPhotoEditingView(PhotoEditingView photoEditingView);
}
