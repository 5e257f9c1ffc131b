/*
 * Fragment screen that hosts a child photo browser and a horizontal, snapping carousel of collage
 * templates sized to the number of selected photos. Selections arrive in onImagesSelected, are
 * copied into mSelectedImageList, and CollageSelectionPresenter returns matching templates through
 * receiverData into the adapter. The puller bar drives a gesture: onDown computes the expand
 * geometry once, onDrag moves the lower panel and scales the carousel, and onUp settles through
 * animateLayout. Tapping the centred template opens the editor after cloud photos are cached, and
 * printing renders that template to a bitmap for CollageSelectorPresenter, with a split-grid
 * overlay kept over the centred item.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.ILoginSocialPhotoPrinter
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingConstraintLayout
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingLinearLayout
import com.fenrovex.cebm.miniprint.android.us.printer.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectIDValueItem
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.BrowserListenerForCollagePrecut
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.PreCutCollageListener
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.IDownloadImageGooglePhoto
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MaterialBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.overlay.TemplateOverlayView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.presenter.CollageSelectionPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.ICollageSelectionView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.SplitFrameView
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.JSONUtils
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.ReadFileJson
import com.fenrovex.cebm.miniprint.android.us.utils.getCurrentPosition
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.sameList
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.EventNameAmplitude
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.EventParamAmplitude
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.ui.listenStartEnd

import java.util.ArrayList

import kotlin.math.absoluteValue
import kotlin.math.ceil

/**
 * The optional login callback is not used directly; it is handed to the child MainBrowserView
 * created in onCreateView.
 */
