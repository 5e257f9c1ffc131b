package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.view.View
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.FilterEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.FrameEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.StickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.FrameRatio
import dagger.hilt.android.AndroidEntryPoint
import kotlin.Pair

/**
 * The editing screen also builds its analytics events. Most events start with EVENT_SOURCE set to
 * the photo editing screen, and the tracking ID is added only when it is known.
 */
@AndroidEntryPoint
class PhotoEditingView : Hilt_PhotoEditingView<FragmentPhotoEditingBinding>(), IPhotoEditingView,
    IBasicEffectCallback, IBrushSettingViewCallback,
    View.OnClickListener, BaseStickerView.OnStickerOperationListener,
    View.OnTouchListener, ISaveBeforeReceiveImage, ITouchEventCallback, ControlProgressCallback,
    StickerCategoryView.IStickerCategoryViewCallBack,CustomStickerCameraView.ICustomStickerCameraInteractor,
    ColorListAdapter.DefaultColorListListener, IBasicMenuCustomStickerCallback, HelloKittyMode.KittyDeviceConnectedStateObserver,ColorProgressListener {

    private var photoTrackingID: String? = null
    /**
     * The apply frame event reports FREE until this value is changed.
     */
    private var currentSectionFrameRatio = ControlEffectType.FRAME_FREE

    /**
     * A none pick is logged only for FRAME and FILTER_COLOR, with zero in place of the ids and
     * without EVENT_SOURCE. Other effect types log nothing.
     */
    override fun onTrackingEditingWhenClickNoneItem(effectType: ControlEffectType) {
        when (effectType) {
            ControlEffectType.FRAME -> {
                val params = arrayListOf<Pair<String, Any?>>()
                if (photoTrackingID != null) {
                    // The !! is needed because a mutable property cannot be smart-cast after the
                    // null check. Until photoTrackingID is set, events simply omit this key.
                    params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
                }
                params.add(Pair(EventParamFirebase.FRAME_ID.value, 0))
                firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_CHOOSE_FRAME, params)
            }
            ControlEffectType.FILTER_COLOR -> {
                val params = arrayListOf<Pair<String, Any?>>()
                if (photoTrackingID != null) {
                    params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
                }
                params.add(Pair(EventParamFirebase.FILTER_ID.value, 0))
                // Strength is zero because no filter is applied.
                params.add(Pair(EventParamFirebase.FILTER_STRENGTH.value, 0))
                firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_CHOOSE_FILTER, params)
            }
            else -> {}
        }
    }
    override fun trackingEditingChooseFilterAmplitude(filterEffect: FilterEffect) {
        val params = arrayListOf<Pair<String, Any?>>()
        params.add(Pair(EventParamFirebase.EVENT_SOURCE.value,EventSource.PHOTO_EDITING_SCREEN.value))
        if (photoTrackingID != null) {
            params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
        }
        params.add(Pair(EventParamFirebase.FILTER_ID.value, filterEffect.filterID))
        params.add(Pair(EventParamFirebase.FILTER_STRENGTH.value, filterEffect.filterStrength))
        firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_CHOOSE_FILTER, params)
    }
    private fun trackingEditingApplyFilterAmplitude() {
        // Nothing is logged when the binding or the combined filter effect is absent, so an apply
        // event without a chosen filter is dropped.
        val filtersEffect = binding?.basicEffectsMenu?.combineEffect?.filterEffect
        if (filtersEffect != null) {
            val params = arrayListOf<Pair<String, Any?>>()
            params.add(Pair(EventParamFirebase.EVENT_SOURCE.value,EventSource.PHOTO_EDITING_SCREEN.value))
            if (photoTrackingID != null) {
                params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
            }
            params.add(Pair(EventParamFirebase.FILTER_ID.value, filtersEffect.filterID))
            params.add(Pair(EventParamFirebase.FILTER_STRENGTH.value, filtersEffect.filterStrength))
            firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_APPLY_FILTER, params)
        }
    }
    /**
     * Unlike the other events, the discard filter event carries only EVENT_SOURCE and no tracking
     * ID.
     */
    private fun trackingEditingDiscardFilterAmplitude() {
        val params = arrayListOf<Pair<String, Any?>>()
        params.add(Pair(EventParamFirebase.EVENT_SOURCE.value,EventSource.PHOTO_EDITING_SCREEN.value))
        firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_DISCARD_FILTER, params)
    }
    override fun trackingEditingSelectFrameCategoryAmplitude(frameCategoryID: Int?, orientation: String) {
        val params = arrayListOf<Pair<String, Any?>>()
        params.add(Pair(EventParamFirebase.EVENT_SOURCE.value,EventSource.PHOTO_EDITING_SCREEN.value))
        if (photoTrackingID != null) {
            params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
        }
        // A null category is sent as an empty string, so the key is always present and its value
        // may be an Int or a String.
        params.add(Pair(EventParamFirebase.FRAME_CATEGORY_ID.value, frameCategoryID ?: ""))
        params.add(Pair(EventParamFirebase.ORIENTATION.value, orientation))
        firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_SELECT_FRAME_CATEGORY, params)
    }

    /**
     * The caller picks the event name, and only the source and tracking ID are attached.
     */
    override fun trackingEditingSelectCategoryAmplitude(eventNameFirebase: EventNameFirebase) {
        val params = arrayListOf<Pair<String, Any?>>()
        params.add(Pair(EventParamFirebase.EVENT_SOURCE.value,EventSource.PHOTO_EDITING_SCREEN.value))
        if (photoTrackingID != null) {
            params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
        }
        firebaseTrackingManager.logInteraction(eventNameFirebase, params)
    }

    override fun trackingEditingSelectCustomStickerCategoryAmplitude() {
        val params = arrayListOf<Pair<String, Any?>>()
        params.add(Pair(EventParamFirebase.EVENT_SOURCE.value,EventSource.PHOTO_EDITING_SCREEN.value))
        if (photoTrackingID != null) {
            params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
        }
        firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_SELECT_CUSTOM_STICKER_CATEGORY, params)
    }

    override fun trackingEditingSelectStickerCategoryAmplitude(categoryID: Int?) {
        val params = arrayListOf<Pair<String, Any?>>()
        params.add(Pair(EventParamFirebase.EVENT_SOURCE.value,EventSource.PHOTO_EDITING_SCREEN.value))
        if (photoTrackingID != null) {
            params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
        }
        params.add(Pair(EventParamFirebase.STICKER_CATEGORY_ID.value, categoryID ?: ""))
        firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_SELECT_STICKER_CATEGORY, params)
    }
    private fun trackingEditingChooseFrameRatioAmplitude(type: ControlEffectType){
        val params = arrayListOf<Pair<String, Any?>>()
        params.add(Pair(EventParamFirebase.EVENT_SOURCE.value,EventSource.PHOTO_EDITING_SCREEN.value))
        if (photoTrackingID != null) {
            params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
        }
        // Any type other than the five frame ratios is logged as FREE.
        val ratio = when (type) {
            ControlEffectType.FRAME_FREE -> FrameRatio.FREE
            ControlEffectType.FRAME_1_1 -> FrameRatio.ONE_ONE
            ControlEffectType.FRAME_3_4 -> FrameRatio.THREE_FOUR
            ControlEffectType.FRAME_3_5 -> FrameRatio.THREE_FIVE
            ControlEffectType.FRAME_2_3 -> FrameRatio.TOW_THREE
            else -> FrameRatio.FREE
        }
        // Only the ratio's value is sent, not the enum itself.
        params.add(Pair(EventParamFirebase.FRAME_RATIO.value, ratio.value))
        firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_CHOOSE_FRAME_RATIO, params)
    }
    override fun trackingEditingChooseFrameColorAmplitude(color: Int) {
        val params = arrayListOf<Pair<String, Any?>>()
        params.add(Pair(EventParamFirebase.EVENT_SOURCE.value,EventSource.PHOTO_EDITING_SCREEN.value))
        if (photoTrackingID != null) {
            params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
        }
        // The colour int is sent as the hex string from EditingUtils, so that all colour
        // parameters share one format.
        params.add(Pair(EventParamFirebase.FRAME_COLOR.value, EditingUtils.convertToHexStringColor(color)))
        firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_CHOOSE_FRAME_COLOR, params)
    }
    override fun trackingEditingChooseFrameOrCustomFrameAmplitude(frameEffect: FrameEffect){
        val params = arrayListOf<Pair<String, Any?>>()
        params.add(Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.PHOTO_EDITING_SCREEN.value))
        if (photoTrackingID != null) {
            params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
        }
        // Category 9998 holds the custom frames
        if (frameEffect.frameCategoryID != 9998) {
            params.add(Pair(EventParamFirebase.FRAME_ID.value, frameEffect.frameID ?: ""))
            // A null category is not 9998, so it takes the regular branch and is sent as an empty
            // string.
            params.add(Pair(EventParamFirebase.FRAME_CATEGORY_ID.value, frameEffect.frameCategoryID ?: ""))
            params.add(Pair(EventParamFirebase.ORIENTATION.value, frameEffect.orientation))
        } else {
            params.add(Pair(EventParamFirebase.CUSTOM_FRAME_ID.value, frameEffect.customFrameID))
        }

        // This check must match the one above, so that the custom frame id is always sent under
        // the custom frame event name and the frame ids under the regular one.
        if (frameEffect.frameCategoryID != 9998){
            firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_CHOOSE_FRAME, params)
        } else {
            firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_CHOOSE_CUSTOM_FRAME, params)
        }
    }
    private fun trackingEditingApplyFrameAmplitude(colorSticker: ColorStickerView?) {
        val frameEffect = binding?.basicEffectsMenu?.combineEffect?.frameEffect
        if (frameEffect != null) {
            val params = arrayListOf<Pair<String, Any?>>()
            params.add(Pair(EventParamFirebase.EVENT_SOURCE.value,EventSource.PHOTO_EDITING_SCREEN.value))
            if (photoTrackingID != null) {
                params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
            }
            // Frame 99 is logged by ratio and colour, category 9998 by custom frame id
            if (frameEffect.frameID != 99 &&
                frameEffect.frameCategoryID != 9998) {
                params.add(Pair(EventParamFirebase.FRAME_ID.value, frameEffect.frameID ?: ""))
                params.add(Pair(EventParamFirebase.FRAME_CATEGORY_ID.value, frameEffect.frameCategoryID ?: ""))
                params.add(Pair(EventParamFirebase.ORIENTATION.value, frameEffect.orientation))
            }
            // A frame in category 9998 that also has id 99 gets both the custom frame id and, when
            // a colour sticker is given, the ratio and colour.
            if (frameEffect.frameCategoryID == 9998) {
                params.add(Pair(EventParamFirebase.CUSTOM_FRAME_ID.value, frameEffect.customFrameID))
            }
            // The ratio logged here comes from currentSectionFrameRatio, not from frameEffect. Any
            // ratio type other than the five listed is logged as FREE.
            if (frameEffect.frameID == 99 && colorSticker != null) {
                val ratio = when (currentSectionFrameRatio) {
                    ControlEffectType.FRAME_FREE -> FrameRatio.FREE
                    ControlEffectType.FRAME_1_1 -> FrameRatio.ONE_ONE
                    ControlEffectType.FRAME_3_4 -> FrameRatio.THREE_FOUR
                    ControlEffectType.FRAME_3_5 -> FrameRatio.THREE_FIVE
                    ControlEffectType.FRAME_2_3 -> FrameRatio.TOW_THREE
                    else -> FrameRatio.FREE
                }
                params.add(Pair(EventParamFirebase.FRAME_RATIO.value, ratio))
                params.add(Pair(EventParamFirebase.FRAME_COLOR.value, EditingUtils.convertToHexStringColor(colorSticker.color)))
            }
            firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_APPLY_FRAME, params)
        }
    }
    private fun trackingEditingDiscardFrameAmplitude(){
        val params = arrayListOf<Pair<String, Any?>>()
        params.add(Pair(EventParamFirebase.EVENT_SOURCE.value,EventSource.PHOTO_EDITING_SCREEN.value))
        if (photoTrackingID != null) {
            params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
        }
        firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_DISCARD_FRAME, params)
    }
    /**
     * The caller picks the event name. Missing sticker or category ids are sent as empty strings.
     */
    override fun trackingEditingStickerAmplitude(eventNameFirebase: EventNameFirebase, stickerEffect: StickerEffect) {
        val params = arrayListOf<Pair<String, Any?>>()
        params.add(Pair(EventParamFirebase.EVENT_SOURCE.value,EventSource.PHOTO_EDITING_SCREEN.value))
        if (photoTrackingID != null) {
            params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
        }
        params.add(Pair(EventParamFirebase.STICKER_ID.value, stickerEffect.stickerID ?: ""))
        params.add(Pair(EventParamFirebase.STICKER_CATEGORY_ID.value, stickerEffect.stickerCategory ?: ""))
        firebaseTrackingManager.logInteraction(eventNameFirebase, params)
    }
}
