/*
 * Registers NotificationSettingViewModel in two Dagger map multibindings keyed by its class: one
 * maps the key to its ViewModel binding, the other to the value true.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NotificationSettingViewModel_HiltModules {
  private NotificationSettingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NotificationSettingViewModel.class)
    public abstract ViewModel binds(NotificationSettingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NotificationSettingViewModel.class)
    public static boolean provide() {
      // The value is a constant true, so this entry carries no data beyond its class key.
      return true;
    }
  }
}
