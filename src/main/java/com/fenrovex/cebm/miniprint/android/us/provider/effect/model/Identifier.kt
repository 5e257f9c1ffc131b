/*
 * Common contract for models that expose a nullable integer id.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

interface Identifier {
	fun getIdentifier(): Int?
}
