/*
 * Builds the effect menu's horizontal rows, each backed by its own adapter, and turns every tap
 * into a call on BasicEffectPresenter. The presenter is attached in init and answers through the
 * IBasicEffectView methods below; those fill an adapter and use showOnly to make its row the
 * visible one. The edit state (combineEffect, text and brush configs) lives in the presenter, and
 * currentSection is mirrored into presenter.mSection on every write. Slider calls do nothing until
 * setControlProgressView is given a view. Colour-tone previews come from the screen in two steps,
 * applyToPreview then setFilter2, which share previewColorTone and previewBitmap.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ViewBasicEffectBinding
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneConfig
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.CustomFrameStatus
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.PatternBackgroundEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.buildEffectsFormat
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.CollagePreviewAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.FrameListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.PatternBackgroundAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ConfigDataEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.TextStickerConfig
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.TextStickerConfigDefault
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter.BasicEffectPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.MenuEffectAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.adapter.LabelListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.adapter.LayoutListAdapter
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.FilterFactoryManager
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImage
import java.io.File
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup

/**
 * The effects menu of the editor, camera, collage, layout, pre-cut and custom-sticker screens: a
 * row of sections (adjust, filters, frames, stickers, text, …) and, once one is chosen, the row of
 * its items. The presenter decides what each section holds; this view shows it, forwards taps and
 * slider moves to the presenter, and reports to the screen through its [IBasicEffectCallback].
 */
class BasicEffectView : FrameLayout, IBasicEffectView, ControlProgressCallback {

    /**
     * showMenu stores the screen. PRECUT and PRECUT_EDIT_ALL produce the pre-cut flag that is
     * passed whenever a section opens, and LABEL sets isLabel.
     */
    enum class Screen {
        PHOTO_EDITING,
        CAMERA,
        COLLAGE,
        COLLAGE_EDIT_ALL,
        PRECUT,
        PRECUT_EDIT_ALL,
        LAYOUT,
        LAYOUT_EDIT_ALL,
        LAYOUT_EDIT_ALL_ONE_IMAGE,
        LABEL
    }

    companion object {
        /**
         * The space left between items when as many items of optionSize as fit share parentWidth,
         * e.g. 1000 wide with items of 180 fits 5 and leaves (1000 - 900) / 5 = 20.
         */
        fun getSpacingMenuEffects(parentWidth: Float, optionSize: Float): Float {
            // With a zero or negative item size the division below would be meaningless, so the
            // spacing is 0.
            if (optionSize <= 0f) return 0f
            val count = (parentWidth / optionSize).toInt()
            // A parent narrower than one item fits none, so there is nothing to share out. For
            // example, 100 wide with items of 180 gives count 0.
            if (count <= 0) return 0f
            return (parentWidth - count * optionSize) / count
        }
    }

    /**
     * Once attachView in init has run, the presenter calls back into this view for every row it
     * wants shown.
     */
    private val presenter = BasicEffectPresenter(context)
    /**
     * Inflated with attachToParent true, so all the menu rows become children of this frame during
     * construction.
     */
    private val binding = ViewBasicEffectBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The same instance is handed to every adapter and used for the frame and paper buttons in
     * init.
     */
    private val safetyClickListener = SafetyClickListener()

    private val menuAdapter = MenuEffectAdapter()
    private val effectsAdapter = EffectsAdapter()
    /**
     * A second EffectsAdapter lists the layout categories, so that row keeps its own items and
     * selected position apart from the effect row.
     */
    private val layoutCategoriesAdapter = EffectsAdapter()
    private val frameListAdapter = FrameListAdapter()
    private val patternAdapter = PatternBackgroundAdapter()
    private val layoutListAdapter = LayoutListAdapter()
    /**
     * It is not attached in init; selectLayoutCategory swaps it into rvLayout in place of
     * layoutListAdapter when labels are shown.
     */
    private val labelListAdapter = LabelListAdapter()
    private val collagePreviewAdapter = CollagePreviewAdapter(context)

    /**
     * Set by setControlProgressView. Until then, every slider call below is skipped through its
     * null check.
     */
    private var controlProgressView: ControlProgressView? = null
    /**
     * Set by showMenu. While it is null, every pre-cut check below is false.
     */
    private var screen: Screen? = null
    /**
     * Written by showMenu, setTypeLabel and showLayoutCategories, and passed to
     * presenter.selectEffect with each effect or category tap.
     */
    private var isLabel = false
    /**
     * Blocks section, effect, frame and pattern taps, but not layout, label or collage template
     * taps. resetStateMenuEffect clears it.
     */
    private var isPreventSelectItem = false
    /**
     * Reported by the slider through setIsChangingProcess and read by isSeekbarChangeValue.
     */
    private var isSeekbarChanging = false
    private var isShowBrightnessOnScreen = true
    /**
     * Kept so that showTemplatePrecut can show the same paper shape again each time the pre-cut
     * row opens.
     */
    private var isHeart = false
    /**
     * The last printer state seen, so a repeated report with the same value reloads nothing.
     */
    private var isKittyConnected = false
    /**
     * Kept after use, so every later showEffects for STICKER_CATEGORY selects and scrolls to this
     * category again.
     */
    private var whatsNewStickerCategoryID: Int? = null
    /**
     * The start and end margins are set by XML attributes or setMarginForFirstAndLastItem, and are
     * handed to the adapters each time a row is filled.
     */
    private var marginStartItem = 0f
    private var marginEndItem = 0f

    /**
     * These four hooks are set by the screen; a hook left unset means its event is dropped.
     */
    private var listenerDownloadEffectColorTone: ((EffectBase) -> Unit)? = null
    private var onClickSelectColorToneView: ((List<EffectBase>) -> Unit)? = null
    private var messageTriangleInfoCb: ((Float) -> Unit)? = null
    private var hideMessageStickerCb: (() -> Unit)? = null

    /**
     * The section chosen in the main menu, or null while the main menu shows.
     */
    @get:JvmName("currentSectionValue")
    @set:JvmName("currentSectionValue")
    var currentSection: ControlEffectType? = null
        set(value) {
            // Every write, including the nulls from back, showMenu and showDefaultInitialMenu,
            // also goes to the presenter, so both sides see one section.
            field = value
            presenter.mSection = value
        }

