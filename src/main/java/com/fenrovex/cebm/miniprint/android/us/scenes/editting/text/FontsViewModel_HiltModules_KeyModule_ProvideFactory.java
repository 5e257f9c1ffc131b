/*
 * Supplies the boolean that KeyModule contributes for FontsViewModel. Both get and provide
 * delegate to KeyModule.provide, which always returns true.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text;

import dagger.internal.Factory;

public final class FontsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FontsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FontsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the JVM builds the single instance lazily and thread-safely on first use, so
   * every create call returns the same object.
   */
  private static final class InstanceHolder {
    private static final FontsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FontsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
