/*
 * Presents the home screen: it reports wifi-only and printing state, and it drives the what's-new
 * banner. The presenter is its own CoroutineScope on the main dispatcher. Its Job is created in
 * attachView and cancelled in detachView, so getWhatsNewData must be called only between those
 * two. What's-new items come from the repository as a flow. Items without an image url are
 * dropped, the rest are sorted by order, and the result is both posted to LiveData and pushed to
 * the view.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.WhatsNewInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IHomeView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.WhatsNewProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.repository.WhatsNewRepository
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest

class HomePresenter : BasePrintingPresenter<IHomeView>(), IHomePresenter, CoroutineScope {
    /**
     * Assigned only in attachView; reading coroutineContext earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var job: Job
    private val mUserDataDefault by lazy { UserDataDefaults.getInstance() }
    private val whatsNewRepository: WhatsNewRepository = WhatsNewRepository()
    private val whatsNewProvider: WhatsNewProvider = WhatsNewProvider.getInstance()
    private val _whatsNews = MutableLiveData<List<WhatsNewInfo>>()
    val whatsNews: LiveData<List<WhatsNewInfo>> get() = _whatsNews

    override fun isWifiOnly(): Boolean {
        return mUserDataDefault.wifiON
    }

    override fun checkingPrinterInfo(): Boolean {
        // Always reports true without inspecting any printer state.
        return true
    }

    override fun checkPrintImageQueue(): Boolean {
        return mPrinterService.isPrinting()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun attachView(view: IHomeView) {
        super.attachView(view)
        // A fresh Job is made on every attach because a cancelled Job cannot start new coroutines.
        job = Job()
    }

    override fun detachView() {
        // Cancelling first stops any running what's-new collection before the view is released.
        job.cancel()
        super.detachView()
    }

    /*
     * Check existing what's new
     * Show/Hide what's new
     */
    override fun checkExistWhatsNew() {
        val numberWhatsNew = whatsNewRepository.getNumberWhatsNew()
        // Any positive count shows the banner; zero or a negative count hides it.
        if (numberWhatsNew > 0) {
            view?.showHideWhatsNew(true)
        } else {
            view?.showHideWhatsNew(false)
        }
    }

    /* listen-event data what's new have been download completely */
    override fun listenCompleteWhatsNewData() {
        // The provider holds a single callback, so each call replaces whatever callback was set
        // before.
        whatsNewProvider.whatsNewDownloadCompletelyCb = {
            view?.updateWhatsNewPager()
        }
    }

    /* get all data what's new to new pager */
    override fun getWhatsNewData() {
        // Errors from the flow are logged locally and to Firebase; the catch then ends the
        // collection without emitting anything.
        launch {
            whatsNewRepository.getWhatsNewData()
                    .catch { e -> DebugLog.e("What's New Get Data Error:  " + Exception(e)); FirebaseHelper.log(Exception(e)) }
                    .collectLatest {
                        // For example, items with order 3 and 1, plus one with a blank image_url,
                        // become the order-1 item followed by the order-3 item.
                        val listData = it.filter { whatsNew -> whatsNew.image_url.isNullOrBlank().not() }.sortedBy { whatsNew -> whatsNew.order }
                        // postValue updates observers asynchronously, while the view call below
                        // runs immediately on the main thread.
                        _whatsNews.postValue(listData)
                        view?.setInitialWhatsNewView(listData)
                    }
        }
    }
}
