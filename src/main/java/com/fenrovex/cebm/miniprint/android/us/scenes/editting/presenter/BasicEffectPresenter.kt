/*
 * Drives the bottom effect menu of an editing screen. showMenu picks the section list for a screen
 * type, and clickedSectionMenu and selectEffect route taps to handlers that load catalogs from the
 * effect provider and push lists and slider states to the view. Every chosen adjustment, filter,
 * frame, sticker, border and pattern is collected in one EffectCombine. refreshFilterEffect
 * rebuilds the GPU filter chain from it and hands the chain to effectCallback. Cloud effects go
 * through downloadEffectWithCheckExpired, which refreshes expired URLs and drops completions for
 * effects no longer selected. showMenu must run first because it sets the lateinit screen that
 * most handlers read.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.fenrovex.cebm.miniprint.android.us.ConfigurationConstant
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameOrientation
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.FileDownloader
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.UpdateExpiredEffectTask
import com.fenrovex.cebm.miniprint.android.us.provider.effect.BasicEffectFactory
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectUtils
import com.fenrovex.cebm.miniprint.android.us.provider.effect.IEffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.PatternBackgroundEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.SpecialFrameID
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.buildEffectsFormat
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlRotateEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ConfigDataEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType.*
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.TextStickerConfig
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.TextStickerConfigDefault
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.getRegion
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.CustomStickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.FilterEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.FrameEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.StickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Orientation
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.FilterFactoryManager
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.GroupFilterFactory

import java.io.File
import java.util.concurrent.Future

/**
 * Keeps all per-editor menu state. context is used only for drawables, colors and translated
 * strings, and the view and effectCallback receive every result through nullable calls, so results
 * are skipped while either is unset.
 */
class BasicEffectPresenter(val context: Context) : BasePresenter<IBasicEffectView>() {

    /**
     * Receives every change to the canvas. While it is null, refreshFilterEffect builds no filter,
     * and added stickers, frames and tracking events are dropped.
     */
    var effectCallback: IBasicEffectCallback? = null
    /**
     * The last section tapped. Download completions compare against it so that a filter, frame or
     * pattern finishing after the user switched sections is not applied.
     */
    var mSection: ControlEffectType? = null
    /**
     * Assigned only in showMenu. clickedSectionMenu, handClickSectionFrame and refreshFilterEffect
     * read it, and reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mScreen: BasicEffectView.Screen
    /**
     * Searched by handleClickItemFrame to highlight the chosen frame; a null list yields position
     * -1.
     */
    private var mFrameEffects: ArrayList<EffectBase>? = null
    /**
     * Cached filter list, prefixed with a "none" entry when the provider returns any filters. When
     * it is non-empty, the filter section reuses it instead of querying again, and downloaded
     * color tones receive it in their completion.
     */
    private var mColorToneEffects: ArrayList<EffectBase>? = null
    /**
     * The frame section list in this order: none (only when provider categories exist), border,
     * animated (camera only), custom, then the provider categories. removeCustomFrame edits it in
     * place.
     */
    private var mFrameCategories: ArrayList<FrameCategoryInfo>? = null
    private var mStickerCategories: List<StickerCategoryInfo>? = null
    /**
     * The single accumulator for applied effects. setEffectCombine replaces it wholesale, so every
     * handler reads and writes whichever instance was set last.
     */
    private var mCombineEffect: EffectCombine = EffectCombine()

    /**
     * The effect that slider changes target. It is also the key download callbacks check to decide
     * whether their result is still wanted.
     */
    private var mCurrentSelectedEffect: EffectBase? = null
    /**
     * A snapshot of the applied filter taken when the filter section reopens with a cached list.
     * It lets the slider show that filter's stored percentage instead of a fresh default.
     */
    private var mCurrentColorToneEffect: Pair<ColorToneEffect, ConfigDataEffect>? = null
    private var layoutCategories: ArrayList<LayoutLabelCategory>? = null
    /**
     * Category used when the layout or label section opens; it stays -1 until
     * setCurrentLayoutCategory is called.
     */
    private var currentCategoryId: Int = -1
    private var currentCollageTemplate: Int? = null
    /**
     * The regular or custom frame category whose frames are shown. handleHorizontalOrVertical
     * reloads from it, and a null value tells the frame handlers to hide the color picker on the
     * next category tap.
     */
    private var currentAppliedFrameCategory: FrameCategoryInfo? = null

    /**
     * The last submitted thumbnail batch, kept so the next batch can cancel it.
     */
    private var mDownloadTask: Future<*>? = null

    private val mEffectProvider: IEffectProvider = EffectProvider.getInstance()
    /**
     * Brush defaults until updateBrushPenConfig or updateBrushEraserConfig is called: black, size
     * 10f, hardness 0.7f, offset 0 for both pen and eraser.
     */
    private var mBrushPenColor = Color.BLACK
    private var mBrushPenSize = 10f
    private var mBrushPenHardness = 0.7f
    private var mBrushPenOffset = 0
    private var mBrushEraserColor = Color.BLACK
    private var mBrushEraserSize = 10f
    private var mBrushEraserHardness = 0.7f
    private var mBrushEraserOffset = 0
    /**
     * Orientation of the frames currently listed. handleClickFrame resets it, its empty-result
     * fallbacks flip it, and the frame tracking event reports it.
     */
    private var isVertical: Boolean = true
    private val textStickerConfig = TextStickerConfig(color = -1)
    private val textStickerConfigDefault = TextStickerConfigDefault(ConfigurationConstant.TEXT_STICKER_FONT, -1)
    /**
     * Matches '#' followed by exactly six hex digits; isHexColor6 uses it to decide whether a
     * sticker name is a color.
     */
    private val HEX_COLOR_6 = Regex("^#[0-9a-fA-F]{6}$")


    /**
     * Returns the live object rather than a copy, so the update methods below and any caller
     * mutate what the TEXT sections show next.
     */
    fun getTextStickerConfig(): TextStickerConfig {
        return textStickerConfig
    }

    /**
     * The same shared-instance rule applies to the config used for bundled fonts when FontState is
     * not SERVER.
     */
    fun getTextStickerConfigDefault(): TextStickerConfigDefault {
        return textStickerConfigDefault
    }

    /**
     * Only stores the values and redraws nothing. getBrushPenConfig returns them nested as
     * ((color, size), (hardness, offset)).
     */
    fun updateBrushPenConfig(color: Int, size: Float, hardness:Float, offset:Int) {
        mBrushPenColor = color
        mBrushPenSize = size
        mBrushPenHardness = hardness
        mBrushPenOffset = offset
    }

    /**
     * Eraser counterpart of updateBrushPenConfig, read back by getBrushEraserConfig in the same
     * nested-pair shape.
     */
    fun updateBrushEraserConfig(color: Int, size: Float, hardness:Float, offset:Int) {
        mBrushEraserColor = color
        mBrushEraserSize = size
        mBrushEraserHardness = hardness
        mBrushEraserOffset = offset
    }

    /**
     * Records the screen and pushes its top-level section list. The PHOTO_EDITING, COLLAGE and
     * both PRECUT image lists have region variants chosen by isJapanRegion; the
     * custom-sticker-outline list does not. Screens without a branch show nothing but still update
     * mScreen.
     */
    fun showMenu(
        screen: BasicEffectView.Screen,
        isNoImage: Boolean = false,
        isCustomStickerOutline: Boolean = false
    ) {
        // This assignment must come before any other call, since a read of the lateinit field
        // before it throws.
        mScreen = screen
        when (screen) {
            BasicEffectView.Screen.PHOTO_EDITING -> {
                if (isJapanRegion()) {
                    view?.showMainSections(photoEditingMenuItemsJapan, screen)
                } else {
                    view?.showMainSections(photoEditingMenuItems, screen)
                }
            }
            BasicEffectView.Screen.CAMERA -> {
                view?.showMainSections(cameraMenuItems, screen)
            }
            BasicEffectView.Screen.COLLAGE -> {
                if (isJapanRegion()) {
                    view?.showMainSections(collageMenuEachImageItemsJapan, screen)
                } else {
                    view?.showMainSections(collageMenuEachImageItems, screen)
                }
            }
            BasicEffectView.Screen.COLLAGE_EDIT_ALL -> {
                view?.showMainSections(collageMenuItems, screen)
            }
            BasicEffectView.Screen.PRECUT -> {
                // isNoImage takes priority over isCustomStickerOutline, so passing both as true
                // yields the no-image list.
                val listControlEffects = if (isNoImage) {
                    if (isJapanRegion()) {
                        preCutMenuEachNoImageItemsJapan
                    } else {
                        preCutMenuEachNoImageItems
                    }
                } else if (isCustomStickerOutline) {
                    preCutMenuCustomStickerOutlineItems
                } else {
                    if (isJapanRegion()) {
                        preCutMenuEachImageItemsJapan
                    } else {
                        preCutMenuEachImageItems
                    }
                }
                view?.showMainSections(listControlEffects, screen)
            }
            BasicEffectView.Screen.PRECUT_EDIT_ALL -> {
                view?.showMainSections(preCutMenuItems, screen)
            }
            BasicEffectView.Screen.LAYOUT_EDIT_ALL -> {
                view?.showMainSections(layoutMenuEachImageItems, screen)
            }
            BasicEffectView.Screen.LAYOUT -> {
                view?.showMainSections(layoutMenuItems, screen)
            }
            BasicEffectView.Screen.LAYOUT_EDIT_ALL_ONE_IMAGE -> {
                view?.showMainSections(layoutMenuEachOneImageItems, screen)
            }
            BasicEffectView.Screen.LABEL -> {
                view?.showMainSections(labelBasicEffectItems, screen)
            }
            else -> {}
        }
    }

    fun setEffectCombine(effectCombine: EffectCombine) {
        mCombineEffect = effectCombine
    }

    fun getEffectCombine(): EffectCombine {
        return mCombineEffect
    }

