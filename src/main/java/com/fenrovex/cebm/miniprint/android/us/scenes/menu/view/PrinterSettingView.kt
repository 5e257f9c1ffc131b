/*
 * Shows and edits the settings of one printer passed in the fragment arguments: its name, its auto
 * power-off time, and three sound slots (power on, power off, shutter), each with default clips
 * and three recordable clips. Every click goes through onClick, and modeAudioSetting decides which
 * default list, file-name prefix and current path the audio helpers use. A chosen clip is played
 * locally and then sent through presenter.setSoundToPrinter, and the presenter answers with
 * onSendAudioSuccessfully or onSendAudioError. Recording runs on a worker thread that feeds a
 * waveform view, then truncates the clip and saves it through SaveAudioThread. disableClick is the
 * shared gate: it is set before any playback or recording and cleared on completion, failure or a
 * send result.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.Manifest
import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPrinterSettingViewBinding
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterIconUtils
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.ColorSetting
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.task.UpdatePrinterType
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.PrinterSettingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.waveformaudio.WaveFormData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.waveformaudio.WaveFormPlayAudio
import com.fenrovex.cebm.miniprint.android.us.soundfile.SoundManager
import com.fenrovex.cebm.miniprint.android.us.soundfile.TruncateAudio
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.clipToBackground
import com.fenrovex.cebm.miniprint.android.us.utils.isVisible
import com.fenrovex.cebm.miniprint.android.us.utils.permission.PermissionUtil
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.CurrentValue
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Model
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.PreviousValue
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeIn
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeOut
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * Fragment that serves as the presenter's IPrinterSetting view and as the single click listener
 * for every setting control, so all taps meet the disableClick check in onClick.
 */
