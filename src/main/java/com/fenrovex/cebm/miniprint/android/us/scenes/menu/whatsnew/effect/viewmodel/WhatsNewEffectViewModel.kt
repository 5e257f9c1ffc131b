/*
 * Fetches What's New frames and stickers from a repository, starts their downloads and passes the
 * results to the screen, either through LiveData or through callbacks supplied by the caller.
 * Sticker lists go to whatNewStickers. Download outcomes for both stickers and frames share
 * effectResponse as Resource values, so an observer cannot tell from that stream alone which kind
 * was downloaded. A separate path follows the shared synchronize manager:
 * startCheckSynchronizeEffectStatus marks the editing screen and registers a completion listener,
 * and onCleared gives the manager null in place of that listener. Repository work runs in
 * viewModelScope, so it is cancelled when the view model is cleared.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameOrientation
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize.ISynchronizeEffectManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize.SynchronizeEffectManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.repository.WhatsNewEffectRepository
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils.Resource
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class WhatsNewEffectViewModel : ViewModel() {
    private val whatsNewEffectRepository = WhatsNewEffectRepository()
    /**
     * Synchronize state lives in the manager returned by getInstance, not in this view model.
     */
    private val synchronizeEffectManager: ISynchronizeEffectManager = SynchronizeEffectManager.getInstance()
    private val _whatNewStickers = MutableLiveData<List<StickerInfo>>()
    val whatNewStickers: LiveData<List<StickerInfo>> get() = _whatNewStickers

    private val _effectResponse = MutableLiveData<Resource<EffectBase>>()
    val effectResponse: LiveData<Resource<EffectBase>> get() = _effectResponse
    private val _hasDataLoaded = MutableLiveData<Boolean>()
    val hasDataLoaded: LiveData<Boolean> get() = _hasDataLoaded

    /**
     * The callback is optional, so with no callback the frames are fetched and then dropped.
     */
    fun getFramesWhatsNew(id: Int, effectType: EffectType, orientation: FrameOrientation, framesCb: ((List<FrameInfo>) -> Unit)? = null) {
        viewModelScope.launch {
            try {
                val framesWhatsNew = whatsNewEffectRepository.getFramesWhatsNew(id, effectType, orientation)
                framesCb?.invoke(framesWhatsNew)
            } catch (e: Exception) {
                val exception = Exception(e)
                DebugLog.e("getFramesWhatsNew() Error: " + exception)
                // A failure is logged and reported as an empty list, so the caller sees no frames
                // rather than an error.
                framesCb?.invoke(ArrayList())
            }
        }
    }

    fun getStickersWhatsNew(id: Int, effectType: EffectType) {
        viewModelScope.launch {
            // This catch sits before collectLatest, so it handles only errors raised upstream in
            // the repository flow. It replaces a failed load with an empty list and also logs the
            // error to Firebase.
            whatsNewEffectRepository.getStickersWhatsNew(id, effectType).catch { e ->
                val exception = Exception(e)
                DebugLog.e("getStickersWhatsNew() Error: " + exception)
                FirebaseHelper.log(exception)
                _whatNewStickers.postValue(ArrayList())
            }.collectLatest {
                // postValue is used because the flow may emit off the main thread.
                _whatNewStickers.postValue(it)
            }
        }
    }

    fun downloadSticker(stickerInfo: StickerInfo) {
        viewModelScope.launch {
            // Only a CloudAPIError counts as a failure. A null error or any other error type is
            // posted as Success with whatever data came back.
            whatsNewEffectRepository.downloadSticker(stickerInfo, dataCb = { data, isNeedUpdateFirestoreTs, error ->
                if (error is CloudAPIError) {
                    _effectResponse.postValue(Resource.Error(error, data))
                } else {
                    _effectResponse.postValue(Resource.Success(data))
                }
            })
        }
    }

    fun downloadFrame(frameInfo: FrameInfo) {
        viewModelScope.launch {
            whatsNewEffectRepository.downloadFrame(frameInfo, dataCb = { data, isNeedUpdateFirestoreTs, error ->
                if (error is CloudAPIError) {
                    _effectResponse.postValue(Resource.Error(error, data))
                } else {
                    _effectResponse.postValue(Resource.Success(data))
                }
            })
        }
    }

    /**
     * Reports the same split as downloadFrame as a Boolean: false only for a CloudAPIError, true
     * otherwise.
     */
    fun downloadFrameCallBack(frameInfo: FrameInfo, cbSuccess: ((Boolean) -> Unit)? = null) {
        viewModelScope.launch {
            whatsNewEffectRepository.downloadFrame(frameInfo, dataCb = { data, isNeedUpdateFirestoreTs, error ->
                if (error is CloudAPIError) {
                    cbSuccess?.invoke(false)
                } else {
                    cbSuccess?.invoke(true)
                }
            })
        }
    }

    fun getTrademarkSpecialSticker(categoryId: Int, trademarkCb: (String?) -> Unit) {
        viewModelScope.launch {
            val trademark = whatsNewEffectRepository.getTrademarkByCategoryId(categoryId)
            // The trademark may be null, and it is passed to the callback unchanged.
            trademarkCb.invoke(trademark)
        }
    }

    fun isSynchronizeTaskRunning(): Boolean {
        return synchronizeEffectManager.isSynchronizeTaskRunning()
    }

    //monitor data synchronization
    fun startCheckSynchronizeEffectStatus() {
        // The flag is cleared only while a sync is running. Otherwise hasDataLoaded keeps its
        // previous value, or stays unset, until the listener fires.
        val isRunning = synchronizeEffectManager.isSynchronizeTaskRunning()
        if (isRunning) {
            // Assigning value directly requires this method to be called on the main thread.
            _hasDataLoaded.value = false
        }
        // The editing-screen flag is set before the listener is registered.
        synchronizeEffectManager.setFlagOnEditingScreen(true)
        synchronizeEffectManager.listenEffectSynchronizeCompletely {
            _hasDataLoaded.value = true
        }
    }

    fun startSynchronizeAgainWhenExit() {
        synchronizeEffectManager.checkSynchronizeOnExitEditingMode()
    }

    override fun onCleared() {
        // Gives the manager null in place of the completion listener set earlier, so the listener
        // is not left pointing at this view model's LiveData.
        synchronizeEffectManager.listenEffectSynchronizeCompletely(null)
        super.onCleared()
    }
}