    /**
     * Records the section, then dispatches on it. ADJUST picks a slider list by screen, the TEXT
     * types open font and color pickers, FRAME, FILTERS and the sticker types load catalogs, and
     * the border, background, layout, label, collage and shape sections go to their own handlers.
     * Types without a branch only update mSection, and isPrecut reaches only the sticker category
     * query.
     */
    fun clickedSectionMenu(section: ControlEffectType, isPrecut: Boolean? = false) {
        mSection = section
        when (section) {
            ControlEffectType.ADJUST -> {
                // Screens such as COLLAGE_EDIT_ALL or LABEL show no adjust list; the index 0
                // passed with each list preselects its first slider.
                when (mScreen) {
                    BasicEffectView.Screen.PHOTO_EDITING -> {
                        view?.showEffects(photoEditBasicEffectItems, 0, section)
                    }
                    BasicEffectView.Screen.CAMERA -> {
                        view?.showEffects(cameraBasicEffectItems, 0, section)
                    }
                    BasicEffectView.Screen.COLLAGE,
                    BasicEffectView.Screen.PRECUT -> {
                        view?.showEffects(collageBasicEffectItems, 0, section)
                    }
                    BasicEffectView.Screen.LAYOUT_EDIT_ALL,
                    BasicEffectView.Screen.LAYOUT_EDIT_ALL_ONE_IMAGE -> {
                        view?.showEffects(layoutBasicEffectItems, 0, section)
                    }
                    else -> {}
                }
            }
            ControlEffectType.TEXT,
            ControlEffectType.TEXT_COLLAGE -> {
                // Hides any slider before the text tools open. Server mode uses textStickerConfig
                // and its color; otherwise the provider's bundled fonts are listed and
                // textStickerConfigDefault supplies the color.
                view?.showControlProgress(ControlProgressView.ShowMode.NONE)
                if (FontState.state == FontMode.SERVER) {
                    effectCallback?.didAddText(true)
                    effectCallback?.showListDefaultColorPicker(textStickerConfig.color)
                    effectCallback?.setUpListTextFontsView()
                } else {
                    var listFonts: ArrayList<FontDefault> = ArrayList()
                    mEffectProvider.getDefaultFonts{
                        listFonts = ArrayList(it)
                        effectCallback?.didAddTextFontDefault(listFonts, true)
                    }
                    effectCallback?.showListDefaultColorPicker(textStickerConfigDefault.color)
                    effectCallback?.setUpListTextFontsInfoView(listFonts)
                }
                // Clears the effect highlight so no adjust item stays selected while text is
                // edited.
                view?.deselectCurrentEffect()
            }
            ControlEffectType.TEXT_PRECUT_ARC -> {
                // Unlike TEXT, this opens the arc size slider seeded from the stored arc size. In
                // bundled-font mode it sets the color and font views inside the provider callback,
                // once the font list is known.
                view?.showTextArcSizeControlProgress(mCombineEffect.mCurrentTextArcSize)
                if (FontState.state == FontMode.SERVER) {
                    effectCallback?.didAddText(true)
                    effectCallback?.showListDefaultColorPicker(textStickerConfig.color)
                    effectCallback?.setUpListTextFontsView()
                } else {
                    var listFonts: ArrayList<FontDefault> = ArrayList()
                    mEffectProvider.getDefaultFonts{
                        listFonts = ArrayList(it)
                        effectCallback?.didAddTextFontDefault(listFonts, true)
                        effectCallback?.showListDefaultColorPicker(textStickerConfigDefault.color)
                        effectCallback?.setUpListTextFontsInfoView(listFonts)
                    }
                }
            }
            ControlEffectType.DRAW_EDIT,
            ControlEffectType.DRAW_COLLAGE -> {
                // Both drawing sections share the pen and eraser list; the brush settings
                // themselves are kept in the brush fields.
                view?.showEffects(brushEffectItems, 0, section)
            }
            ControlEffectType.FRAME -> {
                handClickSectionFrame()
            }
            ControlEffectType.FILTERS -> {
                handleClickSectionColorTone()
            }
            ControlEffectType.STICKER_CATEGORY,
            ControlEffectType.STICKER_COLLAGE -> {
                // The result is also cached in mStickerCategories, and the list opens with index 0
                // selected.
                mEffectProvider.getListCategories(isPrecut) {
                    mStickerCategories = it
                    view?.showEffects(it, 0, section)
                }
            }
            ControlEffectType.ROTATE_MENU -> {
                // Rotation is offered only on these editing screens. On CAMERA, COLLAGE_EDIT_ALL
                // and the others the tap only sets mSection.
                if (mScreen == BasicEffectView.Screen.PHOTO_EDITING ||
                    mScreen == BasicEffectView.Screen.COLLAGE ||
                    mScreen == BasicEffectView.Screen.PRECUT ||
                    mScreen == BasicEffectView.Screen.LAYOUT_EDIT_ALL ||
                    mScreen == BasicEffectView.Screen.LAYOUT_EDIT_ALL_ONE_IMAGE) {
                    // Converts the stored rotation into the slider's percentage scale so the
                    // slider reopens where it was left.
                    val defaultPercent = ControlRotateEffect.getPercentage(mCombineEffect.currentRotate)
                    view?.showRotateControlProgress(defaultPercent)
                    (view as BasicEffectView).showPreviewValueProgress()
                }
            }
            ControlEffectType.BORER_COLLAGE -> {
                // Pattern thumbnails arrive through the provider callback, while the border
                // sub-menu is shown without waiting for them.
                mEffectProvider.getListPatternBackground {
                    view?.initPatternBackground(it)
                }
                handleClickSectionBorderCollage()
            }
            ControlEffectType.BACKGROUND_PRECUT -> {
                // The same pattern source feeds the precut background panel, which opens through
                // effectCallback rather than a sub-list.
                mEffectProvider.getListPatternBackground {
                    view?.initPatternBackground(it)
                }
                effectCallback?.didShowBackground()
            }
            ControlEffectType.COLOR_OUTLINE_PRE_CUSTOM_STICKER -> {
                // The picker opens on the outline color already stored, so reopening it keeps the
                // current choice.
                effectCallback?.showListDefaultColorPicker(mCombineEffect.mCurrentColorOutlineCustomSticker)
            }
            ControlEffectType.COLOR_BG_PRE_CUSTOM_STICKER -> {
                // Same as the outline case, for the custom sticker's background color.
                effectCallback?.showListDefaultColorPicker(mCombineEffect.mCurrentColorBgCustomSticker)
            }
            ControlEffectType.LAYOUT -> {
                handleClickLayoutEdit()
            }
            ControlEffectType.LABEL -> {
                handleClickLabelEdit()
            }
            ControlEffectType.COLLAGE -> {
                handleClickCollageEdit()
            }
            ControlEffectType.SHAPE_PRECUT -> {
                handleClickShapePrecut()
            }
            else -> {

            }
        }
    }

    private fun handleClickCollageEdit() {
        view?.showCollageIndicator()
    }

    private fun handleClickShapePrecut() {
        view?.showTemplatePrecut()
    }

    /**
     * Entry point for choosing a frame category outside selectEffect. Unlike selectEffect, it
     * sends no category tracking event and leaves mCurrentSelectedEffect untouched.
     */
    fun selectFrameEffect(effect: FrameCategoryInfo) {
        handleClickFrame(effect)
    }

    /**
     * Sticker and frame category taps leave mCurrentSelectedEffect alone, so the slider target and
     * the download checks keep pointing at the last real effect. Other EffectBase types fall
     * through without action.
     */
    fun selectEffect(effect: EffectBase, isShowBrightnessOnScreen: Boolean, isLabel: Boolean? = false) {
        if (effect !is StickerCategoryInfo && effect !is FrameCategoryInfo) {
            mCurrentSelectedEffect = effect
        }
        when (effect) {
            is ControlEffect -> {
                // isShowBrightnessOnScreen only reaches the brightness, contrast and RGB handlers;
                // the preview label refresh follows for every control tap.
                handleClickControlEffect(effect, isShowBrightnessOnScreen)
                (view as? BasicEffectView)?.showPreviewValueProgress()
            }
            is ColorToneEffect -> {
                handleClickColorToneEffect(effect)
                (view as? BasicEffectView)?.showPreviewValueProgress()
            }
            is FrameCategoryInfo -> {
                handleClickFrame(effect)
                // Tracking runs after handleClickFrame, so it reports the orientation as that call
                // left it.
                trackingSelectFrameAmplitude(effect)
            }
            is StickerCategoryInfo -> {
                handleClickStickerCategory(effect)
            }
            is LayoutLabelCategory -> {
                handleClickLayoutCategory(effect, isLabel)
            }
        }
    }

    /**
     * Sends one of three tracking events: custom-frame category, border frame, or a regular
     * category with its orientation. The special ids count only when their thumbnail resource
     * resolves to a drawable, mirroring handleClickFrame.
     */
    private fun trackingSelectFrameAmplitude(effect: FrameCategoryInfo) {
        // 9998: custom frame category, 99: border frame
        if (effect.categoryID == SpecialFrameID.CUSTOM_FRAME &&
            getDrawable(effect.thumbnailResource) != null) {
            effectCallback?.trackingEditingSelectCategoryAmplitude(
                EventNameFirebase.EDITING_SELECT_CUSTOM_FRAME_CATEGORY
            )
        } else if (effect.categoryID == SpecialFrameID.BORDER_COLOR_FRAME &&
            getDrawable(effect.thumbnailResource) != null) {
            effectCallback?.trackingEditingSelectCategoryAmplitude(
                EventNameFirebase.EDITING_SELECT_BORDER_FRAME
            )
        } else {
            // Reads isVertical, which handleClickFrame has just reset to true unless an
            // orientation fallback has already flipped it.
            val orientationType = if (isVertical) {
                Orientation.VERTICAL.value
            } else {
                Orientation.HORIZONTAL.value
            }
            effectCallback?.trackingEditingSelectFrameCategoryAmplitude(
                effect.categoryID,
                orientationType
            )
        }
    }

    /**
     * Trims the input and matches the whole string; null becomes empty and fails. For example, "
     * #a1B2c3 " passes, while "#FFF" and "a1b2c3" fail.
     */
    fun isHexColor6(s: String?): Boolean =
        s?.trim().orEmpty().matches(HEX_COLOR_6)

    /**
     * Color stickers carry their color in name and are added at once with no file. All other
     * stickers go through the download path first. Both routes send the add-sticker tracking
     * event, and downloaded custom stickers send a custom-sticker event instead.
     */
    fun selectSticker(sticker: StickerInfo) {
        if (sticker.isColorSticker) {
            effectCallback?.didAddSticker(
                sticker.effectID,
                sticker.categoryID,
                null,
                null,
                isCustomSticker = sticker.isCustomStickerOutline,
                isSpecialSticker = sticker.isSpecialSticker,
                isKittySticker = sticker.isKittySticker,
                colorSticker = sticker.name
            )
            // Track event add sticker to amplitude
            val stickerEffect = StickerEffect(sticker.effectID, sticker.categoryID)
            effectCallback?.trackingEditingStickerAmplitude(
                EventNameFirebase.EDITING_ADD_STICKER, stickerEffect
            )
        } else {
            // The completion runs only while this sticker is still the selected effect when its
            // download finishes.
            downloadEffectWithCheckExpired(sticker) {
                // Recorded before the path check; the canvas add below runs only when actualPath
                // is non-null.
                mCombineEffect.appliedStickers.add(sticker)
                sticker.actualPath?.apply {
                    effectCallback?.didAddSticker(
                        sticker.effectID,
                        sticker.categoryID,
                        this,
                        null,
                        isCustomSticker = sticker.isCustomStickerOutline,
                        isSpecialSticker = sticker.isSpecialSticker,
                        isKittySticker = sticker.isKittySticker,
                        colorSticker = if (isHexColor6(sticker.name)) {
                            sticker.name
                        } else {
                            null
                        }
                    )

                    // Outline stickers get the outline color from resources, so the outline config
                    // starts from that color.
                    if (sticker.isCustomStickerOutline) {
                        effectCallback?.updateConfigCustomSticker(
                            ContextCompat.getColor(context, R.color.color_outline_custom_sticker)
                        )
                    }

                    // Track event add sticker to amplitude
                    if (sticker.isCustomSticker) {
                        // The ID is the MD5 of the downloaded file, so identical images share an
                        // ID. Both fields fall back to an empty string when the path or name is
                        // null.
                        val customSticker = CustomStickerEffect(
                            customStickerID = sticker.actualPath?.let { path -> FileUtils.getMD5(path) } ?: "",
                            stickerType = sticker.name?.let { name -> EditingUtils.getCustomStickerType(name).value } ?: ""
                        )
                        effectCallback?.trackingEditingCustomStickerAmplitude(
                            EventNameFirebase.EDITING_ADD_CUSTOM_STICKER, customSticker
                        )
                    } else {
                        val stickerEffect = StickerEffect(sticker.effectID, sticker.categoryID)
                        effectCallback?.trackingEditingStickerAmplitude(
                            EventNameFirebase.EDITING_ADD_STICKER, stickerEffect
                        )
                    }
                }
            }
        }
    }

