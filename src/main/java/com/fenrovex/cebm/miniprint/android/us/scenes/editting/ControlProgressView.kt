/*
 * Wraps an inflated horizontal seek bar and a brightness seek bar and relays their changes to one
 * ControlProgressCallback. showMode stores the current mode and sets the horizontal bar's
 * visibility and behavior, and that mode then decides whether a change reaches the callback as a
 * float real value or as an integer progress. The horizontal bar reports changes only while
 * visible, and its changing state also drives the snap vibration. The seek bars and the vibrator
 * are set in onFinishInflate, so the view must be inflated from its layout before use.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.EffectSeekBar
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.HorizontalEffectSeekBar
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlRotateEffect

class ControlProgressView : RelativeLayout {

    /**
     * Replaced by the view found in onFinishInflate; the same holds for effectBrightness.
     */
    private var sbEffect: HorizontalEffectSeekBar = HorizontalEffectSeekBar(context)
    private var effectBrightness: EffectSeekBar = EffectSeekBar(context)
    lateinit var vibratorControlProgress: Vibrator
    /**
     * Last integer real value seen while changing, so the vibration fires once per whole-number
     * step rather than on every event.
     */
    private var oldRotateProgress = 0

    /*--Callback--*/
    private var mControlCallback: ControlProgressCallback? = null
    /*--End-Callback*/

    enum class ShowMode {
        RGB, COLOR_TONE, BRIGHTNESS, CONTRAST, SATURATION,
        ROTATE, THICKNESS_BORDER_COLLAGE,CORNER_BORDER_COLLAGE, TEXT_ARC_SIZE,OTHER, NONE
    }

    private var mCurrentMode: ShowMode = ShowMode.NONE

    /**
     * Vibrates for 50 ms only while the value is being changed, when its integer part differs from
     * the last one and the bar reports it is snapped; e.g. 12.4 after 12.9 both truncate to 12, so
     * nothing happens. Below API 26 the older duration-only vibrate call is used.
     */
    private fun vibrateWhenRotateImage(isProgressChange : Boolean) {
        val currentProgress: Int = sbEffect.getCurrentRealValue().toInt()
        if(isProgressChange){
            if(currentProgress != oldRotateProgress){
                oldRotateProgress = currentProgress
                if(sbEffect.isSnapped()){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibratorControlProgress.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else vibratorControlProgress.vibrate(50)
                }
            }
        }
    }

    /**
     * ROTATE, the two collage border modes and TEXT_ARC_SIZE each send the bar's float real value
     * to their own callback; every other mode sends the integer progress to onEffectValueChanged.
     */
    private fun checkCurrentIsRealProgress() {
        when (mCurrentMode) {
            ShowMode.ROTATE -> {
                mControlCallback?.onRotateDegreeChanged(sbEffect.getCurrentRealValue())
            }
            ShowMode.THICKNESS_BORDER_COLLAGE -> {
                mControlCallback?.onBorderSizeChanged(sbEffect.getCurrentRealValue())
            }
            ShowMode.CORNER_BORDER_COLLAGE -> {
                mControlCallback?.onBorderCornerChanged(sbEffect.getCurrentRealValue())
            }
            ShowMode.TEXT_ARC_SIZE -> {
                mControlCallback?.onTextArcSizeChanged(sbEffect.getCurrentRealValue())
            }
            else -> mControlCallback?.onEffectValueChanged(sbEffect.getCurrentProgress())
        }
    }

    fun setOnChangeListener(cb: ControlProgressCallback) {
        this.mControlCallback = cb
    }

    /**
     * Clamps to 0..100 (e.g. 130 becomes 100 and -5 becomes 0) and sets the same value on both
     * bars, first resetting the brightness bar's default to the center behavior's default.
     */
    fun setEffectValue(percentage: Int) {
        sbEffect.setProgress(Math.max(0, Math.min(percentage, 100)))
        effectBrightness.setDefaultProgress(ControlEffect.SEEK_BAR_CENTER.defaultProgress.toInt())
        effectBrightness.setProgress(Math.max(0, Math.min(percentage, 100)))
    }

    fun setColorToneValue(type: Int,percentage: Int) {
        // Keeps the default behavior but uses type as its default progress; showMode(COLOR_TONE)
        // leaves this behavior in place.
        sbEffect.setBehavior(ControlEffect.SEEK_BAR_DEFAULT.copy(defaultProgress = type.toFloat()))
        sbEffect.setProgress(Math.max(0, Math.min(percentage, 100)))
    }

    fun setEffectRealValue(percentage: Float) {
        this.sbEffect.setRealProgress(Math.max(0f, Math.min(percentage, 100f)))
    }

    fun showMode(mode: ShowMode) {
        mCurrentMode = mode
        when (mode) {
            // INVISIBLE keeps the bar's space but, like GONE, stops its listeners from reaching
            // the callback.
            ShowMode.RGB -> sbEffect.visibility = INVISIBLE
            ShowMode.NONE -> {
                sbEffect.visibility = GONE
                sbEffect.setBehavior(ControlEffect.SEEK_BAR_DEFAULT)
            }
            else -> {
                sbEffect.visibility = VISIBLE
                when (mode) {
                    ShowMode.COLOR_TONE -> {}
                    ShowMode.ROTATE -> {
                        sbEffect.setBehavior(ControlEffect.SEEK_BAR_ROTATE)
                    }
                    ShowMode.THICKNESS_BORDER_COLLAGE -> {
                        sbEffect.setBehavior(ControlEffect.SEEK_BAR_COLLAGE_BORDER_SIZE)
                    }
                    ShowMode.CORNER_BORDER_COLLAGE -> {
                        sbEffect.setBehavior(ControlEffect.SEEK_BAR_COLLAGE_BORDER_CORNER)
                    }
                    ShowMode.TEXT_ARC_SIZE -> {
                        sbEffect.setBehavior(ControlEffect.SEEK_BAR_TEXT_ARC)
                    }
                    else -> {
                        sbEffect.setBehavior(ControlEffect.SEEK_BAR_CENTER)
                    }
                }
            }
        }
    }

    /**
     * Takes effect only in ROTATE mode, where the degree is turned into the bar's percentage
     * scale.
     */
    fun updateRotateChangedByManual(degree:Float){
        if(mCurrentMode == ShowMode.ROTATE){
            sbEffect.setRealProgress(ControlRotateEffect.getPercentage(degree),true)
        }
    }

    fun updateSeekBarBrightness(heightCameraView:Int){
        effectBrightness.setDisplayModeBrightness(heightCameraView)
    }

    fun showHideBrightness(visible: Int) {
        effectBrightness.visibility = visible
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_control_progress, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        sbEffect = findViewById(R.id.sbEffect)
        effectBrightness = findViewById(R.id.effectBrightness)
        vibratorControlProgress = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        sbEffect.setOnProgressListener { if (sbEffect.visibility == VISIBLE) checkCurrentIsRealProgress() }
        sbEffect.setOnRealProgressListener { if (sbEffect.visibility == VISIBLE) checkCurrentIsRealProgress() }
        // Brightness changes go straight to onEffectValueChanged, whatever the mode or the
        // horizontal bar's visibility.
        effectBrightness.setOnProgressListener {mControlCallback?.onEffectValueChanged(it) }
        sbEffect.setChangeProgressListener {
            vibrateWhenRotateImage(it)
            mControlCallback?.setIsChangingProcess(it)
        }
    }

    fun showPreviewValueProgress() {
        sbEffect.setPreviewValueProgress()
    }
    fun isSeekBarChangeValue() : Boolean{
        return sbEffect.isChangingProcess
    }

    fun isShowBrightnessProgress() :Boolean {
        return effectBrightness.visibility == VISIBLE
    }

    /**
     * Also silences the bar's progress callbacks, since they check for VISIBLE.
     */
    fun hideSeekBarProgressView() {
        sbEffect.visibility = INVISIBLE
    }


    fun handleRotate90View() {
        val rotate = getNextPercentAntiClockWiseRotate(sbEffect.getRealProgress())
        sbEffect.setRealProgress(rotate)
    }

    /**
     * Steps back to the previous quarter mark on the 0..100 scale and wraps 0 round to 75, e.g. 60
     * gives 50, 50 gives 25 and 10 gives 0. Values below 0 or above 100 match no branch and give
     * 50.
     */
    private fun getNextPercentAntiClockWiseRotate(currentPercent: Float): Float {
        when{
            currentPercent > 0f && currentPercent <= 25f -> return 0f
            currentPercent > 25f && currentPercent <= 50f -> return 25f
            currentPercent > 50f && currentPercent <= 75f ->return 50f
            currentPercent > 75f && currentPercent <= 100f -> return 75f
            currentPercent == 0f -> return 75f
        }

        return 50f
    }

    companion object {
        private const val ROTATE_QUARTER = 90f
    }
}
