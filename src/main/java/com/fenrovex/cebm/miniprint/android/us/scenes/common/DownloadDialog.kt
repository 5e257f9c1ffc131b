/*
 * Shows a full-screen translucent dialog with a circular progress ring, a percent label and a
 * transfer-count label. When the download finishes, it switches to a success look. setProgress may
 * be called before the view exists, because it saves the count text, which onViewCreated then
 * shows. Methods that call requireView directly (showComplete, onClick) need a created view. The
 * single button reports whether it was pressed as a cancel, judged by its current label.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import android.widget.Button
import android.widget.ImageView
import com.fenrovex.cebm.miniprint.android.us.scenes.base.CircleProgress

// The views of layout_dialog_download_image, looked up in the dialog's view.
private val View.btnCancelDownload: Button get() = findViewById(R.id.btnCancelDownload)
private val View.imgSuccessDownload: ImageView get() = findViewById(R.id.imgSuccessDownload)
private val View.pbDownloadImageSuccess: CircleProgress get() = findViewById(R.id.pbDownloadImageSuccess)
private val View.tvTextPercent: LabelView get() = findViewById(R.id.tvTextPercent)
private val View.txtCountMediaComplete: LabelView get() = findViewById(R.id.txtCountMediaComplete)
private val View.txtPercentComplete: LabelView get() = findViewById(R.id.txtPercentComplete)

class DownloadDialog : DialogFragment(), View.OnClickListener {

    // Receives true while the button still shows the cancel text, and false once showComplete has
    // changed it to the finish text.
    var clickCancelDownloadListener: ((isCancel: Boolean) -> Unit)? = null
    // Makes the two-digit padding run once. Once it is true, later values in 10..99 skip
    // re-padding; no shown code resets it to false.
    private var updateTwoDigitsNumber = false
    // Latest transfer text, kept so a view created later can display it.
    private var countDataTransfer = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses a translucent, untitled theme, so only the inflated layout draws over the screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_dialog_download_image, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().btnCancelDownload?.setOnClickListener(this)
        // Shows any count that setProgress saved before the view existed.
        requireView().txtCountMediaComplete?.text = countDataTransfer
    }

    // Left padding of the percent label depends on the digit count. For example, 5 keeps the
    // current padding, 42 applies the two-digit padding on the first such call, and 100 applies
    // the three-digit padding on every call.
    fun setProgress(percentage: Int, dataTransfer: String) {
        countDataTransfer = dataTransfer
        // The text is saved first, then the method returns, so calls made before the view exists
        // skip requireView, which would throw.
        if (view == null) return

        if (percentage in 10..99) {
            if (!updateTwoDigitsNumber) {
                requireView().tvTextPercent?.setPadding(
                    resources.getDimension(R.dimen.viewer_screen_text_percent_two_digit_padding_start)
                        .toInt(),
                    requireView().tvTextPercent.paddingTop,
                    requireView().tvTextPercent.paddingRight,
                    requireView().tvTextPercent.paddingBottom
                )
                updateTwoDigitsNumber = true
            }
        } else {
            // Values below 10 or above 100 change no padding, but they still reach the ring and
            // labels below.
            if (percentage == 100) {
                requireView().tvTextPercent?.setPadding(
                    resources.getDimension(R.dimen.viewer_screen_text_percent_three_digit_padding_start)
                        .toInt(),
                    requireView().tvTextPercent.paddingTop,
                    requireView().tvTextPercent.paddingRight,
                    requireView().tvTextPercent.paddingBottom
                )
            }
        }
        // The ring, count and percent label are updated on every call that has a view, whatever
        // happens with the padding.
        requireView().pbDownloadImageSuccess?.setPercent(percentage)
        requireView().txtCountMediaComplete?.text = dataTransfer
        requireView().txtPercentComplete?.text = percentage.toString()

    }

    // Uses requireView, so it throws if called before the view is created or after it is
    // destroyed.
    fun showComplete() {
        requireView().pbDownloadImageSuccess?.setColorProgressSuccess()

        // The button text changes here, which makes later taps report false to
        // clickCancelDownloadListener.
        requireView().btnCancelDownload?.text =
            getString(R.string.multi_select_sdcard_button_download_finish_text)
        requireView().txtPercentComplete?.visibility = View.INVISIBLE
        requireView().tvTextPercent?.visibility = View.INVISIBLE
        requireView().imgSuccessDownload?.visibility = View.VISIBLE
        requireView().btnCancelDownload?.setBackgroundResource(R.drawable.background_button_next_download_media)
    }

    override fun onClick(v: View?) {
        // A tap is dropped whenever CommonUtil.isAcceptClickButton returns false.
        if (!CommonUtil.isAcceptClickButton()) {
            return
        }

        when (v) {
            // Only the cancel button is handled; other views that use this listener are ignored.
            requireView().btnCancelDownload -> {
                clickCancelDownloadListener?.invoke(
                    requireView().btnCancelDownload?.text == getString(
                        R.string.multi_select_sdcard_button_download_cancel_text
                    )
                )
            }
        }
    }
}