    /**
     * Preselects index 1, the background entry of borderCollageItems, when a border color or
     * pattern is already applied, and opens the background panel. Otherwise index 0, the none
     * entry, is highlighted. A color of 0 counts as no color.
     */
    private fun handleClickSectionBorderCollage() {
        var defaultSelectedIndex = 0
        if (mCombineEffect.mCurrentBorderColorCollage != 0 || mCombineEffect.mCurrentBorderPattern != null) {
            defaultSelectedIndex = 1
            effectCallback?.didShowBackground()
        }
        view?.showEffects(borderCollageItems, defaultSelectedIndex, mSection)
    }

    /**
     * Reads the applied frame's ids before the asynchronous load, so the highlight reflects the
     * state at tap time. It then builds the category list in the order described at
     * mFrameCategories and highlights the applied entry.
     */
    fun handClickSectionFrame() {
        val defaultSelectedId: Int? = mCombineEffect.appliedFrame?.effectID
        val defaultSelectedCategoryId: Int? = mCombineEffect.appliedFrame?.categoryID
        mEffectProvider.getFrameCategories { categories ->
            val listSpecialFrame: ArrayList<FrameCategoryInfo> = ArrayList()
            // Both flags come from the provider. The animated entry appears only on the camera
            // screen, and the custom entry appears on any screen.
            mEffectProvider.countCustomFrameAndAnimatedFrame { isCustomFrame, isListAnimation ->
                if (mScreen == BasicEffectView.Screen.CAMERA && isListAnimation) {
                    listSpecialFrame.add(FrameCategoryInfo(
                        SpecialFrameID.ANIMATION_FRAME,
                        getTranslatedString(R.string.bottomMenuViewAnimatedFrame),
                        thumbnailDrawable = R.drawable.selected_ic_edit_animated_frames
                    ))
                }
                if (isCustomFrame) {
                    listSpecialFrame.add(FrameCategoryInfo(
                        SpecialFrameID.CUSTOM_FRAME,
                        getTranslatedString(R.string.bottomMenuViewCustomFrameTitle),
                        thumbnailDrawable = R.drawable.selected_ic_custom_frame
                    ))
                }
                listSpecialFrame.addAll(categories)
                // A fresh list on each visit, so repeated taps do not stack duplicate special
                // entries.
                mFrameCategories = ArrayList()
                if (categories.isNotEmpty()) {
                    mFrameCategories?.add(FrameCategoryInfo(
                        SpecialFrameID.NONE,
                        getTranslatedString(R.string.bottomMenuViewNoneTitle),
                        thumbnailDrawable = R.drawable.selected_ic_none_effect
                    ))
                }
                mFrameCategories?.add(FrameCategoryInfo(
                    SpecialFrameID.BORDER_COLOR_FRAME,
                    getTranslatedString(R.string.bottomMenuViewBorderTitle),
                    thumbnailDrawable = R.drawable.selected_ic_border_color_frame
                ))
                mFrameCategories?.addAll(listSpecialFrame)
                var selectedPosition = 0
                // A border frame maps to position 1; any other applied frame is found by its
                // category in listSpecialFrame. Example: custom present, no animated, categories
                // [A, B], applied frame in B gives index 2, position 4 in [none, border, custom,
                // A, B]. With no applied frame, position 0 is kept.
                if (defaultSelectedId != null) {
                    if (defaultSelectedId == SpecialFrameID.BORDER_COLOR_FRAME) {
                        selectedPosition = 1
                    } else {
                        val index = listSpecialFrame.indexOfFirst {
                            it.categoryID == defaultSelectedCategoryId
                        }
                        // Offset by the "none" and border entries at the head of the list
                        if (index >= 0) {
                            selectedPosition = index + 2
                        }
                    }
                }
                view?.showEffects(mFrameCategories!!, selectedPosition, ControlEffectType.FRAME, isCustomFrame)
            }
        }
        // Issued right after the categories are requested, not inside their callback.
        effectCallback?.didFrameSelected()
    }

    /**
     * Replaces layoutCategories with the provider's list and shows it, then loads the layouts of
     * currentCategoryId.
     */
    private fun handleClickLayoutEdit() {
        mEffectProvider.getLayoutCategories {
            layoutCategories = ArrayList()
            layoutCategories?.addAll(it)
            view?.showLayoutCategories(layoutCategories!!, false)
            mEffectProvider.getLayoutByCategory(currentCategoryId) {listLayout ->
                view?.selectLayoutCategory(listLayout, false)
            }
        }
    }

    /**
     * Same flow as handleClickLayoutEdit, with label categories and items. Both share
     * layoutCategories, so each section's list overwrites the other's.
     */
    private fun handleClickLabelEdit() {
        mEffectProvider.getLabelCategories {
            layoutCategories = ArrayList()
            layoutCategories?.addAll(it)
            view?.showLayoutCategories(layoutCategories!!, true)
            mEffectProvider.getLabelByCategory(currentCategoryId) {listLabel ->
                view?.selectLayoutCategory(listLabel, true)
            }
        }
    }

    /**
     * With a cached list, the view is shown at once and the applied filter is snapshotted for the
     * slider. Otherwise the list is fetched, cached and shown. Either way the applied filter
     * becomes mCurrentSelectedEffect, so slider moves adjust it.
     */
    private fun handleClickSectionColorTone() {
        val defaultSelectedId: Int? = mCombineEffect.appliedColorEffects?.first?.effectID
        if (!mColorToneEffects.isNullOrEmpty()) {
            mColorToneEffects?.let {
                view?.showEffects(
                    it, getSelectedEffectPosition(defaultSelectedId, it),
                    ControlEffectType.FILTERS
                )
            }
            mCurrentColorToneEffect = mCombineEffect.appliedColorEffects
        } else {
            mEffectProvider.getListColorTones { colorToneEffects ->
                mColorToneEffects = ArrayList()
                // When the provider returns no color tones, the cache stays empty and no "none"
                // item is added, so the next visit fetches again.
                if (colorToneEffects.isNotEmpty()) {
                    mColorToneEffects?.add(
                        ControlEffect(
                            R.drawable.selected_ic_none_effect,
                            ControlEffectType.REMOVE_COLOR_TONE,
                            getTranslatedString(R.string.bottomMenuViewNoneTitle)
                        )
                    )
                }
                mColorToneEffects?.addAll(colorToneEffects)
                mColorToneEffects?.let {
                    view?.showEffects(
                        it, getSelectedEffectPosition(defaultSelectedId, it),
                        ControlEffectType.FILTERS
                    )
                }
            }
        }
        // Runs without waiting for the fetch, so the slider reflects the applied filter even
        // before the list arrives.
        mCombineEffect.appliedColorEffects?.first?.apply { mCurrentSelectedEffect = this }
        checkShowProgressColorTone()
    }

    /**
     * Only ColorToneEffect and FrameInfo entries can match, so a leading ControlEffect "none" is
     * skipped. Example: [none, tone 5, tone 7] with id 7 gives 2; an absent id or a null list
     * gives -1.
     */
    private fun getSelectedEffectPosition(currentID: Int?, effects: ArrayList<EffectBase>?): Int {
        return effects?.indexOfFirst {
            (it is ColorToneEffect && it.effectID == currentID) || (it is FrameInfo && it.effectID == currentID)
        } ?: -1
    }

    /**
     * Applies one control tap. Remove types clear their part of mCombineEffect and notify the
     * callback, adjustment types seed or reopen their slider, and brush and sticker-edit types are
     * forwarded to effectCallback. Types without a branch do nothing.
     */
    private fun handleClickControlEffect(
        effect: ControlEffect,
        isShowBrighnessOnScreen: Boolean
    ) {
        when (effect.type) {
            // Clearing currentAppliedFrameCategory also stops handleHorizontalOrVertical from
            // reloading a category.
            REMOVE_FRAME -> {
                mCombineEffect.appliedFrame = null
                effectCallback?.didRemoveFrame()
                view?.deselectCurrentEffect()
                currentAppliedFrameCategory = null
            }
            REMOVE_COLOR_TONE -> {
                // refreshFilterEffect must follow the clear so the preview drops the filter.
                // checkShowProgressColorTone then hides the slider because no filter remains.
                mCombineEffect.appliedColorEffects = null
                refreshFilterEffect()
                checkShowProgressColorTone()
                view?.deselectCurrentEffect()
            }
            BRIGHTNESS -> {
                // Each adjustment also removes the rotate overlay so that only one control is
                // active at a time.
                handleClickBrightnessEffect(isShowBrighnessOnScreen)
                effectCallback?.didRemoveRotateEffectView()
            }
            CONTRAST -> {
                handleClickContrastEffect(isShowBrighnessOnScreen)
                effectCallback?.didRemoveRotateEffectView()
            }
            RGB -> {
                handleClickRGBEffect(isShowBrighnessOnScreen)
                effectCallback?.didRemoveRotateEffectView()
            }
            SATURATION -> {
                handleClickSaturationEffect()
                effectCallback?.didRemoveRotateEffectView()
            }
            ROTATE -> {
                handleClickRotateEffect()
                effectCallback?.didSelectRotateEffect()
            }
            PEN_DRAW -> {
                view?.showControlProgress(ControlProgressView.ShowMode.NONE)
                view?.deselectCurrentEffect()
                effectCallback?.didShowBrushSettings(effect.type)
            }
            SIZE_PEN_DRAW -> {
                effectCallback?.didShowBrushSettings(ControlEffectType.SIZE_PEN_DRAW)
            }
            SIZE_ERASER_DRAW -> {
                effectCallback?.didShowBrushSettings(ControlEffectType.SIZE_ERASER_DRAW)
            }
            REMOVE_BORDER_COLLAGE -> {
                // Resetting the color to 0 and the pattern to null is exactly what
                // handleClickSectionBorderCollage and the background case read as no border.
                mCombineEffect.mCurrentBorderColorCollage = 0
                mCombineEffect.mCurrentBorderCornerCollage = 0f
                mCombineEffect.mCurrentBorderSizeCollage = 0f
                mCombineEffect.mCurrentBorderPattern = null
                effectCallback?.didRemoveBorder()
                mCurrentSelectedEffect = null
            }
            BACKGROUND_BORDER_COLLAGE -> {
                // Seeds white when neither a color nor a pattern exists, so opening the background
                // panel always shows and applies a concrete color.
                if (mCombineEffect.mCurrentBorderColorCollage == 0 && mCombineEffect.mCurrentBorderPattern == null) {
                    mCombineEffect.mCurrentBorderColorCollage = Color.WHITE
                    effectCallback?.showListDefaultColorPicker(Color.WHITE)
                    effectCallback?.didUpdateColorBorder(Color.WHITE)
                }
                effectCallback?.didShowBackground()
            }
            THICKNESS_BORDER_COLLAGE ->
                view?.showBorderControlProgress(
                    ControlProgressView.ShowMode.THICKNESS_BORDER_COLLAGE,
                    mCombineEffect.mCurrentBorderSizeCollage
                )
            CORNER_BORDER_COLLAGE ->
                view?.showBorderControlProgress(
                    ControlProgressView.ShowMode.CORNER_BORDER_COLLAGE,
                    mCombineEffect.mCurrentBorderCornerCollage
                )
            ERASER_CUSTOM_STICKER -> {
                effectCallback?.didSelectSection(ControlEffectType.ERASER_CUSTOM_STICKER, false)
            }
            RESTORE_CUSTOM_STICKER -> {
                effectCallback?.didSelectSection(ControlEffectType.RESTORE_CUSTOM_STICKER, false)
            }
            else -> {
            }
        }
    }

