/*
 * Declares one method that injects dependencies into a given LayoutSelectorView.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view;

public interface LayoutSelectorView_GeneratedInjector {
  void injectLayoutSelectorView(LayoutSelectorView layoutSelectorView);
}
