package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.annotation.SuppressLint
import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.IEffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ViewStickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.FontsViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsDefaultAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.viewmodel.LabelViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel.LayoutEditingViewModel
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import org.json.JSONObject

@AndroidEntryPoint
class LayoutEditingView :
    Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener,
    View.OnTouchListener,
    ControlProgressCallback, GImageRenderer.ISurfaceCopyImageListener, ITouchEventCallback,
    ColorListAdapter.DefaultColorListListener,
    IBasicEffectCallback, ILayoutEditingView, HelloKittyMode.KittyDeviceConnectedStateObserver,
    LoginCallback, ColorProgressListener, ISaveBeforeReceiveImage,
    StickerCategoryView.IStickerCategoryViewCallBack, CustomStickerCameraView.ICustomStickerCameraInteractor,
    IBasicMenuCustomStickerCallback {
    // ********************************** //
    // *****     Variables     ****** //
    // ********************************** //
    internal var gpuImageViews = ArrayList<Pair<GImageView, ImageView>>()

    private var currentCategoryId: Int = -1

    //modeSelectedImage ~ 0 : replace image ~ 1: add single image ~ 2 : add many image
    private var modeSelectedImage = ModeSelectedImage.ADD_SINGLE_IMAGE

    private var eventSource = EventSource.LAYOUT_EDITING_SCREEN

    private var latestPoint: PointF = PointF()

    var isLabel = false

    var callbackDestroyView: (() -> Unit)? = null

    private var lastInsetTop: Int = 0

    private var currentSection = ControlEffectType.BORDER_LAYOUT
    private var listPercentOfBasicEffects: HashMap<ControlEffectType, Int> = hashMapOf()
    private var listImageInfos: ArrayList<CollageSelectionViewData> = arrayListOf()
    private var percentColorEffectOld: Int = 100
    private var listEffectCombineOld: ArrayList<EffectCombine> = arrayListOf()
    private var alphaFilerSicker: Float = 255f
    private var effectJSONTracking = JSONObject()

    enum class ModeSelectedImage {
        REPLACE_IMAGE, // 0
        ADD_SINGLE_IMAGE, // 1
        ADD_MULTI_IMAGE // 2
    }

    // ********************************** //
    // *****     Init Views     ****** //
    // ********************************** //
    @SuppressLint("ClickableViewAccessibility")
    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) : View.OnTouchListener {
        /**
         * The event is forwarded for inspection only. Returning false leaves it unconsumed, so the
         * view's own touch handling and any other listeners still receive it. A null event is
         * skipped.
         */
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            motionEvent?.run { callback.callBackOnTouch(this, gpuImageView, imageView, detector) }
            return false
        }
    }

    // ********************************** //
    // *****     ViewModel     ****** //
    // ********************************** //
    private var _listMaterial: ArrayList<Material> = arrayListOf()
    private val listMaterialWithPosition: MutableMap<Int, Material> = mutableMapOf()
    private var positionDuplicate: Int = -1
    private var positionDestinationDuplicate: Int = -1
    /**
     * Both view models are scoped to this fragment, so they live as long as the fragment, not any
     * one view instance.
     */
    internal val _layoutEditingViewModel by viewModels<LayoutEditingViewModel>()
    private val labelViewModel by viewModels<LabelViewModel>()
    private var _layoutLabelInfoEntity: LayoutLabelInfo? = null
    private var _layoutLabelInfoEntityOld: LayoutLabelInfo? = null

    /**
     * Keeps only layouts with room for every selected material, and a null maxImage counts as 0.
     * With 3 materials, a layout with maxImage 2 is dropped, while one with 3 or 4 is kept. A null
     * maxImage survives only when no material is selected.
     */
    private fun filterLayout(listLayout: List<LayoutLabelInfo>): List<LayoutLabelInfo> =
        listLayout.filter {
            (it.maxImage ?: 0) >= _listMaterial.size
        }

    // Counts the items of the text layer (type 2) described in the label's JSON layer
    private fun getTotalTextStickerLayoutLabel(layoutLabelInfo: LayoutLabelInfo?): Int {
        // A null label or a null layer string yields 0 without parsing.
        val layers = layoutLabelInfo?.layer
        val listLayout = if (layoutLabelInfo != null && layers != null) {
            // The layer string is parsed on every call, and malformed JSON makes Gson throw rather
            // than return 0.
            Gson().fromJson<List<LayoutRuleEntity>>(
                layers,
                object : TypeToken<List<LayoutRuleEntity>>() {}.type
            )
        } else {
            null
        }
        // Only the first layer of type 2 is counted, and a null items list counts as 0.
        return listLayout?.find {
            it.type == 2
        }?.items?.size ?: 0
    }

    /**
     * Keeps the labels whose text item count equals that of the label being compared against. If
     * that label has 2 text items, only candidates with exactly 2 remain. Labels without a text
     * layer match a count of 0.
     */
    private fun filterLabel(listLayout: List<LayoutLabelInfo>): List<LayoutLabelInfo> {
        // The binding is null when no view exists. The visibility check then fails and the current
        // label is used.
        val viewAdditionHorizontalMenuLayout = binding?.viewAdditionHorizontalMenuLayout
        val number =
            getTotalTextStickerLayoutLabel(
                if (_layoutLabelInfoEntityOld != _layoutLabelInfoEntity &&
                    _layoutLabelInfoEntityOld != null &&
                    viewAdditionHorizontalMenuLayout?.isVisible == true
                )
                    _layoutLabelInfoEntityOld
                else _layoutLabelInfoEntity
            )
        return listLayout.filter { number == getTotalTextStickerLayoutLabel(it) }
    }

    // Text Sticker
    private val mEffectProvider: IEffectProvider = EffectProvider.getInstance()
    private var fonts: ArrayList<Font> = arrayListOf()
    private var textFontsDefault = arrayListOf<FontDefault>()
    /**
     * The executor instance is fetched only when first used.
     */
    private val executor by lazy { DefaultExecutor.getInstance() }

    private val fontsViewModel: FontsViewModel by viewModels()
    private var fontsAdapter = FontsAdapter()
    private var fontsDefaultAdapter = FontsDefaultAdapter()

    private val listTextValue: MutableMap<Int, String> = mutableMapOf()

    private var listItem: List<LayoutRuleEntity> = arrayListOf()
    private var listViewStickersDelete: ArrayList<View> = arrayListOf()
    private var listViewStickersCopy: ArrayList<StickerView> = arrayListOf()
    private val oldStickerViewList: ArrayList<View> = arrayListOf()
    private val stickerViewList: ArrayList<View> = arrayListOf()
    private val stickerViewListOld: ArrayList<View> = arrayListOf()

    /**
     * The weak reference does not keep the manager alive, so get() may return null once it has
     * been collected.
     */
    private val socialPhotoManager by lazy { WeakReference(SocialPhotoManager.getInstance()) }
    private var currentX = 50f
    private var currentY = 50f
    private var currentZoom = 1f
    private var photosTrackingInfo: ArrayList<Pair<String, String>> = arrayListOf()
    private var isNewText: Boolean? = false
    private var listInfoViewStickersOld: ArrayList<ViewStickerInfo> = arrayListOf()
    /**
     * The view is built on first access, not at construction. Its first child's top padding takes
     * whatever lastInsetTop holds at that moment, and later changes to lastInsetTop are not
     * applied by this block.
     */
    private val stickerCategoryView: StickerCategoryView by lazy {
        StickerCategoryView(context).apply {
            setStickerCategoryCallBack(this@LayoutEditingView)
            with(this.getChildAt(0)) {
                setPadding(paddingLeft, lastInsetTop, paddingRight, paddingBottom)
            }
        }
    }

    internal var listImageLayoutInfo: ArrayList<ImageLayoutInfo> = arrayListOf<ImageLayoutInfo>()
    private var listImageLayoutInfoOld: ArrayList<ImageLayoutInfo> = arrayListOf()
}
