package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.data.AdditionalMenuData
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LayoutEditingView : Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(), BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener, View.OnTouchListener,
    ControlProgressCallback, GImageRenderer.ISurfaceCopyImageListener,
    ITouchEventCallback,
    ColorListAdapter.DefaultColorListListener,
    IBasicEffectCallback, ILayoutEditingView, HelloKittyMode.KittyDeviceConnectedStateObserver, LoginCallback, ColorProgressListener, ISaveBeforeReceiveImage, StickerCategoryView.IStickerCategoryViewCallBack, CustomStickerCameraView.ICustomStickerCameraInteractor, IBasicMenuCustomStickerCallback {
    private var currentSection: ControlEffectType? = null
    var gpuImageView: GImageView?=null

    /**
     * Null while no sticker view is selected, in which case checkStateIconSelectedView receives
     * null.
     */
    private var selectedStickerView: StickerView? = null
    /**
     * Forwards every non-null touch to callBackOnTouch along with the views and detector fixed at
     * construction.
     */
    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView, private val imageView: ImageView, private val detector: GestureDetector): View.OnTouchListener{
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            if (motionEvent != null) {
                callback.callBackOnTouch(motionEvent, gpuImageView, imageView, detector)
            }
            // Returns false so the touch is never consumed here and the event still reaches the
            // view's own handling.
            return false
        }
    }

    /**
     * The main menu is hidden before the additional menus are chosen. Only LAYOUT_RECT_LEFT gets a
     * vertical menu.
     */
    private fun showAdditionalMenu(type: ControlEffectType?) {
        showHideMenu(false)
        val rotateAdditionalVerticalMenuItems = when(type) {
            ControlEffectType.LAYOUT_RECT_LEFT -> {
                AdditionalMenuData.rotateAdditionalVerticalMenuItems
            }
            else -> {
                null
            }
        }

        var textAdditionHorizontalMenuItems = when(type) {
            ControlEffectType.LAYOUT_CUSTOM_STICKER -> {
                AdditionalMenuData.customStickerAdditionHorizontalMenuItems
            }
            ControlEffectType.LAYOUT_STICKER, ControlEffectType.LAYOUT_SUBJECT_SELECT -> {
                AdditionalMenuData.stickerAdditionHorizontalMenuItems
            }
            ControlEffectType.LAYOUT_TEXT_COMPOSE, ControlEffectType.LAYOUT_TEXT_ALIGN -> {
                AdditionalMenuData.textAdditionHorizontalMenuItems
            }
            else -> {
                AdditionalMenuData.defaultAdditionHorizontalMenuItems
            }
        }

        // handleAdditionVerticalMenuAction does nothing for null, so this is the only step that
        // hides the vertical menu for types other than LAYOUT_RECT_LEFT.
        if (rotateAdditionalVerticalMenuItems == null) {
            binding?.viewAdditionVerticalMenuLayout?.visibility = View.GONE
        }

        if (textAdditionHorizontalMenuItems.isNotEmpty()) {
            handleAdditionHorizontalMenuAction(horizontalMenuItems = textAdditionHorizontalMenuItems)
            handleAdditionVerticalMenuAction(verticalMenuItems = rotateAdditionalVerticalMenuItems)

            // Menu items and this per-type setup are picked separately. LAYOUT_TEXT_ALIGN gets the
            // text items but no extra setup, and LAYOUT_TEXT_COLOR gets the default items but the
            // text color setup.
            when(type) {
                ControlEffectType.LAYOUT_SUBJECT_SELECT -> {
                    getFrameColorSticker()?.hideColorPicker()
                    checkAdditionalStickerState()
                }
                ControlEffectType.LAYOUT_STICKER -> {
                    hideListDefaultColorPicker()
                    getFrameColorSticker()?.hideColorPicker()
                    checkAdditionalStickerState()
                    checkStateIconSelectedView(selectedStickerView?.currentSticker)
                }
                ControlEffectType.LAYOUT_CUSTOM_STICKER -> {
                    getFrameColorSticker()?.hideColorPicker()
                    checkAdditionalStickerState()
                    checkStateIconSelectedView(selectedStickerView?.currentSticker)
                    showListDefaultColorPicker()
                }
                ControlEffectType.LAYOUT_TEXT_COMPOSE, ControlEffectType.LAYOUT_TEXT_COLOR -> {
                    val currentTextConfig = binding?.layoutBasicEffectView?.currentTextConfig
                    val textConfig = binding?.layoutBasicEffectView?.currentTextConfig
                    if (FontState.getState() == FontMode.SERVER) {
                        // A missing text config falls back to color 0.
                        showListDefaultColorTextMode(currentColor = currentTextConfig?.color ?: 0)
                    } else {
                        showListDefaultColorTextMode(currentColor = textConfig?.color ?: 0)
                    }
                    getFrameColorSticker()?.hideColorPicker()
                    checkAdditionalStickerState()
                    checkStateIconSelectedView(selectedStickerView?.currentSticker)
                }
                else -> {
                }
            }
        } else {
            binding?.viewAdditionHorizontalMenuLayout?.invisible()
            binding?.viewAdditionVerticalMenuLayout?.invisible()
        }
    }

    private fun handleAdditionHorizontalMenuAction(horizontalMenuItems: List<ControlEffect>) {
        binding?.viewAdditionHorizontalMenuLayout?.apply {
            // This checks the basic effect view's current section, not the type passed in.
            // Invisible keeps the menu's layout space, unlike gone, and the sections and listener
            // are still set so the menu is ready once it is shown.
            if(binding?.layoutBasicEffectView?.currentSection == ControlEffectType.TEXT_COMPOSE ||
                binding?.layoutBasicEffectView?.currentSection == ControlEffectType.TEXT_PRECUT_ARC) {
                invisible()
            } else {
                visible()
            }
            setSections(horizontalMenuItems)
            setOnSectionClickListener {
                // The section is read when the click happens, so later section changes are taken
                // into account.
                val currentSection = binding?.layoutBasicEffectView?.currentSection
                clickAdditionalMenu(currentSection, it.type)
            }
        }
    }

    private fun handleAdditionVerticalMenuAction(verticalMenuItems: List<ControlEffect>?) {
        if(verticalMenuItems != null) {
            binding?.viewAdditionVerticalMenuLayout?.apply {
                visibility = View.VISIBLE
                setSections(verticalMenuItems)
                setOnSectionClickListener {
                    val currentSection = binding?.layoutBasicEffectView?.currentSection
                    clickAdditionalMenu(currentSection, it.type)
                }
            }
        }
    }


    /**
     * Showing restores the main controls and removes both additional menus. Hiding leaves
     * btnPrintLayout and the vertical menu unchanged, so callers set the vertical menu themselves.
     */
    private fun showHideMenu(isVisible: Boolean) {
        if (isVisible) {
            binding?.apply {
                btnBackLayout.visible()
                btnPrintLayout.visible()
                viewMenuControl.visible()
                viewAdditionVerticalMenuLayout.gone()
                viewAdditionHorizontalMenuLayout.gone()
            }
        } else {
            binding?.apply {
                btnBackLayout.gone()
                viewMenuControl.gone()

                if (layoutBasicEffectView.currentSection == ControlEffectType.TEXT_COMPOSE ||
                    layoutBasicEffectView.currentSection == ControlEffectType.TEXT_PRECUT_ARC
                ) {
                    viewAdditionHorizontalMenuLayout.invisible()
                } else {
                    viewAdditionHorizontalMenuLayout.visible()
                }
            }

        }
    }

    /**
     * Hides every control panel and turns off the pattern background in one step.
     */
    private fun hideControlView() {
        binding?.apply {
            viewControlProgress.gone()
            viewColorList.gone()
            viewColorPicker.gone()
            viewRGBProgressView.gone()
            subMenuBottom.gone()
            layoutBasicEffectView.showPatternBackground(false)
        }
    }

    /**
     * values must hold at least three entries in red, green, blue order, or indexing throws
     * ArrayIndexOutOfBoundsException. The progress bar stays hidden until hideRGBProgressView
     * shows it again.
     */
    override fun showRGBProgressView(values: IntArray) {
        binding?.apply {
            viewControlProgress.gone()
            rgbProgressView.setInitialRGBValue(values[0], values[1], values[2])
            viewRGBProgressView.visibility = View.VISIBLE
        }
    }

    override fun hideRGBProgressView() {
        binding?.apply {
            viewControlProgress.visible()
            viewRGBProgressView.gone()
        }
    }

    override fun hideProgressView() {
        binding?.viewControlProgress?.gone()
    }

    override fun onRGBChanged(red: Int, green: Int, blue: Int) {
        binding?.layoutBasicEffectView?.onRGBChanged(red, green, blue)
    }
    private fun handleListEffect(effects: List<EffectBase>){
        // gpuImageView is nullable, so the bitmap passed here may be null. The subscription is
        // made before filterPreview runs.
        get_layoutEditingViewModel().subscribeObservingListEffect(binding?.layoutBasicEffectView, gpuImageView?.bitmap)
        get_layoutEditingViewModel().filterPreview(effects)
    }
}
