package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.graphics.drawable.Drawable
import android.view.View
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter.PhotoEditingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.JSONUtils
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.EffectTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.EffectTracking.MODE.SAVE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.EffectTracking.MODE.SHARE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONArray
import org.json.JSONObject

@AndroidEntryPoint
class PhotoEditingView : Hilt_PhotoEditingView<FragmentPhotoEditingBinding>(),
    IPhotoEditingView,
    IBasicEffectCallback,
    IBrushSettingViewCallback,
    View.OnClickListener,
    BaseStickerView.OnStickerOperationListener,
    View.OnTouchListener,
    ISaveBeforeReceiveImage,
    ITouchEventCallback,
    ControlProgressCallback,
    StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    ColorListAdapter.DefaultColorListListener,
    IBasicMenuCustomStickerCallback,
    HelloKittyMode.KittyDeviceConnectedStateObserver,
    ColorProgressListener {

    private val mPresenter = PhotoEditingPresenter()
    /**
     * Its size decides whether btnSaveFrame is enabled in setFrameWhatNew.
     */
    private val mStickerViewList = ArrayList<View>()
    private var shouldConfirmBackPress = false

    private var photoTrackingID: String? = null


    /**
     * For SAVE and SHARE this logs one task-completion event per applied effect, and per text or
     * sticker. Any other mode only rebuilds effectJSONTracking.
     */
    private fun trackingFeatureEventAmplitude(eventName: EffectTracking.MODE) {

        // This is rebuilt from scratch on every call, so keys from an earlier save or share never
        // carry over.
        effectJSONTracking = JSONObject()
        val combineEffect = binding?.basicEffectsMenu?.combineEffect
        var frameObject = JSONObject()
        // 1 marks a custom frame, 0 any other or no frame. Only custom frames are logged without
        // frame params.
        var isCustomFrame = 0

        // Frames of category 9998 are custom frames
        if (combineEffect?.frameEffect?.frameCategoryID == 9998) {
            isCustomFrame = 1
        }

        combineEffect?.run {
            frameEffect?.run {
                if (isCustomFrame == 1) {
                    when (eventName) {
                        SAVE -> {
                            firebaseTrackingManager.logTaskCompletion(
                                EventNameFirebase.CUSTOM_FRAME_SAVE
                            )
                        }

                        SHARE -> {
                            firebaseTrackingManager.logTaskCompletion(
                                EventNameFirebase.CUSTOM_FRAME_SHARE
                            )
                        }

                        else -> {}
                    }
                } else {
                    // Null IDs become empty strings so the parameter is always present.
                    val param = listOf(
                        EventParamFirebase.FRAME_ID.value to (frameID ?: ""),
                        EventParamFirebase.FRAME_CATEGORY_ID.value to (frameCategoryID
                            ?: ""),
                        EventParamFirebase.ORIENTATION.value to orientation
                    )
                    frameObject = JSONUtils.getJSON(param)
                    when (eventName) {
                        SAVE -> {
                            firebaseTrackingManager.logTaskCompletion(
                                EventNameFirebase.FRAME_SAVE, param)
                        }

                        SHARE -> {
                            firebaseTrackingManager.logTaskCompletion(
                                EventNameFirebase.FRAME_SHARE, param)
                        }

                        else -> {}
                    }
                }
            }
        }

        // A custom frame is stored as an empty object with no IDs, while a regular frame stores
        // the object built above. That object is also empty when no frame effect is applied.
        if (isCustomFrame == 1) {
            effectJSONTracking.put(EditingUtils.TypeEffect.CUSTOM_FRAME.value, JSONObject())
        } else {
            effectJSONTracking.put(EditingUtils.TypeEffect.FRAME.value, frameObject)
        }


        val textArray = JSONArray()

        getTextStickerEffects().forEach {
            val param = listOf(
                EventParamFirebase.FONT_FACE.value to it.fontFace, EventParamFirebase.TEXT_COLOR.value to it.textColor,
                EventParamFirebase.TEXT_ALIGNMENT.value to it.textAlignment
            )
            textArray.put(
                JSONUtils.getJSON(param)
            )

            when (eventName) {
                SAVE -> {
                    firebaseTrackingManager.logTaskCompletion(EventNameFirebase.TEXT_SAVE, param)
                }
                SHARE -> {
                    firebaseTrackingManager.logTaskCompletion(EventNameFirebase.TEXT_SHARE, param)
                }
                else -> {}
            }
        }

        // The TEXT key is always written, as an empty array when there are no text stickers. The
        // same holds for STICKER, CUSTOM_STICKER, ADJUST, FILTER and ROTATE.
        effectJSONTracking.put(EditingUtils.TypeEffect.TEXT.value, textArray)


        val stickerArray = JSONArray()

        getStickerEffects().forEach {
            val param = listOf(
                EventParamFirebase.STICKER_ID.value to (it.stickerID ?: ""),
                EventParamFirebase.STICKER_CATEGORY_ID.value to (it.stickerCategory ?: "")
            )
            stickerArray.put(
                JSONUtils.getJSON(param)
            )

            when (eventName) {
                SAVE -> {
                    firebaseTrackingManager.logTaskCompletion(EventNameFirebase.STICKER_SAVE, param)
                }
                SHARE -> {
                    firebaseTrackingManager.logTaskCompletion(EventNameFirebase.STICKER_SHARE, param)
                }
                else -> {}
            }
        }

        effectJSONTracking.put(EditingUtils.TypeEffect.STICKER.value, stickerArray)


        val customSTickerArray = JSONArray()

        getCustomStickerEffects().forEach {
            val param = listOf(
                EventParamFirebase.CUSTOM_STICKER_TYPE.value to it.stickerType,
            )
            customSTickerArray.put(
                JSONUtils.getJSON(param)
            )

            when (eventName) {
                SAVE -> {
                    firebaseTrackingManager.logTaskCompletion(EventNameFirebase.CUSTOM_STICKER_SAVE, param)
                }
                SHARE -> {
                    firebaseTrackingManager.logTaskCompletion(EventNameFirebase.CUSTOM_SICKER_SHARE, param)
                }
                else -> {}
            }
        }

        effectJSONTracking.put(EditingUtils.TypeEffect.CUSTOM_STICKER.value, customSTickerArray)

        // Unlike the other effect keys, DRAW is present only when a draw effect exists, and then
        // it is an empty object.
        if (checkExistDrawEffect()) {

            when (eventName) {
                SAVE -> {
                    firebaseTrackingManager.logTaskCompletion(
                        EventNameFirebase.DRAW_SAVE
                    )
                }
                SHARE -> {
                    firebaseTrackingManager.logTaskCompletion(
                        EventNameFirebase.DRAW_SHARE
                    )
                }
                else -> {}
            }

            effectJSONTracking.put(EditingUtils.TypeEffect.DRAW.value, JSONObject())
        }

        val adjustArray = JSONArray()


        // This array holds at most one entry, the single adjust effect.
        combineEffect?.run {
            adjustEffect?.run {
                val param = listOf(
                    EventParamFirebase.BRIGHTNESS.value to brightness,
                    EventParamFirebase.CONTRAST.value to contrast,
                    EventParamFirebase.SATURATION.value to saturation,
                    EventParamFirebase.RED_SKEW.value to redSknew,
                    EventParamFirebase.GREEN_SKEW.value to greenSknew,
                    EventParamFirebase.BLUE_SKEW.value to blueSknew,
                )

                adjustArray.put(JSONUtils.getJSON(param))
                when (eventName) {
                    SAVE -> {
                        firebaseTrackingManager.logTaskCompletion(EventNameFirebase.ADJUST_SAVE, param)
                    }
                    SHARE -> {
                        firebaseTrackingManager.logTaskCompletion(EventNameFirebase.ADJUST_SHARE, param)
                    }
                    else -> {}
                }
            }
        }

        effectJSONTracking.put(EditingUtils.TypeEffect.ADJUST.value, adjustArray)


        val filterArray = JSONArray()


        combineEffect?.run {
            filterEffect?.run {
                val param = listOf(
                    EventParamFirebase.FILTER_ID.value to filterID,
                    EventParamFirebase.FILTER_STRENGTH.value to filterStrength,
                )

                filterArray.put(JSONUtils.getJSON(param))

                when (eventName) {
                    SAVE -> {
                        firebaseTrackingManager.logTaskCompletion(
                            EventNameFirebase.FILTER_SAVE, param
                        )
                    }
                    SHARE -> {
                        firebaseTrackingManager.logTaskCompletion(
                            EventNameFirebase.FILTER_SHARE, param
                        )
                    }
                    else -> {}
                }
            }
        }

        effectJSONTracking.put(EditingUtils.TypeEffect.FILTER.value, filterArray)


        val rotateArray = JSONArray()


        // This array holds at most one entry, with only the angle.
        getRotateEffect()?.run {
            val param = listOf(EventParamFirebase.ANGLE.value to angle)
            rotateArray.put(JSONUtils.getJSON(param))

            when (eventName) {
                SAVE -> {
                    firebaseTrackingManager.logTaskCompletion(EventNameFirebase.ROTATE_SAVE, param)
                }
                SHARE -> {
                    firebaseTrackingManager.logTaskCompletion(EventNameFirebase.ROTATE_SHARE, param)
                }
                else -> {}
            }
        }



        effectJSONTracking.put(EditingUtils.TypeEffect.ROTATE.value, rotateArray)

    }



    /**
     * Only frames and stickers are tracked; other effect types are ignored. The start and fail
     * flags are independent, so both true logs both events with the same params.
     */
    override fun onActionDownloadEffectTracking(
        effect: EffectBase,
        isStartDownload: Boolean,
        isDownloadFail: Boolean
    ) {

        if (effect is FrameInfo) {

            val params = arrayListOf<Pair<String, Any?>>(
                EventParamFirebase.EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)

            // The photo tracking ID is added only when known, and always after the event source.
            if (photoTrackingID != null) {
                params.add(EventParamFirebase.PHOTO_TRACKING_ID.value to photoTrackingID)
            }

            params.add(EventParamFirebase.FRAME_ID.value to (effect.effectID ?: ""))
            params.add(EventParamFirebase.FRAME_CATEGORY_ID.value to (effect.categoryID ?: ""))
            // Only frame events carry orientation, converted through EditingUtils.getOrientation.
            params.add(
                EventParamFirebase.ORIENTATION.value to
                    EditingUtils.getOrientation(effect.orientation)
            )

            if (isStartDownload) {
                firebaseTrackingManager.logAppEvent(EventNameFirebase.EDITING_DOWNLOAD_FRAME, params)
            }

            if (isDownloadFail) {
                firebaseTrackingManager.logAppEvent(
                    EventNameFirebase.EDITING_DOWNLOAD_FRAME_FAIL,
                    params
                )
            }

        } else if (effect is StickerInfo) {

            val params = arrayListOf<Pair<String, Any?>>(
                EventParamFirebase.EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)

            if (photoTrackingID != null) {
                params.add(EventParamFirebase.PHOTO_TRACKING_ID.value to photoTrackingID)
            }

            params.add(EventParamFirebase.STICKER_ID.value to (effect.effectID ?: ""))
            params.add(EventParamFirebase.STICKER_CATEGORY_ID.value to (effect.categoryID ?: ""))

            if (isStartDownload) {
                firebaseTrackingManager.logAppEvent(EventNameFirebase.EDITING_DOWNLOAD_STICKER, params)
            }

            if (isDownloadFail) {
                firebaseTrackingManager.logAppEvent(
                    EventNameFirebase.EDITING_DOWNLOAD_STICKER_FAIL,
                    params
                )
            }
        }
    }



    override fun trackingDrawMoveToTopAmplitude() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_MOVE_TO_TOP_DRAW,
            getParamDrawAmplitudeTracking())
    }

    /**
     * These are the base params shared by draw interactions: the event source, plus the photo
     * tracking ID when it is not null.
     */
    private fun getParamDrawAmplitudeTracking(): ArrayList<Pair<String, Any?>> {
        val params = arrayListOf<Pair<String, Any?>>(
            EventParamFirebase.EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        if (photoTrackingID != null) {
            params.add(EventParamFirebase.PHOTO_TRACKING_ID.value to photoTrackingID)
        }
        return params
    }

    private var whatsNewSticker: StickerInfo? = null
    /**
     * The parameter shadows the field of the same name, and the field is neither read nor set
     * here. The sticker is added only if its file exists; otherwise this does nothing.
     */
    private fun setStickerWhatNew(whatsNewSticker: StickerInfo?) {
        if (whatsNewSticker != null && FileUtils.exists(whatsNewSticker.actualPath)) {
            addWhatsNewSticker(whatsNewSticker)
        }
    }

    private fun addWhatsNewSticker(whatsNewSticker: StickerInfo) {
        didAddSticker(whatsNewSticker.effectID,
            whatsNewSticker.categoryID,
            whatsNewSticker.actualPath,
            null,
            false,
            whatsNewSticker.isKittySticker,
            isSpecialSticker = whatsNewSticker.isSpecialSticker)
    }

    /**
     * Clears the pending what's-new sticker. It returns early when there is none.
     */
    private fun resetStickerWhatsNew() {
        if (whatsNewSticker == null) {
            return
        }
        whatsNewSticker = null
    }

    /**
     * The applied frame is recorded even when its file is missing. Drawing it, opening the sticker
     * category menu and requiring back-press confirmation happen only once the file exists.
     */
    private fun setFrameWhatNew(whatsNewFrame: FrameInfo?) {
        if (whatsNewFrame != null) {
            binding?.run {
                basicEffectsMenu.combineEffect?.let {
                    it.setAppliedFrame(whatsNewFrame)
                }
                if (FileUtils.exists(whatsNewFrame.actualPath)) {
                    addWhatsNewFrame(whatsNewFrame)
                    // -1 means no what's-new sticker category, so the menu stays closed.
                    if (stickerCategoryID != -1) {
                        basicEffectsMenu.showEffect(ControlEffectType.STICKER_CATEGORY)
                        mPresenter.showAdditionalMenu(ControlEffectType.STICKER_CATEGORY)
                        showHideViewControl(false)
                        basicEffectsMenu.setWhatsNewStickerCategoryID(stickerCategoryID)
                        basicEffectsMenu.setMessageTriangleInfoCb {
                            showStickerMessageWhatsNew(it)
                        }
                    }
                    // This is set only after the frame was actually added.
                    shouldConfirmBackPress = true
                }

                // This runs whether or not the frame file existed. The button needs at least one
                // sticker view and checkEnableCustomFrame().
                if (mStickerViewList.size > 0 && checkEnableCustomFrame()) {
                    btnSaveFrame.enable()
                } else {
                    btnSaveFrame.disable()
                }
            }
        }
    }

    private fun addWhatsNewFrame(whatsNewSticker: FrameInfo) {
        // createFromPath yields null for a missing or undecodable file, and then no frame is added
        // and nothing is reported.
        Drawable.createFromPath(whatsNewSticker.actualPath)?.let {
            didAddFrame(it,
                true,
                whatsNewSticker.isKittyFrame,
                whatsNewSticker.isSpecialFrame
            )
        }
    }

    /**
     * This holds the latest effect summary and is replaced on each call to
     * trackingFeatureEventAmplitude.
     */
    private var effectJSONTracking = JSONObject()
    /**
     * -1 means no what's-new sticker category, and setFrameWhatNew then skips opening the category
     * menu.
     */
    private var stickerCategoryID = -1
}