class PrinterSettingView : BaseFragmentViewBinding<FragmentPrinterSettingViewBinding>(), IPrinterSetting,
    View.OnClickListener {

    /**
     * Lazy because resources are only available once the fragment is attached. getPathAudioDefault
     * indexes this list and the shutter lists with 0 to 3, so they need at least four entries; the
     * power-off lists are only read at 0 to 2.
     */
    private val powerOnDefault: ArrayList<String> by lazy {
        ArrayList(resources.getStringArray(R.array.list_path_default_audio_power_on).toList())
    }
    private val powerOffDefault: ArrayList<String> by lazy {
        ArrayList(resources.getStringArray(R.array.list_path_default_audio_power_off).toList())
    }
    private val shutterDefault: ArrayList<String> by lazy {
        ArrayList(resources.getStringArray(R.array.list_path_default_audio_shutter).toList())
    }
    /**
     * Used instead of the plain lists whenever isPlutoAII is true; same index rules as the lists
     * above.
     */
    private val powerOnPlutoAIIDefault: ArrayList<String> by lazy {
        ArrayList(resources.getStringArray(R.array.list_path_default_audio_power_on_pluto_A_II).toList())
    }
    private val powerOffPlutoAIIDefault: ArrayList<String> by lazy {
        ArrayList(resources.getStringArray(R.array.list_path_default_audio_power_off_pluto_A_II).toList())
    }
    private val shutterPlutoAIIDefault: ArrayList<String> by lazy {
        ArrayList(resources.getStringArray(R.array.list_path_default_audio_shutter_pluto_A_II).toList())
    }

    /**
     * Attached in onAttachView and detached in onDetachView; the view forwards lifecycle and
     * device commands to it and gets send results back.
     */
    internal val presenter = PrinterSettingPresenter()
    /**
     * Read from the arguments in initData. While null, the icon, name, auto-off and color updates
     * skip their printer-dependent steps.
     */
    private var currentPrinter: PrinterInfo? = null
    /**
     * Control row of the slot (1 to 3) last used for recording or playback; set by
     * getLayoutWaveForm or getLayoutWaveFormPlayAudio before use and shown again when the action
     * ends.
     */
    private var layoutControlAudio: View? = null
    /**
     * Waveform shown in place of layoutControlAudio while recording; filled from reportProgress.
     */
    private var layoutWaveFormAudio: WaveFormAudioView? = null
    private var saveSoundFileThread: Thread? = null
    /**
     * Result of SoundManager.record; saveFileAudio reads its sampleRate and samplesPerFrame to
     * turn seconds into frames.
     */
    var soundManager: SoundManager? = null
    /**
     * Non-null while the "recorder busy" dialog is open, so repeated busy reports do not stack
     * dialogs; its button callback sets it back to null.
     */
    private var mAlertDialogRecordFailBusy: AlertDialog? = null
    private var mAlertDialogRecordFail: AlertDialog? = null
    /**
     * Created in recordAudio on the thread that starts recording, so the runnable posted from the
     * worker thread runs on that thread's looper.
     */
    var mHandler: Handler? = null
    private var recordAudioThread: Thread? = null
    /**
     * Returned from reportProgress; once it turns false the recorder is told to stop.
     */
    private var recordingKeepGoing = false
    /**
     * Recording names of the slot being recorded; the 16-bit name is the one passed on to
     * saveFileAudio.
     */
    var fileNameAudio: String? = null
    var fileNameAudio16Bit: String? = null
    /**
     * Amplitude of the previous progress report, the start point for the two interpolated bars
     * added per report.
     */
    private var firstAmplitude = 0f
    private var isLoadFile = false
    /**
     * Gate for all clicks handled in onClick, the back button and the navigation icon; set before
     * playback or recording and cleared when the action finishes or fails.
     */
    internal var disableClick = false
    /**
     * Set by the busy callback so the post-record runnable skips truncating and saving.
     */
    private var mIsAudioRecordBusy = false
    var layoutWaveFormPlayAudio: WaveFormPlayAudio? = null
    var mediaPlayer: MediaPlayer? = null
    /**
     * Current sound slot; every audio helper switches on it to pick lists, name prefixes and the
     * current path.
     */
    private var modeAudioSetting = ModeAudioSetting.AUDIO_POWER_ON
    /**
     * Path last sent to the printer for each slot, or empty when none. Checkboxes and default
     * icons are derived by substring matches on these values.
     */
    private var currentAudioOnPath = ""
    private var currentAudioOffPath = ""
    private var currentAudioShutterPath = ""

    /**
     * Index of the highlighted auto-off cell; getDeltaX subtracts it from the target index to get
     * how many cells to move.
     */
    private var currentPositionAnimation = 0
    private var currentPositionAnimationColor = 0
    /**
     * Total horizontal offset of the highlight so far; each TranslateAnimation starts here because
     * fillAfter keeps the view at the previous end point.
     */
    private var fromDeltaX = 0f
    private var fromDeltaXBgColorSetting = 0f
    /**
     * previousOffTime is copied from autoOffTime before each change, so tracking can report old
     * and new values.
     */
    private var autoOffTime = AutoOffTime.THREE_MIN
    private var previousOffTime = AutoOffTime.THREE_MIN

    /**
     * True when productCode_2 equals "0x11"; chooses the alternate default-sound lists and the
     * send-only path in playFileAudio.
     */
    private var isPlutoAII = false

    // Waveform frame estimation while recording
    private var elapsedTimeFirst = 0f
    /**
     * first turns true once countFrame has been estimated from the first two progress reports of a
     * recording.
     */
    private var first = false
    private var countFrame = 0

    companion object {
        /**
         * Shared across instances and handed to PrinterInformationView when it is opened.
         */
        var tagFragment: String = PrinterViews.TAG

        const val REQUEST_CODE_PERMISSION = 1010
        /**
         * Number of blocks the playback waveform is split into; secPerBlock is the clip length
         * divided by this.
         */
        private const val LINE_WAVE_FROM_AUDIO = 74
        const val KEY_PACKAGE_NAME = "package"
        /**
         * Recording limit checked against fractionComplete in reportProgress, and the numerator of
         * the frame-count estimate.
         */
        private const val MAX_TIME_OF_AUDIO = 3f

        /**
         * Recording names join a slot prefix, an optional "16bit" marker and a slot number, e.g.
         * "shutteraudio2" and "shutteraudio16bit2".
         */
        private const val AUDIO_16_BIT_RECORDER_NAME = "16bit"
        private const val POWER_ON_AUDIO_RECORDER_NAME = "poweronaudio"
        private const val POWER_OFF_AUDIO_RECORDER_NAME = "poweroffaudio"
        private const val SHUTTER_AUDIO_RECORDER_NAME = "shutteraudio"

        /**
         * playFileAudio matches paths with contains against this asset path to send the clip
         * without local playback.
         */
        private const val PATH_FILE_VOICE_POWER_OFF_PLUTO_A_II_1 =
            "sounds/camera_voice_power_off_pluto_A_II_default_1.wav"

        /**
         * Inserted into the translated minutes format to label the auto-off cells.
         */
        private const val TEXT_SETTING_POWER_OFF_3_MIN = "3"
        private const val TEXT_SETTING_POWER_OFF_5_MIN = "5"
        private const val TEXT_SETTING_POWER_OFF_10_MIN = "10"
        /**
         * Highlight slide time for user changes; the zero value places the highlight at once when
         * the screen opens.
         */
        private const val TIME_ANIMATION_TRANSLATION_BACKGROUND = 300L
        private const val TIME_ANIMATION_TRANSLATION_BACKGROUND_FIRST = 0L
        private const val TIME_DELAY_UPDATE_TIME_AUDIO = 20L

        const val PRINTER_DATA_INFO = "PRINTER_DATA_INFO"

        /**
         * Stores the printer as a Serializable under PRINTER_DATA_INFO, which initData reads back
         * and casts.
         */
        fun newInstance(printerViewData: PrinterInfo): PrinterSettingView {
            val printerSettingView = PrinterSettingView()
            val bundle = Bundle()
            bundle.putSerializable(PRINTER_DATA_INFO, printerViewData)
            printerSettingView.arguments = bundle
            return printerSettingView
        }
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPrinterSettingViewBinding =
        FragmentPrinterSettingViewBinding.inflate(inflater, container, false)

    /**
     * Moves the content below the top system inset and shifts the name-edit overlay by the same
     * amount; both branches give Unit to fit the override.
     */
    override fun applyInsets(insets: WindowInsets) =
        binding?.let {
            it.layoutMainSettings.setPadding(0, insets.systemWindowInsetTop, 0, 0)
            it.layoutInputEditName.translationY = insets.systemWindowInsetTop.toFloat()
            it.layoutInputEditNameCancel.translationY = insets.systemWindowInsetTop.toFloat()
        } ?: Unit

    override fun getNavigationIcon(): Int? =
        R.drawable.selected_common_arrow_left

    override fun getTitleScreen(): Any =
        getTranslatedString(R.string.printerSettingScreenTitle)

    /**
     * Ignored while an audio action runs; otherwise logs the exit event and leaves.
     */
    override fun onNavigationIconClicked() =
        if (disableClick) {
            Unit
        } else {
            trackingExitScreenPrinterSettingsExitAmplitude()
            popBackStack()
        }

    /**
     * Returns true to consume the press while busy or while the name overlay is open, which it
     * closes instead of leaving; only otherwise is the exit tracked and default handling used.
     */
    override fun onBackPressed(): Boolean {
        if (disableClick) {
            return true
        } else {
            binding?.let {
                if (it.layoutInputEditName?.isVisible() == true) {
                    resetEditNameDevice()
                    return true
                }
            }
            trackingExitScreenPrinterSettingsExitAmplitude()
        }
        return super.onBackPressed()
    }

    override fun getLayoutId(): Int = R.layout.fragment_printer_setting_view

    override fun getScreenView(): EventTracking =
        EventTracking.PRINTER_SETTING_VIEW

    override fun isShowToolbar(): Boolean = false

    override fun onAttachView() {
        presenter.attachView(this)
    }

    /**
     * Refreshes the button, checkbox and default-icon states each time the screen returns, since
     * recorded files or current paths may have changed meanwhile.
     */
    override fun onResume() {
        presenter.onResume()
        updateStateButton()
        updateStateCheckbox()
        updateStateIconAudioDefault()
        super.onResume()
    }

    override fun onDetachView() {
        presenter.detachView()
    }

    /**
     * Hides the keyboard and drops the key listener before the view goes away.
     */
    override fun onDestroyView() {
        hideSoftKeyboard()
        binding?.editName?.setOnKeyListener(null)
        super.onDestroyView()
    }

    override fun onPause() {
        presenter.onPause()
        super.onPause()
    }

    /**
     * Wires listeners, sets isPlutoAII from the presenter's printer, fills the auto-off labels and
     * logs the enter event; the color-setting section and its title are kept hidden.
     */
    override fun initView() {
        binding?.let {
            it.toolbarPrinterSettings.ivNavigation.setOnClickListener { _ -> onNavigationIconClicked() }
            it.toolbarPrinterSettings.toolbarTvTitle.text = getTitleScreen() as String
            initListener()
            // notifyStatusPrinter recomputes the same flag whenever a new printer status arrives.
            isPlutoAII = presenter.getPlutoA()?.productCode_2 == "0x11"
            initTextLayoutAutoPowerOff(getTranslatedString(R.string.printerSettingScreenAutoPowerOffFormatMinutes))

            // Clip the voice layout to its background.
            it.layoutCameraVoice.clipToBackground()

            // Tracking Amplitude Enter Screen With Params
            trackingEnterScreenPrinterSettingsAmplitude()

            // Hide Color Setting
            it.layoutColorSetting.visibility = View.GONE
            it.txtTitleColorSetting.visibility = View.GONE

        }
    }

    /**
     * With a format such as "%s min", the cells read "3 min", "5 min" and "10 min"; both the
     * standard row and the Ivy row get the same texts.
     */
    private fun initTextLayoutAutoPowerOff(stringFormat: String) {
        binding?.let {
            it.txt3mins.text = String.format(stringFormat, TEXT_SETTING_POWER_OFF_3_MIN)
            it.txt5mins.text = String.format(stringFormat, TEXT_SETTING_POWER_OFF_5_MIN)
            it.txt10mins.text = String.format(stringFormat, TEXT_SETTING_POWER_OFF_10_MIN)

            //Ivy 2
            it.txt3minsIvy.text = String.format(stringFormat, TEXT_SETTING_POWER_OFF_3_MIN)
            it.txt5minsIvy.text = String.format(stringFormat, TEXT_SETTING_POWER_OFF_5_MIN)
            it.txt10minsIvy.text = String.format(stringFormat, TEXT_SETTING_POWER_OFF_10_MIN)
        }
    }

    /**
     * Most controls share this fragment as listener so they pass the disableClick check in
     * onClick; the cancel, scrim and key handlers below are lambdas and run even while busy.
     */
    private fun initListener() {
        binding?.let {
            val listener = this
            it.layoutPowerOn.setOnClickListener(listener)
            it.layoutPowerOff.setOnClickListener(listener)
            it.layoutShutter.setOnClickListener(listener)
            it.imgEditNameDevice.setOnClickListener(listener)
            it.imgInformation.setOnClickListener(listener)
            it.layoutPrinterInformation.setOnClickListener(listener)
            it.audioDefault1.setOnClickListener(listener)
            it.audioDefault2.setOnClickListener(listener)
            it.audioDefault3.setOnClickListener(listener)
            it.audioDefault4.setOnClickListener(listener)
            it.recordAudio1.setOnClickListener(listener)
            it.recordAudio2.setOnClickListener(listener)
            it.recordAudio3.setOnClickListener(listener)
            it.playAudio1.setOnClickListener(listener)
            it.playAudio2.setOnClickListener(listener)
            it.playAudio3.setOnClickListener(listener)
            it.deleteAudio1.setOnClickListener(listener)
            it.deleteAudio2.setOnClickListener(listener)
            it.deleteAudio3.setOnClickListener(listener)

            it.txt3mins.setOnClickListener(listener)
            it.txt5mins.setOnClickListener(listener)
            it.txt10mins.setOnClickListener(listener)

            //Ivy 2
            it.txtOffIvy.setOnClickListener(listener)
            it.txt3minsIvy.setOnClickListener(listener)
            it.txt5minsIvy.setOnClickListener(listener)
            it.txt10minsIvy.setOnClickListener(listener)

            it.layoutInputEditNameCancel.setOnClickListener {
                resetEditNameDevice()
            }

            it.layoutInputEditNameScrim.setOnClickListener {
                hideSoftKeyboard()
                confirmEditNameDevice()
            }

            // The listener sees both key down and key up, so acting only on ACTION_UP confirms
            // once per Enter press.
            it.editName?.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                    hideSoftKeyboard()
                    confirmEditNameDevice()
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
            it.editName?.addTextChangedListener(CancelEditNameTextWatcher(it))
            it.imgCancelEditName.setOnClickListener(listener)

            it.txtDefaultColor.setOnClickListener(listener)
            it.txtGreenColor.setOnClickListener(listener)
            it.txtBlueColor.setOnClickListener(listener)
        }
    }

    /**
     * Takes the printer from the arguments, then sets up the icon, visible sections, auto-off
     * highlight and name. With no arguments it pops back but still runs the rest, with
     * currentPrinter null.
     */
    override fun initData(data: Bundle?) {
        binding?.let {
            if (data != null) {
                // The cast needs the key to hold a PrinterInfo, as newInstance stores; a missing
                // key fails the cast.
                currentPrinter = data[PRINTER_DATA_INFO] as PrinterInfo
            } else {
                popBackStack()
            }
            setIconDevice() // about value ProductCode
            updateStateCheckbox()
            currentPrinter?.autoPowerOff_2?.let {
                autoOffTime = it
                updateStateAutoPowerOff(it)
            }
            it.txtNameDevice.setText(PrinterService.instance.getNamePrinter(currentPrinter))
            initBackgroundPower()

            // Posted so the layout has its measured width; the name text may use that width minus
            // the room kept for the edit icon.
            it.layoutNameDevice.post {
                val marginLeftIcon = resources.getDimension(R.dimen.printer_view_icon_edit_name_with)
                it.txtNameDevice.maxWidth = it.layoutNameDevice.width - marginLeftIcon.toInt()
            }
        }
    }

    /**
     * A null status means the printer is gone: any paper-jam dialog is closed and the disconnect
     * error shown, whose confirmation pops back through onClickedConfirmPrinterError.
     */
    override fun notifyStatusPrinter(printerInfo: PrinterInfo?, errorPrinterError: PrinterError?) {
        if (printerInfo == null) {
            hideDialogPaperJamPlutoII()
            onError(PrinterError.DISCONNECT)
        } else {
            isPlutoAII = printerInfo.productCode_2 == "0x11"
        }
    }

    override fun onClickedConfirmPrinterError(error: PrinterError) =
        if (error == PrinterError.DISCONNECT) {
            popBackStack()
        } else {
            Unit
        }

    /**
     * Single dispatch for all controls; does nothing while disableClick is set and compares the
     * clicked view against the binding's views.
     */
    override fun onClick(v: View) {
        if (disableClick) return
        binding?.let {
            when (v) {
                // Labels are updated before focusLayoutAudio switches the mode, which then
                // refreshes button, checkbox and icon states for the new slot.
                it.layoutPowerOn, it.layoutPowerOff, it.layoutShutter -> {
                    updateStringLayoutAudio(v)
                    focusLayoutAudio(v)
                }
                it.layoutPrinterInformation, it.imgInformation -> {
                    currentPrinter?.let { item ->
                        val printerInformationScreen = PrinterInformationView.newInstance(item)
                        PrinterInformationView.tagFragment = tagFragment
                        pushFragment(printerInformationScreen, true)
                    }
                }
                // Opens the rename overlay filled with the current name, the display name as hint
                // and the cursor at the end, then asks for the soft keyboard.
                it.imgEditNameDevice -> {
                    showSoftKeyboard()
                    val printerName = PrinterService.instance.getNamePrinter(currentPrinter)
                    it.editName?.text = Editable.Factory.getInstance().newEditable(printerName)
                    it.editName?.setHintTextColor(
                        ContextCompat.getColor(
                            it.editName.context,
                            R.color.abc_hint_foreground_material_dark
                        )
                    )
                    it.editName?.hint = currentPrinter?.getDisplayName() ?: ""

                    showEditNameDeviceOverlay()
                    it.editName?.setSelection(it.editName?.length() ?: 0)
                    it.editName?.requestFocus()

                    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.showSoftInput(it.editName, InputMethodManager.SHOW_IMPLICIT)

                }
                // Clicks are blocked until playback ends and the send result arrives.
                it.audioDefault1, it.audioDefault2, it.audioDefault3, it.audioDefault4 -> {
                    disableClick = true
                    playAudioDefault(v)
                }
                // Below API M the permission is granted at install, so recording starts straight
                // away; otherwise it depends on checkPermissionRecord returning true.
                it.recordAudio1, it.recordAudio2, it.recordAudio3 -> {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermissionRecord()) {
                        disableClick = true
                        getLayoutWaveForm(v)
                        layoutControlAudio?.visibility = View.INVISIBLE
                        layoutWaveFormAudio?.visibility = View.VISIBLE

                        // For example recordAudio2 in shutter mode records into "shutteraudio2"
                        // and "shutteraudio16bit2".
                        recordAudio(createNameAudio8Bit(v), createNameAudio16Bit(v))
                    }
                }
                it.playAudio1, it.playAudio2, it.playAudio3 -> {
                    disableClick = true
                    getLayoutWaveFormPlayAudio(v)
                    playAudioRecord(v)
                }
                it.deleteAudio1, it.deleteAudio2, it.deleteAudio3 -> {
                    showConfirmDialogDelete(v)
                }
                // Saving autoOffTime first lets the tracking event report both the old and the new
                // value.
                it.txt3mins, it.txt5mins, it.txt10mins, it.txtOffIvy, it.txt3minsIvy, it.txt5minsIvy, it.txt10minsIvy -> {
                    previousOffTime = autoOffTime
                    setupTimePowerOff(v)

                    trackingPrinterSettingsSetAutoPowerOffAmplitude()
                }
                it.imgCancelEditName -> {
                    it.editName.text = Editable.Factory.getInstance().newEditable("")
                }
                it.txtDefaultColor -> {
                    setColorSetting(ColorSetting.DEFAULT_COLOR)
                }
                it.txtGreenColor -> {
                    setColorSetting(ColorSetting.GREEN_COLOR)
                }
                it.txtBlueColor -> {
                    setColorSetting(ColorSetting.BLUE_COLOR)
                }
            }
        }
    }

    /**
     * Updates the label and the printer model, then persists through updateNamePrinter; the model
     * steps are skipped when currentPrinter is null.
     */
    private fun setNewName(nameNew: String) {
        binding?.let {
            it.txtNameDevice?.text = nameNew
        }
        currentPrinter?.let {
            it.name = nameNew
            PrinterService.instance.updateNamePrinter(it)
        }
    }

    /**
     * Discards the typed text by restoring the stored name before closing the overlay.
     */
    private fun resetEditNameDevice() {
        hideSoftKeyboard()
        val nameCurrent = PrinterService.instance.getNamePrinter(currentPrinter)
        binding?.let { it.editName?.text = Editable.Factory.getInstance().newEditable(nameCurrent) }
        hideEditNameDeviceOverlay()
    }

    /**
     * Undo of showEditNameDeviceOverlay; the scrim fades while the input and cancel button vanish
     * at once.
     */
    private fun hideEditNameDeviceOverlay() {
        binding?.let {
            it.layoutInputEditName.visibility = View.GONE
            it.layoutInputEditNameScrim.fadeOut()
            it.layoutInputEditNameCancel.visibility = View.GONE

            // Make the main content visible to accessibility again.
            ViewCompat.setImportantForAccessibility(
                it.layoutMainSettings,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES
            )
        }
    }

    /**
     * The scrim covers the settings; a tap on it confirms the name through its listener.
     */
    private fun showEditNameDeviceOverlay() {
        binding?.let {
            it.layoutInputEditName.visibility = View.VISIBLE
            it.layoutInputEditNameScrim.fadeIn()
            it.layoutInputEditNameCancel.visibility = View.VISIBLE

            // Hide the main content from accessibility while the name is edited.
            ViewCompat.setImportantForAccessibility(
                it.layoutMainSettings,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            )
        }
    }

    /**
     * Applies the typed name. When the trimmed text equals the stored name and is empty, the
     * display name is saved. A name already in use asks first: the first action saves anyway, the
     * third closes, and any other answer leaves the overlay open. Otherwise non-blank text is
     * saved trimmed and blank text saves the display name.
     */
    private fun confirmEditNameDevice() {
        binding?.let {
            // The duplicate check gets the untrimmed text, while the saved name is trimmed.
            val checkExistName = PrinterService.instance.checkNamePrinter(it.editName?.text.toString())
            val isEquals = it.editName?.text.toString().trim().toString() == currentPrinter?.name
            if (isEquals && it.editName.text.toString().trim().toString() == "") {
                hideEditNameDeviceOverlay()
                val deviceName = currentPrinter?.getDisplayName() ?: ""
                setNewName(deviceName)
            } else {
                if (checkExistName) {
                    context?.let { context ->
                        AlertDialogUtils.showConfirmDialogThreeActions(
                            context,
                            getTranslatedString(R.string.printerSettingScreenRenameDeviceConfirmNameExistedTitle),
                            getTranslatedString(R.string.printerSettingScreenRenameDeviceConfirmNameExistedMessage),
                            getTranslatedString(R.string.printerSettingScreenRenameDeviceConfirmNameExistedPositiveButton),
                            getTranslatedString(R.string.printerSettingScreenRenameDeviceConfirmNameExistedNegativeButton),
                            getTranslatedString(R.string.printerSettingScreenRenameDeviceConfirmNameExistedCancelButton)
                        ) { which ->
                            when (which) {
                                AlertDialogUtils.TYPE_FIRST_ACTION -> {
                                    setNewName(it.editName.text.toString().trim().toString())
                                    hideEditNameDeviceOverlay()
                                }
                                AlertDialogUtils.TYPE_THIRD_ACTION -> {
                                    hideEditNameDeviceOverlay()
                                }
                            }
                        }
                    }
                } else {
                    if (it.editName.text.trim().isNotEmpty()) {
                        var nameInput = it.editName.text.toString().trim().toString()
                        if (nameInput == "") {
                            nameInput = currentPrinter?.getDisplayName() ?: ""
                        }
                        setNewName(nameInput)
                    } else {
                        currentPrinter?.let { printer -> setNewName(printer.getDisplayName()) }
                    }
                    hideEditNameDeviceOverlay()
                }
            }
        }
    }

    /**
     * Logs which kind of clip was sent, refreshes checkboxes and default icons from the path
     * stored before sending, and releases the click gate.
     */
    override fun onSendAudioSuccessfully(audioType: TypeAudio) {
        if (audioType == TypeAudio.RECORD_AUDIO_TYPE) {
            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_CAMERA_VOICE_SEND_RECORD_AUDIO,
                EventTracking.CATEGORY_CAMERA_VOICE_SEND_DATA
            )
        } else {
            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_CAMERA_VOICE_SEND_DEFAULT_AUDIO,
                EventTracking.CATEGORY_CAMERA_VOICE_SEND_DATA
            )
        }

        updateStateCheckbox()
        updateStateIconAudioDefault()
        hideLoading()
        disableClick = false
    }

    /**
     * Clears the current slot's stored path, so the sent clip is no longer marked as selected.
     */
    override fun onSendAudioError() {
        disableClick = false
        hideLoading()
        setCurrentAudioPath("")
    }

    // region Setup Power Off

    private fun setIconDevice() {
        // Sets the device icon, then picks the sections by productCode_2: "0x10" and "0x11" show
        // the sound settings, "0x20" to "0x22" hide them, and any other code also swaps to the Ivy
        // auto-off row. The unused row is INVISIBLE, not GONE, so it keeps its measured width.
        binding?.let {
            currentPrinter?.let { printerItem ->
                val iconPrinter = PrinterIconUtils.getIconPrinter(printerItem)
                it.imgIconDevice.setImageResource(iconPrinter)
            }

            when (currentPrinter?.productCode_2) {
                "0x10" -> {
                    it.layoutCameraVoice.visibility = View.VISIBLE
                    it.txtTitleSoundSetting.visibility = View.VISIBLE

                    it.layoutSettingPowerOffIvy.visibility = View.INVISIBLE
                    it.layoutSettingPowerOff.visibility = View.VISIBLE
                }

                "0x11" -> {
                    it.layoutCameraVoice.visibility = View.VISIBLE
                    it.txtTitleSoundSetting.visibility = View.VISIBLE

                    it.layoutSettingPowerOffIvy.visibility = View.INVISIBLE
                    it.layoutSettingPowerOff.visibility = View.VISIBLE
                }

                "0x20", "0x21", "0x22" -> {
                    it.layoutCameraVoice.visibility = View.GONE
                    it.txtTitleSoundSetting.visibility = View.GONE

                    it.layoutSettingPowerOffIvy.visibility = View.INVISIBLE
                    it.layoutSettingPowerOff.visibility = View.VISIBLE
                }
                else -> {
                    it.layoutCameraVoice.visibility = View.GONE
                    it.txtTitleSoundSetting.visibility = View.GONE

                    it.layoutSettingPowerOffIvy.visibility = View.VISIBLE
                    it.layoutSettingPowerOff.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Posted so layoutSettingPowerOff has a width. Three-cell rows start the highlight at index 1
     * because their first cell is 3 minutes; four-cell rows start at 0. The saved time is then
     * applied with a zero-length animation. E.g. width 900 with three cells gives a 300 px
     * highlight, and a saved FIVE_MIN moves it by one cell, 300 px.
     */
    private fun initBackgroundPower() {
        binding?.let {
            it.layoutPowerOff.post {
                fromDeltaX = 0F
                val layoutParams = it.viewBackgroundPower.layoutParams
                layoutParams?.also { layoutParams ->
                    if (currentPrinter?.productCode_2 == "0x10" ||
                        currentPrinter?.productCode_2 == "0x11" ||
                        currentPrinter?.isPlutoII() == true
                    ) {
                        currentPositionAnimation = 1
                        layoutParams.width = it.layoutSettingPowerOff.width / 3
                    } else {
                        currentPositionAnimation = 0
                        layoutParams.width = it.layoutSettingPowerOff.width / 4
                    }
                }
                it.viewBackgroundPower.layoutParams = layoutParams
                currentPrinter?.autoPowerOff_2?.let { autoOffTime ->
                    animationBackground(autoOffTime, TIME_ANIMATION_TRANSLATION_BACKGROUND_FIRST)
                }
            }
        }
    }

    /**
     * Moves the highlight by the cell difference from getDeltaX relative to its last end point,
     * leftward in RTL, then adds the move to fromDeltaX. E.g. LTR at 300 going from index 2 to 3
     * in a 900-wide three-cell row animates 300 to 600.
     */
    private fun animationBackground(
        autoOffTime: AutoOffTime,
        duration: Long = TIME_ANIMATION_TRANSLATION_BACKGROUND
    ) {
        val deltaX = getDeltaX(autoOffTime)
        val translateAnimation =
            if (LocaleHelper.isRTL) {
                TranslateAnimation(
                    fromDeltaX, fromDeltaX - deltaX,
                    0f, 0f
                )
            } else {
                TranslateAnimation(
                    fromDeltaX, fromDeltaX + deltaX,
                    0f, 0f
                )
            }
        translateAnimation.duration = duration
        translateAnimation.fillAfter = true
        binding?.let {
            it.viewBackgroundPower?.startAnimation(translateAnimation)
        }
        if (LocaleHelper.isRTL) {
            fromDeltaX -= deltaX
        } else {
            fromDeltaX += deltaX
        }
    }

    /**
     * Converts a target time to a signed cell count from the current index, updates the index, and
     * scales by cell width. PLUTO_II values share the cells of the plain values. E.g. index 3 to
     * THREE_MIN gives -2, times 900/3 = -600.
     */
    private fun getDeltaX(autoOffTime: AutoOffTime): Float {
        val deltaX = when (autoOffTime) {
            AutoOffTime.ALWAYS_ON -> {
                val delta = -currentPositionAnimation
                currentPositionAnimation = 0
                delta
            }
            AutoOffTime.THREE_MIN, AutoOffTime.PLUTO_II_THREE_MIN -> {
                val delta = 1 - currentPositionAnimation
                currentPositionAnimation = 1
                delta
            }
            AutoOffTime.FIVE_MIN, AutoOffTime.PLUTO_II_FIVE_MIN -> {
                val delta = 2 - currentPositionAnimation
                currentPositionAnimation = 2
                delta
            }
            AutoOffTime.TEN_MIN, AutoOffTime.PLUTO_II_TEN_MIN -> {
                val delta = 3 - currentPositionAnimation
                currentPositionAnimation = 3
                delta
            }
        }.toFloat()
        val divCount = if (
            currentPrinter?.productCode_2 == "0x10" ||
            currentPrinter?.productCode_2 == "0x11" ||
            currentPrinter?.isPlutoII() == true
        ) {
            3f
        } else {
            4f
        }
        // Width is read from layoutSettingPowerOff even when the Ivy row is the one shown; a zero
        // width gives no movement.
        return deltaX * ((binding?.layoutSettingPowerOff?.width ?: 0) / divCount)
    }

    /**
     * Shows only the chosen slot's indicator and records the mode. Each call first restores
     * audioDefault3 and the fourth icon, so leaving power-off mode undoes its changes.
     */
    private fun focusLayoutAudio(v: View) {
        binding?.let {
            it.indicatorPowerOn?.visibility = View.INVISIBLE
            it.indicatorPowerOff?.visibility = View.INVISIBLE
            it.indicatorShutter?.visibility = View.INVISIBLE
            it.audioDefault3?.visibility = View.VISIBLE
            it.audioDefault4?.setImageResource(R.drawable.selected_icon_audio_default4)
            if (v === it.layoutPowerOn) {
                it.indicatorPowerOn?.visibility = View.VISIBLE
                modeAudioSetting = ModeAudioSetting.AUDIO_POWER_ON
            } else if (v === it.layoutPowerOff) {
                it.indicatorPowerOff?.visibility = View.VISIBLE
                modeAudioSetting = ModeAudioSetting.AUDIO_POWER_OFF
                // Power off has three default sounds: the fourth button shows the third one
                it.audioDefault4?.setImageResource(R.drawable.selected_icon_audio_default3)
                it.audioDefault3?.visibility = View.GONE
            } else if (v === it.layoutShutter) {
                it.indicatorShutter?.visibility = View.VISIBLE
                modeAudioSetting = ModeAudioSetting.AUDIO_SHUTTER
            }
            updateStateButton()
            updateStateCheckbox()
            updateStateIconAudioDefault()
        }
    }

    /**
     * Changes the default and slot titles to the texts of the chosen sound; other views leave them
     * unchanged.
     */
    private fun updateStringLayoutAudio(v: View) {
        binding?.let {
            if (v === it.layoutPowerOn) {
                it.txtAudioDefault.text = getTranslatedString(R.string.printerSettingScreenPowerOnAudioDefaultTitle)
                it.txtAudioOne.text = getTranslatedString(R.string.printerSettingScreenPowerOnAudio1Title)
                it.txtAudioTwo.text = getTranslatedString(R.string.printerSettingScreenPowerOnAudio2Title)
                it.txtAudioThree.text = getTranslatedString(R.string.printerSettingScreenPowerOnAudio3Title)
            } else if (v === it.layoutPowerOff) {
                it.txtAudioDefault.text = getTranslatedString(R.string.printerSettingScreenPowerOffAudioDefaultTitle)
                it.txtAudioOne.text = getTranslatedString(R.string.printerSettingScreenPowerOffAudio1Title)
                it.txtAudioTwo.text = getTranslatedString(R.string.printerSettingScreenPowerOffAudio2Title)
                it.txtAudioThree.text = getTranslatedString(R.string.printerSettingScreenPowerOffAudio3Title)
            } else if (v === it.layoutShutter) {
                it.txtAudioDefault.text = getTranslatedString(R.string.printerSettingScreenShutterAudioDefaultTitle)
                it.txtAudioOne.text = getTranslatedString(R.string.printerSettingScreenShutterAudio1Title)
                it.txtAudioTwo.text = getTranslatedString(R.string.printerSettingScreenShutterAudio2Title)
                it.txtAudioThree.text = getTranslatedString(R.string.printerSettingScreenShutterAudio3Title)
            }
        }
    }

    /**
     * Maps the tapped cell to a time, moves the highlight, and sends the time to the device. The
     * highlight always uses the plain enum values, while the stored and sent value uses the
     * PLUTO_II variant when isPlutoII() is true; an unexpected view falls back to three minutes.
     */
    private fun setupTimePowerOff(v: View) {
        binding?.let {
            val isPlutoII = currentPrinter?.isPlutoII() ?: false

            val time = when (v) {
                it.txtOffIvy -> {
                    animationBackground(AutoOffTime.ALWAYS_ON)
                    AutoOffTime.ALWAYS_ON
                }
                it.txt3mins, it.txt3minsIvy -> {
                    animationBackground(AutoOffTime.THREE_MIN)
                    when (isPlutoII) {
                        true -> AutoOffTime.PLUTO_II_THREE_MIN
                        false -> AutoOffTime.THREE_MIN
                    }
                }
                it.txt5mins, it.txt5minsIvy -> {
                    animationBackground(AutoOffTime.FIVE_MIN)
                    when (isPlutoII) {
                        true -> AutoOffTime.PLUTO_II_FIVE_MIN
                        false -> AutoOffTime.FIVE_MIN
                    }
                }
                it.txt10mins, it.txt10minsIvy -> {
                    animationBackground(AutoOffTime.TEN_MIN)
                    when (isPlutoII) {
                        true -> AutoOffTime.PLUTO_II_TEN_MIN
                        false -> AutoOffTime.TEN_MIN
                    }
                }
                else -> {
                    animationBackground(AutoOffTime.THREE_MIN)
                    when (isPlutoII) {
                        true -> AutoOffTime.PLUTO_II_THREE_MIN
                        false -> AutoOffTime.THREE_MIN
                    }
                }
            }
            autoOffTime = time

            currentPrinter?.also { printer ->
                updateStateAutoPowerOff(time)
                // The model keeps the hex code of the time so later reads of the printer match
                // what was sent.
                printer.autoPowerOff = time.hex
                if (isPlutoII) {
                    presenter.setAutoPowerOffForDevicePlutoII(printer, time) { _, _ ->
                        DebugLog.d("Set auto power off pluto II success ${printer.name}")
                    }
                } else {
                    presenter.setAutoPowerOffForDevice(printer, time) { _, _ ->
                        DebugLog.d("Set auto power off success ${printer.name}")
                    }
                }
            }
        }
    }

    //endregion

    // region Setup Play Audio

    private fun playAudioDefault(v: View) {
        // Picks the default clip for the tapped button in the current mode; in power-off mode the
        // fourth button plays the third clip, since the third button is hidden then. The same
        // asset path is played and then sent.
        binding?.let {
            val audioFile: String? = when (v) {
                it.audioDefault1 -> getPathAudioDefault(0)
                it.audioDefault2 -> getPathAudioDefault(1)
                it.audioDefault3 -> getPathAudioDefault(2)
                it.audioDefault4 -> {
                    when (modeAudioSetting) {
                        ModeAudioSetting.AUDIO_POWER_OFF -> getPathAudioDefault(2)
                        else -> getPathAudioDefault(3)
                    }
                }
                else -> null
            }
            audioFile?.let { itString ->
                //Create to send to Printer
                val pathFileSend = itString
                //Create to Play Sound
                val path = itString
                playFileAudio(path, TypeAudio.ASSET_AUDIO_TYPE, pathFileSend)
            }

            // [Firebase Tracking] Set event for setting audio default
            trackingSendDefaultSoundAmplitude()
        }
    }

    /**
     * Tells the presenter which printer sound a sent clip replaces, taken from the current mode.
     */
    internal val updatePrinterType: UpdatePrinterType
        get() = when (modeAudioSetting) {
            ModeAudioSetting.AUDIO_POWER_ON -> UpdatePrinterType.POWER_ON_SOUND
            ModeAudioSetting.AUDIO_POWER_OFF -> UpdatePrinterType.POWER_OFF_SOUND
            ModeAudioSetting.AUDIO_SHUTTER -> UpdatePrinterType.SHUTTER_SOUND
        }

    /**
     * Returns the default clip at index for the current mode, from the isPlutoAII lists when that
     * flag is set.
     */
    private fun getPathAudioDefault(index: Int): String {
        val list = when (modeAudioSetting) {
            ModeAudioSetting.AUDIO_POWER_ON -> {
                if (isPlutoAII) powerOnPlutoAIIDefault else powerOnDefault
            }
            ModeAudioSetting.AUDIO_POWER_OFF -> {
                if (isPlutoAII) powerOffPlutoAIIDefault else powerOffDefault
            }
            ModeAudioSetting.AUDIO_SHUTTER -> {
                if (isPlutoAII) shutterPlutoAIIDefault else shutterDefault
            }
        }

        return list[index]
    }

    /**
     * Playback draws the waveform from the 16-bit recording, while the 8-bit recording is the file
     * sent to the printer.
     */
    private fun playAudioRecord(v: View) {
        val pathAudioFile16Bit =
            createNameAudio16Bit(v)
        val pathAudioFile8Bit = createNameAudio8Bit(v)
        initViewWaveFormAudio(
            FileUtils.createPathFile(pathAudioFile16Bit, context),
            FileUtils.createPathFile(pathAudioFile8Bit, context)
        )

        // [Firebase Tracking] Set event for playing audio record
        trackingPlayRecordedSoundAmplitude()
    }

    /**
     * Only the positive answer deletes; any other answer keeps the files.
     */
    private fun showConfirmDialogDelete(v: View) {
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.printerSettingScreenAudioConfirmDeleteTitle),
            getTranslatedString(R.string.printerSettingScreenAudioConfirmDeleteMessage),
            getTranslatedString(R.string.printerSettingScreenAudioConfirmDeletePositiveButton),
            getTranslatedString(R.string.printerSettingScreenAudioConfirmDeleteNegativeButton)
        ) {
            if (it == AlertDialogUtils.TYPE_YES) deleteAudioRecord(v)
        }
    }

    /**
     * Deletes both recordings of the slot. If the deleted 8-bit file is the slot's current path,
     * the path is cleared so its checkbox is no longer ticked.
     */
    private fun deleteAudioRecord(v: View) {
        val stringAudio8Bit: String = when (modeAudioSetting) {
            ModeAudioSetting.AUDIO_POWER_ON -> currentAudioOnPath
            ModeAudioSetting.AUDIO_POWER_OFF -> currentAudioOffPath
            ModeAudioSetting.AUDIO_SHUTTER -> currentAudioShutterPath
        }

        val pathAudioFile16Bit =
            createNameAudio16Bit(v)
        val pathAudioFile8Bit = createNameAudio8Bit(v)
        FileUtils.deleteFile(
            FileUtils.createPathFile(
                pathAudioFile16Bit,
                context
            )
        )
        FileUtils.deleteFile(
            FileUtils.createPathFile(
                pathAudioFile8Bit,
                context
            )
        )

        // contains is used because the stored path is a full path while the name is only its file
        // part.
        if (stringAudio8Bit.contains(pathAudioFile8Bit)) {
            setCurrentAudioPath("")
        }

        updateStateCheckbox()
        updateStateButton()

        // [Firebase Tracking] Set event for deleting recorded audio
        trackingDeleteRecordedSoundAmplitude()
    }

    /**
     * Plays a clip, then sends it. When isPlutoAII is set and the path contains the special
     * power-off asset, the clip is sent at once without playback. Otherwise a fresh MediaPlayer
     * plays it from assets or from a file, and the send runs when playback completes.
     */
    private fun playFileAudio(path: String, audioType: TypeAudio, pathFileSend: String) {
        if (isPlutoAII && path.contains(PATH_FILE_VOICE_POWER_OFF_PLUTO_A_II_1)) {
            disableClick = false
            showLoading()
            presenter.setSoundToPrinter(
                updatePrinterType,
                convertFileToByteArray(pathFileSend, audioType),
                audioType
            )
            setCurrentAudioPath(pathFileSend)
        } else {
            // Only one player is kept; a leftover one is released before a new one is made.
            if (mediaPlayer != null) {
                mediaPlayer!!.release()
                mediaPlayer = null
            }
            mediaPlayer = MediaPlayer()
            when (audioType) {
                TypeAudio.ASSET_AUDIO_TYPE -> {
                    context?.assets?.openFd(path)?.let {
                        mediaPlayer?.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                        it.close()
                    }
                }
                // A file that cannot be opened restores the controls and the click gate without
                // sending anything.
                TypeAudio.RECORD_AUDIO_TYPE -> {
                    try {
                        mediaPlayer?.setDataSource(path)
                    } catch (e: Exception) {
                        DebugLog.e("error ${e.message}")
                        FirebaseHelper.log(e)
                        mediaPlayer?.release()
                        mediaPlayer = null
                        layoutControlAudio?.visibility = View.VISIBLE
                        layoutWaveFormPlayAudio?.visibility = View.GONE
                        disableClick = false
                        return
                    }
                }
            }
            // prepare runs synchronously, so start follows a ready player.
            mediaPlayer?.prepare()
            mediaPlayer?.start()
            // Sending only after playback finishes lets the user hear the clip first; the path is
            // stored so the send callbacks can mark it.
            mediaPlayer?.setOnCompletionListener {
                showLoading()
                presenter.setSoundToPrinter(
                    updatePrinterType,
                    convertFileToByteArray(pathFileSend, audioType),
                    audioType
                )
                setCurrentAudioPath(pathFileSend)

                mediaPlayer?.release()
                mediaPlayer = null

                layoutControlAudio?.visibility = View.VISIBLE
                layoutWaveFormPlayAudio?.visibility = View.GONE
                disableClick = false
            }
        }
    }

    /**
     * Slot file name without the 16-bit marker, e.g. "poweroffaudio3" in power-off mode;
     * checkboxes map too, so checkIsChecked can reuse it. Unknown views and a missing binding give
     * an empty string.
     */
    private fun createNameAudio8Bit(v: View): String =
        binding?.let {
            return when (v) {
                it.recordAudio1, it.playAudio1, it.deleteAudio1, it.cbAudio1 -> {
                    "${getPrefixNameAudio()}1"
                }
                it.recordAudio2, it.playAudio2, it.deleteAudio2, it.cbAudio2 -> {
                    "${getPrefixNameAudio()}2"
                }
                it.recordAudio3, it.playAudio3, it.deleteAudio3, it.cbAudio3 -> {
                    "${getPrefixNameAudio()}3"
                }
                else -> ""
            }
        } ?: ""

    private fun getPrefixNameAudio(): String =
        when (modeAudioSetting) {
            ModeAudioSetting.AUDIO_POWER_ON -> POWER_ON_AUDIO_RECORDER_NAME
            ModeAudioSetting.AUDIO_POWER_OFF -> POWER_OFF_AUDIO_RECORDER_NAME
            ModeAudioSetting.AUDIO_SHUTTER -> SHUTTER_AUDIO_RECORDER_NAME
        }

    /**
     * Same slot mapping with the "16bit" marker, e.g. "poweronaudio16bit1"; checkboxes are not
     * mapped here.
     */
    private fun createNameAudio16Bit(v: View): String =
        binding?.let {
            return when (v) {
                it.recordAudio1, it.playAudio1, it.deleteAudio1 -> {
                    "${getPrefixNameAudio()}${AUDIO_16_BIT_RECORDER_NAME}1"
                }
                it.recordAudio2, it.playAudio2, it.deleteAudio2 -> {
                    "${getPrefixNameAudio()}${AUDIO_16_BIT_RECORDER_NAME}2"
                }
                it.recordAudio3, it.playAudio3, it.deleteAudio3 -> {
                    "${getPrefixNameAudio()}${AUDIO_16_BIT_RECORDER_NAME}3"
                }
                else -> ""
            }
        } ?: ""

    /**
     * A slot counts as recorded when its 16-bit file exists.
     */
    private fun checkFileExist(v: View): Boolean =
        FileUtils.exists(FileUtils.createPathFile(createNameAudio16Bit(v), context))

    /**
     * With no current path for the mode every box is cleared; otherwise each box follows
     * checkIsChecked.
     */
    private fun updateStateCheckbox() {
        val stringAudio8Bit = when (modeAudioSetting) {
            ModeAudioSetting.AUDIO_POWER_ON -> currentAudioOnPath
            ModeAudioSetting.AUDIO_POWER_OFF -> currentAudioOffPath
            ModeAudioSetting.AUDIO_SHUTTER -> currentAudioShutterPath
        }

        binding?.let {
            it.cbDefault?.isChecked =
                stringAudio8Bit.isNotEmpty() && checkIsChecked(it.cbDefault)
            it.cbAudio1?.isChecked =
                stringAudio8Bit.isNotEmpty() && checkIsChecked(it.cbAudio1)
            it.cbAudio2?.isChecked =
                stringAudio8Bit.isNotEmpty() && checkIsChecked(it.cbAudio2)
            it.cbAudio3?.isChecked =
                stringAudio8Bit.isNotEmpty() && checkIsChecked(it.cbAudio3)
        }
    }

    /**
     * Marks the default button whose marker text appears in the current path; in power-off mode
     * the fourth button stands for "default_3", matching playAudioDefault.
     */
    private fun updateStateIconAudioDefault() {
        val stringAudio8Bit = when (modeAudioSetting) {
            ModeAudioSetting.AUDIO_POWER_ON -> currentAudioOnPath
            ModeAudioSetting.AUDIO_POWER_OFF -> currentAudioOffPath
            ModeAudioSetting.AUDIO_SHUTTER -> currentAudioShutterPath
        }
        binding?.let {
            it.audioDefault1?.isSelected = stringAudio8Bit.contains("default_1")
            it.audioDefault2?.isSelected = stringAudio8Bit.contains("default_2")
            it.audioDefault3?.isSelected = stringAudio8Bit.contains("default_3")
            it.audioDefault4?.isSelected = when (modeAudioSetting) {
                ModeAudioSetting.AUDIO_POWER_OFF -> stringAudio8Bit.contains("default_3")
                else -> stringAudio8Bit.contains("default_4")
            }
        }
    }

    /**
     * The default box is ticked for any path containing "default"; a slot box is ticked when the
     * path contains its 8-bit name, e.g. "shutteraudio2".
     */
    private fun checkIsChecked(v: View): Boolean {
        val stringAudio8Bit = when (modeAudioSetting) {
            ModeAudioSetting.AUDIO_POWER_ON -> currentAudioOnPath
            ModeAudioSetting.AUDIO_POWER_OFF -> currentAudioOffPath
            ModeAudioSetting.AUDIO_SHUTTER -> currentAudioShutterPath
        }

        return if (v === binding?.cbDefault) {
            stringAudio8Bit.contains("default")
        } else {
            stringAudio8Bit.contains(createNameAudio8Bit(v))
        }
    }

    //Ivy 2

    private fun updateStateAutoPowerOff(autoPowerOff: AutoOffTime) {
        binding?.let {
            context?.also { context ->
                it.txt3mins.setColor(ContextCompat.getColor(context, R.color.color_text_default_dark))
                it.txt5mins.setColor(ContextCompat.getColor(context, R.color.color_text_default_dark))
                it.txt10mins.setColor(ContextCompat.getColor(context, R.color.color_text_default_dark))

                it.txtOffIvy.setColor(ContextCompat.getColor(context, R.color.color_text_default_dark))
                it.txt3minsIvy.setColor(ContextCompat.getColor(context, R.color.color_text_default_dark))
                it.txt5minsIvy.setColor(ContextCompat.getColor(context, R.color.color_text_default_dark))
                it.txt10minsIvy.setColor(ContextCompat.getColor(context, R.color.color_text_default_dark))

                when (autoPowerOff) {
                    AutoOffTime.THREE_MIN, AutoOffTime.PLUTO_II_THREE_MIN -> {
                        it.txt3mins.setColor(ContextCompat.getColor(context, R.color.color_text_activated))

                        it.txt3minsIvy.setColor(ContextCompat.getColor(context, R.color.color_text_activated))
                    }
                    AutoOffTime.FIVE_MIN, AutoOffTime.PLUTO_II_FIVE_MIN -> {
                        it.txt5mins.setColor(ContextCompat.getColor(context, R.color.color_text_activated))

                        it.txt5minsIvy.setColor(ContextCompat.getColor(context, R.color.color_text_activated))
                    }
                    AutoOffTime.TEN_MIN, AutoOffTime.PLUTO_II_TEN_MIN -> {
                        it.txt10mins.setColor(ContextCompat.getColor(context, R.color.color_text_activated))

                        it.txt10minsIvy.setColor(ContextCompat.getColor(context, R.color.color_text_activated))
                    }
                    else -> {
                        it.txtOffIvy.setColor(ContextCompat.getColor(context, R.color.color_text_activated))
                    }
                }
            }
        }
    }

    /**
     * A slot can be recorded only while it has no file, and played or deleted only when it has
     * one, so deleting is needed before re-recording.
     */
    internal fun updateStateButton() {
        binding?.let {
            it.recordAudio1?.isEnabled = !checkFileExist(it.recordAudio1)
            it.recordAudio2?.isEnabled = !checkFileExist(it.recordAudio2)
            it.recordAudio3?.isEnabled = !checkFileExist(it.recordAudio3)
            it.playAudio1?.isEnabled = checkFileExist(it.playAudio1)
            it.playAudio2?.isEnabled = checkFileExist(it.playAudio2)
            it.playAudio3?.isEnabled = checkFileExist(it.playAudio3)
            it.deleteAudio1?.isEnabled = checkFileExist(it.deleteAudio1)
            it.deleteAudio2?.isEnabled = checkFileExist(it.deleteAudio2)
            it.deleteAudio3?.isEnabled = checkFileExist(it.deleteAudio3)
        }
    }

    /**
     * Stores the path for the current mode only; the other slots keep theirs.
     */
    internal fun setCurrentAudioPath(path: String) {
        when (modeAudioSetting) {
            ModeAudioSetting.AUDIO_POWER_ON -> currentAudioOnPath = path
            ModeAudioSetting.AUDIO_POWER_OFF -> currentAudioOffPath = path
            ModeAudioSetting.AUDIO_SHUTTER -> currentAudioShutterPath = path
        }
    }

    /**
     * Reads a clip fully into memory for sending: from assets for ASSET_AUDIO_TYPE, from the file
     * system for RECORD_AUDIO_TYPE. A missing recording gives null.
     */
    fun convertFileToByteArray(pathString: String, type: TypeAudio): ByteArray? {
        val stream: InputStream? = when (type) {
            TypeAudio.ASSET_AUDIO_TYPE -> {
                context?.assets?.open(pathString)
            }
            TypeAudio.RECORD_AUDIO_TYPE -> {
                try {
                    val file = File(pathString)
                    file.let { FileInputStream(it) }
                } catch (ex: FileNotFoundException) {
                    DebugLog.e("Error ${ex.message}")
                    FirebaseHelper.log(ex)
                    return null
                }
            }
        }
        // The buffer is sized from available() and filled by one read before the stream is closed.
        val byteArray = ByteArray(stream!!.available())
        stream.read(byteArray)
        stream.close()
        return byteArray
    }

    //endregion

    // region Setup Record Waveform Audio

    private fun recordAudio(nameAudio: String, nameAudio16Bit: String) {
        // Each recording starts from clean state: names, stop flag, interpolation start, frame
        // estimate and busy flag are all reset.
        fileNameAudio = nameAudio
        fileNameAudio16Bit = nameAudio16Bit

        // Built on the calling thread, the main thread when started from onClick, so the worker's
        // final runnable runs there.
        mHandler = Handler()
        recordingKeepGoing = true
        firstAmplitude = 0f
        first = false
        countFrame = 0
        mIsAudioRecordBusy = false
        elapsedTimeFirst = 0F

        // Track Record Sound Amplitude
        trackingRecordSoundAmplitude()

        val listener = object : SoundManager.ProgressListener {
            // Called when the recorder is busy: restores the controls, releases clicks, shows the
            // busy dialog once and logs the failure.
            override fun audioRecorddBusy() {
                mIsAudioRecordBusy = true
                activity?.runOnUiThread {
                    layoutWaveFormAudio?.visibility = View.GONE
                    layoutControlAudio?.visibility = View.VISIBLE
                    disableClick = false
                    if (mAlertDialogRecordFailBusy == null) {
                        mAlertDialogRecordFailBusy =
                            AlertDialogUtils.showMessageDialog(
                                context,
                                getTranslatedString(R.string.printerErrorToBusyTitle),
                                getTranslatedString(R.string.printerErrorToBusyMessage),
                                getTranslatedString(R.string.printerErrorToBusyButton),
                                null, true, false
                            ) {
                                mAlertDialogRecordFailBusy = null
                            }
                    }
                }

                // [Firebase Tracking] Set event for failed recording
                trackingRecordSoundFailAmplitude()
            }

            // Called for each recording step; returning recordingKeepGoing lets recording go on or
            // stop.
            override fun reportProgress(fractionComplete: Double, amplitude: Int): Boolean {
                // Estimate the number of frames from the time between the first two progress reports
                if (elapsedTimeFirst != 0F && !first) {
                    // Estimated on the second report from the gap since the first. E.g. first
                    // report at 0.05 and second at 0.10 gives 3 / 0.05 = 60 frames; each report
                    // adds two bars, so the view gets 120 lines.
                    countFrame = (MAX_TIME_OF_AUDIO / (fractionComplete - elapsedTimeFirst)).toInt()
                    layoutWaveFormAudio?.apply {
                        setCountLine(countFrame * 2, true)
                    }
                    first = true
                }

                if (elapsedTimeFirst == 0F) {
                    elapsedTimeFirst = fractionComplete.toFloat()
                }

                activity?.runOnUiThread {
                    // Two bars are added per report, stepping halfway each time from the previous
                    // amplitude. E.g. 100 then 300 adds 200 and 300; 300 then 100 adds 200 and
                    // 100; equal values add the same bar twice.
                    val difference = Math.abs(firstAmplitude - amplitude)
                    var time = firstAmplitude
                    if (amplitude.toFloat() > firstAmplitude) {
                        repeat(2) {
                            time += difference / 2
                            layoutWaveFormAudio?.addAmplitude(time)
                            layoutWaveFormAudio?.invalidate()
                        }
                    } else if (amplitude.toFloat() < firstAmplitude) {
                        repeat(2) {
                            time -= difference / 2
                            layoutWaveFormAudio?.addAmplitude(time)
                            layoutWaveFormAudio?.invalidate()
                        }
                    } else {
                        repeat(2) {
                            layoutWaveFormAudio?.addAmplitude(time)
                            layoutWaveFormAudio?.invalidate()
                        }
                    }
                    firstAmplitude = amplitude.toFloat()
                }
                // Reaching the limit hides and clears the waveform and ends recording through the
                // return value.
                if (fractionComplete.toFloat() >= MAX_TIME_OF_AUDIO) {
                    activity?.runOnUiThread {
                        layoutWaveFormAudio?.apply {
                            visibility = View.GONE
                            clear()
                            invalidate()
                        }
                        layoutControlAudio?.visibility = View.VISIBLE
                    }
                    recordingKeepGoing = false
                }

                return recordingKeepGoing
            }
        }

        // Recording runs off the main thread; a null result or an exception restores the controls
        // and the gate and ends the thread without saving.
        recordAudioThread = object : Thread() {
            override fun run() {
                try {
                    soundManager = SoundManager.record(listener)
                    if (soundManager == null) {
                        DebugLog.e("RecordAudio Record Error")
                        activity?.runOnUiThread {
                            layoutWaveFormAudio?.visibility = View.GONE
                            layoutControlAudio?.visibility = View.VISIBLE
                        }
                        disableClick = false
                        return
                    }
                } catch (e: Exception) {
                    DebugLog.e("RecordAudio" + e.message)
                    FirebaseHelper.log(e)
                    activity?.runOnUiThread {
                        layoutWaveFormAudio?.visibility = View.GONE
                        layoutControlAudio?.visibility = View.VISIBLE
                    }
                    disableClick = false
                    return
                }

                // Runs on mHandler's thread once recording returns. When the truncated end time is
                // 0 nothing usable was kept, so the fail dialog and tracking replace saving.
                val runnable = Runnable {
                    if (!mIsAudioRecordBusy) {
                        isLoadFile = true
                        // Hand the finished recording to the truncate helper
                        TruncateAudio.instance.setSoundFile(soundManager!!)

                        if (TruncateAudio.instance.timeEnd.toFloat() == 0f) {
                            if (context != null) {
                                mAlertDialogRecordFail =
                                    AlertDialogUtils.showMessageDialog(
                                        context,
                                        getTranslatedString(R.string.printerSettingScreenRecordAudioFailTitle),
                                        getTranslatedString(R.string.printerSettingScreenRecordAudioFailMessage),
                                        getTranslatedString(R.string.printerSettingScreenRecordAudioFailButton),
                                        null, true, false
                                    ) {}
                            }
                            disableClick = false
                            // Track Record Sound Fail
                            trackingAnalyticManager.logScreenTracking(
                                EventTracking.CAMERA_VOICE_RECORDING_FAILED_VIEW
                            )
                            trackingRecordSoundFailAmplitude()
                            return@Runnable
                        }
                        // Saves only the span TruncateAudio kept, by its start and end times.
                        saveFileAudio(
                            fileNameAudio16Bit.toString(),
                            TruncateAudio.instance.timeStart.toFloat(),
                            TruncateAudio.instance.timeEnd.toFloat()
                        )
                    }
                }
                mHandler?.post(runnable)
            }
        }

        recordAudioThread?.start()
    }

    /**
     * Converts seconds to frame indices, rounding to nearest, and saves on a SaveAudioThread. E.g.
     * 0.5 s at 44100 Hz with 1024 samples per frame gives 22050 / 1024 + 0.5, about 22.03, so
     * frame 22.
     */
    private fun saveFileAudio(fileName: String, timeStart: Float, timerEnd: Float) {
        val startFrame: Int =
            ((timeStart * 1.0 * soundManager!!.sampleRate) / soundManager!!.samplesPerFrame + 0.5).toInt()
        val endFrame: Int =
            ((timerEnd * 1.0 * soundManager!!.sampleRate) / soundManager!!.samplesPerFrame + 0.5).toInt()

        saveSoundFileThread = SaveAudioThread(
            fileName = fileName,
            view = this,
            startFrame = startFrame,
            endFrame = endFrame,
            timerEnd = timerEnd,
            timeStart = timeStart
        )
        saveSoundFileThread!!.start()
    }

    // region Get View Audio Change Mode to PowerOn - PowerOff - Shutter

    private fun getLayoutWaveForm(view: View) {
        // Points layoutControlAudio and layoutWaveFormAudio at the row of the tapped record button
        // and logs the recording screen; other views leave them unchanged.
        binding?.let {
            when (view) {
                it.recordAudio1 -> {
                    trackingAnalyticManager.logScreenTracking(
                        EventTracking.CAMERA_VOICE_RECORDING_VIEW
                    )
                    layoutControlAudio = it.layoutControlAudio1
                    layoutWaveFormAudio = it.waveFormAudio1
                }
                it.recordAudio2 -> {
                    trackingAnalyticManager.logScreenTracking(
                        EventTracking.CAMERA_VOICE_RECORDING_VIEW
                    )
                    layoutControlAudio = it.layoutControlAudio2
                    layoutWaveFormAudio = it.waveFormAudio2
                }
                it.recordAudio3 -> {
                    trackingAnalyticManager.logScreenTracking(
                        EventTracking.CAMERA_VOICE_RECORDING_VIEW
                    )
                    layoutControlAudio = it.layoutControlAudio3
                    layoutWaveFormAudio = it.waveFormAudio3
                }
            }
        }
    }

    private fun getLayoutWaveFormPlayAudio(view: View) {
        // Points layoutControlAudio and layoutWaveFormPlayAudio at the row of the tapped play
        // button before playback.
        binding?.let {
            when (view) {
                it.playAudio1 -> {
                    layoutControlAudio = it.layoutControlAudio1
                    layoutWaveFormPlayAudio = it.waveFormPlayAudio1
                }
                it.playAudio2 -> {
                    layoutControlAudio = it.layoutControlAudio2
                    layoutWaveFormPlayAudio = it.waveFormPlayAudio2
                }
                it.playAudio3 -> {
                    layoutControlAudio = it.layoutControlAudio3
                    layoutWaveFormPlayAudio = it.waveFormPlayAudio3
                }
            }
        }
    }

    /**
     * Decodes the 16-bit recording into waveform data; on completion shows the playback waveform,
     * starts WaveFormPositionUpdater, then plays and sends the 8-bit file. E.g. 88200 samples at
     * 44100 Hz mono last 2 s, so each of the 74 blocks covers about 0.027 s.
     */
    private fun initViewWaveFormAudio(path: String, pathAudioFile8Bit: String) {
        val callback = object : WaveFormData.Factory.Callback {
            override fun onProgress(progress: Float) {
            }

            override fun onComplete(waveFormData: WaveFormData) {
                val length =
                    waveFormData.samples.size.toFloat() / waveFormData.sampleRate / waveFormData.channel
                val secPerBlock = length / LINE_WAVE_FROM_AUDIO
                layoutWaveFormPlayAudio?.apply {
                    this.secPerBlock = secPerBlock
                    data = waveFormData
                    invalidate()
                    visibility = View.VISIBLE
                }
                layoutControlAudio?.visibility = View.GONE

                Handler().post(WaveFormPositionUpdater(this@PrinterSettingView))
                playFileAudio(path, TypeAudio.RECORD_AUDIO_TYPE, pathAudioFile8Bit)

                // [Firebase Tracking] Set event for sending recorded audio
                trackingSendRecordedSoundAmplitude()
            }
        }

        val factory = WaveFormData.Factory(path)
        factory.build(callback)
    }

    /**
     * Returns the flag as it stands when requestPermissions returns; the callback sets it on
     * grant. If recording permission was denied with preventAskAgain, it shows the microphone
     * access dialog through PermissionUtil.
     */
    private fun checkPermissionRecord(): Boolean {
        var result = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO)) { granted, deniedPermissions ->
                if (granted) {
                    result = true
                }
                deniedPermissions.forEach {
                    if (it.permission == Manifest.permission.RECORD_AUDIO && it.preventAskAgain) {
                        activity?.let {
                            PermissionUtil(it).showLocationPermissionRequiredDialog(
                                it,
                                getTranslatedString(R.string.permissionMicrophoneAccessTitle),
                                getTranslatedString(R.string.permissionMicrophoneAccessMessage),
                                getTranslatedString(R.string.permissionMicrophoneAccessPositiveButton),
                                getTranslatedString(R.string.permissionMicrophoneAccessNegativeButton)
                            )
                        }
                        return@requestPermissions
                    }
                }
            }
        }
        return result
    }

    // [Firebase Tracking]

    enum class TypeAudio {
        /**
         * Selects the clip source: RECORD_AUDIO_TYPE reads a file path, ASSET_AUDIO_TYPE reads
         * from the app's assets.
         */
        RECORD_AUDIO_TYPE,
        ASSET_AUDIO_TYPE
    }

    /**
     * Uses PrinterService's current printer, not currentPrinter, and falls back to UN_KNOW_MODEL
     * when there is none.
     */
    private fun getModelPrinterParam(): Model {
        return PrinterService.instance.getCurrentPrinter()?.getModelPrinterParam() ?: Model.UN_KNOW_MODEL
    }

    /**
     * The event source is always present; model and printer id are added only when PrinterService
     * has a current printer.
     */
    private fun getParamsTracking(): ArrayList<Pair<String, Any>> {
        val listParamsEvent = arrayListOf<Pair<String, Any>>()
        listParamsEvent.add(
            Pair(
                EventParamFirebase.EVENT_SOURCE.value,
                EventSource.PRINTER_LIST_SCREEN.value
            )
        )
        PrinterService.instance.getCurrentPrinter()?.let {
            listParamsEvent.add(Pair(EventParamFirebase.MODEL.value, getModelPrinterParam().value))
            listParamsEvent.add(Pair(EventParamFirebase.PRINTER_ID.value, it.getPrinterIDParam()))
        }
        return listParamsEvent
    }

    /**
     * Both enum families map to the same reported values; plain TEN_MIN takes the else branch.
     */
    private fun trackingPrinterSettingsSetAutoPowerOffAmplitude() {
        val currentValue = when (autoOffTime) {
            AutoOffTime.ALWAYS_ON -> CurrentValue.OFF
            AutoOffTime.THREE_MIN -> CurrentValue.THREE_MIN
            AutoOffTime.PLUTO_II_THREE_MIN -> CurrentValue.THREE_MIN
            AutoOffTime.FIVE_MIN -> CurrentValue.FIVE_MIN
            AutoOffTime.PLUTO_II_FIVE_MIN -> CurrentValue.FIVE_MIN
            AutoOffTime.PLUTO_II_TEN_MIN -> CurrentValue.TEN_MIN
            else -> CurrentValue.TEN_MIN
        }

        val previousValue = when (previousOffTime) {
            AutoOffTime.ALWAYS_ON -> PreviousValue.OFF
            AutoOffTime.THREE_MIN -> PreviousValue.THREE_MIN
            AutoOffTime.PLUTO_II_THREE_MIN -> PreviousValue.THREE_MIN
            AutoOffTime.FIVE_MIN -> PreviousValue.FIVE_MIN
            AutoOffTime.PLUTO_II_FIVE_MIN -> PreviousValue.FIVE_MIN
            AutoOffTime.PLUTO_II_TEN_MIN -> PreviousValue.TEN_MIN
            else -> PreviousValue.TEN_MIN
        }

        val listParamsEvent = arrayListOf<Pair<String, Any>>()
        PrinterService.instance.getCurrentPrinter()?.let {
            listParamsEvent.add(Pair(EventParamFirebase.MODEL.value, getModelPrinterParam().value))
            listParamsEvent.add(Pair(EventParamFirebase.PRINTER_ID.value, it.getPrinterIDParam()))
        }
        listParamsEvent.add(Pair(EventParamFirebase.CURRENT_VALUE.value, currentValue.value))
        listParamsEvent.add(Pair(EventParamFirebase.PREVIOUS_VALUE.value, previousValue.value))
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.PRINTER_SETTING_SET_AUTO_POWER_OFF,
            listParamsEvent
        )
    }

    private fun trackingEnterScreenPrinterSettingsAmplitude() {
        firebaseTrackingManager.logScreen(
            EventNameFirebase.ENTER_SCREEN_PRINTER_SETTING,
            getParamsTracking()
        )
    }

    /**
     * The exit event is logged without extra parameters.
     */
    private fun trackingExitScreenPrinterSettingsExitAmplitude() {
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_PRINTER_SETTING)
    }

    private fun trackingRecordSoundAmplitude() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.PRINTER_SETTING_RECORD_SOUND)
    }

    private fun trackingRecordSoundFailAmplitude() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.PRINTER_SETTING_RECORD_SOUND_FAILED)
    }

    private fun trackingPlayRecordedSoundAmplitude() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.PRINTER_SETTING_PLAY_RECORDED_SOUND)
    }

    private fun trackingDeleteRecordedSoundAmplitude() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.PRINTER_SETTING_DELETE_RECORDED_SOUND)
    }

    private fun trackingSendRecordedSoundAmplitude() {
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.PRINTER_SETTING_SEND_RECORDED_SOUND,
            getParamsTracking()
        )
    }

    private fun trackingSendDefaultSoundAmplitude() {
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.PRINTER_SETTING_SEND_DEFAULT_SOUND,
            getParamsTracking()
        )
    }

    /**
     * The three printer sounds the slots configure; updatePrinterType maps each to its device
     * command.
     */
    enum class ModeAudioSetting {
        AUDIO_POWER_ON, AUDIO_POWER_OFF, AUDIO_SHUTTER
    }

    /**
     * Moves the color highlight, recolors the labels, stores the hex on the printer and sends it;
     * does nothing without a current printer.
     */
    private fun setColorSetting(colorSetting: ColorSetting) {
        currentPrinter?.let {
            animationBgColorSetting(colorSetting)
            updateStateColorSetting(colorSetting)
            it.colorID = colorSetting.hex
            presenter.setColorIDForDevicePlutoII(it, colorSetting.hex) { e, _ ->
                DebugLog.d("Support_IVY2 set color id to device complete : $e")
            }
        }
    }

    /**
     * Posted so widths are known; resets the highlight to position 0 and then places it at the
     * printer's saved color with no animation.
     */
    private fun initBackgroundColorSetting() {
        binding?.let {
            it.layoutColorSetting.post {
                fromDeltaXBgColorSetting = 0F
                val layoutParams = it.viewBgColorSetting.layoutParams
                currentPositionAnimationColor = 0
                layoutParams?.also { layoutParams ->
                    layoutParams.width = it.layoutSettingPowerOff.width / 3
                }
                it.viewBgColorSetting.layoutParams = layoutParams
                currentPrinter?.getCurrentColorIDPrinterII()?.also { colorSetting ->
                    animationBgColorSetting(
                        colorSetting,
                        TIME_ANIMATION_TRANSLATION_BACKGROUND_FIRST
                    )
                }
            }
        }
    }

    /**
     * Slides the color highlight from its last end point by the position difference, leftward in
     * RTL, and accumulates the move in fromDeltaXBgColorSetting.
     */
    private fun animationBgColorSetting(
        colorSetting: ColorSetting,
        duration: Long = TIME_ANIMATION_TRANSLATION_BACKGROUND
    ) {
        val deltaX = getDeltaXBgColorSetting(colorSetting)
        val translateAnimation =
            if (LocaleHelper.isRTL) {
                TranslateAnimation(
                    fromDeltaXBgColorSetting, fromDeltaXBgColorSetting - deltaX,
                    0f, 0f
                )
            } else {
                TranslateAnimation(
                    fromDeltaXBgColorSetting, fromDeltaXBgColorSetting + deltaX,
                    0f, 0f
                )
            }
        translateAnimation.duration = duration
        translateAnimation.fillAfter = true
        binding?.let {
            it.viewBgColorSetting?.startAnimation(translateAnimation)
        }
        if (LocaleHelper.isRTL) {
            fromDeltaXBgColorSetting -= deltaX
        } else {
            fromDeltaXBgColorSetting += deltaX
        }
    }

    /**
     * Signed position difference times a third of contentColorSetting's width. E.g. going from
     * position 0 to 2 in a 600 px section moves 2 * 200 = 400 px.
     */
    private fun getDeltaXBgColorSetting(colorSetting: ColorSetting): Float {
        val deltaX: Int
        when (colorSetting) {
            ColorSetting.DEFAULT_COLOR -> {
                deltaX = ColorSetting.DEFAULT_COLOR.position - currentPositionAnimationColor
                currentPositionAnimationColor = ColorSetting.DEFAULT_COLOR.position
            }

            ColorSetting.GREEN_COLOR -> {
                deltaX = ColorSetting.GREEN_COLOR.position - currentPositionAnimationColor
                currentPositionAnimationColor = ColorSetting.GREEN_COLOR.position
            }

            ColorSetting.BLUE_COLOR -> {
                deltaX = ColorSetting.BLUE_COLOR.position - currentPositionAnimationColor
                currentPositionAnimationColor = ColorSetting.BLUE_COLOR.position
            }
        }

        return deltaX.toFloat() * ((binding?.contentColorSetting?.width ?: 0) / 3f)
    }

    /**
     * Resets all three color labels, then highlights the chosen one.
     */
    private fun updateStateColorSetting(colorSetting: ColorSetting) {
        binding?.let {
            context?.also { context ->
                it.txtDefaultColor.setColor(ContextCompat.getColor(context, R.color.color_text_default_dark))
                it.txtGreenColor.setColor(ContextCompat.getColor(context, R.color.color_text_default_dark))
                it.txtBlueColor.setColor(ContextCompat.getColor(context, R.color.color_text_default_dark))

                when (colorSetting) {
                    ColorSetting.DEFAULT_COLOR -> {
                        it.txtDefaultColor.setColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_text_activated
                            )
                        )
                    }

                    ColorSetting.GREEN_COLOR -> {
                        it.txtGreenColor.setColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_text_activated
                            )
                        )
                    }

                    ColorSetting.BLUE_COLOR -> {
                        it.txtBlueColor.setColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_text_activated
                            )
                        )
                    }
                }
            }
        }
    }
}
