/*
 * Lets the user touch up a captured sticker bitmap with eraser and restore brushes, then saves the
 * result as a PNG. initData loads the bitmap and shape outline from the arguments. initView builds
 * the bottom menus and posts creation of one CanvasView and its preview once the erase area has a
 * height. The seek bar writes per-tool size, offset and hardness into three maps, which are pushed
 * back into the brush. On accept, doActionAcceptEditing renders the strokes, cuts them out of the
 * bitmap, writes the file, shows a timed overlay, then closes itself and reports to the interactor
 * given to newInstance. Two flags keep that save in step with onPause and onResume, so a save that
 * finishes while the app is paused still closes the screen on return.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentCustomStickerEditingBinding
import com.fenrovex.cebm.miniprint.android.us.databinding.ViewCustomStickerAddedBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.data.AdditionalMenuData
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView.CaptureMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerPhotoView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.isInvisible
import com.fenrovex.cebm.miniprint.android.us.utils.isVisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.removeSelf
import com.fenrovex.cebm.miniprint.android.us.utils.lightStatusBar
import com.fenrovex.cebm.miniprint.android.us.utils.darkStatusBar
import com.fenrovex.cebm.miniprint.android.us.utils.svg.SVGParser
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.CustomStickerType
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeIn

import java.util.ArrayList
import java.util.LinkedHashMap

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/**
 * Receives tool taps from customStickerBasicEffectMenu through didSelectSection; the two filter
 * callbacks of IBasicEffectCallback are left empty.
 */
