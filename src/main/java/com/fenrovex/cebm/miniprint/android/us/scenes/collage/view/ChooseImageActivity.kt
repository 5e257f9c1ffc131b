/*
 * Hosts the photo-choosing step of the collage flow. It reads the screen mode, screen name,
 * selection limit and heart flag from the launching intent. It then puts either a pre-cut selector
 * or a local-photo browser fragment into the container. It also owns an NFC reader presenter that
 * is attached and detached with the view lifecycle, and scanned records holding a Bluetooth
 * address start a printer connection through it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.bluetooth.BluetoothAdapter
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderView
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.PreCutSelectorView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(NFCReaderActivity::class)
class ChooseImageActivity : Hilt_ChooseImageActivity() {

    companion object {
        /**
         * Used as the intent extra key for the screen name, not as the name itself.
         */
        val SCREEN_NAME = "COLLAGEEDIT"
        const val NUMBER_MAX_IMAGE_SELECTED = "max_image_selected"
        const val IS_HEART = "is_heart"
    }

    private val mPresenter = NFCReaderPresenter<NFCReaderView>()

    override fun onNFCReadRecords(records: List<String>) {
        // Only the first record that passes checkBluetoothAddress (uppercase XX:XX:XX:XX:XX:XX
        // form) is used; if none passes, nothing happens.
        records.filter { BluetoothAdapter.checkBluetoothAddress(it) }.firstOrNull()?.let {
            mPresenter.connectPrinter(it)
        }
    }

    override fun onPrinterNFCConnected(printerInfo: PrinterInfo) {

    }

    /**
     * The presenter is attached after the base setup, and onDetachView pairs it with a detach.
     */
    override fun onAttachView() {
        super.onAttachView()
        mPresenter.attachView(this)
    }

    override fun onDetachView() {
        super.onDetachView()
        mPresenter.detachView()
    }

    override fun initData() {
        // Missing extras fall back to mode 1, a limit of 1 and no heart shape.
        val photoBrowserMode = intent.getIntExtra("screen_mode", 1)
        val screenName = intent.getStringExtra(SCREEN_NAME)
        val maxImageSelect = intent.getIntExtra(NUMBER_MAX_IMAGE_SELECTED, 1)
        val isHeart = intent.getBooleanExtra(IS_HEART, false)
        // Pre-cut template modes open their own selector instead of the photo browser
        val photoScreenView: BaseFragmentViewBinding<*> =
            if (photoBrowserMode == 3 || photoBrowserMode == 11 || photoBrowserMode == 13) {
                // Mode 11 opens the pre-cut selector, mode 1 opens the browser; only the selector
                // receives isHeart.
                PreCutSelectorView(screenName, photoBrowserMode, maxImageSelect, isHeart)
            } else {
                MainBrowserView.newInstance(socialPhotoType = SocialPhotoManager.Type.LOCAL,screenName = screenName, screenMode = photoBrowserMode, maxImageSelect = maxImageSelect)
            }
        // replace swaps out any fragment already in the container, and both branches use the
        // browser's tag.
        supportFragmentManager.beginTransaction().replace(R.id.container, photoScreenView, MainBrowserView.TAG).commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chooseimage
    }

    override fun getContainerView(): Int {
        return R.id.container
    }

    override fun isUpgradeFirmware(isUpgrade: Boolean) {
       // No action
    }
}
