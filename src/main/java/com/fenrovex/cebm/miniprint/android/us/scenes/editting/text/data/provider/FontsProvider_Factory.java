/*
 * Builds FontsProvider instances for Dagger from providers of the server API, the database manager
 * and the local file manager. The providers are stored at construction and resolved only inside
 * get, one value from each per call. The three values are then passed to newInstance in that
 * order, which calls the FontsProvider constructor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.provider;

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager;
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager;
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.IServerAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FontsProvider_Factory implements Factory<FontsProvider> {
  private final Provider<IServerAPI> serverAPIProvider;

  private final Provider<IDatabaseManager> databaseManagerProvider;

  private final Provider<ILocalFileManager> fileManagerProvider;

  public FontsProvider_Factory(Provider<IServerAPI> serverAPIProvider,
      Provider<IDatabaseManager> databaseManagerProvider,
      Provider<ILocalFileManager> fileManagerProvider) {
    this.serverAPIProvider = serverAPIProvider;
    this.databaseManagerProvider = databaseManagerProvider;
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public FontsProvider get() {
    // Argument order must match the FontsProvider constructor: server API, database manager, then
    // file manager. Each call yields a new FontsProvider.
    return newInstance(serverAPIProvider.get(), databaseManagerProvider.get(), fileManagerProvider.get());
  }

  /**
   * Returns a new factory on each call; no instance is shared between calls.
   */
  public static FontsProvider_Factory create(Provider<IServerAPI> serverAPIProvider,
      Provider<IDatabaseManager> databaseManagerProvider,
      Provider<ILocalFileManager> fileManagerProvider) {
    return new FontsProvider_Factory(serverAPIProvider, databaseManagerProvider, fileManagerProvider);
  }

  /**
   * Can be called directly to build a FontsProvider from values already at hand, without going
   * through the providers.
   */
  public static FontsProvider newInstance(IServerAPI serverAPI, IDatabaseManager databaseManager,
      ILocalFileManager fileManager) {
    return new FontsProvider(serverAPI, databaseManager, fileManager);
  }
}
