/*
 * Sealed root type for EULA screen events; it declares no members.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.eula

sealed interface EulaEvent {
}
