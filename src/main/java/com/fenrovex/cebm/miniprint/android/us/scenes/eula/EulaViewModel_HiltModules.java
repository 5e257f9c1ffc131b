/*
 * Registers EulaViewModel with Hilt's ViewModel support through two Dagger modules, both keyed by
 * the EulaViewModel class. KeyModule contributes a true marker to a map of ViewModel keys, and
 * BindsModule binds the injected EulaViewModel into a map of ViewModel instances.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.eula;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EulaViewModel_HiltModules {
  private EulaViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EulaViewModel.class)
    @SuppressWarnings("unchecked")
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EulaViewModel.class)
    public abstract ViewModel binds(EulaViewModel vm);
  }
}
