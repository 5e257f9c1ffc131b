/*
 * Dagger factory that returns the UserDataDefaults from ManagerModule.provideUserDataDefault.
 * Every get() calls the module method afresh and keeps nothing, and checkNotNullFromProvides turns
 * a null result into a NullPointerException instead of injecting null.
 */
package com.fenrovex.cebm.miniprint.android.us.di.manager;

import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerModule_ProvideUserDataDefaultFactory implements Factory<UserDataDefaults> {
  private final ManagerModule module;

  public ManagerModule_ProvideUserDataDefaultFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public UserDataDefaults get() {
    return provideUserDataDefault(module);
  }

  public static ManagerModule_ProvideUserDataDefaultFactory create(ManagerModule module) {
    return new ManagerModule_ProvideUserDataDefaultFactory(module);
  }

  public static UserDataDefaults provideUserDataDefault(ManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserDataDefault());
  }
}
