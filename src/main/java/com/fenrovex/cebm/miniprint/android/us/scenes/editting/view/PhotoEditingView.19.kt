package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.view.View
import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.CONFIRMED_CANCEL_PREVIOUS_ON_PUSH_NOTIFICATION
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.CONFIRMED_CANCEL_PREVIOUS_ON_SHARE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.CONFIRMED_DISCARD_PREVIOUS_ON_PUSH_NOTIFICATION
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.CONFIRMED_DISCARD_PREVIOUS_ON_SHARE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.CONFIRMED_SAVE_PREVIOUS_ON_PUSH_NOTIFICATION
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.CONFIRMED_SAVE_PREVIOUS_ON_SHARE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.EDITING_MANIPULATE_STICKER
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.EDITING_MANIPULATE_TEXT
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.ENTER_SCREEN_PHOTO_ALBUM
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.ENTER_SCREEN_PHOTO_EDITING
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.EXIT_SCREEN_PHOTO_EDITING
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.SAVED_PHOTO
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.SHARED_PHOTO
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.CUSTOM_STICKER_ID
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.CUSTOM_STICKER_TYPE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.EVENT_SOURCE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.FILL_COLOR
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.FILL_OPACITY
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.FLIPPED
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.FONT_FACE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_SOURCE_CAMERA
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_SOURCE_FACEBOOK
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_SOURCE_GOOGLE_PHOTOS
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_SOURCE_INSTAGRAM
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_SOURCE_LOCAL
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_TRACKING_ID
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.ROTATION_ANGLE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.SPLIT_PRINT
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.TEXT_ALIGNMENT
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.TEXT_COLOR
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.X
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.Y
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.ZOOM
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.CustomStickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.RotateEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.StickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.TextEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import dagger.hilt.android.AndroidEntryPoint

/**
 * Editing screen fragment that also acts as the callback for its effect, brush, sticker, color and
 * touch components. The tracking helpers below read its state to build analytics params.
 */