    /**
     * The JvmName annotations move the property's JVM accessors aside, so these plain functions
     * can carry the getCurrentSection and setCurrentSection names without clashing; the pairs
     * below follow the same pattern.
     */
    fun getCurrentSection(): ControlEffectType? = currentSection

    fun setCurrentSection(section: ControlEffectType?) {
        currentSection = section
    }

    /**
     * Everything applied through this menu; the presenter works on this same object.
     */
    @get:JvmName("combineEffectValue")
    @set:JvmName("combineEffectValue")
    var combineEffect: EffectCombine
        get() = presenter.getEffectCombine()
        set(value) = presenter.setEffectCombine(value)

    /**
     * This reads through to the presenter, so a caller and the presenter always hold the same
     * EffectCombine object.
     */
    fun getCombineEffect(): EffectCombine = combineEffect

    fun setCombineEffect(effectCombine: EffectCombine) {
        combineEffect = effectCombine
    }

    @get:JvmName("currentTextConfigValue")
    val currentTextConfig: TextStickerConfig
        get() = presenter.getTextStickerConfig()

    /**
     * The text configs are read live from the presenter on each call and are never cached here.
     */
    fun getCurrentTextConfig(): TextStickerConfig = currentTextConfig

    @get:JvmName("currentTextConfigDefaultValue")
    val currentTextConfigDefault: TextStickerConfigDefault
        get() = presenter.getTextStickerConfigDefault()

    fun getCurrentTextConfigDefault(): TextStickerConfigDefault = currentTextConfigDefault

    /**
     * True while the slider is being dragged; null before a slider is given.
     */
    @get:JvmName("isSeekbarChangeValueProperty")
    val isSeekbarChangeValue: Boolean?
        get() = controlProgressView?.let { isSeekbarChanging || it.isSeekBarChangeValue() }

    fun isSeekbarChangeValue(): Boolean? = isSeekbarChangeValue

    /**
     * The margins before the first and after the last item of the effect rows.
     */
    @get:JvmName("menuItemMarginValue")
    val menuItemMargin: Pair<Float, Float>
        get() = Pair(marginStartItem, marginEndItem)

    /**
     * The pair is (start, end).
     */
    fun getMenuItemMargin(): Pair<Float, Float> = menuItemMargin

    /**
     * The item whose value the slider edits.
     */
    val currentEffect: EffectBase?
        get() = presenter.getCurrentSelectEffect()

    /**
     * This constructor reads no attributes, so the margins stay 0 and the camera flag of
     * menuAdapter is left as it was.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // A secondary constructor's body runs after the property initialisers and init, so
        // menuAdapter already exists when the attributes are read.
        readAttributes(attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(attrs)
    }

    init {
        // Attached first, so the presenter can call back into this view before anything else is
        // set up.
        presenter.attachView(this)
        // Each row gets its own horizontal LinearLayoutManager through setUp.
        binding.rvEffectMenu.setUp(menuAdapter)
        binding.rvEffectItems.setUp(effectsAdapter)
        binding.rvLayoutCategoryItems.setUp(layoutCategoriesAdapter)
        binding.rvFrame.setUp(frameListAdapter)
        binding.rvPatternBackground.setUp(patternAdapter)
        binding.rvLayout.setUp(layoutListAdapter)
        binding.rvCollagePreview.setUp(collagePreviewAdapter)

        effectsAdapter.safetyClickListener = safetyClickListener
        layoutCategoriesAdapter.safetyClickListener = safetyClickListener
        frameListAdapter.safetyClickListener = safetyClickListener
        patternAdapter.safetyClickListener = safetyClickListener
        layoutListAdapter.safetyClickListener = safetyClickListener
        labelListAdapter.safetyClickListener = safetyClickListener

        // Menu taps go through onSectionClicked, which applies the prevent flag and the pre-cut
        // flag.
        menuAdapter.clickControlEffectCallback = { section -> onSectionClicked(section.type) }
        effectsAdapter.clickEffectCallback = { effect -> onEffectClicked(effect) }
        // The "none" item is reported to the screen only while a section is open.
        effectsAdapter.selectedNoneItemCb = { currentSection?.let { presenter.effectCallback?.onTrackingEditingWhenClickNoneItem(it) } }
        // A category tap is handled by the same presenter.selectEffect as an effect tap. It is not
        // checked against isPreventSelectItem.
        layoutCategoriesAdapter.clickEffectCallback = { category -> presenter.selectEffect(category, isShowBrightnessOnScreen, isLabel) }
        frameListAdapter.clickFrameCallback = { frame -> if (!isPreventSelectItem) presenter.handleClickItemFrame(frame) }
        patternAdapter.clickPatternCallback = { pattern -> if (!isPreventSelectItem) presenter.handleClickItemPattern(pattern) }
        // Layout and label taps both reach handleClickLayout; the presenter tells them apart.
        layoutListAdapter.onClickItem = { layout -> presenter.handleClickLayout(layout) }
        labelListAdapter.onClickItem = { label -> presenter.handleClickLayout(label) }
        collagePreviewAdapter.setItemClickListener(object : CollagePreviewAdapter.ICollageItemClickListener {
            override fun onItemClicked(position: Int, data: TemplateInfo) {
                // A template without an ID leaves the presenter's template unchanged, but
                // didLayoutSelected is still reported.
                data.mCollageTempID?.let { presenter.setCurrentCollageTemplate(it) }
                presenter.effectCallback?.didLayoutSelected()
            }
        })

        // true asks the presenter for vertical frames and false for horizontal ones.
        safetyClickListener.setViewClickListener(binding.imgFrameVertical) { presenter.handleHorizontalOrVertical(true) }
        safetyClickListener.setViewClickListener(binding.imgFrameHorizontal) { presenter.handleHorizontalOrVertical(false) }
        // The first tap lets the custom frames be marked; the second removes the marked ones.
        safetyClickListener.setViewClickListener(binding.imgDelCustomFrame) {
            if (!frameListAdapter.isDeleteMode) {
                frameListAdapter.setDeleteView()
            } else {
                // The marked frames are those whose status is DELETE. With none marked, delete
                // mode is left and the presenter is not called.
                val marked = frameListAdapter.getListFrame().filter { it.status == CustomFrameStatus.DELETE }
                frameListAdapter.cancelDelete()
                if (marked.isNotEmpty()) {
                    // The presenter hands back the frames that are left, and the row is refilled
                    // with them.
                    presenter.removeCustomFrame(marked) { rest -> frameListAdapter.setListFrame(rest, true) }
                }
            }
        }
        // setHeart updates the selected state of both paper buttons before the screen is told
        // which paper was picked.
        safetyClickListener.setViewClickListener(binding.ivPaperCircle) { setHeart(false); presenter.effectCallback?.didSelectPaperCircle() }
        safetyClickListener.setViewClickListener(binding.ivPaperHeart) { setHeart(true); presenter.effectCallback?.didSelectPaperHeart() }
        // Construction ends with only the main section row visible.
        showOnly(binding.rvEffectMenu)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BasicEffectView)
        try {
            marginStartItem = typedArray.getDimension(R.styleable.BasicEffectView_menu_view_padding_left, 0f)
            marginEndItem = typedArray.getDimension(R.styleable.BasicEffectView_menu_view_padding_right, 0f)
            menuAdapter.setIsInCameraView(typedArray.getBoolean(R.styleable.BasicEffectView_menuViewIsInCameraScreen, false))
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading an attribute
            // throws.
            typedArray.recycle()
        }
    }

    private fun RecyclerView.setUp(adapter: RecyclerView.Adapter<*>) {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        this.adapter = adapter
    }

    /**
     * Shows one of the menu's rows and hides the others.
     */
    private fun showOnly(row: View) {
        // Rows outside this list, such as rvLayout, rvLayoutCategoryItems and rvCollageIndicator,
        // keep whatever visibility they had; other methods set those directly.
        listOf(
            binding.rvEffectMenu, binding.rvEffectItems, binding.layoutEditFrame, binding.rvPatternBackground,
            binding.layoutEditLayout, binding.collageEditCollage, binding.templatePrecutContainer
        ).forEach { it.visibility = if (it == row) View.VISIBLE else View.GONE }
    }

