/*
 * Event reporting whether any downloaded font already exists on the device.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text

data class FontExistDownloaded(val downloaded: Boolean): FontsEvent
