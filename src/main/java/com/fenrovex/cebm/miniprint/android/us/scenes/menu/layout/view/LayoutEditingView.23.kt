package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LayoutEditingView : Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
    ControlProgressCallback, ITouchEventCallback, ColorListAdapter.DefaultColorListListener,
    IBasicEffectCallback, BaseStickerView.OnStickerOperationListener, ISaveBeforeReceiveImage,
    HelloKittyMode.KittyDeviceConnectedStateObserver, ColorProgressListener,
    StickerCategoryView.IStickerCategoryViewCallBack, IBasicMenuCustomStickerCallback,
    CustomStickerCameraView.ICustomStickerCameraInteractor, View.OnTouchListener,
    View.OnLongClickListener, ILayoutEditingView, GImageRenderer.ISurfaceCopyImageListener,
    LoginCallback {

    private var currentRotation = 0.0
    private var disableClickSticker = false
    private val stickerViewList = ArrayList<View>()
    private var currentX = 0f
    private var currentY = 0f
    private var currentZoom = 0f

    // Forwards touch events of an image to the editing view without consuming them.
    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            event?.let {
                callback.callBackOnTouch(it, gpuImageView, imageView, detector)
            }
            // Returning false leaves the event unconsumed, so other listeners and the default
            // handling still receive it.
            return false
        }
    }

    override fun didSelectStickerCategory(stickers: MutableList<StickerInfo>, category: StickerCategoryInfo?) {
        binding?.apply {
            // In delete mode, selecting a category leaves the current list untouched.
            if (!getStickerCategoryView().isDeleteMode) {
                // A first sticker with category id -1 is treated as the custom sticker category.
                // onClickAcceptSticker uses the same -1 check.
                if (stickers.firstOrNull()?.categoryID == -1) {
                    getStickerCategoryView().displayViewCustomSticker(true)
                    layoutBasicEffectView.selectCurrentEffect(0)
                } else {
                    getStickerCategoryView().displayViewCustomSticker(false)
                    layoutBasicMenuCustomSticker.gone()
                    defaultColorView.invisible()
                }
                getStickerCategoryView().show(layoutStickerCategoryRoot, category)
                getStickerCategoryView().setData(stickers)
            }
        }
    }

    override fun showLoadingSticker(show: Boolean, sticker: StickerInfo) {
        getStickerCategoryView().showLoadingSticker(show, sticker)
    }

    override fun openCustomStickerMenu() {
        binding?.apply {
            layoutBasicMenuCustomSticker.visible()
            viewColorPicker.gone()
            getStickerCategoryView().dismiss()
            layoutBasicEffectView.selectCurrentEffect(0)
            // The custom sticker menu is drawn over a dark overlay while open.
            layoutBasicMenuCustomSticker.menuCustomStickerBinding?.layoutMenuCustomSticker?.setBackgroundColor(
                ContextCompat.getColor(
                    PhotoPrinterApplication.instance,
                    R.color.overlay_black_color
                )
            )
        }
    }

    override fun onClickAcceptSticker(sticker: StickerInfo) {
        binding?.apply {
            val listInfos = LocalFileManager.getInstance().listCustomSticker
            // When the category view is hidden, it is reopened with the custom sticker list.
            if (!getStickerCategoryView().isShowing(layoutStickerCategoryRoot)) {
                didSelectStickerCategory(listInfos)
                layoutBasicMenuCustomSticker.gone()
            } else {
                getStickerCategoryView().hideControlsOfSelectionMode()
                // A null category id falls back to reloading the custom sticker list.
                getStickerCategoryView().categoryId?.apply {
                    when (this) {
                        -1 -> {
                            getStickerCategoryView().addStickerFirstPos(sticker)
                            layoutBasicMenuCustomSticker.gone()
                            layoutBasicEffectView.selectCurrentEffect(0)
                        }
                        else -> {
                            didSelectStickerCategory(listInfos)
                        }
                    }
                } ?: kotlin.run {
                    didSelectStickerCategory(LocalFileManager.getInstance().listCustomSticker)
                }
            }
            visibleViewEditing()
        }
    }

    override fun onBackFromStickerCameraScreen() {
        getStickerCategoryView().hideControlsOfSelectionMode()
        visibleViewEditing()
    }

    /**
     * After all custom stickers are deleted, the custom category is removed and the custom sticker
     * menu is shown instead.
     */
    override fun onDeleteAllCustomStickers() {
        getStickerCategoryView().dismiss()
        binding?.apply {
            layoutBasicEffectView.hideCustomStickerCategory()
            layoutBasicMenuCustomSticker.visible()
            layoutBasicMenuCustomSticker.menuCustomStickerBinding?.layoutMenuCustomSticker?.setBackgroundColor(
                ContextCompat.getColor(
                    PhotoPrinterApplication.instance,
                    R.color.overlay_black_color
                )
            )
            layoutBasicEffectView.selectCurrentEffect(0)
        }
    }

    private fun setUpSeekBarProgress(stickerView: StickerView?, stickerImageBackground: ImageSticker) {
        binding?.apply {
            // The listener is cleared before the reset to 100. This way the reset does not push an
            // alpha change to the previous sticker.
            seekBar.setOnRealProgressListener(null)
            seekBar.setRealProgress(100F)
            seekBar.setOnRealProgressListener {
                stickerView?.setAlphaCurrentSticker(it.toFloat())
            }
            // Alpha state is saved only when isRelease is false, so it is not saved when the bar
            // is released.
            seekBar.setChangeProgressListener { isRelease ->
                if (!isRelease) {
                    stickerView?.saveAlphaStateCurrentSticker(stickerView.currentSticker.alpha)
                }
            }
        }
    }

    /**
     * Returns the first StickerView holding a frame sticker, or null if none does.
     */
    private fun getFrameSticker(): StickerView? {
        for (i in stickerViewList) {
            if (i is StickerView && i.existsFrameSticker()) {
                return i
            }
        }
        return null
    }

    /**
     * Returns the first ColorStickerView in the list, or null when there is none.
     */
    private fun getFrameColorSticker(): ColorStickerView? {
        for (i in stickerViewList) {
            if (i is ColorStickerView) {
                return i
            }
        }
        return null
    }

    //    ------------------------ START CallBack from Custom Sticker Menu----------------------------------
    override fun onClickSnapCustomSticker() {
        openCameraScreen()
    }

    override fun onClickAlbumCustomSticker() {
        openAlbumScreen()
    }
    //    ------------------------ END CallBack from Custom Sticker Menu----------------------------------

    //    ------------------------ START CallBack from Sticker Basic Menu----------------------------------
    override fun onClickSnapToStickerBasicMenu() {
        openCameraScreen()
    }

    override fun onClickAlbumStickerBasicMenu() {
        openAlbumScreen()
    }

    override fun onCloseMenu() {
        binding?.apply {
            layoutBasicMenuCustomSticker.gone()
            layoutBasicEffectView.deselectCurrentEffect()
        }
    }
    //    ------------------------ END CallBack from Sticker Basic Menu----------------------------------

    override fun onStickerSelected(sticker: Any) {
        // Selection is ignored while clicks are disabled or for anything other than a StickerInfo.
        if (!disableClickSticker && sticker is StickerInfo) {
            binding?.layoutBasicEffectView?.selectedSticker(sticker)
            // Each newly selected sticker starts at position 50 by 50 with zoom 1 and no rotation.
            currentX = (25 + 25).toFloat()
            currentY = (25 + 25).toFloat()
            currentZoom = 1f
            currentRotation = 0.0
        }
    }

    private fun openAlbumScreen() {
        // The editing surfaces are hidden before the browser fragment is added on top.
        inVisibleViewEditing()
        val fragment =
            MainBrowserView.newInstance(
                SocialPhotoManager.Type.LOCAL,
                "CustomStickerEditingView",
                callback = this
            )
        addFragment(fragment)
        trackingEnterScreenPhotoAlbumAmplitude()
    }

    private fun visibleViewEditing() {
        // This only runs on API levels up to O. GImageView surfaces are hidden while another
        // screen is on top and shown again here.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            // The 100 ms delay is followed by a per-view post. The image transform is reapplied
            // only after the surface is visible again.
            Handler().postDelayed({
                binding?.apply {
                    for (i in 0 until rltParentLayout.childCount) {
                        rltParentLayout.getChildAt(i)?.let {
                            (it as? GImageView)?.apply {
                                post {
                                    setVisibleSurfaceView(View.VISIBLE)
                                    gpuImage.renderer.transformImage()
                                }
                            }
                        }
                    }
                }
            }, 100)
        }
    }

    private fun inVisibleViewEditing() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            binding?.apply {
                for (i in 0 until rltParentLayout.childCount) {
                    rltParentLayout.getChildAt(i)?.let {
                        (it as? GImageView)?.apply {
                            post {
                                setVisibleSurfaceView(View.INVISIBLE)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun didAddSticker(
        stickerID: Int?,
        categoryID: Int?,
        actualPath: String?,
        stickerDrawable: Drawable?,
        isCustomSticker: Boolean,
        isKittySticker: Boolean,
        isDuplicate: Boolean,
        isSpecialSticker: Boolean,
        color: Int,
        colorSticker: String?
    ) {
        binding?.apply {
            viewColorPicker.gone()
            var stickerDrawableNew: Drawable? = null
            // A path takes priority over the passed drawable. If the file at the path fails to
            // decode, the drawable stays null and stickerDrawable is not used, because the run
            // block only runs when actualPath is null.
            actualPath?.let { path ->
                val drawable = Drawable.createFromPath(path)
                if (drawable != null) {
                    stickerDrawableNew = drawable
                }
            } ?: run {
                stickerDrawableNew = stickerDrawable
            }
            // Without a current section nothing changes beyond hiding the color picker. The
            // category view stays open because this returns before the dismiss.
            layoutBasicEffectView.currentSection ?: return
            getStickerCategoryView().dismiss()
            layoutBasicEffectView.currentSection?.let { section ->
                when (section) {
                    ControlEffectType.STICKER_CATEGORY -> {
                        val stickerView = enableStickerView()
                        // When there is no path, or its MD5 string does not parse as an Int, the
                        // id comes from the current time in milliseconds truncated to Int.
                        val newId = actualPath?.let { path ->
                            FileUtils.getMD5(path)?.toIntOrNull()
                        } ?: System.currentTimeMillis().toInt()
                        // Custom stickers get the derived id. Other stickers keep the given
                        // stickerID, or -1 when it is null.
                        stickerView.stickerID = if (isCustomSticker) newId else stickerID ?: -1
                        stickerView.stickerCategoryID = categoryID ?: -1

                        actualPath?.apply {
                            stickerView.stickerPath = this
                        }

                        stickerView.stickerType = StickerView.TypeSticker.STICKER
                        // Only custom stickers pass the color to ImageSticker.
                        val stickerImageBackground = if (isCustomSticker) {
                            ImageSticker(
                                stickerDrawableNew,
                                stickerView as StickerVisitor,
                                isCustomSticker,
                                isKittySticker,
                                isSpecialSticker,
                                color
                            )
                        } else {
                            ImageSticker(
                                stickerDrawableNew,
                                stickerView as StickerVisitor,
                                isCustomSticker,
                                isKittySticker,
                                isSpecialSticker
                            )
                        }

                        stickerView.addSticker(stickerImageBackground, isDuplicate)
                        // The extra menu matches the sticker kind. The opacity seek bar is wired
                        // only for custom stickers.
                        showAdditionalMenu(if (isCustomSticker) ControlEffectType.CUSTOM_STICKER else ControlEffectType.STICKER_COLLAGE)
                        if (isCustomSticker) {
                            setUpSeekBarProgress(stickerView, stickerImageBackground)
                        }
                    }
                    else -> {
                        // Other sections add nothing. The color picker is still hidden and the
                        // category view still dismissed.
                        Unit
                    }
                }
            }
        }
    }
}
