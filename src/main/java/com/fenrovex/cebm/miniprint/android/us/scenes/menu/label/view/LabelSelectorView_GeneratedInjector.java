/*
 * Contract the dependency graph implements to inject a LabelSelectorView instance.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.view;

public interface LabelSelectorView_GeneratedInjector {
  void injectLabelSelectorView(LabelSelectorView labelSelectorView);
}
