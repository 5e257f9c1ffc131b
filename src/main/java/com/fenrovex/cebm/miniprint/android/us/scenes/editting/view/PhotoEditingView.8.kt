package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.text.Layout
import android.view.View
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ViewStickerInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.BaseToolsTip
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ConfigDataEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.TextStickerConfig
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.TextStickerConfigDefault
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter.PhotoEditingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.PhotoUtils
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PhotoEditingView: Hilt_PhotoEditingView<FragmentPhotoEditingBinding>(),
    IPhotoEditingView,
    IBasicEffectCallback,
    IBrushSettingViewCallback,
    View.OnClickListener,
    BaseStickerView.OnStickerOperationListener,
    View.OnTouchListener,
    ISaveBeforeReceiveImage,
    ITouchEventCallback,
    ControlProgressCallback,
    StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    ColorListAdapter.DefaultColorListListener,
    IBasicMenuCustomStickerCallback,
    HelloKittyMode.KittyDeviceConnectedStateObserver,
    ColorProgressListener{

    private var mSelectedStickerView: StickerView? = null
    /**
     * Views stacked over the photo, searched in list order by the lookups below.
     */
    private val mStickerViewList = ArrayList<View>()
    private val mPresenter: PhotoEditingPresenter = PhotoEditingPresenter()

    /**
     * The fields from here to mListInfoViewStickersOld hold state saved when a section is entered,
     * so that its changes can be rolled back.
     */
    private var mOldIndexFrame: Int? = null
    private var mColorEffectOld: ColorToneEffect? = null
    private var isDiscardFrame = false
    private var mIsFlippedHorizontally = false
    private var mIsFlippedVertically = false
    private var mAppliedFrame: FrameInfo? = null
    private var mCurrentRotateOld = 0f
    private var mAppliedColorEffects: Pair<ColorToneEffect?, ConfigDataEffect>? = null
    private var mListPercentOfBasicEffects: HashMap<ControlEffectType?, Int> = HashMap()
    private var mPercentColorEffectOld = 100
    private val mStickerViewListOld = ArrayList<View>()
    private var mListInfoViewStickersOld: ArrayList<ViewStickerInfo> = arrayListOf()
    private var currentSectionBrushEdit: ControlEffectType? = null
    private lateinit var tooltip: BaseToolsTip
    private fun handleComposeTextStickerCompletely(
        isNew: Boolean,
        composedText: String,
        isDuplicate: Boolean,
        stickerDuplicate: TextSticker?,
        alignment: Layout.Alignment?
    ) {
        val binding = getBinding()
        val currentTextConfig: TextStickerConfig? = binding?.basicEffectsMenu?.getCurrentTextConfig()
        val currentTextConfigDefault: TextStickerConfigDefault? =
            binding?.basicEffectsMenu?.getCurrentTextConfigDefault()
        if (isNew) {
            // Empty text on the add path creates no sticker and logs no event.
            if (composedText.isNotEmpty()) {
                val stickerView = enableStickerView(true)?.apply {
                    // The ID is the millisecond clock cut to its low 32 bits by toInt(), so two
                    // text stickers created in the same millisecond get the same ID.
                    stickerID = System.currentTimeMillis().toInt()
                    stickerType = StickerView.TypeSticker.TEXT
                }
                val sticker = TextSticker(this.context, stickerView)
                //Check when dupilcate text
                if (stickerDuplicate != null && isDuplicate) {
                    sticker.setText(stickerDuplicate.getText())
                    sticker.setTextColor(stickerDuplicate.getColor())
                    sticker.setTypeface(stickerDuplicate.getNameFont(), stickerDuplicate.getTypeface())
                    sticker.setTextAlign(alignment)
                    trackingEditingAmplitude(EventNameFirebase.EDITING_DUPLICATE_TEXT)
                } else {
                    //Check when add text
                    sticker.setText(composedText)
                    //Set text config by font mode
                    if (FontState.getState() == FontMode.SERVER) {
                        // With no current text config, the colour falls back to 0.
                        sticker.setTextColor(currentTextConfig?.getColor() ?: 0)
                        // Resolves to the current config's font name when it has one, and to the
                        // default config's font name whenever the current config, its font or its
                        // name is missing.
                        val nameFont = currentTextConfig?.getFont()?.getName() ?: if (currentTextConfig == null || currentTextConfig.getFont() == null || currentTextConfig.getFont()?.getName() == null) {
                            currentTextConfigDefault?.getFont()?.getName()
                        } else null
                        // Same fallback as the font name, applied to the typeface.
                        val typeFace = currentTextConfig?.getFont()?.getTypeface() ?: if (currentTextConfig == null || currentTextConfig.getFont() == null || currentTextConfig.getFont()?.getTypeface() == null) {
                            currentTextConfigDefault?.getFont()?.getTypeface()
                        } else null
                        sticker.setTypeface(nameFont, typeFace)
                    } else {
                        sticker.setTextColor(currentTextConfigDefault?.getColor() ?: 0)
                        sticker.setTypeface(currentTextConfigDefault?.getFont()?.getName(), currentTextConfigDefault?.getFont()?.getTypeface())
                    }
                    sticker.setTextAlign(alignment)
                    trackingEditingAmplitude(EventNameFirebase.EDITING_ADD_TEXT)
                }
                stickerView?.addSticker(sticker, isDuplicate)
            }
        } else {
            // Editing only acts when the selected view's current sticker is a TextSticker; any
            // other sticker type leaves everything unchanged.
            val stickerInterface: Sticker? = mSelectedStickerView?.getCurrentSticker()
            if(stickerInterface is TextSticker) {
                if (composedText.isNotEmpty()) {
                    stickerInterface.updateText(composedText)
                    stickerInterface.updateTextAlign(alignment)
                }
                else {
                    mSelectedStickerView?.updateWithEmptyText(stickerInterface)
                    mPresenter.showAdditionalMenu(null)
                }
            }
        }
    }


    /**
     * The canvas is switched off only when leaving Draw, and the category view is dismissed only
     * when leaving Stickers.
     */
    override fun didBackToMainMenu(previousSection: ControlEffectType) {
        this.getColorSticker()?.setIsFrameScreen(false)
        // Show surface layer color picker
        handleShowColorPickerFrame()
        hideAllControl()
        if (previousSection == ControlEffectType.DRAW_EDIT) enableCanvasView(false)
        mSelectedStickerView?.unSelectSticker()
        mPresenter.showAdditionalMenu(null)
        if (previousSection == ControlEffectType.STICKER_CATEGORY) getMStickerCategoryView().dismiss()
        showHideViewControl(true)
    }

    override fun didSelectSection(section: ControlEffectType, isSelectSticker: Boolean) {
        // The tooltip is dismissed even when the section switch below returns early.
        if (tooltip.isTooltipShow()) {
            tooltip.dismissTooltip()
        }
        // With a sticker selected, tapping Stickers or Text again keeps the current selection and
        // all saved state.
        if (isSelectSticker && (section == ControlEffectType.STICKER_CATEGORY || section == ControlEffectType.TEXT)) {
            return
        }
        isDiscardFrame = false
        this.mSelectedStickerView?.unSelectSticker()
        getBinding()?.let { binding ->
            if (section == ControlEffectType.FRAME) {
                val colorSticker = getFrameSticker()
                mAppliedFrame = binding.basicEffectsMenu.getCombineEffect().getAppliedFrame()
                mOldIndexFrame = getIndexFrame()
                getValueOfFrameColor()
                trackingEditingClickItemBottomMenuAmplitude(EventNameFirebase.EDITING_CLICK_FRAMES)
                trackingAnalyticManager.setEventTracking(EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_FRAME, EventTracking.CATEGORY_PHOTO_EDITING_VIEW)
                if (colorSticker != null) {
                    colorSticker.selectFrame()
                } else {
                    // A colour sticker view with no frame sticker leaves the let block early, so
                    // the effect menu is not shown and no additional menu is opened.
                    if (this.getColorSticker() != null) {
                        return@let
                    }
                    // With neither a frame nor a colour sticker, the menu is cleared and the
                    // controls hidden before returning.
                    mPresenter.showAdditionalMenu(null)
                    showHideViewControl(false)
                    return
                }
            } else if (section == ControlEffectType.DRAW_EDIT) {
                val info = binding.basicEffectsMenu.getBrushConfig(currentSectionBrushEdit)
                val color = info.first
                val size = info.second
                enableCanvasView(true, color.first, color.second, size.first, size.second)
                //Set up old displayItemDequeue for check back to old state
                mStickerViewListOld.clear()
                mStickerViewListOld.addAll(mStickerViewList)
                var index =0
                // Walks the list from the end, so index 0 is the CanvasView nearest the end of
                // mStickerViewList.
                for(i in mStickerViewList.size-1 downTo 0) {
                    mStickerViewList[i].let {
                        if (it is CanvasView) {
                            mListInfoViewStickersOld.add(
                                ViewStickerInfo(
                                    index = index,
                                    sizeDrawItemDequeue = it.sizeDrawItemDequeue()
                                )
                            )
                            it.getDrawItemDequeueOld()
                            index ++
                        } }
                }

                enablePreview(true)
                trackingEditingClickItemBottomMenuAmplitude(EventNameFirebase.EDITING_CLICK_DRAW)
                trackingAnalyticManager.setEventTracking(EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_DRAW_EDIT, EventTracking.CATEGORY_PHOTO_EDITING_VIEW)
            } else if (section == ControlEffectType.ADJUST) {
                // Basic effect percentages, flips and rotation are saved on entry so the adjust
                // section can be reverted.
                mListPercentOfBasicEffects = PhotoUtils.getPercentOfEffectBasic(mListPercentOfBasicEffects, binding.basicEffectsMenu.getCombineEffect().getAppliedBasicEffects())
                mIsFlippedHorizontally = binding.ivPhotoEditing.getGPUImage().getRenderer().isFlippedHorizontally
                mIsFlippedVertically = binding.ivPhotoEditing.getGPUImage().getRenderer().isFlippedVertically
                mCurrentRotateOld = binding.basicEffectsMenu.getCombineEffect().getCurrentRotate()
                trackingEditingClickItemBottomMenuAmplitude(EventNameFirebase.EDITING_CLICK_ADJUST)
                trackingAnalyticManager.setEventTracking(EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_ADJUST, EventTracking.CATEGORY_PHOTO_EDITING_VIEW)
            } else if (section == ControlEffectType.FILTERS) {
                // When no colour effect is applied, the saved percentage is 50, not the field's
                // initial 100.
                mPercentColorEffectOld = binding.basicEffectsMenu.getCombineEffect().getAppliedColorEffects()?.second?.getPercentage() ?: 50
                mAppliedColorEffects = binding.basicEffectsMenu.getCombineEffect().getAppliedColorEffects()
                mColorEffectOld = binding.basicEffectsMenu.getCombineEffect().getColorEffect()
                trackingEditingClickItemBottomMenuAmplitude(EventNameFirebase.EDITING_CLICK_FILTERS)
                trackingAnalyticManager.setEventTracking(EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_FILTERS, EventTracking.CATEGORY_PHOTO_EDITING_VIEW)
            } else if (section == ControlEffectType.STICKER_CATEGORY) {
                getInfoStickerOld()
                trackingEditingClickItemBottomMenuAmplitude(EventNameFirebase.EDITING_CLICK_STICKERS)
                trackingAnalyticManager.setEventTracking(EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_STICKERS, EventTracking.CATEGORY_PHOTO_EDITING_VIEW)
            } else if (section == ControlEffectType.TEXT) {
                getInfoStickerOld()
                trackingEditingClickItemBottomMenuAmplitude(EventNameFirebase.EDITING_CLICK_TEXT)
                trackingAnalyticManager.setEventTracking(EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_TEXT, EventTracking.CATEGORY_PHOTO_EDITING_VIEW)
            } else if (section == ControlEffectType.ROTATE_MENU) {
                mIsFlippedHorizontally = binding.ivPhotoEditing.getGPUImage().getRenderer().isFlippedHorizontally
                mIsFlippedVertically = binding.ivPhotoEditing.getGPUImage().getRenderer().isFlippedVertically
                mCurrentRotateOld = binding.basicEffectsMenu.getCombineEffect().getCurrentRotate()
            }
            showHideViewControl(false)
            binding.basicEffectsMenu.visibility = View.VISIBLE
            // Text opens with no additional menu; every other section opens its own.
            if (section == ControlEffectType.TEXT) {
                mPresenter.showAdditionalMenu(null)
            } else {
                mPresenter.showAdditionalMenu(section)
            }
            return
        }
    }

    /**
     * Returns the first StickerView in list order that holds a frame sticker, or null.
     */
    private fun getFrameSticker(): StickerView? {
        for (v in mStickerViewList) {
            if (v is StickerView && v.existsFrameSticker()) return v
        }
        return null
    }

    private fun getColorSticker(): ColorStickerView?{
        for (v in mStickerViewList) {
            if (v is ColorStickerView) return v
        }
        return null
    }

    /**
     * Same lookup as getColorSticker: the first ColorStickerView in the list, or null.
     */
    private fun getFrameColorSticker(): ColorStickerView? {
        for (v in mStickerViewList) {
            if (v is ColorStickerView) {
                return v
            }
        }
        return null
    }

    /**
     * True if any StickerView holds at least one TextSticker; views with a null sticker list are
     * skipped.
     */
    private fun isAddText(): Boolean {
        for (v in mStickerViewList) {
            if (v is StickerView) {
                if (v.getListSticker() != null) {
                    for (sticker in v.getListSticker()!!) {
                        if (sticker is TextSticker) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    override fun didSelectStickerCategory(stickers: List<StickerInfo>, category: StickerCategoryInfo?) {
        val binding = getBinding()
        // Ignored while the category view is in delete mode or when there is no binding.
        if (binding != null && !getMStickerCategoryView().isDeleteMode()) {
            val stickerInfo = stickers.firstOrNull()
            val categoryId = stickerInfo?.getCategoryID()
            // A category ID of -1 on the first sticker marks the custom sticker category; an empty
            // list takes the normal-sticker branch.
            if(stickerInfo != null && categoryId != null && categoryId == -1) {
                // Is custom sticker
                getMStickerCategoryView().displayViewCustomSticker(true)

                binding.basicEffectsMenu.selectCurrentEffect(0)
            } else {
                // Is normal sticker
                getMStickerCategoryView().displayViewCustomSticker(false)
                binding.basicMenuCustomSticker?.gone()
                binding.defaultColorView?.invisible()
            }
            // Both addition menus are hidden before the category view is shown over them.
            binding.viewAdditionHorizontalMenu.visibility = View.INVISIBLE
            binding.viewAdditionVerticalMenu.visibility = View.INVISIBLE

            // The view is shown for the category first, then given its stickers.
            getMStickerCategoryView().show(binding.stickerCategoryRoot, category)
            getMStickerCategoryView().setData(stickers)
        }
    }

    override fun showLoadingSticker(show: Boolean, sticker: StickerInfo) {
        getMStickerCategoryView().showLoadingSticker(show, sticker)
    }
}
