/*
 * Runs a screen where photos picked in an embedded browser fragment are placed into layout
 * templates shown in a horizontal, snapping, centre-zoomed carousel, and the snapped layout is
 * then either printed straight away or opened in a layout editor. Layout data comes from
 * LayoutEditingViewModel, is parsed into LayoutPreview items, and is filtered by category and
 * photo count in setDataLayoutPreview before reaching LayoutPreviewAdapter. Binding an item queues
 * thumbnail and frame rendering tasks, and their callbacks patch the bitmaps and notify the
 * adapter with payloads. The print button is enabled only when the snapped layout has enough
 * photos and its downloaded files exist; this check runs again on scroll, bind, tap and after
 * editing. A puller bar gesture drags or animates the bottom container between collapsed and
 * expanded positions while it moves and scales the carousel, using distances computed on the first
 * touch.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutSelectorBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.BrowserListenerForCollagePrecut
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.BrowserListenerForLayout
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.PreCutCollageListener
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.IGestureDetector
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.CenterZoomLayoutManager
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.mode.ExpandState
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.mode.FlingAction
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.LayoutState
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.adapter.LayoutPreviewAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutPreview
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.presenter.LayoutSelectorPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.task.CreateFrameLayoutPreviewTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.task.CreateThumbLayoutPreviewTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.task.DownloadItemLayoutTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.untils.LayoutTemplateMode
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel.LayoutEditingViewModel
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkStateUtil
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.getCurrentPosition
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.ui.listenStartEnd
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Fragment that hosts the layout carousel and the photo browser. It receives browser callbacks
 * (photo selection, social tab, toolbar, pre-cut collage), puller-bar gestures, back-stack changes
 * and printer connection changes.
 */
