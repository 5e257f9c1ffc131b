/*
 * Supplies ViewModel creation extras, taking them from extrasProducer when it is given and
 * otherwise falling back to the activity's defaults.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
