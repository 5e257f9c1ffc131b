/*
 * Shows layout templates as a three-column grid under a horizontal category strip, and hosts a
 * local photo browser as a child fragment inside a lower panel that the user can resize. Observers
 * on LayoutEditingViewModel and FontsViewModel fill layoutLabelInfoList and listFontData, which
 * feed DownloadItemLayoutTask so that each layout is queued for download with the current fonts.
 * Picking a layout and picking photos follow the same order: set lastDownloadDoneBeforePause, then
 * call cancelDownloadItem, and the next screen is opened from inside that callback rather than
 * directly. Exclusive layouts in the major region first wait on PrinterService login state through
 * checkLoggedInJob, which is cancelled on back, on selection and in the no-data exit. Puller-bar
 * gestures resize belowContainer between two heights recalculated from the views.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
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
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutSelectorViewBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.BrowserListenerForCollagePrecut
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.IGestureDetector
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.FontsViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.adapter.LayoutAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.adapter.LayoutLabelCategoryAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.task.DownloadItemLayoutTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel.LayoutEditingViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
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
 * Implements three listener roles: back-stack changes (the body is empty), browser callbacks from
 * the child MainBrowserView (photo selection, toolbar clicks, social tab), and puller-bar gestures
 * (down, drag, up, fling) that drive the panel height.
 */