    private fun onSectionClicked(section: ControlEffectType) {
        if (isPreventSelectItem) return
        // Stored before the presenter is called, so presenter.mSection already holds the new
        // section inside clickedSectionMenu.
        currentSection = section
        presenter.effectCallback?.didSelectSection(section, false)
        presenter.clickedSectionMenu(section, screen == Screen.PRECUT || screen == Screen.PRECUT_EDIT_ALL)
    }

    private fun onEffectClicked(effect: EffectBase) {
        if (isPreventSelectItem) return
        presenter.selectEffect(effect, isShowBrightnessOnScreen, isLabel)
    }

    // region members the screens call

    fun showMenu(
        screen: Screen,
        combineEffect: EffectCombine? = null,
        isEmptyImage: Boolean = false,
        isMenuStickerOutline: Boolean = false
    ) {
        // The screen and the replacement combine are set before mScreen is written, so mScreen
        // lands on the object the presenter now uses. A null combineEffect keeps the current one.
        this.screen = screen
        // showMenu always resets isLabel to whether this is the LABEL screen.
        isLabel = screen == Screen.LABEL
        combineEffect?.let { this.combineEffect = it }
        this.combineEffect.mScreen = screen
        // Any open section is dropped, so the presenter starts from the main menu.
        currentSection = null
        presenter.showMenu(screen, isEmptyImage, isMenuStickerOutline)
    }

    /**
     * Opens a section as a tap on it in the main menu does.
     */
    fun showEffect(section: ControlEffectType, isPrecut: Boolean = false) {
        // Unlike a tap, this skips the prevent check and the didSelectSection report, and takes
        // the pre-cut flag from the caller.
        currentSection = section
        presenter.clickedSectionMenu(section, isPrecut)
    }

    /**
     * Leaves the open section for the main menu.
     */
    fun handleClickBackSection() {
        // Saved before clearing, so the screen is told which section was left. Nothing is reported
        // when the main menu was already showing.
        val previousSection = currentSection
        currentSection = null
        menuAdapter.clearSelectItem()
        effectsAdapter.deselectCurrent()
        // The slider is put in NONE mode only when one has been given.
        controlProgressView?.showMode(ControlProgressView.ShowMode.NONE)
        showOnly(binding.rvEffectMenu)
        previousSection?.let { presenter.effectCallback?.didBackToMainMenu(it) }
    }

    /**
     * Clears the menu's selection and slider state, as when the screen leaves its section.
     */
    fun resetStateMenuEffect() {
        // The prevent flag is cleared here directly, so the adapter's disabled colour is reset on
        // its own line below.
        isSeekbarChanging = false
        isPreventSelectItem = false
        menuAdapter.clearSelectItem()
        effectsAdapter.setPreventSelectColor(false)
    }

    fun setEffectBasicCallback(callback: IBasicEffectCallback?) {
        // The callback is held by the presenter; every report in this view goes through
        // presenter.effectCallback.
        presenter.effectCallback = callback
    }

    fun setControlProgressView(view: ControlProgressView) {
        controlProgressView = view
        // From here on, the slider's moves reach the ControlProgressCallback methods at the end of
        // this class.
        view.setOnChangeListener(this)
    }

    fun setPreventSelectItem(isPrevent: Boolean) {
        isPreventSelectItem = isPrevent
        // The effect row's item colour follows the prevent state.
        effectsAdapter.setPreventSelectColor(isPrevent)
    }

    fun refreshFilterEffect() {
        presenter.refreshFilterEffect()
    }

    fun setFrame(appliedFrame: FrameInfo?) {
        presenter.setFrame(appliedFrame)
    }

    fun resetColorEffect(appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>?, colorEffect: ColorToneEffect?) {
        presenter.resetColorEffects(appliedColorEffects, colorEffect)
    }

    fun resetRotate() {
        // The stored angle is zeroed and the screen is told, but the slider itself is not moved.
        combineEffect.currentRotate = 0f
        presenter.effectCallback?.didRotateChanged(0f)
    }

    fun setShowBrighnessOnScreen(isShow: Boolean) {
        isShowBrightnessOnScreen = isShow
    }

    fun isShowBrightness(): Boolean = isShowBrightnessOnScreen

    fun setProgressBrightness(isShow: Boolean) {
        // Without a slider this does nothing.
        controlProgressView?.showHideBrightness(if (isShow) View.VISIBLE else View.GONE)
    }

    fun showPreviewValueProgress() {
        controlProgressView?.showPreviewValueProgress()
    }

