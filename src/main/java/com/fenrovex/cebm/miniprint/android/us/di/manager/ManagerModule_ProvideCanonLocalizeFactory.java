/*
 * Dagger factory that builds an ICanonLocationHelper by passing a Context into
 * ManagerModule.provideCanonLocalize. The factory stores only the module and the Context provider
 * and creates nothing itself until get() is called; a null result from the module is rejected by
 * checkNotNullFromProvides.
 */
package com.fenrovex.cebm.miniprint.android.us.di.manager;

import android.content.Context;

import com.fenrovex.cebm.miniprint.android.us.utils.ICanonLocationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideCanonLocalizeFactory implements Factory<ICanonLocationHelper> {
    private final ManagerModule module;

    private final Provider<Context> contextProvider;

    public ManagerModule_ProvideCanonLocalizeFactory(ManagerModule module,
                                                     Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public ICanonLocationHelper get() {
        // The Context is pulled from its provider on every get(), before the module method runs,
        // so each helper is built with whatever Context the graph supplies at that moment.
        return provideCanonLocalize(module, contextProvider.get());
    }

    public static ManagerModule_ProvideCanonLocalizeFactory create(ManagerModule module,
                                                                   Provider<Context> contextProvider) {
        return new ManagerModule_ProvideCanonLocalizeFactory(module, contextProvider);
    }

    public static ICanonLocationHelper provideCanonLocalize(ManagerModule instance,
                                                            Context context) {
        return Preconditions.checkNotNullFromProvides(instance.provideCanonLocalize(context));
    }
}
