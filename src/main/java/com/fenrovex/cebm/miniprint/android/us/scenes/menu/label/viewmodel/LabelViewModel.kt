/*
 * Loads labels and label categories into LabelState, and downloads a label's files together with
 * the fonts its layers name. Public methods launch in viewModelScope; results reach the screen
 * through dispatchState or through the caller's callback. A label download runs in a fixed order:
 * skip if both files exist, start downloads for the referenced fonts, refresh the URLs if they
 * have expired, then fetch the main file and then the thumbnail. Fonts follow the same order
 * without a thumbnail. A shared label provider reports synchronization progress as
 * SynchronizeLoading events.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.viewModelScope
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.FileDownloader
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectUtils
import com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize.ISynchronizeEffectManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize.SynchronizeEffectManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.data
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.succeeded
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.task.UpdateExpiredFontsTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.LabelEvent
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.LabelState
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.SynchronizeLoading
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.provider.LabelProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.task.UpdateExpiredLabelsTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.usecase.GetLabelCategoriesUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.usecase.GetLabelsByCategoryUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.usecase.GetLabelsUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class LabelViewModel @Inject constructor(
    private val getLabelsUseCase: GetLabelsUseCase,
    private val getLabelCategoriesUseCase: GetLabelCategoriesUseCase,
    private val getLabelsByCategoryUseCase: GetLabelsByCategoryUseCase
) : BaseViewModel<LabelState, LabelEvent>() {

    private val synchronizeEffectManager: ISynchronizeEffectManager = SynchronizeEffectManager.getInstance()
    private val layoutProvider = LabelProvider.getInstance()

    override fun initState(): LabelState {
        return LabelState()
    }

    fun getLabelData() {
        viewModelScope.launch {
            val result = getLabelsUseCase(Unit)
            if (result.succeeded) {
                val labels = result.data ?: arrayListOf()
                if (labels.isNotEmpty()) {
                    // A successful non-empty result replaces the whole label list and clears
                    // loading. A failed result dispatches nothing, so loading keeps its previous
                    // value.
                    dispatchState(currentState.copy(loading = false, labels = labels.toMutableList()))
                } else {
                    // An empty or null list leaves labels unchanged and only raises the no-data
                    // dialog flag.
                    dispatchState(currentState.copy(loading = false, isShowNoneDataDialog = true))
                }
            }
        }
    }

    fun getLabelCategoryData() {
        viewModelScope.launch {
            val result = getLabelCategoriesUseCase(Unit)
            if (result.succeeded) {
                val categories = result.data ?: arrayListOf()
                // An empty category list is still dispatched, unlike the empty-label case above.
                dispatchState(currentState.copy(loading = false, labelCategories = categories.toMutableList()))
            }
        }
    }

    fun downloadLabelCallback(
        label: LayoutLabelInfo,
        fonts: List<Font>,
        callbackWhenSucceeded: ((Boolean, CloudAPIError?) -> Unit)?
    ) {
        // The download chain is callback-based, so this coroutine only starts it and returns. The
        // callback fires later from the downloader's completion or error callbacks.
        viewModelScope.launch {
            downloadLabelWithCheckExpired(
                cloudEffect = label,
                fonts = fonts
            ) { _, downloadSuccess, errorObject ->
                if (errorObject is CloudAPIError) {
                    callbackWhenSucceeded?.invoke(false, errorObject)
                } else {
                    callbackWhenSucceeded?.invoke(true, null)
                }
            }
        }
    }

    private fun downloadLabelWithCheckExpired(
        cloudEffect: LayoutLabelInfo,
        fonts: List<Font>,
        dataCallback: (LayoutLabelInfo, Boolean, Any?) -> Unit
    ) {
        // check label files already exist
        if (FileUtils.exists(cloudEffect.downloadPath) && FileUtils.exists(cloudEffect.thumbnailPath)) {
            // The early return means a label whose two files are already on disk never triggers
            // font downloads or URL refresh.
            dataCallback.invoke(cloudEffect, true, null)
            return
        }

        // get font from label
        cloudEffect.layer?.let { layerJson ->
            val ruleList =
                Gson().fromJson<List<LayoutRuleEntity>>(layerJson, object :
                    TypeToken<List<LayoutRuleEntity>>() {}.type )
            // The layer JSON is parsed as a list of LayoutRuleEntity. Only rules with type 2 are
            // scanned; for each of their items, the first font in fonts whose name equals the
            // item's fontFace is downloaded.
            ruleList?.forEach {
            if (it.type == 2) {
                it.items.forEach { item ->
                    val index = fonts.indexOfFirst { font -> font.name == item.fontFace }
                    // Font downloads are fire-and-forget with an empty callback, so the label's
                    // own callback may fire before, after or without these fonts finishing. An
                    // unmatched fontFace is silently skipped.
                    if (index != -1) {
                        // download font from label
                        downloadFontCallBack(fonts[index]) { _, _ -> }
                    }
                }
            }
        }}

        // The choice uses only downloadUrl. An expired URL first requests fresh URLs; otherwise
        // the stored URLs are used directly.
        if (EffectUtils.isEffectExpired(cloudEffect.downloadUrl)) {
            updateEffectAfterExpired(cloudEffect) { layoutItem, downloadSuccess, errorObject ->
                dataCallback.invoke(layoutItem, downloadSuccess, errorObject)
            }
        } else {
            downloadCloudEffect(cloudEffect) { layoutItem, downloadSuccess, errorObject ->
                dataCallback.invoke(layoutItem, downloadSuccess, errorObject)
            }
        }
    }

    private fun updateEffectAfterExpired(
        expiredEffect: LayoutLabelInfo,
        function: (LayoutLabelInfo, Boolean, Any?) -> Unit
    ) {
        // On completion the new URLs are written into the same LayoutLabelInfo object the caller
        // passed, replacing null with an empty string, before the download starts. On error, the
        // error object is passed back with success set to false and nothing is downloaded.
        UpdateExpiredLabelsTask(expiredEffect.id,
            completion = {labelData ->
                expiredEffect.downloadUrl = labelData.downloadUrl ?: ""
                expiredEffect.thumbnailUrl = labelData.thumbnailUrl ?: ""
                downloadCloudEffect(cloudEffect = expiredEffect) { effectItem, downloadSuccess, errorObject ->
                    function(effectItem, downloadSuccess, errorObject)
                }
            },
            errorCallback = { error ->
                function(expiredEffect, false, error)
            }
        ).request()
    }

    private fun downloadCloudEffect(
        cloudEffect: LayoutLabelInfo,
        dataCallback: (LayoutLabelInfo, Boolean, Any?) -> Unit
    ) {
        // Only the main file is checked here. If it already exists, just the thumbnail is fetched,
        // even if that overwrites an existing thumbnail file.
        if (FileUtils.exists(cloudEffect.downloadPath)) {
            downloadThumbCloudEffect(cloudEffect, dataCallback)
        } else {
            // When downloadPath is null, no download starts and dataCallback is never invoked.
            cloudEffect.downloadPath?.let {
                FileDownloader.getInstance().downloadFile(
                    cloudEffect.downloadUrl, it,
                    completion = {
                        if (FileUtils.exists(cloudEffect.thumbnailPath)) {
                            // After the main file arrives, the thumbnail is fetched only if it is
                            // missing. Success is therefore reported once both files are known to
                            // be handled.
                            dataCallback.invoke(cloudEffect, true, null)
                        } else {
                            downloadThumbCloudEffect(cloudEffect, dataCallback)
                        }
                    },
                    errorCallback = {
                        dataCallback.invoke(cloudEffect, false, it)
                    }
                )
            }
        }
    }

    private fun downloadThumbCloudEffect(
        cloudEffect: LayoutLabelInfo,
        dataCallback: (LayoutLabelInfo, Boolean, Any?) -> Unit
    ) {
        // As with the main file, a null thumbnailPath means no download and no callback.
        cloudEffect.thumbnailPath?.let {
            FileDownloader.getInstance().downloadFile(
                cloudEffect.thumbnailUrl, it,
                completion = {
                    dataCallback.invoke(cloudEffect, true, null)
                },
                errorCallback = {
                    dataCallback.invoke(cloudEffect, false, it)
                }
            )
        }
    }

    fun getLabelsByCategoryData(categoryId: Int?) {
        viewModelScope.launch {
            // A null categoryId or -1 falls back to every label. For example, 5 queries category
            // 5, while -1 or null calls getLabelsUseCase.
            val result = categoryId?.takeIf { it != -1 }?.let { getLabelsByCategoryUseCase(it) }
                ?: getLabelsUseCase(Unit)

            if (result.succeeded) {
                val labels = result.data ?: arrayListOf()
                // An empty result here clears the displayed list instead of showing the no-data
                // dialog.
                dispatchState(currentState.copy(loading = false, labels = labels.toMutableList()))
            }
        }
    }

    /**
     * This method is public and is also called for each font referenced by a label. A null
     * cbSuccess still runs the download.
     */
    fun downloadFontCallBack(
        font: Font,
        cbSuccess: ((Boolean, CloudAPIError?) -> Unit)?
    ) {
        viewModelScope.launch {
            downloadFontWithCheckExpired(font) { _, downloadSuccess, errorObject ->
                if (errorObject is CloudAPIError) {
                    cbSuccess?.invoke(false, errorObject)
                } else {
                    cbSuccess?.invoke(true, null)
                }
            }
        }
    }

    private fun downloadFontWithCheckExpired(
        cloudEffect: Font,
        dataCb: (Font, Boolean, Any?) -> Unit
    ) {
        // An existing font file returns at once, without checking expiry.
        if (FileUtils.exists(cloudEffect.downloadPath)) {
            dataCb.invoke(cloudEffect, true, null)
            return
        }
        if (EffectUtils.isEffectExpired(cloudEffect.downloadUrl)) {
            updateFontAfterExpired(cloudEffect) { layoutItem, downloadSuccess, errorObject ->
                dataCb.invoke(layoutItem, downloadSuccess, errorObject)
            }
        } else {
            downloadCloudEffect(cloudEffect) { layoutItem, downloadSuccess, errorObject ->
                dataCb.invoke(layoutItem, downloadSuccess, errorObject)
            }
        }
    }

    private fun updateFontAfterExpired(
        expiredEffect: Font,
        function: (Font, Boolean, Any?) -> Unit
    ) {
        // Only downloadUrl is refreshed, since fonts are downloaded without a thumbnail. A null
        // URL becomes an empty string.
        UpdateExpiredFontsTask(expiredEffect.id,
            completion = {labelData ->
                expiredEffect.downloadUrl = labelData.downloadUrl ?: ""
                downloadCloudEffect(cloudEffect = expiredEffect) { effectItem, downloadSuccess, errorObject ->
                    function(effectItem, downloadSuccess, errorObject)
                }
            },
            errorCallback = { error ->
                function(expiredEffect, false, error)
            }
        ).request()
    }

    /**
     * This overload is picked by parameter type and always downloads, with no existence check of
     * its own. Existence is checked before it in downloadFontWithCheckExpired.
     */
    private fun downloadCloudEffect(cloudEffect: Font, dataCb: (Font, Boolean, Any?) -> Unit) {
        cloudEffect.downloadPath?.let {
            FileDownloader.getInstance().downloadFile(
                cloudEffect.downloadUrl, it,
                completion = {
                    dataCb.invoke(cloudEffect, true, null)
                },
                errorCallback = {
                    dataCb.invoke(cloudEffect, false, it)
                }
            )
        }
    }

    fun startSynchronizeLabelAgainWhenExit() {
        // The provider's checkSynchronizeOnExitEditingMode is called directly, with no state or
        // event dispatched here.
        layoutProvider.checkSynchronizeOnExitEditingMode()
    }

    fun startCheckSynchronizeLabelStatus() {
        // The initial event mirrors whether the provider's synchronize task is running at this
        // moment, so the screen shows the right loading state immediately.
        if (layoutProvider.isSynchronizeTaskRunning()) {
            dispatchEvent(SynchronizeLoading(true))
        } else {
            dispatchEvent(SynchronizeLoading(false))
        }
        // The selector-screen flag is set to true before the listener is registered.
        layoutProvider.setFlagInSelectorScreen(true)
        // Completion only ever clears the loading indicator. Nothing in this method sets the flag
        // back to false.
        layoutProvider.setOnSynchronizeEffectCompletelyListener {
            dispatchEvent(SynchronizeLoading(false))
        }
    }

}
