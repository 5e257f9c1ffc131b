/*
 * Joins every config's command string in iteration order with no extra separator; an empty
 * collection gives an empty string.
 */
@file:JvmName("ColorToneConfigKt")

package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

fun Collection<ColorToneConfig>.buildEffectsFormat() : String {
    val effectsBuilder = StringBuilder()
    for(colorToneConfig in this) {
        effectsBuilder.append(colorToneConfig.buildEffectFormat())
    }
    return effectsBuilder.toString()
}
