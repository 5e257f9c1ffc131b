/*
 * Holds one camera voice entry: an id, a title, a list of default sounds, an optional selected
 * default position and up to three optional audio paths.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.model

data class CameraVoiceViewData(
    var id: Int, var titleName: String,
    var defaultVoid: ArrayList<SoundData>,
    var positionAudioDefault: Int?,
    var pathAudio1: String?,
    var pathAudio2: String?,
    var pathAudio3: String?
)
