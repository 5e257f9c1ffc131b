package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.forEach
import androidx.core.view.isVisible
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectIDValueItem
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.BaseToolsTip
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.TrianglePointView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeOut
import dagger.hilt.android.AndroidEntryPoint

/**
 * Photo editing screen. Its inputs arrive as Bundle arguments under the KEY_ constants, plus the
 * callback, bitmap and reset flag set directly by newInstance.
 */
@AndroidEntryPoint
class PhotoEditingView : BaseView<FragmentPhotoEditingBinding>(), IPhotoEditingView,
    IBasicEffectCallback, IBrushSettingViewCallback, View.OnClickListener,
    BaseStickerView.OnStickerOperationListener,
    View.OnTouchListener, ISaveBeforeReceiveImage,
    ITouchEventCallback, ControlProgressCallback, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor, ColorListAdapter.DefaultColorListListener,
    IBasicMenuCustomStickerCallback, HelloKittyMode.KittyDeviceConnectedStateObserver, ColorProgressListener {
    private var editComplete: ((Bitmap?, Boolean?) -> Unit)? = null
    private lateinit var tooltip: BaseToolsTip
    private var isMultiMode: Boolean = false
    private var fromEditing: Boolean = false
    private var isShare: Boolean = false
    private var whatsNewSticker: StickerInfo? = null
    private var stickerCategoryID: Int = -1
    private var messageWhatsNew: String? = null
    private lateinit var hideMessageStickerRunnable: Runnable
    private var trianglePointView: TrianglePointView? = null
    private var mBitmap: Bitmap? = null
    private var isEnableReset: Boolean = false

    companion object {
        const val KEY_MATERIAL = "key_material"
        const val KEY_URL = "key_url"
        const val KEY_EFFECT_VALUE_IDS = "key_effect_ids"
        const val KEY_FROM_EDITING = "key_from_editing"
        const val KEY_IS_SHARE = "key_is_share"
        const val KEY_WHATS_NEW_STICKER = "key_whats_new_sticker"
        const val KEY_WHATS_NEW_FRAME = "key_whats_new_frame"
        const val KEY_STICKER_CATEGORY_ID = "key_sticker_category_id"
        const val KEY_MESSAGE_WHATS_NEW = "key_message_whats_new"
        const val KEY_MULTI_MODE = "key_multi_mode"

        /**
         * Synchronized on the companion object, so concurrent callers build instances one at a
         * time.
         */
        @Synchronized
        fun newInstance(
            material: Material? = null,
            url: String? = null,
            fromEditing: Boolean = false,
            effectIDs: List<EffectIDValueItem> = emptyList(),
            isShare: Boolean = false,
            stickerWhatsNew: StickerInfo? = null,
            frameWhatsNew: FrameInfo? = null,
            stickerCategoryID: Int? = -1,
            messageWhatsNew: String? = null,
            isMultiMode: Boolean? = false,
            editComplete: ((bitmap: Bitmap?, isEdit: Boolean?) -> Unit)? = null,
            bitmap: Bitmap? = null,
            isEnableReset: Boolean = false
        ): PhotoEditingView {
            return PhotoEditingView().also {
                val bundleArgument = Bundle()
                bundleArgument.putParcelable(KEY_MATERIAL, material)
                bundleArgument.putString(KEY_URL, url)
                // Wrapped in ArrayList because putSerializable needs a Serializable type and the
                // List interface is not one.
                bundleArgument.putSerializable(
                    KEY_EFFECT_VALUE_IDS,
                    ArrayList(effectIDs)
                )
                bundleArgument.putBoolean(KEY_FROM_EDITING, fromEditing)
                bundleArgument.putBoolean(KEY_IS_SHARE, isShare)
                bundleArgument.putSerializable(KEY_WHATS_NEW_STICKER, stickerWhatsNew)
                bundleArgument.putSerializable(KEY_WHATS_NEW_FRAME, frameWhatsNew)
                // A null category ID is stored as -1, the same "no category" value the field
                // defaults to and that trackingWhatsNewPromotedStickers tests for.
                bundleArgument.putInt(KEY_STICKER_CATEGORY_ID, stickerCategoryID ?: -1)
                bundleArgument.putString(KEY_MESSAGE_WHATS_NEW, messageWhatsNew)
                // A null flag is stored as false, so readers of KEY_MULTI_MODE always get a plain
                // Boolean.
                bundleArgument.putBoolean(KEY_MULTI_MODE, isMultiMode ?: false)
                it.editComplete = editComplete
                // The callback and this bitmap live only in fields, not in the arguments Bundle,
                // so a fragment recreated from its arguments alone comes back without them.
                it.mBitmap = bitmap?.let { source -> Bitmap.createBitmap(source) }
                it.isEnableReset = isEnableReset
                it.arguments = bundleArgument
            }
        }
    }

    private fun showStickerMessageWhatsNew(
        coordinateX: Float
    ) {
        // No-op once the view binding is gone.
        with(binding ?: return) {
            // With no message text nothing is shown, tracked or anchored.
            if (messageWhatsNew.isNullOrEmpty()) return
            viewDialogWhatNew.forEach { v ->
                if (v is LabelView) {
                    messageWhatsNew?.let {
                        v.text = it
                    }
                }
            }

            viewDialogWhatNew.apply {
                // Dropping any pending hide before posting a new one makes a repeated call restart
                // the 3 second timer instead of leaving an earlier hide queued.
                // hideMessageStickerRunnable must be initialized before this runs, or the lateinit
                // access throws.
                removeCallbacks(hideMessageStickerRunnable)
                visible()
                postDelayed(hideMessageStickerRunnable, 3000)
            }

            trackingWhatsNewPromotedStickers(whatsNewSticker)

            addMessageTriangleView(coordinateX)

            basicEffectsMenu.setHideMessageStickerCb {
                hideMessageStickerWhatsNew()
            }
        }
    }

    private fun addMessageTriangleView(
        coordinateX: Float
    ) {
        with(binding ?: return) {
            // Posted so the dialog has been laid out after being made visible, and its height and
            // y are real values rather than zero.
            viewDialogWhatNew.post {
                // Gap between the dialog's bottom edge and the menu's top, e.g. menu y 1500,
                // dialog y 1000, height 200 gives 300.
                val yCoordinate =
                    basicEffectsMenu.y - (viewDialogWhatNew.height + viewDialogWhatNew.y)
                trianglePointView = TrianglePointView(requireContext())
                trianglePointView?.setCoordinateTriangle(
                    coordinateX,
                    yCoordinate
                )

                // The view spans the full width, is as tall as the menu's y offset, and sits below
                // the dialog, so the triangle points from the dialog down toward the menu.
                photoEditingRoot.addView(
                    trianglePointView, RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, basicEffectsMenu.y.toInt()
                    ).apply {
                        addRule(RelativeLayout.BELOW, R.id.viewDialogWhatNew)
                    }
                )
            }
        }
    }

    private fun hideMessageStickerWhatsNew() {
        with(binding ?: return) {
            // Fading only while visible makes repeated hide calls no-ops.
            if (viewDialogWhatNew.isVisible) {
                viewDialogWhatNew.fadeOut()
                trianglePointView?.fadeOut()
            }
        }
    }

    private fun showToolTip() {
        // Shown once per install: the flag is set at the end of this method and checked here
        // first.
        if (SharedPreferenceCommon.getIsShowedToolsTipPhotoEdit()) return
        tooltip = BaseToolsTip(requireContext())
        // If binding is null the tooltip is not anchored, but the dismiss timer, the tracking
        // event and the flag below still run.
        binding?.run {
            tooltip.showToolTip(
                btnReset,
                BaseToolsTip.GravityPopup.BOTTOM, 50,
                getTranslatedString(R.string.photoEditingScreenResetToDefaultToolTip),
            )
        }
        tooltip.setDelayDismiss()
        trackingDisplayedTooltipResetToDefaultDialog()
        SharedPreferenceCommon.setIsShowedToolsTipPhotoEdit(true)
    }

    private fun trackingWhatsNewPromotedStickers(stickerWhatsNew: StickerInfo?) {
        // A promoted sticker's category wins; otherwise the category passed by ID is used, and
        // with neither (-1) no event is logged.
        val listParam = if (stickerWhatsNew != null) {
            // A null category on the sticker is logged as an empty string so the pair still has a
            // non-null value.
            arrayListOf(EventParamFirebase.STICKER_CATEGORY_ID.value to (stickerWhatsNew.categoryID ?: ""))
        } else if (stickerCategoryID != -1) {
            arrayListOf(EventParamFirebase.STICKER_CATEGORY_ID.value to stickerCategoryID)
        } else {
            return
        }

        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_PROMOTED_STICKERS_OVERLAY, listParam)
        trackingAnalyticManager.setEventTracking(EventTracking.ACTION_DISPLAY_PROMOTED_STICKERS_OVERLAY, EventTracking.CATEGORY_PROMOTED_STICKERS)
    }

    private fun trackingEditingClickItemBottomMenuAmplitude(eventNameFirebase: EventNameFirebase){
        val bundleFirebase = arrayListOf<Pair<String, Any>>()
        bundleFirebase.add(EventParamFirebase.EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        firebaseTrackingManager.logInteraction(eventNameFirebase, bundleFirebase)
    }

    override fun trackingEditingClickedShowSideMenuAmplitude() {
        trackingPhotoEditingClickItemAmplitude(EventNameFirebase.EDITING_CLICK_SHOW_MENU)
    }

    override fun trackingEditingClickedHideSideMenuAmplitude() {
        trackingPhotoEditingClickItemAmplitude(EventNameFirebase.EDITING_CLICK_HIDE_MENU)
    }

    override fun trackingEditingClickedSaveAmplitude() {
        trackingPhotoEditingClickItemAmplitude(EventNameFirebase.EDITING_CLICK_SAVE)
    }

    override fun trackingEditingClickedShareAmplitude() {
        trackingPhotoEditingClickItemAmplitude(EventNameFirebase.EDITING_CLICK_SHARE)
    }

    override fun trackingEditingClickedSaveFrameAmplitude() {
        trackingPhotoEditingClickItemAmplitude(EventNameFirebase.EDITING_CLICK_SAVE_FRAME)
    }

    override fun trackingEditingClickedPrintQueueAmplitude() {
        trackingPhotoEditingClickItemAmplitude(EventNameFirebase.EDITING_CLICK_PRINT_QUEUE)
    }

    override fun trackingEditingCLickedSplitAmplitude() {
        trackingPhotoEditingClickItemAmplitude(EventNameFirebase.EDITING_CLICK_SPLIT)
    }

    override fun trackingEditingSplitMenuClickedSplitAmplitude() {
        trackingPhotoEditingClickItemAmplitude(EventNameFirebase.EDITING_SPLIT_MENU_CLICK_SPLIT)
    }

    override fun trackingEditingSplitMenuClickedSplitOneAmplitude() {
        trackingPhotoEditingClickItemAmplitude(EventNameFirebase.EDITING_SPLIT_MENU_CLICK_SPLIT_ONE)
    }

    override fun trackingEditingSplitMenuClickedSplitFourAmplitude() {
        trackingPhotoEditingClickItemAmplitude(EventNameFirebase.EDITING_SPLIT_MENU_CLICK_SPLIT_FOUR)
    }

    override fun trackingEditingSplitMenuClickedSplitNineAmplitude() {
        trackingPhotoEditingClickItemAmplitude(EventNameFirebase.EDITING_SPLIT_MENU_CLICK_SPLIT_NINE)
    }

    private fun trackingPhotoEditingClickItemAmplitude(event: EventNameFirebase) {
        val bundleFirebase = arrayListOf<Pair<String, Any>>()
        bundleFirebase.add(EventParamFirebase.EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        firebaseTrackingManager.logInteraction(event, bundleFirebase)
    }

    private fun trackingDisplayedResetToDefaultDialog() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_RESET_TO_DEFAULT_DIALOG)
    }

    private fun trackingDisplayedTooltipResetToDefaultDialog() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_TOOLTIP_RESET_TO_DEFAULT_DIALOG)
    }

    private fun trackingEditingClicked(item: EventNameFirebase) {
        firebaseTrackingManager.logInteraction(item)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_photo_editing
    }

    override fun isShowStatusBar(): Boolean = false

    override fun isShowToolbar(): Boolean = false

    /**
     * Adding or copying a sticker needs no reaction from this screen.
     */
    override fun onStickerAdded(sticker: Sticker?) = Unit

    override fun onClickCopySticker(sticker: Sticker?) = Unit
}
