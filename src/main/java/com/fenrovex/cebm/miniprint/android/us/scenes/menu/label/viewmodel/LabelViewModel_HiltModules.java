/*
 * Registers LabelViewModel with Hilt's view-model map in two ways. BindsModule maps the class key
 * to the LabelViewModel binding, typed as a ViewModel, and KeyModule maps the same class key to
 * true. Private constructors keep both holder classes from being instantiated.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LabelViewModel_HiltModules {
  private LabelViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LabelViewModel.class)
    public abstract ViewModel binds(LabelViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LabelViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