    /**
     * ((color, size), (hardness, offset)) of the pen, or of the eraser for the eraser sections.
     */
    fun getBrushConfig(section: ControlEffectType?): Pair<Pair<Int, Float>, Pair<Float, Int>> =
        if (section.isEraser()) presenter.getBrushEraserConfig() else presenter.getBrushPenConfig()

    fun setBrushConfig(section: ControlEffectType?, color: Int, size: Float, hardness: Float, offset: Int) {
        if (section.isEraser()) presenter.updateBrushEraserConfig(color, size, hardness, offset)
        else presenter.updateBrushPenConfig(color, size, hardness, offset)
    }

    /**
     * Five section types count as eraser; any other value, null included, selects the pen.
     */
    private fun ControlEffectType?.isEraser() = this == ControlEffectType.ERASER_DRAW || this == ControlEffectType.ERASER ||
        this == ControlEffectType.SIZE_ERASER_DRAW || this == ControlEffectType.OFFSET_ERASER_DRAW ||
        this == ControlEffectType.HARDNESS_ERASER_DRAW

    fun selectedSticker(sticker: StickerInfo) {
        presenter.selectSticker(sticker)
    }

    fun removeSticker(stickerID: Int?) {
        // Every applied sticker with that ID is removed. A null stickerID matches the stickers
        // whose effectID is null.
        combineEffect.appliedStickers.removeAll { it.effectID == stickerID }
    }

    fun disableSelectStickerItem(isDelete: Boolean) {
        setPreventSelectItem(isDelete)
    }

    /**
     * A printer of the kitty line shows its own frames and stickers: an open frame or sticker
     * section is loaded again for the new printer.
     */
    fun listenShowFrameAndStickerKitty(connected: Boolean) {
        // A repeated report with the same state returns at once, so the open row is not reloaded.
        if (isKittyConnected == connected) return
        isKittyConnected = connected
        when (val section = currentSection) {
            // Only the frame and sticker sections are reloaded; for any other open section the new
            // state is merely recorded.
            ControlEffectType.FRAME, ControlEffectType.STICKER_CATEGORY, ControlEffectType.STICKER_COLLAGE ->
                presenter.clickedSectionMenu(section, screen == Screen.PRECUT || screen == Screen.PRECUT_EDIT_ALL)
            else -> {}
        }
    }

    fun setWhatsNewStickerCategoryID(categoryID: Int?) {
        // Stored even when the category is not in the row yet, so showEffects can select it later.
        whatsNewStickerCategoryID = categoryID
        val position = effectsAdapter.mEffects.indexOfFirst { it is StickerCategoryInfo && it.categoryID == categoryID }
        // Not in the current row (index -1), so nothing is selected or scrolled.
        if (position < 0) return
        selectCurrentEffect(position)
        binding.rvEffectItems.scrollToPosition(position)
        // Posted so it runs after the scroll has laid the item out. If its view holder is still
        // missing, the callback is not called.
        binding.rvEffectItems.post {
            // The x passed is the item's centre in the row's coordinates; for example, x 300 with
            // width 120 gives 360.
            binding.rvEffectItems.findViewHolderForAdapterPosition(position)?.itemView?.let { item ->
                messageTriangleInfoCb?.invoke(item.x + item.width / 2f)
            }
        }
    }

    fun setMessageTriangleInfoCb(callback: (Float) -> Unit) {
        messageTriangleInfoCb = callback
    }

    fun setHideMessageStickerCb(callback: () -> Unit) {
        hideMessageStickerCb = callback
    }

    fun setHeart(isHeart: Boolean) {
        // The flag is kept both here and in the effect adapter, and the two paper buttons are
        // always selected opposite to each other.
        this.isHeart = isHeart
        effectsAdapter.isHeart = isHeart
        binding.ivPaperHeart.isSelected = isHeart
        binding.ivPaperCircle.isSelected = !isHeart
    }

    fun setListenerDownloadEffectColorTone(listener: (EffectBase) -> Unit) {
        listenerDownloadEffectColorTone = listener
    }

    fun setOnClickSelectColorToneView(listener: (List<EffectBase>) -> Unit) {
        onClickSelectColorToneView = listener
    }

    /**
     * Puts the preview of the colour tone just downloaded on its item.
     */
    fun updateViewColorTone(bitmap: Bitmap?) {
        // Forwarded as is to the effect adapter.
        effectsAdapter.updateViewDowned(bitmap)
    }

    fun setMarginForFirstAndLastItem(marginStart: Float, marginEnd: Float) {
        // Only rows filled after this call use the new margins; rows already shown keep theirs.
        marginStartItem = marginStart
        marginEndItem = marginEnd
    }

    /**
     * Adds one colour tone with its preview to the filter row.
     */
    fun showSingleEffectColor(bitmap: Bitmap?, effect: EffectBase, marginStart: Float, marginEnd: Float) {
        // The caller passes the margins directly, unlike setFilter2, which uses the stored ones.
        effectsAdapter.setSingleEffectColorTone(bitmap, effect, marginStart, marginEnd)
    }

    /**
     * The edit state the filter row's colour-tone previews are built from.
     */
    var colorEffect: EffectCombine? = null

    /**
     * applyToPreview writes these two and setFilter2 reads them, so the two must be called in that
     * order for each tone.
     */
    private var previewColorTone: ColorToneEffect? = null
    private var previewBitmap: Bitmap? = null

