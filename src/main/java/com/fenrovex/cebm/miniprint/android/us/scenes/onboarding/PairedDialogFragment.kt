/*
 * Shows a bottom sheet while a printer is pairing. A loading view is shown until completePair() is
 * called, which sets the printer icon from printerInfo, shows the completed view and dismisses the
 * sheet after 5 seconds. The caller sets printerInfo before calling completePair and may set
 * onDismissListener. Every dismissal, whether from the close button or the timer, reaches that
 * listener through onDismiss. Firebase logs the sheet display and the close tap.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.onboarding

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentBottomSheetPairedBinding
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterIconUtils
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.BottomSheetFragmentView
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.ICanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PairedDialogFragment : BottomSheetDialogFragment() {
    companion object {
        /**
         * No arguments are needed, so an empty bundle is attached.
         */
        fun newInstance() = PairedDialogFragment().apply {
            val args = Bundle().apply {
            }
            arguments = args
        }
    }

    private var fragmentBottomSheetPairedBinding: FragmentBottomSheetPairedBinding? = null
    private val firebaseTrackingManager: FirebaseTrackingManager by lazy {
        FirebaseTrackingManager.getInstance()
    }
    /**
     * Read only in completePair, which passes it as is to PrinterIconUtils, so it should be set
     * before that call.
     */
    var printerInfo:PrinterInfo? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // BottomSheetDialogFragment creates a BottomSheetDialog, so this cast matches what the
        // superclass returns.
        return super.onCreateDialog(savedInstanceState) as BottomSheetDialog
    }

    val locationHelper: ICanonLocationHelper by lazy {
        CanonLocationHelper.getInstances(PhotoPrinterApplication.getInstance())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FragmentBottomSheetPairedBinding.inflate(inflater, container, false)
        fragmentBottomSheetPairedBinding = root
        fragmentBottomSheetPairedBinding?.run {
            // Close logs its event and then dismisses, which in turn triggers onDismissListener
            // through onDismiss.
            btnClose.setOnClickListener {
                FirebaseTrackingManager.getInstance()
                    .logInteraction(EventNameFirebase.TUTORIAL_CONNECT_PRINT_CLICKED_CLOSE)
                dismiss()
            }
            title.text = locationHelper.getLocalizedString(R.string.connectedPrinterBottomSheetTitle)
            // completePair later calls clearAnimation on this view and hides it.
            progressLoadingPairComplete.twirl()
        }
        // This shared flag on BottomSheetFragmentView is reset to false every time this sheet's
        // view is created.
        BottomSheetFragmentView.isSelectedDateFormat = false
        return root.root
    }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
       super.onViewCreated(view, savedInstanceState)
        // The event source is always HOME_SCREEN, whatever screen opened the sheet.
        val listParamFirebase: ArrayList<Pair<String, Any>> = arrayListOf(
            Pair(
                EventParamFirebase.EVENT_SOURCE.value,
                EventSource.HOME_SCREEN.value
            )
        )
       firebaseTrackingManager.logScreen(
            EventNameFirebase.DISPLAYED_CONNECTED_PRINTER_DIALOG,
            listParamFirebase
        )
    }

    fun completePair() {
        // After onDestroyView the binding is null, so a late call does nothing.
        fragmentBottomSheetPairedBinding?.run {
            imgType.setImageResource(PrinterIconUtils.getIconPrinterPaired(printerInfo))
            progressLoadingPairComplete.clearAnimation()
            progressLoadingPairComplete.gone()
            viewComplete.visible()
            // Close the sheet automatically after showing the completed state
            viewLifecycleOwner.lifecycleScope.launch {
                delay(5000)
                dismiss()
            }
        }
    }

    var onDismissListener: OnDismissListener? = null
    /**
     * The listener is told about every dismissal, whatever closed the dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops completePair from touching views that no longer exist.
        fragmentBottomSheetPairedBinding = null
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme


    interface OnDismissListener {
        fun onDismiss()
    }
}
