/*
 * Lets the user fill two image slots, UPPER and BELOW, from an embedded album browser, choose a
 * circle or heart mask from a horizontal carousel, add stickers, and then either open the collage
 * editor or print. Selections live in the companion's `selectedImages` map, which the adapter
 * callbacks, the sticker flow, the editor's callbacks and the print path all read and write. A
 * puller bar drags the album panel down over the carousel; `onDown` must run
 * `calculateAnimationParams` before `onDrag` and `onUp` use the cached distances. Printing reports
 * tracking first, then renders a 1280×1920 bitmap through `ImageHelper.PreCutSelectGenerator` and
 * passes it to the presenter.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.signature.ObjectKey
import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPrecutSelectorBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APITrackingEffect
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectIDValueItem
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.BasicEffectID
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.BuyPaperDialog
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideRequest
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.BrowserListenerForCollagePrecut
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.PreCutCollageListener
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.usecase.MaterialCacheManger
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.IDownloadImageBrowserPhoto
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MaterialBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.IGestureDetector
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.CenterZoomLayoutManager
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.mode.ExpandState
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.mode.FlingAction
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.adapter.PrecutInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.adapter.PrecutTemplateAdapter
import com.fenrovex.cebm.miniprint.android.us.userprofile.LoginCanonScreen
import com.fenrovex.cebm.miniprint.android.us.userprofile.WebViewCallback
import com.fenrovex.cebm.miniprint.android.us.utils.BrowserUtils
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.JSONUtils
import com.fenrovex.cebm.miniprint.android.us.utils.LinkUrls
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.TypeLink
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.getCurrentPosition
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.isInvisible
import com.fenrovex.cebm.miniprint.android.us.utils.isVisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.ui.listenStartEnd
import com.fenrovex.cebm.miniprint.android.us.utils.permission.PermissionUtil
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.EffectTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.PreCutCustomStickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.PreCutStickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource

import java.io.File

import kotlin.math.abs
import kotlin.math.ceil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

class PreCutSelectorView(
    private val screenName: String? = SCREEN_NAME,
    private val screenMode: Int? = 3,
    private val maxImageSelect: Int? = 2,
    private var isHeart: Boolean? = false,
) : BaseFragmentViewBinding<FragmentPrecutSelectorBinding>(),
    IGestureDetector,
    BrowserListenerForCollagePrecut,
    IBasicEffectCallback,
    StickerCategoryView.IStickerCategoryViewCallBack,
    IBasicMenuCustomStickerCallback,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    FragmentManager.OnBackStackChangedListener,
    IDownloadImageBrowserPhoto,
    HelloKittyMode.KittyDeviceConnectedStateObserver {
    /**
     * Screen-wide constants, plus the selection map. Because the map sits in the companion, every
     * instance of this class shares it and it outlives any one fragment. That is why `initView`
     * and `exit` clear it explicitly.
     */
    companion object {
        const val SCREEN_NAME = "Precut"
        val selectedImages = HashMap<PrecutItem, Material>()
        const val DELAY_ANIMATION = 300L
        const val UPPER_CIRCLE_CENTER_Y = 0.25853f
        const val UPPER_CIRCLE_CENTER_X = 0.5f
        const val BELOW_CIRCLE_CENTER_Y = 0.74147f
        const val BELOW_CIRCLE_CENTER_X = 0.5f
        const val INNER_CIRCLE_RADIUS = 0.19029f
        const val OUTER_CIRCLE_RADIUS = 0.23163f
    }

    /**
     * Holds the bitmap generator built by `printPreCut`. It is replaced on each print and run
     * through `execute()`.
     */
    private var mMergeImage: ImageHelper.PreCutSelectGenerator? = null
    lateinit var collageEditingView: CollageEditingView
    lateinit var albumFragment: MainBrowserView

    // Local Variables
    private var maxDragDistance = 0f
    /**
     * Scale the carousel reaches when the panel is fully expanded. It is computed lazily by
     * `calculateAnimationParams`, and 0 means "not yet computed".
     */
    private var abovePartMaxScaleRatio = 0f
    /**
     * Vertical offset the carousel reaches at full expansion. Like `abovePartMaxScaleRatio`, 0
     * means it still has to be computed.
     */
    private var abovePartMaxTranslationY = 0f
    private var centerToRemoveIcon = 0f
    private var marginTopIvRemoveUpper = 0f
    private var marginTopIvRemoveBelow = 0f
    /**
     * Direction of the last fast swipe on the puller bar. `onFling` sets it, `onUp` reads it and
     * then resets it to NONE.
     */
    private var flingAction = FlingAction.NONE
    /**
     * Slot that receives the next selection or sticker. It starts at UPPER and changes only
     * through `chooseItem`.
     */
    private var selectedPrecutItem = PrecutItem.UPPER
    /**
     * The embedded album fragment, assigned in `onCreateView`. It receives image and sticker-state
     * updates from this screen.
     */
    private var onImageSelectPreCutListener: PreCutCollageListener? = null
    /**
     * Created on first use. `onAttachView` attaches it and `onDetachView` detaches it.
     */
    private val presenter: PreCutSelectorPresenter by lazy { PreCutSelectorPresenter() }

    // Tracking
    private var effectJSONTracking = JSONObject()
    /**
     * Photo-source flags. Only `checkSocialPhotoType` sets them to true, and only
     * `resetSocialTypeTracking` clears them, which `printPreCut` does once per print.
     */
    private var photoSourceLocal = false
    private var photoSourceFacebook = false
    private var photoSourceInstagram = false
    private var photoSourceGooglePhotos = false
    private var photoSourceCamera = false
    /**
     * Tracking ID of the first selected photo with "_PreCut" appended. It is null when no selected
     * material has a URL.
     */
    private var photoTrackingID: String? = null

    /**
     * Set when a drag hides the basic effect tool, so that `onUp` can show the tool again when the
     * panel settles collapsed.
     */
    private var shouldShowStickerCategory: Boolean = false
    /**
     * When true, `onResume` opens the buy-paper dialog once and then clears the flag.
     */
    internal var shouldShowBuyPaper: Boolean = false

    @Volatile
    private var numberOfGooglePhotoToCache = 0

    /**
     * Built lazily because `requireContext()` fails before attach. It fills its parent, and its
     * elevation keeps it above sibling views when it is shown inside the sticker holder.
     */
    private val mStickerCategoryView: StickerCategoryView by lazy {
        StickerCategoryView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setStickerCategoryCallBack(this@PreCutSelectorView)
            elevation = this@PreCutSelectorView.resources.getDimension(R.dimen.precut_elevation)
        }
    }

    override fun getLayoutId() = R.layout.fragment_precut_selector

    override fun initBinding(layoutInflater: LayoutInflater, container: ViewGroup?): FragmentPrecutSelectorBinding =
        FragmentPrecutSelectorBinding.inflate(layoutInflater, container, false)

    /**
     * Wires click handlers and the gesture detector, and hides the carousel, print button and
     * puller when embedded in the collage editor. It also clears any selection left over in the
     * shared map and registers this screen as a back-stack and connected-state observer.
     */
    override fun initView() {
        binding?.apply {
            initialSyncDialog()
            HelloKittyMode.observeKittyDeviceConnectedStateChange(viewLifecycleOwner, this@PreCutSelectorView)
            addSafetyClickListener(btnBack, this@PreCutSelectorView::onClick)
            addSafetyClickListener(btnPrint, this@PreCutSelectorView::onClick)
            addSafetyClickListener(stickerHolder, this@PreCutSelectorView::onClick)
            addSafetyClickListener(precutMaskCircle, this@PreCutSelectorView::onClick)
            addSafetyClickListener(precutMaskHeart, this@PreCutSelectorView::onClick)
            precutBasicMenuCustomSticker.setClickMenuCallback(this@PreCutSelectorView)

            // The puller bar forwards drags and flings to `onDrag`, `onFling`, `onUp` and `onDown`
            // below.
            pullerBar.setGestureDetector(this@PreCutSelectorView)
            // While no image is selected, touches on the puller bar are consumed so the
            // below container can't be dragged
            pullerBar.setOnTouchListener { _: View?, _: MotionEvent? ->
                selectedImages.keys.size < 1
            }
            // When embedded in the collage editor, the album panel is re-anchored to fill the
            // space from the header down to the root's bottom, because the carousel above it is
            // gone.
            if (screenName == "CollageEditingView") {
                rvPrecutMask.gone()
                precutMaskContainer.gone()
                btnPrint.gone()
                pullerBar.gone()
                pullBarIndicator.gone()
                val layoutParams = belowContainer.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.startToStart = precutSelectorRoot.id
                layoutParams.endToEnd = precutSelectorRoot.id
                layoutParams.bottomToBottom = precutSelectorRoot.id
                layoutParams.topToBottom = headerContainer.id
            }
            // The map is static, so a previous visit's selection would otherwise show up here.
            // `changeUIWhenSelectImages` then draws the empty state.
            selectedImages.clear()
            changeUIWhenSelectImages()
            // init basic effect menu
            basicEffects.setEffectBasicCallback(this@PreCutSelectorView)
            basicEffects.showMenu(BasicEffectView.Screen.PRECUT)

            requireActivity().supportFragmentManager.addOnBackStackChangedListener(this@PreCutSelectorView)
            // Screen modes 11 and 13 hide the header; every other mode, including null, shows it.
            when (screenMode) {
                11 -> {
                    headerContainer.gone()
                }
                13 -> {
                    headerContainer.gone()
                }
                else -> {
                    headerContainer.visible()
                }
            }

            // The two static mask previews share one view class, and the `isHeart` flag picks
            // which shape each one draws. `invalidate()` redraws them with the new shape.
            precutMaskCircle.isHeart = false
            precutMaskCircle.invalidate()

            precutMaskHeart.isHeart = true
            precutMaskHeart.invalidate()

            // In the major region, collects the login-state flow on the Default dispatcher and
            // discards each value emitted.
            if (UserDataDefaults.getInstance().isMajorRegion) {
                CoroutineScope(Dispatchers.Default).launch {
                    PrinterService.getInstance().isLoggedIn().collect { }
                }
            }
        }
    }

    /**
     * Pushes content below the status bar by moving the safe-area guideline and padding the
     * sticker panel's first child by the top inset.
     */
    override fun applyInsets(insets: WindowInsets) {
        binding?.apply {
            safeArea.setGuidelineBegin(insets.systemWindowInsetTop)
        }
        mStickerCategoryView.getChildAt(0)?.setPadding(0, insets.systemWindowInsetTop, 0, 0)
    }

    /**
     * The mask carousel exists only when this screen is not embedded in the collage editor, so the
     * adapter is set up only then.
     */
    override fun initData(bundle: Bundle?) {
        if (screenName != "CollageEditingView") {
            initAdapter()
        }
    }

    private val mediaPreviewSnapHelper: LinearSnapHelper by lazy { LinearSnapHelper() }
    private lateinit var centerZoomLayoutManager: CenterZoomLayoutManager
    private var precutTemplateAdapter = PrecutTemplateAdapter()

    /**
     * Builds the two-item mask carousel (circle, then heart). A snap helper centres one item, and
     * `CenterZoomLayoutManager` scales it. The centred position drives `isHeart` and the adapter's
     * remove icon.
     */
    private fun initAdapter() {
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        // Side padding so that the first and last items can reach the centre. For example, with a
        // 1080 px screen and a 150 px item dimension, the padding is 540 − 50 = 490 px on each
        // side.
        val itemWidth =
            (screenWidth / 2) - (resources.getDimension(R.dimen.collage_template_item_height) / 3)
        binding?.apply {
            rvPrecutMask.setPadding(
                itemWidth.toInt(),
                rvPrecutMask.paddingTop,
                itemWidth.toInt(),
                rvPrecutMask.paddingBottom
            )
            // Width is 0 until layout, so the pivot is set after the view is laid out. Scaling
            // around the top-centre keeps the carousel anchored under the header while `onDrag`
            // enlarges it.
            rvPrecutMask.post {
                rvPrecutMask.pivotX = (rvPrecutMask.width / 2).toFloat()
                rvPrecutMask.pivotY = 0F
            }

            mediaPreviewSnapHelper.attachToRecyclerView(rvPrecutMask)
            centerZoomLayoutManager =
                CenterZoomLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            rvPrecutMask.layoutManager = centerZoomLayoutManager
            precutTemplateAdapter = PrecutTemplateAdapter()
            rvPrecutMask.adapter = precutTemplateAdapter
            rvPrecutMask.setHasFixedSize(true)
            rvPrecutMask.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    // Index 1 holds the heart item (`PrecutInfo(true)`), so snapping to it sets
                    // `isHeart`; any other position clears it.
                    this@PreCutSelectorView.isHeart =
                        mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager) == 1
                    precutTemplateAdapter.updateRemoveIcon(mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager))
                }
            })
            // Item order matters: the position-1 checks throughout this class treat index 0 as
            // circle and index 1 as heart.
            val list: MutableList<PrecutInfo> = ArrayList()
            list.add(PrecutInfo(false))
            list.add(PrecutInfo(true))
            precutTemplateAdapter.setData(list)
            rvPrecutMask.scrollToPosition(0)
            precutTemplateAdapter.screenMode = screenMode
            // Tapping the centred mask opens the editor; tapping the off-centre one only scrolls
            // it into the centre. An empty slot is sent as a blank `Material()`, so the download
            // check always receives two entries.
            precutTemplateAdapter.onItemPrecutMaskSelected = { precut, position ->
                if (mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager) == position) {
                    presenter.startSynchronizeAgainWhenExit()
                    val materialList = arrayListOf<Material>()
                    materialList.add(selectedImages[PrecutItem.UPPER] ?: Material())
                    materialList.add(selectedImages[PrecutItem.BELOW] ?: Material())
                    // If some selected photos still need a local copy, the editor opens only after
                    // `onDownloadSuccess` has counted every download down to zero. Otherwise the
                    // editor opens at once.
                    SocialPhotoManager.getInstance()
                        .checkToDownloadBrowserPhotoCache(materialList) { isToDownload, data ->
                            if (isToDownload) {
                                if (data.isNullOrEmpty().not()) {
                                    numberOfGooglePhotoToCache = data?.size ?: 0
                                    MaterialCacheManger.getInstance("", this@PreCutSelectorView, data!!)
                                        .downloadCacheMaterial { }
                                } else {
                                    goToPreCutEditing(precut.isHeart)
                                }
                            } else {
                                goToPreCutEditing(precut.isHeart)
                            }
                        }
                } else {
                    binding?.apply {
                        rvPrecutMask.smoothScrollToPosition(position)
                    }
                }
            }
            // Any image change reported by the adapter re-evaluates the empty/non-empty UI, and
            // the adapter's remove button clears that slot.
            precutTemplateAdapter.onImageSelectPreCutListener = { _, _ -> changeUIWhenSelectImages() }
            precutTemplateAdapter.onRemoveListener = { item ->
                removeItem(item)
            }
        }
    }

    /**
     * Ties the presenter to this view; `onDetachView` reverses it.
     */
    override fun onAttachView() {
        presenter.attachView(this)
    }

    override fun onDetachView() {
        // Removes the back-stack listener added in `initView`, so this fragment stops receiving
        // back-stack callbacks after detach.
        requireActivity().supportFragmentManager.removeOnBackStackChangedListener(this)
        presenter.detachView()
    }

    /**
     * Handles back in priority order: leave sticker delete mode, stay while the sticker panel is
     * shown, close the custom-sticker menu, dismiss the effect or sticker UI, and otherwise exit.
     * Every branch consumes the event, and false is returned only when the binding is gone.
     */
    override fun onBackPressed(): Boolean {
        binding?.apply {
            // handle specific case to delete sticker only
            if (mStickerCategoryView.isDeleteMode()) {
                mStickerCategoryView.resetDeleteMode()
                return true
            }
            if (mStickerCategoryView.isShowing(stickerHolder)) {
                return true
            }
            if (precutBasicMenuCustomSticker.isVisible()) {
                closeMenuCustomStickerView()
                return true
            }
            if (basicEffects.isVisible() || stickerHolder.isVisible()) {
                mStickerCategoryView.dismiss()
                return true
            }
            exit()
            return true
        }
        return false
    }

    /**
     * Back first collapses an expanded panel. Only from the collapsed state does it clear the
     * shared selection (unless embedded in the editor), flag the album browser as exiting, pop the
     * screen and log the exit.
     */
    private fun exit() {
        if (expandState == ExpandState.EXPAND) {
            animateLayout(false)
        } else {
            if (screenName != "CollageEditingView") {
                selectedImages.clear()
            }
            if (onImageSelectPreCutListener is MainBrowserView) {
                (onImageSelectPreCutListener as MainBrowserView).isExitPage = true
            }
            popBackStack()
            trackingExitScreenPreCutSelectorAmplitude()
        }
    }

    /**
     * Moves the panel with the finger, clamped to 0..`maxDragDistance`, and scales and shifts the
     * carousel in proportion. For example, with max 1000, a scale ratio of 1.5 and a translation
     * of 400, the ratio is 0.4 and the scale is 1 + 0.5 × 0.4 = 1.2. This relies on `onDown`
     * having filled `maxDragDistance`.
     */
    override fun onDrag(distanceX: Float, distanceY: Float) {
        binding?.apply {
            var translationY = belowContainer.translationY + distanceY
            if (translationY < 0) {
                translationY = 0F
            } else if (translationY > maxDragDistance) {
                translationY = maxDragDistance
            }
            belowContainer.translationY = translationY
            val ratio = belowContainer.translationY / maxDragDistance
            rvPrecutMask.translationY = abovePartMaxTranslationY * ratio
            // When the computed maximum ratio is below 1, the scale stays unchanged rather than
            // shrinking the carousel.
            val expectedScaleRatio = 1 + (abovePartMaxScaleRatio - 1) * ratio
            if (expectedScaleRatio >= 1) {
                rvPrecutMask.scaleX = expectedScaleRatio
                rvPrecutMask.scaleY = expectedScaleRatio
            }
            pullerBar.translationY = translationY
        }
    }

    /**
     * Only vertical swipes faster than 300 px/s count as flings. A positive rawY delta means the
     * finger moved down, which is recorded as DOWN. A missing event counts as rawY 0.
     */
    override fun onFling(event1: MotionEvent?, event2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        if (abs(velocityY) > 300) {
            flingAction = if ((event2?.rawY ?: 0f) - (event1?.rawY ?: 0f) > 0) {
                FlingAction.DOWN
            } else {
                FlingAction.UP
            }
        }
        return true
    }

    /**
     * A fling decides the result: UP collapses and DOWN expands. Without a fling, the panel
     * expands when it is at least halfway, so with max 1000 a release at 600 expands and a release
     * at 400 collapses.
     */
    override fun onUp(event: MotionEvent) {
        binding?.apply {
            val isExpand = when (flingAction) {
                FlingAction.UP -> false
                FlingAction.DOWN -> true
                else -> belowContainer.getTranslationY() >= maxDragDistance / 2
            }
            // The effect tool hidden during the drag comes back only if the panel ends collapsed.
            // The flag is cleared either way.
            if (shouldShowStickerCategory && !isExpand) {
                basicEffects.visible()
            }
            shouldShowStickerCategory = false
            animateLayout(isExpand)
            flingAction = FlingAction.NONE
        }
    }

    /**
     * A touch starts a drag: the print button is hidden, the buttons are locked until the
     * animation ends, and the drag limits are computed on first use.
     */
    override fun onDown(event: MotionEvent) {
        binding?.apply {
            btnPrint.gone()
        }
        changeEnableButtonsWhenAnimate(false)
        calculateAnimationParams()
    }

    /**
     * Computes the drag limits from laid-out view sizes and caches them. A value of 0 means
     * "recompute", so a genuine result of 0 is recomputed on every touch.
     */
    private fun calculateAnimationParams() {
        binding?.apply {
            // The panel may travel down to the fragment container's height minus the tab bar
            // height.
            if (maxDragDistance == 0f) {
                maxDragDistance = (fragmentContainerView.height
                        - resources.getDimension(R.dimen.tablayout_tap_height)
                        )
            }
            // Maximum scale is the space between the header's bottom and the expanded panel's top,
            // minus two vertical margins, divided by the carousel's current height.
            if (abovePartMaxScaleRatio == 0f) {
                abovePartMaxScaleRatio =
                    (belowContainer.y + maxDragDistance - (headerContainer.y + headerContainer.height)
                            - 2 * resources.getDimension(R.dimen.collage_templates_expand_margin_vertical)) / rvPrecutMask.height
            }
            if (abovePartMaxTranslationY == 0f) {
                abovePartMaxTranslationY =
                    (resources.getDimension(R.dimen.collage_header_horizontal_start_padding)
                            + resources.getDimension(R.dimen.collage_templates_expand_margin_vertical)
                            )
            }

            // A visible effect tool is hidden during the drag and remembered through
            // `shouldShowStickerCategory`, so that `onUp` can restore it.
            if (basicEffects.isVisible()) {
                // hide basic effect tool
                basicEffects.invisible()
                // set save state that will show basic effect tool again after animation
                shouldShowStickerCategory = true
            }
        }
    }

    /**
     * Called by the album browser with the current selection for the active slot. An empty list
     * clears that slot. A bare "PreCut Sticker" entry opens the sticker picker instead of placing
     * an image. Otherwise the last material is placed into the centred mask once its file exists
     * or it carries a colour sticker.
     */
    override fun onImagesSelected(materialList: ArrayList<Material>) {
        binding?.apply {
            // Deselecting in the album removes the slot's image too. Outside the editor, this also
            // swaps the carousel for the static mask previews.
            if (materialList.isEmpty()) {
                // When an image is unselected, its containing item is also removed
                if (selectedImages.containsKey(selectedPrecutItem)) {
                    removeItem(selectedPrecutItem)
                }
                if (screenName != "CollageEditingView") {
                    rvPrecutMask.invisible()
                    precutMaskContainer.visible()
                }
            } else {
                val material = materialList.last()
                // A sticker placeholder with neither URL nor colour means "pick a sticker": it
                // opens the category panel in heart or circle shape and returns without touching
                // the selection.
                if (material.socialId == "PreCut Sticker" && material.url == null && material.colorSticker == null) {
                    basicEffects.showEffect(ControlEffectType.STICKER_CATEGORY, true)
                    basicEffects.setHeart(isHeart ?: ((mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager) == 1)))
                    basicEffects.visible()
                    stickerHolder.visible()
                    basicEffects.selectCurrentEffect(-1)
                    return
                }
                // When context is null, the file check is short-circuited and never calls
                // `requireContext()`.
                if (context == null || FileUtils.checkFileExist(material, requireContext()) || material.colorSticker != null) {
                    if (screenName != "CollageEditingView") {
                        // Posted so that the snap helper reports the settled centre position when
                        // the image is applied.
                        rvPrecutMask.post {
                            precutTemplateAdapter.updateSelectImage(
                                material,
                                mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)
                            )
                        }
                        rvPrecutMask.visible()
                        precutMaskContainer.gone()
                    }
                }
            }
        }
    }

    /**
     * Stickers are fitted whole inside the view, while photos are cropped to fill it.
     */
    private fun getScaleTypeImage(material: Material) =
        if (material.socialId == "PreCut Sticker") ImageView.ScaleType.CENTER_INSIDE else ImageView.ScaleType.CENTER_CROP

    private fun processImage(material: Material, imageView: ImageView) {
        loadImageIntoIvPhotoEditing(FileUtils.generatePathMaterial(material), imageView)
    }

    /**
     * Loads a bitmap sized to the target view, bypassing the memory cache. The file's modification
     * time is used as the cache signature, so a file rewritten in place loads again.
     */
    private fun loadImageIntoIvPhotoEditing(path: String?, imageView: ImageView) {
        val request: GlideRequest<Bitmap> = GlideApp.with(PhotoPrinterApplication.getInstance())
            .asBitmap()
            .load(path)
            .placeholder(R.drawable.noimage)
            .error(R.drawable.noimage)
            .override(imageView.width, imageView.height)
            .skipMemoryCache(true)
        // Use the file's modification time as signature so a changed file is reloaded
        (if (!TextUtils.isEmpty(path)) request.signature(ObjectKey(File(path).lastModified())) else request)
            .into(imageView)
    }

    /**
     * Ignores every click while the album browser is waiting for a result, or while a print has
     * been queued. `isGoPrintQueue` stays true until `onResume` or an empty-selection print resets
     * it.
     */
    internal fun onClick(v: View) {
        if ((onImageSelectPreCutListener as? MainBrowserView)?.isWaitingResult == true) {
            // this screen already waits for the result of MaterialBrowserView, so ignore all click requests
            return
        }
        if (isGoPrintQueue) return
        binding?.apply {
            when (v) {
                btnBack -> {
                    exit()
                }
                btnPrint -> {
                    trackingAnalyticManager.setEventTracking(
                        EventTracking.ACTION_PRECUT_SELECT_VIEW_PRINT,
                        EventTracking.CATEGORY_NUMBER_PRINTED
                    )
                    // The paper reminder is shown once per application instance. Later prints go
                    // straight to `printPreCut`.
                    if (PhotoPrinterApplication.getInstance().isShowedBuyPaperDialog) {
                        isGoPrintQueue = true
                        printPreCut()
                    } else {
                        PhotoPrinterApplication.getInstance().isShowedBuyPaperDialog = true
                        if (UserDataDefaults.getInstance().isAvailableBuyPaperButton()) {
                            // Three-button reminder: the second action opens the buy-paper page,
                            // the third prints, and any other action does nothing.
                            AlertDialogUtils.showConfirmDialogThreeActions(
                                context,
                                getTranslatedString(R.string.preCutScreenRemindCircleStickerPaperTitle),
                                getTranslatedString(
                                    if (this@PreCutSelectorView.isHeart == true) R.string.preCutScreenRemindHeartStickerPaperMessage
                                    else R.string.preCutScreenRemindCircleStickerPaperMessage
                                ),
                                getTranslatedString(R.string.preCutScreenRemindCircleStickerPaperCancelButton),
                                getTranslatedString(R.string.preCutScreenRemindCircleStickerPaperGoToBuyButton),
                                getTranslatedString(R.string.preCutScreenRemindCircleStickerPaperPrintButton)
                            ) { action ->
                                when (action) {
                                    AlertDialogUtils.TYPE_SECOND_ACTION -> {
                                        UserDataDefaults.getInstance()
                                        buyPaper()
                                    }
                                    AlertDialogUtils.TYPE_THIRD_ACTION -> {
                                        isGoPrintQueue = true
                                        printPreCut()
                                    }
                                }
                            }
                        } else {
                            // Without a buy-paper option, a two-button dialog appears, and only
                            // the YES button prints.
                            AlertDialogUtils.showMessageDialog(
                                context,
                                getTranslatedString(R.string.preCutScreenRemindCircleStickerPaperTitle),
                                getTranslatedString(
                                    if (this@PreCutSelectorView.isHeart == true) R.string.preCutScreenRemindHeartStickerPaperMessage
                                    else R.string.preCutScreenRemindCircleStickerPaperMessage
                                ),
                                getTranslatedString(R.string.preCutScreenRemindCircleStickerPaperPrintButton),
                                getTranslatedString(R.string.preCutScreenRemindCircleStickerPaperCancelButton)
                            ) { idButton ->
                                if (idButton == AlertDialogUtils.TYPE_YES) {
                                    this@PreCutSelectorView.isGoPrintQueue = true
                                    printPreCut()
                                }
                            }
                        }
                    }
                }
                // Tapping the sticker holder's backdrop hides both the holder and the effect tool.
                stickerHolder -> {
                    stickerHolder.invisible()
                    basicEffects.invisible()
                }
                // The static mask previews open the editor directly with the matching shape,
                // without the download check used by the carousel.
                precutMaskCircle -> {
                    goToPreCutEditing(false)
                }
                precutMaskHeart -> {
                    goToPreCutEditing(true)
                }
            }
        }
    }

    /**
     * Pushes the login screen and records both the display event and the login click.
     */
    private fun showLoginWebView() {
        val loginWebViewFragment = LoginCanonScreen()
        addFragment(loginWebViewFragment)
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_LOGIN_VIEW)
        trackingAnalyticManager.setEventTracking(
            EventTracking.ACTION_CLICK_LOGIN_BUTTON, EventTracking.CATEGORY_LOGIN
        )
    }

    /**
     * Opens the forgot-password web view with a fixed "us_canada" region argument and an empty
     * completion callback.
     */
    internal fun openForgotPasswordWebView() {
        activity?.let {
            BrowserUtils.showForgotPasswordWebView(it.supportFragmentManager, it, "us_canada") { }
        }
    }

    /**
     * Kept so the load-error callback can dismiss this dialog before showing the offline message.
     */
    private var buyPaperWebViewDialog: BuyPaperDialog? = null
    var isClickBuyPaper = false

    /**
     * Logs the screen view, shows the buy-paper web dialog and hooks its load failure to the error
     * dialog. Does nothing once the fragment is detached from its activity.
     */
    internal fun buyPaper() {
        trackingAnalyticManager.logScreenTracking(EventTracking.BUY_PAPER_VIEW)
        activity?.let { activity ->
            val buyPaperDialog =
                BuyPaperDialog.newInstance(LinkUrls.getLink(TypeLink.BUY_PAPER)).apply {
                    // Show buy paper dialog
                    show(activity.supportFragmentManager, "BuyPaperDialog")
                    setCallback(object : WebViewCallback {
                        override fun onLoadError() {
                            buyPaperWebViewDialog?.dismissAllowingStateLoss()
                            // Show error dialog
                            showBuyPaperErrorDialog(activity)
                        }
                    })
                }

            // Tracking to Amplitude
            trackingLaunchBrowserBuyPaperAmplitude()
            buyPaperWebViewDialog = buyPaperDialog
        }
    }

    /**
     * Ignores downloads after the fragment is removed. Each completed cache download decrements
     * the counter, and the editor opens when the last one lands: with 2 pending, the second
     * success opens it.
     */
    override fun onDownloadSuccess(screenName: String?, material: Material) {
        if (this.isAdded) {
            numberOfGooglePhotoToCache--
            if (numberOfGooglePhotoToCache == 0) {
                goToPreCutEditing(isHeart)
            }
        }
    }

    private var dialogErrorOfWebView: AlertDialog? = null
    /**
     * Shows at most one offline dialog at a time by checking whether the previous one is still
     * showing.
     */
    private fun showBuyPaperErrorDialog(activity: FragmentActivity) {
        if (dialogErrorOfWebView?.isShowing == true) {
            return
        }
        dialogErrorOfWebView = AlertDialogUtils.showMessageDialog(
            activity, getTranslatedString(R.string.generalNoInternetConnectionTitle),
            getTranslatedString(R.string.generalNoInternetConnectionMessage),
            getTranslatedString(R.string.generalNoInternetConnectionButton)
        ) {
            if (it == AlertDialogUtils.TYPE_YES) {
                dialogErrorOfWebView?.dismiss()
            }
        }
    }

    // ------- Tracking to Amplitude --------

    private fun trackingLaunchBrowserBuyPaperAmplitude() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.LAUNCH_BROWSER_BUY_PAPER)
    }

    /**
     * Opens the collage editor in pre-cut mode with both slot materials and the stickers collected
     * for editing. The template is built with the default zero size, so only the materials carry
     * meaning here. Callbacks registered before the fragment is added keep the album and the
     * shared map in sync when the editor returns.
     */
    private fun goToPreCutEditing(isHeart: Boolean? = false) {
        collageEditingView = CollageEditingView.newInstance(
            this.generateTemplateInfoFromPreCutItems(),
            isEditAgain = false,
            isPreCut = true,
            stickerList = stickerListToEdit,
            isHeart = isHeart
        )
        // Before this runs, `onCreateView` must have set `albumFragment`; the `isInitialized`
        // check guards that. The album's first child fragment is told whether the active slot now
        // holds a sticker and, if so, which one.
        collageEditingView.onCallbackClearStatePreCut {
            if (this@PreCutSelectorView::albumFragment.isInitialized) {
                val materialBrowserView = albumFragment.childFragmentManager.fragments[0] as? MaterialBrowserView
                materialBrowserView?.updateStateSelectPreCutSticker(
                    selectedImages[selectedPrecutItem]?.socialId == "PreCut Sticker"
                )
                val material = selectedImages[selectedPrecutItem]
                if (material != null && material.socialId == "PreCut Sticker") {
                    val materialBrowserView = albumFragment.childFragmentManager.fragments[0] as? MaterialBrowserView
                    materialBrowserView?.updateSelectImagePreCutSticker(material)
                }
            }
        }
        // After the editor captures, each non-null material replaces its slot and each null one
        // clears it. When both are null, nothing changes.
        collageEditingView.replaceOldMaterialAfterCapturing { upperMaterial, belowMaterial ->
            if (upperMaterial != null || belowMaterial != null) {
                if (upperMaterial != null) {
                    selectedImages[PrecutItem.UPPER] = upperMaterial
                } else {
                    removeItem(PrecutItem.UPPER)
                }

                if (belowMaterial != null) {
                    selectedImages[PrecutItem.BELOW] = belowMaterial
                } else {
                    removeItem(PrecutItem.BELOW)
                }
            }
        }

        // On return from the editor, the album reloads if it is empty while storage access is
        // granted.
        collageEditingView.onBackToPreCutFromEditing {
            refreshAlbumAfterChangePermission()
        }

        addFragment(collageEditingView, true)
    }

    /**
     * Lays out the two slots as `CollageSelectionViewData` on a width × height canvas. At
     * 1280×1920: upper top ≈ 51.6, below top ≈ 978.9, slot height = ceil(889.46) = 890. A circle
     * is 890 wide starting at (1280 − 890) / 2 = 195; a heart is 1.5 × 890 = 1335 wide starting at
     * −27.5.
     */
    private fun generateTemplateInfoFromPreCutItems(width: Int = 0, height: Int = 0): TemplateInfo {
        val templateInfo = TemplateInfo()
        templateInfo.mCollageTempID = 68
        val upperMarginTop = height * 0.026899993f
        val belowMarginTop = 0.50984f * height
        val rightCropPosition = ceil(height * 0.46326f)
        // A heart slot is one and a half times as wide as it is tall, while a circle slot is
        // square.
        val scaleWidth = if (isHeart == true) 3 * rightCropPosition / 2 else rightCropPosition
        val marginStart = (width - scaleWidth) / 2f
        val upperPrecutItemModel = CollageSelectionViewData(
            marginStart, upperMarginTop, scaleWidth, rightCropPosition, selectedImages[PrecutItem.UPPER]
        )
        val belowPrecutItemModel = CollageSelectionViewData(
            marginStart, belowMarginTop, scaleWidth, rightCropPosition, selectedImages[PrecutItem.BELOW]
        )
        templateInfo.mListTemplate = arrayListOf(upperPrecutItemModel, belowPrecutItemModel)
        return templateInfo
    }

    /**
     * Asks the adapter to drop the slot's image and registers `changeUIWhenSelectImages` as its
     * removal-complete hook, so the empty state is redrawn.
     */
    private fun removeItem(item: PrecutItem) {
        binding?.apply {
            precutTemplateAdapter.removeItem(item)
            precutTemplateAdapter.removeImageSuccess = {
                changeUIWhenSelectImages()
            }
        }
    }

    override fun didChangeEffects(effects: GPUImageFilter) {}
    override fun didChangedValueEffect() {}

    override fun isShowToolbar(): Boolean = false

    override fun onBrowserToolbarClicked(isClickCalendar: Boolean?) {}

    /**
     * Switches the active slot and tells the album which material that slot holds. Mode 11 and
     * re-selecting the same slot are ignored. The second argument is true only when switching to
     * an empty BELOW slot.
     */
    private fun chooseItem(item: PrecutItem) {
        if (screenMode == 11) return
        if (item == this.selectedPrecutItem) return

        selectedPrecutItem = item
        onImageSelectPreCutListener?.apply {
            onImageSelected(
                selectedImages[item],
                selectedPrecutItem == PrecutItem.BELOW && selectedImages[selectedPrecutItem] == null
            )
        }
    }

    /**
     * Creates the album browser as a child fragment and makes it the selection listener before the
     * layout is inflated. Later code relies on `albumFragment` being set here.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        childFragmentManager.beginTransaction().apply {
            albumFragment = MainBrowserView.newInstance(
                SocialPhotoManager.Type.LOCAL,
                screenName,
                screenMode ?: 3,
                this@PreCutSelectorView,
                maxImageSelect = maxImageSelect
            )
            onImageSelectPreCutListener = albumFragment
            replace(R.id.fragmentContainerView, albumFragment)
        }.commit()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Animates the panel, carousel and puller bar together to the expanded or collapsed position.
     * The print button is visible only when expanding. If the panel is already there, the buttons
     * are simply unlocked.
     */
    private fun animateLayout(isExpand: Boolean) {
        binding?.apply {
            if (isExpand) {
                btnPrint.visible()
            } else {
                btnPrint.gone()
            }
            // Already at the target position, nothing to animate
            if (belowContainer.translationY == 0F && !isExpand || (belowContainer.translationY == maxDragDistance && isExpand)) {
                changeEnableButtonsWhenAnimate(true)
                return
            }
            // Target values: full scale, offset and drop when expanding, and the neutral 1 / 0 / 0
            // when collapsing.
            val finalRatio = if (isExpand) abovePartMaxScaleRatio else 1F
            val finalTranslation = if (isExpand) abovePartMaxTranslationY else 0F
            val expectedY = if (isExpand) maxDragDistance else 0F
            // Duration is proportional to the remaining distance. For example, with max 1000 and
            // the panel at 250, collapsing takes 250 / 1000 × 300 = 75 ms.
            val duration =
                (abs(expectedY - belowContainer.translationY) / maxDragDistance * DELAY_ANIMATION).toLong()
            belowContainer.animate().let { animator ->
                animator.translationY(expectedY)
                animator.interpolator = LinearOutSlowInInterpolator()
                animator.duration = duration
                animator.listenStartEnd({
                    precutSelectorRoot.isAnimating = true
                }, {
                    precutSelectorRoot.isAnimating = false
                    this@PreCutSelectorView.changeEnableButtonsWhenAnimate(true)
                })
            }
            rvPrecutMask.animate().let { animator ->
                animator.translationY(finalTranslation)
                animator.scaleX(finalRatio)
                animator.scaleY(finalRatio)
                animator.interpolator = LinearOutSlowInInterpolator()
                animator.duration = duration
            }
            pullerBar.animate().let { animator ->
                animator.translationY(expectedY)
                animator.interpolator = LinearOutSlowInInterpolator()
                animator.duration = duration
            }

            if (expectedY == maxDragDistance) {
                LocaleHelper.isRTL
            }
        }
    }

    /**
     * Reads the state from the panel's exact translation: 0 is NORMAL, `maxDragDistance` is
     * EXPAND, and anything in between, or a missing binding, is NONE.
     */
    private val expandState: ExpandState
        get() = binding?.belowContainer?.let {
            when (it.translationY) {
                0F -> ExpandState.NORMAL
                maxDragDistance -> ExpandState.EXPAND
                else -> ExpandState.NONE
            }
        } ?: ExpandState.NONE

    /**
     * Locks back and print during a drag or animation, and marks the panel as animating. Unlocked
     * again by `animateLayout` when the move ends.
     */
    private fun changeEnableButtonsWhenAnimate(isEnable: Boolean) {
        binding?.apply {
            if (isEnable) {
                btnBack.isClickable = true
                btnPrint.isClickable = true
                belowContainer.setAnimating(false)
            } else {
                btnBack.isClickable = false
                btnPrint.isClickable = false
                belowContainer.setAnimating(true)
            }
        }
    }

    /**
     * -------------------------------------------------------------------------------------------
     * -------------------------------------------------------------------------------------------
     *                              STICKER POPUP SECTION
     * -------------------------------------------------------------------------------------------
     */

    override fun openCustomStickerMenu() {
        // Shows the custom-sticker menu over a dark overlay, closes the category panel and
        // highlights the first effect entry.
        binding?.apply {
            precutBasicMenuCustomSticker.visible()
            mStickerCategoryView.dismiss()
            basicEffects.selectCurrentEffect(0)
            precutBasicMenuCustomSticker.menuCustomStickerBinding?.apply {
                layoutMenuCustomSticker?.setBackgroundColor(
                    ContextCompat.getColor(PhotoPrinterApplication.getInstance(), R.color.overlay_black_color)
                )
            }
        }
    }

    /**
     * Opens the sticker panel for a chosen category unless delete mode is active. A list whose
     * first entry has category ID −1 shows the custom-sticker layout; an empty list takes the
     * regular path.
     */
    override fun didSelectStickerCategory(listStickerInfo: List<StickerInfo>, sticker: StickerCategoryInfo?) {
        binding?.apply {
            if (mStickerCategoryView.isDeleteMode()) {
                return
            }
            refreshAlbumAfterChangePermission()
            if (stickerHolder.isInvisible()) {
                stickerHolder.visible()
            }
            if (listStickerInfo.firstOrNull()?.categoryID == -1) {
                mStickerCategoryView.displayViewCustomSticker(true)
                basicEffects.selectCurrentEffect(0)
            } else {
                mStickerCategoryView.displayViewCustomSticker(false)
                precutBasicMenuCustomSticker.gone()
            }
            mStickerCategoryView.show(stickerHolder, sticker)

            // An explicit `isHeart` wins; when it is null, the shape comes from whether the heart
            // item is centred in the carousel.
            mStickerCategoryView.isHeart = this@PreCutSelectorView.isHeart ?: (this@PreCutSelectorView.mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager) == 1)

            mStickerCategoryView.setData(listStickerInfo)
        }
    }

    /**
     * With no custom stickers left, the panel closes and the effect tool drops its custom
     * category. The creation menu is shown again so the user can make a new one.
     */
    override fun onDeleteAllCustomStickers() {
        binding?.apply {
            mStickerCategoryView.dismiss(true)
            basicEffects.hideCustomStickerCategory()
            precutBasicMenuCustomSticker.visible()
            stickerHolder.invisible()
            precutBasicMenuCustomSticker.menuCustomStickerBinding?.apply {
                layoutMenuCustomSticker?.setBackgroundColor(
                    ContextCompat.getColor(PhotoPrinterApplication.getInstance(), R.color.overlay_black_color)
                )
            }
            basicEffects.selectCurrentEffect(0)
        }
    }

    /**
     * On dismiss, the effect is deselected. If the panel is still showing under the creation menu,
     * the holder is hidden and the panel is closed. Otherwise the holder is hidden, the effect
     * tool too unless the menu is open, and the album is told no sticker is being picked.
     */
    override fun onDismiss() {
        binding?.apply {
            basicEffects.deselectCurrentEffect()
            if (mStickerCategoryView.isShowing(stickerHolder)) {
                if (precutBasicMenuCustomSticker.isVisible()) {
                    stickerHolder.invisible()
                    mStickerCategoryView.dismiss(true)
                }
            } else {
                if (!precutBasicMenuCustomSticker.isVisible()) {
                    basicEffects.invisible()
                }
                stickerHolder.invisible()
                onImageSelectPreCutListener?.onStateSelectPreCutSticker(false)
            }
        }
    }

    /**
     * Only `StickerInfo` items are forwarded to the effect tool; other item types are ignored.
     */
    override fun onStickerSelected(item: Any) {
        if (item is StickerInfo) {
            binding?.apply {
                basicEffects?.selectedSticker(item)
            }
        }
    }

    override fun onClickAlbumCustomSticker() {
        openAlbumScreen()
    }

    override fun onClickSnapCustomSticker() {
        openCameraScreen()
    }

    override fun getScreenView(): EventTracking = EventTracking.PRECUT_SELECT_VIEW

    /**
     * Returns from the custom-sticker menu to the sticker holder and clears the effect highlight.
     */
    private fun closeMenuCustomStickerView() {
        binding?.apply {
            stickerHolder.visible()

            precutBasicMenuCustomSticker.gone()
            basicEffects.deselectCurrentEffect()
        }
    }

    /**
     * Opens a local album browser in custom-sticker mode, reporting back to this screen.
     */
    private fun openAlbumScreen() {
        val albumScreen = MainBrowserView.newInstance(
            SocialPhotoManager.Type.LOCAL,
            "CustomStickerEditingView",
            browserListener = this@PreCutSelectorView
        )
        addFragment(albumScreen)
    }

    /**
     * Asks for camera permission, then storage permission: READ_MEDIA_IMAGES from API 33 on,
     * WRITE_EXTERNAL_STORAGE before that. The custom-sticker camera opens only when both are
     * granted. A permission denied with "don't ask again" shows the matching settings dialog.
     */
    private fun openCameraScreen() {
        requestPermissions(Manifest.permission.CAMERA) { status, results ->
            if (status) {
                val storagePermission: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
                } else {
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }

                requestPermissions(*storagePermission) { status, results ->
                    if (status) {
                        val cameraScreen = CustomStickerCameraView(this@PreCutSelectorView)
                        addFragment(cameraScreen)
                    }
                    // A permanently denied storage permission also makes the album switch to its
                    // permission-required state.
                    if (results.isNotEmpty()) {
                        val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            Manifest.permission.READ_MEDIA_IMAGES
                        } else {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }
                        val permissionStorageDenied = results.firstOrNull {
                            it.permission == storagePermission && it.preventAskAgain
                        }
                        permissionStorageDenied?.let {
                            activity?.let { activity ->
                                PermissionUtil(activity)
                                    .showLocationPermissionRequiredDialog(
                                        activity,
                                        getTranslatedString(R.string.permissionPhotoAccessTitle),
                                        getTranslatedString(R.string.permissionPhotoAccessMessage),
                                        getTranslatedString(R.string.permissionPhotoAccessPositiveButton),
                                        getTranslatedString(R.string.permissionPhotoAccessNegativeButton)
                                    )
                                albumFragment.requireChangePermissionAlbum()
                            }
                        }
                    }
                }
            }
            // Runs after the camera request whether or not it was granted, so a permanently denied
            // camera permission always gets its dialog.
            if (results.isNotEmpty()) {
                val permissionCameraDenied = results.firstOrNull {
                    it.permission == Manifest.permission.CAMERA && it.preventAskAgain
                }
                permissionCameraDenied?.let {
                    activity?.let { activity ->
                        PermissionUtil(activity)
                            .showLocationPermissionRequiredDialog(
                                activity,
                                getTranslatedString(R.string.permissionCameraAccessTitle),
                                getTranslatedString(R.string.permissionCameraAccessMessage),
                                getTranslatedString(R.string.permissionCameraAccessPositiveButton),
                                getTranslatedString(R.string.permissionCameraAccessNegativeButton)
                            )
                    }
                }
            }
        }
    }

    /**
     * Places a chosen sticker into a fresh `StickerView` for the active slot, turns it into a
     * "PreCut Sticker" material and routes it to the slot or the album. The picker UI hides after
     * a short delay.
     */
    override fun didAddSticker(stickerID: Int?, categoryID: Int?, actualPath: String?, stickerDrawable: Drawable?, isCustomSticker: Boolean, isKittySticker: Boolean, isDuplicate: Boolean, isSpecialSticker: Boolean, color: Int, colorSticker: String?) {
        mStickerCategoryView.dismiss(true)
        binding?.basicEffects?.deselectCurrentEffect()
        // A file sticker is decoded from its path unless it is a duplicate, which reuses the
        // drawable that was passed in.
        val drawable: Drawable? = if (actualPath != null && !isDuplicate) {
            Drawable.createFromPath(actualPath)
        } else {
            stickerDrawable
        }
        val stickerView = enableStickerView()
        // Custom stickers get an ID from the path's MD5 value. When that is null or doesn't parse
        // as an Int, the current time truncated to Int is used instead.
        val generatedStickerID: Int =
            (if (actualPath != null) FileUtils.getMD5(actualPath)?.toIntOrNull() else null)
                ?: System.currentTimeMillis().toInt()

        stickerView?.stickerID = (if (isCustomSticker) generatedStickerID else stickerID) ?: -1
        stickerView?.stickerCategoryID = categoryID ?: -1
        if (actualPath != null) {
            stickerView?.stickerPath = actualPath
        }
        stickerView?.stickerType = StickerView.TypeSticker.STICKER
        // Only custom stickers pass a colour to the `ImageSticker`.
        val sticker = if (isCustomSticker)
            ImageSticker(drawable, stickerView, isCustomSticker, isKittySticker, isSpecialSticker, color)
        else ImageSticker(drawable, stickerView, isCustomSticker, isKittySticker, isSpecialSticker)

        stickerView?.addSticker(sticker, isDuplicate)

        // A sticker is carried as a material with the "PreCut Sticker" social ID, which
        // `onImagesSelected`, `getScaleTypeImage` and the album filter all check.
        val material = Material(fileType = Material.FILE_TYPE_PRECUT_STICKER, socialId = "PreCut Sticker", url = actualPath, colorSticker = colorSticker)

        // Outside the editor, a sticker for UPPER while BELOW is empty is placed directly as this
        // screen's selection. Every other case hands the sticker and its view to the album
        // listener.
        if (screenName != "CollageEditingView") {
            if (selectedPrecutItem == PrecutItem.UPPER && selectedImages[PrecutItem.BELOW] == null) {
                onImagesSelected(arrayListOf(material))
                onImageSelectPreCutListener?.onStateSelectPreCutSticker(false)
            } else {
                onImageSelectPreCutListener?.onImageSelected(material, stickerView = stickerView)
                onImageSelectPreCutListener?.onStateSelectPreCutSticker(true)
            }
        } else {
            onImageSelectPreCutListener?.onImageSelected(material, stickerView = stickerView)
            onImageSelectPreCutListener?.onStateSelectPreCutSticker(true)
        }

        // Waits `DELAY_ANIMATION` (300 ms) before hiding the picker, and rechecks the binding in
        // case the view is destroyed by then.
        Handler().postDelayed({
            binding?.apply {
                basicEffects?.invisible()
                stickerHolder?.invisible()
            }
        }, DELAY_ANIMATION)
    }

    /**
     * Creates a sticker view the size of the carousel. Outside the editor it is recorded for
     * tracking and for the editor. Its position ID is 1 for UPPER and 2 for BELOW.
     */
    private fun enableStickerView(): StickerView? {
        return binding?.let {
            val stickerView = StickerView(context, it.rvPrecutMask.width, it.rvPrecutMask.height)
            if (screenName != "CollageEditingView") {
                stickerList.add(stickerView)
                stickerListToEdit.add(stickerView)
            }
            stickerView.stickerPositionID =
                if (selectedPrecutItem == PrecutItem.UPPER) 1
                else 2
            stickerView
        }
    }

    /**
     * `stickerList` feeds print tracking, and `stickerListToEdit` is passed to the collage editor.
     */
    private var stickerList = arrayListOf<View>()
    private var stickerListToEdit = arrayListOf<View>()

    /**
     * Collects position, sticker and category IDs of every non-custom image sticker across all
     * recorded sticker views.
     */
    private fun getStickerEffects(): List<PreCutStickerEffect> {
        val stickerEffects = mutableListOf<PreCutStickerEffect>()
        stickerList
            .filter { it is StickerView }
            .map { it as StickerView }
            .mapNotNull { it.getListSticker() }
            .forEach { dtoList ->
                dtoList
                    .filter {
                        it is ImageSticker && !EditingUtils.isCustomSticker(it)
                    }
                    .forEach { sticker ->
                        if (sticker is ImageSticker) {
                            stickerEffects.add(
                                PreCutStickerEffect(
                                    sticker.stickerPositionID,
                                    sticker.stickerID,
                                    sticker.stickerCategoryID
                                )
                            )
                        }
                    }
            }
        return stickerEffects
    }

    /**
     * Collects the position and type of every custom image sticker, with the type derived from its
     * file path.
     */
    private fun getCustomStickerEffects(): List<PreCutCustomStickerEffect> {
        val customStickerEffects = mutableListOf<PreCutCustomStickerEffect>()
        stickerList
            .filter { it is StickerView }
            .map { it as StickerView }
            .mapNotNull { it.getListSticker() }
            .forEach { dtoList ->
                dtoList
                    .filter {
                        it is ImageSticker && EditingUtils.isCustomSticker(it)
                    }
                    .forEach { sticker ->
                        if (sticker is ImageSticker) {
                            customStickerEffects.add(
                                PreCutCustomStickerEffect(
                                    sticker.stickerPositionID,
                                    stickerType = EditingUtils.getCustomStickerType(sticker.stickerPath).value
                                )
                            )
                        }
                    }
            }
        return customStickerEffects
    }

    override fun showLoadingSticker(show: Boolean, sticker: StickerInfo) {
        mStickerCategoryView.showLoadingSticker(show, sticker)
    }

    /**
     * Outside the editor, an empty selection dims the puller indicator, disables print, shows the
     * static masks and collapses the panel; any selection reverses that.
     */
    private fun changeUIWhenSelectImages() {
        if (screenName == "CollageEditingView") return
        binding?.apply {
            if (selectedImages.keys.isEmpty()) {
                pullBarIndicator.alpha = 0.3F
                btnPrint.disable()
                rvPrecutMask.invisible()
                precutMaskContainer.visible()
                animateLayout(false)
            } else {
                pullBarIndicator.alpha = 1F
                btnPrint.enable()
                rvPrecutMask.visible()
                precutMaskContainer.gone()
            }
        }
    }

    /**
     * Switching to another photo source collapses an expanded panel.
     */
    override fun onSocialTabSelected() {
        if (expandState == ExpandState.EXPAND) {
            animateLayout(false)
        }
    }

    /**
     * Set when a print starts, to block further clicks. Cleared in `onResume` or when there is
     * nothing to print.
     */
    private var isGoPrintQueue = false

    /**
     * Records tracking, then renders both slots with a print-mode mask onto a fixed 1280×1920
     * bitmap and passes it to the presenter as a single print.
     */
    private fun printPreCut() {
        trackingFeatureEventAmplitude(EffectTracking.MODE.PRINT)
        resetSocialTypeTracking()
        photoTrackingID = getPhotoTrackingInfo()
        trackingInstantPrintAmplitude()

        var isPrintFinished = false

        val width = 1280
        val height = 1920

        // Check if no photo is selected
        if (selectedImages.keys.size < 1) {
            isGoPrintQueue = false
            return
        } else {
            // The print path may run without a prior drag, so the cached layout values are filled
            // here too.
            this.calculateAnimationParams()
            val drawnMaskToPrint = PrecutMask(context)
            drawnMaskToPrint.widthView = width
            drawnMaskToPrint.heightView = height
            drawnMaskToPrint.isDrawnToPrint = (true)
            // The mask shape follows the centred carousel item, while the template and print flag
            // use the `isHeart` field that the scroll listener keeps in step with it.
            drawnMaskToPrint.isHeart = mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager) == 1
            val ctx = context ?: return

            // Receives the merged bitmap and sends it with the pre-cut effect ID, the sticker
            // tracking JSON and the photo-source string.
            val eventHandler = fun(photo: Bitmap) {
                this.presenter.printImage(
                    false,
                    photo,
                    arrayListOf(),
                    1,
                    1,
                    APITrackingEffect.getListEffectIDString(
                        listOf(
                            EffectIDValueItem(BasicEffectID.PRECUT.idBasicEffect)
                        )
                    ),
                    true,
                    isHeart ?: false,
                    photoTrackingID ?: "",
                    0,
                    effectJSONTracking.toString(),
                    getSocialTypeTracking(),
                    "",
                    SCREEN_NAME,
                    getParamsTaskCompletionSaveShare()
                ) {
                    isPrintFinished = true
                }
            }

            // The generator is given the print size, slot layout, mask, shape flag and handler.
            // `execute()` then runs it.
            mMergeImage = ImageHelper.PreCutSelectGenerator(
                ctx,
                width to height,
                this@PreCutSelectorView.generateTemplateInfoFromPreCutItems(width, height),
                drawnMaskToPrint,
                isHeart,
                eventHandler,
            )
        }
        mMergeImage?.execute()
    }

    /**
     * Sets a flag for each photo source found among the materials. Null materials and unknown
     * types change nothing.
     */
    private fun checkSocialPhotoType(materials: List<Material?>) {
        materials.forEach { material ->
            val socialType = material?.socialType
            when {
                socialType == SocialPhotoManager.Type.LOCAL.number -> {
                    photoSourceLocal = true
                }
                socialType == SocialPhotoManager.Type.FACEBOOK.number -> {
                    photoSourceFacebook = true
                }
                socialType == SocialPhotoManager.Type.INSTAGRAM.number -> {
                    photoSourceInstagram = true
                }
                socialType == SocialPhotoManager.Type.GOOGLE_PHOTO.number -> {
                    photoSourceGooglePhotos = true
                }
                socialType == SocialPhotoManager.Type.CAMERA.number -> {
                    photoSourceCamera = true
                }
            }
        }
    }

    /**
     * Joins the titles of all flagged sources, in a fixed order with no separator. With no flags
     * set it returns an empty string.
     */
    private fun getSocialTypeTracking(): String {
        var socialTypeTracking = ""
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

    /**
     * Clears every source flag so each print reports only its own photos.
     */
    private fun resetSocialTypeTracking() {
        photoSourceLocal = false
        photoSourceFacebook = false
        photoSourceInstagram = false
        photoSourceGooglePhotos = false
        photoSourceCamera = false
    }

    /**
     * When leaving while the active BELOW slot is empty but something else is selected, the album
     * is told to clear its selection and is marked as already holding a pre-cut sticker.
     */
    override fun onPause() {
        super.onPause()
        if (selectedImages.isNotEmpty() &&
            screenName == SCREEN_NAME && selectedPrecutItem == PrecutItem.BELOW &&
            selectedImages[selectedPrecutItem] == null
        ) {
            onImageSelectPreCutListener?.onImageSelected(null)
            if (this::albumFragment.isInitialized) {
                val materialBrowserView =
                    albumFragment.childFragmentManager.fragments[0] as? MaterialBrowserView
                materialBrowserView?.updateExistPreCutSticker(true)
            }
        }
    }

    /**
     * Resumes the presenter, unlocks printing, reloads an empty album when storage access is
     * granted, and opens a buy-paper request that was left pending.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResume()
        isGoPrintQueue = false
        refreshAlbumAfterChangePermission()
        if (shouldShowBuyPaper) {
            shouldShowBuyPaper = false
            buyPaper()
        }
    }

    /**
     * Swaps the print button's icon and toggles the effect tool's special frame and sticker items
     * when the paired-device connection changes.
     */
    override fun onKittyDeviceConnectedStateChanged(isConnected: Boolean) {
        context?.let {
            val buttonResource = if (isConnected) {
                R.drawable.selector_common_kitty_print
            } else {
                R.drawable.selector_common_print
            }
            binding?.btnPrint?.setImageDrawable(ContextCompat.getDrawable(it, buttonResource))
            binding?.basicEffects?.listenShowFrameAndStickerKitty(isConnected)
        }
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

    /**
     * After a custom sticker is accepted, opens the custom list when the panel isn't showing. If
     * the custom category (−1) is already showing, the sticker is inserted at the front; any other
     * or missing category reopens the custom list.
     */
    override fun onClickAcceptSticker(sticker: StickerInfo) {
        binding?.let {
            val listCustomSticker = LocalFileManager.getInstance().getListCustomSticker()
            if (!mStickerCategoryView.isShowing(it.precutSelectorRoot)) {
                didSelectStickerCategory(listCustomSticker)
                it.precutBasicMenuCustomSticker.gone()
            } else {
                mStickerCategoryView.hideControlsOfSelectionMode()
                mStickerCategoryView.getCategoryId()?.let { categoryId ->
                    when (categoryId) {
                        -1 -> {
                            mStickerCategoryView.addStickerFirstPos(sticker)
                            it.precutBasicMenuCustomSticker.gone()
                            it.basicEffects.selectCurrentEffect(0)
                        }
                        else -> {
                            didSelectStickerCategory(listCustomSticker)
                        }
                    }
                } ?: didSelectStickerCategory(LocalFileManager.getInstance().getListCustomSticker())
            }
        }
    }

    override fun onBackFromStickerCameraScreen() {
        refreshAlbumAfterChangePermission()
    }

    override fun onBackFromStickerPhotoScreen() {
        refreshAlbumAfterChangePermission()
    }

    /**
     * Reloads the album only when storage access is granted and the album holds nothing but
     * sticker entries. A null list leaves it as is.
     */
    private fun refreshAlbumAfterChangePermission() {
        val materialListFiltered = albumFragment.getCurrentMaterialList()?.filter { it.socialId != "PreCut Sticker" }
        if (albumFragment.isGrantedStoragePermission() && materialListFiltered?.isEmpty() == true) {
            albumFragment.updateViewPager()
            albumFragment.refreshFolderAfterChangePermission()
        }
    }

    override fun onDeleteMode(isDelete: Boolean) {
        binding?.basicEffects?.disableSelectStickerItem(isDelete)
    }

    override fun onThumbOfStickerDownloadComplete(position: Int?) {
        mStickerCategoryView.notifyStickerChanged(position)
    }

    /**
     * Shows the sync dialog while effect sync is incomplete and hides it once sync completes.
     * Otherwise the current dialog state stays.
     */
    override fun checkShowHideSyncDialog() {
        if (!isShowingSyncDialog()) {
            if (!synchronizedState.isEffectComplete) {
                synchronizedDialog?.showDialog()
            }
        } else {
            if (synchronizedState.isEffectComplete) {
                synchronizedDialog?.hideDialog()
            }
        }
    }

    /**
     * When the top back-stack entry's fragment is any instance of this class, effect sync checking
     * is restarted.
     */
    override fun onBackStackChanged() {
        val backStackEntryCount = requireActivity().supportFragmentManager.backStackEntryCount
        if (backStackEntryCount > 0) {
            val fragment = requireActivity().supportFragmentManager.getBackStackEntryAt(backStackEntryCount - 1)
            val className = requireActivity().supportFragmentManager.findFragmentByTag(fragment.name)
            if (className is PreCutSelectorView) {
                presenter.startCheckSynchronizeEffectStatus()
            }
        }
    }

    /**
     * Restarts sync checking when this screen is the parent activity's current fragment.
     */
    override fun onStart() {
        super.onStart()
        val currentFragment = activityParent?.getCurrentFragment()
        if (currentFragment is PreCutSelectorView) {
            presenter.startCheckSynchronizeEffectStatus()
        }
    }

    /**
     * Leaving the screen restarts background synchronisation.
     */
    override fun onStop() {
        super.onStop()
        presenter.startSynchronizeAgainWhenExit()
    }

    private fun trackingExitScreenPreCutSelectorAmplitude() {
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_PRE_CUT_SELECTOR)
    }

    /**
     * Marks the source of each selected photo, then builds the tracking ID from the first slot
     * that has a material. If that material has no URL, null is returned even when the other slot
     * has one.
     */
    private fun getPhotoTrackingInfo(): String? {
        val materialList = mutableListOf<Material?>()
        materialList.add(selectedImages[PrecutItem.UPPER])
        materialList.add(selectedImages[PrecutItem.BELOW])
        checkSocialPhotoType(materialList)

        val material = materialList.firstOrNull { it != null }
        material?.url?.let { url ->
            val metaData = FileUtils.getPhotoTrackingID(url)
            // Append "_PreCut" for tracking in the PreCut screen
            return "${metaData}_PreCut"
        }
        return null
    }

    /**
     * Logs an instant-print interaction from this screen, including the photo tracking ID only
     * when one exists.
     */
    private fun trackingInstantPrintAmplitude() {
        val instantPrintData = mutableListOf<Pair<String, String?>>()
        // event source
        instantPrintData.add(Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.PRE_CUT_SELECTOR_SCREEN.value))
        if (photoTrackingID != null) {
            instantPrintData.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoTrackingID))
        }
        firebaseTrackingManager.logInteraction(EventNameFirebase.INSTANT_PRINT, instantPrintData)
    }

    /**
     * Replaces the tracking JSON with two arrays, regular stickers and custom stickers, each keyed
     * by its effect type. Null IDs are written as empty strings.
     */
    private fun trackingFeatureEventAmplitude(mode: EffectTracking.MODE) {
        effectJSONTracking = JSONObject()
        val stickerEffectJsonArray = JSONArray()
        getStickerEffects().forEach { preCutStickerEffect ->
            val effectParams = mutableListOf<Pair<String, Any?>>()
            effectParams.add(Pair(EventParamFirebase.STICKER_POSITION_ID.value, preCutStickerEffect.stickerPositionID ?: ""))
            effectParams.add(Pair(EventParamFirebase.STICKER_ID.value, preCutStickerEffect.stickerID ?: ""))
            effectParams.add(Pair(EventParamFirebase.STICKER_CATEGORY_ID.value, preCutStickerEffect.stickerCategory ?: ""))
            stickerEffectJsonArray.put(JSONUtils.getJSON(effectParams))
        }
        effectJSONTracking.put(EditingUtils.TypeEffect.CIRCLE_STICKER.value, stickerEffectJsonArray)

        val customStickerEffectJsonArray = JSONArray()
        getCustomStickerEffects().forEach { preCutCustomStickerEffect ->
            val effectParams = mutableListOf<Pair<String, Any?>>()
            effectParams.add(Pair(EventParamFirebase.STICKER_POSITION_ID.value, preCutCustomStickerEffect.stickerPositionID ?: ""))
            effectParams.add(Pair(EventParamFirebase.CUSTOM_STICKER_TYPE.value, preCutCustomStickerEffect.stickerType))
            customStickerEffectJsonArray.put(JSONUtils.getJSON(effectParams))
        }
        effectJSONTracking.put(EditingUtils.TypeEffect.CIRCLE_CUSTOM_STICKER.value, customStickerEffectJsonArray)
    }

    /**
     * Builds the save/share completion parameters. A null tracking ID becomes the string "null",
     * and the source flags are re-marked before they are read.
     */
    private fun getParamsTaskCompletionSaveShare(): MutableList<Pair<String, Any>> {
        val taskCompletionSaveShareParams = mutableListOf<Pair<String, Any>>()
        taskCompletionSaveShareParams.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, getPhotoTrackingInfo().toString()))
        taskCompletionSaveShareParams.add(Pair(EventParamFirebase.PHOTO_SOURCE_LOCAL.value, photoSourceLocal))
        taskCompletionSaveShareParams.add(Pair(EventParamFirebase.PHOTO_SOURCE_FACEBOOK.value, photoSourceFacebook))
        taskCompletionSaveShareParams.add(Pair(EventParamFirebase.PHOTO_SOURCE_INSTAGRAM.value, photoSourceInstagram))
        taskCompletionSaveShareParams.add(Pair(EventParamFirebase.PHOTO_SOURCE_GOOGLE_PHOTOS.value, photoSourceGooglePhotos))
        taskCompletionSaveShareParams.add(Pair(EventParamFirebase.PHOTO_SOURCE_CAMERA.value, photoSourceCamera))
        return taskCompletionSaveShareParams
    }
}
