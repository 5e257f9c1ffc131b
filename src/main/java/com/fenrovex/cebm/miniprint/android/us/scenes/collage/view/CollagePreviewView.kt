/*
 * Shows a horizontally snapping list of collage templates above an embedded photo browser and lets
 * the user drag a puller bar to expand that list into a large preview or collapse it again.
 * Selections arrive from the child browser through onImagesSelected, which replaces
 * mSelectedImageList and asks CollageSelectionPresenter for matching templates; template lists
 * reach CollageTemplateAdapter through receiverData or changeToTemplateColorMode. A drag runs
 * onDown, which fills the cached distances once, then onDrag for live movement, then onUp, which
 * picks a FlingAction for animateLayout. Tapping the centred template opens CollageEditingView,
 * after caching social photos when needed. Print renders a 1280x1920 bitmap and hands it, with
 * tracking parameters, to CollageSelectorPresenter. A SplitFrameView grid is kept sized and placed
 * over the centred template.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.animation.addListener
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentCollagePreviewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APITrackingEffect
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectIDValueItem
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager.Type
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.BrowserListenerForCollagePrecut
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.PreCutCollageListener
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.usecase.MaterialCacheManger
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.IDownloadImageBrowserPhoto
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.IGestureDetector
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.CenterZoomLayoutManager
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.CollageIndicatorAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.CollageTemplateAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.ThumbnailAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.overlay.TemplateOverlayView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.presenter.CollageSelectionPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.presenter.CollageSelectorPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.CollageUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.TemplateAdapterMode
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.mode.ExpandState
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.mode.FlingAction
import com.fenrovex.cebm.miniprint.android.us.scenes.common.SplitFrameView
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.ReadFileJson.loadJSONFromAsset
import com.fenrovex.cebm.miniprint.android.us.utils.enableClickable
import com.fenrovex.cebm.miniprint.android.us.utils.getCurrentPosition
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.sameList
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.ui.listenStartEnd
import kotlin.math.abs

/**
 * Fragment that is also the listener for the puller bar gestures, template and indicator clicks,
 * browser callbacks, activity back stack changes, photo cache downloads and device connection
 * changes, so almost all of its behaviour runs as callbacks into the methods below.
 */