    /**
     * Same slider as the ROTATE_MENU section, seeded from the stored rotation.
     */
    private fun handleClickRotateEffect() {
        val defaultPercent = ControlRotateEffect.getPercentage(mCombineEffect.currentRotate)
        view?.showRotateControlProgress(defaultPercent)
        (view as BasicEffectView).showPreviewValueProgress()
    }

    /**
     * Only notifies the callback; mCombineEffect.appliedFrame keeps its value.
     */
    fun removeFrame() {
        effectCallback?.didRemoveFrame()
    }

    /**
     * Tapping the filter already applied does nothing. After download, and only while the filter
     * section is still open, it highlights the item, builds the filter factory and stores the pair
     * as the applied color effect. The preview refresh, slider update and tracking run whatever
     * the section.
     */
    private fun handleClickColorToneEffect(effect: ColorToneEffect) {
        if (mCombineEffect.appliedColorEffects?.first?.effectID == effect.effectID) return
        view?.showControlProgress(ControlProgressView.ShowMode.NONE)
        downloadEffectWithCheckExpired(effect) {
            if (mSection == ControlEffectType.FILTERS) {
                // it is the cached list only when a color tone package was just downloaded. The
                // already-on-disk and expired-URL paths pass null and skip the highlight.
                it?.let {
                    val position = getSelectedEffectPosition(effect.getIdentifier(), it)
                    view?.selectCurrentEffect(position)
                }
                // update color filter
                effect.effectsFormat = view?.getColorFilters(effect.actualPath)
                // The slider starts at the first adjust value of the first format. For example,
                // adjusts [75.0] gives 75, and a format without adjusts gives 50 below.
                var defaultValue: Float? = null
                effect.effectsFormat?.firstOrNull()?.adjusts?.let {
                    defaultValue = it.first()
                }

                // Image names in the format resolve under the effect's folder, e.g. "lut.png"
                // loads actualPath + separator + "lut.png". A null path leaves only the separator
                // prefix. The format list and the returned factory must both be non-null here.
                val factory = FilterFactoryManager.createFilterSupported(effect.effectsFormat!!.buildEffectsFormat()) {
                    val pathImage = "${effect.actualPath ?: ""}${File.separatorChar}$it"
                    return@createFilterSupported BitmapFactory.decodeFile(pathImage)
                }!!
                // The factory's own default is kept as the reference value, separate from the
                // slider percentage.
                val configEffect = ConfigDataEffect(factory, defaultValue = factory.defaultValueFilter)
                configEffect.percentage = defaultValue?.toInt() ?: 50
                mCombineEffect.colorEffect = effect
                mCombineEffect.appliedColorEffects = Pair(effect, configEffect)
            }
            view?.downLoadEffectColorTone(effect)
            refreshFilterEffect()
            checkShowProgressColorTone()
            // Prefers the snapshot taken when the section reopened if it is this same filter, else
            // the new config's percentage. The tracking event falls back to 0 for the id and 100
            // for the value.
            val defaultValueSelected =
                if (mCurrentColorToneEffect != null &&
                    mCombineEffect.appliedColorEffects?.first?.effectID == mCurrentColorToneEffect?.first?.effectID) {
                    mCurrentColorToneEffect?.second?.percentage
                } else {
                    mCombineEffect.appliedColorEffects?.second?.percentage
                }
            // Track event select filter to amplitude
            effectCallback?.trackingEditingChooseFilterAmplitude(
                FilterEffect(
                    effect.effectID ?: 0,
                    defaultValueSelected ?: 100
                )
            )
        }
    }

    /**
     * Handles a frame category tap. The none, border, custom and animated categories are
     * recognized by id plus a thumbnail resource that resolves. Any other category lists its
     * frames by orientation and enables the orientation toggles that have frames.
     */
    private fun handleClickFrame(frame: FrameCategoryInfo) {
        // Each category tap starts from vertical; the empty-result fallback below may flip it.
        isVertical = true
        // -99: none, 99: border, 9998: custom frames, 99999: animated frames
        if (frame.categoryID == SpecialFrameID.NONE &&
            getDrawable(frame.thumbnailResource) != null) {
            // Reuses the REMOVE_FRAME path so clearing the applied frame and the remove callback
            // stay in one place.
            val effect = ControlEffect(type = ControlEffectType.REMOVE_FRAME)
            handleClickControlEffect(effect, false)
            currentAppliedFrameCategory = null
            mCurrentSelectedEffect = null
            view?.hideLayoutListFrame()
            view?.frameCategorySelected(null)
            effectCallback?.showColorFrameVerticalMenu(false)
            effectCallback?.disableMovingFrameBasicEffectMenu()
        } else if (frame.categoryID == SpecialFrameID.BORDER_COLOR_FRAME &&
            getDrawable(frame.thumbnailResource) != null) {
            // The border frame is a FrameInfo built here with the border id as its category, so
            // nothing is downloaded.
            val newFrame = FrameInfo(name = getTranslatedString(R.string.bottomMenuViewBorderTitle), categoryID = SpecialFrameID.BORDER_COLOR_FRAME, thumbnailDrawable = R.drawable.selected_ic_border_color_frame)
            mCombineEffect.appliedFrame = newFrame
            effectCallback?.disAddSpecialFrame(-1)
            currentAppliedFrameCategory = null
            mCurrentSelectedEffect = null
            view?.hideLayoutListFrame()
            view?.frameCategorySelected(null)
            effectCallback?.disableMovingFrameBasicEffectMenu()
        } else if (frame.categoryID == SpecialFrameID.CUSTOM_FRAME &&
            getDrawable(frame.thumbnailResource) != null) {
            // The color picker is hidden only when moving from no category to a category, not when
            // switching between categories.
            if (currentAppliedFrameCategory == null) {
                effectCallback?.hideControlColorPicker()
            }
            currentAppliedFrameCategory = frame
            // Custom frames are always listed as vertical, with no orientation lookup.
            mEffectProvider.getCustomFrame {
                view?.selectCategoryFrame(it,
                    isVertical = true,
                    isCustomFrame = true)
            }
            effectCallback?.showColorFrameVerticalMenu(false)
            effectCallback?.disableMovingFrameBasicEffectMenu()
        } else if (frame.categoryID == SpecialFrameID.ANIMATION_FRAME &&
            getDrawable(frame.thumbnailResource) != null) {

            if (currentAppliedFrameCategory == null) {
                effectCallback?.hideControlColorPicker()
            }
            effectCallback?.showColorFrameVerticalMenu(false)
            effectCallback?.disableMovingFrameBasicEffectMenu()
            // Animated frames come from their own provider list; currentAppliedFrameCategory is
            // not updated on this path.
            mEffectProvider.getListAnimatedFrame {
                view?.selectCategoryFrame(it, isVertical = true,
                    isCustomFrame = false, isAnimatedFrame = true)
            }
        } else {
            effectCallback?.showColorFrameVerticalMenu(false)
            effectCallback?.disableMovingFrameBasicEffectMenu()
            if (currentAppliedFrameCategory == null) {
                effectCallback?.hideControlColorPicker()
            }
            currentAppliedFrameCategory = frame
            // Vertical frames are tried first. An empty result reloads the horizontal ones and
            // records isVertical = false, so the toggle matches what is shown.
            if (isVertical) {
                mEffectProvider.getFrameByOrientation(
                    frame.categoryID!!,
                    frame.frameType ?: EffectType.FRAME,
                    FrameOrientation.VERTICAL
                ) {
                    if (it.isNotEmpty()) {
                        view?.selectCategoryFrame(
                            it,
                            isVertical
                        )
                    } else {
                        mEffectProvider.getFrameByOrientation(
                            frame.categoryID!!,
                            frame.frameType ?: EffectType.FRAME,
                            FrameOrientation.HORIZONTAL
                        ) {
                            // Set before the view call so that the view receives false.
                            isVertical = false
                            view?.selectCategoryFrame(
                                it,
                                isVertical
                            )
                        }
                    }
                }
            } else {
                mEffectProvider.getFrameByOrientation(
                    frame.categoryID!!,
                    frame.frameType ?: EffectType.FRAME,
                    FrameOrientation.HORIZONTAL
                ) {
                    if (it.isNotEmpty()) {
                        view?.selectCategoryFrame(
                            it,
                            isVertical
                        )
                    } else {
                        mEffectProvider.getFrameByOrientation(
                            frame.categoryID!!,
                            frame.frameType ?: EffectType.FRAME,
                            FrameOrientation.VERTICAL
                        ) {
                            isVertical = true
                            view?.selectCategoryFrame(it, isVertical)
                        }
                    }
                }
            }
            // Two independent queries decide whether each orientation toggle is enabled. For
            // example, a category with only horizontal frames disables vertical and enables
            // horizontal.
            mEffectProvider.getFrameByOrientation(frame.categoryID!!,
                frame.frameType ?: EffectType.FRAME, FrameOrientation.VERTICAL) {
                if (it.isEmpty()) {
                    view?.enableFrameVertical(false)
                } else {
                    view?.enableFrameVertical(true)
                }
            }
            mEffectProvider.getFrameByOrientation(frame.categoryID!!,
                frame.frameType ?: EffectType.FRAME, FrameOrientation.HORIZONTAL) {
                if (it.isEmpty()) {
                    view?.enableFrameHorizontal(false)
                } else {
                    view?.enableFrameHorizontal(true)
                }
            }
        }
    }

