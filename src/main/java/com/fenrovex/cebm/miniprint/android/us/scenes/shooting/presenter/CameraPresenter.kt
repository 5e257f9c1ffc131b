/*
 * Holds the camera screen's state and forwards user actions to the attached ICameraView, skipping
 * every view call when getView() returns null. The state is which face is active, the orientation
 * handed to capture, and a flash mode stored separately for each face. Switching faces flips the
 * face first, then re-sends that face's stored flash mode, then asks the view to switch. It also
 * reports effect synchronization to the view: a blocking loader is shown while a sync task runs
 * and is hidden when the manager's completion callback fires. Constructing the presenter calls
 * startEditPhoto().
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.shooting.presenter

import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize.ISynchronizeEffectManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize.SynchronizeEffectManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.model.ICameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.BaseCameraView

class CameraPresenter : BasePrintingPresenter<ICameraView>() {
    private var mCurrentCameraFace = BaseCameraView.CameraFace.BACK
    /**
     * Stays 90 until setCameraOrientation is called, and is passed unchanged to takePicture.
     */
    private var mCurrentCameraOrientation = 90
    /**
     * Flash mode is kept per face so that switching restores each face's last choice through
     * getModeCameraFace.
     */
    private var mModeCameraFront = BaseCameraView.FlashMode.OFF
    private var mModeCameraBack = BaseCameraView.FlashMode.OFF
    private val mUserDataDefault: UserDataDefaults by lazy { UserDataDefaults.getInstance() }
    private val mSynchronizeEffectManager: ISynchronizeEffectManager =
        SynchronizeEffectManager.getInstance()

    fun setCameraOrientation(orientation: Int) {
        mCurrentCameraOrientation = orientation
    }

    fun checkFirstLaunch(): Boolean {
        return mUserDataDefault.instantPrintFirstRun
    }

    fun userDataDefaults(): UserDataDefaults {
        return mUserDataDefault
    }

    fun getCurrentCameraFace(): BaseCameraView.CameraFace {
        return mCurrentCameraFace
    }

    fun clickCapture() {
        this.getView()
            ?.takePicture(mCurrentCameraFace, mCurrentCameraOrientation)
    }

    /**
     * The face must flip before selectFlashMode, so that getModeCameraFace reads the new face's
     * slot and the view shows that face's mode.
     */
    fun clickSwitchCamera(switchCameraSuccess: (Boolean) -> Unit) {
        mCurrentCameraFace =
            if (mCurrentCameraFace == BaseCameraView.CameraFace.BACK) {
                BaseCameraView.CameraFace.FRONT
            } else {
                BaseCameraView.CameraFace.BACK
            }
        selectFlashMode(getModeCameraFace())
        this.getView()
            ?.switchCamera(mCurrentCameraFace, switchCameraSuccess)
    }

    init {
        startEditPhoto()
    }

    private var mFlashingOn = false

    fun getModeCameraFace(): BaseCameraView.FlashMode {
        return if (mCurrentCameraFace == BaseCameraView.CameraFace.BACK) {
            mModeCameraBack
        } else {
            mModeCameraFront
        }
    }

    /**
     * Gives the same result as getModeCameraFace.
     */
    fun getModeFlash(): BaseCameraView.FlashMode {
        return if (mCurrentCameraFace == BaseCameraView.CameraFace.BACK) {
            mModeCameraBack
        } else {
            mModeCameraFront
        }
    }

    fun setModeCameraFace(modeFlash: BaseCameraView.FlashMode) {
        return if (mCurrentCameraFace == BaseCameraView.CameraFace.BACK) {
            mModeCameraBack = modeFlash
        } else {
            mModeCameraFront = modeFlash
        }
    }

    fun selectFlashMode(mode: BaseCameraView.FlashMode) {
        // Turns on only when NON is chosen while it is off. NON, then NON again, gives true then
        // false, and any other mode resets it to false.
        mFlashingOn = mode == BaseCameraView.FlashMode.NON && !mFlashingOn
        setModeCameraFace(mode)
        this.getView()
            ?.showFlashMode(mode, mFlashingOn)
    }

    fun onInitView() {

    }

    fun loadCameraWithSettings() {
        this.getView()
            ?.setupCamera(mCurrentCameraFace)
    }

    fun onDestroyView() {

    }

    /**
     * The loader state is set from the running check first. The completion callback then hides it,
     * whatever the initial state was.
     */
    fun startCheckSynchronizeEffectStatus() {
        if (mSynchronizeEffectManager.isSynchronizeTaskRunning()) {
            this.getView()?.showSynchronizeLoadingPrevent(true)
        } else {
            this.getView()?.showSynchronizeLoadingPrevent(false)
        }

        mSynchronizeEffectManager.setFlagOnEditingScreen(true)
        mSynchronizeEffectManager.checkSynchronizeEffectCompletely {
            this.getView()?.showSynchronizeLoadingPrevent(false)
        }
    }

    fun startSynchronizeAgainWhenExit() {
        mSynchronizeEffectManager.checkSynchronizeOnExitEditingMode()
    }

    /**
     * Always true, so no printer state is consulted on this screen.
     */
    override fun checkingPrinterInfo(): Boolean = true
}
