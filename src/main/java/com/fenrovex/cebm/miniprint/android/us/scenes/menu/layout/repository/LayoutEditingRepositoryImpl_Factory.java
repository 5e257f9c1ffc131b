/*
 * Dagger factory that creates LayoutEditingRepositoryImpl from an IDatabaseManager. get reads the
 * provider each time and passes the value to newInstance, so every call returns a new repository
 * wrapping whatever database manager the binding yields.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository;

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LayoutEditingRepositoryImpl_Factory implements Factory<LayoutEditingRepositoryImpl> {
  private final Provider<IDatabaseManager> databaseManagerProvider;

  public LayoutEditingRepositoryImpl_Factory(Provider<IDatabaseManager> databaseManagerProvider) {
    this.databaseManagerProvider = databaseManagerProvider;
  }

  @Override
  public LayoutEditingRepositoryImpl get() {
    return newInstance(databaseManagerProvider.get());
  }

  public static LayoutEditingRepositoryImpl_Factory create(
      Provider<IDatabaseManager> databaseManagerProvider) {
    return new LayoutEditingRepositoryImpl_Factory(databaseManagerProvider);
  }

  /**
   * Direct construction path for callers that already hold a database manager.
   */
  public static LayoutEditingRepositoryImpl newInstance(IDatabaseManager databaseManager) {
    return new LayoutEditingRepositoryImpl(databaseManager);
  }
}
