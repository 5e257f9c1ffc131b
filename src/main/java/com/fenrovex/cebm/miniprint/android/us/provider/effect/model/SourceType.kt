/*
 * Marks an effect's source as either LOCAL or CLOUD.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

enum class SourceType {
	LOCAL,
	CLOUD
}
