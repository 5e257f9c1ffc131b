/*
 * Shows a horizontal pop-up of flash choices (auto, off, on), built as an OptionOverlayView to the
 * left of a given anchor view. Tapping a choice stores the mode, passes it to mFlashCallback and
 * closes the pop-up. initFlashFrameView must run first, since it builds the overlay, finds the
 * three buttons in it and attaches this view as their click listener. Before that, dismiss and
 * getOptionView only see null.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.BaseCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.BaseCameraView.FlashMode.AUTO
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.BaseCameraView.FlashMode.OFF
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.BaseCameraView.FlashMode.ON

class FlashFrameView : View, View.OnClickListener {
    private var mOptionView: OptionOverlayView? = null
    private var mBtFlashAuto: ImageView? = null
    private var mBtFlashOff: ImageView? = null
    private var mBtFlashOn: ImageView? = null
    private var mBtFlashTorch: ImageView? = null
    /**
     * Starts as OFF and is updated on each tap; no shown code reads it back.
     */
    private var mFlashingMode: BaseCameraView.FlashMode = OFF
    private var mFlashingOn = false
    /**
     * Called with the chosen mode before the pop-up is dismissed; when it is null, a tap still
     * updates the state and closes the pop-up.
     */
    var mFlashCallback: ((BaseCameraView.FlashMode) -> Unit)? = null

    constructor(context: Context?) : super(context)

    /**
     * Each call builds and shows a new overlay and overwrites mOptionView and the button
     * references.
     */
    fun initFlashFrameView(view: View, activity: Activity) {
        mOptionView =
            OptionOverlayView.Builder(activity).setAnchorView(view).setLayoutOption(R.layout.layout_list_flash_item)
                .setOrientation(OptionOverlayView.Orientation.HORIZONTAL)
                .setSideLayoutOption(OptionOverlayView.Side.LEFT).build()
        // The buttons are looked up inside the overlay's own view, so they are null if the layout
        // lacks those ids, and the safe calls in initListener then skip them.
        mBtFlashAuto =
            mOptionView?.optionView?.findViewById<View>(R.id.btn_camera_flashauto) as ImageView?
        mBtFlashOff =
            mOptionView?.optionView?.findViewById<View>(R.id.btn_camera_flashoff) as ImageView?
        mBtFlashOn =
            mOptionView?.optionView?.findViewById<View>(R.id.btn_camera_flashon) as ImageView?
        mOptionView?.show()
        initListener()
    }

    private fun initListener() {
        mBtFlashAuto?.setOnClickListener(this)
        mBtFlashOff?.setOnClickListener(this)
        mBtFlashOn?.setOnClickListener(this)
    }

    fun dismiss() {
        mOptionView?.dismiss()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The mode and callback depend on the tapped button's id.
     */
    override fun onClick(v: View?) {
        v?.let {
            when (v.id) {
                R.id.btn_camera_flashauto -> {
                    mFlashingOn = false
                    mFlashingMode = AUTO
                    mFlashCallback?.invoke(AUTO)
                }
                R.id.btn_camera_flashoff -> {
                    mFlashingOn = false
                    mFlashingMode = OFF
                    mFlashCallback?.invoke(OFF)
                }
                R.id.btn_camera_flashon -> {
                    mFlashingOn = false
                    mFlashingMode = ON
                    mFlashCallback?.invoke(ON)
                }
            }
            // Runs for any non-null view, including ids not matched above, so every tap closes the
            // pop-up.
            dismiss()
        }
    }

    fun getOptionView(): OptionOverlayView? {
        return mOptionView
    }
}
