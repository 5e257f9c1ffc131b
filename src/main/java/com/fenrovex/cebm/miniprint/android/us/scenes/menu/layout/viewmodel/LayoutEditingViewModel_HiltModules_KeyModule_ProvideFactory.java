/*
 * Supplies KeyModule's boolean to Dagger through a stateless factory. create() always returns the
 * one instance held by a lazily loaded nested holder class, and get() boxes the value of
 * provide().
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel;

import dagger.internal.Factory;

public final class LayoutEditingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LayoutEditingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LayoutEditingViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final LayoutEditingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LayoutEditingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
