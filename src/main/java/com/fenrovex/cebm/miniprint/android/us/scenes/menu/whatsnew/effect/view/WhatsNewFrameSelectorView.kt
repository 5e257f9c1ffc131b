/*
 * Hosts a photo picker and a horizontal carousel of frame templates so the user can place one
 * chosen photo into a frame, open it in the editor, or print it. A child browser fragment reports
 * picked photos back through the listener callbacks; the last one becomes currentMaterial, which
 * feeds both the carousel adapter and the print path. A puller bar sends drag, fling and up
 * gestures that slide the lower container between a normal and an expanded position, while the
 * carousel is moved and scaled in proportion. The scale and offset values are computed lazily on
 * the first touch and cached in fields, so onDown must run before any drag maths uses them. A
 * split overlay sits over the centred carousel item and is hidden while scrolling or dragging and
 * shown again once things settle.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.view

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentWhatNewFrameSelectorBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.BrowserListenerForCollagePrecut
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.IGestureDetector
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.CenterZoomLayoutManager
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.mode.ExpandState
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.mode.FlingAction
import com.fenrovex.cebm.miniprint.android.us.scenes.common.SplitFrameView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.adapter.WhatsNewFrameTemplateAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.presenter.WhatsNewFrameSelectorPresenter
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.getCurrentPosition
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.ui.listenStartEnd
import java.util.ArrayList
import kotlin.math.abs
import kotlin.math.ceil

class WhatsNewFrameSelectorView : BaseFragmentViewBinding<FragmentWhatNewFrameSelectorBinding>(),
    FragmentManager.OnBackStackChangedListener, BrowserListenerForCollagePrecut, IGestureDetector {
    /**
     * Keeps a reference to the running merge generator for the duration of one print request.
     */
    private var whatsNewMergeImage: ImageHelper.WhatsNewSelectGenerator? = null
    /**
     * Zero means "not yet computed": calculateAnimationParams fills this, and the NORMAL branch of
     * changeVisibilityGridLayout sets it back to zero.
     */
    private var rvScaleRatio: Float = 0f
    /**
     * How far the lower container can slide down, in pixels; zero means not yet computed.
     */
    private var maxScrollDistance: Float = 0f
    /**
     * Vertical offset of the carousel when fully expanded; it is computed once and then kept.
     */
    private var rvTranslationYMax: Float = 0f
    /**
     * Adapter position of the carousel item currently nearest the snap centre, updated on every
     * scroll callback; null until the first scroll.
     */
    private var currentPositionSnap: Int? = null
    /**
     * Starting carousel position taken from the arguments; it stays null only when the fragment
     * has no arguments.
     */
    private var currentPosition: Int? = 0
    private lateinit var centerZoomLayoutManager: CenterZoomLayoutManager
    private val mediaPreviewSnapHelper: LinearSnapHelper by lazy { LinearSnapHelper() }
    private var previewWhatsNewFrameAdapter = WhatsNewFrameTemplateAdapter()
    private var translationYBitmap: Int = 0

    private var currentMaterial: Material? = null
    private var flingAction = FlingAction.NONE
    private var stickerMessage: String? = null
    /**
     * State is read from the lower container's translation: 0 means NORMAL, exactly
     * maxScrollDistance means EXPAND, and anything in between (or no binding) means NONE. Before
     * the first touch maxScrollDistance is 0, so a resting container reads as NORMAL because the
     * first branch wins.
     */
    private val expandState: ExpandState
        get() {
            val translationY = binding?.belowContainerWhatNewFrameSelector?.translationY
            return when (translationY) {
                0f -> {
                    ExpandState.NORMAL
                }

                maxScrollDistance -> {
                    ExpandState.EXPAND
                }

                else -> ExpandState.NONE
            }
        }
    private var listWhatNewFrameConfig = arrayListOf<FrameInfo>()
    private var stickerCategoryID: Int = -1


    companion object {
        private const val KEY_WHAT_NEW_FRAME_CONFIG = "key_layouts_config"
        private const val KEY_POSITION = "key_position"
        private const val KEY_STICKER_CATEGORY_ID = "key_sticker_category_id"
        private const val KEY_MESSAGE_WHATS_NEW = "key_message_whats_new"

        const val SCREEN_NAME = "whats_new"
        /**
         * The frame list is copied into a fresh ArrayList so it can be stored with
         * putSerializable; a null sticker category is stored as -1.
         */
        @Synchronized
        fun newInstance(
            listLayoutConfig: ArrayList<FrameInfo>,
            position: Int,
            stickerCategoryID: Int? = -1,
            stickerMessage: String? = null
        ): WhatsNewFrameSelectorView {
            val view = WhatsNewFrameSelectorView()
            val bundle = Bundle()
            bundle.putSerializable(KEY_WHAT_NEW_FRAME_CONFIG, arrayListOf<FrameInfo>().apply {
                addAll(listLayoutConfig)
            })
            bundle.putInt(KEY_POSITION, position)
            bundle.putInt(KEY_STICKER_CATEGORY_ID, stickerCategoryID ?: -1)
            bundle.putString(KEY_MESSAGE_WHATS_NEW, stickerMessage)
            view.arguments = bundle
            return view
        }
    }

    private val presenter: WhatsNewFrameSelectorPresenter by lazy { WhatsNewFrameSelectorPresenter() }

    private var photoTrackingID: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Puts the local photo browser into the child container, passing this fragment so picked
        // images come back through onImagesSelected.
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(
            R.id.fragmentContainerWhatNewFrameSelectorView,
            MainBrowserView.newInstance(
                SocialPhotoManager.Type.LOCAL,
                SCREEN_NAME,
                4,
                this
            )
        )
        transaction.commit()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt falls back to 0 when the key is missing, so currentPosition becomes null
        // only when there are no arguments at all.
        listWhatNewFrameConfig = arguments?.getSerializable(KEY_WHAT_NEW_FRAME_CONFIG) as ArrayList<FrameInfo>
        currentPosition = arguments?.getInt(KEY_POSITION)
        stickerCategoryID = arguments?.getInt(KEY_STICKER_CATEGORY_ID) ?: -1
        this.stickerMessage = arguments?.getString(KEY_MESSAGE_WHATS_NEW)
    }

    override fun onDestroyView() {
        trackingExitScreenEventAmplitude()
        // Undoes the back stack listener that initView registers, so the activity's fragment
        // manager holds no reference after the view is gone.
        activity?.supportFragmentManager?.removeOnBackStackChangedListener(this)
        super.onDestroyView()
    }

    override fun onBackStackChanged() {

    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentWhatNewFrameSelectorBinding = FragmentWhatNewFrameSelectorBinding.inflate(inflater, container, false)

    /**
     * initTemplatesList replaces the adapter instance, so anything that sets adapter callbacks
     * (handClickFrame) has to run after it. Buttons start disabled until a photo is picked.
     */
    override fun initView() {
        setResourcePrintButton()
        binding?.pullerBarWhatNewFrame?.setGestureDetector(this)
        initTemplatesList()
        changeEnableButtons(false)
        requireActivity().supportFragmentManager.addOnBackStackChangedListener(this)
        trackingEnterScreenEventAmplitude()
    }

    private fun initAdapterView() {
        binding?.rvTemplateImagesWhatNewFrameSelector?.adapter = previewWhatsNewFrameAdapter
    }

    /**
     * The data goes into the adapter that initTemplatesList created; the starting position is then
     * scrolled into view and given the selected shadow.
     */
    override fun initData(data: Bundle?) {
        loadDataAdapter()
        initAdapterView()
        initSplitFrame()
        currentPosition?.let {
            binding?.rvTemplateImagesWhatNewFrameSelector?.scrollToPosition(it)
            previewWhatsNewFrameAdapter.setShadowImage(it, true)
        }
    }

    override fun initAction() {
        handClickFrame()
        setOnCLick()
        checkSocialPhotoType(currentMaterial)
    }

    /**
     * Wires the header and footer buttons; print and split do nothing until a photo has been
     * picked.
     */
    private fun setOnCLick() {
        binding?.let {
            it.btnBackWhatNewFrameSelector.setOnClickListener {
                exit()
            }

            it.btnTemplateWhatNewFrameOverlay.setOnClickListener {
                // The overlay gets the full frame list, the current photo and, when the snap
                // helper finds a centred view, that item's position so it can open on the same
                // frame; tapping a cell there scrolls this carousel to it.
                val whatNewFrameOverlayView = WhatsNewFrameOverlayView()
                whatNewFrameOverlayView.setOnItemClickListener {
                    onItemClickedOverlayGrid(it)
                }
                val bundle = Bundle()
                bundle.apply {
                    putSerializable(KEY_WHAT_NEW_FRAME_CONFIG, listWhatNewFrameConfig)
                    putParcelable("layout_overlay_material", currentMaterial)
                }
                val centerView = mediaPreviewSnapHelper.findSnapView(centerZoomLayoutManager)
                centerView?.let {
                    bundle.putInt("layout_overlay_selected_pos", centerZoomLayoutManager.getPosition(
                        centerView
                    ))
                }
                whatNewFrameOverlayView.arguments = bundle

                addFragment(whatNewFrameOverlayView)
            }
            it.btnPrintWhatNewFrameSelector.setOnClickListener {
                if (currentMaterial == null) return@setOnClickListener
                printWhatNewFrame()
            }
            it.btnWhatNewFrameSplit.setOnClickListener {
                // Ignores taps until a photo exists and drops taps closer together than the 300 ms
                // debounce.
                if (currentMaterial == null || !CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) return@setOnClickListener
                activity?.let { parentView->
                    val space = if (LocaleHelper.isRTL)
                        resources.getDimension(R.dimen.split_view_padding_end)
                            .toInt() - resources.getDimension(R.dimen.split_view_padding_end).toInt()
                    else resources.getDimension(R.dimen.collage_menu_height_width)
                        .toInt() + resources.getDimension(R.dimen.split_view_padding_end).toInt()
                    splitFramePreview.initSplitFrameView(it, parentView, space.toInt()) {
                        if (it != 0) setNumberOfDot(it)
                    }
                }
            }
        }
    }

    /**
     * A first tap on a frame scrolls to it and records it as snapped; a second tap on the frame
     * already snapped opens the editor, but only if a photo is selected. Example: with
     * currentPositionSnap at 2, tapping item 2 with a photo opens PhotoEditingView, while tapping
     * item 3 scrolls there and sets currentPositionSnap to 3.
     */
    private fun handClickFrame() {
        previewWhatsNewFrameAdapter.onItemWhatsNewFrameSelected = { frameUrl, position ->
            val framePosition = position.toInt()
            if (currentMaterial != null && currentPositionSnap == framePosition) {
                addFragment(PhotoEditingView.newInstance(
                    material = currentMaterial,
                    stickerCategoryID = stickerCategoryID,
                    messageWhatsNew = stickerMessage,
                    frameWhatsNew = frameUrl
                ))
            } else {
                binding?.rvTemplateImagesWhatNewFrameSelector?.run {
                    scrollToPosition(framePosition)
                }
                currentPositionSnap = framePosition
            }

        }
    }
    /**
     * The icon is chosen by total cell count, the square of the split size: 1 gives the single
     * icon, 2 gives 4 (four-dot icon), 3 gives 9 (nine-dot icon), and any other value falls back
     * to the plain split icon.
     */
    private fun setNumberOfDot(numberSplit: Int) {
        context?.let { ctx ->
            binding?.btnWhatNewFrameSplit?.let { btnSplit ->
                when (numberSplit * numberSplit) {
                    1 -> {
                        btnSplit.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.selector_split_one))
                    }
                    4 -> {
                        btnSplit.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.selector_split_four))
                    }
                    9 -> {
                        btnSplit.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.selector_split_nine))
                    }
                    else -> btnSplit.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.icon_edit_split))
                }
            }
        }
    }
    /**
     * Created on first use with requireContext, so the first access has to happen while the
     * fragment is attached. It is sized to one template item and centred vertically on the
     * carousel and horizontally in the parent.
     */
    private val splitFramePreview: SplitFrameView by lazy {
        SplitFrameView(requireContext()).apply {
            val widthImage =
                this@WhatsNewFrameSelectorView.resources.getDimension(R.dimen.whats_new_template_item_width).toInt()
            val heightImage =
                this@WhatsNewFrameSelectorView.resources.getDimension(R.dimen.whats_new_template_item_height).toInt()

            layoutParams = ConstraintLayout.LayoutParams(widthImage, heightImage).apply {
                topToTop = R.id.rvTemplateImagesWhatNewFrameSelector
                bottomToBottom = R.id.rvTemplateImagesWhatNewFrameSelector
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            splitRequest(Constant.SplitScreen.rowSplit, Constant.SplitScreen.columnSplit)
        }
    }


    /**
     * Attaches the split overlay to the root layout and sets the split icon to match the default
     * row count.
     */
    private fun initSplitFrame() {
        splitFramePreview.splitRequest(Constant.SplitScreen.rowSplit, Constant.SplitScreen.columnSplit)
        binding?.apply {
            splitFramePreview.enableSplitFrameView(true, whatNewFrameSelectorRoot)
        }
        setNumberOfDot(Constant.SplitScreen.rowSplit)
    }

    /**
     * Only when showing does the overlay get new layout params that match the centred item for the
     * current expand state. In EXPAND it is scaled by rvScaleRatio and pushed down by
     * rvTranslationYMax plus the scaled top padding; for example, with rvTranslationYMax 200,
     * padding 16 + 8 = 24 and ratio 1.5, the top margin is 200 + 36 = 236 px. In NONE (mid-slide)
     * the previous params are kept.
     */
    private fun changeVisibilityGridLayout(visible: Boolean) {
        context ?: return
        val heightItemImage = resources.getDimension(R.dimen.whats_new_template_item_height)
        if (visible) {
            val widthItemImage = resources.getDimension(R.dimen.whats_new_template_item_width)
            when (expandState) {
                ExpandState.EXPAND -> {
                    splitFramePreview.layoutParams = ConstraintLayout.LayoutParams((widthItemImage * rvScaleRatio).toInt(), (heightItemImage * rvScaleRatio).toInt()).apply {
                        topToTop = R.id.rvTemplateImagesWhatNewFrameSelector
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        topMargin =
                            (rvTranslationYMax +
                                    (resources.getDimension(R.dimen.collage_templates_preview_list_padding_top) +
                                            resources.getDimension(R.dimen.what_new_template_item_padding_vertical)) * rvScaleRatio)
                                .toInt()
                    }
                    translationYBitmap =
                        (rvTranslationYMax +
                                (resources.getDimension(R.dimen.collage_templates_preview_list_padding_top) +
                                        resources.getDimension(R.dimen.what_new_template_item_padding_vertical)) * rvScaleRatio).toInt()
                }
                ExpandState.NORMAL -> {
                    splitFramePreview.layoutParams = ConstraintLayout.LayoutParams(widthItemImage.toInt(), heightItemImage.toInt()).apply {
                        topToTop = R.id.rvTemplateImagesWhatNewFrameSelector
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        topMargin =
                            resources.getDimension(R.dimen.collage_templates_preview_list_padding_top).toInt() +
                                    resources.getDimensionPixelSize(R.dimen.what_new_template_item_padding_vertical)
                    }
                    translationYBitmap =
                        (resources.getDimension(R.dimen.collage_templates_preview_list_padding_top) +
                                resources.getDimension(R.dimen.what_new_template_item_padding_vertical)).toInt()
                    // Clearing the ratio makes the next calculateAnimationParams call recompute
                    // it; rvTranslationYMax is not cleared and keeps its first value.
                    rvScaleRatio = 0f
                }
                else -> {

                }
            }
            splitFramePreview.visible()

        } else {
            splitFramePreview.invisible()
        }
    }

    private fun loadDataAdapter() {
        previewWhatsNewFrameAdapter.setData(listWhatNewFrameConfig)
    }

    override fun onAttachView() {
        presenter.attachView(this)
    }

    override fun onDetachView() {
        presenter.detachView()
    }

    /**
     * Side padding lets the first and last items reach the centre: padding = width / 2 -
     * itemHeight / 3. For example, width 1080 and item height 300 give 540 - 100 = 440 px on each
     * side.
     */
    private fun initTemplatesList() {
        splitFramePreview.invisible()
        val width: Int = resources.displayMetrics.widthPixels
        val heightImage: Float = resources.getDimension(R.dimen.collage_template_item_height)
        val padding: Float = (width / 2 - heightImage / 3)
        binding?.let {
            it.rvTemplateImagesWhatNewFrameSelector.apply {
                this.setPadding(
                    padding.toInt(), this.paddingTop,
                    padding.toInt(), this.paddingBottom
                )
                // The pivot is set after layout, once width is known, so scaling grows from the
                // top-centre edge and the carousel's top stays where the translation puts it.
                this.post {
                    this.pivotX = (this.width / 2).toFloat()
                    this.pivotY = 0f
                }
            }
            mediaPreviewSnapHelper.attachToRecyclerView(it.rvTemplateImagesWhatNewFrameSelector)
            centerZoomLayoutManager =
                CenterZoomLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            it.rvTemplateImagesWhatNewFrameSelector.layoutManager = centerZoomLayoutManager
            // The new adapter instance replaces the field's initial one, so later setData and
            // callback assignments reach the adapter that is actually attached.
            previewWhatsNewFrameAdapter = WhatsNewFrameTemplateAdapter()
            it.rvTemplateImagesWhatNewFrameSelector.adapter = previewWhatsNewFrameAdapter
            it.rvTemplateImagesWhatNewFrameSelector.setHasFixedSize(true)
            it.rvTemplateImagesWhatNewFrameSelector.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                // Tracks the last handled state so repeated notifications of the same state are
                // skipped; settling is not handled and leaves oldState unchanged.
                var oldState = 0
                var isScrolled: Boolean = false
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (oldState == newState) return
                    when (newState) {
                        // When scrolling stops, the overlay is repositioned and shown, and the
                        // snapped item gets its shadow.
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            this@WhatsNewFrameSelectorView.changeVisibilityGridLayout(true)
                            oldState = newState
                            isScrolled = true
                            previewWhatsNewFrameAdapter.setShadowImage(mediaPreviewSnapHelper.getCurrentPosition(
                                centerZoomLayoutManager
                            ),
                                true)
                        }
                        // While the user drags, the overlay is hidden and the shadow on the
                        // current item is cleared.
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            this@WhatsNewFrameSelectorView.changeVisibilityGridLayout(false)
                            oldState = newState
                            isScrolled = false
                            previewWhatsNewFrameAdapter.setShadowImage(mediaPreviewSnapHelper.getCurrentPosition(
                                centerZoomLayoutManager
                            ),
                                false)
                        }
                    }
                }

                // Keeps currentPositionSnap current for handClickFrame and printing; shadow
                // updates here run only once the carousel has been idle at least once since the
                // last drag.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    currentPositionSnap = mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)
                    if (isScrolled)
                        previewWhatsNewFrameAdapter.setShadowImage(currentPositionSnap ?: -1, true)
                }
            })
        }
    }

    /**
     * Moves the lower container by the drag delta, clamped to the range 0 to maxScrollDistance,
     * and derives the carousel offset and scale from the same ratio. For example, with max 600,
     * new translation 300, rvScaleRatio 1.8 and rvTranslationYMax 200: ratio 0.5, carousel offset
     * 100, scale 1 + 0.5 * 0.8 = 1.4. A scale below 1 is not applied.
     */
    override fun onDrag(x: Float, y: Float) {
        changeVisibilityGridLayout(false)
        binding?.apply {
            var newTranslationY = belowContainerWhatNewFrameSelector.translationY + y
            if (newTranslationY < 0) {
                newTranslationY = 0f
            } else if (newTranslationY > maxScrollDistance) {
                newTranslationY = maxScrollDistance
            }
            belowContainerWhatNewFrameSelector.translationY = newTranslationY
            val ratio = newTranslationY / maxScrollDistance
            rvTemplateImagesWhatNewFrameSelector.translationY = rvTranslationYMax * ratio
            val newScale = 1 + ratio * (rvScaleRatio - 1)
            if (newScale >= 1) {
                rvTemplateImagesWhatNewFrameSelector.scaleX = newScale
                rvTemplateImagesWhatNewFrameSelector.scaleY = newScale
            }
            pullerBarWhatNewFrame.translationY = newTranslationY
        }
    }

    /**
     * Only vertical flings faster than 300 px/s count; a positive raw-Y change (the finger moved
     * down) is DOWN, which expands, and anything else is UP. Returning true consumes the fling.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        if (abs(velocityY) > 300) {
            this.flingAction = if ((e2?.rawY ?: 0f) - (e1?.rawY ?: 0f) > 0) FlingAction.DOWN else FlingAction.UP
        }
        return true
    }

    /**
     * A recorded fling decides the direction; without one, the panel expands if it is at or past
     * half its travel. For example, with max 600 and translation 320 (≥ 300) it expands. The fling
     * is then cleared so it can't affect the next gesture.
     */
    override fun onUp(event: MotionEvent) {
        val isExpnanded = when (flingAction) {
            FlingAction.UP -> false
            FlingAction.DOWN -> true
            else -> binding?.belowContainerWhatNewFrameSelector?.translationY!! >= maxScrollDistance / 2
        }
        animateLayout(isExpnanded)
        changeVisibilityGridLayout(true)

        this.flingAction = FlingAction.NONE
    }

    /**
     * Blocks button clicks for the whole gesture and makes sure the slide limits exist before
     * onDrag uses them.
     */
    override fun onDown(event: MotionEvent) {
        changeEnableButtonsWhenAnimate(false)
        calculateAnimationParams()
    }

    /**
     * Switches to the alternate print icon while the device-mode flag reports its device as
     * connected.
     */
    private fun setResourcePrintButton() {
        context?.let { ctx ->
            val resId = if (HelloKittyMode.isKittyDeviceConnected)
                R.drawable.selector_common_kitty_print
            else R.drawable.selector_common_print
            binding?.btnPrintWhatNewFrameSelector?.setImageDrawable(
                ContextCompat.getDrawable(
                    ctx,
                    resId
                )
            )
        }
    }

    private fun onItemClickedOverlayGrid(position: Int) {
        binding?.rvTemplateImagesWhatNewFrameSelector?.scrollToPosition(position)
    }

    /**
     * An empty selection clears the photo and disables the actions; otherwise only the last
     * material in the list is used.
     */
    override fun onImagesSelected(material: ArrayList<Material>) {
        changeVisibilityGridLayout(true)
        if (material.isEmpty()) {
            previewWhatsNewFrameAdapter.updateSelectImage(null)
            currentMaterial = null
            changeEnableButtons(false)
            return
        }
        val data = material.last()
        currentMaterial = data
        previewWhatsNewFrameAdapter.updateSelectImage(data)
        changeEnableButtons(true)
    }

    override fun onBackPressed(): Boolean {
        exit()
        return true
    }

    /**
     * Back first collapses an expanded panel; only from the normal state does it leave the screen.
     */
    private fun exit() {
        if (expandState == ExpandState.EXPAND) {
            animateLayout(false)
            return
        }
        popBackStack()
    }

    /**
     * Switching browser tabs or tapping the browser toolbar collapses the panel so the browser is
     * fully visible.
     */
    override fun onSocialTabSelected() {
        if (expandState == ExpandState.EXPAND) {
            animateLayout(false)
        }
    }

    override fun onBrowserToolbarClicked(calendar: Boolean?) {
        if (expandState == ExpandState.EXPAND) {
            animateLayout(false)
        }
    }

    override fun getScreenView(): EventTracking {
        return EventTracking.PROMOTED_FRAME_SELECTOR_VIEW
    }

    override fun isShowToolbar(): Boolean {
        return false
    }

    override fun isShowStatusBar(): Boolean {
        return false
    }

    /**
     * If the panel is already at the target position, nothing moves, but buttons are re-enabled
     * because onDown disabled them. The duration scales with the remaining distance: expanding
     * from 150 of 600 takes |600 - 150| / 600 * 300 = 225 ms. The carousel, puller bar and
     * container are animated together to the same end state.
     */
    private fun animateLayout(isExpand: Boolean) {
        binding?.apply {
            if (belowContainerWhatNewFrameSelector.translationY == 0f && !isExpand ||
                binding?.belowContainerWhatNewFrameSelector?.translationY == maxScrollDistance && isExpand
            ) {
                changeEnableButtonsWhenAnimate(true)
                return
            }
            val scale: Float
            val rvTransY: Float
            var newTransY = 0f
            if (isExpand) {
                scale = rvScaleRatio
                rvTransY = rvTranslationYMax
                newTransY = maxScrollDistance
            } else {
                scale = 1f
                rvTransY = 0f
            }
            val duration =
                (Math.abs(newTransY - binding?.belowContainerWhatNewFrameSelector?.translationY!!) / maxScrollDistance * 300).toLong()
            binding?.rvTemplateImagesWhatNewFrameSelector?.animate()?.apply {
                translationY(rvTransY).scaleX(scale).scaleY(scale).setInterpolator(
                    LinearOutSlowInInterpolator()
                )
                    .setDuration(duration)
            }
            binding?.pullerBarWhatNewFrame?.animate()?.apply {
                translationY(newTransY).setInterpolator(LinearOutSlowInInterpolator())
                    .setDuration(duration)
            }
            binding?.belowContainerWhatNewFrameSelector?.animate()?.apply {
                translationY(newTransY).setInterpolator(LinearOutSlowInInterpolator())
                    .setDuration(duration)
                    .listenStartEnd({
                        // The root is marked as animating for the duration; at the end the overlay
                        // is re-placed for the new state and buttons are unlocked.
                        whatNewFrameSelectorRoot.setAnimating(true)
                    }, {
                        whatNewFrameSelectorRoot.setAnimating(false)
                        changeVisibilityGridLayout(true)
                        changeEnableButtonsWhenAnimate(true)
                    })
            }
        }

    }

    /**
     * Moves the safe-area guideline down by the system top inset, since this screen hides the
     * toolbar and status bar.
     */
    override fun applyInsets(insets: WindowInsets) {
        binding?.safeArea?.setGuidelineBegin(insets.systemWindowInsetTop)
    }


    /**
     * Each value is computed only while still zero, so later calls reuse the cached result.
     * maxScrollDistance is the browser container height minus the tab layout height. itemHeight is
     * the space between the header's bottom and the expanded container top, minus two vertical
     * margins, capped at 0.7 * 1.5 * screen width. For example, width 1000 gives a cap of 1050, so
     * 1200 becomes 1050, and with a 300 px item height the ratio is 3.5.
     */
    private fun calculateAnimationParams() {
        binding?.apply {
            if (maxScrollDistance == 0f) {
                maxScrollDistance = fragmentContainerWhatNewFrameSelectorView.height - resources.getDimension(
                    R.dimen.tablayout_tap_height
                )
            }
            if (rvScaleRatio == 0f) {
                var itemHeight =
                    belowContainerWhatNewFrameSelector.y + maxScrollDistance - (headerWhatNewFrameContainer.y + headerWhatNewFrameContainer.height) - 2 * resources.getDimension(
                        R.dimen.collage_templates_expand_margin_vertical)
                val metrics = DisplayMetrics()
                (context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(metrics)
                val desiredHeight = 0.7 * metrics.widthPixels * 1.5
                if (desiredHeight != 0.0 && desiredHeight < itemHeight) {
                    itemHeight = desiredHeight.toFloat()
                }
                rvScaleRatio = itemHeight / resources.getDimension(
                    R.dimen.collage_template_item_height
                )
                // Offset that places the scaled carousel in the middle of the free space below the
                // header, corrected for the print-button height, list margin and padding.
                if (rvTranslationYMax == 0f) {
                    rvTranslationYMax = (((resources.getDimension(R.dimen.collage_header_print_button_height)) - (resources.getDimension(
                        R.dimen.collage_templates_preview_list_margin_top) + resources.getDimension(R.dimen.collage_templates_preview_list_padding_top)) + ((belowContainerWhatNewFrameSelector.y + maxScrollDistance - (headerWhatNewFrameContainer.y + headerWhatNewFrameContainer.height) - itemHeight) / 2))
                            - rvScaleRatio * resources.getDimension(R.dimen.collage_templates_preview_list_padding_top) / 2)
                }
            }
        }
    }

    /**
     * Changes only clickability (no visual change) and marks the container as animating, so the
     * user can't act in the middle of a gesture or animation.
     */
    private fun changeEnableButtonsWhenAnimate(isEnable: Boolean) {
        binding?.apply {
            if (isEnable) {
                btnBackWhatNewFrameSelector.isClickable = true
                btnPrintWhatNewFrameSelector.isClickable = true
                belowContainerWhatNewFrameSelector.setAnimating(false)
                rvTemplateImagesWhatNewFrameSelector.isClickable = true
                btnWhatNewFrameSplit.isClickable = true
            } else {
                btnBackWhatNewFrameSelector.isClickable = false
                btnPrintWhatNewFrameSelector.isClickable = false
                belowContainerWhatNewFrameSelector.setAnimating(true)
                rvTemplateImagesWhatNewFrameSelector.isClickable = false
                btnWhatNewFrameSplit.isClickable = false
            }
        }
    }

    /**
     * Changes the real enabled state and dims the split button to half alpha; the back button is
     * left as it is so the user can always leave.
     */
    private fun changeEnableButtons(isEnable: Boolean) {
        binding?.apply {
            if (isEnable) {
                btnPrintWhatNewFrameSelector.enable()
                rvTemplateImagesWhatNewFrameSelector.enable()
                btnWhatNewFrameSplit.alpha = 1f
                btnWhatNewFrameSplit.enable()
            } else {
                btnPrintWhatNewFrameSelector.disable()
                rvTemplateImagesWhatNewFrameSelector.disable()
                btnWhatNewFrameSplit.alpha = 0.5f
                btnWhatNewFrameSplit.disable()
            }
        }
    }

    /**
     * The order matters: tracking flags are reset before checkSocialPhotoType, so only the current
     * photo's source is reported, and the animation parameters are made ready before printing.
     */
    private fun printWhatNewFrame() {
        currentMaterial ?: return
        // capture photoTrackingID
        getPhotoTrackingInfo()
        // reset social photo type tracking
        resetSocialTypeTracking()
        // prepare animation params before printing layout
        calculateAnimationParams()
        // capture social type
        checkSocialPhotoType(currentMaterial)

        binding?.let {
            // The merge input is the photo path followed by the frame URL at the snapped position;
            // a missing path or URL falls back to an empty string.
            val listPath = arrayListOf<String>()
            listPath.add(FileUtils.generatePathMaterial(currentMaterial!!) ?: "")
            listPath.add(previewWhatsNewFrameAdapter.getFrameUrl(currentPositionSnap ?: -1) ?: "")
            context?.let { ctx ->
                whatsNewMergeImage = ImageHelper.WhatsNewSelectGenerator(ctx, 1280 to 1920, listPath) { bitmap ->
                    presenter.printImage(false, bitmap, arrayListOf<View>(), splitFramePreview.getCol(), splitFramePreview.getRow(), "", false, false, (photoTrackingID
                        ?: ""), splitFramePreview.getCol() * splitFramePreview.getRow(), socialType = getSocialTypeTracking()) { }
                }
                whatsNewMergeImage?.execute()
            }
        }
    }
    private var photoSourceLocal: Boolean = false
    private var photoSourceFacebook: Boolean = false
    private var photoSourceInstagram: Boolean = false
    private var photoSourceGooglePhotos: Boolean = false
    private var photoSourceCamera: Boolean = false
    /**
     * Sets the flag for the material's source; a null material or an unmatched type sets nothing.
     */
    private fun checkSocialPhotoType(material: Material?) {
        when (material?.socialType) {
            SocialPhotoManager.Type.LOCAL.number -> {
                photoSourceLocal = true
            }
            SocialPhotoManager.Type.FACEBOOK.number -> {
                photoSourceFacebook = true
            }
            SocialPhotoManager.Type.INSTAGRAM.number -> {
                photoSourceInstagram = true
            }
            SocialPhotoManager.Type.GOOGLE_PHOTO.number -> {
                photoSourceGooglePhotos = true
            }
            SocialPhotoManager.Type.CAMERA.number -> {
                photoSourceCamera = true
            }
        }
    }
    /**
     * Joins the titles of all set flags in a fixed order; after resetSocialTypeTracking and one
     * checkSocialPhotoType call it holds at most one title, or is empty.
     */
    private fun getSocialTypeTracking() : String {
        var result = ""
        if (photoSourceLocal)
            result += SocialPhotoManager.Type.LOCAL.title
        if (photoSourceFacebook)
            result += SocialPhotoManager.Type.FACEBOOK.title
        if (photoSourceInstagram)
            result += SocialPhotoManager.Type.INSTAGRAM.title
        if (photoSourceGooglePhotos)
            result += SocialPhotoManager.Type.GOOGLE_PHOTO.title
        if (photoSourceCamera)
            result += SocialPhotoManager.Type.CAMERA.title
        return result
    }
    private fun resetSocialTypeTracking(){
        photoSourceLocal = false
        photoSourceFacebook = false
        photoSourceInstagram = false
        photoSourceGooglePhotos = false
        photoSourceCamera = false
    }
    /**
     * Null when there is no photo or it has no URL; otherwise the id derived from the URL plus
     * "_Photo".
     */
    private fun getPhotoTrackingInfo() {
        photoTrackingID = currentMaterial?.run {
            url?.let {
                FileUtils.getPhotoTrackingID(it) + "_" + "Photo"
            }
        }
    }

    private fun generateTemplateInfoFromFrameItems(width: Int = 0, height: Int = 0): TemplateInfo {
        val heightImage = height * 0.46326f
        val imageWidth = ceil(heightImage).toFloat()

        val startXPoint = (width - imageWidth) / 2
        val startYPoint = height * 0.026899993f
        return TemplateInfo().apply {
            mCollageTempID = 68
            mListTemplate = arrayListOf(
                CollageSelectionViewData(
                    startXPoint,
                    startYPoint,
                    imageWidth,
                    imageWidth * 3 / 2,
                    currentMaterial
                )
            )
        }
    }

    private fun trackingExitScreenEventAmplitude() {
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_PROMOTED_FRAME_SELECTOR)
    }
    /**
     * Logs screen entry with the event-source parameter; the matching exit event is logged from
     * onDestroyView.
     */
    private fun trackingEnterScreenEventAmplitude() {
        val params = arrayListOf(
            EventParamFirebase.EVENT_SOURCE.value to EventSource.PROMOTED_FRAMES_SCREEN.value
        )
        firebaseTrackingManager.logScreen(EventNameFirebase.ENTER_SCREEN_PROMOTED_FRAME_SELECTOR, params)
    }
}