    /**
     * isLabel true loads labels for the category; false or null loads layouts.
     */
    private fun handleClickLayoutCategory(layoutLabelCategory: LayoutLabelCategory, isLabel: Boolean?) {
        if (isLabel == true) {
            mEffectProvider.getLabelByCategory(layoutLabelCategory.categoryId) {
                view?.selectLayoutCategory(it, true)
            }
        } else {
            mEffectProvider.getLayoutByCategory(layoutLabelCategory.categoryId) {
                view?.selectLayoutCategory(it, false)
            }

        }
    }

    /**
     * Resolves a resource id through ContextCompat with the presenter's context; the frame
     * handlers use it to check a category's thumbnail.
     */
    private fun getDrawable(resource: Int): Drawable? {
        return ContextCompat.getDrawable(context, resource)
    }

    /**
     * The custom category shows the user's stickers, or opens the custom sticker menu when there
     * are none, and its tracking fires without waiting. Other categories load by id and type,
     * defaulting to 0 and STICKER, and track inside the callback.
     */
    private fun handleClickStickerCategory(category: StickerCategoryInfo) {
        // -2: custom sticker category
        if (category.categoryID == -2) {
            mEffectProvider.getListStickers(-1) { listSticker ->
                if (listSticker.isNotEmpty()) {
                    effectCallback?.didSelectStickerCategory(listSticker)
                } else {
                    effectCallback?.openCustomStickerMenu()
                }
            }
            // Track event select custom sticker category to amplitude
            effectCallback?.trackingEditingSelectCustomStickerCategoryAmplitude()
        } else {
            mEffectProvider.getListStickers(
                category.categoryID ?: 0,
                category.stickerType ?: EffectType.STICKER
            ) {

                effectCallback?.didSelectStickerCategory(it, category)
                // Track event select sticker category to amplitude
                effectCallback?.trackingEditingSelectStickerCategoryAmplitude(category.categoryID)
            }
        }
    }
    /**
     * On first use, creates the brightness config at its factory default and refreshes the filter
     * chain so the new filter is live. Later taps reuse the stored percentage. The slider then
     * opens in BRIGHTNESS mode with that value.
     */
    private fun handleClickBrightnessEffect(isShowBrightnessOnScreen: Boolean) {
        var percent: Int
        val currentEffect =
            mCombineEffect.appliedBasicEffects[BRIGHTNESS]
        if (currentEffect == null) {
            val brightnessEffect = BasicEffectFactory.create(BRIGHTNESS)
            mCombineEffect.appliedBasicEffects[BRIGHTNESS] = ConfigDataEffect(
                brightnessEffect, brightnessEffect.defaultValueFilter,
                defaultValue = brightnessEffect.defaultValueFilter
            )
            percent = brightnessEffect.defaultValueFilter
            refreshFilterEffect()
        } else {
            percent = currentEffect.percentage
        }

        (view as? BasicEffectView)?.setShowBrighnessOnScreen(isShowBrightnessOnScreen)
        view?.showControlProgress(ControlProgressView.ShowMode.BRIGHTNESS, 0, intArrayOf(percent))
    }

    /**
     * On first use, stores a ConfigDataEffect built from the filter alone and refreshes the chain.
     */
    private fun handleClickRGBEffect(isShowBrighnessOnScreen: Boolean) {
        (view as BasicEffectView).setShowBrighnessOnScreen(isShowBrighnessOnScreen)
        var currentEffect = mCombineEffect.appliedBasicEffects[RGB]
        if (currentEffect == null) {
            currentEffect = ConfigDataEffect(BasicEffectFactory.create(RGB))
            mCombineEffect.appliedBasicEffects[RGB] = currentEffect
            refreshFilterEffect()
        }
        // The config is destructured into its first three components, which become the three
        // slider values in this order.
        val (percentRed, percentGreen, percentBlue) = currentEffect
        view?.showControlProgress(
            ControlProgressView.ShowMode.RGB, 0,
            intArrayOf(percentRed, percentGreen, percentBlue)
        )
    }

    /**
     * Same create-once rule as brightness, applied to contrast.
     */
    private fun handleClickContrastEffect(isShowBrightnessOnScreen: Boolean) {
        var percent: Int
        val currentEffect = mCombineEffect.appliedBasicEffects[CONTRAST]
        if (currentEffect == null) {
            val contrastEffect = BasicEffectFactory.create(CONTRAST)
            mCombineEffect.appliedBasicEffects[CONTRAST] = ConfigDataEffect(
                contrastEffect, contrastEffect.defaultValueFilter,
                defaultValue = contrastEffect.defaultValueFilter
            )
            percent = contrastEffect.defaultValueFilter
            refreshFilterEffect()
        } else {
            percent = currentEffect.percentage
        }
        (view as BasicEffectView).setShowBrighnessOnScreen(isShowBrightnessOnScreen)
        view?.showControlProgress(ControlProgressView.ShowMode.CONTRAST, 0, intArrayOf(percent))
    }

    /**
     * Same create-once rule, without setting the on-screen flag.
     */
    private fun handleClickSaturationEffect() {
        var percent: Int
        val currentEffect =
            mCombineEffect.appliedBasicEffects[SATURATION]
        if (currentEffect == null) {
            val brightnessEffect = BasicEffectFactory.create(SATURATION)
            mCombineEffect.appliedBasicEffects[SATURATION] = ConfigDataEffect(
                brightnessEffect, brightnessEffect.defaultValueFilter,
                defaultValue = brightnessEffect.defaultValueFilter
            )
            percent = brightnessEffect.defaultValueFilter
            refreshFilterEffect()
        } else {
            percent = currentEffect.percentage
        }
        view?.showControlProgress(ControlProgressView.ShowMode.SATURATION, 0, intArrayOf(percent))
    }

    fun handleSwitchCamera() {
        effectCallback?.didSwitchCamera()
    }

    /**
     * The slider appears only for an adjustable, non-RGB filter; otherwise the mode is NONE. Its
     * value is the reopen snapshot when that is the applied filter, else the applied percentage,
     * else FILTER_DEFAULT_VALUE. The filter's default gives the slider's reference point.
     */
    private fun checkShowProgressColorTone() {
        val colorFilter = mCombineEffect.appliedColorEffects?.second
        val mode =
            if (colorFilter != null && colorFilter.effect.canAdjust() && !colorFilter.effect.isGPUImageRGBFilter) {
                ControlProgressView.ShowMode.COLOR_TONE
            } else {
                ControlProgressView.ShowMode.NONE
            }
        val defaultValueSelected =
            if (mCurrentColorToneEffect != null &&
                mCombineEffect.appliedColorEffects?.first?.effectID == mCurrentColorToneEffect?.first?.effectID) {
                mCurrentColorToneEffect?.second?.percentage
            } else {
                colorFilter?.percentage
            }
        view?.showControlProgress(
            mode,
            colorFilter?.defaultValue ?: DefaultFilterFactory.FILTER_DEFAULT_VALUE,
            intArrayOf(defaultValueSelected ?: DefaultFilterFactory.FILTER_DEFAULT_VALUE)
        )
    }

    /**
     * Rebuilds the whole GPU filter group from every applied effect on each call and passes the
     * camera flag. Without a callback nothing is built. It must be called after any change to
     * appliedBasicEffects or appliedColorEffects for the preview to follow.
     */
    fun refreshFilterEffect() {
        val effects = mCombineEffect.appliedEffects
        val isCamera = mScreen == BasicEffectView.Screen.CAMERA
        effectCallback?.let {
            val filterSupporter =
                GroupFilterFactory(effects, isCamera).createFilterSupporter(null)
            it.didChangeEffects(filterSupporter.getGpuImageFilter())
        }
    }

    /**
     * Writes the channel values only when an RGB config exists, and does not refresh the preview.
     */
    fun rgbValuedChanged(red: Int, green: Int, blue: Int) {
        val effect = mCombineEffect.appliedBasicEffects[RGB]
        effect?.percentageRed = red
        effect?.percentageGreen = green
        effect?.percentageBlue = blue
    }

    /**
     * Routes a slider value to the selected effect. A ControlEffect updates its basic config by
     * type, and a ColorToneEffect updates the applied filter's config. The fallback runs only when
     * the selection is not a ControlEffect, and nothing is refreshed here.
     */
    fun effectValueChanged(percentage: Int) {
        (mCurrentSelectedEffect as? ControlEffect)?.let {
            (mCombineEffect.appliedBasicEffects[it.type])?.percentage = percentage
        } ?: run {
            (mCurrentSelectedEffect as? ColorToneEffect)?.let {
                mCombineEffect.appliedColorEffects?.second?.percentage = percentage
            }
        }
    }

    /**
     * Central download gate. A file already on disk completes at once with null. Otherwise a
     * missing thumbnail is fetched again, a spinner is shown, and the effect is downloaded, after
     * its URL is refreshed if expired.
     */
    private fun downloadEffectWithCheckExpired(
        cloudEffect: EffectBase,
        completion: (ArrayList<EffectBase>?) -> Unit
    ) {
        // Set first so that each download callback can tell whether the user has since picked
        // something else.
        mCurrentSelectedEffect = cloudEffect
        if (FileUtils.exists(cloudEffect.actualPath)) {
            // Frames on disk are marked selected here; color tones on disk only get a missing
            // thumbnail repaired.
            if (cloudEffect is FrameInfo) {
                view?.frameCategorySelected(cloudEffect)
            } else if (cloudEffect is ColorToneEffect &&
                !FileUtils.exists(cloudEffect.thumbnailPath)) {
                checkAndDownloadThumbAgain(cloudEffect)
            }
            completion(null)
            return
        }

        // Clears the applied filter while a new one downloads, so the preview does not keep the
        // previous filter.
        if (cloudEffect is ColorToneEffect) {
            mCombineEffect.appliedColorEffects = null
            refreshFilterEffect()
        }

        checkAndDownloadThumbAgain(cloudEffect)

        view?.showDownloadingEffect(cloudEffect)

        if (EffectUtils.isEffectExpired(cloudEffect.actualUrl)) {
            view?.showDownloadingEffect(cloudEffect)
            // The completion receives null even for color tones, so their list-based highlight is
            // skipped on this path.
            updateEffectAfterExpired(cloudEffect) {
                completion(null)
            }
        } else {
            downloadCloudEffect(cloudEffect, completion)
        }
    }

