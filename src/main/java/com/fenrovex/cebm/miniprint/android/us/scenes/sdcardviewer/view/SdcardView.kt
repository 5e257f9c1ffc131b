/*
 * Shows the photos on a printer's SD card as a grid that can be pinched to zoom, with a folder
 * picker, a single-image preview with print and rotate, and printing or deleting of up to ten
 * picked images. Loading starts with a request to SDCardManager for browser mode, then reads the
 * DCIM folders and the first folder's images into SdcardBrowserViewAdapter, while StackDownload
 * fetches a thumbnail each time a grid cell is bound. The fields currentMaterials,
 * listMaterialSelected and isDeleteMode hold the state that the click, print and delete callbacks
 * share. Thumbnail downloads are paused around each card operation and resumed after it, and
 * onStop and onDestroy cancel them and turn browser mode off. Printer and card errors pass through
 * handleError, which can leave the screen.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentSdcardBrowserBinding
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.StatePrinter
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.utils.SDCardUtils
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.tasks.StackDownload
import com.fenrovex.cebm.miniprint.android.us.scenes.base.ApplicationBackgroundForegroundListener
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.base.ViewBindingPrintingFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.SDCardManager
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.adapter.DividerItemDecoration
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.usecase.MultiDeleteImageUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.usecase.MultiPrintImageUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MaterialRecyclerView
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.ModeZoom
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.ZoomGalleryListener
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.ISdcardView
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.adapter.SdcardBrowserViewAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.adapter.SdcardFolderAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.presenter.SdcardPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.viewmodel.ImageOrientation
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.ui.expandFadeIn
import com.fenrovex.cebm.miniprint.android.us.utils.ui.shrinkFadeOut

import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Serves as the presenter's view, as its own ZoomGalleryListener through the zoomGalleryListener
 * field that initView sets to this instance, and as the listener for app background and foreground
 * changes.
 */