@AndroidEntryPoint
class PhotoEditingView :
    BaseFragmentBinding<FragmentPhotoEditingBinding>(),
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

    companion object {
        /**
         * Starting values for the last reported sticker manipulation, used until a sticker event
         * records new ones.
         */
        private const val DEFAULT_X_POSITION = 50f
        private const val DEFAULT_Y_POSITION = 50f
        private const val DEFAULT_ROTATION_ANGLE = 0.0
        private const val DEFAULT_ZOOM = 1f
    }

    private var fromEditing = false

    /**
     * Holds both sticker and canvas views. Readers filter by type, so views of other kinds are
     * ignored.
     */
    private val mStickerViewList = ArrayList<View>()

    private var mSelectedStickerView: StickerView? = null

    private var currentX = DEFAULT_X_POSITION

    private var currentY = DEFAULT_Y_POSITION

    private var currentZoom = DEFAULT_ZOOM

    private var currentRotation = DEFAULT_ROTATION_ANGLE

    private var photoTrackingID: String? = null

    private var photoSourceLocal = false

    private var photoSourceFacebook = false

    private var photoSourceInstagram = false

    private var photoSourceGooglePhotos = false

    private var photoSourceCamera = false

    private var whatsNewFrame: FrameInfo? = null

    private var isShare = false

    private var isMultiMode = false

    /**
     * Builds the custom-sticker event params in a fixed order: source, optional tracking ID,
     * sticker ID, then type.
     */
    override fun trackingEditingCustomStickerAmplitude(eventNameFirebase: EventNameFirebase, customStickerEffect: CustomStickerEffect) {
        val params = ArrayList<Pair<String, Any>>()
        params.add(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        // photoTrackingID is a mutable property, so Kotlin cannot smart-cast it after the null
        // check; hence the !!. When it is null the key is left out rather than sent empty.
        if (photoTrackingID != null) params.add(PHOTO_TRACKING_ID.value to photoTrackingID!!)
        // A null sticker ID still sends the key, unlike the tracking ID above.
        params.add(CUSTOM_STICKER_ID.value to customStickerEffect.customStickerID.orEmpty())
        params.add(CUSTOM_STICKER_TYPE.value to customStickerEffect.stickerType)
        firebaseTrackingManager.logInteraction(eventNameFirebase, params)
    }

    private fun trackingEditingAmplitude(eventNameFirebase: EventNameFirebase) {
        val params = ArrayList<Pair<String, Any>>()
        params.add(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        if (photoTrackingID != null) params.add(PHOTO_TRACKING_ID.value to photoTrackingID!!)
        firebaseTrackingManager.logInteraction(eventNameFirebase, params)
    }

    private fun trackingEditingManipulateTextAmplitude() {
        // Logs nothing when no text sticker is in the current selection.
        val textEffect = getTextCurrentStickerEffects() ?: return
        val params = ArrayList<Pair<String, Any>>()
        params.add(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        if (photoTrackingID != null) params.add(PHOTO_TRACKING_ID.value to photoTrackingID!!)
        params.add(FONT_FACE.value to textEffect.fontFace)
        params.add(TEXT_COLOR.value to textEffect.textColor)
        params.add(TEXT_ALIGNMENT.value to textEffect.textAlignment)
        firebaseTrackingManager.logInteraction(EDITING_MANIPULATE_TEXT, params)
    }

    fun trackingEditingManipulateStickerAmplitude(
        sticker: Sticker?,
        currentX: Float,
        currentY: Float,
        currentZoom: Float,
        currentRotation: Double
    ) {
        // A null sticker logs nothing and keeps the stored position, zoom and rotation unchanged.
        sticker ?: return
        val params = ArrayList<Pair<String, Any>>()
        params.add(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        if (photoTrackingID != null) params.add(PHOTO_TRACKING_ID.value to photoTrackingID!!)
        // Position, zoom and rotation are truncated toward zero by toInt. A zoom of 1.9 is sent as
        // 1, any zoom below 1 as 0, and a rotation of -45.7 as -45.
        params.add(X.value to currentX.toInt())
        params.add(Y.value to currentY.toInt())
        params.add(ZOOM.value to currentZoom.toInt())
        params.add(ROTATION_ANGLE.value to currentRotation.toInt())
        params.add(FLIPPED.value to sticker.isFlippedHorizontally())

        // Fill opacity and color are sent only for custom stickers. Other stickers send only the
        // shared transform keys.
        if (EditingUtils.isCustomSticker(sticker)) {
            // Converts alpha from the 0–255 range to a whole percent. For example, 255 gives 100,
            // 128 gives 50 (50.2 truncated) and 0 gives 0.
            params.add(FILL_OPACITY.value to (sticker.alpha * 100 / 255).toInt())
            params.add(FILL_COLOR.value to EditingUtils.convertToHexStringColor(sticker.colorFilter))
        }

        // The parameters shadow these fields, so the this. prefix is required. The values are
        // stored only after a non-null sticker, so a null call leaves the previous ones in place.
        this.currentX = currentX
        this.currentY = currentY
        this.currentZoom = currentZoom
        this.currentRotation = currentRotation
        firebaseTrackingManager.logInteraction(EDITING_MANIPULATE_STICKER, params)
    }

    private fun trackingEnterScreenPhotoEditingAmplitude() {
        // When entering to share, the screen event is logged with no event source at all.
        if (!isShare) {
            // Checks run in order, so a promoted frame wins over the camera path, and the camera
            // path wins over multi-image preview. The album screen is the fallback when none of
            // them apply.
            val sources = when {
                whatsNewFrame != null -> EventSource.PROMOTED_FRAME_SELECTOR_SCREEN
                fromEditing -> EventSource.CAMERA_SCREEN
                isMultiMode -> EventSource.PREVIEW_MULTI_IMAGE
                else -> EventSource.ALBUM_SCREEN
            }
            val params = arrayListOf(EVENT_SOURCE.value to sources.value)
            firebaseTrackingManager.logScreen(ENTER_SCREEN_PHOTO_EDITING, params)
        } else {
            firebaseTrackingManager.logScreen(ENTER_SCREEN_PHOTO_EDITING)
        }
    }

    private fun trackingExitScreenPhotoEditingAmplitude() {
        firebaseTrackingManager.logScreen(EXIT_SCREEN_PHOTO_EDITING)
    }

    private fun trackingConfirmedSavePreviousOnShareAmplitude() {
        val params = arrayListOf(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        firebaseTrackingManager.logInteraction(
            CONFIRMED_SAVE_PREVIOUS_ON_SHARE,
            params
        )
    }

    private fun trackingConfirmedDiscardPreviousOnShareAmplitude() {
        val params = arrayListOf(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        firebaseTrackingManager.logInteraction(
            CONFIRMED_DISCARD_PREVIOUS_ON_SHARE,
            params
        )
    }

    private fun trackingConfirmedCancelPreviousOnShareAmplitude() {
        val params = arrayListOf(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        firebaseTrackingManager.logInteraction(
            CONFIRMED_CANCEL_PREVIOUS_ON_SHARE,
            params
        )
    }

    private fun trackingConfirmedSavePreviousOnPushNotification() {
        val params = arrayListOf(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        firebaseTrackingManager.logInteraction(
            CONFIRMED_SAVE_PREVIOUS_ON_PUSH_NOTIFICATION,
            params
        )
    }

    private fun trackingConfirmedDiscardPreviousOnPushNotification() {
        val params = arrayListOf(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        firebaseTrackingManager.logInteraction(
            CONFIRMED_DISCARD_PREVIOUS_ON_PUSH_NOTIFICATION,
            params
        )
    }

    private fun trackingConfirmedCancelPreviousOnPushNotification() {
        val params = arrayListOf(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        firebaseTrackingManager.logInteraction(
            CONFIRMED_CANCEL_PREVIOUS_ON_PUSH_NOTIFICATION,
            params
        )
    }

    private fun trackingEnterScreenPhotoAlbumAmplitude() {
        val params = arrayListOf(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        firebaseTrackingManager.logScreen(ENTER_SCREEN_PHOTO_ALBUM, params)
    }

    /**
     * Source flags are always sent, true or false. Only the tracking ID is optional.
     */
    private fun getParamsTaskCompletionSaveShare(): MutableList<Pair<String, Any>> {
        // Reports the number of split cells, for example 2 columns by 2 rows gives 4.
        val informationSplit = mSplitFrameView.col * mSplitFrameView.row
        val params = ArrayList<Pair<String, Any>>()
        if (photoTrackingID != null) params.add(PHOTO_TRACKING_ID.value to photoTrackingID!!)
        params.add(PHOTO_SOURCE_LOCAL.value to photoSourceLocal)
        params.add(PHOTO_SOURCE_FACEBOOK.value to photoSourceFacebook)
        params.add(PHOTO_SOURCE_INSTAGRAM.value to photoSourceInstagram)
        params.add(PHOTO_SOURCE_GOOGLE_PHOTOS.value to photoSourceGooglePhotos)
        params.add(PHOTO_SOURCE_CAMERA.value to photoSourceCamera)
        params.add(SPLIT_PRINT.value to informationSplit)
        return params
    }

    private fun trackingTaskCompletionSavedPhoto() {
        val param = getParamsTaskCompletionSaveShare()
        firebaseTrackingManager.logTaskCompletion(
            SAVED_PHOTO,
            param
        )
    }

    private fun trackingTaskCompletionSharedPhoto() {
        val param = getParamsTaskCompletionSaveShare()
        firebaseTrackingManager.logTaskCompletion(
            SHARED_PHOTO,
            param
        )
    }

    private fun checkExistDrawEffect(): Boolean {
        // True only if some CanvasView holds at least one draw item. An empty view list gives
        // false.
        return mStickerViewList.any { view ->
            view is CanvasView && view.getDrawItemDequeue().size > 0
        }
    }

    private fun getRotateEffect(): RotateEffect? {
        // Returns null when the binding, image or renderer is missing, as well as when no rotation
        // is applied.
        val isRotate = binding?.ivPhotoEditing?.gpuImage?.renderer?.isRotate() ?: return null
        if (!isRotate) return null
        return RotateEffect(
            rotateDegree = binding?.basicEffectsMenu?.combineEffect?.currentRotate?.toInt() ?: 0
        )
    }

    // When several text stickers are selected, the last one is reported.
    private fun getTextCurrentStickerEffects(): TextEffect? {
        var textEffect: TextEffect? = null
        mSelectedStickerView?.listSticker?.forEach { sticker ->
            if (sticker is TextSticker) {
                textEffect = TextEffect(
                    fontFace = sticker.nameFont,
                    textColor = EditingUtils.convertToHexStringColor(sticker.color),
                    textAlignment = EditingUtils.getAlignmentTextSticker(sticker.currentAlignment)
                )
            }
        }
        return textEffect
    }

    /**
     * Collects text effects from every sticker view, not only the selected one, in list order. A
     * view with a null sticker list adds nothing.
     */
    private fun getTextStickerEffects(): MutableList<TextEffect> {
        val listTextStickerEffects = mutableListOf<TextEffect>()
        mStickerViewList.forEach { view ->
            if (view is StickerView) {
                view.listSticker?.forEach { sticker ->
                    if (sticker is TextSticker) {
                        listTextStickerEffects.add(
                            TextEffect(
                                fontFace = sticker.nameFont,
                                textColor = EditingUtils.convertToHexStringColor(sticker.color),
                                textAlignment = EditingUtils.getAlignmentTextSticker(sticker.currentAlignment)
                            )
                        )
                    }
                }
            }
        }
        return listTextStickerEffects
    }

    /**
     * Non-custom image stickers only. Together with getCustomStickerEffects this splits image
     * stickers into two disjoint lists.
     */
    private fun getStickerEffects(): MutableList<StickerEffect> {
        val listStickerEffects = mutableListOf<StickerEffect>()
        mStickerViewList.forEach { view ->
            if (view is StickerView) {
                view.listSticker?.forEach { sticker ->
                    if (sticker is ImageSticker && !EditingUtils.isCustomSticker(sticker)) {
                        listStickerEffects.add(
                            StickerEffect(
                                stickerID = sticker.stickerID,
                                categoryID = sticker.stickerCategoryID
                            )
                        )
                    }
                }
            }
        }
        return listStickerEffects
    }

    /**
     * Each custom sticker is reported by its type only, derived from its path, with no sticker ID.
     */
    private fun getCustomStickerEffects(): MutableList<CustomStickerEffect> {
        val listCustomStickerEffects = mutableListOf<CustomStickerEffect>()
        mStickerViewList.forEach { view ->
            if (view is StickerView) {
                view.listSticker?.forEach { sticker ->
                    if (sticker is ImageSticker && EditingUtils.isCustomSticker(sticker)) {
                        listCustomStickerEffects.add(
                            CustomStickerEffect(
                                stickerType = EditingUtils.getCustomStickerType(sticker.stickerPath).value
                            )
                        )
                    }
                }
            }
        }
        return listCustomStickerEffects
    }

}
