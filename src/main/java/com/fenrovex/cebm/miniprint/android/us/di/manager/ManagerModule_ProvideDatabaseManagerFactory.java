/*
 * Dagger factory that returns the IDatabaseManager from ManagerModule.provideDatabaseManager.
 * Every get() calls the module method afresh and keeps nothing, and checkNotNullFromProvides turns
 * a null result into a NullPointerException instead of injecting null.
 */
package com.fenrovex.cebm.miniprint.android.us.di.manager;

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerModule_ProvideDatabaseManagerFactory implements Factory<IDatabaseManager> {
  private final ManagerModule module;

  public ManagerModule_ProvideDatabaseManagerFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public IDatabaseManager get() {
    return provideDatabaseManager(module);
  }

  public static ManagerModule_ProvideDatabaseManagerFactory create(ManagerModule module) {
    return new ManagerModule_ProvideDatabaseManagerFactory(module);
  }

  public static IDatabaseManager provideDatabaseManager(ManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseManager());
  }
}