class SdcardView : ViewBindingPrintingFragment<FragmentSdcardBrowserBinding>(), View.OnClickListener,
    ISdcardView.View, ApplicationBackgroundForegroundListener, ZoomGalleryListener {

    /**
     * Resolved on first use and shared with the use cases, which call SDCardManager.getInstance()
     * themselves.
     */
    private val sdCardManager: SDCardManager by lazy { SDCardManager.getInstance() }
    private val presenter = SdcardPresenter()
    /**
     * Both adapters are built at construction time with the base class's safetyClickListener,
     * before any view exists; initData attaches them to their lists.
     */
    private var adapterMaterial: SdcardBrowserViewAdapter = SdcardBrowserViewAdapter(safetyClickListener)
    private var adapterFolder: SdcardFolderAdapter = SdcardFolderAdapter(safetyClickListener)
    /**
     * Copy of the list the grid shows. StackDownload reads it through getCurrentItems, the
     * thumbnail callback searches it by path, setDataToAdapter replaces it, and
     * reloadListWhenDelete trims it.
     */
    private var currentMaterials = arrayListOf<Material>()
    /**
     * DCIM folders filled by getListMediaFromSdcard; readySuccess labels the header with the name
     * of the first entry and hands the list to adapterFolder.
     */
    private var listFolder = arrayListOf<Material>()
    private var stackDownload = StackDownload()
    private var isDeleteMode = false
    /**
     * Pivot for the expand and shrink animations. Only x is set, to half the screen width, so on a
     * 1080-pixel-wide screen the pivot is (540, 0).
     */
    private var pivotAnimationPoint = PointF(0f, 0f)
    /**
     * Set on ACTION_DOWN outside the preview image and its buttons, cleared once the finger moves
     * more than 10 pixels, and read on ACTION_UP to decide whether to close the preview.
     */
    private var isClickOutView = false
    /**
     * Position of the last ACTION_DOWN on the preview layer, used to measure how far the finger
     * has moved.
     */
    private var xDown = 0f
    private var yDown = 0f
    /**
     * Holds the latest dialog so that onStop and onDestroy can dismiss it; each new dialog
     * replaces the reference.
     */
    private var alertDialog: Dialog? = null
    /**
     * Image shown in the preview, set on long press and used by preview print, rotate and the
     * thumbnail refresh after a rotation.
     */
    private var sdCardItem: Material? = null
    private var modeZoom = ModeZoom.ZOOM_OUT
    /**
     * -1 means the screen has not been stopped yet; onStop stores the grid size here and
     * readySuccess compares the next load against it.
     */
    private var numberImage = -1
    /**
     * Finger distance at the start of a pinch; -1 means no baseline has been taken yet.
     */
    private var oldSpace = -1f

    private var zoomGalleryListener: ZoomGalleryListener? = null
    /**
     * Picked images for printing or deleting; the click handler caps it at 10 entries.
     */
    private var listMaterialSelected = arrayListOf<SDCardItem>()

    override fun getLayoutId() = R.layout.fragment_sdcard_browser
    override fun isShowToolbar() = false

    override fun onApplicationForeground() {
        // The qualified super call runs the ApplicationBackgroundForegroundListener default
        // implementation and nothing more.
        super<ApplicationBackgroundForegroundListener>.onApplicationForeground()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps the display awake while this window is shown, so the card session is not broken
        // off by screen timeout during browsing or printing.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSdcardBrowserBinding =
        FragmentSdcardBrowserBinding.inflate(inflater, container, false)

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        // Runs first so that pivotAnimationPoint is ready before the folder list or preview
        // animates.
        calculatePivotPointAnimate()

        // Download failures go through the same error routing as printing, so a system error or a
        // disconnect can close the screen.
        stackDownload.cbStackDownLoadError = { error, isSystemError ->
            handleError(error, isSystemError)
        }

        binding?.txtNoPhoto?.text = getTranslatedString(R.string.albumScreenNoPhotoContent)

        // The adapter lets StackDownload check which items are visible, and the lambda always
        // returns the current contents of currentMaterials rather than a snapshot taken here.
        stackDownload.itemVisibleCheck = adapterMaterial
        stackDownload.getCurrentItems = { currentMaterials }
        // Looks the item up by full path because positions may have shifted since the download
        // began; getOrNull skips the write when nothing matches (-1). Storing the thumbnail on the
        // listed item is what later lets onItemClick select it.
        stackDownload.downloadItemSuccess = {
            val position = currentMaterials.indexOfFirst { item -> item is SDCardItem && item.getFullPath() == it.getFullPath() }
            currentMaterials.getOrNull(position)?.let { material -> (material as? SDCardItem)?.thumbnail = it.thumbnail }
            Handler().post { adapterMaterial.updateThumb(position, it) }
        }

        zoomGalleryListener = this

        // Queues a thumbnail download for each cell as it is bound, so only items that reach the
        // screen are fetched.
        adapterMaterial.onBindViewHolderListener = { position, material ->
            if (material is SDCardItem) {
                // end caps the slice at one item: at position 5 of a 20-item list it is 6, giving
                // subList(5, 6). If the list has shrunk to 5 items it is 5, and the slice is
                // empty.
                val end = min(currentMaterials.size, position + 1)

                // subList throws when position is past the list size, for example after the list
                // was replaced; the catch logs that case instead of crashing the bind.
                try {
                    val downloadList = ArrayList(currentMaterials.subList(position, end)
                            .filterIsInstance<SDCardItem>())

                    stackDownload.downloadThumbImage(downloadList)
                } catch (e: Exception) {
                    DebugLog.e("Download item list is invalid")
                    FirebaseHelper.log(e)
                }
            }
        }

        adapterMaterial.onItemClick = setOnItemClick@{
            // Items whose thumbnail has not been loaded yet cannot be selected
            if (it.thumbnail.isNullOrEmpty()) return@setOnItemClick

            // In delete mode a tap toggles the item, and a new pick is accepted only while fewer
            // than 10 are selected.
            if (isDeleteMode) {
                if (listMaterialSelected.contains(it)) {
                    listMaterialSelected.remove(it)
                    adapterMaterial.unSelectedMaterial(it)
                } else if (listMaterialSelected.size < 10) {
                    // The cast assumes every grid entry is an SDCardItem; any other Material would
                    // throw here.
                    listMaterialSelected.add(it as SDCardItem)
                    adapterMaterial.selectedMaterial(it)
                }
            } else {
                // In print mode a tap only appends, so removal happens through onItemRemove. Any
                // pick disables delete and enables print, and the print state also swaps the back
                // icon to the untick drawable.
                if (listMaterialSelected.size < 10) {
                    listMaterialSelected.add(it as SDCardItem)
                    adapterMaterial.selectedMaterial(it)
                    updateStateButtonDelete(listMaterialSelected.size == 0)
                    updateStateButtonPrint(listMaterialSelected.size != 0)
                }
            }
        }

        // Downloads are paused before the presenter is asked for the preview, so the card request
        // is not mixed with thumbnail traffic; the item is stored for the preview's print and
        // rotate buttons.
        adapterMaterial.onItemLongPress = {
            stackDownload.pauseDownload {
                sdCardItem = it
                presenter.onPreviewImage(it as SDCardItem)
            }
        }

        // When the item is not in the list, the last pick is dropped instead, so each remove event
        // still lowers the count by one before the buttons are updated.
        adapterMaterial.onItemRemove = {
            if (listMaterialSelected.remove(it).not()) listMaterialSelected.removeLastOrNull()
            adapterMaterial.unSelectedMaterial(it)
            updateStateButtonDelete(listMaterialSelected.size == 0)
            updateStateButtonPrint(listMaterialSelected.size != 0)
        }

        // Choosing a folder closes the folder list, resets the arrow and shows the delete button,
        // then reloads the grid with that directory's images.
        adapterFolder.onItemClick = {
            context?.let { context ->
                binding?.imgChooseFolderSdcard?.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.icon_common_arrow_down))
            }
            binding?.btnDelete?.visibility = View.VISIBLE
            binding?.layoutListFolder?.visibility = View.GONE
            stackDownload.pauseDownload {
                // Runs inside the paused state: queued thumbnails from the old folder are dropped
                // before the new directory is listed, and downloading resumes only after the new
                // list arrives.
                stackDownload.cancelDownload()
                showLoading()
                if (it is SDCardItem) {
                    sdCardManager.getListImageOnDirectory(it.directory) { list, _ ->
                        hideLoading()
                        stackDownload.resumeDownload()
                        binding?.txtFolderSdcard?.text = (it as SDCardItem).directory
                        setDataToAdapter(list)
                        updateStateButtonDelete(listMaterialSelected.size == 0)
                    }
                }
            }
        }

        // The 500 ms check ignores fast repeat taps while the open or close animation is running.
        binding?.layoutFolderSdcard?.setOnClickListener {
            binding?.let { binding ->
                if (CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY500MS)) {
                    if (binding.layoutListFolder.visibility == View.GONE) {
                        context?.let { context ->
                            binding.imgChooseFolderSdcard.setImageDrawable(ContextCompat.getDrawable(context,
                                    R.drawable.icon_common_arrow_up))
                        }
                        // Delete stays disabled while the folder list is open.
                        updateStateButtonDelete(false)
                        binding.layoutListFolder.visibility = View.VISIBLE
                        binding.layoutListFolder.run {
                            setAnimating(true)
                            expandFadeIn(
                                pivotX = pivotAnimationPoint.x,
                                pivotY = pivotAnimationPoint.y,
                                doneCallback = { isAnimating = false }
                            )
                        }
                    } else {
                        context?.let { context ->
                            binding.imgChooseFolderSdcard.setImageDrawable(ContextCompat.getDrawable(context,
                                    R.drawable.icon_common_arrow_down))
                        }
                        // On close, delete is enabled again only when photos are listed, that is
                        // when the no-photo text is gone.
                        updateStateButtonDelete(binding.txtNoPhoto.visibility == View.GONE)
                        binding.layoutListFolder.run {
                            setAnimating(true)
                            // The view is set to GONE only in the done callback, so it stays
                            // visible for the whole shrink animation.
                            shrinkFadeOut(
                                pivotX = pivotAnimationPoint.x,
                                pivotY = pivotAnimationPoint.y,
                                doneCallback = {
                                    isAnimating = false
                                    binding.layoutListFolder.visibility = View.GONE
                                }
                            )
                        }
                    }
                }
            }
        }

        // Back button steps out one level at a time: first out of delete mode, then out of a print
        // selection, and only then off the screen.
        safetyClickListener.setViewClickListener(binding!!.btnBack) {
            if (isDeleteMode) {
                cancelDeleteMode()
            } else if (listMaterialSelected.size > 0) {
                listMaterialSelected.clear()
                // Clearing a print selection resets the adapter's mode and both buttons, and
                // restores the arrow icon.
                adapterMaterial.setModeSelectedImage(ModeSelectedImage.PRINT_SELECTED_IMAGE)
                updateStateButtonDelete(true)
                updateStateButtonPrint(false)
                binding?.btnBack?.setImageResource(R.drawable.selected_common_arrow_left)
            } else {
                trackingExitScreenSDCardAmplitude()
                popBackStack()
            }
        }

        // The spinner and the blocking overlay are shown before the selection is checked.
        safetyClickListener.setViewClickListener(binding!!.btnPrintSdcard) {
            binding?.let { binding ->
                binding.imgPrinting?.visibility = View.VISIBLE
                binding.btnPrintSdcard?.visibility = View.GONE
                animationImagePrinting(binding.imgPrinting)
                binding.viewOverlay?.visibility = View.VISIBLE
                if (listMaterialSelected.size == 0) return@setViewClickListener

                stackDownload.pauseDownload {
                    // The use case gets a copy, because cancelDeleteMode clears
                    // listMaterialSelected after a successful print.
                    val listSDCardItemSelected = arrayListOf<SDCardItem>()
                    listSDCardItemSelected.addAll(listMaterialSelected)
                    // The first callback carries the overall result. The second carries per-step
                    // results, and only its failures are acted on: they are routed as errors and
                    // the print button is restored.
                    MultiPrintImageUseCase(SDCardManager.getInstance(), PrinterService.getInstance()).multiPrintImage(
                        ArrayList(listSDCardItemSelected), { isSuccess, error, isSystemError ->
                            if (isSuccess) {
                                // Success feedback is held back by TIME_DELAY_SHOW_SUCCESS (3000
                                // ms). The dialog is shown before cancelDeleteMode, so its
                                // tracking still counts the picked images.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    trackingAnalyticManager.setEventTracking(
                                        EventTracking.ACTION_SDCARD_PRINT, EventTracking.CATEGORY_SDCARD)
                                    showPrintSuccessful()
                                    cancelDeleteMode()
                                    printMultiSuccess()
                                }, TIME_DELAY_SHOW_SUCCESS)
                            } else {
                                // A system error, or any specific printer error, goes to
                                // handleError; only a non-system UNKNOWN_ERROR gets the generic
                                // print-failed dialog.
                                if (isSystemError || error != PrinterError.UNKNOWN_ERROR) {
                                    handleError(error, isSystemError)
                                } else {
                                    showPrintFail()
                                }
                                printMultiSuccess()
                            }
                            // Runs at once for success and failure alike: the overlay goes away
                            // now and downloads resume after 3000 ms.
                            handleResumeDownloadThumb()
                        }, { isSuccess, _, error, isSystemError ->
                            if (!isSuccess) {
                                handleError(error, isSystemError)
                                printMultiSuccess()
                            }
                        })
                }
            }
        }

        // The first tap enters delete mode. A second tap asks for confirmation when something is
        // picked, and otherwise just leaves delete mode.
        safetyClickListener.setViewClickListener(binding!!.btnDelete) {
            binding?.let { binding ->
                if (isDeleteMode) {
                    if (listMaterialSelected.size > 0) {
                        showConfirmDeleteDialog()
                    } else cancelDeleteMode()
                } else {
                    binding.btnDelete?.isSelected = true
                    adapterMaterial.setModeSelectedImage(ModeSelectedImage.DELETE_SELECTED_IMAGE)
                    isDeleteMode = true
                    // Entering delete mode dims the folder header to 0.2 and makes it unclickable,
                    // so the folder cannot change while items are being picked for deletion.
                    binding.layoutFolderSdcard?.alpha = 0.2f
                    binding.layoutFolderSdcard?.isClickable = false
                    binding.btnBack?.setImageResource(R.drawable.selected_icon_un_tick)
                }
            }
        }

        safetyClickListener.setViewClickListener(binding!!.btnPrintImagePre) {
            binding?.let { binding ->
                binding.imgPrintingPre?.visibility = View.VISIBLE
                binding.btnPrintImagePre?.visibility = View.GONE
                animationImagePrinting(binding.imgPrintingPre)
                binding.viewOverlay?.visibility = View.VISIBLE
                // Single-image print from the preview. It follows the same success delay and error
                // routing as the grid print, but restores the preview's own print button.
                sdCardItem?.let { material ->
                    sdCardManager.requestPrintImage(material as SDCardItem) { isSuccess, error, isSystemError ->
                        if (isSuccess) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                trackingAnalyticManager.setEventTracking(
                                    EventTracking.ACTION_SDCARD_DETAIL_PRINT, EventTracking.CATEGORY_SDCARD_DETAIL)
                                showPrintSuccessful()
                                cancelDeleteMode()
                                printPreviewSuccess()
                            }, TIME_DELAY_SHOW_SUCCESS)
                        } else {
                            if (isSystemError || error != PrinterError.UNKNOWN_ERROR) {
                                handleError(error, isSystemError)
                            } else {
                                showPrintFail()
                            }
                            printPreviewSuccess()
                        }
                        handleResumeDownloadThumb()
                    }
                }
            }
        }

        safetyClickListener.setViewClickListener(binding!!.btnRotatePre) {
            // as? binds tighter than ?:, so the handler returns when no SDCardItem is being
            // previewed, and the rotation is not tracked in that case.
            presenter.onRotateClick(sdCardItem as? SDCardItem ?: return@setViewClickListener)
            trackingRotateFileSDCardAmplitude()
        }

        safetyClickListener.setViewClickListener(binding!!.imgPreviewImage) {}
        binding!!.viewOverlay.setOnClickListener(this)
        // Closes the preview when a tap starts and ends outside the image and its buttons
        binding!!.layoutPreviewImage.setOnTouchListener { _, event ->
            binding?.let { binding ->
                when (event.action) {
                    // Any touch outside the image, the print button and the rotate button marks a
                    // possible tap-to-close.
                    MotionEvent.ACTION_DOWN -> {
                        val isClickOnImage = checkClickOnView(binding.imgPreviewImage, event)
                        val isClickOnPrint = checkClickOnView(binding.btnPrintImagePre, event)
                        val isClickOnRotate = checkClickOnView(binding.btnRotatePre, event)
                        if (!isClickOnImage && !isClickOnPrint && !isClickOnRotate) isClickOutView = true
                        xDown = event.x
                        yDown = event.y
                    }
                    MotionEvent.ACTION_UP -> {
                        if (isClickOutView) {
                            binding.layoutPreviewImage.visibility = View.GONE
                            stackDownload.resumeDownload()
                            trackingExitScreenSDCardDetailAmplitude()
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // A move of more than 10 pixels on either axis turns the gesture into a
                        // drag that does not close. Down at (100, 100) and a move to (105, 112)
                        // gives dy = 12, so the close is cancelled.
                        if (abs(event.x - xDown) > 10F || abs(event.y - yDown) > 10F) {
                            isClickOutView = false
                        }
                    }
                }
            }
            // Returning true claims the gesture at ACTION_DOWN, which is what makes the later
            // ACTION_MOVE and ACTION_UP events arrive here.
            true
        }

        // Posted so the initial button states are applied on a later main-thread turn, after
        // initView has returned.
        binding!!.btnDelete.post { updateStateButtonDelete(listMaterialSelected.size == 0) }
        binding!!.btnPrintSdcard.post { updateStateButtonPrint(listMaterialSelected.size != 0) }

        // Tapping the scrim hides the preview layer and logs the exit from the detail screen.
        safetyClickListener.setViewClickListener(binding!!.layoutPreviewSDCardScrim) {
            binding?.layoutPreviewImage?.gone()
            trackingExitScreenSDCardDetailAmplitude()
        }

        trackingEnterScreenSDCardAmplitude()
    }

    override fun onResume() {
        super.onResume()
        // The presenter follows the fragment's resume and pause.
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initData(data: Bundle?) {
        binding?.run {
            rvListMediaSDcard.adapter = adapterMaterial
            // Pinch with two fingers switches the grid between the zoomed-in and zoomed-out column counts
            rvListMediaSDcard.setOnTouchListener { v, event ->
                if (event != null && event.pointerCount == 2) {
                    val mv: MaterialRecyclerView? = if (v is MaterialRecyclerView) v else null
                    when (event.action and MotionEvent.ACTION_MASK) {
                        MotionEvent.ACTION_MOVE -> {
                            if (oldSpace == -1f) {
                                oldSpace = spacing(event)
                            }
                            val newSpace = spacing(event)
                            if (zoomGalleryListener?.getMode() == ModeZoom.ZOOM_IN && newSpace > oldSpace) {
                                zoomGalleryListener?.setMode(ModeZoom.ZOOM_OUT)
                                changeColumns(mv,
                                        rvListMediaSDcard.context.resources.getInteger(R.integer.gallery_columns_zoom_out))
                            } else if (zoomGalleryListener?.getMode() == ModeZoom.ZOOM_OUT && newSpace < oldSpace) {
                                zoomGalleryListener?.setMode(ModeZoom.ZOOM_IN)
                                changeColumns(mv,
                                        rvListMediaSDcard.context.resources.getInteger(R.integer.gallery_columns_zoom_in))
                            }
                        }
                    }
                    // Two-finger events are consumed, so the list does not scroll during a pinch.
                    true
                } else {
                    // Any event without exactly two pointers resets the baseline for the next
                    // pinch and is passed to the list's own onTouchEvent, so normal scrolling
                    // keeps working.
                    oldSpace = -1f
                    if (v == null) true
                    else v.onTouchEvent(event)
                }
            }

            rvListFolderSDcard?.addItemDecoration(
                    DividerItemDecoration(PhotoPrinterApplication.getInstance(), R.drawable.divider))

            rvListFolderSDcard?.adapter = adapterFolder

            // Loading stays on until a list arrives or an error is shown. If the printer is
            // already in browser mode, the request step is skipped.
            showLoading()
            if (sdCardManager.modeSDCard != SDCardManager.SDCardMode.ON) {
                requestSDCardReady()
            } else {
                readySuccess()
            }
        }
    }

    override fun onAttachView() {
        presenter.attachView(this)
    }

    override fun onDetachView() {
        presenter.detachView()
    }

    override fun onDestroy() {
        // Stops thumbnail work, leaves browser mode and clears the cached SD card files before the
        // fragment is torn down.
        stackDownload.cancelDownload()
        sdCardManager.requestOffBrowserView()
        FileUtils.clearSDCardCacheFile()
        alertDialog?.dismiss()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Printer status is watched from onStart and released in onStop.
        listenNotifyStatusPrinter()
        // Unless isAppForceForceGround is set, the card is checked again once the list view has
        // run its posted work. isOnStop = true makes a busy printer close the screen.
        if (!PhotoPrinterApplication.getInstance().isAppForceForceGround) {
            // Check connected SD card again when user access to the SD card screen.
            binding?.rvListMediaSDcard?.post {
                if (sdCardManager.modeSDCard != SDCardManager.SDCardMode.ON) {
                    requestSDCardReady(isOnStop = true)
                } else {
                    readySuccess()
                }
            }
        }
    }

    override fun onStop() {
        sdCardManager.cancelListenNotifyStatusPrinter()
        stackDownload.cancelDownload()
        sdCardManager.requestOffBrowserView()
        // Remembers how many items were shown, so that readySuccess can react on the next start if
        // the card now lists more.
        numberImage = currentMaterials.size
        alertDialog?.dismiss()
        super.onStop()
    }

    /**
     * Only a null printerInfo is acted on, as a disconnect; the error argument is not read.
     */
    override fun notifyStatusPrinter(printerInfo: PrinterInfo?, error: PrinterError?) {
        if (printerInfo == null) {
            hideDialogPaperJamPlutoII()
            onError(PrinterError.DISCONNECT)
        }
    }

    override fun onBackPressed(): Boolean {
        // While the preview is open or delete mode is on, the press is consumed and only the
        // preview is hidden. Otherwise a selection is cleared first, and only with nothing
        // selected does the screen close.
        if (binding?.layoutPreviewImage?.visibility == View.VISIBLE || isDeleteMode) {
            binding?.layoutPreviewImage?.gone()
            trackingExitScreenSDCardDetailAmplitude()
            return true
        } else if (listMaterialSelected.size > 0) {
            listMaterialSelected.clear()
            adapterMaterial.setModeSelectedImage(ModeSelectedImage.PRINT_SELECTED_IMAGE)
            updateStateButtonDelete(true)
            updateStateButtonPrint(false)
            binding?.btnBack?.setImageResource(R.drawable.selected_common_arrow_left)
            return true
        } else {
            trackingExitScreenSDCardAmplitude()
            return super.onBackPressed()
        }
    }

    /**
     * The Boolean flags are nullable and compared with == true, so null acts like false.
     */
    private fun requestSDCardReady(isOnStop: Boolean? = false, isShowLoading: Boolean? = true) {
        if (sdCardManager.modeSDCard != SDCardManager.SDCardMode.ON) {
            sdCardManager.requestReadyBrowser { isReady, error ->
                if (isReady) {
                    readySuccess()
                } else {
                    hideLoading()
                    binding?.let { binding ->
                        when (error) {
                            // With the card missing or unavailable, the grid shows the empty state
                            // with delete disabled and the folder arrow hidden.
                            PrinterError.SD_CARD_NOT_EXIST, PrinterError.SD_CARD_NOT_AVAILABLE -> {
                                binding.imgChooseFolderSdcard.invisible()
                                showNoPhoto()
                                updateStateButtonDelete(false)
                                onError(error)
                            }

                            // When busy, the screen closes if the call came from onStart, and the
                            // busy overlay is shown on the first attempt. If nothing is printing,
                            // the request is repeated without the overlay and without closing; if
                            // something is printing, onPrintQueueCompletely reloads later.
                            PrinterError.BUSY_PRINTING, PrinterError.BUSY -> {
                                if (isOnStop == true) popBackStack()
                                if (isShowLoading == true) showBusyPrintingLoading()
                                if (!PrinterService.getInstance().isPrinting()) {
                                    requestSDCardReady(false, false)
                                }
                            }

                            else -> onError(error)
                        }
                    }
                }
                // For busy results the screen log and the overlay hide are skipped, so the busy
                // overlay stays up through the retries.
                if (error != PrinterError.BUSY_PRINTING && error != PrinterError.BUSY) {
                    trackingAnalyticManager.logScreenTracking(EventTracking.SD_CARD_VIEW)
                    hideBusyPrintingLoading()
                }
            }
        }
    }

    private fun showBusyPrintingLoading() {
        binding?.apply {
            // The busy overlay uses the same looping printing_progress rotation as the print
            // spinners. The buttons become invisible rather than gone, so the layout does not
            // shift.
            val rotate = AnimationUtils.loadAnimation(context, R.anim.printing_progress)
            rotate.interpolator = LinearInterpolator()
            ivBusyLoading.startAnimation(rotate)
            tvPrinterBusy.text = getTranslatedString(R.string.albumScreenSDBrowserPrintBusyTitle)
            tvPleaseWait.text = getTranslatedString(R.string.albumScreenSDBrowserPrintBusyMessage)
            viewBusyLoading.visible()
            btnPrintSdcard.invisible()
            btnDelete.invisible()
            imgChooseFolderSdcard.invisible()
        }
    }

    private fun hideBusyPrintingLoading() {
        binding?.apply {
            viewBusyLoading.gone()
            btnPrintSdcard.visible()
            btnDelete.visible()
            imgChooseFolderSdcard.visible()
        }
    }

    /**
     * Keep-alive callbacks come from SDCardManager for the whole browser session. A disconnect
     * only resets the manager's mode and state here; the errors flagged by SDCardUtils close the
     * screen, but only while this fragment is the current one.
     */
    private fun startSDCardKeepAlive() {
        sdCardManager.startKeepAliveSDCardBrowser { error ->
            if (error == PrinterError.DISCONNECT) {
                sdCardManager.modeSDCard = SDCardManager.SDCardMode.OFF
                sdCardManager.setStatePrinter(StatePrinter.NONE)
            } else if (SDCardUtils.checkErrorKeepAliveSDCard(error)) {
                hideLoading()
                onError(error)
                if (activityParent?.getCurrentFragment() is SdcardView) {
                    activityParent?.popBackStack()
                }
            }
        }
    }

    private fun readySuccess() {
        binding?.let { binding ->
            getListMediaFromSdcard { listItem: ArrayList<Material>, error: PrinterError ->

                if (numberImage != -1 && numberImage < listItem.toList().size) {
                    popBackStack()
                }
                hideLoading()
                // An empty result with a card-level error shows the empty state. Any other result,
                // including an empty list with a different error, fills the grid and starts
                // keep-alive.
                if (listItem.isEmpty() &&
                    (error == PrinterError.SD_CARD_NOT_EXIST ||
                            error == PrinterError.SD_CARD_NOT_AVAILABLE ||
                            error == PrinterError.SD_CARD_REQUEST_FILE_LIST_ERROR)) {
                    binding.imgChooseFolderSdcard.invisible()
                    showNoPhoto()
                    updateStateButtonDelete(false)
                    onError(error)
                } else {
                    // listFolder was filled by getListMediaFromSdcard before this callback ran, so
                    // a non-empty image list implies it has a first entry.
                    if (listItem.isNotEmpty()) binding.txtFolderSdcard?.text = listFolder[0].name
                    setDataToAdapter(listItem)
                    this.adapterFolder.setData(listFolder)
                    // Delete is enabled only when the list has images.
                    updateStateButtonDelete(listItem.size != 0)
                    startSDCardKeepAlive()
                }
            }
        }
    }

    // Loads the DCIM folders and then the images of the first folder
    private fun getListMediaFromSdcard(callback: (result: ArrayList<Material>, error: PrinterError) -> Unit) {
        // An empty folder list with SD_CARD_NOT_EXIST or SD_CARD_REQUEST_FILE_LIST_ERROR returns
        // an empty result at once. An empty list with any other error reports SD_CARD_NOT_EXIST
        // through onError instead of calling back.
        sdCardManager.getAllFolderOnDCIM { folderList, error ->
            if (folderList.isEmpty() && (error == PrinterError.SD_CARD_NOT_EXIST || error == PrinterError.SD_CARD_REQUEST_FILE_LIST_ERROR)) {
                callback(arrayListOf(), error)
                return@getAllFolderOnDCIM
            }

            listFolder.clear()
            listFolder.addAll(folderList)

            // With one folder or with several, the images of the first folder are the ones loaded.
            if (folderList.size == 1) {
                sdCardManager.getListImageOnDirectory(folderList[0].name) { listImage, errorDirectory ->
                    callback(listImage, errorDirectory)
                }
            } else if (folderList.size > 0) {
                arrayListOf<SDCardItem>().addAll(folderList)
                sdCardManager.getListImageOnDirectory(folderList[0].name) { listImage, errorDirectory ->
                    callback(listImage, errorDirectory)
                }
            } else {
                onError(PrinterError.SD_CARD_NOT_EXIST)
            }
        }
    }

    private fun handleError(error: PrinterError, isSystemError: Boolean) {
        // Errors are ignored unless this fragment is on top, so late callbacks do not act on
        // another screen.
        if (activityParent?.getCurrentFragment() is SdcardView) {
            activityParent?.hideLoading()
            if (!isSystemError && error != PrinterError.DISCONNECT) onError(error)
            // System errors close the screen, report the error, reset the printer state and clear
            // any selection. A non-system disconnect closes the screen and also sets browser mode
            // to OFF.
            if (isSystemError) {
                activityParent?.popBackStack()
                if (error == PrinterError.SD_BROWSER_ACK_OFF) {
                    onError(PrinterError.SD_BROWSER_ACK_OFF)
                } else {
                    onError(error)
                }
                sdCardManager.setStatePrinter(StatePrinter.NONE)
                cancelDeleteMode()
            } else if (error == PrinterError.DISCONNECT) {
                activityParent?.popBackStack()
                onError(PrinterError.DISCONNECT)
                sdCardManager.setStatePrinter(StatePrinter.NONE)
                sdCardManager.modeSDCard = SDCardManager.SDCardMode.OFF
            }
        }
    }

    /**
     * currentMaterials gets its own copy through toList, while the adapter receives the passed
     * list. An empty list hides the folder header and shows the no-photo text.
     */
    private fun setDataToAdapter(listMaterial: ArrayList<Material>) {
        binding?.let { binding ->
            currentMaterials.clear()
            currentMaterials.addAll(listMaterial.toList())
            adapterMaterial.setData(listMaterial)
            if (listMaterial.size == 0) {
                binding.layoutFolderSdcard.gone()
                binding.txtNoPhoto?.visibility = View.VISIBLE
            } else {
                binding.layoutFolderSdcard.visible()
                binding.txtNoPhoto?.visibility = View.GONE
            }
        }
    }

    /**
     * Assumes the fragment's context is its host Activity, as the cast requires. A 1080-pixel-wide
     * display gives a pivot x of 540.
     */
    private fun calculatePivotPointAnimate() {
        context?.let { context ->
            val displayMetrics = DisplayMetrics()
            (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
            pivotAnimationPoint.x = displayMetrics.widthPixels / 2f
        }
    }

    /**
     * Edges are inclusive, so a touch exactly on the border counts as inside. An invisible or
     * detached view leaves the Rect empty.
     */
    private fun checkClickOnView(viewHiding: View, event: MotionEvent): Boolean {
        val hidingImage = Rect()
        viewHiding.getGlobalVisibleRect(hidingImage)
        return event.x >= hidingImage.left && event.x <= hidingImage.right &&
                event.y >= hidingImage.top && event.y <= hidingImage.bottom
    }

    /**
     * A disabled button stays visible at 0.2 alpha and stops taking clicks.
     */
    private fun updateStateButtonDelete(isEnable: Boolean) {
        binding?.apply {
            btnDelete?.isClickable = isEnable
            btnDelete?.alpha = if (isEnable) 1.0f else 0.2f
        }
    }

    /**
     * The back icon follows the print state: the untick drawable while images are picked, the
     * arrow otherwise.
     */
    private fun updateStateButtonPrint(isEnable: Boolean) {
        binding?.apply {
            btnPrintSdcard?.isClickable = isEnable
            btnPrintSdcard?.alpha = if (isEnable) 1.0f else 0.2f
            if (isEnable) {
                btnBack?.setImageResource(R.drawable.selected_icon_un_tick)
            } else {
                btnBack?.setImageResource(R.drawable.selected_common_arrow_left)
            }
        }
    }

    /**
     * The overlay is registered with this empty handler, which makes it clickable, so it takes the
     * taps that would otherwise reach the views under it while printing.
     */
    override fun onClick(v: View) {}

    /**
     * After a rotation the preview turns to the new angle and the grid thumbnail of the previewed
     * item is refreshed.
     */
    override fun showRotateSuccessful(orientation: ImageOrientation) {
        hideLoading()
        setRotationForImage(orientation.angle)
        trackingAnalyticManager.setEventTracking(
            EventTracking.ACTION_SDCARD_DETAIL_ROTATE, EventTracking.CATEGORY_SDCARD_DETAIL)
        // Refresh the thumbnail of the rotated item in the grid.
        sdCardItem?.also { adapterMaterial.updateThumbImage(it) }
    }

    override fun showRotateFail() {
        hideLoading()
        val title = getTranslatedString(R.string.albumScreenSDBrowserRotateImageFailTitle)
        val buttonText = getTranslatedString(R.string.albumScreenSDBrowserRotateImageFailButton)
        val content = getTranslatedString(R.string.albumScreenSDBrowserRotateImageFailMessage)
        // The dialog cannot be dismissed by touching outside, and its button action is empty.
        alertDialog = AlertDialogUtils.showMessageDialog(context, title, content, buttonText, isCancelable = false) {}
    }

    private fun setRotationForImage(rotate: Float) {
        // rotation sets an absolute angle, and 1 ms makes it practically instant, so rotations do
        // not add up.
        binding?.imgPreviewImage?.animate()?.rotation(rotate)?.setDuration(1L)
    }

    override fun showImage(imagePath: String?, orientation: Int) {
        binding?.apply {
            context?.let {
                // getSize reports once Glide knows the target size, and the orientation bits are
                // applied to the preview at that point.
                GlideApp.with(it)
                    .load(imagePath)
                    .into(imgPreviewImage)
                    .getSize { _, _ ->
                        // Apply the orientation reported for the image
                        val angle = SDCardUtils.getOrientationFromBit(orientation).angle
                        setRotationForImage(angle)
                    }

                // The detail-screen logging and the expand animation run only when the preview
                // opens, not when it is already showing, for example after a rotate.
                if (layoutPreviewImage.visibility != View.VISIBLE) {
                    trackingAnalyticManager.logScreenTracking(EventTracking.SD_CARD_DETAIL_VIEW)

                    layoutPreviewImage.visibility = View.VISIBLE
                    layoutPreviewImage.run {
                        expandFadeIn(
                            pivotX = pivotAnimationPoint.x,
                            pivotY = pivotAnimationPoint.y,
                            doneCallback = {}
                        )
                    }

                    trackingEnterScreenSDCardDetailAmplitude()
                }
            }
        }
    }

    /**
     * Also used after a successful print and when the app goes to the background, so it clears any
     * selection as well as delete mode.
     */
    private fun cancelDeleteMode() {
        binding?.let { binding ->
            binding.layoutFolderSdcard?.alpha = 1.0f
            binding.layoutFolderSdcard?.isClickable = true
            binding.btnDelete?.isSelected = false
            listMaterialSelected.clear()
            adapterMaterial.setModeSelectedImage(ModeSelectedImage.PRINT_SELECTED_IMAGE)
            isDeleteMode = false
            binding.btnBack?.setImageResource(R.drawable.selected_common_arrow_left)
            updateStateButtonPrint(false)
            updateStateButtonDelete(true)
        }
    }

    /**
     * YES pauses downloads, deletes a copy of the selection, and on success clears the selection,
     * removes the deleted items from the grid and resumes downloads. NO just leaves delete mode.
     */
    private fun showConfirmDeleteDialog() {
        alertDialog = AlertDialogUtils.showMessageDialog(
            context,
            title = getTranslatedString(R.string.albumScreenSDBrowserConfirmSingleDeleteTitle),
            message = getTranslatedString(R.string.albumScreenSDBrowserConfirmSingleDeleteMessage),
            textButtonYes = getTranslatedString(R.string.albumScreenSDBrowserConfirmSingleDeletePositiveButton),
            textButtonNo = getTranslatedString(R.string.albumScreenSDBrowserConfirmSingleDeleteNegativeButton),
            isCancelable = true,
        ) { dialogButtonType ->
            // 1: positive button, 2: negative button
            when (dialogButtonType) {
                AlertDialogUtils.TYPE_YES -> {
                    activityParent?.showLoading()
                    stackDownload.pauseDownload {
                        val listSDCardItemSelected = arrayListOf<SDCardItem>()
                        listSDCardItemSelected.addAll(listMaterialSelected)
                        MultiDeleteImageUseCase(SDCardManager.getInstance(), PrinterService.getInstance()).multiDeleteImage(
                            ArrayList(listSDCardItemSelected), { isSuccess, error, isFromHandleError ->
                                if (isSuccess) {
                                    trackingAnalyticManager.setEventTracking(
                                        EventTracking.ACTION_SDCARD_DELETE, EventTracking.CATEGORY_SDCARD)
                                    activityParent?.hideLoading()
                                    cancelDeleteMode()
                                    reloadListWhenDelete(listSDCardItemSelected)
                                    stackDownload.resumeDownload()
                                } else {
                                    handleError(error, isFromHandleError)
                                }
                            }, { isSuccess, _, error, isFromHandleError ->
                                if (!isSuccess) {
                                    handleError(error, isFromHandleError)
                                }
                            })
                    }
                    // Logged as soon as YES is chosen, not when deletion completes.
                    trackingDeleteOrPrintFileSDCardAmplitude(EventNameFirebase.DELETE_FILE_SDCARD)
                }

                AlertDialogUtils.TYPE_NO -> cancelDeleteMode()
                else -> {}
            }
        }
    }

    /**
     * Removes entries whose full path matches a deleted item, so with 30 images and 3 deleted the
     * grid keeps 27. Entries that are not SDCardItem compare a null path and are kept.
     */
    private fun reloadListWhenDelete(onDeletedItems: List<SDCardItem>) {
        binding?.let { binding ->
            currentMaterials.removeAll { oldItem -> onDeletedItems.find { it.getFullPath() == (oldItem as? SDCardItem)?.getFullPath() } != null }
            adapterMaterial.clearListSelected()
            adapterMaterial.setData(currentMaterials)
            if (binding.txtNoPhoto != null) {
                if (currentMaterials.size > 0) {
                    binding.layoutFolderSdcard.visible()
                    binding.txtNoPhoto?.visibility = View.GONE
                } else {
                    binding.layoutFolderSdcard.gone()
                    binding.txtNoPhoto?.visibility = View.VISIBLE
                }
            }
            // Delete is enabled only while photos remain.
            updateStateButtonDelete(binding.txtNoPhoto?.visibility == View.GONE)
        }
    }

    override fun onApplicationBackground() {
        // Leaving the app ends delete mode and drops any picked images.
        cancelDeleteMode()
    }

    private fun listenNotifyStatusPrinter() {
        // A null device means the printer went away: the screen closes, the manager's mode and
        // state are reset, and a disconnect error is shown.
        sdCardManager.listenNotifyStatusPrinter { deviceAttachListener ->
            if (deviceAttachListener == null) {
                popBackStack()
                sdCardManager.modeSDCard = SDCardManager.SDCardMode.OFF
                sdCardManager.setStatePrinter(StatePrinter.NONE)
                onError(PrinterError.DISCONNECT)
            }
        }
    }

    /**
     * Starts the looping printing_progress rotation on the spinner. printPreviewSuccess and
     * printMultiSuccess clear it.
     */
    private fun animationImagePrinting(v: View?) {
        val rotate = AnimationUtils.loadAnimation(context, R.anim.printing_progress)
        rotate.interpolator = LinearInterpolator()
        v?.startAnimation(rotate)
    }

    override fun onClickedConfirmPrinterError(error: PrinterError) {
        hideLoading()
        // After the user confirms these errors, the printer cannot serve the browser, so the
        // screen closes.
        if (error == PrinterError.BUSY ||
            error == PrinterError.HIGH_TEMPERATURE ||
            error == PrinterError.DISCONNECT || error == PrinterError.BUSY_PRINTING) {
            popBackStack()
        }
    }

    override fun showPrintSuccessful() {
        hideLoading()
        val title = getTranslatedString(R.string.albumScreenSDBrowserPrintImageSuccessTitle)
        val buttonText = getTranslatedString(R.string.albumScreenSDBrowserPrintImageSuccessButton)
        val content = getTranslatedString(R.string.albumScreenSDBrowserPrintImageSuccessMessage)
        alertDialog = AlertDialogUtils.showMessageDialog(context, title, content, buttonText, isCancelable = false) {}

        // Runs while listMaterialSelected still holds the picks, because both print paths call
        // this before cancelDeleteMode.
        trackingDeleteOrPrintFileSDCardAmplitude(EventNameFirebase.PRINT_FILE_SDCARD)
    }

    override fun showPrintFail() {
        hideLoading()
        val title = getTranslatedString(R.string.albumScreenSDBrowserPrintImageFailTitle)
        val buttonText = getTranslatedString(R.string.albumScreenSDBrowserPrintImageFailButton)
        val content = getTranslatedString(R.string.albumScreenSDBrowserPrintImageFailMessage)
        alertDialog = AlertDialogUtils.showMessageDialog(context, title, content, buttonText, isCancelable = false) {}
    }

    /**
     * Puts the preview's print button back and stops and hides its spinner; it runs on failure
     * too.
     */
    private fun printPreviewSuccess() {
        binding?.apply {
            btnPrintImagePre?.visibility = View.VISIBLE
            imgPrintingPre?.clearAnimation()
            imgPrintingPre?.visibility = View.INVISIBLE
        }
    }

    /**
     * Puts the grid print button back and stops and hides its spinner; it runs on failure too.
     */
    private fun printMultiSuccess() {
        binding?.apply {
            imgPrinting?.clearAnimation()
            imgPrinting?.visibility = View.GONE
            btnPrintSdcard?.visibility = View.VISIBLE
        }
    }

    private fun handleResumeDownloadThumb() {
        binding?.apply {
            viewOverlay?.visibility = View.GONE
            // Downloads resume TIME_DELAY_SHOW_SUCCESS after the print result, in step with the
            // delayed success dialog.
            Handler().postDelayed({ stackDownload.resumeDownload() }, TIME_DELAY_SHOW_SUCCESS)
        }
    }

    private fun showNoPhoto() {
        binding?.apply {
            layoutFolderSdcard.gone()
            txtNoPhoto.visible()
        }
    }

    /**
     * Called when the printer's queue empties after a busy state: the busy overlay is removed and
     * the browser is set up again.
     */
    override fun onPrintQueueCompletely() {
        hideBusyPrintingLoading()
        if (sdCardManager.modeSDCard != SDCardManager.SDCardMode.ON) {
            requestSDCardReady()
        } else {
            readySuccess()
        }
    }

    private fun trackingEnterScreenSDCardAmplitude() {
        // Logs entry to the grid with the home screen as its source.
        firebaseTrackingManager.logScreen(
            EventNameFirebase.ENTER_SCREEN_SDCARD,
            arrayListOf(
                EventParamFirebase.EVENT_SOURCE.value to EventSource.HOME_SCREEN.value,
            )
        )
    }

    private fun trackingExitScreenSDCardAmplitude() {
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_SDCARD)
    }

    private fun trackingEnterScreenSDCardDetailAmplitude() {
        // Logs entry to the preview with the SD card screen as its source.
        firebaseTrackingManager.logScreen(
            EventNameFirebase.ENTER_SCREEN_SDCARD_DETAIL,
            arrayListOf(
                EventParamFirebase.EVENT_SOURCE.value to EventSource.SDCARD_SCREEN.value,
            )
        )
    }

    private fun trackingExitScreenSDCardDetailAmplitude() {
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_SDCARD_DETAIL)
    }

    private fun trackingRotateFileSDCardAmplitude() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.ROTATE_FILE_SDCARD)
    }

    /**
     * MULTI_SELECT carries the size of the selection at call time.
     */
    private fun trackingDeleteOrPrintFileSDCardAmplitude(eventNameFirebase: EventNameFirebase) {
        firebaseTrackingManager.logInteraction(
            eventNameFirebase, arrayListOf(
                EventParamFirebase.MULTI_SELECT.value to listMaterialSelected.size,
            )
        )
    }

    override fun showLoadImageDetailFail() {}

    /**
     * Distance between the first two pointers: (100, 100) and (400, 500) give dx = -300 and dy =
     * -400, so the result is 500.
     */
    private fun spacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt(x * x + y * y)
    }

    /**
     * The span count is changed inside beginDelayedTransition, so the column change is animated
     * over 300 ms. With a null view only the adapter's layout update runs.
     */
    private fun changeColumns(recyclerView: MaterialRecyclerView?, newColumn: Int) {
        val layoutManager = (recyclerView?.layoutManager as? GridLayoutManager)

        val transition = AutoTransition()
        transition.duration = 300L
        // Item clicks are disabled while the column change is animating
        transition.addListener(object : Transition.TransitionListener {
            // Item clicks are off while the transition runs or resumes, and back on when it ends,
            // is cancelled or is paused.
            override fun onTransitionStart(transition: Transition) {
                adapterMaterial.enableItemClick(false)
            }

            override fun onTransitionEnd(transition: Transition) {
                adapterMaterial.enableItemClick(true)
            }

            override fun onTransitionCancel(transition: Transition) {
                adapterMaterial.enableItemClick(true)
            }

            override fun onTransitionPause(transition: Transition) {
                adapterMaterial.enableItemClick(true)
            }

            override fun onTransitionResume(transition: Transition) {
                adapterMaterial.enableItemClick(false)
            }
        })
        adapterMaterial.updateLayoutWhenChangeColumns()
        if (recyclerView != null) {
            TransitionManager.beginDelayedTransition(recyclerView, transition)
            layoutManager?.spanCount = newColumn
        }
    }

    /**
     * getMode and setMode keep the zoom mode in modeZoom, which starts at ZOOM_OUT.
     */
    override fun getMode(): ModeZoom = modeZoom

    override fun showPrinterDisConnect() {
    }

    override fun setMode(mode: ModeZoom) {
        modeZoom = mode
    }

    override fun showSDCardDisconnect(error: PrinterError?) {
        // Do nothing
    }

    /**
     * Tells the adapter whether taps pick images for printing or for deletion.
     */
    enum class ModeSelectedImage {
        PRINT_SELECTED_IMAGE,
        DELETE_SELECTED_IMAGE
    }

    companion object {
        /**
         * Delay in milliseconds before the print success dialog appears and before thumbnail
         * downloads resume.
         */
        private const val TIME_DELAY_SHOW_SUCCESS = 3000L
    }

}
