package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.os.Bundle
import android.view.DragEvent
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LayoutEditingView : Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener, View.OnTouchListener,
    ControlProgressCallback,
    GImageRenderer.ISurfaceCopyImageListener, ITouchEventCallback,
    ColorListAdapter.DefaultColorListListener,
    IBasicEffectCallback, ILayoutEditingView, HelloKittyMode.KittyDeviceConnectedStateObserver,
    LoginCallback, ColorProgressListener, ISaveBeforeReceiveImage,
    StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    IBasicMenuCustomStickerCallback {
    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) : View.OnTouchListener {
        /**
         * A null event is ignored; otherwise the callback gets the event with the GPU view, the
         * image view and the gesture detector.
         */
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            if (event != null) {
                callback.callBackOnTouch(event, gpuImageView, imageView, detector)
                // Always returns false, so the touch is never consumed here and the view's own
                // handling still runs.
                return false
            } else return false
        }
    }

    class OnDragListener(private val callback: LayoutEditingView) : View.OnDragListener {
        override fun onDrag(view: View?, event: DragEvent?): Boolean {
            if (event != null) {
                callback.callBackOnDragListener(event, view)
            }
            // Returns true for every drag event, null or not; on ACTION_DRAG_STARTED this keeps
            // the view receiving the rest of the drag.
            return true
        }
    }

    companion object {
        val TAG: String = LayoutEditingView::class.java.simpleName

        /**
         * Synchronized on the companion object, so two calls never build instances at the same
         * time.
         */
        @Synchronized
        fun newInstance(
            layoutLabelInfoEntity: LayoutLabelInfo,
            listMaterial: List<Material>?,
            currentCategoryId: Int?,
            isLabel: Boolean = false
        ): LayoutEditingView {
            val layoutEditView = LayoutEditingView()
            val args = Bundle()
            // Only isLabel goes into the arguments Bundle; the entity, materials and category id
            // are set straight on fields of this instance.
            args.putBoolean("is_label_key", isLabel)
            layoutEditView.arguments = args
            layoutEditView.setLabel(isLabel)
            layoutEditView._layoutLabelInfoEntity = layoutLabelInfoEntity
            // A null list leaves _listMaterial empty; a non-null one is appended to it, not
            // swapped in.
            listMaterial?.let {
                layoutEditView._listMaterial.addAll(it)
            }
            // A null id keeps the default category 0.
            currentCategoryId?.let {
                if (layoutEditView.currentCategoryId != it) {
                    layoutEditView.currentCategoryId = it
                }
            }
            return layoutEditView
        }
    }

    enum class ModeSelectedImage {
        REPLACE_IMAGE,
        ADD_SINGLE_IMAGE,
        ADD_MULTI_IMAGE
    }

    private var _layoutLabelInfoEntity: LayoutLabelInfo? = null

    lateinit var gpuImageView: GImageView
    private lateinit var imageView: ImageView

    private var isLabel = false

    private var photoSourceLocal: Boolean = false
    private var photoSourceFacebook: Boolean = false
    private var photoSourceInstagram: Boolean = false
    private var photoSourceGooglePhotos: Boolean = false
    private var photoSourceCamera: Boolean = false
    private var _listMaterial = ArrayList<Material>()
    private var currentCategoryId = 0
    override fun isShowToolbar(): Boolean = false

    override fun isShowStatusBar(): Boolean = false
    /**
     * Must be set before any tracking method runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var eventSource: EventSource

    /**
     * Sends LABEL_* keys in label mode and LAYOUT_* keys otherwise, never both.
     */
    private fun trackingEditingChangeTemplate(eventNameFirebase: EventNameFirebase) {
        firebaseTrackingManager.logInteraction(
            eventNameFirebase,
            mutableListOf<Pair<String, Any?>>().apply {
                add(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value))
                add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, compositePhotoTrackingID))
                if (isLabel) {
                    // With no entity, the id and category are sent as 0 rather than left out.
                    add(Pair(EventParamFirebase.LABEL_ID.value, _layoutLabelInfoEntity?.id ?: 0))
                    add(
                        Pair(
                            EventParamFirebase.LABEL_CATEGORY_ID.value,
                            _layoutLabelInfoEntity?.category ?: 0
                        )
                    )
                } else {
                    add(Pair(EventParamFirebase.LAYOUT_ID.value, _layoutLabelInfoEntity?.id ?: 0))
                    add(
                        Pair(
                            EventParamFirebase.LAYOUT_CATEGORY_ID.value,
                            _layoutLabelInfoEntity?.category ?: 0
                        )
                    )
                }
            }
        )
    }

    private fun trackingEditingManipulateTextAmplitude() {
        // No event is logged while textCurrentStickerEffects is null.
        textCurrentStickerEffects?.let {
            firebaseTrackingManager.logInteraction(
                EventNameFirebase.EDITING_MANIPULATE_TEXT,
                mutableListOf<Pair<String, Any?>>().apply {
                    add(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value))
                    add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, compositePhotoTrackingID))
                    add(Pair(EventParamFirebase.FONT_FACE.value, it.fontFace))
                    add(Pair(EventParamFirebase.TEXT_COLOR.value, it.textColor))
                    add(Pair(EventParamFirebase.TEXT_ALIGNMENT.value, it.textAlignment))
                }
            )
        }

    }

    private fun trackingEnterScreenPhotoAlbumAmplitude() {
        firebaseTrackingManager.logScreen(
            EventNameFirebase.ENTER_SCREEN_PHOTO_ALBUM,
            mutableListOf<Pair<String, Any?>>().apply {
                add(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value))
            }
        )
    }

    override fun onLongPress() {
    }

    override fun onAttachView() {
    }

    override fun onDetachView() {
    }

    override fun onStickerAdded(sticker: Sticker) {

    }

    override fun onStickerDeleted(sticker: Sticker) {
    }

    override fun onStickerFlipped(sticker: Sticker) {

    }

    override fun onTouchUp() {
    }

    override fun onDeleteMode(isDelete: Boolean) {

    }

    /**
     * Shared by the save and share events, so both always carry the same photo-source flags. Each
     * flag is false unless set elsewhere.
     */
    private fun getParamsTaskCompletionSaveShare(): MutableList<Pair<String, Any?>> =
        mutableListOf<Pair<String, Any?>>().apply {
            add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, compositePhotoTrackingID))
            add(Pair(EventParamFirebase.PHOTO_SOURCE_LOCAL.value, photoSourceLocal))
            add(Pair(EventParamFirebase.PHOTO_SOURCE_FACEBOOK.value, photoSourceFacebook))
            add(Pair(EventParamFirebase.PHOTO_SOURCE_INSTAGRAM.value, photoSourceInstagram))
            add(Pair(EventParamFirebase.PHOTO_SOURCE_GOOGLE_PHOTOS.value, photoSourceGooglePhotos))
            add(Pair(EventParamFirebase.PHOTO_SOURCE_CAMERA.value, photoSourceCamera))
            // Unlike the change-template event, a null id leaves the id parameter out instead of
            // sending 0.
            if (_layoutLabelInfoEntity?.id != null) {
                if (isLabel) {
                    add(Pair(EventParamFirebase.LABEL_ID.value, _layoutLabelInfoEntity?.id!!))
                } else {
                    add(Pair(EventParamFirebase.LAYOUT_ID.value, _layoutLabelInfoEntity?.id!!))
                }
            }
        }

    /**
     * SAVED_LABEL or SAVED_LAYOUT is picked by isLabel; the parameters are the same either way.
     */
    private fun trackingTaskCompletionSavedPhoto() {
        val params = getParamsTaskCompletionSaveShare()
        if (isLabel) {
            firebaseTrackingManager.logTaskCompletion(EventNameFirebase.SAVED_LABEL, params)
        } else {
            firebaseTrackingManager.logTaskCompletion(EventNameFirebase.SAVED_LAYOUT, params)
        }
    }

    private fun trackingTaskCompletionSharedPhoto() {
        val params = getParamsTaskCompletionSaveShare()
        if (isLabel) {
            firebaseTrackingManager.logTaskCompletion(EventNameFirebase.SHARED_LABEL, params)
        } else {
            firebaseTrackingManager.logTaskCompletion(EventNameFirebase.SHARED_LAYOUT, params)
        }
    }

    override fun onBackFromStickerPhotoScreen() {

    }


    override fun onDismiss() {
    }
}
