/*
 * Finishes a font download or selection request. On success it applies the font to the editor if
 * it differs from the current one; on failure it shows the download-failed dialog.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font

class FontSelectionCallback(
    private val fontInfo: Font,
    private val editor: PhotoEditingView,
    private val position: Int
) : ((Boolean, CloudAPIError?) -> Unit) {
    override fun invoke(isSuccess: Boolean, error: CloudAPIError?) {
        if (isSuccess) {
            // Choosing the font that is already current skips tracking, the text update and
            // scrolling.
            if (fontInfo != editor.currentFont) {
                editor.currentFont = fontInfo
                editor.trackingEditingManipulateTextAmplitude()
                editor.didUpdateFontText(fontInfo)
                // The !! throws NullPointerException if the editor's view is null at this point.
                editor.view!!.findViewById<RecyclerView>(R.id.rvTextFonts)
                    .scrollToPosition(position)
                editor.checkAdditionalStickerState()
            }
        } else {
            // Failed API
            editor.showDownloadEffectFailDialog(error)
        }
        // Runs for both outcomes, so the font's loading indicator is cleared whether the request
        // succeeded or failed.
        editor.fontsAdapter.hideLoading(fontInfo, isSuccess)
    }
}
