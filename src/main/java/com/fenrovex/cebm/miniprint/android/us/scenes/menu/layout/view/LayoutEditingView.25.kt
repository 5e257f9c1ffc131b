package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.AdjustEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.CustomStickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.FilterEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.RotateEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.StickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.TextEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView

import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import kotlin.Pair

/**
 * Edit screen for a layout or label (isLabel) that holds several images, each with its own
 * effects, plus sticker views. It also gathers the tracking data for the edit.
 */
@AndroidEntryPoint
class LayoutEditingView : BaseFragment<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener,
    View.OnTouchListener, ControlProgressCallback, GImageRenderer.ISurfaceCopyImageListener,
    ITouchEventCallback, ColorListAdapter.DefaultColorListListener, IBasicEffectCallback,
    ILayoutEditingView, HelloKittyMode.KittyDeviceConnectedStateObserver, LoginCallback, ColorProgressListener,
    ISaveBeforeReceiveImage, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    IBasicMenuCustomStickerCallback {

    /**
     * Null when no layout is bound. Effects then carry a null layoutID, which the effect getters
     * treat as 0.
     */
    private var _layoutLabelInfoEntity: LayoutLabelInfo? = null
    var effectCombine: EffectCombine? = null
    var gpuImageView: GImageView? = null
    var listImageLayoutInfo: ArrayList<ImageLayoutInfo> = ArrayList()

    /**
     * May hold views of any type. The sticker getters read only the StickerView entries and skip
     * the rest.
     */
    private val stickerViewList: ArrayList<View> = arrayListOf()
    private var selectedStickerView: StickerView? = null

    private var isLabel: Boolean = false
    private lateinit var eventSource: EventSource

    /**
     * One (photo url or thumbnail, tracking ID) pair per layout image, in the order of
     * listImageLayoutInfo. Either half may be null.
     */
    private var photosTrackingInfo: ArrayList<Pair<String?, String?>> = ArrayList()

    private var photoSourceLocal = false
    private var photoSourceFacebook = false
    private var photoSourceInstagram = false
    private var photoSourceGooglePhotos = false
    private var photoSourceCamera = false

    // Forwards touch events on a layout image to the fragment without consuming them.
    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) : View.OnTouchListener {

        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            if (event != null) {
                callback.callBackOnTouch(event, gpuImageView, imageView, detector)
            }
            // Returning false leaves the event unconsumed, so the touched view and any other
            // listeners still receive it after the callback.
            return false
        }
    }

    private fun getFilterEffects(): ArrayList<FilterEffect> {
        val filterEffects: ArrayList<FilterEffect> = ArrayList()
        for (imageLayoutInfo in listImageLayoutInfo) {
            // The filter effect held in effectCombine is changed in place, so its layout IDs stay
            // set after this call returns.
            imageLayoutInfo.effectCombine?.filterEffect?.also { it ->
                it.layoutID = _layoutLabelInfoEntity?.id
                it.layoutPositionID = imageLayoutInfo.layer.priority
                // A null ID counts as 0. An effect is kept when either ID is positive and dropped
                // only when both are null or 0.
                if ((it.layoutID ?: 0) > 0 || (it.layoutPositionID ?: 0) > 0) {
                    filterEffects.add(it)
                }
            }
        }
        return filterEffects
    }

    private fun getRotateEffects(): ArrayList<RotateEffect> {
        val rotateEffects: ArrayList<RotateEffect> = ArrayList()
        for (imageLayoutInfo in listImageLayoutInfo) {
            val rotateValue = imageLayoutInfo.effectCombine?.currentRotate
            if (rotateValue != 0f) {
                // toInt truncates, so a rotation of 90.7f is reported as 90.
                val rotateEffect =
                    RotateEffect(rotateValue?.toInt() ?: 0,
                        layoutID = _layoutLabelInfoEntity?.id,
                        layoutPositionID = imageLayoutInfo.layer.priority)
                rotateEffects.add(rotateEffect)
            }
        }
        return rotateEffects
    }

    private fun getAdjustEffects(): ArrayList<AdjustEffect> {
        val adjustEffects: ArrayList<AdjustEffect> = ArrayList()
        for (imageLayoutInfo in listImageLayoutInfo) {
            imageLayoutInfo.effectCombine?.adjustEffect?.also { it ->
                it.layoutID = _layoutLabelInfoEntity?.id
                it.layoutPositionID = imageLayoutInfo.layer.priority
                if ((it.layoutID ?: 0) > 0 || (it.layoutPositionID ?: 0) > 0) {
                    adjustEffects.add(it)
                }
            }
        }
        return adjustEffects
    }

    private fun getStickerEffects(): List<StickerEffect> {
        val stickerEffects: ArrayList<StickerEffect> = ArrayList()
        for (stickerViewItem in stickerViewList) {
            if (stickerViewItem is StickerView) {
                // A null sticker list adds nothing for that view.
                stickerViewItem.listSticker?.forEach { sticker ->
                    if (sticker is ImageSticker && !EditingUtils.isCustomSticker(sticker)) {
                        val stickerEffectItem =
                            StickerEffect(sticker.stickerID, sticker.stickerCategoryID)
                        stickerEffects.add(stickerEffectItem)
                    }
                }
            }
        }
        return stickerEffects
    }

    private fun getCustomStickerEffects(): List<CustomStickerEffect> {
        val customStickerEffects: ArrayList<CustomStickerEffect> = ArrayList()
        for (stickerViewItem in stickerViewList) {
            if (stickerViewItem is StickerView) {
                stickerViewItem.listSticker?.forEach { sticker ->
                    if (sticker is ImageSticker && EditingUtils.isCustomSticker(sticker)) {
                        val customStickerEffectItem =
                            CustomStickerEffect(type = EditingUtils.getCustomStickerType(sticker.stickerPath).value)
                        customStickerEffects.add(customStickerEffectItem)
                    }
                }
            }
        }
        return customStickerEffects
    }

    private fun getTextStickerEffects(): List<TextEffect> {
        val textEffects: ArrayList<TextEffect> = ArrayList()
        for (stickerViewItem in stickerViewList) {
            if (stickerViewItem is StickerView) {
                stickerViewItem.listSticker?.forEach { sticker ->
                    if (sticker is TextSticker) {
                        val fontName = sticker.nameFont
                        val color = EditingUtils.convertToHexStringColor(sticker.color)
                        val textAlignment =
                            EditingUtils.getAlignmentTextSticker(sticker.currentAlignment)
                        val textEffectItem = TextEffect(fontName, color, textAlignment)
                        textEffects.add(textEffectItem)
                    }
                }
            }
        }
        return textEffects
    }

    /**
     * Returns null when nothing is selected or the selection has no TextSticker. With several
     * TextStickers, the last one in the list wins.
     */
    private fun getTextCurrentStickerEffects(): TextEffect? {
        var currentTextEffect: TextEffect? = null
        if (selectedStickerView != null) {
            val sticker = selectedStickerView?.listSticker
            sticker?.forEach { stickerItem ->
                if (stickerItem is TextSticker) {
                    val fontName = stickerItem.nameFont
                    val color = EditingUtils.convertToHexStringColor(stickerItem.color)
                    val textAlignment =
                        EditingUtils.getAlignmentTextSticker(stickerItem.currentAlignment)
                    currentTextEffect = TextEffect(fontName, color, textAlignment)
                }
            }
        }
        return currentTextEffect
    }

    private fun getPhotosTrackingInformation() {
        // On an empty list the previous entries are kept, not cleared.
        if (listImageLayoutInfo.isNotEmpty()) {
            photosTrackingInfo.clear()
            for (ix in listImageLayoutInfo.indices) {
                // The url is preferred and the thumbnail is the fallback. An entry is added even
                // when both are null, which keeps the list aligned with listImageLayoutInfo.
                if (listImageLayoutInfo[ix].material?.url != null) {
                    photosTrackingInfo.add(Pair(listImageLayoutInfo[ix].material?.url,
                        listImageLayoutInfo[ix].material?.url?.let {
                            FileUtils.getPhotoTrackingID(it)
                        }))
                } else {
                    photosTrackingInfo.add(Pair(listImageLayoutInfo[ix].material?.thumbnail,
                        listImageLayoutInfo[ix].material?.thumbnail?.let {
                            FileUtils.getPhotoTrackingID(it)
                        }))
                }
            }
        }
    }

    private fun getCurrentPhotoTrackingID(): String {
        var currentPhotoTrackingID = ""
        // All entries are scanned, so when several share the same url the last match decides the
        // ID.
        for (photosTrackingInfoItem in photosTrackingInfo) {
            if (photosTrackingInfoItem.first == (gpuImageView?.tag as Material).url) {
                currentPhotoTrackingID = if (photosTrackingInfoItem.second != null) {
                    photosTrackingInfoItem.second.orEmpty()
                } else {
                    ""
                }
            }
        }
        // The suffix is added even when nothing matched. For example, no match gives "_Layout" or
        // "_Label".
        return if (isLabel) {
            "${currentPhotoTrackingID}_Label"
        } else {
            "${currentPhotoTrackingID}_Layout"
        }
    }

    private fun getCompositePhotoTrackingID(): String {
        // With no entries, or a null ID on the first, the string template writes "null" in front
        // of the suffix, e.g. "null_Label".
        return if (isLabel) {
            "${photosTrackingInfo.firstOrNull()?.second}_Label"
        } else {
            "${photosTrackingInfo.firstOrNull()?.second}_Layout"
        }
    }

    /**
     * Titles are joined with no separator in a fixed order: local, Facebook, Instagram, Google
     * Photos, camera. With no flag set the result is "".
     */
    private fun getSocialTypeTracking(): String {
        var socialTypeTracking: String = ""
        if (photoSourceLocal) {
            socialTypeTracking += SocialPhotoManager.Type.LOCAL.title
        }
        if (photoSourceFacebook) {
            socialTypeTracking += SocialPhotoManager.Type.FACEBOOK.title
        }
        if (photoSourceInstagram) {
            socialTypeTracking += SocialPhotoManager.Type.INSTAGRAM.title
        }
        if (photoSourceGooglePhotos) {
            socialTypeTracking += SocialPhotoManager.Type.GOOGLE_PHOTO.title
        }
        if (photoSourceCamera) {
            socialTypeTracking += SocialPhotoManager.Type.CAMERA.title
        }
        return socialTypeTracking
    }

    private fun updateSocialPhotoType() {
        // checkSocialPhotoType only ever sets flags to true. Without this reset, sources from an
        // earlier set of images would still be reported.
        resetSocialPhotoType()
        val materials: ArrayList<Material?> = ArrayList()
        listImageLayoutInfo.forEach {
            materials.add(it.material)
        }
        checkSocialPhotoType(materials)
    }

    private fun checkSocialPhotoType(materials: ArrayList<Material?>) {
        for (material in materials) {
            val socialType: Int? = material?.socialType
            // A null material or a socialType matching none of these sets no flag.
            if (socialType == SocialPhotoManager.Type.LOCAL.number) {
                photoSourceLocal = true
            } else if (socialType == SocialPhotoManager.Type.FACEBOOK.number) {
                photoSourceFacebook = true
            } else if (socialType == SocialPhotoManager.Type.INSTAGRAM.number) {
                photoSourceInstagram = true
            } else if (socialType == SocialPhotoManager.Type.GOOGLE_PHOTO.number) {
                photoSourceGooglePhotos = true
            } else if (socialType == SocialPhotoManager.Type.CAMERA.number) {
                photoSourceCamera = true
            }
        }
    }

    private fun resetSocialPhotoType() {
        photoSourceLocal = false
        photoSourceFacebook = false
        photoSourceInstagram = false
        photoSourceGooglePhotos = false
        photoSourceCamera = false
    }

    /**
     * Label editing and layout editing report different screens from the same fragment.
     */
    override fun getScreenView(): EventTracking {
        if (isLabel) {
            return EventTracking.LABEL_EDIT_VIEW
        }
        return EventTracking.LAYOUT_EDIT_VIEW
    }

    /**
     * eventSource is lateinit. It must be assigned before any of these tracking calls, or reading
     * it throws UninitializedPropertyAccessException.
     */
    private fun trackingConfirmedSavePreviousOnShareAmplitude() {
        val param: List<Pair<String, String>> = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value),
        )
        firebaseTrackingManager.logInteraction(EventNameFirebase.CONFIRMED_SAVE_PREVIOUS_ON_SHARE,
            param)
    }

    private fun trackingConfirmedDiscardPreviousOnShareAmplitude() {
        val param: List<Pair<String, String>> = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value),
        )
        firebaseTrackingManager.logInteraction(EventNameFirebase.CONFIRMED_DISCARD_PREVIOUS_ON_SHARE,
            param)
    }

    private fun trackingConfirmedCancelPreviousOnShareAmplitude() {
        val param: List<Pair<String, String>> = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value),
        )
        firebaseTrackingManager.logInteraction(EventNameFirebase.CONFIRMED_CANCEL_PREVIOUS_ON_SHARE,
            param)
    }

    private fun trackingConfirmedSavePreviousOnPushNotification() {
        val param: List<Pair<String, String>> = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value),
        )
        firebaseTrackingManager.logInteraction(EventNameFirebase.CONFIRMED_SAVE_PREVIOUS_ON_PUSH_NOTIFICATION,
            param)
    }

    private fun trackingConfirmedDiscardPreviousOnPushNotification() {
        val param: List<Pair<String, String>> = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value),
        )
        firebaseTrackingManager.logInteraction(EventNameFirebase.CONFIRMED_DISCARD_PREVIOUS_ON_PUSH_NOTIFICATION,
            param)
    }

    private fun trackingConfirmedCancelPreviousOnPushNotification() {
        val param: List<Pair<String, String>> = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value),
        )
        firebaseTrackingManager.logInteraction(EventNameFirebase.CONFIRMED_CANCEL_PREVIOUS_ON_PUSH_NOTIFICATION,
            param)
    }

    /**
     * The exit event follows the same label/layout split as getScreenView.
     */
    private fun trackingExitScreenLayoutEdit() {
        if (isLabel) {
            firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_LABEL_EDIT)
        } else {
            firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_LAYOUT_EDIT)
        }
    }

    /**
     * Shared sender for editing item clicks. Only the event name varies, and the event source is
     * always the sole parameter.
     */
    private fun trackingEditingClickItem(eventName: EventNameFirebase) {
        val param: List<Pair<String, String>> = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value),
        )
        firebaseTrackingManager.logInteraction(eventName, param)
    }


}
