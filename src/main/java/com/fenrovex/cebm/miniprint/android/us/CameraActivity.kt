/*
 * Hosts the camera screen. The first time the view is set up, it picks a Camera2View on API levels
 * above 22 or a Camera1View below that, passes it three extras from the launch intent, and places
 * it in frame_camera. An NFCReaderPresenter is attached and detached along with the view
 * lifecycle, and it is asked to connect to a printer that NFC records point to.
 */
package com.fenrovex.cebm.miniprint.android.us

import android.bluetooth.BluetoothAdapter
import android.os.Build
import android.os.Bundle
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderView
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.BaseCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.Camera1View
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.Camera2View
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(NFCReaderActivity::class)
class CameraActivity : Hilt_CameraActivity() {
    private var mCameraView: BaseCameraView? = null
    private val mPresenter = NFCReaderPresenter<NFCReaderView>()
    override fun onNFCReadRecords(records: List<String>) {
        // Only the first record that passes checkBluetoothAddress is used. If no record passes, no
        // connection is attempted.
        records.filter { BluetoothAdapter.checkBluetoothAddress(it) }.firstOrNull()?.let {
            mPresenter.connectPrinter(it)
        }
    }

    override fun onPrinterNFCConnected(printerInfo: PrinterInfo) {

    }

    override fun isUpgradeFirmware(isUpgrade: Boolean) {

    }

    override fun onAttachView() {
        super.onAttachView()
        mPresenter.attachView(this)
    }

    override fun onDetachView() {
        super.onDetachView()
        mPresenter.detachView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A non-null bundle means the activity is being recreated, so this hook runs before
        // super.onCreate restores state.
        if (savedInstanceState != null) {
            onActivityIsDestroyedAndRestart()
        }
        super.onCreate(savedInstanceState)
        // ORs the stable and fullscreen layout flags into the existing ones, so no flags that were
        // already set are cleared.
        window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        trackingAnalyticManager.logScreenTracking(EventTracking.CAMERA_VIEW)
    }

    override fun initView() {
        initCamera()
    }

    private fun initCamera() {
        // An SDK_INT above 22 means API 23 or later, which gets the Camera2 view.
        mCameraView = if (Build.VERSION.SDK_INT > 22) {
            Camera2View()
        } else {
            Camera1View()
        }
        val intent = intent
        // If the intent or its extras are missing, this gives false, and the same guard gives null
        // for the sticker and the message.
        mCameraView?.mIsOpenByCollageChooseImage = intent != null && intent.extras != null && intent.extras!!.getBoolean(IS_OPEN_BY_COLLAGE, false)
        mCameraView?.whatsNewSticker = if (intent != null && intent.extras != null) {
            intent.extras!!.getSerializable(WHATS_NEW_STICKER) as StickerInfo?
        } else {
            null
        }
        mCameraView?.stickerMessage = if (intent != null && intent.extras != null) intent.extras!!.getString(STICKER_MESSAGE) else null
        val transaction = supportFragmentManager.beginTransaction()
        // The elvis return only satisfies the nullable type, because mCameraView was just
        // assigned.
        transaction.replace(R.id.frame_camera, mCameraView ?: return).commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    override fun getContainerView(): Int {
        return R.id.frame_camera
    }

    /**
     * These are the extra keys that initCamera reads from the launch intent.
     */
    companion object {
        const val IS_OPEN_BY_COLLAGE = "browser_collage_key"
        const val WHATS_NEW_STICKER = "whats_new_sticker"
        const val STICKER_MESSAGE = "sticker_message"
    }
}
