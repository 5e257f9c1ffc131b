/*
 * Callback interface with one no-argument method, onUpdateSplitFrame, returning nothing.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.viewer.listener

interface AlbumViewerListener {
    fun onUpdateSplitFrame()
}
