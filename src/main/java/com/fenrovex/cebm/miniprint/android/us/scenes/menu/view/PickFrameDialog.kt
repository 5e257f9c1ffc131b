/*
 * Full-screen dialog for choosing a photo frame, with a row of default colors above a three-column
 * grid of frames. The caller passes the frame list, current color and a result callback through
 * setData. Picking a default color, or a color from the picker opened by the first rainbow entry,
 * recolors the frames through the adapter. Picking a frame hands the frame and its color to the
 * callback and closes the dialog.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.FrameColorViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ColorPicker
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.DefaultColorView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBrushSettingViewCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.DialogPickColorAdapter

// The views of dialog_pick_frame, looked up in the dialog's view.
private val PickFrameDialog.rvDefaultColor: DefaultColorView get() = requireView().requireViewById(R.id.rvDefaultColor)
/**
 * Each access looks the view up again; requireView throws if used before the view is created or
 * after it is destroyed.
 */
private val PickFrameDialog.rvFrameColor: RecyclerView get() = requireView().requireViewById(R.id.rvFrameColor)
private val PickFrameDialog.imgDiscard: ImageView get() = requireView().requireViewById(R.id.imgDiscard)

class PickFrameDialog : DialogFragment(), ColorListAdapter.DefaultColorListListener {
    // If set, it must also be a ColorPicker.ColorPickerState, because showColorPicker casts it to
    // that type.
    var callback: IBrushSettingViewCallback? = null

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists by then; it makes the dialog fill the
        // screen.
        requireDialog().window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object {
        @Synchronized
        fun newInstance(): PickFrameDialog {
            val f = PickFrameDialog()
            f.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
            val bundle = Bundle()
            f.arguments = bundle
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return View.inflate(activity, R.layout.dialog_pick_frame, container)
    }

    // Created with the fragment, so setData can be called before the view exists.
    private var mAdapter =
        DialogPickColorAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The dialog closes only through the discard button or a frame choice.
        requireDialog().setCanceledOnTouchOutside(false)
        rvDefaultColor.setOnColorClickListener(this)
        val manager = GridLayoutManager(context, 3)
        rvFrameColor.layoutManager = manager
        rvFrameColor.adapter = mAdapter
        imgDiscard.setOnClickListener {
            dismiss()
        }
    }

    fun setData(listFrameColor: List<FrameColorViewData>, color: Int, callBack: (FrameColorViewData, Int) -> Unit) {
        // Wraps the caller's callback so that choosing a frame both reports the result and closes
        // the dialog.
        mAdapter.setData(listFrameColor, color) { id, frameColor ->
            callBack(id, frameColor)
            dismiss()
        }
    }

    override fun onColorSelected(position: Int, color: Int) {

        mAdapter.setColorOfFrame(color)
    }

    override fun onRainbowColorSelected(position: Int, color: Int) {
        // Only the first rainbow entry opens the picker; the other entries do nothing here.
        if (position == 0) {
            showColorPicker(color)
        }
    }

    // The chosen color recolors the frames; nothing opens when the fragment has no context.
    private fun showColorPicker(color: Int) {
        context?.let {
            ColorPicker.newInstance(
                it,
                color,
                callback as ColorPicker.ColorPickerState?
            ) { color ->
                mAdapter.setColorOfFrame(color)
            }.show()
        }
    }

}
