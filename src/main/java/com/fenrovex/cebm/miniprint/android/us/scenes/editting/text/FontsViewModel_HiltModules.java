/*
 * Registers FontsViewModel in two Dagger map multibindings, each keyed lazily by its class.
 * KeyModule adds a true entry that marks the class as present. BindsModule maps the same key to
 * the view model, typed as ViewModel.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FontsViewModel_HiltModules {
  private FontsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FontsViewModel.class)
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
    @LazyClassKey(FontsViewModel.class)
    public abstract ViewModel binds(FontsViewModel vm);
  }
}
