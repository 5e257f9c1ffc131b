/*
 * A single-photo editor screen: it loads one image through Glide, decodes it off the main thread
 * with ImageHelper.EditBitmap, and shows the result in a GPU image view (ivPhotoEditing) under a
 * stack of overlay views kept in photoContainer. mStickerViewList records those overlays (sticker,
 * frame, colour-frame and brush canvas views) in back-to-front order and is kept in step with the
 * container's children, because print, save, share and apply capture the GPU view and hand this
 * list to PhotoEditingPresenter to merge. The bottom effects menu drives editing by sections:
 * didSelectSection snapshots the state a section can change, and onApplyEffect commits it or
 * onDiscardEffect restores it from that snapshot. The presenter answers with showAdditionalMenu
 * and the save, print and share callbacks, while the remaining interface methods route touches,
 * sticker events, colour pickers, brush settings and analytics back into this fragment.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectIDValueItem
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.SpecialFrameID
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ViewStickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.UpdateFirmWareListener
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.BaseToolsTip
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.SplitFrameView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.TrianglePointView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ConfigDataEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter.PhotoEditingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.FontsViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.TextComposeDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsDefaultAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.abs
import org.json.JSONObject
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.CustomStickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.StickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import android.graphics.PointF
import android.view.WindowInsets
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView.ActionMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import jp.co.cyberagent.android.gpuimage.Rotation
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APITrackingEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.BasicEffectID
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.utils.delayClickable
import com.fenrovex.cebm.miniprint.android.us.utils.enableClickableForShare
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.EffectTracking
import com.fenrovex.cebm.miniprint.android.us.utils.ui.animationTranslateShowFlash
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeIn
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeOut
import android.app.Activity
import com.fenrovex.cebm.miniprint.android.us.utils.ShareUtils
import android.annotation.SuppressLint
import android.content.ContentUris
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.provider.FontsProvider
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.TextStickerConfig
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.TextStickerConfigDefault
import com.fenrovex.cebm.miniprint.android.us.utils.PhotoUtils
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import android.graphics.drawable.BitmapDrawable
import com.obnofen.photoprinter.coloreffect.sticker.icons.FrameSticker
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import androidx.core.view.children
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import androidx.core.view.isVisible
import com.obnofen.photoprinter.coloreffect.sticker.icons.BrushItem
import com.obnofen.photoprinter.coloreffect.sticker.icons.BrushSticker
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImage
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.isVisible
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import android.Manifest
import android.os.Build
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.utils.permission.PermissionUtil
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType.ADJUST
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType.BRUSH
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType.FILTER
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType.FRAME
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType.ROTATE
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType.STICKER
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType.TEXT
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseGroupStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingFragment
import android.graphics.Color
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager.Type
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.FilterEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.FrameEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.FrameRatio
import kotlin.Pair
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
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.RotateEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.TextEffect
import com.fenrovex.cebm.miniprint.android.us.utils.JSONUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.EffectTracking.MODE.SAVE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.EffectTracking.MODE.SHARE
import org.json.JSONArray
import android.widget.RelativeLayout
import androidx.core.view.forEach
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding

/**
 * The fragment implements every listener interface its child views and the presenter call back on,
 * so one instance receives sticker, brush, colour, touch, menu, custom-sticker camera and
 * kitty-device events; Hilt injection comes through the generated base class.
 */
