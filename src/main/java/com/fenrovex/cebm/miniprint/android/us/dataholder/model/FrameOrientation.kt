/*
 * Integer codes stored in EffectEntity.orientation, where vertical (1) is the default.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.model

enum class FrameOrientation(val value: Int) {
	VERTICAL(1),
	HORIZONTAL(2)
}
