/*
 * A fragment that shows label templates in a three-column grid with a horizontal category strip
 * above it, and opens the label editor when a label is picked. The label, category and font view
 * models feed it data through observers. Each label list that arrives queues thumbnail downloads,
 * and once all thumbnails finish, the full label downloads are queued with the current font list.
 * A tap on an exclusive label in the major region first passes through a login check, which
 * collects the shared login state. Then onItemLabelSelected waits on the item download task,
 * prepares the label and pushes LayoutEditingView. labelList, listFontData and the two download
 * tasks are shared by all of these paths.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.view

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLabelSelectorViewBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.FileDownloader
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectUtils
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.FontsViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.task.UpdateExpiredFontsTask
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.adapter.LabelAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.task.DownloadItemLabelTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.task.DownloadThumbFrameLabelTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.viewmodel.LabelViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.adapter.LayoutLabelCategoryAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkStateUtil
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt generates Hilt_LabelSelectorView as a subclass of BaseFragmentViewBinding, so this class
 * inherits the base fragment behaviour through it.
 */
@AndroidEntryPoint(BaseFragmentViewBinding::class)
class LabelSelectorView :
    Hilt_LabelSelectorView<FragmentLabelSelectorViewBinding>(),
    FragmentManager.OnBackStackChangedListener {

    companion object {
        const val SCREEN_NAME = "label_effect"
    }

    /**
     * Holds the coroutine that collects the login state for the most recent exclusive-label tap.
     * It is cancelled on back, on a new tap and once the editor opens, so at most one collector
     * reacts to login changes.
     */
    private var checkLoggedInJob: Job? = null
    /**
     * isSelectedItem and itemLabelEditingView keep an editor whose addFragment call threw, so
     * onResume can add it later.
     */
    private var isSelectedItem = false
    private var itemLabelEditingView: LayoutEditingView? = null
    /**
     * Caches the last applied top inset so that repeated identical insets skip the guideline
     * update; onDestroyView resets it to 0 so a recreated view applies it again.
     */
    private var lastInsetTop = 0
    /**
     * A 90-second timer whose ticks do nothing. On finish it shows the no-connection dialog only
     * while downloadedLabels is null or empty, and that dialog's action cancels the login job and
     * downloads and leaves the screen; otherwise it just hides the loading indicator.
     */
    private var countDownDownloadTimeout: CountDownTimer =
        object : CountDownTimer(90000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                if (downloadedLabels.isNullOrEmpty()) {
                    this@LabelSelectorView.showDownloadEffectFailDialog(CloudAPIError.NO_CONNECTION) {
                        this@LabelSelectorView.checkLoggedInJob?.cancel()
                        this@LabelSelectorView.downloadItemLabelTask.cancelDownloadItem()
                        this@LabelSelectorView.popBackStack()
                    }
                } else this@LabelSelectorView.hideLoading()
            }
        }
    private var labelAdapter: LabelAdapter = LabelAdapter(safetyClickListener)
    private var labelCategoryAdapter = LayoutLabelCategoryAdapter()
    /**
     * labelList mirrors the latest labels emission and is used for position lookups and for
     * re-queuing downloads; downloadedLabels is only read by the timeout.
     */
    private var labelList = ArrayList<LayoutLabelInfo>()
    private var downloadedLabels = ArrayList<LayoutLabelInfo>()
    private val labelViewModel by viewModels<LabelViewModel>()
    /**
     * Starts at -1, so the first category tap with a real id always differs and triggers a fetch;
     * a category with a null id is fetched and stored back as -1.
     */
    private var currentCategory = -1
    private val fontsViewModel by viewModels<FontsViewModel>()
    private var listFontData = ArrayList<Font>()
    private var downloadItemLabelTask = DownloadItemLabelTask()
    private var downloadThumbFrameLabelTask = DownloadThumbFrameLabelTask()
    override fun isShowToolbar(): Boolean = false

    /**
     * Registers for back stack changes here, and onDetachView removes the registration. The
     * exclusive badge is shown only for the major region.
     */
    override fun initView() {
        requireActivity().supportFragmentManager.addOnBackStackChangedListener(this)
        if (UserDataDefaults.getInstance().isMajorRegion()) {
            binding?.labelExclusive?.visible()
        } else {
            binding?.labelExclusive?.invisible()
        }
        // Only successful item downloads are handled, and the reason is ignored. The row is found
        // by matching both id and category, and indexOfFirst gives -1 when no row matches, which
        // is passed to the adapter as is.
        downloadItemLabelTask.downloadLabelCb = { itemLabel, isDownload, reason ->
            if (isDownload) {
                val position =
                    labelList.indexOfFirst { it.id == itemLabel.id && it.category == itemLabel.category }
                labelAdapter.hideLoading(position, isDownload)
            }
        }
    }

    /**
     * Shows both the screen and row loading indicators. It then installs a callback on the item
     * download task before calling cancelDownloadItem, and all the remaining work happens inside
     * that callback.
     */
    fun onItemLabelSelected(position: Int, label: LayoutLabelInfo) {
        showLoading()
        labelAdapter.showLoading(position)
        downloadItemLabelTask.lastDownloadDoneBeforePause = {
            labelViewModel.downloadLabelCallback(label, listFontData) { success, error ->
                hideLoading()
                if (success) {
                    labelViewModel.startSynchronizeLabelAgainWhenExit()
                    val itemLabelEditingView = LayoutEditingView.newInstance(
                        label,
                        ArrayList(),
                        currentCategory,
                        true
                    )
                    // The editor is about to open, so the login collector must not fire
                    // onItemLabelSelected a second time.
                    checkLoggedInJob?.cancel()
                    // If adding the fragment throws, the editor is kept and flagged so onResume
                    // adds it when the fragment resumes.
                    try {
                        addFragment(itemLabelEditingView, true)
                    } catch (error: Exception) {
                        isSelectedItem = true
                        this@LabelSelectorView.itemLabelEditingView = itemLabelEditingView
                    }
                    // When the editor's view is destroyed, every label's thumbnail is queued again
                    // with the total count. The same success callback is reassigned on each pass,
                    // and once all thumbnails are done it queues each label's full download with
                    // listFontData.
                    itemLabelEditingView.callbackDestroyView = {
                        labelList.forEach { label ->
                            downloadThumbFrameLabelTask.addItemDownloadThumbFrameLabel(
                                label,
                                labelList.size
                            )
                            downloadThumbFrameLabelTask.downloadAllThumbFrameLabelSuccess = {
                                labelList.forEach { label ->
                                    downloadItemLabelTask.addItemLabelDownload(label, listFontData)
                                }
                            }
                        }
                    }
                    // A missing id or category is tracked as -1.
                    trackingEnterScreenLabelEdit(label.id ?: -1, label.category ?: -1)
                } else {
                    showDownloadEffectFailDialog(error)
                }
                // The row spinner is cleared for both outcomes, with success passed through to the
                // adapter.
                labelAdapter.hideLoading(position, success)
            }
        }
        downloadItemLabelTask.cancelDownloadItem()
    }

    override fun onAttachView() {}

    override fun onDetachView() {
        requireActivity().supportFragmentManager.removeOnBackStackChangedListener(this)
    }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentLabelSelectorViewBinding {
        return FragmentLabelSelectorViewBinding.inflate(inflater, container, false)
    }

    /**
     * Starts the font, label and category loads whose results arrive through initObserver, then
     * wires up the adapters, the back button and network changes.
     */
    override fun initData(data: Bundle?) {
        fontsViewModel.getFontsData()
        labelViewModel.getLabelData()
        labelViewModel.getLabelCategoryData()
        labelAdapter.onItemLayoutSelected = { label, position ->
            if (label.exclusive == 1 && UserDataDefaults.getInstance().isMajorRegion()) {
                activityParent?.let { parent ->
                    if (checkLoggedInJob != null) {
                        checkLoggedInJob?.cancel()
                    }
                    checkLoggedInJob = lifecycleScope.launch {
                        // Every login state the service emits is handled here for as long as the
                        // job lives, so a later login success can still open the label tapped
                        // earlier.
                        PrinterService.getInstance().isLoggedIn().collect {
                            when (it) {
                                Constant.LoggingState.NOT_LOGGED_IN -> {
                                    hideLoading()
                                    withContext(Dispatchers.Main) {
                                        // With no stored authorization code, the login overlay
                                        // guide is added to the parent activity;
                                        // commitAllowingStateLoss lets the transaction go through
                                        // even after the state has been saved.
                                        if (SharedPreferenceCommon.authorizationCodeLogin == null) {
                                            val overlayGuide = OverlayGuide.newInstance(
                                                isLogInGuide = true,
                                                eventSource = EventSource.EXCLUSIVE_LABEL.value,
                                                eventSourceScreen = EventSource.LABEL_SELECTOR_SCREEN.value
                                            )
                                            overlayGuide?.let { dialog ->
                                                parent.supportFragmentManager.beginTransaction().apply {
                                                    add(dialog, dialog.getOverlayGuideTag())
                                                    commitAllowingStateLoss()
                                                }
                                            }
                                        }
                                        // If the device is offline while a code is stored, the
                                        // code is cleared and a no-internet dialog is posted on
                                        // the main looper after 75 ms.
                                        if (!NetworkUtils.isNetworkAvailable && SharedPreferenceCommon.authorizationCodeLogin != null) {
                                            SharedPreferenceCommon.authorizationCodeLogin = null
                                            Handler(Looper.getMainLooper()).postDelayed({
                                                AlertDialogUtils.showMessageDialog(
                                                    context,
                                                    getTranslatedString(R.string.generalNoInternetConnectionTitle),
                                                    getTranslatedString(R.string.generalNoInternetConnectionMessage),
                                                    getTranslatedString(R.string.generalNoInternetConnectionButton),
                                                    null,
                                                    true,
                                                    false
                                                ) {}
                                            }, 75)
                                        }
                                    }
                                }
                                // A failed login is turned back into NOT_LOGGED_IN in the shared
                                // service state.
                                Constant.LoggingState.LOGGING_FAILED -> {
                                    PrinterService.getInstance()
                                        .setLoggedIn(Constant.LoggingState.NOT_LOGGED_IN)
                                }
                                Constant.LoggingState.LOGGED_IN -> {
                                    withContext(Dispatchers.Main) {
                                        hideLoading()
                                        // The editor opens only when this fragment is the current
                                        // top fragment, so a login that finishes while another
                                        // screen is showing does nothing here.
                                        val topFragment = (activityParent as? PhotoPrinterActivity)?.let { activity ->
                                            getCurrentFragment(activity)
                                        }
                                        if (topFragment is LabelSelectorView) {
                                            onItemLabelSelected(position, label)
                                        }
                                    }
                                }
                                else -> {
                                    // Any other state keeps the loading indicator up;
                                    // return@collect only ends the handling of this one emission,
                                    // and collection continues.
                                    showLoading()
                                    return@collect
                                }
                            }
                        }
                    }
                }
            } else {
                onItemLabelSelected(position, label)
            }
        }

        // A request is made only when the tapped category differs from the current one, so tapping
        // the same category again is ignored.
        labelCategoryAdapter.setOnCategorySelected {
            if (currentCategory != it.categoryId) {
                labelViewModel.getLabelsByCategoryData(it.categoryId)
                currentCategory = it.categoryId ?: -1
            }
        }

        // Cancels the pending login check and item downloads before leaving, the same steps taken
        // on system back.
        binding?.btnBackSelectorLayout?.setOnClickListener {
            checkLoggedInJob?.cancel()
            downloadItemLabelTask.cancelDownloadItem()
            popBackStack()
        }
        // Repeated reports of the same network state are dropped by comparing with the shared
        // NetworkStateUtil.currentState. Moving to Wi-Fi or mobile queues all thumbnail downloads
        // again, and after them the item downloads.
        activityPrintImage?.setListenerNetworkStateChange {
            if (NetworkStateUtil.currentState == it) return@setListenerNetworkStateChange
            NetworkStateUtil.currentState = it
            when (it) {
                NetworkStateUtil.NetworkState.WIFI, NetworkStateUtil.NetworkState.MOBILE -> {
                    labelList.forEach { label ->
                        downloadThumbFrameLabelTask.addItemDownloadThumbFrameLabel(
                            label,
                            labelList.size
                        )
                        downloadThumbFrameLabelTask.downloadAllThumbFrameLabelSuccess = {
                            labelList.forEach { label ->
                                downloadItemLabelTask.addItemLabelDownload(label, listFontData)
                            }
                        }
                    }
                }
                else -> {}
            }
        }
    }

    override fun initObserver() {
        // The loading flag is observed, but nothing is done with it.
        labelViewModel.observe(viewLifecycleOwner, { it.loading }) {
        }
        // Each emission replaces labelList, attaches a fresh three-column vertical grid, and
        // queues the thumbnail-then-item download chain for the new list.
        labelViewModel.observe(viewLifecycleOwner, { it.labels }) {
            labelList.clear()
            labelList.addAll(it)
            labelAdapter.setListLayout(it)
            val layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            binding?.rvLabelEffects?.apply {
                adapter = labelAdapter
                this.layoutManager = layoutManager
            }
            it.forEach { label ->
                downloadThumbFrameLabelTask.addItemDownloadThumbFrameLabel(label, it.size)
                downloadThumbFrameLabelTask.downloadAllThumbFrameLabelSuccess = {
                    it.forEach { label ->
                        downloadItemLabelTask.addItemLabelDownload(label, listFontData)
                    }
                }
            }
        }
        // A default-constructed category is placed first, ahead of the fetched categories, before
        // the list is submitted to the horizontal strip.
        labelViewModel.observe(viewLifecycleOwner, { it.labelCategories }) {
            val labelCategories = arrayListOf<LayoutLabelCategory>()
            labelCategories.add(LayoutLabelCategory())
            labelCategories.addAll(it)
            labelCategoryAdapter.submitList(labelCategories)
            binding?.rvLabelCategories?.apply {
                adapter = labelCategoryAdapter
                layoutManager =
                    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            }
        }
        // Copies the font state into the process-wide FontState holder.
        fontsViewModel.observe(viewLifecycleOwner, { it.fontState }) {
            FontState.state = it
        }
        fontsViewModel.observe(viewLifecycleOwner, { it.fonts }) {
            setListFontData(it)
        }
        // When the view model asks for the no-data dialog, its action cancels the login job and
        // downloads and pops this screen.
        labelViewModel.observe(viewLifecycleOwner, { it.isShowNoneDataDialog }) {
            if (it) {
                this@LabelSelectorView.showDownloadEffectFailDialog(
                    CloudAPIError.NO_CONNECTION
                ) {
                    this@LabelSelectorView.checkLoggedInJob?.cancel()
                    this@LabelSelectorView.downloadItemLabelTask.cancelDownloadItem()
                    this@LabelSelectorView.popBackStack()
                }
            }
        }
    }

    /**
     * Expects the emitted list to be an ArrayList, because it is stored by cast. It then starts a
     * download for every font and ignores each result.
     */
    private fun setListFontData(listFont: List<Font>) {
        this.listFontData = listFont as ArrayList<Font>
        listFontData.forEach { font ->
            downloadFontWithCheckExpired(font) { effectItem, isSuccess, error -> }
        }
    }

    /*
        Download Font
     */
    private fun downloadFontWithCheckExpired(cloudEffect: Font, dataCb: (Font, Boolean, Any?) -> Unit) {
        // A file already at downloadPath counts as success right away, so nothing is fetched.
        if (FileUtils.exists(cloudEffect.downloadPath)) {
            dataCb(cloudEffect, true, null) // already downloaded before
            return
        }
        // An expired URL is refreshed before downloading, while a valid one is downloaded
        // directly.
        if (EffectUtils.isEffectExpired(cloudEffect.downloadUrl)) {
            // download and update
            updateFontAfterExpired(cloudEffect, dataCb)
        } else {
            // download normally
            downloadCloudEffect(cloudEffect, dataCb)
        }
    }

    /**
     * The update task fetches the font again by id, and its URL, or an empty string if null,
     * replaces the expired one before downloading. If the update fails, the completion gets false
     * and the error.
     */
    private fun updateFontAfterExpired(expiredEffect: Font, completion: (Font, Boolean, Any?) -> Unit) {
        val task = UpdateExpiredFontsTask(expiredEffect.id, { cloudEffect ->
            expiredEffect.downloadUrl = cloudEffect.downloadUrl ?: ""
            downloadCloudEffect(expiredEffect, completion)
        }, { error ->
            // Update effect fail
            completion(expiredEffect, false, error)
        })
        task.request()
    }

    /**
     * With a null downloadPath nothing is started and dataCb is never called.
     */
    private fun downloadCloudEffect(cloudEffect: Font, dataCb: (Font, Boolean, Any?) -> Unit) {
        cloudEffect.downloadPath?.let { path ->
            FileDownloader.getInstance()
                .downloadFile(cloudEffect.downloadUrl, path, completion = {
                    dataCb(cloudEffect, true, null)
                }, errorCallback = { error ->
                    dataCb(cloudEffect, false, error)
                })
        }
    }

    /**
     * Moves the safe-area guideline to the top system inset, and only when that inset has changed
     * since the last call.
     */
    override fun applyInsets(insets: WindowInsets) {
        if (lastInsetTop == insets.systemWindowInsetTop) return
        binding?.safeArea?.setGuidelineBegin(insets.systemWindowInsetTop)
        lastInsetTop = insets.systemWindowInsetTop
    }

    override fun getScreenView(): EventTracking = EventTracking.LABEL_SELECTOR_VIEW

    /**
     * Stops the timeout and replaces the network listener with an empty one, so no network change
     * can queue downloads after the view is gone.
     */
    override fun onDestroyView() {
        trackingExitScreenLabelTemplateList()
        countDownDownloadTimeout.cancel()
        activityPrintImage?.setListenerNetworkStateChange {}
        super.onDestroyView()
        lastInsetTop = 0
    }

    /**
     * onStart begins checking the label sync status, and onStop restarts label syncing when the
     * screen goes away.
     */
    override fun onStart() {
        super.onStart()
        labelViewModel.startCheckSynchronizeLabelStatus()
    }

    override fun onStop() {
        labelViewModel.startSynchronizeLabelAgainWhenExit()
        super.onStop()
    }

    /**
     * Adds the editor held back after a failed addFragment, then clears the flag so it is added
     * only once.
     */
    override fun onResume() {
        super.onResume()
        if (isSelectedItem) {
            itemLabelEditingView?.let {
                addFragment(it, true)
                isSelectedItem = false
            }
        }
    }

    /**
     * The top fragment is looked up by the name of the last back stack entry used as a tag, and it
     * is null when the back stack is empty. The sync status check restarts only when this screen
     * is back on top.
     */
    override fun onBackStackChanged() {
        val topFragment = requireActivity().supportFragmentManager.let { backStackManager ->
            if (backStackManager.backStackEntryCount > 0) {
                backStackManager.let {
                    backStackManager.findFragmentByTag(it.getBackStackEntryAt(it.backStackEntryCount - 1).name)
                }
            } else null
        }
        if (topFragment is LabelSelectorView) {
            labelViewModel.startCheckSynchronizeLabelStatus()
        }
    }

    /**
     * Cancels the login check and item downloads before the base class handles back.
     */
    override fun onBackPressed(): Boolean {
        checkLoggedInJob?.cancel()
        downloadItemLabelTask.cancelDownloadItem()
        return super.onBackPressed()
    }

    // Firebase tracking
    private fun trackingExitScreenLabelTemplateList() {
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_LABEL_TEMPLATE_LIST)
    }

    /**
     * Sends the source screen, label id and category id as parameters of the enter-editor screen
     * event.
     */
    private fun trackingEnterScreenLabelEdit(labelID: Int, labelCategoryID: Int) {
        val params = arrayListOf<Pair<String, Any>>()
        params.add(Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.LABEL_SELECTOR_SCREEN.value))
        params.add(Pair(EventParamFirebase.LABEL_ID.value, labelID))
        params.add(Pair(EventParamFirebase.LABEL_CATEGORY_ID.value, labelCategoryID))
        firebaseTrackingManager.logScreen(EventNameFirebase.ENTER_SCREEN_LABEL_EDIT, params)
    }
}