@AndroidEntryPoint(BaseFragmentViewBinding::class)
class PhotoEditingView : Hilt_PhotoEditingView<FragmentPhotoEditingBinding>(), IPhotoEditingView,
    IBasicEffectCallback, IBrushSettingViewCallback, View.OnClickListener,
    BaseStickerView.OnStickerOperationListener, View.OnTouchListener, ISaveBeforeReceiveImage,
    ITouchEventCallback, ControlProgressCallback, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    ColorListAdapter.DefaultColorListListener, IBasicMenuCustomStickerCallback,
    HelloKittyMode.KittyDeviceConnectedStateObserver,
    ColorProgressListener {
    /**
     * Colour-tone effect in force when the FILTERS section was entered; onDiscardEffect hands it
     * back to the menu to undo a filter choice.
     */
    private var mColorEffectOld: ColorToneEffect? = null
    /**
     * Brush canvas created on the first entry into drawing by enableCanvasView and kept in
     * mStickerViewList afterwards; undoBrush and deleteBrush treat it differently from any other
     * CanvasView in that list, keeping it in the container even when it is empty.
     */
    private var mCanvasView: CanvasView? = null
    /**
     * Brush preview overlay; it is not put in mStickerViewList and is kept on top of the canvases
     * by removing and re-adding it to photoContainer.
     */
    private var canvasPreview: CanvasCustomStickerPreview? = null

    /**
     * Created on first use, with the grid taken from Constant.SplitScreen; initView inserts it
     * over ivPhotoEditing and enableSplitFrameView can attach it to photoContainer.
     */
    private val mSplitFrameView by lazy {
        SplitFrameView(requireContext()).also { mSplitFrameView ->
            mSplitFrameView.splitRequest(Constant.SplitScreen.rowSplit, Constant.SplitScreen.columnSplit)
            // The binding check only decides whether layout params are set; when set they make the
            // split overlay fill its parent.
            binding?.ivPhotoEditing?.let {
                mSplitFrameView.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    /**
     * Passed unchanged to the presenter's share, save and preview-merge calls.
     */
    var imageRotate = false

    /**
     * Kept as a Lazy object rather than a delegated property so onBackPressed and
     * handleClickBackScreen can ask isInitialized() without creating the view just to check it.
     */
    private val mStickerCategoryViewDelegate = lazy {
        StickerCategoryView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setStickerCategoryCallBack(this@PhotoEditingView)
            val contentView = this.getChildAt(0)
            // Pads the first child down by topMargin, the status bar inset stored by applyInsets;
            // the value is read when the view is first created, so later inset changes do not move
            // it.
            contentView.setPadding(
                contentView.paddingLeft,
                this@PhotoEditingView.topMargin,
                contentView.paddingRight,
                contentView.paddingBottom
            )
        }
    }

    /**
     * Brush settings fragment currently placed in brush_fragment, or null once removed.
     */
    private var brushSettingView: BrushSettingView? = null
    /**
     * Colour-frame view currently being edited; disAddSpecialFrame sets it and the frame ratio,
     * colour and move checks read it.
     */
    private var colorSticker: ColorStickerView? = null
    /**
     * The last created ColorStickerView, reused when a colour frame is added again so its settings
     * carry over; checkLastFrameColor clears it when no colour frame remains in the list.
     */
    private var mLastColorSticker: ColorStickerView? = null
    /**
     * Matrix copied from the sticker being duplicated; onStickerSelected offsets the copy from it.
     */
    private var stickerMatrix: Matrix? = null

    //Filter Sticker
    private var colorFilterSticker = 0

    /**
     * Overlay views in back-to-front order, mirroring photoContainer's children; every capture
     * path passes it to the presenter, so a view missing here is left out of the output even if it
     * is on screen.
     */
    val mStickerViewList = arrayListOf<View>()
    /**
     * Snapshot of mStickerViewList taken on entering a sticker, text or drawing section;
     * resetSticker and resetBrush rebuild the container from it on discard.
     */
    private val mStickerViewListOld = arrayListOf<View>()
    /**
     * Undo-stack sizes (or canvas item counts) recorded with the snapshot; cleared when the
     * section is applied or reset.
     */
    private var mListInfoViewStickersOld = arrayListOf<ViewStickerInfo>()
    val mPresenter = PhotoEditingPresenter()
    /**
     * Combined effect saved when a long press starts showing the unedited photo, so the same
     * effects can be put back on release.
     */
    private var mCurrentEffect = EffectCombine()
    /**
     * Running decode task; onDestroy cancels it if it has not finished.
     */
    private var mEditBitmap: ImageHelper.EditBitmap? = null
    /**
     * Scale state toggled by double tap: COVER fills the container, CONTAIN fits inside it,
     * FREEFORM after the user has moved or zoomed.
     */
    private var currentMode = PhotoEditScaleMode.COVER
    /**
     * Basic-effect percentages captured on entering ADJUST and written back to the combined effect
     * on discard.
     */
    private var mListPercentOfBasicEffects = HashMap<ControlEffectType, Int>()
    /**
     * Frame applied when the FRAME section was entered; discarding passes it back to the menu.
     */
    private var mAppliedFrame: FrameInfo? = null
    /**
     * Filter and its configuration applied on entering FILTERS, with mPercentColorEffectOld
     * holding that configuration's percentage so discard can restore both.
     */
    private var mAppliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>? = null
    private var mPercentColorEffectOld = 100
    /**
     * Rotation angle in force when ROTATE or ADJUST was entered; discard and a sticker tap during
     * rotate restore it.
     */
    private var mCurrentRotateOld: Float = 0F
    /**
     * Sticker views removed from the container during a section; they stay in mStickerViewList
     * until onApplyEffect deletes them, so a discard can bring them back from the snapshot.
     */
    private var mListViewStickersDelete = arrayListOf<View>()
    private var mIsDeleteAllBrush = false
    /**
     * Effect ids handed in through the arguments; getListEffectId puts them ahead of the ids found
     * on this screen.
     */
    private val mListEffectIDValueItem = arrayListOf<EffectIDValueItem>()
    /**
     * Multi-mode result callback: receives the merged bitmap and whether the photo counts as
     * edited.
     */
    private var editComplete: ((Bitmap, Boolean) -> Unit)? = null
    /**
     * Alpha, on the 0 to 255 scale, copied from a custom sticker being duplicated so the copy
     * matches.
     */
    private var alphaFilerSicker = 255F
    /**
     * Brush sub-section whose settings panel is open, or null when no panel is open; several
     * handlers clear it when they close the panel.
     */
    private var currentSectionBrushEdit: ControlEffectType? = null
    /**
     * Set when print or the print queue starts; onClick ignores taps while it is true and onResume
     * clears it.
     */
    private var isGoPrintQueue = false
    private var fonts = arrayListOf<Font>()
    var fontsAdapter = FontsAdapter()
    private var fontsDefault = arrayListOf<FontDefault>()
    private var fontsDefaultAdapter = FontsDefaultAdapter()
    var currentFont: Font? = null
    private var currentFontDefault: FontDefault? = null
    /**
     * True once getInfoStickerOld has taken its snapshot; it blocks a second snapshot in the same
     * section until apply, discard or resetSticker clears it.
     */
    private var mIsOnScreenSticker = false
    private var isCustomSticker = false
    /**
     * Horizontal flip copied from the sticker being duplicated so the copy keeps it.
     */
    private var stickerIsFlipHorizontal = false
    var mSelectedStickerView: StickerView? = null
    /**
     * Photo flip state recorded on entering ROTATE or ADJUST, restored on discard.
     */
    private var mIsFlippedHorizontally = false
    private var mIsFlippedVertically = false
    /**
     * Passed to EditBitmap when the loaded image is decoded.
     */
    private var isCameraFront = false
    /**
     * Set by the double-tap gesture and consumed on the next ACTION_UP in onTouch, which toggles
     * the scale mode.
     */
    private var mIsDoubleTab = false
    /**
     * Source flags for analytics; checkSocialPhotoType sets at most one from the material, and a
     * camera flow also sets photoSourceCamera.
     */
    private var photoSourceLocal = false
    private var photoSourceGooglePhotos = false
    private var photoSourceFacebook = false
    private var photoSourceInstagram = false
    private var photoSourceCamera = false
    /**
     * Built from the image location plus "_Photo"; tracking events add it only when it is not
     * null.
     */
    private var photoTrackingID: String? = null
    /**
     * Set in onStop so onResume re-runs transformImage on the GL renderer after the screen
     * returns.
     */
    private var isReloadImage = false
    private var composingDialog: TextComposeDialog? = null
    /**
     * Frame ratio chosen for the colour frame; it is reset to FRAME_FREE when the frame is removed
     * and restored from the view on discard.
     */
    private var currentSectionFrameRatio: ControlEffectType = ControlEffectType.FRAME_FREE
    /**
     * Given by newInstance; in multi mode it decides whether Reset starts enabled and makes
     * btnApply report the photo as edited.
     */
    private var isEnableReset = false
    private var isShare = false
    /**
     * Guard against a second save while one is running; cleared when the success or failure dialog
     * is answered or the save is aborted.
     */
    private var isSaveImage = false
    private var isMultiMode = false
    private var mMaterial: Material? = null

    val executor: DefaultExecutor by lazy {
        DefaultExecutor.getInstance()
    }

    /**
     * Effect summary rebuilt by trackingFeatureEventAmplitude and sent as a string with a print
     * job.
     */
    private var effectJSONTracking = JSONObject()
    private var isHorizontal = false
    /**
     * Last sticker position, zoom and rotation sent with manipulation events;
     * onStickerSelected(Any) resets them for a newly picked sticker.
     */
    private var currentRotation = DEFAULT_ROTATION_ANGLE
    private var currentX = DEFAULT_X_POSITION
    private var currentY = DEFAULT_Y_POSITION
    private var currentZoom = DEFAULT_ZOOM
    /**
     * Image shown for editing: onEditImageSuccess keeps a bitmap already set here in place of the
     * decoded one, Reset sets it to null so the reload shows the decoded image, and onDestroy
     * recycles it.
     */
    private var mBitmap: Bitmap? = null
    /**
     * Promoted sticker category from the arguments; -1 means none.
     */
    private var stickerCategoryID = -1
    private var fromEditing = false
    /**
     * True while a long press shows the unedited photo; ACTION_UP in onTouch, or onResume if the
     * screen was left mid-press, clears it and restores the effects.
     */
    var mLongPressInProgress = false
    private var messageWhatsNew: String? = null
    private var whatsNewFrame: FrameInfo? = null
    private var whatsNewSticker: StickerInfo? = null

    /**
     * Held in a field so the same Runnable can be removed before re-posting and in onDestroyView.
     */
    private val hideMessageStickerRunnable = Runnable { hideMessageStickerWhatsNew() }

    /**
     * Flip pair committed when ROTATE is applied; updateFlipPhoto puts it back after a long press
     * shows the original.
     */
    private var pairCurrentPhotoFlip: Pair<Boolean, Boolean> = Pair(first = false, second = false)
    /**
     * Whether the colour-frame dropdown is expanded; selectDropDownFrameColorMenu flips it after
     * updating the items.
     */
    private var isFrameColorMenuShow = false
    /**
     * Index in mStickerViewList of the frame layer; enableStickerView and disAddSpecialFrame
     * insert new views at this index, which puts them directly under the frame.
     */
    private var currentIndexFrame: Int? = null
    /**
     * Set when the FRAME section is discarded so the next frame added replaces the existing frame
     * views and uses the index saved on entry.
     */
    private var isDiscardFrame = false
    /**
     * Becomes true once an edit is applied or the image is moved or zoomed; it decides whether
     * leaving asks to save or discard.
     */
    private var shouldConfirmBackPress = false
    private var confirmExitDialog: Dialog? = null
    /**
     * Frame index recorded when FRAME is entered; used for re-inserting views after a discard.
     */
    private var mOldIndexFrame: Int? = null
    private val fontsViewModel: FontsViewModel by viewModels()
    /**
     * Copies to print, 1 to 5; more than one disables the split button.
     */
    private var numberImageClone: Int = 1
    private var isOnBrushEditing = false
    private var tooltip = BaseToolsTip()
    /**
     * Whether the brush canvas and preview exist; Reset clears it so the next draw section builds
     * new ones.
     */
    private var isInitCanvasView = false
    /**
     * Status bar inset from applyInsets, used as the sticker category view's top padding.
     */
    private var topMargin = 0
    private var trianglePointView: TrianglePointView? = null

    /**
     * Receives touches forwarded by onTouch: a long press shows the unedited photo, a double tap
     * in TEXT opens a new text, and a nearly still scroll is treated as a long press.
     */
    private var mLongPressDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Outside the text sections this saves the current combined effect and shows the original
        // photo until release.
        override fun onLongPress(e: MotionEvent) {
            binding?.run {
                if (basicEffectsMenu.currentSection != ControlEffectType.TEXT &&
                    basicEffectsMenu.currentSection != ControlEffectType.TEXT_COMPOSE
                ) {
                    mLongPressInProgress = true
                    mCurrentEffect = basicEffectsMenu.getCombineEffect()
                    showOriginal()
                    // The runnable only re-posts itself every 100 ms while the flag is set and
                    // restores nothing; onTouch and onResume do the restoring.
                    Handler(Looper.getMainLooper()).apply {
                        post(object : Runnable {
                            override fun run() {
                                // Keeps checking until the long press is released
                                if (mLongPressInProgress) {
                                    this@apply.postDelayed(this, 100L)
                                }
                            }
                        })
                    }
                }
            }
        }

        // Records the double tap for onTouch's ACTION_UP; in TEXT it also opens the compose dialog
        // with server or bundled fonts depending on FontState.
        override fun onDoubleTap(e: MotionEvent): Boolean {
            mIsDoubleTab = true
            when (binding?.basicEffectsMenu?.currentSection) {
                ControlEffectType.TEXT -> {
                    if (FontState.state == FontMode.SERVER) {
                        didAddText(false)
                    } else {
                        didAddTextFontDefault(fontsDefault, false)
                    }
                    // didAddText and didAddTextFontDefault switch the section to TEXT_COMPOSE
                    // first, so this returns true only when the section stayed TEXT.
                    if (binding?.basicEffectsMenu?.currentSection == ControlEffectType.TEXT) {
                        return true
                    }
                }
                else -> {}
            }
            return false
        }

        // Movement under DELTA_MOVE on both axes counts as still: dx 1.5, dy 0.5 calls
        // onLongPress, which only saves the combined effect; dx 3 does not.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (abs(distanceX) < DELTA_MOVE && abs(distanceY) < DELTA_MOVE) {
                this@PhotoEditingView.onLongPress()
            }
            return super.onScroll(e1, e2, distanceX, distanceY)
        }

        // Returning true consumes single taps.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            return true
        }
    })

    /**
     * Closes a text in progress when the firmware dialog appears: the typed text is committed as a
     * centred sticker and the compose dialog is closed, so the text is not lost behind the dialog.
     */
    private var updateFirmWareListener =

        object : UpdateFirmWareListener {
            override fun onUpdateFail() {}

            override fun onUpdateSuccess() {}

            override fun onDialogShow() {
                composingDialog?.run {
                    if (getShowingState()) {
                        val composedText = this.getText()
                        handleComposeTextStickerCompletely(
                            isNewText,
                            composedText,
                            false,
                            null,
                            Layout.Alignment.ALIGN_CENTER
                        )
                        closeDialog()
                    }
                }
            }

            override fun onDialogCancel() {}
        }

    companion object {
        const val SCREEN_NAME = "PhotoEditingScreen"
        const val DEFAULT_COLUMN_ROW = 1

        /** Quarter turns of the photo being edited, as the distortion filters read them. */
        var countRotate = 0
        private const val sizeMatrix = 9
        private const val TIME_ANIMATION_LAYOUT_MENU = 300L
        private const val valueX = 2
        private const val valueY = 5
        /**
         * Percentage used for the filter when none was applied on entering FILTERS.
         */
        private const val PERCENT_DEFAULT = 50
        /**
         * Smallest zoom the image view accepts, set in onEditImageSuccess.
         */
        private const val MIN_ZOOM = 0.5f
        private const val KEY_STICKER_CATEGORY_ID = "key_sticker_category_id"
        private const val KEY_FROM_EDITING = "key_from_editing"
        private const val KEY_MULTI_MODE = "key_multi_mode"
        private const val KEY_EFFECT_IDS = "key_effect_ids"
        private const val KEY_MATERIAL = "key_material"
        /**
         * How long the promoted-sticker message stays up, in milliseconds.
         */
        private const val WHATS_NEW_INDICATOR_STICKER_DIALOG_TIME = 3000L
        private const val KEY_MESSAGE_WHATS_NEW = "key_message_whats_new"
        private const val KEY_WHATS_NEW_FRAME = "key_whats_new_frame"
        private const val KEY_WHATS_NEW_STICKER = "key_whats_new_sticker"
        /**
         * How long the custom frame preview stays visible before fading, in milliseconds.
         */
        private const val TIME_DISPLAY_CUSTOM_FRAME_PREVIEW = 3000L
        /**
         * Threshold, in pixels per scroll event, below which a scroll counts as a long press.
         */
        private const val DELTA_MOVE = 2
        private const val KEY_URL = "key_url"
        private const val KEY_IS_SHARE = "key_is_share"
        private const val DEFAULT_ZOOM = 1.0f
        private const val DEFAULT_ROTATION = 0f
        /**
         * Sticker manipulation values applied when a sticker is picked from the category view.
         */
        private const val DEFAULT_X = 50f
        private const val DEFAULT_Y = 50f

        const val TEXT_COMPOSE_DIALOG_TAG = "TEXT_COMPOSE_DIALOG_TAG"
        /**
         * Starting sticker manipulation values before any sticker event.
         */
        private const val DEFAULT_X_POSITION = 50f
        private const val DEFAULT_Y_POSITION = 50f
        private const val DEFAULT_ROTATION_ANGLE = 0.0
        /**
         * Same string as KEY_EFFECT_IDS; newInstance writes with this key and initData reads the
         * literal string.
         */
        const val KEY_EFFECT_VALUE_IDS = "key_effect_ids"

        /**
         * Builds the fragment and its argument bundle. Values set directly on fields (the
         * callback, the bitmap, isEnableReset) are not in the bundle, so if the system recreates
         * the fragment only the bundle values come back.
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
                bundleArgument.putSerializable(
                    KEY_EFFECT_VALUE_IDS,
                    ArrayList(effectIDs)
                )
                bundleArgument.putBoolean(KEY_FROM_EDITING, fromEditing)
                bundleArgument.putBoolean(KEY_IS_SHARE, isShare)
                bundleArgument.putSerializable(KEY_WHATS_NEW_STICKER, stickerWhatsNew)
                bundleArgument.putSerializable(KEY_WHATS_NEW_FRAME, frameWhatsNew)
                // A null category id is stored as -1.
                bundleArgument.putInt(KEY_STICKER_CATEGORY_ID, stickerCategoryID ?: -1)
                bundleArgument.putString(KEY_MESSAGE_WHATS_NEW, messageWhatsNew)
                bundleArgument.putBoolean(KEY_MULTI_MODE, isMultiMode ?: false)
                it.editComplete = editComplete
                // Kept in mBitmap, which onEditImageSuccess shows in place of the decoded image
                // and onDestroy recycles.
                it.mBitmap = bitmap?.let { source -> Bitmap.createBitmap(source) }
                it.isEnableReset = isEnableReset
                it.arguments = bundleArgument
            }
        }

        /**
         * The editor that the album viewer opens: setCameraFront as the camera gives it, and the
         * viewer is told when this editor closes, so its split frame follows a split chosen here.
         */
        fun newInstance(
            material: Material? = null,
            url: String? = null,
            isCameraFront: Boolean = false,
            listener: com.fenrovex.cebm.miniprint.android.us.scenes.viewer.listener.AlbumViewerListener
        ): PhotoEditingView = newInstance(material = material, url = url).also {
            // isCameraFront is stored before the fragment is attached and read when the image is
            // decoded.
            it.setCameraFront(isCameraFront)
            it.albumViewerListener = listener
        }
    }

    /**
     * Viewer callback set by the second newInstance; onDetach calls it so the viewer follows a
     * split chosen here.
     */
    private var albumViewerListener: com.fenrovex.cebm.miniprint.android.us.scenes.viewer.listener.AlbumViewerListener? = null

    override fun onDetach() {
        super.onDetach()
        albumViewerListener?.onUpdateSplitFrame()
    }

    fun isCameraFront(): Boolean {
        return isCameraFront
    }

    fun setCameraFront(isCameraFront: Boolean) {
        this.isCameraFront = isCameraFront
    }

    fun isHorizontal(): Boolean {
        return isHorizontal
    }

    fun setHorizontal(horizontal: Boolean) {
        isHorizontal = horizontal
    }

    /**
     * Inflates the screen's binding without attaching it to the container.
     */
    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPhotoEditingBinding = FragmentPhotoEditingBinding.inflate(inflater, container, false)

    /**
     * Shown for save failures and for a cancelled share; isSaveImage is cleared only when the
     * dialog is answered, and the failure is recorded there.
     */
    override fun onSaveImageFail() {
        AlertDialogUtils.showMessageDialog(
            activity,
            getTranslatedString(R.string.photoEditingScreenSaveImageFailTitle),
            getTranslatedString(R.string.photoEditingScreenSaveImageFailMessage),
            getTranslatedString(R.string.photoEditingScreenSaveImageFailButton),
            null,
            true,
            false
        ) {
            isSaveImage = false
            FirebaseHelper.log(Exception("Cannot save image"))
            firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_SAVED_IMAGE_FAIL_DIALOG)
        }

        // The loading overlay is hidden at once, before the dialog is answered.
        hideLoading()
    }

    /**
     * Tapping a text sticker brings up the colour list and font list and loads the sticker's
     * colour and font into them; a custom sticker loads its colour filter into the colour
     * controls.
     */
    override fun onStickerClicked(sticker: Sticker?) {
        checkAdditionalStickerState()
        checkStateIconSelectedView()

        if (sticker is TextSticker) {
            showListDefaultColorPicker()
            showTextFontsList()
            updateViewConfigTextSticker(sticker)
            binding?.basicEffectsMenu?.setCurrentSection(ControlEffectType.TEXT)
        }

        if (sticker?.isCustomSticker() == true)
            updateConfigCustomSticker(sticker.colorFilter)
    }

    /**
     * Removes the selected view from the container but leaves it in mStickerViewList and queues it
     * in mListViewStickersDelete; onApplyEffect finishes the deletion and a discard restores the
     * snapshot.
     */
    override fun onClickDeleteSticker(sticker: Sticker?) {
        binding?.apply {
            mSelectedStickerView?.let {
                photoContainer.removeView(it)
                mListViewStickersDelete.add(it)
                seekBar.visibility = View.INVISIBLE
            }
            if (sticker is TextSticker) {
                // Text deletion leaves mSelectedStickerView set and hides the text tools and the
                // bottom menu; image stickers clear the selection below.
                mSelectedStickerView?.unSelectStickerWhenTapOutSite()

                hideListDefaultColorPicker()
                hideColorProgressView()
                hideTextFontsList()
                basicEffectsMenu.visibility = View.INVISIBLE
                trackingEditingAmplitude(EventNameFirebase.EDITING_DELETE_TEXT)
            } else {
                when {
                    EditingUtils.isCustomSticker(sticker) && sticker != null -> {
                        // Custom stickers are tracked by an MD5 of their file and the type derived
                        // from the path instead of catalogue ids.
                        val md5 = FileUtils.getMD5(sticker.stickerPath)
                        val stickerType = EditingUtils.getCustomStickerType(sticker.stickerPath).value
                        val customStickerEffect = CustomStickerEffect(md5, stickerType)
                        trackingEditingCustomStickerAmplitude(EventNameFirebase.EDITING_DELETE_CUSTOM_STICKER, customStickerEffect)
                    }
                    else -> {
                        val stickerEffect = StickerEffect(sticker?.stickerID, sticker?.stickerCategoryID)
                        trackingEditingStickerAmplitude(EventNameFirebase.EDITING_DELETE_STICKER, stickerEffect)
                    }
                }
                mSelectedStickerView = null
            }
            if (sticker?.isCustomSticker() == true){
                hideListDefaultColorPicker()
                hideColorProgressView()
            }

            mPresenter.showAdditionalMenu(null)
        }
    }

    /**
     * After a sticker is gone the additional menus and alpha seekbar are hidden and the top
     * controls return.
     */
    override fun onStickerDeleted(sticker: Sticker?) {
        mPresenter.showAdditionalMenu(null)
        binding?.apply {
            seekBar?.visibility = View.INVISIBLE
        }
        showHideViewControl(true)
    }

    /**
     * Dragging a text sticker refreshes the colour and font tools from it, then the undo and layer
     * icons are re-evaluated.
     */
    override fun onStickerDragFinished(sticker: Sticker?) {
        if (sticker is TextSticker) {
            updateViewConfigTextSticker(sticker)
        }
        checkAdditionalStickerState()
        checkStateIconSelectedView()
    }

    override fun onStickerZoomFinished(sticker: Sticker?) {
        checkAdditionalStickerState()
        checkStateIconSelectedView()
    }

    override fun onStickerFlipped(sticker: Sticker?) {
        checkAdditionalStickerState()
        checkStateIconSelectedView()
    }

    override fun onStickerModeNone(sticker: Sticker?) {
        checkAdditionalStickerState()
        checkStateIconSelectedView()
    }

    override fun onStickerChangeOpacity(sticker: Sticker?) {
        checkAdditionalStickerState()
        checkStateIconSelectedView()
        // Reports the values saved from the last manipulation event, not values read from the
        // sticker.
        trackingEditingManipulateStickerAmplitude(sticker, currentX, currentY, currentZoom, currentRotation)
    }

    override fun onStickerChangeColorFilter(sticker: Sticker?) {
        checkAdditionalStickerState()
        checkStateIconSelectedView()
        trackingEditingManipulateStickerAmplitude(sticker, currentX, currentY, currentZoom, currentRotation)
    }

    /**
     * Moves the selected sticker view to the top of both the container and mStickerViewList, then
     * refreshes the icons.
     */
    override fun onBringToFontSticker(sticker: Sticker?) {
        bringToFrontSticker(mSelectedStickerView)
        checkAdditionalStickerState()
        checkStateIconSelectedView()
    }

    /**
     * Shows the centre guides while a sticker is dragged; with no sticker selected both guides are
     * hidden whatever the flags say.
     */
    override fun onStickerShowAlignmentLine(isShowHorizontalLine: Boolean, isShowVerticalLine: Boolean) {
        if (mSelectedStickerView?.getCurrentSticker() is TextSticker) {
            showListDefaultColorPicker()
            showTextFontsList()
        }

        binding?.apply {
            if (isShowHorizontalLine)
                photoAlignmentHorizontal.visible()
            else
                photoAlignmentHorizontal.gone()

            if (isShowVerticalLine)
                photoAlignmentVertical.visible()
            else
                photoAlignmentVertical.gone()

            if (mSelectedStickerView == null) {
                photoAlignmentHorizontal.gone()
                photoAlignmentVertical.gone()
            }
        }
    }

    /**
     * The pending hide Runnable is removed so it cannot run against a destroyed view, the firmware
     * listener is detached, and an open compose dialog is told its parent view is gone.
     */
    override fun onDestroyView() {
        binding?.viewDialogWhatNew?.removeCallbacks(hideMessageStickerRunnable)
        activityUpgradeFirmware?.setUpdateFirmWareListener(null)
        composingDialog?.apply {
            isParentViewDestroyed = true
        }
        binding?.basicEffectsMenu?.resetStateMenuEffect()

        if (tooltip.isTooltipShow())
            tooltip.dismissTooltip()

        super.onDestroyView()
    }

    /**
     * Cancels an unfinished decode, dismisses the exit dialog, recycles mBitmap and clears the
     * fullscreen flag on the host window.
     */
    override fun onDestroy() {
        mPresenter.restartTimerEdit()
        mEditBitmap?.apply {
            if (!isCancelled)
                cancel(true)
        }
        confirmExitDialog?.apply {
            dismiss()
        }
        mBitmap?.recycle()
        activityParent?.apply {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        super.onDestroy()
    }

    /**
     * Reopens the compose dialog on an existing text: the sticker's font is looked up by name and
     * selected in the matching adapter; no match (index -1) leaves the adapter selection
     * unchanged.
     */
    override fun onStickerDoubleTapped(sticker: Sticker?) {
        if (sticker is TextSticker) {
            binding?.basicEffectsMenu?.setCurrentSection(ControlEffectType.TEXT_COMPOSE)

            var index = -1
            if (FontState.state == FontMode.SERVER) {
                index = fonts.indexOfFirst { f -> sticker.nameFont == f.name }
                setUpListTextFontsView()
                if (index != -1) {
                    currentFont = fonts[index]
                    fontsAdapter.idFontSelected = fonts[index].id
                    fontsAdapter.updateSelectedFont(index)
                }
            } else {
                index = fontsDefault.indexOfFirst { fontDefault -> fontDefault.name == sticker.nameFont }
                if (index != -1) {
                    currentFontDefault = fontsDefault[index]
                }
                setUpListTextFontsInfoView(fontsDefault)
            }
            showComposeTextSticker(false, sticker.getText(), fonts, fontsDefault, sticker, false)
            showTextFontsList()
        }
    }

    /**
     * Elvis binds tighter than &&, so this is true only when no StickerView holds a frame and no
     * colour frame exists; in FRAME the frame menu stays open when either exists.
     */
    override fun onStickerUnSelected() {
        val noStickerSelected = getFrameSticker()?.existsFrameSticker()?.not() ?: true
            && getFrameColorSticker() == null
        binding?.apply {
            when (basicEffectsMenu.getCurrentSection()) {
                ControlEffectType.FRAME -> {
                    if (!noStickerSelected) {
                        mPresenter.showAdditionalMenu(ControlEffectType.FRAME)
                    }
                }
                ControlEffectType.TEXT -> {
                    mPresenter.showAdditionalMenu(null)
                    showHideViewControl(false)
                }
                else -> {
                    mPresenter.showAdditionalMenu(null)
                    seekBar.visibility = View.INVISIBLE
                    showHideViewControl(true)
                }
            }
        }
        mSelectedStickerView = null
    }

    private val mStickerCategoryView: StickerCategoryView by mStickerCategoryViewDelegate

    /**
     * Decides whether a touched sticker may become the selection and, if so, opens the menus for
     * its kind; refusal sets ActionMode.NONE and hides the border so the tap does nothing.
     */
    override fun onStickerSelected(
        sticker: StickerView,
        currentSticker: Sticker,
        isDuplicate: Boolean,
        isNew: Boolean
    ) {
        val binding = binding ?: return
        val currentSection = binding.basicEffectsMenu.getCurrentSection()
        // Stickers are locked while brushing, in frame, adjust, filter and rotate sections, and
        // text stickers are locked in the sticker category section.
        when (currentSection) {
            ControlEffectType.DRAW_EDIT -> if (isOnBrushEditing) {
                sticker.currentMode = ActionMode.NONE
                sticker.mIsShowBorder = false
                return
            }
            ControlEffectType.FRAME,
            ControlEffectType.ADJUST,
            ControlEffectType.FILTERS,
            ControlEffectType.ROTATE_MENU -> {
                sticker.currentMode = ActionMode.NONE
                sticker.mIsShowBorder = false
                return
            }
            ControlEffectType.STICKER_CATEGORY -> {
                if (currentSticker is TextSticker) {
                    sticker.currentMode = ActionMode.NONE
                    sticker.mIsShowBorder = false
                    return
                }
            }
            else -> Unit // Continue here.
        }
        // Default is drag with border; touching one of the sticker's icons switches to icon mode.
        sticker.mIsShowBorder = true
        sticker.currentMode = ActionMode.DRAG
        if (sticker.mCurrentIcon != null) {
            sticker.currentMode = ActionMode.ICON
        }
        // Only one kind of sticker (text or image) can be selected at a time; a tap on the other
        // kind is refused while one is selected.
        if (mSelectedStickerView != null && mSelectedStickerView?.stickerType != sticker.stickerType) {
            sticker.currentMode = ActionMode.NONE
            sticker.mIsShowBorder = false
            return
        }
        // Opens the sticker category menu for an image sticker unless the tap reselects the same
        // custom sticker, and wires the promoted-sticker message if one is pending.
        if (currentSticker is ImageSticker
            && (mSelectedStickerView == null || (sticker.stickerID != mSelectedStickerView?.stickerID || !currentSticker.isCustomSticker()))
        ) {
            binding.basicEffectsMenu.showEffect(ControlEffectType.STICKER_CATEGORY)
            whatsNewSticker?.let {
                binding.basicEffectsMenu?.setWhatsNewStickerCategoryID(it.categoryID)
                binding.basicEffectsMenu?.setMessageTriangleInfoCb { coordinateX ->
                    showStickerMessageWhatsNew(coordinateX)
                    resetStickerWhatsNew()
                }
            }
        }
        // Snapshots overlays before the first edit in this section; repeated calls do nothing
        // until the section ends.
        getInfoStickerOld()
        if (mSelectedStickerView != null && mSelectedStickerView != sticker) {
            mSelectedStickerView?.unSelectSticker()
        }
        // Tapping a sticker while rotating drops the uncommitted rotation and flip, restoring the
        // values saved when ROTATE was entered.
        if (currentSticker is ImageSticker || currentSticker is TextSticker) {
            if (currentSection == ControlEffectType.ROTATE_MENU) {
                binding.basicEffectsMenu.getCombineEffect().currentRotate = mCurrentRotateOld
                binding.ivPhotoEditing?.gpuImage?.setRotationImage(
                    Rotation.NORMAL,
                    mIsFlippedHorizontally,
                    mIsFlippedVertically
                )
                binding.basicEffectsMenu.apply {
                    resetRotate()
                    refreshFilterEffect()
                }
                binding.viewAdditionVerticalMenu?.visibility = View.INVISIBLE
                binding.viewControlProgress?.visibility = View.INVISIBLE
            }
        }
        // Same test as the category menu above: reselecting the same custom sticker keeps the
        // menus already shown.
        if (mSelectedStickerView == null || (sticker.stickerID != mSelectedStickerView!!.stickerID || !currentSticker.isCustomSticker())) {
            val controlEffectType = if (currentSticker is TextSticker) {
                ControlEffectType.TEXT
            } else if (currentSticker.isCustomSticker()) {
                ControlEffectType.CUSTOM_STICKER
            } else {
                ControlEffectType.STICKER
            }
            mPresenter.showAdditionalMenu(controlEffectType)
        }
        // Places a duplicate one moveDistance right and down from the source. If its centre falls
        // outside (0, width - move) by (0, height - move), it is recentred on the container pivot:
        // with a 1000 by 1500 container, move 40 and pivot (500, 750), a centre at (980, 300) is
        // shifted by (-480, 450).
        if (isDuplicate) {
            val moveDistance =
                resources.getDimension(R.dimen.photo_editing_view_move_sticker)
            // Nine values of a 3 by 3 Matrix.
            val values = FloatArray(9)
            stickerMatrix?.getValues(values)
            val matrix = Matrix()
            matrix.set(stickerMatrix)
            matrix.postTranslate(moveDistance, moveDistance)
            matrix.getValues(values)
            val maxRight = binding.photoContainer.width - moveDistance
            val maxBottom = binding.photoContainer.height - moveDistance
            val diffX = binding.photoContainer.pivotX
            val diffY = binding.photoContainer.pivotY
            sticker.currentSticker.isFlippedHorizontally = stickerIsFlipHorizontal
            sticker.currentSticker.matrix = matrix
            if (sticker.currentSticker.isCustomSticker()) {
                val customSticker = sticker.currentSticker
                // A duplicated custom sticker takes the colour filter and alpha copied in
                // onDuplicateSticker.
                customSticker.colorFilter = colorFilterSticker
                customSticker.alpha = alphaFilerSicker
                updateConfigCustomSticker(colorFilterSticker)
            }
            val pointF = PointF()
            sticker.currentSticker.fillMappedCenterPointByStickerMatrix(pointF)
            // Move the duplicate back to the container's center when its center leaves the container.
            if (!(pointF.x < maxRight && pointF.y < maxBottom && pointF.x > 0
                    && pointF.y > 0)
            ) {
                val diffXY = FloatArray(9)
                sticker.currentSticker.matrix.getValues(diffXY)
                values[Matrix.MTRANS_X] = diffXY[Matrix.MTRANS_X]
                values[Matrix.MTRANS_Y] = diffXY[Matrix.MTRANS_Y]
                matrix.setValues(values)
                values[Matrix.MTRANS_X] = diffX - pointF.x + values[Matrix.MTRANS_X]
                values[Matrix.MTRANS_Y] = diffY - pointF.y + values[Matrix.MTRANS_Y]
                matrix.setValues(values)
                sticker.currentSticker.matrix = matrix
            }
        }
        mSelectedStickerView = sticker
        // Custom stickers get the colour list and alpha seekbar bound to this sticker view.
        if (currentSticker.isCustomSticker()) {
            displayControlsCustomView(sticker, currentSticker)
        }
        isCustomSticker = EditingUtils.isCustomSticker(currentSticker)
        // With no section open, the tap opens TEXT for text or STICKER_CATEGORY for image
        // stickers.
        if (binding.basicEffectsMenu.getCurrentSection() == null) {
            var effectType: ControlEffectType? = null
            if (currentSticker is TextSticker) {
                effectType = ControlEffectType.TEXT
            } else if (currentSticker is ImageSticker) {
                effectType = ControlEffectType.STICKER_CATEGORY
            }
            if (effectType != null) {
                binding.basicEffectsMenu.setCurrentSection(effectType)
            }
        }
        // Hides back, clone and top menu controls while a sticker is selected.
        showHideViewControl(false)
    }

    /**
     * Returns the screen to the state with no text selected: menus, colour list and font list
     * hidden.
     */
    private fun setViewTextStickerUnSelect() {
        mPresenter.showAdditionalMenu(null)
        showHideViewControl(false)
        hideListDefaultColorPicker()
        hideTextFontsList()
        binding?.basicEffectsMenu?.visibility = View.INVISIBLE
    }

    /**
     * Binds the alpha seekbar (0 to 100) to the sticker (alpha 0 to 255): alpha 191.25 shows 75,
     * and progress 40 sets alpha 102.
     */
    private fun displayControlsCustomView(
        sticker: StickerView,
        currentSticker: Sticker,
    ) {
        binding?.run {
            defaultColorView?.visible()
            seekBar.apply {
                visible()
                // The listener is cleared before setting the starting value so that setting it
                // does not write back into the sticker.
                setOnRealProgressListener(null)
                setRealProgress(currentSticker.alpha * 100 / 255)
                setOnRealProgressListener { progress ->
                    sticker.setAlphaCurrentSticker(progress / 100f * 255)
                }
                // When a drag ends (start false) the alpha is saved into the sticker's undo state.
                setChangeProgressListener { start ->
                    if (!start) {
                        sticker.saveAlphaStateCurrentSticker(currentSticker.alpha)
                    }
                }
            }
        }
    }

    /**
     * Builds the screen once the view exists; parts that need measured sizes run in
     * photoContainer.post.
     */
    override fun initView() {
        initialSyncDialog()
        binding?.run {
            HelloKittyMode.observeKittyDeviceConnected(
                viewKittyEdit,
                viewLifecycleOwner
            )
            HelloKittyMode.observeKittyDeviceConnectedStateChange(
                viewLifecycleOwner,
                this@PhotoEditingView
            )
            // Rotation is manual only, and the image view starts at a 2:3 ratio.
            ivPhotoEditing.isRotate(false)
            ivPhotoEditing.setManualRotate(true)
            ivPhotoEditing.setRatio(2f / 3f)
            // Save-frame stays disabled until an applied effect or a promoted frame enables it.
            btnSaveFrame.disable()
            ivPhotoEditing.setOnRotateChangedListener { rotation ->
                basicEffectsMenu.updateRotateChangedByManual(rotation)
            }
            basicEffectsMenu.setListenerDownloadEffectColorTone { }
            basicEffectsMenu.setOnClickSelectColorToneView { effects: List<EffectBase> ->
                handleListEffect(effects)
            }
            // Posted so the container height is known: the seekbar is set to half of it and starts
            // at 100.
            photoContainer.post {
                seekBar.setDefaultProgress(100)
                seekBar.setUpVerticalSeekBar(photoContainer.height / 2)
                seekBar.setOnRealProgressListener(null)
                seekBar.setChangeProgressListener(null)
                seekBar.setRealProgress(100f)
                ivPhotoEditing?.let {
                    // Inserts the split overlay directly after the first AspectRatioFrameView
                    // child of the image view; with a frame at child 0 it goes to index 1, and
                    // with none found it goes to index 2.
                    if (!isMultiMode) {
                        var frameIndex: Int? = null
                        for (i in 0 until it.childCount) {
                            val currentView = it.getChildAt(i)
                            if (currentView is AspectRatioFrameView) {
                                frameIndex = i
                                break
                            }
                        }
                        mSplitFrameView.enableSplitFrameView(
                            true,
                            it as ViewGroup,
                            (frameIndex ?: 1) + 1
                        )
                        mSplitFrameView.splitRequest(
                            Constant.SplitScreen.rowSplit,
                            Constant.SplitScreen.columnSplit,
                        )
                    }
                }
                // Promoted sticker and frame are added here because didAddFrame sizes the frame
                // from the measured container.
                setStickerWhatNew(whatsNewSticker)
                setFrameWhatNew(whatsNewFrame)
            }
            setNumberOfDot(Constant.SplitScreen.rowSplit)
            basicEffectsMenu.showMenu(BasicEffectView.Screen.PHOTO_EDITING)
            basicEffectsMenu.setControlProgressView(controlProgressView)
            initListener()
            setDefaultColorFilerCustomSticker()
            // The side menu starts hidden: the hide animation runs, then the layout is set to
            // GONE.
            animateShowLayoutMenu(false) {
                layoutMenu.gone()
            }
            fromEditing = arguments?.getBoolean("key_from_editing") ?: false
            isShare = arguments?.getBoolean("key_is_share") ?: false
            // When the kitty badge overlaps the clone control, the minus and plus buttons shrink
            // by half the overlap each way: a 20 px overlap makes both 10 px narrower and shorter.
            // In RTL the overlap is measured from the clone control's right edge to the badge's
            // left.
            if (HelloKittyMode.isKittyDeviceConnected) {
                viewCloneImage.post {
                    if (LocaleHelper.isRTL) {
                        val viewXWhenKittyEnd =
                            (viewCloneImage.x + viewCloneImage.width) - viewKittyEdit.x
                        if (viewXWhenKittyEnd.toInt() > 0 && viewCloneImage.visibility == View.VISIBLE) {
                            val newWidthHeight = (viewXWhenKittyEnd / 2)
                            val paramMinus = LinearLayout.LayoutParams(
                                btnMinus.width - newWidthHeight.toInt(),
                                btnMinus.height - newWidthHeight.toInt()
                            )
                            btnMinus.layoutParams = paramMinus
                            btnPlus.layoutParams = paramMinus
                        }
                    } else {
                        val viewXWhenKittyEnd =
                            (viewKittyEdit.x + viewKittyEdit.width) - viewCloneImage.x
                        if (viewXWhenKittyEnd.toInt() > 0 && viewCloneImage.visibility == View.VISIBLE) {
                            val newWidthHeight = (viewXWhenKittyEnd / 2)
                            val paramMinus = LinearLayout.LayoutParams(
                                btnMinus.width - newWidthHeight.toInt(),
                                btnMinus.height - newWidthHeight.toInt()
                            )
                            btnMinus.layoutParams = paramMinus
                            btnPlus.layoutParams = paramMinus
                        }
                    }
                }
            }
        }
    }

    /**
     * The presenter subscribes the menu to preview results on mBitmap before the preview of the
     * chosen effects is requested.
     */
    private fun handleListEffect(effects: List<EffectBase>) {
        mPresenter.subscribeObservingListEffect(
            binding?.basicEffectsMenu,
            mBitmap
        )
        mPresenter.filterPreview(effects)
    }

    override fun applyInsets(insets: WindowInsets) {
        // Stored for the sticker category view's padding and applied to the safe-area guideline.
        topMargin = insets.systemWindowInsetTop
        binding?.safeArea?.setGuidelineBegin(insets.systemWindowInsetTop)
    }

    /**
     * Custom stickers start with the outline colour resource; without a context the value stays 0.
     */
    private fun setDefaultColorFilerCustomSticker() {
        context?.let {
            colorFilterSticker = ContextCompat.getColor(
                it,
                R.color.color_outline_custom_sticker
            )
        }
    }

    /**
     * Hides the custom-sticker menu and deselects the bottom menu item.
     */
    private fun closeMenuCustomStickerView() {
        binding?.apply {
            basicMenuCustomSticker?.gone()
        }
        binding?.basicEffectsMenu?.deselectCurrentEffect()
    }

    override fun getScreenView(): EventTracking = EventTracking.PHOTO_EDIT_VIEW

    /**
     * Registers this fragment for every button and colour control; clicks then go through onClick.
     */
    private fun initListener() {
        binding?.apply {
            basicEffectsMenu.setEffectBasicCallback(this@PhotoEditingView)
            btnBack.setOnClickListener(this@PhotoEditingView)
            btnSplit.setOnClickListener(this@PhotoEditingView)
            btnPrint.setOnClickListener(this@PhotoEditingView)
            btnShowMenu.setOnClickListener(this@PhotoEditingView)
            btnSave.setOnClickListener(this@PhotoEditingView)
            btnShare.setOnClickListener(this@PhotoEditingView)
            btnPrintQueueView.setOnClickListener(this@PhotoEditingView)
            btnSaveFrame.setOnClickListener(this@PhotoEditingView)
            defaultColorView.setOnColorClickListener(this@PhotoEditingView)
            rgbProgressView.setOnEventListener(this@PhotoEditingView)
            colorProgressView.setOnEventListener(this@PhotoEditingView)
            viewColorPicker.setOnClickListener(this@PhotoEditingView)
            photoEditingRoot.setOnClickListener(this@PhotoEditingView)
            btnMinus.setOnClickListener(this@PhotoEditingView)
            btnPlus.setOnClickListener(this@PhotoEditingView)
            btnApply.setOnClickListener(this@PhotoEditingView)
            btnReset.setOnClickListener(this@PhotoEditingView)
            btnDiscard.setOnClickListener(this@PhotoEditingView)
            // Returning false lets touches on the root continue to its click handling.
            photoEditingRoot.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean = false
            })

            basicMenuCustomSticker.setClickMenuCallback(this@PhotoEditingView)

            btnSave.delayClickable()

            // Minus starts disabled because the copy count starts at 1.
            btnMinus.disable()
            btnMinus.alpha = 0.5f
            // Lets the firmware flow close an open text dialog through updateFirmWareListener.
            activityUpgradeFirmware?.setUpdateFirmWareListener(updateFirmWareListener)
        }
    }

    override fun onPause() {
        // Pauses the canvas preview and the presenter and hides the compose keyboard; onStart
        // shows it again.
        mCanvasView?.enablePreview(false)
        if (composingDialog?.isVisible == true) {
            composingDialog?.hideKeyboard()
        }
        mPresenter.onPause()
        mPresenter.stopEditPhoto()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        mPresenter.startCheckSynchronizeEffectStatus()
        if (composingDialog?.isVisible == true) {
            composingDialog?.showKeyboard()
        }
    }

    /**
     * Clears isGoPrintQueue so taps work after returning from printing, redraws the GL image after
     * onStop, and ends a long press that was interrupted by leaving.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.onResume()
        isGoPrintQueue = false
        mPresenter.startEditPhoto()
        binding?.apply {
            if (isReloadImage) {
                ivPhotoEditing.post {
                    ivPhotoEditing.gpuImage.renderer.transformImage()
                }
            }
            if (mLongPressInProgress) {
                mLongPressInProgress = false
                updateLayoutMenu(mCurrentEffect, true)
                updateFlipPhoto(false)
            }
            // Re-enables share, which btnShare disables while a share is running.
            btnShare.enableClickableForShare(true)
        }
    }

    override fun onStop() {
        super.onStop()
        // Marks the GL image for a redraw in onResume and hides the tooltip.
        isReloadImage = true
        mPresenter.startSynchronizeAgainWhenExit()
        if (tooltip.isTooltipShow() == true) {
            tooltip.dismissTooltip()
        }
    }

    /**
     * Handler show or hide menu bar
     */
    private fun showMenuBar() {
        // Toggles the side menu; the hide path sets GONE only after the animation, the show path
        // sets VISIBLE first so the animation is seen.
        binding?.apply {
            if (layoutMenu.visibility == View.VISIBLE) {
                trackingEditingClickedHideSideMenuAmplitude()
                trackingAnalyticManager.setEventTracking(
                    EventTracking.ACTION_EDITING_CLICKED_HIDE_SIDE_MENU,
                    EventTracking.CATEGORY_PHOTO_EDITING_VIEW
                )

                btnShowMenu.setImageResource(R.drawable.selected_icon_upback_collage)
                animateShowLayoutMenu(false) {
                    layoutMenu.visibility = View.GONE
                }
            } else {
                trackingEditingClickedShowSideMenuAmplitude()
                trackingAnalyticManager.setEventTracking(
                    EventTracking.ACTION_EDITING_CLICKED_SHOW_SIDE_MENU,
                    EventTracking.CATEGORY_PHOTO_EDITING_VIEW
                )

                layoutMenu.visibility = View.VISIBLE
                btnShowMenu.setImageResource(R.drawable.selected_icon_downblack_collage)
                animateShowLayoutMenu(true) {
                }
            }
        }
    }

    /**
     * The isHide argument passed to each button is the inverse of this function's isShow. Only the
     * last button, btnPrintQueueView, runs callbackSuccess, so the caller's work waits for that
     * animation.
     */
    private fun animateShowLayoutMenu(isShow: Boolean, callbackSuccess: () -> Unit) {
        // Show offsets are i times (btnSplit.width + margin) for the i-th button: with width 48
        // and margin 16, share sits at 64, save at 128, save-frame at 192 and print queue at 256.
        // The show path is posted so btnSplit has a width; hiding sends all to 0.
        binding?.apply {
            if (isShow) {
                val marginStartFlashIcon =
                    resources.getDimension(R.dimen.margin_start_flash_icon)

                btnSplit.post {
                    btnSplit.animationTranslateShowFlash(
                        0f,
                        300,
                        isHide = false,
                        isTranslateVertical = true,
                        numberImageClone > 1
                    )
                    btnShare.animationTranslateShowFlash(
                        marginStartFlashIcon + btnSplit.width,
                        300,
                        isHide = false,
                        isTranslateVertical = true
                    )
                    btnSave.animationTranslateShowFlash(
                        btnSplit.width * 2f + 2f * marginStartFlashIcon,
                        300,
                        isHide = false,
                        isTranslateVertical = true
                    )
                    btnSaveFrame.animationTranslateShowFlash(
                        btnSplit.width * 3f + 3f * marginStartFlashIcon,
                        300,
                        isHide = false,
                        isTranslateVertical = true
                    )
                    btnPrintQueueView.animationTranslateShowFlash(
                        btnSplit.width * 4f + 4f * marginStartFlashIcon,
                        300,
                        isHide = false,
                        isTranslateVertical = true
                    ) {
                        callbackSuccess.invoke()
                    }
                }
            } else {
                btnSplit.animationTranslateShowFlash(
                    0f,
                    300,
                    isHide = true,
                    isTranslateVertical = true,
                    numberImageClone > 1
                )
                btnShare.animationTranslateShowFlash(
                    0f,
                    300,
                    isHide = true,
                    isTranslateVertical = true
                )
                btnSave.animationTranslateShowFlash(
                    0f,
                    300,
                    isHide = true,
                    isTranslateVertical = true
                )
                btnSaveFrame.animationTranslateShowFlash(
                    0f,
                    300,
                    isHide = true,
                    isTranslateVertical = true
                )
                btnPrintQueueView.animationTranslateShowFlash(
                    0f,
                    300,
                    isHide = true,
                    isTranslateVertical = true
                ) {
                    callbackSuccess.invoke()
                }
            }
        }
    }

    /**
     * Handle Print Image
     */
    private fun printImage() {
        // Prints the captured photo with overlays. If the colour-frame controls are open, this tap
        // only closes them and printing is abandoned.
        trackingFeatureEventAmplitude(EffectTracking.MODE.PRINT)
        var isPrintStarted = false
        if (!handleShowColorPickerFrame()) {
            getFrameColorSticker()?.hideControls()
            showLoading()

            binding?.apply {
                val bitmap = ivPhotoEditing.capture()
                // One copy prints with the split grid, e.g. 2 by 2 gives four tiles; more copies
                // go through printMultiImage with numberImageClone.
                if (numberImageClone == 1) {
                    mPresenter.printImage(
                        false,
                        bitmap,
                        mStickerViewList,
                        mSplitFrameView.getCol(),
                        mSplitFrameView.getRow(),
                        APITrackingEffect.getListEffectIDString(getListEffectId()),
                        false,
                        false,
                        photoTrackingID ?: "",
                        mSplitFrameView.getCol() * mSplitFrameView.getRow(),
                        effectJSONTracking.toString(),
                        socialType = socialTypeTracking ?: "",
                        screenName = "PhotoEditingScreen",
                        params = getParamsTaskCompletionSaveShare()
                    ) {
                        isPrintStarted = true
                        logGASocial()
                    }
                } else {
                    mPresenter.printMultiImage(
                        false,
                        bitmap,
                        mStickerViewList,
                        APITrackingEffect.getListEffectIDString(getListEffectId()),
                        false,
                        photoTrackingID ?: "",
                        effectJSONTracking.toString(),
                        socialType = socialTypeTracking ?: "",
                        screenName = "PhotoEditingScreen",
                        params = getParamsTaskCompletionSaveShare(),
                        numberImageClone = numberImageClone
                    ) {
                        isPrintStarted = true
                        logGASocial()
                    }
                }
            }
        } else {
            isGoPrintQueue = false
        }
    }

    /**
     * Each set flag appends its title in this fixed order with no separator, so several sources
     * give one joined string. If no flag is set the result is an empty string, never null.
     * fromEditing appends the camera title only when photoSourceCamera has not already added it.
     */
    private val socialTypeTracking: String?
        get() {
            var source = ""
            if (photoSourceLocal) source = SocialPhotoManager.Type.LOCAL.title
            if (photoSourceFacebook) source += SocialPhotoManager.Type.FACEBOOK.title
            if (photoSourceInstagram) source += SocialPhotoManager.Type.INSTAGRAM.title
            if (photoSourceGooglePhotos) source += SocialPhotoManager.Type.GOOGLE_PHOTO.title
            if (photoSourceCamera) source += SocialPhotoManager.Type.CAMERA.title
            if (fromEditing && !photoSourceCamera) source += SocialPhotoManager.Type.CAMERA.title
            return source
        }

    /**
     * Asks the presenter to build a custom frame from the overlays on a blank transparent
     * ARGB_8888 bitmap of the photo's size, with a 1 by 1 grid; the capture is used only for its
     * dimensions.
     */
    private fun createCustomFrame() {
        binding?.apply {
            val bitmap = ivPhotoEditing.capture()
            val finalBitmap =
                Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            mPresenter.createCustomFrame(
                finalBitmap,
                mStickerViewList,
                1,
                1,
                APITrackingEffect.getListEffectIDString(getListEffectId())
            ) { customFramePath ->
                showPreviewCustomFrame(customFramePath)
            }
        }
    }

    /**
     * When the frame file exists it is loaded at the photo's size into the preview, faded in, and
     * faded out after 3000 ms; otherwise nothing is shown.
     */
    private fun showPreviewCustomFrame(customFramePath: String?) {
        binding?.apply {
            val bitmap = ivPhotoEditing.capture()
            if (FileUtils.exists(customFramePath)) {
                containerPreview.fadeIn()
                GlideApp.with(this@PhotoEditingView)
                    .load(customFramePath)
                    .override(bitmap.width, bitmap.height)
                    .into(imgPreviewCustomFrame)
                val handler = Handler(Looper.getMainLooper())

                handler.postDelayed({
                    containerPreview.fadeOut()
                }, TIME_DISPLAY_CUSTOM_FRAME_PREVIEW)
            }
        }
    }

    /**
     * Get List Effect ID
     */

    fun getListEffectId(): ArrayList<EffectIDValueItem> {
        // Order of ids: passed-in ids, combined effect ids, text font ids, flips, rotate, the text
        // category marker, then one brush id per non-empty canvas.
        val listEffectIDValueItem = ArrayList<EffectIDValueItem>()
        binding?.apply {
            // Add stored effect IDs
            listEffectIDValueItem.addAll(mListEffectIDValueItem)
            // Add ListIDEffect (BasicEffects).
            listEffectIDValueItem.addAll(basicEffectsMenu.combineEffect.effectIDs)
            // Add ListIDEffect Sticker
            listEffectIDValueItem.addAll(saveStickerListItem(mStickerViewList))
            /**
             * Check Flip Photo
             */
            if (ivPhotoEditing.gpuImage.renderer.isFlippedVertically) {
                listEffectIDValueItem.add(EffectIDValueItem(BasicEffectID.FLIP_VERTICAL.idBasicEffect))
            }
            if (ivPhotoEditing.gpuImage.renderer.isFlippedHorizontally) {
                listEffectIDValueItem.add(EffectIDValueItem(BasicEffectID.FLIP_HORIZONTAL.idBasicEffect))
            }
            if (ivPhotoEditing.gpuImage.renderer.isRotate) {
                listEffectIDValueItem.add(EffectIDValueItem(BasicEffectID.ROTATE.idBasicEffect))
            }
            /**
             * Check have text or not
             */
            if (isAddText()) {
                listEffectIDValueItem.add(
                    EffectIDValueItem(
                        categoryEffect = EventTracking.FIREBASE_ANALYTIC_EFFECT_CATEGORY_TEXT.value
                    )
                )
            }
            /**
             * Add ListIDEffect Brush
             */
            listEffectIDValueItem.addAll(getIDBrush())
        }
        return listEffectIDValueItem
    }

    /**
     * Logs a printer event only for Facebook, Instagram or Google Photos materials; other sources
     * log nothing.
     */
    fun logGASocial() {
        var tracking: EventTracking? = null
        mMaterial?.run {
            tracking = when (socialType) {
                SocialPhotoManager.Type.FACEBOOK.number -> {
                    EventTracking.ACTION_PRINTER_W_FACEBOOK
                }
                SocialPhotoManager.Type.INSTAGRAM.number -> {
                    EventTracking.ACTION_PRINTER_W_INSTAGRAM
                }
                SocialPhotoManager.Type.GOOGLE_PHOTO.number -> {
                    EventTracking.ACTION_PRINTER_W_GOOGLE_PHOTO
                }
                else -> {
                    null
                }
            }
        }
        tracking?.let {
            trackingAnalyticManager.setEventTracking(
                it, EventTracking.CATEGORY_PRINTER_W
            )
        }
    }

    /**
     * Get list sticker item effect to tracking
     */
    private fun saveStickerListItem(stickerViews: List<View>): List<EffectIDValueItem> {
        // Only text stickers contribute ids: a server font matched by name without extension
        // (Roboto.ttf becomes Roboto) gives its own id, otherwise the font name is mapped through
        // APITrackingEffect.getFontTextID.
        val fontIds = arrayListOf<EffectIDValueItem>()
        stickerViews.forEach {
            if (it is StickerView) {
                it.getListSticker().forEach { sticker ->
                    if (sticker is TextSticker) {
                        val nameFont: String
                        if (FontState.state == FontMode.SERVER) {
                            // The server font id is used only while at least one downloaded font file exists
                            val idFile =
                                fonts
                                    .firstOrNull { item -> item.name.split(".").firstOrNull() == sticker.nameFont }
                                    ?.takeIf { fonts.any { font -> FileUtils.exists(font.downloadPath) } }
                            if (idFile != null) {
                                fontIds.add(
                                    EffectIDValueItem(idFile.id)
                                )
                            } else {
                                nameFont = sticker.nameFont
                                fontIds.add(
                                    EffectIDValueItem(
                                        APITrackingEffect.getFontTextID(
                                            nameFont
                                        )
                                    )
                                )

                            }
                        } else {
                            nameFont = sticker.nameFont
                            fontIds.add(
                                EffectIDValueItem(
                                    APITrackingEffect.getFontTextID(
                                        nameFont
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
        return fontIds
    }

    /**
     * Get id brush effect tracking
     */
    private fun getIDBrush(): List<EffectIDValueItem> {
        // One BRUSH id per non-empty CanvasView, so two drawn canvases give two entries.
        return ArrayList<EffectIDValueItem>().apply {
            mStickerViewList.forEach {
                if (it is CanvasView && !it.isEmpty()) add(
                    EffectIDValueItem(
                        BasicEffectID.BRUSH.idBasicEffect
                    )
                )
            }
        }
    }

    /**
     * Share Image
     */
    private fun shareImage() {
        // Shares the merged image. With the colour-frame controls open this tap only closes them;
        // the btnShare branch restores the button in that case.
        if (!handleShowColorPickerFrame()) {
            trackingTaskCompletionSharedPhoto()
            trackingFeatureEventAmplitude(EffectTracking.MODE.SHARE)
            getColorSticker()?.hideControls()
            showLoading()
            binding?.let { binding ->
                binding.ivPhotoEditing.capture().let {
                    // A cancelled share is reported through onSaveImageFail and onResume is called
                    // directly to re-enable the share button; a null merge result shows the
                    // generate-failure dialog.
                    mPresenter.shareImage(it!!, mStickerViewList, imageRotate) { bitmap ->
                        activityParent?.let { activity ->
                            if (bitmap != null) {
                                ShareUtils.shareImage(activity, bitmap) { result ->
                                    if (result == Activity.RESULT_CANCELED) {
                                        onSaveImageFail()
                                        onResume()
                                    } else {
                                        APITrackingEffect.logGA(
                                            getListEffectId(),
                                            EventTracking.FIREBASE_ANALYTIC_EFFECT_ACTION_SHARE.value
                                        )
                                        trackingAnalyticManager.setEventTracking(
                                            EventTracking.ACTION_SHARE_IMAGE,
                                            EventTracking.CATEGORY_SHARE_IMAGE
                                        )
                                    }
                                    hideLoading()
                                }
                            } else {
                                hideLoading()
                                AlertDialogUtils.showMessageDialog(
                                    activity,
                                    getTranslatedString(R.string.photoEditingScreenGenerateImageFailTitle),
                                    getTranslatedString(R.string.photoEditingScreenGenerateImageFailMessage),
                                    getTranslatedString(R.string.photoEditingScreenGenerateImageFailButton)
                                ) { }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Save Image
     */
    private fun saveImage() {
        // Captures and saves on a new single-thread executor; the presenter reports back through
        // showSaveImageSuccessfullyDialog or onSaveImageFail. With the colour-frame controls open
        // the save is abandoned and the guard cleared.
        if (!handleShowColorPickerFrame()) {
            trackingTaskCompletionSavedPhoto()
            trackingFeatureEventAmplitude(EffectTracking.MODE.SAVE)
            getColorSticker()?.hideControls()
            executor.newSingleThreadExecutor().execute {
                binding?.let { binding ->
                    binding.ivPhotoEditing.capture().let {
                        mPresenter.saveImage(it!!, mStickerViewList, imageRotate)
                    }

                }
            }
        } else {
            isSaveImage = false
            hideLoading()
        }
    }

    /**
     * Called when another flow needs this screen gone. Without unsaved edits it leaves at once;
     * otherwise it asks first, and complete runs only after discard, after a finished save, or on
     * cancel when isWhatsNew is true.
     */
    override fun saveEditingImage(
        isReceiveNotification: Boolean,
        isWhatsNew: Boolean?,
        complete: () -> Unit
    ) {
        if (!shouldConfirmBackPress) {
            if(isReceiveNotification){
                handleClickBackScreen()
            }
            complete()
            return
        }
        confirmExitDialog?.apply {
            if (isShowing) dismiss()
        }
        if (!handleShowColorPickerFrame()) {
            // Multi mode offers only discard or cancel, since saving there goes through btnApply.
            if (isMultiMode) {
                confirmExitDialog = AlertDialogUtils.showMessageDialog(
                    context,
                    getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenTitle),
                    getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenMessage),
                    getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenDiscardButton),
                    getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenCancelButton)
                ) {
                    // 1: discard the changes
                    when (it) {
                        AlertDialogUtils.TYPE_YES -> {
                            if(isReceiveNotification){
                                handleClickBackScreen()
                            }
                            complete()
                            if(isReceiveNotification){
                                trackingConfirmedDiscardPreviousOnPushNotification()
                            } else {
                                trackingConfirmedDiscardPreviousOnShareAmplitude()
                            }
                        }
                    }
                }
            } else {
                confirmExitDialog = AlertDialogUtils.showConfirmDialogThreeActions(
                    context,
                    if(isReceiveNotification) getTranslatedString(R.string.photoEditingScreenConfirmBackOnPushNotificationTitle)
                    else getTranslatedString(R.string.photoEditingScreenConfirmSaveImageWhenExitScreenTitle),
                    if(isReceiveNotification) getTranslatedString(R.string.photoEditingScreenConfirmBackOnPushNotificationMessage)
                    else getTranslatedString(R.string.photoEditingScreenConfirmSaveImageWhenExitScreenMessage),
                    if(isReceiveNotification) getTranslatedString(R.string.photoEditingScreenConfirmBackOnPushNotificationCancelButton)
                    else getTranslatedString(R.string.photoEditingScreenConfirmSaveImageWhenExitScreenCancelButton),
                    if(isReceiveNotification) getTranslatedString(R.string.photoEditingScreenConfirmBackOnPushNotificationDiscardButton)
                    else getTranslatedString(R.string.photoEditingScreenConfirmSaveImageWhenExitScreenDiscardButton),
                    if(isReceiveNotification) getTranslatedString(R.string.photoEditingScreenConfirmBackOnPushNotificationSaveButton)
                    else getTranslatedString(R.string.photoEditingScreenConfirmSaveImageWhenExitScreenSaveButton)
                ) {
                    // 2: discard, 3: save, anything else: cancel
                    when (it) {
                        AlertDialogUtils.TYPE_SECOND_ACTION -> {
                            if(isReceiveNotification){
                                handleClickBackScreen()
                            }
                            complete()
                            if(isReceiveNotification){
                                trackingConfirmedDiscardPreviousOnPushNotification()
                            } else {
                                trackingConfirmedDiscardPreviousOnShareAmplitude()
                            }
                        }
                        AlertDialogUtils.TYPE_THIRD_ACTION -> {
                            mSelectedStickerView?.unSelectSticker()
                            showLoading()
                            // complete runs in the save callback, after the file is written.
                            executor.newSingleThreadExecutor().execute {
                                binding?.let { binding ->
                                    val photoBitmap = binding.ivPhotoEditing.capture()
                                    mPresenter.saveImage(
                                        photoBitmap!!,
                                        mStickerViewList,
                                        imageRotate
                                    ) {
                                        if(isReceiveNotification){
                                            handleClickBackScreen()
                                        }
                                        complete()
                                    }
                                }
                            }
                            if(isReceiveNotification){
                                trackingConfirmedSavePreviousOnPushNotification()
                            } else {
                                trackingConfirmedSavePreviousOnShareAmplitude()
                            }
                        }
                        else -> {
                            // Cancelling keeps the user here, except that a promoted-content flow
                            // still proceeds.
                            if(isWhatsNew == true) complete()
                            if(isReceiveNotification){
                                trackingConfirmedCancelPreviousOnPushNotification()
                            } else {
                                trackingConfirmedCancelPreviousOnShareAmplitude()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A saved photo no longer counts as unsaved, so leaving afterwards does not ask again.
     */
    override fun showSaveImageSuccessfullyDialog(callbackSuccess: () -> Unit) {
        shouldConfirmBackPress = false
        APITrackingEffect.logGA(
            getListEffectId(),
            EventTracking.FIREBASE_ANALYTIC_EFFECT_ACTION_SAVE.value
        )
        trackingAnalyticManager.setEventTracking(
            EventTracking.ACTION_SAVE_IMAGE,
            EventTracking.CATEGORY_SAVE_IMAGE
        )
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.photoEditingScreenSaveImageSuccessTitle),
            getTranslatedString(R.string.photoEditingScreenSaveImageSuccessMessage),
            getTranslatedString(R.string.photoEditingScreenSaveImageSuccessButton),
            isCancelable = false
        ) {
            isSaveImage = false
            callbackSuccess.invoke()
        }
    }

	/**
	 * Order matters: the observer and font fetch start first, then arguments are read, tracking is
	 * set up, and the image load starts.
	 */
	override fun initData(data: Bundle?) {
		initObserver()
		showLoading()
		binding?.ivPhotoEditing?.showLoading()
		fontsViewModel.getFontsData()
		mMaterial = arguments?.getParcelable("key_material")
		val mUrl = arguments?.getString("key_url")
		fromEditing = arguments?.getBoolean("key_from_editing") == true
		whatsNewSticker = arguments?.getSerializable("key_whats_new_sticker") as StickerInfo?
		whatsNewFrame = arguments?.getSerializable("key_whats_new_frame") as FrameInfo?
		stickerCategoryID = arguments?.getInt("key_sticker_category_id") ?: -1
		messageWhatsNew = arguments?.getString("key_message_whats_new")
		isMultiMode = arguments?.getBoolean("key_multi_mode") ?: false
		getInfoAmplitudeTracking(mUrl)
		if (fromEditing) {
			// A photo from the camera counts as edited, so leaving asks to save; in multi mode
			// Reset is enabled straight away.
			shouldConfirmBackPress = true
			if (isMultiMode) {
				binding?.apply {
					btnReset.enable()
					btnReset.alpha = 1f
				}
				showToolTip()
			}
		}
		trackingEnterScreenPhotoEditingAmplitude()
		mListEffectIDValueItem.clear()
		// The non-null assertion relies on the effect id list being in the arguments; newInstance
		// always writes it.
		mListEffectIDValueItem.addAll(arguments?.getParcelableArrayList("key_effect_ids")!!)
		// The camera path returns here, so the multi-mode button setup below does not run for it.
		if (fromEditing) {
			loadImagePhotoEditingByPath(mUrl ?: mMaterial?.url)
			return
		} else {
			if (mMaterial != null) {
				val filePath = FileUtils.generatePathMaterial(mMaterial!!)
				if (filePath != null) {
					// Local material is loaded from the file path generated for it; a material
					// without a path counts as a failed load.
					SocialPhotoManager.getInstance().setLastTimeModifiedItemCache()
					loadImagePhotoEditingByPath(filePath)
				} else onLoadImageFailed()
			} else if (mUrl != null) {
				// A shared image or a camera capture comes as a url alone.
				loadImagePhotoEditingByPath(mUrl)
			} else {
				onLoadImageFailed()
			}
		}
		// Multi mode swaps back, clone and top menu for Reset, Apply and Discard; Reset starts
		// enabled only when the caller says the image already has edits.
		if (isMultiMode) {
			binding?.apply {
				viewMenuControl.gone()
				viewCloneImage.gone()
				btnBack.gone()
				btnReset.visible()
				btnApply.visible()
				btnDiscard.visible()
				if (isEnableReset) {
					btnReset.post {
						btnReset.enable()
						btnReset.alpha = 1f
						showToolTip()
					}
				} else {
					btnReset.disable()
					btnReset.alpha = 0.5f
				}
			}
		}
	}

	override fun initObserver() {
		// A sync flag of false triggers another font fetch; collection runs only while the
		// fragment is started.
		lifecycleScope.launchWhenStarted {
			FontsProvider.getInstance().isSyncFontCompletely.collect {
				if (!it) fontsViewModel.getFontsData()
			}
		}
		fontsViewModel.observe(viewLifecycleOwner, getState = { it.loading }) {}
		fontsViewModel.observe(viewLifecycleOwner, getState = { it.fonts }) {
			fontsAdapter.submitList(it)
			// The list from the view model is kept as fonts for name lookups.
			fonts = it as ArrayList<Font>
		}
	}

	private fun loadImagePhotoEditingByPath(path: String?) {
		// A null or empty path loads nothing, and the activity check keeps a detached fragment
		// from starting a load.
		if (path.isNullOrEmpty()) {
			return
		}
		if (activity != null) {
			loadImagePhotoEditing(path)
		}
	}

	@SuppressLint("InlinedApi")
	private fun loadImagePhotoEditingByUri(id: Long) {
		// Builds a MediaStore content uri from the image id and loads it.
		val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
		loadImagePhotoEditing(uri)
	}

	private fun loadImagePhotoEditing(imageLocation: Any) {
		// Skips the memory cache and keys the request on the location; the target is sized to the
		// screen, so Glide scales the bitmap to about screen size before EditBitmap decodes it on
		// the thread pool.
		val glideRequest = GlideApp.with(this)
			.asBitmap()
			.load(imageLocation)
			.skipMemoryCache(true)
			.signature(ObjectKey(imageLocation))
		val width = resources.displayMetrics.widthPixels
		val height = resources.displayMetrics.heightPixels
		glideRequest.into(object : EraseSimpleTarget(width, height) {

			override fun onErasedResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
				mEditBitmap =
					ImageHelper.EditBitmap(this@PhotoEditingView, isCameraFront(), isHorizontal()).apply {
						executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap)
					}
			}

			override fun onLoadFailed(errorDrawable: Drawable?) {
				super.onLoadFailed(errorDrawable)
				onLoadImageFailed()
			}
		})
	}

	/**
	 * Tells the user the image could not be fetched; confirming leaves the screen.
	 */
	private fun onLoadImageFailed() {
		binding?.ivPhotoEditing?.hideLoading()
		hideLoading()
		AlertDialogUtils.showMessageDialog(
			context,
			getTranslatedString(R.string.photoEditingScreenFetchImageFailTitle),
			getTranslatedString(R.string.photoEditingScreenFetchImageFailMessage),
			getTranslatedString(R.string.photoEditingScreenFetchImageFailButton),
			isCancelable = false
		) {
			popBackStack()
		}
	}

    override fun onClick(v: View) {
        binding?.apply {
            // Taps are ignored while the image is being zoomed or moved, or while printing is
            // starting.
            if (ivPhotoEditing.isZoom() || ivPhotoEditing.isMove() || isGoPrintQueue) return
            when (v.id) {
                R.id.btnPlus -> {

                    // Count runs 1 to 5: going from 4 to 5 disables plus, and any count above 1
                    // disables split because copies and split cannot be combined.
                    if (numberImageClone < 5){
                        numberImageClone++
                        numberImage.setText(numberImageClone.toString())
                    }

                    if (numberImageClone == 5) {
                        btnPlus.disable()
                        btnPlus.alpha = 0.5f
                    }

                    if (numberImageClone > 1) {
                        btnSplit.disable()
                        btnSplit.alpha = 0.5f
                        btnMinus.enable()
                        btnMinus.alpha = 1.0f
                    }
                    trackingEditingClicked(EventNameFirebase.EDITING_CLICKED_CLONE)
                }
                R.id.btnMinus -> {
                    if (numberImageClone > 1) {
                        numberImageClone--
                        numberImage.setText(numberImageClone.toString())
                    }

                    if (numberImageClone < 5) {
                        btnPlus.enable()
                        btnPlus.alpha = 1.0f
                    }

                    // Back at 1 copy, split is available again and minus is disabled.
                    if (numberImageClone == 1) {
                        btnSplit.enable()
                        btnSplit.alpha = 1.0f

                        btnMinus.disable()
                        btnMinus.alpha = 0.5f
                    }
                    trackingEditingClicked(EventNameFirebase.EDITING_CLICKED_MINUS)
                }
                R.id.btnSaveFrame -> {
                    // amplitude
                    trackingEditingClickedSaveFrameAmplitude()
                    trackingAnalyticManager.setEventTracking(
                        EventTracking.ACTION_CUSTOM_FRAME_TEMPLATE_SAVE,
                        EventTracking.CATEGORY_CUSTOM_FRAME_TEMPLATE
                    )

                    createCustomFrame()
                }
                R.id.btnBack -> {
                    if (tooltip.isTooltipShow()) {
                        tooltip.dismissTooltip()
                    }
                    hideSoftKeyboard()
                    showConfirmBackPressed()
                }
                R.id.btnDiscard -> {
                    if (tooltip.isTooltipShow()) {
                        tooltip.dismissTooltip()
                    }
                    hideSoftKeyboard()
                    showConfirmBackPressed()
                    trackingEditingClicked(EventNameFirebase.EDITING_MULTI_CLICKED_DISCARD)
                }
                // Confirming clears all overlays, effects, brush and frame colour, resets zoom,
                // move, flip and rotation, and reloads from mMaterial?.url; mBitmap is set to null
                // so the decoded image is shown.
                R.id.btnReset -> {
                    if (tooltip.isTooltipShow()) {
                        tooltip.dismissTooltip()
                    }
                    AlertDialogUtils.showMessageDialog(context, getTranslatedString(R.string.photoEditingScreenResetToDefaultTitle),
                        getTranslatedString(R.string.photoEditingScreenResetToDefaultSubTitle),
                        getTranslatedString(R.string.photoEditingScreenResetToDefaultResetButton),
                        getTranslatedString(R.string.photoEditingScreenResetToDefaultCancelButton)
                    ) {
                        when (it) {
                            AlertDialogUtils.TYPE_YES -> {
                                this@PhotoEditingView.mBitmap = null
                                this@PhotoEditingView.mStickerViewList.clear()
                                this@PhotoEditingView.mStickerViewListOld.clear()
                                basicEffectsMenu.setCombineEffect(EffectCombine())
                                resetSticker()
                                resetBrush()
                                resetValueOfFrameColor()
                                this.btnReset.disable()
                                this.btnReset.alpha = 0.5f
                                isEnableReset = false
                                shouldConfirmBackPress = false
                                isInitCanvasView = false
                                this.ivPhotoEditing.getGPUImage().deleteImage()
                                this.ivPhotoEditing.clearFilter()
                                this.ivPhotoEditing.getGPUImage().getRenderer().restoreImagePositionToDefault()
                                this.ivPhotoEditing.setIsZoomedImage(false)
                                this.ivPhotoEditing.setIsMovedImage(false)
                                ivPhotoEditing?.gpuImage?.setRotationImage(Rotation.NORMAL, false, false)
                                loadImagePhotoEditingByPath(mMaterial?.url)
                                trackingEditingClicked(EventNameFirebase.EDITING_CONFIRM_RESET_CLICKED_RESET)
                            }
                            AlertDialogUtils.TYPE_NO -> {
                                trackingEditingClicked(EventNameFirebase.EDITING_CONFIRM_RESET_CLICKED_CANCEL)
                            }
                            else -> {}
                        }
                    }
                    trackingDisplayedResetToDefaultDialog()
                    trackingEditingClicked(EventNameFirebase.EDITING_CLICKED_RESET)
                }
                // Merges the capture with the overlays and returns it through editComplete; the
                // edited flag is true whenever isEnableReset was given, otherwise it follows
                // shouldConfirmBackPress.
                R.id.btnApply -> {
                    if (tooltip.isTooltipShow()) {
                        tooltip.dismissTooltip()
                    }
                    val bitmap = this.ivPhotoEditing.capture()
                    mPresenter.saveBitmapToPreview(bitmap!!, mStickerViewList, imageRotate) { result ->
                        editComplete?.invoke(result, if (isEnableReset) true else this@PhotoEditingView.shouldConfirmBackPress)
                        hideSoftKeyboard()
                        trackingExitScreenPhotoEditingAmplitude()
                        popBackStack()
                    }

                    trackingEditingClicked(EventNameFirebase.EDITING_MULTI_CLICKED_TICK)
                }
                // Share is disabled until the share finishes or onResume runs; an open
                // colour-frame picker is only closed, and the button is re-enabled.
                R.id.btnShare -> {
                    trackingEditingClickedShareAmplitude()
                    btnShare.apply {
                        enableClickableForShare(false)
                    }
                    showLoading()
                    if(!handleShowColorPickerFrame()){
                        mSelectedStickerView?.unSelectSticker()
                        shareImage()
                    }else{
                        hideLoading()
                        binding?.btnShare?.apply {
                            enableClickableForShare(true)
                        }
                    }

                }
                R.id.btnSave -> {
                    trackingEditingClickedSaveAmplitude()
                    // isSaveImage blocks a second save until the result dialog is answered.
                    if (!isSaveImage) {
                        isSaveImage = true
                        showLoading()
                        mSelectedStickerView?.unSelectSticker()
                        saveImage()
                    }
                }
                R.id.btnShowMenu -> {
                    showMenuBar()
                }

                R.id.btnPrint -> {
                    isGoPrintQueue = true
                    printImage()
                }
                R.id.btnPrintQueueView -> {
                    trackingEditingClickedPrintQueueAmplitude()

                    trackingAnalyticManager.setEventTracking(
                        EventTracking.ACTION_EDITING_CLICKED_PRINT_QUEUE,
                        EventTracking.CATEGORY_PHOTO_EDITING_VIEW
                    )
                    isGoPrintQueue = true
                    showPrintingDialog(isOpenPrintQueue = true)
                }

                R.id.photoEditingRoot -> {
                    hideMessageStickerWhatsNew()
                }
                R.id.viewColorPicker -> {
                    hideColorProgressView()
                    binding?.defaultColorView?.unSelectItem()
                }

                // Opens the split picker next to the button; selectedType 1, 2 or 3 updates the
                // icon through setNumberOfDot and logs that choice, and 0 only logs the generic
                // split event.
                R.id.btnSplit -> {
                    trackingEditingClickedSplitAmplitude()

                    trackingAnalyticManager.setEventTracking(
                        EventTracking.ACTION_EDITING_CLICKED_SPLIT,
                        EventTracking.CATEGORY_PHOTO_EDITING_VIEW
                    )
                    activity?.let {act ->
                        val spaceSplitViewFromRight = if (LocaleHelper.isRTL) {
                            resources.getDimension(R.dimen.split_view_padding_end).toInt()  - resources.getDimension(R.dimen.split_view_padding_end).toInt()
                        }
                        else {
                            resources.getDimension(R.dimen.collage_menu_height_width).toInt()  + resources.getDimension(R.dimen.split_view_padding_end).toInt()
                        }
                        mSplitFrameView.initSplitFrameView(v, act, spaceSplitViewFromRight) {
                                selectedType ->
                            if (selectedType!= 0) this@PhotoEditingView.setNumberOfDot(selectedType)

                            if(selectedType != 0){
                                when(selectedType){
                                    1 -> {
                                        trackingEditingSplitMenuClickedSplitOneAmplitude()
                                        trackingAnalyticManager.setEventTracking(
                                            EventTracking.ACTION_EDITING_SPLIT_MENU_CLICKED_SPLIT_ONE,
                                            EventTracking.CATEGORY_PHOTO_EDITING_VIEW
                                        )
                                    }
                                    2 -> {
                                        trackingEditingSplitMenuClickedSplitFourAmplitude()
                                        trackingAnalyticManager.setEventTracking(
                                            EventTracking.ACTION_EDITING_SPLIT_MENU_CLICKED_SPLIT_FOUR,
                                            EventTracking.CATEGORY_PHOTO_EDITING_VIEW
                                        )
                                    }
                                    3 -> {
                                        trackingEditingSplitMenuClickedSplitNineAmplitude()
                                        trackingAnalyticManager.setEventTracking(
                                            EventTracking.ACTION_EDITING_SPLIT_MENU_CLICKED_SPLIT_NINE,
                                            EventTracking.CATEGORY_PHOTO_EDITING_VIEW
                                        )
                                    }
                                }
                            }else{
                                trackingEditingSplitMenuClickedSplitAmplitude()
                                trackingAnalyticManager.setEventTracking(
                                    EventTracking.ACTION_EDITING_SPLIT_MENU_CLICKED_SPLIT,
                                    EventTracking.CATEGORY_PHOTO_EDITING_VIEW
                                )
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * The argument is the grid side: 2 squares to 4 and picks the four-tile icon, 3 gives nine;
     * any split above 1 disables plus.
     */
    private fun setNumberOfDot(numberSplit: Int) {
        binding?.apply {
            if (numberSplit > 1) {
                this.btnPlus.disable()
                this.btnPlus.alpha = 0.5f
            }
            else {
                this.btnPlus.enable()
                this.btnPlus.alpha = 1.0f
            }

            // Set resource for image view
            this.btnSplit.setImageResource(
                when(numberSplit * numberSplit){
                    1 -> R.drawable.selector_split_one
                    4 -> R.drawable.selector_split_four
                    9 -> R.drawable.selector_split_nine
                    else -> R.drawable.icon_edit_split
                }
            )
        }
    }

    /**
     * Finishes a compose session. A new non-empty text gets its own StickerView, whose id is the
     * current time in milliseconds truncated to Int; editing an existing text updates it, and
     * empty text hands the sticker to updateWithEmptyText.
     */
    private fun handleComposeTextStickerCompletely(
        isNew: Boolean,
        composedText: String,
        isDuplicate: Boolean,
        stickerDuplicate: TextSticker?,
        alignment: Layout.Alignment?
    ) {
        val binding = binding
        val currentTextConfig: TextStickerConfig? = binding?.basicEffectsMenu?.getCurrentTextConfig()
        val currentTextConfigDefault: TextStickerConfigDefault? =
            binding?.basicEffectsMenu?.getCurrentTextConfigDefault()
        if (isNew) {
            if (composedText.isNotEmpty()) {
                val stickerView = enableStickerView(true)?.apply {
                    stickerID = System.currentTimeMillis().toInt()
                    stickerType = StickerView.TypeSticker.TEXT
                }
                val sticker = TextSticker(this.context, stickerView)
                //Check when dupilcate text
                if (stickerDuplicate != null && isDuplicate) {
                    sticker.setText(stickerDuplicate.getText())
                    sticker.setTextColor(stickerDuplicate.getColor())
                    sticker.setTypeface(stickerDuplicate.getNameFont(), stickerDuplicate.getTypeface())
                    sticker.setTextAlign(alignment)
                    trackingEditingAmplitude(EventNameFirebase.EDITING_DUPLICATE_TEXT)
                } else {
                    //Check when add text
                    sticker.setText(composedText)
                    //Set text config by font mode
                    if (FontState.state == FontMode.SERVER) {
                        sticker.setTextColor(currentTextConfig?.color ?: 0)
                        // In server mode the server font name and typeface are used when present;
                        // when either is missing the bundled default font's value is used instead.
                        val nameFont = currentTextConfig?.font?.name ?: if (currentTextConfig == null || currentTextConfig.font == null || currentTextConfig.font?.name == null) {
                            currentTextConfigDefault?.font?.name
                        } else null
                        val typeFace = currentTextConfig?.font?.getTypeface() ?: if (currentTextConfig == null || currentTextConfig.font == null || currentTextConfig.font?.getTypeface() == null) {
                            currentTextConfigDefault?.font?.getTypeface()
                        } else null
                        sticker.setTypeface(nameFont, typeFace)
                    } else {
                        sticker.setTextColor(currentTextConfigDefault?.color ?: 0)
                        sticker.setTypeface(currentTextConfigDefault?.font?.name, currentTextConfigDefault?.font?.getTypeface())
                    }
                    sticker.setTextAlign(alignment)
                    trackingEditingAmplitude(EventNameFirebase.EDITING_ADD_TEXT)
                }
                stickerView?.addSticker(sticker, isDuplicate)
            }
        } else {
            val stickerInterface: Sticker? = mSelectedStickerView?.getCurrentSticker()
            if(stickerInterface is TextSticker) {
                if (composedText.isNotEmpty()) {
                    stickerInterface.updateText(composedText)
                    stickerInterface.updateTextAlign(alignment)
                }
                else {
                    mSelectedStickerView?.updateWithEmptyText(stickerInterface)
                    mPresenter.showAdditionalMenu(null)
                }
            }
        }
    }

    /**
     * Leaving a section closes the colour-frame picker, the canvas if drawing, the sticker
     * selection, the additional menus and the sticker category view, then shows the top controls
     * again.
     */
    override fun didBackToMainMenu(previousSection: ControlEffectType) {
        this.getColorSticker()?.setIsFrameScreen(false)
        // Show surface layer color picker
        handleShowColorPickerFrame()
        hideAllControl()
        if (previousSection == ControlEffectType.DRAW_EDIT) enableCanvasView(false)
        mSelectedStickerView?.unSelectSticker()
        mPresenter.showAdditionalMenu(null)
        if (previousSection == ControlEffectType.STICKER_CATEGORY) mStickerCategoryView.dismiss()
        showHideViewControl(true)
    }

    /**
     * Entering a section first records what it can change so a discard can restore it.
     */
    override fun didSelectSection(section: ControlEffectType, isSelectSticker: Boolean) {
        if (tooltip.isTooltipShow()) {
            tooltip.dismissTooltip()
        }
        // Selecting through a sticker tap takes none of these steps.
        if (isSelectSticker && (section == ControlEffectType.STICKER_CATEGORY || section == ControlEffectType.TEXT)) {
            return
        }
        isDiscardFrame = false
        this.mSelectedStickerView?.unSelectSticker()
        binding?.let { binding ->
            if (section == ControlEffectType.FRAME) {
                val colorSticker = getFrameSticker()
                mAppliedFrame = binding.basicEffectsMenu.getCombineEffect().appliedFrame
                mOldIndexFrame = getIndexFrame()
                getValueOfFrameColor()
                trackingEditingClickItemBottomMenuAmplitude(EventNameFirebase.EDITING_CLICK_FRAMES)
                trackingAnalyticManager.setEventTracking(EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_FRAME, EventTracking.CATEGORY_PHOTO_EDITING_VIEW)
                if (colorSticker != null) {
                    colorSticker.selectFrame()
                } else {
                    if (this.getColorSticker() != null) {
                        return@let
                    }
                    mPresenter.showAdditionalMenu(null)
                    showHideViewControl(false)
                    return
                }
            } else if (section == ControlEffectType.DRAW_EDIT) {
                // Turns the canvas on with the saved brush config and snapshots the overlays
                // before any new stroke.
                val info = binding.basicEffectsMenu.getBrushConfig(currentSectionBrushEdit)
                val color = info.first
                val size = info.second
                enableCanvasView(true, color.first, color.second, size.first, size.second)
                //Set up old displayItemDequeue for check back to old state
                mStickerViewListOld.clear()
                mStickerViewListOld.addAll(mStickerViewList)
                // index counts CanvasViews from the top: for [sticker, canvasA, canvasB] it
                // records (0, items in canvasB) then (1, items in canvasA).
                var index =0
                for(i in mStickerViewList.size-1 downTo 0) {
                    mStickerViewList[i].let {
                        if (it is CanvasView) {
                            mListInfoViewStickersOld.add(
                                ViewStickerInfo(
                                    index,
                                    it.sizeDrawItemDequeue()
                                )
                            )
                            it.getDrawItemDequeueOld()
                            index ++
                        } }
                }

                enablePreview(true)
                trackingEditingClickItemBottomMenuAmplitude(EventNameFirebase.EDITING_CLICK_DRAW)
                trackingAnalyticManager.setEventTracking(EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_DRAW_EDIT, EventTracking.CATEGORY_PHOTO_EDITING_VIEW)
            } else if (section == ControlEffectType.ADJUST) {
                // Adjust and rotate record percentages, flips and rotation for onDiscardEffect.
                mListPercentOfBasicEffects = PhotoUtils.getPercentOfEffectBasic(mListPercentOfBasicEffects, binding.basicEffectsMenu.getCombineEffect().appliedBasicEffects)
                mIsFlippedHorizontally = binding.ivPhotoEditing.getGPUImage().getRenderer().isFlippedHorizontally
                mIsFlippedVertically = binding.ivPhotoEditing.getGPUImage().getRenderer().isFlippedVertically
                mCurrentRotateOld = binding.basicEffectsMenu.getCombineEffect().currentRotate
                trackingEditingClickItemBottomMenuAmplitude(EventNameFirebase.EDITING_CLICK_ADJUST)
                trackingAnalyticManager.setEventTracking(EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_ADJUST, EventTracking.CATEGORY_PHOTO_EDITING_VIEW)
            } else if (section == ControlEffectType.FILTERS) {
                // Without an applied filter, PERCENT_DEFAULT (50) is recorded.
                mPercentColorEffectOld = binding.basicEffectsMenu.getCombineEffect().appliedColorEffects?.second?.percentage ?: PERCENT_DEFAULT
                mAppliedColorEffects = binding.basicEffectsMenu.getCombineEffect().appliedColorEffects
                mColorEffectOld = binding.basicEffectsMenu.getCombineEffect().colorEffect
                trackingEditingClickItemBottomMenuAmplitude(EventNameFirebase.EDITING_CLICK_FILTERS)
                trackingAnalyticManager.setEventTracking(EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_FILTERS, EventTracking.CATEGORY_PHOTO_EDITING_VIEW)
            } else if (section == ControlEffectType.STICKER_CATEGORY) {
                getInfoStickerOld()
                trackingEditingClickItemBottomMenuAmplitude(EventNameFirebase.EDITING_CLICK_STICKERS)
                trackingAnalyticManager.setEventTracking(EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_STICKERS, EventTracking.CATEGORY_PHOTO_EDITING_VIEW)
            } else if (section == ControlEffectType.TEXT) {
                getInfoStickerOld()
                trackingEditingClickItemBottomMenuAmplitude(EventNameFirebase.EDITING_CLICK_TEXT)
                trackingAnalyticManager.setEventTracking(EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_TEXT, EventTracking.CATEGORY_PHOTO_EDITING_VIEW)
            } else if (section == ControlEffectType.ROTATE_MENU) {
                mIsFlippedHorizontally = binding.ivPhotoEditing.getGPUImage().getRenderer().isFlippedHorizontally
                mIsFlippedVertically = binding.ivPhotoEditing.getGPUImage().getRenderer().isFlippedVertically
                mCurrentRotateOld = binding.basicEffectsMenu.getCombineEffect().currentRotate
            }
            // Shared steps for the sections that reach here: hide top controls, show the bottom
            // menu and open the section's additional menu, or none for TEXT.
            showHideViewControl(false)
            binding.basicEffectsMenu.visibility = View.VISIBLE
            if (section == ControlEffectType.TEXT) {
                mPresenter.showAdditionalMenu(null)
            } else {
                mPresenter.showAdditionalMenu(section)
            }
            return
        }
    }

    /**
     * First StickerView in the list that holds a frame sticker.
     */
    private fun getFrameSticker(): StickerView? {
        for (v in mStickerViewList) {
            if (v is StickerView && v.existsFrameSticker()) return v
        }
        return null
    }

    /**
     * First ColorStickerView in mStickerViewList, or null.
     */
    private fun getColorSticker(): ColorStickerView?{
        for (v in mStickerViewList) {
            if (v is ColorStickerView) return v
        }
        return null
    }

    /**
     * First ColorStickerView in mStickerViewList, or null; the same search as getColorSticker.
     */
    private fun getFrameColorSticker(): ColorStickerView? {
        for (v in mStickerViewList) {
            if (v is ColorStickerView) {
                return v
            }
        }
        return null
    }

    /**
     * True when any StickerView in the list holds a TextSticker.
     */
    private fun isAddText(): Boolean {
        for (v in mStickerViewList) {
            if (v is StickerView) {
                if (v.getListSticker() != null) {
                    for (sticker in v.getListSticker()!!) {
                        if (sticker is TextSticker) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Ignored while the category view is in delete mode; a first sticker with category -1 opens
     * the custom sticker layout and selects the first menu item.
     */
    override fun didSelectStickerCategory(stickers: List<StickerInfo>, category: StickerCategoryInfo?) {
        val binding = binding
        if (binding != null && !mStickerCategoryView.isDeleteMode()) {
            val stickerInfo = stickers.firstOrNull()
            val categoryId = stickerInfo?.categoryID
            if(stickerInfo != null && categoryId != null && categoryId == -1) {
                // Is custom sticker
                mStickerCategoryView.displayViewCustomSticker(true)

                binding.basicEffectsMenu.selectCurrentEffect(0)
            } else {
                // Is normal sticker
                mStickerCategoryView.displayViewCustomSticker(false)
                binding.basicMenuCustomSticker?.gone()
                binding.defaultColorView?.invisible()
            }
            binding.viewAdditionHorizontalMenu.visibility = View.INVISIBLE
            binding.viewAdditionVerticalMenu.visibility = View.INVISIBLE

            mStickerCategoryView.show(binding.stickerCategoryRoot, category)
            mStickerCategoryView.setData(stickers)
        }
    }

    override fun showLoadingSticker(show: Boolean, sticker: StickerInfo) {
        mStickerCategoryView.showLoadingSticker(show, sticker)
    }

    /**
     * Replaces the current colour frame, remembering its index so the new frame takes that place,
     * removes the old frame sticker when discarding, and otherwise reuses the existing frame
     * StickerView.
     */
    override fun didAddFrame(frame: Drawable, isReset: Boolean, isKittyFrame: Boolean, isSpecialFrame: Boolean) {
        var frameSticker = getFrameSticker()
        val curColorSticker = getColorSticker()
        if(curColorSticker != null) {
            currentIndexFrame = getIndexFrame()
            mStickerViewList.remove(curColorSticker)
            binding?.photoContainer?.removeView(curColorSticker)
        }
        if (isDiscardFrame && frameSticker != null) {
            mStickerViewList.remove(frameSticker)
            binding?.photoContainer?.removeView(frameSticker)
            frameSticker = null
        }
        binding?.run {
            if(frameSticker == null) {
                frameSticker = enableStickerView(true)
            }
            // Posted so a newly created view is measured. A bitmap wider than the container is
            // scaled to the container's width and height without keeping its ratio: 2000 by 3000
            // into 1000 by 1400 gives 1000 by 1400.
            frameSticker?.post {
                var frameScaleDrawable = frame as BitmapDrawable
                val bitmap = frameScaleDrawable.bitmap
                if(bitmap.width > photoContainer.width) {
                    val imagePhotoEditing = Bitmap.createScaledBitmap(
                        bitmap,
                        photoContainer.width,
                        photoContainer.height,
                        false
                    )
                    frameScaleDrawable = BitmapDrawable(resources, imagePhotoEditing)
                }
                val currentFrameSticker = frameSticker
                currentFrameSticker?.setFrame(
                    FrameSticker(
                        currentFrameSticker,
                        frameScaleDrawable,
                        photoContainer.width,
                        photoContainer.height,
                        isKittyFrame, isSpecialFrame
                    )
                )
                getInfoStickerOld()
            }
            mSelectedStickerView?.unSelectSticker()
            mSelectedStickerView = null
            // A reset or promoted frame returns to the main controls; a user choice opens the
            // frame menu.
            if (isReset) {
                showHideViewControl(true)
            } else {
                mPresenter.showAdditionalMenu(ControlEffectType.FRAME)
            }
        }
    }

    /**
     * Swaps the frame sticker for a colour frame at the same index, reusing mLastColorSticker when
     * there is one, at the index saved on entry after a discard, or on top.
     */
    override fun disAddSpecialFrame(type: Int) {
        val frameSticker = getFrameSticker()
        binding?.run {
            if (frameSticker != null) {
                currentIndexFrame = getIndexFrame()
                photoContainer.removeView(frameSticker)
                mStickerViewList.remove(frameSticker)
            } else {
                currentIndexFrame = null
            }
            mSelectedStickerView?.unSelectSticker()
            mSelectedStickerView = null
            colorSticker = getFrameColorSticker()
            // check previous exist frame
            val frameColorSticker = getFrameColorSticker()
            if (isDiscardFrame && frameColorSticker != null) {
                mStickerViewList.remove(frameColorSticker)
                photoContainer.removeView(frameColorSticker)
                colorSticker = null
            }
            if(colorSticker == null) {
                if (mLastColorSticker != null) {
                    colorSticker = mLastColorSticker
                } else {
                    colorSticker = ColorStickerView(requireContext())
                    mLastColorSticker =colorSticker
                }

                if (currentIndexFrame != null && !isDiscardFrame) {
                    mStickerViewList.add(currentIndexFrame!!, colorSticker!!)
                    photoContainer.addView(colorSticker, currentIndexFrame!!)
                } else if (mOldIndexFrame != null && isDiscardFrame) {
                    mStickerViewList.add(mOldIndexFrame!!, colorSticker!!)
                    photoContainer.addView(colorSticker, mOldIndexFrame!!)
                } else {
                    mStickerViewList.add(colorSticker!!)
                    photoContainer.addView(colorSticker)
                }
            }
            // Type -1 opens the colour frame for editing with its ratio menu; other types hide its
            // picker.
            if(type == -1){
                this@PhotoEditingView.colorSticker?.setIsFrameScreen(true)
                this@PhotoEditingView.colorSticker?.showControls()
                if(this@PhotoEditingView.colorSticker?.isFrameScreen() == true){
                    showColorFrameVerticalMenu(true)
                } else {
                    mPresenter.showAdditionalMenu(ControlEffectType.FRAME)
                }
            } else {
                this@PhotoEditingView.colorSticker?.hideColorPicker()
                showHideViewControl(true)
            }
            // While the colour frame blocks interaction, colour selection and menu items are
            // locked.
            this@PhotoEditingView.colorSticker?.preventInteractMenuListener = { preventInteractMenu ->
                defaultColorView.setPreventSelectColor(preventInteractMenu)
                basicEffectsMenu.setPreventSelectItem(preventInteractMenu)
            }
        }
    }

    /**
     * false keeps only the layer items (bring to front, send to back) in the vertical menu.
     */
    override fun showColorFrameVerticalMenu(isFrameColorMenu: Boolean) {
        if (isFrameColorMenu) {
            mPresenter.showAdditionalMenu(ControlEffectType.FRAME_COLOR)
        } else {
            binding?.run {
                viewAdditionVerticalMenu.getAllItems()?.forEach {
                    var typeTag = (it.imageView.tag as? ControlEffect)?.type
                    if (typeTag != ControlEffectType.BRING_FRONT && typeTag != ControlEffectType.SEND_TO_BACK) {
                        it.gone()
                    }
                }
            }
            checkAdditionalFrameState()
        }
    }

    /**
     * Tapping the frame selects the colour frame and opens its menu; the current ratio is recorded
     * as the frame's old ratio.
     */
    override fun didFrameSelected() {
        getFrameColorSticker()?.run {
            setIsFrameScreen(true)
            showControls()
            mSelectedStickerView?.unSelectSticker()
            mSelectedStickerView = null
            mPresenter.showAdditionalMenu(ControlEffectType.FRAME_COLOR)
            showHideViewControl(false)
        }
        colorSticker?.oldFrameRatio = currentSectionFrameRatio
    }

    /**
     * Ignored when no section is open and no promoted sticker is pending; the drawable comes from
     * the file unless this is a duplicate, which passes its drawable.
     */
    override fun didAddSticker(
        stickerID: Int?,
        categoryID: Int?,
        actualPath: String?,
        stickerDrawable: Drawable?,
        isCustomSticker: Boolean,
        isKittySticker: Boolean,
        isDuplicate: Boolean,
        isSpecialSticker: Boolean,
        color: Int,
        colorSticker: String?
    ) {
        hideColorProgressView()
        val drawable = if (actualPath != null && !isDuplicate) Drawable.createFromPath(actualPath) else stickerDrawable
        binding?.run {
            if (basicEffectsMenu.getCurrentSection() == null && whatsNewSticker == null) return
            mStickerCategoryView.dismiss()
            if (basicEffectsMenu.getCurrentSection() == ControlEffectType.STICKER_CATEGORY || whatsNewSticker != null){
                val currentStickerView = enableStickerView(true)
                // If the file digest does not parse as an Int (a 32-digit string is beyond Int
                // range), the id falls back to the current time truncated to Int.
                var tempStickerID = actualPath?.let { FileUtils.getMD5(it)?.toIntOrNull() }
                if (tempStickerID == null) {
                    tempStickerID = System.currentTimeMillis().toInt()
                }
                currentStickerView?.stickerID = if (isCustomSticker) tempStickerID else stickerID ?: 0
                if (categoryID != null) {
                    currentStickerView?.stickerCategoryID = categoryID
                }
                if (actualPath != null) {
                    currentStickerView?.stickerPath = actualPath
                }
                currentStickerView?.stickerType = StickerView.TypeSticker.STICKER
                val newSticker = if (isCustomSticker) {
                    ImageSticker(drawable, currentStickerView, isCustomSticker, isKittySticker, isSpecialSticker, color)
                } else ImageSticker(drawable, currentStickerView, isCustomSticker, isKittySticker, isSpecialSticker)
                currentStickerView?.addSticker(newSticker, isDuplicate)
                mPresenter.showAdditionalMenu(if (isCustomSticker) ControlEffectType.CUSTOM_STICKER else ControlEffectType.STICKER)
                // A new custom sticker gets the alpha seekbar at 100.
                if(isCustomSticker){
                    setUpSeekbarProgress(currentStickerView, newSticker)
                }
            }
        }
    }

    /**
     * Seekbar 0 to 100 drives alpha 0 to 255; the listener is cleared while setting 100 so that
     * value is not applied twice, and alpha is saved to undo when a drag ends.
     */
    private fun setUpSeekbarProgress(stickerView: StickerView?, stickerImage: ImageSticker) {
        binding?.seekBar?.run {
            setOnRealProgressListener(null)
            setRealProgress(100f)
            setOnRealProgressListener {
                stickerView?.setAlphaCurrentSticker(it / 100f * 255)
            }
            setChangeProgressListener {
                if (!it) {
                    stickerView?.saveAlphaStateCurrentSticker(stickerView.getCurrentSticker().getAlpha())
                }
            }
        }
    }

    override fun didRotate90View() {
        // Counts quarter turns modulo 4: from 3 the next turn gives 0.
        countRotate = (countRotate + 1) % 4
        binding?.controlProgressView?.handleRotate90View()
        binding?.basicEffectsMenu?.showPreviewValueProgress()
    }

    override fun didFlipVerticalView() {
        handleFlipPhotoEditingView(isFlipVertical = true)
    }

    override fun didFlipHorizontalView() {
        handleFlipPhotoEditingView(isFlipHorizontal = true)
    }

    /**
     * Only the requested axis is toggled: with horizontal flip on, a horizontal flip turns it off
     * and keeps the vertical state.
     */
    private fun handleFlipPhotoEditingView(isFlipHorizontal: Boolean = false, isFlipVertical: Boolean = false) {
        binding?.run {
            val isNewFlipH = if (isFlipHorizontal) {
                ivPhotoEditing.gpuImage.renderer.isFlippedHorizontally.not()
            } else {
                ivPhotoEditing.gpuImage.renderer.isFlippedHorizontally
            }

            val isNewFlipV = if (isFlipVertical) {
                ivPhotoEditing.gpuImage.renderer.isFlippedVertically.not()
            } else {
                ivPhotoEditing.gpuImage.renderer.isFlippedVertically
            }
            ivPhotoEditing.gpuImage?.setRotationImage(Rotation.NORMAL, isNewFlipH, isNewFlipV)
            basicEffectsMenu.deselectCurrentEffect()
        }
    }

    /**
     * Opens the compose dialog for a new text with the server fonts.
     */
    override fun didAddText(isEnterBottomBar: Boolean) {
        binding?.basicEffectsMenu?.setCurrentSection(ControlEffectType.TEXT_COMPOSE)
        showComposeTextSticker(true, "", fonts, fontsDefault, isEnterBottomBar = isEnterBottomBar)
    }

    override fun didAddTextFontDefault(fonts: ArrayList<FontDefault>, isEnterBottomBar: Boolean){
        // Stores the bundled fonts so later double taps and font lists use them.
        fontsDefault = fonts
        binding?.basicEffectsMenu?.setCurrentSection(ControlEffectType.TEXT_COMPOSE)
        showComposeTextSticker(true, "", this.fonts, fontsDefault, isEnterBottomBar = isEnterBottomBar)
    }

    /**
     * NONE hides the panel; any other section builds a BrushSettingView from the menu's saved
     * brush and eraser config, pushes those values to the canvas, and shows it.
     */
    override fun didShowBrushSettings(section: ControlEffectType) {
        binding?.let { bi->
            if(section == ControlEffectType.NONE) {
                bi.brushFragment.visibility = View.INVISIBLE
                return@let
            }

            // Selecting the section that is already being edited closes its settings
            if(section == currentSectionBrushEdit) {
                brushSettingView?.removeSelf()
                enablePreview(false)
                currentSectionBrushEdit = null
            } else {
                val (brushConfig, eraserConfig) = bi.basicEffectsMenu.getBrushConfig(section)
                val (pairColor, pairSize) = brushConfig
                val (pairHardness, pairOffset) = eraserConfig
                // Bottom edge of the photo container in its parent's coordinates, given to the
                // panel for placement.
                val editingBox = (bi.photoContainer.y + bi.photoContainer.height)
                brushSettingView = BrushSettingView.newInstance(pairColor, pairSize.toInt(),
                    pairHardness, pairOffset, section, editingBox)
                brushSettingView?.callback = this
                brushSettingView?.setSection(section)
                brushSettingView?.setMainModeEditing(section = section)
                mCanvasView?.changeBrushColor(pairColor)
                mCanvasView?.changeBrushSize(pairSize.toInt())
                mCanvasView?.changeBrushHardness(pairHardness)
                mCanvasView?.changeBrushOffset(pairOffset)
                enablePreview(true)
                // commitAllowingStateLoss keeps the transaction from throwing if state has already
                // been saved.
                childFragmentManager.beginTransaction().apply {
                    replace(R.id.brush_fragment, brushSettingView!!, "BrushSettingView")
                }.commitAllowingStateLoss()
                bi.brushFragment.visibility = View.VISIBLE
            }
        }
    }

    override fun didUpdateColorSticker(color: Int) {
        // Applies only to custom image stickers; the non-null assertion needs a current sticker
        // when the type is STICKER.
        if(mSelectedStickerView?.stickerType == StickerView.TypeSticker.STICKER
            && mSelectedStickerView?.getCurrentSticker()!!.isCustomSticker())
            mSelectedStickerView?.setColorFilterCurrentSticker(color)

    }

    /**
     * Removes both frame kinds from container and list, remembers the frame index for the next
     * insert, and resets the ratio to FRAME_FREE.
     */
    override fun didRemoveFrame() {
        hideListDefaultColorPicker()
        currentIndexFrame = getIndexFrame()
        getFrameSticker()?.let {
            binding?.photoContainer?.removeView(it)
            mStickerViewList.remove(it)
        }

        val colorSticker = getColorSticker()
        colorSticker?.let {
            binding?.photoContainer?.removeView(it)
            mStickerViewList.remove(it)
        }
        mSelectedStickerView?.unSelectSticker()
        mSelectedStickerView = null

        colorSticker?.let {
            it.currentFrameRatio = ControlEffectType.FRAME_FREE
            currentSectionFrameRatio = ControlEffectType.FRAME_FREE
        }
    }

    override fun hideControlColorPicker() {
        hideAllControl()
        hideListDefaultColorPicker()
    }

    /**
     * Stores the values in the menu for the open brush sub-section, then applies them to the
     * canvas; with no canvas nothing changes.
     */
    override fun didSelectBrushSetting(
        color: Int,
        hardness: Float,
        size: Int,
        offset: Int,
    ) {
        val canvasView = mCanvasView ?: return
        binding?.basicEffectsMenu?.setBrushConfig(currentSectionBrushEdit, color, size.toFloat(), hardness, offset)
        canvasView.changeBrushColor(color)
        canvasView.changeBrushHardness(hardness)
        canvasView.changeBrushSize(size)
        canvasView.changeBrushOffset(offset)
    }

    override fun didSelectOnlyColor(color: Int) {
        binding?.basicEffectsMenu?.onColorSelected(color)
    }

    /**
     * Opening the picker hides the menus; closing brings back all of them except the vertical
     * menu.
     */
    override fun onOpenStateColorPicker(open: Boolean) {
        binding?.let { bi ->
            if(open) {
                bi.basicEffectsMenu.visibility = View.INVISIBLE
                bi.viewControlProgress.visibility = View.INVISIBLE
                bi.viewAdditionHorizontalMenu.visibility = View.INVISIBLE
                bi.viewAdditionVerticalMenu.visibility = View.INVISIBLE
            } else {
                bi.basicEffectsMenu.visibility = View.VISIBLE
                bi.viewControlProgress.visibility = View.VISIBLE
                bi.viewAdditionHorizontalMenu.visibility = View.VISIBLE
            }
        }
    }

    override fun onClosed() {
        binding?.basicEffectsMenu?.deselectCurrentEffect()
    }

    /**
     * Keeps the sub-section recorded when the panel stays open.
     */
    override fun onNotCloseBrushSettingView(section: ControlEffectType) {
        currentSectionBrushEdit = section
    }

    override fun didUpdateColorText(color: Int) {
        (mSelectedStickerView?.getCurrentSticker() as? TextSticker)?.updateTextColor(color)
    }

    /**
     * Recolours the colour frame being edited, if any.
     */
    override fun didUpdateColorFrame(color: Int) {
        colorSticker?.changeColor(color)
    }

    override fun didUpdateFontText(fontInfo: Font?) {
        val sticker = mSelectedStickerView?.getCurrentSticker() as? TextSticker
        sticker?.updateTypeface(fontInfo?.name, fontInfo?.getTypeface())
    }

    override fun didUpdateFontInfoText(fontDefault: FontDefault) {
        val sticker =  mSelectedStickerView?.getCurrentSticker() as? TextSticker
        sticker?.updateTypeface(fontDefault.name, fontDefault.getTypeface())
    }

    /**
     * Disabling only changes isEnabled; the overlay is added to photoContainer only when it is not
     * already a child.
     */
    override fun enableSplitFrameView(enable: Boolean) {
        mSplitFrameView.isEnabled = enable
        // The split frame view is attached only once to the photo container
        if(enable) binding?.photoContainer?.let { bi ->
            bi.children.forEach {
                if(it is SplitFrameView) return
            }
            bi.addView(mSplitFrameView)
        }
    }

    /**
     * Item clicks go to the presenter with the current section; the menu is not shown while
     * composing text.
     */
    override fun handleAdditionHorizontalMenuAction(horizontalMenuItems: List<ControlEffect>) {
        binding?.let { bi ->
            bi.viewAdditionHorizontalMenu.run {
                if(bi.basicEffectsMenu.getCurrentSection() != ControlEffectType.TEXT_COMPOSE) {
                    visibility = View.VISIBLE
                }
                setSections(horizontalMenuItems)
                setOnSectionClickListener { effect ->
                    mPresenter.clickAdditionalMenu(
                        section = bi.basicEffectsMenu.getCurrentSection(),
                        type = effect.type
                    )
                }
            }
        }
    }

    /**
     * Besides forwarding the click, each vertical item click is logged as a frame ratio choice.
     */
    override fun handleAdditionVerticalMenuAction(verticalMenuItems: List<ControlEffect>?) {
        binding?.let { bi ->
            verticalMenuItems?.let {
                bi.viewAdditionVerticalMenu.run {
                    visibility = View.VISIBLE
                    setSections(it)
                    setOnSectionClickListener { effect ->
                        mPresenter.clickAdditionalMenu(
                            section = bi.basicEffectsMenu.getCurrentSection(),
                            type = effect.type
                        )
                        trackingEditingChooseFrameRatioAmplitude(effect.type)
                    }
                }
            }
        }
    }

    /**
     * Presenter callback: a non-empty horizontal list shows both menus and prepares the tools for
     * the type, an empty one hides them.
     */
    override fun showAdditionalMenu(
        type: ControlEffectType?,
        horizontalMenuItems: List<ControlEffect>,
        verticalMenuItems: List<ControlEffect>?
    ) {
        if(horizontalMenuItems.isNotEmpty()) {
            handleAdditionHorizontalMenuAction(horizontalMenuItems)
            handleAdditionVerticalMenuAction(verticalMenuItems)
            when(type) {
                ControlEffectType.TEXT_COMPOSE, ControlEffectType.TEXT -> {
                    binding?.let { bi ->
                        val textItem = bi.basicEffectsMenu.getCurrentTextConfig()
                        val textConfigDefault = bi.basicEffectsMenu.getCurrentTextConfigDefault()
                        when(FontState.state) {
                            FontMode.SERVER -> {
                                showListDefaultColorTextMode(textItem.color)
                            }
                            else -> {
                                showListDefaultColorTextMode(textConfigDefault.color)
                            }
                        }

                        getFrameColorSticker()?.hideColorPicker()
                        checkAdditionalStickerState()
                        checkStateIconSelectedView()
                    }
                }
                ControlEffectType.STICKER -> {
                    getFrameColorSticker()?.hideColorPicker()
                    checkAdditionalStickerState()
                    checkStateIconSelectedView()
                    showListDefaultColorPicker()

                }
                ControlEffectType.CUSTOM_STICKER -> {
                    hideListDefaultColorPicker()
                    getFrameColorSticker()?.hideColorPicker()
                    checkAdditionalStickerState()
                    checkStateIconSelectedView()
                }
                ControlEffectType.FRAME -> {
                    hideListDefaultColorPicker()
                    getFrameColorSticker()?.showControls()
                    checkAdditionalFrameState()
                }
                ControlEffectType.FRAME_COLOR -> {
                    // Re-selects the current ratio through the presenter; -1 is the fallback
                    // colour when no colour frame exists.
                    mPresenter.clickAdditionalMenu(section = null, type = currentSectionFrameRatio)
                    checkAdditionalFrameState()
                    showListDefaultColorPicker(currentColor = colorSticker?.getColor() ?: -1 )
                }
                ControlEffectType.BRUSH -> {
                    getFrameColorSticker()?.hideColorPicker()
                    checkAdditionalBrushState()
                }
                ControlEffectType.ERASER -> {
                    handleShowBrushAdditionMenu()
                }
                else -> {}
            }
        } else {
            binding?.let { cb ->
                cb.viewAdditionHorizontalMenu.visibility = View.INVISIBLE
                cb.viewAdditionVerticalMenu.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Posted so the items exist before undo is disabled.
     */
    private fun handleShowBrushAdditionMenu() {
        binding?.let { bi ->
            // Runs after the menu items are laid out, then disables the undo item
            bi.viewAdditionHorizontalMenu.post {
                bi.viewAdditionHorizontalMenu.getAllItems().forEach { hi ->
                    val effect = (hi.imageView.tag as? ControlEffect)
                    if(effect?.type == ControlEffectType.UNDO) {
                        hi.enableView(false)
                    }
                }
            }
        }
    }

    /**
     * Turning on builds the canvas and preview on first use and adds them to the container, with
     * only the canvas added to mStickerViewList; later calls move the preview back on top. Sticker
     * icons are locked while drawing.
     */
    override fun enableCanvasView(enable: Boolean, brushColor: Int, brushSize: Float, brushHardness: Float, brushOffset: Int) {
        val viewBinding = binding ?: return
        if (enable) {
            isOnBrushEditing = true
            if (!isInitCanvasView) {
                isInitCanvasView = true
                canvasPreview = CanvasCustomStickerPreview(
                    context, brushColor,
                    brushSize, brushHardness, viewBinding.photoContainer.height,
                    false
                )

                mCanvasView =
                    CanvasView(
                        requireContext(),
                        brushColor,
                        brushSize,
                        brushHardness,
                        brushOffset,
                        viewBinding.photoContainer.height,
                        false, canvasPreview, photoTrackingID, EventSource.PHOTO_EDITING_SCREEN
                    ) { index ->
                        if (index != -1) {
                            viewBinding.basicEffectsMenu.setPreventSelectItem(true)
                            brushSettingView?.setDisableItem(true)
                            checkAdditionalBrushState()
                            if (currentSectionBrushEdit != null) {
                                currentSectionBrushEdit = null
                            }
                        } else {
                            viewBinding.basicEffectsMenu.setPreventSelectItem(false)
                            brushSettingView?.setDisableItem(false)
                        }
                    }

                checkAdditionalBrushState()
                viewBinding.photoContainer.addView(mCanvasView)
                viewBinding.photoContainer.addView(canvasPreview)
                mStickerViewList.add(mCanvasView!!)
            } else {
                checkAdditionalBrushState()
                viewBinding.photoContainer.removeView(canvasPreview)
                viewBinding.photoContainer.addView(canvasPreview)

                if (currentSectionBrushEdit != null) {
                    currentSectionBrushEdit = null
                }
            }

            disableSelectSticker(true)
            mCanvasView?.isEnabled = true
            currentSectionBrushEdit?.let {
                mCanvasView?.setMainModeEditing(it)
            }
            mCanvasView?.setTouchEventCallback(this)
            mCanvasView?.setOnTouchListener(this)
        } else {
            // Turning off removes the preview only when the canvas is empty, applies the given
            // brush values, closes an open panel and unlocks sticker icons.
            if (mCanvasView?.isEmpty() == true) {
                viewBinding.photoContainer.removeView(canvasPreview)
            }
            mCanvasView?.changeBrushSize(brushSize.toInt())
            mCanvasView?.changeBrushHardness(brushHardness)
            mCanvasView?.changeBrushOffset(brushOffset)
            mCanvasView?.changeBrushColor(brushColor)
            mCanvasView?.isEnabled = false
            (childFragmentManager.findFragmentById(R.id.brush_fragment) as? BrushSettingView)?.run {
                if (viewBinding.brushFragment.visibility == View.VISIBLE) {
                    removeSelf()
                    currentSectionBrushEdit = null
                }
            }
            disableSelectSticker(false)
        }
    }

    /**
     * Posted so the menu items exist: undo follows the sticker's undo state, and bring-to-front is
     * disabled when the selected view is already the top child.
     */
    fun checkAdditionalStickerState() {
        binding?.let { viewBinding ->
            viewBinding.viewAdditionHorizontalMenu.post {
                mSelectedStickerView?.currentSticker?.let { currentSticker ->
                    viewBinding.viewAdditionHorizontalMenu.getAllItems().forEach {
                        when ((it.imageView.tag as? ControlEffect)?.type) {
                            ControlEffectType.UNDO -> {
                                it.enableView(currentSticker.canUndoStatus())
                            }

                            ControlEffectType.BRING_FRONT -> {
                                val isEnable = viewBinding.photoContainer.getChildAt(viewBinding.photoContainer.childCount - 1) != mSelectedStickerView
                                it.enableView(isEnable)
                            }

                            else -> {
                                it.enableView(true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Locks or unlocks the icons on every StickerView in the list.
     */
    private fun disableSelectSticker(isDisable: Boolean) {
        mStickerViewList.forEach {
            if (it is StickerView) {
                it.setIsLockIcon(isDisable)
            }
        }
    }

    /**
     * The work ends up on the main executor: with one child the bring-to-front action is disabled;
     * with more, the selected view gets bring-to-front when it is not on top and send-to-back when
     * it is.
     */
    private fun checkStateIconSelectedView() {
        binding?.let { viewBinding ->
            executor.newSingleThreadExecutor().execute {
                // The icon state is computed and applied on the main executor.
                executor.mainTaskExecutor().execute {
                    val isEnableBringTop =
                        viewBinding.photoContainer.getChildAt(viewBinding.photoContainer.childCount - 1) != mSelectedStickerView
                    when (viewBinding.photoContainer.childCount) {
                        1 -> mSelectedStickerView?.disableStickerBringToFont()
                        2 -> {
                            if (isEnableBringTop) {
                                mSelectedStickerView?.enableStickerBringToFont()
                            } else {
                                mSelectedStickerView?.enableStickerSendToBack()
                            }
                        }

                        else -> {
                            if (isEnableBringTop) {
                                mSelectedStickerView?.enableStickerBringToFont()
                            } else {
                                mSelectedStickerView?.enableStickerSendToBack()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Undo is disabled for frames; layer items are disabled with a single child and show
     * send-to-back when the top child is a frame layer, bring-to-top otherwise.
     */
    private fun checkAdditionalFrameState() {
        binding?.let { viewBinding ->
            viewBinding.viewAdditionHorizontalMenu.post {
                viewBinding.viewAdditionHorizontalMenu.getAllItems().forEach {
                    when ((it.imageView.tag as? ControlEffect)?.type) {
                        ControlEffectType.UNDO -> {
                            it.enableView(false)
                        }

                        else -> {

                        }
                    }
                }
            }
            viewBinding.viewAdditionVerticalMenu.post {
                viewBinding.viewAdditionVerticalMenu.getAllItems().forEach {
                    val type = (it.imageView.tag as? ControlEffect)?.type
                    if (type != ControlEffectType.BRING_FRONT && type != ControlEffectType.SEND_TO_BACK) {
                        it.enableView(true)
                        return@forEach
                    }
                    val viewStickerTop = viewBinding.photoContainer.getChildAt(viewBinding.photoContainer.childCount - 1)
                    val isFrameLayer = if (viewStickerTop is StickerView) {
                        viewStickerTop.getListSticker().firstOrNull() is FrameSticker
                    } else {
                        viewStickerTop is ColorStickerView
                    }
                    if (viewBinding.photoContainer.childCount == 1) {
                        it.enableView(false)
                        return@forEach
                    }
                    if (isFrameLayer) {
                        it.updateItemAdditionalMenu(ControlEffect(R.drawable.selected_icon_send_to_back, ControlEffectType.SEND_TO_BACK))
                        return@forEach
                    }
                    it.updateItemAdditionalMenu(ControlEffect(R.drawable.selected_icon_bringtotop, ControlEffectType.BRING_FRONT))
                }
            }
        }
    }

    /**
     * Returns true after closing open colour-frame controls, so callers use the tap only to close
     * them.
     */
    private fun handleShowColorPickerFrame(): Boolean {
       return getFrameColorSticker()?.run {
            return@run if (isShowControls()) {
                hideControls()
                true
            } else {
                false
            }
        } ?: false
    }

    private fun hideAllControl() {
        getFrameColorSticker()?.hideControls()
    }

    /**
     * Forgets the reusable colour frame once none is in the list.
     */
    private fun checkLastFrameColor() {
        if (getFrameColorSticker() == null) {
            mLastColorSticker = null
        }
    }

    /**
     * Undo and delete need a non-empty canvas with lines. Bring-to-front is off when the non-empty
     * canvases all sit in one run at the top of the container: for [sticker, canvasA, canvasB]
     * both count and it is off, for [canvasA, sticker, canvasB] only canvasB counts and it is on.
     */
    private fun checkAdditionalBrushState() {
        val listCanvas =
            mStickerViewList.filter { it is CanvasView && !it.isEmpty() }.map { it as? CanvasView }
        val listLineNumberInCanvas =
            if (listCanvas.isEmpty()) false else listCanvas.sumOf { it?.getNumberOfLines() ?: 0 } > 0
        val listLastItemCanvas = listCanvas.isNotEmpty()
        val listVisibleCanvas = arrayListOf<View>()
        binding?.let {
            for (i in it.photoContainer.childCount - 1 downTo 0) {
                val view = it.photoContainer.getChildAt(i)
                if (view is CanvasView) {
                    if (!view.isEmpty()) {
                        listVisibleCanvas.add(view)
                    }
                } else {
                    break
                }
            }
            it.viewAdditionHorizontalMenu.post {
                it.viewAdditionHorizontalMenu.getAllItems().forEach { item ->
                    val type = (item.imageView.tag as? ControlEffect)?.type
                    when (type) {
                        ControlEffectType.UNDO -> {
                            item.enableView(listLineNumberInCanvas)
                        }

                        ControlEffectType.BRING_FRONT -> {
                            val isAllCanvasOnTop = listCanvas.isNotEmpty() && listVisibleCanvas.size == listCanvas.size
                            item.enableView(listLineNumberInCanvas && !isAllCanvasOnTop)
                        }

                        ControlEffectType.DELETE -> {
                            item.enableView(listLineNumberInCanvas)
                        }

                        else -> {}
                    }
                }
            }

            it.viewAdditionVerticalMenu.post {
                it.viewAdditionVerticalMenu.getAllItems().forEach { item ->
                    val type = (item.imageView.tag as? ControlEffect)?.type
                    when (type) {
                        ControlEffectType.BRING_FRONT, ControlEffectType.SEND_TO_BACK -> {
                            // With more than one overlay and a drawn canvas, the layer item shows
                            // send-to-back when the top list entry is a canvas, bring-to-top
                            // otherwise.
                            if (mStickerViewList.size > 1) {
                                if (listLastItemCanvas) {
                                    item.enableView(true)
                                    if (mStickerViewList[mStickerViewList.lastIndex] is CanvasView) {
                                        item.updateItemAdditionalMenu(
                                            ControlEffect(
                                                R.drawable.selected_icon_send_to_back,
                                                ControlEffectType.SEND_TO_BACK
                                            )
                                        )
                                    } else {
                                        item.updateItemAdditionalMenu(
                                            ControlEffect(
                                                R.drawable.selected_icon_bringtotop,
                                                ControlEffectType.BRING_FRONT
                                            )
                                        )
                                    }
                                } else {
                                    item.enableView(false)
                                    item.updateItemAdditionalMenu(
                                        ControlEffect(R.drawable.selected_icon_send_to_back, ControlEffectType.SEND_TO_BACK)
                                    )
                                }
                            } else {
                                item.enableView(false)
                            }
                        }

                        ControlEffectType.DELETE -> {
                            item.enableView(listLineNumberInCanvas)
                        }

                        else -> {

                        }
                    }
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility", "NonConstantResourceId")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        CommonUtil.setLastClickTime()
        return binding?.let { binding ->
            when (view.id) {
                R.id.canvasView -> {
                    (childFragmentManager.findFragmentById(R.id.brush_fragment) as? BrushSettingView)
                        ?.let {
                            if (binding.brushFragment.isVisible) {
                                it.removeSelf(false)
                                currentSectionBrushEdit = null
                            }
                        }
                    mCanvasView?.onTouchEvent(event)!!
                    return true
                }
                else -> {
                    val currentSection = binding.basicEffectsMenu.currentSection
                    if (currentSection == ControlEffectType.FRAME) {
                        binding.basicEffectsMenu.hideLayoutListFrame()
                    }
                    if (currentSection == ControlEffectType.DRAW_EDIT) {
                        (childFragmentManager.findFragmentById(R.id.brush_fragment) as? BrushSettingView)
                            ?.let {
                                if (binding.brushFragment.isVisible) {
                                    it.removeSelf(false)
                                    if (it.isHidden) {
                                        currentSectionBrushEdit = null
                                    }
                                }
                            }
                    }
                    // In TEXT with the menu shown only gestures run, so a double tap can add text
                    // while the image stays still.
                    if (currentSection == ControlEffectType.TEXT && binding.viewAdditionHorizontalMenu.isVisible) {
                        mLongPressDetector?.onTouchEvent(event)
                        return true
                    }

                    // With another additional menu shown the image does not move.
                    if (binding.viewAdditionHorizontalMenu.isVisible) {
                        return false
                    }

                    if (event.action == MotionEvent.ACTION_UP && !mLongPressInProgress) {
                        handleShowColorPickerFrame()
                    }
                    mLongPressDetector?.onTouchEvent(event)
                    if (!mLongPressInProgress) {
                        binding.ivPhotoEditing.onTouchView(event)
                    }
                    // In multi mode moving or zooming counts as an edit and enables Reset.
                    if (event.action == MotionEvent.ACTION_MOVE && (binding.ivPhotoEditing.isMove || binding.ivPhotoEditing.isZoom) && isMultiMode
                    ) {
                        binding.btnReset.enable()
                        binding.btnReset.alpha = 1f
                        shouldConfirmBackPress = true
                        showToolTip()
                    }
                    if (event.action == MotionEvent.ACTION_UP && mLongPressInProgress) {
                        mLongPressInProgress = false
                        updateLayoutMenu(mCurrentEffect, true)
                        updateFlipPhoto(false)
                    }
                    if (event.action == MotionEvent.ACTION_MOVE && !mIsDoubleTab) {
                        currentMode = PhotoEditScaleMode.FREEFORM
                    }

                    // Double tap switches COVER to CONTAIN using the smaller ratio: a 1000 by 1500
                    // container over a 2000 by 2000 display gives 0.5 and 0.75, so 0.5; from any
                    // other mode it returns to CENTER_CROP.
                    if (event.action == MotionEvent.ACTION_UP && mIsDoubleTab) {
                        val lastBitmap = binding.ivPhotoEditing.bitmap
                        if (currentMode == PhotoEditScaleMode.COVER) {
                            binding.ivPhotoEditing.setScaleType(GImage.ScaleType.CENTER_INSIDE)
                            val ratioWidth =
                                binding.photoContainer.width / binding.ivPhotoEditing.gpuImage.renderer.imageDisplayWidth.toFloat()
                            val ratioHeight =
                                binding.photoContainer.height / binding.ivPhotoEditing.gpuImage.renderer.imageDisplayHeight.toFloat()
                            val zoomRatio: Float = if ((ratioWidth > ratioHeight)) {
                                ratioHeight
                            } else {
                                ratioWidth
                            }
                            updateInfoViewDoubleTap(binding.ivPhotoEditing, lastBitmap!!, zoomRatio)
                            currentMode = PhotoEditScaleMode.CONTAIN
                        } else {
                            binding.ivPhotoEditing.setScaleType(GImage.ScaleType.CENTER_CROP)
                            updateInfoViewDoubleTap(binding.ivPhotoEditing, lastBitmap!!)
                            currentMode = PhotoEditScaleMode.COVER
                        }
                        mIsDoubleTab = false
                    }
                    true
                }
            }
        } ?: true
    }

    /**
     * Multi mode marks the image as edited; the view stays invisible until the renderer reports
     * the new image is visible.
     */
    private fun updateInfoViewDoubleTap(
        gpuImageView: GImageView,
        bitmap: Bitmap,
        currentRatio: Float? = null
    ) {
        if (isMultiMode) {
            binding?.let { binding ->
                binding.btnReset.enable()
                binding.btnReset.alpha = 1f
            }
            shouldConfirmBackPress = true
            showToolTip()
        }
        gpuImageView.invisible()
        gpuImageView.setImageBitmapDoubleTap(bitmap)

        gpuImageView.gpuImage.renderer.setListenerVisibleImage {
            gpuImageView.visible()
        }
    }

    /**
     * Shows the unedited photo: empty effects, overlays hidden and no flips.
     */
    private fun showOriginal() {
        updateLayoutMenu(EffectCombine(), false)
        updateFlipPhoto(true)
    }

    /**
     * false restores the flip pair committed when ROTATE was last applied.
     */
    private fun updateFlipPhoto(isShowOrigin: Boolean) {
        binding?.let { binding ->
            if (isShowOrigin) {
                binding.ivPhotoEditing.gpuImage.setRotationImage(Rotation.NORMAL, false, false)
            } else {
                binding.ivPhotoEditing.gpuImage.setRotationImage(
                    Rotation.NORMAL, pairCurrentPhotoFlip!!.first, pairCurrentPhotoFlip!!.second
                )
            }
        }

    }

    /**
     * Applies the given effects, and shows or hides every overlay, the split view and the progress
     * view together; the progress view stays hidden when no section or drawing is open.
     */
    private fun updateLayoutMenu(mEffectCombine: EffectCombine, isShown: Boolean) {
        binding?.let { binding ->
            binding.basicEffectsMenu.setCombineEffect(mEffectCombine)
            binding.basicEffectsMenu.refreshFilterEffect()

            val visibilitySticker = when (isShown) {
                true -> View.VISIBLE
                false -> View.INVISIBLE
            }
            mStickerViewList.forEach {
                it.visibility = visibilitySticker
            }
            mSplitFrameView.visibility = visibilitySticker
            binding.viewControlProgress.visibility = visibilitySticker

            val frameSticker = mSelectedStickerView?.existsFrameSticker() ?: false
            if (binding.basicEffectsMenu.currentSection == ControlEffectType.FRAME && frameSticker) {
                binding.viewAdditionHorizontalMenu.visibility = visibilitySticker
            }
            if (binding.basicEffectsMenu.currentSection == null
                || binding.basicEffectsMenu.currentSection == ControlEffectType.DRAW_EDIT
            ) {
                binding.viewControlProgress.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Creates a StickerView at the container size and inserts it under the frame when a frame
     * index is known, at the saved index after a discard, or on top: for [sticker, frame] with
     * index 1 the new view goes to 1 and the frame moves to 2.
     */
    override fun enableStickerView(enable: Boolean): StickerView? {
        return if (enable) {
            val context = context
            val stickerView = StickerView(
                context, binding?.photoContainer?.width ?: 0, binding?.photoContainer?.height ?: 0
            )
            stickerView.setStickerOperationListener(this)
            binding?.let { binding ->
                if (currentIndexFrame != null && !isDiscardFrame) {
                    mStickerViewList.add(
                        currentIndexFrame!!,
                        stickerView
                    )
                    binding.photoContainer.addView(
                        stickerView, currentIndexFrame!!
                    )
                } else if (mOldIndexFrame != null && isDiscardFrame) {
                    mStickerViewList.add(mOldIndexFrame!!, stickerView)
                    binding.photoContainer.addView(stickerView, mOldIndexFrame!!)
                } else {
                    mStickerViewList.add(stickerView)
                    binding.photoContainer.addView(stickerView)
                }
            }
            stickerView
        } else {
            mSelectedStickerView?.setEnabled(false)
            mSelectedStickerView?.unSelectSticker()
            mSelectedStickerView = null
            null
        }
    }

    /**
     * Index of the first colour frame or frame-holding StickerView, or null when there is none.
     */
    private fun getIndexFrame(): Int? {
        mStickerViewList.forEachIndexed { index, view ->
            when (view) {
                is ColorStickerView -> {
                    return index
                }
                is StickerView -> {
                    if (view.existsFrameSticker()) {
                        return index
                    }
                }
            }
        }
        return null
    }

    /**
     * Adds the brush item to the selected sticker view; without a selection nothing happens.
     */
    override fun addBrushSticker(brushItem: BrushItem) {
        val brushSticker = BrushSticker(
            mSelectedStickerView, brushItem
        )
        mSelectedStickerView?.addBrush(brushSticker)
    }

    /**
     * Walks down from the top and undoes the first non-empty canvas; empty canvases passed on the
     * way, other than mCanvasView, are taken out of the container but stay in the list.
     */
    override fun undoBrush() {
        for (index in (mStickerViewList.size - 1) downTo 0) {
            val view = mStickerViewList[index]
            if (view is CanvasView) {
                if (!view.isEmpty()) {
                    view.unDo()
                    break
                } else {
                    if (view.isEmpty() && view != mCanvasView) {
                        binding?.photoContainer?.let { container ->
                            container.removeView(view)
                        }
                    }
                }
            }
        }

    }

    /**
     * Clears every canvas, then bringToFrontBrushSticker re-adds all CanvasViews in the list on
     * top, so canvases removed above come back, empty, above the other overlays.
     */
    override fun deleteBrush() {
        val size = mStickerViewList.size
        mCanvasView?.clearBrush()
        for (index in (size - 1) downTo 0) {
            val view = mStickerViewList[index]
            if (view is CanvasView) {
                if (view != mCanvasView) {
                    binding?.photoContainer?.let { container ->
                        container.removeView(view)
                    }
                }
                view.clearBrush()
            }
        }
        bringToFrontBrushSticker()
        mIsDeleteAllBrush = true
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.EDITING_DELETE_DRAW, getParamDrawAmplitudeTracking()
        )
    }

    /**
     * Ignored while the frame is being moved; with a sticker selected this moves that sticker,
     * otherwise the frame and then the colour frame go to the top, leaving the colour frame
     * topmost.
     */
    override fun bringToFrontFrame() {
        if (colorSticker?.isMovingFrame == true) {
            return
        }
        if (mSelectedStickerView != null) {
            bringToFrontSelectedSticker()
            return
        }
        bringToFrontSticker(getFrameSticker())
        bringToFrontSticker(getFrameColorSticker())
        checkAdditionalFrameState()
    }

    /**
     * Ignored while the frame is being moved; both frame kinds are sent to the bottom.
     */
    override fun sendToBackFrame() {
        if (colorSticker?.isMovingFrame == true) {
            return
        }
        handleFrameSendToBack(getFrameSticker())
        handleFrameSendToBack(getFrameColorSticker())
        checkAdditionalFrameState()
    }

    /**
     * Expects the view to be the container's top child: it removes the last child and inserts the
     * view at index 0, in both container and list.
     */
    private fun handleFrameSendToBack(stickerView: View?) {
        stickerView?.let {
            binding?.photoContainer?.let { container ->
                container.removeViewAt(container.childCount - 1)
                container.addView(it, 0)
                mStickerViewList.remove(it)
                mStickerViewList.add(0, it)
            }
        }
    }

    override fun bringToFrontSelectedSticker() {
        bringToFrontSticker(mSelectedStickerView)
        checkAdditionalStickerState()
        checkStateIconSelectedView()
    }

    /**
     * Moves the view to the end of both container and list; the move is logged as a sticker moved
     * to top even for frames.
     */
    private fun bringToFrontSticker(stickerView: View?) {
        if (stickerView != null) {
            binding?.photoContainer?.let { container ->
                container.removeView(stickerView)
                container.addView(stickerView)
            }
            mStickerViewList.remove(stickerView)
            mStickerViewList.add(stickerView)
            trackingEditingAmplitude(EventNameFirebase.EDITING_MOVE_TO_TOP_STICKER)
        }
    }

    override fun onSendToBackSticker(sticker: Sticker) {
        handleSendToBackSticker(mSelectedStickerView)
        checkAdditionalStickerState()
        checkStateIconSelectedView()
    }

    /**
     * Detaches the view from whatever parent holds it, then puts it at index 0 of container and
     * list, only if detaching worked.
     */
    private fun handleSendToBackSticker(stickerView: View?) {
        if (stickerView == null) {
            return
        }

        if (stickerView.parent != null) {
            (stickerView.parent as? ViewGroup)?.removeView(stickerView)
        }

        if (stickerView.parent == null) {
            binding?.photoContainer?.let { container ->
                container.addView(stickerView, 0)
            }
            mStickerViewList.remove(stickerView)
            mStickerViewList.add(0, stickerView)
            trackingEditingAmplitude(EventNameFirebase.EDITING_MOVE_TO_BOTTOM_STICKER)
        }
    }

    /**
     * Records matrix, flip, colour and alpha for the duplicate branch of onStickerSelected, then
     * re-adds an image sticker through didAddSticker or a text through
     * handleComposeTextStickerCompletely.
     */
    override fun onDuplicateSticker(sticker: Sticker?) {
        mSelectedStickerView?.run {
            stickerMatrix = currentSticker?.matrix
            stickerIsFlipHorizontal = currentSticker?.isFlippedHorizontally ?: false
            if(sticker?.isCustomSticker() == true){
                colorFilterSticker = currentSticker?.colorFilter?: 0
                alphaFilerSicker = currentSticker?.alpha?: 255f
            }
            when (sticker) {
                is ImageSticker -> {
                    with(sticker) {
                        didAddSticker(stickerID = stickerID,
                            categoryID = stickerCategoryID,
                            actualPath = stickerPath,
                            stickerDrawable = drawable,
                            isCustomSticker = isCustomSticker(),
                            isKittySticker = isKittySticker(),
                            isDuplicate = true,
                            color = colorFilter)
                        if (EditingUtils.isCustomSticker(sticker)) {
                            val fileMD5 = FileUtils.getMD5(sticker.stickerPath)
                            val customStickerType =
                                EditingUtils.getCustomStickerType(sticker.stickerPath)
                            val customStickerEffect = CustomStickerEffect(
                                fileMD5,
                                customStickerType.value)
                            trackingEditingCustomStickerAmplitude(EventNameFirebase.EDITING_DUPLICATE_CUSTOM_STICKER,
                                customStickerEffect)
                        } else {
                            val stickerEffect = StickerEffect(sticker.stickerID,
                                sticker.stickerCategoryID)
                            trackingEditingStickerAmplitude(EventNameFirebase.EDITING_DUPLICATE_STICKER,
                                stickerEffect)
                        }

                    }
                }

                is TextSticker -> {
                    with(sticker) {
                        handleComposeTextStickerCompletely(true,
                            text,
                            true,
                            this,
                            currentAlignment)
                    }
                }
            }
        }
    }

    /**
     * Takes every CanvasView out of the container; the list is left unchanged for the caller to
     * reorder.
     */
    private fun getAllAndClearCurrentBrushSticker(): ArrayList<CanvasView> {
        val listBrushSticker = ArrayList<CanvasView>()
        mStickerViewList.forEach {
            if (it is CanvasView) {
                binding?.photoContainer?.removeView(it)
                listBrushSticker.add(it)
            }
        }
        return listBrushSticker
    }

    /**
     * Re-adds the canvases on top in their list order and keeps the preview above them.
     */
    override fun bringToFrontBrushSticker() {
        val listBrushSticker = getAllAndClearCurrentBrushSticker()
        binding?.run {
            listBrushSticker.forEach {
                photoContainer.removeView(it)
                photoContainer.addView(it)

                mStickerViewList.remove(it)
                mStickerViewList.add(it)
            }
            checkAdditionalBrushState()
            photoContainer?.removeView(canvasPreview)
            photoContainer?.addView(canvasPreview)
        }
    }

    /**
     * Inserting each canvas at index 0 in list order reverses them: canvases A then B end up at
     * the bottom as B, A. The canvas is then turned on again with the saved config.
     */
    override fun sendToBackBrushSticker() {
        getAllAndClearCurrentBrushSticker().forEach {
            mStickerViewList.remove(it)
            binding?.photoContainer?.addView(it, 0)
            mStickerViewList.add(0, it)
        }

        checkAdditionalBrushState()
        binding?.run {
            val brushConfig = basicEffectsMenu.getBrushConfig(currentSectionBrushEdit)
            val (brushColorConfig, brushSizeConfig) = brushConfig
            enableCanvasView(
                true, brushColorConfig.first, brushColorConfig.second, brushSizeConfig.first,
                brushSizeConfig.second
            )
        }
        firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_MOVE_TO_BOTTOM_DRAW, getParamDrawAmplitudeTracking())
    }

    override fun onAttachView() {
        // Lets the presenter call back into this fragment.
        mPresenter.attachView(this)
    }

    override fun onDetachView() {
        // Cancels unfinished crop and merge tasks held in BitmapUtils before detaching the
        // presenter.
        if (BitmapUtils.mTaskCrop != null && BitmapUtils.mTaskCrop?.isCancelled == false) {
            BitmapUtils.mTaskCrop?.cancel(true)
            BitmapUtils.mTaskCrop = null
        }

        if (BitmapUtils.mTaskMergeBitmap != null && BitmapUtils.mTaskMergeBitmap?.isCancelled == false) {
            BitmapUtils.mTaskMergeBitmap?.cancel(true)
            BitmapUtils.mTaskMergeBitmap = null
        }
        mPresenter.detachView()
        binding?.basicEffectsMenu?.setEffectBasicCallback(null)
        hideLoading()
    }

    /**
     * Taps that come too quickly are swallowed. Otherwise the brush panel, sticker delete mode and
     * an open sticker category each take the back press first; an open additional menu blocks it,
     * and the exit confirmation comes last.
     */
    override fun onBackPressed(): Boolean {
        if (!CommonUtil.isAcceptClickButton()) return true
        binding?.run {
            val sectionEffect = (childFragmentManager.findFragmentById(R.id.brush_fragment) as? BrushSettingView)
            if (sectionEffect != null && brushFragment.visibility == View.VISIBLE) {
                sectionEffect.removeSelf()
                currentSectionBrushEdit = null
                return true
            }
            if (mStickerCategoryViewDelegate.isInitialized() && mStickerCategoryView.isDeleteMode()) {
                mStickerCategoryView.resetDeleteMode()
                return true
            }

            if (mStickerCategoryViewDelegate.isInitialized() && mStickerCategoryView.isShowing(
                    stickerCategoryRoot
                )
            ) return true
            if (basicMenuCustomSticker.isVisible()) {
                closeMenuCustomStickerView()
            }

            if (viewAdditionHorizontalMenu.visibility == View.VISIBLE) return true

            showConfirmBackPressed()
            mSplitFrameView.dismissOptionView()
        }
        return true
    }

    /**
     * Moving or zooming the image counts as an edit. Multi mode offers discard or cancel; single
     * mode offers cancel, discard or save, where save closes the open popups and leaves after the
     * save finishes.
     */
    private fun showConfirmBackPressed() {
        if (confirmExitDialog?.isShowing == true) return

        binding?.run {
            if (ivPhotoEditing.getIsZoomedImage() || ivPhotoEditing.getIsMovedImage()) {
                shouldConfirmBackPress = true
            }
            if (!shouldConfirmBackPress) {
                handleClickBackScreen()
                return@run
            }

            if (isMultiMode) {
                confirmExitDialog =
                    AlertDialogUtils.showMessageDialog(
                        context = context,
                        title = getTranslatedString(R.string.photoEditingScreenBackToPreviewTitle),
                        message = getTranslatedString(R.string.photoEditingScreenBackToPreviewSubTitle),
                        textButtonNo = getTranslatedString(R.string.photoEditingScreenBackToPreviewCancelButton),
                        textButtonYes = getTranslatedString(R.string.photoEditingScreenBackToPreviewDiscardButton),
                    ) {
                        when (it) {
                            // discard
                            AlertDialogUtils.TYPE_YES -> handleClickBackScreen()
                            else -> {
                            }
                        }

                    }
            } else {
                confirmExitDialog = AlertDialogUtils.showConfirmDialogThreeActions(
                    context = context,
                    title = getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenTitle),
                    message = getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenMessage),
                    textButtonFirstAction = getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenCancelButton),
                    textButtonSecondAction = getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenDiscardButton),
                    textButtonThirdAction = getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenSaveButton)
                ) {
                    when (it) {
                        // discard
                        AlertDialogUtils.TYPE_SECOND_ACTION -> {
                            handleClickBackScreen()
                        }

                        // save
                        AlertDialogUtils.TYPE_THIRD_ACTION -> {
                            trackingExitScreenPhotoEditingAmplitude()
                            if (mSplitFrameView.getOptionView() != null) {
                                if (mSplitFrameView.getOptionView()!!.isShowing) mSplitFrameView.getOptionView()!!.dismiss()
                            } else {
                                if (photoEditingRoot != null && mStickerCategoryViewDelegate.isInitialized() && mStickerCategoryView.isShowing(
                                        stickerCategoryRoot
                                    )
                                ) {
                                    mStickerCategoryView.dismiss()
                                }
                            }
                            mPresenter.restartTimerEdit()
                            mSelectedStickerView?.unSelectSticker()
                            showLoading()
                            executor.newSingleThreadExecutor().execute {
                                val bitmap = ivPhotoEditing.capture()
                                mPresenter.saveImage(bitmap, mStickerViewList, imageRotate) {
                                    popBackStack()
                                }
                            }
                        }

                        else -> {

                        }
                    }
                }
            }
        }

    }

    /**
     * Closes the split picker or sticker category view before leaving.
     */
    fun handleClickBackScreen() {
        binding?.run {
            if (mSplitFrameView.getOptionView() != null) {
                if (mSplitFrameView.getOptionView()!!.isShowing) mSplitFrameView.getOptionView()!!.dismiss()
            } else {
                if (mStickerCategoryViewDelegate.isInitialized() && mStickerCategoryView.isShowing(
                        stickerCategoryRoot
                    )
                ) {
                    mStickerCategoryView.dismiss()
                }
            }
        }

        mPresenter.restartTimerEdit()
        trackingExitScreenPhotoEditingAmplitude()
        popBackStack()
    }

    /**
     * Menu rotation goes straight to the image view.
     */
    override fun didRotateChanged(rotateDegree: Float) {
        binding?.apply {
            ivPhotoEditing?.setRotateDegree(rotateDegree)
        }
    }

    /**
     * New filter chain from the menu is set on the image view.
     */
    override fun didChangeEffects(effects: GPUImageFilter) {
        binding?.apply {
            ivPhotoEditing?.setFilter(effects)
        }
    }

    override fun didChangedValueEffect() {
        requestRenderEffect()
    }

    /**
     * Shows the custom-sticker menu on a dark overlay and closes the category view.
     */
    override fun openCustomStickerMenu() {
        binding?.run {
            basicMenuCustomSticker.visible()
            viewColorPicker.gone()
            mStickerCategoryView.dismiss()
            basicEffectsMenu.selectCurrentEffect(0)
            basicMenuCustomSticker.menuCustomStickerBinding?.layoutMenuCustomSticker?.setBackgroundColor(
                ContextCompat.getColor(
                    PhotoPrinterApplication.instance,
                    R.color.overlay_black_color))
        }
    }

    /**
     * The GL surface is hidden first on pre-O devices, then the album browser opens for custom
     * stickers.
     */
    private fun openAlbumScreen() {
        inVisibleViewEditing()
        val mainBrowserView =
            MainBrowserView.newInstance(
                SocialPhotoManager.Type.LOCAL,
                "CustomStickerEditingView",
                0,
                null,
                this
            )
        addFragment(mainBrowserView)
        trackingEnterScreenPhotoAlbumAmplitude()
    }

    /**
     * Needs the camera, then the image permission, which is READ_MEDIA_IMAGES on API 33 and above
     * and WRITE_EXTERNAL_STORAGE below. A denial marked preventAskAgain shows the permission
     * dialog instead.
     */
    private fun openCameraScreen() {
        requestPermissions(arrayOf(Manifest.permission.CAMERA)) { isGranted, deniedPermissions ->
            if (isGranted) {
                requestPermissions(
                    arrayOf(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) { isGrantedLv2, deniedPermissionsLv2 ->
                    if (isGrantedLv2) {
                        inVisibleViewEditing()
                        val cameraSticker = CustomStickerCameraView(this)
                        addFragment(cameraSticker)
                    }
                    if (deniedPermissionsLv2.isNotEmpty()) {
                        val permissionName =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
                        deniedPermissionsLv2.forEach { permission ->
                            if (permission.permission == permissionName && permission.preventAskAgain) {
                                activity?.let {
                                    PermissionUtil(it).showLocationPermissionRequiredDialog(
                                        context = it,
                                        textButtonYes = getTranslatedString(R.string.permissionPhotoAccessPositiveButton),
                                        textButtonCancel = getTranslatedString(R.string.permissionPhotoAccessNegativeButton),
                                        message = getTranslatedString(R.string.permissionPhotoAccessMessage),
                                        title = getTranslatedString(R.string.permissionPhotoAccessTitle)
                                    )
                                }
                                return@requestPermissions
                            }
                        }
                    }
                }
            }
            if (deniedPermissions.isNotEmpty()) {
                deniedPermissions.forEach { permission ->
                    if (permission.permission == Manifest.permission.CAMERA && permission.preventAskAgain) {
                        activity?.let {
                            PermissionUtil(it).showLocationPermissionRequiredDialog(
                                context = it,
                                textButtonYes = getTranslatedString(R.string.permissionCameraAccessPositiveButton),
                                textButtonCancel = getTranslatedString(R.string.permissionCameraAccessNegativeButton),
                                message = getTranslatedString(R.string.permissionCameraAccessMessage),
                                title = getTranslatedString(R.string.permissionCameraAccessTitle)
                            )
                        }
                        return@requestPermissions
                    }
                }
            }
        }
    }

    /**
     * Shows the new custom sticker: it opens the custom category when the category view is closed,
     * or puts the sticker first when that category (-1) is already shown.
     */
    override fun onClickAcceptSticker(sticker: StickerInfo) {
        val listCustomSticker = LocalFileManager.getInstance().getListCustomSticker()
        binding?.apply {
            if (!mStickerCategoryView.isShowing(stickerCategoryRoot)) {
                didSelectStickerCategory(listCustomSticker)
                basicMenuCustomSticker.gone()
            } else {
                mStickerCategoryView.hideControlsOfSelectionMode()
                when (mStickerCategoryView.getCategoryId()) {
                    -1 -> {
                        mStickerCategoryView.addStickerFirstPos(sticker)
                        basicMenuCustomSticker.gone()
                        basicEffectsMenu.selectCurrentEffect(0)
                    }
                    null -> {
                        didSelectStickerCategory(LocalFileManager.getInstance().getListCustomSticker())
                    }
                    else -> {
                        didSelectStickerCategory(listCustomSticker)
                    }
                }
            }
        }
        visibleViewEditing()
    }

    override fun onBackFromStickerCameraScreen() {
        mStickerCategoryView.hideControlsOfSelectionMode()
        visibleViewEditing()
    }

    override fun onBackFromStickerPhotoScreen() {
        visibleViewEditing()
    }

    /**
     * On pre-O devices the surface is shown again after 100 ms and the image re-transformed.
     */
    private fun visibleViewEditing() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            binding?.apply {
                Handler().postDelayed({
                    ivPhotoEditing.setVisibleSurfaceView(View.VISIBLE)
                    ivPhotoEditing.gpuImage?.renderer?.transformImage()
                }, 100)
            }
        }
    }

    /**
     * Hides the GL surface on pre-O devices while another screen covers this one.
     */
    fun inVisibleViewEditing() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            binding?.apply { ivPhotoEditing?.setVisibleSurfaceView(View.INVISIBLE) }
        }
    }

    /**
     * With no custom stickers left, the category view closes and the custom-sticker menu opens.
     */
    override fun onDeleteAllCustomStickers() {
        mStickerCategoryView.dismiss()
        binding?.apply {
            basicEffectsMenu.hideCustomStickerCategory()
            basicMenuCustomSticker.visible()
            basicMenuCustomSticker.menuCustomStickerBinding?.layoutMenuCustomSticker?.setBackgroundColor(ContextCompat.getColor(PhotoPrinterApplication.getInstance(), R.color.overlay_black_color))
            basicEffectsMenu.selectCurrentEffect(0)
        }
    }

    /**
     * Closing the category view restores the additional menu, and the colour list for a custom
     * sticker.
     */
    override fun onDismiss() {
        binding?.apply {
            basicEffectsMenu.deselectCurrentEffect()
            viewAdditionHorizontalMenu.visibility = View.VISIBLE
            val currentSticker = mSelectedStickerView?.currentSticker
            if (currentSticker != null && currentSticker.isCustomSticker) {
                defaultColorView.visible()
            }
        }
    }

    /**
     * A picked catalogue sticker resets the manipulation values reported by later events.
     */
    override fun onStickerSelected(sticker: Any) {
        if (sticker is StickerInfo) {
            binding?.basicEffectsMenu?.selectedSticker(sticker)
            currentX = DEFAULT_X
            currentY = DEFAULT_Y
            currentZoom = DEFAULT_ZOOM
            currentRotation = DEFAULT_ROTATION.toDouble()
        }
    }

    override fun requestRenderEffect() {
        binding?.apply { ivPhotoEditing?.requestRender() }
    }

    override fun onClickSnapCustomSticker() {
        openCameraScreen()
    }

    override fun onClickAlbumCustomSticker() {
        openAlbumScreen()
    }

    /**
     * The start colour comes from the server or bundled text config, or from the sticker when
     * editing; the alignment comes from the sticker, otherwise centred.
     */
    private fun showComposeTextSticker(
        isNew: Boolean,
        initText: String,
        fonts: ArrayList<Font>,
        fontsDefault: ArrayList<FontDefault>,
        sticker: TextSticker? = null,
        isEnterBottomBar: Boolean = false
    ) {
        binding?.apply {
            val currentTextConfig = basicEffectsMenu.currentTextConfig
            val currentTextConfigDefault = basicEffectsMenu.currentTextConfigDefault
            var color = if (FontState.state == FontMode.SERVER) currentTextConfig.color else currentTextConfigDefault.color
            if (!isNew && sticker != null) {
                color = sticker.getColor()
            }
            val alignment = sticker?.getCurrentAlignment() ?: Layout.Alignment.ALIGN_CENTER
            composingDialog = TextComposeDialog.newInstance(
                context,
                isNew,
                initText,
                fonts,
                fontsDefault,
                color,
                currentFont ?: currentTextConfig.font,
                currentFontDefault ?: currentTextConfigDefault.font,
                alignment,
                isEnterBottomBar,
                "PhotoEditingScreen",
                photoTrackingID,
                false,
                false
            )
            // Both listeners update the text config, then commit the text; the second one asserts
            // the bundled font is not null.
            composingDialog?.setOnComposedListener { isDuplicate: Boolean, text: String, colorSet: Int, fontSet: Font?, alignmentSet: Layout.Alignment ->
                updateTextStickerConfig(colorSet, fontSet)
                handleComposeTextStickerCompletely(
                    isNew,
                    text,
                    false,
                    null,
                    alignmentSet
                )
            }
            composingDialog?.setOnComposedListener2 { isDuplicate: Boolean, text: String, colorSet: Int, fontDefaultSet: FontDefault?, alignmentSet: Layout.Alignment ->
                updateTextStickerConfigInfo(colorSet, fontDefaultSet!!)
                handleComposeTextStickerCompletely(
                    isNew,
                    text,
                    false,
                    null,
                    alignmentSet
                )
            }
            composingDialog?.changeViewTextComposeListener { isModeTextCompose, isTick, isEnterBottomBarMode ->
                setUpViewTextComposeState(isModeTextCompose, isTick, isEnterBottomBarMode)
            }
            composingDialog?.show(childFragmentManager, TEXT_COMPOSE_DIALOG_TAG)
        }
    }

    /**
     * A tick returns to TEXT with the tools shown, compose mode opens compose, leaving from the
     * bottom-bar entry discards, and any other close returns to TEXT.
     */
    private fun setUpViewTextComposeState(
        isModeTextCompose: Boolean,
        isTick: Boolean,
        isEnterBottomBarMode: Boolean
    ) {
        if (isTick) {
            setUpTextMode(true)
        } else if (isModeTextCompose) {
            setUpTextComposeMode()
        } else if (!isModeTextCompose && isEnterBottomBarMode) {
            onDiscardTextCompose()
        } else {
            setUpTextMode(false)
        }
    }

    /**
     * Skipped while the menu's seekbar is changing or the frame is moving; otherwise it closes the
     * section and restores the sticker snapshot.
     */
    private fun onDiscardTextCompose() {
        binding?.apply {
            photoAlignmentHorizontal.gone()
            photoAlignmentVertical.gone()
            if (basicEffectsMenu.isSeekbarChangeValue != true) {
                if (colorSticker?.isMovingFrame == true) return
                hideListDefaultColorPicker()
                hideRGBProgressView()
                hideTextFontsList()
                basicEffectsMenu.resetStateMenuEffect()
                basicEffectsMenu.handleClickBackSection()
                mSelectedStickerView?.unSelectSticker()
                showHideViewControl(true)
                resetSticker()
                isOnBrushEditing = false
            }
        }
    }

    /**
     * Compose mode hides both additional menus.
     */
    private fun setUpTextComposeMode() {
        binding?.apply {
            basicEffectsMenu.setCurrentSection(ControlEffectType.TEXT_COMPOSE)
            viewAdditionHorizontalMenu.visibility = View.INVISIBLE
            viewAdditionVerticalMenu.visibility = View.INVISIBLE
        }
    }

    private fun setUpTextMode(isTextSelected: Boolean) {
        binding?.apply {
            viewAdditionHorizontalMenu.visibility = View.VISIBLE
            basicEffectsMenu.setCurrentSection(ControlEffectType.TEXT)
            if (FontState.state == FontMode.SERVER) {
                setUpListTextFontsView()
            } else {
                setUpListTextFontsInfoView(fontsDefault)
            }
            // Without a selected text sticker the color picker and font list stay hidden
            if (!isTextSelected && mSelectedStickerView?.currentSticker == null) {
                hideListDefaultColorPicker()
                rvTextFonts.visibility = View.INVISIBLE
                return
            }
            showListDefaultColorPicker()
            rvTextFonts.visibility = View.VISIBLE
        }
    }

    /**
     * Undoes the selected sticker and resyncs the seekbar: alpha 127.5 shows 50.
     */
    override fun undoSelectedSticker() {
        val stickerView = mSelectedStickerView

        if (stickerView != null) {
            stickerView.currentSticker.undoStatus()
            stickerView.invalidate()

            // Set value for slide alpha sticker
            binding?.seekBar?.setProgress((100 * (stickerView.currentSticker.alpha) / 255.0f).toInt())
            checkAdditionalStickerState()
            checkStateIconSelectedView()
        }

        val sticker = mSelectedStickerView?.currentSticker
        if (sticker is TextSticker) {
            updateViewConfigTextSticker(sticker)
        }
        if (sticker != null && sticker.isCustomSticker) {
            updateConfigCustomSticker(sticker.colorFilter)
        }
    }

    /**
     * A bitmap passed to newInstance takes priority over the decoded one; the touch listener is
     * attached only now, so gestures start once an image is shown.
     */
    override fun onEditImageSuccess(bitmap: Bitmap?) {
        bitmap?.let {
            mBitmap = mBitmap ?: it
            FileUtils.deleteTempFolder()

            binding?.apply {
                ivPhotoEditing.setImageBitmap(mBitmap)
                ivPhotoEditing.setMinzoom(MIN_ZOOM)
                ivPhotoEditing.setOnTouchListener(this@PhotoEditingView)

                ivPhotoEditing.hideLoading()
            }
        }
        hideLoading()
    }

    /**
     * Saves the current combined effect to restore after the press.
     */
    override fun onLongPress() {
        binding?.apply {
            mCurrentEffect = basicEffectsMenu.combineEffect
        }
    }

    /**
     * Restores the saved effects and the committed flip.
     */
    override fun onTouchUp() {
        updateLayoutMenu(mCurrentEffect, true)
        updateFlipPhoto(false)
    }

    /**
     * Ignored while the seekbar is changing or the frame is moving; otherwise it closes the
     * section and restores what didSelectSection recorded for it.
     */
    override fun onDiscardEffect(section: ControlEffectType?) {
        binding?.apply {
            photoAlignmentHorizontal.gone()
            photoAlignmentVertical.gone()

            if (basicEffectsMenu?.isSeekbarChangeValue!! || (colorSticker?.isMovingFrame == true)) {
                return
            }

            basicEffectsMenu.resetStateMenuEffect()
            hideListDefaultColorPicker()
            hideRGBProgressView()
            hideTextFontsList()
            basicEffectsMenu.handleClickBackSection()
            mSelectedStickerView?.unSelectSticker()
            // Show again views
            showHideViewControl(true)
            when (section) {
                FRAME -> {
                    // Discarding a frame restores the frame and colour settings from entry and
                    // marks isDiscardFrame for the next insert.
                    isDiscardFrame = true
                    basicEffectsMenu.setFrame(mAppliedFrame)
                    resetValueOfFrameColor()
                    hideAllControl()

                    checkLastFrameColor()

                    // reset mIndexCurrentFrame
                    currentIndexFrame = null
                    mIsOnScreenSticker = false
                    currentSectionFrameRatio = colorSticker?.oldFrameRatio ?: ControlEffectType.FRAME_FREE
                    trackingEditingDiscardFrameAmplitude()
                }
                BRUSH -> {
                    currentSectionBrushEdit = null
                    resetBrush()
                    firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_DISCARD_DRAW, getParamDrawAmplitudeTracking())
                }
                ROTATE -> {
                    // Set back angle, flip
                    basicEffectsMenu.combineEffect.currentRotate = mCurrentRotateOld
                    ivPhotoEditing.gpuImage?.setRotationImage(Rotation.NORMAL, mIsFlippedHorizontally, mIsFlippedVertically)
                    // Reset GPUImage to default
                    basicEffectsMenu.resetRotate()
                    basicEffectsMenu.refreshFilterEffect()
                }
                ADJUST -> {
                    basicEffectsMenu.combineEffect.setBasicEffect(mListPercentOfBasicEffects)
                }
                FILTER -> {
                    mPresenter.unsubscribeObservingListEffect()
                    // The saved percentage is written back into the saved filter before the menu
                    // restores it.
                    mAppliedColorEffects?.second?.percentage = mPercentColorEffectOld
                    basicEffectsMenu.resetColorEffect(mAppliedColorEffects, mColorEffectOld)
                    trackingEditingDiscardFilterAmplitude()
                }
                // Stickers and text go back to the snapshot; the pending promoted sticker is
                // dropped.
                STICKER, ControlEffectType.STICKER_CATEGORY -> {
                    resetSticker()
                    trackingEditingAmplitude(EventNameFirebase.EDITING_DISCARD_STICKER)
                    resetStickerWhatsNew()
                    hideMessageStickerWhatsNew()
                }
                TEXT -> {
                    resetSticker()
                    isOnBrushEditing = false
                    trackingEditingAmplitude(EventNameFirebase.EDITING_DISCARD_TEXT)
                }
                else -> {
                    // Empty
                }
            }
        }

    }

    /**
     * Ignored while the seekbar is changing or the frame is moving; otherwise it marks the photo
     * edited, closes the section and commits it.
     */
    override fun onApplyEffect(section: ControlEffectType?) {
        binding?.let {
            if (it.basicEffectsMenu.isSeekbarChangeValue!! || (colorSticker?.isMovingFrame == true)) {
                return
            }

            shouldConfirmBackPress = true
            if (isMultiMode) {
                binding?.btnReset?.enable()
                binding?.btnReset?.alpha = 1.0f
                showToolTip()
            }

            it.basicEffectsMenu.resetStateMenuEffect()
            hideListDefaultColorPicker()
            hideRGBProgressView()
            hideTextFontsList()
            it.basicEffectsMenu.handleClickBackSection()
            mSelectedStickerView?.unSelectSticker()
            // Show again views
            showHideViewControl(true)

            when (section) {
                FRAME -> {
                    checkLastFrameColor()

                    // reset mIndexCurrentFrame
                    currentIndexFrame = null
                    mIsOnScreenSticker = false

                    // Without a reusable colour frame the ratio becomes FRAME_FREE, otherwise it
                    // is read from the colour frame.
                    currentSectionFrameRatio = when (mLastColorSticker) {
                        null -> ControlEffectType.FRAME_FREE
                        else -> colorSticker?.currentFrameRatio ?: ControlEffectType.FRAME_FREE
                    }

                    colorSticker?.getViewParam()
                    trackingEditingApplyFrameAmplitude(colorSticker)
                }
                BRUSH -> {
                    isOnBrushEditing = false
                    binding?.photoContainer?.removeView(canvasPreview)
                    mIsDeleteAllBrush = false
                    // Adjacent canvases are merged and the undo records dropped, so a later
                    // discard cannot go back past this point.
                    mergeCanvasView()
                    mListInfoViewStickersOld.clear()
                    currentSectionBrushEdit = null
                    firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_APPLY_DRAW, getParamDrawAmplitudeTracking())
                }
                STICKER, ControlEffectType.STICKER_CATEGORY, TEXT -> {
                    // Stickers removed during the section are deleted for good and dropped from
                    // the list and the menu.
                    val sizeOfListViewStickerDelete = mListViewStickersDelete.size
                    for (i in 0 until sizeOfListViewStickerDelete) {
                        (mListViewStickersDelete[i] as StickerView).deleteCurrentSticker()
                        mStickerViewList.remove(mListViewStickersDelete[i])
                        it.basicEffectsMenu.removeSticker((mListViewStickersDelete[i] as StickerView).stickerID)
                    }
                    mListViewStickersDelete.clear()
                    mListInfoViewStickersOld.clear()
                    mIsOnScreenSticker = false
                    if (section == ControlEffectType.TEXT) {
                        trackingEditingAmplitude(EventNameFirebase.EDITING_APPLY_TEXT)
                    } else {
                        trackingEditingAmplitude(EventNameFirebase.EDITING_APPLY_STICKER)
                    }
                    resetStickerWhatsNew()
                    hideMessageStickerWhatsNew()
                }
                ROTATE -> {
                    currentMode = PhotoEditScaleMode.FREEFORM
                    // The committed flip is what updateFlipPhoto restores after a long press.
                    pairCurrentPhotoFlip = Pair(
                        it.ivPhotoEditing.gpuImage.renderer.isFlippedHorizontally,
                        it.ivPhotoEditing.gpuImage.renderer.isFlippedVertically
                    )
                    // tracking
                    trackingEditingAmplitude(EventNameFirebase.EDITING_ROTATED_IMAGE)
                }
                ADJUST -> {
                    trackingEditingAmplitude(EventNameFirebase.EDITING_ADJUSTED_IMAGE)
                }
                FILTER -> {
                    mPresenter.unsubscribeObservingListEffect()
                    trackingEditingApplyFilterAmplitude()
                }
                else -> {
                    // empty
                }
            }

            // Save-frame needs at least one overlay and no kitty or special sticker or frame.
            if (mStickerViewList.size > 0 && checkEnableCustomFrame()) {
                it.btnSaveFrame.enable()
            } else {
                it.btnSaveFrame.disable()
            }
        }
    }

    /**
     * Checks the first sticker of each StickerView child; any kitty or special one blocks custom
     * frames.
     */
    private fun checkEnableCustomFrame():Boolean{
        binding?.apply {
            val size = photoContainer.childCount
            for (index in 0 until size){
                val currentView = photoContainer.getChildAt(index)
                if(currentView is StickerView){
                    val sticker = currentView.listSticker.firstOrNull()
                    if(sticker?.isKittySticker == true ||  sticker?.isKittyFrame == true||sticker?.isSpecialSticker == true){
                        return false
                    }
                }
            }
        }
        return true

    }

    // Merge adjacent CanvasViews of mStickerViewList into one CanvasView
    private fun mergeCanvasView() {
        // From the top down, a canvas directly above another is merged into it: [C1, C2, S, C3]
        // becomes [C1, S, C3], and [C1, C2, C3] becomes [C1] because C2 takes C3's items before C1
        // takes C2's.
        var i = mStickerViewList.size - 1

        (mStickerViewList.lastOrNull() as? CanvasView)?.enablePreview(enable = false)

        while (i > 0) {
            val currentCanvasView = mStickerViewList[i]
            val previousCanvasView = mStickerViewList[i - 1]

            if (currentCanvasView is CanvasView && previousCanvasView is CanvasView) {
                previousCanvasView.addDrawItemList(currentCanvasView.getDrawItemDequeue())

                mStickerViewList.remove(currentCanvasView)
                binding?.photoContainer?.removeView(currentCanvasView)

                currentCanvasView.clearBrush()
            }

            i--
        }
    }

    /**
     * Rebuilds the container from the snapshot alone: every child, including views not in the
     * list, is removed, and an empty snapshot leaves no overlays.
     */
    private fun resetSticker() {
        binding?.run {
            // Remove all view from container
            mStickerViewList.clear()
            mStickerViewList.addAll(mStickerViewListOld)
            photoContainer.removeAllViews()
            mStickerViewList.forEachIndexed { index, view ->
                photoContainer.removeView(view)
                photoContainer.addView(view)
                if (view is StickerView) {
                    view.getSticker(view.stickerID).resetUndoStatus(true)
                    view.unSelectSticker()
                    view.invalidate()
                }
            }
        }
        mStickerViewListOld.clear()
        mListViewStickersDelete.clear()
        mListInfoViewStickersOld.clear()
        mIsOnScreenSticker = false
    }

    /**
     * Puts back the snapshot views, resetting each canvas's drawn items, and clears the undo
     * records.
     */
    private fun resetBrush() {
        binding?.let { mBinding ->
            val parent = mBinding.photoContainer ?: return
            mStickerViewListOld.forEach { view ->
                val _view = view
                if (_view is CanvasView) {
                    _view.enablePreview(false)
                }
                parent.removeView(view)
            }
            mStickerViewList.clear()
            mStickerViewListOld.forEach { view ->
                val _view = view
                if (_view is CanvasView) {
                    _view.resetDrawItemDequeue()
                }
                parent.addView(view)
                mStickerViewList.add(view)
            }
        }
        mStickerViewListOld.clear()
        mListInfoViewStickersOld.clear()
        mIsDeleteAllBrush = false
    }

    // ====================================================
    //EDIT FRAME
    // ====================================================
    private fun getValueOfFrameColor() {
        // Calls getValueParam on each colour frame that is in frame-edit mode;
        // resetValueOfFrameColor later calls resetFrameColor on them.
        for (index in 0 until mStickerViewList.size) {
            val _view = mStickerViewList[index]
            if (_view is ColorStickerView) {
                if (_view.isFrameScreen()) {
                    _view.getValueParam()
                }
            }
        }
    }

    /**
     * Re-adding each view in list order also brings the container's order back in line with the
     * list.
     */
    private fun resetValueOfFrameColor() {
        for (index in 0 until mStickerViewList.size) {
            val _view = mStickerViewList[index]
            binding?.photoContainer?.let { mParent ->
                mParent.removeView(_view)
                mParent.addView(_view)
            }
            if (_view is ColorStickerView) {
                _view.resetFrameColor()
            }
        }
    }

    /**
     * Takes the snapshot once per section. When the only overlay's id equals the promoted
     * sticker's id it is left out unless it is a colour frame; both ids can be null, so a lone
     * view that is not a BaseGroupStickerView, with no promoted sticker, takes the same branch.
     */
    private fun getInfoStickerOld() {
        if (!mIsOnScreenSticker) {
            mStickerViewListOld.clear()
            if (mStickerViewList.size == 1
                && (mStickerViewList[0] as? BaseGroupStickerView)?.stickerID == whatsNewSticker?.effectID) {
                if (mStickerViewList[0] is ColorStickerView) {
                    mStickerViewListOld.addAll(mStickerViewList)
                }
            } else {
                mStickerViewListOld.addAll(mStickerViewList)
            }
            // Records each sticker's undo-stack size and resets its undo status for the new
            // section.
            for (index in 0 until mStickerViewList.size) {
                val view = mStickerViewList[index]
                if (view is StickerView && view.getSticker(view.stickerID) != null) {
                    mListInfoViewStickersOld.add(
                        ViewStickerInfo(
                            view.stickerID,
                            view.getSticker(view.stickerID).mUndoStack.size
                        )
                    )
                    view.getSticker(view.stickerID).resetUndoStatus(false)
                }
            }
            mIsOnScreenSticker = true
        }
    }

    /**
     * true shows back, clone and menu (or Reset, Apply, Discard in multi mode) and hides the
     * additional views; false hides them and shows the horizontal menu except while composing
     * text.
     */
    private fun showHideViewControl(isVisibility: Boolean) {
        binding?.let { mView ->
            if (isVisibility) {
                if (isMultiMode) {
                    mView.btnReset.visibility = View.VISIBLE
                    mView.btnApply.visibility = View.VISIBLE
                    mView.btnDiscard.visibility = View.VISIBLE
                } else {
                    mView.btnBack.visibility = View.VISIBLE
                    mView.viewCloneImage.visibility = View.VISIBLE
                    mView.viewMenuControl.visibility = View.VISIBLE
                }
                mView.viewAdditionHorizontalMenu.visibility = View.INVISIBLE
                mView.viewAdditionVerticalMenu.visibility = View.INVISIBLE
                mView.viewControlProgress.visibility = View.INVISIBLE
            } else {
                mView.btnBack.visibility = View.GONE
                mView.btnReset.visibility = View.GONE
                mView.btnApply.visibility = View.GONE
                mView.btnDiscard.visibility = View.GONE
                mView.viewCloneImage.visibility = View.GONE
                mView.viewMenuControl.visibility = View.GONE
                if (mView.basicEffectsMenu.getCurrentSection() != ControlEffectType.TEXT_COMPOSE) {
                    mView.viewAdditionHorizontalMenu.visibility = View.VISIBLE
                }
            }
        }
    }

    /// IBrushSettingViewCallback
    override fun didUpdateColorBrush(color: Int) {
        // Keeps the canvas's other brush values and stores the new colour through
        // didSelectBrushSetting.
        if (mCanvasView != null) {
            mCanvasView?.changeBrushColor(color)
            didSelectBrushSetting(
                color,
                mCanvasView?.getBrushHardness() ?: 0f,
                mCanvasView?.getBrushSize()?.toInt() ?: 0,
                mCanvasView?.getBrushOffset() ?: 0
            )
        }
    }

    override fun onColorSelected(position: Int, color: Int) {
        // Position 0 is ignored; other positions set the colour in the list, the menu and the HSL
        // control, and log a text change when the colour differs.
        if (position > 0) {
            binding?.let { view ->
                view.defaultColorView.setSelectPosition(color, false)
                view.basicEffectsMenu.onColorSelected(color)
                view.colorProgressView.setInitialHSLValue(color)
            }
            checkAdditionalStickerState()
            val currentSticker = mSelectedStickerView?.currentSticker
            if (currentSticker is TextSticker) {
                if (currentSticker.color != color) {
                    trackingEditingManipulateTextAmplitude()
                }
            }
        }
    }

    override fun onRainbowColorSelected(position: Int, color: Int) {
        // Ignored while the frame is being moved; otherwise it opens the colour progress view.
        if (colorSticker?.isMovingFrame == true) {
            return
        }
        showColorProgressView()
        binding?.defaultColorView?.setSelectPosition(color, true)
    }

    override fun showListDefaultColorPicker(currentColor: Int) {
        // Shows the list with the given colour selected and loaded into the HSL control.
        showListDefaultColorPicker()
        binding?.let { view ->
            view.defaultColorView.setSelectPosition(currentColor, false)
            view.colorProgressView.setInitialHSLValue(currentColor)
        }
    }

    /// Begin: ColorProgressListener --------------------------------------------------------------
    override fun onColorProgressSelected(color: Int) {
        // Sends the slider colour to the menu and refreshes the sticker icons.
        binding?.basicEffectsMenu?.onColorSelected(color)
        checkAdditionalStickerState()
    }

    override fun showRGBProgressView(values: IntArray) {
        // values holds red, green and blue at indexes 0 to 2.
        binding?.let { view ->
            view.viewControlProgress.visibility = View.INVISIBLE
            view.rgbProgressView.setInitialRGBValue(values[0], values[1], values[2])
            view.viewRGBProgressView.visibility = View.VISIBLE
        }
    }

    override fun hideRGBProgressView() {
        // Brings back the progress view hidden while RGB editing.
        binding?.let { view ->
            view.viewControlProgress.visibility = View.VISIBLE
            view.viewRGBProgressView.visibility = View.INVISIBLE
        }
    }

    override fun onRGBChanged(red: Int, green: Int, blue: Int) {
        binding?.basicEffectsMenu?.onRGBChanged(red, green, blue)
    }

    /// End: ColorProgressListener -----------------------------------------------------------------

    private fun showListDefaultColorPicker() {
        binding?.defaultColorView?.visibility = View.VISIBLE
    }

    private fun hideListDefaultColorPicker() {
        binding?.defaultColorView?.visibility = View.INVISIBLE
    }

    /**
     * Shows the colour list and loads the text colour into the HSL control.
     */
    private fun showListDefaultColorTextMode(currentColor: Int) {
        showListDefaultColorPicker()
        binding?.colorProgressView?.let { colorProgressView ->
            colorProgressView.setInitialHSLValue(currentColor)
        }
    }

    /**
     * The font list is shown only while the colour list is visible, in which case the bottom menu
     * is hidden.
     */
    private fun hideTextFontsListTextMode() {
        binding?.let { view ->
            if (view.defaultColorView.isVisible()) {
                view.basicEffectsMenu.visibility = View.INVISIBLE
                view.rvTextFonts.visibility = View.VISIBLE
            } else {
                view.rvTextFonts.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Font list and bottom menu share the space, so showing one hides the other.
     */
    override fun showTextFontsList() {
        binding?.let { view ->
            view.basicEffectsMenu.visibility = View.INVISIBLE
            view.rvTextFonts.visibility = View.VISIBLE
        }
    }

    override fun hideTextFontsList() {
        binding?.let { view ->
            view.rvTextFonts.visibility = View.INVISIBLE
            view.basicEffectsMenu.visibility = View.VISIBLE
        }
    }

    private fun hideColorProgressView() {
        binding?.viewColorPicker?.visibility = View.INVISIBLE
    }

    private fun showColorProgressView() {
        binding?.viewColorPicker?.visibility = View.VISIBLE
    }

    /**
     * A tapped font is downloaded first; on success it is applied to the selected text and
     * scrolled into view, on failure an error dialog appears, and the loading mark is cleared
     * either way.
     */
    override fun setUpListTextFontsView() {
        binding?.let { view ->
            view.rvTextFonts.let { rvTextFonts ->
                rvTextFonts.layoutManager =
                    LinearLayoutManager(rvTextFonts.context, LinearLayoutManager.HORIZONTAL, false)
                rvTextFonts.adapter = fontsAdapter
            }
        }
        fontsAdapter.onItemSelected = { fontInfo, i ->
            fontsAdapter.showLoading(fontInfo)
            fontsViewModel.downloadFontCallBack(fontInfo) { status, e ->
                if (status) {
                    // Ignore a repeated callback for the font that is already applied
                    if (fontInfo != currentFont) {
                        currentFont = fontInfo
                        trackingEditingManipulateTextAmplitude()
                        didUpdateFontText(fontInfo)
                        binding?.rvTextFonts?.scrollToPosition(i)
                        checkAdditionalStickerState()
                    }
                } else {
                    showDownloadEffectFailDialog(e)
                }
                fontsAdapter.hideLoading(fontInfo, status)
            }
        }
    }

    /**
     * Shows the bundled fonts, scrolled to the selected text's font; a tapped font keeps the
     * text's colour, falling back to the default config colour and then 0.
     */
    override fun setUpListTextFontsInfoView(fontsDefault: ArrayList<FontDefault>) {
        val currentFont = getCurrentTextFont()
        binding?.let { view ->
            view.rvTextFonts.let { rvTextFonts ->
                rvTextFonts.layoutManager =
                    LinearLayoutManager(rvTextFonts.context, LinearLayoutManager.HORIZONTAL, false)
                rvTextFonts.adapter = fontsDefaultAdapter
            }
        }
        val tscd = binding?.basicEffectsMenu?.getCurrentTextConfigDefault()
        val selectedFontPos = fontsDefault.indexOfFirst { font -> currentFont?.name == font.name }
        binding?.rvTextFonts?.scrollToPosition(selectedFontPos)
        fontsDefaultAdapter.onFontSelected = { fontInfo, i ->
            val currentTextColor = (mSelectedStickerView?.currentSticker as? TextSticker)?.color ?: tscd?.color ?: 0
            if (fontInfo != currentFontDefault) {
                currentFontDefault = fontInfo
                updateTextStickerConfigInfo(currentTextColor, fontInfo)
                checkAdditionalStickerState()
                trackingEditingManipulateTextAmplitude()
            }
        }
    }

    /**
     * Bundled font whose name matches the selected text sticker, or null.
     */
    private fun getCurrentTextFont(): FontDefault? {
        val currentSticker = mSelectedStickerView?.currentSticker
        var currentFontDefault: FontDefault? = null
        if (currentSticker is TextSticker) {
            for (fontDefault in fontsDefault) {
                if (fontDefault.name == currentSticker.nameFont) {
                    currentFontDefault = fontDefault
                    break
                }
            }
        }
        return currentFontDefault
    }

    /**
     * Puts colour and font into the menu, colour list, HSL control and selected text, then selects
     * the matching server font when its name is found.
     */
    private fun updateTextStickerConfig(color: Int, fontInfo: Font?) {
        binding?.apply {
            // update basic menu
            with(basicEffectsMenu) {
                onColorSelected(color)
                onFontStickerSelected(fontInfo)
            }
            defaultColorView.setSelectPosition(color, rainbowItemSelected = false)
            colorProgressView.setInitialHSLValue(color)
            // update font
            didUpdateFontText(fontInfo)
            // select and scroll to the matching font
            val position = fonts.indexOfFirst { font -> fontInfo?.name == font.name }
            if (position == -1) return
            currentFont = fonts[position]
            fontsAdapter.idFontSelected = fonts[position].id
            fontsAdapter.oldFontSelected = position
            rvTextFonts.scrollToPosition(position)
        }
    }

    /**
     * Same flow with bundled fonts; the list is resubmitted before the matching font is selected.
     */
    private fun updateTextStickerConfigInfo(color: Int, fontDefault: FontDefault) {
        binding?.apply {
            // update basic menu
            with(basicEffectsMenu) {
                onColorSelected(color)
                onFontInfoStickerSelected(fontDefault)
            }
            defaultColorView.setSelectPosition(color, rainbowItemSelected = false)
            colorProgressView?.setInitialHSLValue(color)
            // update font
            didUpdateFontInfoText(fontDefault)
            // select and scroll to the matching default font
            val position = fontsDefault.indexOfFirst { fontOffline ->
                fontDefault.name == fontOffline.name
            }
            fontsDefaultAdapter.submitList(fontsDefault)
            if (position == -1) return
            fontsDefaultAdapter.idFontDefaultSelect = fontsDefault[position].fontID
            rvTextFonts.scrollToPosition(position)
        }
    }

    /**
     * Loads a text sticker's colour and font into every text tool and scrolls to the matching font
     * when found.
     */
    private fun updateViewConfigTextSticker(sticker: Sticker?) {
        if (sticker is TextSticker) {
            binding?.apply {
                with(basicEffectsMenu) {
                    setCurrentSection(ControlEffectType.TEXT)
                    setVisibility(View.INVISIBLE)
                }
                val color = sticker.color
                // update color of sticker
                defaultColorView.setSelectPosition(color, rainbowItemSelected = false)
                defaultColorView.setRainbowColor(color)
                colorProgressView.setInitialHSLValue(color)
                // update color viewControl
                basicEffectsMenu.onColorSelected(color)
                // update font of sticker
                showTextFontsList()
                when (FontState.state) {
                    FontMode.SERVER -> {
                        val position = fonts.indexOfFirst { font ->
                            font.name == sticker.getNameFont()
                        }
                        if (position != -1) {
                            fontsAdapter.updateSelectedFont(position)
                            rvTextFonts.scrollToPosition(position)
                            currentFont = fonts[position]
                        }
                    }
                    else -> {
                        val position = fontsDefault.indexOfFirst { fontDefault ->
                            fontDefault.name == sticker.getNameFont()
                        }
                        if (position != -1) {
                            fontsDefaultAdapter.setSelectPosition(position)
                            rvTextFonts.scrollToPosition(position)
                            currentFontDefault = fontsDefault[position]
                        }
                    }
                }
            }
        }
    }

    /**
     * Records flips and rotation for a discard, shows the rotate controls and opens the rotate
     * menu.
     */
    override fun setUpViewRotateScreen() {
        if (tooltip.isTooltipShow()) {
            tooltip.dismissTooltip()
        }
        binding?.apply {
            viewControlProgress.visibility = View.VISIBLE
            controlProgressView.visibility = View.VISIBLE
            mIsFlippedHorizontally = ivPhotoEditing.gpuImage.renderer.isFlippedHorizontally
            mIsFlippedVertically = ivPhotoEditing.gpuImage.renderer.isFlippedVertically
            mCurrentRotateOld =
                basicEffectsMenu.getCombineEffect().currentRotate
            showHideViewControl(false)
            basicEffectsMenu.visibility = View.VISIBLE
        }

        mPresenter.showAdditionalMenu(ControlEffectType.ROTATE_MENU)
        trackingEditingClickItemBottomMenuAmplitude(EventNameFirebase.EDITING_CLICK_ROTATE)
        trackingAnalyticManager.setEventTracking(EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_ROTATE_MENU, EventTracking.CATEGORY_PHOTO_EDITING_VIEW)
    }

    /**
     * Container width minus the start margin, split by BasicEffectView into item spacing.
     */
    private fun getMarginItemOfListFonts(): Float {
        val spaceBetweenItems: Float = (binding?.rvTextFonts?.width ?: 0) -
            resources.getDimension(R.dimen.photo_editing_view_bottom_menu_view_margin_start)
        return BasicEffectView.getSpacingMenuEffects(
            spaceBetweenItems, resources.getDimension(
                R.dimen.bottom_menu_effect_view_item_width
            )
        )
    }

    /**
     * The print icon and kitty-only frames and stickers follow the device connection.
     */
    override fun onKittyDeviceConnectedStateChanged(connected: Boolean) {
        val context = context ?: return
        val id = if (connected) R.drawable.selected_icon_kitty_print_collage else R.drawable.selected_icon_print_collage
        binding?.btnPrint?.setImageDrawable(ContextCompat.getDrawable(context, id))
        binding?.basicEffectsMenu?.listenShowFrameAndStickerKitty(connected)
    }

    override fun onClickSnapToStickerBasicMenu() {
        openCameraScreen()
    }

    override fun onClickAlbumStickerBasicMenu() {
        openAlbumScreen()
    }

    override fun onCloseMenu() {
        closeMenuCustomStickerView()
    }

    override fun onDeleteMode(isDelete: Boolean) {
        binding?.basicEffectsMenu?.disableSelectStickerItem(isDelete)
    }

    /**
     * A transparent (0) filter means none, so the outline colour resource is shown instead.
     */
    override fun updateConfigCustomSticker(color: Int) {
        val context = context
        val defaultColor = context?.let {
            ContextCompat.getColor(it, R.color.color_outline_custom_sticker)
        } ?: 0
        val currentColor = if (color != Color.TRANSPARENT) {
            color
        } else {
            defaultColor
        }
        binding?.defaultColorView?.setSelectPosition(
            colorSelected = currentColor,
            rainbowItemSelected = false
        )
        binding?.colorProgressView?.setInitialHSLValue(currentColor)
    }

    /**
     * Switches the canvas sub-mode and refreshes the preview.
     */
    override fun onSelectSubModeEditing(section: ControlEffectType) {
        mCanvasView?.setSubMode(section)
        enablePreview(true)
    }

    private fun enablePreview(enable: Boolean) {
        mCanvasView?.enablePreview(enable)
        mCanvasView?.updateDemo()
    }

    /**
     * Records the sub-section and sets the canvas mode.
     */
    override fun onSelectMainModeEditing(section: ControlEffectType) {
        currentSectionBrushEdit = section
        mCanvasView?.setMainModeEditing(section)
    }

    /**
     * Ignored while the frame is being moved; highlights the chosen ratio and rescales the frame
     * only when the ratio changes.
     */
    override fun selectRatioFrameColor(section: ControlEffectType) {
        colorSticker?.let {
            if (it.isMovingFrame) return
        }
        isFrameColorMenuShow = true
        // highlight the chosen frame ratio
        binding?.apply {
            viewAdditionVerticalMenu?.post {
                viewAdditionVerticalMenu?.getAllItems()?.forEach { menuItem ->
                    val controlEff = menuItem.imageView.tag as? ControlEffect
                    menuItem.setSelected(section == controlEff?.type)
                }
            }
        }
        colorSticker?.setCurrentRatioFrame(section)
        if (currentSectionFrameRatio != section) {
            // recalculate the scale for the new ratio
            colorSticker?.calculateScaleRatio(section)
        }
        currentSectionFrameRatio = section
    }

    /**
     * Collapsing hides every item except the dropdown and shows the up icon; expanding shows them
     * with the down icon; the flag flips after the items change.
     */
    override fun selectDropDownFrameColorMenu() {
        context ?: return
        colorSticker?.let {
            if (it.isMovingFrame) return
        }
        binding?.apply {
            viewAdditionVerticalMenu?.post {
                viewAdditionVerticalMenu?.getAllItems()?.forEach { menuItem ->
                    val controlEff = menuItem.imageView.tag as? ControlEffect
                    if (isFrameColorMenuShow) {
                        if (controlEff?.type != ControlEffectType.FRAME_COLOR_DROPDOWN) {
                            menuItem.gone()
                        } else {
                            val drawable = ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.selected_icon_upback_collage
                            )
                            menuItem.imageView.setImageDrawable(drawable)
                        }
                    } else {
                        if (controlEff?.type != ControlEffectType.FRAME_COLOR_DROPDOWN) {
                            menuItem.visible()
                        } else {
                            val drawable = ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.selected_icon_downblack_collage
                            )
                            menuItem.imageView.setImageDrawable(drawable)
                        }
                    }
                }
                isFrameColorMenuShow = !isFrameColorMenuShow
            }
        }
    }

    override fun disableMovingFrameBasicEffectMenu() {
        colorSticker?.disableMovingFrame()
    }

    /**
     * Refreshes the sticker whose thumbnail finished downloading.
     */
    override fun onThumbOfStickerDownloadComplete(id: Int?) {
        mStickerCategoryView.notifyStickerChanged(id)
    }

    /**
     * The url used for the tracking id is the argument for camera photos, else the material url,
     * else its thumbnail.
     */
    private fun getInfoAmplitudeTracking(url: String?) {
        val realUrl = when {
            fromEditing -> url
            mMaterial?.url != null -> mMaterial?.url
            else -> mMaterial?.thumbnail
        }
        getPhotoTrackingInfo(realUrl)
        checkSocialPhotoType(mMaterial)
        if (fromEditing) photoSourceCamera = true
    }

    private fun getPhotoTrackingInfo(realUrl: String?) {
        // The id is derived from the location plus "_Photo"; no location gives null.
        photoTrackingID = realUrl?.let { FileUtils.getPhotoTrackingID(it) + "_Photo" }
    }

    /**
     * Sets the flag matching the material's social type; other or missing types set none.
     */
    private fun checkSocialPhotoType(material: Material?) {
        val type: Int? = material?.socialType
        if (type == Type.LOCAL.number) {
            photoSourceLocal = true
        } else if (type == Type.FACEBOOK.number) {
            photoSourceFacebook = true
        } else if (type == Type.INSTAGRAM.number) {
            photoSourceInstagram = true
        } else if (type == Type.GOOGLE_PHOTO.number) {
            photoSourceGooglePhotos = true
        } else if (type == Type.CAMERA.number) {
            photoSourceCamera = true
        }
    }

    /**
     * Choosing "none" is logged with frame id 0, or filter id and strength 0.
     */
    override fun onTrackingEditingWhenClickNoneItem(effectType: ControlEffectType) {
        when (effectType) {
            ControlEffectType.FRAME -> {
                val params = arrayListOf<Pair<String, Any?>>()
                if (photoTrackingID != null) {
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
                params.add(Pair(EventParamFirebase.FILTER_STRENGTH.value, 0))
                firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_CHOOSE_FILTER, params)
            }
            else -> {}
        }
    }

    /**
     * Tracking helpers from here on share a pattern: the screen source, the photo id when known,
     * and "" in place of null ids.
     */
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
        params.add(Pair(EventParamFirebase.FRAME_CATEGORY_ID.value, frameCategoryID ?: ""))
        params.add(Pair(EventParamFirebase.ORIENTATION.value, orientation))
        firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_SELECT_FRAME_CATEGORY, params)
    }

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

    /**
     * Ratio types other than the five listed are reported as FREE.
     */
    private fun trackingEditingChooseFrameRatioAmplitude(type: ControlEffectType){
        val params = arrayListOf<Pair<String, Any?>>()
        params.add(Pair(EventParamFirebase.EVENT_SOURCE.value,EventSource.PHOTO_EDITING_SCREEN.value))
        if (photoTrackingID != null) {
            params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
        }
        val ratio = when (type) {
            ControlEffectType.FRAME_FREE -> FrameRatio.FREE
            ControlEffectType.FRAME_1_1 -> FrameRatio.ONE_ONE
            ControlEffectType.FRAME_3_4 -> FrameRatio.THREE_FOUR
            ControlEffectType.FRAME_3_5 -> FrameRatio.THREE_FIVE
            ControlEffectType.FRAME_2_3 -> FrameRatio.TOW_THREE
            else -> FrameRatio.FREE
        }
        params.add(Pair(EventParamFirebase.FRAME_RATIO.value, ratio.value))
        firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_CHOOSE_FRAME_RATIO, params)
    }

    override fun trackingEditingChooseFrameColorAmplitude(color: Int) {
        val params = arrayListOf<Pair<String, Any?>>()
        params.add(Pair(EventParamFirebase.EVENT_SOURCE.value,EventSource.PHOTO_EDITING_SCREEN.value))
        if (photoTrackingID != null) {
            params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
        }
        params.add(Pair(EventParamFirebase.FRAME_COLOR.value, EditingUtils.convertToHexStringColor(color)))
        firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_CHOOSE_FRAME_COLOR, params)
    }

    /**
     * Custom frames are logged by custom frame id under their own event; other frames by frame,
     * category and orientation.
     */
    override fun trackingEditingChooseFrameOrCustomFrameAmplitude(frameEffect: FrameEffect){
        val params = arrayListOf<Pair<String, Any?>>()
        params.add(Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.PHOTO_EDITING_SCREEN.value))
        if (photoTrackingID != null) {
            params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
        }
        // Category 9998 holds the custom frames
        if (frameEffect.frameCategoryID != SpecialFrameID.CUSTOM_FRAME) {
            params.add(Pair(EventParamFirebase.FRAME_ID.value, frameEffect.frameID ?: ""))
            params.add(Pair(EventParamFirebase.FRAME_CATEGORY_ID.value, frameEffect.frameCategoryID ?: ""))
            params.add(Pair(EventParamFirebase.ORIENTATION.value, frameEffect.orientation))
        } else {
            params.add(Pair(EventParamFirebase.CUSTOM_FRAME_ID.value, frameEffect.customFrameID))
        }

        if (frameEffect.frameCategoryID != SpecialFrameID.CUSTOM_FRAME){
            firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_CHOOSE_FRAME, params)
        } else {
            firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_CHOOSE_CUSTOM_FRAME, params)
        }
    }

    /**
     * The colour border frame adds ratio and colour, and custom frames add their custom id.
     */
    private fun trackingEditingApplyFrameAmplitude(colorSticker: ColorStickerView?) {
        val frameEffect = binding?.basicEffectsMenu?.combineEffect?.frameEffect
        if (frameEffect != null) {
            val params = arrayListOf<Pair<String, Any?>>()
            params.add(Pair(EventParamFirebase.EVENT_SOURCE.value,EventSource.PHOTO_EDITING_SCREEN.value))
            if (photoTrackingID != null) {
                params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
            }
            // Frame 99 is logged by ratio and colour, category 9998 by custom frame id
            if (frameEffect.frameID != SpecialFrameID.BORDER_COLOR_FRAME &&
                frameEffect.frameCategoryID != SpecialFrameID.CUSTOM_FRAME) {
                params.add(Pair(EventParamFirebase.FRAME_ID.value, frameEffect.frameID ?: ""))
                params.add(Pair(EventParamFirebase.FRAME_CATEGORY_ID.value, frameEffect.frameCategoryID ?: ""))
                params.add(Pair(EventParamFirebase.ORIENTATION.value, frameEffect.orientation))
            }
            if (frameEffect.frameCategoryID == SpecialFrameID.CUSTOM_FRAME) {
                params.add(Pair(EventParamFirebase.CUSTOM_FRAME_ID.value, frameEffect.customFrameID))
            }
            if (frameEffect.frameID == SpecialFrameID.BORDER_COLOR_FRAME && colorSticker != null) {
                val ratio = when (currentSectionFrameRatio) {
                    ControlEffectType.FRAME_FREE -> FrameRatio.FREE
                    ControlEffectType.FRAME_1_1 -> FrameRatio.ONE_ONE
                    ControlEffectType.FRAME_3_4 -> FrameRatio.THREE_FOUR
                    ControlEffectType.FRAME_3_5 -> FrameRatio.THREE_FIVE
                    ControlEffectType.FRAME_2_3 -> FrameRatio.TOW_THREE
                    else -> FrameRatio.FREE
                }
                params.add(Pair(EventParamFirebase.FRAME_RATIO.value, ratio.value))
                params.add(Pair(EventParamFirebase.FRAME_COLOR.value, EditingUtils.convertToHexStringColor(colorSticker.getColor())))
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

    override fun trackingEditingStickerAmplitude(eventNameFirebase: EventNameFirebase, stickerEffect: StickerEffect) {
        val params = arrayListOf<Pair<String, Any?>>()
        params.add(Pair(EventParamFirebase.EVENT_SOURCE.value,EventSource.PHOTO_EDITING_SCREEN.value))
        if (photoTrackingID != null) {
            params.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID!!))
        }
        params.add(Pair(EventParamFirebase.STICKER_ID.value, stickerEffect.getStickerID() ?: ""))
        params.add(Pair(EventParamFirebase.STICKER_CATEGORY_ID.value, stickerEffect.getStickerCategory() ?: ""))
        firebaseTrackingManager.logInteraction(eventNameFirebase, params)
    }

    override fun trackingEditingCustomStickerAmplitude(eventNameFirebase: EventNameFirebase, customStickerEffect: CustomStickerEffect) {
        val params = ArrayList<Pair<String, Any>>()
        params.add(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        if (photoTrackingID != null) params.add(PHOTO_TRACKING_ID.value to photoTrackingID!!)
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

    fun trackingEditingManipulateTextAmplitude() {
        val textEffect = getTextCurrentStickerEffects() ?: return
        val params = ArrayList<Pair<String, Any>>()
        params.add(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        if (photoTrackingID != null) params.add(PHOTO_TRACKING_ID.value to photoTrackingID!!)
        params.add(FONT_FACE.value to textEffect.getFontFace())
        params.add(TEXT_COLOR.value to textEffect.getTextColor())
        params.add(TEXT_ALIGNMENT.value to textEffect.getTextAlignment())
        firebaseTrackingManager.logInteraction(EDITING_MANIPULATE_TEXT, params)
    }

    /**
     * Values are truncated: zoom 1.5 is sent as 1. Custom stickers add opacity as a percentage
     * (alpha 200 gives 78) and colour. The values are stored for later events.
     */
    override fun trackingEditingManipulateStickerAmplitude(
        sticker: Sticker?,
        currentX: Float,
        currentY: Float,
        currentZoom: Float,
        currentRotation: Double
    ) {
        sticker ?: return
        val params = ArrayList<Pair<String, Any>>()
        params.add(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        if (photoTrackingID != null) params.add(PHOTO_TRACKING_ID.value to photoTrackingID!!)
        params.add(X.value to currentX.toInt())
        params.add(Y.value to currentY.toInt())
        params.add(ZOOM.value to currentZoom.toInt())
        params.add(ROTATION_ANGLE.value to currentRotation.toInt())
        params.add(FLIPPED.value to sticker.isFlippedHorizontally())

        if (EditingUtils.isCustomSticker(sticker)) {
            params.add(FILL_OPACITY.value to (sticker.alpha * 100 / 255).toInt())
            params.add(FILL_COLOR.value to EditingUtils.convertToHexStringColor(sticker.colorFilter))
        }

        this.currentX = currentX
        this.currentY = currentY
        this.currentZoom = currentZoom
        this.currentRotation = currentRotation
        firebaseTrackingManager.logInteraction(EDITING_MANIPULATE_STICKER, params)
    }

    /**
     * Source priority when not sharing: promoted frame, camera, multi-image preview, then album.
     */
    private fun trackingEnterScreenPhotoEditingAmplitude() {
        if (!isShare) {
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

    fun trackingConfirmedSavePreviousOnShareAmplitude() {
        val params = arrayListOf(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        firebaseTrackingManager.logInteraction(
            CONFIRMED_SAVE_PREVIOUS_ON_SHARE,
            params
        )
    }

    fun trackingConfirmedDiscardPreviousOnShareAmplitude() {
        val params = arrayListOf(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        firebaseTrackingManager.logInteraction(
            CONFIRMED_DISCARD_PREVIOUS_ON_SHARE,
            params
        )
    }

    fun trackingConfirmedCancelPreviousOnShareAmplitude() {
        val params = arrayListOf(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        firebaseTrackingManager.logInteraction(
            CONFIRMED_CANCEL_PREVIOUS_ON_SHARE,
            params
        )
    }

    fun trackingConfirmedSavePreviousOnPushNotification() {
        val params = arrayListOf(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        firebaseTrackingManager.logInteraction(
            CONFIRMED_SAVE_PREVIOUS_ON_PUSH_NOTIFICATION,
            params
        )
    }

    fun trackingConfirmedDiscardPreviousOnPushNotification() {
        val params = arrayListOf(EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        firebaseTrackingManager.logInteraction(
            CONFIRMED_DISCARD_PREVIOUS_ON_PUSH_NOTIFICATION,
            params
        )
    }

    fun trackingConfirmedCancelPreviousOnPushNotification() {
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
     * Shared by saved, shared and print events: photo id when known, each source flag, and the
     * split tile count, e.g. 3 by 3 gives 9.
     */
    private fun getParamsTaskCompletionSaveShare(): MutableList<Pair<String, Any>> {
        val informationSplit = mSplitFrameView.getCol() * mSplitFrameView.getRow()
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

    /**
     * True when any canvas holds drawn items.
     */
    private fun checkExistDrawEffect(): Boolean {
        return mStickerViewList.any { view ->
            view is CanvasView && view.getDrawItemDequeue().size > 0
        }
    }

    /**
     * Null when the renderer reports no rotation or the binding is gone.
     */
    private fun getRotateEffect(): RotateEffect? {
        val isRotate = binding?.ivPhotoEditing?.gpuImage?.renderer?.isRotate() ?: return null
        if (!isRotate) return null
        return RotateEffect(
            angle = binding?.basicEffectsMenu?.combineEffect?.currentRotate?.toInt() ?: 0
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
     * One entry per text sticker across all views.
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
     * Catalogue image stickers only.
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
                                stickerCategory = sticker.stickerCategoryID
                            )
                        )
                    }
                }
            }
        }
        return listStickerEffects
    }

    /**
     * Custom image stickers, by type only.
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

    /**
     * Rebuilds the effect summary: frame or custom frame, texts, stickers, custom stickers,
     * drawing (only when present), adjust, filter and rotate. SAVE and SHARE also log one
     * completion event per item; other modes only build the summary, which print sends.
     */
    private fun trackingFeatureEventAmplitude(eventName: EffectTracking.MODE) {

        effectJSONTracking = JSONObject()
        val combineEffect = binding?.basicEffectsMenu?.combineEffect
        var frameObject = JSONObject()
        var isCustomFrame = 0

        // Frames of category 9998 are custom frames
        if (combineEffect?.frameEffect?.frameCategoryID == SpecialFrameID.CUSTOM_FRAME) {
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

        if (isCustomFrame == 1) {
            effectJSONTracking.put(EditingUtils.TypeEffect.CUSTOM_FRAME.value, JSONObject())
        } else {
            effectJSONTracking.put(EditingUtils.TypeEffect.FRAME.value, frameObject)
        }


        val textArray = JSONArray()

        getTextStickerEffects().forEach {
            val param = listOf(
                EventParamFirebase.FONT_FACE.value to it.getFontFace(), EventParamFirebase.TEXT_COLOR.value to it.getTextColor(),
                EventParamFirebase.TEXT_ALIGNMENT.value to it.getTextAlignment()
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

        effectJSONTracking.put(EditingUtils.TypeEffect.TEXT.value, textArray)


        val stickerArray = JSONArray()

        getStickerEffects().forEach {
            val param = listOf(
                EventParamFirebase.STICKER_ID.value to (it.getStickerID() ?: ""),
                EventParamFirebase.STICKER_CATEGORY_ID.value to (it.getStickerCategory() ?: "")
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
     * Logs download start or failure for frames and stickers; other effects log nothing.
     */
    override fun onActionDownloadEffectTracking(
        effect: EffectBase,
        isStartDownload: Boolean,
        isDownloadFail: Boolean
    ) {

        if (effect is FrameInfo) {

            val params = arrayListOf<Pair<String, Any?>>(
                EventParamFirebase.EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)

            if (photoTrackingID != null) {
                params.add(EventParamFirebase.PHOTO_TRACKING_ID.value to photoTrackingID)
            }

            params.add(EventParamFirebase.FRAME_ID.value to (effect.effectID ?: ""))
            params.add(EventParamFirebase.FRAME_CATEGORY_ID.value to (effect.categoryID ?: ""))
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
     * Screen source, plus the photo id when known.
     */
    private fun getParamDrawAmplitudeTracking(): ArrayList<Pair<String, Any?>> {
        val params = arrayListOf<Pair<String, Any?>>(
            EventParamFirebase.EVENT_SOURCE.value to EventSource.PHOTO_EDITING_SCREEN.value)
        if (photoTrackingID != null) {
            params.add(EventParamFirebase.PHOTO_TRACKING_ID.value to photoTrackingID)
        }
        return params
    }

    /**
     * Added only when the promoted sticker file exists.
     */
    private fun setStickerWhatNew(whatsNewSticker: StickerInfo?) {
        if (whatsNewSticker != null && FileUtils.exists(whatsNewSticker.actualPath)) {
            addWhatsNewSticker(whatsNewSticker)
        }
    }

    /**
     * Passing through didAddSticker works with no section open because whatsNewSticker is still
     * set.
     */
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
     * Dropping the promoted sticker lets didAddSticker require an open section again.
     */
    private fun resetStickerWhatsNew() {
        if (whatsNewSticker == null) {
            return
        }
        whatsNewSticker = null
    }

    /**
     * The promoted frame is set on the combined effect even when its file is missing; when present
     * it is added, and a promoted category opens the sticker menu with its message.
     */
    private fun setFrameWhatNew(whatsNewFrame: FrameInfo?) {
        if (whatsNewFrame != null) {
            binding?.run {
                basicEffectsMenu.combineEffect?.let {
                    it.appliedFrame = whatsNewFrame
                }
                if (FileUtils.exists(whatsNewFrame.actualPath)) {
                    addWhatsNewFrame(whatsNewFrame)
                    if (stickerCategoryID != -1) {
                        basicEffectsMenu.showEffect(ControlEffectType.STICKER_CATEGORY)
                        mPresenter.showAdditionalMenu(ControlEffectType.STICKER_CATEGORY)
                        showHideViewControl(false)
                        basicEffectsMenu.setWhatsNewStickerCategoryID(stickerCategoryID)
                        basicEffectsMenu.setMessageTriangleInfoCb {
                            showStickerMessageWhatsNew(it)
                        }
                    }
                    shouldConfirmBackPress = true
                }

                if (mStickerViewList.size > 0 && checkEnableCustomFrame()) {
                    btnSaveFrame.enable()
                } else {
                    btnSaveFrame.disable()
                }
            }
        }
    }

    /**
     * isReset is true, so adding returns to the main controls.
     */
    private fun addWhatsNewFrame(whatsNewSticker: FrameInfo) {
        Drawable.createFromPath(whatsNewSticker.actualPath)?.let {
            didAddFrame(it,
                true,
                whatsNewSticker.isKittyFrame,
                whatsNewSticker.isSpecialFrame
            )
        }
    }

    /**
     * Shows the message for 3000 ms, re-posting the hide so repeated calls restart the timer, and
     * adds the pointer triangle.
     */
    private fun showStickerMessageWhatsNew(
        coordinateX: Float
    ) {
        with(binding ?: return) {
            if (messageWhatsNew.isNullOrEmpty()) return
            viewDialogWhatNew.forEach { v ->
                if (v is LabelView) {
                    messageWhatsNew?.let {
                        v.text = it
                    }
                }
            }

            viewDialogWhatNew.apply {
                removeCallbacks(hideMessageStickerRunnable)
                visible()
                postDelayed(hideMessageStickerRunnable, WHATS_NEW_INDICATOR_STICKER_DIALOG_TIME)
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
            viewDialogWhatNew.post {
                // Gap between the message's bottom and the menu's top: menu y 1600, dialog y 1200,
                // height 150 gives 250.
                val yCoordinate =
                    basicEffectsMenu.y - (viewDialogWhatNew.height + viewDialogWhatNew.y)
                trianglePointView = TrianglePointView(requireContext())
                trianglePointView?.setCoordinateTriangle(
                    coordinateX,
                    yCoordinate
                )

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

    /**
     * Fades out the message and triangle when the message is visible.
     */
    private fun hideMessageStickerWhatsNew() {
        with(binding ?: return) {
            if (viewDialogWhatNew.isVisible) {
                viewDialogWhatNew.fadeOut()
                trianglePointView?.fadeOut()
            }
        }
    }

    /**
     * Shown at most once: after the preference flag is set it never shows again.
     */
    private fun showToolTip() {
        if (SharedPreferenceCommon.getIsShowedToolsTipPhotoEdit()) return
        tooltip = BaseToolsTip(requireContext())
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
        // Uses the promoted sticker's category, else the promoted category id; with neither
        // nothing is logged.
        val listParam = if (stickerWhatsNew != null) {
            arrayListOf(EventParamFirebase.STICKER_CATEGORY_ID.value to (stickerWhatsNew.categoryID ?: ""))
        } else if (stickerCategoryID != -1) {
            arrayListOf(EventParamFirebase.STICKER_CATEGORY_ID.value to stickerCategoryID)
        } else {
            return
        }

        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_PROMOTED_STICKERS_OVERLAY, listParam)
        trackingAnalyticManager.setEventTracking(EventTracking.ACTION_DISPLAY_PROMOTED_STICKERS_OVERLAY, EventTracking.CATEGORY_PROMOTED_STICKERS)
    }

    /**
     * Bottom menu clicks carry only the screen source.
     */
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

    override fun trackingEditingClickedSplitAmplitude() {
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

    /**
     * Side and split menu clicks carry only the screen source.
     */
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

    /**
     * Layout resource for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_photo_editing
    }

    override fun isShowStatusBar(): Boolean = false

    override fun isShowToolbar(): Boolean = false

    /**
     * Sticker additions need no handling here.
     */
    override fun onStickerAdded(sticker: Sticker?) = Unit

    override fun onClickCopySticker(sticker: Sticker?) = Unit
}
