package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text

/**
 * A font lookup failed; the message is the error's text.
 */
data class FontsError(val message: String) : FontsEvent