class CollagePreviewView : BaseFragmentViewBinding<FragmentCollagePreviewBinding>(), IGestureDetector,
    ICollageSelectionView, CollageTemplateAdapter.ICollageItemClickListener, BrowserListenerForCollagePrecut,
    FragmentManager.OnBackStackChangedListener, IDownloadImageBrowserPhoto,
    HelloKittyMode.KittyDeviceConnectedStateObserver, CollageIndicatorAdapter.ICollageItemClickListener {

    companion object {
        const val SCREEN_NAME = "Collage"
        const val THUMBNAILS_TRANSLATION = 500L
        /**
         * onFling records a direction only when the vertical speed is above this value; slower
         * flings leave flingAction as it was.
         */
        const val VELOCITY_FLING_THRESHOLD = 300.0f
        val TAG: String = CollagePreviewView::class.java.name

        /**
         * The values are written straight into the new instance's fields rather than into the
         * Bundle. When imageList is null, every assignment in the let block is skipped, so
         * category, folder and social type keep their field defaults.
         */
        @Synchronized
        fun newInstance(
            imageList: ArrayList<Material>? = null,
            currentCategory: Int,
            currentFolderID: String?,
            currentFolderName: String?,
            socialType: Type
        ): CollagePreviewView {
            return CollagePreviewView().apply {
                val bundle = Bundle()
                imageList?.let {
                    mSelectedImageList.apply {
                        clear()
                        addAll(imageList)
                    }
                    selectorCategory = currentCategory

                    // minimumCollageIndicator should be the initial collage number
                    minimumCollageIndicator = currentCategory
                    // The qualified this is needed because the parameters have the same names as
                    // the fields.
                    this.currentFolderID = currentFolderID
                    this.currentFolderName = currentFolderName
                    currentSocialType = socialType
                }
                arguments = bundle
            }
        }
    }

    /**
     * Assigned in initTemplatesList; any method that reads it before that has run throws on the
     * lateinit access.
     */
    private lateinit var mPreviewCollageImageAdapter: CollageTemplateAdapter
    private val presenter: CollageSelectorPresenter by lazy { CollageSelectorPresenter() }

    /**
     * Zero until the template overlay reports a selection; openCollageEdit and onImagesSelected
     * treat zero as "no category chosen yet".
     */
    private var currentCategory = 0
    /**
     * Set only in newInstance; openCollageEdit uses it when currentCategory is still zero.
     */
    private var selectorCategory = 0

    private var collageGenerator: ImageHelper.CollageSelectGenerator? = null
    /**
     * Scale applied to the template list in the expanded state. Zero means not computed yet, and
     * calculateAnimationParams fills it once.
     */
    private var rvScaleRatio = 0f
    private lateinit var centerZoomLayoutManager: CenterZoomLayoutManager
    private var widthScreen = 0
    private var heightScreen = 0
    private var rvTranslationYMax = 0f //maximum translationY of the collage templates list
    /**
     * Direction that animateLayout runs at the end of a gesture.
     */
    private var flingAction: FlingAction = FlingAction.NONE
    /**
     * How far pullerBar and belowContainer move down to reach the expanded state; zero until
     * calculateAnimationParams computes it, and it is also the value expandState compares against.
     */
    private var maxScrollDistance = 0f
    /**
     * Furthest the puller bar may move upward, used as a negative translation limit.
     */
    private var minScrollDistance = 0f
    /**
     * Height of belowContainer at rest: screen height minus the template band and the bottom
     * inset.
     */
    private var defaultDistance = 0f

    private var bottomEditIconToTopTemplates = 0f

    /**
     * Lower bound on the photo count used when requesting templates; newInstance overwrites it
     * with the starting category.
     */
    private var minimumCollageIndicator = 2

    /**
     * Keeps one template centred; getCurrentPosition on it is how every method finds the "current"
     * template.
     */
    private val mediaPreviewSnapHelper: LinearSnapHelper by lazy { LinearSnapHelper() }
    /**
     * Filled by printCollage from the first selected image and read by the print tracking calls
     * that follow it.
     */
    private var photoTrackingID: String? = null
    private var currentSocialType: Type = Type.LOCAL
    /**
     * Per-print source flags; printCollage clears them and then sets them again from the current
     * selection.
     */
    private var photoSourceLocal = false
    private var photoSourceFacebook = false
    private var photoSourceInstagram = false
    private var photoSourceGooglePhotos = false
    private var photoSourceCamera = false
    /**
     * Set when a print starts; onClick ignores every button while it is true, and onResume clears
     * it.
     */
    private var isGoPrintQueue = false
    /**
     * The embedded browser, kept only if it implements PreCutCollageListener; cleared in
     * onDestroyView.
     */
    private var onRemoveImageCollageListener: PreCutCollageListener? = null
    private var currentFolderID: String? = null
    private var currentFolderName: String? = null
    /**
     * Last top inset applied to the safe area guideline; reset to 0 when the view is destroyed so
     * a new view applies it again.
     */
    var lastInsetTop = 0
    /**
     * System bar bottom inset, taken only on API levels above 34 and left at 0 otherwise.
     */
    private var bottomInset = 0

    @Volatile
    private var numberOfGooglePhotoToCache = 0

    private val mSelectedImageList = ArrayList<Material>()
    private val mSelectedZoomableImageList = ArrayList<ThumbnailAdapter.ZoomableMaterial>()
    private var mCollageSelectionPresenter: CollageSelectionPresenter? = null

    /**
     * Created on first use because it needs a context. It is one template item in size, centred
     * vertically on rvTemplateImages and horizontally in the parent, so the grid sits over the
     * centred template, and it starts with the split stored in Constant.SplitScreen.
     */
    private val mSplitFrameView by lazy {
        SplitFrameView(requireContext()).apply {
            val itemWidth = resources.getDimension(R.dimen.collage_template_item_width).toInt()
            val itemHeight = resources.getDimension(R.dimen.collage_template_item_height).toInt()
            val params = ConstraintLayout.LayoutParams(itemWidth, itemHeight)
            params.topToTop = R.id.rvTemplateImages
            params.bottomToBottom = R.id.rvTemplateImages
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams = params
            splitRequest(Constant.SplitScreen.rowSplit, Constant.SplitScreen.columnSplit)
        }
    }

    /**
     * Derived only from belowContainer.translationY: 0 is NORMAL, exactly maxScrollDistance is
     * EXPAND, and any value in between (mid drag or mid animation) is NONE. For example, with
     * maxScrollDistance 900 a translation of 450 gives NONE. While maxScrollDistance is still 0, a
     * resting container reads as NORMAL because the first branch matches.
     */
    private val expandState: ExpandState
        get() = binding?.belowContainer?.let {
            when (it.translationY) {
                0f -> ExpandState.NORMAL
                maxScrollDistance -> ExpandState.EXPAND
                else -> ExpandState.NONE
            }
        } ?: ExpandState.NONE

    /**
     * Puts the photo browser into fragmentContainerView before the base class builds this view,
     * and keeps the browser as the listener that receives remove-image requests.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With an empty selection no image is handed to the browser. Otherwise only the most
        // recent image is handed to it.
        val imageList = ArrayList<Material>().apply {
            mSelectedImageList.lastOrNull()?.let { add(it) }
        }
        // commit() is asynchronous, so the browser is attached later in the same frame rather than
        // by the time this method returns.
        childFragmentManager.beginTransaction().apply {
            val fragment =
                MainBrowserView.newInstance(currentSocialType, SCREEN_NAME, 2, this@CollagePreviewView, null, null, null, null, currentFolderID, currentFolderName, imageList).apply {
                    this@CollagePreviewView.onRemoveImageCollageListener = (this as? PreCutCollageListener)
                }

            // replace() drops any browser already in the container, so a view recreated here does
            // not end up with two browsers.
            replace(R.id.fragmentContainerView, fragment)
            commit()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCollagePreviewBinding {
        return FragmentCollagePreviewBinding.inflate(inflater, container, false)
    }

    /**
     * Wires the buttons through addSafetyClickListener and routes puller bar gestures to this
     * fragment. The template list has to be built before the grid, and the back stack listener
     * added here is removed in onDestroyView.
     */
    override fun initView() {
        HelloKittyMode.observeKittyDeviceConnectedStateChange(viewLifecycleOwner, this)

        binding?.run {
            btnTemplateOverlay.addSafetyClickListener(this@CollagePreviewView::onClick)
            btnBack.addSafetyClickListener(this@CollagePreviewView::onClick)
            btnSplit.addSafetyClickListener(this@CollagePreviewView::onClick)
            btnPrint.addSafetyClickListener(this@CollagePreviewView::onClick)
            pullerBar.setGestureDetector(this@CollagePreviewView)
        }
        initTemplatesList()
        initGridView()

        // Registered on the activity's manager, not childFragmentManager, because this fragment is
        // itself an entry on that back stack.
        requireActivity().supportFragmentManager.addOnBackStackChangedListener(this)
    }

    /**
     * When this fragment is the top entry again, the grid and split icon are rebuilt from
     * Constant.SplitScreen. The top entry's name is used as a fragment tag; if no fragment has
     * that tag, nothing happens.
     */
    override fun onBackStackChanged() {
        requireActivity().supportFragmentManager.apply {
            val backStackEntryCount = this.backStackEntryCount
            if (backStackEntryCount > 0) {
                // Get top backstack entry
                findFragmentByTag(
                    getBackStackEntryAt(
                        backStackEntryCount - 1
                    ).name
                )?.let {
                    if (it is CollagePreviewView) initGridView()
                }
            }
        }
    }

    /**
     * Drops the browser reference and the activity-level listener before the view is torn down, so
     * neither outlives this view.
     */
    override fun onDestroyView() {
        onRemoveImageCollageListener = null
        requireActivity().supportFragmentManager.removeOnBackStackChangedListener(this)
        super.onDestroyView()
        lastInsetTop = 0
    }

    /**
     * The top inset moves the safeArea guideline so content starts below the status bar; an
     * unchanged inset is skipped so the guideline is not set again on every dispatch.
     */
    override fun applyInsets(insets: WindowInsets) {
        if (lastInsetTop == insets.systemWindowInsetTop) return
        binding?.safeArea?.setGuidelineBegin(insets.systemWindowInsetTop)
        lastInsetTop = insets.systemWindowInsetTop
    }

    /**
     * Attaches the split grid to the root and re-applies the stored split. The grid stays hidden
     * for a single row (rowSplit 1) and is shown for 2 or more.
     */
    private fun initGridView() {
        binding?.collagePreviewRoot?.let { mSplitFrameView.enableSplitFrameView(true, it, 1) }
        mSplitFrameView.splitRequest(Constant.SplitScreen.rowSplit, Constant.SplitScreen.columnSplit)

        if (Constant.SplitScreen.rowSplit > 1) mSplitFrameView.visible()
        else mSplitFrameView.invisible()

        setNumberOfDot(Constant.SplitScreen.rowSplit)
    }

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
     * Height of the band that holds the template list: two item margins plus the item height, plus
     * the list's top margin on API levels above 34, all scaled by 1.3. For example, margins of 8
     * and an item of 200 give 216, and 216 * 1.3 = 280.8 truncates to 280. Without a context every
     * dimension counts as 0.
     */
    private fun getHeightRecyclerviewTemplate(): Int {
        var heightRecyclerView =
            2 * (context?.resources?.getDimension(R.dimen.collage_overlay_item_template_margin) ?: 0f) +
            (context?.resources?.getDimension(R.dimen.collage_template_item_height) ?: 0f)

        if (Build.VERSION.SDK_INT > 34) {
            heightRecyclerView = heightRecyclerView.plus(context?.resources?.getDimension(R.dimen.collage_templates_preview_list_margin_top) ?: 0f)
        }

        return (heightRecyclerView * 1.3f).toInt()
    }

    /**
     * Compares against the measured height and only reassigns layoutParams when it differs,
     * because each reassignment requests a new layout and onDrag calls this on every move event.
     */
    private fun setHeightLayoutBelowContainer(height: Int) {
        binding?.apply {
            if (belowContainer.height != height) {
                val layoutParam = belowContainer.layoutParams
                layoutParam.height = height
                belowContainer.layoutParams = layoutParam
            }
        }
    }

    /**
     * Reads the screen size, pads the list so its first and last items can sit centred, and
     * creates the layout manager, adapter and selection presenter that the rest of the class
     * relies on.
     */
    private fun initTemplatesList() {
        val (h, w) = resources.displayMetrics.run { heightPixels to widthPixels }
        widthScreen = w
        heightScreen = h
        // Half the screen width minus a third of the item height. For example, width 1080 and item
        // height 300 give 540 - 100 = 440 px on each side.
        val paddingHorizontal = w / 2 - resources.getDimension(R.dimen.collage_template_item_height) / 3
        binding?.apply {
            rvTemplateImages.setPadding(
                paddingHorizontal.toInt(),
                rvTemplateImages.paddingTop,
                paddingHorizontal.toInt(),
                rvTemplateImages.paddingBottom
            )
            // Posted so the width is measured. The pivot at top centre makes the expand scaling
            // grow downward from the list's top edge while staying horizontally centred.
            rvTemplateImages.post {
                rvTemplateImages.pivotX = (rvTemplateImages.width / 2).toFloat()
                rvTemplateImages.pivotY = 0f
            }
            binding?.root?.let {
                // Each inset dispatch sets belowContainer to the screen height minus the template
                // band and the bottom inset. The insets are returned as they came, so child views
                // still receive them.
                ViewCompat.setOnApplyWindowInsetsListener(it) { v, windowInsets ->
                    bottomInset =
                        if (Build.VERSION.SDK_INT > 34) windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom else 0
                    setHeightLayoutBelowContainer(h - getHeightRecyclerviewTemplate() - bottomInset)
                    windowInsets
                }
            }
            mediaPreviewSnapHelper.attachToRecyclerView(rvTemplateImages)
            centerZoomLayoutManager = CenterZoomLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            rvTemplateImages.layoutManager = centerZoomLayoutManager
            mPreviewCollageImageAdapter = CollageTemplateAdapter((activity as BaseActivity), this@CollagePreviewView)
            rvTemplateImages.adapter = mPreviewCollageImageAdapter
            binding?.rvTemplateImages?.setHasFixedSize(true)
            // Until this line runs, every mCollageSelectionPresenter?. call in the class does
            // nothing.
            mCollageSelectionPresenter = CollageSelectionPresenter(this@CollagePreviewView)

            // Hides the grid while the user drags the list and shows it again once scrolling
            // stops. SETTLING is ignored and does not update oldState, so a drag that ends in a
            // fling still counts as one DRAGGING to IDLE change.
            rvTemplateImages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                var oldState = 0
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (oldState == newState) {
                        return
                    }
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            changeVisibilityGridLayout(false)
                            oldState = newState
                        }

                        RecyclerView.SCROLL_STATE_IDLE -> {
                            changeVisibilityGridLayout(true)
                            oldState = newState
                        }
                    }
                }

                // Each scroll can change which template is centred, so print availability is
                // checked again.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    changeEnableButtonPrint()
                }
            })
        }
    }

    /**
     * Print is enabled only when the centred template can be filled and no layout animation is
     * running. For example, a template needing 3 photos with 2 selected disables it, and a null
     * photo count counts as 0. With no valid centred position, the button keeps its current state.
     */
    internal fun changeEnableButtonPrint() {
        var currentPosition = mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)
        if (currentPosition < 0 || currentPosition >= mPreviewCollageImageAdapter.mListCollage.size) {
            return
        }
        val itemSelect = mPreviewCollageImageAdapter
            .mListCollage[currentPosition]
        binding?.apply {
            if (mSelectedImageList.size >= (itemSelect.mNumberOfPhotos ?: 0)
                && !collagePreviewRoot.isAnimating
            ) {
                btnPrint.enableClickable(true)
            } else {
                btnPrint.enableClickable(false)
            }
        }
    }

    /**
     * Returns early when detached, because resources need a context. In EXPAND the grid is scaled
     * like the list, so a 200x300 item with rvScaleRatio 1.5 gives a 300x450 grid placed at
     * rvTranslationYMax plus the scaled top padding. In NORMAL it uses the unscaled size. In NONE
     * the previous layout params are kept, but the grid is still shown.
     */
    internal fun changeVisibilityGridLayout(isVisible: Boolean) {
        context ?: return
        val baseHeight = resources.getDimension(R.dimen.collage_template_item_height)
        if (isVisible) {
            val params: ConstraintLayout.LayoutParams
            val baseWidth = resources.getDimension(R.dimen.collage_template_item_width)
            if (expandState == ExpandState.EXPAND) { // Modify the scale of the grid layout with rvScaleRatio in expand mode
                val width = (baseWidth * rvScaleRatio).toInt()
                val height = (baseHeight * rvScaleRatio).toInt()
                params = ConstraintLayout.LayoutParams(width, height).apply {
                    topToTop = R.id.rvTemplateImages
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topMargin =
                        (rvTranslationYMax + resources.getDimension(R.dimen.collage_templates_preview_list_padding_top) * rvScaleRatio).toInt()
                }
                mSplitFrameView.layoutParams = params
            } else if (expandState == ExpandState.NORMAL) {
                params = ConstraintLayout.LayoutParams(baseWidth.toInt(), baseHeight.toInt()).apply {
                    topToTop = R.id.rvTemplateImages
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topMargin = resources.getDimension(R.dimen.collage_templates_preview_list_padding_top).toInt()
                }
                mSplitFrameView.layoutParams = params
            }
            mSplitFrameView.visible()
        } else {
            mSplitFrameView.invisible()
        }
    }

    /**
     * y is the vertical change of this move event. The puller bar, belowContainer, the template
     * list's scale and belowContainer's height are all updated from it, and the grid and remove
     * icons stay hidden until the gesture ends.
     */
    override fun onDrag(x: Float, y: Float) {
        changeVisibilityGridLayout(false)
        binding?.run {
            //Show UI smoothly when the user moves the pullerBar. Used scaleX to show the collage templates.
            var pullerBarTranslate = pullerBar.translationY + y
            // Keeps the bar between -minScrollDistance (fully up) and maxScrollDistance (fully
            // expanded).
            pullerBarTranslate = when {
                pullerBarTranslate < -minScrollDistance -> -minScrollDistance
                pullerBarTranslate > maxScrollDistance -> maxScrollDistance
                else -> pullerBarTranslate
            }
            pullerBar.translationY = pullerBarTranslate

            var belowContainerTranslate = belowContainer.translationY + y
            // True when the container would move above its rest position or the bar is above its
            // resting line (heightScreen - defaultDistance). In both cases the container stays at
            // 0 and only its height changes.
            val isOverPullerBar = belowContainerTranslate < 0 || pullerBar.y < heightScreen - defaultDistance
            belowContainerTranslate = when {
                isOverPullerBar -> 0f
                belowContainerTranslate > maxScrollDistance -> maxScrollDistance
                else -> belowContainerTranslate
            }
            belowContainer.translationY = belowContainerTranslate
            // The list follows the container in proportion. For example, with maxScrollDistance
            // 900 and a translation of 450, yRatio is 0.5 and rvScaleRatio 1.5 gives a scale of 1
            // + 0.5 * 0.5 = 1.25.
            if (belowContainerTranslate > 0) {
                val yRatio = belowContainerTranslate / maxScrollDistance
                rvTemplateImages.translationY = rvTranslationYMax * yRatio
                rvTemplateImages.scaleX = 1f + (rvScaleRatio - 1f) * yRatio
                rvTemplateImages.scaleY = 1f + (rvScaleRatio - 1f) * yRatio
                setHeightLayoutBelowContainer(defaultDistance.toInt())
            }
            // Moving the finger up (negative y) makes the container taller.
            var newHeightFrameBelowContainer =
                belowContainer.height - y.toInt()
            // The height may not exceed the space below the header, negative margin and bottom
            // inset. It falls back to defaultDistance when it would be shorter than that or when
            // the bar is below its resting line.
            newHeightFrameBelowContainer = when {
                newHeightFrameBelowContainer >
                        heightScreen - headerContainer.height - negativeMargin.height - bottomInset -> heightScreen - headerContainer.height - negativeMargin.height - bottomInset

                newHeightFrameBelowContainer < defaultDistance || pullerBar.y > heightScreen - defaultDistance -> defaultDistance.toInt()

                else -> newHeightFrameBelowContainer
            }

            setHeightLayoutBelowContainer(
                newHeightFrameBelowContainer
            )
            changeVisibilityRemoveIcons(false)
        }
    }

    /**
     * The direction comes from the raw Y of the start and end events, with a missing event
     * counting as 0; a positive difference means a downward fling. The method always returns true.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        if (abs(velocityY) > VELOCITY_FLING_THRESHOLD) {
            val eventY = (e1?.rawY) ?: 0f
            val eventY2 = (e2?.rawY) ?: 0f
            val puller = eventY2 - eventY
            flingAction = if (puller > 0) {
                FlingAction.DOWN
            } else {
                FlingAction.UP
            }
        }
        return true
    }

    /**
     * Let R be heightScreen - defaultDistance, the bar's resting top. The bar at or above R/2
     * gives UP, at or below R + defaultDistance/2 gives DOWN, and anything between snaps back. For
     * example, heightScreen 2000 and defaultDistance 700 give UP at y <= 650 and DOWN at y >=
     * 1650.
     */
    override fun onUp(event: MotionEvent) {
        // Mode depends on the last position of the pullerBar
        binding?.apply {
            flingAction = when {
                pullerBar.y <= (heightScreen - defaultDistance) / 2 -> {
                    FlingAction.UP
                }

                pullerBar.y >= (heightScreen - defaultDistance) + defaultDistance / 2 -> {
                    FlingAction.DOWN
                }

                else -> {
                    FlingAction.NONE
                }
            }
        }
        animateLayout(flingAction)
    }

    /**
     * Buttons stay disabled until the belowContainer animation in animateLayout ends. The
     * distances are computed here because the views have been laid out by the time a touch
     * arrives.
     */
    override fun onDown(event: MotionEvent) {
        changeEnableButtonsWhenAnimate(false)
        calculateAnimationParams()
    }

    /**
     * Each value is computed only while it is still 0, so it is fixed after the first successful
     * pass, and a result of exactly 0 is computed again on the next call.
     */
    private fun calculateAnimationParams() {
        binding?.apply {
            if (maxScrollDistance == 0f) maxScrollDistance =
                fragmentContainerView.height - resources.getDimension(R.dimen.tablayout_folder_height)

            // Upward travel is the bottom of the template list measured below the header and
            // negative margin.
            if (minScrollDistance == 0f) minScrollDistance =
                rvTemplateImages.height + rvTemplateImages.y - headerContainer.height - negativeMargin.height
            if (defaultDistance == 0f) defaultDistance =
                heightScreen.toFloat() - getHeightRecyclerviewTemplate() - bottomInset

            // The expanded item height is the space between the header bottom and the bar's
            // expanded position, less two vertical margins, capped at screen width * 0.7 * 1.5.
            // For example, 1200 px of space on a 1080 px screen is capped to 1134, and an item
            // height of 300 gives a ratio of 3.78. rvTranslationYMax is worked out only in this
            // same pass.
            if (rvScaleRatio == 0f) {
                var newHeight =
                    (maxScrollDistance + pullerBar.y) - (headerContainer.y + headerContainer.height) - 2 * resources.getDimension(
                        R.dimen.collage_templates_expand_margin_vertical
                    )
                val newWidth = (widthScreen.toDouble() * 0.7) * 1.5
                if (newWidth != 0.0 && newWidth < newHeight) {
                    newHeight = newWidth.toFloat()
                }
                rvScaleRatio = newHeight / resources.getDimension(R.dimen.collage_template_item_height)
                if (rvTranslationYMax == 0f) {
                    // Offsets the scaled list by the header print button height minus the list
                    // margin and padding, then centres it in the leftover expanded space, less
                    // half of the scaled top padding.
                    rvTranslationYMax = (resources.getDimension(R.dimen.collage_header_print_button_height)
                            - (resources.getDimension(R.dimen.collage_templates_preview_list_margin_top)
                            + resources.getDimension(R.dimen.collage_templates_preview_list_padding_top)) +
                            ((pullerBar.y + maxScrollDistance) - (headerContainer.y + headerContainer.height) - newHeight) / 2
                            - resources.getDimension(R.dimen.collage_templates_preview_list_padding_top) * rvScaleRatio / 2)
                }
                bottomEditIconToTopTemplates = rvTemplateImages.y
            }
        }
    }

    /**
     * Every new list scrolls back to the first template. A container at rest uses NORMAL mode; any
     * other translation, including one mid animation, uses NORMAL_EXPAND.
     */
    override fun receiverData(listData: List<TemplateInfo>, template: Int) {
        binding?.rvTemplateImages?.smoothScrollToPosition(0)
        if (binding?.belowContainer?.translationY == 0f) {
            mPreviewCollageImageAdapter.updateData(listData, mSelectedImageList, 0, TemplateAdapterMode.NORMAL)
        } else {
            mPreviewCollageImageAdapter.updateData(listData, mSelectedImageList, 0, TemplateAdapterMode.NORMAL_EXPAND)
        }
    }

    /**
     * Tapping the centred template opens the editor, and tapping any other template only scrolls
     * it to the centre. When the selection holds social photos that first need caching, they are
     * downloaded and onDownloadSuccess opens the editor once the last one arrives.
     */
    override fun onItemClicked(position: Int, data: TemplateInfo) {
        val currentPosition = mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)
        if (position == currentPosition) {
            SocialPhotoManager.getInstance().checkToDownloadBrowserPhotoCache(mSelectedImageList) { hasSocialMedia, materialList ->
                if (hasSocialMedia && !materialList.isNullOrEmpty()) {
                    // Set before downloads start so that every success callback counts down from
                    // the full number.
                    this.numberOfGooglePhotoToCache = materialList.size
                    MaterialCacheManger.getInstance("", this, materialList)
                        .downloadCacheMaterial { isSuccess -> }
                } else { // If the current position is valid, open CollageEditingView, otherwise do nothing
                    if (currentPosition >= 0) {
                        openCollageEdit(data, currentPosition)
                    }
                }
            }
        } else {
            binding?.rvTemplateImages?.smoothScrollToPosition(position)
        }
    }

    /**
     * Indicator taps reload the template list for the given minimum.
     */
    override fun onItemClicked(position: Int, minimumPosition: Int) {
        templatePreview(position, minimumPosition)
    }

    /**
     * Reads collage.json from assets again on each call and asks for category 0 with the given
     * minimum photo count.
     */
    private fun templatePreview(position: Int, minimumPosition: Int) {
        mCollageSelectionPresenter?.getListTemplate(
            loadJSONFromAsset("collage.json"),
            0,
            minimumPosition
        )
    }

    /**
     * The editor receives a copy() of the template and the category the user last chose, falling
     * back to the starting category while none was chosen. Screen and Firebase tracking are logged
     * after the fragment is added.
     */
    private fun openCollageEdit(data: TemplateInfo, position: Int) {
        (activity as BaseActivity).addFragment(
            CollageEditingView.newInstance(
                data.copy(),
                position,
                false,
                currentCategory =
                if (currentCategory == 0) {
                    selectorCategory
                } else {
                    currentCategory
                }
            ), true
        )
        trackingAnalyticManager.logScreenTracking(EventTracking.COLLAGE_EDIT_VIEW)
        trackingEnterScreenCollageEditingAmplitude(data)
    }

    /**
     * Out-of-range indexes are dropped here; the browser owns the actual removal.
     */
    override fun onRemoveIconClicked(pos: Int) {
        if (pos < 0 || pos >= mSelectedImageList.size) return
        onRemoveImageCollageListener?.onImageRemoved(pos)
    }

    /**
     * Unlike getListTemplate, getListTemplates returns its list directly, so the adapter is filled
     * here in NORMAL mode. Nothing happens while the presenter is null.
     */
    private fun changeToTemplateColorMode() {
        val listCollage = mCollageSelectionPresenter?.getListTemplates(
            loadJSONFromAsset("collage.json"),
            CollageUtils.getTemplateFromImages(currentCategory), minimumCollageIndicator
        )
        listCollage?.let {
            mPreviewCollageImageAdapter.updateData(listCollage, mSelectedImageList, 0, TemplateAdapterMode.NORMAL)
        }
    }

    /**
     * Moves the layout to one of three end states. NONE returns the bar and container to 0 at
     * resting height. UP raises the bar to -minScrollDistance and keeps the full content height.
     * DOWN moves the bar and container to maxScrollDistance and scales the list to rvScaleRatio.
     * The grid stays hidden until the container animation ends.
     */
    private fun animateLayout(action: FlingAction) {
        changeVisibilityGridLayout(false)
        binding?.run {
            var translation: Float
            var contentHeight =
                heightScreen - headerContainer.height - negativeMargin.height - bottomInset
            var scale = 1f
            // Target translation of belowContainer and of the templates list
            var belowContainerTranslation = 0f
            translation = when (action) {
                FlingAction.NONE -> {
                    // Reset belowContainer to default position
                    contentHeight = defaultDistance.toInt()
                    0f

                }

                FlingAction.UP -> {
                    -minScrollDistance
                }

                FlingAction.DOWN -> {
                    scale = rvScaleRatio
                    contentHeight = defaultDistance.toInt()
                    belowContainerTranslation = maxScrollDistance
                    maxScrollDistance
                }
            }
            // The duration grows with the distance left. For example, maxScrollDistance 900 with
            // the bar at 300 heading to 900 gives 600 / 900 * 300 = 200 ms.
            val duration = (abs(translation - pullerBar.translationY) / maxScrollDistance * 300L).toLong()

            // The height animation marks the root as animating for its whole run, so print stays
            // disabled until it ends.
            if (contentHeight >= defaultDistance.toInt()) {
                val heightAnimator = ValueAnimator.ofInt(belowContainer.height, contentHeight)
                heightAnimator.duration = duration
                heightAnimator.addUpdateListener { animator ->
                    val height = heightAnimator.animatedValue as Int
                    setHeightLayoutBelowContainer(height)
                }
                heightAnimator.addListener(
                    onStart = {
                        collagePreviewRoot.setAnimating(true)
                        changeEnableButtonPrint()
                    },
                    onEnd = {
                        collagePreviewRoot.setAnimating(false)
                        changeEnableButtonPrint()
                    }
                )
                heightAnimator.start()
            }

            // yRatio is 0 or 1 here, so the list ends either unmoved or at rvTranslationYMax with
            // the chosen scale.
            if (belowContainerTranslation >= 0) {
                val yRatio = belowContainerTranslation / maxScrollDistance
                rvTemplateImages.animate()
                    .translationY(rvTranslationYMax * yRatio)
                    .scaleX(scale)
                    .scaleY(scale)
                    .setInterpolator(LinearOutSlowInInterpolator())
                    .setDuration(duration)

                // Its end callback restores the buttons and grid and sets the remove icon mode for
                // the visible items to match where the container stopped.
                belowContainer.animate()
                    .translationY(belowContainerTranslation)
                    .setInterpolator(LinearOutSlowInInterpolator())
                    .setDuration(duration).listenStartEnd(
                        {
                            collagePreviewRoot.setAnimating(true)
                            changeEnableButtonPrint()
                        },
                        {
                            collagePreviewRoot.setAnimating(false)
                            changeEnableButtonPrint()
                            changeEnableButtonsWhenAnimate(true)
                            changeVisibilityGridLayout(true)
                            if (belowContainerTranslation == 0f) {
                                mPreviewCollageImageAdapter.changeRemoveIconVisible(
                                    TemplateAdapterMode.NORMAL,
                                    centerZoomLayoutManager.findFirstVisibleItemPosition(),
                                    centerZoomLayoutManager.findLastVisibleItemPosition()
                                )
                            } else if (belowContainerTranslation == maxScrollDistance) {
                                mPreviewCollageImageAdapter.changeRemoveIconVisible(
                                    TemplateAdapterMode.NORMAL_EXPAND,
                                    centerZoomLayoutManager.findFirstVisibleItemPosition(),
                                    centerZoomLayoutManager.findLastVisibleItemPosition()
                                )

                            }
                        })
            }

            // The bar animates with the same duration and interpolator, so all parts arrive
            // together.
            pullerBar.animate()
                .translationY(translation)
                .setInterpolator(LinearOutSlowInInterpolator())
                .setDuration(duration)
        }
    }

    /**
     * btnPrint is not touched here; changeEnableButtonPrint controls it. btnTemplateOverlay is
     * only ever switched on by this method.
     */
    internal fun changeEnableButtonsWhenAnimate(isEnable: Boolean) {
        binding?.apply {
            if (isEnable) {
                btnBack.isClickable = true
                btnTemplateOverlay.isClickable = true
                btnSplit.isClickable = true
                belowContainer.setAnimating(false)
                rvTemplateImages.isClickable = true
            } else {
                btnBack.isClickable = false
                btnSplit.isClickable = false
                belowContainer.setAnimating(true)
                rvTemplateImages.isClickable = false
            }
        }
    }

    /**
     * Only the items currently visible in the list are updated.
     */
    private fun changeVisibilityRemoveIcons(isVisible: Boolean) {
        if (isVisible) {
            mPreviewCollageImageAdapter.changeRemoveIconVisible(
                TemplateAdapterMode.NORMAL_EXPAND,
                centerZoomLayoutManager.findFirstVisibleItemPosition(),
                centerZoomLayoutManager.findLastVisibleItemPosition()
            )
        } else {
            mPreviewCollageImageAdapter.changeRemoveIconVisible(
                TemplateAdapterMode.NORMAL,
                centerZoomLayoutManager.findFirstVisibleItemPosition(),
                centerZoomLayoutManager.findLastVisibleItemPosition()
            )
        }
    }

    /**
     * Ignores every button while the browser is waiting for a result or a print is in progress.
     */
    private fun onClick(view: View) {
        if ((onRemoveImageCollageListener as? MainBrowserView)?.isWaitingResult == true) return
        if (isGoPrintQueue) return

        binding?.run {
            when (view) {
                // The overlay receives the selected materials. The selected id (-1 when none),
                // starting category and minimum indicator are added only when a template is
                // snapped. Its callback stores the starting category before applying the choice.
                btnTemplateOverlay -> {
                    TemplateOverlayView().apply {
                        setOnItemClickListener { selectedCollageIndex, selectedItemNumberOfPhotos, selectedCollageId, initialCollageIndex ->
                            this@CollagePreviewView.currentCategory = initialCollageIndex
                            onItemClickedOverlayGrid(
                                selectedCollageIndex,
                                selectedItemNumberOfPhotos,
                                selectedCollageId
                            )
                        }
                        val bundle = Bundle()
                        bundle.putParcelableArrayList("TEMPLATE_OVERLAY_MATERIALS", mSelectedImageList)
                        if (mediaPreviewSnapHelper.findSnapView(centerZoomLayoutManager) != null) {
                            val selectedCollageID = getCollageLayoutID() ?: -1
                            bundle.putInt(
                                "TEMPLATE_OVERLAY_SELECTED_COLLAGE_ID",
                                selectedCollageID
                            )
                            val initialCollageNumber = this@CollagePreviewView.currentCategory
                            bundle.putInt(
                                "TEMPLATE_OVERLAY_INITIAL_COLLAGE_NUMBER",
                                initialCollageNumber
                            )

                            val bundleCollageIndicator = this@CollagePreviewView.getMinimumCollageIndicator()
                            bundle.putInt(
                                "BUNDLE_KEY_MINIMUM_COLLAGE_INDICATOR",
                                bundleCollageIndicator
                            )
                        }
                        this.arguments = bundle
                    }.also { addFragment(it) }
                }

                btnBack -> {
                    exit()
                }

                btnSplit -> {
                    // The split popup's right margin depends on layout direction, since the button
                    // sits at the opposite edge in RTL.
                    val rightMargin = if (LocaleHelper.isRTL) {
                        resources.getDimension(R.dimen.split_view_padding_end).toInt() - resources.getDimension(
                            R.dimen.collage_header_horizontal_end_padding
                        )
                            .toInt()
                    } else {
                        resources.getDimension(R.dimen.collage_menu_height_width).toInt() + resources.getDimension(R.dimen.split_view_padding_end)
                            .toInt()
                    }
                    activity?.let {
                        mSplitFrameView.initSplitFrameView(view, it, rightMargin) { result ->
                            if (result != 0) { //Change the dot to fit with the split matrix
                                setNumberOfDot(result)
                                when (result) {
                                    2,
                                    3 -> mSplitFrameView.visible()
                                }
                            }
                        }
                    }
                }

                btnPrint -> {
                    // Needs at least two selected photos, whatever the centred template asks for.
                    if (mSelectedImageList.size >= 2) {
                        isGoPrintQueue = true
                        printCollage()
                    }
                }
            }
        }
    }

    /**
     * Ignored once the fragment is detached. For example, with 3 photos to cache, the editor opens
     * for the centred template on the third success.
     */
    override fun onDownloadSuccess(screenName: String?, material: Material) {
        if (isAdded) {
            numberOfGooglePhotoToCache--
            if (numberOfGooglePhotoToCache == 0) {
                val currentPosition = mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)
                if (currentPosition >= 0) {
                    val info = mPreviewCollageImageAdapter.mListCollage[currentPosition]
                    openCollageEdit(info, currentPosition)

                }
            }
        }
    }

    /**
     * Order matters: the tracking id and source flags are refreshed from the current selection
     * before any tracking is logged or parameters are built. Nothing is rendered when no template
     * is centred or there is no context.
     */
    private fun printCollage() {
        photoTrackingID = getPhotoTrackingInfo()
        resetSocialTypeTracking()
        checkSocialPhotoType(mSelectedImageList)
        trackingInstantPrintAmplitude()
        var result = false
        val collageID = if (getCollageLayoutID() != null) getCollageLayoutID().toString() else ""
        trackingAnalyticManager.setEventTracking(
            EventTracking.ACTION_COLLAGE_TEMPLATE_VIEW_PRINT,
            EventTracking.CATEGORY_NUMBER_PRINTED
        )
        val currentPosition = mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)
        if (currentPosition >= 0) {
            calculateAnimationParams()
            context?.let {
                // Fixed output size of the generated collage bitmap in pixels.
                val (CeBMWidth, CeBMHeigh) = 1280 to 1920
                val currentItem =
                    mPreviewCollageImageAdapter.mListCollage[currentPosition]

                // The finished bitmap goes to the presenter with the split grid's columns and
                // rows, their product as the print count, and the template effect ids.
                collageGenerator = ImageHelper.CollageSelectGenerator(
                    it,
                    CeBMWidth to CeBMHeigh, currentItem
                ) { generatedBitmap ->
                    presenter.printImage(
                        false,
                        generatedBitmap,
                        ArrayList(),
                        mSplitFrameView.getCol(),
                        mSplitFrameView.getRow(),
                        APITrackingEffect.getListEffectIDString(getListEffectTemplateID()),
                        false,
                        false,
                        photoTrackingID.orEmpty(),
                        mSplitFrameView.getCol() * mSplitFrameView.getRow(),
                        socialType = getSocialTypeTracking(),
                        screenName = SCREEN_NAME,
                        params = getParamsTaskCompletionSaveShare(),
                        collageLayoutID = collageID
                    ) {
                        result = true
                    }
                }.also { generator -> generator.execute() }
            }
        }
    }

    /**
     * Only sets flags to true, so resetSocialTypeTracking has to run first; unknown social types
     * are skipped.
     */
    private fun checkSocialPhotoType(list: ArrayList<Material>) {
        for (i in 0 until list.size) {
            when (list[i].socialType) {
                Type.LOCAL.number -> {
                    photoSourceLocal = true
                }

                Type.FACEBOOK.number -> {
                    photoSourceFacebook = true
                }

                Type.INSTAGRAM.number -> {
                    photoSourceInstagram = true
                }

                Type.GOOGLE_PHOTO.number -> {
                    photoSourceGooglePhotos = true
                }

                Type.CAMERA.number -> {
                    photoSourceCamera = true
                }
            }
        }
    }

    /**
     * Joins the titles of every source present, in a fixed order with no separator. For example,
     * local plus Google Photos gives LOCAL.title followed by GOOGLE_PHOTO.title.
     */
    private fun getSocialTypeTracking(): String {
        var typeTracking = ""
        if (photoSourceLocal) {
            typeTracking += Type.LOCAL.title
        }
        if (photoSourceFacebook) {
            typeTracking += Type.FACEBOOK.title
        }
        if (photoSourceInstagram) {
            typeTracking += Type.INSTAGRAM.title
        }
        if (photoSourceGooglePhotos) {
            typeTracking += Type.GOOGLE_PHOTO.title
        }
        if (photoSourceCamera) {
            typeTracking += Type.CAMERA.title
        }
        return typeTracking
    }

    private fun resetSocialTypeTracking() {
        photoSourceLocal = false
        photoSourceFacebook = false
        photoSourceInstagram = false
        photoSourceGooglePhotos = false
        photoSourceCamera = false
    }

    // Get collage template ID for API Tracking
    private fun getListEffectTemplateID(): ArrayList<EffectIDValueItem> {
        // Holds one entry when a template is centred and none otherwise.
        val effectIDList = arrayListOf<EffectIDValueItem>()
        val currentPosition = mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)
        if (currentPosition >= 0) {
            val info = mPreviewCollageImageAdapter.mListCollage[currentPosition]
            val effectID = EffectIDValueItem(info.mCollageTempID)
            effectIDList.add(effectID)
        }
        return effectIDList
    }

    /**
     * The icon is chosen by the number of cells: a split of 2 gives 4 and the four-cell icon, and
     * any split other than 1, 2 or 3 falls back to the default icon.
     */
    private fun setNumberOfDot(numberSplit: Int) {
        binding?.btnSplit?.apply {
            val id = numberSplit * numberSplit
            setImageResource(
                when (id) {
                    1 -> R.drawable.selector_split_one
                    4 -> R.drawable.selector_split_four
                    9 -> R.drawable.selector_split_nine
                    else -> R.drawable.icon_edit_split
                }
            )
        }
    }

    /**
     * Reloads templates when the overlay supplies a photo count, using this fragment's own
     * minimumCollageIndicator. It then checks whether the list still holds the chosen id at
     * selectedCollageIndex: if it does, the list scrolls to that index, otherwise to the position
     * found by id.
     */
    private fun onItemClickedOverlayGrid(
        selectedCollageIndex: Int,
        minimumCollageIndicator: Int?,
        selectedCollageID: Int?
    ) {
        // Read before the reload so the comparison uses the list the adapter currently holds.
        val prevCollageID = getCollageLayoutIDByPosition(selectedCollageIndex)
        minimumCollageIndicator?.let { templatePreview(it - this.minimumCollageIndicator + 1, this.minimumCollageIndicator) }
        if (prevCollageID != selectedCollageID) {
            binding?.rvTemplateImages?.smoothScrollToPosition(
                getPositionByCollageLayoutId(
                    selectedCollageID
                )
            )
        } else {
            binding?.rvTemplateImages?.smoothScrollToPosition(selectedCollageIndex)
        }
    }

    /**
     * An unchanged selection does nothing. With no category chosen the template request uses 0;
     * with more photos than the category it uses the photo count; otherwise it uses the category.
     * For example, category 3 with 4 photos gives getTemplateFromImages(4). The minimum passed is
     * the larger of the photo count and minimumCollageIndicator.
     */
    override fun onImagesSelected(images: ArrayList<Material>) {
        if (images.sameList(mSelectedImageList)) return
        mSelectedImageList.clear()
        mSelectedImageList.addAll(images)
        changeUIAdaptNumberOfImages(images.size)
        val templateCategory = if (currentCategory == 0) {
            CollageUtils.getTemplateFromImages(0)
        } else if (images.size > currentCategory) {
            CollageUtils.getTemplateFromImages(images.size)
        } else {
            CollageUtils.getTemplateFromImages(currentCategory)
        }
        mCollageSelectionPresenter?.getListTemplate(
            loadJSONFromAsset("collage.json"),
            templateCategory,
            if (images.size > minimumCollageIndicator) images.size else minimumCollageIndicator
        )
        // With fewer than two photos the list goes back to its first template.
        if (images.size < 2) {
            binding?.rvTemplateImages?.smoothScrollToPosition(0)
        }
        changeEnableButtonPrint()
    }

    /**
     * Always consumes the back press.
     */
    override fun onBackPressed(): Boolean {
        exit()
        return true
    }

    /**
     * From the expanded state the first back press only collapses the layout. Otherwise the
     * browser is marked as exiting before this fragment is popped.
     */
    private fun exit() {
        mSplitFrameView.dismissOptionView()
        if (expandState == ExpandState.EXPAND) {
            animateLayout(FlingAction.NONE)
            return
        }
        (onRemoveImageCollageListener as? MainBrowserView)?.isExitPage = true
        popBackStack()
        trackingExitScreenCollageSelectorAmplitude()
    }

    /**
     * An empty selection leaves the grid alone, and layout errors here are logged instead of
     * thrown.
     */
    private fun changeUIAdaptNumberOfImages(numsOfImages: Int) {
        if (numsOfImages <= 0) {
            return
        }
        try {
            changeVisibilityGridLayout(true)
        } catch (e: Exception) {
            DebugLog.e("Error $e")
            FirebaseHelper.log(e)
        }
    }

    override fun onSocialTabSelected() {
        // DOWN targets the expanded position the container already holds, so the animation
        // re-applies the expanded layout and its end-of-animation state.
        if (expandState == ExpandState.EXPAND) {
            animateLayout(FlingAction.DOWN)
        }
    }

    override fun onBrowserToolbarClicked(isClickCalendar: Boolean?) {
        // A tap on the browser toolbar collapses an expanded layout back to rest.
        if (expandState == ExpandState.EXPAND) {
            animateLayout(FlingAction.NONE)
        }
    }

    override fun getScreenView(): EventTracking {
        return EventTracking.COLLAGE_TEMPLATE_VIEW
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_collage_preview
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
        // Returning to this screen, for example after the print flow, lets the buttons respond
        // again.
        isGoPrintQueue = false
    }

    override fun isShowToolbar(): Boolean {
        return false
    }

    /**
     * Swaps the print icon to match the connection state; nothing happens while detached.
     */
    override fun onKittyDeviceConnectedStateChanged(isConnected: Boolean) {
        context?.let {
            val icon = if (isConnected) {
                R.drawable.selector_common_kitty_print
            } else {
                R.drawable.selector_common_print
            }
            binding?.btnPrint?.setImageDrawable(ContextCompat.getDrawable(it, icon))
        }
    }

    // Photo tracking ID of the first selected image, suffixed with "_Collage"
    private fun getPhotoTrackingInfo(): String? {
        // Null when nothing is selected or the first image has no url.
        return mSelectedImageList.firstOrNull()?.url?.let {
            FileUtils.getPhotoTrackingID(it) + "_" + SCREEN_NAME
        }
    }

    // Collage template ID of the currently snapped item
    private fun getCollageLayoutID(): Int? {
        // Without a snapped template inside the list there is no id, so this returns null.
        val currentPosition = mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)
        // The range check also covers a position of -1 when nothing is snapped.
        if (currentPosition !in mPreviewCollageImageAdapter.mListCollage.indices) return null
        return mPreviewCollageImageAdapter.mListCollage[currentPosition].mCollageTempID
    }

    // Number of selected images, but at least minimumCollageIndicator
    private fun getMinimumCollageIndicator(): Int {
        return if (mSelectedImageList.size > minimumCollageIndicator) {
            mSelectedImageList.size
        } else {
            minimumCollageIndicator
        }
    }

    /**
     * Returns 0 for a position past the end, so the overlay comparison treats it as id 0.
     */
    private fun getCollageLayoutIDByPosition(position: Int): Int? {
        if (mPreviewCollageImageAdapter.mListCollage.size <= position) return 0
        return mPreviewCollageImageAdapter.mListCollage[position].mCollageTempID
    }

    /**
     * Index of the first template with the given id, or 0 when none matches.
     */
    private fun getPositionByCollageLayoutId(collageId: Int?): Int {
        mPreviewCollageImageAdapter.mListCollage.forEach {
            if (it.mCollageTempID == collageId) {
                return mPreviewCollageImageAdapter.mListCollage.indexOf(it)
            }
        }

        return 0
    }

    /**
     * Amplitude tracking : Instant print event
     */
    private fun trackingInstantPrintAmplitude() {
        // The print count is columns times rows of the current split.
        val splitPrintCount = mSplitFrameView.getCol() * mSplitFrameView.getRow()
        val collageLayoutID = getCollageLayoutID()
        // The tracking id and layout id are added only when present.
        val listParams = ArrayList<Pair<String, Any>>().apply {
            add(EventParamFirebase.EVENT_SOURCE.value to EventSource.COLLAGE_SELECTOR_SCREEN.value)
            photoTrackingID?.let { add(EventParamFirebase.PHOTO_TRACKING_ID.value to it) }
            add(EventParamFirebase.SPLIT_PRINT.value to splitPrintCount)
            collageLayoutID?.let {add(EventParamFirebase.COLLAGE_LAYOUT_ID.value to it)}
        }
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.INSTANT_PRINT, listParams
        )
    }

    /**
     * Amplitude tracking : Exit collage selector
     */
    private fun trackingExitScreenCollageSelectorAmplitude() {
        firebaseTrackingManager.logScreen(
            EventNameFirebase.EXIT_SCREEN_COLLAGE_SELECTOR
        )
    }


    /**
     * Get params tracking for task completion : Print, save, share.
     */
    private fun getParamsTaskCompletionSaveShare(): List<Pair<String, Any>> {
        // Built after checkSocialPhotoType in printCollage, so the source flags describe the
        // current selection.
        val splitPrintCount = mSplitFrameView.getCol() * mSplitFrameView.getRow()
        return ArrayList<Pair<String, Any>>().apply {
            add(EventParamFirebase.PHOTO_TRACKING_ID.value to getPhotoTrackingInfo().toString())
            add(EventParamFirebase.PHOTO_SOURCE_LOCAL.value to photoSourceLocal)
            add(EventParamFirebase.PHOTO_SOURCE_FACEBOOK.value to photoSourceFacebook)
            add(EventParamFirebase.PHOTO_SOURCE_INSTAGRAM.value to photoSourceInstagram)
            add(EventParamFirebase.PHOTO_SOURCE_GOOGLE_PHOTOS.value to photoSourceGooglePhotos)
            add(EventParamFirebase.PHOTO_SOURCE_CAMERA.value to photoSourceCamera)
            add(EventParamFirebase.SPLIT_PRINT.value to splitPrintCount)
            getCollageLayoutID()?.let { add(EventParamFirebase.COLLAGE_LAYOUT_ID.value to it)}
        }
    }

    /**
     * Amplitude tracking : Enter collage edit screen
     */
    private fun trackingEnterScreenCollageEditingAmplitude(data: TemplateInfo) {
        // The layout id is added only when the template has one.
        val listParams = ArrayList<Pair<String, Any>>().apply {
            add(EventParamFirebase.EVENT_SOURCE.value to EventSource.COLLAGE_SELECTOR_SCREEN.value)
            data.mCollageTempID?.let { add(EventParamFirebase.COLLAGE_LAYOUT_ID.value to it) }
        }
        firebaseTrackingManager.logScreen(
            EventNameFirebase.ENTER_SCREEN_COLLAGE_EDITING, listParams
        )
    }

    override fun onClickItem(listTemplateInfo: ArrayList<TemplateInfo>, position: Int) {
        // Do nothing
    }
}
