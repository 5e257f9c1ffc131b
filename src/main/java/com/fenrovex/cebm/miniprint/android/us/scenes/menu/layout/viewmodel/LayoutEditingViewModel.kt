/*
 * Runs a layout and label editing screen. Injected use cases load layout lists, categories and
 * filters, and the results land in LayoutState copies or events through BaseViewModel. Layout
 * packages, thumbnails and fonts are downloaded, and expired URLs are refreshed first. Photos are
 * loaded into image layers with Glide, and filtered previews are built with GPUImage. Sticker
 * views are merged into the photo, which is then saved or sent to the print queue. Color tone
 * effects pass through a one-slot shared flow that a preview collector reads on the main thread,
 * and unsubscribeObservingListEffect cancels both preview jobs together.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.text.Layout
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.signature.ObjectKey
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterManager
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterManager
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.FileDownloader
import com.fenrovex.cebm.miniprint.android.us.provider.common.ImageStoreProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectUtils
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.ColorToneEffectConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneConfig
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.buildEffectsFormat
import com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize.ISynchronizeEffectManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize.SynchronizeEffectManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.getData
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.getError
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.getSucceeded
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.BorderCollageView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ConfigDataEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.task.UpdateExpiredFontsTask
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.task.UpdateExpiredLabelsTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.AcceptPrintingQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.GetBitmapMergeStickerSucceeded
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.LayoutExistDownloaded
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.LayoutState
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.LayoutsError
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.LayoutsEvent
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.PrintImageQueueError
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.SaveImageFailed
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.SaveImageSucceeded
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.ShowLowStoragePrintingDialogEvent
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.SynchronizeLoading
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.GImageInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.provider.LayoutsProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.task.UpdateExpiredLayoutsTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase.AddTextLayerUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase.CheckExistDownloadedLayout
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase.GetFilterLayoutUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase.GetLayoutCategoriesUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase.GetLayoutsByCategoryUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase.GetLayoutsUseCase
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ContextUtils
import com.fenrovex.cebm.miniprint.android.us.utils.DateUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.FilterFactoryManager
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.GroupFilterFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import javax.inject.Inject
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * The use cases come from Hilt, while the synchronize manager, the layouts provider and the
 * printer manager come from their getInstance singletons.
 */
