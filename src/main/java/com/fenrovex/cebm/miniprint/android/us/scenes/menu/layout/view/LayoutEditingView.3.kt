package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.app.Dialog
import android.os.Bundle
import android.view.DragEvent
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.IEffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enableClickableForShare
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.EffectTracking
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LayoutEditingView: BaseFragmentVM<FragmentLayoutEdittingViewBinding>(), ILayoutEditingView,
    BaseStickerView.OnStickerOperationListener, View.OnLongClickListener, View.OnTouchListener,
    GImageRenderer.ISurfaceCopyImageListener, ITouchEventCallback, ControlProgressCallback,
    HelloKittyMode.KittyDeviceConnectedStateObserver, ISaveBeforeReceiveImage, CustomStickerCameraView.ICustomStickerCameraInteractor,
    ColorListAdapter.DefaultColorListListener, IBasicMenuCustomStickerCallback, StickerCategoryView.IStickerCategoryViewCallBack,
    IBasicEffectCallback,
    LoginCallback,
    ColorProgressListener {

    private var _detector: GestureDetector? = null
    private var confirmExitDialog: Dialog? = null
    private var isLabel = false
    var gpuImageView: GImageView? = null
    private var isDoubleTab = false



    private var shouldConfirmBackPress = false

    private var _listMaterial: ArrayList<Material>? = null

    private val listMaterialWithPosition =
        mutableMapOf<Int, Material>()

    private var _layoutLabelInfoEntity: LayoutLabelInfo? = null

    private var isGoPrintQueue = false

    /**
     * mutableMapOf keeps insertion order, so the texts reach the effect view in the order they
     * were first added, whatever their keys.
     */
    private val listTextValue = mutableMapOf<Int, String>()

    private var currentSection: ControlEffectType? = null

    /**
     * Resolved once, when the fragment object is constructed, so presenter must already be
     * available at that point.
     */
    private val mEffectProvider: IEffectProvider = presenter.getEffectProvider()

    private var isNeedExit = false
    private var isSaveImage = false
    private var isShowing = false
    private var currentCategoryId = 0

    override fun initView() {
        binding?.layoutBasicEffectView?.apply {
            setTypeLabel(isLabel = isLabel)
            setCurrentLayoutCategory(currentCategoryId)
            setGetListMaterial {
                // The second element is a new list of the position-keyed materials, in insertion
                // order, so callers do not hold the live map.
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
            // A category is kept only when filtering its layouts or labels leaves at least one
            // entry, and only categories whose provider callback has already run are in the list
            // that is returned.
            setFilterCategory { listCategory ->
                val returnList = mutableListOf<LayoutLabelCategory>()
                listCategory.forEach { cat ->
                    if (isLabel) {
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
        // Cleared each time the view is created, so a print-queue flag from an earlier view does
        // not carry over.
        isGoPrintQueue = false
        binding?.layoutContainer?.apply {
            // Add default layer
            post {
                // The default layer is queued behind the container's pending work, so it is added
                // after the container has been attached and laid out.
                addLayerEditing(_layoutLabelInfoEntity, isDefaultLayout = true, fromLabelSticker = false)
            }
            this.setOnTouchListener(this@LayoutEditingView)
        }
        // Init gesture detector for double taps on the canvas
        _detector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
            // A double tap is consumed only in TEXT_COLLAGE. In every other section it is recorded
            // in isDoubleTab and still passed on.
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

            // Single taps are never consumed, so the regular touch handling still sees them.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                return false
            }
        })
        // Touches that reach the root are swallowed here, so they go no further than this
        // fragment's layout.
        binding?.root?.setOnTouchListener { _, _ ->
            true
        }
        // The queue button starts fully transparent rather than gone.
        binding?.btnToQueue?.alpha = 0f
        // Assign drag event
        binding?.layoutEditingRoot?.setOnDragListener(OnDragListener(this))
    }

    override fun initData(data: Bundle) {
        resetSocialPhotoType()
        fontsViewModel.getFontsData()
        binding?.apply {
            btnBackLayout.setOnClickListener {
                hideSoftKeyboard()
                showDialogConfirmBackPressedLayout()
            }
            // The effect callbacks are attached after the effect view's pending layout, not during
            // initData itself.
            layoutBasicEffectView.post {
                layoutBasicEffectView.setEffectBasicCallback(this@LayoutEditingView)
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
                seekBar.setDefaultProgress(100)
                // The seek bar is half the container's height, for example 600 for a 1200 pixel
                // container. The height is read inside post because it is still 0 before layout.
                seekBar.setUpVerticalSeekBar(layoutContainer.height.div(2))
                // Both listeners are cleared before the progress is set, so setting the starting
                // value of 100 does not trigger a progress callback.
                seekBar.setOnRealProgressListener(null)
                seekBar.setChangeProgressListener(null)
                seekBar.setRealProgress(100f)
            }

            rgbProgressView.setOnEventListener(this@LayoutEditingView)

            rltParentLayout.setOnClickListener {
                // This checks the fragment's own currentSection field, not the one on
                // layoutBasicEffectView that onDoubleTap reads. Background taps clear the
                // selection only in BORDER_LAYOUT or NONE.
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

            // The effect menu starts disabled.
            layoutBasicEffectView.disable()
            colorProgressView.setOnEventListener(this@LayoutEditingView)

            btnPrintLayout.setOnClickListener {
                setNoneSelectImageMode()
                isGoPrintQueue = true
                printImage()
            }
            btnSaveLayout.setOnClickListener {
                // The flag is set before the save starts, so a second tap while a save is running
                // is ignored.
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
                        // Without storage permission, the save waits for the local authentication
                        // to complete. This fragment receives the result as the LoginCallback, and
                        // the loading indicator stays visible meanwhile.
                        socialPhotoManager.get()?.authenticate(
                            this@LayoutEditingView,
                            SocialPhotoManager.Type.LOCAL,
                            this@LayoutEditingView
                        )
                    }
                }
            }
            btnShareLayout.setOnClickListener {
                trackingTaskCompletionSharedPhoto()
                trackingEditingClickItem(EventNameFirebase.EDITING_CLICK_SHARE)
                trackingFeatureEventAmplitude(EffectTracking.MODE.SHARE)
                // Share is disabled before merging so repeated taps cannot start a second merge.
                // On this path it is re-enabled only when the buttons turn out to be disabled.
                it.enableClickableForShare(false)
                setNoneSelectImageMode()
                showLoading()
                if (isButtonEnabled()) {
                    try {
                        // Only exceptions thrown synchronously by the merge call are caught here.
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

    private fun showDialogConfirmBackPressedLayout() {
        // Does nothing while the dialog is already showing, so repeated back taps do not stack
        // dialogs.
        if (confirmExitDialog == null || (confirmExitDialog != null && !confirmExitDialog!!.isShowing)) {
            binding?.apply {
                // Only direct children of layoutEditingRoot are checked. Once one image has been
                // moved or zoomed, shouldConfirmBackPress stays true for later back presses.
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
            // Exits without asking when no image has changed or when the action buttons are
            // disabled.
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
                        2 -> {
                            exitScreen()
                        }

                        3 -> {
                            setNoneSelectImageMode()
                            showLoading()
                            // Marks that the screen should close once this save finishes, unlike a
                            // plain save.
                            isNeedExit = true
                            assignMergeImage(true)
                        }
                    }
                }
            }
        }
    }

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

    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector,
    ) :
        View.OnTouchListener {
        /**
         * Always returns false, so after the shared handler runs, the event still reaches the
         * view's other listeners.
         */
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            event?.let {
                callback.callBackOnTouch(it, gpuImageView, imageView, detector)
            }
            return false
        }
    }

    /**
     * Returning true for every event, including the drag-started one, keeps this view registered
     * for the rest of each drag, so drops are always delivered to callBackOnDragListener.
     */
    class OnDragListener(private val callback: LayoutEditingView) : View.OnDragListener {
        override fun onDrag(view: View?, event: DragEvent?): Boolean {
            event?.let {
                callback.callBackOnDragListener(it, view)
            }
            return true
        }
    }

}
