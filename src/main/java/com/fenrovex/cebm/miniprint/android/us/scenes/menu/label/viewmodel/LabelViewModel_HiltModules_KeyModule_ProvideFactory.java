/*
 * Supplies KeyModule's true flag as a Dagger Factory. create always returns one shared instance
 * held in InstanceHolder, which the JVM builds lazily the first time create is called. get and
 * provide both delegate to KeyModule.provide.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.viewmodel;

import dagger.internal.Factory;

public final class LabelViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LabelViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LabelViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final LabelViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LabelViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
