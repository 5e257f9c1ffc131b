/*
 * Builds and drives the collage editing screen: it turns template slots into positioned GImageView
 * children, loads each slot's photo through Glide, and hands every user action back to the
 * attached ICollageEditingView. Template geometry arrives as percentages, and scaleImage converts
 * it to pixels once the container has been measured. addView then places one image view per slot.
 * When the current template is being rebuilt, addView restores each slot's saved frame, transform
 * and filter from the CollageEditingEffectCombine snapshot, which the view fills through
 * updateCollageEditingEffectCombine. Saving merges sticker views into the bitmap first. A
 * background HandlerThread exists only between onInitView and onDestroyView.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.presenter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.ArrayMap
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.RelativeLayout.CENTER_HORIZONTAL
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.common.ImageStoreProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize.ISynchronizeEffectManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize.SynchronizeEffectManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideRequest
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.data.AdditionalMenuData
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageScaleMode
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.ICollageEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.BorderCollageView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.GroupFilterFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImage
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import java.io.File
import jp.co.cyberagent.android.gpuimage.Rotation
import kotlin.math.ceil

/**
 * Every call to the view goes through the nullable view, so callbacks that arrive after the view
 * has detached do nothing, except where view!! is used.
 */
class CollageEditingPresenter :
    BasePrintingPresenter<ICollageEditingView>() {

    companion object {

        /**
         * These are compared against saveResult.errorCode in saveCollage and saveImage; every
         * branch, including the fallback, ends in saveImageFail.
         */
        const val SAVING_IMAGE_FAIL_FULL_STORAGE = 1
        const val SAVING_IMAGE_FAIL_NORMAL = 2
        /**
         * Template slot values are percentages of the container. For example, x = 25 in an 800 px
         * wide layout becomes 25 / 100 * 800 = 200 px.
         */
        const val PERCENT_MAX = 100f
        /**
         * Name given to the HandlerThread that onInitView creates.
         */
        const val TRACKING_IMAGE_THREAD = "TRACKING_IMAGE_THREAD"
    }

    private val mSynchronizeEffectManager: ISynchronizeEffectManager
    /**
     * Non-null only between onInitView and onDestroyView.
     */
    private var mHandlerThread: HandlerThread? = null
    
    // Store current editing effect information
    val collageEditingEffectCombine: CollageEditingEffectCombine
    
    /**
     * Bound to the looper of mHandlerThread, so its messages are handled off the main thread.
     */
    private var mHandler: TrackerFaceHandler? = null

    /**
     * The inherited startEditPhoto runs before the synchronization manager and the empty effect
     * snapshot are assigned.
     */
    init {
        startEditPhoto()
        mSynchronizeEffectManager = SynchronizeEffectManager.getInstance()
        collageEditingEffectCombine = CollageEditingEffectCombine()
    }
    
    /**
     * Waits for the first global layout so that measuredWidth and measuredHeight are real, then
     * reports the slot list through callbackData. With isScalable set, each child is rewritten in
     * place from percent to pixels. The values must therefore still be percentages on entry: a
     * height of 50 in a 600 px layout becomes 300.
     */
    fun scaleImage(relativeLayout: RelativeLayout, templateInfo: TemplateInfo, isScalable: Boolean) {
        val layoutCollageList = arrayListOf<CollageSelectionViewData>()
        relativeLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself before doing any work, so later layout passes never
                // rescale the same children again.
                relativeLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // mListTemplate must be non-null here, or the !! throws inside the layout
                // callback.
                for (i in 0 until templateInfo.mListTemplate!!.size) {
                    val child = templateInfo.mListTemplate!![i]
                    if (isScalable) {
                        child.x = child.x / PERCENT_MAX * relativeLayout.measuredWidth
                        child.y = child.y / PERCENT_MAX * relativeLayout.measuredHeight
                        child.width = child.width / PERCENT_MAX * relativeLayout.measuredWidth
                        child.height = child.height / PERCENT_MAX * relativeLayout.measuredHeight
                    }
                    layoutCollageList.add(child)
                }
                templateInfo.mListTemplate = layoutCollageList
                view?.callbackData(layoutCollageList, templateInfo.mCollageTempID, isScalable)
            }
        })
    }

    /**
     * Saves the bitmap exactly as given, without merging stickers. Success is reported with
     * saveImageSuccess(false), so the screen is not asked to exit.
     */
    fun saveCollage(bitmap: Bitmap) {
        val saveResult = ImageStoreProvider.getInstance().saveImage(bitmap, 1)
        if (saveResult.result) {
            view?.saveImageSuccess(false)
        } else {
            when (saveResult.errorCode) {
                SAVING_IMAGE_FAIL_FULL_STORAGE -> {
                    view?.saveImageFail()
                }
                SAVING_IMAGE_FAIL_NORMAL -> {
                    view?.saveImageFail()
                }
                else -> view?.saveImageFail()
            }
        }
    }

    /**
     * Returns true as soon as any GImageView child is an empty slot. Other child types are
     * ignored, and a layout with no children returns false.
     */
    fun isNoImageDisplayed(rltParent: RelativeLayout): Boolean {
        for (i in 0 until rltParent.childCount) {
            if (rltParent.getChildAt(i) is GImageView) {
                if ((rltParent.getChildAt(i) as GImageView).isNoImage()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Mirror of isNoImageDisplayed: returns true if any GImageView child holds an image. Both can
     * be true at once when some slots are filled and others are empty.
     */
    fun isHasImageDisplayed(rltParent: RelativeLayout): Boolean {
        for (i in 0 until rltParent.childCount) {
            if (rltParent.getChildAt(i) is GImageView) {
                if (!(rltParent.getChildAt(i) as GImageView).isNoImage()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Adds one GImageView per slot and returns how many slots were not marked as empty. That count
     * is decided synchronously, before any Glide load finishes. addViewSuccessCb fires when the
     * number of completed slots with a material reaches the number of such slots. It can also fire
     * from the last-slot check when that slot has no material.
     */
    fun addView(
        rltChild: RelativeLayout,
        listImageInfos: ArrayList<CollageSelectionViewData>,
        onLongClickListener: View.OnLongClickListener,
        isPreCut: Boolean = false,
        isCurrentTemplate: Boolean = false,
        isHeart: Boolean = false,
        addViewSuccessCb: () -> Unit,
    ): Int {
        var count = 0
        view?.showLoading()
        // Counts completed material slots against the total. With three slots of which two carry a
        // material, the target is 2, and the callback waits for the second completion.
        var materialLoadingCount = 0
        val materialNeedLoadingCount = listImageInfos.count { it.material != null }
        val context = rltChild.context
        val collageDimensionList = collageEditingEffectCombine.collageDimensionList
        val collageEffectCombineList = collageEditingEffectCombine.collageEffectCombineList
        // Read only when isCurrentTemplate is set, to restore each slot's saved position and size
        // after its image loads.
        val templateLayoutConfig = collageEditingEffectCombine.getTemplateLayoutConfig()?.copy()
        listImageInfos.forEachIndexed { index, item ->
            val gpuImageView = GImageView(context)
            val material = item.material
            gpuImageView.setURL(material?.url)
            // The slot index becomes the view id; loadImageIntoIvPhotoEditing later checks for id
            // 1 to rotate the second half of a heart pre-cut.
            gpuImageView.setViewId(index)
            gpuImageView.isRotate(true)
            // Sizes are rounded up, so a slot width of 120.2 px gives a 121 px view.
            var layoutParams = RelativeLayout.LayoutParams(ceil(item.width.toDouble()).toInt(), ceil(item.height.toDouble()).toInt())
            // Pre-cut layouts centre each view horizontally, in addition to the explicit x and y
            // set below.
            if (isPreCut) {
                layoutParams.addRule(CENTER_HORIZONTAL)
            }
            gpuImageView.layoutParams = layoutParams
            gpuImageView.x = item.x
            gpuImageView.y = item.y
            rltChild.addView(gpuImageView)
            if (isPreCut) {
                // If the background image is precut sticker, apply special image scale type

                if (item.material?.socialId == "PreCut Sticker") {
                    if (isHeart) {
                        gpuImageView.setScaleType(GImage.ScaleType.CENTER_CROP)
                    } else {
                        gpuImageView.setScaleType(GImage.ScaleType.CENTER_INSIDE)
                    }
                    listImageInfos[index].currentScaleMode = CollageScaleMode.CONTAIN
                } else {
                    gpuImageView.setScaleType(GImage.ScaleType.CENTER_CROP)
                    listImageInfos[index].currentScaleMode = CollageScaleMode.COVER
                }
            } else {
                // Normal image scale type
                gpuImageView.setScaleType(GImage.ScaleType.CENTER_CROP)
                listImageInfos[index].currentScaleMode = CollageScaleMode.COVER
            }
            view?.showLoading()
            gpuImageView.showLoading()

            // A colour sticker needs no download. The view is filled with the parsed colour, which
            // Color.parseColor rejects with an exception if unparseable, and it counts as loaded
            // at once. The loading indicator is hidden 360 ms later on the main thread. view!!
            // throws if the view has detached.
            if (material?.colorSticker.isNullOrEmpty().not() && material?.colorSticker != null) {
                gpuImageView.tag = material
                gpuImageView.addImageBackgroundColor(Color.parseColor(material.colorSticker))
                gpuImageView.setOnTouchListener(OnTouchListener(view!!, gpuImageView))
                gpuImageView.setOnDragListener(OnDragListener(view!!))
                gpuImageView.setOnLongClickListener(onLongClickListener)
                materialLoadingCount += 1
                if (materialLoadingCount == materialNeedLoadingCount) {
                    addViewSuccessCb()
                }
                Handler(Looper.getMainLooper()).postDelayed({
                    view?.hideLoading()
                }, 360)
            } else if (material != null) {
                val path = FileUtils.generatePathMaterial(material)
                if (path != null) {
                    // The completion lambda runs after the Glide load succeeds or fails, and
                    // restores any saved per-slot state before updating the counters.
                    loadImageIntoIvPhotoEditing(path, item, material, gpuImageView, onLongClickListener, isPreCut, isHeart) {
                        // Saved transforms are keyed by slot index; a slot with no saved entry
                        // gets null and keeps its default transform.
                        val collageDimension = collageDimensionList[index]
                        // When rebuilding the current template, the slot becomes FREEFORM and
                        // takes its saved frame. The new frame is applied to the view only for
                        // non-pre-cut layouts.
                        if (isCurrentTemplate && templateLayoutConfig != null) {
                            templateLayoutConfig.mListTemplate?.let { listTemplate ->
                                listImageInfos[index].currentScaleMode =
                                    CollageScaleMode.FREEFORM
                                layoutParams = RelativeLayout.LayoutParams(ceil(listTemplate[index].width.toDouble()).toInt(), ceil(listTemplate[index].height.toDouble()).toInt()) // layout width and height
                                if (isPreCut) {
                                    layoutParams.addRule(CENTER_HORIZONTAL)
                                }
                                if (isPreCut.not()) {
                                    gpuImageView.layoutParams = layoutParams
                                    gpuImageView.x = listTemplate[index].x
                                    gpuImageView.y = listTemplate[index].y
                                }
                            }
                        }
                        // The transform is not applied here; loadImage defers it until the
                        // renderer reports that the image has been rendered.
                        if (collageDimension != null) {
                            loadImage(gpuImageView, collageDimension, isCurrentTemplate)
                        }
                        // Filters are stored per Material. The stored combine is cloned before its
                        // applied effects are turned into a GPU filter.
                        val collageEffectCombine = collageEffectCombineList[material]?.clone()
                        collageEffectCombine?.let {
                            gpuImageView.setFilter(GroupFilterFactory(it.getAppliedEffects()).createFilterSupporter(null).getGpuImageFilter())
                        }
                        // Loading is hidden only after the last material finishes, and only while
                        // the view reports that no filtering is in progress.
                        materialLoadingCount += 1
                        if (materialLoadingCount == materialNeedLoadingCount) {
                            if (view?.isFilterImage() == false) {
                                view?.hideLoading()
                            }
                        }
                        if (materialLoadingCount == materialNeedLoadingCount) {
                            addViewSuccessCb()
                        }
                    }
                } else {
                    view?.let {
                        it.onLoadImageFailed()
                    } ?: kotlin.run {
                        view?.hideLoading()
                    }
                }
            } else {
                view?.hideLoading()
            }
            // Slots without a material never touch the counter, so when the last slot has none the
            // success callback is fired here instead.
            if (index == listImageInfos.size - 1 && material == null) {
                addViewSuccessCb()
            }
            // A slot counts as empty only when it has no URL, is not a social-browser material and
            // has no colour sticker.
            gpuImageView.setNoImage(material?.url.isNullOrEmpty() && !SocialPhotoManager.getInstance().isSocialBrowserMaterial(material) && material?.colorSticker == null)
            if (gpuImageView.isNoImage()) {
                // An empty slot shows an add-image placeholder, with a pre-cut variant of the
                // background. It still gets touch, drag and long-click listeners, so the user can
                // act on it.
                gpuImageView.setViewNoImage(R.drawable.selected_icon_add_image_layout, if (isPreCut) R.drawable.background_image_no_image_precut else R.drawable.background_image_no_image, false)
                gpuImageView.hideLoading()
                gpuImageView.setOnTouchListener(OnTouchListener(view!!, gpuImageView))
                gpuImageView.setOnDragListener(OnDragListener(view!!))
                gpuImageView.setOnLongClickListener(onLongClickListener)
            } else {
                count += 1
            }
            // The first slot is selected as soon as it is added, before its image has loaded.
            if (index == 0) {
                view?.selectImage(gpuImageView)
            }
        }
        return count
    }

    /**
     * Registers a one-shot render listener. For the current template it reapplies the saved flips,
     * then the rotation, zoom and offset, in that order. Clearing the listener before
     * transformImage means it runs at most once per registration.
     */
    private fun loadImage(
        gpuImageView: GImageView,
        collageDimension: CollageDimension,
        isCurrentTemplate: Boolean
    ) {
        val rendererImage = gpuImageView.gpuImage.renderer
        rendererImage.setImageRenderedListener {
            if (isCurrentTemplate) {
                rendererImage.setRotation(
                    Rotation.NORMAL,
                    collageDimension.isFlippedHorizontally,
                    collageDimension.isFLippedVertically
                )
                rendererImage.pasteRotate(collageDimension.rotate)
                rendererImage.pasteZoom(collageDimension.minZoom, collageDimension.zoom)
                rendererImage.pasteMove(collageDimension.dx, collageDimension.dy)
            }
            rendererImage.setImageRenderedListener(null)
            rendererImage.transformImage()
        }
    }


    /**
     * Returns a copy of src rotated 180 degrees. src is recycled whenever createBitmap returned a
     * different instance, so the caller must not use src afterwards.
     */
    private fun rotateBitmap180(src: Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(180f)
        val rotatedBitmap =
            Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
        if (rotatedBitmap != src) {
            src.recycle()
        }
        return rotatedBitmap
    }

    /**
     * Decodes the file at path into the slot. An empty path completes immediately. Skipping the
     * memory cache and keying the request on the file's lastModified time make Glide decode the
     * file again after it changes on disk. The target size truncates the slot size with toInt,
     * whereas the view itself uses ceil.
     */
    private fun loadImageIntoIvPhotoEditing(
        path: String?,
        template: CollageSelectionViewData,
        material: Material?,
        gpuImageView: GImageView,
        onLongClickListener: View.OnLongClickListener,
        isPreCut: Boolean,
        isHeart: Boolean,
        applySuccess: () -> Unit,
    ) {
        if (path.isNullOrEmpty()) {
            applySuccess()
            return
        }
        val options: GlideRequest<Bitmap> = GlideApp.with(gpuImageView)
            .asBitmap()
            .load(path)
            .skipMemoryCache(true)
            .signature(ObjectKey(File(path).lastModified()))
        options.into(object : EraseSimpleTarget(template.width.toInt(), template.height.toInt(), isPreCut) {
            override fun onErasedResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // If the view has detached, the bitmap is not attached to the view, but
                // applySuccess still runs so that addView's counter advances.
                if (view != null) {
                    var tempResource = resource
                    // In the heart pre-cut layout, the slot with view id 1 gets its bitmap turned
                    // upside down.
                    if (isPreCut && isHeart && gpuImageView.getViewId() == 1) {
                        tempResource = rotateBitmap180(resource)
                    }
                    gpuImageView.tag = material
                    if (material != null) {
                        // imageType stores the tracking action for Facebook, Instagram or Google
                        // Photos sources, and null for anything else.
                        gpuImageView.imageType = setDefineImageType(material)?.value
                    } else {
                        gpuImageView.imageType = null
                    }
                    gpuImageView.setImageBitmap(tempResource)
                    gpuImageView.setMinzoom(0.3f)
                    gpuImageView.setOnTouchListener(OnTouchListener(view!!, gpuImageView))
                    gpuImageView.setOnDragListener(OnDragListener(view!!))
                    gpuImageView.setOnLongClickListener(onLongClickListener)
                    gpuImageView.hideLoading() }
                applySuccess()
                view?.checkButtonState()
            }

            // A failed load still calls applySuccess, so the slot counts as finished in addView,
            // and then the view is told that the load failed.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                applySuccess()
                view?.onLoadImageFailed()
            }
        })
    }

    /**
     * Maps the material's socialType to a tracking action. Unmatched sources return null.
     */
    fun setDefineImageType(material: Material): EventTracking? {
        if (material.socialType == SocialPhotoManager.Type.FACEBOOK.number) {
            return EventTracking.ACTION_PRINTER_W_FACEBOOK
        } else if (material.socialType == SocialPhotoManager.Type.INSTAGRAM.number) {
            return EventTracking.ACTION_PRINTER_W_INSTAGRAM
        } else if (material.socialType == SocialPhotoManager.Type.GOOGLE_PHOTO.number) {
            return EventTracking.ACTION_PRINTER_W_GOOGLE_PHOTO
        }
        return null
    }

    /**
     * The thread must be started before its looper is read; otherwise the looper is null and the
     * !! throws.
     */
    fun onInitView() {
        mHandlerThread = HandlerThread(TRACKING_IMAGE_THREAD)
        mHandlerThread?.start()
        mHandler = TrackerFaceHandler(mHandlerThread!!.looper)
    }

    /**
     * Pending messages are dropped before the thread quits. Both references are then cleared so a
     * later onInitView starts fresh.
     */
    fun onDestroyView() {
        mHandler?.removeCallbacksAndMessages(null)
        mHandlerThread?.quit()
        mHandlerThread = null
        mHandler = null
    }

    /**
     * Shows the horizontal and vertical additional menus for the given section
     */
    fun showAdditionalMenu(section: ControlEffectType?) {
        // The horizontal menu depends on the open section. Both sticker sections share one list,
        // border and background pre-cut share the border list, and every other section gets the
        // default items.
        val horizontalMenu = when (section) {
            ControlEffectType.STICKER, ControlEffectType.STICKER_COLLAGE -> AdditionalMenuData.stickerAdditionHorizontalMenuItems
            ControlEffectType.CUSTOM_STICKER -> AdditionalMenuData.customStickerAdditionHorizontalMenuItems
            ControlEffectType.TEXT_COLLAGE -> AdditionalMenuData.textAdditionHorizontalMenuItems
            ControlEffectType.BORER_COLLAGE, ControlEffectType.BACKGROUND_PRECUT -> AdditionalMenuData.borderCollageAdditionHorizontalMenuItems
            ControlEffectType.DRAW_COLLAGE -> AdditionalMenuData.brushAdditionHorizontalMenuItems
            ControlEffectType.SHAPE_PRECUT -> AdditionalMenuData.precutShapeAdditionHorizontalMenuItems
            else -> AdditionalMenuData.defaultAdditionHorizontalMenuItems
        }
        // Only ROTATE_MENU, DRAW_COLLAGE and TEXT_PRECUT_ARC have a vertical menu; every other
        // section passes null.
        val type = when (section) {
            ControlEffectType.ROTATE_MENU -> AdditionalMenuData.rotateAdditionalVerticalMenuItems
            ControlEffectType.DRAW_COLLAGE -> AdditionalMenuData.brushAdditionalVerticalMenuItems
            ControlEffectType.TEXT_PRECUT_ARC -> AdditionalMenuData.textArcAdditionalVerticalMenuItems
            else -> null
        }
        view?.showAdditionalMenu(
            section,
            horizontalMenu,
            type
        )
    }

    /**
     * type is the pressed action and section is the open panel. The drawing section sends undo,
     * delete, bring-to-front and send-to-back to brush operations. SEND_TO_BACK does nothing
     * outside drawing, and unlisted actions are ignored.
     */
    fun clickAdditionalMenu(section: ControlEffectType?, type: ControlEffectType) {
        when (type) {
            ControlEffectType.TICK -> view?.onApplyEffect(section)
            ControlEffectType.UN_TICK -> view?.onDiscardEffect(section)
            ControlEffectType.UNDO -> {
                if (section == ControlEffectType.DRAW_COLLAGE) {
                    view?.undoBrush()
                } else {
                    view?.undoSelectedSticker()
                }
            }
            ControlEffectType.DELETE -> {
                when (section) {
                    ControlEffectType.DRAW_COLLAGE -> view?.deleteBrush()
                    ControlEffectType.TEXT_PRECUT_ARC -> view?.deleteTextArc()
                    else -> view?.deleteSelectedSticker()
                }
            }
            ControlEffectType.BRING_FRONT -> {
                if (section == ControlEffectType.DRAW_COLLAGE) {
                    view?.bringToFrontBrushSticker()
                    view?.trackingDrawMoveToTopAmplitude()
                } else {
                    view?.bringToFrontSelectedSticker()
                }
            }
            ControlEffectType.SEND_TO_BACK -> {
                if (section == ControlEffectType.DRAW_COLLAGE) {
                    view?.sendToBackBrushSticker()
                }
            }
            ControlEffectType.ROTATE_90 -> view?.didRotate90View()
            ControlEffectType.FLIP_VERTICAL -> view?.didFlipVerticalView()
            ControlEffectType.FLIP_HORIZONTAL -> view?.didFlipHorizontalView()
            else -> {}
        }
    }

    /**
     * After merging, removes the first BorderCollageView from the caller's own list, changing that
     * list, and then passes the merged bitmap to complete.
     */
    fun getBitmapMergeSticker(
        image: Bitmap,
        stickerViews: ArrayList<View>,
        complete: ((bitmap: Bitmap) -> Unit)?
    ) {
        BitmapUtils.mergeStickerIntoBitmap(image, stickerViews) { bitmap ->
            stickerViews.find { it is BorderCollageView }?.let {
                stickerViews.remove(it)
            }
            complete?.invoke(bitmap)
        }
    }


    /**
     * Saves the sticker-merged bitmap. complete runs only through the view's success callback, so
     * it never runs when the save fails.
     */
    fun saveImage(
        image: Bitmap,
        stickerViews: ArrayList<View>,
        isNeedExit: Boolean = false,
        complete: (() -> Unit)? = null
    ) {
        getBitmapMergeSticker(image, stickerViews) { bitmap ->
            val saveResult = ImageStoreProvider.getInstance().saveImage(bitmap, 1)
            if (saveResult.result) {
                view?.saveImageSuccess(isNeedExit) {
                    complete?.invoke()
                }
            } else {
                when (saveResult.errorCode) {
                    SAVING_IMAGE_FAIL_FULL_STORAGE -> {
                        view?.saveImageFail()
                    }
                    SAVING_IMAGE_FAIL_NORMAL -> {
                        view?.saveImageFail()
                    }
                    else -> view?.saveImageFail()
                }
            }
        }
    }

    /**
     * Shows the synchronize loading while effect synchronization is running
     */
    fun startCheckSynchronizeEffectStatus() {
        // Blocks editing with a loading overlay if synchronization is already running. The overlay
        // is hidden once the manager reports that synchronization has completed.
        if (mSynchronizeEffectManager.isSynchronizeTaskRunning()) {
            view?.showSynchronizeLoadingPrevent(true)
        } else {
            view?.showSynchronizeLoadingPrevent(false)
        }
        mSynchronizeEffectManager.setFlagOnEditingScreen(true)
        mSynchronizeEffectManager.checkSynchronizeEffectCompletely {
            view?.showSynchronizeLoadingPrevent(false)
        }
    }

    fun startSynchronizeAgainWhenExit() {
        // Lets the shared manager resume its synchronization checks when editing ends.
        mSynchronizeEffectManager.checkSynchronizeOnExitEditingMode()
    }

    /**
     * Forwards every touch to the view together with its slot. It returns false so the touch is
     * not consumed, and the view's own touch and long-click handling still run.
     */
    class OnTouchListener(private val callback: ICollageEditingView, private val gpuImageView: GImageView) : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            event?.let { callback.callBackOnTouch(it, gpuImageView) }
            return false
        }

    }

    /**
     * Returning true keeps this view receiving drag events after the drag starts; each event goes
     * to the callback with the receiving view.
     */
    class OnDragListener(private val callback: ICollageEditingView) : View.OnDragListener {
        override fun onDrag(view: View?, event: DragEvent?): Boolean {
            event?.let { callback.callBackOnDragListener(it, view) }
            return true
        }
    }

    /**
     * Ignores message contents: every message delivered on the background looper just requests
     * garbage collection.
     */
    private inner class TrackerFaceHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            System.gc()
        }
    }

    /**
     * Replaces the saved editing state with the screen's current values, which addView reads when
     * rebuilding the current template.
     */
    fun updateCollageEditingEffectCombine(
        collageDimensionList: ArrayMap<Int, CollageDimension>,
        collageEffectCombineList: ArrayMap<Material, EffectCombine>,
        commonEffectCombine: EffectCombine,
        stickerViews: ArrayList<View>,
    ) {
        collageEditingEffectCombine.updateAllEffects(
            collageDimensionList,
            collageEffectCombineList,
            commonEffectCombine,
            stickerViews
        )
    }

    /**
     * Store current editing effect information
     */
    class CollageEditingEffectCombine(
        private var oldTemplateInfo: TemplateInfo? = null,
        // Store dimensions for each photo in the template
        val collageDimensionList: ArrayMap<Int, CollageDimension> = ArrayMap(),
        // Store collage effects for each photo in the template
        val collageEffectCombineList: ArrayMap<Material, EffectCombine> = ArrayMap(),
        commonEffectCombine: EffectCombine = EffectCombine(),
        val stickerViews: ArrayList<View> = arrayListOf(),
    ) {

        /**
         * Changed only through updateAllEffects, which stores a clone.
         */
        var commonEffectCombine: EffectCombine = commonEffectCombine
            private set

        /**
         * Null until updateTemplateLayoutConfig has been called.
         */
        fun getTemplateLayoutConfig(): TemplateInfo? {
            return oldTemplateInfo
        }

        /**
         * Update all collage editing effects
         */
        fun updateAllEffects(
            collageDimensionList: ArrayMap<Int, CollageDimension>,
            collageEffectCombineList: ArrayMap<Material, EffectCombine>,
            commonEffectCombine: EffectCombine,
            stickerViews: ArrayList<View>,
        ) {
            // Each part is replaced wholesale. The maps are cleared and refilled with clones so
            // that later edits on the screen do not change the snapshot.
            updateCollageDimensionList(collageDimensionList)
            updateCollageEffectCombineList(collageEffectCombineList)
            updateCommonEffectCombine(commonEffectCombine)
            updateStickerViews(stickerViews)
        }

        private fun updateCollageDimensionList(collageDimensionList: ArrayMap<Int, CollageDimension>) {
            // Clearing first drops slot indexes that no longer appear in the new map.
            this.collageDimensionList.clear()
            for ((k, v) in collageDimensionList) {
                this.collageDimensionList[k] = v.clone()
            }
        }

        private fun updateCollageEffectCombineList(collageEffectCombineList: ArrayMap<Material, EffectCombine>) {
            this.collageEffectCombineList.clear()
            for ((k, v) in collageEffectCombineList) {
                this.collageEffectCombineList[k] = v.clone()
            }
        }

        private fun updateCommonEffectCombine(commonEffectCombine: EffectCombine) {
            // After cloning, the four border fields are assigned again directly from the source,
            // so the snapshot holds the same border values the source holds.
            this.commonEffectCombine = commonEffectCombine.clone()
            this.commonEffectCombine.mCurrentBorderColorCollage = commonEffectCombine.mCurrentBorderColorCollage
            this.commonEffectCombine.mCurrentBorderCornerCollage = commonEffectCombine.mCurrentBorderCornerCollage
            this.commonEffectCombine.mCurrentBorderSizeCollage = commonEffectCombine.mCurrentBorderSizeCollage
            this.commonEffectCombine.mCurrentBorderPattern = commonEffectCombine.mCurrentBorderPattern
        }

        private fun updateStickerViews(stickerViews: ArrayList<View>) {
            // The snapshot holds the same View instances as the caller, not copies.
            this.stickerViews.clear()
            this.stickerViews.addAll(stickerViews)
        }

        fun updateTemplateLayoutConfig(templateInfo: TemplateInfo) {
            // Stores the result of TemplateInfo.copy, which addView later reads through
            // getTemplateLayoutConfig.
            this.oldTemplateInfo = templateInfo.copy()
        }
    }

    /**
     * This screen never needs printer information checked.
     */
    override fun checkingPrinterInfo(): Boolean = true

    /**
     * The saved transform of one slot: offset, flips, minimum and current zoom, and rotation,
     * which loadImage reapplies after rendering. clone builds a new instance with equal values.
     */
    data class CollageDimension(
        val dx: Float,
        val dy: Float,
        val isFlippedHorizontally: Boolean,
        val isFLippedVertically: Boolean,
        val minZoom: Float,
        val zoom: Float,
        val rotate: Float
    ) {
        fun clone(): CollageDimension {
            return CollageDimension(
                dx, dy,
                isFlippedHorizontally,
                isFLippedVertically,
                minZoom,
                zoom,
                rotate
            )
        }
    }
}
