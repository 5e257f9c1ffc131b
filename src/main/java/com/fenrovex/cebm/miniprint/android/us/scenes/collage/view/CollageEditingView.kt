/*
 * Builds a collage from a template. initData reads the arguments, sizes pre-cut slots and has the
 * presenter scale the template to rltParent. The presenter then calls back with the images, which
 * become GImageView children of rltParent. A touch picks the image that effects apply to, and a
 * long press and drop swaps two images' bitmaps. Rotate and flip act on collageContainer as a
 * whole. Save and print render collageContainer, turned and flipped, into one bitmap and pass it
 * with a copy of the sticker list to the presenter. Leaving with an image shown asks to save
 * first; a pre-cut edit then returns its slot materials to the caller through three callbacks set
 * beforehand.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.obnofen.photoprinter.coloreffect.sticker.icons.BrushItem
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentCollageEditBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.presenter.CollageEditingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioFrameView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.PreCutSelectorView
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/**
 * The collage (and pre-cut) editor: the template's slots are filled with the chosen images, each
 * can be picked, filtered, turned and flipped, and the whole is saved or printed as one picture.
 */
@AndroidEntryPoint(BaseFragmentViewBinding::class)
class CollageEditingView : Hilt_CollageEditingView<FragmentCollageEditBinding>(), ICollageEditingView,
    ISaveBeforeReceiveImage, IBasicEffectCallback, View.OnClickListener, View.OnLongClickListener {

    /**
     * Argument keys. newInstance writes all of them; initData reads the template, edit-again,
     * pre-cut and heart ones.
     */
    companion object {
        private const val KEY_TEMPLATE = "template_info"
        private const val KEY_POSITION = "position"
        private const val KEY_FROM_STICKER_PREVIEW = "is_from_sticker_preview"
        private const val KEY_CURRENT_CATEGORY = "current_category"
        private const val KEY_EDIT_AGAIN = "is_edit_again"
        private const val KEY_PRE_CUT = "is_pre_cut"
        private const val KEY_HEART = "is_heart"

        /**
         * Quarter turns of the collage, 0 to 3; the distortion filters map face positions by it.
         */
        var countRotate = 0

        /**
         * Lives in the companion, so it outlasts any one editor instance; onDestroyView sets it
         * back to null.
         */
        private var stickerReplace: StickerView? = null

        /**
         * The pre-cut sticker that the image chosen in the browser replaces.
         */
        fun setStickerReplace(sticker: StickerView) {
            stickerReplace = sticker
        }

        fun newInstance(
            templateInfo: TemplateInfo,
            pos: Int = 0,
            isFromStickerPreview: Boolean = false,
            currentCategory: Int = 0,
            isEditAgain: Boolean = false,
            isPreCut: Boolean = false,
            stickerList: ArrayList<View>? = null,
            isHeart: Boolean? = false
        ): CollageEditingView {
            // stickerList goes straight into mStickerList rather than into the arguments Bundle,
            // and a null isHeart is stored as false.
            return CollageEditingView().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_TEMPLATE, templateInfo)
                    putInt(KEY_POSITION, pos)
                    putBoolean(KEY_FROM_STICKER_PREVIEW, isFromStickerPreview)
                    putInt(KEY_CURRENT_CATEGORY, currentCategory)
                    putBoolean(KEY_EDIT_AGAIN, isEditAgain)
                    putBoolean(KEY_PRE_CUT, isPreCut)
                    putBoolean(KEY_HEART, isHeart == true)
                }
                stickerList?.let { mStickerList.addAll(it) }
            }
        }
    }

    /**
     * Attached to this view in onAttachView and detached in onDetachView; its calls back into this
     * class drive loading, saving and menus.
     */
    private val mPresenter = CollageEditingPresenter()
    private var mTemplateInfo = TemplateInfo()
    private var mIsEditAgain = false
    private var mIsHeart = false
    var mIsPreCut = false
    /**
     * Stickers in the order added. Undo, delete and bring-to-front all act on the last one, and
     * save and print get a copy of the list.
     */
    private val mStickerList = arrayListOf<View>()
    /**
     * The image the effect callbacks act on. It is set on each touch-down and stays null until the
     * first one, so effects before that do nothing.
     */
    private var mSelectedImage: GImageView? = null
    /**
     * The image a long press started dragging. It is cleared on a drop onto another image or when
     * the drag ends.
     */
    private var mDraggedImage: GImageView? = null
    private var mCurrentSection: ControlEffectType? = null
    /**
     * Set by the caller beforehand; run only when Back leaves a pre-cut edit (see onClick).
     */
    private var mClearStatePreCutCallback: (() -> Unit)? = null
    private var mReplaceMaterialCallback: ((Material?, Material?) -> Unit)? = null
    private var mBackToPreCutCallback: (() -> Unit)? = null

    fun onCallbackClearStatePreCut(callback: () -> Unit) {
        mClearStatePreCutCallback = callback
    }

    fun replaceOldMaterialAfterCapturing(callback: (upperMaterial: Material?, belowMaterial: Material?) -> Unit) {
        mReplaceMaterialCallback = callback
    }

    fun onBackToPreCutFromEditing(callback: () -> Unit) {
        mBackToPreCutCallback = callback
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCollageEditBinding {
        return FragmentCollageEditBinding.inflate(inflater, container, false)
    }

    /**
     * The template replaces the empty TemplateInfo only when the arguments carry one.
     */
    override fun initData(arguments: Bundle?) {
        arguments?.let {
            @Suppress("DEPRECATION")
            it.getParcelable<TemplateInfo>(KEY_TEMPLATE)?.let { template -> mTemplateInfo = template }
            mIsEditAgain = it.getBoolean(KEY_EDIT_AGAIN)
            mIsPreCut = it.getBoolean(KEY_PRE_CUT)
            mIsHeart = it.getBoolean(KEY_HEART)
        }
        binding?.apply {
            collageBasicEffectView.showMenu(
                if (mIsPreCut) BasicEffectView.Screen.PRECUT else BasicEffectView.Screen.COLLAGE
            )
            // A pre-cut sheet comes with its two slots unsized: they are the sheet's upper and lower
            // circle (a heart half as wide again), in percent of the canvas.
            if (mIsPreCut && !mIsEditAgain) mTemplateInfo.mListTemplate?.forEachIndexed { index, slot ->
                slot.height = 200 * PreCutSelectorView.OUTER_CIRCLE_RADIUS
                slot.width = slot.height * AspectRatioFrameView.PORTRAIT_RATIO * (if (mIsHeart) 1.5f else 1f)
                // x centres the slot across the canvas: a width of 40 gives x = 30. y puts the
                // slot's middle on the circle centre, a fraction of the canvas height turned into
                // percent.
                slot.x = (100 - slot.width) / 2
                slot.y = 100 * (if (index == 0) PreCutSelectorView.UPPER_CIRCLE_CENTER_Y else PreCutSelectorView.BELOW_CIRCLE_CENTER_Y) - slot.height / 2
            }
            // Template slots are percentages of the canvas unless the template is edited again.
            mPresenter.scaleImage(rltParent, mTemplateInfo, !mIsEditAgain)
        }
    }

    override fun initView() {
        // countRotate is shared through the companion, so each new editor starts it again from no
        // turns.
        countRotate = 0
        mPresenter.onInitView()
        mPresenter.startCheckSynchronizeEffectStatus()
        binding?.apply {
            btnBack.setOnClickListener(this@CollageEditingView)
            btnSave.setOnClickListener(this@CollageEditingView)
            btnPrint.setOnClickListener(this@CollageEditingView)
            collageBasicEffectView.setEffectBasicCallback(this@CollageEditingView)
            collageBasicEffectView.setControlProgressView(controlProgressView)
        }
    }

    override fun onAttachView() {
        mPresenter.attachView(this)
    }

    override fun onDetachView() {
        mPresenter.detachView()
    }

    /**
     * The presenter is torn down before super, and the static sticker reference is dropped so it
     * does not outlive this view.
     */
    override fun onDestroyView() {
        mPresenter.onDestroyView()
        mPresenter.startSynchronizeAgainWhenExit()
        stickerReplace = null
        super.onDestroyView()
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Back first goes through saveEditingImage, which may show the save dialog. Everything
            // else runs in its complete callback, after the save or the discard.
            R.id.btnBack -> saveEditingImage {
                if (mIsPreCut) {
                    val materials = mTemplateInfo.mListTemplate?.map { it.material }
                    // The first two slots' materials go back as upper and lower; getOrNull gives
                    // null for a missing slot or list. The caller then hears clear-state and
                    // back-to-pre-cut, in that order, before the pop.
                    mReplaceMaterialCallback?.invoke(materials?.getOrNull(0), materials?.getOrNull(1))
                    mClearStatePreCutCallback?.invoke()
                    mBackToPreCutCallback?.invoke()
                }
                popBackStack()
            }
            // A null bitmap, from a missing binding or a canvas without a size yet, is reported as
            // a failure instead.
            R.id.btnSave -> createCollageBitmap()?.let { getBitmapSuccess(it, true) } ?: getBitmapFail(true)
            R.id.btnPrint -> createCollageBitmap()?.let { getBitmapSuccess(it, false) } ?: getBitmapFail(false)
        }
    }

    /**
     * A long press starts dragging that image onto another slot, which swaps the two.
     */
    override fun onLongClick(view: View): Boolean {
        // Any other view refuses the long press, leaving it unconsumed.
        val image = view as? GImageView ?: return false
        mDraggedImage = image
        // The image travels as the drag's local state; the result is whether the system actually
        // started the drag.
        return view.startDragAndDrop(null, View.DragShadowBuilder(view), image, 0)
    }

    /**
     * Only direct GImageView children of rltParent count, so stickers and other views are skipped.
     * With no binding the list is empty.
     */
    private fun collageImages(): List<GImageView> {
        val parent = binding?.rltParent ?: return emptyList()
        return (0 until parent.childCount).mapNotNull { parent.getChildAt(it) as? GImageView }
    }

    /**
     * The canvas as it shows, image slots and stickers drawn in; null before it has a size.
     */
    private fun createCollageBitmap(): Bitmap? {
        val container = binding?.collageContainer ?: return null
        if (container.width == 0 || container.height == 0) return null
        // A rotation of 90 or 270 rounds to an odd count of quarter turns. For example, a 300x400
        // container turned 90 gives a 400x300 bitmap.
        val sideways = Math.round(container.rotation / 90f) % 2 != 0
        val bitmap = Bitmap.createBitmap(
            if (sideways) container.height else container.width,
            if (sideways) container.width else container.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The canvas is moved to the bitmap's centre, turned and flipped there, then moved back by
        // half the container's size, so the container's centre lands on the bitmap's centre. Only
        // the sign of each scale is used: -1 flips and 1 leaves the axis as it is.
        canvas.translate(bitmap.width / 2f, bitmap.height / 2f)
        canvas.rotate(container.rotation)
        canvas.scale(Math.signum(container.scaleX), Math.signum(container.scaleY))
        canvas.translate(-container.width / 2f, -container.height / 2f)
        container.draw(canvas)
        // Each image's filtered bitmap is then scaled to its view's size and drawn at the view's x
        // and y, in the same turned and flipped frame.
        collageImages().forEach { image ->
            image.gpuImage.bitmapWithFilterApplied?.let { slot ->
                val location = Bitmap.createScaledBitmap(slot, image.width.coerceAtLeast(1), image.height.coerceAtLeast(1), true)
                canvas.drawBitmap(location, image.x, image.y, null)
            }
        }
        return bitmap
    }

    override fun saveEditingImage(isReceiveNotification: Boolean, isWhatsNew: Boolean?, complete: () -> Unit) {
        // With no binding, complete runs at once. With nothing shown, it runs without asking.
        if (!mPresenter.isHasImageDisplayed(binding?.rltParent ?: return complete())) {
            complete()
            return
        }
        // The dialog decides between saving and leaving unsaved; either way complete runs in the
        // end.
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.collageEditingScreenConfirmSaveImageWhenExitScreenTitle),
            getTranslatedString(R.string.collageEditingScreenConfirmSaveImageWhenExitScreenMessage),
            getTranslatedString(R.string.collageEditingScreenConfirmSaveImageWhenExitScreenSaveButton),
            getTranslatedString(R.string.collageEditingScreenConfirmSaveImageWhenExitScreenDiscardButton)
        ) { idButton ->
            // 1 saves first, any other button leaves without saving.
            val bitmap = if (idButton == AlertDialogUtils.TYPE_YES) createCollageBitmap() else null
            // If the canvas cannot be rendered, the exit still goes ahead unsaved. On the saving
            // path complete is handed to the presenter, so the exit waits on the save.
            if (bitmap != null) {
                mPresenter.saveImage(bitmap, ArrayList(mStickerList), true, complete)
            } else {
                complete()
            }
        }
    }

    /**
     * Ignored once the binding is gone. hideLoading and checkButtonState run after the presenter
     * has added the images.
     */
    override fun callbackData(lImageInfos: ArrayList<CollageSelectionViewData>, tempId: Int?, isScalable: Boolean) {
        val parent = binding?.rltParent ?: return
        mPresenter.addView(parent, lImageInfos, this, mIsPreCut, isHeart = mIsHeart) {
            hideLoading()
            checkButtonState()
        }
    }

    override fun onLoadImageFailed() {
        hideLoading()
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.collageEditingScreenFetchImageFailTitle),
            getTranslatedString(R.string.collageEditingScreenFetchImageFailMessage),
            getTranslatedString(R.string.collageEditingScreenFetchImageFailButton),
            isConfirmDialog = false
        ) {}
    }

    /**
     * Both menus send clicks back with the section that opened them, so the presenter knows which
     * menu an item belongs to. Without vertical items that menu is hidden.
     */
    override fun showAdditionalMenu(type: ControlEffectType?, horizontalMenuItems: List<ControlEffect>, verticalMenuItems: List<ControlEffect>?) {
        mCurrentSection = type
        binding?.apply {
            collageAdditionHorizontal.setSections(horizontalMenuItems)
            collageAdditionHorizontal.setOnSectionClickListener { mPresenter.clickAdditionalMenu(type, it.type) }
            collageAdditionHorizontal.visibility = View.VISIBLE
            if (verticalMenuItems == null) {
                collageAdditionVertical.visibility = View.GONE
            } else {
                collageAdditionVertical.setSections(verticalMenuItems)
                collageAdditionVertical.setOnSectionClickListener { mPresenter.clickAdditionalMenu(type, it.type) }
                collageAdditionVertical.visibility = View.VISIBLE
            }
        }
    }

    override fun callBackOnTouch(motionEvent: MotionEvent, gpuImageView: GImageView) {
        // Selection changes only on touch-down, but every event, the down included, still goes to
        // the image.
        if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) selectImage(gpuImageView)
        gpuImageView.onTouchView(motionEvent)
    }

    override fun callBackOnDragListener(dragEvent: DragEvent, view: View?) {
        val target = view as? GImageView ?: return
        val source = mDraggedImage ?: return
        // Both bitmaps are read before either is set, so the swap uses the old pair. A null bitmap
        // leaves the other image unchanged, and a drop onto the dragged image itself changes
        // nothing.
        if (dragEvent.action == DragEvent.ACTION_DROP && source !== target) {
            val sourceBitmap = source.bitmap
            val targetBitmap = target.bitmap
            targetBitmap?.let { source.setImageBitmap(it) }
            sourceBitmap?.let { target.setImageBitmap(it) }
            mDraggedImage = null
        } else if (dragEvent.action == DragEvent.ACTION_DRAG_ENDED) {
            mDraggedImage = null
        }
    }

    override fun selectImage(gpuImageView: GImageView) {
        mSelectedImage = gpuImageView
        // Save and print are rechecked on every selection.
        checkButtonState()
    }

    override fun onApplyEffect(section: ControlEffectType?) {
        hideAdditionalMenus()
    }

    override fun onDiscardEffect(section: ControlEffectType?) {
        // Discarding resets the selected image to a plain GPUImageFilter, which isFilterImage
        // counts as no effect.
        mSelectedImage?.setFilter(GPUImageFilter())
        hideAdditionalMenus()
    }

    private fun hideAdditionalMenus() {
        // The section is forgotten and both extra menus are hidden, whether the effect was kept or
        // discarded.
        mCurrentSection = null
        binding?.collageAdditionHorizontal?.visibility = View.GONE
        binding?.collageAdditionVertical?.visibility = View.GONE
    }

    override fun getBitmapSuccess(bitmap: Bitmap, isSave: Boolean) {
        if (isSave) {
            // Save and print get a copy of the sticker list, so later sticker changes here do not
            // alter what they received.
            mPresenter.saveImage(bitmap, ArrayList(mStickerList))
        } else {
            mPresenter.printImage(
                isSharedImage = false,
                originBitmap = bitmap,
                stickers = ArrayList(mStickerList),
                isPreCut = mIsPreCut,
                isHeart = mIsHeart,
                collageLayoutID = mTemplateInfo.mCollageTempID?.toString() ?: "",
                screenName = "CollageEditingView"
            ) {
                // The loading indicator is hidden in the print completion, not when printing
                // starts.
                hideLoading()
            }
        }
    }

    override fun getBitmapFail(isSave: Boolean) {
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.collageEditingScreenGenerateImageFailTitle),
            getTranslatedString(R.string.collageEditingScreenGenerateImageFailMessage),
            getTranslatedString(R.string.collageEditingScreenGenerateImageFailButton),
            isConfirmDialog = false
        ) {}
    }

    override fun requestRenderEffect() {
        // With no image selected there is nothing to redraw.
        mSelectedImage?.requestRender()
    }

    override fun enableCanvasView(enable: Boolean, brushColor: Int, brushSize: Float, brushHardness: Float, brushOffset: Int) {
        binding?.brushCollageFragment?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    override fun addBrushSticker(brushItem: BrushItem) {
    }

    override fun undoSelectedSticker() {
        // Removes the most recently added sticker; with no stickers nothing happens.
        mStickerList.lastOrNull()?.let { deleteSticker(it) }
    }

    override fun deleteSelectedSticker() {
        mStickerList.lastOrNull()?.let { deleteSticker(it) }
    }

    private fun deleteSticker(sticker: View) {
        // The sticker leaves the list and, when it is attached, its parent view.
        mStickerList.remove(sticker)
        (sticker.parent as? ViewGroup)?.removeView(sticker)
    }

    override fun undoBrush() {
    }

    override fun deleteBrush() {
        // Every brush drawing lives as a child of brushCollageFragment, so clearing its children
        // removes them all.
        binding?.brushCollageFragment?.removeAllViews()
    }

    override fun deleteTextArc() {
        deleteSelectedSticker()
    }

    override fun bringToFrontBrushSticker() {
        binding?.brushCollageFragment?.bringToFront()
    }

    override fun sendToBackBrushSticker() {
        // The brush layer is sent back by raising rltParent in front of it.
        binding?.rltParent?.bringToFront()
    }

    override fun bringToFrontSelectedSticker() {
        mStickerList.lastOrNull()?.bringToFront()
    }

    override fun isFilterImage(): Boolean {
        // Exact class check: a plain GPUImageFilter means no effect and any subclass means one. No
        // selection or no filter gives false.
        return mSelectedImage?.filter?.let { it.javaClass != GPUImageFilter::class.java } ?: false
    }

    override fun checkButtonState() {
        // Save and print stay off without a binding, or until the presenter finds an image shown
        // in rltParent.
        val hasImage = binding?.rltParent?.let { mPresenter.isHasImageDisplayed(it) } ?: false
        binding?.btnSave?.isEnabled = hasImage
        binding?.btnPrint?.isEnabled = hasImage
    }

    override fun trackingDrawMoveToTopAmplitude() {
    }

    override fun didRotate90View() {
        // countRotate and the container turn together. From 3 and 270 both wrap, to 0 and a
        // rotation of 0, which keeps rotation in 0..270 for createCollageBitmap.
        countRotate = (countRotate + 1) % 4
        binding?.collageContainer?.let { it.rotation = (it.rotation + 90f) % 360f }
    }

    override fun didFlipHorizontalView() {
        // Negating keeps the size unchanged; createCollageBitmap reads only the sign.
        binding?.collageContainer?.let { it.scaleX = -it.scaleX }
    }

    override fun didFlipVerticalView() {
        binding?.collageContainer?.let { it.scaleY = -it.scaleY }
    }

    override fun saveImageSuccess(isNeedExit: Boolean, cbSaveSuccess: (() -> Unit)?) {
        hideLoading()
        // A save made on the way out skips the success dialog and runs the callback at once;
        // otherwise the callback runs from the dialog's button.
        if (isNeedExit) {
            cbSaveSuccess?.invoke()
            return
        }
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.collageEditingScreenSaveImageSuccessTitle),
            getTranslatedString(R.string.collageEditingScreenSaveImageSuccessMessage),
            getTranslatedString(R.string.collageEditingScreenSaveImageSuccessButton),
            isConfirmDialog = false
        ) { cbSaveSuccess?.invoke() }
    }

    override fun saveImageFail() {
        hideLoading()
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.collageEditingScreenSaveImageFailTitle),
            getTranslatedString(R.string.collageEditingScreenSaveImageFailMessage),
            getTranslatedString(R.string.collageEditingScreenSaveImageFailButton),
            isConfirmDialog = false
        ) {}
    }

    override fun didChangedValueEffect() {
        requestRenderEffect()
    }

    override fun didChangeEffects(effects: GPUImageFilter) {
        // The filter goes to the selected image only; with none selected it is dropped.
        mSelectedImage?.setFilter(effects)
    }

    override fun didSelectSection(section: ControlEffectType, isSelectSticker: Boolean) {
        // The section's menus come back through the presenter's call to showAdditionalMenu.
        mPresenter.showAdditionalMenu(section)
    }

    override fun isShowStatusBar(): Boolean = false
}