class CollageSelectorView(private val callbackLoginState: ILoginSocialPhotoPrinter? = null) :
    BasePrintingFragment(),
    IGestureDetector,
    ICollageSelectionView,
    CollageTemplateAdapter.ICollageItemClickListener,
    BrowserListenerForCollagePrecut,
    FragmentManager.OnBackStackChangedListener,
    IDownloadImageGooglePhoto {
    private lateinit var mPreviewCollageImageAdapter: CollageTemplateAdapter
    private lateinit var centerZoomLayoutManager: CenterZoomLayoutManager
    /**
     * Print lock: set when printing starts and checked first in onClick so header taps are ignored
     * meanwhile; cleared in onResume and at the end of printCollage when no bitmap result was
     * recorded.
     */
    private var isGoPrintQueue = false

    private var bottomEditIconToTopTemplates: Float = 0F

    /**
     * Holds the MainBrowserView created in onCreateView, so carousel removals and exit can be
     * passed back to the browser; cleared in onDestroyView.
     */
    private var onRemoveImageCollageListener: PreCutCollageListener? = null

    private var mCollageSelectionPresenter: CollageSelectionPresenter? = null

    /**
     * Direction of the last fast vertical fling, written by onFling and read then reset to NONE by
     * onUp.
     */
    private var flingAction: FlingAction = FlingAction.NONE
    /**
     * Carousel scale at full expansion; 0 means not yet computed, and calculateAnimationParams
     * fills it once.
     */
    private var rvScaleRatio: Float = 0F
    /**
     * Carousel translationY at full expansion, also computed once while still 0.
     */
    private var rvTranslationYMax: Float = 0F
    /**
     * Largest translationY of belowContainer, i.e. the fully expanded position; 0 until the first
     * touch down or print computes it from laid-out view heights.
     */
    private var maxScrollDistance: Float = 0F
    /**
     * Local mirror of the browser's selection; onImagesSelected replaces its contents, and its
     * size gates dragging, printing and the grid overlay.
     */
    private val mSelectedImageList = ArrayList<Material>()

    /**
     * Number of cloud thumbnails still downloading before the editor can open; volatile so a write
     * on one thread is seen by reads on another.
     */
    @Volatile
    private var numberOfGooglePhotoToCache: Int = 0
    private var collageGenerator: ImageHelper.CollageSelectGenerator? = null

    private var photoTrackingID : String? = null

    /**
     * Per-print source flags, cleared by resetSocialTypeTracking and set by checkSocialPhotoType
     * before getSocialTypeTracking concatenates them.
     */
    private var photoSourceLocal = false
    private var photoSourceFacebook = false
    private var photoSourceInstagram = false
    private var photoSourceGooglePhotos = false
    private var photoSourceCamera = false

    companion object {
        val TAG: String = CollageSelectorView::class.java.name

        const val SCREEN_NAME = "Collage"
        /**
         * Vertical fling speed that must be exceeded for onFling to record a direction; slower
         * releases are settled by position in onUp.
         */
        const val VELOCITY_FLING_THRESHOLD = 300F
    }

    private val presenter: CollageSelectorPresenter by lazy { CollageSelectorPresenter() }

    /**
     * Decides which template is centred; getCurrentPosition on this helper is the source of the
     * current position used by editing, printing and tracking.
     */
    private val mediaPreviewSnapHelper: LinearSnapHelper by lazy { LinearSnapHelper() }

    /**
     * Created once on first use at the base template item size and centred horizontally;
     * initGridView later attaches it to collageSelectorRoot and applies the global split counts.
     */
    private val mSplitFrameView: SplitFrameView by lazy {
        val view = SplitFrameView(context)
        val params = ConstraintLayout.LayoutParams(
            resources.getDimension(R.dimen.collage_template_item_width).toInt(),
            resources.getDimension(R.dimen.collage_template_item_height).toInt()
        )
        params.topToTop = 2131428102
        params.bottomToBottom = 2131428102
        params.startToStart = ConstraintSet.PARENT_ID
        params.endToEnd = ConstraintSet.PARENT_ID
        view.layoutParams = params
        view.splitRequest(Constant.SplitScreen.rowSplit, Constant.SplitScreen.columnSplit)
        view
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // commit() only schedules the transaction, so the rlBrowser container just has to exist
        // once it runs, after super inflates the layout.
        childFragmentManager.beginTransaction().apply {
            // Passes this fragment as the reordering listener so the browser can report selection
            // changes back here.
            val mainBrowserView = MainBrowserView.newInstance(type = SocialPhotoManager.Type.LOCAL,
                screenName = SCREEN_NAME,
                openBrowserCollageMode = 2,
                reOrderingListener = this@CollageSelectorView,
                loginStateListener = callbackLoginState)
            onRemoveImageCollageListener = mainBrowserView

            replace(R.id.rlBrowser, mainBrowserView)
            commit()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.fragment_collage_selector

    override fun isShowToolbar(): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        setResourcePrintButton()
        val btnTemplateOverlay =
            requireView().findViewById<ImageView>(R.id.btnTemplateOverlay)
        // All four header buttons route to the shared onClick, which dispatches on which view was
        // tapped.
        btnTemplateOverlay.addSafetyClickListener { onClick(it) }

        val btnBack =
            requireView().findViewById<ImageView>(R.id.btnBack)
        btnBack.addSafetyClickListener { onClick(it) }

        val btnSplit =
            requireView().findViewById<ImageView>(R.id.btnSplit)
        btnSplit.addSafetyClickListener { onClick(it) }

        val btnPrint =
            requireView().findViewById<ImageView>(R.id.btnPrint)
        btnPrint.addSafetyClickListener { onClick(it) }

        val pullerBar =
            requireView().findViewById<BarrierBar>(R.id.pullerBar)
        // The bar forwards its gestures to onDown, onDrag, onFling and onUp below.
        pullerBar.setGestureDetector(this)

        initTemplatesList()

        val pleaseSelectMoreImages =
            requireView().findViewById<FrameLayout>(R.id.pleaseSelectMoreImages)
        // consumes clicks so they do not reach the views below
        pleaseSelectMoreImages.setOnClickListener { }

        initGridView()

        val barrierBar =
            requireView().findViewById<BarrierBar>(R.id.pullerBar)
        // Returning true consumes the touch, so with fewer than two selected photos the panel
        // cannot be dragged open.
        barrierBar.setOnTouchListener { _, _ -> mSelectedImageList.size < 2 }
        // Registered on the activity's fragment manager so returning to this screen from a pushed
        // fragment reruns initGridView; removed again in onDestroyView.
        requireActivity().supportFragmentManager.addOnBackStackChangedListener(this)
    }

    /**
     * Looks up the fragment of the topmost back stack entry by its name used as a tag, and when it
     * is this class reapplies the current Constant.SplitScreen values to the grid overlay.
     */
    override fun onBackStackChanged() {
        val supportFragmentManager = requireActivity().supportFragmentManager
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        if (backStackEntryCount > 0) {
            val backStackEntry = supportFragmentManager.getBackStackEntryAt(backStackEntryCount - 1)
            val fragment = supportFragmentManager.findFragmentByTag(backStackEntry.name)
            if (fragment is CollageSelectorView) {
                initGridView()
            }
        }
    }

    override fun onDestroyView() {
        onRemoveImageCollageListener = null
        requireActivity().supportFragmentManager.removeOnBackStackChangedListener(this)
        super.onDestroyView()
    }

    /**
     * Last applied top inset; a repeated identical inset returns early and skips the layout work.
     */
    var lastInsetTop = 0
    override fun applyInsets(insets: WindowInsets) {
        if (lastInsetTop == insets.systemWindowInsetTop) {
            return
        }
        val safeArea =
            requireView().findViewById<Guideline>(R.id.safeArea)
        // Moves the safe-area guideline and pads the prompt overlay by the status-bar inset so
        // content starts below it.
        safeArea.setGuidelineBegin(insets.systemWindowInsetTop)
        val pleaseSelectMoreImages =
            requireView().findViewById<FrameLayout>(R.id.pleaseSelectMoreImages)
        pleaseSelectMoreImages.setPadding(0, insets.systemWindowInsetTop, 0, 0)
        lastInsetTop = insets.systemWindowInsetTop
    }

    /**
     * Reattaches the overlay to the root, reapplies the global split, and shows it only when the
     * split has more than one row and at least two photos are selected; for example rowSplit 1
     * leaves it invisible.
     */
    private fun initGridView() {
        mSplitFrameView.enableSplitFrameView(true, collageSelectorRoot, 1)
        mSplitFrameView.splitRequest(Constant.SplitScreen.rowSplit, Constant.SplitScreen.columnSplit)
        if (Constant.SplitScreen.rowSplit > 1 && mSelectedImageList.size > 1) {
            mSplitFrameView.visible()
        } else {
            mSplitFrameView.invisible()
        }
        setNumberOfDot(Constant.SplitScreen.rowSplit)
    }

    /**
     * Before any photo is chosen, shows two-image templates in placeholder colours.
     */
    override fun initData(data: Bundle?) {
        changeToTemplateColorMode()
    }

    override fun onAttachView() {
        presenter.attachView(this)
    }

    override fun onDetachView() {
        presenter.detachView()
    }

    /**
     * Pads the carousel on both sides so the first and last items can snap to the centre. Example:
     * screen width 1080 and item height 300 give 540 - 100 = 440 px of padding per side.
     */
    private fun initTemplatesList() {
        val displayMetrics = resources.displayMetrics
        val (_, screenWidth) = displayMetrics.heightPixels to displayMetrics.widthPixels
        val orientationPaddingStart = (screenWidth / 2) - resources.getDimension(R.dimen.collage_template_item_height) / 3
        val rvTemplateImages =
            requireView().findViewById<RecyclerView>(R.id.rvTemplateImages)
        rvTemplateImages.setPadding(
            orientationPaddingStart.toInt(),
            rvTemplateImages.paddingTop,
            orientationPaddingStart.toInt(),
            rvTemplateImages.paddingBottom
        )
        val rvTemplateImages2 =
            requireView().findViewById<RecyclerView>(R.id.rvTemplateImages)
        // Posted so the width is known after layout; a top-centre pivot makes the expand scaling
        // grow downward from the top middle of the carousel.
        rvTemplateImages2.post {
            requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).pivotX =
                (requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).width / 2).toFloat()
            requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).pivotY = 0F
        }
        mediaPreviewSnapHelper.attachToRecyclerView(
            requireView().findViewById<RecyclerView>(R.id.rvTemplateImages)
        )
        centerZoomLayoutManager = CenterZoomLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).layoutManager =
            centerZoomLayoutManager
        mPreviewCollageImageAdapter = CollageTemplateAdapter(activity as BaseActivity, this)
        requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).adapter =
            mPreviewCollageImageAdapter
        requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).setHasFixedSize(true)

        // This presenter answers getListTemplate with receiverData on this fragment.
        mCollageSelectionPresenter = CollageSelectionPresenter(this)

        requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            var oldState = 0
            // State 0 (idle) shows the grid over the centred item and state 1 (dragging) hides it;
            // state 2 (settling) is ignored and leaves oldState unchanged, so the grid stays
            // hidden until the scroll comes to rest.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (oldState != newState) {
                    if (newState == 0) {
                        changeVisibilityGridLayout(true)
                        oldState = newState
                    } else if (newState == 1) {
                        changeVisibilityGridLayout(false)
                        oldState = newState
                    }
                }
            }
        })
    }
    /**
     * Repositions the grid overlay over the centred template. When expanded the size is scaled by
     * rvScaleRatio, e.g. a 200 px wide item with ratio 1.5 becomes 300 px; when collapsed the base
     * size is used; mid-drag (NONE) keeps the previous params but still shows it.
     */
    private fun changeVisibilityGridLayout(visible: Boolean) {
        // Returns when the fragment is detached, since resources need a context.
        if (context == null) {
            return
        }
        val heightItem = resources.getDimension(R.dimen.collage_template_item_height)

        if (visible) {
            val widthItem = resources.getDimension(R.dimen.collage_template_item_width)
            if (getExpandState() == ExpandState.EXPAND) {
                val params = ConstraintLayout.LayoutParams(
                    (widthItem * rvScaleRatio).toInt(),
                    (heightItem * rvScaleRatio).toInt()
                ).apply {
                    topToTop = 2131428102
                    startToStart = ConstraintSet.PARENT_ID
                    endToEnd = ConstraintSet.PARENT_ID
                    topMargin = (rvTranslationYMax +
                            resources.getDimension(R.dimen.collage_templates_preview_list_padding_top) * rvScaleRatio).toInt()
                }
                mSplitFrameView.layoutParams = params
            } else if (getExpandState() == ExpandState.NORMAL) {
                val params = ConstraintLayout.LayoutParams(widthItem.toInt(), heightItem.toInt()).apply {
                    topToTop = 2131428102
                    startToStart = ConstraintSet.PARENT_ID
                    endToEnd = ConstraintSet.PARENT_ID
                    topMargin = resources.getDimension(R.dimen.collage_templates_preview_list_padding_top).toInt()
                }
                mSplitFrameView.layoutParams = params
            }
            mSplitFrameView.visible()
        } else {
            mSplitFrameView.invisible()
        }
    }

    private val belowContainer: AnimatingLinearLayout?
        get() = requireView().findViewById<AnimatingLinearLayout>(R.id.belowContainer)

    /**
     * Uses exact float comparison, so only a panel resting exactly at 0 or at maxScrollDistance
     * counts as NORMAL or EXPAND; animations end on those exact targets, and any intermediate
     * position is NONE.
     */
    private fun getExpandState(): ExpandState {
        return belowContainer?.run {
            when (translationY) {
                0F -> {
                    ExpandState.NORMAL
                }
                maxScrollDistance -> {
                    ExpandState.EXPAND
                }
                else -> {
                    ExpandState.NONE
                }
            }
        } ?: ExpandState.NONE
    }

    //region Gesture
    override fun onDrag(x: Float, y: Float) {
        // Hides the grid, clamps the panel's translation to [0, maxScrollDistance] and maps the
        // resulting ratio linearly onto carousel translation and scale. Example: max 800,
        // translation 400 gives ratio 0.5; with rvScaleRatio 1.6 the scale is 1 + 0.5 * 0.6 = 1.3.
        changeVisibilityGridLayout(false)
        var translation = belowContainer!!.translationY + y
        if (translation < 0) {
            translation = 0F
        } else if (translation > maxScrollDistance) {
            translation = maxScrollDistance
        }

        belowContainer!!.translationY = translation
        val ratio = translation / maxScrollDistance

        requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).translationY =
            rvTranslationYMax * ratio

        val scale = 1 + ratio * (rvScaleRatio - 1)
        // A scale below 1 is not applied, so dragging never shrinks the carousel below its normal
        // size.
        if (scale >= 1) {
            requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).scaleX = scale
            requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).scaleY = scale
        }
        requireView().findViewById<BarrierBar>(R.id.pullerBar).translationY = translation
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (Math.abs(velocityY) > VELOCITY_FLING_THRESHOLD) {
            // A positive rawY difference means the finger moved down, which maps to DOWN and later
            // expands the panel; missing events count as 0.
            flingAction = if ((e2?.rawY ?: 0F) - (e1?.rawY ?: 0F) > 0) {
                FlingAction.DOWN
            } else {
                FlingAction.UP
            }
        }
        return true
    }

    override fun onUp(event: MotionEvent?) {
        // A recorded fling wins; otherwise the panel snaps to the nearer end. Example: max 800 and
        // panel at 450 is at least 400, so it expands.
        val isExpand: Boolean = when (flingAction) {
            FlingAction.UP -> {
                false
            }
            FlingAction.DOWN -> {
                true
            }
            else -> {
                belowContainer!!.translationY >= maxScrollDistance / 2
            }
        }
        animateLayout(isExpand)
        flingAction = FlingAction.NONE
    }

    /**
     * Disables header buttons for the whole gesture (animateLayout re-enables them) and makes sure
     * expand geometry exists before onDrag divides by it.
     */
    override fun onDown(event: MotionEvent?) {
        changeEnableButtonsWhenAnimate(false)
        calculateAnimationParams()
    }

    /**
     * Each value is computed once while still 0, because it needs measured view heights.
     * maxScrollDistance is the container height minus the tab bar height. rvScaleRatio is the
     * vertical gap between the header bottom and the expanded panel top, less two vertical
     * margins, capped at screen width * 1.05, divided by the item height. Example: gap 1000 and
     * width 720 give a cap of 756, so with item height 400 the ratio is 1.89.
     */
    private fun calculateAnimationParams() {
        if (maxScrollDistance == 0F) {
            maxScrollDistance =
                (requireView().findViewById<FragmentContainerView>(R.id.fragmentContainerView).height -
                        resources.getDimension(R.dimen.tablayout_tap_height))
        }
        if (rvScaleRatio == 0F) {
            val headerContainer = requireView().findViewById<ConstraintLayout>(R.id.headerContainer)
            val middleY = belowContainer!!.y + maxScrollDistance
            val topY = headerContainer.y + headerContainer.height
            var middleYCal =
                middleY - topY - 2 * resources.getDimension(R.dimen.collage_templates_expand_margin_vertical)
            var middleYMaxCal: Double
            val displayMetrics = DisplayMetrics()
            (context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            middleYMaxCal = displayMetrics.widthPixels * 0.7 * 1.5F
            // The cap applies only when display metrics were obtained; a zero width leaves the
            // gap-based value.
            if (middleYMaxCal != 0.0 && middleYMaxCal < middleYCal) {
                middleYCal = middleYMaxCal.toFloat()
            }

            rvScaleRatio =
                middleYCal / resources.getDimension(R.dimen.collage_template_item_height)

            if (rvTranslationYMax == 0F) {
                val rvItemScaledPadding =
                    resources.getDimension(R.dimen.collage_templates_preview_list_padding_top) * rvScaleRatio
                val paddingTop = resources.getDimension(R.dimen.collage_header_print_button_height)
                val excludePadding =
                    resources.getDimension(R.dimen.collage_templates_preview_list_margin_top) +
                            resources.getDimension(R.dimen.collage_templates_preview_list_padding_top)
                val offsetForCenterAdjusted = paddingTop - excludePadding
                // Vertically centres the scaled carousel in the gap, shifted by the print-button
                // height minus the list's own top margin and padding, and by half of the scaled
                // top padding.
                rvTranslationYMax = offsetForCenterAdjusted +
                        (belowContainer!!.y + maxScrollDistance - (headerContainer.y + headerContainer.height) - middleYCal) / 2 - rvItemScaledPadding / 2
            }

            @Suppress("UNUSED_VALUE")
            bottomEditIconToTopTemplates = requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).y
        }
    }
    //endregion

    //region CollageSelection
    override fun receiverData(listData: ArrayList<TemplateInfo>, template: Int) {
        // Resets to the first template and picks the adapter mode by whether the panel is exactly
        // collapsed.
        requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).smoothScrollToPosition(0)
        if (belowContainer!!.translationY == 0F) {
            mPreviewCollageImageAdapter.updateData(listData, mSelectedImageList, mode = TemplateAdapterMode.NORMAL)
        } else {
            mPreviewCollageImageAdapter.updateData(
                listData,
                mSelectedImageList,
                mode = TemplateAdapterMode.NORMAL_EXPAND
            )
        }
    }

    /**
     * Tapping a side item only scrolls it to the centre; tapping the centred item opens the
     * editor, first caching any cloud photos the selection needs.
     */
    override fun onItemClicked(position: Int, data: TemplateInfo) {
        val currentTemplatePosition = mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)

        if (position == currentTemplatePosition) {
            val socialManager = SocialPhotoManager.getInstance()
            socialManager.checkToDownloadGooglePhotoCache(mSelectedImageList) { existToDownload, list ->
                if (existToDownload) {
                    if (list != null && list.isNotEmpty()) {
                        // The download count is set before the tasks start; onDownloadSuccess
                        // opens the editor when it reaches zero, using the template centred at
                        // that moment rather than data.
                        numberOfGooglePhotoToCache = list.size
                        list.forEach {
                            MaterialBrowserView.DownloadImageGooglePhotoCacheTask("", this, it).execute(it.thumbnail)
                        }
                        return@checkToDownloadGooglePhotoCache
                    }
                }


                // A negative position means no centred template, so nothing opens.
                if (currentTemplatePosition >= 0) {
                    openCollageEdit(data)
                }
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).smoothScrollToPosition(position)
        }
    }

    /**
     * Pushes the editor onto the back stack with a copy of the template, so the editor gets its
     * own TemplateInfo instance rather than the adapter's.
     */
    private fun openCollageEdit(data: TemplateInfo) {
        (activity as BaseActivity).addFragment(
            CollageEditingView.newInstance(
                data.copy(),
                false
            ), true
        )
    }

    /**
     * With three or more photos a removal still leaves at least two, so the browser is told and
     * templates are reloaded for the current list size; otherwise the removal drops below two and
     * the panel collapses.
     */
    override fun onRemoveIconClicked(pos: Int) {
        if (mSelectedImageList.size >= 3) {
            onRemoveImageCollageListener?.onImageRemoved(pos)
            mCollageSelectionPresenter?.getListTemplate(
                ReadFileJson.loadJSONFromAsset("collage.json"),
                CollageUtils.getTemplateFromImages(
                    mSelectedImageList.size
                )
            )
        } else {
            onRemoveImageCollageListener?.onImageRemoved(pos)
            animateLayout(false)
        }
    }
    //region CollageSelectorPresenter
    private fun changeToTemplateColorMode() {
        // Requests the two-image template list and shows it in two default colours as
        // placeholders; nothing happens if the presenter is still null.
        val pair = mCollageSelectionPresenter?.getListTemplates(
            ReadFileJson.loadJSONFromAsset("collage.json"),
            CollageUtils.getTemplateFromImages(2)
        )
        pair?.let {
            mPreviewCollageImageAdapter.changeToColorMode(
                it,
                arrayListOf(
                    resources.getColor(R.color.collage_template_default_first_color),
                    resources.getColor(R.color.collage_template_default_second_color)
                )
            )
        }
    }
    //endregion

    private val collageSelectorRoot: AnimatingConstraintLayout
        get() = requireView().findViewById<AnimatingConstraintLayout>(R.id.collageSelectorRoot)
    /**
     * When the panel already rests at the requested end, it only refreshes the grid, remove icons
     * and buttons. Otherwise panel, carousel and puller bar animate together, with duration
     * proportional to the remaining distance.
     */
    private fun animateLayout(isExpand: Boolean) {
        changeVisibilityGridLayout(false)
        if (belowContainer!!.translationY == 0F && !isExpand || belowContainer!!.translationY == maxScrollDistance && isExpand) {
            if (mSelectedImageList.size >= 2) {
                changeVisibilityGridLayout(true)
                changeVisibilityRemoveIcons(isExpand)
            }
            changeEnableButtonsWhenAnimate(true)

            return
        }

        val (toTranslate, toScale, toValidityGrid) =
            if (isExpand) Triple(maxScrollDistance, rvScaleRatio, rvTranslationYMax)
            else Triple(0f, 1F, 0F)

        // Example: max 800, panel at 200, collapsing gives ratio 200 / 800 = 0.25 and a 75 ms
        // animation.
        val ratio = toTranslate.minus(belowContainer!!.translationY).absoluteValue / maxScrollDistance
        val duration = (300L * ratio).toLong()
        belowContainer?.animate()
            ?.apply {
                translationY(toTranslate)
                interpolator = LinearOutSlowInInterpolator()
                this.duration = duration
                // The root is flagged as animating for the duration; at the end buttons come back,
                // the grid reappears with two or more photos, and remove icons match the end
                // reached.
                listenStartEnd({
                    collageSelectorRoot.isAnimating = true
                }, {
                    collageSelectorRoot.isAnimating = false
                    changeEnableButtonsWhenAnimate(true)
                    if (mSelectedImageList.size >= 2) {
                        changeVisibilityGridLayout(true)
                    }

                    if (toTranslate == 0F) {
                        mPreviewCollageImageAdapter.changeRemoveIconVisible(
                            TemplateAdapterMode.NORMAL,
                            centerZoomLayoutManager.findFirstVisibleItemPosition(),
                            centerZoomLayoutManager.findLastVisibleItemPosition()
                        )
                    } else if (toTranslate == maxScrollDistance) {
                        mPreviewCollageImageAdapter.changeRemoveIconVisible(
                            TemplateAdapterMode.NORMAL_EXPAND,
                            centerZoomLayoutManager.findFirstVisibleItemPosition(),
                            centerZoomLayoutManager.findLastVisibleItemPosition()
                        )
                    }
                })
            }

        val rvImages = requireView().findViewById<RecyclerView>(R.id.rvTemplateImages)
        rvImages.animate().apply {
            translationY(toValidityGrid)
            scaleX(toScale)
            scaleY(toScale)
            interpolator = LinearOutSlowInInterpolator()
            this.duration = duration
        }

        val pullerBar = requireView().findViewById<BarrierBar>(R.id.pullerBar)
        pullerBar.animate().apply {
            translationY(toTranslate)
            interpolator = LinearOutSlowInInterpolator()
            this.duration = duration
        }
    }

    /**
     * Toggles clickability of the header buttons and carousel, plus the panel's animating flag, so
     * taps are blocked while the panel moves.
     */
    private fun changeEnableButtonsWhenAnimate(isEnable: Boolean) {
        if (isEnable) {
            requireView().findViewById<ImageView>(R.id.btnBack).isClickable =
                true
            requireView().findViewById<ImageView>(R.id.btnTemplateOverlay).isClickable =
                true
            requireView().findViewById<ImageView>(R.id.btnPrint).isClickable =
                true
            requireView().findViewById<ImageView>(R.id.btnSplit).isClickable =
                true
            belowContainer!!.isAnimating = false
            requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).isClickable = true
        } else {
            requireView().findViewById<ImageView>(R.id.btnBack).isClickable =
                false
            requireView().findViewById<ImageView>(R.id.btnTemplateOverlay).isClickable =
                false
            requireView().findViewById<ImageView>(R.id.btnPrint).isClickable =
                false
            requireView().findViewById<ImageView>(R.id.btnSplit).isClickable =
                false
            belowContainer!!.isAnimating = true
            requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).isClickable = false
        }
    }

    /**
     * Switches remove icons for the visible item range: expanded mode shows them, normal mode
     * hides them.
     */
    private fun changeVisibilityRemoveIcons(visible: Boolean) {
        if (visible) {
            val startPosition = centerZoomLayoutManager.findFirstVisibleItemPosition()
            val endPosition = centerZoomLayoutManager.findLastVisibleItemPosition()
            mPreviewCollageImageAdapter.changeRemoveIconVisible(
                TemplateAdapterMode.NORMAL_EXPAND,
                startPosition,
                endPosition
            )
        } else {
            val startPosition = centerZoomLayoutManager.findFirstVisibleItemPosition()
            val endPosition = centerZoomLayoutManager.findLastVisibleItemPosition()
            mPreviewCollageImageAdapter.changeRemoveIconVisible(
                TemplateAdapterMode.NORMAL,
                startPosition,
                endPosition
            )
        }
    }

    override fun onClickItem(listTemplateInfo: ArrayList<TemplateInfo>, pos: Int) {   }

    private fun onClick(view: View) {
        // Ignores taps while the browser awaits a result or a print is in progress; the target is
        // found by comparing the tapped view to each button lookup.
        if ((onRemoveImageCollageListener as? MainBrowserView)?.isWaitingResult == true || isGoPrintQueue) return
        when (view) {
            requireView().findViewById<ImageView>(R.id.btnTemplateOverlay) -> {
                // Opens the overlay grid with the selected photos and the centred position, when
                // one exists; choosing a cell there scrolls the carousel to it.
                addFragment(TemplateOverlayView().apply {
                    setOnItemClickListener { onItemClickedOverlayGrid(it) }
                    arguments = Bundle().apply {
                        putParcelableArrayList(
                            "TEMPLATE_OVERLAY_MATERIALS",
                            mSelectedImageList
                        )
                        mediaPreviewSnapHelper.findSnapView(centerZoomLayoutManager)?.let {
                            putInt(
                                "TEMPLATE_OVERLAY_SELECTED_POS",
                                centerZoomLayoutManager.getPosition(it)
                            )
                        }
                    }
                })
            }
            requireView().findViewById<ImageView>(R.id.btnBack) -> {
                exit()
            }
            requireView().findViewById<ImageView>(R.id.btnSplit) -> {
                // The option popup's offset differs for right-to-left layouts so it lines up with
                // the split button on either side.
                val splitViewMargin = if (LocaleHelper.isRTL) {
                    resources.getDimension(R.dimen.split_view_padding_end).toInt() -
                            resources.getDimension(R.dimen.collage_header_horizontal_end_padding).toInt()
                } else {
                    resources.getDimension(R.dimen.collage_menu_height_width).toInt() +
                            resources.getDimension(R.dimen.split_view_padding_end).toInt()
                }
                activity?.run {
                    // The callback receives the chosen split count; the icon is updated, and
                    // counts 2 or 3 make the grid visible.
                    mSplitFrameView.initSplitFrameView(view, this, splitViewMargin) {
                        setNumberOfDot(it)
                        if (it == 2 || it == 3){
                            mSplitFrameView.visible()
                        }
                    }
                }
            }

            requireView().findViewById<ImageView>(R.id.btnPrint) -> {
                // Printing needs at least two photos; otherwise the tap is ignored without taking
                // the lock.
                if (mSelectedImageList.size < 2) {
                    return
                }
                isGoPrintQueue = true
                printCollage()
            }
        }
    }

    override fun onDownloadSuccess(screenName: String?, material: Material) {
        // Each successful cloud download lowers the count; the last one opens the editor for the
        // currently centred template.
        numberOfGooglePhotoToCache--
        if (numberOfGooglePhotoToCache == 0) {
            val position = mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)
            if (position >= 0) {
                val templateInfo =
                    mPreviewCollageImageAdapter.mListCollage[position] as TemplateInfo
                openCollageEdit(templateInfo)
            }
        }
    }

    /**
     * Records tracking data, then renders the centred template at its expanded on-screen size and
     * sends the bitmap to the presenter. Example: a 200 x 300 item with rvScaleRatio 1.5 renders
     * at 300 x 450, rounded up.
     */
    private fun printCollage() {
        photoTrackingID = getPhotoTrackingInfo()
        resetSocialTypeTracking()
        checkSocialPhotoType(mSelectedImageList)
        trackingInstantPrintAmplitude()
        val collageLayoutIDTracking = if (getCollageLayoutID() != null) getCollageLayoutID().toString() else ""

        var isResultView = false

        trackingAnalyticManager.setEventTracking(
            EventTracking.ACTION_COLLAGE_TEMPLATE_VIEW_PRINT,
            EventTracking.CATEGORY_NUMBER_PRINTED)
        val position = mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)

        if (position >= 0) {
            // Ensures rvScaleRatio is non-zero, so the render size is not 0 when the panel was
            // never dragged.
            calculateAnimationParams()

            val heightOfTemplate = ceil((resources.getDimension(R.dimen.collage_template_item_height) * rvScaleRatio)).toInt()
            val widthOfTemplate = ceil((resources.getDimension(R.dimen.collage_template_item_width) * rvScaleRatio)).toInt()
            val context = context ?: return
            collageGenerator = ImageHelper.CollageSelectGenerator(context,
                Pair(widthOfTemplate, heightOfTemplate),
                mPreviewCollageImageAdapter.mListCollage[position] as TemplateInfo
            ) { bitmap: Bitmap? ->
                if (bitmap != null) {
                    isResultView = true
                    presenter.printCollage(
                        bitmap,
                        collageLayoutIDTracking,
                        getSocialTypeTracking(),
                        getListEffectTemplateID(),
                        photoTrackingID
                    )
                }
            }
            collageGenerator?.execute()
        }
        // If the generator callback has not set isResultView by this point, the print lock is
        // released here; otherwise it stays set until onResume.
        if (!isResultView) {
            isGoPrintQueue = false
        }
    }

    /**
     * Sets one flag per recognised source type; unknown types are skipped, and flags accumulate
     * until the next reset.
     */
    private fun checkSocialPhotoType(materials: ArrayList<Material>) {
        for (material in materials) {
            if (material.socialType == SocialPhotoManager.Type.LOCAL.number) {
                photoSourceLocal = true
            } else if (material.socialType == SocialPhotoManager.Type.FACEBOOK.number) {
                photoSourceFacebook = true
            } else if (material.socialType == SocialPhotoManager.Type.INSTAGRAM.number) {
                photoSourceInstagram = true
            } else if (material.socialType == SocialPhotoManager.Type.GOOGLE_PHOTO.number) {
                photoSourceGooglePhotos = true
            } else if (material.socialType == SocialPhotoManager.Type.CAMERA.number) {
                photoSourceCamera = true
            }
        }
    }

    /**
     * Concatenates source titles in a fixed order with no separator; returns an empty string when
     * no flag is set.
     */
    internal fun getSocialTypeTracking(): String {
        var key = ""
        if (photoSourceLocal)
            key += SocialPhotoManager.Type.LOCAL.title
        if (photoSourceFacebook)
            key += SocialPhotoManager.Type.FACEBOOK.title
        if (photoSourceInstagram)
            key += SocialPhotoManager.Type.INSTAGRAM.title
        if (photoSourceGooglePhotos)
            key += SocialPhotoManager.Type.GOOGLE_PHOTO.title
        if (photoSourceCamera)
            key += SocialPhotoManager.Type.CAMERA.title
        return key
    }

    private fun resetSocialTypeTracking() {
        photoSourceLocal = false
        photoSourceFacebook = false
        photoSourceInstagram = false
        photoSourceGooglePhotos = false
        photoSourceCamera = false
    }

    /**
     * Returns a list with the centred template's ID, or an empty list when nothing is centred.
     */
    internal fun getListEffectTemplateID(): ArrayList<EffectIDValueItem> {
        val listEffect = arrayListOf<EffectIDValueItem>()
        val position = mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)
        if (position >= 0) {
            val templateInfo =
                mPreviewCollageImageAdapter.mListCollage[position] as TemplateInfo
            listEffect.add(EffectIDValueItem(templateInfo.mCollageTempID))
        }
        return listEffect
    }

    /**
     * Squares the split count to pick the button icon: 1, 2 and 3 give 1, 4 and 9; any other count
     * falls back to the default edit icon.
     */
    private fun setNumberOfDot(numberSplit: Int) {
        val pos = numberSplit * numberSplit
        requireView().findViewById<ImageView>(R.id.btnSplit).setImageResource(
                when (pos) {
                    1 -> {
                        R.drawable.selector_split_one
                    }
                    4 -> {
                        R.drawable.selector_split_four
                    }
                    9 -> {
                        R.drawable.selector_split_nine
                    }
                    else -> {
                        R.drawable.icon_edit_split
                    }
            }
        )
    }

    private fun onItemClickedOverlayGrid(position: Int) {
        requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).smoothScrollToPosition(position)
    }

    /**
     * An unchanged selection returns early to avoid reloading templates. Two or more photos load
     * matching templates; fewer reset the carousel, collapse the panel and restore the placeholder
     * templates.
     */
    override fun onImagesSelected(material: ArrayList<Material>) {
        if (material.sameList(mSelectedImageList)) return
            mSelectedImageList.run {
                clear()
                addAll(material)
        }

        changeUIAdaptNumberOfImages(material.size)
        if (material.size >= 2) {
            val template = CollageUtils.getTemplateFromImages(material.size)
            mCollageSelectionPresenter?.getListTemplate(
                ReadFileJson.loadJSONFromAsset("collage.json"),
                template
            )
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvTemplateImages).smoothScrollToPosition(0)
            animateLayout(false)
            changeToTemplateColorMode()
        }
    }

    /**
     * Always consumes back so exit can collapse the panel first.
     */
    override fun onBackPressed(): Boolean {
        exit()
        return true
    }

    /**
     * Two-stage exit: an expanded panel only collapses; otherwise the cloud photo cache is
     * cleared, the browser is flagged as exiting and this screen is popped.
     */
    private fun exit(){
        mSplitFrameView.dismissOptionView()
        if (getExpandState() == ExpandState.EXPAND) {
            //collapse the tab view
            animateLayout(false)
        } else {
            FileUtils.clearGooglePhotoCacheFolder()
            (onRemoveImageCollageListener as? MainBrowserView)?.exitPage = true
            popBackStack()
            trackingExitScreenCollageSelectorAmplitude()
        }
    }
    /**
     * Shows the "select more" prompt for zero or one photo and hides it from two on; errors are
     * logged, for example requireView throwing when the view is already gone.
     */
    private fun changeUIAdaptNumberOfImages(numsOfImages: Int) {
        try {
            if (numsOfImages <= 0) {//No images
                requireView().findViewById<FrameLayout>(R.id.pleaseSelectMoreImages).visible()
            } else if (numsOfImages == 1) {//One images
                requireView().findViewById<FrameLayout>(R.id.pleaseSelectMoreImages).visible()
                changeVisibilityGridLayout(false)
            } else {
                requireView().findViewById<FrameLayout>(R.id.pleaseSelectMoreImages).invisible()
                changeVisibilityGridLayout(true)
            }
        }catch (e: Exception) {
            DebugLog.e("Error $e")
            FirebaseHelper.log(e)
        }
    }

    /**
     * Switching browser tabs collapses an expanded panel so the browser is visible again.
     */
    override fun onSocialTabSelected(type: SocialPhotoManager.Type) {
        if (getExpandState() == ExpandState.EXPAND) {
            animateLayout(false)
        }
    }

    override fun getScreenView(): EventTracking = EventTracking.COLLAGE_TEMPLATE_VIEW

    /**
     * Returning to this screen, for example after printing, releases the print lock.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResume()
        isGoPrintQueue = false
    }

    /**
     * Chooses the print icon from the connected-device mode flag; notifyStatusPrinter reruns this
     * when printer status changes.
     */
    private fun setResourcePrintButton() {
        context?.also {
            val keyResource = if(HelloKittyMode.isKittyDeviceConnected)
                R.drawable.selector_common_kitty_print else R.drawable.selector_common_print
            requireView().findViewById<ImageView>(R.id.btnPrint).setImageDrawable(
                ContextCompat.getDrawable(it, keyResource)
            )
        }
    }

    override fun notifyStatusPrinter(printerInfo: PrinterInfo?, errorPrinterError: PrinterError?) {
        setResourcePrintButton()
    }
    /**
     * Builds the ID from the first photo's URL with a collage suffix; null when nothing is
     * selected or the URL is null.
     */
    private fun getPhotoTrackingInfo() : String?{
        mSelectedImageList.firstOrNull()?.let {
            return it.url?.let { url -> FileUtils.getPhotoTrackingID(url) + "_Collage" }
        }
        return null
    }
    /**
     * Returns the centred template's ID, or null when no item is centred.
     */
    private fun getCollageLayoutID() : Int?{
        val position = mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)
        if (position < 0) return null
        val templateInfo = mPreviewCollageImageAdapter.mListCollage[position] as TemplateInfo
        return templateInfo.mCollageTempID
    }

    /**
     * Split count is columns times rows, e.g. 3 x 3 gives 9; the photo ID and layout ID are added
     * only when non-null.
     */
    private fun trackingInstantPrintAmplitude(){
        val splitPrintAmp = mSplitFrameView.col * mSplitFrameView.row
        val collageLayoutID = getCollageLayoutID()
        val listItem = ArrayList<Pair<String,Any>>()
        listItem.add(Pair(EventParamAmplitude.EVENT_SOURCE.value,EventSource.COLLAGE_SELECTOR_SCREEN.value))
        photoTrackingID?.also { listItem.add(Pair(EventParamAmplitude.PHOTO_TRACKING_ID.value,it)) }
        listItem.add(Pair(EventParamAmplitude.SPLIT_PRINT.value, splitPrintAmp))
        collageLayoutID?.also { listItem.add(Pair(EventParamAmplitude.COLLAGE_LAYOUT_ID.value, it)) }
        amplitudeTrackingManager.logInteraction(EventNameAmplitude.INSTANT_PRINT, JSONUtils.getJSON(listItem))
    }

    private fun trackingExitScreenCollageSelectorAmplitude(){
        amplitudeTrackingManager.logScreen(EventNameAmplitude.EXIT_SCREEN_COLLAGE_SELECTOR)
    }
}