    /**
     * Frames other than animated ones, patterns and stickers download a single file from actualUrl
     * to actualPath, and both must be non-null. Everything else goes through downloadEffect.
     * Success completes only if the effect is still selected, and failures show the dialog and
     * hide the spinner.
     */
    private fun downloadCloudEffect(
        cloudEffect: EffectBase,
        completion: (ArrayList<EffectBase>?) -> Unit
    ) {
        // Tracks the start of the download; failures on the single-file paths track again with
        // extra flags.
        effectCallback?.onActionDownloadEffectTracking(cloudEffect, true)
        // 99999: animated frame category
        if (cloudEffect is FrameInfo && cloudEffect.categoryID != SpecialFrameID.ANIMATION_FRAME) {
            FileDownloader.getInstance().downloadFile(cloudEffect.actualUrl!!, cloudEffect.actualPath!!, null,
                {
                    view?.hideDownloadingEffect(cloudEffect)
                    // Compares by URL, so another object for the same file still counts as
                    // selected.
                    if (mCurrentSelectedEffect?.actualUrl == cloudEffect.actualUrl) {
                        completion(null)
                    }
                }, { error ->
                    showDownloadEffectFailDialog(error)
                    view?.hideDownloadingEffect(cloudEffect)
                    effectCallback?.onActionDownloadEffectTracking(cloudEffect, false, true)
                }
            )
        } else if (cloudEffect is PatternBackgroundEffect || cloudEffect is StickerInfo) {
            FileDownloader.getInstance().downloadFile(cloudEffect.actualUrl!!, cloudEffect.actualPath!!, null,
                {
                    view?.hideDownloadingEffect(cloudEffect)
                    if (mCurrentSelectedEffect?.actualUrl == cloudEffect.actualUrl) {
                        completion(null)
                    }
                }, { error ->
                    showDownloadEffectFailDialog(error)
                    view?.hideDownloadingEffect(cloudEffect)
                    effectCallback?.onActionDownloadEffectTracking(cloudEffect, false, true)
                }
            )
        } else {
            FileDownloader.getInstance().downloadEffect(
                cloudEffect,
                {
                    view?.hideDownloadingEffect(cloudEffect)
                    // Package downloads compare by identity instead, so only this exact object
                    // completes.
                    if (mCurrentSelectedEffect === cloudEffect) {
                        // Only color tones receive the cached list, which is used to highlight the
                        // downloaded item.
                        completion(if (cloudEffect is ColorToneEffect) mColorToneEffects else null)
                    }
                }, { error ->
                    showDownloadEffectFailDialog(error)
                    view?.hideDownloadingEffect(cloudEffect)
                    // Unlike the single-file branches, a failed package download also clears the
                    // highlight.
                    view?.deselectCurrentEffect()
                })
        }
    }

    /**
     * Asks the server for a fresh URL by identifier and writes it into the effect, so later URL
     * checks compare against it. Then it downloads. Failure shows the dialog, hides the spinner
     * and clears the highlight.
     */
    private fun updateEffectAfterExpired(
        expiredEffect: EffectBase,
        completion: () -> Unit
    ) {
        UpdateExpiredEffectTask(expiredEffect.getIdentifier(), {
            expiredEffect.actualUrl = it.downloadUrl
            downloadCloudEffect(expiredEffect) {
                completion()
            }
        }, { error ->
            showDownloadEffectFailDialog(error)
            view?.hideDownloadingEffect(expiredEffect)
            view?.deselectCurrentEffect()
        }).request()
    }

    private fun showDownloadEffectFailDialog(error: CloudAPIError) {
        view?.showDownloadEffectFailDialog(error)
    }

    /**
     * Only stores the color; it takes effect the next time a TEXT section reads textStickerConfig.
     */
    fun updateTextStickerColor(color: Int) {
        textStickerConfig.color = color
    }

    fun updateTextStickerDefaultColor(color: Int) {
        textStickerConfigDefault.color = color
    }

    /**
     * A null font is stored as is.
     */
    fun updateTextStickerFont(font: Font?) {
        textStickerConfig.font = font
    }

    fun updateTextStickerFontInfo(font: FontDefault) {
        textStickerConfigDefault.font = font
    }

    /**
     * Returned as ((color, size), (hardness, offset)), matching the order of
     * updateBrushPenConfig's parameters.
     */
    fun getBrushPenConfig(): Pair<Pair<Int, Float>,Pair<Float, Int>> {
        return Pair<Pair<Int, Float>,Pair<Float, Int>>(
            Pair(mBrushPenColor, mBrushPenSize),
            Pair(mBrushPenHardness, mBrushPenOffset)
        )
    }

    fun getBrushEraserConfig(): Pair<Pair<Int, Float>,Pair<Float, Int>> {
        return Pair<Pair<Int, Float>,Pair<Float, Int>>(
            Pair(mBrushEraserColor, mBrushEraserSize),
            Pair(mBrushEraserHardness, mBrushEraserOffset)
        )
    }

    /**
     * Restores a frame without downloading it. A border frame is matched by effectID plus a
     * thumbnail that resolves, and null clears the frame. Other frames are stored and then shown
     * as animated or decoded from actualPath.
     */
    fun setFrame(appliedFrame: FrameInfo?) {
        // 99: border frame
        if (appliedFrame?.effectID == SpecialFrameID.BORDER_COLOR_FRAME && getDrawable(appliedFrame.thumbnailResource) != null) {
            mCombineEffect.appliedFrame = appliedFrame
            effectCallback?.disAddSpecialFrame(0)
            return
        }
        if (appliedFrame != null) {
            mCombineEffect.appliedFrame = appliedFrame
            if (appliedFrame.categoryID == SpecialFrameID.ANIMATION_FRAME) {
                effectCallback?.didSelectAnimatedFrame(appliedFrame)
            } else {
                val isKittyFrame = appliedFrame.isKittyFrame
                val isSpecialFrame = appliedFrame.isSpecialFrame
                // If the file cannot be decoded nothing is drawn, but appliedFrame stays set.
                Drawable.createFromPath(appliedFrame.actualPath)?.let {
                    effectCallback?.didAddFrame(it, isReset = true,
                        isKittyFrame = isKittyFrame,
                        isSpecialFrame = isSpecialFrame)
                }
            }
        } else {
            mCombineEffect.appliedFrame = null
            effectCallback?.didRemoveFrame()
            view?.deselectCurrentEffect()
        }
    }

    /**
     * Restores a saved filter pair with its ColorToneEffect and rebuilds the chain. A null pair
     * clears the filter, hides the slider and drops the highlight, and colorEffect is then
     * ignored.
     */
    fun resetColorEffects(appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>?, colorEffect: ColorToneEffect?) {
        if (appliedColorEffects != null) {
            mCombineEffect.appliedColorEffects = appliedColorEffects
            mCombineEffect.colorEffect = colorEffect
            refreshFilterEffect()
        } else {
            mCombineEffect.appliedColorEffects = null
            refreshFilterEffect()
            checkShowProgressColorTone()
            view?.deselectCurrentEffect()
        }
    }

    fun getCurrentSelectEffect(): EffectBase? {
        return mCurrentSelectedEffect
    }

    /**
     * Changes where slider values go and which pending downloads still complete.
     */
    fun setCurrentSelectEffect(effect: EffectBase?) {
        mCurrentSelectedEffect = effect
    }

    /**
     * The menu lists are lazy so string lookups wait until first use; each list is built once per
     * presenter.
     */
    private val photoEditingMenuItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_adjust_effect,
                ControlEffectType.ADJUST,
                getTranslatedString(R.string.bottomMenuViewAdjustTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_frame,
                ControlEffectType.FRAME,
                getTranslatedString(R.string.bottomMenuViewFrameTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_textinput,
                ControlEffectType.TEXT,
                getTranslatedString(R.string.bottomMenuViewTextTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_sticker,
                ControlEffectType.STICKER_CATEGORY,
                getTranslatedString(R.string.bottomMenuViewStickerTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_filter,
                ControlEffectType.FILTERS,
                getTranslatedString(R.string.bottomMenuViewColorFilterTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_rotate_image,
                ControlEffectType.ROTATE_MENU,
                getTranslatedString(R.string.bottomMenuViewRotateTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_brush,
                ControlEffectType.DRAW_EDIT,
                getTranslatedString(R.string.bottomMenuViewDrawTitle)
            )
        )
    }

    /**
     * Same sections as photoEditingMenuItems, reordered with rotate first and adjust and filters
     * next.
     */
    private val photoEditingMenuItemsJapan by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_rotate_image,
                ControlEffectType.ROTATE_MENU,
                getTranslatedString(R.string.bottomMenuViewRotateTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_adjust_effect,
                ControlEffectType.ADJUST,
                getTranslatedString(R.string.bottomMenuViewAdjustTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_filter,
                ControlEffectType.FILTERS,
                getTranslatedString(R.string.bottomMenuViewColorFilterTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_frame,
                ControlEffectType.FRAME,
                getTranslatedString(R.string.bottomMenuViewFrameTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_sticker,
                ControlEffectType.STICKER_CATEGORY,
                getTranslatedString(R.string.bottomMenuViewStickerTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_textinput,
                ControlEffectType.TEXT,
                getTranslatedString(R.string.bottomMenuViewTextTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_brush,
                ControlEffectType.DRAW_EDIT,
                getTranslatedString(R.string.bottomMenuViewDrawTitle)
            )
        )
    }

    /**
     * Sections for the whole collage. LAYOUT_COLLAGE has no branch in clickedSectionMenu, so this
     * presenter only records it in mSection.
     */
    private val collageMenuItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_collage,
                ControlEffectType.COLLAGE,
                getTranslatedString(R.string.bottomMenuViewCollageTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_border_color_frame,
                ControlEffectType.BORER_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewBorderTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_layout_collage,
                ControlEffectType.LAYOUT_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewResizeLayoutTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_sticker,
                ControlEffectType.STICKER_CATEGORY,
                getTranslatedString(R.string.bottomMenuViewStickerTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_textinput,
                ControlEffectType.TEXT_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewTextTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_brush,
                ControlEffectType.DRAW_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewDrawTitle)
            )
        )
    }

    /**
     * Per-image collage sections. REPLACE_COLLAGE and DUPLICATE_COLLAGE likewise only set mSection
     * here.
     */
    private val collageMenuEachImageItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_adjust_effect,
                ControlEffectType.ADJUST,
                getTranslatedString(R.string.bottomMenuViewAdjustTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_filter,
                ControlEffectType.FILTERS,
                getTranslatedString(R.string.bottomMenuViewColorFilterTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_rotate_image,
                ControlEffectType.ROTATE_MENU,
                getTranslatedString(R.string.bottomMenuViewRotateTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_replace_collage,
                ControlEffectType.REPLACE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewReplaceTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_duplicate_collage,
                ControlEffectType.DUPLICATE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewDuplicateTitle)
            )
        )
    }

    /**
     * Region variant of the per-image collage list, with rotate first.
     */
    private val collageMenuEachImageItemsJapan by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_rotate_image,
                ControlEffectType.ROTATE_MENU,
                getTranslatedString(R.string.bottomMenuViewRotateTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_adjust_effect,
                ControlEffectType.ADJUST,
                getTranslatedString(R.string.bottomMenuViewAdjustTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_filter,
                ControlEffectType.FILTERS,
                getTranslatedString(R.string.bottomMenuViewColorFilterTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_replace_collage,
                ControlEffectType.REPLACE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewReplaceTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_duplicate_collage,
                ControlEffectType.DUPLICATE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewDuplicateTitle)
            )
        )
    }

    /**
     * Sections for the whole precut: shape, background, stickers, text and drawing.
     */
    private val preCutMenuItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_precut_shape,
                ControlEffectType.SHAPE_PRECUT,
                getTranslatedString(R.string.bottomMenuViewPrecutShapeTitle)
            ),
            ControlEffect(
                R.drawable.select_ic_background_border_collage,
                ControlEffectType.BACKGROUND_PRECUT,
                getTranslatedString(R.string.bottomMenuViewBackgroundTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_sticker,
                ControlEffectType.STICKER_CATEGORY,
                getTranslatedString(R.string.bottomMenuViewStickerTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_textinput,
                ControlEffectType.TEXT_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewTextTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_brush,
                ControlEffectType.DRAW_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewDrawTitle)
            )
        )
    }

