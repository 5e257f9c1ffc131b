/*
 * Wraps one reusable bottom-sheet fragment as a list picker. Callers fill it with setDataView,
 * register callbacks, then call showDialog. A click runs the lambda given to setData, which
 * forwards to mCallBack and usually dismisses the sheet. mCallBack is read at click time, so
 * setCallBackClickItem may be called before or after setDataView.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.SoundData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.BottomSheetFragmentView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.DialogType
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.StateBottomSheetFragment

class SelectOptionDialog {
    private val mBottomSheetFragment = BottomSheetFragmentView()
    /**
     * Null until setCallBackClickItem; a click before then still dismisses the sheet.
     */
    private var mCallBack: ((Any?)-> Unit)? = null

    fun setDataView(items: List<String>, currentItem: Any? = null, enableSelection: Boolean = true) {
        // Whatever value setData reports is passed on unchanged, and the sheet always closes.
        mBottomSheetFragment.setData(items, currentItem, enableSelection) {
            mCallBack?.invoke(it)
            mBottomSheetFragment.dismiss()
        }
    }

    /**
     * Printers or sounds, listed by name. A PRINTER dialog hands the callback the picked item,
     * other types its position; a CAMERA_VOICE_DEFAULT dialog stays open on a pick (the send
     * button ends it), the others close.
     */
    fun setDataView(items: List<Any>, currentItem: Any? = null, dialogType: DialogType) {
        val names = items.map {
            when (it) {
                is PrinterInfo -> it.getDisplayName()
                is SoundData -> it.soundName
                else -> it.toString()
            }
        }
        // The current item is found by equality. If it is absent, indexOf gives -1 and getOrNull
        // gives null, so nothing is preselected. For items [A, B] with current B, names[1] is
        // preselected.
        mBottomSheetFragment.setData(names, names.getOrNull(items.indexOf(currentItem)), true) {
            // For PRINTER, the reported value is cast to Int and used as a position in items.
            mCallBack?.invoke(if (dialogType == DialogType.PRINTER) items[it as Int] else it)
            if (dialogType != DialogType.CAMERA_VOICE_DEFAULT) mBottomSheetFragment.dismiss()
        }
    }

    /**
     * Told DISMISS whenever the sheet closes.
     */
    fun setCallBackListenBottomFragment(callBack: (StateBottomSheetFragment) -> Unit) {
        mBottomSheetFragment.onDismissListener = { callBack(StateBottomSheetFragment.DISMISS) }
    }

    /**
     * Told when the cancel button closes the sheet.
     */
    fun setCallBackCancel(callBack: () -> Unit) {
        mBottomSheetFragment.onCancelListener = callBack
    }

    /**
     * Shows the sheet's send button, which calls callBack.
     */
    fun sendDataCameraVoiceLister(callBack: () -> Unit) {
        mBottomSheetFragment.onSendListener = callBack
    }

    fun setEnableButtonSend(enable: Boolean) {
        mBottomSheetFragment.isSendEnabled = enable
    }

    fun isShowing(): Boolean {
        return try {
            // Any exception while reading the dialog's state is reported as not showing.
            mBottomSheetFragment.dialog?.isShowing ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun dismissDialog(){
        mBottomSheetFragment.let {
            // Dismisses only when a dialog exists and is on screen; otherwise nothing happens.
            if(it.dialog != null && it.dialog?.isShowing == true) it.dismiss()
        }
    }

    fun showDialog(fragmentManager : FragmentManager?, title: Int, subTitle: Int, cancelTitle: Int, type: BottomSheetFragmentView.Type? = null){
        // Titles are passed as resource ids; the type goes in as its string value, or null when no
        // type is given.
        val bundle = Bundle()
        bundle.putInt("title_key", title)
        bundle.putInt("sub_title_key", subTitle)
        bundle.putInt("cancel_key", cancelTitle)
        bundle.putString("type_key", type?.value)
        mBottomSheetFragment.arguments = bundle
        // With a null manager, the arguments are still set but the sheet is not shown.
        fragmentManager?.let {
            mBottomSheetFragment.show(fragmentManager, mBottomSheetFragment.tag)
        }
    }

    fun setCallBackClickItem(callBack: (Any?) -> Unit){
        mCallBack = callBack
    }
}