@AndroidEntryPoint(BaseFragmentViewBinding::class)
class LayoutSelectorView : Hilt_LayoutSelectorView<FragmentLayoutSelectorViewBinding>(),
    FragmentManager.OnBackStackChangedListener,
    BrowserListenerForCollagePrecut,
    IGestureDetector {

    /**
     * Caches the last top inset applied, so that applyInsets skips repeated values; reset to 0 in
     * onDestroyView so a recreated view applies the inset again even when it has not changed.
     */
    var lastInsetTop = 0

    /**
     * Grid adapter; its onItemLayoutSelected is assigned in initData, and it shows or hides a
     * spinner per grid position.
     */
    private var layoutAdapter = LayoutAdapter(safetyClickListener)
    private var layoutCategoryAdapter = LayoutLabelCategoryAdapter()

    private val layoutEditingViewModel by viewModels<LayoutEditingViewModel>()

    /**
     * Assigned in initData; onImagesSelected reads its folder and photo type, so it must not run
     * before initData.
     */
    private lateinit var albumFragment: MainBrowserView

    /**
     * Copy of the latest observed layout list; used to map finished downloads back to grid
     * positions, and re-queued in full when the network returns or a child screen closes.
     */
    private var layoutLabelInfoList = arrayListOf<LayoutLabelInfo>()

    /**
     * -1 means no specific category; tapping the blank first category (null id) also stores -1.
     * Passed on to both editor screens.
     */
    private var currentCategoryId: Int = -1

    private val fontsViewModel by viewModels<FontsViewModel>()
    /**
     * Replaced as a whole by the fonts observer, so downloads queued before the fonts arrive keep
     * the list that existed when they were queued.
     */
    private var listFontData = arrayListOf<Font>()
    /**
     * One task per fragment; its downloadItemLayoutSuccess and lastDownloadDoneBeforePause
     * callbacks are reassigned by several methods, so the last assignment wins.
     */
    private var downloadItemLayoutTask = DownloadItemLayoutTask()

    override fun initView() {
        // Paired with the removal in onDetachView.
        requireActivity().supportFragmentManager.addOnBackStackChangedListener(this)

        binding?.pullerBar?.setGestureDetector(this)

        // Returning true consumes every touch on the root, so touches stop at this fragment.
        binding?.root?.setOnTouchListener { _, _ ->
            return@setOnTouchListener true
        }
        if (UserDataDefaults.instance.isMajorRegion()){
            binding?.layoutExclusive?.visible()
        } else {
            binding?.layoutExclusive?.invisible()
        }

        // On success, finds the grid row by matching both id and category, e.g. id 7 in category 2
        // at index 4 gives hideLoading(4, true); a layout no longer in the list gives index -1.
        // Failures are ignored here.
        downloadItemLayoutTask.downloadItemLayoutSuccess = { layout, success, _ ->
            if (success) {
                val position = layoutLabelInfoList.indexOfFirst { it.id == layout.id && it.category == layout.category }
                layoutAdapter.hideLoading(position, success)
            }
        }
        // Deduplicates through the shared NetworkStateUtil.currentState, so repeating the same
        // state returns early. Only a change to WIFI or MOBILE re-queues every layout with the
        // current fonts; every other state name is ignored.
        activityPrintImage?.setListenerNetworkStateChange {
            if (NetworkStateUtil.currentState == it) {
                return@setListenerNetworkStateChange
            }
            NetworkStateUtil.currentState = it
            when (it.name) {
                "WIFI", "MOBILE" -> {
                    layoutLabelInfoList.forEach {
                        downloadItemLayoutTask.addItemLayoutDownload(it, listFontData)
                    }
                }
                else -> { }
            }
        }
    }

    override fun initData(data: Bundle?) {


        // All three loads are asynchronous; their results come back through the observers
        // registered in initObserver.
        fontsViewModel.getFontsData()
        layoutEditingViewModel.getLayoutsData()
        layoutEditingViewModel.getLayoutCategoriesData()

        // Only a layout with exclusive == 1 in the major region needs the login check; every other
        // layout, including one with a null exclusive, opens at once.
        layoutAdapter.onItemLayoutSelected = { layoutEffect, position ->
            val exclusive = layoutEffect.exclusive
            if (exclusive != null && exclusive == 1 && UserDataDefaults.instance.isMajorRegion()) {


                val activity = activityParent
                if (activity != null) {
                    // Cancels an earlier wait so that repeated taps do not stack several
                    // collectors on the login state.
                    checkLoggedInJob?.cancel()
                    checkLoggedInJob = lifecycleScope.launch {
                        // The collector stays active across emissions until it is cancelled; it is
                        // cancelled here on a new tap, on LOGGING_FAILED, or in
                        // onItemLayoutSelected after a successful download. Unnamed states show
                        // the loading indicator.
                        PrinterService.instance.isLoggedIn().collect { loginState ->
                            when(loginState) {
                                Constant.LoggingState.LOGGED_IN -> {

                                    withContext(Dispatchers.Main) {
                                        hideLoading()
                                        // Opens the layout only if this fragment is still the
                                        // current screen, so a late LOGGED_IN emission after
                                        // navigating away does nothing.
                                        val currentFragment = (activityParent as? PhotoPrinterActivity)?.getCurrentFragment()
                                        if(currentFragment is LayoutSelectorView) {
                                            onItemLayoutSelected(position, layoutEffect)
                                        }
                                    }

                                }
                                Constant.LoggingState.NOT_LOGGED_IN -> {

                                    hideLoading()
                                    withContext(Dispatchers.Main) {

                                        // Without a stored authorization code, the login guide
                                        // overlay is added through the activity's fragment
                                        // manager; commitAllowingStateLoss lets it commit even
                                        // after the activity's state has been saved.
                                        if (SharedPreferenceCommon.getAuthorizationCodeLogin() == null) {

                                            val fragment = OverlayGuide.newInstance(
                                                isLogInGuide = true,
                                                eventSource = EventSource.EXCLUSIVE_LAYOUT.value,
                                                eventSourceScreen = EventSource.LAYOUT_TEMPLATE_LIST_SCREEN.value
                                            )

                                            if (fragment != null) {
                                                val transaction =
                                                    activity.supportFragmentManager.beginTransaction()
                                                transaction.add(fragment, fragment.getOverlayGuideTag())
                                                transaction.commitAllowingStateLoss()
                                            }

                                        }

                                        // Independent of the check above: when offline with a
                                        // stored code, the code is cleared and the no-connection
                                        // dialog is posted after MIN_DELAY_OPEN_DIALOG ms. When
                                        // online with a stored code, nothing happens in this
                                        // branch.
                                        if (!NetworkUtils.isNetworkAvailable() && SharedPreferenceCommon.getAuthorizationCodeLogin() != null) {
                                            SharedPreferenceCommon.setAuthorizationCodeLogin(null)

                                            val handler = Handler(Looper.getMainLooper())
                                            handler.postDelayed({
                                                AlertDialogUtils.showMessageDialog(
                                                    context = context,
                                                    title = getTranslatedString(R.string.generalNoInternetConnectionTitle),
                                                    message = getTranslatedString(R.string.generalNoInternetConnectionMessage),
                                                    textButtonYes = getTranslatedString(R.string.generalNoInternetConnectionButton),
                                                    isCancelable = false
                                                ){

                                                }
                                            }, MIN_DELAY_OPEN_DIALOG)


                                        }
                                    }
                                }
                                // Cancels this collector and then resets the shared login state to
                                // NOT_LOGGED_IN.
                                Constant.LoggingState.LOGGING_FAILED -> {
                                    checkLoggedInJob?.cancel()
                                    PrinterService.instance.setLoggedIn(Constant.LoggingState.NOT_LOGGED_IN)
                                }
                                else -> {
                                    showLoading()
                                }
                            }

                        }
                    }

                }


            } else {
                onItemLayoutSelected(position, layoutEffect)
            }
        }

        // Reloads only on a change of category; the blank first entry (null id) reloads on every
        // tap. Example: tapping category 3 twice loads once, while tapping the blank entry twice
        // loads twice.
        layoutCategoryAdapter.setOnCategorySelected { layoutCate ->

            if (layoutCate.categoryId == null || currentCategoryId != layoutCate.categoryId) {
                layoutEditingViewModel.getLayoutsByCategoryData(layoutCate.categoryId)
                this.currentCategoryId = layoutCate.categoryId ?: -1
            }



        }

        // Stops the login wait and the downloads before leaving, so no callback opens a screen
        // afterwards.
        binding?.btnBackSelectorLayout?.setOnClickListener {
            checkLoggedInJob?.cancel()
            downloadItemLayoutTask.cancelDownloadItem()
            popBackStack()
        }

        val childTransition = childFragmentManager.beginTransaction()
        // Passes itself as the listener, so photo picks arrive in onImagesSelected and toolbar
        // taps in onBrowserToolbarClicked.
        albumFragment = MainBrowserView.newInstance(SocialPhotoManager.Type.LOCAL, SCREEN_NAME,5,this)
        childTransition.replace(R.id.fragmentLayoutContainerView, albumFragment)
        childTransition.commit()
        // The empty listener makes the container clickable, so taps on its empty areas are
        // consumed there.
        binding?.fragmentLayoutContainerView?.setOnClickListener { }
    }

    /**
     * Holds an editor whose addFragment threw an exception; onResume re-adds it and clears the
     * flag.
     */
    private var isSelectedItem: Boolean = false
    private var itemLayoutEditingView: LayoutEditingView? = null
    private var checkLoggedInJob: Job? = null
    /**
     * Shows the global and per-row loading, installs the pause callback, then calls
     * cancelDownloadItem. The callback downloads this layout with the current fonts. On success it
     * opens LayoutEditingView, whose close re-queues every layout; on failure it shows the error
     * dialog. Either way, the row spinner is cleared with the result.
     */
    private fun onItemLayoutSelected(position: Int, layout: LayoutLabelInfo) {
        showLoading()
        layoutAdapter.showLoading(position)
        downloadItemLayoutTask.lastDownloadDoneBeforePause = {
            layoutEditingViewModel.downloadLayoutCallBack(layout, listFontData) { isDownloadSuccess: Boolean, errorCode: CloudAPIError? ->
                hideLoading()
                if (isDownloadSuccess) {
                    val dialog = LayoutEditingView.newInstance(layout, arrayListOf(), currentCategoryId)
                    dialog.callbackDestroyView = {
                        layoutLabelInfoList.forEach {
                            downloadItemLayoutTask.addItemLayoutDownload(it, listFontData)
                        }
                    }
                    checkLoggedInJob?.cancel()
                    // If adding throws, the dialog is kept for onResume instead of being lost.
                    try {
                        addFragment(dialog, true)
                    } catch (exception: Exception) {
                        isSelectedItem = true
                        itemLayoutEditingView = dialog
                    }
                    // Null ids are logged as -1.
                    trackingEnterScreenLayoutEdit(layout.id ?: -1, layout.category ?: -1)

                } else {
                    showDownloadEffectFailDialog(errorCode) {
                        hideLoading()
                    }
                }
                layoutAdapter.hideLoading(position, isDownloadSuccess)
            }
        }
        downloadItemLayoutTask.cancelDownloadItem()
    }

    override fun initObserver() {
        // Registered with an empty body; loading is driven by showLoading and hideLoading calls
        // elsewhere.
        layoutEditingViewModel.observe(viewLifecycleOwner, { it.loading }) {

        }
        // Each emission replaces the list and sets the adapter and a new three-column vertical
        // grid manager, then queues every layout again.
        layoutEditingViewModel.observe(viewLifecycleOwner, { it.layoutLabelInfos }) { listLayout ->

            layoutLabelInfoList.clear()
            layoutLabelInfoList.addAll(listLayout)
            layoutAdapter.setListLayout(listLayout)
            val manager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            binding?.rvEffectLayout?.adapter = layoutAdapter
            binding?.rvEffectLayout?.layoutManager = manager
            listLayout.forEach {
                downloadItemLayoutTask.addItemLayoutDownload(it, listFontData)
            }
        }
        layoutEditingViewModel.observe(viewLifecycleOwner, { it.layoutCategories }) { listLayoutCategory ->
            val listCateExtra = arrayListOf<LayoutLabelCategory>()
            // Prepends a blank category whose null id stands for the unfiltered list; e.g. 4
            // categories from the model give 5 items, with the blank one at index 0.
            listCateExtra.add(LayoutLabelCategory())
            listCateExtra.addAll(listLayoutCategory)
            layoutCategoryAdapter.submitList(listCateExtra)
            binding?.rvLayoutCategories?.let { rvLayoutCategories ->
                rvLayoutCategories.adapter = layoutCategoryAdapter
                rvLayoutCategories.layoutManager =
                    LinearLayoutManager(rvLayoutCategories.context, RecyclerView.HORIZONTAL, false)
            }
        }

        // Copies the state into the FontState.state holder, which is shared beyond this fragment.
        fontsViewModel.observe(viewLifecycleOwner, { it.fontState }) { value ->
            FontState.state = value
        }
        fontsViewModel.observe(viewLifecycleOwner, { it.fonts }) { listFont ->
            setListFontData(listFont)

        }
        // With no data, the dialog's button backs out of the screen entirely, after stopping the
        // login wait and the downloads.
        layoutEditingViewModel.observe(viewLifecycleOwner, { it.isShowNoneDataDialog }) { isShowDialog ->
            if (isShowDialog) {
                showDownloadEffectFailDialog(CloudAPIError.NO_CONNECTION) {
                    checkLoggedInJob?.cancel()
                    downloadItemLayoutTask.cancelDownloadItem()
                    popBackStack()
                    hideLoading()
                }
            }
        }
    }

    private fun setListFontData(listFont: List<Font>) {
        // Swaps the reference rather than copying the contents, which is why earlier queued
        // downloads keep the old list.
        this.listFontData = listFont as ArrayList<Font>
    }

    override fun onAttachView() {

    }

    override fun onDetachView() {
        requireActivity().supportFragmentManager.removeOnBackStackChangedListener(this)
    }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentLayoutSelectorViewBinding {
        return FragmentLayoutSelectorViewBinding.inflate(inflater, container, false)
    }

    /**
     * Opens LayoutSelectorView2 with the last picked item, the largest maxImage of any layout, the
     * browser's current folder and photo type, and the fonts. It uses the same pause-then-open
     * order as onItemLayoutSelected, and its close also re-queues every layout.
     */
    override fun onImagesSelected(material: ArrayList<Material>) {

        // An empty layout list gives 0. A missing maxImage counts as 0. material must also be
        // non-empty for last().
        val maxItem = layoutLabelInfoList.maxOfOrNull { it.maxImage ?: 0 } ?: 0
        val folderID = albumFragment.getCurrentFolderID()
        val folderName = albumFragment.getCurrentFolderName()
        val photoType = albumFragment.mSocialPhotoType
        val dialog = LayoutSelectorView2.newInstance(
            this.currentCategoryId, maxItem,
            material.last(), photoType, folderID, folderName, listFontData
        )

        dialog.callbackDestroyView = {
            layoutLabelInfoList.forEach {
                downloadItemLayoutTask.addItemLayoutDownload(it, listFontData)
            }
        }

        showLoading()
        // Runs once the downloads pause: clears loading, drops any pending login wait, and only
        // then adds the screen.
        downloadItemLayoutTask.lastDownloadDoneBeforePause = {
            hideLoading()
            checkLoggedInJob?.cancel()
            addFragment(dialog)
        }
        downloadItemLayoutTask.cancelDownloadItem()
        trackingEnterScreenLayoutSelector()
    }



    /**
     * Recomputes the bounds and expands the panel only if the upper bound is taller than the
     * current target; e.g. upper 900 and target 400 animate to 900 over 500 ms, while upper 300
     * and target 400 do nothing.
     */
    override fun onBrowserToolbarClicked(isClickCalendar: Boolean?) {
        calculateAnimationParams(isClickCalendar)
        if (upperBoundScrollDistance > nextTranslationY) {
            translateBelowContainer(upperBoundScrollDistance, animationDuration = 500L)
        }
    }

    /*** Height animation of the below container ***/

    private var upperBoundScrollDistance: Float = 0f
    /**
     * Despite the names, these three fields hold pixel heights of belowContainer: the expanded
     * height, the collapsed height, and the last target or measured height.
     */
    private var lowerBoundScrollDistance: Float = 0f
    private var nextTranslationY = 0f

    /**
     * Animates the layout height from the current height to the target, setting the layout params
     * on each frame; nextTranslationY takes the target at once, before the animation ends.
     */
    private fun translateBelowContainer(translateY: Float, animationDuration: Long) {
        binding?.let { binding ->
            nextTranslationY = translateY

            val heightAnimator = ValueAnimator.ofInt(
                binding.belowContainer.height,
                translateY.toInt()
            )
            heightAnimator.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                val newLayoutParams = binding.belowContainer.layoutParams.apply {
                    height = value
                }
                binding.belowContainer.layoutParams = newLayoutParams
            }
            heightAnimator.duration = animationDuration
            heightAnimator.start()
        }
    }

    /**
     * y is subtracted from the height, so a negative y grows the panel. nextTranslationY records
     * the height before this step. The move is refused when it would pass the upper bound plus the
     * magnet size or the lower bound minus it; e.g. height 600, y -20, upper 900, magnet 50 gives
     * 620, which is allowed because it stays below 950.
     */
    override fun onDrag(x: Float, y: Float) {
        binding?.let { binding ->
            nextTranslationY = binding.belowContainer.height.toFloat()
            if (nextTranslationY - y > upperBoundScrollDistance + resources.getDimension(R.dimen.drag_magnet_size)) {
                return
            }
            if (nextTranslationY - y < lowerBoundScrollDistance - resources.getDimension(R.dimen.drag_magnet_size)) {
                return
            }
            val newLayoutParams = binding.belowContainer.layoutParams.apply {
                height = binding.belowContainer.height - y.toInt()
            }
            binding.belowContainer.layoutParams = newLayoutParams
        }
    }

    /**
     * Flings are consumed with no effect; only onUp decides snapping.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    /**
     * Snaps only when the recorded height lies within the magnet size of a bound; otherwise the
     * panel stays at the dragged height. animateLayout repeats the same checks, and the upper
     * bound wins when both match.
     */
    override fun onUp(event: MotionEvent) {
        when {
            // Go to Top
            nextTranslationY <= upperBoundScrollDistance + resources.getDimension(R.dimen.drag_magnet_size) && nextTranslationY >= upperBoundScrollDistance - resources.getDimension(R.dimen.drag_magnet_size) -> {
                animateLayout()
            }
            // Go to Bottom
            nextTranslationY <= lowerBoundScrollDistance + resources.getDimension(R.dimen.drag_magnet_size) && nextTranslationY >= lowerBoundScrollDistance - resources.getDimension(R.dimen.drag_magnet_size) -> {
                animateLayout()
            }
            else -> {
                return
            }
        }
    }

    override fun onSocialTabSelected() {
    }

    private fun animateLayout(){
        when {
            // Go to Top
            nextTranslationY <= upperBoundScrollDistance + resources.getDimension(R.dimen.drag_magnet_size) && nextTranslationY >= upperBoundScrollDistance - resources.getDimension(R.dimen.drag_magnet_size) -> {
                translateBelowContainer(upperBoundScrollDistance, animationDuration = 500L)
            }
            // Go to Bottom
            nextTranslationY <= lowerBoundScrollDistance + resources.getDimension(R.dimen.drag_magnet_size) && nextTranslationY >= lowerBoundScrollDistance - resources.getDimension(R.dimen.drag_magnet_size) -> {
                translateBelowContainer(lowerBoundScrollDistance, animationDuration = 500L)
            }
            else -> {
                //do nothing
            }
        }
    }
    /**
     * Each touch-down recomputes the bounds with the first formula, so drags use the
     * layoutExclusive-based upper bound.
     */
    override fun onDown(event: MotionEvent) {
        calculateAnimationParams(true)
    }

    /**
     * With true, the upper bound is root height minus layoutExclusive.y minus the category strip
     * height, e.g. 2000 - 300 - 100 = 1600. Otherwise it is tab height + panel height - container
     * height + width * 1.5 / columns, e.g. 120 + 800 - 700 + 1080 * 1.5 / 3 = 760. The lower bound
     * is fixed on the first call, while it is still 0, e.g. 120 + 800 - 700 = 220.
     */
    private fun calculateAnimationParams(isClickCalendar: Boolean? = false) {
        binding?.let { binding ->
            upperBoundScrollDistance = if (isClickCalendar == true) {
                binding.layoutSelectionRoot.height - binding.layoutExclusive.y - binding.rvLayoutCategories.height
            } else {
                resources.getDimension(R.dimen.tablayout_folder_height) + binding.belowContainer.height - binding.fragmentLayoutContainerView.height + (binding.layoutSelectionRoot.width * 1.5 / resources.getInteger(R.integer.gallery_columns_zoom_out)).toFloat()
            }
            if (lowerBoundScrollDistance == 0f) {
                lowerBoundScrollDistance = resources.getDimension(R.dimen.tablayout_folder_height) + binding.belowContainer.height - binding.fragmentLayoutContainerView.height
            }
        }
    }

    override fun onBackStackChanged() {

    }

    /**
     * Stops the login wait and the downloads before the base class handles back.
     */
    override fun onBackPressed(): Boolean {
        checkLoggedInJob?.cancel()
        /*cancel task download item*/
        downloadItemLayoutTask.cancelDownloadItem()
        return super.onBackPressed()
    }

    /**
     * Moves the safe-area guideline to the top system inset, only when the inset changes.
     */
    override fun applyInsets(insets: WindowInsets) {
        if (lastInsetTop == insets.systemWindowInsetTop) {
            return
        }
        binding?.safeArea?.setGuidelineBegin(insets.systemWindowInsetTop)
        lastInsetTop = insets.systemWindowInsetTop
    }

    override fun onDestroyView() {
        trackingExitScreenLayoutTemplateList()
        /*cancel task download item*/
        downloadItemLayoutTask.cancelDownloadItem()
        // Replaces the network listener with a no-op, so the activity no longer calls into this
        // destroyed view.
        activityPrintImage?.setListenerNetworkStateChange {}

        super.onDestroyView()
        lastInsetTop = 0
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop: the layout sync check starts when the screen becomes visible, and
        // the sync-on-exit starts before the base onStop.
        layoutEditingViewModel.startCheckSynchronizeLayoutStatus()
    }

    override fun onStop() {
        layoutEditingViewModel.startSynchronizeLayoutAgainWhenExit()
        super.onStop()
    }

    companion object {
        /**
         * Screen name passed to the child MainBrowserView.
         */
        const val SCREEN_NAME = "layout_select"

        /*delay before showing the no-connection dialog */
        const val MIN_DELAY_OPEN_DIALOG = 75L
        const val TIMEOUT_PROGRESS_DOWNLOAD = 90000L
    }

    /**
     * Retries the editor held after a failed add; the flag is cleared only when a held dialog
     * exists.
     */
    override fun onResume() {
        super.onResume()
        if (isSelectedItem) {
            val dialog = itemLayoutEditingView
            if (dialog != null) {
                addFragment(dialog, true)
                isSelectedItem = false
            }
        }
    }

    override fun getScreenView(): EventTracking {
        return EventTracking.LAYOUT_SELECTOR_VIEW
    }

    override fun isShowToolbar(): Boolean {
        return false
    }

    private fun trackingExitScreenLayoutTemplateList() {
        // Logs the exit event from onDestroyView.
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_LAYOUT_TEMPLATE_LIST)
    }

    /**
     * Logged when moving on to LayoutSelectorView2, with this list screen as the event source.
     */
    private fun trackingEnterScreenLayoutSelector() {
        val params = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.LAYOUT_TEMPLATE_LIST_SCREEN.value)
        )
        firebaseTrackingManager.logScreen(EventNameFirebase.ENTER_SCREEN_LAYOUT_SELECTOR, params)
    }


    /**
     * Logged after a successful layout download, with the layout and category ids, or -1 where
     * they are null.
     */
    private fun trackingEnterScreenLayoutEdit(layoutID: Int, layoutCategoryID: Int) {
        val params = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.LAYOUT_TEMPLATE_LIST_SCREEN.value),
            Pair(EventParamFirebase.LAYOUT_ID.value, layoutID),
            Pair(EventParamFirebase.LAYOUT_CATEGORY_ID.value, layoutCategoryID),
        )
        firebaseTrackingManager.logScreen(EventNameFirebase.ENTER_SCREEN_LAYOUT_EDIT, params)

    }


}