    /**
     * Renders the filter row's preview of a colour tone: the photo at 30%, as the other previews,
     * through filters and then the tone's own filter, built from its enabled format entries, which
     * are read here from its files. Without a photo the preview is the tone's thumbnail.
     * setFilter2 shows it.
     */
    fun applyToPreview(filters: List<GPUImageFilter>, bitmap: Bitmap?, colorToneEffect: ColorToneEffect) {
        previewColorTone = colorToneEffect
        // The formats are reloaded from the tone's folder when it exists; otherwise the tone keeps
        // whatever effectsFormat it already had.
        if (FileUtils.exists(colorToneEffect.actualPath)) {
            colorToneEffect.effectsFormat = getColorFilters(colorToneEffect.actualPath)
        }
        // A recycled bitmap counts as no photo.
        val photo = bitmap?.takeIf { !it.isRecycled }
        if (photo == null) {
            // If the thumbnail cannot be decoded, previewBitmap ends up null.
            previewBitmap = BitmapFactory.decodeFile(colorToneEffect.thumbnailPath)
            return
        }
        val formats = colorToneEffect.effectsFormat.orEmpty().filter { it.enabled }
        // With no enabled entries there is no tone filter, and the preview shows only the given
        // filters.
        val toneFilter = formats.takeIf { it.isNotEmpty() }?.let {
            // Each texture named by a format entry is decoded from a file in the tone's folder.
            FilterFactoryManager.createFilterSupported(it.buildEffectsFormat()) { texture ->
                BitmapFactory.decodeFile("${colorToneEffect.actualPath}${File.separatorChar}$texture")
            }?.gpuImageFilter
        }
        // Each side is scaled to 30% and kept at least 1 pixel: 3000x2000 becomes 900x600, and 2x2
        // becomes 1x1 instead of 0x0.
        val scaled = Bitmap.createScaledBitmap(
            photo, (photo.width * 0.3).toInt().coerceAtLeast(1), (photo.height * 0.3).toInt().coerceAtLeast(1), true
        )
        // Cleared before rendering, so a render that never delivers leaves null rather than the
        // previous tone's image.
        previewBitmap = null
        // All filters go into one group, with the screen's filters first and the tone's filter
        // last.
        GImage.getBitmapForMultipleFilters(scaled, listOf<GPUImageFilter>(GPUImageFilterGroup(filters + listOfNotNull(toneFilter)))) {
            previewBitmap = it
        }
    }

    /**
     * Shows the preview applyToPreview rendered on the filter row, which lists the tones as their
     * previews come (showEffects): a tone not listed yet is added at its end with its preview. The
     * preview is then put on that colour tone's item when name is the tone's, else on the item
     * called name or, the row holding none ("Normal", the photo without a tone), on the item at
     * index. isForceReload draws the item again even when it already had a preview; isLastItem
     * scrolls the row to it.
     */
    fun setFilter2(name: String, index: Int, isLastItem: Boolean = false, isForceReload: Boolean = false) {
        // Nothing happens until applyToPreview has picked a tone.
        val colorTone = previewColorTone ?: return
        val effects = effectsAdapter.mEffects
        // An item counts as this tone when it is the same object, or a ColorToneEffect with the
        // same non-null effectID.
        val isTone = { it: EffectBase -> it === colorTone || (it is ColorToneEffect && it.effectID != null && it.effectID == colorTone.effectID) }
        // The tone is appended with the current preview when it is missing.
        if (effects.none(isTone)) {
            effectsAdapter.setSingleEffectColorTone(previewBitmap, colorTone, marginStartItem, marginEndItem)
        }
        // A trace: the row holds [Normal, A] and tone B is new. B is appended at index 2, and name
        // "B" then finds it there. A name found nowhere falls back to index.
        val named = if (name == colorTone.effectName) effects.indexOfFirst(isTone) else effects.indexOfFirst { it.effectName == name }
        val position = if (named >= 0) named else index
        // A negative index that matches nothing is still passed on.
        effectsAdapter.setColorToneBitmap(position, previewBitmap, isForceReload)
        if (isLastItem) {
            // The scroll is applied only when isLastItem is set.
            binding.rvEffectItems.scrollToPosition(position)
        }
    }

    fun showMenuLayout() {
        // The main section row is shown again, whatever row was open before.
        visibility = View.VISIBLE
        showOnly(binding.rvEffectMenu)
    }

    fun hideMenuLayout() {
        // INVISIBLE keeps the menu's space in the layout, unlike GONE.
        visibility = View.INVISIBLE
    }

    fun updateFontAdapter(fonts: List<Font>) {
        labelListAdapter.setListFont(fonts)
    }

    fun onFontStickerSelected(font: Font?) {
        // The presenter's config is updated before the screen is told, so the screen reads the new
        // font.
        presenter.updateTextStickerFont(font)
        presenter.effectCallback?.didUpdateFontText(font)
    }

    fun onFontInfoStickerSelected(font: FontDefault) {
        presenter.updateTextStickerFontInfo(font)
        presenter.effectCallback?.didUpdateFontInfoText(font)
    }

    /** The layout editor's hooks: label or layout lists, the lists it keeps shown, its images and texts. */
    private var filterLayoutLabelInfo: ((List<LayoutLabelInfo>) -> List<LayoutLabelInfo>)? = null
    /**
     * The two filter hooks are applied to lists from the presenter before they are shown; when a
     * hook is null, the list is shown unchanged.
     */
    private var filterCategory: ((List<LayoutLabelCategory>) -> List<LayoutLabelCategory>)? = null
    var getListMaterial: (() -> Pair<ArrayList<Material>, ArrayList<Material?>>)? = null
        private set
    var getListTextValue: (() -> List<String>)? = null
        private set

    fun setTypeLabel(isLabel: Boolean) {
        this.isLabel = isLabel
    }

    /**
     * Unlike updateCurrentLayoutCategory, this updates only the presenter and leaves both list
     * adapters unchanged.
     */
    fun setCurrentLayoutCategory(categoryId: Int) = presenter.setCurrentLayoutCategory(categoryId)

    fun setGetListMaterial(callback: () -> Pair<ArrayList<Material>, ArrayList<Material?>>) {
        getListMaterial = callback
    }

    fun setGetListTextValue(callback: () -> List<String>) {
        getListTextValue = callback
    }

    fun setFilterLayoutLabelInfo(filter: (List<LayoutLabelInfo>) -> List<LayoutLabelInfo>) {
        filterLayoutLabelInfo = filter
    }

    fun setFilterCategory(filter: (List<LayoutLabelCategory>) -> List<LayoutLabelCategory>) {
        filterCategory = filter
    }

    fun updateCurrentLayoutCategory(categoryId: Int, isChangeLayout: Boolean) {
        presenter.setCurrentLayoutCategory(categoryId)
        // Both adapters are told about the category, whichever one is currently in rvLayout.
        layoutListAdapter.setCategoryIdSelected(categoryId)
        labelListAdapter.setCategoryIdSelected(categoryId)
        if (isChangeLayout) presenter.effectCallback?.didLayoutSelected()
    }

