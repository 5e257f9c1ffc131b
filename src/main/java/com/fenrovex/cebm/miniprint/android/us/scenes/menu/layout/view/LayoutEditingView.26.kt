package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.JSONUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.EffectTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.CustomStickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.FilterEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.StickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONArray
import org.json.JSONObject

@AndroidEntryPoint
class LayoutEditingView : Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener,
    View.OnTouchListener,
    ControlProgressCallback,
    GImageRenderer.ISurfaceCopyImageListener, ITouchEventCallback,
    ColorListAdapter.DefaultColorListListener, IBasicEffectCallback, ILayoutEditingView,
    HelloKittyMode.KittyDeviceConnectedStateObserver,
    LoginCallback,
    ColorProgressListener,
    ISaveBeforeReceiveImage,
    StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    IBasicMenuCustomStickerCallback {

    /**
     * Lateinit: the tracking methods that read eventSource throw
     * UninitializedPropertyAccessException if they run before it is assigned.
     */
    private lateinit var eventSource: EventSource
    /**
     * Only assigned inside trackingFeatureEventAmplitude; reading it before that runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var effectJSONTracking: JSONObject

    // Forwards touch events on the photo views to the editing screen
    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector,
    ) : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            if (event != null) {
                callback.callBackOnTouch(event, gpuImageView, imageView, detector)
            }
            // Returning false leaves the touch unconsumed, so the view's own handling and any
            // gesture handling downstream still receive it. A null event is dropped without
            // calling back.
            return false
        }
    }

    // Builds the per-effect tracking JSON and logs each effect for save or share
    private fun trackingFeatureEventAmplitude(mode: EffectTracking.MODE) {
        // A fresh object replaces the previous one on every call, so effectJSONTracking only ever
        // holds the effects from the latest call, whatever the mode.
        effectJSONTracking = JSONObject()
        val jsonArrayText = JSONArray()
        getTextStickerEffects().forEach {
            val eventParams: ArrayList<Pair<*, *>> = ArrayList()
            eventParams.add(Pair(EventParamFirebase.FONT_FACE.value, it.fontFace))
            eventParams.add(Pair(EventParamFirebase.TEXT_COLOR.value, it.textColor))
            eventParams.add(
                Pair(
                    EventParamFirebase.TEXT_ALIGNMENT.value, it.textAlignment
                )
            )
            // The JSON entry is added before the mode check, so the array lists every effect
            // whatever the mode. Only SAVE and SHARE also log one event per effect; other modes
            // only build the JSON.
            jsonArrayText.put(JSONUtils.getJSON(eventParams))
            when (mode) {
                EffectTracking.MODE.SAVE -> {
                    firebaseTrackingManager.logTaskCompletion(
                        EventNameFirebase.TEXT_SAVE, eventParams
                    )
                }
                EffectTracking.MODE.SHARE -> {
                    firebaseTrackingManager.logTaskCompletion(
                        EventNameFirebase.TEXT_SHARE, eventParams
                    )
                }
                else -> {}
            }

        }
        // Each effect type key is always written, as an empty array when there are no effects of
        // that type, so readers can expect all six keys after this method runs.
        effectJSONTracking.put(EditingUtils.TypeEffect.TEXT.value, jsonArrayText)
        val jsonArraySticker = JSONArray()
        getStickerEffects().forEach {
            val eventParams: ArrayList<Pair<*, *>> = ArrayList()
            // A null sticker ID or category is sent as an empty string, so both keys are always
            // present in the params and in the JSON.
            eventParams.add(
                Pair(
                    EventParamFirebase.STICKER_ID.value, it.stickerID ?: ""
                )
            )
            eventParams.add(
                Pair(
                    EventParamFirebase.STICKER_CATEGORY_ID.value, it.stickerCategory ?: ""
                )
            )
            jsonArraySticker.put(JSONUtils.getJSON(eventParams))
            when (mode) {
                EffectTracking.MODE.SAVE -> {
                    firebaseTrackingManager.logTaskCompletion(
                        EventNameFirebase.STICKER_SAVE, eventParams
                    )
                }
                EffectTracking.MODE.SHARE -> {
                    firebaseTrackingManager.logTaskCompletion(
                        EventNameFirebase.STICKER_SHARE, eventParams
                    )
                }
                else -> {}
            }
        }
        effectJSONTracking.put(EditingUtils.TypeEffect.STICKER.value, jsonArraySticker)
        val jsonArrayCustomSticker = JSONArray()
        getCustomStickerEffects().forEach {
            val eventParams: ArrayList<Pair<*, *>> = ArrayList()
            eventParams.add(
                Pair(
                    EventParamFirebase.CUSTOM_STICKER_TYPE.value, it.stickerType
                )
            )
            jsonArrayCustomSticker.put(JSONUtils.getJSON(eventParams))
            when (mode) {
                EffectTracking.MODE.SAVE -> {
                    firebaseTrackingManager.logTaskCompletion(
                        EventNameFirebase.CUSTOM_STICKER_SAVE, eventParams
                    )
                }
                EffectTracking.MODE.SHARE -> {
                    firebaseTrackingManager.logTaskCompletion(
                        EventNameFirebase.CUSTOM_SICKER_SHARE, eventParams
                    )
                }
                else -> {}
            }
        }
        effectJSONTracking.put(EditingUtils.TypeEffect.CUSTOM_STICKER.value, jsonArrayCustomSticker)
        val jsonArrayAdjust = JSONArray()
        // All six colour values are always sent; the layout keys below are added only when
        // present.
        getAdjustEffects().forEach {
            val eventParams: ArrayList<Pair<*, *>> = ArrayList()
            eventParams.add(
                Pair(
                    EventParamFirebase.BRIGHTNESS.value, it.brightness
                )
            )
            eventParams.add(Pair(EventParamFirebase.CONTRAST.value, it.contrast))
            eventParams.add(
                Pair(
                    EventParamFirebase.SATURATION.value, it.saturation
                )
            )
            eventParams.add(
                Pair(
                    EventParamFirebase.RED_SKEW.value, it.redSknew
                )
            )
            eventParams.add(
                Pair(
                    EventParamFirebase.GREEN_SKEW.value, it.greenSknew
                )
            )
            eventParams.add(
                Pair(
                    EventParamFirebase.BLUE_SKEW.value, it.blueSknew
                )
            )
            // LAYOUT_ID and LAYOUT_POSITION_ID are left out entirely when null, rather than sent
            // as empty values. Adjust, filter and rotate entries may therefore differ in which
            // keys they carry.
            if (it.layoutID != null) {
                eventParams.add(Pair(EventParamFirebase.LAYOUT_ID.value, it.layoutID!!))
            }
            if (it.layoutPositionID != null) {
                eventParams.add(
                    Pair(
                        EventParamFirebase.LAYOUT_POSITION_ID.value, it.layoutPositionID!!
                    )
                )
            }
            jsonArrayAdjust.put(JSONUtils.getJSON(eventParams))
            when (mode) {
                EffectTracking.MODE.SAVE -> {
                    firebaseTrackingManager.logTaskCompletion(
                        EventNameFirebase.ADJUST_SAVE, eventParams
                    )
                }
                EffectTracking.MODE.SHARE -> {
                    firebaseTrackingManager.logTaskCompletion(
                        EventNameFirebase.ADJUST_SHARE, eventParams
                    )
                }
                else -> {}
            }

        }
        effectJSONTracking.put(EditingUtils.TypeEffect.ADJUST.value, jsonArrayAdjust)
        val jsonArrayFilter = JSONArray()
        getFilterEffects().forEach {
            val eventParams: ArrayList<Pair<*, *>> = ArrayList()
            eventParams.add(
                Pair(
                    EventParamFirebase.FILTER_ID.value, it.filterID
                )
            )
            eventParams.add(
                Pair(
                    EventParamFirebase.FILTER_STRENGTH.value, it.filterStrength
                )
            )
            if (it.layoutID != null) {
                eventParams.add(Pair(EventParamFirebase.LAYOUT_ID.value, it.layoutID!!))
            }
            if (it.layoutPositionID != null) {
                eventParams.add(
                    Pair(
                        EventParamFirebase.LAYOUT_POSITION_ID.value, it.layoutPositionID!!
                    )
                )
            }
            jsonArrayFilter.put(JSONUtils.getJSON(eventParams))
            when (mode) {
                EffectTracking.MODE.SAVE -> {
                    firebaseTrackingManager.logTaskCompletion(
                        EventNameFirebase.FILTER_SAVE, eventParams
                    )
                }
                EffectTracking.MODE.SHARE -> {
                    firebaseTrackingManager.logTaskCompletion(
                        EventNameFirebase.FILTER_SHARE, eventParams
                    )
                }
                else -> {}
            }
        }
        effectJSONTracking.put(EditingUtils.TypeEffect.FILTER.value, jsonArrayFilter)
        val jsonArrayRotate = JSONArray()
        // Rotate entries carry only the angle plus the optional layout keys.
        getRotateEffects().forEach {
            val eventParams: ArrayList<Pair<*, *>> = ArrayList()
            eventParams.add(
                (Pair(
                    EventParamFirebase.ANGLE.value, it.angle
                ))
            )
            if (it.layoutID != null) {
                eventParams.add(Pair(EventParamFirebase.LAYOUT_ID.value, it.layoutID))
            }
            if (it.layoutPositionID != null) {
                eventParams.add(
                    Pair(
                        EventParamFirebase.LAYOUT_POSITION_ID.value, it.layoutPositionID
                    )
                )
            }
            jsonArrayRotate.put(JSONUtils.getJSON(eventParams))
            when (mode) {
                EffectTracking.MODE.SAVE -> {
                    firebaseTrackingManager.logTaskCompletion(
                        EventNameFirebase.ROTATE_SAVE, eventParams
                    )
                }
                EffectTracking.MODE.SHARE -> {
                    firebaseTrackingManager.logTaskCompletion(
                        EventNameFirebase.ROTATE_SHARE, eventParams
                    )
                }
                else -> {}
            }
        }
        effectJSONTracking.put(EditingUtils.TypeEffect.ROTATE.value, jsonArrayRotate)

    }

    // when click 'none' to remove color tone
    override fun onTrackingEditingWhenClickNoneItem(effectType: ControlEffectType) {
        // Only REMOVE_COLOR_TONE is tracked; every other effect type is ignored.
        when (effectType) {
            ControlEffectType.REMOVE_COLOR_TONE -> {
                val eventParams: ArrayList<Pair<*, *>> = ArrayList()
                eventParams.add(
                    Pair(
                        EventParamFirebase.PHOTO_TRACKING_ID.value,
                        currentPhotoTrackingID,
                    )
                )
                // Choosing "none" is logged as a choose-filter event with filter ID 0 and strength
                // 0. Unlike trackingEditingChooseFilterAmplitude, no EVENT_SOURCE param is added
                // here.
                eventParams.add(Pair(EventParamFirebase.FILTER_ID.value, 0))
                eventParams.add(Pair(EventParamFirebase.FILTER_STRENGTH.value, 0))
                firebaseTrackingManager.logInteraction(
                    EventNameFirebase.EDITING_CHOOSE_FILTER, eventParams
                )
            }
            else -> {}
        }
    }

    /**
     * One choose-filter event per call, carrying the filter ID and strength from the given effect.
     */
    override fun trackingEditingChooseFilterAmplitude(filterEffect: FilterEffect) {
        val eventParams: ArrayList<Pair<*, *>> = ArrayList()
        // The event source is fixed to LAYOUT_EDITING_SCREEN here rather than read from
        // eventSource, so this event does not depend on that lateinit field.
        eventParams.add(Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.LAYOUT_EDITING_SCREEN.value))
        eventParams.add(
            Pair(
                EventParamFirebase.PHOTO_TRACKING_ID.value,
                currentPhotoTrackingID,
            )
        )
        eventParams.add(Pair(EventParamFirebase.FILTER_ID.value, filterEffect.filterID))
        eventParams.add(Pair(EventParamFirebase.FILTER_STRENGTH.value, filterEffect.filterStrength))
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.EDITING_CHOOSE_FILTER, eventParams
        )
    }


    private fun trackingEditingApplyFilterAmplitude() {
        // Nothing is logged when the binding, the basic effect view, its combined effect or its
        // filter effect is null.
        val combineEffect: EffectCombine? = binding?.layoutBasicEffectView?.combineEffect
        if (combineEffect != null) {
            val filterEffect = combineEffect.filterEffect
            if (filterEffect != null) {
                val eventParams: ArrayList<Pair<*, *>> = ArrayList()
                eventParams.add(Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.LAYOUT_EDITING_SCREEN.value))
                eventParams.add(
                    Pair(
                        EventParamFirebase.PHOTO_TRACKING_ID.value,
                        currentPhotoTrackingID,
                    )
                )
                eventParams.add(Pair(EventParamFirebase.FILTER_ID.value, filterEffect.filterID))
                eventParams.add(
                    Pair(
                        EventParamFirebase.FILTER_STRENGTH.value, filterEffect.filterStrength
                    )
                )
                firebaseTrackingManager.logInteraction(
                    EventNameFirebase.EDITING_APPLY_FILTER, eventParams
                )
            }
        }

    }

    /**
     * Only the event source is sent; no photo tracking ID is attached to a discard.
     */
    private fun trackingEditingDiscardFilterAmplitude() {
        val eventParams: ArrayList<Pair<*, *>> = ArrayList()
        eventParams.add(Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.LAYOUT_EDITING_SCREEN.value))
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.EDITING_DISCARD_FILTER, eventParams
        )
    }

    override fun trackingEditingSelectCustomStickerCategoryAmplitude() {
        val eventParams: ArrayList<Pair<*, *>> = ArrayList()
        eventParams.add(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value))
        // Sticker and category events carry compositePhotoTrackingID, the ID for the whole layout,
        // while filter and image events carry currentPhotoTrackingID.
        eventParams.add(
            Pair(
                EventParamFirebase.PHOTO_TRACKING_ID.value,
                compositePhotoTrackingID,
            )
        )
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.EDITING_SELECT_CUSTOM_STICKER_CATEGORY, eventParams
        )
    }

    override fun trackingEditingSelectStickerCategoryAmplitude(categoryID: Int?) {
        val eventParams: ArrayList<Pair<*, *>> = ArrayList()
        eventParams.add(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value))
        eventParams.add(
            Pair(
                EventParamFirebase.PHOTO_TRACKING_ID.value,
                compositePhotoTrackingID,
            )
        )
        eventParams.add(
            Pair(
                EventParamFirebase.STICKER_CATEGORY_ID.value, categoryID ?: ""
            )
        )
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.EDITING_SELECT_STICKER_CATEGORY, eventParams
        )
    }

    /**
     * The caller chooses the event name; this method only builds the shared sticker params. Null
     * sticker ID or category become empty strings.
     */
    override fun trackingEditingStickerAmplitude(
        eventNameFirebase: EventNameFirebase, stickerEffect: StickerEffect,
    ) {
        val eventParams: ArrayList<Pair<*, *>> = ArrayList()
        eventParams.add(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value))
        eventParams.add(
            Pair(
                EventParamFirebase.PHOTO_TRACKING_ID.value,
                compositePhotoTrackingID,
            )
        )
        eventParams.add(
            ((Pair(
                EventParamFirebase.STICKER_ID.value, stickerEffect.stickerID ?: ""
            )))
        )
        eventParams.add(
            ((Pair(
                EventParamFirebase.STICKER_CATEGORY_ID.value, stickerEffect.stickerCategory ?: ""
            )))
        )
        firebaseTrackingManager.logInteraction(
            eventNameFirebase, eventParams
        )
    }

    /**
     * The caller chooses the event name. A null custom sticker ID is sent as an empty string; the
     * sticker type is sent as it is.
     */
    override fun trackingEditingCustomStickerAmplitude(
        eventNameFirebase: EventNameFirebase, customStickerEffect: CustomStickerEffect,
    ) {
        val eventParams: ArrayList<Pair<*, *>> = ArrayList()
        eventParams.add(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value))
        eventParams.add(
            Pair(
                EventParamFirebase.PHOTO_TRACKING_ID.value,
                compositePhotoTrackingID,
            )
        )
        eventParams.add(
            ((Pair(
                EventParamFirebase.CUSTOM_STICKER_ID.value, customStickerEffect.customStickerID ?: ""
            )))
        )
        eventParams.add(
            ((Pair(
                EventParamFirebase.CUSTOM_STICKER_TYPE.value, customStickerEffect.stickerType
            )))
        )
        firebaseTrackingManager.logInteraction(
            eventNameFirebase, eventParams
        )
    }


    /**
     * Layout-level event: it pairs eventSource with compositePhotoTrackingID.
     */
    private fun trackingEditingAmplitude(eventNameFirebase: EventNameFirebase) {
        val eventParams: ArrayList<Pair<*, *>> = ArrayList()
        eventParams.add(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value))
        eventParams.add(
            Pair(
                EventParamFirebase.PHOTO_TRACKING_ID.value,
                compositePhotoTrackingID,
            )
        )
        firebaseTrackingManager.logInteraction(
            eventNameFirebase, eventParams
        )
    }

    /**
     * Per-photo event: it is the same as trackingEditingAmplitude but carries
     * currentPhotoTrackingID instead of the composite ID.
     */
    private fun trackingEditingImageAmplitude(eventNameFirebase: EventNameFirebase) {
        val eventParams: ArrayList<Pair<*, *>> = ArrayList()
        eventParams.add(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value))
        eventParams.add(
            Pair(
                EventParamFirebase.PHOTO_TRACKING_ID.value,
                currentPhotoTrackingID,
            )
        )
        firebaseTrackingManager.logInteraction(
            eventNameFirebase, eventParams
        )
    }


}
