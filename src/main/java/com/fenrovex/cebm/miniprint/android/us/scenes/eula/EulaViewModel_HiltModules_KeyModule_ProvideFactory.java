/*
 * Supplies KeyModule's true marker as a Dagger factory. Both get and the static provide delegate
 * to KeyModule.provide, and create hands out one shared instance that the holder class initializes
 * on first access.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.eula;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EulaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EulaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EulaViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final EulaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EulaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
