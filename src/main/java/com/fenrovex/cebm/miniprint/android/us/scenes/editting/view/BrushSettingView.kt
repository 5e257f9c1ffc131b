/*
 * Hosts the brush settings panel, which edits size, hardness, offset and color for pen or eraser
 * drawing. newInstance packs the starting values and the chosen section into the arguments.
 * onViewCreated reads them back, pushes them into the CanvasView, sets up the seek bars and shows
 * only the control for that section. After that, each seek bar, color list or color progress
 * change is applied to the CanvasView first, and the resulting brush state is then reported
 * through callback. removeSelf either removes the fragment or, if the panel would not fit above
 * the editing box, keeps it open and tells the callback.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.SubBottomMenuView
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.HorizontalEffectSeekBar
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressView
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper

class BrushSettingView : Fragment(R.layout.fragment_editting_brush_setting), IBrushSettingView, View.OnClickListener, ColorProgressListener,
    ColorListAdapter.DefaultColorListListener {
    /**
     * Receives every brush change and the close and section events; while it is null, changes
     * still reach the CanvasView but nothing is reported.
     */
    var callback: IBrushSettingViewCallback? = null
    private val locationHelper = CanonLocationHelper.getInstance()

    private var seekBarSizeView: HorizontalEffectSeekBar? = null
    private var seekBarOpacityView: HorizontalEffectSeekBar?  = null
    private var seekBarOffsetView: HorizontalEffectSeekBar? = null
    private var canvasView: CanvasView? = null
    private var viewBrushColorPicker: FrameLayout? = null
    private var rootView: RelativeLayout? = null
    /**
     * Height read from the EDITINGBOX argument; removeSelf compares it against the space left
     * above the bottom menus.
     */
    private var editingBox: Float = 0F
    private var defaultColorBrushView: DefaultColorView? = null
    private var brushColorProgressView: ColorProgressView? = null
    private var brushSubMenuBottom: SubBottomMenuView? = null
    private var viewBrushSubBottomMenu: LinearLayout? = null

    private var mType = TYPE_COLOR
    /**
     * Snapshot of the canvas brush values, refreshed when the panel is removed.
     */
    private var mBrushData = BrushData()
    /**
     * Color the HSL control and the color list are synced to; picking list position 0 does not
     * change it.
     */
    private var currentColor = Color.BLACK
    private var currentMenuSection = ControlEffectType.SIZE_PEN_DRAW
    /**
     * Set by setDisableItem; while true, taps on the color list are ignored.
     */
    private var isDisableItem = false

    /**
     * Built lazily on first access so getTranslatedString runs when the menu is set up, not at
     * construction; the eraser list below has no color entry.
     */
    private val drawPenSubMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(type = ControlEffectType.SIZE_PEN_DRAW, nameEffect = getTranslatedString(R.string.bottomMenuViewDrawSizeTabTitle)),
            ControlEffect(type = ControlEffectType.COLOR_PEN_DRAW, nameEffect = getTranslatedString(R.string.bottomMenuViewDrawColorTabTitle)),
            ControlEffect(type = ControlEffectType.OFFSET_PEN_DRAW, nameEffect = getTranslatedString(R.string.bottomMenuViewDrawOffsetTabTitle)),
            ControlEffect(type = ControlEffectType.HARDNESS_PEN_DRAW, nameEffect = getTranslatedString(R.string.bottomMenuViewDrawHardnessTabTitle))
        )
    }

    private val drawEraserSubMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(type = ControlEffectType.SIZE_ERASER_DRAW, nameEffect = getTranslatedString(R.string.bottomMenuViewDrawSizeTabTitle)),
            ControlEffect(type = ControlEffectType.OFFSET_ERASER_DRAW, nameEffect = getTranslatedString(R.string.bottomMenuViewDrawOffsetTabTitle)),
            ControlEffect(type = ControlEffectType.HARDNESS_ERASER_DRAW, nameEffect = getTranslatedString(R.string.bottomMenuViewDrawHardnessTabTitle))
        )
    }

    companion object {
        const val TAG = "BrushSettingView"
        const val TYPE = "SECTION"
        const val COLOR = "COLOR"
        const val SIZE = "SIZE"
        const val OFFSET = "OFFSET"
        const val HARDNESS = "HARDNESS"
        const val EDITINGBOX = "EDITINGBOX"

        /**
         * Selects which single control onViewCreated makes visible; the values are stored under
         * the TYPE argument key.
         */
        const val TYPE_COLOR = 1
        const val TYPE_SIZE = 2
        const val TYPE_OPACITY = 3
        const val TYPE_OFFSET = 4

        const val MIN_VALUE_SEEK_BAR = 0
        const val MAX_VALUE_SEEK_BAR = 100
        const val BRUSH_HARDNESS_SCALE_FACTOR = 100.0f


        /**
         * Sections not listed in the when store no TYPE, so Bundle.getInt returns 0 in
         * onViewCreated, no branch matches and every control stays hidden.
         */
        fun newInstance(color: Int, size: Int, hardness : Float, offset : Int, section: ControlEffectType, editingBox: Float): BrushSettingView {
            val fragment = BrushSettingView()
            val bundle = Bundle()
            bundle.run {
                putInt(SIZE, size)
                putFloat(HARDNESS,hardness)
                putInt(COLOR, color)
                putInt(OFFSET, offset)
                putFloat(EDITINGBOX, editingBox)
                when (section) {
                    ControlEffectType.COLOR_PEN_DRAW -> {
                        putInt(TYPE, TYPE_COLOR)
                    }
                    ControlEffectType.SIZE_PEN_DRAW,ControlEffectType.SIZE_ERASER_DRAW -> {
                        putInt(TYPE, TYPE_SIZE)
                    }
                    ControlEffectType.OFFSET_PEN_DRAW,ControlEffectType.OFFSET_ERASER_DRAW -> {
                        putInt(TYPE, TYPE_OFFSET)
                    }
                    ControlEffectType.HARDNESS_PEN_DRAW,ControlEffectType.HARDNESS_ERASER_DRAW -> {
                        putInt(TYPE, TYPE_OPACITY)
                    }
                    else -> {}
                }

            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun initListener() {
        seekBarOpacityView?.run {
            setOnProgressListener {
                // Seek bar progress is an integer percentage, so 45 becomes a hardness of 0.45;
                // onViewCreated does the reverse scaling.
                changeBrushHardness(it.toInt().div(BRUSH_HARDNESS_SCALE_FACTOR))
                canvasView?.updateDemo()
            }
        }

        seekBarSizeView?.run {
            setOnProgressListener {
                changeBrushSize( it.toInt())
                canvasView?.updateDemo()
            }
        }

        seekBarOffsetView?.run {
            setOnProgressListener {
                changeBrushOffset( it.toInt() )
                canvasView?.updateDemo()
            }
        }

        viewBrushColorPicker?.setOnClickListener(this)
        defaultColorBrushView?.setOnColorClickListener(this)
        brushColorProgressView?.setOnEventListener(this)

        viewBrushSubBottomMenu?.run {
            // An empty listener makes the menu container clickable, so taps on its background are
            // consumed instead of reaching views behind it.
            setOnClickListener {}
        }
    }

    /**
     * Inside apply the receiver is canvasView, so the inner call goes to CanvasView rather than
     * back into this method; the report then reads all four values back from the canvas.
     */
    override fun changeBrushHardness(hardness: Float) {
        canvasView?.apply {
            changeBrushHardness(hardness)
            callback?.didSelectBrushSetting(getColor(), getBrushHardness(), getBrushSize().toInt(), getBrushOffset())
        }
    }

    override fun changeBrushSize(size : Int) {
        canvasView?.run {
            changeBrushSize(size)
            callback?.didSelectBrushSetting(getColor(), getBrushHardness(), getBrushSize().toInt(), getBrushOffset())
        }
    }

    override fun changeBrushOffset(offset : Int) {
        canvasView?.run {
            changeBrushOffset(offset)
            callback?.didSelectBrushSetting(getColor(), getBrushHardness(), getBrushSize().toInt(), getBrushOffset())
        }
    }

    /**
     * With isForceClose false, the panel closes only when the editing box is taller than the room
     * left for it. For example, a root of 1000 with dimensions of 200 and 100 leaves 700: an
     * editing box of 750 closes the panel, while 600 keeps it open and sends
     * onNotCloseBrushSettingView.
     */
    fun removeSelf(isForceClose: Boolean = true) {
        canvasView?.setDemoEnable(false)
        val maxContentHeight = (rootView?.height?: 0) - (resources.getDimension(R.dimen.brush_setting_view_content_bottom)+resources.getDimension(R.dimen.brush_setting_view_sub_bottom_menu_height))
        if (isForceClose || (maxContentHeight < editingBox)) {
            callback?.onClosed()
            canvasView?.run {
                mBrushData.brushHardness = this.getBrushHardness()
                mBrushData.brushSize = this.getBrushSize()
                mBrushData.brushOffset = this.getBrushOffset()
            }
            // commitNow removes the fragment synchronously, so it is gone by the time removeSelf
            // returns.
            parentFragmentManager.beginTransaction().apply {
                remove(this@BrushSettingView)
                commitNow()
            }
        } else {
            callback?.onNotCloseBrushSettingView(currentMenuSection)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        seekBarOpacityView = view.findViewById(R.id.seekBarOpacityView)
        seekBarSizeView = view.findViewById(R.id.seekBarSizeView)
        seekBarOffsetView = view.findViewById(R.id.seekBarOffsetView)
        canvasView = view.findViewById(R.id.canvasView)
        viewBrushColorPicker = view.findViewById(R.id.viewBrushColorPicker)
        defaultColorBrushView = view.findViewById(R.id.defaultColorBrushView)
        brushColorProgressView = view.findViewById(R.id.brushColorProgressView)
        viewBrushSubBottomMenu = view.findViewById(R.id.viewBrushSubBottomMenu)
        rootView = view.findViewById(R.id.rootView)
        brushSubMenuBottom = view.findViewById(R.id.brushSubMenuBottom)
        // Bundle getters return 0 for missing keys, so the elvis defaults apply only when
        // arguments itself is null.
        val size = arguments?.getInt(SIZE) ?: 0
        val hardness = arguments?.getFloat(HARDNESS) ?: 0F
        val color = arguments?.getInt(COLOR) ?: Color.BLACK
        val offset = arguments?.getInt(OFFSET) ?: 0
        editingBox = arguments?.getFloat(EDITINGBOX) ?: 0F

        // Without a CanvasView nothing is initialized and no listeners are attached.
        canvasView ?: return
        // Each of these calls reports through callback, so the host receives several
        // didSelectBrushSetting calls during setup, plus didSelectOnlyColor for the color.
        changeBrushSize(size)
        changeBrushColor(color)
        changeBrushHardness(hardness)
        changeBrushOffset(offset)
        seekBarSizeView?.apply {
            setBehavior(ControlEffect.SEEK_BAR_STROKE_SIZE)
            setProgress(size)
            setPreviewValueProgress()
        }
        seekBarOffsetView?.apply {
            setBehavior(ControlEffect.SEEK_BAR_STROKE_OFFSET)
            setProgress(offset)
        }
        seekBarOpacityView?.apply {
            setBehavior(ControlEffect.SEEK_BAR_STROKE_HARDNESS)
            // Converts hardness from 0 to 1 back into a percentage, so 0.45 becomes progress 45.
            setProgress(hardness.times(BRUSH_HARDNESS_SCALE_FACTOR).toInt())
            setPreviewValueProgress()
        }
        // When the fragment comes from newInstance, arguments is present, so TYPE_SIZE is used
        // only if arguments is null.
        mType = arguments?.getInt(TYPE) ?: TYPE_SIZE

        canvasView?.visibility = View.INVISIBLE

        hideAllSettingView()

        when(mType) {
            TYPE_SIZE -> {
                seekBarSizeView?.visibility = View.VISIBLE
                seekBarSizeView?.setPreviewValueProgress()
            }

            TYPE_COLOR -> {
                showDefaultColorList()
            }

            TYPE_OFFSET -> {
                seekBarOffsetView?.visibility = View.VISIBLE
            }
            TYPE_OPACITY -> {
                seekBarOpacityView?.visibility = View.VISIBLE
                seekBarOpacityView?.setPreviewValueProgress()
            }
        }

        defaultColorBrushView?.setSelectPosition(color, false)
        currentColor = color
        brushColorProgressView?.setInitialHSLValue(color)

        brushSubMenuBottom?.apply {
            // Only SIZE_PEN_DRAW selects the pen tabs; any other stored section, including other
            // pen sections, gets the eraser tabs.
            if (currentMenuSection ==  ControlEffectType.SIZE_PEN_DRAW) {
                setSections(drawPenSubMenuItems)
            } else {
                setSections(drawEraserSubMenuItems)
            }
            // Updates the visible control locally and then forwards the chosen section to the
            // host.
            setOnSectionClickListener { section ->
                clickBrushSubBottomMenu(section.type)
                callback?.onSelectSubModeEditing(section.type)
            }
        }

        initListener()
    }

    /**
     * Unlike onViewCreated, this also refreshes the offset bar's preview value.
     */
    private fun clickBrushSubBottomMenu(type: ControlEffectType) {
        hideAllSettingView()
        when(type) {
            ControlEffectType.SIZE_PEN_DRAW , ControlEffectType.SIZE_ERASER_DRAW-> {
                seekBarSizeView?.visibility = View.VISIBLE
                seekBarSizeView?.setPreviewValueProgress()
            }

            ControlEffectType.COLOR_PEN_DRAW -> {
                showDefaultColorList()
            }

            ControlEffectType.OFFSET_PEN_DRAW,ControlEffectType.OFFSET_ERASER_DRAW -> {
                seekBarOffsetView?.visibility = View.VISIBLE
                seekBarOffsetView?.setPreviewValueProgress()
            }

            ControlEffectType.HARDNESS_PEN_DRAW,ControlEffectType.HARDNESS_ERASER_DRAW -> {
                seekBarOpacityView?.visibility = View.VISIBLE
                seekBarOpacityView?.setPreviewValueProgress()
            }
            else -> {}
        }
    }

    /**
     * Both the plain and the rainbow list entries go through the same handler.
     */
    override fun onColorSelected(position: Int, color: Int) {
        handleChooseColorList(position, color)
    }

    override fun onRainbowColorSelected(position: Int, color: Int) {
        handleChooseColorList(position, color)
    }

    /**
     * The host receives the color twice: once alone and once with the other brush values read from
     * the canvas.
     */
    private fun changeBrushColor(color: Int) {
        callback?.didSelectOnlyColor(color)
        canvasView?.changeBrushColor(color)
        canvasView?.let { canvasView ->
            callback?.didSelectBrushSetting(color, canvasView.getBrushHardness(), canvasView.getBrushSize().toInt(), canvasView.getBrushOffset())
        } ?: {
            callback?.didSelectBrushSetting(color, mBrushData.brushHardness, mBrushData.brushSize.toInt(), mBrushData.brushOffset)
        }
    }

    /**
     * Position 0 opens the color picker overlay and keeps currentColor unchanged. Any other
     * position adopts its color. In both cases the HSL control is resynced and currentColor is
     * reapplied to the brush.
     */
    private fun handleChooseColorList(position: Int, color: Int) {
        if (!isDisableItem) {
            if (position == 0) {
                defaultColorBrushView?.setSelectPosition(color, true)
                viewBrushColorPicker?.visibility = View.VISIBLE
            } else {
                defaultColorBrushView?.setSelectPosition(color, false)
                currentColor = color
            }
            brushColorProgressView?.setInitialHSLValue(currentColor)

            changeBrushColor(currentColor)
            canvasView?.updateDemo()
        }
    }

    /**
     * A color from the progress control becomes currentColor directly and is not checked against
     * isDisableItem.
     */
    override fun onColorProgressSelected(color: Int) {
        currentColor = color
        changeBrushColor(color)
        canvasView?.updateDemo()
    }

    /**
     * INVISIBLE keeps each control's layout space, so switching sections does not shift the panel;
     * the canvas is left as it is.
     */
    private fun hideAllSettingView() {
        viewBrushColorPicker?.visibility = View.INVISIBLE
        defaultColorBrushView?.visibility = View.INVISIBLE
        seekBarSizeView?.visibility = View.INVISIBLE
        seekBarOffsetView?.visibility = View.INVISIBLE
        seekBarOpacityView?.visibility = View.INVISIBLE
    }

    private fun showDefaultColorList() {
        defaultColorBrushView?.setSelectPosition(currentColor, false)
        defaultColorBrushView?.visibility = View.VISIBLE
    }

    /**
     * A tap on the picker overlay closes it and clears the list selection, leaving currentColor as
     * it was.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.viewBrushColorPicker -> {
                viewBrushColorPicker?.visibility = View.INVISIBLE
                defaultColorBrushView?.unSelectItem()
            }
        }
    }

    /**
     * Store before onViewCreated to choose the pen or eraser tabs; the value is also passed back
     * when the panel refuses to close.
     */
    fun setSection(section: ControlEffectType) {
        currentMenuSection = section
        callback?.onSelectSubModeEditing(section)
    }

    fun setMainModeEditing(section: ControlEffectType) {
        callback?.onSelectMainModeEditing(section)
    }

    /**
     * Disables the seek bars and the sub menu and blocks color list taps through isDisableItem.
     */
    fun setDisableItem(isDisable: Boolean) {
        seekBarOpacityView?.setDisableItem(isDisable)
        seekBarSizeView?.setDisableItem(isDisable)
        seekBarOffsetView?.setDisableItem(isDisable)
        brushSubMenuBottom?.setDisableItem(isDisable)
        isDisableItem = isDisable
    }
    /**
     * Labels come from the CanvasSizeHelper-style locale helper singleton instead of the
     * fragment's own resources.
     */
    private fun getTranslatedString(stringID: Int): String {
        return locationHelper.getLocalizedString(stringID)
    }
}