@AndroidEntryPoint(BaseFragmentViewBinding::class)
class LayoutSelectorView2 : Hilt_LayoutSelectorView2<FragmentLayoutSelectorBinding>(),
    FragmentManager.OnBackStackChangedListener, BrowserListenerForCollagePrecut, IGestureDetector,
    BrowserListenerForLayout, HelloKittyMode.KittyDeviceConnectedStateObserver {

    companion object {
        /**
         * Bundle keys read in onCreate. newInstance puts an empty bundle, so getInt falls back to
         * 0 for both keys unless the arguments are replaced elsewhere.
         */
        private const val KEY_POSITION = "key_position"
        private const val KEY_CATEGORY_ID = "key_category_id"
        const val SCREEN_NAME = "layout_selector_2"
        /**
         * Builds the fragment by writing the caller's values straight into its fields, not into
         * the arguments bundle. The null-defaulted parameters leave the field defaults alone when
         * they are omitted. setBrowserView later dereferences materialFromSelector with !!, so a
         * material has to be passed here before the view is created.
         */
        @Synchronized
        fun newInstance(
            categoryID: Int? = null,
            maxImageSelect: Int? = null,
            material: Material? = null,
            socialType: SocialPhotoManager.Type,
            currentFolderID: String?,
            currentFolderName: String?,
            listFontData: ArrayList<Font>
        ): LayoutSelectorView2 {
            val instance = LayoutSelectorView2()
            val bundle = Bundle()
            maxImageSelect?.let {
                instance.maxImageSelect = it
            }
            material?.let {
                instance.materialFromSelector = it
            }
            categoryID?.let {
                instance.currentCategory = it
            }
            instance.currentFolderID = currentFolderID
            instance.currentFolderName = currentFolderName
            instance.currentSocialType = socialType
            instance.arguments = bundle
            instance.listFontData = listFontData
            return instance
        }

        /**
         * Factor that multiplies the carousel row height in getHeightRecyclerviewTemplate, so the
         * row is taller than a plain item. For example, an item height of 200 px becomes 260 px
         * before the margins are added.
         */
        const val SCALE_ITEM_ZOOM = 1.3f
    }

    /**
     * Vertical travel limits for the puller bar and the bottom container. maxScrollDistance and
     * defaultDistance stay 0 until calculateAnimationParams fills them on the first touch.
     * minScrollDistance is never assigned in this class, so the upward clamp in onDrag is 0.
     */
    private var minScrollDistance = 0f
    private var maxScrollDistance = 0f
    /**
     * Height of the bottom container in its collapsed state: the screen height minus the carousel
     * row and the bottom inset. It is also the y position the puller bar sits at when collapsed.
     */
    private var defaultDistance = 0f
    private var widthScreen = 0
    private var heightScreen = 0
    /**
     * System bar bottom inset. It is read only on SDK above 34 and is 0 on older versions.
     */
    private var bottomInset = 0
    var lastInsetTop = 0
    /**
     * Start position for the carousel. It is read from arguments in onCreate and used once in
     * initData.
     */
    private var currentPosition: Int? = 0
    /**
     * Adapter index of the item that is currently snapped to the centre. onScrolled and taps
     * update it. It is null until the first scroll or tap, and callers then fall back to -1 or 0.
     */
    private var currentPositionSnap: Int? = null
    /**
     * Set when adding the editor fragment throws. onResume then adds the stashed
     * itemLayoutEditingView and clears the flag.
     */
    private var isGoToEdit: Boolean = false
    private var itemLayoutEditingView: LayoutEditingView? = null
    /**
     * Becomes true after the first photo selection. From then on a finished thumbnail render hides
     * the loading indicator.
     */
    private var isShow: Boolean = false

    private val mediaPreviewSnapHelper by lazy {
        LinearSnapHelper()
    }

    private var layoutMergeImage: ImageHelper.LayoutSelectGenerator? = null
    /**
     * Replaced by a new instance in initTemplatesList. Callbacks attached before that replacement
     * are lost, so handClickLayout and setOnCLick must run after initView.
     */
    private var layoutTemplateAdapter = LayoutPreviewAdapter(safetyClickListener)
    private val createThumbLayoutPreview = CreateThumbLayoutPreviewTask()
    private val createFrameLayoutPreview = CreateFrameLayoutPreviewTask()
    private var downloadItemLayoutTask = DownloadItemLayoutTask()
    private val presenter by lazy {
        LayoutSelectorPresenter()
    }

    /**
     * Unfiltered previews for every layout the view model delivered. setDataLayoutPreview builds
     * the adapter's filtered list from this, and the overlay grid receives it whole.
     */
    private var dataLayoutPreviewAll: ArrayList<LayoutPreview> = arrayListOf()
    private val listDataLayout: ArrayList<LayoutLabelInfo> = arrayListOf()
    /**
     * Carousel translation and scale reached at the fully expanded position. Both are computed
     * once in calculateAnimationParams and interpolated by drag progress in onDrag.
     */
    private var rvTranslationYMax = 0f
    private var rvScaleRatio = 0f
    /**
     * Holds the running login check for exclusive layouts. It is cancelled before a new check
     * starts, on exit, and just before the editor opens, so only one check runs at a time.
     */
    private var checkLoggedInJob: Job? = null

    var isGoToPrint : Boolean = false

    /** Parameters post from previous screen */
    private var maxImageSelect: Int? = null
    private var materialFromSelector: Material? = null
    private var currentCategory: Int? = null
    private var currentSocialType: SocialPhotoManager.Type = SocialPhotoManager.Type.LOCAL
    private var currentFolderID: String? = null
    private var currentFolderName: String? = null
    private var mainBrowserView: MainBrowserView? = null

    /**
     * Direction chosen by onFling and onUp. onUp overwrites it from the puller bar position
     * whenever binding exists, just before it animates.
     */
    private var flingAction: FlingAction = FlingAction.NONE

    /**
     * Flags for each photo source. checkSocialPhotoType only ever sets them to true, so
     * resetSocialTypeTracking has to run first for them to describe the current selection.
     */
    private var photoSourceLocal = false
    private var photoSourceFacebook = false
    private var photoSourceInstagram = false
    private var photoSourceGooglePhotos = false
    private var photoSourceCamera = false
    private var photoTrackingID: String? = null

    /**
     * Photos currently selected in the browser. Its size is compared with each layout's maxImage,
     * both when filtering layouts and when enabling the print button.
     */
    private var listMaterial = arrayListOf<Material>()
    private var layoutCategoryID : Int = -1
    private var listFontData : ArrayList<Font> = arrayListOf()

    private var onRemoveImageCollageListener: PreCutCollageListener? = null

    /**
     * Works out the expand state by exact float comparison of the container's translationY. A null
     * binding gives NONE. While maxScrollDistance is still 0, a translation of 0 matches NORMAL
     * first, so EXPAND cannot be reported before calculateAnimationParams has run.
     */
    private fun getExpandState() = when (binding?.belowContainerLayoutSelector?.translationY) {
        0f -> ExpandState.NORMAL
        maxScrollDistance -> ExpandState.EXPAND
        else -> ExpandState.NONE
    }

    private val layoutEditingViewModel: LayoutEditingViewModel by viewModels()

    private lateinit var centerZoomLayoutManager : CenterZoomLayoutManager

    /**
     * Puts the browser child fragment in place before the base class inflates the view, so it is
     * set up as early as possible.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        setBrowserView()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 when the key is absent. The -1 fallback for the category applies only
        // when arguments itself is null.
        currentPosition = arguments?.getInt(KEY_POSITION)
        layoutCategoryID = arguments?.getInt(KEY_CATEGORY_ID) ?: -1
    }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentLayoutSelectorBinding {
        return FragmentLayoutSelectorBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        setResourcePrintButton()
        binding?.pullerBarWhatNewFrame?.setGestureDetector(this)
        initTemplatesList()
        changeEnableButtons(false)
        // Registered on the activity's fragment manager. onDestroyView removes it again so the
        // listener does not outlive the view.
        requireActivity().supportFragmentManager.addOnBackStackChangedListener(this)

        // consume all touch events
        binding?.root?.setOnTouchListener { _, _ ->
            true
        }
        // Reacts only to real changes of the shared NetworkStateUtil.currentState. When WiFi or
        // mobile data comes back, pending frame renders and downloads are cancelled, and every
        // known layout is queued for download again.
        activityPrintImage?.setListenerNetworkStateChange {
            if (NetworkStateUtil.currentState == it) {
                return@setListenerNetworkStateChange
            }
            NetworkStateUtil.currentState = it
            when (it) {
                NetworkStateUtil.NetworkState.WIFI, NetworkStateUtil.NetworkState.MOBILE -> {
                    createFrameLayoutPreview.cancelCreateFrame()
                    downloadItemLayoutTask.cancelDownloadItem()
                    listDataLayout.forEach { item ->
                        downloadItemLayoutTask.addItemLayoutDownload(item, listFontData)
                    }
                }
                else -> Unit
            }
        }
    }

    private fun initAdapterView() {
        binding?.rvTemplateImagesLayoutSelector?.adapter = layoutTemplateAdapter
    }

    /**
     * Asks the view model to load layouts, which the observer in initObserver receives. It then
     * scrolls to the start position, which does nothing until the adapter has items.
     */
    override fun initData(data: Bundle?) {
        layoutEditingViewModel.getLayoutsData()
        initAdapterView()
        this.currentPosition?.let { scrollPosition ->
            binding?.rvTemplateImagesLayoutSelector?.scrollToPosition(scrollPosition)
        }
    }

    override fun initAction() {
        handClickLayout()
        setOnCLick()
        checkSocialPhotoType(listMaterial)
    }

    /**
     * On every emission of layoutLabelInfos, rebuilds the raw list, the full preview list and the
     * filtered adapter data, in that order. setDataLayoutPreview reads dataLayoutPreviewAll, so
     * the order matters. It then queues each layout's download and assigns the adapter again so
     * the list is laid out afresh.
     */
    override fun initObserver() {
        val viewModel = layoutEditingViewModel
        viewModel.observe(viewLifecycleOwner, { stateLayout ->
            stateLayout.layoutLabelInfos
        }) { listLayoutLabelInfoConfig ->
            listDataLayout.clear()
            listDataLayout.addAll(listLayoutLabelInfoConfig)

            dataLayoutPreviewAll.clear()
            dataLayoutPreviewAll.addAll(createListData(listDataLayout))

            setDataLayoutPreview()

            listLayoutLabelInfoConfig.forEach { item ->
                downloadItemLayoutTask.addItemLayoutDownload(item, listFontData)
            }

            binding?.rvTemplateImagesLayoutSelector?.adapter = layoutTemplateAdapter
        }
    }

    /**
     * Height of the carousel row: (item height + 2 × item margin + top margin) × SCALE_ITEM_ZOOM,
     * where the top margin applies only above SDK 34. For example, (200 + 2 × 10 + 0) × 1.3 = 286
     * px.
     */
    private fun getHeightRecyclerviewTemplate(): Int {
        val marginItem =
            context?.resources?.getDimension(R.dimen.collage_overlay_item_template_margin) ?: 0f
        val marginTemplateTop = if (Build.VERSION.SDK_INT > 34) {
            context?.resources?.getDimension(R.dimen.collage_templates_preview_list_margin_top) ?: 0f
        } else 0f
        val heightItem = context?.resources?.getDimension(R.dimen.collage_template_item_height) ?: 0f
        return ((heightItem + 2 * marginItem + marginTemplateTop) * SCALE_ITEM_ZOOM).toInt()
    }

    /**
     * Writes layoutParams only when the height really changes. This avoids a layout request on
     * each animation frame that carries the same value. It does nothing when binding is null.
     */
    private fun setHeightLayoutBelowContainer(height: Int) {
        val isSizeChanged = binding?.belowContainerLayoutSelector?.height != height
        (if (isSizeChanged) binding?.belowContainerLayoutSelector?.layoutParams else null)?.apply {
            this.height = height
        }?.let {
            binding?.belowContainerLayoutSelector?.layoutParams = it
        }
    }

    private fun setOnCLick() {
        binding?.run {
            // Back goes through exit, so an expanded container collapses first instead of leaving
            // the screen.
            this.btnBackWhatNewFrameSelector.setOnClickListener {
                exit()
            }
            // Opens the full-screen overlay grid. The grid's item clicks come back through
            // onItemClickedOverlayGrid.
            this.btnTemplateLayoutOverlay.setOnClickListener {

                val overlayFragment = LayoutOverlayView().apply {
                    this.setOnItemClickListener { position, category, listLayouts ->
                        onItemClickedOverlayGrid(position, category, listLayouts)
                    }
                }

                Bundle().apply {
                    this.putSerializable("layout_overlay_material", listMaterial)
                    this.putSerializable("layout_overlay_preview_data", dataLayoutPreviewAll)
                    // The snapped adapter position refers to the filtered list, so it is mapped to
                    // an index in the full preview list by category and id. When nothing matches,
                    // the index is -1. With no snap view, the key is left out.
                    val snapView = mediaPreviewSnapHelper.findSnapView(centerZoomLayoutManager)
                    if (snapView != null) {
                        val pos = centerZoomLayoutManager.getPosition(snapView)
                        val layoutSelected = layoutTemplateAdapter.getListLayoutInfo()[pos]
                        val indexSelected = dataLayoutPreviewAll.indexOfFirst {
                            it.layoutLabelInfo.category == layoutSelected.layoutLabelInfo.category
                                    && it.layoutLabelInfo.id == layoutSelected.layoutLabelInfo.id
                        }
                        this.putSerializable("layout_overlay_preview_selected", indexSelected)
                    }
                    // A null category is sent as -1, which setDataLayoutPreview also treats as
                    // "all categories".
                    this.putInt("key_layouts_category", currentCategory ?: -1)
                }.run {
                    overlayFragment.arguments = this
                }

                addFragment(overlayFragment)
            }

            // Does nothing when no photo is selected. Exclusive layouts in the major region first
            // go through the login check coroutine, and everything else prints at once.
            this.btnPrintLayoutSelector.setOnClickListener {
                if (listMaterial.size >= 1) {
                    if (layoutTemplateAdapter.getLayoutSelected(currentPositionSnap ?: -1).exclusive == 1
                        && UserDataDefaults.getInstance().isMajorRegion()) {
                        activityParent?.let { activitySource ->
                            checkLoggedInJob?.cancel()
                            checkLoggedInJob = lifecycleScope.launch {
                                checkLoggedInAndPrint(activitySource)
                            }
                        }
                    } else {
                        printImageLayout()
                    }
                }
            }
        }

        // When a layout's assets finish downloading, its preview is found by equality with the
        // downloaded LayoutLabelInfo and its frame is queued for rendering. The width is the item
        // width and the scale value is 1.5 × that width, for example 200 → 300.
        downloadItemLayoutTask.downloadItemLayoutSuccess = { layoutLabelInfo, isSuccess, _ ->
            if (isSuccess) {
                val itemLayoutPreview = layoutTemplateAdapter.getListLayoutInfo().firstOrNull {
                    it.layoutLabelInfo == layoutLabelInfo
                }
                if (itemLayoutPreview != null) {
                    val cannvasWidth = context?.resources?.getDimension(R.dimen.collage_template_item_width) ?: 0f
                    val scaleItem = 3 * cannvasWidth / 2
                    CreateThumbLayoutPreviewTask.ItemKey().key = layoutLabelInfo
                    createFrameLayoutPreview.addItemCreateFrameLayout(
                        itemLayoutPreview,
                        cannvasWidth.toInt(),
                        scaleItem.toInt()
                    )
                }
            }
        }
    }

    /**
     * A tap on an item that is not centred only scrolls to it and updates the print button. A tap
     * on the already-centred item opens it for editing, through the login check when the layout is
     * exclusive and the region is the major one.
     */
    private fun handClickLayout() {
        layoutTemplateAdapter.onItemLayoutSelected = setOnItemLayoutSelected@{ layout, position ->
            if (currentPositionSnap != position) {
                binding?.rvTemplateImagesLayoutSelector?.scrollToPosition(position)
                currentPositionSnap = position
                val layoutLabelInfo = layoutTemplateAdapter.getListLayoutInfo()[currentPositionSnap ?: 0].layoutLabelInfo
                val isDownloadedAllConfig = isDownloadedAllConfig(layoutLabelInfo)
                // Elvis binds tighter than >=, so this reads (photos >= (maxImage ?: 0)) &&
                // downloaded. Layouts listed by setDataLayoutPreview have maxImage at least the
                // photo count, so the button is enabled only when the counts are equal and both
                // files exist.
                if (listMaterial.size >= layoutTemplateAdapter.getListLayoutInfo()[currentPositionSnap ?: 0].layoutLabelInfo.maxImage ?: 0 && isDownloadedAllConfig) {
                    changeEnableButtons(true)
                } else {
                    changeEnableButtons(false)
                }
                return@setOnItemLayoutSelected
            }
            if (layout.exclusive == 1 && UserDataDefaults.getInstance().isMajorRegion()) {
                activityParent?.let { activitySource ->
                    checkLoggedInJob?.cancel()
                    checkLoggedInJob = lifecycleScope.launch {
                        checkLoggedInAndGoToEdit(activitySource, layout)
                    }
                }
            } else {
                goToLayoutEditingView(layout)
            }
        }
        // Deleting a photo from a carousel item is forwarded to the browser, which owns the
        // selection.
        layoutTemplateAdapter.onClickDeleteImage = {
            onRemoveImageCollageListener?.onImageRemoved(it)
        }

    }

    override fun onAttachView() {
        presenter.attachView(this)
    }

    override fun onDetachView() {
        presenter.detachView()
    }

    /**
     * Sets up the carousel: screen size, side padding, snapping, the centre-zoom layout manager, a
     * new adapter, render callbacks and the scroll listener. A window insets listener also resizes
     * the bottom container to the space under the carousel row.
     */
    private fun initTemplatesList(){
        showLoading()
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        val (height, width) = Pair(displayMetrics.heightPixels, displayMetrics.widthPixels)
        widthScreen = width
        heightScreen = height

        val cannvasHeight = resources.getDimension(R.dimen.collage_template_item_height)
        // Side padding lets the first and last items reach the centre. For example, with a width
        // of 1080 and an item height of 300, the padding is 540 - 100 = 440 px on each side.
        val paddingWidth = width / 2 - cannvasHeight / 3
        val cannvasWidth = context?.resources?.getDimension(R.dimen.collage_template_item_width) ?: 0f
        val scaleItem = (3 * cannvasWidth / 2)

        binding?.root?.let { layout ->
            ViewCompat.setOnApplyWindowInsetsListener(layout) { _, windowInsets ->
                bottomInset = if (Build.VERSION.SDK_INT > 34) {
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
                } else 0
                val heightRvTemplate = getHeightRecyclerviewTemplate()
                // The collapsed height of the bottom container is what remains below the carousel
                // row. calculateAnimationParams later stores the same value as defaultDistance.
                setHeightLayoutBelowContainer(height - heightRvTemplate - bottomInset)
                windowInsets
            }
        }
        binding?.run {
            this.rvTemplateImagesLayoutSelector.run {
                setPadding(paddingWidth.toInt(), paddingTop, paddingWidth.toInt(), paddingBottom)
                // The pivot is set after layout, when the width is known. pivotY 0 makes the
                // expand scaling grow downward from the top edge.
                post {
                    pivotX = (this.width / 2).toFloat()
                    pivotY = 0f
                }
            }

            mediaPreviewSnapHelper.attachToRecyclerView(this.rvTemplateImagesLayoutSelector)
            this@LayoutSelectorView2.centerZoomLayoutManager = CenterZoomLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            this.rvTemplateImagesLayoutSelector.layoutManager = this@LayoutSelectorView2.centerZoomLayoutManager

            layoutTemplateAdapter = LayoutPreviewAdapter(safetyClickListener)
            this.rvTemplateImagesLayoutSelector.adapter = layoutTemplateAdapter
            this.rvTemplateImagesLayoutSelector.setHasFixedSize(true)

            // Each bind queues that item's thumbnail built from the current photos and its frame
            // render. The print button is then evaluated for the snapped item, not for the item
            // being bound.
            layoutTemplateAdapter.onBindViewHolderListener = { position, item ->
                val itemKey = CreateThumbLayoutPreviewTask.ItemKey()
                itemKey.key = item.layoutLabelInfo
                createThumbLayoutPreview.addItemCreateThumbLayout(itemKey, listMaterial, item)
                createFrameLayoutPreview.addItemCreateFrameLayout(
                    item,
                    cannvasWidth.toInt(),
                    scaleItem.toInt()
                )
                val currentPosition = mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)
                val currentLayoutInfo = layoutTemplateAdapter.getListLayoutInfo()[currentPosition].layoutLabelInfo
                val isDownloadedAllConfig = isDownloadedAllConfig(layoutLabelInfo = currentLayoutInfo)
                if (listMaterial.size >= currentLayoutInfo.maxImage ?: 0 && isDownloadedAllConfig) {
                    changeEnableButtons(true)
                } else {
                    changeEnableButtons(false)
                }
            }
            // Finds the rendered layout by category and id, because the adapter list may have been
            // refiltered since the work was queued. It swaps in the new bitmaps and refreshes only
            // that row with a thumbnail payload.
            createThumbLayoutPreview.createThumbLayoutSuccess = { stateThumb, layoutLabelInfo ->
                val indexThumb = layoutTemplateAdapter.getListLayoutInfo().indexOfFirst {
                    it.layoutLabelInfo.category == layoutLabelInfo.category &&
                            it.layoutLabelInfo.id == layoutLabelInfo.id
                }

                if ((indexThumb != -1)) {
                    layoutTemplateAdapter.getListLayoutInfo()[indexThumb].listBitmap.clear()
                    layoutTemplateAdapter.getListLayoutInfo()[indexThumb].listBitmap.addAll(stateThumb)
                    if (isShow) {
                        hideLoading()
                    }
                    // The notify is posted to run later on the handler's looper, outside the
                    // current call.
                    Handler().post {
                        layoutTemplateAdapter.notifyItemChanged(indexThumb, "payload_update_thumb_image_layout")
                    }
                }
            }
            // Frame renders arrive as a pair of bitmap and LayoutLabelInfo. They are matched by
            // category and id like the thumbnails, and the row is refreshed with the frame
            // payload.
            createFrameLayoutPreview.createFameLayoutSuccess = {
                val indexFrame = layoutTemplateAdapter.getListLayoutInfo().indexOfFirst { item ->
                    item.layoutLabelInfo.category == it.second.category
                            && item.layoutLabelInfo.id == it.second.id
                }
                if (indexFrame != -1) {
                    layoutTemplateAdapter.getListLayoutInfo()[indexFrame].bitmapFrame = it.first
                    Handler().post {
                        layoutTemplateAdapter.notifyItemChanged(indexFrame, "payload_update_fame_layout")
                    }
                }
            }

            this.rvTemplateImagesLayoutSelector.addOnScrollListener(object :  RecyclerView.OnScrollListener() {
                var oldState: Int = 0
                var isScrolled: Boolean = false
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (oldState != newState) {
                        when (newState) {
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                isScrolled = true
                                oldState = newState
                            }
                            RecyclerView.SCROLL_STATE_DRAGGING -> {
                                isScrolled = false
                                oldState = newState
                            }
                            RecyclerView.SCROLL_STATE_SETTLING -> {
                                // do nothing
                            }
                        }
                    }
                }

                // Each scroll step recomputes the centred item and the print button state, so the
                // button follows the carousel while it moves.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    currentPositionSnap = mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)
                    layoutTemplateAdapter.getListLayoutInfo().let {
                        val layoutLabelInfo = it[currentPositionSnap ?: 0].layoutLabelInfo
                        val isDownloadedAllConfig = isDownloadedAllConfig(layoutLabelInfo)
                        if (listMaterial.size >= it[currentPositionSnap ?: 0].layoutLabelInfo.maxImage ?: 0 && isDownloadedAllConfig) {
                            changeEnableButtons(true)
                        } else {
                            changeEnableButtons(false)
                        }
                    }
                }

            })

        }
    }

    /**
     * Moves the puller bar by the drag delta, clamped to [-minScrollDistance, maxScrollDistance].
     * The container follows but stays at 0 while the bar is above its collapsed position. For
     * example, with a container translation of 500 and a maximum of 1000, the ratio is 0.5; with
     * rvTranslationYMax at 200 and rvScaleRatio at 1.5, the carousel moves 100 px and scales to
     * 1.25.
     */
    override fun onDrag(x: Float, y: Float) {
        binding?.run {
            // Move pullerBar
            var newTranslationYPullerBar = this.pullerBarWhatNewFrame.translationY + y
            when {
                newTranslationYPullerBar < -minScrollDistance ->
                    newTranslationYPullerBar = -minScrollDistance
                newTranslationYPullerBar > maxScrollDistance ->
                    newTranslationYPullerBar = maxScrollDistance
            }
            this.pullerBarWhatNewFrame.translationY = newTranslationYPullerBar

            // Move belowContainerLayout
            var newTranslationYBelowContainerLayout = this.belowContainerLayoutSelector.translationY + y
            when {
                // Whenever the bar is above its resting line (screen height minus
                // defaultDistance), the container is pinned at 0. Only downward drags from the
                // rest position push the container down.
                newTranslationYBelowContainerLayout < 0 || pullerBarWhatNewFrame.y < heightScreen - defaultDistance ->
                    newTranslationYBelowContainerLayout = 0f
                newTranslationYBelowContainerLayout > maxScrollDistance ->
                    newTranslationYBelowContainerLayout = maxScrollDistance
            }
            this.belowContainerLayoutSelector.translationY = newTranslationYBelowContainerLayout
            if (newTranslationYBelowContainerLayout > 0) {
                val ratioTranslationYBelowContainerLayout = newTranslationYBelowContainerLayout / maxScrollDistance
                this.rvTemplateImagesLayoutSelector.translationY = rvTranslationYMax * ratioTranslationYBelowContainerLayout
                val scale = 1 + ratioTranslationYBelowContainerLayout * (rvScaleRatio - 1)
                this.rvTemplateImagesLayoutSelector.scaleX = scale
                this.rvTemplateImagesLayoutSelector.scaleY = scale
                // adjust heightBelowContainer
                setHeightLayoutBelowContainer(defaultDistance.toInt())
            }
            // Remove icons switch to NORMAL during a drag. The animation end sets the mode that
            // matches where the container settles.
            changeVisibilityRemoveIcons(isShown = false)
        }
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Only flings faster than 300 px/s in either direction set a direction. A downward finger
        // movement (larger rawY at the end) means DOWN.
        if (Math.abs(velocityY) > 300) {
            flingAction = if ((e2?.rawY ?: 0f) - (e1?.rawY ?: 0f) > 0) FlingAction.DOWN else FlingAction.UP
        }
        return true
    }

    /**
     * Picks the target from where the bar was released. For example, with a screen height of 2000
     * and defaultDistance of 1600, y ≤ 200 snaps UP, y ≥ 1200 snaps DOWN, and anything in between
     * returns to NONE.
     */
    override fun onUp(event: MotionEvent) {
        binding?.run {
            this@LayoutSelectorView2.flingAction =
                when {
                    this.pullerBarWhatNewFrame.y <= (heightScreen - defaultDistance) / 2 ->
                        FlingAction.UP
                    this.pullerBarWhatNewFrame.y >= defaultDistance / 2 + (heightScreen - defaultDistance) ->
                        FlingAction.DOWN
                    else -> FlingAction.NONE
                }
        }
        animateLayout(flingAction)
    }

    /**
     * Blocks clicks while the gesture and its animation run, and makes sure the distances are
     * known before onDrag uses them.
     */
    override fun onDown(event: MotionEvent) {
        changeEnableButtonsWhenAnimate(isEnable = false)
        calculateAnimationParams()
    }

    private fun setResourcePrintButton (){
       context?.let {
            val draweresource = if (HelloKittyMode.isKittyDeviceConnected)
                R.drawable.selector_common_kitty_print
            else R.drawable.selector_common_print
            binding?.btnPrintLayoutSelector?.setImageDrawable(ContextCompat.getDrawable(it, draweresource))
        }
    }

    private fun onItemClickedOverlayGrid(
        position: Int,
        category: Int?,
        layoutList : List<LayoutLabelInfo>,
    ) {
        // Rebuilds the carousel only when the category changes. The scroll afterwards runs in both
        // cases, and the position is taken as an index in the adapter's filtered list.
        if (currentCategory != category) {
            currentCategory = category
            val listData = setDataLayoutPreview()
            binding?.rvTemplateImagesLayoutSelector?.adapter = layoutTemplateAdapter
            // With no layout left after filtering, the limit stays as it was. Otherwise the
            // browser limit follows the largest maxImage of the category.
            maxImageSelect = listData.maxOfOrNull { layoutPreview -> layoutPreview.layoutLabelInfo.maxImage ?: 0 } ?: maxImageSelect
            mainBrowserView?.materialBrowserView?.maxImageSelect = maxImageSelect
        }
        binding?.rvTemplateImagesLayoutSelector?.scrollToPosition(position)
    }

    /**
     * A new selection stops pending thumbnail renders built from the old photos, refilters layouts
     * by the new count, and returns to the first item. Binding then queues fresh thumbnails.
     */
    override fun onImagesSelected(material: ArrayList<Material>) {
        isShow = true
        createThumbLayoutPreview.cancelCreateThumb()
        listMaterial = material
        setDataLayoutPreview()
        binding?.rvTemplateImagesLayoutSelector?.smoothScrollToPosition(0)
    }

    override fun getScreenView(): EventTracking {
        return EventTracking.PROMOTED_FRAME_SELECTOR_VIEW
    }

    override fun onBackStackChanged() {

    }

    override fun onBackPressed(): Boolean {
        exit()
        return true
    }
    override fun isShowToolbar() = false
    /**
     * While expanded, back collapses to the normal position. Otherwise it stops any login check
     * and leaves the screen.
     */
    private fun exit() {
        when (getExpandState()) {
            ExpandState.EXPAND -> {
                animateLayout(FlingAction.NONE)
            }
            else -> {
                checkLoggedInJob?.cancel()
                popBackStack()
            }
        }
    }

    /**
     * Picking a social tab while expanded moves the container to the DOWN position.
     */
    override fun onSocialTabSelected() {
        when (getExpandState()) {
            ExpandState.EXPAND -> {
                animateLayout(FlingAction.DOWN)
            }
            else -> {
            }
        }
    }

    override fun onBrowserToolbarClicked(isClickCalendar: Boolean?) {
        when (getExpandState()) {
            ExpandState.EXPAND -> {
                animateLayout(FlingAction.NONE)
            }
            else -> {
            }
        }
    }

    /**
     * Animates the container height, the container translation, the carousel translation and
     * scale, and the bar to one of three targets. UP keeps the full height below the header, while
     * NONE and DOWN use defaultDistance. The duration is proportional to the bar's remaining
     * travel: going from 500 to 0 with a maximum of 1000 takes 150 ms.
     */
    private fun animateLayout(flingAction: FlingAction) {
        binding?.run {
            var newHeight = heightScreen - this.headerLayoutContainer.height - this.negativeMargin.height
            val scale : Float
            // A one-element array, so the end callback reads the final target when it checks which
            // remove icon mode to set.
            val tempTranslationYRecyclerView = floatArrayOf(0f)
            var newTranslationYPullerBar = 0f
            when (flingAction) {
                FlingAction.NONE -> {
                    newHeight = defaultDistance.toInt()
                    scale = 1f
                }
                FlingAction.UP -> {
                    newTranslationYPullerBar = -minScrollDistance
                    scale = 1f
                    tempTranslationYRecyclerView[0] = 0f
                }
                FlingAction.DOWN -> {
                    newHeight = defaultDistance.toInt()
                    tempTranslationYRecyclerView[0] = maxScrollDistance
                    newTranslationYPullerBar = maxScrollDistance
                    scale = rvScaleRatio
                }
            }
            val durationMaybe = ((abs(newTranslationYPullerBar - this.pullerBarWhatNewFrame.translationY) / maxScrollDistance) * 300).toLong()

            // Animate adjust height belowContainerLayout
            if (newHeight >= defaultDistance.toInt()) {
                // Height animation from the container's current height to the target. Each frame
                // goes through setHeightLayoutBelowContainer.
                val animator = ValueAnimator.ofInt(this.belowContainerLayoutSelector.height, newHeight)
                animator.duration = durationMaybe
                animator.addUpdateListener {
                    val value = animator.animatedValue as Int
                    setHeightLayoutBelowContainer(value)
                }
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {
                        // DoNothing
                    }

                    override fun onAnimationEnd(p0: Animator) {
                        // DoNothing
                    }

                    override fun onAnimationCancel(p0: Animator) {
                        // DoNothing
                    }

                    override fun onAnimationRepeat(p0: Animator) {
                        // DoNothing
                    }

                })
                animator.start()
            }

            // Animate rvTemplateImagesLayoutSelector
            if (tempTranslationYRecyclerView[0] >= 0) {
                // The carousel's translation and scale animate together with the container, so an
                // expanded container ends with the carousel at rvTranslationYMax and rvScaleRatio.
                val ratioTranslationY = tempTranslationYRecyclerView[0] / maxScrollDistance
                this.rvTemplateImagesLayoutSelector.animate()
                    .translationY(rvTranslationYMax * ratioTranslationY)
                    .scaleX(scale)
                    .scaleY(scale)
                    .setInterpolator(LinearOutSlowInInterpolator())
                    .setDuration(durationMaybe)
                this.belowContainerLayoutSelector.animate()
                    .translationY(tempTranslationYRecyclerView[0])
                    .setInterpolator(LinearOutSlowInInterpolator())
                    .setDuration(durationMaybe)
                    .listenStartEnd(
                        onStart = {
                            this.whatNewFrameSelectorRoot.isAnimating = true
                        },
                        onEnd = {
                            this.whatNewFrameSelectorRoot.isAnimating = false
                            changeEnableButtonsWhenAnimate(true)
                            when (tempTranslationYRecyclerView[0]) {
                                0f -> layoutTemplateAdapter.changeRemoveIconVisible(LayoutTemplateMode.NORMAL)
                                maxScrollDistance -> layoutTemplateAdapter.changeRemoveIconVisible(LayoutTemplateMode.NORMAL_EXPAND)
                            }
                        }
                    )
            }

            // Animate pullerBar
            this.pullerBarWhatNewFrame.animate()
                .translationY(newTranslationYPullerBar)
                .setInterpolator(LinearOutSlowInInterpolator())
                .setDuration(durationMaybe)

        }
    }


    /**
     * Skips the update when the top inset is unchanged. onDestroyView resets lastInsetTop so a
     * recreated view applies the inset again.
     */
    override fun applyInsets(insets: WindowInsets) {
        if (lastInsetTop == insets.systemWindowInsetTop) return
        binding?.safeArea?.setGuidelineBegin(insets.systemWindowInsetTop)
        lastInsetTop =  insets.systemWindowInsetTop
    }

    /**
     * Fills each distance only while it is still 0, so values are fixed from the first layout
     * seen. maxScrollDistance is the browser container height minus the folder tab height. The
     * expanded carousel height is the space between the header and the lowered bar minus two
     * margins, capped at widthScreen × 0.7 × 1.5. For example, a width of 1080 gives 1134, and
     * with an item height of 400 the ratio is about 2.84.
     */
    private fun calculateAnimationParams() {
        binding?.run {
            if (maxScrollDistance == 0f) {
                maxScrollDistance = this.fragmentContainerLayoutSelectorView.height - resources.getDimension(R.dimen.tablayout_folder_height)
            }
            if (defaultDistance == 0f) {
                defaultDistance = heightScreen.toFloat() - getHeightRecyclerviewTemplate() - bottomInset
            }
            if (rvScaleRatio == 0f) {
                val heightRvTemplate = this.pullerBarWhatNewFrame.y + maxScrollDistance - (this.headerLayoutContainer.y + this.headerLayoutContainer.height) - 2 *resources.getDimension(R.dimen.collage_templates_expand_margin_vertical)
                val miniRatio = 0.7
                val miniHeightRvTemplate = widthScreen * miniRatio * 1.5f
                val finalHeightRvTemplate = if (miniHeightRvTemplate == 0.0 || miniHeightRvTemplate >= heightRvTemplate) heightRvTemplate else miniHeightRvTemplate.toFloat()
                rvScaleRatio = finalHeightRvTemplate / resources.getDimension(R.dimen.collage_template_item_height)
                if (rvTranslationYMax == 0f) {
                    val parentRv = resources.getDimension(R.dimen.collage_templates_preview_list_margin_top) + resources.getDimension(R.dimen.collage_templates_preview_list_padding_top)
                    val headerHeight = resources.getDimension(R.dimen.collage_header_print_button_height)
                    val bottomRVTemplateExpand = this.pullerBarWhatNewFrame.y + maxScrollDistance - (this.headerLayoutContainer.y + this.headerLayoutContainer.height) - finalHeightRvTemplate
                    // The expanded carousel is centred in the space below the header. The half of
                    // its scaled top padding is subtracted because scaling grows from the top
                    // pivot.
                    rvTranslationYMax = headerHeight - parentRv + bottomRVTemplateExpand / 2 - resources.getDimension(R.dimen.collage_templates_preview_list_padding_top) * rvScaleRatio / 2
                }
            }
        }
    }


    /**
     * Toggles clicks on back, print and the carousel together with the container's isAnimating
     * flag, all as one group.
     */
    internal fun changeEnableButtonsWhenAnimate(isEnable: Boolean) {
        binding?.run {
            if (isEnable) {
                this.btnBackWhatNewFrameSelector.isClickable = true
                this.btnPrintLayoutSelector.isClickable = true
                this.belowContainerLayoutSelector.isAnimating = false
                this.rvTemplateImagesLayoutSelector.isClickable = true
            } else {
                this.btnBackWhatNewFrameSelector.isClickable = false
                this.btnPrintLayoutSelector.isClickable = false
                this.belowContainerLayoutSelector.isAnimating = true
                this.rvTemplateImagesLayoutSelector.isClickable = false
            }
        }
    }

    private fun changeVisibilityRemoveIcons(isShown: Boolean) {
        if (isShown) {
            layoutTemplateAdapter.changeRemoveIconVisible(LayoutTemplateMode.NORMAL_EXPAND)
        } else {
            layoutTemplateAdapter.changeRemoveIconVisible(LayoutTemplateMode.NORMAL)
        }
    }

    //check enable or disable button print
    private fun changeEnableButtons(isEnable: Boolean) {
        binding?.run {
            if(isEnable) this@run.btnPrintLayoutSelector.enable()
            else this@run.btnPrintLayoutSelector.disable()
        }
    }

    /**
     * Refreshes the tracking ID and source flags from the current photos, then merges the photos
     * into the snapped layout at the size limit given in limitSize. When the merge completes, the
     * bitmap is passed to the presenter as a single 1×1 print with no extra stickers.
     */
    fun printImageLayout() {
        getPhotoTrackingInfo()
        // The reset has to come before checkSocialPhotoType, because that method only sets flags
        // and would otherwise keep sources from an earlier print.
        resetSocialTypeTracking()
        calculateAnimationParams()
        checkSocialPhotoType(listMaterial)

        trackingInstantPrintAmplitude()
        binding?.run {
            layoutTemplateAdapter.getLayoutUrl(currentPositionSnap ?: -1)
            // The layout's layer JSON is parsed into rules, and the items of rules with type 0 are
            // collected.
            val layoutRule = layoutTemplateAdapter.getLayoutSelected(currentPositionSnap ?: -1).layer?.let { stringLayer ->
                Gson().fromJson<List<LayoutRuleEntity>>(stringLayer, object : TypeToken<List<LayoutRuleEntity>>() {}.type)
            }
            val listSticker = arrayListOf<Any>()
            layoutRule?.forEach {entity->
                if (entity.type == 0) {
                    listSticker.addAll(entity.items)
                }
            }
            val indexSelected =  mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)
            val layoutCurrentInfo = layoutTemplateAdapter.getListLayoutInfo()[indexSelected]
            context?.let { innerContext ->
                val limitSize = Pair(1280, 1920)
                layoutMergeImage = ImageHelper.LayoutSelectGenerator(
                    context = innerContext,
                    size = limitSize,
                    layoutPreview = layoutCurrentInfo,
                    onComplete = {
                        presenter.run {
                            printImage(
                                isSharedImage = false,
                                originBitmap = it,
                                stickers = arrayListOf(),
                                col = 1,
                                row = 1,
                                photoTrackingID = photoTrackingID ?: "",
                                splitPrint = 1,
                                socialType = getSocialTypeTracking(),
                                callBackSaveQueueSuccessListener = {})
                        }
                    }
                )

                layoutMergeImage?.execute()
            }

        }
    }



    /**
     * Turns each layout config into a selection rectangle. Missing size fields become 0, and the
     * material with the same index is attached. With three slots and two photos, the third slot
     * gets a null material.
     */
    private fun generateTemplateInfoFromLayoutItems(layoutItems: List<LayoutConfigEntity>?, listMaterial: List<Material>) : TemplateInfo{
        return TemplateInfo().apply {
            this.mCollageTempID = 68
            this.mListTemplate = arrayListOf()
            layoutItems?.forEachIndexed { index, layoutConfigEntity ->
                this.mListTemplate?.add(
                    CollageSelectionViewData(
                        x = layoutConfigEntity.size?.x ?: 0f,
                        y = layoutConfigEntity.size?.y ?: 0f,
                        width = layoutConfigEntity.size?.width ?: 0f,
                        height = layoutConfigEntity.size?.height ?: 0f,
                        material = if (listMaterial.size > index) {
                            listMaterial[index]
                        } else {
                            null
                        }
                    )
                )
            }
        }

    }

    /**
     * Sets the flag for each source that appears in the list. Sources whose numbers match none of
     * the five types are ignored.
     */
    private fun checkSocialPhotoType(listMaterial: ArrayList<Material>) {
        listMaterial.forEach {
            when(it.socialType) {
                SocialPhotoManager.Type.LOCAL.number -> photoSourceLocal = true
                SocialPhotoManager.Type.FACEBOOK.number -> photoSourceFacebook = true
                SocialPhotoManager.Type.INSTAGRAM.number -> photoSourceInstagram = true
                SocialPhotoManager.Type.GOOGLE_PHOTO.number -> photoSourceGooglePhotos = true
                SocialPhotoManager.Type.CAMERA.number -> photoSourceCamera = true
            }
        }
    }

    /**
     * Joins the titles of the flagged sources in a fixed order with no separator. Local plus
     * camera gives LOCAL.title followed by CAMERA.title, and no flags give an empty string.
     */
    private fun getSocialTypeTracking(): String {
        var types = ""
        if (photoSourceLocal) {
            types += SocialPhotoManager.Type.LOCAL.title
        }
        if (photoSourceFacebook) {
            types += SocialPhotoManager.Type.FACEBOOK.title
        }
        if (photoSourceInstagram) {
            types += SocialPhotoManager.Type.INSTAGRAM.title
        }
        if (photoSourceGooglePhotos) {
            types += SocialPhotoManager.Type.GOOGLE_PHOTO.title
        }
        if (photoSourceCamera) {
            types += SocialPhotoManager.Type.CAMERA.title
        }
        return types
    }

    private fun resetSocialTypeTracking() {
        photoSourceLocal = false
        photoSourceFacebook = false
        photoSourceInstagram = false
        photoSourceGooglePhotos = false
        photoSourceCamera = false
    }

    private fun getPhotoTrackingInfo() {
        // Built from the first photo's URL with the "_Layout" suffix. It is null when there is no
        // photo or the photo has no URL.
        photoTrackingID = listMaterial.firstOrNull()?.url?.let { url ->
            FileUtils.getPhotoTrackingID(url) + "_Layout"
        }
    }

    /**
     * Tears down listeners and background work tied to this view. The network listener is replaced
     * with a no-op, and callbackDestroyView lets a parent react. goToLayoutEditingView uses that
     * same hook on the editor to resume downloads.
     */
    override fun onDestroyView() {
        trackingExitScreenLayoutSelector()
        activity?.supportFragmentManager?.removeOnBackStackChangedListener(this)
        super.onDestroyView()
        createThumbLayoutPreview.cancelCreateThumb()
        createFrameLayoutPreview.cancelCreateFrame()
        downloadItemLayoutTask.cancelDownloadItem()
        activityPrintImage?.setListenerNetworkStateChange {}
        callbackDestroyView?.invoke()
        lastInsetTop = 0
    }

    /**
     * Called at the end of onDestroyView. The owner of this fragment sets it.
     */
    var callbackDestroyView : (() -> (Unit))? = null

    /**
     * The message places the current maxImageSelect between two translated fragments, and the
     * dialog cannot be dismissed except by its button.
     */
    override fun showErrorMaxImage() {
        AlertDialogUtils.showMessageDialog(
            context = context,
            title = getTranslatedString(R.string.layoutErrorMaxImageTitle),
            message = "${getTranslatedString(R.string.layoutErrorMaxImageMessage)} $maxImageSelect " +
                    getTranslatedString(R.string.layoutErrorMaxImageMessageSecond),
            textButtonYes = getTranslatedString(R.string.layoutErrorMaxImageButton),
            isCancelable = false,
            callBack = {}
        ).apply {
            show()
        }
    }

    override fun onKittyDeviceConnectedStateChanged(connected: Boolean) {
        context?.let {
            val resource = if (connected) R.drawable.selected_icon_kitty_print_collage else R.drawable.selected_icon_print_collage
            binding?.btnPrintLayoutSelector?.setImageDrawable(ContextCompat.getDrawable(it, resource))
        }
    }

    /**
     * Puts the browser into the child container, seeded with the single material from newInstance
     * and with this fragment as both listeners. The browser must implement PreCutCollageListener,
     * because the cast throws otherwise.
     */
    private fun setBrowserView() {
        val ft: FragmentTransaction = childFragmentManager.beginTransaction()
        mainBrowserView = MainBrowserView.newInstance(
            socialPhotoType = currentSocialType,
            screenName = SCREEN_NAME,
            screenMode = 6,
            browserListener = this,
            maxImageSelect = maxImageSelect,
            currentFolder = currentFolderID,
            currentFolderName = currentFolderName,
            material = arrayListOf(materialFromSelector!!),
            browserLayoutListener = this
        )
        onRemoveImageCollageListener =  mainBrowserView as PreCutCollageListener
        mainBrowserView?.let {
            ft.replace(R.id.fragmentContainerLayoutSelectorView, it)
            ft.commit()
        }
    }

    /**
     * Wraps each LayoutLabelInfo in a preview with its parsed layer rules; a null layer gives an
     * empty rule list. Bitmaps and materials start empty. Malformed layer JSON makes Gson throw.
     */
    private fun createListData(
       listLayoutLabelInfoConfig: ArrayList<LayoutLabelInfo>
    ) : ArrayList<LayoutPreview> {
        val listLayoutPreview = arrayListOf<LayoutPreview>()
        listLayoutLabelInfoConfig.forEach {
            val listLayer: List<LayoutRuleEntity>? = it.layer?.let { stringJson ->
                Gson().fromJson<List<LayoutRuleEntity>>(stringJson, object : TypeToken<List<LayoutRuleEntity>>() {}.type)
            }
            listLayer?.sortedWith(compareBy { layer ->
                layer.toString()
            })
            listLayoutPreview.add(LayoutPreview(
                layoutLabelInfo = it,
                listLayoutRule = ArrayList(listLayer ?: listOf()),
                listBitmap = arrayListOf(),
                listMaterial = arrayListOf()
            ))
        }
        return listLayoutPreview
    }

    /**
     * Keeps layouts from the current category, or from every category when it is null or -1, whose
     * maxImage (null counts as 0) is at least the photo count. With 2 photos, layouts with
     * maxImage 1 are dropped and those with 2 or 4 stay. With no photos, every layout in the
     * category stays.
     */
    private fun setDataLayoutPreview():List<LayoutPreview> {
        val listDataLayoutPreview = mutableListOf<LayoutPreview>()
        if (currentCategory == null || currentCategory == -1) {
            listDataLayoutPreview.addAll(dataLayoutPreviewAll.filter { stateLayout ->
                stateLayout.layoutLabelInfo.maxImage ?: 0 >= listMaterial.size
            })
        } else {
            listDataLayoutPreview.addAll(dataLayoutPreviewAll.filter { stateLayout ->
                (stateLayout.layoutLabelInfo.category == currentCategory) && (stateLayout.layoutLabelInfo.maxImage ?: 0 >= listMaterial.size)
            })
        }
        layoutTemplateAdapter.setData(listDataLayoutPreview)
        return listDataLayoutPreview
    }

    private fun trackingExitScreenLayoutSelector() {
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_LAYOUT_SELECTOR)
    }

    /**
     * Logs entry to the editor with the source screen, the layout id and the category. Callers
     * pass -1 for missing ids.
     */
    private fun trackingEnterScreenLayoutEdit(layoutID: Int, layoutCategoryID: Int) {
        val listParams = arrayListOf<Pair<String, Any?>>()
        listParams.add(Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.LAYOUT_SELECTOR_SCREEN.value))
        listParams.add(Pair(EventParamFirebase.LAYOUT_ID.value, layoutID))
        listParams.add(Pair(EventParamFirebase.LAYOUT_CATEGORY_ID.value, layoutCategoryID))
        firebaseTrackingManager.logScreen(EventNameFirebase.ENTER_SCREEN_LAYOUT_EDIT, listParams)
    }

    /**
     * The photo tracking ID is added only when getPhotoTrackingInfo produced one.
     */
    private fun trackingInstantPrintAmplitude() {
        val listParams = arrayListOf<Pair<String, Any?>>()
        listParams.add(Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.LAYOUT_SELECTOR_SCREEN.value))
        photoTrackingID?.let {
            listParams.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, it))
        }
        firebaseTrackingManager.logInteraction(EventNameFirebase.INSTANT_PRINT, listParams)
    }
    /**
     * Downloads the layout with its fonts under a loading indicator. On failure it shows an error
     * dialog. On success it builds the editor, whose destroy callback queues all layout downloads
     * again, and opens it only once the download task reports it is done through
     * lastDownloadDoneBeforePause.
     */
    internal fun goToLayoutEditingView(layout: LayoutLabelInfo) {
        showLoading()
        layoutEditingViewModel.downloadLayoutCallBack(
            layoutLabelInfo = layout,
            fonts = listFontData,
            cbSuccess = { isSuccess, error ->
                hideLoading()
                val itemLayoutEditingView = if (isSuccess) {
                    LayoutEditingView.newInstance(
                        layoutLabelInfoEntity = layout,
                        listMaterial = listMaterial,
                        currentCategoryId = currentCategory
                    ).apply {
                        this.callbackDestroyView = {
                            listDataLayout.forEach { item ->
                                downloadItemLayoutTask.addItemLayoutDownload(item, listFontData)
                            }
                        }
                    }
                } else null
                if (itemLayoutEditingView != null) {
                    showLoading()
                    // Set before cancelDownloadItem below, so it is already in place when the task
                    // stops. If addFragment throws, the editor is stored and onResume adds it.
                    downloadItemLayoutTask.lastDownloadDoneBeforePause = {
                        hideLoading()
                        checkLoggedInJob?.cancel()
                        try {
                            addFragment(itemLayoutEditingView, true)
                        } catch (ex: Exception) {
                            isGoToEdit = true
                            this.itemLayoutEditingView = itemLayoutEditingView
                        }
                    }

                    downloadItemLayoutTask.cancelDownloadItem()
                    trackingEnterScreenLayoutEdit(layout.id ?: -1, layout.category ?: -1)
                    val currentPosition = mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)
                    val currentLayoutInfo = layoutTemplateAdapter.getListLayoutInfo()[currentPosition].layoutLabelInfo
                    val isDownloadedAllConfig = isDownloadedAllConfig(layoutLabelInfo = currentLayoutInfo)
                    if (listMaterial.size >= layout.maxImage ?: 0 && isDownloadedAllConfig) {
                        changeEnableButtons(true)
                    } else {
                        changeEnableButtons(false)
                    }
                } else {
                    showDownloadEffectFailDialog(error)
                }
            }
        )

    }

    /**
     * A layout counts as ready only when both its downloaded asset path and its thumbnail path
     * exist on disk.
     */
    private fun isDownloadedAllConfig(
        layoutLabelInfo: LayoutLabelInfo
    ): Boolean {
        val isDownloadedSticker =  FileUtils.exists(layoutLabelInfo.downloadPath)
        val isDownloadedThumb = FileUtils.exists(layoutLabelInfo.thumbnailPath)
        return isDownloadedSticker && isDownloadedThumb
    }

    /**
     * Completes work deferred while the fragment was not resumed: the editor stored after a failed
     * add, and a print requested through isGoToPrint.
     */
    override fun onResume() {
        super.onResume()
        if (itemLayoutEditingView != null && isGoToEdit) {
            addFragment(itemLayoutEditingView!!)
            isGoToEdit = false
        }

        if(isGoToPrint) {
            printImageLayout()
            isGoToPrint = false
        }

    }
}
