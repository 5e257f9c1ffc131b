/*
 * Dagger factory for LayoutsProvider, which combines a server API, a database manager and a local
 * file manager. The providers are stored at construction. Each get call pulls one value from each
 * provider and hands them to newInstance in the order server, database, file, matching the
 * LayoutsProvider constructor. No result is cached here, so whether the three dependencies are
 * shared is decided by their bindings.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.provider;

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager;
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager;
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.IServerAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LayoutsProvider_Factory implements Factory<LayoutsProvider> {
  private final Provider<IServerAPI> serverAPIProvider;

  private final Provider<IDatabaseManager> databaseManagerProvider;

  private final Provider<ILocalFileManager> fileManagerProvider;

  public LayoutsProvider_Factory(Provider<IServerAPI> serverAPIProvider,
      Provider<IDatabaseManager> databaseManagerProvider,
      Provider<ILocalFileManager> fileManagerProvider) {
    this.serverAPIProvider = serverAPIProvider;
    this.databaseManagerProvider = databaseManagerProvider;
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public LayoutsProvider get() {
    // Each call builds a new LayoutsProvider, and Java evaluates the arguments left to right, so
    // the providers are queried in that order.
    return newInstance(serverAPIProvider.get(), databaseManagerProvider.get(), fileManagerProvider.get());
  }

  public static LayoutsProvider_Factory create(Provider<IServerAPI> serverAPIProvider,
      Provider<IDatabaseManager> databaseManagerProvider,
      Provider<ILocalFileManager> fileManagerProvider) {
    return new LayoutsProvider_Factory(serverAPIProvider, databaseManagerProvider, fileManagerProvider);
  }

  public static LayoutsProvider newInstance(IServerAPI serverAPI,
      IDatabaseManager databaseManager, ILocalFileManager fileManager) {
    return new LayoutsProvider(serverAPI, databaseManager, fileManager);
  }
}
