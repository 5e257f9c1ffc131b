/*
 * A loading dialog with no title, a transparent background and a rotating progress indicator,
 * which the user cannot cancel. showDialog shows it and starts the rotation; hideDialog stops the
 * rotation and dismisses it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.DialogLoadingBinding
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper

class DialogLoading(context: Context) : Dialog(context) {

	/**
	 * Set in onCreate, which runs on the first show, so it is uninitialised until the dialog has
	 * been shown once.
	 */
	lateinit var binding: DialogLoadingBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		binding = DialogLoadingBinding.inflate(layoutInflater)
		setContentView(binding.root)
		setCancelable(false)
		window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
	}

	fun showDialog() {
		try {
			// The guard stops a second call from restarting the animation.
			if (!isShowing) {
				// The first show runs onCreate, so binding is ready before the animation is
				// started on it.
				show()
				val rotateAnimation =
					AnimationUtils.loadAnimation(context, R.anim.printing_progress)
				rotateAnimation.interpolator = LinearInterpolator()
				binding.progressLoading.startAnimation(rotateAnimation)
			}
		} catch (e: Exception) {
			DebugLog.e("Error lake window")
			FirebaseHelper.log(e)
		}
	}

	fun hideDialog() {
		// Skips the animation cleanup if the dialog was never shown, since binding would not
		// exist.
		if (::binding.isInitialized) {
			// Clearing the animation is posted to the main looper, so it may run after dismiss.
			Handler(Looper.getMainLooper()).post {
				binding.progressLoading.clearAnimation()
			}
		}
		dismiss()
	}

}
