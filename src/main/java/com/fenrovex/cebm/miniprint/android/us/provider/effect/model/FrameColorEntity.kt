/*
 * Gson target for four frame margins; keys absent from the JSON leave the 0f defaults.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

import com.google.gson.annotations.SerializedName

class FrameColorEntity {
	@SerializedName("marginBottom") val marginBottom:Float = 0f
	@SerializedName("marginLeft") val marginLeft:Float = 0f
	@SerializedName("marginRight") val marginRight:Float = 0f
	@SerializedName("marginTop") val marginTop:Float = 0f
}
