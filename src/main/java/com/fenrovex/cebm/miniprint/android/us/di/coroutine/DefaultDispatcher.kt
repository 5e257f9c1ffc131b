/*
 * Qualifier annotation that lets Hilt tell apart same-typed bindings for the default dispatcher.
 */
package com.fenrovex.cebm.miniprint.android.us.di.coroutine

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class DefaultDispatcher
