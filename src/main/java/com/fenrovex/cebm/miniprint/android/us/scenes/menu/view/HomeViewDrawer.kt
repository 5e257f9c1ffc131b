/*
 * A side navigation drawer that always measures itself at 80 percent of the screen width and shows
 * the current printer's name, icon and firmware-upgrade badge. When attached to a window it binds
 * the navigation layout from its first child and registers with SocialPhotoManager; detaching
 * clears the binding and unregisters. setCurrentPrinter and setPrinterCanUpgrade write to that
 * binding, so they take effect only between attach and detach. Calls made outside that window
 * return at once and change nothing, including canUpgrade.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.fenrovex.cebm.miniprint.android.us.databinding.PartialNavigationBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterIconUtils
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper

class HomeViewDrawer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Non-null only while attached; each public setter copies it into a local and returns early
     * when it is null.
     */
    private var binding: PartialNavigationBinding? = null
    private val mUserDataDefaults = UserDataDefaults.getInstance()
    /**
     * Holds the last value passed to setPrinterCanUpgrade while attached; outside callers can read
     * it but not set it.
     */
    var canUpgrade = false
        private set

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The view must be created with an Activity context; any other Context makes this cast
        // throw ClassCastException.
        val activity = context as Activity
        // Multiplying before dividing keeps integer precision, e.g. a 1080 px screen gives 1080 *
        // 80 / 100 = 864 px.
        val maxWidth = ImageHelper.getWidthScreen(activity) * 80 / 100
        // The parent's width spec is discarded and replaced with an exact width; the height spec
        // passes through unchanged.
        super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), heightMeasureSpec)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Assumes the child at index 0 is the root of the partial navigation layout.
        binding = PartialNavigationBinding.bind(getChildAt(0))
        // Paired with unbindDrawer in onDetachedFromWindow, so registration lasts exactly as long
        // as the attachment.
        SocialPhotoManager.getInstance().bindDrawer(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding = null
        SocialPhotoManager.getInstance().unbindDrawer(this)
    }

    fun setCurrentPrinter(printerInfo: PrinterInfo?) {
        val binding = binding ?: return

        printerInfo?.let {
            binding.layoutPrinterSetting.visibility = View.VISIBLE
            binding.layoutMenuPrinterSetting.visibility = View.VISIBLE

            // A null name from the service is shown as an empty string rather than skipped.
            val namePrinter = PrinterService.getInstance().getNamePrinter(it) ?: ""
            binding.menuDeviceName.setAutoResizeText(namePrinter)
            binding.imgMenuPrinter.setImageResource(PrinterIconUtils.getIconPrinter(it))
        } ?: run {
            binding.layoutPrinterSetting.visibility = View.GONE
            binding.layoutMenuPrinterSetting.visibility = View.GONE
            // With no printer the upgrade badge is hidden too, so it cannot remain visible over
            // the hidden printer rows.
            if (binding.badgeNotificationMyPrinterSetting.visibility == View.VISIBLE) {
                binding.badgeNotificationMyPrinterSetting.visibility = View.GONE
            }
        }
    }

    fun setPrinterCanUpgrade(canUpgrade: Boolean) {
        val binding = binding ?: return

        this.canUpgrade = canUpgrade
        // When an upgrade is offered, the name is limited to one line to leave room for the
        // upgrade text; otherwise it may wrap. forceAutoResize re-fits the text after maxLines
        // changes.
        if (canUpgrade) {
            binding.badgeNotificationMyPrinterSetting.visibility = View.VISIBLE
            binding.menuDeviceName.maxLines = 1
            binding.menuDeviceName.forceAutoResize()
            binding.menuTextFirmwareUpgrade.visibility = View.VISIBLE
        } else {
            binding.badgeNotificationMyPrinterSetting.visibility = View.GONE
            binding.menuDeviceName.maxLines = Int.MAX_VALUE
            binding.menuDeviceName.forceAutoResize()
            binding.menuTextFirmwareUpgrade.visibility = View.GONE
        }
    }
}
