/*
 * A full-screen dialog using the app theme that shows an image preview with a print button. The
 * print button calls onPrintSelected; tapping the background or the blur scrim dismisses the
 * dialog. The print icon depends on whether a Hello Kitty device is connected.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.common.ui.blur.BlurView
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

class DialogPreviewImage(context: Context) : Dialog(context, R.style.AppTheme) {

	/**
	 * Invoked on a print tap; the dialog itself stays open.
	 */
	var onPrintSelected: (() -> Unit)? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		setContentView(R.layout.dialog_show_image_history)
		setCancelable(false)
		// The icon and the click actions are set after setContentView, because both look up views
		// in that content.
		setResourcePrintPreviewButton()
		initAction()
	}

	private fun initAction() {
		findViewById<ImageView>(R.id.btnPrintPreview).setOnClickListener {
			onPrintSelected?.invoke()
		}
		findViewById<ConstraintLayout>(R.id.viewBackgroundPreview).setOnClickListener {
			dismiss()
		}
		findViewById<BlurView>(R.id.previewImagePrinterScrim).setOnClickListener {
			dismiss()
		}
	}

	fun setResourcePrintPreviewButton() {
		// The flag is read each time this is called, so calling it again after onCreate refreshes
		// the icon.
		val resourcePrintButton = if (HelloKittyMode.isKittyDeviceConnected)
			R.drawable.selector_common_kitty_print else R.drawable.selector_common_print
		findViewById<ImageView>(R.id.btnPrintPreview).setImageDrawable(
			ContextCompat.getDrawable(context, resourcePrintButton)
		)
	}

	fun showDialog() {
		try {
			if (!isShowing)
				show()
		} catch (e: Exception) {
			DebugLog.e("Error: $e")
		}
	}

	/**
	 * Because the dialog is not cancellable, the default back handling does nothing, so the
	 * explicit dismiss is what closes it.
	 */
	override fun onBackPressed() {
		super.onBackPressed()
		dismiss()
	}

	companion object {
		fun newInstance(context: Context): DialogPreviewImage = DialogPreviewImage(context)
	}

}
