/*
 * Declares one method that injects dependencies into a given LayoutSelectorView2.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view;

public interface LayoutSelectorView2_GeneratedInjector {
  void injectLayoutSelectorView2(LayoutSelectorView2 layoutSelectorView2);
}
