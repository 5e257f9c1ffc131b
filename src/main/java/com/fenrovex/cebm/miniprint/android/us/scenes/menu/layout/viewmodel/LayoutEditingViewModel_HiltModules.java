/*
 * Registers LayoutEditingViewModel under its class as a lazy map key in two Dagger multibindings.
 * BindsModule maps that key to the injected view model, typed as ViewModel, and KeyModule maps the
 * same key to true. The private constructors leave the outer class as a namespace only.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LayoutEditingViewModel_HiltModules {
  private LayoutEditingViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LayoutEditingViewModel.class)
    public abstract ViewModel binds(LayoutEditingViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LayoutEditingViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
