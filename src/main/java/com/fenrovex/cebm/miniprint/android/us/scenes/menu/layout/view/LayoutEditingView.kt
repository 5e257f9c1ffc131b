/*
 * Lets the user fill a layout or label template with photos, edit each photo cell with GPU
 * filters, rotation, flips and zoom, add text and image stickers, and then save, share or print
 * the merged picture. addLayerEditing turns the template's JSON rules into image cells (a
 * GImageView paired with a preview ImageView), a frame view and text sticker views. Touches on a
 * cell reach callBackOnTouch, which selects, duplicates or rescales it. applyEffect and
 * discardEffect close each menu section using snapshots taken when the section opened. Output goes
 * through ImageHelper.MergeLayoutImage and LayoutEditingViewModel, whose events come back in
 * initObserver, while fields such as gpuImageView, selectedStickerView and currentSection hold the
 * shared selection state.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.IEffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ViewStickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.DragShadow
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ConfigDataEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.TextComposeDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsDefaultAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import kotlinx.coroutines.Job
import org.json.JSONObject
import android.annotation.SuppressLint
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.FontsViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.viewmodel.LabelViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel.LayoutEditingViewModel
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import android.os.Bundle
import android.view.DragEvent
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enableClickableForShare
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.EffectTracking
import android.graphics.Rect
import android.os.AsyncTask
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APITrackingEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.provider.FontsProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.AcceptPrintingQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.GetBitmapMergeStickerSucceeded
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.LoadImageIntoViewSucceeded
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.PrintImageQueueError
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.SaveImageFailed
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.SaveImageSucceeded
import com.fenrovex.cebm.miniprint.android.us.utils.ui.animationTranslateShowFlash
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import kotlinx.coroutines.launch
import android.os.Handler
import android.os.Looper
import com.obnofen.photoprinter.coloreffect.sticker.icons.FrameSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.GImageInfo
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.GroupFilterFactory
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import kotlin.math.abs
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.CustomStickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.StickerEffect
import android.os.Build
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import java.util.ArrayList
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Layout
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.TextStickerConfig
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.TextStickerConfigDefault
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.CircularTextView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioFrameView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageScaleMode
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImage
import java.io.File
import android.graphics.Color
import androidx.core.content.res.ResourcesCompat
import com.fenrovex.cebm.miniprint.android.us.utils.CustomStickerUtils
import com.fenrovex.cebm.miniprint.android.us.utils.PhotoUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import java.util.HashMap
import jp.co.cyberagent.android.gpuimage.Rotation
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.data.AdditionalMenuData
import android.widget.RelativeLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.fenrovex.cebm.miniprint.android.us.utils.ui.listenStartEnd
import androidx.core.content.ContextCompat
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseFragment
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.ShareUtils
import com.fenrovex.cebm.miniprint.android.us.utils.enableClickable
import kotlin.math.cos
import kotlin.math.sin
import android.view.WindowInsets
import android.view.WindowManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import android.Manifest
import android.content.pm.PackageManager
import jp.co.cyberagent.android.gpuimage.GPUImage
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.ChooseImageActivity
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectIDValueItem
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.BasicEffectID
import com.fenrovex.cebm.miniprint.android.us.utils.permission.Permission
import com.fenrovex.cebm.miniprint.android.us.utils.permission.PermissionUtil
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.AdjustEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.FilterEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.RotateEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.TextEffect
import kotlin.Pair
import com.fenrovex.cebm.miniprint.android.us.utils.JSONUtils
import org.json.JSONArray
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding

/**
 * One object serves as listener for sticker views, the effect menus, color pickers, the GPU
 * surface copy callback, login results, the sticker category view and the sticker camera, so all
 * of these callbacks read and change the same selection fields declared below.
 */
