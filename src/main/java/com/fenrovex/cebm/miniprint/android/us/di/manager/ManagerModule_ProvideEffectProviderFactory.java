/*
 * Dagger factory that returns the IEffectProvider from ManagerModule.provideEffectProvider. Every
 * get() calls the module method afresh and keeps nothing, and checkNotNullFromProvides turns a
 * null result into a NullPointerException instead of injecting null.
 */
package com.fenrovex.cebm.miniprint.android.us.di.manager;

import com.fenrovex.cebm.miniprint.android.us.provider.effect.IEffectProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerModule_ProvideEffectProviderFactory
    implements Factory<IEffectProvider> {
  private final ManagerModule module;

  public ManagerModule_ProvideEffectProviderFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public IEffectProvider get() {
    return provideEffectProvider(module);
  }

  public static ManagerModule_ProvideEffectProviderFactory create(ManagerModule module) {
    return new ManagerModule_ProvideEffectProviderFactory(module);
  }

  public static IEffectProvider provideEffectProvider(ManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideEffectProvider());
  }
}
