/*
 * Registers NotificationsViewModel in two Dagger map multibindings, each lazily keyed by its
 * class. BindsModule maps the class to the instance as a ViewModel, and KeyModule maps the same
 * class key to true.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NotificationsViewModel_HiltModules {
  private NotificationsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NotificationsViewModel.class)
    public abstract ViewModel binds(NotificationsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NotificationsViewModel.class)
    public static boolean provide() {
      // The value only marks that the class key is present.
      return true;
    }
  }
}
