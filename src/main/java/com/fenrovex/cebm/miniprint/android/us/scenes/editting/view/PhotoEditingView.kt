package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectIDValueItem
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ViewStickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.UpdateFirmWareListener
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.BaseToolsTip
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.SplitFrameView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.TrianglePointView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ConfigDataEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter.PhotoEditingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.FontsViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.TextComposeDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsDefaultAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.abs
import org.json.JSONObject

@AndroidEntryPoint
class PhotoEditingView : Hilt_PhotoEditingView<FragmentPhotoEditingBinding>(), IPhotoEditingView,
    IBasicEffectCallback, IBrushSettingViewCallback, View.OnClickListener,
    BaseStickerView.OnStickerOperationListener, View.OnTouchListener, ISaveBeforeReceiveImage,
    ITouchEventCallback, ControlProgressCallback, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    ColorListAdapter.DefaultColorListListener, IBasicMenuCustomStickerCallback,
    HelloKittyMode.KittyDeviceConnectedStateObserver,
    ColorProgressListener {
    private var mColorEffectOld: ColorToneEffect? = null
    private var mCanvasView: CanvasView? = null
    private var canvasPreview: CanvasCustomStickerPreview? = null

    private val mSplitFrameView by lazy {
        SplitFrameView(context).also { mSplitFrameView ->
            mSplitFrameView.splitRequest(Constant.SplitScreen.rowSplit, Constant.SplitScreen.columnSplit)
            // Match-parent layout params are set only when the photo view is already bound.
            // Otherwise the view keeps its default params.
            binding?.ivPhotoEditing?.let {
                mSplitFrameView.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
        }
    }
    private var imageRotate = false

    /**
     * This is held as a Lazy object instead of a delegate, so isInitialized() can be checked
     * without creating the view.
     */
    private val mStickerCategoryViewDelegate = lazy {
        StickerCategoryView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setStickerCategoryCallBack(this@PhotoEditingView)
            // The first child gets its top padding from topMargin as it stands at first access.
            // Later changes to topMargin do not reach this view.
            val contentView = this.getChildAt(0)
            contentView.setPadding(
                contentView.paddingLeft,
                this@PhotoEditingView.topMargin,
                contentView.paddingRight,
                contentView.paddingBottom
            )
        }
    }
    private var brushSettingView: BrushSettingView? = null
    private var colorSticker: ColorStickerView? = null
    private var mLastColorSticker: ColorStickerView? = null
    private var stickerMatrix: Matrix? = null

    //Filter Sticker
    private var colorFilterSticker = 0

    private val mStickerViewList = arrayListOf<View>()
    private val mStickerViewListOld = arrayListOf<View>()
    private var mListInfoViewStickersOld = arrayListOf<ViewStickerInfo>()
    private val mPresenter = PhotoEditingPresenter()
    private var mCurrentEffect = EffectCombine()
    private var mEditBitmap: ImageHelper.EditBitmap? = null
    private var currentMode = PhotoEditScaleMode.COVER
    private var mListPercentOfBasicEffects = HashMap<ControlEffectType, Int>()

    private var mAppliedFrame: FrameInfo? = null
    private var mAppliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>? = null

    private var mPercentColorEffectOld = 100
    private var mCurrentRotateOld: Float = 0F
    private var mListViewStickersDelete = arrayListOf<View>()
    private var mIsDeleteAllBrush = false
    private val mListEffectIDValueItem = arrayListOf<EffectIDValueItem>()

    private var editComplete: ((Bitmap, Boolean) -> Unit)? = null

    private var alphaFilerSicker = 255F

    private var currentSectionBrushEdit: ControlEffectType? = null
    private var isGoPrintQueue = false
    private var fonts = arrayListOf<Font>()
    private var fontsAdapter = FontsAdapter()
    private var fontsDefault = arrayListOf<FontDefault>()
    private var fontsDefaultAdapter = FontsDefaultAdapter()
    private var currentFont: Font? = null
    private var currentFontDefault: FontDefault? = null
    private var mIsOnScreenSticker = false
    private var isCustomSticker = false
    private var stickerIsFlipHorizontal = false
    private var mSelectedStickerView: StickerView? = null
    private var mIsFlippedHorizontally = false
    private var mIsFlippedVertically = false
    private var isCameraFront = false
    private var mIsDoubleTab = false
    private var photoSourceLocal = false
    private var photoSourceGooglePhotos = false
    private var photoSourceFacebook = false
    private var photoSourceInstagram = false
    private var photoSourceCamera = false
    private var photoTrackingID: String? = null
    private var isReloadImage = false

    private var composingDialog: TextComposeDialog? = null
    /**
     * The frame ratio section starts as FRAME_FREE rather than null.
     */
    private var currentSectionFrameRatio: ControlEffectType? = ControlEffectType.FRAME_FREE
    private var isEnableReset = false
    private var isShare = false
    private var isSaveImage = false
    private var isMultiMode = false
    private var mMaterial: Material? = null
    private val executor by lazy { DefaultExecutor.instance }

    private var effectJSONTracking = JSONObject()

    private var isHorizontal = false
    private var currentRotation = 0.0

    private var currentX = 50f
    private var currentY = 50f
    private var currentZoom = 1f
    private var mBitmap: Bitmap? = null
    private var stickerCategoryID = -1
    private var fromEditing = false

    private var mLongPressInProgress = false

    private var messageWhatsNew: String? = null
    private var whatsNewFrame: FrameInfo? = null
    private var whatsNewSticker: StickerInfo? = null

    /**
     * A single Runnable instance is kept, so that the same object can be removed from a handler to
     * cancel a pending hide.
     */
    private val hideMessageStickerRunnable = Runnable { hideMessageStickerWhatsNew() }

    private var pairCurrentPhotoFlip: Pair<Boolean, Boolean> = Pair(first = false, second = false)

    private var isFrameColorMenuShow = false
    private var currentIndexFrame: Int? = null
    private var isDiscardFrame = false
    private var shouldConfirmBackPress = false
    private var confirmExitDialog: Dialog? = null
    private var mOldIndexFrame: Int? = null

    private val fontsViewModel: FontsViewModel by viewModels()
    private var numberImageClone: Int = 1
    private var isOnBrushEditing = false
    private var tooltip = BaseToolsTip()
    private var isInitCanvasView = false
    private var topMargin = 0
    private var trianglePointView: TrianglePointView? = null

    private var mLongPressDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onLongPress(e: MotionEvent) {
            binding?.run {
                // Long press is ignored in the text sections, so the original photo is not shown
                // over text being placed or composed.
                if (basicEffectsMenu.currentSection != ControlEffectType.TEXT &&
                    basicEffectsMenu.currentSection != ControlEffectType.TEXT_COMPOSE
                ) {
                    mLongPressInProgress = true
                    // The current combined effect is saved before showOriginal() replaces the
                    // preview, so it can be applied again when the press ends.
                    mCurrentEffect = basicEffectsMenu.getCombineEffect()
                    showOriginal()
                    // Both the original and the repeating check run on the main looper, so they
                    // run in order with touch handling. The loop stops only once
                    // mLongPressInProgress is cleared.
                    Handler(Looper.getMainLooper()).apply {
                        post(object : Runnable {
                            override fun run() {
                                // Keeps checking until the long press is released
                                if (mLongPressInProgress) {
                                    this@apply.postDelayed(this, 100L)
                                }
                            }
                        })
                    }
                }
            }
        }

        // The flag is set before any section check, so it is recorded even when the tap is not
        // handled here.
        override fun onDoubleTap(e: MotionEvent): Boolean {
            mIsDoubleTab = true
            when (binding?.basicEffectsMenu?.currentSection) {
                ControlEffectType.TEXT -> {
                    // SERVER font mode adds text with downloaded fonts, and every other mode adds
                    // it with the default font list.
                    if (FontState.getState() == FontMode.SERVER) {
                        didAddText(false)
                    } else {
                        didAddTextFontDefault(fontsDefault, false)
                    }
                    // The section is checked again after adding text, because adding may change
                    // it. The tap is consumed only if the menu is still on TEXT, and otherwise
                    // false lets it pass on.
                    if (binding?.basicEffectsMenu?.currentSection == ControlEffectType.TEXT) {
                        return true
                    }
                }
                else -> {}
            }
            return false
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // A scroll of under DELTA_MOVE (2) on both axes is treated as a finger held still. For
            // example, distanceX 1.5 and distanceY -1 are both under 2 and forward to the
            // long-press path, while distanceX 3 does not.
            if (abs(distanceX) < DELTA_MOVE && abs(distanceY) < DELTA_MOVE) {
                this@PhotoEditingView.onLongPress()
            }
            // The result of super is returned, so this detector never consumes a scroll.
            return super.onScroll(e1, e2, distanceX, distanceY)
        }

        // Confirmed single taps are always consumed, so they go no further.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            return true
        }
    })

    private var updateFirmWareListener =
        object : UpdateFirmWareListener() {
            override fun onUpdateFail() {}

            override fun onUpdateSuccess() {}

            // If the firmware dialog appears while text is being composed, the text is committed
            // first, centred and in its current state, and the compose dialog is closed after.
            // Closing it first would lose the typed text.
            override fun onDialogShow() {
                composingDialog?.run {
                    if (showingState) {
                        val composedText = this.getText()
                        handleComposeTextStickerCompletely(
                            isNewText,
                            composedText,
                            false,
                            null,
                            Layout.Alignment.ALIGN_CENTER
                        )
                        closeDialog()
                    }
                }
            }

            override fun onDialogCancel() {}
        }

    companion object {
        const val SCREEN_NAME = "PhotoEditingScreen"
        const val DEFAULT_COLUMN_ROW = 1
        private const val sizeMatrix = 9
        private const val TIME_ANIMATION_LAYOUT_MENU = 300L
        private const val valueX = 2
        private const val valueY = 5
        private const val PERCENT_DEFAULT = 50
        private const val MIN_ZOOM = 0.5f
        private const val KEY_STICKER_CATEGORY_ID = "key_sticker_category_id"
        private const val KEY_FROM_EDITING = "key_from_editing"
        private const val KEY_MULTI_MODE = "key_multi_mode"
        private const val KEY_EFFECT_IDS = "key_effect_ids"
        private const val KEY_MATERIAL = "key_material"
        /**
         * Time in milliseconds, 3000 ms being 3 s.
         */
        private const val WHATS_NEW_INDICATOR_STICKER_DIALOG_TIME = 3000L
        private const val KEY_MESSAGE_WHATS_NEW = "key_message_whats_new"
        private const val KEY_WHATS_NEW_FRAME = "key_whats_new_frame"
        private const val KEY_WHATS_NEW_STICKER = "key_whats_new_sticker"
        private const val TIME_DISPLAY_CUSTOM_FRAME_PREVIEW = 3000L
        /**
         * This is the per-axis scroll threshold used in onScroll to tell a held press from a drag.
         */
        private const val DELTA_MOVE = 2
        private const val KEY_URL = "key_url"
        private const val KEY_IS_SHARE = "key_is_share"
    }

}