    /**
     * Per-image precut sections. Text uses TEXT_PRECUT_ARC, which opens the arc size slider.
     */
    private val preCutMenuEachImageItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_adjust_effect,
                ControlEffectType.ADJUST,
                getTranslatedString(R.string.bottomMenuViewAdjustTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_filter,
                ControlEffectType.FILTERS,
                getTranslatedString(R.string.bottomMenuViewColorFilterTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_textinput,
                ControlEffectType.TEXT_PRECUT_ARC,
                getTranslatedString(R.string.bottomMenuViewTextTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_rotate_image,
                ControlEffectType.ROTATE_MENU,
                getTranslatedString(R.string.bottomMenuViewRotateTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_replace_collage,
                ControlEffectType.REPLACE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewReplaceTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_duplicate_collage,
                ControlEffectType.DUPLICATE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewDuplicateTitle)
            )
        )
    }

    private val preCutMenuEachImageItemsJapan by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_rotate_image,
                ControlEffectType.ROTATE_MENU,
                getTranslatedString(R.string.bottomMenuViewRotateTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_adjust_effect,
                ControlEffectType.ADJUST,
                getTranslatedString(R.string.bottomMenuViewAdjustTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_filter,
                ControlEffectType.FILTERS,
                getTranslatedString(R.string.bottomMenuViewColorFilterTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_textinput,
                ControlEffectType.TEXT_PRECUT_ARC,
                getTranslatedString(R.string.bottomMenuViewTextTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_replace_collage,
                ControlEffectType.REPLACE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewReplaceTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_duplicate_collage,
                ControlEffectType.DUPLICATE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewDuplicateTitle)
            )
        )
    }


