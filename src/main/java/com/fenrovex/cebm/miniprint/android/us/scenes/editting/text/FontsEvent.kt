/*
 * Marker type for one-off fonts events, such as the downloaded-font check result.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text

interface FontsEvent
