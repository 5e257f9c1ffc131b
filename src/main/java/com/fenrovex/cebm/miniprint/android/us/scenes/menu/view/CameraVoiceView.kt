/*
 * Lets the user choose, record, preview, delete and send the printer's power-on, power-off and
 * shutter sounds, with rows 0, 1 and 2 of the list standing for those three kinds. Each row has
 * slot 0 for a bundled asset sound and slots 1 to 3 for recorded files, and those files are named
 * from a kind prefix plus the slot digit, each with a "16bit" twin. Every list click arrives in
 * onClickItemRecyclerView, which first stores the row in mPositionAdapter; the per-row slot fields
 * then steer file names, paths and the audio type used by the play, delete, record and send
 * branches. Recording adds a full-screen waveform window and starts RecordAudioThread, and saved
 * files are picked up again by updateData. Sends read the chosen sound into bytes for the
 * presenter and show progress until onSendAudioSuccessfully or onError turns it off.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.graphics.PixelFormat
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.WindowManager

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.task.UpdatePrinterType
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.SelectOptionDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.CameraVoiceRecyclerAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.CameraVoiceViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.SoundData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.CameraVoicePresenter
import com.fenrovex.cebm.miniprint.android.us.soundfile.SoundManager
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

@Suppress("UNREACHABLE_CODE")
class CameraVoiceView : BasePrintingFragment(), View.OnClickListener, CameraVoiceViewInterface {
    override fun getScreenView(): EventTracking = EventTracking.CAMERA_VOICE_VIEW

    /**
     * Attached in onAttachView and detached in onDetachView; every send to the printer goes
     * through setSoundToPrinter on this object.
     */
    private var mCameraVoicePresenter = CameraVoicePresenter()
    /**
     * Holds the three rows, indexed 0 power on, 1 power off, 2 shutter; the cameraVoiceData getter
     * refills and returns this same instance, and later code changes its items in place and then
     * calls notifyDataSetChanged.
     */
    private val mListCameraVoiceData = ArrayList<CameraVoiceViewData>()
    private lateinit var mAdapterNotification: CameraVoiceRecyclerAdapter
    /**
     * Bundled default sounds for each kind, filled in initView: four shutter, three power-off and
     * four power-on entries; an index into one of these lists is what the default dialog selects.
     */
    private var mListSoundShutter = ArrayList<SoundData>()
    private var mListSoundPowerOff = ArrayList<SoundData>()
    private var mListSoundPowerOn = ArrayList<SoundData>()
    /**
     * Row of the last click; the dialog callbacks, sendData, updateData and getPathAudio all act
     * on this row rather than taking a row argument.
     */
    private var mPositionAdapter: Int = 0
    private var mPositionAudioButton = 0
    /**
     * Default-list index picked in the dialog; it is only copied into the row's
     * positionAudioDefault by sendData, so previewing without sending changes nothing on the row.
     */
    private var mPositionAudioDefault = 0
    /**
     * Selected slot per row (0 default, 1 to 3 recorded), set from the button code by
     * setPositionButtonAudio; for example, a slot value of 2 here makes play, delete, record and
     * send use the "2" files of the power-on row.
     */
    private var mPositionAudioPowerOn = 0
    private var mPositionAudioPowerOff = 0
    private var mPositionAudioShutter = 0
    private var mAlertDialogSelectionDialog: SelectOptionDialog? = null
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Internal fields like these are read or written by the recording helpers, which receive this
     * fragment as a constructor argument.
     */
    internal var mAlertDialogRecordFail: AlertDialog? = null
    internal var mAlertDialogRecordFailBusy: AlertDialog? = null
    internal var mSoundManager: SoundManager? = null
    private var mRecordAudioThread: Thread? = null
    private var mSaveSoundFileThread: Thread? = null
    private var mIsSendDataSuccess: Boolean = false
    /**
     * Set to true by recordAudio just before the recording thread starts.
     */
    internal var mRecordingKeepGoing: Boolean = false
    /**
     * Base names of the current recording's plain and 16-bit files, stored by recordAudio.
     */
    internal var mFileNameAudio16Bit: String? = null
    internal var mIsLoadFile: Boolean = false
    internal var mFileNameAudio: String? = null
    private var mCount: Int = 0
    internal var mCountFrame: Int = 0
    internal var mIsAudioRecordBusy: Boolean = false
    private var mViewWaveForm: View? = null
    /**
     * Per-recording amplitude and timing state; recordAudio resets all of these to zero or false
     * before each new recording.
     */
    internal var mFirstAmplitude: Float = 0.toFloat()
    internal var mFirst: Boolean = false
    internal var mElapsedTimeFirst: Float = 0.toFloat()
    internal var mTimerEnd: Float = 0.toFloat()
    internal var mWaveFormRecordAudio: WaveFormRecordAudio? = null
    /**
     * Created anew for each recording with the no-argument constructor, so it is bound to the
     * looper of the thread that calls recordAudio.
     */
    internal var mHandler: Handler? = null
    private var mWindowManager: WindowManager? = null
    /**
     * Built lazily on the first battery-low error and then reused; the isShowing check in onError
     * keeps a second copy from being shown on top.
     */
    private val mBatteryLowDialog: AlertDialog by lazy { BatteryLowDialogProvider(this)() }

    override fun getLayoutId(): Int = R.layout.fragment_voice_camera_screen

    override fun initData(data: Bundle?) {
    }

    override fun onAttachView() {
        mCameraVoicePresenter.attachView(this)
    }

    override fun onDetachView() {
        mCameraVoicePresenter.detachView()
    }

    /**
     * Must run before any click handling, since mAdapterNotification is lateinit and the default
     * sound lists and dialog callbacks are all set up here.
     */
    override fun initView() {
        // The non-null assertion throws if this runs before the fragment's view exists.
        val recyclerView: RecyclerView? = view!!.findViewById(R.id.camera_voice_recyclerView)
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.layoutManager = linearLayoutManager
        mAdapterNotification = CameraVoiceRecyclerAdapter(this) { }
        recyclerView?.adapter = mAdapterNotification
        mAdapterNotification.setListDataCameraVoice(cameraVoiceData)
        // Asks for the overlay permission up front, because recording shows its waveform as a
        // window-manager overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestSystemAlertPermission(activity, REQUEST_CODE_PERMISSION)
        }
        val powerOnName = getString(R.string.power_on_audio_camera_voice)
        val powerOffName = getString(R.string.power_off_audio_camera_voice)
        val shutterName = getString(R.string.shutter_audio_camera_voice)
        // Display name is the default label, then the kind label, then the index digit; the path
        // is relative to the app's assets and is opened with ASSET_AUDIO_TYPE.
        mListSoundShutter.add(SoundData(getString(R.string.default_audio_camera_voice) + shutterName + "1", PATH_FILE_VOICE_SHUTTER_1))
        mListSoundShutter.add(SoundData(getString(R.string.default_audio_camera_voice) + shutterName + "2", PATH_FILE_VOICE_SHUTTER_2))
        mListSoundShutter.add(SoundData(getString(R.string.default_audio_camera_voice) + shutterName + "3", PATH_FILE_VOICE_SHUTTER_3))
        mListSoundShutter.add(SoundData(getString(R.string.default_audio_camera_voice) + shutterName + "4", PATH_FILE_VOICE_SHUTTER_4))
        mListSoundPowerOff.add(SoundData(getString(R.string.default_audio_camera_voice) + powerOffName + "1", PATH_FILE_VOICE_POWER_OFF_1))
        mListSoundPowerOff.add(SoundData(getString(R.string.default_audio_camera_voice) + powerOffName + "2", PATH_FILE_VOICE_POWER_OFF_2))
        mListSoundPowerOff.add(SoundData(getString(R.string.default_audio_camera_voice) + powerOffName + "3", PATH_FILE_VOICE_POWER_OFF_3))
        mListSoundPowerOn.add(SoundData(getString(R.string.default_audio_camera_voice) + powerOnName + "1", PATH_FILE_VOICE_POWER_ON_1))
        mListSoundPowerOn.add(SoundData(getString(R.string.default_audio_camera_voice) + powerOnName + "2", PATH_FILE_VOICE_POWER_ON_2))
        mListSoundPowerOn.add(SoundData(getString(R.string.default_audio_camera_voice) + powerOnName + "3", PATH_FILE_VOICE_POWER_ON_3))
        mListSoundPowerOn.add(SoundData(getString(R.string.default_audio_camera_voice) + powerOnName + "4", PATH_FILE_VOICE_POWER_ON_4))
        // A single dialog instance is reused for every row; onClickItemRecyclerView loads it with
        // the current row's list each time it is opened.
        mAlertDialogSelectionDialog = SelectOptionDialog()
        // Pressing the dialog's send button sends the currently chosen default for
        // mPositionAdapter and then closes the dialog.
        mAlertDialogSelectionDialog?.sendDataCameraVoiceLister {
            sendData()
            mAlertDialogSelectionDialog?.dismissDialog()
        }
        // Tapping an entry previews that asset and remembers its index; nothing is sent or stored
        // on the row until the send button is pressed.
        mAlertDialogSelectionDialog?.setCallBackClickItem { position ->
            val pathDefaultAudio = getAudioDefaultData(getUpdateType(mPositionAdapter))[position as Int].soundPath
            playFileAudio(pathDefaultAudio, ASSET_AUDIO_TYPE)
            mPositionAudioDefault = position
        }
    }

    /**
     * The presenter is told about the resume before the base class handles it.
     */
    override fun onResume() {
        mCameraVoicePresenter.onResume()
        super.onResume()
    }

    override fun getNavigationIcon(): Int? = R.drawable.selected_icon_back_collage
    override fun getTitleScreen(): Any? = this.resources.getString(R.string.title_camera_voice)
    override fun onNavigationIconClicked() {
        popBackStack()
    }

    /**
     * Each read clears the list and rebuilds all three rows, so earlier changes to paths or
     * defaults in the old items are replaced. Recorded-slot paths come from getPathFile, which
     * gives an empty string when the file does not exist.
     */
    private val cameraVoiceData: java.util.ArrayList<CameraVoiceViewData>
        get() {
            mListCameraVoiceData.clear()
            mListCameraVoiceData.add(CameraVoiceViewData(0, resources.getString(R.string.title_power_on_camera_voice), ArrayList(), 0, getPathFile(AUDIO1_RECORDER_NAME, POWER_ON_TYPE), getPathFile(AUDIO2_RECORDER_NAME, POWER_ON_TYPE), getPathFile(AUDIO3_RECORDER_NAME, POWER_ON_TYPE)))
            mListCameraVoiceData.add(CameraVoiceViewData(1, resources.getString(R.string.title_power_off_camera_voice), ArrayList(), 0, getPathFile(AUDIO1_RECORDER_NAME, POWER_OFF_TYPE), getPathFile(AUDIO2_RECORDER_NAME, POWER_OFF_TYPE), getPathFile(AUDIO3_RECORDER_NAME, POWER_OFF_TYPE)))
            mListCameraVoiceData.add(CameraVoiceViewData(2, resources.getString(R.string.title_shutter_camera_voice), ArrayList(), 0, getPathFile(AUDIO1_RECORDER_NAME, SHUTTER_TYPE), getPathFile(AUDIO2_RECORDER_NAME, SHUTTER_TYPE), getPathFile(AUDIO3_RECORDER_NAME, SHUTTER_TYPE)))
            return mListCameraVoiceData
        }

    /**
     * Maps a printer sound type to its default list; any type other than the two power sounds gets
     * the shutter list.
     */
    private fun getAudioDefaultData(soundType: UpdatePrinterType): ArrayList<SoundData> {
        return when (soundType) {
            UpdatePrinterType.POWER_ON_SOUND -> {
                mListSoundPowerOn
            }
            UpdatePrinterType.POWER_OFF_SOUND -> {
                mListSoundPowerOff
            }
            else -> {
                mListSoundShutter
            }
        }
    }

    /**
     * Row index to printer sound type; for example row 2, or any unexpected index, gives
     * SHUTTER_SOUND, which getAudioDefaultData turns into mListSoundShutter.
     */
    private fun getUpdateType(position: Int): UpdatePrinterType {
        return when (position) {
            0 -> UpdatePrinterType.POWER_ON_SOUND
            1 -> UpdatePrinterType.POWER_OFF_SOUND
            else -> UpdatePrinterType.SHUTTER_SOUND
        }
    }

    /**
     * Handles every row button. The typeButton codes are 0 default, 1 to 3 recorded slots, 4
     * delete, 5 record, 6 play and 7 send. isDefaultAudio is only read by the play branch.
     */
    fun onClickItemRecyclerView(position: Int, typeButton: Int, isDefaultAudio: Boolean) {
        mPositionAdapter = position
        when (typeButton) {
        /**
         * Default audio
         */
            0 -> {
                // The !! on positionAudioDefault throws if the row has no default index.
                val mCurrentCameraVoice = mListCameraVoiceData[mPositionAdapter]
                mPositionAudioDefault = mCurrentCameraVoice.positionAudioDefault!!
                // Opens the dialog with this row's defaults and its committed entry preselected,
                // and seeds mPositionAudioDefault so that pressing send without a tap resends the
                // current entry.
                mAlertDialogSelectionDialog?.setDataView(getAudioDefaultData(getUpdateType(mPositionAdapter)), getAudioDefaultData(getUpdateType(mPositionAdapter))[mCurrentCameraVoice.positionAudioDefault!!], DialogType.CAMERA_VOICE_DEFAULT)
                mAlertDialogSelectionDialog?.showDialog(fragmentManager, R.string.dialog_tile_default_audio_camera_voice, -1, R.string.txt_cancel)
                getTrackingAnalyticManager().logScreenTracking(EventTracking.CAMERA_VOICE_DEFAULT_VIEW)
                // Also marks slot 0 as the row's selected slot.
                setPositionButtonAudio(position, typeButton)
            }
        /***
         * Button 1
         */
            1 -> setPositionButtonAudio(position, typeButton)
        /***
         * Button 2
         */
            2 -> setPositionButtonAudio(position, typeButton)
        /***
         * Button 3
         */
            3 -> setPositionButtonAudio(position, typeButton)
        /***
         * Delete Button
         */
            4 -> {
                // Runs only after the user confirms. It deletes the slot's file and also its
                // 16-bit twin; for example, row 1 with slot 2 deletes pathAudio2 and
                // "poweroffaudio16bit2", then clears the row's path so the list shows the slot as
                // empty.
                AlertDialogUtils.showMessageDialog(this.context, message = getString(R.string.message_dialog_delete_audio)) { which ->
                    if (which == AlertDialogUtils.TYPE_YES) {
                        val cameraVoice: CameraVoiceViewData = mListCameraVoiceData[mPositionAdapter]
                        var nameAudio = ""
                        when (position) {
                            0 -> {
                                nameAudio = POWER_ON_AUDIO_RECORDER_NAME + AUDIO_16_BIT_RECORDER_NAME + getPositionButtonAudio(mPositionAudioPowerOn)
                                FileUtils.deleteFile(getPathAudio(cameraVoice, mPositionAudioPowerOn))
                                deletePathAdapter(cameraVoice, mPositionAudioPowerOn)
                            }
                            1 -> {
                                nameAudio = POWER_OFF_AUDIO_RECORDER_NAME + AUDIO_16_BIT_RECORDER_NAME + getPositionButtonAudio(mPositionAudioPowerOff)
                                FileUtils.deleteFile(getPathAudio(cameraVoice, mPositionAudioPowerOff))
                                deletePathAdapter(cameraVoice, mPositionAudioPowerOff)
                            }
                            2 -> {
                                nameAudio = SHUTTER_AUDIO_RECORDER_NAME + AUDIO_16_BIT_RECORDER_NAME + getPositionButtonAudio(mPositionAudioShutter)
                                FileUtils.deleteFile(getPathAudio(cameraVoice, mPositionAudioShutter))
                                deletePathAdapter(cameraVoice, mPositionAudioShutter)
                            }
                        }
                        FileUtils.deleteFile(FileUtils.createPathFile(nameAudio, this.context))
                        mAdapterNotification.notifyDataSetChanged()
                    }
                }
            }

        /**
         * Record button
         */
            5 -> {
                // From API 23 on, recording needs both the record permission and the overlay
                // permission; if either is missing, the overlay settings are opened and the click
                // is dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!checkPermissionRecord() || !Settings.canDrawOverlays(context))) {
                    requestSystemAlertPermission(activity, REQUEST_CODE_PERMISSION)
                    return
                }
                // The overlay, and with it mWaveFormRecordAudio, is created before the recording
                // thread starts; onPause removes it again.
                addViewWaveform()
                // These locals shadow the fields and are copied into them by recordAudio. Row 2
                // with slot 3 gives "shutteraudio3" and "shutteraudio16bit3"; with slot 0,
                // getPositionButtonAudio returns "", which gives "shutteraudio" and
                // "shutteraudio16bit".
                var mFileNameAudio = ""
                var mFileNameAudio16Bit = ""
                when (position) {
                    0 -> {
                        mFileNameAudio = POWER_ON_AUDIO_RECORDER_NAME + getPositionButtonAudio(mPositionAudioPowerOn)
                        mFileNameAudio16Bit = POWER_ON_AUDIO_RECORDER_NAME + AUDIO_16_BIT_RECORDER_NAME + getPositionButtonAudio(mPositionAudioPowerOn)
                    }
                    1 -> {
                        mFileNameAudio = POWER_OFF_AUDIO_RECORDER_NAME + getPositionButtonAudio(mPositionAudioPowerOff)
                        mFileNameAudio16Bit = POWER_OFF_AUDIO_RECORDER_NAME + AUDIO_16_BIT_RECORDER_NAME + getPositionButtonAudio(mPositionAudioPowerOff)
                    }
                    2 -> {
                        mFileNameAudio = SHUTTER_AUDIO_RECORDER_NAME + getPositionButtonAudio(mPositionAudioShutter)
                        mFileNameAudio16Bit = SHUTTER_AUDIO_RECORDER_NAME + AUDIO_16_BIT_RECORDER_NAME + getPositionButtonAudio(mPositionAudioShutter)
                    }
                }
                recordAudio(mFileNameAudio, mFileNameAudio16Bit)
                getTrackingAnalyticManager().logScreenTracking(EventTracking.CAMERA_VOICE_RECORDING_VIEW)
            }
        /**
         * Play
         */
            6 -> {
                // Default rows play the committed asset, and recorded rows play the 16-bit file.
                // The audio type still comes from the row's selected slot through getTypeAudio, so
                // slot 0 opens the path as an asset and slots 1 to 3 open it as a file.
                when (position) {
                    0 -> {
                        if (isDefaultAudio) {
                            val pathAudio = getAudioDefaultData(getUpdateType(mPositionAdapter))[mListCameraVoiceData[mPositionAdapter].positionAudioDefault!!].soundPath
                            playFileAudio(pathAudio, getTypeAudio(mPositionAudioPowerOn))
                        } else {
                            val stringBuilder = POWER_ON_AUDIO_RECORDER_NAME + AUDIO_16_BIT_RECORDER_NAME + getPositionButtonAudio(mPositionAudioPowerOn)
                            val path = FileUtils.createPathFile(stringBuilder, this.context)
                            playFileAudio(path, getTypeAudio(mPositionAudioPowerOn))
                        }
                    }
                    1 -> {
                        if (isDefaultAudio) {
                            val pathAudio = getAudioDefaultData(getUpdateType(mPositionAdapter))[mListCameraVoiceData[mPositionAdapter].positionAudioDefault!!].soundPath
                            playFileAudio(pathAudio, getTypeAudio(mPositionAudioPowerOff))
                        } else {
                            val stringBuilder = POWER_OFF_AUDIO_RECORDER_NAME + AUDIO_16_BIT_RECORDER_NAME + getPositionButtonAudio(mPositionAudioPowerOff)
                            val path = FileUtils.createPathFile(stringBuilder, this.context)
                            playFileAudio(path, getTypeAudio(mPositionAudioPowerOff))
                        }
                    }
                    2 -> {
                        if (isDefaultAudio) {
                            val pathAudio = getAudioDefaultData(getUpdateType(mPositionAdapter))[mListCameraVoiceData[mPositionAdapter].positionAudioDefault!!].soundPath
                            playFileAudio(pathAudio, getTypeAudio(mPositionAudioShutter))
                        } else {
                            val stringBuilder = SHUTTER_AUDIO_RECORDER_NAME + AUDIO_16_BIT_RECORDER_NAME + getPositionButtonAudio(mPositionAudioShutter)
                            val path = FileUtils.createPathFile(stringBuilder, this.context)
                            playFileAudio(path, getTypeAudio(mPositionAudioShutter))
                        }
                    }
                }
            }
        /**
         * Send selected audio to the printer
         */
            7 -> {
                // Progress stays on and the send buttons stay disabled until
                // onSendAudioSuccessfully or onError calls startProgress(false).
                startProgress(true)
                val camera = mListCameraVoiceData[mPositionAdapter]
                when (position) {
                    // Slot 0 sends the committed asset, and slots 1 to 3 send the plain recorded
                    // file stored on the row; if that file cannot be opened,
                    // convertFileToByteArray returns null and null is passed on to the presenter.
                    0 -> mCameraVoicePresenter.setSoundToPrinter(UpdatePrinterType.POWER_ON_SOUND, convertFileToByteArray(getPathAudio(camera, mPositionAudioPowerOn), getTypeAudio(mPositionAudioPowerOn)))
                    1 -> mCameraVoicePresenter.setSoundToPrinter(UpdatePrinterType.POWER_OFF_SOUND, convertFileToByteArray(getPathAudio(camera, mPositionAudioPowerOff), getTypeAudio(mPositionAudioPowerOff)))
                    2 -> mCameraVoicePresenter.setSoundToPrinter(UpdatePrinterType.SHUTTER_SOUND, convertFileToByteArray(getPathAudio(camera, mPositionAudioShutter), getTypeAudio(mPositionAudioShutter)))
                }
                getTrackingAnalyticManager().setEventTracking(EventTracking.ACTION_CAMERA_VOICE_SEND_RECORD_AUDIO, EventTracking.CATEGORY_CAMERA_VOICE_SEND_DATA)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mCameraVoicePresenter.onDestroyView()
    }

    /**
     * Sends the asset chosen in the dialog for the current row. The chosen index is written to the
     * row straight after the call is made, not after the printer confirms, so play and the next
     * dialog open use it at once.
     */
    private fun sendData() {
        startProgress(true)
        when (mPositionAdapter) {
            0 -> mCameraVoicePresenter.setSoundToPrinter(UpdatePrinterType.POWER_ON_SOUND, convertFileToByteArray(getAudioDefaultData(getUpdateType(mPositionAdapter))[mPositionAudioDefault].soundPath, ASSET_AUDIO_TYPE))
            1 -> mCameraVoicePresenter.setSoundToPrinter(UpdatePrinterType.POWER_OFF_SOUND, convertFileToByteArray(getAudioDefaultData(getUpdateType(mPositionAdapter))[mPositionAudioDefault].soundPath, ASSET_AUDIO_TYPE))
            2 -> mCameraVoicePresenter.setSoundToPrinter(UpdatePrinterType.SHUTTER_SOUND, convertFileToByteArray(getAudioDefaultData(getUpdateType(mPositionAdapter))[mPositionAudioDefault].soundPath, ASSET_AUDIO_TYPE))
        }
        mListCameraVoiceData[mPositionAdapter].positionAudioDefault = mPositionAudioDefault
        mAdapterNotification.notifyDataSetChanged()
        getTrackingAnalyticManager().setEventTracking(EventTracking.ACTION_CAMERA_VOICE_SEND_DEFAULT_AUDIO, EventTracking.CATEGORY_CAMERA_VOICE_SEND_DATA)
    }

    /**
     * Keeps at most one player by releasing the previous one first. The adapter's playing flag
     * stays on until playback completes or a recorded file fails to open.
     */
    private fun playFileAudio(path: String?, type: Int) {
        if (mMediaPlayer != null) {
            mMediaPlayer?.release()
            mMediaPlayer = null
        }
        mMediaPlayer = MediaPlayer()
        mAdapterNotification.setIsPlayAudio(true)
        mAdapterNotification.notifyDataSetChanged()
        when (type) {
            ASSET_AUDIO_TYPE -> {
                // Assets are opened through a descriptor with an offset and length, because an
                // asset can sit inside a larger file; the descriptor can be closed once
                // setDataSource returns.
                val assetFileDescriptor: AssetFileDescriptor? = this.context?.assets?.openFd(path)
                assetFileDescriptor?.let {
                    mMediaPlayer?.setDataSource(assetFileDescriptor.fileDescriptor, assetFileDescriptor.startOffset, assetFileDescriptor.length)
                    assetFileDescriptor.close()
                }
            }
            RECORD_AUDIO_TYPE -> {
                try {
                    mMediaPlayer?.setDataSource(path)
                } catch (e: Exception) {
                    mAdapterNotification.setIsPlayAudio(false)
                    mAdapterNotification.notifyDataSetChanged()
                    DebugLog.e("error " + e.message)
                    return
                }
            }
        }
        // prepare is synchronous, so it blocks the calling thread until the player is ready.
        mMediaPlayer?.prepare()
        mMediaPlayer?.start()
        // When playback finishes, the player is released and the list leaves its playing state.
        mMediaPlayer?.setOnCompletionListener {
            mMediaPlayer?.release()
            mMediaPlayer = null
            mAdapterNotification.setIsPlayAudio(false)
            mAdapterNotification.notifyDataSetChanged()
        }
    }

    /**
     * Reads the whole asset or file into one array whose size comes from available(). A missing
     * recorded file returns null. Any other type leaves the stream null, so the !! on length
     * throws.
     */
    private fun convertFileToByteArray(pathString: String, type: Int): ByteArray? {
        val inputStream: InputStream? = when (type) {
            ASSET_AUDIO_TYPE -> {
                this.context?.assets?.open(pathString)
            }
            RECORD_AUDIO_TYPE -> {
                try {
                    val file = File(pathString)
                    FileInputStream(file)
                } catch (e: FileNotFoundException) {
                    DebugLog.e("Error " + e.message)
                    return null
                }
            }
            else -> {
                null
            }
        }
        val length = inputStream?.available()
        val bytes = ByteArray(length!!)
        inputStream!!.read(bytes)
        inputStream.close()
        return bytes
    }

    /**
     * Builds the stored file for a kind and slot digit and returns "" when it does not exist; for
     * example ("2", POWER_OFF_TYPE) resolves "poweroffaudio2" through FileUtils.createPathFile.
     */
    private fun getPathFile(nameFile: String, type: Int): String {
        var path = ""
        when (type) {
            POWER_ON_TYPE -> path = FileUtils.createPathFile(POWER_ON_AUDIO_RECORDER_NAME + nameFile, context)
            POWER_OFF_TYPE -> path = FileUtils.createPathFile(POWER_OFF_AUDIO_RECORDER_NAME + nameFile, context)
            SHUTTER_TYPE -> path = FileUtils.createPathFile(SHUTTER_AUDIO_RECORDER_NAME + nameFile, context)
        }
        if (!File(path).exists()) {
            path = ""
        }
        return path
    }

    /**
     * Stores the target names, resets every per-recording counter and flag, and then starts
     * RecordAudioThread with a progress listener that also holds this fragment.
     */
    private fun recordAudio(nameAudio: String, nameAudio16Bit: String) {
        mFileNameAudio = nameAudio
        mFileNameAudio16Bit = nameAudio16Bit
        mHandler = Handler()
        mRecordingKeepGoing = true
        mFirstAmplitude = 0f
        mCount = 0
        mFirst = false
        mCountFrame = 0
        mIsAudioRecordBusy = false
        mElapsedTimeFirst = 0f
        val listener = RecordAudioProgressListener(this)
        mRecordAudioThread = RecordAudioThread(this, listener)
        mRecordAudioThread?.start()
    }

    /** Shows the failed-recording dialog, kept in mAlertDialogRecordFail. */
    internal fun showRecordFailDialog() {
        // The callback does nothing, and the dialog cannot be dismissed by touching outside it.
        mAlertDialogRecordFail = AlertDialogUtils.showMessageDialog(
                context,
                message = getString(R.string.message_dialog_record_audio_fail),
                isCanceledOnTouchOutside = false,
                isConfirmDialog = false, callBack = {}
        )
    }

    /**
     * Turns start and end times into frame indices with time × sampleRate ÷ samplesPerFrame,
     * rounded by adding 0.5 and truncating; for example 1.5 with 44100 and 1024 gives 64.6 + 0.5,
     * which truncates to 65. Requires mSoundManager to be set.
     */
    internal fun saveFileAudio(fileName: String, timeStart: Float, timerEnd: Float) {
        val firstSample = ((1.0 * timeStart) * mSoundManager!!.sampleRate / mSoundManager!!.samplesPerFrame + 0.5).toInt()
        val lastSample = ((1.0 * timerEnd) * mSoundManager!!.sampleRate / mSoundManager!!.samplesPerFrame + 0.5).toInt()
        mSaveSoundFileThread = SaveAudioFileThread(this, fileName, firstSample, lastSample, timerEnd, timeStart)
        mSaveSoundFileThread?.start()
    }

    /**
     * Called after a recording is saved; it refreshes only the current row's selected slot and
     * then redraws the list.
     */
    internal fun updateData() {
        val cameraVoice: CameraVoiceViewData = mListCameraVoiceData[mPositionAdapter]
        when (mPositionAdapter) {
            0 -> updatePathAudio(mPositionAudioPowerOn, cameraVoice, POWER_ON_AUDIO_RECORDER_NAME)
            1 -> updatePathAudio(mPositionAudioPowerOff, cameraVoice, POWER_OFF_AUDIO_RECORDER_NAME)
            2 -> updatePathAudio(mPositionAudioShutter, cameraVoice, SHUTTER_AUDIO_RECORDER_NAME)
        }
        mAdapterNotification.notifyDataSetChanged()
    }

    /**
     * Only slots 1 to 3 are handled. The path is updated only when the file exists, so a failed
     * save leaves the old value in place.
     */
    private fun updatePathAudio(positionButton: Int, cameraVoiceViewData: CameraVoiceViewData, nameAudio: String) {
        when (positionButton) {
            1 -> {
                val path = FileUtils.createPathFile(nameAudio + AUDIO1_RECORDER_NAME, this.context)
                if (FileUtils.exists(path)) {
                    cameraVoiceViewData.pathAudio1 = FileUtils.createPathFile(nameAudio + AUDIO1_RECORDER_NAME, this.context)
                }
            }
            2 -> {
                val path = FileUtils.createPathFile(nameAudio + AUDIO2_RECORDER_NAME, this.context)
                if (FileUtils.exists(path)) {
                    cameraVoiceViewData.pathAudio2 = FileUtils.createPathFile(nameAudio + AUDIO2_RECORDER_NAME, this.context)
                }
            }
            3 -> {
                val path = FileUtils.createPathFile(nameAudio + AUDIO3_RECORDER_NAME, this.context)
                if (FileUtils.exists(path)) {
                    cameraVoiceViewData.pathAudio3 = FileUtils.createPathFile(nameAudio + AUDIO3_RECORDER_NAME, this.context)
                }
            }
        }
    }

    /**
     * Slot 0 resolves to the committed default asset. Slots 1 to 3 go through string templates, so
     * a null path becomes the text "null". Any other slot gives "".
     */
    private fun getPathAudio(cameraVoiceViewData: CameraVoiceViewData, position: Int): String {
        var path = ""
        when (position) {
            0 -> path = getAudioDefaultData(getUpdateType(mPositionAdapter))[cameraVoiceViewData.positionAudioDefault!!].soundPath
            1 -> path = "${cameraVoiceViewData.pathAudio1}"
            2 -> path = "${cameraVoiceViewData.pathAudio2}"
            3 -> path = "${cameraVoiceViewData.pathAudio3}"
        }
        return path
    }

    /**
     * The button code doubles as the slot number, so only codes 0 to 3 reach this method.
     */
    private fun setPositionButtonAudio(position: Int, typeButton: Int) {
        mPositionAudioButton = typeButton
        when (position) {
            0 -> mPositionAudioPowerOn = typeButton
            1 -> mPositionAudioPowerOff = typeButton
            2 -> mPositionAudioShutter = typeButton
        }
    }

    /**
     * Clears to "", the same value getPathFile uses for a missing file; slot 0 is never cleared.
     */
    private fun deletePathAdapter(cameraVoiceViewData: CameraVoiceViewData, position: Int) {
        when (position) {
            1 -> cameraVoiceViewData.pathAudio1 = ""
            2 -> cameraVoiceViewData.pathAudio2 = ""
            3 -> cameraVoiceViewData.pathAudio3 = ""
        }
    }

    /**
     * A missing printer status is handled as a disconnect, and so is an explicit DISCONNECT error.
     */
    override fun notifyStatusPrinter(printerInfo: PrinterInfo?, errorPrinterError: PrinterError?) {
        if (printerInfo == null) {
            onError(PrinterError.DISCONNECT)
        }
        if (errorPrinterError == PrinterError.DISCONNECT) {
            onError(errorPrinterError)
        }
    }

    /**
     * After the base handling, it closes the default dialog, shows the battery dialog on
     * BATTERY_TOO_LOW, and turns off progress and send blocking.
     */
    override fun onError(error: PrinterError) {
        super.onError(error)
        mAlertDialogSelectionDialog?.dismissDialog()
        if (error == PrinterError.BATTERY_TOO_LOW && !mBatteryLowDialog.isShowing) {
            mBatteryLowDialog.show()
        }
        mIsSendDataSuccess = true
        startProgress(false)
        hideLoading()
    }

    /**
     * Confirming a disconnect leaves this screen.
     */
    override fun onClickedConfirmPrinterError(error: PrinterError) {
        super.onClickedConfirmPrinterError(error)
        if (error == PrinterError.DISCONNECT) {
            popBackStack()
        }
    }

    /**
     * Adds a full-screen translucent overlay through WindowManager, which is why the record branch
     * checks the overlay permission first. API 26 and up use TYPE_APPLICATION_OVERLAY, and older
     * versions use TYPE_PHONE. setTime receives 3, the float limit truncated to Int.
     */
    private fun addViewWaveform() {
        mViewWaveForm = layoutInflater.inflate(R.layout.layout_wave_form_record_audio, null)
        mWaveFormRecordAudio = mViewWaveForm?.findViewById(R.id.wave_form_view)
        mWaveFormRecordAudio?.setTime(MAX_TIME_OF_AUDIO.toInt())
        mWindowManager = this.context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager

        val params: WindowManager.LayoutParams = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT)
        } else {
            WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT)
        }
        // The flags are set to the same single value already passed to the constructor.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        mWindowManager?.addView(mViewWaveForm, params)
    }

    /**
     * Clears both references after removal, so a second call, for example from onPause after a
     * recording has ended, does nothing.
     */
    internal fun removeViewWaveForm() {
        if (mWindowManager != null && mViewWaveForm != null) {
            mWindowManager?.removeView(mViewWaveForm)
            mWindowManager = null
            mViewWaveForm = null
        }
    }

    /**
     * The result is the value the permission callback has stored in the captured local by the time
     * this returns; below API 23 it is false without asking.
     */
    private fun checkPermissionRecord(): Boolean {
        var isCheckPermission = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO)) { granted, _ ->
                isCheckPermission = granted
            }
        }
        return isCheckPermission
    }

    /**
     * When the overlay permission is missing, opens the system settings page for this package; the
     * result goes back to the host activity under requestCode.
     */
    private fun requestSystemAlertPermission(context: Activity?, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            if (!Settings.canDrawOverlays(this.context)) {
                val packageName = context.packageName
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + packageName))
                context.startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog outlives the view, so it is dismissed when the fragment is destroyed.
        mAlertDialogSelectionDialog?.dismissDialog()
    }

    /**
     * Ends the progress state that a send started.
     */
    override fun onSendAudioSuccessfully() {
        startProgress(false)
    }

    /**
     * Disables the dialog's send button and tells the adapter a send is running, so no other send
     * can start; passing false enables both again.
     */
    private fun enableButtonSend(isSending: Boolean) {
        mAlertDialogSelectionDialog?.setEnableButtonSend(!isSending)
        mAdapterNotification.setIsSendingData(isSending)
        mAdapterNotification.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        // Interrupts any running recording and removes the overlay, so the system window does not
        // stay on screen after the fragment pauses.
        mRecordAudioThread?.interrupt()
        removeViewWaveForm()
    }

    /**
     * Loading indicator and send buttons always change together, so neither can get out of step
     * with the other.
     */
    private fun startProgress(isSending: Boolean) {
        if (isSending) {
            showLoading()
        } else {
            hideLoading()
        }
        enableButtonSend(isSending)
    }

    /**
     * Slot to file-name digit; slot 0 or any other value gives "", which leaves just the kind
     * prefix.
     */
    private fun getPositionButtonAudio(position: Int): String {
        var positionName = ""
        when (position) {
            1 -> positionName = AUDIO1_RECORDER_NAME
            2 -> positionName = AUDIO2_RECORDER_NAME
            3 -> positionName = AUDIO3_RECORDER_NAME
        }
        return positionName
    }

    /**
     * Slot 0 means a bundled asset, and any other slot means a recorded file on storage.
     */
    private fun getTypeAudio(position: Int): Int {
        return if (position == 0) {
            ASSET_AUDIO_TYPE
        } else {
            RECORD_AUDIO_TYPE
        }
    }

    override fun onClick(v: View?) {
    }

    /**
     * File names are a kind prefix, an optional "16bit" marker and a slot digit, such as
     * "shutteraudio16bit3"; the asset paths are relative to the app's assets folder.
     */
    companion object {
        private const val POWER_ON_TYPE = 0
        private const val POWER_OFF_TYPE = 1
        private const val SHUTTER_TYPE = 2
        private const val PATH_FILE_VOICE_SHUTTER_1 = "sounds/camera_voice_shutter_default_1.wav"
        private const val PATH_FILE_VOICE_SHUTTER_2 = "sounds/camera_voice_shutter_default_2.wav"
        private const val PATH_FILE_VOICE_SHUTTER_3 = "sounds/camera_voice_shutter_default_3.wav"
        private const val PATH_FILE_VOICE_SHUTTER_4 = "sounds/camera_voice_shutter_default_4.wav"
        private const val PATH_FILE_VOICE_POWER_ON_1 = "sounds/camera_voice_power_on_default_1.wav"
        private const val PATH_FILE_VOICE_POWER_ON_2 = "sounds/camera_voice_power_on_default_2.wav"
        private const val PATH_FILE_VOICE_POWER_ON_3 = "sounds/camera_voice_power_on_default_3.wav"
        private const val PATH_FILE_VOICE_POWER_ON_4 = "sounds/camera_voice_power_on_default_4.wav"
        private const val PATH_FILE_VOICE_POWER_OFF_1 = "sounds/camera_voice_power_off_default_1.wav"
        private const val PATH_FILE_VOICE_POWER_OFF_2 = "sounds/camera_voice_power_off_default_2.wav"
        private const val PATH_FILE_VOICE_POWER_OFF_3 = "sounds/camera_voice_power_off_default_3.wav"
        private const val AUDIO1_RECORDER_NAME = "1"
        private const val AUDIO2_RECORDER_NAME = "2"
        private const val AUDIO3_RECORDER_NAME = "3"
        private const val AUDIO4_RECORDER_NAME = "4"
        private const val AUDIO_16_BIT_RECORDER_NAME = "16bit"
        private const val POWER_ON_AUDIO_RECORDER_NAME = "poweronaudio"
        private const val POWER_OFF_AUDIO_RECORDER_NAME = "poweroffaudio"
        private const val SHUTTER_AUDIO_RECORDER_NAME = "shutteraudio"
        private const val POSITION_AUDIO_DEFAULT = 0
        private const val MAX_TIME_OF_AUDIO = 3f
        private const val RECORD_AUDIO_TYPE = 1
        private const val ASSET_AUDIO_TYPE = 0
        /**
         * Passed to startActivityForResult when the overlay settings page is opened.
         */
        private const val REQUEST_CODE_PERMISSION = 1001
    }
}