    /**
     * Used when a precut slot has no image. The adjust, filter, rotate and duplicate items get two
     * extra float arguments of 0.5f.
     */
    private val preCutMenuEachNoImageItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_adjust_effect,
                ControlEffectType.ADJUST,
                getTranslatedString(R.string.bottomMenuViewAdjustTitle),
                0.5f, 0.5f
            ),
            ControlEffect(
                R.drawable.selected_ic_filter,
                ControlEffectType.FILTERS,
                getTranslatedString(R.string.bottomMenuViewColorFilterTitle),
                0.5f, 0.5f
            ),
            ControlEffect(
                R.drawable.selected_ic_textinput,
                ControlEffectType.TEXT_PRECUT_ARC,
                getTranslatedString(R.string.bottomMenuViewTextTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_rotate_image,
                ControlEffectType.ROTATE_MENU,
                getTranslatedString(R.string.bottomMenuViewRotateTitle),
                0.5f, 0.5f
            ),
            ControlEffect(
                R.drawable.selected_ic_replace_collage,
                ControlEffectType.REPLACE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewReplaceTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_duplicate_collage,
                ControlEffectType.DUPLICATE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewDuplicateTitle),
                0.5f, 0.5f
            )
        )
    }

    /**
     * Region variant of the no-image list, with the same extra arguments and rotate first.
     */
    private val preCutMenuEachNoImageItemsJapan by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_rotate_image,
                ControlEffectType.ROTATE_MENU,
                getTranslatedString(R.string.bottomMenuViewRotateTitle),
                0.5f, 0.5f
            ),
            ControlEffect(
                R.drawable.selected_ic_adjust_effect,
                ControlEffectType.ADJUST,
                getTranslatedString(R.string.bottomMenuViewAdjustTitle),
                0.5f, 0.5f
            ),
            ControlEffect(
                R.drawable.selected_ic_filter,
                ControlEffectType.FILTERS,
                getTranslatedString(R.string.bottomMenuViewColorFilterTitle),
                0.5f, 0.5f
            ),
            ControlEffect(
                R.drawable.selected_ic_textinput,
                ControlEffectType.TEXT_PRECUT_ARC,
                getTranslatedString(R.string.bottomMenuViewTextTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_replace_collage,
                ControlEffectType.REPLACE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewReplaceTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_duplicate_collage,
                ControlEffectType.DUPLICATE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewDuplicateTitle),
                0.5f, 0.5f
            )
        )
    }

    /**
     * Camera row. The third item is a NONE entry with a transparent icon and an empty title, and
     * SWITCH_CAMERA has an empty title as well.
     */
    private val cameraMenuItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_frame,
                ControlEffectType.FRAME,
                getTranslatedString(R.string.bottomMenuViewFrameTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_filter,
                ControlEffectType.FILTERS,
                getTranslatedString(R.string.bottomMenuViewColorFilterTitle)
            ),
            ControlEffect(
                R.drawable.image_transparent,
                ControlEffectType.NONE,
                ""
            ),
            ControlEffect(
                R.drawable.selected_ic_adjust_effect,
                ControlEffectType.ADJUST,
                getTranslatedString(R.string.bottomMenuViewAdjustTitle)
            ),
            ControlEffect(
                R.drawable.selected_icon_switch_camera,
                ControlEffectType.SWITCH_CAMERA,
                ""
            )
        )
    }

    /**
     * Adjust sliders for photo editing. Each entry's type selects its handler in
     * handleClickControlEffect.
     */
    private val photoEditBasicEffectItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_brightness,
                ControlEffectType.BRIGHTNESS,
                getTranslatedString(R.string.bottomMenuViewBrightnessTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_contrast,
                ControlEffectType.CONTRAST,
                getTranslatedString(R.string.bottomMenuViewContrastTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_saturation,
                ControlEffectType.SATURATION,
                getTranslatedString(R.string.bottomMenuViewSaturationTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_colorlever,
                ControlEffectType.RGB,
                getTranslatedString(R.string.bottomMenuViewColorBalanceTitle))
        )
    }

    private val collageBasicEffectItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_brightness,
                ControlEffectType.BRIGHTNESS,
                getTranslatedString(R.string.bottomMenuViewBrightnessTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_contrast,
                ControlEffectType.CONTRAST,
                getTranslatedString(R.string.bottomMenuViewContrastTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_saturation,
                ControlEffectType.SATURATION,
                getTranslatedString(R.string.bottomMenuViewSaturationTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_colorlever,
                ControlEffectType.RGB,
                getTranslatedString(R.string.bottomMenuViewColorBalanceTitle))
            )
    }

    /**
     * The order matters: index 0 is none and index 1 is background, the indices
     * handleClickSectionBorderCollage preselects.
     */
    private val borderCollageItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_none_effect,
                ControlEffectType.REMOVE_BORDER_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewNoneTitle)
            ),
            ControlEffect(
                R.drawable.select_ic_background_border_collage,
                ControlEffectType.BACKGROUND_BORDER_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewBackgroundTitle)
            ),
            ControlEffect(
                R.drawable.select_ic_thickness_border_collage,
                ControlEffectType.THICKNESS_BORDER_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewThicknessTitle)
            ),
            ControlEffect(
                R.drawable.select_ic_corner_border_collage,
                ControlEffectType.CORNER_BORDER_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewCornerTitle)
            )
        )
    }

    /**
     * The camera adjust list leaves out brightness.
     */
    private val cameraBasicEffectItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_contrast,
                ControlEffectType.CONTRAST,
                getTranslatedString(R.string.bottomMenuViewContrastTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_saturation,
                ControlEffectType.SATURATION,
                getTranslatedString(R.string.bottomMenuViewSaturationTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_colorlever,
                ControlEffectType.RGB,
                getTranslatedString(R.string.bottomMenuViewColorBalanceTitle)
            )
        )
    }

    /**
     * ERASER_DRAW has no branch in handleClickControlEffect, so only the pen entry opens brush
     * settings here.
     */
    private val brushEffectItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_draw_pen,
                ControlEffectType.PEN_DRAW,
                getTranslatedString(R.string.bottomMenuViewPenTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_draw_earser,
                ControlEffectType.ERASER_DRAW,
                getTranslatedString(R.string.bottomMenuViewEraserTitle)
            )
        )
    }

    /**
     * Menu for a custom sticker outline, with outline color and background color first.
     */
    private val preCutMenuCustomStickerOutlineItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_edit_color,
                ControlEffectType.COLOR_OUTLINE_PRE_CUSTOM_STICKER,
                getTranslatedString(R.string.bottomMenuViewColorTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_edit_background,
                ControlEffectType.COLOR_BG_PRE_CUSTOM_STICKER,
                getTranslatedString(R.string.bottomMenuViewBackgroundTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_rotate_image,
                ControlEffectType.ROTATE_MENU,
                getTranslatedString(R.string.bottomMenuViewRotateTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_replace_collage,
                ControlEffectType.REPLACE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewReplaceTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_duplicate_collage,
                ControlEffectType.DUPLICATE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewDuplicateTitle)
            )
        )
    }

    private val layoutMenuItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_layout,
                ControlEffectType.LAYOUT,
                getTranslatedString(R.string.bottomMenuViewLayoutTitle)
            )
        )
    }

    private val layoutMenuEachImageItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_adjust_effect,
                ControlEffectType.ADJUST,
                getTranslatedString(R.string.bottomMenuViewAdjustTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_filter,
                ControlEffectType.FILTERS,
                getTranslatedString(R.string.bottomMenuViewColorFilterTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_rotate_image,
                ControlEffectType.ROTATE_MENU,
                getTranslatedString(R.string.bottomMenuViewRotateTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_replace_collage,
                ControlEffectType.REPLACE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewReplaceTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_duplicate_collage,
                ControlEffectType.DUPLICATE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewDuplicateTitle)
            )
        )
    }

    /**
     * Same as the per-image layout list, minus duplicate.
     */
    private val layoutMenuEachOneImageItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_adjust_effect,
                ControlEffectType.ADJUST,
                getTranslatedString(R.string.bottomMenuViewAdjustTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_filter,
                ControlEffectType.FILTERS,
                getTranslatedString(R.string.bottomMenuViewColorFilterTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_rotate_image,
                ControlEffectType.ROTATE_MENU,
                getTranslatedString(R.string.bottomMenuViewRotateTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_replace_collage,
                ControlEffectType.REPLACE_COLLAGE,
                getTranslatedString(R.string.bottomMenuViewReplaceTitle)
            )
        )
    }

    private val layoutBasicEffectItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_brightness,
                ControlEffectType.BRIGHTNESS,
                getTranslatedString(R.string.bottomMenuViewBrightnessTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_contrast,
                ControlEffectType.CONTRAST,
                getTranslatedString(R.string.bottomMenuViewContrastTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_saturation,
                ControlEffectType.SATURATION,
                getTranslatedString(R.string.bottomMenuViewSaturationTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_colorlever,
                ControlEffectType.RGB,
                getTranslatedString(R.string.bottomMenuViewColorBalanceTitle)
            )
        )
    }

    /**
     * Label screen sections; LABEL goes to handleClickLabelEdit.
     */
    private val labelBasicEffectItems by lazy {
        listOf(
            ControlEffect(
                R.drawable.selected_ic_label,
                ControlEffectType.LABEL,
                getTranslatedString(R.string.bottomMenuViewLabelTitle)
            ),
            ControlEffect(
                R.drawable.selected_ic_sticker,
                ControlEffectType.STICKER_CATEGORY,
                getTranslatedString(R.string.bottomMenuViewStickerTitle)
            )
        )
    }

    /**
     * Skips the pattern already in use. After download, it applies only while a background or
     * border section is still open. This method does not store the border pattern.
     */
    fun handleClickItemPattern(pattern: PatternBackgroundEffect) {
        if (mCombineEffect.mCurrentBorderPattern?.effectID == pattern.effectID) return
        downloadEffectWithCheckExpired(pattern) {
            if (mSection == ControlEffectType.BACKGROUND_PRECUT || mSection == ControlEffectType.BORER_COLLAGE) {
                effectCallback?.didUpdatePatternBackground(pattern)
                view?.patternSelected(pattern)
            }
        }
    }

    /**
     * Skips the frame already applied. After download, and only while the frame section is open,
     * it marks the frame selected, stores it and shows it as animated or as a drawable decoded
     * from actualPath, then enables custom-frame deletion and tracks the choice.
     */
    fun handleClickItemFrame(frame: FrameInfo) {
        if (mCombineEffect.appliedFrame?.effectID == frame.effectID) return
        downloadEffectWithCheckExpired(frame) {
            if (mSection == ControlEffectType.FRAME) {
                view?.frameCategorySelected(frame)
                val position = getSelectedEffectPosition(frame.effectID, mFrameEffects)
                view?.selectCurrentEffect(position)
                mCombineEffect.appliedFrame = frame
                val isKittyFrame = frame.isKittyFrame
                val isSpecialFrame = frame.isSpecialFrame
                // 99999: animated frame category
                if (frame.categoryID == SpecialFrameID.ANIMATION_FRAME) {
                    effectCallback?.didSelectAnimatedFrame(frame)
                } else {
                    Drawable.createFromPath(frame.actualPath)?.let {
                        effectCallback?.didAddFrame(it, isReset = false,
                            isKittyFrame = isKittyFrame,
                            isSpecialFrame = isSpecialFrame)

                        view?.checkEnableDeleteCustomFrame()
                        // Track select frame to amplitude
                        val customFrameHashCode = frame.actualPath?.let { path -> FileUtils.getMD5(path) } ?: ""
                        val amplitudeFrameEffect = FrameEffect(
                            frameID = frame.effectID,
                            frameCategoryID = frame.categoryID,
                            orientation = EditingUtils.getOrientation(frame.orientation),
                            customFrameID = customFrameHashCode
                        )
                        effectCallback?.trackingEditingChooseFrameOrCustomFrameAmplitude(amplitudeFrameEffect)
                    }
                }
            }
        }
    }

    /**
     * The layout is marked selected only in the callback's completion, after the editing layer has
     * handled it.
     */
    fun handleClickLayout(layoutLabelInfo: LayoutLabelInfo) {
        effectCallback?.handleClickLayerEditing(layoutLabelInfo, false, false) {
            view?.layoutCategorySelected(layoutLabelInfo)
        }
    }

    fun setCurrentLayoutCategory(categoryId: Int) {
        currentCategoryId = categoryId
    }

    fun getCurrentLayoutCategory(): Int {
        return currentCategoryId
    }

    fun setCurrentCollageTemplate(collageTemplate: Int) {
        currentCollageTemplate = collageTemplate
    }

    fun getCurrentCollageTemplate(): Int? {
        return currentCollageTemplate
    }

    /**
     * Acts only when the requested orientation differs from the current one and a category is
     * applied. It loads frames for the requested orientation; if there are none, it loads the
     * other one and keeps isVertical opposite to the request. Example: vertical now, horizontal
     * requested, no horizontal frames: vertical frames reload and isVertical stays true.
     */
    fun handleHorizontalOrVertical(isVertical: Boolean) {
        if (this.isVertical != isVertical) {
            currentAppliedFrameCategory?.let { category ->
                if (isVertical) {
                    mEffectProvider.getFrameByOrientation(
                        category.categoryID!!,
                        category.frameType ?: EffectType.FRAME,
                        FrameOrientation.VERTICAL
                    ) {
                        if (it.isNotEmpty()) {
                            this.isVertical = isVertical
                            view?.selectCategoryFrame(
                                it,
                                isVertical
                            )
                        } else {
                            mEffectProvider.getFrameByOrientation(
                                category.categoryID!!,
                                category.frameType ?: EffectType.FRAME,
                                FrameOrientation.HORIZONTAL
                            ) {
                                // Here isVertical is the parameter, so the field ends up as the
                                // orientation actually loaded.
                                this.isVertical = !isVertical
                                view?.selectCategoryFrame(
                                    it,
                                    this.isVertical
                                )
                            }
                        }
                    }
                } else {
                    mEffectProvider.getFrameByOrientation(
                        category.categoryID!!,
                        category.frameType ?: EffectType.FRAME,
                        FrameOrientation.HORIZONTAL
                    ) {
                        if (it.isNotEmpty()) {
                            this.isVertical = isVertical
                            view?.selectCategoryFrame(
                                it,
                                isVertical
                            )
                        } else {
                            mEffectProvider.getFrameByOrientation(
                                category.categoryID!!,
                                category.frameType ?: EffectType.FRAME,
                                FrameOrientation.VERTICAL
                            ) {
                                this.isVertical = !isVertical
                                view?.selectCategoryFrame(
                                    it,
                                    this.isVertical
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the given custom frames, then reads back the ones left. When none remain, the custom
     * category is removed from mFrameCategories and the list is shown again with the applied frame
     * highlighted. The completion always receives the remaining frames.
     */
    fun removeCustomFrame(ids: List<FrameInfo>, completion: (List<FrameInfo>) -> Unit) {
        mEffectProvider.removeCustomFrames(ids) {
            mEffectProvider.getCustomFrame {
                if (it.isEmpty()) {
                    mFrameCategories?.let { categories ->
                        val iterator = categories.iterator()
                        while (iterator.hasNext()) {
                            val item = iterator.next()
                            // 9998: custom frame category
                            if (item.categoryID == SpecialFrameID.CUSTOM_FRAME) {
                                iterator.remove()
                                // Stops at the first custom entry, since the list holds at most
                                // one.
                                break
                            }
                        }
                        val appliedFrameId: Int? = mCombineEffect.appliedFrame?.effectID
                        val appliedFrameCategoryId: Int? = mCombineEffect.appliedFrame?.categoryID
                        var selectedPosition = 0
                        if (appliedFrameId != null) {
                            if (appliedFrameId == SpecialFrameID.BORDER_COLOR_FRAME) {
                                selectedPosition = 1
                            } else {
                                // The index is taken in mFrameCategories itself, so no offset is
                                // added, unlike in handClickSectionFrame.
                                val index = categories.indexOfFirst { frameCategoryInfo ->
                                    frameCategoryInfo.categoryID == appliedFrameCategoryId
                                }
                                if (index >= 0) {
                                    selectedPosition = index
                                }
                            }
                        }
                        view?.showEffects(categories, selectedPosition,
                            ControlEffectType.FRAME)
                    }
                }
                completion(it)
            }
        }
    }

    /**
     * Cancels any earlier batch with interruption before submitting the new one, so only the
     * latest task is tracked.
     */
    fun downloadThumbCategoriesAgain(thumbs: List<Pair<String, String>>, onComplete: (String) -> Unit) {
        mDownloadTask?.cancel(true)
        mDownloadTask = DefaultExecutor.getInstance().threadPoolDownload().submit(
            initFutureDownLoadTask(thumbs, onComplete)
        )
    }

    /**
     * Each pair is (url, path), and every download is started from the pool thread. Each success
     * posts onComplete(path) to the main executor, so UI work in onComplete runs on the main
     * thread. No failure handler is passed.
     */
    private fun initFutureDownLoadTask(thumbs: List<Pair<String, String>>, onComplete: (String) -> Unit): Runnable {
        return Runnable {
            FileDownloader.getInstance().apply {
                thumbs.forEach { (thumbUrl, thumbPath) ->
                    downloadFile(thumbUrl, thumbPath, null, {
                        DefaultExecutor.getInstance().mainTaskExecutor().execute {
                            onComplete(thumbPath)
                        }
                    })
                }
            }
        }
    }

    /**
     * Fetches a thumbnail again only when both url and path are set and the file is missing; on
     * success the view is told with the effect.
     */
    private fun checkAndDownloadThumbAgain(effect: EffectBase) {
        effect.apply {
            if (thumbnailUrl != null && thumbnailPath != null && !FileUtils.exists(thumbnailPath)) {
                FileDownloader.getInstance().downloadFile(
                    thumbnailUrl!!,
                    thumbnailPath!!,
                    null,
                    {
                        view?.onDownloadThumbComplete(this)
                    }
                )
            }
        }
    }

    /**
     * Compares the region code from locationHelper with "jpn"; the result picks the menu variants
     * showMenu uses.
     */
    private fun isJapanRegion() =
        locationHelper.getRegion().code == "jpn"
}
