/*
 * Loads the fonts shown in the text editor and downloads single fonts on demand. getFontsData asks
 * the server use case first. It falls back to the default-font use case when that call fails or
 * returns nothing, and publishes each outcome as a copy of the current FontsState. A download runs
 * through a chain of callbacks: a file that already exists counts as done, an expired URL is
 * refreshed through UpdateExpiredFontsTask, and FileDownloader fetches the rest. The result of
 * checkExistDownloadedFont is sent as a one-off event, not as state.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.viewModelScope
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.FileDownloader
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.data
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.error
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.succeeded
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.response.FontResponse
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.task.UpdateExpiredFontsTask
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.usecase.CheckExistDownloadedFont
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.usecase.GetDefaultFontsUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.usecase.GetFontsUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class FontsViewModel @Inject constructor(
    private val getFontsUseCase: GetFontsUseCase,
    private val getDefaultFontsUseCase: GetDefaultFontsUseCase,
    private val checkExistDownloadedFontUseCase: CheckExistDownloadedFont
) : BaseViewModel<FontsState, FontsEvent>() {
    override fun initState(): FontsState {
        return FontsState()
    }

    /**
     * A successful but empty server list is handled like a failure, so each completed call
     * publishes either SERVER mode with fonts or DEFAULT mode.
     */
    fun getFontsData() {
        viewModelScope.launch {
            val dataResult = getFontsUseCase(Unit)
            if (dataResult.succeeded) {
                // On success, a null payload becomes an empty list and so also falls back to the
                // default fonts.
                val fonts = dataResult.data ?: arrayListOf()
                if (fonts.isNotEmpty()) {
                    dispatchState(
                        currentState.copy(
                            loading = false,
                            fontState = FontMode.SERVER,
                            fonts = fonts
                        )
                    )
                } else {
                    getDefaultFontsData()
                }
            } else {
                getDefaultFontsData()
            }
        }
    }

    /**
     * Runs inside the caller's coroutine. On failure it still publishes DEFAULT mode with an empty
     * list, so loading is cleared even when nothing could be fetched.
     */
    private suspend fun getDefaultFontsData() {
        val dataResult = getDefaultFontsUseCase(Unit)
        if (dataResult.succeeded) {
            val fontsDefault = dataResult.data ?: arrayListOf()
            dispatchState(
                currentState.copy(
                    loading = false,
                    fontState = FontMode.DEFAULT,
                    fontsDefault = fontsDefault
                )
            )
        } else {
            dispatchState(
                currentState.copy(
                    loading = false,
                    fontState = FontMode.DEFAULT,
                    fontsDefault = arrayListOf()
                )
            )
        }
    }

    /**
     * A null payload counts as false. On failure, FontsError carries the string form of the error.
     */
    fun checkExistDownloadedFont() {
        viewModelScope.launch {
            val dataResult = checkExistDownloadedFontUseCase(Unit)
            if (dataResult.succeeded) {
                dispatchEvent(FontExistDownloaded(dataResult.data ?: false))
            } else {
                dispatchEvent(FontsError(dataResult.error.toString()))
            }
        }
    }

    /**
     * Turns the internal three-argument callback into a success flag plus an error. The outcome
     * depends only on whether the third argument is a CloudAPIError; isSuccess is ignored. A null
     * cbSuccess still lets the download run.
     */
    fun downloadFontCallBack(font: Font, cbSuccess: ((Boolean, CloudAPIError?) -> Unit)?) {
        viewModelScope.launch {
            downloadFontWithCheckExpired(
                font
            ) { _: Font, isSuccess: Boolean, any: Any? ->
                if (any is CloudAPIError) cbSuccess?.invoke(
                    false,
                    any
                )
                else cbSuccess?.invoke(true, null)
            }
        }
    }


    /**
     * Picks one of three paths. An existing file reports success without any network call, an
     * expired URL is refreshed and then downloaded, and any other font is downloaded directly.
     */
    private fun downloadFontWithCheckExpired(
        cloudEffect: Font,
        dataCb: (Font, Boolean, Any?) -> Unit
    ) {
        if (FileUtils.exists(cloudEffect.downloadPath)) {
            dataCb(cloudEffect, true, null)
            return
        }
        // An expired download URL has to be refreshed before downloading
        if (EffectUtils.isEffectExpired(cloudEffect.downloadUrl)) {
            updateEffectAfterExpired(cloudEffect) { effectItem: Font, isSuccess: Boolean, any: Any? ->
                dataCb(effectItem, isSuccess, any)
            }
            return
        }
        downloadCloudEffect(cloudEffect, dataCb)
    }


    /**
     * Overwrites the passed Font's downloadUrl in place with the refreshed URL, or with an empty
     * string if the response has none, then downloads it. A request error is passed on as a
     * failure carrying the CloudAPIError.
     */
    private fun updateEffectAfterExpired(
        expiredEffect: Font,
        function: (Font, Boolean, Any?) -> Unit
    ) {
        UpdateExpiredFontsTask(
            expiredEffect.id,
            completion = { effect: FontResponse ->
                expiredEffect.downloadUrl = effect.downloadUrl.orEmpty()
                downloadCloudEffect(
                    expiredEffect
                ) { effectItem: Font, isSuccess: Boolean, any: Any? ->
                    function(
                        effectItem,
                        isSuccess,
                        any
                    )
                }
            },
            errorCallback = { cloudAPIError: CloudAPIError ->
                function(
                    expiredEffect,
                    false,
                    cloudAPIError
                )
            }
        ).request()
    }

    /**
     * The callback that takes no argument reports (font, true, null), and the one that receives a
     * CloudAPIError reports (font, false, error). Both optional arguments are passed as null.
     */
    private fun downloadCloudEffect(
        cloudEffect: Font,
        dataCb: (Font, Boolean, Any?) -> Unit
    ) {
        val downloadPath = cloudEffect.downloadPath
        // If downloadPath is null, nothing is downloaded and dataCb is never called, so the
        // caller's callback does not fire.
        downloadPath?.let { dowloadPath ->
            FileDownloader.getInstance()
                .downloadFile(
                    cloudEffect.downloadUrl,
                    dowloadPath,
                    null,
                    {
                        dataCb(
                            cloudEffect,
                            true,
                            null
                        )
                    },
                    { cloudAPIError ->
                        dataCb(
                            cloudEffect,
                            false,
                            cloudAPIError
                        )
                    },
                    null
                )
        }

    }
}