class CustomStickerEditingView : BaseFragmentViewBinding<FragmentCustomStickerEditingBinding>(),
    IBasicEffectCallback {

    override fun getScreenView(): EventTracking = EventTracking.CUSTOM_STICKER_EDIT_VIEW

    /**
     * True while a save is running. doActionAcceptEditing ignores further taps until the save
     * callback, or a failed write, sets it back to false.
     */
    private var isAcceptClickSaveSticker = false
    /**
     * Set by onPause when a save is running. While it is true, the save callback skips removing
     * fragments and onResume finishes the exit instead.
     */
    private var isPreviewSaveInBackground = false
    /**
     * Stays null until the runnable posted by initViewCanvas runs, so every use of it is
     * null-safe.
     */
    private var canvasView: CanvasView? = null
    /**
     * Passed to canvasView as canvasPreview and enabled or disabled together with it.
     */
    private var canvasViewPreview: CanvasCustomStickerPreview? = null
    /**
     * The main tool (eraser or restore) whose entries in the progress maps the seek bar reads and
     * writes. It is null until didSelectSection sets it, and while it is null setProgressEffect
     * takes its RESTORE branch.
     */
    private var basicEffectCurrentSection: ControlEffectType? = null

    private var currentBitmap: Bitmap? = null
    /**
     * Set only by newInstance. It picks the sub-menu tabs, the saved file name, the outline flag
     * and the tracked sticker type.
     */
    private var editingMode: CaptureMode? = null
    /**
     * If both interactors are set, the save callback reports only to stickerCameraInteractor;
     * discard is reported only to this one.
     */
    private var stickerEditingInteractor: ICustomStickerEditingInteractor? = null
    private var stickerCameraInteractor: CustomStickerCameraView.ICustomStickerCameraInteractor? =
        null
    /**
     * Full-screen overlay added to the activity content by showPreviewSaveCustomSticker. It is
     * removed before a new one is added and in onDetachView.
     */
    private var previewRoot: ViewGroup? = null
    /**
     * Read from the arguments. It selects the dashed outline path and is logged to tracking as
     * shapeType + 1.
     */
    private var shapeType: Int = 0

    /**
     * Per-tool brush values keyed by ERASER_CUSTOM_STICKER or RESTORE_CUSTOM_STICKER, so each tool
     * keeps its own settings. initProgressValue fills them with defaults and onDetachView empties
     * them.
     */
    private val mapProgressSize: MutableMap<ControlEffectType, Int> = LinkedHashMap()
    private val mapProgressOffset: MutableMap<ControlEffectType, Int> = LinkedHashMap()
    /**
     * Holds raw seek bar progress; setPreviewViewHardness divides it by MAX_PROGRESS before
     * handing it to the brush.
     */
    private val mapProgressHardness: MutableMap<ControlEffectType, Int> = LinkedHashMap()

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCustomStickerEditingBinding =
        FragmentCustomStickerEditingBinding.inflate(inflater, container, false)

    override fun applyInsets(insets: WindowInsets) {
        // Pads only the top by the system window inset, so the content starts below the status bar
        // while the bottom still reaches the screen edge.
        binding?.viewRootCustomStickerEditing?.setPadding(0, insets.systemWindowInsetTop, 0, 0)
    }

    /**
     * The list is built on first use, so the translated titles are read at that point. Eraser is
     * at index 0, which setUpMenuView passes as selectedPosition.
     */
    private val customStickerEditEffectItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_eraser,
                ControlEffectType.ERASER_CUSTOM_STICKER,
                getTranslatedString(R.string.bottomMenuViewEraserTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_restore,
                ControlEffectType.RESTORE_CUSTOM_STICKER,
                getTranslatedString(R.string.bottomMenuViewRestoreTitle)
            )
        )
    }

    /**
     * Tabs used in COLOR_MODE; only this list offers hardness.
     */
    private val editCustomStickerSubMenuItemsColor by lazy {
        listOf(
            ControlEffect(
                type = ControlEffectType.SIZE_CUSTOM_STICKER,
                nameEffect = getTranslatedString(R.string.customStickerScreenEditSizeTabTitle)
            ),
            ControlEffect(
                type = ControlEffectType.OFFSET_CUSTOM_STICKER,
                nameEffect = getTranslatedString(R.string.customStickerScreenEditOffsetTabTitle)
            ),
            ControlEffect(
                type = ControlEffectType.HARDNESS_CUSTOM_STICKER,
                nameEffect = getTranslatedString(R.string.customStickerScreenEditHardnessTabTitle)
            )
        )
    }

    /**
     * Tabs used in every other mode. Without a hardness tab, hardness stays at its default for
     * these stickers.
     */
    private val editCustomStickerSubMenuItemsOutline by lazy {
        listOf(
            ControlEffect(
                type = ControlEffectType.SIZE_CUSTOM_STICKER,
                nameEffect = getTranslatedString(R.string.customStickerScreenEditSizeTabTitle)
            ),
            ControlEffect(
                type = ControlEffectType.OFFSET_CUSTOM_STICKER,
                nameEffect = getTranslatedString(R.string.customStickerScreenEditOffsetTabTitle)
            )
        )
    }

    /**
     * initViewCanvas only posts its work. So the checkStateCanvasView call after it runs with an
     * empty canvasViewList and starts the UNDO item disabled.
     */
    override fun initView() {
        initListener()

        setUpMenuView()

        // Seek bar changes go to whatever main tool is current; setProgressControlEffect then
        // works out which tab they belong to.
        binding?.customStickerSettingSeekBar?.setOnProgressListener { progress ->
            setProgressControlEffect(basicEffectCurrentSection, progress.toInt())
        }

        initViewCanvas()

        checkStateCanvasView()

        trackingEnterScreenCustomStickerPhotoAmplitude()
    }

    override fun onStart() {
        super.onStart()

        // Rebuilds the menus when the horizontal menu reports isAttacked as false on start;
        // otherwise the sections set in initView are kept.
        if (binding?.viewAdditionHorizontalMenu?.isAttacked == false) {
            setUpMenuView()
        }
    }

    /**
     * Creates the drawing canvas and its preview once, sized to the erase area. It is called from
     * initView and again from onCloseSubMenu whenever the sub menu opens.
     */
    private fun initViewCanvas() {
        binding?.let { binding ->
            binding.viewErase.post {
                // The null check makes every later call do nothing, so only one canvas pair is
                // ever built.
                if (canvasView == null) {
                    checkStateCanvasView()
                    // The preview and the canvas start with the same color, a brush size of 10f
                    // and a hardness of 1f, matching what the canvas draws with.
                    canvasViewPreview = CanvasCustomStickerPreview(
                        context = context,
                        color = ContextCompat.getColor(
                            PhotoPrinterApplication.instance,
                            R.color.color_main
                        ),
                        brushSize = 10f,
                        brushHardness = 1f,
                        heightView = binding.viewErase.height,
                        isCustomStickerEdit = true
                    )
                    // The listener value is compared only against -1. Any other value locks the
                    // menus while the canvas works, and -1 unlocks them.
                    canvasView = CanvasView(
                        context = requireContext(),
                        color = ContextCompat.getColor(
                            PhotoPrinterApplication.instance,
                            R.color.color_main
                        ),
                        brushSize = 10f,
                        brushHardness = 1f,
                        brushOffset = 0,
                        heightView = binding.viewErase.height,
                        isCustomStickerEdit = true,
                        canvasPreview = canvasViewPreview,
                        listener = { isDoingUndoTask ->
                            if (isDoingUndoTask != -1) {
                                binding.customStickerBasicEffectMenu.setPreventSelectItem(true)
                                binding.customStickerSubMenuBottom.setDisableItem(true)
                                binding.customStickerSettingSeekBar.setDisableItem(true)
                                // Re-evaluates the UNDO button each time the canvas reports a
                                // value other than -1.
                                checkStateCanvasView()
                            } else {
                                binding.customStickerBasicEffectMenu.setPreventSelectItem(false)
                                binding.customStickerSubMenuBottom.setDisableItem(false)
                                binding.customStickerSettingSeekBar.setDisableItem(false)
                            }
                        }
                    )

                    // Starts in the section the main menu reports, or in eraser mode when it
                    // reports none.
                    canvasView?.setMainModeCustomSticker(
                        binding.customStickerBasicEffectMenu?.getCurrentSection() ?: ControlEffectType.ERASER_CUSTOM_STICKER
                    )

                    // Registering the canvas here is what lets UNDO and checkStateCanvasView see
                    // its strokes.
                    canvasViewList.add(canvasView!!)

                    binding.viewErase.addView(canvasView)
                    binding.viewErasePreview.addView(canvasViewPreview)
                    // Pushes the stored size and offset for the current tool, together with the
                    // editing view's zoom scale. Both map lookups are null while
                    // basicEffectCurrentSection is null.
                    canvasView?.updateScaleValue(
                        mapProgressSize[basicEffectCurrentSection]?.toFloat(),
                        mapProgressOffset[basicEffectCurrentSection],
                        binding.viewCustomStickerEditing.scale
                    )
                    // The canvas starts inert with the preview off; onCloseSubMenu(false) turns
                    // both on when the sub menu opens.
                    disableCanvasView(true)
                    canvasView?.enablePreview(false)
                }
            }
        }
    }

    /**
     * Canvases in creation order. UNDO walks it from the end, and only initViewCanvas adds to it.
     */
    private val canvasViewList: ArrayList<View> = ArrayList()

    private fun initListener() {
        binding?.let { binding ->
            binding.viewRootCustomStickerEditing.setOnClickListener {
            }

            binding.customStickerBasicEffectMenu.setEffectBasicCallback(this)
        }
    }

    /**
     * A tap on a different tool switches to it and opens the sub menu if it is hidden. A tap on
     * the current tool toggles the sub menu; closing it also deselects the tool.
     */
    override fun didSelectSection(section: ControlEffectType, isSelectSticker: Boolean) {
        binding?.let { binding ->
            if (section != binding.customStickerBasicEffectMenu.getCurrentSection()) {
                if (binding.viewCustomStickerSubBottomMenu.isInvisible()) {
                    // Passing false to onCloseSubMenu opens the sub menu and enables drawing.
                    onCloseSubMenu(false)
                }
                binding.customStickerBasicEffectMenu.setCurrentSection(section)
                basicEffectCurrentSection = section
                // Runs after basicEffectCurrentSection is updated, so the seek bar loads the new
                // tool's stored value for the open tab.
                setProgressEffect()
                canvasView?.setMainModeCustomSticker(section)
                // Gives the canvas the new tool's own offset, using 0 when none is stored,
                // together with the current zoom.
                canvasView?.calculateOffsetValue(
                    offsetValue = mapProgressOffset[section] ?: 0,
                    scaleZoomViewCustomStickers = binding.viewCustomStickerEditing.scale
                )
            } else {
                if (binding.viewCustomStickerSubBottomMenu.isInvisible()) {
                    onCloseSubMenu(false)
                } else {
                    // Second tap on the open tool: the sub menu is hidden and drawing is disabled.
                    onCloseSubMenu(true)
                    binding.customStickerBasicEffectMenu.deselectCurrentEffect()
                }
            }
        }
    }

    /**
     * Reads the bitmap and shape from the arguments built by newInstance, then seeds the progress
     * maps.
     */
    override fun initData(data: Bundle?) {
        binding?.let { binding ->
            data?.let { data ->
                currentBitmap = data.getParcelable(KEY_DATA_BITMAP)
                // When the key is missing, getInt returns 0, so shape 0 is used.
                shapeType = data.getInt(KEY_DATA_SHAPE_TYPE)
                currentBitmap?.let { currentBitmap ->
                    binding.ivCustomStickerEditing.setImageBitmap(currentBitmap)
                    binding.ivCustomStickerEditing.visible()
                    // Builds the shape outline from shapeType, scaled to the image_sticker_length
                    // dimension, and draws it as the dashed path over the image.
                    val path = SVGParser.scalePath(
                        SVGParser.parseShapePath(shapeType),
                        resources.getDimension(R.dimen.image_sticker_length)
                    )
                    binding.ivShapeDashPath.updatePath(path)
                }
            }
        }

        // The bundle is emptied once it has been read.
        data?.clear()

        // Must run before setProgressEffect, so the maps hold defaults when the seek bar first
        // reads them.
        initProgressValue()

        setProgressEffect()
    }

    /**
     * Switching tabs reloads the seek bar with the stored value for the new tab, then tells the
     * canvas the sub mode.
     */
    private fun clickCustomStickerSubMenu(controlEffect: ControlEffectType) {
        binding?.customStickerSubMenuBottom?.currentSection = controlEffect
        setProgressEffect()
        canvasView?.setSubMode(controlEffect)
    }

    /**
     * Only the eraser and restore keys are seeded; lookups with any other key return null.
     */
    private fun initProgressValue() {
        mapProgressSize[ControlEffectType.ERASER_CUSTOM_STICKER] = DEFAULT_PROGRESS_SIZE
        mapProgressSize[ControlEffectType.RESTORE_CUSTOM_STICKER] = DEFAULT_PROGRESS_SIZE

        mapProgressOffset[ControlEffectType.ERASER_CUSTOM_STICKER] = DEFAULT_PROGRESS_OFFSET
        mapProgressOffset[ControlEffectType.RESTORE_CUSTOM_STICKER] = DEFAULT_PROGRESS_OFFSET

        mapProgressHardness[ControlEffectType.ERASER_CUSTOM_STICKER] = DEFAULT_PROGRESS_HARDNESS
        mapProgressHardness[ControlEffectType.RESTORE_CUSTOM_STICKER] = DEFAULT_PROGRESS_HARDNESS
    }

    /**
     * Stores the seek bar value under the current tool and the open tab, then previews it. For
     * example, eraser with the OFFSET tab and progress 30 sets mapProgressOffset[ERASER] to 30.
     */
    private fun setProgressControlEffect(
        controlEffect: ControlEffectType?,
        progress: Int
    ) {
        val currentSectionSubMenu = binding?.customStickerSubMenuBottom?.currentSection

        // With no tool selected, or a tab outside the three listed, nothing is stored, but the
        // preview below still gets the value.
        when (controlEffect) {
            ControlEffectType.ERASER_CUSTOM_STICKER -> {
                when (currentSectionSubMenu) {
                    ControlEffectType.SIZE_CUSTOM_STICKER -> {
                        mapProgressSize[ControlEffectType.ERASER_CUSTOM_STICKER] = progress
                    }
                    ControlEffectType.OFFSET_CUSTOM_STICKER -> {
                        mapProgressOffset[ControlEffectType.ERASER_CUSTOM_STICKER] = progress
                    }
                    ControlEffectType.HARDNESS_CUSTOM_STICKER -> {
                        mapProgressHardness[ControlEffectType.ERASER_CUSTOM_STICKER] = progress
                    }
                    else -> {}
                }
            }

            ControlEffectType.RESTORE_CUSTOM_STICKER -> {
                when (currentSectionSubMenu) {
                    ControlEffectType.SIZE_CUSTOM_STICKER -> {
                        mapProgressSize[ControlEffectType.RESTORE_CUSTOM_STICKER] = progress
                    }
                    ControlEffectType.OFFSET_CUSTOM_STICKER -> {
                        mapProgressOffset[ControlEffectType.RESTORE_CUSTOM_STICKER] = progress
                    }
                    ControlEffectType.HARDNESS_CUSTOM_STICKER -> {
                        mapProgressHardness[ControlEffectType.RESTORE_CUSTOM_STICKER] = progress
                    }
                    else -> {}
                }
            }

            else -> {}
        }

        // Turns the offset preview off before the new value is applied.
        canvasView?.setPreviewOffsetEnable(false)
        setPreviewViewEdit(currentSectionSubMenu, progress)
    }

    /**
     * Loads the seek bar for the current tool and tab. For example, restore with the SIZE tab
     * switches the bar to size behavior and shows mapProgressSize[RESTORE], which is 10 after
     * initProgressValue.
     */
    private fun setProgressEffect() {
        val controlEffect = basicEffectCurrentSection
        val currentSectionSubMenu = binding?.customStickerSubMenuBottom?.currentSection

        val progressEffect =
            if (controlEffect == ControlEffectType.ERASER_CUSTOM_STICKER) {
                when (currentSectionSubMenu) {
                    ControlEffectType.SIZE_CUSTOM_STICKER -> {
                        setProgressSizeTab(ControlEffectType.ERASER_CUSTOM_STICKER)
                    }
                    ControlEffectType.OFFSET_CUSTOM_STICKER -> {
                        setProgressOffsetTab(ControlEffectType.ERASER_CUSTOM_STICKER)
                    }
                    ControlEffectType.HARDNESS_CUSTOM_STICKER -> {
                        setProgressHardnessTab(ControlEffectType.ERASER_CUSTOM_STICKER)
                    }
                    else -> {
                        // An unknown tab yields 0 for the seek bar.
                        0
                    }
                }
            } else {
                when (currentSectionSubMenu) {
                    ControlEffectType.SIZE_CUSTOM_STICKER -> {
                        setProgressSizeTab(ControlEffectType.RESTORE_CUSTOM_STICKER)
                    }
                    ControlEffectType.OFFSET_CUSTOM_STICKER -> {
                        setProgressOffsetTab(ControlEffectType.RESTORE_CUSTOM_STICKER)
                    }
                    ControlEffectType.HARDNESS_CUSTOM_STICKER -> {
                        setProgressHardnessTab(ControlEffectType.RESTORE_CUSTOM_STICKER)
                    }
                    else -> {
                        0
                    }
                }
            }

        // A tool with no stored entry yields null, and then the seek bar and preview are left
        // unchanged.
        progressEffect?.let { progress ->
            binding?.customStickerSettingSeekBar?.let { customStickerSettingSeekBar ->
                customStickerSettingSeekBar.setProgress(progress)
                // Refreshes the displayed value after setProgress.
                customStickerSettingSeekBar.setPreviewValueProgress()

                setPreviewViewEdit(currentSectionSubMenu, progressEffect)

                canvasView?.setPreviewOffsetEnable(false)
            }
        }
    }

    /**
     * Switches the seek bar to size behavior and returns the stored size. For example, a stored 25
     * returns 25 and a stored 10 returns the default 10. With no entry, null != 10 holds and null
     * is returned.
     */
    private fun setProgressSizeTab(sectionBasicMenu: ControlEffectType?): Int? {
        binding?.customStickerSettingSeekBar?.setBehavior(ControlEffect.SEEK_BAR_CUSTOM_STICKER_SIZE)
        return if (mapProgressSize[sectionBasicMenu] != DEFAULT_PROGRESS_SIZE) mapProgressSize[sectionBasicMenu] else DEFAULT_PROGRESS_SIZE
    }

    /**
     * Same pattern for offset: stored value, 0 by default, or null when there is no entry.
     */
    private fun setProgressOffsetTab(sectionBasicMenu: ControlEffectType?): Int? {
        binding?.customStickerSettingSeekBar?.setBehavior(ControlEffect.SEEK_BAR_CUSTOM_STICKER_OFFSET)
        return if (mapProgressOffset[sectionBasicMenu] != DEFAULT_PROGRESS_OFFSET) mapProgressOffset[sectionBasicMenu] else DEFAULT_PROGRESS_OFFSET
    }

    /**
     * Same pattern for hardness: stored value, 100 by default, or null when there is no entry.
     */
    private fun setProgressHardnessTab(sectionBasicMenu: ControlEffectType?): Int? {
        binding?.customStickerSettingSeekBar?.setBehavior(ControlEffect.SEEK_BAR_CUSTOM_STICKER_HARDNESS)
        return if (mapProgressHardness[sectionBasicMenu] != DEFAULT_PROGRESS_HARDNESS) mapProgressHardness[sectionBasicMenu] else DEFAULT_PROGRESS_HARDNESS
    }

    private fun resetValueProgress() {
        mapProgressSize.clear()
        mapProgressOffset.clear()
        mapProgressHardness.clear()
    }

    /**
     * Clearing the maps means that only a later initData restores their defaults.
     */
    override fun onDetachView() {
        resetValueProgress()

        previewRoot?.removeSelf()
    }

    /**
     * Applies the changed value first, then reapplies the other two stored values for the current
     * tool, so the brush and preview always show all three settings together.
     */
    private fun setPreviewViewEdit(
        subMenuSection: ControlEffectType?,
        progress: Int?
    ) {
        // Does nothing until initViewCanvas has created both canvases.
        val v = canvasView ?: return
        val c = canvasViewPreview ?: return

        when (subMenuSection) {
            ControlEffectType.SIZE_CUSTOM_STICKER -> {
                setPreviewViewSize(v, c, progress)
                setPreviewViewOffset(v, c, mapProgressOffset[basicEffectCurrentSection])
                setPreviewViewHardness(v, c, mapProgressHardness[basicEffectCurrentSection])
            }

            ControlEffectType.OFFSET_CUSTOM_STICKER -> {
                setPreviewViewOffset(v, c, progress)
                setPreviewViewSize(v, c, mapProgressSize[basicEffectCurrentSection])
                setPreviewViewHardness(v, c, mapProgressHardness[basicEffectCurrentSection])
            }

            ControlEffectType.HARDNESS_CUSTOM_STICKER -> {
                setPreviewViewHardness(v, c, progress)
                setPreviewViewSize(v, c, mapProgressSize[basicEffectCurrentSection])
                setPreviewViewOffset(v, c, mapProgressOffset[basicEffectCurrentSection])
            }

            else -> {}
        }
    }

    /**
     * Converts progress to a fraction of MAX_PROGRESS; for example, 75 becomes 0.75. The current
     * tool's stored size is passed along with it.
     */
    private fun setPreviewViewHardness(
        v: CanvasView,
        c: CanvasCustomStickerPreview,
        progress: Int?
    ) {
        progress?.let {
            c.invalidate()
            v.changeBrushHardness(
                it / MAX_PROGRESS,
                mapProgressSize[basicEffectCurrentSection]
            )
        }
    }

    /**
     * Hands the raw progress and the editing view's zoom scale to the canvas; both canvases are
     * invalidated to redraw.
     */
    private fun setPreviewViewSize(
        v: CanvasView,
        c: CanvasCustomStickerPreview,
        progress: Int?
    ) {
        progress?.let {
            v.invalidate()
            c.invalidate()
            v.changeBrushSize(it, binding?.viewCustomStickerEditing?.scale)
        }
    }

    /**
     * The offset is applied together with the zoom scale and the current tool's size.
     */
    private fun setPreviewViewOffset(
        v: CanvasView,
        c: CanvasCustomStickerPreview,
        progress: Int?
    ) {
        progress?.let {
            v.invalidate()
            c.invalidate()
            v.changeBrushOffset(
                it,
                binding?.viewCustomStickerEditing?.scale,
                mapProgressSize[basicEffectCurrentSection]
            )
        }
    }

    /**
     * Re-enables drawing only when the sub menu is showing.
     */
    override fun onResume() {
        super.onResume()

        binding?.let { binding ->
            if (binding.viewCustomStickerSubBottomMenu != null && binding.viewCustomStickerSubBottomMenu.isVisible()) {
                disableCanvasView(false)
            }
        }

        // Set when onPause hit a running save. If the save has already finished (its flag is back
        // to false), this editor and the photo view are removed here, because the save callback
        // skipped that step.
        if (isPreviewSaveInBackground) {
            if (!isAcceptClickSaveSticker) {
                removeFragment(this)

                parentFragmentManager.fragments.firstOrNull { it is CustomStickerPhotoView }
                    ?.let { fragment ->
                        removeFragment(fragment)
                        popBackStack()
                    }
            }
            isPreviewSaveInBackground = false
        }

        // Paired with darkStatusBar in onPause.
        context?.lightStatusBar()
    }

    /**
     * Drawing is disabled whenever the screen is paused. A pause during a save is recorded so the
     * exit can be finished on resume.
     */
    override fun onPause() {
        context?.darkStatusBar()
        disableCanvasView(true)
        if (isAcceptClickSaveSticker) {
            isPreviewSaveInBackground = true
        }
        super.onPause()
    }

    /**
     * Enables the UNDO item only when a registered canvas is non-empty and reports at least one
     * line.
     */
    private fun checkStateCanvasView() {
        val canvasViewList = this.canvasViewList.mapNotNull {
            if (it is CanvasView && !it.isEmpty()) it else null
        }
        val isAllCanvasViewEmpty = canvasViewList.isEmpty()
        var numberOfList = 0
        canvasViewList.forEach {
            numberOfList += it?.getNumberOfLines() ?: 0
        }
        // For example, one non-empty canvas with 3 lines gives false and enables UNDO; no
        // non-empty canvases gives true and disables it.
        val isStateDefault = isAllCanvasViewEmpty || numberOfList <= 0
        val listViewNeedStore: ArrayList<View> = arrayListOf()

        binding?.let { binding ->
            // Walk the drawing layers from the top until the first non-canvas child
            for (index in binding.viewErase.childCount - 1 downTo 0) {
                val view = binding.viewErase.getChildAt(index)
                if (view !is CanvasView) {
                    break
                }
                if (!view.isEmpty()) {
                    listViewNeedStore.add(view)
                }
            }

            // Posted so the menu items exist before they are searched.
            binding.viewAdditionHorizontalMenu.post {
                binding.viewAdditionHorizontalMenu.getAllItems().forEach {
                        it.imageView.tag?.let { tag ->
                            if ((tag as? ControlEffect)?.type == ControlEffectType.UNDO)
                                it.enableView(!isStateDefault)
                        }
                    }
                }
        }
    }

    /**
     * True hides the sub menu and settings and disables drawing; false shows them, enables drawing
     * and the preview, and makes sure the canvas exists.
     */
    private fun onCloseSubMenu(isClosed: Boolean) {
        binding?.let { binding ->
            if (isClosed) {
                binding.viewCustomStickerSubBottomMenu.invisible()
                binding.layoutSetting.invisible()

                disableCanvasView(true)
                canvasView?.enablePreview(false)
            } else {
                disableCanvasView(false)
                canvasView?.enablePreview(true)

                binding.viewCustomStickerSubBottomMenu.visible()
                binding.layoutSetting.visible()


                // This creates the canvas only on the first opening; the null guard makes later
                // calls return without doing anything.
                initViewCanvas()

                // Reapplies the current tool's size and offset for the present zoom each time the
                // panel opens.
                canvasView?.updateScaleValue(
                    mapProgressSize[basicEffectCurrentSection]?.toFloat(),
                    mapProgressOffset[basicEffectCurrentSection],
                    binding.viewCustomStickerEditing.scale
                )
            }
        }
    }

    /**
     * Always applies the same state to both canvases, so the preview never accepts input while the
     * main canvas is disabled.
     */
    private fun disableCanvasView(isDisable: Boolean) {
        if (isDisable) {
            canvasView?.disable()
            canvasViewPreview?.disable()
        } else {
            canvasView?.enable()
            canvasViewPreview?.enable()
        }
    }

    /**
     * Shows the saved sticker over the whole activity, then runs showComplete after
     * TIME_DISPLAY_CUSTOM_STICKER_PREVIEW. When the file does not exist, nothing is shown and
     * showComplete is not called.
     */
    private fun showPreviewSaveCustomSticker(customStickerPath: String?, showComplete: () -> Unit) {
        // Needs the parent activity, because the overlay is added to its content view and not to
        // this fragment's layout.
        val activity = activityParent ?: return
        val viewStore = binding?.ivCustomStickerEditing
        if (FileUtils.exists(customStickerPath)) {
            // Removes any earlier overlay so they never stack.
            previewRoot?.removeSelf()

            val binding =
                ViewCustomStickerAddedBinding.inflate(layoutInflater)
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            activity.addContentView(
                binding.root,
                params
            )
            previewRoot = binding.root
            binding.textSaveCustomSticker.translate()
            binding.root.fadeIn()

            // Loads the image at the editing image view's size, so the preview matches what was
            // edited.
            GlideApp.with(this).load(customStickerPath)
                .override(viewStore?.width ?: 0, viewStore?.height ?: 0)
                .into(binding.imgPreviewCustomSticker)

            // The delay runs on the main looper, so showComplete can touch views and fragments.
            Handler(Looper.getMainLooper()).postDelayed({
                showComplete()
            }, TIME_DISPLAY_CUSTOM_STICKER_PREVIEW)
        }
    }

    /**
     * Configures the top action bar, the tab bar and the main tool menu. Its result depends on
     * editingMode, which newInstance sets before the view is created.
     */
    private fun setUpMenuView() {
        val viewBinding = binding ?: return

        viewBinding.viewAdditionHorizontalMenu.run {
            setVisibility(View.VISIBLE)

            setSections(sections = AdditionalMenuData.brushAdditionHorizontalMenuItems)

            setOnSectionClickListener { section ->
                when (section.type) {
                    // Discard: the bitmap is recycled and must not be used after this; the editing
                    // interactor is told, and the screen is removed.
                    ControlEffectType.UN_TICK -> {
                        getTrackingAnalyticManager().setEventTracking(
                            EventTracking.ACTION_CUSTOM_STICKER_CANCEL,
                            EventTracking.CATEGORY_CUSTOM_STICKER_EDIT
                        )

                        currentBitmap?.recycle()

                        stickerEditingInteractor?.onClickDiscard()

                        trackingCustomStickerDiscardFromCameraAmplitude(EventNameFirebase.CUSTOM_STICKER_DISCARD)

                        this@CustomStickerEditingView.removeFragment(this@CustomStickerEditingView)

                        trackingExitScreenCustomStickerPhotoAmplitude()
                    }

                    ControlEffectType.TICK -> {
                        doActionAcceptEditing()
                    }

                    // Undoes the last stroke on the newest canvas that still has content. Empty
                    // canvases passed on the way, other than the active one, are removed from
                    // viewErase but stay in canvasViewList.
                    ControlEffectType.UNDO -> {
                        for (index in canvasViewList.size - 1 downTo 0) {
                            val it = canvasViewList[index]
                            if (it is CanvasView) {
                                if (!it.isEmpty()) {
                                    it.unDo()
                                    break
                                } else if (it.isEmpty() && it != canvasView) {
                                    viewBinding.viewErase.removeView(it)
                                }
                            }
                        }
                    }

                    else -> {
                    }
                }
            }
        }

        viewBinding.customStickerSubMenuBottom.run {

            // COLOR_MODE gets the hardness tab; every other mode gets size and offset only.
            if (editingMode == CaptureMode.COLOR_MODE) {
                setSections(editCustomStickerSubMenuItemsColor)
            } else {
                setSections(editCustomStickerSubMenuItemsOutline)
            }

            // Size is the tab selected on entry.
            currentSection = ControlEffectType.SIZE_CUSTOM_STICKER

            setOnSectionClickListener { controlEffect ->
                clickCustomStickerSubMenu(controlEffect.type)
            }
        }

        binding?.let {
            it.customStickerBasicEffectMenu.setVisibility(View.VISIBLE)
            // Shows the eraser and restore tools, then clears the selection and hides the layout,
            // so no tool is active until the user taps one.
            it.customStickerBasicEffectMenu.showEffects(
                effects = customStickerEditEffectItems,
                selectedPosition = 0,
                section = ControlEffectType.CUSTOM_STICKER_EDIT
            )
            it.customStickerBasicEffectMenu.deselectCurrentEffect()
            it.customStickerBasicEffectMenu.hideMenuLayout()
        }
    }

    /**
     * Builds the final sticker, writes it as a PNG and hands it on. The stroke layer is drawn,
     * cropped to where the sticker image sits, and used as a mask that removes erased pixels from
     * the original bitmap.
     */
    private fun doActionAcceptEditing() {
        // A second tap while a save is running is ignored.
        if (isAcceptClickSaveSticker) return
        isAcceptClickSaveSticker = true
        showLoading()
        getTrackingAnalyticManager().setEventTracking(
            EventTracking.ACTION_CUSTOM_STICKER_SAVE,
            EventTracking.CATEGORY_CUSTOM_STICKER_EDIT
        )

        trackingCustomStickerDiscardFromCameraAmplitude(EventNameFirebase.SAVE_CUSTOM_STICKER)

        trackingExitScreenCustomStickerPhotoAmplitude()

        val b = currentBitmap ?: return

        binding?.apply {
            // Canvas the size of the erase area, so all stroke pixels fit.
            val bitmapOne = Bitmap.createBitmap(
                viewErase.width,
                viewErase.height,
                Bitmap.Config.ARGB_8888
            )

            val canvasOne = Canvas(bitmapOne)

            canvasView?.draw(canvasOne)

            // Screen positions of the erase area and the image give the image's offset inside the
            // erase area.
            val locationEditingView = IntArray(2)
            binding?.viewErase?.getLocationOnScreen(locationEditingView)

            val componentLocationOnScreen = IntArray(2)
            binding?.ivCustomStickerEditing?.getLocationOnScreen(componentLocationOnScreen)

            var xLocation = componentLocationOnScreen[0] - locationEditingView[0]
            var yLocation = componentLocationOnScreen[1] - locationEditingView[1]

            // Map the on-screen offset back to unzoomed coordinates
            if (binding?.viewCustomStickerEditing?.scale != SCALE_IMAGE_DEFAULT) {
                // Reduces the offset to roughly offset divided by scale. For example, x 200 at
                // scale 2 becomes 200 - (200 - 100) = 100.
                xLocation -= (xLocation - (xLocation / (binding?.viewCustomStickerEditing?.scale
                    ?: 0f))).toInt()
            }

            if (binding?.viewCustomStickerEditing?.scale != SCALE_IMAGE_DEFAULT) {
                yLocation -= (yLocation - (yLocation / (binding?.viewCustomStickerEditing?.scale
                    ?: 0f))).toInt()
            }

            // The crop keeps the bitmap's aspect ratio but is limited by the stroke canvas. For
            // example, a 1000x800 bitmap with a 500-wide canvas gives a 500x400 crop.
            var widthClipOne = b.width
            var heightClipOne = b.height

            if (bitmapOne.width < b.width) {
                widthClipOne = bitmapOne.width
                heightClipOne =
                    (b.height * (bitmapOne.width.toFloat() / b.width.toFloat())).toInt()
            } else if (bitmapOne.height < b.height) {
                widthClipOne =
                    (b.width * (bitmapOne.height.toFloat() / b.height.toFloat())).toInt()
                heightClipOne = bitmapOne.height
            }

            // The region must lie inside bitmapOne, or Bitmap.createBitmap throws.
            val clipBitmapOne =
                Bitmap.createBitmap(bitmapOne, xLocation, yLocation, widthClipOne, heightClipOne)

            // The output keeps the original bitmap's size; the crop is drawn at its top-left
            // corner.
            val bitmapTwo = Bitmap.createBitmap(
                b.width,
                b.height,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmapTwo)

            canvas.drawBitmap(clipBitmapOne, 0f, 0f, null)

            // Keep only the parts of the sticker not covered by the erased strokes
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
            }

            // With SRC_OUT, the sticker survives only where the strokes are transparent. An opaque
            // stroke pixel removes the sticker pixel, and a half-transparent one leaves it half
            // visible.
            canvas.drawBitmap(b, 0f, 0f, paint)

            // bitmapOne is no longer needed once the crop has been drawn.
            bitmapOne.recycle()

            // This index names the file. The count is stored in preferences only after the overlay
            // finishes.
            val trackCount = LocalFileManager.instance.getNextCustomStickerIndex(getActivityParent() as Context)

            // For example, index 5 in outline mode gives "5_outline_sticker_" plus the mode value
            // plus ".png"; color mode gives "5_" plus the mode value plus ".png"; any other mode
            // gives "5.png".
            val nameFile =
                when (editingMode) {
                    CaptureMode.OUTLINE_MODE, CaptureMode.HAND_WRITING_MODE -> {
                        "$trackCount${OUT_LINE}_${editingMode?.value}.png"
                    }

                    CaptureMode.COLOR_MODE -> {
                        "${trackCount}_${editingMode?.value}.png"
                    }

                    else -> {
                        "$trackCount.png"
                    }
                }

            // The callback gets null when writing failed.
            BitmapUtils.createPNGfromBitmap(bitmapTwo, ILocalFileManager.CUSTOM_STICKER_PATH, nameFile) { file ->
                if (file == null) {
                    // On failure, loading is hidden and both flags are reset, so the user can tap
                    // accept again.
                    hideLoading()
                    isPreviewSaveInBackground = false
                    isAcceptClickSaveSticker = false
                }
                file?.let { it ->
                    hideLoading()

                    val customStickerInfo = StickerInfo().createCustomSticker(
                        name = it.name,
                        path = it.absolutePath
                    )

                    // Everything below runs only after the overlay has shown for its full delay.
                    showPreviewSaveCustomSticker(customStickerInfo.actualPath) {
                        SharedPreferenceCommon.saveCustomStickerCount(
                            context = requireContext(),
                            count = trackCount
                        )

                        // Skipped while paused in the background; onResume removes the fragments
                        // instead.
                        if (!isPreviewSaveInBackground) {
                            removeFragment(this@CustomStickerEditingView)
                        }

                        if (!isPreviewSaveInBackground) {
                            parentFragmentManager.fragments.firstOrNull { it is CustomStickerPhotoView }
                                ?.let { fragment ->
                                    removeFragment(fragment)
                                    popBackStack()
                                }
                        }

                        // Handwriting stickers are marked as outline stickers, the same as outline
                        // mode.
                        customStickerInfo.isCustomStickerOutline = (editingMode == CaptureMode.OUTLINE_MODE || editingMode == CaptureMode.HAND_WRITING_MODE)

                        // The camera interactor takes precedence; the editing interactor is also
                        // told whether the save finished while the app was in the background.
                        if (stickerCameraInteractor != null) {
                            stickerCameraInteractor?.onClickAcceptSticker(customStickerInfo)
                        } else {
                            stickerEditingInteractor?.onClickAcceptStickerEditing(
                                customStickerInfo, isPreviewInBackground = isPreviewSaveInBackground
                            )
                        }

                        // Reset last, so a tap during the overlay is still ignored.
                        isAcceptClickSaveSticker = false
                    }
                }
            }
        }
    }

    /**
     * Logs the given event with the sticker type and shape. Handwriting maps to FILL, color to
     * COLOR, and any other mode, including null, to OUTLINE.
     */
    private fun trackingCustomStickerDiscardFromCameraAmplitude(eventNameFirebase: EventNameFirebase) {
        val mode = when (editingMode) {
            CaptureMode.HAND_WRITING_MODE -> {
                CustomStickerType.FILL
            }

            CaptureMode.COLOR_MODE -> {
                CustomStickerType.COLOR
            }

            else -> {
                CustomStickerType.OUTLINE
            }
        }

        val params = arrayListOf<Pair<String, Any>>().apply {
            add(
                Pair(
                    EventParamFirebase.CUSTOM_STICKER_TYPE.value,
                    mode.value
                )
            )

            // Shape ids are logged starting at one; shapeType 0 is sent as 1.
            add(Pair(EventParamFirebase.SHAPE_ID.value, shapeType + 1))
        }

        getFirebaseTrackingManager().logInteraction(eventNameFirebase, params)
    }

    private fun trackingEnterScreenCustomStickerPhotoAmplitude() {
        getFirebaseTrackingManager().logScreen(EventNameFirebase.ENTER_CUSTOM_STICKER_EDIT)
    }

    private fun trackingExitScreenCustomStickerPhotoAmplitude() {
        getFirebaseTrackingManager().logScreen(EventNameFirebase.EXIT_CUSTOM_STICKER_EDIT)
    }

    override fun didChangeEffects(effects: GPUImageFilter) {
    }

    override fun didChangedValueEffect() {
    }

    /**
     * The default progress values are what initProgressValue seeds and what the Tab helpers
     * compare against.
     */
    companion object {
        const val SCREEN_NAME = "CustomStickerEditingView"
        const val DEFAULT_PROGRESS_SIZE = 10
        const val DEFAULT_PROGRESS_OFFSET = 0
        const val DEFAULT_PROGRESS_HARDNESS = 100
        const val SCALE_IMAGE_DEFAULT = 1f
        /**
         * How long, in milliseconds, the saved-sticker overlay stays before the editor closes.
         */
        private const val TIME_DISPLAY_CUSTOM_STICKER_PREVIEW = 3000L
        private const val MAX_PROGRESS = 100f
        private const val KEY_DATA_BITMAP = "key_data_bitmap"
        private const val KEY_DATA_SHAPE_TYPE = "key_data_shape_type"
        private const val OUT_LINE = "_outline_sticker"

        /**
         * The bitmap and shape go into the arguments bundle and are read back by initData. The
         * interactors and editingMode are set directly as fields, so they are not part of the
         * arguments.
         */
        @Synchronized
        fun newInstance(
            bitmap: Bitmap? = null,
            shapeType: Int,
            callbackCustomStickerEditing: ICustomStickerEditingInteractor? = null,
            callbackCustomSticker: CustomStickerCameraView.ICustomStickerCameraInteractor? = null,
            editingMode: CaptureMode
        ): CustomStickerEditingView {
            return CustomStickerEditingView().apply {
                val bundle = Bundle()
                bundle.putParcelable(KEY_DATA_BITMAP, bitmap)
                bundle.putInt(KEY_DATA_SHAPE_TYPE, shapeType)
                // Null callbacks leave the fields at their default null rather than overwriting
                // them.
                if (callbackCustomSticker != null) {
                    stickerCameraInteractor = callbackCustomSticker
                }

                if (callbackCustomStickerEditing != null) {
                    stickerEditingInteractor = callbackCustomStickerEditing
                }
                this.editingMode = editingMode
                arguments = bundle
            }
        }
    }

    /**
     * Layout resource id of this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_custom_sticker_editing
    }

    override fun onAttachView() {
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun isShowToolbar(): Boolean {
        return false
    }

    override fun isShowStatusBar(): Boolean {
        return false
    }

}
