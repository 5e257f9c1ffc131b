/*
 * Runs a full-screen dialog fragment where the user types a text sticker's string and picks its
 * color, alignment and font, then hands the result back through callbacks. The fields must be
 * filled by newInstance before the dialog is shown. After that, initView lays out the edit box
 * around the keyboard and applies a typeface once two short delays have passed. The font lists
 * come from a FontsViewModel shared with the parent fragment, and the global FontState.state
 * decides whether server or default fonts are shown and returned. Tick or un-tick closes the
 * dialog, and onDetach reports the close to changeViewTextComposeCb.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Layout
import android.text.TextWatcher
import android.text.method.KeyListener
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.DialogTextComposeBinding
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.data.AdditionalMenuData
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsDefaultAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ICanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.getActivity
import com.fenrovex.cebm.miniprint.android.us.utils.requestFocusWithHiddenKeyboard
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeInAnimation
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject

/**
 * Hilt injects canonLocationHelper into this dialog. It also listens to the color list for preset
 * picks and to the HSL slider for custom colors.
 */
@AndroidEntryPoint(BaseMVVMDialog::class)
class TextComposeDialog(context: Context? = null) :
    Hilt_TextComposeDialog<DialogTextComposeBinding>(), ColorProgressListener,
    ColorListAdapter.DefaultColorListListener {
    /**
     * Used only by getTranslatedString to build the download-failure dialog's text, so that dialog
     * depends on injection having already run.
     */
    @Inject
    lateinit var canonLocationHelper: ICanonLocationHelper

    /**
     * When true, the arc-text tracking event is sent instead of the plain text event.
     */
    private var isTextArc = false
    /**
     * When true, getFirstFontDownloaded always returns null, so no downloaded font is picked
     * automatically.
     */
    private var isTextLayoutLabel = false
    /**
     * Chooses LABEL_EDITING_SCREEN as the tracking source when nameScreen matches neither known
     * screen.
     */
    private var isLabel = false

    /**
     * Set by the host. When true, onDetach skips changeViewTextComposeCb so no callback reaches a
     * parent whose view is gone.
     */
    var isParentViewDestroyed = false

    /**
     * Called on tick in SERVER font mode with isNewText, the trimmed text, color, font and
     * alignment. A null callback is skipped.
     */
    private var updateConfigTextCb: ((Boolean, String, Int, Font?, Layout.Alignment) -> Unit)? = null
    /**
     * The DEFAULT font mode counterpart of updateConfigTextCb; it always receives a non-null
     * FontDefault.
     */
    private var updateConfigTextCb2: ((Boolean, String, Int, FontDefault?, Layout.Alignment) -> Unit)? =
        null
    /**
     * The first Boolean is true when initView opens the editor and false from onDetach. The second
     * is whether tick was pressed, and the third is isEnterBottomBarMode.
     */
    private var changeViewTextComposeCb: ((Boolean, Boolean, Boolean) -> Unit)? = null
    private var unTickTextComposeCb: (() -> Unit)? = null
    /**
     * Assigned only in newInstance. initView and getFirstFontDownloaded read it, so an instance
     * built any other way throws UninitializedPropertyAccessException there.
     */
    private lateinit var textInit: String
    /**
     * Taken from the constructor's context in init. It is null when no context was given, and then
     * hideKeyboard does nothing.
     */
    private val imm: InputMethodManager?
    var isNewText = true
    /**
     * Set just before closeDialog by tick or un-tick, and passed on by onDetach.
     */
    private var isTickToSaveText = false
    private var currentColor = Color.WHITE
    private var currentAlignment = Layout.Alignment.ALIGN_CENTER
    /**
     * Together with isNewText, this decides whether initView and the liveEvent observer choose a
     * typeface automatically.
     */
    private var isEnterBottomBarMode = true
    private var fonts: ArrayList<Font> = ArrayList()
    private var fontsDefault: ArrayList<FontDefault> = ArrayList()
    /**
     * Exactly one of the two adapters is attached to rvFontsTextCompose, chosen by
     * setDataForFontAdapter according to the font mode.
     */
    private val fontsAdapter by lazy { FontsAdapter() }
    private val fontsDefaultAdapter by lazy { FontsDefaultAdapter() }
    /**
     * The selection for SERVER mode. It is matched against list items by name, and it changes only
     * after a successful download.
     */
    private var currentFont: Font? = null
    private var currentFontDefault: FontDefault? = null
    /**
     * Captured in initView so enableKeyboardInput can put back the listener that
     * disableKeyboardInput sets to null.
     */
    private var defaultKeyListener: KeyListener? = null
    /**
     * Added to tracking events only when it is not null.
     */
    private var photoTrackingID: String? = null
    private var isPreCut = false
    private val firebaseTrackingManager by lazy { FirebaseTrackingManager.getInstance() }
    /**
     * Compared against fixed screen names in trackingEditingManipulateTextAmplitude to choose the
     * event source.
     */
    private var nameScreen: String = ""
    /**
     * Scoped to the parent fragment, so the font state and lists are shared with it.
     * requireParentFragment throws if this dialog is not shown as a child fragment.
     */
    private val fontsViewModel by viewModels<FontsViewModel>(ownerProducer = { requireParentFragment() })
    /**
     * Keeps the last failure dialog so that a second failed download does not stack another dialog
     * while one is still showing.
     */
    private var downloadFailDialog: Dialog? = null

    /**
     * The top inset is applied when the device has a display cutout
     * or the activity is showing the status bar.
     */
    private fun shouldApplyInsets(): Boolean {
        var isNotch = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // rootWindowInsets is null until the decor view is attached, and in that case no
            // cutout is assumed.
            val displayCutouts = dialog?.window?.decorView?.rootWindowInsets?.displayCutout
            if (displayCutouts != null) {
                isNotch = true
            }
        }

        return isNotch || isActivityShowingStatusBar()
    }

    /**
     * Inflates a new binding each time it is called, using the fragment's layoutInflater.
     */
    override fun getViewBinding(): DialogTextComposeBinding =
        DialogTextComposeBinding.inflate(layoutInflater)

    @SuppressLint("ObsoleteSdkInt", "InlinedApi")
    override fun onStart() {
        super.onStart()
        dialog?.window?.decorView?.let {
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content draw under the status bar, so
            // the inset listener below has to push it down with a top margin.
            it.systemUiVisibility = (
                it.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )
        }

        // Add inset listener to force re-layout Dialog
        dialog?.window?.decorView?.let {
            // When insets apply, the top margin of layoutParentCompose is set to the stable top
            // inset. For example, a 72 px status bar gives a 72 px margin. The insets are returned
            // unconsumed so child views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(it) { _, windowInsets ->
                if (shouldApplyInsets()) {
                    (binding.layoutParentCompose.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                        windowInsets.stableInsetTop
                }
                windowInsets
            }
        }

        // Runs only when the host activity shows its status bar. FLAG_FORCE_NOT_FULLSCREEN then
        // keeps the bar visible over the fullscreen theme that newInstance sets.
        if (isActivityShowingStatusBar()) {
            if (((requireContext().getActivity()?.window?.attributes?.flags ?: 0) and
                    WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
            ) {
                dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the dialog draws the system bar background itself, and
                // LIGHT_STATUS_BAR switches the status bar icons to dark.
                dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                dialog?.window?.decorView?.let {
                    it.systemUiVisibility = it.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        }
    }

    /**
     * Both composed listeners should be set before the user can tick. Which one fires depends on
     * FontState.state at the moment of the tick.
     */
    fun setOnComposedListener(listener: (Boolean, String, Int, Font?, Layout.Alignment) -> Unit) {
        this.updateConfigTextCb = listener
    }

    fun setOnComposedListener2(listener: (Boolean, String, Int, FontDefault?, Layout.Alignment) -> Unit) {
        this.updateConfigTextCb2 = listener
    }

    fun changeViewTextComposeListener(changeModeListener: (Boolean, Boolean, Boolean) -> Unit) {
        this.changeViewTextComposeCb = changeModeListener
    }

    fun unTickTextComposeListener(unTickTextComposeListener: () -> Unit) {
        this.unTickTextComposeCb = unTickTextComposeListener
    }

    /**
     * Checks the host activity window for FLAG_FULLSCREEN. If no activity is found, the flags
     * count as 0, which is read as the status bar being shown.
     */
    private fun isActivityShowingStatusBar(): Boolean {
        return ((requireContext().getActivity()?.window?.attributes?.flags ?: 0) and
            WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
    }

    /**
     * On API 23 and later this uses the stable top inset; below that it uses the top of the
     * visible display frame. It returns 0 when the activity is fullscreen or the view is not
     * attached.
     */
    private fun getLayoutStatusBarInset(): Int {
        var statusBarHeight = 0

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isActivityShowingStatusBar()) {
                statusBarHeight = dialog?.window?.decorView?.rootWindowInsets?.stableInsetTop ?: 0
            }
        } else {
            if (isActivityShowingStatusBar()) {
                val rectangle = Rect()
                dialog?.window?.decorView?.getWindowVisibleDisplayFrame(rectangle)
                statusBarHeight = rectangle.top
            }
        }

        return statusBarHeight
    }

    /**
     * Below API 23 this always returns 0, so only the status bar counts toward systemBarsInset on
     * those devices.
     */
    private fun getLayoutNavigationBarInset(): Int {
        var navigationBarHeight = 0

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            navigationBarHeight =
                dialog?.window?.decorView?.rootWindowInsets?.stableInsetBottom ?: 0
        }

        return navigationBarHeight
    }

    /**
     * Runs during construction, so the input method manager can only come from the constructor
     * argument. The safe cast leaves imm null when that argument is null.
     */
    init {
        val inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm = inputMethodManager
    }

    override fun initView() {
        // With initial text present, the cursor stays hidden until the delayed block below sets
        // the text and turns the cursor back on.
        if (textInit.isNotEmpty()) {
            binding.edtCompose.isCursorVisible = false
        }
        // Tells the host that the editor has opened.
        changeViewTextComposeCb?.invoke(true, false, isEnterBottomBarMode)
        setUpMenuControl(currentAlignment)
        // The tick item starts disabled. The TextWatcher enables it again once setText or typing
        // leaves non-blank text.
        setDisableTickItem()
        binding.defaultColorListTextCompose.setSelectPosition(currentColor, rainbowItemSelected = false)

        setUpListFontsView()
        // After 32 ms the keyboard is requested, and the content height is read in the same run as
        // the baseline for sizing the edit box.
        binding.edtCompose.postDelayed({
            showKeyboard()
            val window = dialog?.window
            val rootContentLayout = window?.decorView?.findViewById<View>(android.R.id.content)

            // Save the initial value of rootContentLayout
            val rooContentLayoutDefaultHeight: Int? =
                rootContentLayout?.height

            // Stops here if the window or content view is already gone, for example when the
            // dialog was dismissed during the delay.
            if (window == null || rootContentLayout == null) {
                return@postDelayed
            }

            // when dialog view show on screen
            rootContentLayout.viewTreeObserver
                ?.addOnGlobalLayoutListener {
                    rootContentLayout.post {
                        val decorRect = Rect()
                        val decorView = window.decorView

                        val statusBarInset = getLayoutStatusBarInset()
                        val layoutNavigationBar = getLayoutNavigationBarInset()
                        val systemBarsInset = statusBarInset + layoutNavigationBar

                        decorView.getWindowVisibleDisplayFrame(decorRect)

                        // restSpace is the part of the content height not inside the visible
                        // frame, meaning what the keyboard and bars cover. For example, content
                        // 2000 with a frame from 60 to 1200 gives 2000 − 1140 = 860, and with a 60
                        // px status bar the top margin is 800.
                        val restSpace = rootContentLayout.height - (decorRect.bottom - decorRect.top)
                        val topMargin = restSpace - statusBarInset

                        // On API above 23, bottomMargin is always topMargin. On API 23 and below,
                        // topMargin is used only when restSpace exceeds minHeight, which is the
                        // dialog height dimension minus layoutChildCompose's height; otherwise
                        // minHeight is used.
                        val minHeight =
                            requireContext().resources.getDimensionPixelSize(R.dimen.text_compose_dialog_height) - binding.layoutChildCompose.height
                        val bottomMargin =
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M || restSpace > minHeight) topMargin else minHeight

                        // The margin is applied only when more than the system bars is hidden. For
                        // example, 60 + 120 = 180 of bars against restSpace 860 applies it, while
                        // a closed keyboard leaves restSpace near 180 and changes nothing.
                        if (restSpace > systemBarsInset) {
                            val lp =
                                binding.layoutParentCompose.layoutParams as ViewGroup.MarginLayoutParams
                            // A margin is set only while the bottom margin is still zero or
                            // negative. The first keyboard height is kept even if the keyboard
                            // later changes size.
                            if (lp.bottomMargin <= 0) {
                                lp.setMargins(
                                    0,
                                    lp.topMargin,
                                    0,
                                    bottomMargin
                                )
                                binding.layoutParentCompose.layoutParams = lp
                            }
                        }

                        // The edit box height is the baseline height minus the bottom margin, the
                        // font list and the color strip. For example, 2000 − (800 + 150 + 100) =
                        // 950.
                        binding.edtCompose.height =
                            (rooContentLayoutDefaultHeight ?: rootContentLayout.height) - (bottomMargin + binding.rvFontsTextCompose.height + binding.viewDefaultColorTextCompose.height)
                    }
                }
        }, DELAY_SETUP_VIEW_COMPOSE_TEXT)

        // The fade uses the same 500 ms as the delayed setup below, so the text, color and font
        // appear as the fade finishes.
        binding.edtCompose.fadeInAnimation(DELAY_SETUP_RESIZE_EDIT_TEXT)
        // Saved before any call can null the key listener, so enableKeyboardInput can restore the
        // original.
        defaultKeyListener = binding.edtCompose.keyListener
        Handler(Looper.getMainLooper()).postDelayed({
            binding.edtCompose.apply {
                isCursorVisible = true
                setText(textInit)
                setSelection(textInit.length)
                setTextColor(currentColor)
                // In SERVER mode with new text entered from the bottom bar, the typeface is left
                // unchanged here. The liveEvent observer picks one when it receives
                // FontExistDownloaded.
                if (FontState.state == FontMode.SERVER) {
                    if (isNewText && isEnterBottomBarMode) {
                        // nothing should happen
                    } else {
                        // Use the current font, else the first downloaded font,
                        // falling back to TEXT_STICKER_FONT_DEFAULT
                        typeface = when {
                            // An existing font wins. Otherwise the first downloaded font is used,
                            // and for existing text or a layout label that lookup is null, so
                            // TEXT_STICKER_FONT_DEFAULT is used.
                            this@TextComposeDialog.currentFont != null -> {
                                this@TextComposeDialog.currentFont?.getTypeface()
                            }
                            getFirstFontDownloaded() != null -> {
                                getFirstFontDownloaded()?.getTypeface()
                                    ?: TEXT_STICKER_FONT_DEFAULT.getTypeface()
                            }
                            else -> {
                                TEXT_STICKER_FONT_DEFAULT.getTypeface()
                            }
                        }
                    }
                } else {
                    // Is default
                    typeface = currentFontDefault?.getTypeface() ?: TEXT_STICKER_FONT_DEFAULT.getTypeface()
                }
                setMinTextSize(
                    context.resources.getDimensionPixelSize(R.dimen.text_compose_dialog_view_min_text_size).toFloat())
            }
        }, DELAY_SETUP_RESIZE_EDIT_TEXT)
    }

    private fun setUpListFontsView() {
        // Only the layout manager is set here; the adapter is attached later, when a font list
        // arrives.
        binding.rvFontsTextCompose.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Set adapter for fonts view and select the current font in it
     * @param fontState is the mode whose adapter is set
     * @param fonts are the server fonts
     * @param fontsDefault are the default fonts
     **/
    private fun setDataForFontAdapter(
        fontState: FontMode,
        fonts: List<Font> = ArrayList(),
        fontsDefault: List<FontDefault> = ArrayList()
    ) {
        // Lists for the inactive mode are ignored, so they are shown only if re-emitted after
        // FontState.state switches to their mode.
        if (FontState.state == fontState) {
            var position = -1
            // The selection is found by name. For example, currentFont named "X" at index 3 is
            // marked selected and scrolled to. A null or absent name gives −1, and nothing is
            // selected.
            val currentFontName =
                if (FontState.state == FontMode.SERVER) currentFont?.name else currentFontDefault?.name
            when (fontState) {
                FontMode.SERVER -> {
                    binding.rvFontsTextCompose.adapter = fontsAdapter
                    position = fonts.indexOfFirst { it.name == currentFontName }

                    // The list is submitted before the selection is applied, so updateSelectedFont
                    // works on the new items.
                    fontsAdapter.submitList(fonts)
                    if (position != -1) {
                        fontsAdapter.apply {
                            idFontSelected = fonts[position].id
                            updateSelectedFont(position)
                        }
                        binding.rvFontsTextCompose.scrollToPosition(position)
                    }
                    // Check font existed
                    fontsViewModel.checkExistDownloadedFont()
                }
                FontMode.DEFAULT -> {
                    binding.rvFontsTextCompose.adapter = fontsDefaultAdapter
                    position = fontsDefault.indexOfFirst { it.name == currentFontName }

                    fontsDefaultAdapter.submitList(fontsDefault)
                    if (position != -1) {
                        // Default fonts are marked by fontID alone, without updateSelectedFont.
                        fontsDefaultAdapter.idFontDefaultSelect = fontsDefault[position].fontID
                        binding.rvFontsTextCompose.scrollToPosition(position)
                    }
                }
            }
        }
    }

    override fun initObservers() {
        // Loading changes are observed but ignored.
        fontsViewModel.observe(viewLifecycleOwner, { it.loading }, { })
        // Mirrors the view model's mode into the global FontState.state, which every mode check in
        // this class reads.
        fontsViewModel.observe(viewLifecycleOwner, { it.fontState }, {
            FontState.state = it
        })
        fontsViewModel.observe(
            viewLifecycleOwner,
            { it.fonts },
            {
                setDataForFontAdapter(FontMode.SERVER, fonts = it)
            }
        )
        fontsViewModel.observe(
            viewLifecycleOwner,
            { it.fontsDefault },
            {
                setDataForFontAdapter(FontMode.DEFAULT, fontsDefault = it)
            }
        )
        // The current font is applied again first. Code falls through to the automatic choice only
        // when no font is selected and the text is new or opened from the bottom bar.
        fontsViewModel.liveEvent.observe(viewLifecycleOwner) { event ->
            val isFontEmpty = if (FontState.state == FontMode.SERVER) {
                currentFont == null
            } else {
                currentFontDefault == null
            }
            if (!isFontEmpty) {
                binding.edtCompose.setTypeface(
                    if (FontState.state == FontMode.SERVER) {
                        currentFont?.getTypeface()
                    } else currentFontDefault?.getTypeface()
                )
            }
            if ((!isNewText && !isEnterBottomBarMode) || !isFontEmpty) {
                return@observe
            }
            when (event) {
                is FontExistDownloaded -> {
                    // With no downloaded font, the text uses TEXT_STICKER_FONT_DEFAULT.
                    if (!event.downloaded)
                        binding.edtCompose.setTypeface(TEXT_STICKER_FONT_DEFAULT.getTypeface())
                    else {
                        // The first downloaded font is applied and, when it is found by name in
                        // the adapter, marked and scrolled to. A null result, such as for existing
                        // text, falls back to the default font.
                        getFirstFontDownloaded()?.apply {
                            binding.edtCompose.setTypeface(this.getTypeface())
                            val currentList = fontsAdapter.getCurrentList()
                            val position = currentList.indexOfFirst {
                                it.name == this.name
                            }
                            if (position != -1) {
                                fontsAdapter.apply {
                                    idFontSelected = currentList[position].id
                                    updateSelectedFont(position)
                                }
                                binding.rvFontsTextCompose.scrollToPosition(position)
                            }
                        } ?: kotlin.run {
                            binding.edtCompose.setTypeface(TEXT_STICKER_FONT_DEFAULT.getTypeface())
                        }
                    }
                }
                is FontsError -> {
                    binding.edtCompose.typeface = TEXT_STICKER_FONT_DEFAULT.getTypeface()
                }
            }
        }
    }

    /**
     * Get the first font downloaded to set typeface for text
     */
    private fun getFirstFontDownloaded(): Font? {
        // Returns null right away for non-empty initial text or a layout label. Otherwise it
        // returns the first adapter item, in list order, whose downloadPath exists on disk, or
        // null when the list is empty or nothing is downloaded.
        var fontDownloaded: Font? = null
        if (textInit.isNotEmpty() || isTextLayoutLabel) {
            return fontDownloaded
        }
        val fonts = fontsAdapter.getCurrentList()
        for (font in fonts) {
            font.downloadPath?.let {
                if (File(it).exists()) {
                    fontDownloaded = font
                    return fontDownloaded
                }
            }
        }
        return fontDownloaded
    }

    private fun enableKeyboardInput() {
        // Puts back the listener saved in initView; if it was never saved, this sets it to null.
        binding.edtCompose.keyListener = defaultKeyListener
        binding.edtCompose.enable()
    }

    /**
     * Keeps the edit box focused but sets its key listener to null, so key input is not applied to
     * the text.
     */
    private fun disableKeyboardInput() {
        showKeyboard()
        binding.edtCompose.keyListener = null
    }

    override fun initAction() {
        binding.viewMenuTextCompose.setOnSectionClickListener { text ->
            handleClickMenuText(text.type)
        }

        binding.defaultColorListTextCompose.setOnColorClickListener(this)
        binding.colorProgressTextCompose.setOnEventListener(this)

        // Back goes through closeDialog, so the keyboard is hidden before dismissal.
        binding.edtCompose.onBackPressListener = {
            closeDialog()
        }
        // Typing closes the HSL slider but keeps the color list selection.
        binding.edtCompose.onTextChangeListener = {
            hideColorProgressView()
        }

        binding.layoutTextCompose.setOnClickListener {
            hideColorProgressView()
        }

        // A server font is downloaded before use, with a loading indicator shown. On success the
        // typeface and scroll are always applied, but tracking fires only when the font changed,
        // and it logs the new name. On failure the error dialog is shown. The loading indicator is
        // removed in both cases.
        fontsAdapter.onItemSelected = { item, positionFontClicked ->
            fontsAdapter.showLoading(item)
            fontsViewModel.downloadFontCallBack(item) { success, it ->
                if (success) {
                    if (item != currentFont) {
                        currentFont = item
                        if (isTextArc) {
                            trackingEditingManipulateArcTextAmplitude()
                        } else {
                            trackingEditingManipulateTextAmplitude()
                        }
                    }
                    binding.rvFontsTextCompose.scrollToPosition(positionFontClicked)
                    binding.edtCompose.typeface = item.getTypeface()
                } else {
                    showDownloadEffectFailDialog(it)
                }
                fontsAdapter.hideLoading(item, success)
            }
        }
        // Default fonts need no download, so they are applied at once; tracking fires only on a
        // change.
        fontsDefaultAdapter.onFontSelected = { item, position ->
            if (item != currentFontDefault) {
                currentFontDefault = item
                if (isTextArc) {
                    trackingEditingManipulateArcTextAmplitude()
                } else {
                    trackingEditingManipulateTextAmplitude()
                }
            }
            binding.rvFontsTextCompose.scrollToPosition(position)
            binding.edtCompose.typeface = item.getTypeface()
        }

        // Tapping outside the slider hides it and unselects the rainbow item.
        binding.viewColorProgressTextCompose.setOnClickListener {
            updateColorProgressViewState(isVisibility = false)
        }
        // The watcher is added before the font data loads, so the tick state follows every text
        // change, including the delayed setText.
        handleStateApplyButtonView()
        // Load font data
        fontsViewModel.getFontsData()
    }

    /**
     * Updates are posted so they run after the menu has created its items. Blank includes
     * whitespace only, so "   " keeps tick disabled, which matches the trim done on tick.
     */
    private fun handleStateApplyButtonView() {
        binding.edtCompose.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Disable the tick item while the text is blank
                if (s?.isBlank() == true) {
                    binding.viewMenuTextCompose.post {
                        binding.viewMenuTextCompose.getAllItems().forEach {
                            val item = it.imageView.tag as? ControlEffect
                            if (item?.type == ControlEffectType.TICK) {
                                it.enableView(false)
                            }
                        }
                    }
                    return
                }
                binding.viewMenuTextCompose.post {
                    binding.viewMenuTextCompose.getAllItems().forEach {
                        val item = it.imageView.tag as? ControlEffect
                        if (item?.type == ControlEffectType.TICK) {
                            it.enableView(true)
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun setUpMenuControl(alignment: Layout.Alignment) {
        // ALIGN_OPPOSITE maps to right gravity and ALIGN_NORMAL to left. Every other alignment
        // falls to center, and each gets the matching menu item set.
        val contextMenuList = when (alignment) {
            Layout.Alignment.ALIGN_OPPOSITE -> {
                binding.edtCompose.gravity = Gravity.END or Gravity.TOP
                AdditionalMenuData.textAlightRightAdditionHorizontalMenuItems
            }
            Layout.Alignment.ALIGN_NORMAL -> {
                binding.edtCompose.gravity = Gravity.START or Gravity.TOP
                AdditionalMenuData.textAlightLeftAdditionHorizontalMenuItems
            }
            else -> {
                binding.edtCompose.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                AdditionalMenuData.textAlightCenterAdditionHorizontalMenuItems
            }
        }
        binding.viewMenuTextCompose.setSections(contextMenuList, isCenterItem = true)
    }

    private fun setDisableTickItem() {
        // Posted because the items set by setSections may not exist yet when this runs.
        binding.viewMenuTextCompose.post {
            binding.viewMenuTextCompose.getAllItems().forEach {
                val item = it.imageView.tag as? ControlEffect
                if (item?.type == ControlEffectType.TICK) {
                    it.enableView(false)
                }
            }
        }
    }

    private fun handleClickMenuText(effectType: ControlEffectType) {
        when (effectType) {
            ControlEffectType.TICK -> {
                // The callback is chosen by the global font mode, and the text is trimmed. SERVER
                // mode may pass a null font when none is selected or downloaded, while DEFAULT
                // mode always has TEXT_STICKER_FONT_DEFAULT as a fallback.
                if (FontState.state == FontMode.SERVER) {
                    updateConfigTextCb?.invoke(
                        isNewText,
                        binding.edtCompose.text.toString().trim(),
                        currentColor,
                        currentFont ?: getFirstFontDownloaded(),
                        currentAlignment
                    )
                } else {
                    updateConfigTextCb2?.invoke(
                        isNewText,
                        binding.edtCompose.text.toString().trim(),
                        currentColor,
                        currentFontDefault ?: TEXT_STICKER_FONT_DEFAULT,
                        currentAlignment
                    )
                }
                // Set before closeDialog so onDetach reports the save.
                isTickToSaveText = true
                closeDialog()
            }
            ControlEffectType.UN_TICK -> {
                // Un-tick sends no text and reports an unsaved close.
                isTickToSaveText = false
                unTickTextComposeCb?.invoke()
                closeDialog()
            }
            // The alignment item shows the current state, and each click moves it one step: center
            // goes to ALIGN_OPPOSITE, then to ALIGN_NORMAL, then back to ALIGN_CENTER. Tracking
            // runs after the update, so it logs the new alignment.
            ControlEffectType.TEXT_ALIGHT_CENTER -> {
                currentAlignment = Layout.Alignment.ALIGN_OPPOSITE
                binding.edtCompose.gravity = Gravity.END or Gravity.TOP
                updateViewAlignText()

                trackingEditingManipulateTextAmplitude()
            }
            ControlEffectType.TEXT_ALIGHT_RIGHT -> {
                binding.edtCompose.gravity = Gravity.START or Gravity.TOP
                currentAlignment = Layout.Alignment.ALIGN_NORMAL
                updateViewAlignText()

                trackingEditingManipulateTextAmplitude()
            }
            ControlEffectType.TEXT_ALIGHT_LEFT -> {
                currentAlignment = Layout.Alignment.ALIGN_CENTER
                binding.edtCompose.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                updateViewAlignText()

                trackingEditingManipulateTextAmplitude()
            }
            else -> {
            }
        }
    }

    /**
     * Each alignment item's icon and type move one step through the same cycle, so the item always
     * names the alignment currently applied. For example, the center item becomes
     * TEXT_ALIGHT_RIGHT after ALIGN_OPPOSITE.
     */
    private fun updateViewAlignText() {
        binding.viewMenuTextCompose.post {
            binding.viewMenuTextCompose.getAllItems().forEach {
                val item = it.imageView.tag as? ControlEffect
                when (item?.type) {
                    ControlEffectType.TEXT_ALIGHT_CENTER -> {
                        it.updateItemAdditionalMenu(
                            ControlEffect(R.drawable.selected_text_alight_right, ControlEffectType.TEXT_ALIGHT_RIGHT)
                        )
                    }
                    ControlEffectType.TEXT_ALIGHT_RIGHT -> {
                        it.updateItemAdditionalMenu(
                            ControlEffect(R.drawable.selected_text_alight_left, ControlEffectType.TEXT_ALIGHT_LEFT)
                        )
                    }
                    ControlEffectType.TEXT_ALIGHT_LEFT -> {
                        it.updateItemAdditionalMenu(
                            ControlEffect(R.drawable.selected_text_alight_center, ControlEffectType.TEXT_ALIGHT_CENTER)
                        )
                    }
                    else -> {
                    }
                }
            }
        }
    }

    fun hideKeyboard() {
        // Does nothing when imm is null, which happens when the dialog was built without a
        // context.
        imm?.hideSoftInputFromWindow(binding.edtCompose.windowToken, 0)
    }

    fun showKeyboard() {
        binding.edtCompose.requestFocusWithHiddenKeyboard()
    }

    fun closeDialog() {
        // The keyboard is hidden while the edit box still has a window token, before dismiss
        // removes the view.
        hideKeyboard()
        dismiss()
    }

    fun getText(): String {
        // Reads through binding, so it needs the view to exist.
        return binding.edtCompose.text.toString()
    }

    fun getShowingState(): Boolean {
        // Fragment.isVisible is true only while the fragment is added, not hidden, and its view is
        // attached and visible.
        return isVisible
    }

    override fun onColorSelected(position: Int, color: Int) {
        handleChooseColorList(position, color)
    }

    override fun onRainbowColorSelected(position: Int, color: Int) {
        handleChooseColorList(position, color)
    }

    private fun handleChooseColorList(position: Int, color: Int) {
        // Position 0 is the rainbow item. It opens the HSL slider without changing the color. Any
        // other position applies its color, with tracking only on a change. Either way the slider
        // is then seeded from currentColor.
        if (position == 0) {
            binding.defaultColorListTextCompose.setSelectPosition(color, rainbowItemSelected = true)
            updateColorProgressViewState(isVisibility = true)
        } else {
            binding.defaultColorListTextCompose.setSelectPosition(color, rainbowItemSelected = false)
            if (currentColor != color) {
                currentColor = color

                if (isTextArc) {
                    trackingEditingManipulateArcTextAmplitude()
                } else {
                    trackingEditingManipulateTextAmplitude()
                }
            }
            binding.edtCompose.setTextColor(color)
        }
        binding.colorProgressTextCompose.setInitialHSLValue(currentColor)
    }

    override fun onColorProgressSelected(color: Int) {
        // Slider changes update the color without a tracking event.
        currentColor = color
        binding.edtCompose.setTextColor(color)
    }

    private fun updateColorProgressViewState(isVisibility: Boolean) {
        // Hiding through this path also unselects the color list item; hideColorProgressView only
        // hides the slider.
        binding.viewColorProgressTextCompose.visibility = if (isVisibility) {
            View.VISIBLE
        } else {
            binding.defaultColorListTextCompose.unSelectItem()
            View.INVISIBLE
        }
    }

    private fun hideColorProgressView() {
        binding.viewColorProgressTextCompose.visibility = View.INVISIBLE
    }

    private fun getMarginItemOfListFonts(): Float {
        // The available width is the list width minus the start margin, split around items of the
        // bottom menu item width. It reads 0 width before layout.
        val spacing = (
            binding.rvFontsTextCompose.width -
                requireContext().resources.getDimension(R.dimen.photo_editing_view_bottom_menu_view_margin_start)
            )
            .let { parentWidth ->
                val optionSize =
                    requireContext().resources.getDimension(R.dimen.bottom_menu_effect_view_item_width)

                BasicEffectView.getSpacingMenuEffects(parentWidth, optionSize)
            }
        return spacing
    }

    override fun onDetach() {
        super.onDetach()
        // The closing callback carries false and whether tick saved the text, unless the parent
        // has marked its view destroyed.
        if (!isParentViewDestroyed) {
            changeViewTextComposeCb?.invoke(false, isTickToSaveText, isEnterBottomBarMode)
        }
    }

    companion object {
        /**
         * Used for both the fade and the delayed text setup, so they end together.
         */
        private const val DELAY_SETUP_RESIZE_EDIT_TEXT = 500L
        private const val DELAY_SETUP_VIEW_COMPOSE_TEXT = 32L
        /**
         * The fallback for every typeface choice and for the DEFAULT-mode tick result.
         */
        private val TEXT_STICKER_FONT_DEFAULT = FontDefault(
            null,
            "DidactGothic-Regular",
            "DidactGothic-Regular.ttf",
            "Aa"
        )

        const val TEXT_COMPOSE_DIALOG_TAG = "TEXT_COMPOSE_DIALOG_TAG"

        fun newInstance(
            context: Context?,
            isNew: Boolean,
            initText: String = "",
            fonts: ArrayList<Font>,
            fontsDefault: ArrayList<FontDefault>,
            color: Int,
            font: Font? = null,
            fontDefault: FontDefault,
            alignment: Layout.Alignment,
            isEnterBottomBar: Boolean = false,
            screenName: String,
            photoTrackingID: String?,
            isPreCut: Boolean,
            isArc: Boolean,
            isLayoutEdit: Boolean? = false,
            isLabel: Boolean? = false
        ): TextComposeDialog {
            // The context must be non-null, or this throws a NullPointerException, and init reads
            // the input method service from it. The no-argument form is for the fragment manager's
            // restore, after which the recreated activity finishes and restarts the app.
            val newInstance = TextComposeDialog(context!!)
            // All fields are set before the fragment is shown, so initView and the observers see
            // them. A null isLayoutEdit or isLabel counts as false.
            newInstance.run {
                textInit = initText
                this.isNewText = isNew
                this.fonts = fonts
                this.fontsDefault = fontsDefault
                currentColor = color
                currentFont = font
                currentFontDefault = fontDefault
                currentAlignment = alignment
                this.isEnterBottomBarMode = isEnterBottomBar
                this.nameScreen = screenName
                this.photoTrackingID = photoTrackingID
                this.isPreCut = isPreCut
                this.isTextArc = isArc
                this.isTextLayoutLabel = isLayoutEdit ?: false
                this.isLabel = isLabel ?: false
            }

            // No frame and a translucent fullscreen theme. onStart then restores the status bar
            // and its insets when the activity shows one.
            newInstance.setStyle(
                DialogFragment.STYLE_NO_FRAME,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
            )

            return newInstance
        }
    }

    private fun trackingEditingManipulateTextAmplitude() {
        // Known screen names are checked first. For example, "CollageEditingView" with isPreCut
        // gives PRE_CUT_EDITING_SCREEN. After that isLabel is checked, and anything else is layout
        // editing.
        val source = when {
            nameScreen == "PhotoEditingScreen" -> EventSource.PHOTO_EDITING_SCREEN
            nameScreen == "CollageEditingView" -> if (isPreCut)
                EventSource.PRE_CUT_EDITING_SCREEN else EventSource.COLLAGE_EDITING_SCREEN
            isLabel -> EventSource.LABEL_EDITING_SCREEN
            else -> EventSource.LAYOUT_EDITING_SCREEN
        }
        // The font name follows the global mode, and it is an empty string when no font is
        // selected.
        val fontFace = if (FontState.state == FontMode.SERVER) {
            currentFont?.name ?: ""
        } else {
            currentFontDefault?.name ?: ""
        }

        val paramList = mutableListOf<Pair<String, String>>()
        paramList.add(Pair(EventParamFirebase.EVENT_SOURCE.value, source.value))
        // The photo tracking ID is added only when one exists.
        photoTrackingID?.let { it1 ->
            paramList.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, it1))
        }
        paramList.add(Pair(EventParamFirebase.FONT_FACE.value, fontFace))
        paramList.add(
            Pair(
                EventParamFirebase.TEXT_COLOR.value,
                EditingUtils.convertToHexStringColor(currentColor)
            )
        )
        paramList.add(
            Pair(
                EventParamFirebase.TEXT_ALIGNMENT.value,
                EditingUtils.getAlignmentTextSticker(currentAlignment)
            )
        )

        firebaseTrackingManager.logInteraction(
            EventNameFirebase.EDITING_MANIPULATE_TEXT,
            paramList
        )
    }

    private fun trackingEditingManipulateArcTextAmplitude() {
        // Arc text has only two sources, and unlike the plain event, this event carries no
        // alignment.
        val source = if (isPreCut) EventSource.PRE_CUT_EDITING_SCREEN else EventSource.COLLAGE_EDITING_SCREEN
        val fontFace = if (FontState.state == FontMode.SERVER) {
            currentFont?.name ?: ""
        } else {
            currentFontDefault?.name ?: ""
        }

        val paramList = mutableListOf<Pair<String, String>>()
        paramList.add(Pair(EventParamFirebase.EVENT_SOURCE.value, source.value))
        photoTrackingID?.let { it ->
            paramList.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, it))
        }

        paramList.add(Pair(EventParamFirebase.FONT_FACE.value, fontFace))
        paramList.add(
            Pair(
                EventParamFirebase.TEXT_COLOR.value,
                EditingUtils.convertToHexStringColor(currentColor)
            )
        )

        firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_MANIPULATE_ARC_TEXT, paramList)
    }

    private fun getTranslatedString(stringID: Int): String {
        // Resolves the string through the injected helper, so it needs injection to have happened.
        return canonLocationHelper.getLocalizedString(stringID)
    }

    private fun showDownloadEffectFailDialog(error: CloudAPIError?) {
        // A null error shows nothing. While a previous dialog is still showing, no second one
        // opens.
        error?.let {
            if (downloadFailDialog != null && downloadFailDialog?.isShowing == true) {
                return
            }
            // NO_CONNECTION picks the no-internet title, message and button. Every other error
            // uses the fetch-failure strings.
            val isHaveInternetIssue = it == CloudAPIError.NO_CONNECTION
            val title =
                if (isHaveInternetIssue) {
                    getTranslatedString(R.string.generalNoInternetConnectionTitle)
                } else {
                    getTranslatedString(R.string.effectFetchImageFailTitle)
                }
            val message =
                if (isHaveInternetIssue) {
                    getTranslatedString(R.string.generalNoInternetConnectionMessage)
                } else {
                    getTranslatedString(R.string.effectFetchImageFailMessage)
                }
            val confirmButtonText =
                if (isHaveInternetIssue) {
                    getTranslatedString(R.string.generalNoInternetConnectionButton)
                } else {
                    getTranslatedString(R.string.effectFetchImageFailButton)
                }

            // The confirm callback is empty, so the dialog only dismisses. The reference is kept
            // for the showing check above.
            downloadFailDialog = AlertDialogUtils.showMessageDialog(
                context = context,
                title = title,
                message = message,
                textButtonYes = confirmButtonText,
                isConfirmDialog = false,
                callBack = { }
            )
        }
    }
}
