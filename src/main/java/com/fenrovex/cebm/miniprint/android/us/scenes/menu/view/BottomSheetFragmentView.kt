/*
 * Shows a bottom-sheet list picker. A caller fills the adapter through setData and sets the
 * callbacks, and the arguments supply the kind of list and the string resource IDs for the title,
 * subtitle and cancel text. onCreateView inflates the layout and resolves those strings through
 * the location helper. Once the dialog is shown, onCreateDialog moves the cancel button to the
 * bottom of the sheet's container, below the list. On dismissal the dismiss callback runs, and for
 * the date-format sheet a cancel event is logged unless the shared isSelectedDateFormat flag was
 * set after the view was created.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentBottomSheetDialogBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.DialogItemsAdapter
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetFragmentView() : BottomSheetDialogFragment() {
    
    /**
     * Read from the arguments in onCreateView and compared with Type.DATE_FORMAT.value in
     * onDismiss.
     */
    private var type: String? = null
    private var mAdapter = DialogItemsAdapter()
    private val contextApp = PhotoPrinterApplication.instance
    /**
     * The helper and the context are taken from the application singleton when the fragment is
     * built, not from the fragment's own context.
     */
    private val locationHelper = CanonLocationHelper.getInstances(contextApp)
    private val firebaseTrackingManager by lazy {
        FirebaseTrackingManager.getInstance()
    }
    
    /**
     * Set through SelectOptionDialog: told when the sheet closes, when its cancel button is
     * tapped, and when its send button is tapped (the button shows only while onSendListener is
     * set).
     */
    var onDismissListener: (() -> Unit)? = null
    var onCancelListener: (() -> Unit)? = null
    var onSendListener: (() -> Unit)? = null
    /**
     * The setter updates the send button only once a view exists; before that, onCreateView
     * applies the stored value.
     */
    var isSendEnabled = true
        set(value) {
            field = value
            view?.findViewById<ImageView>(R.id.btnSend)?.let { showSendEnabled(it) }
        }

    private fun showSendEnabled(btnSend: ImageView) {
        btnSend.isEnabled = isSendEnabled
        btnSend.setImageResource(if (isSendEnabled) R.drawable.ic_accep else R.drawable.ic_accep_disable)
    }

    /**
     * Forwards straight to the adapter created with the fragment, so it can be called before the
     * sheet is shown.
     */
    fun setData(items: List<String>, currentItem: Any?, enableSelection : Boolean, callBack: (Any?) -> Unit) {
        mAdapter.setData(items, currentItem, enableSelection, callBack)
    }
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = (super.onCreateDialog(savedInstanceState) as BottomSheetDialog)
        // Layout work waits for the show callback so that cancel.height is measured. The cancel
        // button is re-added as the container's last child with bottom gravity, which pins it, and
        // a bottom margin on the list equal to its height keeps the last rows from sliding under
        // it.
        dialog.setOnShowListener { di: DialogInterface ->
            val layout: FrameLayout = (di as BottomSheetDialog).findViewById<View>(R.id.container) as FrameLayout
            val cancel = di.findViewById<View>(R.id.btnCancel) as TextView
            val rvItems = di.findViewById<View>(R.id.rvItems) as RecyclerView
            val parent = cancel.parent as ViewGroup
            // A view can have only one parent, so the button must be removed before the addView
            // below or that call throws.
            parent.removeView(cancel)
            val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.BOTTOM
            cancel.layoutParams = params
    
            val parmasRecyclerView: FrameLayout.LayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            parmasRecyclerView.setMargins(0, 0, 0, cancel.height)
            rvItems.layoutParams = parmasRecyclerView
            layout.addView(cancel, layout.childCount)

        }
        return dialog
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        type = arguments?.getString(TYPE_KEY)
        // getInt returns 0 for a missing key, so these defaults apply only when arguments itself
        // is null.
        val titleId = arguments?.getInt(TITLE_KEY) ?: R.string.settingsScreenChooseLanguagePopupTitle
        val subTitleId = arguments?.getInt(SUB_TITLE_KEY) ?: R.string.settingsScreenChooseLanguagePopupMessage
        val cancelId = arguments?.getInt(CANCEL_KEY) ?: R.string.settingsScreenChooseLanguagePopupCancelButton
    
        return FragmentBottomSheetDialogBinding.inflate(inflater, container, false).apply {
            rvItems.run {
                layoutManager = LinearLayoutManager(this@BottomSheetFragmentView.context, LinearLayoutManager.VERTICAL, false)
                adapter = mAdapter
            }
            title.text = getTranslatedString(titleId)
            subTitle.text = getTranslatedString(subTitleId)
            btnCancel.text = getTranslatedString(cancelId)
            // The subtitle hides when its text is null or empty; a translation of "" gives GONE.
            subTitle.visibility = if (subTitle.text?.isEmpty() != false) View.GONE else View.VISIBLE
            btnCancel.setOnClickListener {
                onCancelListener?.invoke()
                this@BottomSheetFragmentView.dismiss()
            }
            root.findViewById<ImageView>(R.id.btnSend).run {
                // Send visibility is fixed when the view is inflated, so onSendListener must be
                // set before then for the button to show.
                visibility = if (onSendListener == null) View.GONE else View.VISIBLE
                showSendEnabled(this)
                setOnClickListener { onSendListener?.invoke() }
            }
            // Resets the shared flag that onDismiss reads, so the cancel event is skipped only
            // when the flag becomes true between here and dismissal.
            isSelectedDateFormat = false
        }.root
    }
    
    override fun onDismiss(dialog: DialogInterface) {
        onDismissListener?.invoke()
        if(type == Type.DATE_FORMAT.value && !isSelectedDateFormat) {
            firebaseTrackingManager.logInteraction(EventNameFirebase.CANCEL_DATE_FORMAT_ACTION_SHEET)
        }
        super.onDismiss(dialog)
    }
    
    companion object {
        const val TYPE_KEY = "type_key"
        const val TITLE_KEY = "title_key"
        const val SUB_TITLE_KEY = "sub_title_key"
        const val CANCEL_KEY = "cancel_key"
        /**
         * Lives in the companion, so one value is shared by all instances and outlives each sheet.
         */
        var isSelectedDateFormat = false
    }

    enum class Type(val value: String) {
        DATE_FORMAT("Date_Format"),
        LANGUAGE("Language")
    }

    private fun getTranslatedString(stringID: Int): String {
        return locationHelper.getLocalizedString(stringID)
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme
}