    fun showHideLoadingDownLoadLayoutLabel(isLabel: Boolean, layoutLabelInfo: LayoutLabelInfo, isShow: Boolean) {
        // The isLabel argument chooses the adapter, and the stored flag is not consulted.
        if (isLabel) labelListAdapter.showHideLoading(isShow, layoutLabelInfo)
        else layoutListAdapter.showHideLoading(isShow, layoutLabelInfo)
    }

    /**
     * This counts the downloads of layouts and labels together.
     */
    fun getCountDownloadLayoutLabel(): Int = layoutListAdapter.countDownload + labelListAdapter.countDownload

    // endregion

    // region IBasicEffectView

    override fun initPatternBackground(pattern: List<PatternBackgroundEffect>) {
        patternAdapter.setPatterns(pattern)
        // The border pattern wins over the pre-cut pattern; when both are null, no pattern is
        // selected.
        patternAdapter.idPatternSelected = (combineEffect.mCurrentBorderPattern ?: combineEffect.mCurrentPatternPreCut)?.effectID
    }

    override fun showPatternBackground(isShow: Boolean) {
        // The pattern row's visibility is set directly, outside showOnly.
        binding.rvPatternBackground.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun selectCurrentEffect(position: Int) {
        // A negative position clears the selection.
        if (position < 0) effectsAdapter.deselectCurrent() else effectsAdapter.setCurrentEffect(position)
    }

    override fun deselectCurrentEffect() {
        effectsAdapter.deselectCurrent()
    }

    override fun showMainSections(sections: List<ControlEffect>, screen: Screen) {
        menuAdapter.setListControlEffect(sections)
        // Showing the sections always brings back the main row.
        showOnly(binding.rvEffectMenu)
    }

    override fun showEffects(
        effects: List<EffectBase>,
        selectedPosition: Int,
        section: ControlEffectType?,
        haveCustomFrame: Boolean
    ) {
        // The section and selected position are set before setEffects, so the adapter fills the
        // row with them already in place.
        effectsAdapter.controlEffectTypeSelected = section
        effectsAdapter.selectedPosition = selectedPosition
        // The filter row's tones are added with their previews of the photo, which the screen renders.
        effectsAdapter.setEffects(if (section == ControlEffectType.FILTERS) effects.filter { it !is ColorToneEffect } else effects,
            marginStartItem, marginEndItem, section)
        showOnly(binding.rvEffectItems)
        // For the filters section, the screen gets the unfiltered list, tones included.
        if (section == ControlEffectType.FILTERS) onClickSelectColorToneView?.invoke(effects)
        // The stored what's-new category is applied only when the sticker category row is being
        // shown.
        whatsNewStickerCategoryID?.takeIf { section == ControlEffectType.STICKER_CATEGORY }?.let {
            setWhatsNewStickerCategoryID(it)
        }
    }

    override fun downLoadEffectColorTone(effect: ColorToneEffect) {
        // Dropped when the screen set no download listener.
        listenerDownloadEffectColorTone?.invoke(effect)
    }

    override fun showDownloadingEffect(cloudEffect: EffectBase) {
        // Frames and patterns have their own rows, and any other effect is found in the effect
        // row.
        when (cloudEffect) {
            is FrameInfo -> frameListAdapter.showLoading(cloudEffect)
            is PatternBackgroundEffect -> patternAdapter.showLoading(cloudEffect)
            else -> effectsAdapter.showLoading(cloudEffect)
        }
    }

    override fun hideDownloadingEffect(cloudEffect: EffectBase) {
        when (cloudEffect) {
            is FrameInfo -> frameListAdapter.hideLoading(cloudEffect)
            is PatternBackgroundEffect -> patternAdapter.hideLoading(cloudEffect)
            else -> effectsAdapter.hideLoading(cloudEffect)
        }
    }

    override fun onDownloadThumbComplete(effectBase: EffectBase) {
        // Other effects are matched by thumbnail path; an effect without one triggers no refresh.
        when (effectBase) {
            is FrameInfo -> frameListAdapter.notifyFrameInfoChanged(effectBase.effectID)
            is PatternBackgroundEffect -> patternAdapter.notifyPatternChanged(effectBase.effectID)
            is ColorToneEffect -> effectsAdapter.notifyItemThumbsChanged(effectBase)
            else -> effectBase.thumbnailPath?.let { effectsAdapter.notifyListItemChangedByThumbPath(it) }
        }
    }

    override fun patternSelected(pattern: PatternBackgroundEffect) {
        patternAdapter.idPatternSelected = pattern.effectID
        // The whole pattern row is redrawn, so both the old and the new selection update.
        patternAdapter.notifyDataSetChanged()
    }

    override fun selectCategoryFrame(frame: List<FrameInfo>, isVertical: Boolean, isCustomFrame: Boolean, isAnimatedFrame: Boolean) {
        // The applied frame is taken from the combine before the list is set, so the adapter can
        // mark it.
        frameListAdapter.idFrameApplied = combineEffect.appliedFrame?.effectID
        frameListAdapter.setListFrame(frame, isVertical)
        binding.imgFrameVertical.isSelected = isVertical
        binding.imgFrameHorizontal.isSelected = !isVertical
        // The delete button is shown only for the custom-frame category.
        binding.imgDelCustomFrame.visibility = if (isCustomFrame) View.VISIBLE else View.GONE
        showOnly(binding.layoutEditFrame)
    }

    override fun frameCategorySelected(frameInfo: FrameInfo?) {
        frameListAdapter.idFrameSelected = frameInfo?.effectID
        // Selected and applied are set to the same frame, and null clears both.
        frameListAdapter.idFrameApplied = frameInfo?.effectID
        frameListAdapter.notifyDataSetChanged()
    }

    override fun checkEnableDeleteCustomFrame() {
        // Deleting is enabled only while the frame row holds at least one frame.
        binding.imgDelCustomFrame.isEnabled = frameListAdapter.getListFrame().isNotEmpty()
    }

    override fun setCollageImageNumber(collageImageNumber: Int, currentCategory: Int) {
        presenter.setCurrentLayoutCategory(currentCategory)
        // The indicator is shown only for a positive image count.
        binding.rvCollageIndicator.visibility = if (collageImageNumber > 0) View.VISIBLE else View.GONE
    }

    override fun showTemplatePrecut() {
        showOnly(binding.templatePrecutContainer)
        // The stored paper shape is re-applied each time the pre-cut row opens.
        setHeart(isHeart)
    }

    override fun showCollageIndicator() {
        showOnly(binding.collageEditCollage)
    }

    override fun updateCollagePreview(listData: List<TemplateInfo>, template: Int) {
        // The list is copied into a new ArrayList for the adapter.
        collagePreviewAdapter.updateData(ArrayList(listData), template)
    }

    override fun setSelectedTemplateId(templateId: Int) {
        // The presenter and the preview adapter are both given the same template ID.
        presenter.setCurrentCollageTemplate(templateId)
        collagePreviewAdapter.setSelectedTemplateId(templateId)
    }

    override fun enableFrameHorizontal(isEnable: Boolean) {
        binding.imgFrameHorizontal.isEnabled = isEnable
        // The alpha follows the enabled state, so a disabled button also looks dimmed.
        binding.imgFrameHorizontal.alpha = if (isEnable) ControlEffect.ENABLE_ALPHA_VALUE else ControlEffect.DISABLE_ALPHA_VALUE
    }

    override fun enableFrameVertical(isEnable: Boolean) {
        binding.imgFrameVertical.isEnabled = isEnable
        binding.imgFrameVertical.alpha = if (isEnable) ControlEffect.ENABLE_ALPHA_VALUE else ControlEffect.DISABLE_ALPHA_VALUE
    }

    /**
     * The filters of a colour tone's config.json, `{"filters":[…]}`; none when the file can't be
     * read.
     */
    override fun getColorFilters(configPath: String?): List<ColorToneConfig> {
        // The path is the config folder, a separator and CONFIG_FILE_NAME. An unreadable file
        // gives an empty list.
        val json = FileUtils.readJsonFile("$configPath${File.separatorChar}${ColorToneEffect.CONFIG_FILE_NAME}")
            ?: return emptyList()
        return ColorToneConfig.convertFromJsonArray(json.getJSONArray("filters"))
    }

    override fun showDownloadEffectFailDialog(error: CloudAPIError) {
        // NO_CONNECTION picks the no-connection strings; any other error picks the fetch-failure
        // strings.
        val noConnection = error == CloudAPIError.NO_CONNECTION
        AlertDialogUtils.showMessageDialog(
            context = context,
            title = presenter.getTranslatedString(
                if (noConnection) R.string.generalNoInternetConnectionTitle else R.string.effectFetchImageFailTitle
            ),
            message = presenter.getTranslatedString(
                if (noConnection) R.string.generalNoInternetConnectionMessage else R.string.effectFetchImageFailMessage
            ),
            textButtonYes = presenter.getTranslatedString(
                if (noConnection) R.string.generalNoInternetConnectionButton else R.string.effectFetchImageFailButton
            ),
            isConfirmDialog = false
        ) { }
    }

    override fun selectLayoutCategory(layoutLabelInfos: List<LayoutLabelInfo>, isLabel: Boolean) {
        // The screen's filter hook, when set, decides which entries are shown.
        val listLayoutLabelInfo = filterLayoutLabelInfo?.invoke(layoutLabelInfos) ?: layoutLabelInfos
        // rvLayout holds one adapter at a time, so it is swapped before its data is set.
        binding.rvLayout.adapter = if (isLabel) labelListAdapter else layoutListAdapter
        if (isLabel) labelListAdapter.setData(listLayoutLabelInfo) else layoutListAdapter.setData(listLayoutLabelInfo)
        binding.rvLayout.visibility = View.VISIBLE
        showOnly(binding.layoutEditLayout)
    }

    override fun layoutCategorySelected(layoutLabelInfo: LayoutLabelInfo) {
        // Both adapters get the selection, so it stays right whichever list is shown later.
        layoutListAdapter.setLayoutSelected(layoutLabelInfo)
        labelListAdapter.setLayoutSelected(layoutLabelInfo)
    }

    override fun hideCustomStickerCategory() {
        // This removes the first category whose ID is -1 and notifies only that position; nothing
        // happens when none is listed.
        val position = effectsAdapter.mEffects.indexOfFirst { (it as? StickerCategoryInfo)?.categoryID == -1 }
        if (position >= 0) {
            effectsAdapter.mEffects.removeAt(position)
            effectsAdapter.notifyItemRemoved(position)
        }
    }

    override fun showCustomStickerCategory(sticker: StickerInfo) {
        presenter.effectCallback?.showLoadingSticker(false, sticker)
        // The sticker section is reloaded only if it is open, using the same pre-cut rule as a
        // tap.
        if (currentSection == ControlEffectType.STICKER_CATEGORY || currentSection == ControlEffectType.STICKER_COLLAGE) {
            presenter.clickedSectionMenu(currentSection!!, screen == Screen.PRECUT || screen == Screen.PRECUT_EDIT_ALL)
        }
    }

    override fun showDefaultInitialMenu() {
        // The section is cleared without the back bookkeeping: no adapter selection is cleared and
        // nothing is reported.
        currentSection = null
        showOnly(binding.rvEffectMenu)
    }

    override fun showLayoutCategories(layoutCategories: List<LayoutLabelCategory>, isLabel: Boolean?) {
        // A null isLabel counts as false.
        this.isLabel = isLabel == true
        val categories = filterCategory?.invoke(layoutCategories) ?: layoutCategories
        // If the presenter's category is not listed, selected is -1.
        val selected = categories.indexOfFirst { it.categoryId == presenter.getCurrentLayoutCategory() }
        layoutCategoriesAdapter.selectedPosition = selected
        layoutCategoriesAdapter.setEffects(categories, marginStartItem, marginEndItem, currentSection)
        showOnly(binding.layoutEditLayout)
    }

    override fun hideLayoutListFrame() {
        // Hides the layout list and the frame editor directly, outside showOnly.
        binding.rvLayout.visibility = View.GONE
        binding.layoutEditFrame.visibility = View.GONE
    }

    override fun showRotateControlProgress(value: Float) {
        // Without a slider, only the screen is told to show it.
        controlProgressView?.showMode(ControlProgressView.ShowMode.ROTATE)
        controlProgressView?.setEffectRealValue(value)
        presenter.effectCallback?.showHideControlProgress(true)
    }

    override fun showControlProgress(mode: ControlProgressView.ShowMode, defaultValue: Int, values: IntArray) {
        // Without a slider, nothing is shown and the screen is not told.
        val progressView = controlProgressView ?: return
        when (mode) {
            ControlProgressView.ShowMode.NONE -> {
                progressView.showMode(mode)
                presenter.effectCallback?.showHideControlProgress(false)
            }
            ControlProgressView.ShowMode.RGB -> {
                progressView.showMode(mode)
                presenter.effectCallback?.showRGBProgressView(values)
            }
            ControlProgressView.ShowMode.COLOR_TONE -> {
                // The first value is the current one, with defaultValue as the fallback; an empty
                // values array sets both to defaultValue.
                progressView.setColorToneValue(defaultValue, values.firstOrNull() ?: defaultValue)
                progressView.showMode(mode)
                presenter.effectCallback?.showHideControlProgress(true)
            }
            else -> {
                progressView.showMode(mode)
                // An empty values array shows defaultValue.
                progressView.setEffectValue(values.firstOrNull() ?: defaultValue)
                presenter.effectCallback?.showHideControlProgress(true)
            }
        }
    }

    override fun showBorderControlProgress(mode: ControlProgressView.ShowMode, value: Float) {
        controlProgressView?.showMode(mode)
        controlProgressView?.setEffectRealValue(value)
        presenter.effectCallback?.showBorderProgressView()
    }

    override fun showTextArcSizeControlProgress(value: Float) {
        controlProgressView?.showMode(ControlProgressView.ShowMode.TEXT_ARC_SIZE)
        controlProgressView?.setEffectRealValue(value)
        presenter.effectCallback?.showHideControlProgress(true)
    }

    override fun updateRotateChangedByManual(degree: Float) {
        // A rotation made by hand updates both the stored angle and the slider, but the screen is
        // not called back.
        combineEffect.currentRotate = degree
        controlProgressView?.updateRotateChangedByManual(degree)
    }

    override fun scrollToPatternSelected(idPattern: Int?) {
        val position = patternAdapter.patterns.indexOfFirst { it.effectID == idPattern }
        // Nothing scrolls when the pattern is not listed.
        if (position >= 0) binding.rvPatternBackground.scrollToPosition(position)
    }

    // endregion

    // region ControlProgressCallback: the slider and colour picker report here

    override fun setIsChangingProcess(isSeekBarChange: Boolean) {
        // This flag is combined with the slider's own state in isSeekbarChangeValue.
        isSeekbarChanging = isSeekBarChange
    }

    override fun onEffectValueChanged(percentage: Int) {
        // The value is stored, then the filters are rebuilt, and only then is the screen told, so
        // it sees the new result.
        presenter.effectValueChanged(percentage)
        presenter.refreshFilterEffect()
        presenter.effectCallback?.didChangedValueEffect()
    }

    override fun onRotateDegreeChanged(degree: Float) {
        // Rotate, arc and border values are written into the combine before the screen is told.
        combineEffect.currentRotate = degree
        presenter.effectCallback?.didRotateChanged(degree)
    }

    override fun onTextArcSizeChanged(size: Float) {
        combineEffect.mCurrentTextArcSize = size
        presenter.effectCallback?.didTextArcSizeChanged(size)
    }

    override fun onBorderSizeChanged(size: Float) {
        combineEffect.mCurrentBorderSizeCollage = size
        presenter.effectCallback?.didBorderSizeChanged(size)
    }

    override fun onBorderCornerChanged(size: Float) {
        combineEffect.mCurrentBorderCornerCollage = size
        presenter.effectCallback?.didBorderCornerChanged(size)
    }

    override fun onRGBChanged(red: Int, green: Int, blue: Int) {
        // This follows the same order as onEffectValueChanged: store, rebuild, report.
        presenter.rgbValuedChanged(red, green, blue)
        presenter.refreshFilterEffect()
        presenter.effectCallback?.didChangedValueEffect()
    }

    /**
     * A colour chosen by the screen's picker goes to what the open section colours.
     */
    override fun onColorSelected(color: Int) {
        val callback = presenter.effectCallback
        when (currentSection) {
            ControlEffectType.TEXT, ControlEffectType.TEXT_COLLAGE, ControlEffectType.TEXT_COMPOSE,
            ControlEffectType.TEXT_PRECUT_ARC, ControlEffectType.COPY_TEXT -> {
                // In server font mode the colour goes to the server-font text config; in any other
                // mode it goes to the default-font config.
                if (FontState.state == FontMode.SERVER) presenter.updateTextStickerColor(color)
                else presenter.updateTextStickerDefaultColor(color)
                callback?.didUpdateColorText(color)
            }
            // Brush, frame and sticker colours are only reported to the screen; combineEffect is
            // not written for them.
            ControlEffectType.DRAW_EDIT, ControlEffectType.DRAW_COLLAGE, ControlEffectType.PEN_DRAW,
            ControlEffectType.COLOR_PEN_DRAW, ControlEffectType.BRUSH -> callback?.didUpdateColorBrush(color)
            ControlEffectType.FRAME, ControlEffectType.FRAME_COLOR, ControlEffectType.FRAME_COLOR_DROPDOWN ->
                callback?.didUpdateColorFrame(color)
            ControlEffectType.STICKER, ControlEffectType.STICKER_CATEGORY, ControlEffectType.STICKER_COLLAGE ->
                callback?.didUpdateColorSticker(color)
            ControlEffectType.BORER_COLLAGE, ControlEffectType.BACKGROUND_BORDER_COLLAGE,
            ControlEffectType.COLOR_BACKGROUND_BORDER_COLLAGE, ControlEffectType.BORDER_LAYOUT -> {
                combineEffect.mCurrentBorderColorCollage = color
                callback?.didUpdateColorBorder(color)
            }
            ControlEffectType.BACKGROUND_PRECUT -> {
                combineEffect.mCurrentBackgroundColorPreCut = color
                callback?.didUpdateBackgroundColor(color)
            }
            ControlEffectType.COLOR_OUTLINE_PRE_CUSTOM_STICKER -> {
                combineEffect.mCurrentColorOutlineCustomSticker = color
                callback?.didUpdateColorCustomSticker(color)
            }
            ControlEffectType.COLOR_BG_PRE_CUSTOM_STICKER -> {
                combineEffect.mCurrentColorBgCustomSticker = color
                // Both custom-sticker colours use the same callback; passing true marks the
                // background colour.
                callback?.didUpdateColorCustomSticker(color, true)
            }
            else -> {}
        }
    }

    // endregion
}
