/*
 * Builds a small tappable "Instrumentation" label for a FrameLayout screen. Tapping it sends an
 * explicit intent to a separate instrumentation package. The intent carries analytics and device
 * identifiers, locale settings, and text dumps of default and local firmware and TMD records.
 * isEnabled reports whether that package is installed. getTextView wires the click to launch, so
 * launch runs when the shown label is tapped.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.firmware.DefaultFirmwareProvider
import com.fenrovex.cebm.miniprint.android.us.firmware.DefaultTmdProvider
import com.fenrovex.cebm.miniprint.android.us.firmware.LocalFirmwareProvider
import com.fenrovex.cebm.miniprint.android.us.firmware.LocalTmdProvider
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.DeviceIDManager
import com.google.firebase.analytics.FirebaseAnalytics

object Instrumentation {

    /**
     * Resolved on first access, so PhotoPrinterApplication.instance must already be set before
     * isEnabled or launch is called.
     */
    private val appContext by lazy {
        PhotoPrinterApplication.instance
    }

    /**
     *
     * Create the text view to click on
     */
    fun getTextView(context: Context): TextView {
        val tv = TextView(context)

        val paddingHorizontal = CommonUtil.toPixel(context, 12).toInt()
        val paddingVertical = CommonUtil.toPixel(context, 20).toInt()

        tv.setBackgroundColor(android.graphics.Color.BLACK)
        tv.setTextColor(android.graphics.Color.WHITE)
        tv.setPadding(paddingVertical, paddingHorizontal, paddingVertical, paddingHorizontal)
        tv.alpha = 0.8f
        tv.text = "Instrumentation"

        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Pins the label to the top centre; the insets listener below then pushes it down through
        // its top margin.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        tv.layoutParams = layoutParams
        tv.setOnClickListener {
            // launch runs on a new background thread rather than in the click callback itself.
            Thread {
                launch(context)
            }.start()
        }
        // Keep the label below the status bar / top cutout
        ViewCompat.setOnApplyWindowInsetsListener(tv) { _, insets ->

            val activity = (tv.context as? Activity)
            val window = activity?.window

            // From API 23 the top system window inset is read from the decor view, falling back to
            // 0 if any part is null; older versions use the top of the visible display frame
            // instead.
            val cutoutTopHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window?.decorView?.rootWindowInsets?.systemWindowInsetTop ?: 0
            } else {
                val r = Rect()
                window?.decorView?.getWindowVisibleDisplayFrame(r)
                r.top
            }

            // The cast holds because the params assigned above are FrameLayout.LayoutParams, which
            // extend MarginLayoutParams.
            val params = tv.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = cutoutTopHeight
            tv.layoutParams = params
            // The insets are returned unchanged, so this listener only adjusts the margin.
            insets
        }
        return tv
    }


    fun isEnabled(): Boolean {
        val pm = appContext.packageManager
        return pm.isApplicationInstalled("com.fenrovex.cebm.miniprint.instrumentation")
    }

    fun launch(context: Context) {
        val canonLocaleHelper = CanonLocationHelper.getInstances(appContext)

        val analytics = FirebaseAnalytics.getInstance(appContext)
        val launchIntent = Intent("com.fenrovex.cebm.miniprint.instrumentation.log")
        // NEW_TASK is required when startActivity is called from a Context that is not an
        // Activity.
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        launchIntent.setPackage("com.fenrovex.cebm.miniprint.instrumentation")
        launchIntent.putExtra("fa", analytics.firebaseInstanceId)
        launchIntent.putExtra("am", DeviceIDManager.deviceID)
        launchIntent.putExtra("locale_country", canonLocaleHelper.countryCode)
        launchIntent.putExtra("locale_region", canonLocaleHelper.region.code)
        launchIntent.putExtra("locale_lang", canonLocaleHelper.currentLanguageCode)
        launchIntent.putExtra("default_firmware", DefaultFirmwareProvider.getAllFirmware().map {
            it.toString()
        }.joinToString("\n\n"))
        // For each default firmware, the local firmware with the same productCode is looked up, so
        // this extra and default_firmware list entries in the same order; entries are separated by
        // a blank line.
        launchIntent.putExtra("local_firmware", DefaultFirmwareProvider.getAllFirmware().map {
            LocalFirmwareProvider.getLocalFirmware(it.productCode, false).toString()
        }.joinToString("\n\n"))
        launchIntent.putExtra("default_tmd", DefaultTmdProvider.getAllTmd().map {
            it.toString()
        }.joinToString("\n\n"))
        // Pairs local TMD records with the defaults by productCode, in the same order as
        // default_tmd.
        launchIntent.putExtra("local_tmd", DefaultTmdProvider.getAllTmd().map {
            LocalTmdProvider.getLocalTmd(it.productCode, false).toString()
        }.joinToString("\n\n"))
        context.startActivity(launchIntent)
    }
}