@AndroidEntryPoint(BaseFragmentViewBinding::class)
class LayoutEditingView : Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(), BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener, View.OnTouchListener, ControlProgressCallback, GImageRenderer.ISurfaceCopyImageListener,
    ITouchEventCallback, ColorListAdapter.DefaultColorListListener, IBasicEffectCallback, ILayoutEditingView, HelloKittyMode.KittyDeviceConnectedStateObserver,
    LoginCallback, ColorProgressListener, ISaveBeforeReceiveImage, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor, IBasicMenuCustomStickerCallback {
    /**
     * Chosen in chooseImage and read in onActivityResult to decide where picked photos go.
     * REPLACE_IMAGE swaps the photo of the selected cell and ADD_MULTI_IMAGE fills empty cells.
     * The ADD_SINGLE_IMAGE branch of onActivityResult has no statements.
     */
    enum class ModeSelectedImage {
        REPLACE_IMAGE, ADD_SINGLE_IMAGE, ADD_MULTI_IMAGE
    }

    companion object {
        private const val TIME_DELAY_VALIDATE_VIEW = 150L
        private const val TIME_ANIMATION_LAYOUT_MENU = 300L

        private const val TIME_DELAY_GONE_VIEW = 70L
        private const val LOCK_DOUBLE_TAP_TIMEOUT = 300L

        /**
         * Request code that chooseImage passes to startActivityForResult and that onActivityResult
         * matches before reading the "Layout" extra.
         */
        const val REQUEST_CODE = 1
        const val SCREEN_NAME = "LayoutEditingView"
        const val NUMBER_IMAGE_REPLACE_SELECTED = 1

        // Value count of a Matrix and the indexes of its X and Y translation
        private const val sizeMatrix = 9
        private const val valueX = 2
        private const val valueY = 5

        /**
         * newInstance writes the same literal key into the arguments Bundle.
         */
        private const val IS_LABEL_KEY = "is_label_key"

        private val TAG = LayoutEditingView::class.java.name

        const val MIN_DELAY_OPEN_DIALOG = 75L

        /**
         * Synchronized on the companion object. isLabel, the template and the picked materials are
         * written straight into fields of the new fragment; only the label flag is also stored in
         * the arguments Bundle.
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
            args.putBoolean("is_label_key", isLabel)
            layoutEditView.arguments = args
            layoutEditView.isLabel = isLabel
            layoutEditView._layoutLabelInfoEntity = layoutLabelInfoEntity
            listMaterial?.let {
                // Copies the picked items into _listMaterial, whose order decides which cell each
                // photo lands in when addLayerEditing builds the first layer.
                layoutEditView._listMaterial.addAll(it)
            }
            currentCategoryId?.let {
                // currentCategoryId is only overwritten when a non-null value differs from the
                // default 0.
                if (layoutEditView.currentCategoryId != it) {
                    layoutEditView.currentCategoryId = it
                }
            }
            return layoutEditView
        }
    }

    /**
     * Effect set of the selected cell; showEffectMenuForEachImage reads it from
     * listImageLayoutInfo, creating it on first use, and hands it to the basic effect view.
     */
    var effectCombine: EffectCombine? = null
    /**
     * Set after a duplicate paste in callBackOnTouch; while it is true an ACTION_DOWN on another
     * cell does not select it. copyImageSuccess and a release on the same cell in copy state clear
     * it.
     */
    var isCopy: Boolean = false
    /**
     * Label mode switches template filtering to text item counts, the LABEL menu screen and the
     * label tracking events and IDs.
     */
    var isLabel = false
    /**
     * Created in initView after addLayerEditing has been posted, so it is assigned before the
     * posted call reaches addImageLayer, which passes it to every cell's OnTouchListener.
     */
    private lateinit var _detector: GestureDetector
    /**
     * Template currently shown; addLayerEditing replaces it on every rebuild.
     */
    private var _layoutLabelInfoEntity: LayoutLabelInfo? = null
    /**
     * Template that was active when the layout or label section opened; discardEffect rebuilds it
     * and filterLabel compares text counts against it.
     */
    private var _layoutLabelInfoEntityOld: LayoutLabelInfo? = null
    /**
     * Last template handed to addLayerEditing; applyLayerEditing skips a template equal to it
     * unless isSelectedItem is set.
     */
    private var _layoutLabelInfoEntitySelected: LayoutLabelInfo? = null
    /**
     * Last merge task started by assignMergeImage or saveEditingImage, kept so cancelMergeImage
     * can stop it before a new one starts.
     */
    private var _mergeImage: ImageHelper.MergeLayoutImage? = null
    /**
     * Color effects captured when FILTERS opens; discardEffect(FILTER) puts percentColorEffectOld
     * back into it and hands it to resetColorEffect.
     */
    private var appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>? = null
    /**
     * Invoked from onDestroyView after the super call.
     */
    var callbackDestroyView: (() -> Unit)? = null
    /**
     * Success callback of the last handleClickLayerEditing; onResume replays applyLayerEditing
     * with itemSelected and this callback when isSelectedItem is set, then clears both.
     */
    private var cbSuccess: (() -> Unit)? = null
    /**
     * Collector of the login state for an exclusive template; cancelled before a new one starts
     * and in exitScreen.
     */
    private var checkLoggedInJob: Job? = null
    /**
     * Color effect captured when FILTERS opens, restored by discardEffect(FILTER).
     */
    private var colorEffectOld: ColorToneEffect? = null

    /**
     * stickerview
     */
    private var colorFilterSticker = 0

    private var composingDialog: TextComposeDialog? = null
    /**
     * Kept so a second back press does not stack another dialog while one is showing, and so
     * saveEditingImage can dismiss it before showing its own.
     */
    private var confirmExitDialog: Dialog? = null

    /**
     * work with font default
     */
    private var currentFont: Font? = null

    /**
     * Bundled font currently chosen; the compose dialog receives it, falling back to the font of
     * the default text config when null.
     */
    private var currentFontDefault: FontDefault? = null
    /**
     * Rotation of the selected cell saved when the rotate screen or section opens;
     * discardEffect(ROTATE_90) writes it back to the effect combine.
     */
    private var currentRotateOld = 0f
    /**
     * Together with currentX, currentY and currentZoom, the last values sent in sticker
     * manipulation tracking, reused when opacity or color filter changes are reported.
     */
    private var currentRotation: Double = 0.0
    /**
     * Minus button placed over the selected cell by selectImage and cleared in unSelectImage;
     * hidden while a section or the rotate screen is open.
     */
    private var deleteImage: ImageView? = null
    /**
     * FrameLayout holding deleteImage, added to layoutEditingRoot in selectImage and removed in
     * unSelectImage.
     */
    private var deleteImageFrameView: FrameLayout? = null
    /**
     * While true, most sticker callbacks return at once; the delete button handler sets it back to
     * false.
     */
    private var disableClickSticker: Boolean = false
    private var dragShadow: DragShadow? = null
    /**
     * Enlarged snapshot shown over a cell during duplication; isDuplicateMode is true exactly
     * while this is non-null, and unSelectImageCopy clears it only after the shrink animation
     * ends.
     */
    private var duplicateShadowIV: ImageView? = null
    /**
     * Cell currently selected, or null. Many paths use null to mean no cell is selected, and the
     * text color and font callbacks only act while it is null.
     */
    var gpuImageView: GImageView? = null
    /**
     * Source cell of a duplicate, set in selectImageCopy and read when the target cell is tapped.
     */
    private var imageCopy: GImageView? = null
    /**
     * Preview ImageView paired with gpuImageView.
     */
    private var imageView: ImageView? = null

    /**
     * flag to control whether layout has been changed or not
     */
    private var isChangeLayout: Boolean = false

    /**
     * True from selectImageCopy (when the source cell has a photo) until unSelectImageCopy;
     * touches on the selected cell are then not forwarded to its gestures.
     */
    private var isCopyState = false
    /**
     * Set by the detector's onDoubleTap and consumed on the next ACTION_UP of the selected cell,
     * which toggles its scale mode.
     */
    private var isDoubleTab: Boolean = false

    /**
     * kiểm tra xem đag kéo ảnh mode change image
     */
    private var isDragImage: Boolean = false

    /**
     * With isFlippedVertically, the renderer flips saved when the rotate screen or section opens;
     * discard restores them through setRotationImage.
     */
    private var isFlippedHorizontally = false
    private var isFlippedVertically = false
    /**
     * Set while a finger is down on a cell; an ACTION_DOWN on another cell is ignored while it is
     * true. ACTION_UP, drops and image loads clear it.
     */
    private var isFocus: Boolean = false
    /**
     * Passed to getBitmapMergeSticker when printing.
     */
    private var isGoPrintQueue: Boolean = false
    /**
     * Set when a long press starts a drag; it blocks the duplicate paste on ACTION_UP and is
     * cleared on ACTION_UP or drag end.
     */
    private var isLongClick: Boolean = false
    /**
     * Set when the back dialog's save button is chosen; passed to saveImage so a successful save
     * also exits the screen.
     */
    private var isNeedExit: Boolean = false
    /**
     * Guards getInfoStickerOld so the sticker snapshot is taken once per section; apply, discard
     * and resetSticker clear it.
     */
    private var isOnScreenSticker: Boolean = false
    /**
     * Set by an ACTION_DOWN on the selected cell in copy state; the following ACTION_UP then hides
     * its border and clears isCopy.
     */
    private var isResetCopy: Boolean = false
    /**
     * Blocks repeated save taps until the result dialog, login cancel or login error resets it.
     */
    private var isSaveImage: Boolean = false
    /**
     * Set 300 ms after a layer is built when isAppForceForceGround is false; it makes
     * applyLayerEditing rebuild even an unchanged template and lets onResume replay the pending
     * selection.
     */
    private var isSelectedItem: Boolean = false
    private var isShowing: Boolean = false
    private var itemSelected: LayoutLabelInfo? = null
    /**
     * Top system inset, used as the guideline begin and as the top padding of the sticker category
     * view; reset to 0 in onDestroyView so the next applyInsets applies it again.
     */
    private var lastInsetTop = 0
    /**
     * Copy of an ACTION_DOWN that landed on another cell while one was selected; a later
     * ACTION_DOWN on the selected cell feeds it to the detector, and zoom or move clears it.
     */
    private var motionEventDown: MotionEvent? = null
    /**
     * The five photoSource flags are set by checkSocialPhotoType from each cell's material and
     * reported in save, share and print tracking.
     */
    private var photoSourceCamera = false
    private var photoSourceFacebook = false
    private var photoSourceGooglePhotos = false
    private var photoSourceInstagram = false
    private var photoSourceLocal = false

    /**
     * kiem tra image nao dang duoc chon
     */
    private var positionSelected = 0

    /**
     * Priorities of the last image rule and the last frame rule of the current template;
     * enableFrameStickerView puts the frame below the photos when priorityFrame is lower.
     */
    private var priorityFrame: Int = 0
    private var priorityImage: Int = 0
    /**
     * Sticker view whose sticker is being edited, or null.
     */
    private var selectedStickerView: StickerView? = null
    /**
     * Set by edits such as replacing, applying or double tap rescaling, and cleared after a
     * successful save; when false, back exits without asking.
     */
    private var shouldConfirmBackPress = false
    /**
     * With stickerMatrix, copied from the source sticker in onDuplicateSticker and applied to the
     * copy in onStickerSelected when isDuplicate is true.
     */
    private var stickerIsFlipHorizontal = false
    private var stickerMatrix: Matrix? = null
    /**
     * Text sticker chosen as copy source. While non-null, tapping another text sticker copies
     * text, alignment, font, color and size into it; apply and discard clear it.
     */
    private var textStickerCopy: TextSticker? = null

    /**
     * Screen view model: builds layer views, loads preset filters, merges stickers into bitmaps,
     * saves, prints and reports results through liveEvent.
     */
    internal val _layoutEditingViewModel by viewModels<LayoutEditingViewModel>()

    private val labelViewModel by viewModels<LabelViewModel>()
    /**
     * Picked photos in order. newInstance fills it, filterLayout compares its size with maxImage,
     * and addLayerEditing gives item i to cell i.
     */
    private var _listMaterial = ArrayList<Material>()

    /**
     * Material per cell index, null for an empty cell; the basic effect view reads its values
     * through setGetListMaterial, and drops and duplicates rewrite entries.
     */
    private val listMaterialWithPosition: MutableMap<Int, Material?> = mutableMapOf()

    /**
     * With positionDestinationDuplicate, source and target cell indices of a duplicate or drag; -1
     * means unset, and updateListMaterial consumes and resets both.
     */
    private var positionDuplicate: Int = -1
    private var positionDestinationDuplicate: Int = -1

    /**
     * Typed text per text slot index, or an empty string while the text still equals the template
     * sample; addLayerEditing reuses it when a label is rebuilt, so typed text survives a template
     * change.
     */
    private val listTextValue: MutableMap<Int, String> = mutableMapOf()

    /**
     * One (GImageView, preview ImageView) pair per cell, appended in the order addImageLayer runs;
     * callBackOnDragListener, loadImageToView and the double tap use the same position to index
     * listImageInfos.
     */
    internal var gpuImageViews: ArrayList<Pair<GImageView, ImageView>> = arrayListOf()

    /**
     * Section last chosen through didSelectSection; some checks read
     * layoutBasicEffectView.currentSection instead, which is tracked separately.
     */
    private var currentSection: ControlEffectType = ControlEffectType.NONE
    /**
     * Adjust values captured when ADJUST opens; discardEffect(BASIC_EDIT) writes them back.
     */
    private var listPercentOfBasicEffects: HashMap<ControlEffectType, Int> = hashMapOf()
    /**
     * Cell rectangles in percent of the container, plus the scale mode that double tap toggles;
     * replaced for each image rule in addLayerEditing.
     */
    private var listImageInfos: ArrayList<CollageSelectionViewData> = arrayListOf()
    /**
     * Filter strength captured when FILTERS opens, 100 when no color effect is applied.
     */
    private var percentColorEffectOld = 0
    /**
     * Position of the last ACTION_DOWN on a cell, used as the touch point of the drag shadow.
     */
    private var latestPoint: PointF? = null
    private val mEffectProvider: IEffectProvider = EffectProvider.getInstance()
    /**
     * Server fonts delivered by fontsViewModel; textFontsDefault below holds bundled fonts filled
     * by loadDefaultFontData.
     */
    private var fonts: ArrayList<Font> = arrayListOf()
    private var textFontsDefault: ArrayList<FontDefault> = arrayListOf()

    private val executor: DefaultExecutor by lazy { DefaultExecutor.getInstance() }

    private val fontsViewModel: FontsViewModel by viewModels()
    private var fontsAdapter = FontsAdapter()
    private var fontsDefaultAdapter = FontsDefaultAdapter()

    /**
     * SYSTEM STICKER
     */
    private val stickerViewList: ArrayList<View> = arrayListOf()

    /**
     * Snapshot taken by getInfoStickerOld; resetSticker restores stickerViewList from it.
     */
    private val stickerViewListOld: ArrayList<View> = arrayListOf()
    /**
     * Parsed rules of the current template, read when several picked photos fill empty cells.
     */
    private var listItem: List<LayoutRuleEntity>? = null

    /**
     * REVERT DELETE STICKER
     */
    private var listViewStickersDelete: ArrayList<View> = arrayListOf()

    /**
     * isNew flag from the last onStickerSelected; decides the border and whether a first edit
     * opens the compose dialog.
     */
    private var isNewText: Boolean? = false

    /**
     * Text sticker views changed by copy or delete, in order; undoCopySticker pops the last one,
     * and a non-empty list enables the undo item in COPY_TEXT.
     */
    private var listViewStickersCopy: ArrayList<StickerView> = arrayListOf()
    /**
     * One entry per image cell holding its material, GImageInfo, layer rule and effects; the main
     * record the save, tracking and touch code read, rebuilt by addLayerEditing.
     */
    var listImageLayoutInfo: ArrayList<ImageLayoutInfo> = arrayListOf()
    /**
     * Snapshot of the cells taken when the layout or label section opens; addImageLayer reads it
     * by cell index when a discard restores the old template.
     */
    private var listImageLayoutInfoOld: ArrayList<ImageLayoutInfo> = arrayListOf()
    /**
     * Cloned effect combines of the snapshot, in the same order, so later edits cannot change
     * them.
     */
    private var listEffectCombineOld: ArrayList<EffectCombine?> = arrayListOf()
    private var currentCategoryId = 0

    /**
     * Created on first use. Its photo browser results go to callbackModeAddImage, simple edit
     * results to openLayoutSimpleEdit, and a login success records the welcome dialog state.
     */
    private val socialPhotoManager: SocialPhotoManager by lazy {
        SocialPhotoManager(
            new = this.activity,
            photoBrowserResultCallBack = { it: ArrayList<Material> ->
                this.callbackModeAddImage(it)
            },

            simpleEditResultCallBack = { it: Bitmap ->
                this.activity?.let {
                    openLayoutSimpleEdit(it)
                }
            },

            loginStartCallBack = {
                lifecycleScope.launchWhenStarted {
                }
            },

            loginFailureCallBack = {
                lifecycleScope.launchWhenStarted {
                }
            },

            loginSuccessCallBack = {
                lifecycleScope.launchWhenStarted {
                    AppManager.getInstance().setLastStateOfWelcomeDialog(PrefConst.stateOfWelcomeDialog.LOGIN)
                }
            }
        ).apply {
            // The browser is enabled with this fragment's child fragment manager when the manager
            // is first created.
            enablePhotosBrowser(this@LayoutEditingView.childFragmentManager)
        }
    }

    /**
     * Sticker views carried across template changes; addLayerEditing re-adds them while building
     * the text rule, and it is refreshed on a new layer, on apply and in clearDimImageForSelected.
     */
    private val oldStickerViewList: ArrayList<View> = arrayListOf()

    /**
     * Kept as a Lazy so onBackPressed can check isInitialized without creating the view; the top
     * padding is the inset known at first access.
     */
    private val stickerCategoryViewDelegate = lazy {
        StickerCategoryView(requireContext()).apply {
            setStickerCategoryCallBack(this@LayoutEditingView)
            with(this.getChildAt(0)) {
                setPadding(paddingLeft, lastInsetTop, paddingRight, paddingBottom)
            }
        }
    }
    private val stickerCategoryView: StickerCategoryView by stickerCategoryViewDelegate

    /**
     * Alpha 0 to 255 of the source custom sticker, copied to a duplicate.
     */
    private var alphaFilerSicker: Float = 255f
    /**
     * Set by getInfoAmplitudeTracking, which addLayerEditing calls; every tracking method reads
     * it, so it must be assigned before the first tracked action.
     */
    private lateinit var eventSource: EventSource
    /**
     * Rebuilt by trackingFeatureEventAmplitude and sent as effectList when printing.
     */
    private var effectJSONTracking = JSONObject()
    /**
     * Defaults 50, 50 and 1; onStickerSelected(Any) resets them to the same values for a newly
     * picked sticker.
     */
    private var currentX = 50f
    private var currentY = 50f
    private var currentZoom = 1f

    /**
     * Pairs of (photo url or thumbnail, tracking ID), one per cell, rebuilt by
     * getPhotosTrackingInformation.
     */
    private var photosTrackingInfo: ArrayList<Pair<String?, String?>> = ArrayList()

    /**
     * Undo stack sizes recorded by getInfoStickerOld, cleared on apply and reset.
     */
    private var listInfoViewStickersOld: ArrayList<ViewStickerInfo> = arrayListOf()

    //modeSelectedImage ~ 0 : replace image ~ 1: add single image ~ 2 : add many image
    private var modeSelectedImage = ModeSelectedImage.ADD_SINGLE_IMAGE

    // Forwards the touch events of one image cell to the layout view
    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) : View.OnTouchListener {
        /**
         * Returns false so the touch is not consumed and the view's own handling, such as long
         * click detection that starts a drag, still sees the event.
         */
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (event != null) {
                callback.callBackOnTouch(
                    motionEvent = event,
                    gpuImageView = gpuImageView,
                    imageView = imageView,
                    detector = detector
                )
            }
            return false
        }
    }

    /**
     * Keeps templates whose maxImage (0 when null) is at least the number of picked photos; with
     * three photos, templates for 3 or 4 images stay and one for 2 is dropped.
     */
    private fun filterLayout(listLayout: List<LayoutLabelInfo>): List<LayoutLabelInfo> =
        listLayout.filter {
            (it.maxImage ?: 0) >= _listMaterial.size
        }

    // Counts the items of the text layer (type 2) described in the label's JSON layer
    private fun getTotalTextStickerLayoutLabel(layoutLabelInfo: LayoutLabelInfo?): Int {
        // The layer string is parsed with Gson on every call.
        val layers = layoutLabelInfo?.layer
        val listLayout = if (layoutLabelInfo != null && layers != null) {
            Gson().fromJson<List<LayoutRuleEntity>>(
                layers,
                object : TypeToken<List<LayoutRuleEntity>>() {}.type
            )
        } else {
            null
        }
        // Returns 0 when the entity or its layer is null or no rule has type 2.
        return listLayout?.find {
            it.type == 2
        }?.items?.size ?: 0
    }

    /**
     * Keeps labels with the same number of text items as a reference label, so typed texts can map
     * slot by slot onto the new label.
     */
    private fun filterLabel(listLayout: List<LayoutLabelInfo>): List<LayoutLabelInfo> {
        val viewAdditionHorizontalMenuLayout = binding?.viewAdditionHorizontalMenuLayout
        // The reference is the label the section opened with while the horizontal menu is visible
        // and the template has changed; otherwise it is the current label. If the section opened
        // on a label with 2 text items, only 2-item labels are listed while browsing.
        val number =
            getTotalTextStickerLayoutLabel(
                if (_layoutLabelInfoEntityOld != _layoutLabelInfoEntity &&
                    _layoutLabelInfoEntityOld != null &&
                    viewAdditionHorizontalMenuLayout?.isVisible == true
                )
                    _layoutLabelInfoEntityOld
                else _layoutLabelInfoEntity
            )
        return listLayout.filter { number == getTotalTextStickerLayoutLabel(it) }
    }

    /**
     * Wires the basic effect view with lambdas that read this fragment's state each time they are
     * called, then sets up touch and drag handling for the canvas.
     */
    override fun initView() {
        binding?.layoutBasicEffectView?.apply {
            setTypeLabel(isLabel = isLabel)
            setCurrentLayoutCategory(currentCategoryId)
            // Returns a fresh pair on each call: the ordered photos and the per-cell materials in
            // insertion order of the map.
            setGetListMaterial {
                Pair(
                    _listMaterial, ArrayList(listMaterialWithPosition.values.toList())
                )
            }
            setGetListTextValue {
                listTextValue.values.toList()
            }
            setFilterLayoutLabelInfo { listLayout ->
                val returnList = if (isLabel) {
                    filterLabel(listLayout)
                } else {
                    filterLayout(listLayout)
                }
                return@setFilterLayoutLabelInfo returnList
            }
            // Keeps a category only if at least one of its templates passes the same filter as
            // setFilterLayoutLabelInfo.
            setFilterCategory { listCategory ->
                val returnList = mutableListOf<LayoutLabelCategory>()
                listCategory.forEach { cat ->
                    if (isLabel) {
                        // Categories are added inside the provider callbacks, so the returned list
                        // holds a category only if its callback has run by the time forEach ends.
                        mEffectProvider.getLabelByCategory(cat.categoryId) { listLayoutInfo ->
                            val listLayoutTemp = filterLabel(listLayoutInfo)
                            if (listLayoutTemp.isNotEmpty()) {
                                returnList.add(cat)
                            }
                        }
                    } else {
                        mEffectProvider.getLayoutByCategory(cat.categoryId) { listLayoutInfo ->
                            val listLayoutTemp = filterLayout(listLayoutInfo)
                            if (listLayoutTemp.isNotEmpty()) {
                                returnList.add(cat)
                            }
                        }
                    }
                }
                returnList
            }
        }

        binding?.viewKittyLayout?.let {
            HelloKittyMode.observeKittyDeviceConnected(it, viewLifecycleOwner)
        }
        HelloKittyMode.observeKittyDeviceConnectedStateChange(viewLifecycleOwner, this)
        // A fresh view starts with no pending print queue request.
        isGoPrintQueue = false
        binding?.layoutContainer?.apply {
            // Add default layer
            post {
                // Posted so the containers are measured first; addImageLayer and addTextLayer size
                // their views from container widths, which are 0 before layout.
                addLayerEditing(_layoutLabelInfoEntity, isNew = true)
            }
            this.setOnTouchListener(this@LayoutEditingView)
        }
        // Init gesture detector for double taps on the canvas
        _detector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
            // Consumes the double tap only in TEXT_COLLAGE; elsewhere it sets isDoubleTab, which
            // callBackOnTouch consumes on ACTION_UP to toggle the cell's scale mode.
            override fun onDoubleTap(e: MotionEvent): Boolean {
                val currentSection = binding?.layoutBasicEffectView?.currentSection
                if (currentSection != ControlEffectType.TEXT_COLLAGE) {
                    isDoubleTab = true
                }
                if (binding?.layoutBasicEffectView?.currentSection == ControlEffectType.TEXT_COLLAGE) {
                    return true
                }
                return false
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                return false
            }
        })
        // Consumes every touch on the root so it never passes to views behind this fragment.
        binding?.root?.setOnTouchListener { _, _ ->
            true
        }
        // The queue button starts fully transparent.
        binding?.btnToQueue?.alpha = 0f
        // Assign drag event
        binding?.layoutEditingRoot?.setOnDragListener(OnDragListener(this))
    }

    /**
     * Resets the photo source flags, starts loading fonts and wires every button of the screen.
     */
    override fun initData(data: Bundle?) {
        resetSocialPhotoType()
        fontsViewModel.getFontsData()
        binding?.apply {
            btnBackLayout.setOnClickListener {
                hideSoftKeyboard()
                showDialogConfirmBackPressedLayout()
            }
            layoutBasicEffectView.post {
                layoutBasicEffectView.setEffectBasicCallback(this@LayoutEditingView)
                // Renders a preview of a downloaded color tone on the selected cell's bitmap,
                // which is null when no cell is selected.
                layoutBasicEffectView.setListenerDownloadEffectColorTone { sticker ->
                    if (sticker is ColorToneEffect) {
                        BitmapUtils.getBitMapView(
                            sticker, EffectCombine(),
                            layoutBasicEffectView,
                            gpuImageView?.bitmap
                        ) { bitmap ->
                            if (bitmap != null) {
                                layoutBasicEffectView.updateViewColorTone(bitmap)
                            }
                        }
                    }
                }
                layoutBasicEffectView.setOnClickSelectColorToneView { listEffect ->
                    handleListEffect(listEffect)
                }
                layoutBasicEffectView.setControlProgressView(controlProgressView)
            }
            layoutContainer.post {
                // Posted because the vertical seek bar length is half the container height, known
                // only after layout.
                seekBar.setDefaultProgress(100)
                seekBar.setUpVerticalSeekBar(layoutContainer.height.div(2))
                // Listeners are cleared before progress is set so the initial 100 fires no alpha
                // change.
                seekBar.setOnRealProgressListener(null)
                seekBar.setChangeProgressListener(null)
                seekBar.setRealProgress(100f)
            }

            rgbProgressView.setOnEventListener(this@LayoutEditingView)

            // A tap on the background deselects the cell only when no section, or the border
            // section, is open.
            rltParentLayout.setOnClickListener {
                if (currentSection == ControlEffectType.BORDER_LAYOUT || currentSection == ControlEffectType.NONE) {
                    setNoneSelectImageMode()
                }
            }
            layoutEditBackground.setOnClickListener {
                if (currentSection == ControlEffectType.BORDER_LAYOUT || currentSection == ControlEffectType.NONE) {
                    setNoneSelectImageMode()
                }
            }

            defaultColorView.setOnColorClickListener(this@LayoutEditingView)

            layoutBasicEffectView.disable()
            colorProgressView.setOnEventListener(this@LayoutEditingView)

            // Deselects first so every cell is back in its unselected state before the merge reads
            // the view tree.
            btnPrintLayout.setOnClickListener {
                setNoneSelectImageMode()
                isGoPrintQueue = true
                printImage()
            }
            // isSaveImage blocks double taps. Without storage permission the LOCAL authentication
            // runs and onLoginSuccess continues the save.
            btnSaveLayout.setOnClickListener {
                if (!isSaveImage) {
                    trackingTaskCompletionSavedPhoto()
                    trackingEditingClickItem(EventNameFirebase.EDITING_CLICK_SAVE)
                    trackingFeatureEventAmplitude(EffectTracking.MODE.SAVE)
                    isSaveImage = true
                    setNoneSelectImageMode()
                    showLoading()
                    if (isGrantedStoragePermission()) {
                        if (isButtonEnabled()) {
                            assignMergeImage(true)
                        } else {
                            hideLoading()
                        }
                    } else {
                        socialPhotoManager.authenticate(
                            this@LayoutEditingView,
                            SocialPhotoManager.Type.LOCAL,
                            this@LayoutEditingView
                        )
                    }
                }
            }
            // The share button stays disabled until onResume or the no-image branch re-enables it;
            // the catch only covers errors thrown while starting the merge.
            btnShareLayout.setOnClickListener {
                trackingTaskCompletionSharedPhoto()
                trackingEditingClickItem(EventNameFirebase.EDITING_CLICK_SHARE)
                trackingFeatureEventAmplitude(EffectTracking.MODE.SHARE)
                it.enableClickableForShare(false)
                setNoneSelectImageMode()
                showLoading()
                if (isButtonEnabled()) {
                    try {
                        assignMergeImage(false)
                    } catch (ex: Exception) {
                        showDialogGenerateImageFail()
                    }
                } else {
                    hideLoading()
                    it.enableClickableForShare(true)
                }
            }

            btnShowMenuLayout.setOnClickListener {
                handleShowingMenuBar()
            }

            btnToQueue.setOnClickListener {
                trackingEditingClickItem(EventNameFirebase.EDITING_CLICK_PRINT_QUEUE)
                isGoPrintQueue = true
                showPrintingDialog(true)
            }

            layoutBasicMenuCustomSticker.setClickMenuCallback(this@LayoutEditingView)
        }

    }

    /**
     * Does nothing while the dialog is already showing.
     */
    private fun showDialogConfirmBackPressedLayout() {
        if (confirmExitDialog == null || (confirmExitDialog != null && !confirmExitDialog!!.isShowing)) {
            binding?.apply {
                // Any moved or zoomed cell marks the screen as changed; nothing here clears the
                // flag.
                for (i in 0 until layoutEditingRoot.childCount) {
                    if (layoutEditingRoot.getChildAt(i) is GImageView) {
                        val image = layoutEditingRoot.getChildAt(i) as GImageView
                        if (image.isMovedImage || image.isZoomedImage) {
                            shouldConfirmBackPress = true
                            break
                        }
                    }
                }
            }
            // Exits directly when nothing changed or nothing can be saved, since isButtonEnabled
            // is false with no photo or during duplication.
            if (!shouldConfirmBackPress || !isButtonEnabled()) {
                exitScreen()
            } else {
                confirmExitDialog = AlertDialogUtils.showConfirmDialogThreeActions(
                    context,
                    getTranslatedString(R.string.collageEditingScreenConfirmBackToPreviousScreenTitle),
                    getTranslatedString(R.string.collageEditingScreenConfirmBackToPreviousScreenMessage),
                    getTranslatedString(R.string.collageEditingScreenConfirmBackToPreviousScreenCancelButton),
                    getTranslatedString(R.string.collageEditingScreenConfirmBackToPreviousScreenDiscardButton),
                    getTranslatedString(R.string.collageEditingScreenConfirmBackToPreviousScreenSaveButton)
                ) { which ->
                    // 2: discard, 3: save
                    when (which) {
                        // Cancel has no branch, so it only closes the dialog.
                        AlertDialogUtils.TYPE_SECOND_ACTION -> {
                            exitScreen()
                        }

                        AlertDialogUtils.TYPE_THIRD_ACTION -> {
                            setNoneSelectImageMode()
                            showLoading()
                            // Makes the save result exit the screen through saveImageSuccess.
                            isNeedExit = true
                            assignMergeImage(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles the save, share and queue buttons by the current visibility of layoutMenu.
     */
    private fun handleShowingMenuBar() {
        if (binding?.layoutMenu?.visibility == View.VISIBLE) {
            hideMenuBar()
            trackingEditingClickItem(EventNameFirebase.EDITING_CLICK_HIDE_MENU)
        } else {
            displayMenuBar()
            trackingEditingClickItem(EventNameFirebase.EDITING_CLICK_SHOW_MENU)
        }
    }

    private fun hideMenuBar() {
        binding?.apply {
            btnShowMenuLayout.setImageResource(R.drawable.selected_icon_upback_collage)
            animateShowLayoutMenu(false) {
                // layoutMenu is hidden only when the slide-out animation ends, so the buttons stay
                // visible while moving.
                layoutMenu.gone()
            }
        }
    }

    private fun displayMenuBar() {
        binding?.apply {
            layoutMenu.visible()
            btnShowMenuLayout.setImageResource(R.drawable.selected_icon_downblack_collage)
            animateShowLayoutMenu(true) {}
        }
    }

    class OnDragListener(private val callback: LayoutEditingView) : View.OnDragListener {
        override fun onDrag(view: View?, event: DragEvent?): Boolean {
            event?.let {
                callback.callBackOnDragListener(it, view)
            }
            return true
        }
    }

    /**
     * When showing, the three buttons slide to offsets 0, one button width plus margin, and twice
     * that; with width 120 and margin 16 they land at 0, 136 and 272. callbackSuccess runs when
     * the queue button's animation ends.
     */
    private fun animateShowLayoutMenu(isShow: Boolean, callbackSuccess: () -> Unit) {
        binding?.apply {
            val durationAnimation = 300L
            if (isShow) {
                val marginBetween =
                    resources.getDimension(R.dimen.margin_start_flash_icon)
                layoutMenu.post {
                    btnShareLayout.animationTranslateShowFlash(
                        0f, durationAnimation, false, true
                    )
                    btnSaveLayout.animationTranslateShowFlash(
                        btnShareLayout.width + marginBetween, durationAnimation, false, true
                    )
                    btnToQueue.animationTranslateShowFlash(
                        (btnToQueue.width + marginBetween) * 2,
                        durationAnimation,
                        false,
                        true
                    ) {
                        callbackSuccess()
                    }
                }
            } else {
                btnShareLayout.animationTranslateShowFlash(
                    0f, durationAnimation, true, true
                )
                btnSaveLayout.animationTranslateShowFlash(
                    0f, durationAnimation, true, true
                )
                btnToQueue.animationTranslateShowFlash(
                    0f, durationAnimation, true, true
                ) {
                    callbackSuccess()
                }
            }
        }
    }

    /**
     * Returns the bounds of [viewChild] relative to [parent], summing the hit rects up the view tree.
     */
    private fun getLocationInView(viewChild: View, parent: View): Rect {
        // When viewChild is the parent itself the loop never runs and its own hit rect is the
        // result.
        val rect = Rect()
        val childRect = Rect()
        val decorView = requireActivity().window.decorView
        if (viewChild == parent) {
            viewChild.getHitRect(rect)
        }
        var view = viewChild
        // Each step adds the view's offset in its parent; a child at (10, 20) inside a view at (5,
        // 5) inside the target gives (15, 25). The walk also stops at the window's decor view.
        while (view != decorView && view != parent) {
            view.getHitRect(childRect)
            rect.left += childRect.left
            rect.top += childRect.top
            view = view.parent as View
        }
        // Width and height come from the measured size, not from the accumulated rects.
        rect.right = rect.left + viewChild.measuredWidth
        rect.bottom = rect.top + viewChild.measuredHeight
        return rect
    }

    private fun showDialogGenerateImageFail() {
        AlertDialogUtils.showMessageDialog(
            context = context, title = getTranslatedString(R.string.collageEditingScreenGenerateImageFailTitle),
            message = getTranslatedString(R.string.collageEditingScreenGenerateImageFailMessage),
            textButtonYes = getTranslatedString(R.string.collageEditingScreenGenerateImageFailButton),
            callBack = {}
        )
    }

    /**
     * Merge the layout image in the background.
     */
    private fun assignMergeImage(isSave: Boolean) {
        // Stops any running merge so only one merge result reaches getBitmapSuccess or
        // getBitmapFail.
        cancelMergeImage()
        _mergeImage = binding?.layoutEditingRoot?.let {
            ImageHelper.MergeLayoutImage(
                layoutEdittingRoot = it, mView = this, isSave = isSave, listImageLayoutInfo = listImageLayoutInfo
            )
        }
        // The merge runs as an AsyncTask; its result returns through getBitmapSuccess or
        // getBitmapFail with the same isSave flag.
        _mergeImage!!.execute()
    }

    /**
     * Cancels the last merge task, if any, interrupting it if it is running.
     */
    private fun cancelMergeImage() {
        if (_mergeImage != null || _mergeImage?.status == AsyncTask.Status.RUNNING) {
            _mergeImage?.cancel(true)
        }
    }

    /**
     * Print the layout image.
     */
    private fun printImage() {
        // Printing needs at least one photo and no duplication in progress.
        binding?.let {
            if (isButtonEnabled()) {
                trackingFeatureEventAmplitude(EffectTracking.MODE.PRINT)
                showLoading()
                // The merged bitmap goes to getBitmapMergeSticker; its result arrives as
                // GetBitmapMergeStickerSucceeded, which getBitmapMergeStickerSuccess turns into a
                // print request.
                ImageHelper.MergeLayoutImage(
                    it.layoutEditingRoot,
                    mView = this,
                    isSave = true,
                    listImageLayoutInfo = listImageLayoutInfo
                ) { mergedBitmap ->
                    hideSelectedImage()
                    _layoutEditingViewModel.getBitmapMergeSticker(
                        mergedBitmap, stickerViewList, isGoPrintQueue
                    )
                }.execute()
            }
        }
    }

    /**
     * Clears the highlight drawn over a drop target.
     */
    private fun hideSelectedImage() {
        binding?.borderView?.clearSelectedBorder()
    }

    override fun initObserver() {
        // Reloads the bundled fonts each time the sync flag becomes true while the fragment is
        // started.
        lifecycleScope.launchWhenStarted {
            FontsProvider.getInstance().isSyncFontCompletely.collect {
                if (it) {
                    loadDefaultFontData(requireContext())
                }
            }
        }

        fontsViewModel.observe(viewLifecycleOwner, { it.loading }) {}

        // The server font list feeds both the adapter and the fonts field that font lookups by
        // name read.
        fontsViewModel.observe(viewLifecycleOwner, { it.fonts }) {
            fontsAdapter.submitList(it)
            fonts = it as ArrayList<Font>
            binding?.layoutBasicEffectView?.updateFontAdapter(it)
        }

        _layoutEditingViewModel.observe(viewLifecycleOwner, {
            it.loading
        }) {
            when (it) {
                true -> showLoading()
                else -> hideLoading()
            }
        }

        // Maps each view model event to its screen reaction; unlisted events are ignored.
        _layoutEditingViewModel.liveEvent.observe(viewLifecycleOwner, Observer {
            when (it) {
                is SaveImageSucceeded -> {
                    saveImageSuccess(it.isNeedExit, it.complete)
                }
                is SaveImageFailed -> {
                    saveImageFail()
                }
                is GetBitmapMergeStickerSucceeded -> {
                    getBitmapMergeStickerSuccess(bitmap = it.bitmap)
                }
                is AcceptPrintingQueue -> {
                    showPrintingDialog(isOpenPrintQueue = false, isSharedImage = it.isSharedImage)
                }
                is PrintImageQueueError -> {
                    onError(it.printError)
                }

                is LoadImageIntoViewSucceeded -> {
                    checkButtonState()
                }

                else -> {}
            }
        })

    }

    /**
     * Sends one print of the merged bitmap on a 1 by 1 grid; layoutID or labelID is filled from
     * the template ID depending on isLabel, and the other stays empty.
     */
    private fun getBitmapMergeStickerSuccess(bitmap: Bitmap) {
        hideLoading()
        _layoutEditingViewModel.printImage(
            isSharedImage = false, originBitmap = bitmap, col = 1, row = 1,
            listEffects = APITrackingEffect.getListEffectIDString(getListEffectIdD()),
            photoTrackingID = compositePhotoTrackingID,
            splitPrint = 1,
            effectList = effectJSONTracking.toString(),
            socialType = getSocialTypeTracking(),
            layoutID = if (isLabel) {
                ""
            } else {
                _layoutLabelInfoEntity?.id?.toString() ?: ""
            },
            labelID = if (isLabel) {
                _layoutLabelInfoEntity?.id?.toString() ?: ""
            } else {
                ""
            },
            screenName = "LayoutEditingView"
        ) {

        }
    }

    /**
     * Shows server fonts. A pick is downloaded first and applied only when the download succeeds
     * and the font differs from currentFont; the item's loading state ends either way.
     */
    override fun setUpListTextFontsView() {
        binding?.rvTextFonts?.apply {
            layoutManager =
                LinearLayoutManager(
                    context, LinearLayoutManager.HORIZONTAL, false
                )
            adapter = fontsAdapter
        }
        fontsAdapter.onItemSelected = { currentFont, i ->
            fontsAdapter.showLoading(currentFont)
            fontsViewModel.downloadFontCallBack(currentFont) { success, exception ->
                if (success) {
                    if (currentFont != this.currentFont) {
                        this.currentFont = currentFont
                        didUpdateFontText(currentFont)
                        binding?.rvTextFonts?.scrollToPosition(i)
                        checkAdditionalStickerState()
                        trackingEditingManipulateTextAmplitude()
                    }
                } else {
                    showDownloadEffectFailDialog(exception)
                }
                fontsAdapter.hideLoading(currentFont, success)
            }
        }
    }

    /**
     * Shows bundled fonts, scrolls to the one matching the selected text sticker, and applies a
     * picked font with a color taken from that sticker, else from the default config, else 0.
     */
    override fun setUpListTextFontsInfoView(fontsDefault: ArrayList<FontDefault>) {
        val currentTextFont = getCurrentTextFont()

        binding?.rvTextFonts?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = fontsDefaultAdapter
        }

        val currentTextConfigDefault = binding?.layoutBasicEffectView?.currentTextConfigDefault

        // Calculate the item's position
        val index = fontsDefault.indexOfFirst { currentTextFont?.name == it.name }
        // Scroll RecyclerView


        binding?.rvTextFonts?.apply {
            scrollToPosition(index)
        }

        fontsDefaultAdapter.onFontSelected = { fontInfo, position ->
            val currentSticker = selectedStickerView?.currentSticker
            val initialColor =
                if (currentSticker is TextSticker) currentSticker.color else currentTextConfigDefault?.color
                    ?: 0
            if(fontInfo != currentFontDefault){
                currentFontDefault = fontInfo
                trackingEditingManipulateTextAmplitude()
                updateTextStickerConfigInfo(initialColor, fontInfo)
                checkAdditionalStickerState()
            }

        }
    }

    /**
     * Fills the default font list from the bundled font configuration; the text panel reads it
     * when fonts are not served.
     */
    private fun loadDefaultFontData(context: Context) {
        // The list is replaced with a fresh copy on each sync.
        mEffectProvider.getDefaultFonts { textFontsDefault = ArrayList(it) }
    }

    /**
     * Matches the selected text sticker by Typeface equality with each bundled font; null when no
     * text sticker is selected or none matches.
     */
    private fun getCurrentTextFont(): FontDefault? {
        val currentSticker = selectedStickerView?.currentSticker
        if (currentSticker is TextSticker) {
            return textFontsDefault.firstOrNull {
                it.getTypeface() == currentSticker.currentTypeFace
            }
        }
        return null
    }

    /**
     * Shows the text menu and the font list for the current font mode, then the color and font
     * pickers only when text is selected or a sticker is active.
     */
    private fun setUpTextLayoutMode(isTextSelected: Boolean) {
        binding?.viewAdditionHorizontalMenuLayout?.visible()

        // Set up font list
        if (FontState.state == FontMode.SERVER) {
            setUpListTextFontsView()
        } else {
            setUpListTextFontsInfoView(textFontsDefault)
        }

        if (!isTextSelected && selectedStickerView?.currentSticker == null) {
            hideListDefaultColorPicker()
            hideTextFontsListTextMode()
        } else {
            showListDefaultColorPicker()
            showTextFontsList()
        }
    }

    /**
     * If the color list is showing, the font list is shown in place of the basic effect view;
     * otherwise only the font list is hidden.
     */
    private fun hideTextFontsListTextMode() {
        if (binding?.viewColorList?.visibility == View.VISIBLE) {
            binding?.layoutBasicEffectView?.invisible()
            binding?.rvTextFonts?.visible()
        } else {
            binding?.rvTextFonts?.invisible()
        }
    }

    private fun showListDefaultColorPicker() {
        binding?.viewColorList?.visible()
    }

    private fun hideListDefaultColorPicker() {
        binding?.viewColorList?.gone()
    }

    private fun showListDefaultColorTextMode(currentColor: Int) {
        binding?.viewColorList.apply {
            this?.visible()
            binding?.defaultColorView?.visible()
            binding?.defaultColorView?.setRainbowColor(currentColor)
            binding?.colorProgressView?.setInitialHSLValue(currentColor)
        }
    }

    /**
     * Text color, font and font info updates only apply while no photo cell is selected.
     */
    override fun didUpdateColorText(color: Int) {
        if (gpuImageView == null) {
            val currentSticker = selectedStickerView?.currentSticker

            if (currentSticker is TextSticker) {
                currentSticker.updateTextColor(color)
            }
        }
    }

    override fun didUpdateFontText(fontInfo: Font?) {
        if (gpuImageView == null) {
            binding?.let { binding ->
                val currentConfig = binding.layoutBasicEffectView.currentTextConfigDefault

                val currentSticker = selectedStickerView?.currentSticker
                if (currentSticker is TextSticker) {
                    // A null fontInfo falls back to the default text config's font.
                    val name = fontInfo?.name ?: currentConfig.font.name
                    val typeface = fontInfo?.getTypeface() ?: currentConfig.font.getTypeface()
                    currentSticker.updateTypeface(name, typeface)
                }
            }
        }
    }

    override fun didUpdateFontInfoText(fontDefault: FontDefault) {
        if (gpuImageView == null) {
            val currentSticker = selectedStickerView?.currentSticker
            if (currentSticker is TextSticker) {
                currentSticker.updateTypeface(fontDefault.name, fontDefault.getTypeface())
            }
        }
    }

    /**
     * An exclusive template in a major region is only applied after LoginAndDownloadCollector sees
     * the login state; any other template is applied at once.
     */
    override fun handleClickLayerEditing(
        layoutLabelInfoEntity: LayoutLabelInfo?,
        isNew: Boolean,
        isDiscard: Boolean,
        success: () -> Unit
    ) {
        // Check exclusivity and handle for Major Region
        if (layoutLabelInfoEntity?.exclusive == 1 && UserDataDefaults.getInstance()
                .isMajorRegion()
        ) {
            // Check the login state and handle edit for state
            (activityParent)?.let {
                // Cancelling the previous collector keeps only the latest template's login result.
                checkLoggedInJob?.cancel()
                checkLoggedInJob = lifecycleScope.launch {
                    LoginAndDownloadCollector(
                        it, layoutLabelInfoEntity, isNew, isDiscard, success
                    ).let { PrinterService.getInstance().isLoggedIn().collect(it) }
                }
            }
        } else {
            applyLayerEditing(layoutLabelInfoEntity, isNew, isDiscard, success)
        }

        // Stored in both paths so onResume can replay the selection with the same callback.
        cbSuccess = success
    }

    /**
     * Applies a template by downloading it if needed and rebuilding the canvas; a null or
     * unchanged template is skipped unless isSelectedItem asks for a rebuild.
     */
    fun applyLayerEditing(
        layoutLabelInfoEntity: LayoutLabelInfo?,
        isNew: Boolean,
        isDiscard: Boolean,
        success: () -> Unit
    ) {
        if ((_layoutLabelInfoEntitySelected != layoutLabelInfoEntity || isSelectedItem) && layoutLabelInfoEntity != null) {
            isSelectedItem = false

            layoutLabelInfoEntity.let {
                // Already downloaded
                if (FileUtils.exists(it.downloadPath)) {
                    // The last argument is true when the user returns to the template that was
                    // active when the section opened, so cells take back their old photos and
                    // edits.
                    addLayerEditing(
                        it,
                        isNew,
                        isDiscard,
                        _layoutLabelInfoEntityOld == it
                    )
                    success.invoke()
                } else {
                    binding?.layoutBasicEffectView?.let { basicEffectView ->

                        // Show loading while downloading
                        basicEffectView.showHideLoadingDownLoadLayoutLabel(
                            isLabel,
                            it,
                            true
                        )

                        _layoutEditingViewModel.downloadLayoutCallBack(
                            it, fonts, isLabel
                        ) { isSuccess, e ->
                            if (isSuccess) {
                                // hideLoading
                                basicEffectView.showHideLoadingDownLoadLayoutLabel(
                                    isLabel,
                                    it,
                                    false
                                )
                                // With several downloads running, only a finish that leaves the
                                // pending count at 0 builds, and it builds its own template.
                                if (basicEffectView.getCountDownloadLayoutLabel() == 0) {
                                    addLayerEditing(
                                        it,
                                        isNew,
                                        isDiscard,
                                        _layoutLabelInfoEntityOld == it
                                    )
                                    success.invoke()
                                }
                            } else {
                                basicEffectView.showHideLoadingDownLoadLayoutLabel(
                                    isLabel,
                                    it,
                                    false
                                )
                                showDownloadEffectFailDialog(e)
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Add a layer to show editing layout of effect : image view and imageview
     */
    private fun addLayerEditing(
        layoutLabelInfoEntity: LayoutLabelInfo?, isNew: Boolean = false, isDiscard: Boolean = false,
        updateLayoutOld: Boolean = false
    ) {
        // The per-cell lists are cleared before rebuilding, so indices start again at 0.
        _layoutLabelInfoEntitySelected = layoutLabelInfoEntity
        gpuImageViews.clear()
        listImageLayoutInfo.clear()
        isChangeLayout = !isNew && !isDiscard
        binding?.let { bindingView ->
            bindingView.layoutBasicEffectView.layoutCategorySelected(layoutLabelInfoEntity!!)
            _layoutLabelInfoEntity = layoutLabelInfoEntity
            if (isLabel) {
                bindingView.layoutBasicEffectView.showMenu(BasicEffectView.Screen.LABEL)
            } else {
                bindingView.layoutBasicEffectView.showMenu(BasicEffectView.Screen.LAYOUT)
            }

            stickerViewList.clear()
            stickerViewListOld.clear()

            // Every container is emptied; sticker views survive only through oldStickerViewList.
            binding?.layoutContainer?.removeAllViews()
            binding?.rltParentLayoutBelow?.removeAllViews()
            binding?.rltParentLayout?.removeAllViews()
            binding?.rltParentLayoutUnder?.removeAllViews()

            val layer = layoutLabelInfoEntity?.layer
            val listItem = if (layoutLabelInfoEntity != null && layer != null) {
                Gson().fromJson<List<LayoutRuleEntity>>(
                    layer,
                    object : TypeToken<List<LayoutRuleEntity>>() {}.type
                )
            } else {
                null
            }
            this.listItem = listItem

            // Ascending priority, so lower priority rules are added first and drawn below.
            val sortedItems = listItem?.sortedWith(compareBy { it.priority })

            // This first pass records priorities before any frame view is created so
            // enableFrameStickerView can compare them; with several rules of one type the last one
            // wins.
            sortedItems?.forEach {
                when (it.type) {
                    // image
                    0 -> {
                        priorityImage = it.priority
                    }

                    // frame
                    1 -> {
                        priorityFrame = it.priority
                    }
                }
            }

            sortedItems?.forEach { rule ->

                Handler(Looper.getMainLooper()).postDelayed({
                    if (!PhotoPrinterApplication.instance.isAppForceForceGround) {
                        isSelectedItem = true
                        itemSelected = layoutLabelInfoEntity
                    }
                }, 300)

                when (rule.type) {
                    // image
                    0 -> {
                        // listImageInfos follows rule.items in their own order, while the cells
                        // below are built in ascending priority.
                        val tempTemplate = generateTemplateInfoFromLayoutItems(rule.items, null)
                        listImageInfos = tempTemplate.mListTemplate!!

                        rule.items.sortedWith(compareBy { it.priority })
                            .forEachIndexed { index, imageLayer ->
                                val oldImage = listImageLayoutInfoOld.find { it.index == index }
                                // When restoring, a cell takes the material of the snapshot cell
                                // with the same index; otherwise the picked photo at that index.
                                // With 2 photos and 3 cells, the third cell gets null and shows as
                                // empty.
                                val material =
                                    if (updateLayoutOld) {
                                        oldImage?.material
                                    } else {
                                        if (index < _listMaterial.size) _listMaterial[index]
                                        else null
                                    }
                                addImageLayer(
                                    imageLayer,
                                    material,
                                    index,
                                    updateLayoutOld
                                )
                                listMaterialWithPosition[index] = material

                            }
                    }

                    // frame
                    1 -> {
                        addFrameLayer(layoutLabelInfoEntity)
                    }

                    // text
                    2 -> {
                        // A changed template, not a discard, gets fresh text stickers from the
                        // rule, and old image stickers are carried over.
                        if (!isDiscard && _layoutLabelInfoEntityOld != _layoutLabelInfoEntity) {
                            val listSticker = ArrayList<Sticker>()
                            val listOldTextLayer = ArrayList<View>()

                            oldStickerViewList.forEach { itemView ->
                                if (itemView is StickerView) {
                                    val sticker = itemView.getSticker(itemView.stickerID)
                                    when (sticker) {
                                        is TextSticker -> listSticker.add(sticker)
                                        is ImageSticker -> listOldTextLayer.add(itemView)
                                    }
                                }
                            }

                            val listItemSort = rule.items.sortedWith(compareBy { it.priority })

                            listItemSort.forEachIndexed { index, textLayer ->
                                if (!isNew && isLabel) {
                                    if (listTextValue.size > index) {
                                        if (listTextValue[index] != "") {
                                            addTextLayer(textLayer, listTextValue[index])
                                        } else {
                                            addTextLayer(textLayer)
                                        }
                                    } else {
                                        addTextLayer(textLayer)
                                    }
                                } else {
                                    addTextLayer(textLayer)
                                    // Other cases reset the slot to "", meaning the sample text.
                                    listTextValue[index] = ""
                                }
                            }

                            // Carried image stickers are appended after the new text stickers, so
                            // they draw on top.
                            listOldTextLayer.forEach {
                                binding?.layoutContainer?.addView(it)
                                stickerViewList.add(it)
                            }
                        } else {
                            // Same template or discard: every carried sticker view except frame
                            // stickers is reattached. They have no parent here because
                            // removeAllViews above detached them.
                            oldStickerViewList.forEach { itemView ->
                                if (itemView is StickerView) {
                                    val sticker = itemView.getSticker(itemView.stickerID)
                                    if (sticker !is FrameSticker) {
                                        binding?.layoutContainer?.addView(itemView)
                                        stickerViewList.add(itemView)
                                    }
                                }
                            }
                        }
                    }

                    else -> return@forEach
                }

            }


            // A new layer resets the section and seeds the carried sticker list with the stickers
            // just built.
            if (isNew) {
                currentSection = ControlEffectType.NONE

                oldStickerViewList.clear()
                oldStickerViewList.addAll(stickerViewList)
            }

            // Stickers stay in edit mode while the layout or label section is open.
            if (currentSection == ControlEffectType.LAYOUT
                || currentSection == ControlEffectType.LABEL
            ) {
                setEditMode(true)
            }
        }

        // Refreshes photo tracking IDs, photo source flags and eventSource for the new cells.
        getInfoAmplitudeTracking()
    }

    /**
     * Add Image Layer
     */
    private fun addImageLayer(
        layer: LayoutConfigEntity,
        material: Material?,
        index: Int,
        updateLayoutOld: Boolean,
    ) {
        val gImageView = GImageView(context)
        val previewImageView = ImageView(context)
        val oldImage = listImageLayoutInfoOld.find { it.index == index }
        // A restored cell reuses its old GImageInfo and thus its pan, zoom, flips and rotation.
        var gImageInfo = if (updateLayoutOld) {
            oldImage?.gImageInfo
        } else null


        var gpuImageFilterInit: GPUImageFilter? = null
        if (updateLayoutOld) {
            // recall effect when update layout
            val effectCombineOld = listEffectCombineOld[index]
            if (effectCombineOld != null) {
                if (oldImage != null) {
                    oldImage.effectCombine = effectCombineOld.clone()
                }
                gpuImageFilterInit =
                    GroupFilterFactory(effectCombineOld.clone().getAppliedEffects())
                        .createFilterSupporter(null).gpuImageFilter
            }
        } else {
            // A fresh cell starts with no filter and the old entry's effects are cleared.
            gImageView.clearFilter()
            oldImage?.effectCombine?.clearEffect()
        }


        // Preview angle in radians: degrees above 180 become 360 minus the value, others their
        // absolute value, so 270 gives 90 degrees (π/2) and 30 gives π/6.
        val rotation = if ((layer.size?.rotate ?: 0f) > 180f) {
            Math.toRadians((360 - (layer.size?.rotate ?: 0f)).toDouble()).toFloat()
        } else {
            Math.toRadians(
                abs(layer.size?.rotate ?: 0f).toDouble()
            ).toFloat()
        }

        // The renderer turns the opposite way of the cell: 30 degrees gives -π/6.
        var rotateGImage =
            Math.toRadians(((layer.size?.rotate ?: 0f) * -1).toDouble()).toFloat()

        if (gImageInfo == null) {
            gImageInfo =
                GImageInfo(
                    gImageView,
                    previewImageView,
                    material = material,
                    layerConfig = layer
                )
        } else {
            // A reused GImageInfo keeps its own rotate, overriding the layer's default.
            gImageInfo.material = material
            gImageInfo.layerConfig = layer
            rotateGImage = gImageInfo.rotate
        }
        gImageInfo.rotate = rotateGImage

        // Read now, so a call before layout sizes the cell from 0.
        val containerWidth = binding?.rltParentLayout?.width ?: 0
        val containerHeight = binding?.rltParentLayout?.height ?: 0

        val gImageViewUI = _layoutEditingViewModel.createGImageViewLayer(
            gImageView, containerWidth, containerHeight, layer, material,
            view = view
        ) {
            // The GImageView is attached briefly to render its state when restoring, or when a
            // rotated cell has a photo.
            if (updateLayoutOld) {
                validateView(gImageView)
            } else {
                if (rotateGImage != 0f && material != null) {
                    validateView(gImageView)
                }
            }
        }

        val previewUI = _layoutEditingViewModel.createPreviewImageLayer(
            previewImageView,
            containerWidth,
            containerHeight,
            layer,
            this,
            rotation,
            material,
            gImageInfo,
            updateLayoutOld,
            gpuImageFilterInit,
            view = view,
            onTouchListener = OnTouchListener(this, gImageView, previewImageView, _detector),
            onDragListener = OnDragListener(this),
            successCallback = {
                checkButtonState()
            }
        )
        // The preview view itself rotates in degrees, matching the cell rule.
        previewUI.rotation = layer.size?.rotate ?: 0f

        binding?.rltParentLayout?.addView(previewUI)

        gpuImageViews.add(Pair(gImageViewUI, previewUI))

        val effectCombineTemp = if (updateLayoutOld) {
            oldImage?.effectCombine ?: EffectCombine()
        } else {
            EffectCombine()
        }

        if (!updateLayoutOld) {
            effectCombineTemp.currentRotate = 0f
        }

        val imageInfo = ImageLayoutInfo(
            index,
            gImageView,
            previewImageView,
            material,
            gImageInfo,
            layer,
            effectCombineTemp
        )

        listImageLayoutInfo.add(imageInfo)

        // A fresh cell loads the rule's preset filter asynchronously and stores it in that cell's
        // combine.
        if (!updateLayoutOld) {
            _layoutEditingViewModel.getGpuImageFilter(layer) {
                it?.let { filter ->
                    listImageLayoutInfo.firstOrNull { it.gImageView == gImageViewUI }
                        ?.effectCombine = filter.second
                    gImageViewUI.setFilter(filter.first)
                }
            }
        }
        isFocus = false
        checkButtonState()

    }

    /**
     * The sticker view is created first, which adds it to layoutContainer and stickerViewList; the
     * text sticker is sized from the rule and the container.
     */
    private fun addTextLayer(textLayer: LayoutConfigEntity, nameMode: String? = null) {
        val stickerView = enableStickerView()
        val textSticker = TextSticker(
            this.context,
            stickerView,
            textLayer.size?.width?.toInt() ?: 0,
            textLayer.size?.height?.toInt() ?: 0,
            binding?.layoutContainer?.width ?: 0,
            binding?.layoutContainer?.height ?: 0,
            true
        )
        _layoutEditingViewModel.addTextLayer(
            textLayer,
            stickerView,
            textSticker,
            nameMode
        )
    }

    /**
     * Shared by template text, composed text and image stickers; its position in stickerViewList
     * and in the container is its z order.
     */
    private fun enableStickerView(): StickerView {
        val stickerView =
            StickerView(
                this.context,
                binding?.layoutContainer?.width ?: 0,
                binding?.layoutContainer?.height ?: 0
            )
        stickerView.setIsNotDragSticker(false)
        stickerViewList.add(stickerView)
        stickerView.setStickerOperationListener(this)
        binding?.layoutContainer?.addView(stickerView)
        return stickerView
    }

    /**
     * Frame stickers get their own FrameLayout sized to rltParentLayout and are not added to
     * stickerViewList, so sticker ordering and merging leave them out.
     */
    private fun enableFrameStickerView(): StickerView {

        val stickerView =
            StickerView(
                this.context,
                binding?.rltParentLayout?.width ?: 0,
                binding?.rltParentLayout?.height ?: 0
            )
        stickerView.setIsNotDragSticker(false)
        stickerView.setStickerOperationListener(this)
        binding?.let {
            val frameLayout by lazy {
                FrameLayout(requireContext()).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        it.rltParentLayout.width,
                        it.rltParentLayout.height
                    )
                }
            }
            frameLayout.addView(stickerView)
            // The frame goes below the image when its priority is lower
            if (priorityFrame < priorityImage) {
                it.rltParentLayoutBelow.addView(frameLayout)
            } else {
                it.rltParentLayoutUnder.addView(frameLayout)
            }
        }
        return stickerView
    }

    private fun addFrameLayer(frameLayer: LayoutLabelInfo?) {

        // A missing or unreadable file gives a null drawable and no frame is added.
        val drawable: Drawable? = Drawable.createFromPath(frameLayer?.downloadPath)
        drawable?.run {
            _layoutEditingViewModel.addFrameLayer(
                this,
                enableFrameStickerView(),
                binding?.rltParentLayout?.width ?: 0,
                binding?.rltParentLayout?.height ?: 0,
            )
        }
    }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentLayoutEdittingViewBinding {
        return FragmentLayoutEdittingViewBinding.inflate(inflater, container, false)
    }

    override fun onStickerClicked(sticker: Sticker?) {
        // isShowing ignores further clicks for 300 ms.
        if (isShowing || disableClickSticker) return
        isShowing = true
        // Ignore further clicks for a short moment
        Handler().postDelayed({ isShowing = false }, 300)
        binding?.let { binding ->
            textStickerCopy?.let { textSticker ->
                if (sticker is TextSticker && !sticker.isSameSticker(textSticker) && textStickerCopy != sticker) {
                    // Apply the copied text sticker's content and style to the clicked text sticker
                    hideListDefaultColorPicker()
                    binding.viewColorPicker.gone()
                    hideTextFontsList()
                    binding.layoutBasicEffectView.invisible()
                    val copiedText: String = textStickerCopy?.text ?: ""
                    if (copiedText.isNotEmpty()) {
                        sticker.updateText(textStickerCopy?.text ?: "")
                        sticker.updateTextAlign(textStickerCopy?.currentAlignment)
                        sticker.updateTypeface(textStickerCopy?.nameFont ?: "", textStickerCopy?.typeface)
                        // Opaque black when there is no copied color
                        sticker.updateTextColor(textStickerCopy?.color ?: -16777216)
                        sticker.updateTextSize(textStickerCopy?.textSize)
                    }
                    // In copy mode onStickerSelected has already made the clicked view
                    // selectedStickerView; it is recorded for undo and leaves copy mode so it
                    // takes the content only once.
                    selectedStickerView?.let {
                        listViewStickersCopy.add(it)
                        it.setModeCopy(false)
                    }
                    checkAdditionalStickerState()
                }
            } ?: kotlin.run {

                checkAdditionalStickerState()
                checkStateIconSelectedView(sticker)
                // With a photo cell selected, a sticker click only deselects the cell when no
                // section is open.
                if (gpuImageView != null) {
                    if (currentSection == ControlEffectType.NONE) {
                        setNoneSelectImageMode()
                    }
                } else if (currentSection != ControlEffectType.LAYOUT && currentSection != ControlEffectType.LABEL) {
                    // The border shows unless the sticker was just created.
                    selectedStickerView?.mIsShowBorder = isNewText == false
                    checkAdditionalStickerState()
                    getInfoStickerOld()
                    // Change Editing Sticker
                    if (sticker is TextSticker) {
                        if (FontState.state == FontMode.SERVER) {
                            setUpListTextFontsView()
                            val position: Int = getPositionFontServer(sticker.nameFont)
                            if (position != -1) {
                                currentFont = fonts[position]
                                fontsAdapter.idFontSelected = fonts[position].id
                                fontsAdapter.updateSelectedFont(position)
                            }
                        } else {
                            val position: Int = textFontsDefault.indexOfFirst {
                                sticker.nameFont == it.name
                            }
                            if (position != -1) {
                                currentFontDefault = textFontsDefault[position]
                            }
                            setUpListTextFontsInfoView(textFontsDefault)
                        }
                        binding.viewColorList.visible()
                        showTextFontsList()
                        updateViewConfigTextSticker(sticker)
                        binding.layoutBasicEffectView.setCurrentSection(ControlEffectType.TEXT_COLLAGE)
                        // Blank text, as left by delete, hides the border.
                        if (sticker.text == " ") {
                            selectedStickerView?.mIsShowBorder = false
                        }
                        // A template text edited for the first time, or blank text, opens the
                        // compose dialog at once.
                        if ((isNewText == false && sticker.isFirstEditText()) || sticker.text == " ") {
                            showComposeTextSticker(
                                false, "", fonts, textFontsDefault, sticker,
                                isEnterBottomBar = false,
                                isAddText = false
                            )
                        }
                    }

                    if (sticker != null) {
                        if (sticker.isCustomSticker()) {
                            updateConfigCustomSticker(sticker.getColorFilter())
                        }
                    }
                    checkAdditionalStickerState()
                }
            }
        }
    }

    override fun onClickDeleteSticker(sticker: Sticker?) {
        if (disableClickSticker) return
        binding?.let { binding ->
            if (sticker is TextSticker) {
                hideListDefaultColorPicker()
                binding.viewColorPicker.gone()
                hideTextFontsList()
                binding.layoutBasicEffectView.invisible()
                // A deleted text sticker is kept as blank text
                sticker.mUndoStack.clear()
                sticker.updateText(" ")
                selectedStickerView?.setIsNotDragSticker(true)
                selectedStickerView?.let {
                    listViewStickersCopy.add(it)
                }
                trackingEditingAmplitude(EventNameFirebase.EDITING_DELETE_TEXT)
            } else {
                // Other stickers are removed from the container but kept in listViewStickersDelete
                // so a discard can restore them.
                selectedStickerView?.let {
                    binding.layoutContainer.removeView(it)
                    listViewStickersDelete.add(it)
                    binding.seekBar.invisible()
                }
                if (EditingUtils.isCustomSticker(sticker) && sticker != null) {
                    trackingEditingCustomStickerAmplitude(
                        EventNameFirebase.EDITING_DELETE_CUSTOM_STICKER,
                        CustomStickerEffect(
                            FileUtils.getMD5(sticker.stickerPath),
                            EditingUtils.getCustomStickerType(sticker.stickerPath).value
                        )
                    )
                } else {
                    trackingEditingStickerAmplitude(
                        EventNameFirebase.EDITING_DELETE_STICKER,
                        StickerEffect(
                            sticker?.stickerID,
                            sticker?.stickerCategoryID
                        )
                    )
                }
                selectedStickerView = null
                sticker?.let {
                    if (it.isCustomSticker()) {
                        hideListDefaultColorPicker()
                        binding.viewColorPicker.gone()
                    }
                }
            }
            // The default additional menu returns after any delete.
            showAdditionalMenu(null)
        }
    }

    override fun onStickerDragFinished(sticker: Sticker?) {
        if (disableClickSticker) return
        checkAdditionalStickerState()
        checkStateIconSelectedView(sticker)
    }

    override fun onStickerZoomFinished(sticker: Sticker?) {
        if (disableClickSticker) return
        checkAdditionalStickerState()
        checkStateIconSelectedView(sticker)
    }

    override fun onStickerDoubleTapped(sticker: Sticker) {
        // A double tap opens the compose dialog with the existing text, outside copy mode and
        // layout or label sections, for non-blank text that is not a fresh template text's first
        // edit.
        if (!disableClickSticker && textStickerCopy == null) {
            if (sticker is TextSticker && textStickerCopy == null && currentSection != ControlEffectType.LAYOUT && currentSection != ControlEffectType.LABEL && (isNewText != false || !sticker.isFirstEditText()) && sticker.text != " ") {
                binding?.viewColorList?.visible()
                showTextFontsList()
                updateViewConfigTextSticker(sticker)
                binding?.layoutBasicEffectView?.currentSection = ControlEffectType.TEXT_COMPOSE
                if (FontState.state != FontMode.SERVER) {
                    val index = textFontsDefault.indexOfFirst { sticker.nameFont == it.name }
                    if (index != -1) {
                        currentFontDefault = textFontsDefault[index]
                    }

                    setUpListTextFontsInfoView(textFontsDefault)
                } else {
                    setUpListTextFontsView()
                    val position = getPositionFontServer(sticker.nameFont)
                    if (position != -1) {
                        currentFont = fonts[position]
                        fontsAdapter.idFontSelected = fonts[position].id
                        fontsAdapter.updateSelectedFont(position)
                    }
                }
                showComposeTextSticker(false, sticker.text, fonts, textFontsDefault, sticker, null, false)
                showTextFontsList()

            }
        }
    }

    override fun onStickerSelected(stickerView: StickerView, currentSticker: Sticker, isDuplicate: Boolean, isNew: Boolean) {
        // Selection is ignored while sticker clicks are disabled.
        if (disableClickSticker) return
        else if (textStickerCopy != null) {
            // In copy mode the tapped view is only remembered as the paste target.
            stickerView.mIsShowBorder = false
            selectedStickerView = stickerView
            return
        } else if (binding?.layoutBasicEffectView?.currentSection == ControlEffectType.STICKER_CATEGORY && currentSticker is TextSticker) {
            stickerView.currentMode = StickerView.ActionMode.NONE
            stickerView.mIsShowBorder = false
            return
        }
        isNewText = isNew
        if (isNew) {
            stickerView.setIsLabel(isLabel)
            stickerView.mIsShowBorder = false
            stickerView.unSelectSticker()
        } else if (currentSection == ControlEffectType.LAYOUT || currentSection == ControlEffectType.LABEL) {
        } else {
            stickerView.mIsShowBorder = true
            stickerView.currentMode = StickerView.ActionMode.DRAG
            if (stickerView.mCurrentIcon != null) stickerView.currentMode = StickerView.ActionMode.ICON
            // A sticker of a different type than the selected one is rejected.
            if (selectedStickerView != null && selectedStickerView!!.stickerType != stickerView.stickerType) {
                stickerView.currentMode = StickerView.ActionMode.NONE
                stickerView.mIsShowBorder = false
                return
            }

            val isTextSticker = currentSticker is TextSticker
            if (isTextSticker) {
                if (textStickerCopy != null) stickerView.mIsShowBorder = false
                if (stickerView.isLabel || stickerView.isLayout) {
                } else stickerView.setIsLabel(isLabel)
                // Blank text stays fixed in place.
                if ((stickerView.getCurrentSticker() as TextSticker).text == " ")
                    stickerView.setIsNotDragSticker(true)
                else stickerView.setIsNotDragSticker(false)
                if (selectedStickerView != null && selectedStickerView != stickerView) {
                    selectedStickerView?.mIsShowBorder = false
                    selectedStickerView?.unSelectSticker()
                }
                selectedStickerView = stickerView
            } else {
                stickerView.setIsNotDragSticker(false)
            }
            binding?.let { binding ->
                if (currentSticker is ImageSticker) {
                    // Reselecting the same custom sticker does not reopen the sticker section.
                    if (!(selectedStickerView != null && stickerView.stickerID == selectedStickerView!!.stickerID && currentSticker.isCustomSticker)) {
                        binding.layoutBasicEffectView.showEffect(
                            ControlEffectType.STICKER_CATEGORY
                        )
                        updateListTextValue()
                    }
                }
                getInfoStickerOld()
                if (selectedStickerView != null && selectedStickerView != stickerView) {
                    selectedStickerView?.unSelectSticker()
                }
                if (!(selectedStickerView != null && stickerView.stickerID == selectedStickerView!!.stickerID && currentSticker.isCustomSticker)) {
                    showAdditionalMenu(if (isTextSticker) ControlEffectType.TEXT_COLLAGE else if (currentSticker.isCustomSticker) ControlEffectType.CUSTOM_STICKER else ControlEffectType.STICKER)
                }
                // A duplicate starts at the source matrix shifted by the dimension; with a shift
                // of 40, a translation of (100, 200) becomes (140, 240).
                if (isDuplicate) {
                    val outPutSize = resources.getDimension(R.dimen.photo_editing_view_move_sticker)
                    val values = FloatArray(9)
                    stickerMatrix?.getValues(values)
                    val tempMatrix = Matrix()
                    tempMatrix.set(stickerMatrix)
                    tempMatrix.postTranslate(outPutSize, outPutSize)
                    tempMatrix.getValues(values)
                    val maxX = binding.layoutContainer.width - outPutSize
                    val maxY = binding.layoutContainer.height - outPutSize
                    val sw = binding.layoutContainer.pivotX
                    val sh = binding.layoutContainer.pivotY
                    stickerView.getCurrentSticker().setFlippedHorizontally(stickerIsFlipHorizontal)
                    stickerView.getCurrentSticker().setMatrix(tempMatrix)
                    if (stickerView.getCurrentSticker().isCustomSticker) {
                        stickerView.getCurrentSticker().setColorFilter(colorFilterSticker)
                        stickerView.getCurrentSticker().setAlpha(alphaFilerSicker)
                        updateConfigCustomSticker(colorFilterSticker)
                    }
                    val getSX: PointF = PointF()
                    stickerView.getCurrentSticker().fillMappedCenterPointByStickerMatrix(getSX)
                    // If the copy's center falls outside the container inset by that shift, its
                    // center is moved onto the container pivot (its center unless a pivot was
                    // set); pivot (500, 500) and center (1100, 300) shift it by (-600, 200).
                    if (getSX.x < maxX && getSX.y < maxY && getSX.x > 0 && getSX.y > 0) {
                    } else {
                        val values2 = FloatArray(9)
                        stickerView.getCurrentSticker().getMatrix().getValues(values2)
                        values[Matrix.MTRANS_X] = values2[Matrix.MTRANS_X]
                        values[Matrix.MTRANS_Y] = values2[Matrix.MTRANS_Y]
                        tempMatrix.setValues(values)
                        values[Matrix.MTRANS_X] = sw - getSX.x + values[Matrix.MTRANS_X]
                        values[Matrix.MTRANS_Y] = sh - getSX.y + values[Matrix.MTRANS_Y]
                        tempMatrix.setValues(values)
                        stickerView.getCurrentSticker().setMatrix(tempMatrix)
                    }
                }
                selectedStickerView = stickerView
                if (currentSticker.isCustomSticker) {
                    displayControlsCustomView(stickerView, currentSticker)
                }
                // The section follows the sticker type when none is set.
                if (binding.layoutBasicEffectView.currentSection == null) {
                    val sectionName =
                        if (isTextSticker) ControlEffectType.TEXT_COLLAGE else if (currentSticker is ImageSticker) ControlEffectType.STICKER_CATEGORY else null
                    sectionName?.let { binding.layoutBasicEffectView.currentSection = it }
                }
                showHideMenu(false)
            }
        }
    }

    /**
     * Stores, per text slot, the sticker's text or "" when it equals the sample ignoring case:
     * sample "Name" with text "name" stores "", with "Anna" stores "Anna". Only text stickers
     * advance the index, and every sticker view leaves copy mode.
     */
    private fun updateListTextValue() {
        // Sample texts of the layout's text rule (type 2), matched in order against the text stickers only
        val listConfig =
            _layoutLabelInfoEntity?.layer?.let { layer ->
                Gson().fromJson<List<LayoutRuleEntity>>(layer, object : TypeToken<List<LayoutRuleEntity>>() {}.type)
            }?.find { rule ->
                rule.type == 2
            }?.items?.sortedWith(compareBy { it.priority })
        var index = 0
        for (value in stickerViewList) {
            if (value is StickerView) {
                val stickerView = value
                stickerView.setModeCopy(false)
                val sticker = stickerView.getSticker(stickerView.stickerID)
                if (sticker is TextSticker) {
                    listTextValue[index] =
                        if (sticker.getText().lowercase() != listConfig?.getOrNull(index)?.sample?.lowercase()) {
                            sticker.getText()
                        } else {
                            ""
                        }
                    index++
                }
            }
        }
    }

    /**
     * Maps alpha 0 to 255 onto seek bar progress 0 to 100, so alpha 255 shows 100 and progress 50
     * sets 127.5; the listener is removed before the initial value is set so it writes nothing.
     */
    private fun displayControlsCustomView(sticker: StickerView, currentSticker: Sticker) {
        binding?.apply {
            defaultColorView.visible()
            seekBar.visible()
            seekBar.setOnRealProgressListener(null)
            seekBar.setRealProgress(currentSticker.alpha * 100 / 255)
            seekBar.setOnRealProgressListener { progress ->
                sticker.setAlphaCurrentSticker(progress.toFloat() / 100 * 255)
            }
            // The alpha is saved as an undo state when the listener reports false.
            seekBar.setChangeProgressListener {
                if (!it) {
                    sticker.saveAlphaStateCurrentSticker(currentSticker.alpha)
                }
            }
        }

    }

    /**
     * Hides the opacity bar, restores the default menu after composing, and clears the selection.
     */
    override fun onStickerUnSelected() {
        if (disableClickSticker) return
        else {
            binding?.seekBar?.invisible()
            binding?.let { binding ->
                if (binding.layoutBasicEffectView.currentSection == ControlEffectType.TEXT_COMPOSE) {
                    showAdditionalMenu(null)
                }
            }
            selectedStickerView = null
        }
    }

    override fun onStickerModeNone(sticker: Sticker) {
        if (disableClickSticker) return
        checkAdditionalStickerState()
        checkStateIconSelectedView(sticker)
    }

    override fun onStickerChangeOpacity(sticker: Sticker) {
        if (disableClickSticker) return
        checkAdditionalStickerState()
        checkStateIconSelectedView(sticker)
        trackingEditingManipulateStickerAmplitude(
            sticker,
            currentX,
            currentY,
            currentZoom,
            currentRotation
        )
    }

    override fun onStickerChangeColorFilter(sticker: Sticker) {
        if (disableClickSticker) return
        checkAdditionalStickerState()
        checkStateIconSelectedView(sticker)
        trackingEditingManipulateStickerAmplitude(
            sticker,
            currentX,
            currentY,
            currentZoom,
            currentRotation
        )
    }

    override fun onBringToFontSticker(sticker: Sticker) {
        if (disableClickSticker) return
        // Acts on selectedStickerView rather than on the passed sticker.
        bringToFrontSticker(selectedStickerView)
        checkAdditionalStickerState()
        checkStateIconSelectedView(sticker)
    }

    /**
     * Starts dragging a snapshot of the selected cell so it can be dropped on another cell.
     */
    override fun onLongClick(view: View?): Boolean {
        // No drag while a section is open.
        if (isShowApplyEffect()) return true
        else {
            // Templates with at most one image never drag.
            if (_layoutLabelInfoEntity?.maxImage ?: 0 <= 1) return true
            view?.let {
                isLongClick = true
                gpuImageView?.let { gImageView ->
                    if (gImageView.isZoom.not() && gImageView.isMove.not() && isCopyState == false) {
                        val imageLayoutInfo =
                            listImageLayoutInfo.firstOrNull { it.gImageView == gImageView }
                        imageLayoutInfo?.let {
                            val bitmapDragDrop = prepareBitmapDragDrop(it)
                            bitmapDragDrop?.let {
                                val dragShadow = DragShadow(
                                    view,
                                    bitmapDragDrop,
                                    true,
                                    imageLayoutInfo.layer.size?.rotate
                                )
                                this.dragShadow = dragShadow
                                dragShadow.touchPointF = latestPoint
                                // startDragAndDrop exists from API 24; older versions use
                                // startDrag.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    view.startDragAndDrop(
                                        null, dragShadow,
                                        view, 0
                                    )
                                } else {
                                    view.startDrag(null, dragShadow, view, 0)
                                }
                                // The shadow is drawn during the start call, after which the
                                // bitmap is recycled.
                                it.recycle()
                            }
                        }
                    } else return false
                }
            } ?: return true
        }
        return true
    }

    override fun didLayoutSelected() {
        showHideMenu(false)
    }

    /**
     * True when the back button is hidden, which showHideMenu(false) does when a section opens.
     */
    private fun isShowApplyEffect(): Boolean {
        val isShowApplyMode = binding?.btnBackLayout?.visibility == View.VISIBLE
        return !isShowApplyMode
    }

    /**
     * Canvas touches go to the detector only while the text collage menu is showing.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Route touches to the gesture detector while the text collage menu is shown
        binding?.let {
            if (it.viewAdditionHorizontalMenuLayout.visibility == View.VISIBLE && it.layoutBasicEffectView.getCurrentSection() == ControlEffectType.TEXT_COLLAGE) {
                _detector.onTouchEvent(event)
                return true
            }
        }
        return false
    }

    /**
     * Removing and re-adding puts the view last, which is topmost; stickerViewList mirrors the
     * move.
     */
    private fun bringToFrontSticker(layer: View?) {
        layer?.let {
            binding?.layoutContainer?.removeView(layer)
            binding?.layoutContainer?.addView(layer)
            stickerViewList.remove(layer)
            stickerViewList.add(layer)
        }
    }

    override fun onSendToBackSticker(sticker: Sticker?) {
        if (disableClickSticker) return
        handleSendToBackSticker(selectedStickerView)
        checkAdditionalStickerState()
        checkStateIconSelectedView(sticker)
    }

    private fun handleSendToBackSticker(layer: View?) {
        // Re-add the sticker view right above the first child of the container
        layer?.let {
            if (layer.parent != null) {
                (layer.parent as? ViewGroup)?.removeView(layer)
            }
            if (layer.parent == null) {
                binding?.layoutContainer?.addView(layer, 1)
                stickerViewList.remove(layer)
                stickerViewList.add(1, layer)
            }
        }
    }

    /**
     * Records the source's matrix, flip and for custom stickers its color and alpha, which
     * onStickerSelected applies to the copy.
     */
    override fun onDuplicateSticker(sticker: Sticker?) {
        if (disableClickSticker) return
        // create copy sticker
        selectedStickerView?.let {
            val oldSticker = selectedStickerView?.currentSticker
            stickerMatrix = oldSticker?.matrix
            stickerIsFlipHorizontal = oldSticker?.isFlippedHorizontally ?: false
            // save filterfor sticker
            if (sticker?.isCustomSticker() == true) {
                colorFilterSticker = oldSticker?.colorFilter ?: 0
                alphaFilerSicker = oldSticker?.alpha ?: 255.toFloat()
            }
            when (sticker) {
                is ImageSticker -> {
                    didAddSticker(
                        sticker.stickerID,
                        sticker.stickerCategoryID,
                        oldSticker?.stickerPath,
                        sticker.drawable, sticker.isCustomSticker(),
                        sticker.isKittySticker(), isDuplicate = true,
                        color = sticker.colorFilter
                    )
                    if (EditingUtils.isCustomSticker(sticker)) {
                        val md5 = FileUtils.getMD5(sticker.stickerPath)
                        val stickerType = EditingUtils.getCustomStickerType(sticker.stickerPath).value
                        trackingEditingCustomStickerAmplitude(EventNameFirebase.EDITING_DUPLICATE_CUSTOM_STICKER, CustomStickerEffect(md5, stickerType))
                    } else {
                        trackingEditingStickerAmplitude(EventNameFirebase.EDITING_DUPLICATE_STICKER, StickerEffect(sticker.stickerID, sticker.stickerCategoryID))
                    }
                }
                is TextSticker -> {
                    // A text copy is composed anew with the same text and alignment, taking color
                    // and font from the current text config.
                    handleComposeTextStickerCompletely(
                        true,
                        sticker.text,
                        sticker.currentAlignment
                    )
                }
            }
        }
    }

    override fun onStickerShowAlignmentLine(isShowHorizontalLine: Boolean, isShowVerticalLine: Boolean) {
        binding?.let {
            // Alignment guides are not shown in copy mode.
            if (textStickerCopy != null) return
            if (selectedStickerView?.currentSticker is TextSticker) {
                showListDefaultColorPicker()
                showTextFontsList()
            }
            if (isShowHorizontalLine) {
                it.photoAlignmentHorizontal.visible()
            } else {
                it.photoAlignmentHorizontal.gone()
            }
            if (isShowVerticalLine) {
                it.photoAlignmentVertical.visible()
            } else {
                it.photoAlignmentVertical.gone()
            }
            if (selectedStickerView == null) {
                it.photoAlignmentHorizontal.gone()
                it.photoAlignmentVertical.gone()
            }
        }
    }

    // Check nếu đã chọn text sticker thì tạo ra action copy.
    override fun onClickCopySticker(sticker: Sticker?) {
        if (disableClickSticker) return
        // Remembers the source. Every other text sticker enters copy mode, and all sticker views
        // are locked against dragging.
        textStickerCopy = selectedStickerView?.currentSticker as TextSticker
        // condition sticker copy is text Sticker.
        if (sticker is TextSticker) {
            val dstList = stickerViewList.filter {
                if (it is StickerView)
                    it.let {
                        it.getSticker(it.stickerID) is TextSticker && textStickerCopy?.isSameSticker(
                            it.getSticker(it.stickerID) as TextSticker
                        ) == false
                    } else
                    false
            }
            dstList.forEach {
                if (it is StickerView) {
                    it.setModeCopy(true)
                    it.setIsNotDragSticker(true)
                }
            }
            stickerViewList.forEach {
                if (it is StickerView) it.setIsNotDragSticker(true)
            }
            // unselect current seticker view
            selectedStickerView?.unSelectStickerWhenTapOutSite()
            hideListDefaultColorPicker()
            binding?.viewColorPicker?.gone()
            hideTextFontsList()
            binding?.layoutBasicEffectView?.invisible()
        }
        selectedStickerView?.mIsShowBorder = false
        binding?.layoutBasicEffectView?.setCurrentSection(ControlEffectType.COPY_TEXT)
        showAdditionalMenu(ControlEffectType.COPY_TEXT)
        checkAdditionalStickerState()
    }

    /**
     * Logs position, zoom, rotation and flip, plus opacity and color for custom stickers, and
     * stores the values for later opacity and color reports.
     */
    override fun trackingEditingManipulateStickerAmplitude(
        sticker: Sticker?,
        currentX: Float,
        currentY: Float,
        currentZoom: Float,
        currentRotation: Double
    ) {
        if (sticker == null) return
        val list = arrayListOf<Pair<String, Any>>()
        list.add(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value))
        list.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, compositePhotoTrackingID))
        list.add(Pair(EventParamFirebase.X.value, currentX.toInt()))
        list.add(Pair(EventParamFirebase.Y.value, currentY.toInt()))
        list.add(Pair(EventParamFirebase.ZOOM.value, currentZoom.toInt()))
        list.add(Pair(EventParamFirebase.ROTATION_ANGLE.value, currentRotation.toInt()))
        list.add(Pair(EventParamFirebase.FLIPPED.value, sticker.isFlippedHorizontally))
        if (EditingUtils.isCustomSticker(sticker)) {
            // opacity is reported as a percentage of the 0..255 alpha
            list.add(Pair(EventParamFirebase.FILL_OPACITY.value, (sticker.alpha * 100 / 255).toInt()))
            list.add(
                Pair(
                    EventParamFirebase.FILL_COLOR.value,
                    EditingUtils.convertToHexStringColor(sticker.colorFilter)
                )
            )
        }
        this.currentX = currentX
        this.currentY = currentY
        this.currentZoom = currentZoom
        this.currentRotation = currentRotation
        firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_MANIPULATE_STICKER, list)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE -> {
                    data?.let {
                        val listMaterial = it.getParcelableArrayListExtra<Material>("Layout")
                        if (!listMaterial.isNullOrEmpty()) {
                            when (modeSelectedImage) {
                                // Replace: the selected cell's old photo is swapped in
                                // _listMaterial at the same index and in the per-cell map, then
                                // the new photo loads into the cell.
                                ModeSelectedImage.REPLACE_IMAGE -> {
                                    shouldConfirmBackPress = true
                                    firebaseTrackingManager.logInteraction(
                                        EventNameFirebase.EDITING_REPLACED_IMAGE, listOf(
                                            EventParamFirebase.EVENT_SOURCE.value to eventSource.value,
                                            EventParamFirebase.PHOTO_TRACKING_ID.value to currentPhotoTrackingID
                                        )
                                    )
                                    val material =
                                        listMaterial.first()
                                    val gImageInfo =
                                        listImageLayoutInfo.find { item ->
                                            item.gImageView == this.gpuImageView
                                        }?.gImageInfo
                                    val index = this._listMaterial.indexOf(gImageInfo?.material)
                                    if (index != -1) {
                                        this._listMaterial.removeAt(index)
                                        this._listMaterial.add(index, material)
                                        val indexPosition = listImageLayoutInfo.map { it.gImageView }
                                            .indexOf(this.gpuImageView)
                                        listMaterialWithPosition[indexPosition] = material
                                    }
                                    this.updateMaterialLayer(
                                        gImageInfo?.layerConfig,
                                        material
                                    )
                                    this.loadImageToView(
                                        material,
                                        this.gpuImageView!!,
                                        this.imageView!!,
                                        gImageInfo,
                                        true
                                    ) {
                                        // After loading, the image transform is recomputed 150 ms
                                        // later.
                                        Handler().postDelayed({
                                            this.gpuImageView?.gpuImage?.renderer?.transformImage(
                                            )
                                        }, 150)
                                    }
                                    getInfoAmplitudeTracking()
                                }
                                ModeSelectedImage.ADD_SINGLE_IMAGE -> {

                                }
                                ModeSelectedImage.ADD_MULTI_IMAGE -> {
                                    // Picked photos are appended in order.
                                    this._listMaterial.addAll(listMaterial)
                                    // A single pick goes into the selected cell.
                                    if (listMaterial.size == 1) {
                                        val material =
                                            listMaterial.first()
                                        val index =
                                            listImageLayoutInfo.indexOfFirst { it.gImageView == this.gpuImageView }
                                        val imageLayoutInfo =
                                            listImageLayoutInfo.getOrNull(index)
                                        val gImageInfo = imageLayoutInfo?.gImageInfo
                                        this.updateMaterialLayer(
                                            gImageInfo?.layerConfig,
                                            material
                                        )
                                        this.loadImageToView(
                                            material,
                                            this.gpuImageView!!,
                                            this.imageView!!,
                                            gImageInfo,
                                            false
                                        ) {
                                            imageLayoutInfo?.let {
                                                it.gImageView?.let { gImageView ->
                                                    validateView(gImageView)
                                                }
                                            }
                                        }
                                        this.listMaterialWithPosition[index] = material
                                    } else {
                                        // Several picks fill empty cells. With photos X and Y and
                                        // cells A (filled), B and C (empty), B gets X and C gets
                                        // Y; a third pick with only two empty cells is not placed.
                                        val listLayoutGeneral = listItem?.sortedWith(
                                            compareBy { ruleLayout -> ruleLayout.priority }
                                        )?.filter { layoutRuleEntity ->
                                            layoutRuleEntity.type == 0
                                        }
                                        // Index of the next picked material, shared across all layout rules
                                        var size = 0
                                        // Fill empty slots in rule order: type-0 rules by
                                        // ascending priority, then each rule's items by ascending
                                        // priority. Only slots with no material take a picked
                                        // image, and "size" stops the fill once every picked
                                        // material has been placed; leftover slots stay empty.
                                        listLayoutGeneral?.forEach { layoutRuleEntity ->
                                            layoutRuleEntity.items.sortedBy { it.priority }
                                                .forEachIndexed { index, layerConfig ->
                                                    this.listImageLayoutInfo.forEach { imageLayoutInfo ->
                                                        if (size < listMaterial.size && imageLayoutInfo.layer == layerConfig && imageLayoutInfo.material == null) {
                                                            val material =
                                                                listMaterial[size]
                                                            listMaterialWithPosition[index] =
                                                                material
                                                            this.loadImageToView(
                                                                material,
                                                                imageLayoutInfo.gImageView,
                                                                imageLayoutInfo.imageView,
                                                                imageLayoutInfo.gImageInfo,
                                                                false
                                                            ) {
                                                                this.validateView(
                                                                    imageLayoutInfo.gImageView
                                                                )
                                                            }
                                                            this.updateMaterialLayer(
                                                                layerConfig,
                                                                material
                                                            )
                                                            size++
                                                        }
                                                    }
                                                }
                                        }
                                    }
                                    getInfoAmplitudeTracking()
                                }
                            }
                        } else if (this.gpuImageView?.tag == null) {
                            this.gpuImageView = null
                        }
                    }
                }

            }
        } else {
            // On cancel an empty selected cell is released and all cells redraw 150 ms later.
            if (this.gpuImageView?.tag == null) {
                this.gpuImageView = null
            }

            Handler().postDelayed({
                this.gpuImageViews.forEach {
                    it.first.gpuImage.renderer.transformImage()
                }
            }, 150)
        }
        this.isFocus = false
    }

    /**
     * Rebuilds _listMaterial from the cells, then applies a pending duplicate or swap to the
     * per-cell map: with A at 0 and C at 2, a duplicate sets 2 to A, and a drag also sets 0 to C.
     */
    private fun updateListMaterial() {
        this._listMaterial.clear()
        this.listImageLayoutInfo.forEach {
            it.material?.let { material ->
                this._listMaterial.add(material)
            }
        }
        if (this.positionDuplicate != -1 && this.positionDestinationDuplicate != -1){
            if (this.positionDestinationDuplicate != this.positionDuplicate){
                val materialDuplicate = listMaterialWithPosition[this.positionDuplicate]?.copy()
                val materialDestinationDuplicate = listMaterialWithPosition[this.positionDestinationDuplicate]?.copy()

                this.listMaterialWithPosition[this.positionDestinationDuplicate] = materialDuplicate
                if (this.isDragImage)
                    this.listMaterialWithPosition[this.positionDuplicate] = materialDestinationDuplicate
                this.positionDuplicate = -1
                this.positionDestinationDuplicate = -1
            }
        }
    }

    private fun showComposeTextSticker(
        isNew: Boolean,
        initText: String,
        fonts: ArrayList<Font>,
        fontsInfo: ArrayList<FontDefault>,
        sticker: TextSticker? = null,
        textArc: CircularTextView? = null,
        isEnterBottomBar: Boolean = false,
        isAddText: Boolean? = false
    ) {
        binding?.let { binding ->
            val textConfigInfo: TextStickerConfig =
                binding.layoutBasicEffectView.getCurrentTextConfig()
            val textConfig: TextStickerConfigDefault =
                binding.layoutBasicEffectView.getCurrentTextConfigDefault()
            // The color comes from the config of the current font mode, or from the sticker when
            // editing.
            var color: Int = if (FontState.state == FontMode.SERVER) textConfigInfo.color
            else textConfig.color
            if (!isNew && sticker != null)
                color = sticker.color

            // For arc text the dialog starts from the arc view's text and color.
            val textSticker = if (binding.layoutBasicEffectView.getCurrentSection() == ControlEffectType.TEXT_PRECUT_ARC){
                val data = textArc?.getCurrentTextData()
                if (data != null){
                    color = data.color
                    data.text
                }else{
                    initText
                }
            }else{
                initText
            }

            val alignment: Layout.Alignment = sticker?.currentAlignment ?: Layout.Alignment.ALIGN_CENTER

            composingDialog = TextComposeDialog.newInstance(
                context, isNew, textSticker, fonts, fontsInfo,
                color, currentFont, currentFontDefault ?: textConfig.font,
                alignment, isEnterBottomBar,
                "LayoutEditingView", "", false, false, true, isLabel)
            composingDialog?.let { dialog ->
                dialog.setOnComposedListener { _, composedText, color, font, alignment ->
                    this.updateTextStickerConfig(color, font)
                    handleComposeTextStickerCompletely(isNew, composedText, alignment, isAddText)
                }
            }
            composingDialog?.let { dialog ->
                dialog.setOnComposedListener2 { _, composedText, color, font, alignment ->
                    this.updateTextStickerConfigInfo(color, font!!)
                    handleComposeTextStickerCompletely(isNew, composedText, alignment, isAddText)
                }
            }
            composingDialog?.let { dialog ->
                dialog.changeViewTextComposeListener { isModeTextCompose, isTick, isEnterBottomBarMode ->
                    setUpViewTextComposeState(isModeTextCompose, isTick, isEnterBottomBarMode)
                }
            }
            composingDialog?.show(
                childFragmentManager,
                "TEXT_COMPOSE_DIALOG_TAG"
            )
        }
    }

    /**
     * Pushes the color and server font into the effect view, pickers and selected sticker, and
     * marks the font selected in the list.
     */
    private fun updateTextStickerConfig(color: Int, fontInfo: Font?) {
        binding?.let { binding ->
            val view = binding.layoutBasicEffectView
            view.onColorSelected(color)
            view.onFontStickerSelected(fontInfo)
            binding.defaultColorView.setSelectPosition(color, false)
            binding.defaultColorView.setRainbowColor(color)
            binding.colorProgressView.setInitialHSLValue(color)
            didUpdateFontText(fontInfo)
            val index = getPositionFontServer(fontInfo?.name)
            if (index != -1) {
                this.currentFont = fonts[index]
                fontsAdapter.idFontSelected = fonts[index].id
                fontsAdapter.oldFontSelected = index
                binding.rvTextFonts.scrollToPosition(index)
            }
        }
    }

    /**
     * Applies the given color and default font to the text editing controls.
     */
    private fun updateTextStickerConfigInfo(color: Int, fontInfo: FontDefault) {
        binding?.let {
            it.layoutBasicEffectView.onColorSelected(color)

            it.layoutBasicEffectView.onFontInfoStickerSelected(fontInfo)

            it.defaultColorView.setSelectPosition(color, false)
            it.colorProgressView.setInitialHSLValue(color)

            didUpdateFontInfoText(fontInfo)

            // The font is located by name to mark it in the bundled list.
            val index = this.textFontsDefault.indexOfFirst { item ->
                fontInfo.name == item.name
            }

            fontsDefaultAdapter.idFontDefaultSelect =
                this.textFontsDefault[index].fontID
            fontsDefaultAdapter.submitList(this.textFontsDefault)
            it.rvTextFonts.scrollToPosition(index)
        }
    }

    /**
     * isNew creates a text sticker from the composed text and config of the current font mode,
     * skipping empty text; otherwise it updates the selected text sticker, turning empty text into
     * the blank state.
     */
    private fun handleComposeTextStickerCompletely(
        isNew: Boolean,
        composedText: String,
        alignment: Layout.Alignment? = null,
        isAddText: Boolean? = false
    ) {
        binding?.let {
            val configTextInfo = it.layoutBasicEffectView.currentTextConfig
            val configDefaultTextInfo = it.layoutBasicEffectView.currentTextConfigDefault

            // handle create new sticker only
            if (isNew) {
                if (composedText.isNotEmpty()) {
                    val stickerView = enableStickerView()
                    // The ID is the current time in milliseconds narrowed to an Int.
                    stickerView.stickerID = System.currentTimeMillis().toInt()
                    stickerView.stickerType = StickerView.TypeSticker.TEXT
                    val textSticker = TextSticker(context, stickerView)
                    textSticker.setText(composedText)
                    if (FontState.state == FontMode.SERVER) {
                        textSticker.setTextColor(configTextInfo.color)
                        textSticker.setTypeface(
                            configTextInfo.font?.name ?: configDefaultTextInfo.font.name,
                            configTextInfo.font?.getTypeface() ?: configDefaultTextInfo.font.getTypeface()
                        )
                    } else {
                        textSticker.setTextColor(configDefaultTextInfo.color)
                        textSticker.setTypeface(
                            configDefaultTextInfo.font.name,
                            configDefaultTextInfo.font.getTypeface()
                        )
                    }
                    textSticker.setTextAlign(alignment)
                    stickerView.addSticker(textSticker, false)
                }
                // handle update sticker depend on state of this (delete, edit)
            } else {
                val currentSticker = selectedStickerView?.currentSticker
                if (currentSticker is TextSticker) {
                    if (composedText.isNotEmpty()) {
                        currentSticker.updateText(composedText)
                        currentSticker.updateTextAlign(alignment)
                    } else {
                        selectedStickerView?.updateWithEmptyText(currentSticker)
                        showAdditionalMenu(null)
                    }

                    // set tracking for content compose text when action add text only
                    isAddText.takeIf {
                        it == true
                    }?.apply {
                        trackingEditingAmplitude(EventNameFirebase.EDITING_ADD_TEXT)
                    }
                }
            }

            selectedStickerView?.let { stickerView ->
                if ((stickerView.currentSticker as TextSticker).text == " ") {
                    //when text empty
                    stickerView.setIsNotDragSticker(true)
                } else {
                    //normal
                    stickerView.setIsNotDragSticker(false)
                }
            }
            checkAdditionalStickerState()
        }
    }

    /**
     * Shows the color and font of the given text sticker in the text editing controls.
     */
    private fun updateViewConfigTextSticker(sticker: Sticker) {
        if (sticker is TextSticker) {
            binding?.let {
                // The section is TEXT_COLLAGE with no photo cell selected, otherwise
                // TEXT_PRECUT_ARC.
                it.layoutBasicEffectView.setCurrentSection(
                    if (gpuImageView == null) ControlEffectType.TEXT_COLLAGE
                    else ControlEffectType.TEXT_PRECUT_ARC
                )
                it.layoutBasicEffectView.visibility = View.INVISIBLE
                val color = sticker.color
                it.defaultColorView.setSelectPosition(color, false)
                it.defaultColorView.setRainbowColor(color)
                it.colorProgressView.setInitialHSLValue(color)
                it.layoutBasicEffectView.onColorSelected(color)
                showTextFontsList()
                if (FontState.state != FontMode.SERVER) {
                    val index = this.textFontsDefault.indexOfFirst { item ->
                        item.name == sticker.nameFont
                    }
                    if (index != -1) {
                        fontsDefaultAdapter.setSelectPosition(index)
                        it.rvTextFonts.scrollToPosition(index)
                        currentFontDefault = this.textFontsDefault[index]
                    }
                } else {
                    val positionFontServer = getPositionFontServer(sticker.nameFont)
                    if (positionFontServer != -1) {
                        fontsAdapter.updateSelectedFont(positionFontServer)
                        it.rvTextFonts.scrollToPosition(positionFontServer)
                        currentFont = fonts[positionFontServer]
                    }
                }
            }
        }
    }

    override fun showTextFontsList() {
        binding?.let {
            it.layoutBasicEffectView.invisible()
            it.rvTextFonts.visible()
        }
    }

    override fun hideTextFontsList() {
        binding?.let {
            it.layoutBasicEffectView.visible()
            it.rvTextFonts.invisible()
        }
    }

    /**
     * Order matters: a tick returns to text layout mode, compose mode hides the menus, leaving
     * from the bottom bar discards, and anything else returns to text layout without selection.
     */
    private fun setUpViewTextComposeState(
        isModeTextCompose: Boolean,
        isTick: Boolean,
        isEnterBottomBarMode: Boolean
    ) {
        if (isTick) {
            binding?.layoutBasicEffectView?.setCurrentSection(ControlEffectType.TEXT_COLLAGE)
            setUpTextLayoutMode(true)
            return
        }
        if (isModeTextCompose) {
            setUpTextComposeMode()
            return
        }
        if (!isModeTextCompose && isEnterBottomBarMode) {
            onDiscardTextCompose()
            return
        }
        binding?.layoutBasicEffectView?.setCurrentSection(ControlEffectType.TEXT_COLLAGE)
        setUpTextLayoutMode(false)
    }

    private fun setUpTextComposeMode() {
        binding?.let {
            it.layoutBasicEffectView.setCurrentSection(ControlEffectType.TEXT_COMPOSE)
            it.viewAdditionHorizontalMenuLayout.invisible()
            it.viewAdditionVerticalMenuLayout.invisible()
        }
    }

    /**
     * Hides guides and controls, shows the main menu and restores the sticker snapshot.
     */
    private fun onDiscardTextCompose() {
        binding?.let {
            it.photoAlignmentHorizontal.gone()
            it.photoAlignmentVertical.gone()
            hideControlView()
            hideTextFontsList()
            showHideMenu(true)
            it.layoutBasicEffectView.handleClickBackSection()
            resetSticker()
        }
    }

    /**
     * Restores the stickers saved by getInfoStickerOld and clears the saved state.
     */
    private fun resetSticker() {
        if (binding?.layoutContainer == null) {
            return
        }
        stickerViewList.clear()
        stickerViewList.addAll(stickerViewListOld)
        // The container is rebuilt in snapshot order, so stickers added during the section
        // disappear and deleted ones come back.
        binding?.layoutContainer?.removeAllViews()
        for (view in stickerViewList) {
            binding?.layoutContainer?.removeView(view)
            binding?.layoutContainer?.addView(view)
            if (view is StickerView) {
                view.getSticker(view.stickerID)?.resetUndoStatus(true)
                view.unSelectSticker()
                view.invalidate()
            }
        }
        listViewStickersDelete.clear()
        stickerViewListOld.clear()
        listInfoViewStickersOld.clear()
        isOnScreenSticker = false
    }

    /**
     * Saves the current stickers and their undo stack sizes once, so they can be restored later.
     */
    private fun getInfoStickerOld() {
        // Taken once per section; later calls do nothing until isOnScreenSticker is cleared.
        if (!isOnScreenSticker) {
            stickerViewListOld.clear()
            stickerViewListOld.addAll(stickerViewList)
            for (i in 0 until stickerViewList.size) {
                val view = stickerViewList[i]
                if (view is StickerView) {
                    if (view.getSticker(view.stickerID) != null) {
                        listInfoViewStickersOld.add(
                            ViewStickerInfo(
                                view.stickerID,
                                view.getSticker(view.stickerID).mUndoStack.size
                            )
                        )
                        view.getSticker(view.stickerID).resetUndoStatus(false)
                    }
                }
            }
            isOnScreenSticker = true
        }
    }

    private fun checkAdditionalStickerState() {
        // Posted so it reads the menu items after pending layout passes.
        binding?.viewAdditionHorizontalMenuLayout?.post {
            val selectedSticker: Sticker? = if (textStickerCopy != null) {
                textStickerCopy
            } else if (selectedStickerView != null) {
                selectedStickerView!!.currentSticker
            } else {
                null
            }

            val currentSection = binding?.layoutBasicEffectView?.currentSection

            if (null != selectedSticker) {
                binding?.viewAdditionHorizontalMenuLayout?.getAllItems()?.forEach {
                    val type = (it.imageView.tag as? ControlEffect)?.type
                    val enableButton = when (type) {
                        // The text undo item is enabled in COPY_TEXT when a copy can be undone,
                        // and elsewhere when the sticker can undo.
                        ControlEffectType.STICKER_TEXT -> {
                            if (currentSection == ControlEffectType.COPY_TEXT) {
                                listViewStickersCopy.isNotEmpty()
                            } else {
                                selectedSticker.canUndoStatus()
                            }
                        }
                        // The bring to front item is enabled unless the selected view is already
                        // the topmost child.
                        ControlEffectType.STICKER_IMAGE -> {

                            val stickerViewChecked =
                                binding?.layoutContainer?.getChildAt(binding?.layoutContainer?.childCount?.minus(1) ?: 0)
                            stickerViewChecked != selectedStickerView
                        }
                        else -> {
                            true
                        }
                    }


                    it.enableView(enableButton)

                    // A text sticker holding a single space hides this item
                    if (type == ControlEffectType.STICKER_TEXT && selectedSticker is TextSticker) {
                        if (selectedSticker.text == " ") {
                            it.invisible()
                        } else {
                            it.visible()
                        }
                    }


                }
            }
        }

    }

    /**
     * Text stickers are skipped. The topmost child is read on a new single-thread executor, then
     * on the main thread one sticker disables bring to front, a lower one enables it, and the top
     * one enables send to back.
     */
    private fun checkStateIconSelectedView(sticker: Sticker?) {

        if (sticker is TextSticker) return

        executor.newSingleThreadExecutor().execute {
            val stickerViewChecked =
                binding?.layoutContainer?.getChildAt(binding?.layoutContainer?.childCount?.minus(1) ?: 0)
            val enableStickerView = stickerViewChecked != selectedStickerView
            executor.mainTaskExecutor().execute {
                if (binding?.layoutContainer?.childCount?.equals(1) == true) {
                    selectedStickerView?.disableStickerBringToFont()
                } else {
                    if (enableStickerView) {
                        selectedStickerView?.enableStickerBringToFont()
                    } else {
                        selectedStickerView?.enableStickerSendToBack()

                    }
                }
            }
        }
    }

    /**
     * view is the view receiving the event and localState the view that started the drag;
     * startIndex is the receiving cell and divIndex the source cell in gpuImageViews.
     */
    fun callBackOnDragListener(dragEvent: DragEvent, view: View?) {
        var viewEnter = view

        // Dragging over the frame view clears the highlight.
        if (viewEnter is AspectRatioFrameView) {
            hideSelectedImage()
            return
        }
        val viewEnterIsImageView = viewEnter is ImageView
        if (!viewEnterIsImageView) {
            viewEnter = viewEnter as GImageView
        }

        val view: Any = if (dragEvent.localState is ImageView) {
            dragEvent.localState as ImageView
        } else {
            dragEvent.localState as GImageView
        }

        val startIndex: Int = gpuImageViews.indexOfFirst {
            (if (viewEnter is ImageView) it.second else it.first) == viewEnter
        }

        val divIndex: Int = gpuImageViews.indexOfFirst {
            (if (view is ImageView) it.second else it.first) == view
        }

        when (dragEvent.action) {

            DragEvent.ACTION_DRAG_LOCATION -> {

                // Only a different preview cell is highlighted as a drop target.
                if (viewEnterIsImageView) {
                    if (viewEnter == view || view is GImageView) {
                        hideSelectedImage()
                    } else {
                        showSelectedImage(viewEnter as ImageView)
                    }
                } else {
                    hideSelectedImage()
                }
            }

            DragEvent.ACTION_DRAG_STARTED -> {

                binding?.let {
                    // Hide every sticker except frames while an image is dragged
                    (0 until it.layoutContainer.childCount).forEach { index ->
                        val childView = it.layoutContainer.getChildAt(index)
                        if (childView is StickerView) {
                            if (childView.getSticker(childView.stickerID) !is FrameSticker) {
                                childView.gone()
                            }
                        }
                    }

                    isDragImage = true

                    (dragEvent.localState as? ImageView)?.let { imageView ->
                        imageView.post {
                            gpuImageViews[divIndex].second.invisible()
                            imageView.invisible()
                            deleteImage?.gone()
                        }
                        // The source index is recorded for updateListMaterial.
                        positionDuplicate = listImageLayoutInfo.map { info -> info.imageView }.indexOf(imageView)
                    }
                }
            }

            // Restores stickers and the source preview, commits the material change, and clears
            // the highlight.
            DragEvent.ACTION_DRAG_ENDED -> {

                binding?.let {
                    isLongClick = false

                    (0 until it.layoutContainer.childCount).forEach { index ->
                        val childView = it.layoutContainer.getChildAt(index)
                        if (childView is StickerView) {
                            if (childView.getSticker(childView.stickerID) !is FrameSticker) {
                                childView.visible()
                            }
                        }
                    }

                    gpuImageViews[divIndex].second.post {
                        gpuImageViews[divIndex].second.visible()
                    }

                    if (null != gpuImageView) {
                        gpuImageView!!.visible()
                        deleteImage?.visible()
                    }

                    if (isDragImage) {
                        updateListMaterial()
                        isDragImage = false
                        (dragEvent.localState as? ImageView)?.let { imageView ->
                            imageView.post {
                                imageView.visible()
                                isFocus = false
                                checkButtonState()
                            }
                        }
                    }
                    hideSelectedImage()
                }
            }

            // Both pastes use copies taken before either runs, so the second paste is not affected
            // by the first.
            DragEvent.ACTION_DROP -> {

                // Swap the images, effects and materials of the two slots
                if (startIndex != divIndex) {
                    val startGImageView: GImageView = gpuImageViews[startIndex].first
                    val divGImageView: GImageView = gpuImageViews[divIndex].first

                    val startImageView: ImageView = gpuImageViews[startIndex].second
                    val divImageView: ImageView = gpuImageViews[divIndex].second

                    unSelectImage()

                    val startGImageInfo = getGImageViewInfo(startGImageView)
                    val divGImageInfo = getGImageViewInfo(divGImageView)

                    val startGImageInfoCopy = startGImageInfo?.cloneGImageInfo()
                    val divGImageInfoCopy = divGImageInfo?.cloneGImageInfo()


                    val startCombine = listImageLayoutInfo.find { it.gImageView == startGImageView }
                        ?.effectCombine?.clone()
                    val divCombine = listImageLayoutInfo.find { it.gImageView == divGImageView }?.effectCombine?.clone()

                    // The per-cell map swaps materials taken from the views' tags.
                    listMaterialWithPosition[startIndex] = divGImageView.tag as? Material
                    listMaterialWithPosition[divIndex] = startGImageView.tag as? Material

                    pasteImageEdit(startImageView, startGImageView, divGImageInfoCopy, divCombine) {
                        copyGImageView(startGImageView, divGImageInfoCopy)
                    }
                    pasteImageEdit(divImageView, divGImageView, startGImageInfoCopy, startCombine) {
                        copyGImageView(divGImageView, startGImageInfoCopy)
                    }
                    clearDimImageForSelected()
                    isFocus = false

                    // No cell stays selected after a swap.
                    gpuImageView = null
                } else {
                    if (null != gpuImageView) {
                        gpuImageView!!.visible()
                        deleteImage?.visible()
                    }
                }


            }

            else -> {
            }
        }
    }

    /**
     * Show selected image support user know what imageView current selected, that can change image and effect
     */
    private fun showSelectedImage(imageView: ImageView?) {
        if (imageView != null) {
            val index = listImageLayoutInfo.indexOfFirst { it.imageView == imageView }
            val layoutImage = listImageLayoutInfo[index]

            // Percent rules become pixels: x 10 and width 40 of a 1000 wide root give x 100 and
            // width 400; in RTL x becomes 100 + 400 - 1000 = -500.
            val width: Float = (layoutImage.layer.size?.width ?: 0f) / 100f * (binding?.layoutEditingRoot?.width ?: 0)
            val height: Float = (layoutImage.layer.size?.height ?: 0f) / 100f * (binding?.layoutEditingRoot?.height ?: 0)
            val x: Float = if (LocaleHelper.isRTL){
                ((layoutImage.layer.size?.x ?: 0f) / 100f * (binding?.layoutEditingRoot?.width ?: 0) + width) - (binding?.layoutEditingRoot?.width?.toFloat() ?: 0f)
            } else {
                (layoutImage.layer.size?.x ?: 0f) / 100f * (binding?.layoutEditingRoot?.width ?: 0)
            }
            val y: Float = (layoutImage.layer.size?.y ?: 0f) / 100f * (binding?.layoutEditingRoot?.height ?: 0)
            // Angles above 180 become negative, so 350 draws as -10.
            val rotation: Float = if ((layoutImage.layer.size?.rotate ?: 0f) > 180f)
                (layoutImage.layer.size?.rotate ?: 0f) - 360f
            else  layoutImage.layer.size?.rotate ?: 0f
            binding?.borderView?.drawCellSelectedLayout(
                x = x,
                y = y,
                width = width,
                height = height,
                rotate = rotation
            )
        }
    }

    private fun callBackOnTouch(
        motionEvent: MotionEvent,
        gpuImageView: GImageView,
        imageView: ImageView,
        detector: GestureDetector
    ) {
        // Stored for the drag shadow's touch point.
        if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
            latestPoint = PointF(motionEvent.x, motionEvent.y)
        }

        // Xử lý cho phần menu được chọn
        if (binding?.layoutBasicEffectView?.getCurrentSection() == ControlEffectType.TEXT_COLLAGE && binding?.viewAdditionHorizontalMenuLayout?.isVisible == true) {
            _detector.onTouchEvent(motionEvent)
            return
        }

        // Cells ignore touches while a section is open.
        if (isShowApplyEffect()) {
            return
        }
        // Drop the pending down event while the selected image is zoomed or moved
        this.gpuImageView?.let { image ->
            if (image.isZoom) {
                this.motionEventDown = null
                isDoubleTab = false
            } else if (image.isMove) {
                this.motionEventDown = null
                isDoubleTab = false
            }
            // A down on another cell stores a copy and only leaves the let block; a down on the
            // selected cell first feeds any stored down to the detector.
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                if (this.gpuImageView != gpuImageView) {
                    this.motionEventDown = MotionEvent.obtain(motionEvent)
                    return@let
                }
                this.motionEventDown?.let { detector.onTouchEvent(it) }
                this.motionEventDown = null
            }
        }

        // Click to other image
        if (this.gpuImageView != gpuImageView) {
            // A new selection needs a down outside copy state, with no paste pending and no finger
            // on another cell.
            if (motionEvent.action == MotionEvent.ACTION_DOWN && !isCopyState && !isCopy && !isFocus) {
                if (this.gpuImageView == null) {
                    this.gpuImageView = gpuImageView
                    this.imageView = imageView
                    isFocus = true
                    // A cell with a photo opens its effect menu; an empty cell opens the photo
                    // picker.
                    if (gpuImageView.tag != null) {
                        showEffectMenuForEachImage(this.gpuImageView!!)
                        selectImage()
                    } else {
                        // Click empty image
                        chooseImage()
                    }
                }
                // Another image is selected, unselect it
                else {
                    isFocus = false
                    clearDimImageForSelected()
                    unSelectImage()
                    this.gpuImageView = null
                    binding?.layoutContainer?.visible()
                }
            }


            // In copy state, lifting a finger on another cell pastes the source, provided the
            // source has a photo and no drag is running.
            if (motionEvent.action == MotionEvent.ACTION_UP && isCopyState && isCanCopy(imageCopy) && !isLongClick) {
                unSelectImageCopy()

                imageCopy?.let { gImageViewDes ->
                    // unselected any gpuImageView if current gpuImageView is selected
                    if (this.gpuImageView != null) {
                        isFocus = false
                        clearDimImageForSelected()
                        unSelectImage()
                        this.gpuImageView = null
                        this.imageView = null
                    }
                    // Show layout container
                    binding?.layoutContainer?.visible()

                    // Get Info GImage
                    val gImageViewInfo = getGImageViewInfo(gImageViewDes)

                    // Get ImageLayoutInfo from listImageLayoutInfo
                    val combine = listImageLayoutInfo.find { it.gImageView == gImageViewDes }
                        ?.effectCombine?.clone()
                    // The tapped cell takes the source's transform and cloned effects, then shows
                    // its own effect menu.
                    pasteImageEdit(imageView, gpuImageView, gImageViewInfo, combine) {
                        this.gpuImageView?.let { gImageView ->
                            showEffectMenuForEachImage(gImageView)
                        }
                    }
                    this.gpuImageView = gpuImageView
                    this.imageView = imageView
                    isFocus = true
                    dimImageForSelected()
                    selectImage()
                    Handler().postDelayed({
                        gpuImageViews.forEach {
                            it.first.gpuImage.renderer.transformImage()
                        }
                    }, 150)

                    val listGImageViews = listImageLayoutInfo.map {
                        it.gImageView
                    }
                    // The target index lets updateListMaterial copy the source's material into it.
                    positionDestinationDuplicate = listGImageViews.indexOf(gpuImageView)
                    updateListMaterial()
                }
                // Set even when imageCopy is null, so no new selection starts until
                // copyImageSuccess runs.
                isCopy = true
                updateSocialPhotoType()
            }
        }
        // Click to the same image
        else {
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                isFocus = true
                if (isCopyState) {
                    isResetCopy = true
                }
            }

            // A second tap on the selected cell in copy state hides its border and clears isCopy.
            if (isCopyState && motionEvent.action == MotionEvent.ACTION_UP && isResetCopy) {
                this.gpuImageView?.hideBorderView()
                isCopy = false
            } else {
                // The copy source itself ignores gestures.
                if (isCopyState) {
                    return
                }
                this.gpuImageView?.onTouchView(motionEvent)
                detector.onTouchEvent(motionEvent)
                /**
                 * double tab function
                 */
                if (motionEvent.action == MotionEvent.ACTION_UP && isDoubleTab ) {
                    val indexImageDoubleTab = gpuImageViews.indexOfFirst { it.first == gpuImageView }
                    val detailImageDoubleTab = listImageInfos[indexImageDoubleTab]
                    val currentBitmapDoubleTab = gpuImageView.bitmap

                    currentBitmapDoubleTab?.let {
                        // COVER switches to CONTAIN scaled by the smaller ratio: with ratios 40/80
                        // = 0.5 and 30/40 = 0.75 the image gets 0.5. CONTAIN switches back to
                        // COVER.
                        if (detailImageDoubleTab.currentScaleMode == CollageScaleMode.COVER) {
                            gpuImageView.setScaleType(GImage.ScaleType.CENTER_INSIDE)
                            val currentRatio = detailImageDoubleTab.width / gpuImageView.gpuImage.renderer.imageDisplayWidth
                            val currentRatioHeight = detailImageDoubleTab.height / gpuImageView.gpuImage.renderer.imageDisplayHeight
                            updateInfoViewDoubleTap(gpuImageView, it, if(currentRatio>currentRatioHeight) currentRatioHeight else currentRatio)
                            detailImageDoubleTab.currentScaleMode = CollageScaleMode.CONTAIN
                        } else {
                            gpuImageView.setScaleType(GImage.ScaleType.CENTER_CROP)
                            updateInfoViewDoubleTap(gpuImageView, it)
                            detailImageDoubleTab.currentScaleMode = CollageScaleMode.COVER
                        }
                    }
                    listImageInfos[indexImageDoubleTab] = detailImageDoubleTab
                    isDoubleTab = false
                }
            }
        }
        // Every release resets focus, long click and copy reset flags.
        if (motionEvent.action == MotionEvent.ACTION_UP) {
            isFocus = false
            isLongClick = false
            isResetCopy = false
        }

    }

    /**
     * Marks the screen changed and reloads the bitmap under the new scale type.
     */
    private fun updateInfoViewDoubleTap(gpuImageView: GImageView, bitmap: Bitmap, currentRatio: Float? = null){
        shouldConfirmBackPress = true
        gpuImageView.setImageBitmapDoubleTap(bitmap)
        gpuImageView.gpuImage.renderer.setListenerVisibleImage {

        }
    }

    /**
     * Builds cell rectangles in percent from the rule items, each carrying the same material.
     */
    private fun generateTemplateInfoFromLayoutItems(layers: List<LayoutConfigEntity>, material: Material?): TemplateInfo {
        val templateInfo = TemplateInfo()
        templateInfo.mCollageTempID = 68
        templateInfo.mListTemplate = ArrayList()
        layers.forEach {
            templateInfo.mListTemplate?.add(
                CollageSelectionViewData(
                    x = it.size?.x ?: 0f,
                    y = it.size?.y ?: 0f,
                    width = it.size?.width ?: 0f,
                    height = it.size?.height ?: 0f,
                    material = material
                )
            )
        }
        return templateInfo
    }

    private fun loadImageIntoIvPhotoEditing(
        gImageView: GImageView?,
        imageView: ImageView?,
        path: String?,
        material: Material?,
        width: Float,
        height: Float,
        layer: LayoutConfigEntity?,
        callbackSuccess: (() -> Unit)? = null
    ) {
        // Glide skips the memory cache and keys the request on the file's modification time, so a
        // changed file at the same path reloads.
        if (path.isNullOrEmpty() == true) return

        if (gImageView != null) {
            GlideApp
                .with(this)
                .asBitmap()
                .load(path)
                .skipMemoryCache(true)
                .signature(ObjectKey(File(path).lastModified()))
                .into(LoadImageIntoIvPhotoEditingTarget(gImageView, material, this, layer, imageView, callbackSuccess, width.toInt(), height.toInt()))
        }
    }

    /**
     * update Color Menu
     */
    internal fun showEffectMenuForEachImage(gpuImageView: GImageView) {
        // Cells with a photo show their effect menu; empty cells hide it and the progress view.
        if (!gpuImageView.isNoImage()) {
            binding?.layoutBasicEffectView?.showMenuLayout()

            val index = listImageLayoutInfo.find { it.gImageView == gpuImageView }
            effectCombine = index?.effectCombine

            val isOutLineCustomSticker = CustomStickerUtils.isStickerOutline(gpuImageView)

            // A missing combine is created and stored on the cell, with outline and transparent
            // background colors for outline stickers.
            if (effectCombine == null) {
                effectCombine = EffectCombine()
                val imageLayoutInfo = listImageLayoutInfo.find { it.gImageView == gpuImageView }
                imageLayoutInfo?.effectCombine = effectCombine

                if (isOutLineCustomSticker) {
                    val color = ResourcesCompat.getColor(
                        resources,
                        R.color.color_outline_custom_sticker,
                        null
                    )
                    effectCombine?.mCurrentColorOutlineCustomSticker = color
                    effectCombine?.mCurrentColorBgCustomSticker = Color.TRANSPARENT
                }
            }

            binding?.apply {
                // Templates with more than one image get the edit-all menu; others get the
                // one-image variant.
                val screen = if ((_layoutLabelInfoEntity?.maxImage ?: 0) > 1) {
                    BasicEffectView.Screen.LAYOUT_EDIT_ALL
                } else {
                    BasicEffectView.Screen.LAYOUT_EDIT_ALL_ONE_IMAGE
                }

                layoutBasicEffectView.showMenu(
                    screen = screen,
                    combineEffect = effectCombine!!,
                    isEmptyImage = gpuImageView.isNoImage(),
                    isMenuStickerOutline = isOutLineCustomSticker
                )
            }
        } else {
            binding?.viewControlProgress?.gone()
            binding?.layoutBasicEffectView?.hideMenuLayout()
        }
    }

    internal fun transformImage() {
        // Each child is handled in its own posted task; a GImageView may be a direct child or the
        // first child of a FrameLayout.
        for (i in 0 until binding?.rltParentLayout?.childCount!!) {
            binding?.rltParentLayout?.post {
                val child = binding?.rltParentLayout?.getChildAt(i)
                if (child is GImageView) {
                    val imageView = binding?.rltParentLayout?.getChildAt(i) as? GImageView
                    if (imageView != null && !imageView.isNoImage()) {
                        imageView.gpuImage.renderer.transformImage()
                        imageView.hideLoading()
                    }
                } else {
                    val frameLayout = binding?.rltParentLayout?.getChildAt(i) as? FrameLayout
                    (frameLayout?.getChildAt(0) as? GImageView)?.let {
                        if (!it.isNoImage()) {
                            it.gpuImage.renderer.transformImage()
                            it.hideLoading()
                        }
                    }
                }
            }
        }
    }

    /**
     *  set mode to un focus Image
     */
    private fun setNoneSelectImageMode() {
        // Releases the selected cell and its dimming, then shows the sticker layer.
        gpuImageView?.let {
            isFocus = false
            unSelectImage()
            gpuImageView = null
            clearDimImageForSelected()
        }
        binding?.layoutContainer?.visible()
    }

    override fun didChangeEffects(effects: GPUImageFilter) {
        gpuImageView?.filter = effects
    }

    override fun didChangedValueEffect() {
        gpuImageView?.requestRender()
    }

    override fun didChoosePhotoSelected() {
        chooseImage(isReplaceImage = true)
    }

    /**
     * Records the section, tracks the click, captures the state a discard needs, and then shows
     * the matching additional menu.
     */
    override fun didSelectSection(section: ControlEffectType, isSelectSticker: Boolean) {
        currentSection = section

        val category = if (isLabel) {
            EventTracking.CATEGORY_LABEL_EDITING_VIEW
        } else {
            EventTracking.CATEGORY_LAYOUT_EDITING_VIEW
        }

        deleteImage?.invisible()

        when (section) {
            ControlEffectType.DUPLICATE_COLLAGE -> {
                // Duplicate toggles copy mode on the selected cell.
                if (!isCopyState) {
                    selectImageCopy()
                } else {
                    unSelectImageCopy()
                }

                trackingEditingClickItem(EventNameFirebase.EDITING_CLICK_DUPLICATE)
                trackingAnalyticManager.setEventTracking(
                    action = EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_DUPLICATE,
                    category = category
                )
            }

            ControlEffectType.ADJUST -> {
                binding?.apply {
                    viewColorList.gone()
                    // Adjust values are captured so a discard can restore them.
                    listPercentOfBasicEffects = PhotoUtils.getPercentOfEffectBasic(
                        listPercentOfBasicEffects,
                        layoutBasicEffectView.combineEffect.appliedBasicEffects
                    )
                }

                trackingEditingClickItem(EventNameFirebase.EDITING_CLICK_ADJUST)
                trackingAnalyticManager.setEventTracking(
                    action = EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_ADJUST,
                    category = category
                )
            }

            ControlEffectType.TEXT_COLLAGE -> {
                showAdditionalMenu(null)
            }

            /**
             * lọc màu
             */
            ControlEffectType.FILTERS -> {
                percentColorEffectOld =
                    binding?.layoutBasicEffectView?.combineEffect?.appliedColorEffects?.second?.percentage
                        ?: 100
                appliedColorEffects =
                    binding?.layoutBasicEffectView?.combineEffect?.appliedColorEffects
                colorEffectOld = binding?.layoutBasicEffectView?.combineEffect?.colorEffect

                trackingEditingClickItem(EventNameFirebase.EDITING_CLICK_FILTERS)
                trackingAnalyticManager.setEventTracking(
                    action = EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_FILTERS,
                    category = category
                )
            }

            ControlEffectType.LAYOUT, ControlEffectType.LABEL -> {
                if (isLabel) {
                    trackingEditingClickItem(EventNameFirebase.EDITING_BOTTOM_MENU_CLICKED_LABEL)
                    trackingAnalyticManager.setEventTracking(
                        action = EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_LABEL,
                        category = category
                    )
                } else {
                    trackingEditingClickItem(EventNameFirebase.EDITING_BOTTOM_MENU_CLICKED_LAYOUT)
                    trackingAnalyticManager.setEventTracking(
                        action = EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_LAYOUT,
                        category = category
                    )
                }
                // Opening the layout or label section snapshots the template, the photos in cell
                // order, the cells and cloned effects for a later discard or restore.
                _layoutLabelInfoEntityOld = _layoutLabelInfoEntity
                _listMaterial.clear()
                for (item in listImageLayoutInfo) {
                    item.material?.let { _listMaterial.add(it) }
                }
                updateListMaterial()

                listImageLayoutInfoOld.clear()
                listImageLayoutInfoOld.addAll(listImageLayoutInfo)

                listEffectCombineOld.clear()
                for (data in listImageLayoutInfoOld) {
                    listEffectCombineOld.add(data.effectCombine?.clone())
                }

                setEditMode(true)
            }

            ControlEffectType.STICKER_CATEGORY -> {
                getInfoStickerOld()
                trackingAnalyticManager.setEventTracking(
                    action = EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_STICKERS,
                    category = category
                )
            }

            ControlEffectType.ROTATE_MENU -> {
                // The renderer's flips and rotation are saved for a discard.
                gpuImageView?.let {
                    isFlippedHorizontally = it.gpuImage.renderer.isFlippedHorizontally
                    isFlippedVertically = it.gpuImage.renderer.isFlippedVertically
                    currentRotateOld = it.gpuImage.renderer.rotate
                }
            }

            else -> {

            }
        }

        // Duplicate leaves the menus as they are.
        if (section == ControlEffectType.DUPLICATE_COLLAGE) {
            return
        }

        // TEXT_COLLAGE already showed the default menu above.
        if (section != ControlEffectType.TEXT_COLLAGE) {
            showAdditionalMenu(section)
        }
    }

    /**
     * Handle event from menu button
     */
    private fun clickAdditionalMenu(section: ControlEffectType?, type: ControlEffectType) {
        when (type) {
            ControlEffectType.APPLY -> {
                // Applying any section marks the screen as changed.
                shouldConfirmBackPress = true
                applyEffect(section)
            }
            ControlEffectType.DISCARD -> {
                discardEffect(section)
            }
            ControlEffectType.UNDO -> {
                when (section) {
                    ControlEffectType.COPY_TEXT -> {
                        undoCopySticker()
                    }
                    else -> {
                        undoSelectedSticker()
                    }
                }
            }
            ControlEffectType.HORIZONTAL -> {
                didFlipHorizontalView()
            }
            ControlEffectType.VERTICAL -> {
                didFlipVerticalView()
            }
            ControlEffectType.ROTATE_90 -> {
                didRotate90View()
            }
            else -> return
        }
    }

    /**
     * Undo selected sticker
     */
    private fun undoSelectedSticker() {
        // Undoes the last step of the selected sticker; text that returns to blank is handled as a
        // delete.
        if (selectedStickerView != null) {
            val sticker = selectedStickerView!!.currentSticker
            sticker.undoStatus()
            if (sticker is TextSticker) {
                updateViewConfigTextSticker(selectedStickerView!!.currentSticker)
                if (sticker.text == " ") {
                    onClickDeleteSticker(sticker)
                }
            }
            sticker?.let {
                if (it.isCustomSticker)
                    updateConfigCustomSticker(it.colorFilter)
            }
            selectedStickerView!!.invalidate()
            checkAdditionalStickerState()
        }
    }

    /**
     * Undo copy view of text sticker
     */
    private fun undoCopySticker() {
        if (listViewStickersCopy.isNotEmpty()) {
            val view = listViewStickersCopy.last()
            // Undoes the steps added since the copy: undo stacks of 5 and 3 entries mean 2 undos.
            // The view then re-enters copy mode.
            val step = view.getSticker(view.stickerID).mUndoStack.size -
                    view.getSticker(view.stickerID).mUndoStackOld.size

            for (i in 0 until step) {
                view.getSticker(view.stickerID).undoStatus()
            }
            view.setModeCopy(true)
            listViewStickersCopy.remove(view)
            checkAdditionalStickerState()
        }
    }

    /**
     * Discard the changes made in the given section
     */
    fun discardEffect(section: ControlEffectType?) {
        // Drops copy mode on every sticker, then reverts what the section changed using the state
        // captured when it opened.
        selectedStickerView?.mIsShowBorder = false
        stickerViewList.forEach {
            if (it is StickerView) {
                it.setModeCopy(false)
            }
        }
        deleteImage?.let {
            it.visible()
        }
        when (section) {
            ControlEffectType.BASIC_EDIT -> {
                binding?.layoutBasicEffectView?.combineEffect?.let {
                    it.setBasicEffect(listPercentOfBasicEffects)
                    gpuImageView?.gpuImage?.setRotationImage(
                        Rotation.NORMAL, isFlippedHorizontally, isFlippedVertically
                    )
                }
                binding?.layoutBasicEffectView?.refreshFilterEffect()
            }
            ControlEffectType.FILTER -> {
                _layoutEditingViewModel.unsubscribeObservingListEffect()
                appliedColorEffects?.let {
                    it.second?.percentage = percentColorEffectOld
                }
                binding?.layoutBasicEffectView?.resetColorEffect(
                    appliedColorEffects,
                    colorEffectOld
                )
                trackingEditingDiscardFilterAmplitude()
            }
            ControlEffectType.COPY_LAYOUT, ControlEffectType.CHANGE_LAYOUT -> {
                // The old template is rebuilt with its photos and effects only when it differs
                // from the current one.
                if (_layoutLabelInfoEntityOld != null
                    && _layoutLabelInfoEntityOld != _layoutLabelInfoEntity
                ) {
                    addLayerEditing(
                        _layoutLabelInfoEntityOld!!,
                        isNew = false,
                        isDiscard = true,
                        updateLayoutOld = true
                    )
                    _layoutLabelInfoEntityOld = null
                }
                binding?.layoutBasicEffectView?.resetStateMenuEffect()
                isOnScreenSticker = false
                setEditMode(isOnScreenSticker)
                if (isLabel)
                    trackingEditingAmplitude(EventNameFirebase.EDITING_DISCARD_CHANGE_LABEL_TEMPLATE)
                else
                    trackingEditingAmplitude(EventNameFirebase.EDITING_DISCARD_CHANGE_LAYOUT_TEMPLATE)
            }
            ControlEffectType.ROTATE_90 -> {
                binding?.layoutBasicEffectView?.combineEffect?.let {
                    it.currentRotate = currentRotateOld
                }
                gpuImageView?.gpuImage?.setRotationImage(
                    Rotation.NORMAL, isFlippedHorizontally, isFlippedVertically
                )
                binding?.layoutBasicEffectView?.resetRotate()
                binding?.layoutBasicEffectView?.refreshFilterEffect()
            }
            ControlEffectType.TEXT_COLLAGE, ControlEffectType.STICKER_COLLAGE,
            ControlEffectType.CHANGE_FONTS, ControlEffectType.COPY_TEXT -> {
                resetSticker()
                textStickerCopy = null
                if (section == ControlEffectType.TEXT_COLLAGE || section == ControlEffectType.COPY_TEXT)
                    trackingEditingAmplitude(EventNameFirebase.EDITING_DISCARD_TEXT)
                else
                    trackingEditingAmplitude(EventNameFirebase.EDITING_DISCARD_STICKER)
            }
            else -> {
            }
        }
        // Every discard ends with no section, hidden controls and the main menu.
        currentSection = ControlEffectType.NONE
        hideControlView()
        hideTextFontsList()
        hideListDefaultColorPicker()
        showHideMenu(true)
        binding?.layoutBasicEffectView?.handleClickBackSection()
    }

    /**
     * Apply changed effect
     */
    fun applyEffect(section: ControlEffectType?) {
        // Ends the section: saves typed texts, commits its changes and returns to the main menu.
        selectedStickerView?.mIsShowBorder = false
        selectedStickerView?.unSelectSticker()
        updateListTextValue()
        deleteImage?.let {
            it.visible()
        }
        when (section) {
            ControlEffectType.BASIC_EDIT -> {
                trackingEditingImageAmplitude(EventNameFirebase.EDITING_ADJUSTED_IMAGE)
            }
            ControlEffectType.FILTER -> {
                _layoutEditingViewModel.unsubscribeObservingListEffect()
                trackingEditingApplyFilterAmplitude()
            }
            ControlEffectType.COPY_LAYOUT, ControlEffectType.CHANGE_LAYOUT -> {
                oldStickerViewList.clear()
                oldStickerViewList.addAll(stickerViewList)
                binding?.layoutBasicEffectView?.updateCurrentLayoutCategory(
                    _layoutLabelInfoEntity?.category ?: -1, isChangeLayout
                )
                isOnScreenSticker = false
                setEditMode(isOnScreenSticker)
                if (isLabel)
                    trackingEditingChangeTemplate(EventNameFirebase.EDITING_CHANGE_LABEL_TEMPLATE)
                else
                    trackingEditingChangeTemplate(EventNameFirebase.EDITING_CHANGE_LAYOUT_TEMPLATE)
            }
            ControlEffectType.ROTATE_90 -> {
                trackingEditingImageAmplitude(EventNameFirebase.EDITING_ROTATED_IMAGE)
            }
            ControlEffectType.TEXT_COLLAGE, ControlEffectType.STICKER_COLLAGE,
            ControlEffectType.CHANGE_FONTS, ControlEffectType.COPY_TEXT -> {
                // Deleted stickers are removed for good, from the list and from the effect view.
                for (i in 0 until listViewStickersDelete.size) {
                    val stickerView = listViewStickersDelete[i] as StickerView
                    stickerView.deleteCurrentSticker()
                    stickerViewList.remove(listViewStickersDelete[i])
                    binding?.layoutBasicEffectView?.removeSticker(
                        (listViewStickersDelete[i] as StickerView).stickerID
                    )
                }
                listViewStickersDelete.clear()
                listInfoViewStickersOld.clear()
                isOnScreenSticker = false
                listInfoViewStickersOld.clear()
                oldStickerViewList.clear()
                oldStickerViewList.addAll(stickerViewList)

                // Ending copy mode makes every sticker draggable again.
                if (textStickerCopy != null) {
                    for (index in stickerViewList) {
                        val stickerView = index as StickerView
                        stickerView.setIsNotDragSticker(false)
                    }
                    textStickerCopy = null
                }
                if (section == ControlEffectType.TEXT_COLLAGE || section == ControlEffectType.COPY_TEXT)
                    trackingEditingAmplitude(EventNameFirebase.EDITING_APPLY_TEXT)
                else
                    trackingEditingAmplitude(EventNameFirebase.EDITING_APPLY_STICKER)
            }
            else -> {
            }
        }
        currentSection = ControlEffectType.NONE
        hideControlView()
        showHideMenu(true)
        hideTextFontsList()
        hideListDefaultColorPicker()
        binding?.layoutBasicEffectView?.handleClickBackSection()

    }

    private fun showAdditionalMenu(type: ControlEffectType?) {
        showHideMenu(false)
        // Only LAYOUT_RECT_LEFT gets vertical items; horizontal items depend on the LAYOUT_ types,
        // and any other type, including null, gets the default items.
        val rotateAdditionalVerticalMenuItems = when(type) {
            ControlEffectType.LAYOUT_RECT_LEFT -> {
                AdditionalMenuData.rotateAdditionalVerticalMenuItems
            }
            else -> {
                null
            }
        }

        var textAdditionHorizontalMenuItems = when(type) {
            ControlEffectType.LAYOUT_CUSTOM_STICKER -> {
                AdditionalMenuData.customStickerAdditionHorizontalMenuItems
            }
            ControlEffectType.LAYOUT_STICKER, ControlEffectType.LAYOUT_SUBJECT_SELECT -> {
                AdditionalMenuData.stickerAdditionHorizontalMenuItems
            }
            ControlEffectType.LAYOUT_TEXT_COMPOSE, ControlEffectType.LAYOUT_TEXT_ALIGN -> {
                AdditionalMenuData.textAdditionHorizontalMenuItems
            }
            else -> {
                AdditionalMenuData.defaultAdditionHorizontalMenuItems
            }
        }

        if (rotateAdditionalVerticalMenuItems == null) {
            binding?.viewAdditionVerticalMenuLayout?.visibility = View.GONE
        }

        // An empty item list hides both extra bars.
        if (textAdditionHorizontalMenuItems.isNotEmpty()) {
            handleAdditionHorizontalMenuAction(horizontalMenuItems = textAdditionHorizontalMenuItems)
            handleAdditionVerticalMenuAction(verticalMenuItems = rotateAdditionalVerticalMenuItems)

            when(type) {
                ControlEffectType.LAYOUT_SUBJECT_SELECT -> {
                    getFrameColorSticker()?.hideColorPicker()
                    checkAdditionalStickerState()
                }
                ControlEffectType.LAYOUT_STICKER -> {
                    hideListDefaultColorPicker()
                    getFrameColorSticker()?.hideColorPicker()
                    checkAdditionalStickerState()
                    checkStateIconSelectedView(selectedStickerView?.currentSticker)
                }
                ControlEffectType.LAYOUT_CUSTOM_STICKER -> {
                    getFrameColorSticker()?.hideColorPicker()
                    checkAdditionalStickerState()
                    checkStateIconSelectedView(selectedStickerView?.currentSticker)
                    showListDefaultColorPicker()
                }
                ControlEffectType.LAYOUT_TEXT_COMPOSE, ControlEffectType.LAYOUT_TEXT_COLOR -> {
                    val currentTextConfig = binding?.layoutBasicEffectView?.currentTextConfig
                    val textConfig = binding?.layoutBasicEffectView?.currentTextConfigDefault
                    if (FontState.state == FontMode.SERVER) {
                        showListDefaultColorTextMode(currentColor = currentTextConfig?.color ?: 0)
                    } else {
                        showListDefaultColorTextMode(currentColor = textConfig?.color ?: 0)
                    }
                    getFrameColorSticker()?.hideColorPicker()
                    checkAdditionalStickerState()
                    checkStateIconSelectedView(selectedStickerView?.currentSticker)
                }
                else -> {
                }
            }
        } else {
            binding?.viewAdditionHorizontalMenuLayout?.invisible()
            binding?.viewAdditionVerticalMenuLayout?.invisible()
        }
    }

    private fun handleAdditionHorizontalMenuAction(horizontalMenuItems: List<ControlEffect>) {
        binding?.viewAdditionHorizontalMenuLayout?.apply {
            // During compose or arc text the bar stays invisible, though its items and listener
            // are still set.
            if(binding?.layoutBasicEffectView?.currentSection == ControlEffectType.TEXT_COMPOSE ||
                binding?.layoutBasicEffectView?.currentSection == ControlEffectType.TEXT_PRECUT_ARC) {
                invisible()
            } else {
                visible()
            }
            setSections(horizontalMenuItems)
            setOnSectionClickListener {
                val currentSection = binding?.layoutBasicEffectView?.currentSection
                clickAdditionalMenu(currentSection, it.type)
            }
        }
    }

    private fun handleAdditionVerticalMenuAction(verticalMenuItems: List<ControlEffect>?) {
        if(verticalMenuItems != null) {
            binding?.viewAdditionVerticalMenuLayout?.apply {
                visibility = View.VISIBLE
                setSections(verticalMenuItems)
                setOnSectionClickListener {
                    val currentSection = binding?.layoutBasicEffectView?.currentSection
                    clickAdditionalMenu(currentSection, it.type)
                }
            }
        }
    }

    /**
     * true restores the back button and main menu and hides the extra bars; false hides them and
     * shows the horizontal bar, except during compose or arc text. isShowApplyEffect reads the
     * back button's state set here.
     */
    private fun showHideMenu(isVisible: Boolean) {
        if (isVisible) {
            binding?.apply {
                btnBackLayout.visible()
                btnPrintLayout.visible()
                viewMenuControl.visible()
                viewAdditionVerticalMenuLayout.gone()
                viewAdditionHorizontalMenuLayout.gone()
            }
        } else {
            binding?.apply {
                btnBackLayout.gone()
                viewMenuControl.gone()

                if (layoutBasicEffectView.currentSection == ControlEffectType.TEXT_COMPOSE ||
                    layoutBasicEffectView.currentSection == ControlEffectType.TEXT_PRECUT_ARC
                ) {
                    viewAdditionHorizontalMenuLayout.invisible()
                } else {
                    viewAdditionHorizontalMenuLayout.visible()
                }
            }

        }
    }

    private fun hideControlView() {
        binding?.apply {
            viewControlProgress.gone()
            viewColorList.gone()
            viewColorPicker.gone()
            viewRGBProgressView.gone()
            subMenuBottom.gone()
            layoutBasicEffectView.showPatternBackground(false)
        }
    }

    override fun showRGBProgressView(values: IntArray) {
        binding?.apply {
            viewControlProgress.gone()
            // Expects at least three values: red, green and blue.
            rgbProgressView.setInitialRGBValue(values[0], values[1], values[2])
            viewRGBProgressView.visibility = View.VISIBLE
        }
    }

    override fun hideRGBProgressView() {
        binding?.apply {
            viewControlProgress.visible()
            viewRGBProgressView.gone()
        }
    }

    override fun hideProgressView() {
        binding?.viewControlProgress?.gone()
    }

    override fun onRGBChanged(red: Int, green: Int, blue: Int) {
        binding?.layoutBasicEffectView?.onRGBChanged(red, green, blue)
    }

    /**
     * Previews the listed effects on the selected cell's bitmap.
     */
    private fun handleListEffect(effects: List<EffectBase>){
        _layoutEditingViewModel.subscribeObservingListEffect(binding?.layoutBasicEffectView, gpuImageView?.bitmap)
        _layoutEditingViewModel.filterPreview(effects)
    }

    override fun onColorSelected(position: Int, color: Int) {
        // Only positions above 0 apply a color.
        if (position > 0) {
            binding?.let { binding ->
                binding.defaultColorView.setSelectPosition(color, false)
                binding.layoutBasicEffectView.onColorSelected(color)
                binding.colorProgressView.setInitialHSLValue(color)
                checkAdditionalStickerState()
                (selectedStickerView?.currentSticker as? TextSticker)?.let {
                    if (it.color != color) {
                        trackingEditingManipulateTextAmplitude()
                    }
                }

                binding.viewColorPicker.gone()
            }
        }
    }

    /**
     * Toggles the full color picker; showing it selects the tapped color.
     */
    override fun onRainbowColorSelected(position: Int, color: Int) {
        binding?.let { binding ->
            if (binding.viewColorPicker.visibility == View.VISIBLE) {
                binding.viewColorPicker.gone()
                binding.colorProgressView.gone()
                binding.cancelColorPickerView.gone()
                binding.defaultColorView.unSelectItem()
            } else {
                binding.viewColorPicker.visible()
                binding.colorProgressView.visible()
                binding.cancelColorPickerView.visible()
                binding.defaultColorView.setSelectPosition(color, true)
            }
        }
    }

    /**
     * Hides the sticker layer and dims cells: normally every cell except the selected one, and in
     * copy state only the selected source.
     */
    private fun dimImageForSelected() {
        binding?.let { binding ->
            binding.layoutContainer.gone()
            binding.layoutBasicEffectView.showMenu(
                if ((_layoutLabelInfoEntity?.maxImage ?: 0) > 1) BasicEffectView.Screen.LAYOUT_EDIT_ALL
                else BasicEffectView.Screen.LAYOUT_EDIT_ALL_ONE_IMAGE
            )
            for (i in 0 until binding.rltParentLayout.childCount) {
                var gImageView: GImageView? = null
                if (binding.rltParentLayout.getChildAt(i) is GImageView)
                    gImageView = binding.rltParentLayout.getChildAt(i) as? GImageView
                else {
                    val frameLayout: FrameLayout? =
                        binding.rltParentLayout.getChildAt(i) as? FrameLayout
                    gImageView = frameLayout?.getChildAt(0) as? GImageView
                }
                gImageView?.let {
                    it.hideBorderView()
                    if (!isCopyState) {
                        if (it != this.gpuImageView) {
                            it.showDimView(context)
                        }
                    } else {
                        if (it == this.gpuImageView) {
                            it.showDimView(context)
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears dimming and borders, shows stickers, and refreshes the carried sticker list.
     */
    private fun clearDimImageForSelected() {
        binding?.let { binding ->
            oldStickerViewList.clear()
            oldStickerViewList.addAll(stickerViewList)
            binding.layoutContainer.visible()
            binding.layoutBasicEffectView.showMenu(BasicEffectView.Screen.LAYOUT)
            for (i in 0 until binding.rltParentLayout.childCount) {
                var gImageView: GImageView? = null
                if (binding.rltParentLayout.getChildAt(i) is GImageView)
                    gImageView = binding.rltParentLayout.getChildAt(i) as? GImageView
                else {
                    val frameLayout: FrameLayout? =
                        binding.rltParentLayout.getChildAt(i) as? FrameLayout
                    gImageView = frameLayout?.getChildAt(0) as? GImageView
                }
                gImageView?.hideBorderView()
            }
        }
    }

    /**
     * Starts duplication: records the source index, marks copy state when the source has a photo,
     * and lifts an enlarged snapshot over the cell; tapping the snapshot cancels.
     */
    private fun selectImageCopy() {
        binding?.let { binding ->
            this.gpuImageView?.let { gImageView ->
                val list = ArrayList<GImageView?>()
                for (i in listImageLayoutInfo) list.add(i.gImageView)
                positionDuplicate = list.indexOf(this.gpuImageView)
                if (!gImageView.isNoImage) {
                    isCopyState = true
                    imageCopy = gImageView
                    gImageView.hideBorderView()
                    imageCopy?.showCopyView(context)
                }
                val info = listImageLayoutInfo.firstOrNull { it.gImageView == gImageView }
                val bitmapDragDrop =
                    prepareBitmapDragDrop(info)
                bitmapDragDrop?.let { bitmap ->
                    // Keep the rotation in the range -180..180
                    var rotate = info?.layer?.size?.rotate ?: 0f
                    if (rotate > 180f) rotate -= 360f
                    duplicateShadowIV = ImageView(context)
                    val layoutParam =
                        RelativeLayout.LayoutParams(gImageView.width, gImageView.height)
                    duplicateShadowIV?.x =
                        gImageView.x + binding.layoutEditingRoot.x
                    duplicateShadowIV?.y =
                        gImageView.y + binding.layoutEditingRoot.y
                    duplicateShadowIV?.layoutParams = layoutParam
                    duplicateShadowIV?.setImageBitmap(bitmap)
                    duplicateShadowIV?.rotation = rotate
                    binding.layoutEditRoot.addView(duplicateShadowIV)
                    duplicateShadowIV?.animate()
                        ?.scaleX(1.2f)
                        ?.scaleY(1.2f)
                        ?.setInterpolator(FastOutSlowInInterpolator())
                        ?.listenStartEnd({ binding.layoutEditRoot.isAnimating = true }, {
                            binding.layoutEditRoot.isAnimating = false
                        })

                    duplicateShadowIV?.setOnClickListener { unSelectImageCopy() }
                    gImageView.invisible()
                }
            }
        }
        // Duplication disables the save, share and other buttons.
        checkButtonState()
        trackingEditingAmplitude(EventNameFirebase.EDITING_DUPLICATED_IMAGE)
    }

    /**
     * Brings previews to the top with dim layers over the unselected ones, raises the selected
     * GImageView and reloads its render state 200 ms later.
     */
    private fun selectImage() {
        binding?.let { binding ->
            gpuImageView?.let {selectedGpuImageView->
                this.binding?.layoutBasicEffectView?.refreshFilterEffect()
                gpuImageViews.forEach { gpuImageViewPair ->
                    for (i in 0 until binding.rltParentLayout.childCount) {

                        if (binding.rltParentLayout.getChildAt(i) is ImageView) {

                            val imageContainer = binding.rltParentLayout.getChildAt(i) as? ImageView
                            imageContainer?.let {
                                if (gpuImageViewPair.second == imageContainer) {
                                    val imageLayerInfoNeedRemove = listImageLayoutInfo.find { it.gImageView == gpuImageViewPair.first }
                                    binding.rltParentLayout.removeView(imageContainer)
                                    binding.rltParentLayout.addView(imageContainer)
                                    if (gpuImageViewPair.first != selectedGpuImageView) {
                                        val p = RelativeLayout(requireContext())
                                        val segmentLayoutParams2 = RelativeLayout.LayoutParams(
                                            imageContainer.width,
                                            imageContainer.height
                                        )
                                        p.x = imageContainer.x
                                        p.y = imageContainer.y

                                        p.layoutParams = segmentLayoutParams2
                                        p.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.background_view_dim_image))
                                        p.rotation = imageLayerInfoNeedRemove?.layer?.size?.rotate ?: 0f
                                        binding.rltParentLayout.addView(p)
                                    }
                                }
                            }

                        }
                    }
                    if (gpuImageViewPair.first == selectedGpuImageView) {

                        binding.rltParentLayout.removeView(selectedGpuImageView)
                        selectedGpuImageView.visibility = View.INVISIBLE
                        binding.rltParentLayout.addView(selectedGpuImageView)
                    }
                }

                positionSelected = binding.layoutEditingRoot.indexOfChild(selectedGpuImageView)
                val handler = Handler()

                // The delay lets the re-added surface exist before the bitmap is rendered again.
                handler.postDelayed({
                    selectedGpuImageView.gpuImage.deleteImage()
                    reloadGImageView(selectedGpuImageView)
                    selectedGpuImageView.visibility = View.VISIBLE
                    this.dimImageForSelected()
                }, 200)

                val currentImageLayerInfo = listImageLayoutInfo.find { it.gImageView == gpuImageView }

                val deleteImageViewSize = context?.resources?.getDimensionPixelSize(R.dimen.layout_delete_image_size)
                    ?: 0
                val deleteImagePadding =
                    context?.resources?.getDimensionPixelSize(R.dimen.layout_delete_image_padding) ?: 0
                // The delete button frame covers the cell rectangle and turns with the cell, while
                // the icon turns back so it stays upright.
                val w = (currentImageLayerInfo?.layer?.size?.width?.let { it / 100 }
                    ?: 0f) * binding.layoutEditingRoot.width
                val h = (currentImageLayerInfo?.layer?.size?.height?.let { it / 100 }
                    ?: 0f) * binding.layoutEditingRoot.height

                var xPosition = (currentImageLayerInfo?.layer?.size?.x?.let { it / 100 }
                    ?: 0f) * binding.layoutEditingRoot.width
                if (LocaleHelper.isRTL) {
                    xPosition += (w - binding.layoutEditingRoot.width)
                }
                val yPosition = (currentImageLayerInfo?.layer?.size?.y?.let { it / 100 }
                    ?: 0f) * binding.layoutEditingRoot.height
                val p = FrameLayout(requireContext())

                val rotate = currentImageLayerInfo?.layer?.size?.rotate ?: 0f

                val segmentLayoutParams2 =
                    FrameLayout.LayoutParams(w.toInt(), h.toInt())
                p.x = xPosition
                p.y = yPosition

                p.layoutParams = segmentLayoutParams2
                deleteImageFrameView = p

                val deleteImage = ImageView(context)
                val segmentLayoutParams =
                    if (LocaleHelper.isRTL) {
                        RelativeLayout.LayoutParams(deleteImageViewSize, deleteImageViewSize)
                    } else {
                        RelativeLayout.LayoutParams(deleteImageViewSize, deleteImageViewSize)
                    }
                deleteImage.x = 0f
                deleteImage.y = 0f
                deleteImage.setPadding(deleteImagePadding, deleteImagePadding, deleteImagePadding, deleteImagePadding)
                if (LocaleHelper.isRTL) {
                    // In RTL the remove button sits at the opposite corner of the slot
                    deleteImage.x = -w + deleteImageViewSize + deleteImagePadding
                    deleteImage.y = 0f
                }
                deleteImage.layoutParams = segmentLayoutParams
                deleteImage.setImageResource(R.drawable.icon_common_minus)
                this@LayoutEditingView.deleteImage = deleteImage
                p.addView(deleteImage)
                p.rotation = rotate
                deleteImage.rotation = -(currentImageLayerInfo?.layer?.size?.rotate ?: 0f)

                binding.layoutEditingRoot.addView(p)
                // Removing a photo clears the cell's effects, material, views and per-cell entry,
                // leaving an empty cell.
                deleteImage.setOnClickListener {
                    val indexOfImageLayoutInfo = listImageLayoutInfo.indexOfFirst { it.gImageView == selectedGpuImageView }
                    val gImageInfoNeedClean = listImageLayoutInfo.getOrNull(indexOfImageLayoutInfo)?.gImageInfo

                    val imageLayerInfo = listImageLayoutInfo.find { it.gImageView == selectedGpuImageView }
                    imageLayerInfo?.effectCombine?.let {
                        it.appliedColorEffects = null
                        it.appliedBasicEffects?.clear()
                        it.currentRotate = 0f
                    }
                    _listMaterial.remove(gImageInfoNeedClean?.material)
                    updateMaterialLayer(gImageInfoNeedClean?.layerConfig, null)
                    gImageInfoNeedClean?.material = null
                    isFocus = false
                    unSelectImage()

                    selectedGpuImageView.tag = null
                    selectedGpuImageView.clearFilter()
                    selectedGpuImageView.clearImage()
                    selectedGpuImageView.setViewNoImage(R.drawable.selected_icon_add_image_layout,false)

                    val gl = gpuImageViews.find { it.first == selectedGpuImageView }
                    if (gl != null) {
                        gl.second.scaleType = ImageView.ScaleType.CENTER
                        gl.second.setImageResource(R.drawable.selected_icon_add_image_layout)
                        gl.second.setBackgroundResource(R.drawable.background_image_no_image)
                        gl.second.tag = null
                    }
                    gpuImageView = null
                    clearDimImageForSelected()
                    checkButtonState()
                    disableClickSticker = false
                    this@LayoutEditingView.setEditMode(false)
                    listMaterialWithPosition[indexOfImageLayoutInfo] = null
                    trackingAnalyticManager.setEventTracking(
                        EventTracking.ACTION_EDITING_CLICKED_REMOVE_IMAGE, EventTracking.CATEGORY_LAYOUT_EDITING_VIEW
                    )
                }
            }

            checkButtonState()
        }
    }

    /**
     * Saves the selected cell's pan, flips, zoom and rotation into its GImageInfo, paints a
     * snapshot into the preview, and removes dim layers, the GImageView and the delete button.
     */
    private fun unSelectImage() {
        binding?.let { binding ->
            gpuImageView?.let { selectedGpuImageView->
                val currentSegmentInfo = listImageLayoutInfo.find { it.gImageView == gpuImageView }
                currentSegmentInfo?.gImageInfo?.dx = selectedGpuImageView.gpuImage.renderer.dxCopy
                currentSegmentInfo?.gImageInfo?.dy = selectedGpuImageView.gpuImage.renderer.dyCopy
                currentSegmentInfo?.gImageInfo?.isFlippedHorizontally =
                    selectedGpuImageView.gpuImage.renderer.isFlippedHorizontally
                currentSegmentInfo?.gImageInfo?.isFlippedVertically =
                    selectedGpuImageView.gpuImage.renderer.isFlippedVertically
                currentSegmentInfo?.gImageInfo?.zoom = selectedGpuImageView.gpuImage.renderer.zoom
                currentSegmentInfo?.gImageInfo?.rotate = selectedGpuImageView.gpuImage.renderer.rotate

                val bitmap = prepareBitmapDragDrop(currentSegmentInfo)
                bitmap?.let {
                    imageView?.setImageBitmap(it)
                    currentSegmentInfo?.gImageInfo?.imageBitmap = it
                }

                gpuImageViews.forEach { gpuImageViewPair ->
                    for (i in 0 until binding.rltParentLayout.childCount) {
                        if (binding.rltParentLayout.getChildAt(i) is ImageView) {
                            val imageContainer = binding.rltParentLayout.getChildAt(i) as? ImageView
                            imageContainer?.let {
                                if (gpuImageViewPair.second == imageContainer) {
                                    binding.rltParentLayout.removeView(imageContainer)
                                    binding.rltParentLayout.addView(imageContainer)
                                }
                            }
                        }
                        if (binding.rltParentLayout.getChildAt(i) is RelativeLayout) {
                            binding.rltParentLayout.removeView(binding.rltParentLayout.getChildAt(i))
                        }
                    }
                    if (gpuImageViewPair.first == selectedGpuImageView) {
                        binding.rltParentLayout.removeView(selectedGpuImageView)
                    }
                }
            }

            binding.layoutEditingRoot.removeView(deleteImageFrameView)
            deleteImageFrameView = null
            deleteImage = null
            gpuImageView = null
            checkButtonState()
        }
    }

    /**
     * Attaches the view invisibly so the renderer has a surface, reloads it, and removes it 150 ms
     * later.
     */
    private fun validateView(gpuImageView: GImageView, callbackSuccess: (() -> Unit)? = null) {
        binding?.layoutEditingRoot?.addView(gpuImageView)
        gpuImageView.visibility = View.INVISIBLE
        reloadGImageView(gpuImageView)
        Handler().postDelayed({
            gpuImageView.visibility = View.GONE
            binding?.layoutEditingRoot?.removeView(gpuImageView)
            callbackSuccess?.invoke()
        }, 150)
    }

    /**
     * Snapshot of the selected cell, cropped to its unrotated size. For 400 by 200 at 30 degrees,
     * the capture scales to 446 by 373, turns back, and a 400 by 200 crop starts at (87, 173).
     */
    private fun prepareBitmapDragDrop(imageLayoutInfo: ImageLayoutInfo? = null): Bitmap? {
        gpuImageView?.let {
            if (imageLayoutInfo != null) {
                val rotate = imageLayoutInfo.layer.size?.rotate ?: 0f
                //angle is radian, not degree
                val angle: Float = if (rotate > 180) {
                    val d =
                        Math.toRadians((360 - (imageLayoutInfo.layer.size?.rotate ?: 0f)).toDouble())
                    d.toFloat()
                } else {
                    val rotateAbs = kotlin.math.abs(imageLayoutInfo.layer.size?.rotate ?: 0f)
                    val d = Math.toRadians(rotateAbs.toDouble())
                    //angle is radian, not degree
                    d.toFloat()
                }
                val width: Float = (imageLayoutInfo.layer.size?.width?.div(100))?.times(
                    binding?.rltParentLayout?.width ?: 0
                ) ?: 0f
                val height: Float = (imageLayoutInfo.layer.size?.height?.div(100))?.times(
                    binding?.rltParentLayout?.height ?: 0
                ) ?: 0f
                val newWidth: Float =
                    (width * abs(cos(angle.toDouble())) + height * abs(sin(angle.toDouble()))).toFloat()
                val newHeight: Float =
                    (height * abs(cos(angle.toDouble())) + width * abs(sin(angle.toDouble()))).toFloat()
                // Without GImageInfo the raw capture is returned.
                if (imageLayoutInfo.gImageInfo == null) {
                    return it.capture()
                } else {
                    val getBitmap: Bitmap = it.capture()
                    var resizeBitmap =
                        Bitmap.createScaledBitmap(
                            getBitmap, newWidth.toInt(), newHeight.toInt(),
                            true
                        )
                    val matrix = Matrix()
                    matrix.setRotate(-(imageLayoutInfo.layer.size?.rotate ?: 0f))
                    resizeBitmap = Bitmap.createBitmap(
                        resizeBitmap, 0, 0,
                        newWidth.toInt(),
                        newHeight.toInt(), matrix, true
                    )
                    val dx = (height * abs(sin(angle.toDouble()) * cos(angle.toDouble())))
                    val dy = (width * abs(sin(angle.toDouble()) * cos(angle.toDouble())))
                    return Bitmap.createBitmap(resizeBitmap, dx.toInt(), dy.toInt(),
                        width.toInt(), height.toInt())
                }
            } else {
                return it.capture()
            }

        }
        return null
    }

    /**
     * Shows stickers again, ends copy state, and shrinks the snapshot back; duplication lasts
     * until that animation ends.
     */
    private fun unSelectImageCopy() {
        binding?.let { binding ->
            for (i in 0 until binding.layoutContainer.childCount) {
                val view = binding.layoutContainer.getChildAt(i)
                if (view is StickerView && view.getSticker(view.stickerID) !is FrameSticker) {
                    view.visible()
                }
            }
            isCopyState = false
            imageCopy?.hideBorderView()
            binding.layoutBasicEffectView.resetStateMenuEffect()
            binding.layoutBasicEffectView.showMenu(BasicEffectView.Screen.LAYOUT)
            duplicateShadowIV?.apply {
                val videoAnim = this.animate().scaleX(1f).scaleY(1f).alpha(1f)
                    .setInterpolator(FastOutSlowInInterpolator())
                videoAnim.listenStartEnd({
                    binding.layoutEditRoot.isAnimating = true
                }, {
                    binding.layoutEditRoot.isAnimating = false
                    binding.layoutEditRoot.removeView(duplicateShadowIV)
                    duplicateShadowIV = null
                    checkButtonState()
                })
            }
            gpuImageView?.apply {
                this.visible()
                deleteImage?.visible()
            }
            currentSection = ControlEffectType.NONE
        }

    }

    /**
     * Save and share need a photo and no duplication; print also needs no selected cell.
     */
    internal fun checkButtonState() {
        binding?.let { binding ->
            val isEnabled = isButtonEnabled()
            val isEnableInModePrint = isButtonEnabledOnOneImageEditMode()
            binding.btnSaveLayout.enableClickable(isEnabled)
            binding.btnShareLayout.enableClickable(isEnabled)
            binding.btnPrintLayout.enableClickable(isEnableInModePrint)
            binding.btnSaveLayout.isEnabled = isEnabled
            binding.btnShareLayout.isEnabled = isEnabled
            if (isEnabled) {
                binding.btnSaveLayout.alpha = 1f
                binding.btnShareLayout.alpha = 1f
            } else {
                binding.btnSaveLayout.alpha = 0.5f
                binding.btnShareLayout.alpha = 0.5f
            }
            val isEnableButton = !isDuplicateMode()
            binding.btnBackLayout.enableClickable(isEnableButton)
            binding.btnShowMenuLayout.enableClickable(isEnableButton)
            binding.btnToQueue.enableClickable(isEnableButton)
        }

    }

    private fun isButtonEnabled(): Boolean {
        binding?.let { binding ->
            binding.rltParentLayout?.let {
                return !_layoutEditingViewModel.isNoImageDisplayed(it)
                        && !isDuplicateMode()
            }
        }
        return false
    }

    private fun isButtonEnabledOnOneImageEditMode(): Boolean {
        binding?.let { binding ->
            binding.rltParentLayout?.let {
                return !_layoutEditingViewModel.isNoImageDisplayed(it)
                        && !isDuplicateMode() && gpuImageView == null
            }
        }
        return false
    }

    private fun isDuplicateMode(): Boolean {
        return duplicateShadowIV != null
    }

    private fun isCanCopy(imageCopy: GImageView?): Boolean {
        return imageCopy != null
                && !imageCopy.isNoImage()
    }

    override fun copyImageSuccess() {
        isCopy = false
    }

    /**
     * Always returns true, so the activity never handles back itself; each check below closes one
     * open layer.
     */
    override fun onBackPressed(): Boolean {
        binding?.let { binding ->
            if (binding.viewAdditionHorizontalMenuLayout?.visibility == View.VISIBLE) {
                checkAdditionalStickerState()
                return true
            }
        }
        if (isShowApplyEffect()) {
            return true
        }
        if (CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY500MS)
            && currentSection != ControlEffectType.DUPLICATE_COLLAGE
        ) {
            // isInitialized avoids creating the sticker view just to check it.
            if (stickerCategoryViewDelegate.isInitialized() && stickerCategoryView.isDeleteMode()) {
                stickerCategoryView.resetDeleteMode()
                return true
            } else if (stickerCategoryViewDelegate.isInitialized() && binding?.layoutStickerCategoryRoot?.let {
                    stickerCategoryView.isShowing(
                        it
                    )
                } == true) {
                stickerCategoryView.dismiss()
                return true
            } else if (binding?.layoutBasicMenuCustomSticker?.visibility == View.VISIBLE) {
                closeMenuCustomStickerView()
            }
            if (isShowApplyEffect()) {
                return true
            }
            if (isDuplicateMode()) {
                return true
            }
            showDialogConfirmBackPressedLayout()
        }
        return true
    }

    private fun closeMenuCustomStickerView() {
        binding?.let { binding ->
            binding.layoutBasicMenuCustomSticker.gone()
            binding.layoutBasicEffectView.deselectCurrentEffect()
        }
    }

    /**
     * Save sends the merged bitmap with stickers to the view model; share merges stickers, then
     * shares, treating result 0 as a failure.
     */
    override fun getBitmapSuccess(bitmap: Bitmap?, isSave: Boolean) {
        hideSelectedImage()
        bitmap ?: return
        if(isSave){
            //save image
            APITrackingEffect.logGA(getListEffectIdD(), EventTracking.FIREBASE_ANALYTIC_EFFECT_ACTION_SAVE.value)
            _layoutEditingViewModel.saveImage(bitmap, stickerViewList, isNeedExit)
        }else{
            //share image
            _layoutEditingViewModel.getBitmapMergeSticker(bitmap, stickerViewList) { bitmapAdded ->
                ShareUtils.shareImage(activityParent!!, bitmapAdded) {
                    if (it == 0) {
                        this@LayoutEditingView.saveImageFail()
                        onResume()
                    } else {
                        APITrackingEffect.logGA(getListEffectIdD(), EventTracking.FIREBASE_ANALYTIC_EFFECT_ACTION_SHARE.value)
                        trackingAnalyticManager.setEventTracking(EventTracking.ACTION_SHARE_IMAGE, EventTracking.CATEGORY_SHARE_IMAGE)
                    }
                    hideLoading()
                }
            }
        }
    }

    /**
     * A saved image no longer needs confirmation; the dialog then allows another save and exits
     * when asked.
     */
    override fun saveImageSuccess(isNeedExit: Boolean, complete: (() -> Unit)?) {
        shouldConfirmBackPress = false
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.collageEditingScreenSaveImageSuccessTitle),
            getTranslatedString(R.string.collageEditingScreenSaveImageSuccessMessage),
            getTranslatedString(R.string.collageEditingScreenSaveImageSuccessButton),
            null,
            true,
            false
        ) {
            isSaveImage = false
            if (isNeedExit) {
                exitScreen()
                complete?.invoke()
            }
        }
        hideLoading()
    }

    override fun getBitmapFail(isSave: Boolean) {
        if (isSave) {
            saveImageFail()
        } else {
            hideLoading()
        }
    }

    override fun saveImageFail() {
        hideLoading()
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.collageEditingScreenSaveImageFailTitle),
            getTranslatedString(R.string.collageEditingScreenSaveImageFailMessage),
            getTranslatedString(R.string.collageEditingScreenSaveImageFailButton),
            isCancelable = false,
            callBack = {
                isSaveImage = false
            }
        )
        FirebaseHelper.log(Exception("Cannot save image"))
        firebaseTrackingManager.logAppEvent(
            EventNameFirebase.DISPLAYED_SAVED_IMAGE_FAIL_DIALOG
        )
    }

    private fun exitScreen() {
        _layoutEditingViewModel.startSynchronizeEffectAgainWhenExit()
        trackingExitScreenLayoutEdit()
        checkLoggedInJob?.cancel()
        popBackStack()
    }

    override fun applyInsets(insets: WindowInsets) {
        // Applied only when the inset changes.
        if (lastInsetTop != insets.systemWindowInsetTop) {
            binding?.safeArea?.setGuidelineBegin(insets.systemWindowInsetTop)
            lastInsetTop = insets.systemWindowInsetTop
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        callbackDestroyView?.invoke()
        lastInsetTop = 0
    }

    override fun onDestroy() {
        activityParent?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onDestroy()
    }

    private fun loadImageIntoViewEditing(
        gpuImageView: GImageView,
        gImageInfo: GImageInfo,
        path: String?,
        material: Material,
        width: Float,
        height: Float,
        callbackSuccess: (() -> Unit)? = null
    ) {
        path?.takeIf {
            it.isNotEmpty()
        }?.run {
            GlideApp
                .with(this@LayoutEditingView)
                .asBitmap()
                .load(this)
                .skipMemoryCache(true)
                .signature(ObjectKey(File(this).lastModified()))
                .into(
                    LoadImageIntoViewEditingTarget(
                        gpuImageView,
                        material,
                        this@LayoutEditingView,
                        gImageInfo,
                        callbackSuccess,
                        width.toInt(),
                        height.toInt()
                    )
                )
        }
    }

    /**
     * Shows the photo in a preview cell and sets the start zoom so the rotated photo covers it. A
     * 400 by 200 cell at 90 degrees has a rotated box of 200 by 400; an 800 by 200 photo is wider
     * in both checks, giving zoom 200 / 400 = 0.5.
     */
    internal fun loadImageToImageView(
        imageView: ImageView?,
        material: Material?,
        resource: Bitmap,
        layer: LayoutConfigEntity? = null,
        gImageInfo: GImageInfo? = null
    ) {
        imageView?.let {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.tag = material
            val rotate = layer?.size?.rotate ?: 0f
            val rotatedAngle = if (rotate > 180f) {
                Math.toRadians((360 - rotate ?: 0f).toDouble()).toFloat()
            } else {
                Math.toRadians(abs(layer?.size?.rotate ?: 0f).toDouble()).toFloat()
            }
            val endHeight =
                (imageView.width * abs(sin(rotatedAngle.toDouble())) + imageView.height * abs(cos(rotatedAngle.toDouble()))).toFloat()
            val endWidth =
                (imageView.width * abs(cos(rotatedAngle.toDouble())) + imageView.height * abs(sin(rotatedAngle.toDouble()))).toFloat()

            val isBitmapWiderThanImageRotate = (resource.width / endWidth > resource.height / endHeight)
            val isBitmapWiderThanImage = (resource.width.toFloat() / imageView.width > resource.height.toFloat() / imageView.height)

            gImageInfo?.let {
                gImageInfo.zoom = if (isBitmapWiderThanImageRotate && isBitmapWiderThanImage) {
                    imageView.height / endHeight
                } else if (!isBitmapWiderThanImageRotate && !isBitmapWiderThanImage) {
                    imageView.width / endWidth
                } else if (isBitmapWiderThanImageRotate && !isBitmapWiderThanImage) {
                    imageView.height / endHeight * (imageView.width * resource.height) /
                            (imageView.height * resource.width)
                } else {
                    imageView.width / endWidth * (imageView.height * resource.width) /
                            (imageView.width * resource.height)
                }
            }

            // A preset filter is baked into the preview bitmap.
            if (layer != null && layer.filterID != 0) {
                _layoutEditingViewModel.getGpuImageFilter(layer) { result ->
                    result?.let {
                        imageView.setImageBitmap(createBitmapWithFilter(resource, result.first))
                    } ?: run {
                        imageView.setImageBitmap(resource)
                    }
                }
            } else {
                imageView.setImageBitmap(resource)
            }
        }
    }

    /**
     * Cell size in pixels from percent; 50 percent of 1080 is 540.
     */
    private fun getWidthHeightView(gpuImageView: GImageView): Pair<Float, Float> {
        val index = gpuImageViews.indexOfFirst { pairView ->
            pairView.first == gpuImageView
        }
        var collageSelectionLayoutData = listImageInfos.get(index)
        val containerWidth = binding?.rltParentLayout?.width ?: 0
        val containerHeight = binding?.rltParentLayout?.height ?: 0
        val height = containerHeight * (collageSelectionLayoutData.height / 100f)
        val width = containerWidth * (collageSelectionLayoutData.width / 100f)
        return Pair(width, height)
    }

    /**
     * Refreshes the stored GImageInfo from the live renderer and the view's tag and returns that
     * same object, so callers needing a frozen copy clone it.
     */
    private fun getGImageViewInfo(gpuImageView: GImageView): GImageInfo? {
        var imageInfo = listImageLayoutInfo.find { imageView ->
            imageView.gImageView == gpuImageView
        }

        val gImageInfo = imageInfo?.gImageInfo

        gImageInfo?.dx = gpuImageView.gpuImage.renderer.dxCopy
        gImageInfo?.dy = gpuImageView.gpuImage.renderer.dyCopy
        gImageInfo?.isFlippedHorizontally = gpuImageView.gpuImage.renderer.isFlippedHorizontally
        gImageInfo?.isFlippedVertically = gpuImageView.gpuImage.renderer.isFlippedVertically
        gImageInfo?.minZoom = gpuImageView.gpuImage.renderer.minZoom
        gImageInfo?.zoom = gpuImageView.gpuImage.renderer.zoom
        gImageInfo?.rotate = gpuImageView.gpuImage.renderer.rotate
        gImageInfo?.material = gpuImageView.tag?.let { it as Material }
        return gImageInfo
    }

    /**
     * Copies a transform onto the target cell with pan reset and rotation adjusted: source 0.2
     * rad, target 30 degrees, source layer 0 gives 0.2 - 0.5236 = -0.3236. It loads the photo or
     * shows empty, and leaves gpuImageView set to the target.
     */
    private fun pasteImageEdit(
        imageDes: ImageView,
        gImageDes: GImageView,
        gImageInfo: GImageInfo?,
        effectCombine: EffectCombine?,
        callbackSuccess: (() -> Unit)? = null
    ) {
        binding?.run {
            val imageInfo = listImageLayoutInfo.find { imageView ->
                imageView.gImageView == gImageDes
            }
            imageInfo?.run {
                val gImageInfoNew = imageInfo.gImageInfo ?: return
                gImageInfoNew.dx = 0f
                gImageInfoNew.dy = 0f
                gImageInfoNew.isFlippedHorizontally = gImageInfo?.isFlippedHorizontally ?: false
                gImageInfoNew.isFlippedVertically = gImageInfo?.isFlippedVertically ?: false
                gImageInfoNew.minZoom = gImageInfo?.minZoom ?: 0.3f
                gImageInfoNew.zoom = gImageInfo?.zoom ?: 1.0f
                gImageInfoNew.rotate = gImageInfo?.rotate?.minus(
                    Math.toRadians(
                        imageInfo.layer.size?.rotate?.toDouble() ?: 0.0
                    ).toFloat()
                        .minus(Math.toRadians(gImageInfo?.layerConfig?.size?.rotate?.toDouble() ?: 0.0).toFloat())
                ) ?: 0f
                gImageInfoNew.material = gImageInfo?.material
                imageInfo.effectCombine = effectCombine
                imageInfo.effectCombine?.currentRotate = effectCombine?.currentRotate ?: 0f
                gImageInfo?.material?.let { material ->
                    val widthHeightView = getWidthHeightView(gImageDes)
                    FileUtils.generatePathMaterial(material)?.let { path ->
                        loadImageIntoViewEditing(
                            gImageDes,
                            gImageInfoNew,
                            path,
                            material,
                            widthHeightView.first,
                            widthHeightView.second
                        ) {
                            callbackSuccess?.invoke()
                        }
                    }
                    val layer = gImageInfoNew.layerConfig
                    updateMaterialLayer(layer, material)
                    updateGImageInfo(layerConfig = layer, gImageInfo = gImageInfoNew)
                } ?: run {
                    setNoImageToImageView(imageDes, gImageInfoNew) {
                        callbackSuccess?.invoke()
                    }
                }
                effectCombine?.let { effect ->
                    gpuImageView = gImageDes
                    val effectNew = effect.clone()
                    val customGpuImageFilter = GroupFilterFactory(effectNew.appliedEffects)
                        .createFilterSupporter(null)
                        .gpuImageFilter!!
                    // didChangeEffects applies the filter to gpuImageView, which was just set to
                    // the target.
                    didChangeEffects(customGpuImageFilter)
                } ?: run {
                    gpuImageView = gImageDes
                }
            }
        }
    }

    override fun didRotateChanged(rotateDegree: Float) {
        gpuImageView?.run {
            val oldDegree = listImageLayoutInfo.find { imageView ->
                imageView.gImageView == gpuImageView
            }?.layer?.size?.rotate ?: 0f

            // Adds the slider value to the cell's base angle: 350 degrees becomes -10, so a slider
            // value of 15 sets 5.
            val newDegree = if (oldDegree > 180f) oldDegree - 360f else oldDegree

            isRotate(false)
            setManualRotate(true)
            setRotateDegree(rotateDegree + newDegree)
            isRotate(true)
        }
    }

    override fun didSelectRotateEffect() {
        setUpViewRotateScreen()
    }

    override fun didRemoveRotateEffectView() {
        showAdditionalMenu(null)
    }

    override fun setUpViewRotateScreen() {
        gpuImageView?.also { gpuView ->
            binding?.also {
                deleteImage?.invisible()
                it.viewControlProgress.visible()
                it.controlProgressView.visible()

                isFlippedHorizontally = gpuView.gpuImage.renderer.isFlippedHorizontally
                isFlippedVertically = gpuView.gpuImage.renderer.isFlippedVertically

                currentRotateOld = it.layoutBasicEffectView.combineEffect.currentRotate
                showHideMenu(false)
                it.layoutBasicEffectView.visible()
                showAdditionalMenu(ControlEffectType.ROTATE_MENU)
                currentSection  = ControlEffectType.ROTATE_MENU
                trackingEditingClickItem(EventNameFirebase.EDITING_CLICK_ROTATE)
                trackingAnalyticManager.setEventTracking(EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_ROTATE_MENU,
                    EventTracking.CATEGORY_LAYOUT_EDITING_VIEW)
            }
        }

    }

    override fun didRotate90View() {
        binding?.also {
            it.controlProgressView?.also {
                it.handleRotate90View()

            }
            it.layoutBasicEffectView?.also {
                it.showPreviewValueProgress()
            }
        }
    }

    override fun didFlipVerticalView() {
        handleFlipPhotoEditingView(isFlipHorizontal = false, isFlipVertical =  true)
    }

    override fun didFlipHorizontalView() {
        handleFlipPhotoEditingView(isFlipHorizontal = true, isFlipVertical = false)
    }

    /**
     * Toggles only the requested axis and keeps the other flip.
     */
    private fun handleFlipPhotoEditingView(isFlipHorizontal : Boolean,
                                           isFlipVertical : Boolean){
        gpuImageView?.also {
            val isFlippedHorizontally: Boolean =
                if (isFlipHorizontal) !(it.gpuImage.renderer.isFlippedHorizontally) else it.gpuImage.renderer.isFlippedHorizontally

            val isFlippedVertical: Boolean =
                if (isFlipVertical) !(it.gpuImage.renderer.isFlippedVertically) else it.gpuImage.renderer.isFlippedVertically

            it.gpuImage?.setRotationImage(Rotation.NORMAL, isFlippedHorizontally, isFlippedVertical)
        }
    }

    /**
     * Renders the bitmap through the filter offscreen.
     */
    private fun createBitmapWithFilter(bitmap: Bitmap, filter : GPUImageFilter): Bitmap{
        val gpu = GPUImage(context)
        gpu.setFilter(filter)
        gpu.setImage(bitmap)
        return gpu.bitmapWithFilterApplied
    }

    override fun onKittyDeviceConnectedStateChanged(connected: Boolean) {
        context?.also {context ->
            val btnPrintIcon =
                if (connected) R.drawable.selected_icon_kitty_print_collage else R.drawable.selected_icon_print_collage
            binding?.also {
                it.btnPrintLayout.setImageDrawable(ContextCompat.getDrawable(context, btnPrintIcon))
                it.layoutBasicEffectView.listenShowFrameAndStickerKitty(connected)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding?.also {
            // Resuming redraws every cell: the selected one reloads its state, the others briefly
            // show.
            val size = it.rltParentLayout.childCount - 1
            if (size >= 0)
                for (i in 0..size) {
                    val child = it.rltParentLayout.getChildAt(i)
                    child.post {
                        if (child is GImageView) {
                            if (child == gpuImageView)
                                reloadGImageView(child)
                            else {
                                // Briefly show the view so its surface gets redrawn, then hide it again
                                child.isVisible = true
                                Handler().postDelayed({
                                    child.isVisible = false
                                }, 70)
                            }
                        }
                    }
                }

            it.btnShareLayout.enableClickableForShare(true)
            Handler().postDelayed({
                gpuImageViews.forEach { view ->
                    view.first.gpuImage.renderer.transformImage()
                }
            }, 150)

            // Replays a template choice recorded when the app was not force-foreground.
            if (isSelectedItem) {
                cbSuccess?.let {
                    applyLayerEditing(itemSelected, false, false, success = it)
                }
                itemSelected = null
                cbSuccess = null
            }
        }

    }

    /**
     * Saves the selected cell's transform so a later reload restores it.
     */
    override fun onStop() {
        super.onStop()
        if (gpuImageView == null) return
        val imgInfo = listImageLayoutInfo.firstOrNull { it.gImageView == gpuImageView}?.gImageInfo
        imgInfo?.dx = gpuImageView!!.gpuImage.renderer.getDxCopy()
        imgInfo?.dy = gpuImageView!!.gpuImage.renderer.getDyCopy()
        imgInfo?.zoom = gpuImageView!!.gpuImage.renderer.zoom
        imgInfo?.rotate = gpuImageView!!.gpuImage.renderer.rotate
        imgInfo?.isFlippedVertically = gpuImageView!!.gpuImage.renderer.isFlippedVertically
        imgInfo?.isFlippedHorizontally = gpuImageView!!.gpuImage.renderer.isFlippedHorizontally
    }

    /**
     * Marks both views of a cell as empty and clears its material.
     */
    private fun setNoImageToImageView(imageView: ImageView, gImageInfo: GImageInfo?, callbackSuccess : (()->Unit)? = null){
        imageView.tag = null
        imageView.scaleType = ImageView.ScaleType.CENTER
        imageView.setImageResource(R.drawable.selected_icon_add_image_layout)
        imageView.setBackgroundResource(R.drawable.background_image_no_image)
        val gImageView = gpuImageViews.firstOrNull { it.second == imageView }
        gImageView?.first?.tag = null
        gImageView?.first?.clearImage()
        gImageView?.first?.isNoImage = true
        gImageView?.first?.setViewNoImage(R.drawable.selected_icon_add_image_layout,
            R.drawable.background_image_no_image, false)
        updateMaterialLayer(gImageInfo?.layerConfig, null)
        callbackSuccess?.invoke()
    }

    /**
     * The listener fires after the next render and restores flips, zoom, rotation and pan in that
     * order, then removes itself; it is set before setImageBitmap triggers that render.
     */
    private fun reloadGImageView(gImageView: GImageView, callbackSuccess : (()->Unit)? = null) {
        val bitmap = gImageView.bitmap
        val imgInfo = listImageLayoutInfo.firstOrNull { it.gImageView == gImageView}?.gImageInfo
        gImageView.gpuImage?.renderer?.setImageRenderedListener {
            imgInfo?.also {

                gImageView.gpuImage.renderer.setRotation(Rotation.NORMAL, imgInfo.isFlippedHorizontally,
                    imgInfo.isFlippedVertically)

                gImageView.gpuImage.renderer?.pasteZoom(imgInfo.minZoom, imgInfo.zoom)
                gImageView.gpuImage.renderer?.pasteRotate(imgInfo.rotate)
                gImageView.gpuImage.renderer?.pasteMove(imgInfo.dx, imgInfo.dy)
                gImageView.gpuImage?.renderer?.setImageRenderedListener(null)
                gImageView.gpuImage?.renderer?.transformImage()
                callbackSuccess?.invoke()
            }
        }

        val layer = listImageLayoutInfo.firstOrNull { it.gImageView == gImageView}?.effectCombine
        layer?.also {customLayer  ->
            val filter = GroupFilterFactory(customLayer.appliedEffects)
                .createFilterSupporter(null).gpuImageFilter
            // Effects go to gpuImageView, the selected cell.
            didChangeEffects(filter!!)
        }
        gImageView.setImageBitmap(bitmap)
    }

    /**
     * Applies flips, zoom and rotation, adjusted for both cells' angles, without any pan.
     */
    private fun copyGImageView(gImageView: GImageView, gImageInfo: GImageInfo?) {
        gImageInfo?.also {

            val layer = listImageLayoutInfo.firstOrNull { it.gImageView == gImageView}
            gImageView.gpuImage.renderer.setRotation(Rotation.NORMAL, gImageInfo.isFlippedHorizontally,
                gImageInfo.isFlippedVertically)
            gImageView.gpuImage.renderer.pasteZoom(gImageInfo.minZoom, gImageInfo.zoom)
            // Compensate for the rotation difference between the target layer and the source layer
            val rotateMatrx = gImageInfo.rotate - (Math.toRadians((layer?.layer?.size?.rotate ?: 0f).toDouble()).toFloat() -
                    Math.toRadians((gImageInfo.layerConfig?.size?.rotate ?: 0f).toDouble()).toFloat())
            gImageView.gpuImage.renderer.pasteRotate(rotateMatrx)
            gImageView.gpuImage?.renderer?.setImageRenderedListener(null)
        }
    }

    /**
     * Below API 33, read and write storage are needed, with none before API 23; from 33, the media
     * images permission is.
     */
    private fun isGrantedStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity?.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        activity?.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            } else true

        } else {
            activity?.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The storage login continues the save that started it.
     */
    override fun onLoginSuccess(type: SocialPhotoManager.Type) {
        if (isButtonEnabled())
            assignMergeImage(true)
        else {
            isSaveImage = false
            hideLoading()
        }
    }

    override fun onLoginCancel(type: SocialPhotoManager.Type) {
        isSaveImage = false
        hideLoading()
    }

    override fun onLoginError(type: SocialPhotoManager.Type, isRequirePermission: Boolean?) {
        isSaveImage = false
        hideLoading()
    }

    private fun getPositionFontServer(fontName : String?) : Int{
        fonts.forEachIndexed { index, it ->
            if (it.name == fontName)
                return index
        }
        return -1
    }

    override fun showListDefaultColorPicker(currentColor: Int) {
        binding?.apply {
            viewColorList.visible()
            viewControlProgress.gone()
            defaultColorView.setSelectPosition(currentColor,false)
            defaultColorView.setRainbowColor(if(currentColor == 0) -1 else currentColor)
            colorProgressView.setInitialHSLValue(currentColor)
        }
    }

    override fun onColorProgressSelected(color: Int) {
        binding?.apply {
            layoutBasicEffectView.onColorSelected(color)
            defaultColorView.setRainbowColor(color)
            checkAdditionalStickerState()
        }
    }

    /**
     * Replace allows one photo; adding allows the free cells, so 4 cells with 1 filled allow 3.
     */
    private fun chooseImage(isReplaceImage: Boolean = false) {
        var maxImageSelected  = 0
        val numberImageAdded = listImageLayoutInfo.filter { it.material != null }.size
        var screenMode : Int = 10

        if((_layoutLabelInfoEntity?.maxImage ?: 0) > 1){
            screenMode = 8
        }
        if (isReplaceImage){
            trackingEditingClickItem(EventNameFirebase.EDITING_CLICK_REPLACE)

            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_REPLACE,
                EventTracking.CATEGORY_LAYOUT_EDITING_VIEW
            )

            screenMode = 9
            maxImageSelected = 1
            modeSelectedImage = ModeSelectedImage.REPLACE_IMAGE
        } else {
            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_EDITING_CLICKED_ADD_IMAGE,
                EventTracking.CATEGORY_LAYOUT_EDITING_VIEW
            )

            modeSelectedImage = ModeSelectedImage.ADD_MULTI_IMAGE
            maxImageSelected = (_layoutLabelInfoEntity?.maxImage ?: 0) - numberImageAdded
        }
        trackingEnterScreenPhotoAlbumAmplitude()

        val intent = Intent(activity, ChooseImageActivity::class.java)
        intent.putExtra(ChooseImageActivity.SCREEN_NAME, "LayoutEditingView")
        intent.putExtra("screen_mode", screenMode)
        intent.putExtra("max_image_selected", maxImageSelected)
        startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * Finds the cell's position, sizes the load from its percent rectangle, and picks the replace
     * or normal target.
     */
    private fun loadImageToView(
        material: Material,
        gImageView: GImageView,
        imageView: ImageView,
        gImageInfo: GImageInfo?,
        isReplaceImage: Boolean,
        callbackSuccess: (() -> Unit)? = null
    ) {
        material.let {
            val path = FileUtils.generatePathMaterial(it)
            var index = -1
            for (i in 0 until gpuImageViews.size) {
                val view = gpuImageViews[i].first
                if (view == gImageView) {
                    index = i
                    break
                }
            }
            val data = listImageInfos[index]
            val width = binding?.rltParentLayout?.width ?: 0
            val height = binding?.rltParentLayout?.height ?: 0
            val w = (data.width / 100) * width
            val h = (data.height / 100) * height
            val layer = gImageInfo?.layerConfig
            path?.let {
                if(isReplaceImage)
                    loadImageWhenReplace(
                        gImageView,
                        imageView,
                        path,
                        material,
                        w.toFloat(),
                        h.toFloat(),
                        layer
                    ){
                        callbackSuccess?.invoke()
                    }
                else
                 loadImageIntoIvPhotoEditing(
                    gImageView,
                    imageView,
                    path,
                    material,
                    w.toFloat(),
                    h.toFloat(),
                    layer
                ){
                    callbackSuccess?.invoke()
                }
            }
        }
    }

    private fun loadImageWhenReplace(
        gImageView: GImageView?,
        imageView: ImageView?,
        path: String?,
        material: Material?,
        width: Float,
        height: Float,
        layer: LayoutConfigEntity?,
        callbackSuccess: (() -> Unit)? = null
    ) {
        if (!path.isNullOrEmpty()) {
            gImageView?.let { view ->
                GlideApp.with(this)
                    .asBitmap()
                    .load(path)
                    .skipMemoryCache(true)
                    .signature(
                        ObjectKey(
                            path.let { File(it) }.lastModified())
                    )
                    .into(LoadImageWhenReplaceTarget(view, material, this@LayoutEditingView, layer, imageView, callbackSuccess, width.toInt(), height.toInt()))
            }
        }
    }

    // reset value angle, zoom, x, y of image
    internal fun resetGImageInfo(material: Material?, gImageView: GImageView?) {
        // Rotation returns to the cell's base angle in radians, so 30 degrees gives -0.5236.
        val item = listImageLayoutInfo.firstOrNull { it.gImageView == gImageView }
        item?.gImageInfo?.apply {
            dx = 0.0f
            dy = 0.0f
            zoom = 1.0f
            rotate = Math.toRadians((-1 * (item.layer?.size?.rotate ?: 0.0f)).toDouble()).toFloat()
            isFlippedVertically = false
            isFlippedHorizontally = false
            this.material = material
        }
        item?.effectCombine?.currentRotate = 0.0f
    }

    override fun saveEditingImage(isReceiveNotification: Boolean, isWhatsNew: Boolean?, complete: () -> Unit) {
        // Asks only when there are unsaved, savable edits; otherwise completes at once.
        if (shouldConfirmBackPress && isButtonEnabled()) {
            confirmExitDialog?.let {
                if (it.isShowing) it.dismiss()
            }
            binding?.let { binding ->
                val title = if (isReceiveNotification) {
                    getTranslatedString(R.string.collageEditingScreenConfirmBackOnPushNotificationTitle)
                } else {
                    getTranslatedString(R.string.collageEditingScreenConfirmSaveImageWhenExitScreenTitle)
                }
                val mess = if (isReceiveNotification) {
                    getTranslatedString(R.string.collageEditingScreenConfirmBackOnPushNotificationMessage)
                } else {
                    getTranslatedString(R.string.collageEditingScreenConfirmSaveImageWhenExitScreenMessage)
                }
                val cancelButtonText = if (isReceiveNotification) {
                    getTranslatedString(R.string.collageEditingScreenConfirmBackOnPushNotificationCancelButton)
                } else {
                    getTranslatedString(R.string.collageEditingScreenConfirmSaveImageWhenExitScreenCancelButton)
                }
                val discardButtonText = if (isReceiveNotification) {
                    getTranslatedString(R.string.collageEditingScreenConfirmBackOnPushNotificationDiscardButton)
                } else {
                    getTranslatedString(R.string.collageEditingScreenConfirmSaveImageWhenExitScreenDiscardButton)
                }
                val saveButtonText = if (isReceiveNotification) {
                    getTranslatedString(R.string.collageEditingScreenConfirmBackOnPushNotificationSaveButton)
                } else {
                    getTranslatedString(R.string.collageEditingScreenConfirmSaveImageWhenExitScreenSaveButton)
                }
                this.confirmExitDialog = AlertDialogUtils.showConfirmDialogThreeActions(
                    context,
                    title,
                    mess,
                    cancelButtonText,
                    discardButtonText,
                    saveButtonText,
                    callBack = { which ->
                        when (which) {
                            // save button
                            AlertDialogUtils.TYPE_THIRD_ACTION -> {
                                setNoneSelectImageMode()

                                cancelMergeImage()

                                _mergeImage = ImageHelper.MergeLayoutImage(
                                    binding.layoutEditingRoot,
                                    this@LayoutEditingView,
                                    true,
                                    listImageLayoutInfo
                                ) { outputImage ->
                                    APITrackingEffect.logGA(getListEffectIdD(), EventTracking.FIREBASE_ANALYTIC_EFFECT_ACTION_SAVE.value)

                                    // The border view is merged first, below the stickers.
                                    val listToSave = ArrayList<View>(stickerViewList)
                                    listToSave.add(0, binding.borderView)

                                    _layoutEditingViewModel.saveImage(outputImage, listToSave, true){
                                        complete.invoke()
                                        if (isReceiveNotification) { exitScreen() }
                                    }
                                }
                                // hide current loading
                                hideLoading()
                                // execute merge image
                                _mergeImage!!.execute()

                                if (isReceiveNotification) {
                                    trackingConfirmedSavePreviousOnPushNotification()
                                } else {
                                    trackingConfirmedSavePreviousOnShareAmplitude()
                                }
                            }

                            // discard button
                            AlertDialogUtils.TYPE_SECOND_ACTION -> {
                                hideLoading()

                                complete.invoke()

                                if (isReceiveNotification)
                                    exitScreen()

                                if (isReceiveNotification) {
                                    trackingConfirmedDiscardPreviousOnPushNotification()
                                } else {
                                    trackingConfirmedDiscardPreviousOnShareAmplitude()
                                }
                            } else -> {
                                if (isWhatsNew == true){
                                    complete.invoke()
                                }
                                if (isReceiveNotification) {
                                    trackingConfirmedCancelPreviousOnPushNotification()
                                } else {
                                    trackingConfirmedCancelPreviousOnShareAmplitude()
                                }
                            }
                        }
                    }
                )
            }
        } else {
            if (isReceiveNotification)
                exitScreen()
            complete.invoke()
        }

    }

    /**
     * The cell is found by equality of its layer rule.
     */
    private fun updateMaterialLayer(layerConfig: LayoutConfigEntity?, material: Material?){
        layerConfig?.let {
            val layout = listImageLayoutInfo.firstOrNull { it.layer == layerConfig }
            layout?.material = material
        }
    }

    private fun updateGImageInfo(layerConfig: LayoutConfigEntity?, gImageInfo: GImageInfo?){
        layerConfig?.let {
            val layout = listImageLayoutInfo.firstOrNull { it.layer == layerConfig }
            layout?.gImageInfo = gImageInfo
        }
    }

    override fun didSelectStickerCategory(stickers: List<StickerInfo>, category: StickerCategoryInfo?) {
        binding?.apply {
            if (!stickerCategoryView.isDeleteMode()) {
                // A first sticker in category -1 shows the custom sticker view.
                if (stickers.firstOrNull()?.categoryID == -1) {
                    stickerCategoryView.displayViewCustomSticker(true)
                    layoutBasicEffectView.selectCurrentEffect(0)
                } else {
                    stickerCategoryView.displayViewCustomSticker(false)
                    layoutBasicMenuCustomSticker.gone()
                    defaultColorView.invisible()
                }
                stickerCategoryView.show(layoutStickerCategoryRoot, category)
                stickerCategoryView.setData(stickers)
            }
        }
    }

    override fun showLoadingSticker(show: Boolean, sticker: StickerInfo) {
        stickerCategoryView.showLoadingSticker(show, sticker)
    }

    override fun openCustomStickerMenu() {
        binding?.apply {
            layoutBasicMenuCustomSticker.visible()
            viewColorPicker.gone()
            stickerCategoryView.dismiss()
            layoutBasicEffectView.selectCurrentEffect(0)
            layoutBasicMenuCustomSticker.menuCustomStickerBinding?.layoutMenuCustomSticker?.setBackgroundColor(
                ContextCompat.getColor(
                    PhotoPrinterApplication.instance,
                    R.color.overlay_black_color
                )
            )
        }
    }

    override fun onClickAcceptSticker(sticker: StickerInfo) {
        binding?.apply {
            val listInfos = LocalFileManager.getInstance().getListCustomSticker()
            if (!stickerCategoryView.isShowing(layoutStickerCategoryRoot)) {
                didSelectStickerCategory(listInfos)
                layoutBasicMenuCustomSticker.gone()
            } else {
                stickerCategoryView.hideControlsOfSelectionMode()
                stickerCategoryView.getCategoryId()?.apply {
                    when (this) {
                        -1 -> {
                            stickerCategoryView.addStickerFirstPos(sticker)
                            layoutBasicMenuCustomSticker.gone()
                            layoutBasicEffectView.selectCurrentEffect(0)
                        }
                        else -> {
                            didSelectStickerCategory(listInfos)
                        }
                    }
                } ?: kotlin.run {
                    didSelectStickerCategory(LocalFileManager.getInstance().getListCustomSticker())
                }
            }
            visibleViewEditing()
        }
    }

    override fun onBackFromStickerCameraScreen() {
        stickerCategoryView.hideControlsOfSelectionMode()
        visibleViewEditing()
    }

    override fun onDeleteAllCustomStickers() {
        stickerCategoryView.dismiss()
        binding?.apply {
            layoutBasicEffectView.hideCustomStickerCategory()
            layoutBasicMenuCustomSticker.visible()
            layoutBasicMenuCustomSticker.menuCustomStickerBinding?.layoutMenuCustomSticker?.setBackgroundColor(
                ContextCompat.getColor(
                    PhotoPrinterApplication.instance,
                    R.color.overlay_black_color
                )
            )
            layoutBasicEffectView.selectCurrentEffect(0)
        }
    }

    private fun setUpSeekBarProgress(stickerView: StickerView?, stickerImageBackground: ImageSticker) {
        binding?.apply {
            seekBar.setOnRealProgressListener(null)
            seekBar.setRealProgress(100F)
            seekBar.setOnRealProgressListener {
                stickerView?.setAlphaCurrentSticker(it.toFloat() / 100 * 255)
            }
            seekBar.setChangeProgressListener { isRelease ->
                if (!isRelease) {
                    stickerView?.saveAlphaStateCurrentSticker(stickerView.currentSticker.alpha)
                }
            }
        }
    }

    private fun getFrameSticker(): StickerView? {
        for (i in stickerViewList) {
            if (i is StickerView && i.existsFrameSticker()) {
                return i
            }
        }
        return null
    }

    private fun getFrameColorSticker(): ColorStickerView? {
        for (i in stickerViewList) {
            if (i is ColorStickerView) {
                return i
            }
        }
        return null
    }

    //    ------------------------ START CallBack from Custom Sticker Menu----------------------------------
    override fun onClickSnapCustomSticker() {
        openCameraScreen()
    }

    override fun onClickAlbumCustomSticker() {
        openAlbumScreen()
    }

    //    ------------------------ END CallBack from Custom Sticker Menu----------------------------------

    //    ------------------------ START CallBack from Sticker Basic Menu----------------------------------
    override fun onClickSnapToStickerBasicMenu() {
        openCameraScreen()
    }

    override fun onClickAlbumStickerBasicMenu() {
        openAlbumScreen()
    }

    override fun onCloseMenu() {
        binding?.apply {
            layoutBasicMenuCustomSticker.gone()
            layoutBasicEffectView.deselectCurrentEffect()
        }
    }

    //    ------------------------ END CallBack from Sticker Basic Menu----------------------------------

    override fun onStickerSelected(sticker: Any) {
        if (!disableClickSticker && sticker is StickerInfo) {
            binding?.layoutBasicEffectView?.selectedSticker(sticker)
            // A new sticker starts at 50, 50 with zoom 1 and no rotation.
            currentX = (25 + 25).toFloat()
            currentY = (25 + 25).toFloat()
            currentZoom = 1f
            currentRotation = 0.0
        }
    }

    private fun openAlbumScreen() {
        inVisibleViewEditing()
        val fragment =
            MainBrowserView.newInstance(
                SocialPhotoManager.Type.LOCAL,
                "CustomStickerEditingView",
                callbackCustomStickerPhoto = this
            )
        addFragment(fragment)
        trackingEnterScreenPhotoAlbumAmplitude()
    }

    /**
     * Photos that socialPhotoManager's browser hands back go where the album's do.
     */
    private fun callbackModeAddImage(images: ArrayList<Material>) {
        onActivityResult(REQUEST_CODE, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("Layout", images))
    }

    /**
     * After the simple editor the editing views show again.
     */
    private fun openLayoutSimpleEdit(activity: FragmentActivity) {
        activity.runOnUiThread { visibleViewEditing() }
    }

    private fun visibleViewEditing() {
        // Only on API 26 and below, the cell surfaces are hidden while another screen is on top
        // and shown 100 ms after it returns.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            Handler().postDelayed({
                binding?.apply {
                    for (i in 0 until rltParentLayout.childCount) {
                        rltParentLayout.getChildAt(i)?.let {
                            (it as? GImageView)?.apply {
                                post {
                                    setVisibleSurfaceView(View.VISIBLE)
                                    gpuImage.renderer.transformImage()
                                }
                            }
                        }
                    }
                }
            }, 100)
        }
    }

    private fun inVisibleViewEditing() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            binding?.apply {
                for (i in 0 until rltParentLayout.childCount) {
                    rltParentLayout.getChildAt(i)?.let {
                        (it as? GImageView)?.apply {
                            post {
                                setVisibleSurfaceView(View.INVISIBLE)
                            }
                        }
                    }
                }
            }
        }
    }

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
        binding?.apply {
            viewColorPicker.gone()
            var stickerDrawableNew: Drawable? = null
            actualPath?.let { path ->
                val drawable = Drawable.createFromPath(path)
                if (drawable != null) {
                    stickerDrawableNew = drawable
                }
            } ?: run {
                stickerDrawableNew = stickerDrawable
            }
            // Stickers are only added in the sticker category section.
            layoutBasicEffectView.currentSection ?: return
            stickerCategoryView.dismiss()
            layoutBasicEffectView.currentSection?.let { section ->
                when (section) {
                    ControlEffectType.STICKER_CATEGORY -> {
                        val stickerView = enableStickerView()
                        // A custom sticker's ID comes from its file MD5 when that parses as an
                        // Int, else from the current time.
                        val newId = actualPath?.let { path ->
                            FileUtils.getMD5(path)?.toIntOrNull()
                        } ?: System.currentTimeMillis().toInt()
                        stickerView.stickerID = if (isCustomSticker) newId else stickerID ?: -1
                        stickerView.stickerCategoryID = categoryID ?: -1

                        actualPath?.apply {
                            stickerView.stickerPath = this
                        }

                        stickerView.stickerType = StickerView.TypeSticker.STICKER
                        val stickerImageBackground = if (isCustomSticker) {
                            ImageSticker(
                                stickerDrawableNew,
                                stickerView,
                                isCustomSticker,
                                isKittySticker,
                                isSpecialSticker,
                                color
                            )
                        } else {
                            ImageSticker(
                                stickerDrawableNew,
                                stickerView,
                                isCustomSticker,
                                isKittySticker,
                                isSpecialSticker
                            )
                        }

                        stickerView.addSticker(stickerImageBackground, isDuplicate)
                        showAdditionalMenu(if (isCustomSticker) ControlEffectType.CUSTOM_STICKER else ControlEffectType.STICKER_COLLAGE)
                        if (isCustomSticker) {
                            setUpSeekBarProgress(stickerView, stickerImageBackground)
                        }
                    }
                    else -> {
                        Unit
                    }
                }
            }
        }
    }

    private fun openCameraScreen() {
        // Asks for the camera, then storage or media; a permanently denied permission shows the
        // settings dialog.
        requestPermissions(
            arrayOf(Manifest.permission.CAMERA)
        ) { granted, deniedPermissions ->
            if (granted) {
                val listPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                } else {
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
                requestPermissions(listPermission) { granted2, deniedPermissions2 ->
                    if (granted2) {
                        inVisibleViewEditing()
                        addFragment(CustomStickerCameraView(this@LayoutEditingView))
                    }
                    if (deniedPermissions2.isNotEmpty()) {
                        val photoPermissionList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
                        } else {
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        }
                        for (permissionValue in photoPermissionList) {
                            val permission: Permission =
                                deniedPermissions2.firstOrNull { it.permission == permissionValue && it.preventAskAgain }
                                    ?: continue
                            val activity = activity ?: return@requestPermissions
                            PermissionUtil(activity).showLocationPermissionRequiredDialog(
                                activity,
                                getTranslatedString(R.string.permissionPhotoAccessTitle),
                                getTranslatedString(R.string.permissionPhotoAccessMessage),
                                getTranslatedString(R.string.permissionPhotoAccessPositiveButton),
                                getTranslatedString(R.string.permissionPhotoAccessNegativeButton)
                            )
                            return@requestPermissions
                        }
                    }
                }
            }
            if (deniedPermissions.isNotEmpty()) {
                val permissionList =
                    arrayOf(Manifest.permission.CAMERA)
                for (permissionValue in permissionList) {
                    val permission: Permission =
                        deniedPermissions.firstOrNull { it.permission == permissionValue && it.preventAskAgain }
                            ?: continue

                    val activity = activity ?: return@requestPermissions
                    PermissionUtil(activity).showLocationPermissionRequiredDialog(
                        activity,
                        getTranslatedString(R.string.permissionCameraAccessTitle),
                        getTranslatedString(R.string.permissionCameraAccessMessage),
                        getTranslatedString(R.string.permissionCameraAccessPositiveButton),
                        getTranslatedString(R.string.permissionCameraAccessNegativeButton)
                    )
                    return@requestPermissions
                }
            }
        }
    }

    private fun setEditMode(isEditing: Boolean) {
        stickerViewList.forEach {
            if (it is StickerView) {
                it.setIsEditing(isEditing)
            }
        }
    }

    override fun didUpdateColorSticker(color: Int) {
        if (selectedStickerView?.stickerType == StickerView.TypeSticker.STICKER) {
            if (selectedStickerView?.currentSticker!!.isCustomSticker) {
                selectedStickerView?.setColorFilterCurrentSticker(color)
            }
        }
    }

    override fun didUpdateColorCustomSticker(color: Int, isColorBackground: Boolean) {
        gpuImageView ?: return
        if (isColorBackground) {
            updateColorBackground(color, gpuImageView!!)
        } else {
            updateColorOutline(color, gpuImageView!!)
        }
    }

    private fun updateColorBackground(colorTint: Int, gpuImageView: GImageView) {
        // Color 0 means white.
        if (colorTint != 0) {
            CustomStickerUtils.setBackgroundColor(colorTint, gpuImageView)
        } else {
            val color = ResourcesCompat.getColor(resources, R.color.colorWhite, null)
            CustomStickerUtils.setBackgroundColor(color, gpuImageView)
        }
    }

    private fun updateColorOutline(colorTint: Int, gpuImageView: GImageView) {
        val bitmapTint =
            CustomStickerUtils.tintColorToBitmap(gpuImageView.bitmap, colorTint)
        gpuImageView.setImageBitmapChangeColor(bitmapTint)
        gpuImageView.gpuImage.renderer.setImageRenderedListener {
            gpuImageView.gpuImage.renderer.transformImage()
            gpuImageView.gpuImage.renderer.setImageRenderedListener(null)
        }
    }

    override fun updateConfigCustomSticker(color: Int) {
        val selectedColor = context?.let {
            ContextCompat.getColor(
                it,
                R.color.color_outline_custom_sticker
            )
        } ?: 0

        // Color 0 falls back to the default outline color; the progress view still gets the raw
        // color.
        val finalColor = if (color != 0) color else selectedColor
        binding?.defaultColorView?.apply {
            setSelectPosition(finalColor, false)
            binding?.defaultColorView?.setRainbowColor(finalColor)
            visible()
        }
        binding?.colorProgressView?.setInitialHSLValue(color)
    }

    override fun onStart() {
        super.onStart()
        _layoutEditingViewModel.startCheckSynchronizeEffectStatus()
    }

    /**
     * Collects effect IDs: one per category from cells, then the menu's IDs, template ID, flips
     * and rotations, fonts, and a text marker.
     */
    private fun getListEffectIdD(): ArrayList<EffectIDValueItem> {
        val listEffectIDItem: ArrayList<EffectIDValueItem> = ArrayList()
        for (item in listImageLayoutInfo) {
            item.effectCombine?.let {
                for (item in it.effectIDs) {
                    if (listEffectIDItem.none { effect ->
                            effect.categoryEffect == item.categoryEffect
                        }) {
                        listEffectIDItem.add(item)
                    }
                }
            }
        }
        binding?.layoutBasicEffectView?.getCombineEffect()?.effectIDs?.let {
            listEffectIDItem.addAll(it)
        }
        val label = _layoutLabelInfoEntity
        listEffectIDItem.add(EffectIDValueItem(label?.id))
        listEffectIDItem.addAll(getListIDRotatedFlip())
        listEffectIDItem.addAll(getFontTextID(stickerViewList))
        if (isAddText()) listEffectIDItem.add(
            EffectIDValueItem(
                categoryEffect = EventTracking.FIREBASE_ANALYTIC_EFFECT_CATEGORY_TEXT.value
            )
        )
        return listEffectIDItem
    }

    private fun isAddText(): Boolean {
        stickerViewList.forEach {
            if (it is StickerView) {
                it.listSticker?.forEach { item ->
                    if (item is TextSticker) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun getFontTextID(stickerViewList: List<View>): List<EffectIDValueItem> {
        val list = ArrayList<EffectIDValueItem>()
        stickerViewList.forEach {
            if (it is StickerView) {
                it.listSticker?.forEach { item ->
                    if (item is TextSticker) {
                        if (FontState.state == FontMode.SERVER) {
                            val font = fonts.firstOrNull { font ->
                                font.name.split(".").firstOrNull() == item.nameFont
                            }
                            if (font != null) {
                                var isExist = false
                                fonts.forEach { font1 ->
                                    if (font1 == font && FileUtils.exists(font1.downloadPath)) {
                                        isExist = true
                                        return@forEach
                                    }
                                }
                                if (isExist) {
                                    list.add(EffectIDValueItem(font.id))
                                } else {
                                    val fontTextID = APITrackingEffect.getFontTextID(item.nameFont)
                                    list.add(EffectIDValueItem(fontTextID))
                                }
                                return@forEach
                            }
                        }
                        val fontTextID = APITrackingEffect.getFontTextID(item.nameFont)
                        list.add(EffectIDValueItem(fontTextID))
                    }
                }
            }
        }
        return list
    }

    /***
     * Function to get list IDs of Rotated or flipped items
     */
    private fun getListIDRotatedFlip(): List<EffectIDValueItem> {
        val list = ArrayList<EffectIDValueItem>()
        binding?.apply {
            for (index in 0 until rltParentLayout.childCount) {
                if (rltParentLayout.getChildAt(index) is GImageView) {
                    val imageView = rltParentLayout.getChildAt(index) as? GImageView
                    imageView?.apply {
                        if (this.gpuImage.renderer.isFlippedHorizontally) {
                            val idFlipHorizontal = BasicEffectID.FLIP_HORIZONTAL.idBasicEffect
                            list.add(EffectIDValueItem(idFlipHorizontal))
                        }
                        if (this.gpuImage.renderer.isFlippedVertically) {
                            val idFlipVertical = BasicEffectID.FLIP_VERTICAL.idBasicEffect
                            list.add(EffectIDValueItem(idFlipVertical))
                        }
                        if (this.gpuImage.renderer.isRotate) {
                            val idRotate = BasicEffectID.ROTATE.idBasicEffect
                            list.add(EffectIDValueItem(idRotate))
                        }
                    }
                }
            }
        }
        return list
    }

    private fun getInfoAmplitudeTracking() {
        getPhotosTrackingInformation()
       updateSocialPhotoType()
       eventSource = if (isLabel) EventSource.LABEL_EDITING_SCREEN else EventSource.LAYOUT_EDITING_SCREEN
    }

    private fun getFilterEffects(): ArrayList<FilterEffect> {
        val filterEffects: ArrayList<FilterEffect> = ArrayList()
        for (imageLayoutInfo in listImageLayoutInfo) {
            imageLayoutInfo.effectCombine?.filterEffect?.also { it ->
                it.layoutID = _layoutLabelInfoEntity?.id
                it.layoutPositionID = imageLayoutInfo.layer.priority
                // Kept only when the template ID or position is above 0.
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
            // A cell without a combine gives null, which also passes and reports angle 0.
            if (rotateValue != 0f) {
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
                            CustomStickerEffect(stickerType = EditingUtils.getCustomStickerType(sticker.stickerPath).value)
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
        if (listImageLayoutInfo.isNotEmpty()) {
            photosTrackingInfo.clear()
            for (ix in listImageLayoutInfo.indices) {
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

    private val currentPhotoTrackingID: String get() {
        var currentPhotoTrackingID = ""
        for (photosTrackingInfoItem in photosTrackingInfo) {
            // The suffix shows the screen: "abc_Layout", or "_Layout" when nothing matches.
            if (photosTrackingInfoItem.first == (gpuImageView?.tag as Material).url) {
                currentPhotoTrackingID = if (photosTrackingInfoItem.second != null) {
                    photosTrackingInfoItem.second.orEmpty()
                } else {
                    ""
                }
            }
        }
        return if (isLabel) {
            "${currentPhotoTrackingID}_Label"
        } else {
            "${currentPhotoTrackingID}_Layout"
        }
    }

    private val compositePhotoTrackingID: String get() {
        // Uses the first cell's ID; an empty list gives "null_Layout".
        return if (isLabel) {
            "${photosTrackingInfo.firstOrNull()?.second}_Label"
        } else {
            "${photosTrackingInfo.firstOrNull()?.second}_Layout"
        }
    }

    private fun getSocialTypeTracking(): String {
        // Titles are joined in fixed order without separators.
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

    override fun getScreenView(): EventTracking {
        if (isLabel) {
            return EventTracking.LABEL_EDIT_VIEW
        }
        return EventTracking.LAYOUT_EDIT_VIEW
    }

    /**
     * These six methods each log one confirmation event with only the event source.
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

    private fun trackingExitScreenLayoutEdit() {
        if (isLabel) {
            firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_LABEL_EDIT)
        } else {
            firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_LAYOUT_EDIT)
        }
    }

    private fun trackingEditingClickItem(eventName: EventNameFirebase) {
        val param: List<Pair<String, String>> = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value),
        )
        firebaseTrackingManager.logInteraction(eventName, param)
    }

    // Builds the per-effect tracking JSON and logs each effect for save or share
    private fun trackingFeatureEventAmplitude(mode: EffectTracking.MODE) {
        // Reset per call; print mode only builds the JSON without logging.
        effectJSONTracking = JSONObject()
        val jsonArrayText = JSONArray()
        getTextStickerEffects().forEach {
            val eventParams: ArrayList<Pair<String, Any?>> = ArrayList()
            eventParams.add(Pair(EventParamFirebase.FONT_FACE.value, it.getFontFace()))
            eventParams.add(Pair(EventParamFirebase.TEXT_COLOR.value, it.getTextColor()))
            eventParams.add(
                Pair(
                    EventParamFirebase.TEXT_ALIGNMENT.value, it.getTextAlignment()
                )
            )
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
        effectJSONTracking.put(EditingUtils.TypeEffect.TEXT.value, jsonArrayText)
        val jsonArraySticker = JSONArray()
        getStickerEffects().forEach {
            val eventParams: ArrayList<Pair<String, Any?>> = ArrayList()
            eventParams.add(
                Pair(
                    EventParamFirebase.STICKER_ID.value, it.getStickerID() ?: ""
                )
            )
            eventParams.add(
                Pair(
                    EventParamFirebase.STICKER_CATEGORY_ID.value, it.getStickerCategory() ?: ""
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
            val eventParams: ArrayList<Pair<String, Any?>> = ArrayList()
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
        getAdjustEffects().forEach {
            val eventParams: ArrayList<Pair<String, Any?>> = ArrayList()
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
            val eventParams: ArrayList<Pair<String, Any?>> = ArrayList()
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
        getRotateEffects().forEach {
            val eventParams: ArrayList<Pair<String, Any?>> = ArrayList()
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
        when (effectType) {
            ControlEffectType.REMOVE_COLOR_TONE -> {
                val eventParams: ArrayList<Pair<String, Any?>> = ArrayList()
                eventParams.add(
                    Pair(
                        EventParamFirebase.PHOTO_TRACKING_ID.value,
                        currentPhotoTrackingID,
                    )
                )
                eventParams.add(Pair(EventParamFirebase.FILTER_ID.value, 0))
                eventParams.add(Pair(EventParamFirebase.FILTER_STRENGTH.value, 0))
                firebaseTrackingManager.logInteraction(
                    EventNameFirebase.EDITING_CHOOSE_FILTER, eventParams
                )
            }
            else -> {}
        }
    }

    override fun trackingEditingChooseFilterAmplitude(filterEffect: FilterEffect) {
        val eventParams: ArrayList<Pair<String, Any?>> = ArrayList()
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
        val combineEffect: EffectCombine? = binding?.layoutBasicEffectView?.combineEffect
        if (combineEffect != null) {
            val filterEffect = combineEffect.filterEffect
            if (filterEffect != null) {
                val eventParams: ArrayList<Pair<String, Any?>> = ArrayList()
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

    private fun trackingEditingDiscardFilterAmplitude() {
        val eventParams: ArrayList<Pair<String, Any?>> = ArrayList()
        eventParams.add(Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.LAYOUT_EDITING_SCREEN.value))
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.EDITING_DISCARD_FILTER, eventParams
        )
    }

    override fun trackingEditingSelectCustomStickerCategoryAmplitude() {
        val eventParams: ArrayList<Pair<String, Any?>> = ArrayList()
        eventParams.add(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value))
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
        val eventParams: ArrayList<Pair<String, Any?>> = ArrayList()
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

    override fun trackingEditingStickerAmplitude(
        eventNameFirebase: EventNameFirebase, stickerEffect: StickerEffect,
    ) {
        val eventParams: ArrayList<Pair<String, Any?>> = ArrayList()
        eventParams.add(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value))
        eventParams.add(
            Pair(
                EventParamFirebase.PHOTO_TRACKING_ID.value,
                compositePhotoTrackingID,
            )
        )
        eventParams.add(
            ((Pair(
                EventParamFirebase.STICKER_ID.value, stickerEffect.getStickerID() ?: ""
            )))
        )
        eventParams.add(
            ((Pair(
                EventParamFirebase.STICKER_CATEGORY_ID.value, stickerEffect.getStickerCategory() ?: ""
            )))
        )
        firebaseTrackingManager.logInteraction(
            eventNameFirebase, eventParams
        )
    }

    override fun trackingEditingCustomStickerAmplitude(
        eventNameFirebase: EventNameFirebase, customStickerEffect: CustomStickerEffect,
    ) {
        val eventParams: ArrayList<Pair<String, Any?>> = ArrayList()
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

    private fun trackingEditingAmplitude(eventNameFirebase: EventNameFirebase) {
        val eventParams: ArrayList<Pair<String, Any?>> = ArrayList()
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

    private fun trackingEditingImageAmplitude(eventNameFirebase: EventNameFirebase) {
        val eventParams: ArrayList<Pair<String, Any?>> = ArrayList()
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

    override fun isShowToolbar(): Boolean = false

    override fun isShowStatusBar(): Boolean = false

    private fun trackingEditingChangeTemplate(eventNameFirebase: EventNameFirebase) {
        firebaseTrackingManager.logInteraction(
            eventNameFirebase,
            mutableListOf<Pair<String, Any?>>().apply {
                add(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value))
                add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, compositePhotoTrackingID))
                if (isLabel) {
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
        getTextCurrentStickerEffects()?.let {
            firebaseTrackingManager.logInteraction(
                EventNameFirebase.EDITING_MANIPULATE_TEXT,
                mutableListOf<Pair<String, Any?>>().apply {
                    add(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value))
                    add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, compositePhotoTrackingID))
                    add(Pair(EventParamFirebase.FONT_FACE.value, it.getFontFace()))
                    add(Pair(EventParamFirebase.TEXT_COLOR.value, it.getTextColor()))
                    add(Pair(EventParamFirebase.TEXT_ALIGNMENT.value, it.getTextAlignment()))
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
     * Save and share share these params; the template ID is sent as label or layout ID.
     */
    private fun getParamsTaskCompletionSaveShare(): MutableList<Pair<String, Any?>> =
        mutableListOf<Pair<String, Any?>>().apply {
            add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, compositePhotoTrackingID))
            add(Pair(EventParamFirebase.PHOTO_SOURCE_LOCAL.value, photoSourceLocal))
            add(Pair(EventParamFirebase.PHOTO_SOURCE_FACEBOOK.value, photoSourceFacebook))
            add(Pair(EventParamFirebase.PHOTO_SOURCE_INSTAGRAM.value, photoSourceInstagram))
            add(Pair(EventParamFirebase.PHOTO_SOURCE_GOOGLE_PHOTOS.value, photoSourceGooglePhotos))
            add(Pair(EventParamFirebase.PHOTO_SOURCE_CAMERA.value, photoSourceCamera))
            if (_layoutLabelInfoEntity?.id != null) {
                if (isLabel) {
                    add(Pair(EventParamFirebase.LABEL_ID.value, _layoutLabelInfoEntity?.id!!))
                } else {
                    add(Pair(EventParamFirebase.LAYOUT_ID.value, _layoutLabelInfoEntity?.id!!))
                }
            }
        }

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