@HiltViewModel
class LayoutEditingViewModel @Inject constructor(
    internal val addTextLayerUseCase: AddTextLayerUseCase,
    internal val getLayoutsUseCase: GetLayoutsUseCase,
    private val getLayoutCategoriesUseCase: GetLayoutCategoriesUseCase,
    internal val getLayoutsByCategoryUseCase: GetLayoutsByCategoryUseCase,
    private val checkExistDownloadedLayoutUseCase: CheckExistDownloadedLayout,
    private val getFilterLayoutUseCase: GetFilterLayoutUseCase
) : BaseViewModel<LayoutState, LayoutsEvent>() {
    companion object {
        /**
         * Starting value of the accumulated effect time that startPrintImage adds to.
         */
        private const val DEFAULT_VALUE_TIMER = 0L
    }
    /**
     * Holds the job from the latest filterPreview call; each call replaces it, and only the job
     * held here is cancelled by unsubscribeObservingListEffect.
     */
    private var _getFilterEffectJob: Job? = null
    /**
     * Holds the collector started by subscribeObservingListEffect; cancelling it ends that
     * collection.
     */
    private var _filterPreviewJob: Job? = null
    override fun initState() = LayoutState()
    /**
     * Running total of elapsed time, grown by each startPrintImage call.
     */
    private var timerRunEffect = DEFAULT_VALUE_TIMER
    /**
     * Start of the current timing interval; set when the view model is created and reset by every
     * startPrintImage call.
     */
    private var timerStartEffect = DateUtils.getCurrentTime()
    /**
     * No replay and one extra buffer slot with DROP_OLDEST, so emitting never suspends. A slow
     * collector only sees the newest pending effect, and a collector that subscribes later misses
     * earlier emissions.
     */
    internal val _sharedEffectList =
        MutableSharedFlow<EffectBase>(0, 1, BufferOverflow.DROP_OLDEST)
    private val synchronizeEffectManager: ISynchronizeEffectManager = SynchronizeEffectManager.getInstance()
    private val layoutProvider = LayoutsProvider.getInstance()
    /**
     * Resolved on first access rather than at construction.
     */
    internal val mPrinterManager: IPrinterManager by lazy { PrinterManager.getInstance() }
    val sharedEffectList: SharedFlow<EffectBase> = _sharedEffectList.asSharedFlow()

    /**
     * Loads the file at path as a bitmap into the given GImageView through a load target that gets
     * the material, the callback and the size truncated to Int. The memory cache is skipped and
     * the cache signature is the file's last-modified time, so a file rewritten at the same path
     * is loaded fresh. A null or empty path skips loading and calls applySuccess at once.
     */
    internal fun loadImageIntoGImageView(
        path: String?,
        material: Material?,
        gpuImageView: GImageView,
        width: Float,
        height: Float,
        view: View?,
        applySuccess: () -> Unit
    ) {
        if (!path.isNullOrEmpty()) {
            GlideApp.with(gpuImageView)
                .asBitmap()
                .load(path)
                .skipMemoryCache(true)
                .signature(ObjectKey(File(path).lastModified()))
                .into(
                    GImageViewLoadTarget(
                        view,
                        gpuImageView,
                        material,
                        applySuccess,
                        width.toInt(),
                        height.toInt()
                    )
                )
        } else {
            // The caller's completion runs synchronously here, so callers get the same completion
            // signal whether or not there is an image.
            applySuccess()
        }
    }

    /**
     * Launches the frame layer work in viewModelScope, so it is cancelled when the view model is
     * cleared; this returns before the frame is added.
     */
    fun addFrameLayer(
        frame: Drawable,
        frameStickerView: StickerView?,
        width: Int,
        height: Int
    ) {
        viewModelScope.launch {
            addFrameLayerCoroutine(frameStickerView, frame, width, height)
        }
    }

    /**
     * Fire-and-forget like addFrameLayer; textCompose is optional and is passed through unchanged.
     */
    fun addTextLayer(
        textLayer: LayoutConfigEntity,
        stickerView: StickerView,
        textSticker: TextSticker,
        textCompose: String? = null
    ) {
        viewModelScope.launch {
            addTextLayerCoroutine(stickerView, textLayer, textSticker, textCompose)
        }
    }

    /**
     * Multiplies by the display density, for example 8 dp at density 2.75 gives 22.0; with no
     * context available the density falls back to 0f, so every input returns 0.
     */
    fun dpToPx(dp: Int): Float {
        return dp * (ContextUtils.context?.resources?.displayMetrics?.density ?: 0f)
    }

    /**
     * Maps a stored alignment code: 1 gives normal, 2 gives center and 3 gives opposite; any other
     * value, such as 0 or 4, falls back to center.
     */
    internal fun getAlignmentText(value: Int): Layout.Alignment {
        return when (value) {
            1 -> {
                Layout.Alignment.ALIGN_NORMAL
            }

            2 -> {
                Layout.Alignment.ALIGN_CENTER
            }

            3 -> {
                Layout.Alignment.ALIGN_OPPOSITE
            }

            else -> {
                Layout.Alignment.ALIGN_CENTER
            }
        }
    }


    /**
     * A success with items stores them and clears loading; a success with empty or null data
     * instead raises isShowNoneDataDialog. A failed result dispatches nothing, so the loading flag
     * keeps its previous value.
     */
    fun getLayoutsData() {
        viewModelScope.launch {
            val result = getLayoutsUseCase(Unit)
            if (result.getSucceeded()) {
                val list = result.getData() ?: ArrayList()
                if (list.isNotEmpty()) {
                    dispatchState(
                        currentState.copy(
                            loading = false,
                            layoutLabelInfos = list.toMutableList()
                        )
                    )
                } else {
                    dispatchState(
                        currentState.copy(
                            loading = false,
                            isShowNoneDataDialog = true
                        )
                    )
                }
            }
        }
    }

    /**
     * Unlike getLayoutsData, an empty category list is still stored; on failure the state is left
     * untouched.
     */
    fun getLayoutCategoriesData() {
        viewModelScope.launch {
            val result = getLayoutCategoriesUseCase(Unit)
            if (result.getSucceeded()) {
                val list = result.getData() ?: ArrayList()
                dispatchState(
                    currentState.copy(
                        loading = false,
                        layoutCategories = list.toMutableList()
                    )
                )
            }
        }
    }

    /**
     * Thin launcher; the category may be null and is passed through as is.
     */
    fun getLayoutsByCategoryData(category: Int?) {
        viewModelScope.launch {
            getLayoutsByCategoryCoroutine(category)
        }
    }

    /**
     * Reports whether any downloaded layout exists. On failure it sends LayoutsError with the
     * error's string form.
     */
    fun checkExistDownloadedLayout() {
        viewModelScope.launch {
            val result = checkExistDownloadedLayoutUseCase(Unit)
            if (result.getSucceeded()) {
                // The safe cast means null data or data that is not a Boolean counts as false.
                val data = result.getData() as? Boolean == true
                dispatchEvent(LayoutExistDownloaded(data))
            } else {
                dispatchEvent(LayoutsError(result.getError().toString()))
            }
        }
    }

    /**
     * Runs the preview work on Dispatchers.Default, off the main thread; a previous job is
     * replaced in the field without being cancelled by this call.
     */
    fun filterPreview(effects : List<EffectBase>){
        _getFilterEffectJob = viewModelScope.launch(Dispatchers.Default){
            filterPreviewCoroutine(effects)
        }
    }

    /**
     * Starts collecting sharedEffectList on the main thread and reflects each color tone effect in
     * the effect menu. Nothing starts if effectView or its menuItemMargin is null. One
     * EffectCombine is reused across all emissions, and values that are not ColorToneEffect are
     * ignored. The collect call only ends when _filterPreviewJob is cancelled.
     */
    fun subscribeObservingListEffect(effectView: BasicEffectView?, bitmap: Bitmap?) {
        effectView?.menuItemMargin?.let { margin ->
            val marginStart = margin.first
            val marginEnd = margin.second
            _filterPreviewJob = viewModelScope.launch(Dispatchers.Main){
                val effect = EffectCombine()
                sharedEffectList.collect{ colorToneEffect ->
                    (colorToneEffect as? ColorToneEffect)?.let {
                        effectView.colorEffect = effect
                        // The preview is given the combined filters before the combined effect's
                        // colorEffect is replaced on the next line, with the new tone passed as a
                        // separate argument.
                        effectView.applyToPreview(effect.allGpuImageFilters, bitmap, colorToneEffect)
                        effect.colorEffect = colorToneEffect
                        colorToneEffect.apply {

                            // Position of the first enabled format entry, or -1 when none is
                            // enabled or effectsFormat is null. For example, entries [disabled,
                            // enabled] give 1, which takes the last branch.
                            val index = effectsFormat?.indexOfFirst { effect -> effect.enabled } ?: -1

                            // With nothing enabled, the menu selects the "Normal" item at position
                            // 0 and marks it as the last item.
                            if (index == -1) {
                                effectView.setMarginForFirstAndLastItem(marginStart, marginEnd)
                                effectView.setFilter2(
                                    "Normal",
                                    0,
                                    true
                                )
                            } else if (index == 0) {
                                // The first entry is selected with a forced reload and marked as
                                // the last item.
                                effectView.setMarginForFirstAndLastItem(marginStart, marginEnd)
                                effectView.setFilter2(
                                    effectName,
                                    index,
                                    isLastItem = true,
                                    isForceReload = true
                                )
                            }else{
                                // Any later entry is selected at its own position with a forced
                                // reload.
                                effectView.setMarginForFirstAndLastItem(marginStart, marginEnd)
                                effectView.setFilter2(
                                    effectName,
                                    index,
                                    isForceReload = true
                                )
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * Stops both the filter preview work and the effect collector; a job that was never started is
     * null and is skipped.
     */
    fun unsubscribeObservingListEffect(){
        _getFilterEffectJob?.cancel()
        _filterPreviewJob?.cancel()
    }

    /**
     * Scans only the direct children. It returns true at the first ImageView with a null tag,
     * either placed directly or as the first child of a FrameLayout. Other view types are ignored,
     * and a layout with no children returns false.
     */
    fun isNoImageDisplayed(rltParentLayout: RelativeLayout): Boolean {
        for (i in 0 until rltParentLayout.childCount) {
            if (rltParentLayout.getChildAt(i) is FrameLayout) {
                if ((rltParentLayout.getChildAt(i) as FrameLayout).getChildAt(0) is ImageView) {
                    if (((rltParentLayout.getChildAt(i) as FrameLayout).getChildAt(0) as ImageView).tag == null) {
                        return true
                    }
                }
            }
            if (rltParentLayout.getChildAt(i) is ImageView) {
                if ((rltParentLayout.getChildAt(i) as ImageView).tag == null) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Success is decided only by the error type. A CloudAPIError gives (false, error), and every
     * other outcome, whatever its success flag, gives (true, null).
     */
    fun downloadLayoutCallBack(
        layoutLabelInfo: LayoutLabelInfo,
        fonts: List<Font>,
        isLabel: Boolean? = false,
        cbSuccess: ((Boolean, CloudAPIError?) -> Unit)?
    ) {
        viewModelScope.launch {
            downloadLayoutWithCheckExpired(layoutLabelInfo,fonts, isLabel) { _, isSuccessful, exception ->
                if (exception is CloudAPIError) {
                    cbSuccess?.invoke(false, exception)
                }
                else {
                    cbSuccess?.invoke(true, null)
                }
            }
        }
    }

    /**
     * If both the package and the thumbnail are already on disk, it reports success without any
     * network call. Otherwise it first starts downloads for the fonts named by text rules. It then
     * downloads the files directly, or refreshes expired URLs through the update task before
     * downloading. The font downloads run on their own, and their results are not passed to
     * dataCb.
     */
    private fun downloadLayoutWithCheckExpired(
        cloudEffect: LayoutLabelInfo,
        fonts: List<Font>,
        isLabel: Boolean? = false,
        dataCb: (LayoutLabelInfo, Boolean, Any?) -> Unit
    ) {
       // Both files must exist; if only one is present, the whole download path runs, and
       // downloadCloudEffect then skips the package it already has.
       val exists = FileUtils.exists(cloudEffect.downloadPath) && FileUtils.exists(cloudEffect.thumbnailPath)
        if (exists) {
            dataCb(cloudEffect, true, null)
        }else {
            val layer = cloudEffect.layer
            val layerRules = layer?.let {
                // A TypeToken is needed so Gson keeps the generic element type of the list; a null
                // layer means no rules and no font downloads.
                Gson().fromJson<List<LayoutRuleEntity>>(it, object : TypeToken<List<LayoutRuleEntity>>() {}.type)
            }
            // Rules of type 2 are the ones whose items are read as text layers with a fontFace.
            layerRules?.forEach { rule ->
                if (rule.type == 2){
                    rule.items.forEach{ textLayer ->
                       val font : Font? = fonts.indexOfFirst { it.name == textLayer.fontFace }.let {
                            if (it != -1){
                                fonts[it]
                            }
                            else{
                                null
                            }
                        }
                        font?.let{ it ->
                            downloadFontCallBack(it){ isSuccess, error ->

                            }
                        }
                    }
                }
            }
            // Either URL being expired is enough to refresh both.
            val isEffectExpired = EffectUtils.isEffectExpired(cloudEffect.downloadUrl) || EffectUtils.isEffectExpired(cloudEffect.thumbnailUrl)
            if (!isEffectExpired) {
                downloadCloudEffect(cloudEffect, dataCb)
            } else {
                updateEffectAfterExpired(cloudEffect, isLabel) { effectItem, isSuccess, error ->
                    dataCb.invoke(effectItem, isSuccess, error)
                }
            }
        }
    }

    /**
     * Refreshes the download and thumbnail URLs of an expired item, then downloads it. isLabel
     * true uses the label task, while false or null uses the layouts task. A null URL from the
     * task is stored as an empty string. A task error is reported as (expiredEffect, false, error)
     * without any download.
     */
    private fun updateEffectAfterExpired(
        expiredEffect: LayoutLabelInfo,
        isLabel: Boolean? = false,
        function: (LayoutLabelInfo, Boolean, Any?) -> Unit
    ) {
        if (isLabel == true){
            UpdateExpiredLabelsTask(
                expiredEffect.id,
                { it ->
                    expiredEffect.downloadUrl = it.downloadUrl ?: ""
                    expiredEffect.thumbnailUrl = it.thumbnailUrl ?: ""
                    downloadCloudEffect(expiredEffect) { effectItem, isSuccess, error ->
                        function(effectItem, isSuccess, error)
                    }
                },
                { error ->
                    function(expiredEffect, false, error)
                }
            ).request()

        }else{
            UpdateExpiredLayoutsTask(
                expiredEffect.id,
                { it ->
                    expiredEffect.downloadUrl = it.downloadUrl ?: ""
                    expiredEffect.thumbnailUrl = it.thumbnailUrl ?: ""
                    downloadCloudEffect(expiredEffect) { effectItem, isSuccess, error ->
                        function(effectItem, isSuccess, error)
                    }
                },
                { error ->
                    function(expiredEffect, false, error)
                }
            ).request()
        }

    }

    /**
     * When the package file already exists, only the thumbnail is fetched. Otherwise the package
     * is downloaded first, and the thumbnail is fetched afterwards only if it is missing. If
     * downloadPath is null, nothing is started and dataCb is never invoked.
     */
    private fun downloadCloudEffect(
        cloudEffect: LayoutLabelInfo,
        dataCb: (LayoutLabelInfo, Boolean, Any?) -> Unit
    ) {
        if (FileUtils.exists(cloudEffect.downloadPath)) {
            downloadThumbCloudEffect(cloudEffect, dataCb)
        } else {
            cloudEffect.downloadPath?.let {
                FileDownloader.getInstance().downloadFile(
                    stringUrl = cloudEffect.downloadUrl,
                    path = it,
                    completion = {
                        if (FileUtils.exists(cloudEffect.thumbnailPath)) {
                            dataCb.invoke(cloudEffect, true, null)
                        }
                        else {
                            downloadThumbCloudEffect(cloudEffect, dataCb)
                        }
                    },
                    errorCallback = { error ->
                        dataCb.invoke(cloudEffect, false, error)
                    }
                )
            }
        }
    }

    /**
     * Fetches the thumbnail into thumbnailPath and reports the outcome; with a null thumbnailPath
     * no request is made and dataCb is not called.
     */
    private fun downloadThumbCloudEffect(
        cloudEffect: LayoutLabelInfo,
        dataCb: (LayoutLabelInfo, Boolean, Any?) -> Unit
    ) {
        cloudEffect.thumbnailPath?.let {
            FileDownloader.getInstance().downloadFile(
                stringUrl = cloudEffect.thumbnailUrl,
                path = it,
                completion = {
                    dataCb.invoke(cloudEffect, true, null)
                },
                errorCallback = { error ->
                    dataCb.invoke(cloudEffect, false, error)
                }
            )
        }
    }

    fun startSynchronizeLayoutAgainWhenExit() {
        // Hands the check on leaving editing mode to the layouts provider.
        layoutProvider.checkSynchronizeOnExitEditingMode()
    }

    fun startSynchronizeEffectAgainWhenExit() {
        // Same as the layout variant, but for the shared effect synchronize manager.
        synchronizeEffectManager.checkSynchronizeOnExitEditingMode()
    }

    // Check whether the synchronization has finished
    fun startCheckSynchronizeLayoutStatus() {
        // The first event reflects whether a sync task is running right now. The flag and the
        // completion listener registered afterwards turn the loading indicator off when the sync
        // ends.
        if (layoutProvider.isSynchronizeTaskRunning()) {
            dispatchEvent(
                SynchronizeLoading(true)
            )
        } else {
            dispatchEvent(
                SynchronizeLoading(false)
            )
        }
        layoutProvider.setFlagInSelectorScreen(true)
        layoutProvider.setOnSynchronizeEffectCompletelyListener {
                dispatchEvent(
                    SynchronizeLoading(false)
                )
        }
    }

    fun startCheckSynchronizeEffectStatus() {
        // Mirrors startCheckSynchronizeLayoutStatus for effects, registering through
        // checkSynchronizeEffectCompletely instead of a listener setter.
        if (synchronizeEffectManager.isSynchronizeTaskRunning()) {
            dispatchEvent(
                SynchronizeLoading(true)
            )
        } else {
            dispatchEvent(
                SynchronizeLoading(false)
            )
        }
        synchronizeEffectManager.setFlagOnEditingScreen(true)
        synchronizeEffectManager.checkSynchronizeEffectCompletely {
                dispatchEvent(
                    SynchronizeLoading(false)
                )
        }
    }
    /**
     * Merges the stickers into the image without the print event, then stores the result. A true
     * result sends SaveImageSucceeded carrying isNeedExit and the caller's completion. Any
     * failure, whatever its errorCode, sends SaveImageFailed.
     */
    fun saveImage(image: Bitmap, stickerViews: ArrayList<View>, isNeedExit : Boolean = false, complete : (() -> Unit)? = null) {
        getBitmapMergeSticker(image, stickerViews){
            val errorCode = ImageStoreProvider.getInstance().saveImage(it, 1)

            if (errorCode.result) {
                dispatchEvent(SaveImageSucceeded(isNeedExit, complete))
            } else {
                if(errorCode.errorCode == 1){
                    dispatchEvent(SaveImageFailed)
                }else{
                    dispatchEvent(SaveImageFailed)
                }
            }
        }
    }

    /**
     * After the merge finishes, the first BorderCollageView is removed from the caller's own list,
     * so that list is changed. The merged bitmap goes to complete first.
     * GetBitmapMergeStickerSucceeded is dispatched only when isPrint is true.
     */
    fun getBitmapMergeSticker(image: Bitmap, stickerViews: ArrayList<View>, isPrint : Boolean = false, complete: ((Bitmap) -> Unit)? = null) {
        BitmapUtils.mergeStickerIntoBitmap(image, stickerViews) {
            stickerViews.find { view -> view is BorderCollageView}?.let {
                stickerViews.remove(it)
            }
            complete?.invoke(it)
            if (isPrint) {
                dispatchEvent(GetBitmapMergeStickerSucceeded(it))
            }
        }
    }

    fun printImage(
        isSharedImage: Boolean,
        originBitmap: Bitmap,
        stickers: List<View> = listOf(),
        col: Int = 1,
        row: Int = 1,
        listEffects: String = "",
        isPreCut: Boolean = false,
        photoTrackingID: String = "",
        splitPrint: Int = 1,
        effectList: String = "",
        socialType: String = "",
        layoutID: String = "",
        labelID : String = "",
        screenName: String = "",
        params: List<Pair<String, Any>> = listOf(),
        callBackSaveQueueSuccessListener: () -> Unit
    ) {
        // Storage is checked for col * row images, for example 6 for a 2 by 3 sheet. On low
        // storage, loading is cleared, the dialog event is sent, and nothing is merged or queued.
        if(!FileUtils.isStorageAvailable(col * row)){
            dispatchState(
                currentState.copy(loading = false)
            )
            dispatchEvent(ShowLowStoragePrintingDialogEvent)
            return
        }
        // Loading stays on until onReceiveBitmap's queue callback clears it.
        dispatchState(
            currentState.copy(loading = true)
        )
        BitmapUtils.mergeStickerIntoBitmap(originBitmap, stickers){
            // The merge callback only launches the thumbnail and queue work; printImage itself
            // returns before anything is queued.
            viewModelScope.launch {
                printImageThumbnails(col, row, it, isSharedImage, listEffects, callBackSaveQueueSuccessListener, isPreCut, photoTrackingID, splitPrint, effectList, socialType, layoutID, labelID, screenName, params)
            }
        }
    }

    /**
     * Adds the time since the last mark to the running total, moves the mark to now and returns
     * the total. For example, with a total of 1200, a mark of 5000 and a current time of 8000, it
     * stores and returns 4200. A total of zero or less returns 0f.
     */
    internal fun startPrintImage(): Float {
        val now = DateUtils.getCurrentTime()
        val sum = timerRunEffect + (now - timerStartEffect)
        timerRunEffect = sum
        timerStartEffect = now
        return if (sum > 0) {
            sum.toFloat()
        } else {
            0f
        }
    }

    /**
     * Forwards the prepared images to the queue. On the result, it first clears loading and then
     * dispatches one event per queue error value. Only NO_ERROR also calls
     * callBackSaveQueueSuccessListener.
     */
    internal fun onReceiveBitmap(
        isSharedImage: Boolean,
        bitmapInfo: List<Pair<ByteArray, Int>>,
        timerRunEffect: Float,
        listEffects: String,
        callBackSaveQueueSuccessListener: () -> Unit,
        isPreCut: Boolean = false,
        photoTrackingID: String = "",
        splitPrint: Int = 1,
        effectList: String = "",
        socialType: String = "",
        layoutID: String = "",
        labelID: String = "",
        originBitmapBytes: ByteArray?,
        screenName : String,
        params : List<Pair<String, Any>>
    ) {
        saveImageToQueue(
            isSharedImage,
            bitmapInfo,
            originBitmapBytes,
            timerRunEffect,
            listEffects,
            isPreCut,
            photoTrackingID,
            splitPrint,
            effectList,
            socialType,
            layoutID,
            labelID,
        ) { errorQueue ->
            dispatchState(
                currentState.copy(loading = false)
            )
            when (errorQueue) {
                PrintImageQueue.Error.NO_ERROR -> {
                    dispatchEvent(AcceptPrintingQueue(isSharedImage))
                    callBackSaveQueueSuccessListener()
                }

                // A full queue maps to the printer-level OVER_QUEUE error for the screen.
                PrintImageQueue.Error.OVER_QUEUE -> {
                    dispatchEvent(PrintImageQueueError(PrinterError.OVER_QUEUE))
                }

                PrintImageQueue.Error.ADD_FAILED -> {
                    dispatchEvent(PrintImageQueueError(PrinterError.ADD_QUEUE_FAILED))
                }
            }
        }
    }

    /**
     * Launches the queue save in viewModelScope and passes this view model to the coroutine
     * helper; complete receives the queue's result.
     */
    private fun saveImageToQueue(
        isImageShared: Boolean,
        bitmapSaveToQueues: List<Pair<ByteArray, Int>>,
        originBitmapBytes: ByteArray?,
        timerRunEffect: Float,
        listEffects: String,
        isPreCut: Boolean = false,
        photoTrackingID: String = "",
        splitPrint: Int = 1,
        effectList: String = "",
        socialType: String = "",
        layoutID: String = "",
        labelID: String = "",
        complete: (PrintImageQueue.Error) -> Unit
    ) {
        viewModelScope.launch {
            saveImageToQueueCoroutine(bitmapSaveToQueues, this@LayoutEditingViewModel, listEffects, timerRunEffect, isPreCut, photoTrackingID, splitPrint, effectList, socialType, layoutID, labelID, originBitmapBytes, complete)
        }
    }

    /**
     * The callback receives the list of byte array and Int pairs and an optional byte array; the
     * work runs in viewModelScope.
     */
    private fun createThumbnails(bitmap: Bitmap, col: Int, row: Int, cb: (ArrayList<Pair<ByteArray, Int>>, ByteArray?) -> Unit) {
        viewModelScope.launch {
            createThumbnailsCoroutine(col, row, bitmap,cb)
        }
    }

    /**
     * Same result mapping as downloadLayoutCallBack: only a CloudAPIError counts as failure.
     */
    fun downloadFontCallBack(font: Font, cbSuccess: ((Boolean, CloudAPIError?) -> Unit)?) {
        viewModelScope.launch {
            downloadFontWithCheckExpired(font) { _, isSuccessful, exception ->
                if (exception is CloudAPIError) {
                    cbSuccess?.invoke(false, exception)
                } else {
                    cbSuccess?.invoke(true, null)
                }
            }
        }
    }

    /**
     * An existing font file reports success at once. An expired URL is refreshed through the
     * update task before downloading, and otherwise the file is downloaded directly. There is no
     * thumbnail for fonts.
     */
    private fun downloadFontWithCheckExpired(
        cloudEffect: Font,
        dataCb: (Font, Boolean, Any?) -> Unit
    ) {
        if (FileUtils.exists(cloudEffect.downloadPath)) {
            dataCb(cloudEffect, true, null)
        } else {
            val isEffectExpired = EffectUtils.isEffectExpired(cloudEffect.downloadUrl)
            if (isEffectExpired) {
                updateFontAfterExpired(cloudEffect) { effectItem, isSuccess, error ->
                    dataCb(effectItem, isSuccess, error)
                }
            } else {
                downloadCloudEffect(cloudEffect, dataCb)
            }
        }
    }

    /**
     * Only downloadUrl is replaced, with a null from the task stored as an empty string; a task
     * error reaches function with false and no download.
     */
    private fun updateFontAfterExpired(
        expiredEffect: Font,
        function: (Font, Boolean, Any?) -> Unit
    ) {
        UpdateExpiredFontsTask(
            expiredEffect.id,
            { it ->
                expiredEffect.downloadUrl = it.downloadUrl ?: ""
                downloadCloudEffect(expiredEffect) { effectItem, isSuccess, error ->
                    function(effectItem, isSuccess, error)
                }
            },
            { error ->
                function(expiredEffect, false, error)
            }
        ).request()
    }

    /**
     * Overload used for fonts. It has no existence check of its own, since
     * downloadFontWithCheckExpired performs it. With a null downloadPath nothing runs and dataCb
     * is not called.
     */
    private fun downloadCloudEffect(
        cloudEffect: Font,
        dataCb: (Font, Boolean, Any?) -> Unit
    ) {
        cloudEffect.downloadPath?.let {
            FileDownloader.getInstance().downloadFile(
                stringUrl = cloudEffect.downloadUrl,
                path = it,
                completion = {
                    dataCb.invoke(cloudEffect, true, null)
                },
                errorCallback = { error ->
                    dataCb.invoke(cloudEffect, false, error)
                }
            )
        }
    }

    /**
     * Returns the same view at once, while the layer is filled in later by the launched coroutine;
     * applySuccess is the only signal that it has finished.
     */
    fun createGImageViewLayer(
        gpuImageView: GImageView,
        width: Int,
        height: Int,
        layer: LayoutConfigEntity,
        material: Material?,
        view: View?,
        applySuccess: () -> Unit
    ): GImageView {
        viewModelScope.launch {
            createGImageViewLayerCoroutine(gpuImageView, layer, width, height, material, view, applySuccess)
        }
        return gpuImageView
    }

    /**
     * Like createGImageViewLayer, it returns the passed ImageView immediately; the image, filter
     * and listeners are applied asynchronously, and successCallback marks completion.
     */
    fun createPreviewImageLayer(
        imageView: ImageView,
        width: Int,
        height: Int,
        layer: LayoutConfigEntity,
        onLongClickListener: View.OnLongClickListener,
        rotate: Float,
        material: Material?,
        gImageInfo: GImageInfo,
        updateLayoutOld: Boolean,
        filter: GPUImageFilter?,
        view: View?,
        onTouchListener: View.OnTouchListener,
        onDragListener: View.OnDragListener,
        successCallback: () -> Unit
    ): ImageView {
        viewModelScope.launch {
            createPreviewImageLayerCoroutine(layer, width, height, imageView, material, onLongClickListener, gImageInfo, updateLayoutOld, filter, view, onTouchListener, onDragListener, successCallback)
        }
        return imageView
    }

    /**
     * Loads the image for a preview layer. The layer's rotation in degrees is folded to an angle
     * of 180 or less and turned into radians. That angle gives the bounding box of the width by
     * height area rotated by it, which is passed to the load target with the listeners and filter.
     * A null or empty path skips loading and calls applySuccess.
     */
    internal fun loadImageIntoImagePreview(
        path: String?,
        material: Material?,
        imageView: ImageView,
        onLongClickListener: View.OnLongClickListener,
        width: Float,
        height: Float,
        gImageInfo: GImageInfo,
        layer: LayoutConfigEntity,
        updateLayoutOld: Boolean,
        filter: GPUImageFilter?,
        view: View?,
        onTouchListener: View.OnTouchListener,
        onDragListener: View.OnDragListener,
        applySuccess: () -> Unit
    ) {
        if (!path.isNullOrEmpty()) {
            // Rotations above 180 use 360 minus the value, and all others use the absolute value.
            // For example, 270 becomes 90 degrees (π/2), and -30 becomes 30 degrees.
            val setDegree =
                (if ((layer.size?.rotate ?: 0f) > 180) {
                    Math.toRadians((360 - (layer.size?.rotate ?: 0f)).toDouble())
                }
                else {
                    Math.toRadians(abs((layer.size?.rotate ?: 0f)).toDouble())
                }).toFloat()
            // This is the rotated bounding box. At 90 degrees a 300 by 200 area gives ratioLength
            // 200 and ratioWidth 300; at 30 degrees it gives 300*0.866+200*0.5 ≈ 359.8 and
            // 300*0.5+200*0.866 ≈ 323.2.
            val ratioLength =
                (width * abs(cos(setDegree.toDouble())) + height * abs(sin(setDegree.toDouble()))).toFloat()
            val ratioWidth =
                (width * abs(sin(setDegree.toDouble())) + height * abs(cos(setDegree.toDouble()))).toFloat()

            GlideApp.with(imageView)
                .asBitmap()
                .load(path)
                .skipMemoryCache(true)
                .signature(ObjectKey(File(path).lastModified()))
                .into(
                    ImagePreviewLoadTarget(
                        view,
                        imageView,
                        material,
                        updateLayoutOld,
                        this,
                        gImageInfo,
                        layer,
                        filter,
                        width,
                        height,
                        ratioLength,
                        ratioWidth,
                        setDegree,
                        onLongClickListener,
                        onTouchListener,
                        onDragListener,
                        applySuccess,
                        width.toInt(),
                        height.toInt()
                    )
                )
        } else {
            applySuccess()
        }
    }

    /**
     * Null listeners clear any listener already set on the view, and a null bitmap clears its
     * image.
     */
    internal fun setBitmapToImageView(
        imageView: ImageView,
        bitmap: Bitmap?,
        onLongClickListener: View.OnLongClickListener?,
        onTouchListener: View.OnTouchListener?,
        onDragListener: View.OnDragListener?
    ) {
        imageView.setImageBitmap(bitmap)
        imageView.setOnTouchListener(onTouchListener)
        imageView.setOnDragListener(onDragListener)
        imageView.setOnLongClickListener(onLongClickListener)
    }

    /**
     * Draws the image centered on a white canvas of width by height, with scale, flips, optional
     * rotation and the stored offset. It then runs the canvas through GPUImage with the given
     * filter and returns GPUImage's output, not the canvas bitmap. The size is truncated to Int,
     * and a size of zero makes createBitmap throw.
     */
    fun createBitmapPreview(
        width: Float,
        height: Float,
        image: Bitmap,
        gImageInfo: GImageInfo,
        filter: GPUImageFilter?,
        isSetRotate: Boolean = false,
        isCopyImage: Boolean = false
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)

        val x: Float
        val y: Float
        // When copying an image, the offset is kept only at zoom 1 or above; below that the image
        // is centered with no offset.
        if (isCopyImage) {
            if (gImageInfo.zoom >= 1) {
                x = gImageInfo.dx
                y = gImageInfo.dy
            } else {
                x = 0f
                y = 0f
            }
        } else {
            x = gImageInfo.dx
            y = gImageInfo.dy
        }


        val dx = x
        val dy = y

        // The base scale only enlarges. A landscape canvas fits a shorter image to its height, a
        // portrait canvas fits a narrower image to its width, and a square canvas uses the height.
        // For example, a 600 by 400 canvas with a 200 px tall image gives a scale of 2, while a
        // larger image keeps 1.
        val ratio = width / height
        val scale: Float = if (ratio > 1f) {
            if (image.height < bitmap.height) {
                bitmap.height.toFloat() / image.height.toFloat()
            } else {
                1f
            }
        } else if (ratio < 1f) {
            if (image.width < bitmap.width) {
                bitmap.width.toFloat() / image.width.toFloat()
            } else {
                1f
            }
        } else {
            if (image.height < bitmap.height) {
                bitmap.height.toFloat() / image.height.toFloat()
            } else {
                1f
            }
        }

        val matrix = Matrix()
        // Flips are done with negative scale factors multiplied by the zoom, so one matrix applies
        // the flip, base scale and zoom together.
        if (gImageInfo.isFlippedVertically && gImageInfo.isFlippedHorizontally) {
            matrix.postScale(-scale * gImageInfo.zoom, -scale * gImageInfo.zoom)
        } else if (gImageInfo.isFlippedVertically) {
            matrix.postScale(scale * gImageInfo.zoom, -scale * gImageInfo.zoom)
        } else if (gImageInfo.isFlippedHorizontally) {
            matrix.postScale(-scale * gImageInfo.zoom, scale * gImageInfo.zoom)
        } else {
            matrix.postScale(scale * gImageInfo.zoom, scale * gImageInfo.zoom)
        }
        if (isSetRotate) {
            // gImageInfo.rotate is converted from radians to degrees and negated before rotating.
            val setDegree = (Math.toDegrees(gImageInfo.rotate.toDouble()).toFloat()) * -1
            matrix.postRotate(setDegree)
        }
        val bitmapImage =
            Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)

        // Centers the transformed image on the canvas and then shifts it by the offset; for
        // example, a 400 px wide image on a 600 px canvas starts at x = 100 + dx.
        canvas.drawBitmap(
            bitmapImage, (width / 2.0f) - (bitmapImage.width / 2f) + dx,
            (height / 2.0f) - (bitmapImage.height / 2f) + dy, null
        )

        // Without a filter, GPUImage keeps its own default filter, so the image still passes
        // through it.
        val gpuImage = GPUImage(ContextUtils.context)
        filter?.let { gpuImage.setFilter(it) }
        gpuImage.setImage(bitmap)
        return gpuImage.bitmapWithFilterApplied
    }

    /**
     * Runs one GPUImage pass with the given filter over the bitmap and returns the filtered copy.
     */
    internal fun createBitmapWithFilter(bitmap: Bitmap, filter: GPUImageFilter): Bitmap {
        val gpuImage = GPUImage(ContextUtils.context)
        gpuImage.setFilter(filter)
        gpuImage.setImage(bitmap)
        return gpuImage.bitmapWithFilterApplied
    }

    /**
     * Rebuilds a layer preview from the source bitmap. On a white canvas of the source's size, it
     * applies flips, zoom, the combined rotation and the offset. Then it crops the visible part,
     * applies the filter in the layer's rotated orientation and rotates back. A final crop
     * restores the size from before the rotation.
     */
    fun createBitmapPreviewWithRotation(
        resource: Bitmap,
        gImageInfo: GImageInfo,
        layer: LayoutConfigEntity,
        filter: GPUImageFilter?,
        width: Float,
        height: Float,
        currentWidth: Float,
        currentHeight: Float,
        rotate: Float,
        isChangeLayout: Boolean
    ): Bitmap {

        /* SCALE FROM ORIGINAL SIZE */
        val dx: Float
        val dy: Float
        // The stored pan offset is used only when isChangeLayout is true; otherwise the image
        // stays centered.
        if (isChangeLayout) {
            dx = gImageInfo.dx
            dy = gImageInfo.dy
        } else {
            dx = 0f
            dy = 0f
        }

        val destBitmap = Bitmap.createBitmap(
            resource.width,
            resource.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(destBitmap)

        // The negated image rotation in degrees and the layer's rotation are combined into one
        // rotation, applied after the zoom.
        val matrixPreEdit = Matrix()
        matrixPreEdit.postScale(gImageInfo.zoom, gImageInfo.zoom)
        val setDegree = (Math.toDegrees(gImageInfo.rotate.toDouble()).toFloat()) * -1
        matrixPreEdit.postRotate(setDegree - (layer.size?.rotate ?: 0f))

        val matrixFlippedAndScale = Matrix()
        // Setting both flips applies two scales, which together equal a scale of (-1, -1).
        if (gImageInfo.isFlippedHorizontally) {
            matrixFlippedAndScale.postScale(-1f, 1f)
            if (gImageInfo.isFlippedVertically) {
                matrixFlippedAndScale.postScale(1f, -1f)
            }
        } else if (gImageInfo.isFlippedVertically) {
            matrixFlippedAndScale.postScale(1f, -1f)
        }
        val flipImageFlippedAndScale = Bitmap.createBitmap(
            resource, 0, 0, resource.width, resource.height, matrixFlippedAndScale, true
        )
        val flipImageScale = Bitmap.createBitmap(
            flipImageFlippedAndScale, 0, 0,
            flipImageFlippedAndScale.width, flipImageFlippedAndScale.height, matrixPreEdit,
            true
        )
        canvas.drawColor(Color.WHITE)

        // Draws the transformed image centered on the source-sized canvas, plus the offset.
        canvas.drawBitmap(
            flipImageScale,
            (resource.width - flipImageScale.width) / 2f + dx, (resource.height - flipImageScale.height) / 2f + dy, null
        )

        // The crop keeps the central part in proportion to the requested size over the current
        // size. For example, a 1000 px wide canvas with width/currentWidth = 0.5 is cropped from x
        // = 250 with a width of 500. Ratios above 1 give negative origins, which createBitmap
        // rejects, so width must not exceed currentWidth and height must not exceed currentHeight.
        val ratioLength = width / currentWidth
        val ratioWidth = height / currentHeight
        var bmPreviewCropped = Bitmap.createBitmap(
            destBitmap,
            ((destBitmap.width * (1 - ratioLength) / 2).toInt()),
            ((destBitmap.height * (1 - ratioWidth) / 2).toInt()),
            ((destBitmap.width * ratioLength).toInt()),
            ((destBitmap.height * ratioWidth).toInt())
        )
        // Size of the cropped bitmap before it is rotated, used for the final crop
        val croppedWidth = bmPreviewCropped.width
        val croppedHeight = bmPreviewCropped.height
        val matrixPreview = Matrix()
        // The crop is rotated by the layer's rotation so the filter runs on the bitmap in that
        // orientation.
        matrixPreview.postRotate(layer.size?.rotate ?: 0f)
        bmPreviewCropped = Bitmap.createBitmap(
            bmPreviewCropped,
            0,
            0,
            bmPreviewCropped.width,
            bmPreviewCropped.height,
            matrixPreview,
            true
        )
        filter?.let { bmPreviewCropped = createBitmapWithFilter(bmPreviewCropped, it) }
        // Rotating back enlarges the bitmap's bounds for angles that are not multiples of 90,
        // which is why the final crop uses the size recorded earlier.
        matrixPreview.setRotate(-(layer.size?.rotate ?: 0f))
        bmPreviewCropped = Bitmap.createBitmap(
            bmPreviewCropped,
            0,
            0,
            bmPreviewCropped.width,
            bmPreviewCropped.height,
            matrixPreview,
            true
        )
        // The crop origin comes from |sin·cos| of rotate, with sin and cos taking the value as
        // radians, multiplied by the recorded height for x and width for y. At rotate 0 the origin
        // is (0, 0) and the crop keeps the top-left croppedWidth by croppedHeight.
        bmPreviewCropped =
            Bitmap.createBitmap(
                bmPreviewCropped,
                (croppedHeight * abs(sin(rotate.toDouble()) * cos(rotate.toDouble()))).toInt(),
                (croppedWidth * abs(sin(rotate.toDouble()) * cos(rotate.toDouble()))).toInt(),
                croppedWidth,
                croppedHeight
            )
        return bmPreviewCropped
    }

    /**
     * Reads config.json inside configPath and converts its "filters" array into tone configs; when
     * the file cannot be read, an empty list is returned.
     */
    fun getColorFilters(configPath: String?): List<ColorToneConfig> {
        val filePath = StringBuilder(configPath ?: "").append(File.separatorChar).append("config.json").toString()
        val configJson = FileUtils.readJsonFile(filePath) ?: return listOf()
        val filters = configJson.getJSONArray("filters")
        return ColorToneConfig.convertFromJsonArray(filters)
    }

    fun setCurrentImage(currentImage: Int) {
        // Records which image is current by replacing only that field in the state.
        dispatchState(
            currentState.copy(currentImage = currentImage)
        )
    }

    /**
     * Looks up the layer's filter by filterID and loads its format list from config.json under the
     * effect's path. It builds the GPUImage filter group with LUT images decoded from files in
     * that folder. The filter and its combined effect are handed back through cb. A failed result
     * calls cb(null), while a success with null data returns without calling cb at all.
     */
    fun getGpuImageFilter(layer: LayoutConfigEntity, cb: (Pair<GPUImageFilter, EffectCombine>?) -> Unit) {
        viewModelScope.launch {
            val result = getFilterLayoutUseCase.invoke(GetFilterLayoutUseCase.Parameter(layer.filterID))
            if (result.getSucceeded()) {
                val data = result.getData() ?: return@launch
                val effectApply = ColorToneEffectConverter().convertFromEntity(data)
                effectApply.effectsFormat = getColorFilters(effectApply.actualPath)
                // The first adjust value of the first format becomes the starting percentage,
                // converted by toInt, for example 75 gives 75; with no format entry the percentage
                // is 50.
                val definedPercent =
                    effectApply.effectsFormat?.firstOrNull()?.adjusts?.first()
                val filterGroup = effectApply.effectsFormat!!.buildEffectsFormat()
                // The lambda turns each LUT name requested by the filter group into a path under
                // actualPath and decodes that file into a bitmap.
                val effectSupporter = FilterFactoryManager.createFilterSupported(filterGroup) {
                    val lutFilePath = StringBuilder(effectApply.actualPath ?: "")
                        .append(File.separatorChar)
                        .append(it)
                    BitmapFactory.decodeFile(lutFilePath.toString())
                }

                val effect = EffectCombine()
                // The config starts from the supporter's default value, and its percentage is then
                // overwritten on the next line.
                val configDataEffect = ConfigDataEffect(effectSupporter, 0, 0, 0, 0, effectSupporter.defaultValueFilter)
                configDataEffect.percentage = definedPercent?.toInt() ?: 50

                effect.colorEffect = effectApply
                effect.appliedColorEffects = effectApply to configDataEffect
                // The final filter is built from the combined effect's applied effects, so the
                // tone and its percentage set above are part of it.
                val filterApply = GroupFilterFactory(effect.appliedEffects, false).createFilterSupporter(null).gpuImageFilter
                cb(filterApply to effect)
            }
            else {
                cb(null)
            }
        }
    }

    /**
     * Maps the material's social source number to a tracking action for Facebook, Instagram or
     * Google Photos; every other source gives null.
     */
    fun setDefineImageType(material: Material): EventTracking? {
        return when (material.socialType) {
            SocialPhotoManager.Type.FACEBOOK.number -> {
                EventTracking.ACTION_PRINTER_W_FACEBOOK
            }

            SocialPhotoManager.Type.INSTAGRAM.number -> {
                EventTracking.ACTION_PRINTER_W_INSTAGRAM
            }

            SocialPhotoManager.Type.GOOGLE_PHOTO.number -> {
                EventTracking.ACTION_PRINTER_W_GOOGLE_PHOTO
            }

            else -> {
                null
            }
        }
       
    }

    fun scaleImage(relativeLayout: RelativeLayout, templateInfo: TemplateInfo) {
    }
}
