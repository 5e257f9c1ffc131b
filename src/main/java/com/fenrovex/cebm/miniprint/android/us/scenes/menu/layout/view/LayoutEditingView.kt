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

@AndroidEntryPoint
class LayoutEditingView : BaseMviFragment<FragmentLayoutEdittingViewBinding>(), BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener, View.OnTouchListener, ControlProgressCallback, GImageRenderer.ISurfaceCopyImageListener,
    ITouchEventCallback, ColorListAdapter.DefaultColorListListener, IBasicEffectCallback, ILayoutEditingView, HelloKittyMode.KittyDeviceConnectedStateObserver,
    LoginCallback, ColorProgressListener, ISaveBeforeReceiveImage, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor, IBasicMenuCustomStickerCallback {

    enum class ModeSelectedImage {
        REPLACE_IMAGE, ADD_SINGLE_IMAGE, ADD_MULTI_IMAGE
    }

    companion object {
        private const val TIME_DELAY_VALIDATE_VIEW = 150L
        private const val TIME_ANIMATION_LAYOUT_MENU = 300L

        private const val TIME_DELAY_GONE_VIEW = 70L
        private const val LOCK_DOUBLE_TAP_TIMEOUT = 300L

        const val REQUEST_CODE = 1
        const val SCREEN_NAME = "LayoutEditingView"
        const val NUMBER_IMAGE_REPLACE_SELECTED = 1

        // Value count of a Matrix and the indexes of its X and Y translation
        private const val sizeMatrix = 9
        /**
         * This equals Matrix.MTRANS_X. It is read from a sizeMatrix-long array filled by
         * Matrix.getValues().
         */
        private const val valueX = 2
        /**
         * This equals Matrix.MTRANS_Y, the vertical translation in the same array.
         */
        private const val valueY = 5

        private const val IS_LABEL_KEY = "is_label_key"

        /**
         * This uses the fully qualified class name, not the simple name.
         */
        private val TAG = LayoutEditingView::class.java.name

        const val MIN_DELAY_OPEN_DIALOG = 75L
    }

    var effectCombine: EffectCombine? = null
    var isCopy: Boolean = false

    private var isLabel: Boolean = false
    private var _detector: GestureDetector? = null
    private var _layoutLabelInfoEntity: LayoutLabelInfo? = null
    private var _layoutLabelInfoEntityOld: LayoutLabelInfo? = null
    private var _layoutLabelInfoEntitySelected: LayoutLabelInfo? = null

    private var _mergeImage: ImageHelper.MergeLayoutImage? = null
    private var appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>? = null
    private var callbackDestroyView: (() -> Unit)? = null
    private var cbSuccess: (() -> Unit)? = null
    private var checkLoggedInJob: Job? = null
    private var colorEffectOld: ColorToneEffect? = null

    /**
     * stickerview
     */
    private var colorFilterSticker = 0
    private var composingDialog: TextComposeDialog? = null
    private var confirmExitDialog: Dialog? = null

    /**
     * work with font default
     */
    private var currentFont: Font? = null
    private var currentFontDefault: FontDefault? = null
    private var currentRotateOld = 0f
    private var currentRotation: Double = 0.0
    private var deleteImage: ImageView? = null
    private var deleteImageFrameView: FrameLayout? = null
    private var disableClickSticker: Boolean = false
    private var dragShadow: DragShadow? = null
    private var duplicateShadowIV: ImageView? = null
    var gpuImageView: GImageView? = null

    private var imageCopy: GImageView? = null
    private var imageView: ImageView? = null

    /**
     * flag to control whether layout has been changed or not
     */
    private var isChangeLayout: Boolean = false
    private var isCopyState = false
    private var isDoubleTab: Boolean = false

    /**
     * kiểm tra xem đag kéo ảnh mode change image
     */
    private var isDragImage: Boolean = false

    private var isFlippedHorizontally = false
    private var isFlippedVertically = false

    private var isFocus: Boolean = false
    private var isGoPrintQueue: Boolean = false
    private var isLongClick: Boolean = false
    private var isNeedExit: Boolean = false
    private var isOnScreenSticker: Boolean = false
    private var isResetCopy: Boolean = false
    private var isSaveImage: Boolean = false
    private var isSelectedItem: Boolean = false
    private var isShowing: Boolean = false
    private var itemSelected: LayoutLabelInfo? = null
    private var lastInsetTop = 0
    private var motionEventDown: MotionEvent? = null
    private var photoSourceCamera: Boolean = true

    private var photoSourceFacebook = false
    private var photoSourceGooglePhotos = false
    private var photoSourceInstagram = false
    private var photoSourceLocal = false

    /**
     * kiem tra image nao dang duoc chon
     */
    private var positionSelected = 0
    private var priorityFrame: Int = 0
    private var priorityImage: Int = 0
    private var selectedStickerView: StickerView? = null
    private var shouldConfirmBackPress = false
    private var stickerIsFlipHorizontal = false
    private var stickerMatrix: Matrix? = null
    private var textStickerCopy: TextSticker? = null

    /**
     * CONFIG VIEWMODEL
     */
    private val _layoutEditingViewModel: LayoutEditingViewModel by activityViewModels()
    private val labelViewModel: LabelViewModel by activityViewModels()

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. The same
     * holds for gpuImageViews, listItem and photosTrackingInfo.
     */
    private lateinit var _listMaterial: ArrayList<Material>
    /**
     * The keys are positions, and a position holds at most one Material. Putting at an existing
     * position replaces its entry.
     */
    private val listMaterialWithPosition: MutableMap<Int, Material> = mutableMapOf()
    private var positionDuplicate: Int = 0
    private var positionDestinationDuplicate: Int = 0
    /**
     * The keys are positions, so each position keeps only its latest text.
     */
    private val listTextValue: MutableMap<Int, String> = mutableMapOf()
    lateinit var gpuImageViews: ArrayList<Pair<GImageView, ImageView>>
    private var currentSection: ControlEffectType = ControlEffectType.NONE
    private var listPercentOfBasicEffects: HashMap<ControlEffectType, Int> = hashMapOf()
    private var listImageInfos: ArrayList<CollageSelectionViewData>? = null
    private var percentColorEffectOld = 0
    private var latestPoint: PointF? = null

    private val mEffectProvider: IEffectProvider = EffectProvider.getInstance()

    private var fonts: ArrayList<Font> = arrayListOf()
    private var textFontsDefault: ArrayList<FontDefault> = arrayListOf()

    /**
     * This is created on first use. It is a single thread, so scheduled tasks run one at a time in
     * submission order and never overlap.
     */
    private val executor: ScheduledExecutorService by lazy { Executors.newSingleThreadScheduledExecutor() }
    private val fontsViewModel: FontsViewModel by activityViewModels()

    /**
     * Adapter
     */
    private var fontsAdapter: FontsAdapter? = null
    private var fontsDefaultAdapter: FontsDefaultAdapter? = null

    /**
     * SYSTEM STICKER
     */
    private val stickerViewList: ArrayList<View> = arrayListOf()
    private val stickerViewListOld: ArrayList<View> = arrayListOf()
    private lateinit var listItem: List<LayoutRuleEntity>

    /**
     * REVERT DELETE STICKER
     */
    private var listViewStickersDelete: ArrayList<View> = arrayListOf()

    /**
     * This is nullable, so null is a third state alongside true and false.
     */
    private var isNewText: Boolean? = false

    private var listViewStickersCopy: ArrayList<StickerView> = arrayListOf()

    var listImageLayoutInfo: ArrayList<ImageLayoutInfo> = arrayListOf()
    private var listImageLayoutInfoOld: ArrayList<ImageLayoutInfo>? = null
    private var listEffectCombineOld: ArrayList<EffectCombine>? = null
    private var currentCategoryId: Int = -1

    /**
     * This is built on first access, not at construction. That access must happen while the
     * fragment is attached, since childFragmentManager throws before attachment. this.activity is
     * read at that moment and kept.
     */
    private val socialPhotoManager: SocialPhotoManager by lazy {
        SocialPhotoManager(
            new = this.activity,
            photoBrowserResultCallBack = { it: ArrayList<SharedImage> ->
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
                    // This runs only once the lifecycle is at least STARTED, and it suspends while
                    // the lifecycle is below that. It records LOGIN as the last state of the
                    // welcome dialog.
                    AppManager.getInstance().setLastStateOfWelcomeDialog(PrefConst.stateOfWelcomeDialog.LOGIN)
                }
            }
        ).apply {
            enablePhotosBrowser(this@LayoutEditingView.childFragmentManager)
        }
    }
    private val oldStickerViewList: ArrayList<View> = arrayListOf()
    /**
     * This holds a Lazy rather than using "by", so isInitialized() can be checked without building
     * the StickerCategoryView. The interactor is set once, when it is first built.
     */
    private val stickerCategoryViewDelegate = lazy {
        // The interactor is this fragment, which implements IStickerCategoryViewCallBack and
        // ICustomStickerCameraInteractor.
        StickerCategoryView().apply {
            setInteractor(this@LayoutEditingView)
        }
    }
    private var alphaFilerSicker = 1.0f
    private var eventSource: EventSource? = null
    /**
     * This starts as an empty object rather than null, so keys can be put into it without creating
     * it first.
     */
    private var effectJSONTracking: JSONObject? = JSONObject()
    private var currentX = 0f
    private var currentY = 0f
    private var currentZoom = 0f
    private lateinit var photosTrackingInfo: ArrayList<Pair<String, String>>
    private var listInfoViewStickersOld: ArrayList<ViewStickerInfo>? = null

    /**
     * USE FOR GALERY TO ADD IMAGE
     */
    private var modeSelectedImage: ModeSelectedImage? = null

    // Forwards the touch events of one image cell to the layout view
    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // A null event is dropped without a call, because callBackOnTouch takes a non-null
            // MotionEvent.
            if (event != null) {
                callback.callBackOnTouch(
                    motionEvent = event,
                    gpuImageView = gpuImageView,
                    imageView = imageView,
                    detector = detector
                )
            }
            // Returning false leaves the event unconsumed, so the view's own onTouchEvent still
            // runs. Later events of the same gesture reach this listener only if that handler
            // claims ACTION_DOWN.
            return false
        }
    }

}
