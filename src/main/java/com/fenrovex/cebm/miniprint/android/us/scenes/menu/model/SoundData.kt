/*
 * Holds one sound's display name and the path to its audio.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.model

data class SoundData(var soundName: String, var soundPath: String)
