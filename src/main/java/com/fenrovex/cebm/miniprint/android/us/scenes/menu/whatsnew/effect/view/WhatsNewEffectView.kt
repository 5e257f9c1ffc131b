/*
 * Shows a grid of promoted frames or stickers for one category, picked by the UI mode and effect
 * mode in the fragment arguments. initView reads the arguments, sets up the grid and adapter for
 * that mode, and asks the view model for data unless a synchronize task is running; in that case
 * the hasDataLoaded observer requests the data once the sync ends. A frame list is downloaded to
 * local files before the frame selector opens, and a tapped sticker is downloaded before the photo
 * browser is pushed. The view model's effectResponse stream updates each adapter item's download
 * state and raises error dialogs. Screen-tracking events are gated by a companion flag that every
 * instance shares.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentEffectWhatNewBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameOrientation
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.DialogLoading
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.adapter.WhatsNewFrameAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.adapter.WhatsNewStickerAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.utils.WhatsNewEffectMode
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.utils.WhatsNewEffectUIMode
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.viewmodel.WhatsNewEffectViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils.Resource
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.visible

class WhatsNewEffectView : BaseFragmentViewBinding<FragmentEffectWhatNewBinding>() {
    /**
     * -1 means no category id; newInstance always writes both id keys, using -1 when the caller
     * passes null.
     */
    private var frameId = -1
    private var stickerId = -1
    /**
     * Created in initView and shown or hidden only by the hasDataLoaded observer while the view
     * model synchronizes.
     */
    private var loadingSynchronizeDialog: DialogLoading? = null
    /**
     * Passed on unchanged to the frame selector and to the photo browser opened for a sticker.
     */
    internal var stickerMessage: String? = null
    /**
     * The UI mode picks the grid, adapter and orientation; the effect mode picks the EffectType
     * requested, through getCurrentEffectType.
     */
    private var effectUIMode: WhatsNewEffectUIMode? = null
    private var effectMode: WhatsNewEffectMode? = null
    private var deeplinkResource: com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils.DeepLinkResource? = null
    private var dialog: AlertDialog? = null
    /**
     * Scoped to this fragment, so it outlives view recreation while the fragment itself stays
     * alive.
     */
    private val whatsNewEffectVM: WhatsNewEffectViewModel by viewModels()
    private val whatsNewFrameAdapter: WhatsNewFrameAdapter = WhatsNewFrameAdapter()
    internal val whatsNewStickerAdapter: WhatsNewStickerAdapter = WhatsNewStickerAdapter()
    /**
     * Frames from the latest downloadFrame run whose files are on disk; cleared at the start of
     * every run and read by getCompletedFrames.
     */
    private val whatsNewDownloadedFrames: ArrayList<FrameInfo> = ArrayList()

    /**
     * attachToParent is false, so the container only supplies layout params.
     */
    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FragmentEffectWhatNewBinding.inflate(inflater, container, false)

    override fun getLayoutId() = R.layout.fragment_effect_what_new

    /**
     * Arguments are read in initView instead.
     */
    override fun initData(data: Bundle?) {
    }

    /**
     * Both bars are hidden; the root takes the top window inset as padding in applyInsets.
     */
    override fun isShowStatusBar(): Boolean {
        return false
    }

    override fun isShowToolbar(): Boolean {
        return false
    }

    override fun onAttachView() {
    }

    override fun onDetachView() {
    }

    /**
     * All arguments are read before the mode switch because requestData and both tracking calls
     * use them. If effectUIMode is null, no grid or adapter is set up and the tracking calls
     * return early.
     */
    override fun initView() {
        setTranslucentBlackBackgroundView()
        loadingSynchronizeDialog = DialogLoading(requireActivity())
        effectUIMode =
            arguments?.getSerializable(EFFECT_UI_MODE_KEY) as? WhatsNewEffectUIMode
        effectMode =
            arguments?.getSerializable(EFFECT_MODE_KEY) as? WhatsNewEffectMode
        // Bundle.getInt returns 0 for a missing key, so the -1 fallback only applies when
        // arguments is null.
        frameId = arguments?.getInt(FRAME_ID_KEY) ?: -1
        stickerId = arguments?.getInt(STICKER_ID_KEY) ?: -1
        stickerMessage = arguments?.getString(STICKER_MESSAGE_KEY)
        deeplinkResource = arguments?.getSerializable(DEEP_LINK_RESOURCE) as? com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils.DeepLinkResource

        when (effectUIMode) {
            WhatsNewEffectUIMode.FRAME_VERTICAL -> {
                initViewEffectAdapter(WhatsNewEffectUIMode.FRAME_VERTICAL.idNumberColumn)
                initFrameView()
                handleHighlightFrameMode(WhatsNewEffectUIMode.FRAME_VERTICAL)
                // While a synchronize task runs, the request is skipped here; the hasDataLoaded
                // observer makes it once the sync reports completion.
                if (!whatsNewEffectVM.isSynchronizeTaskRunning()) requestData(
                    frameId,
                    WhatsNewEffectUIMode.FRAME_VERTICAL, effectMode
                )
            }
            WhatsNewEffectUIMode.FRAME_HORIZONTAL -> {
                initViewEffectAdapter(WhatsNewEffectUIMode.FRAME_HORIZONTAL.idNumberColumn)
                initFrameView()
                handleHighlightFrameMode(WhatsNewEffectUIMode.FRAME_HORIZONTAL)
                if (!whatsNewEffectVM.isSynchronizeTaskRunning()) requestData(
                    frameId,
                    WhatsNewEffectUIMode.FRAME_HORIZONTAL, effectMode
                )
            }
            WhatsNewEffectUIMode.STICKER -> {
                initViewEffectAdapter(WhatsNewEffectUIMode.STICKER.idNumberColumn)
                initStickerView()
                if (!whatsNewEffectVM.isSynchronizeTaskRunning()) requestData(
                    stickerId,
                    WhatsNewEffectUIMode.STICKER, effectMode
                )
            }
            else -> Unit
        }
        // Both calls log only while the shared isEnterScreen flag is set.
        trackingEnterScreenEventAmplitude(effectUIMode)
        trackingScreenFirebase(effectUIMode)
    }

    /**
     * Padding is set only when it differs, so repeated inset passes do no work. Example: top inset
     * 63 and padding 0 set the padding to 63; a later pass with 63 changes nothing. The left,
     * right and bottom padding are kept.
     */
    override fun applyInsets(insets: WindowInsets) {
        binding?.root?.let { root ->
            if (insets.systemWindowInsetTop != root.paddingTop) {
                root.setPadding(
                    root.paddingLeft,
                    insets.systemWindowInsetTop,
                    root.paddingRight,
                    root.paddingBottom
                )
            }
        }
    }

    private fun setTranslucentBlackBackgroundView() {
        view?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.sticker_category_background
            )
        )
    }

    /**
     * Sticker mode has no orientation switch, so the switch is hidden; frame mode below shows it.
     */
    private fun initStickerView() {
        binding?.switchFrameMode?.gone()
        binding?.rvEffectWhatNew?.adapter = whatsNewStickerAdapter
    }

    private fun initFrameView() {
        binding?.switchFrameMode?.visible()
        binding?.rvEffectWhatNew?.adapter = whatsNewFrameAdapter
    }

    /**
     * numOfColumns is an integer resource id, not a count; resources.getInteger turns it into the
     * column count.
     */
    private fun initViewEffectAdapter(numOfColumns: Int) {
        val layoutManager =
            GridLayoutManager(context, resources.getInteger(numOfColumns), GridLayoutManager.VERTICAL, false)
        binding?.rvEffectWhatNew?.layoutManager = layoutManager
    }

    override fun initAction() {
        handleBackAction()
        handleSwitchFrameMode()
        handClickSticker()
        handClickFrame()
        handleBackgroundAction()
    }

    /**
     * Downloads every frame in the list that is not yet on disk and calls completeCb once each
     * frame has been accounted for. loadedIndex counts both frames already present and download
     * callbacks, whether they succeed or fail. Example: three frames, one on disk: the count
     * reaches 1 in the loop, then 2 and 3 in the callbacks, and completion fires at 3. An empty
     * list never reaches completion, so callers pass non-empty lists. If every frame is already
     * local, completion runs synchronously inside the loop.
     */
    private fun downloadFrame(frames: List<FrameInfo>, completeCb: (() -> Unit)? = null) {
        // Shows the no-connection dialog; the code after it still runs.
        if (!NetworkUtils.isNetworkAvailable()) {
            showDownloadEffectFailDialog(CloudAPIError.NO_CONNECTION)
        }

        showLoading()
        var loadedIndex = 0
        whatsNewDownloadedFrames.clear()
        frames.forEach { frameInfo ->
            if (!FileUtils.exists(frameInfo.actualPath)) {
                whatsNewEffectVM.downloadFrameCallBack(frameInfo) {
                    if (it) {
                        // Only successful downloads are recorded, and the contains check keeps a
                        // frame from being added twice.
                        if (!whatsNewDownloadedFrames.contains(frameInfo)) {
                            whatsNewDownloadedFrames.add(frameInfo)
                        }
                    }
                    // Runs on success and failure alike, so the grid item leaves its downloading
                    // state either way.
                    whatsNewFrameAdapter.updateStateEffect(frameInfo)
                    loadedIndex++

                    if (loadedIndex == frames.size) {
                        loadedIndex = 0
                        hideLoading()
                        completeCb?.invoke()
                    }
                }
            } else {
                whatsNewDownloadedFrames.add(frameInfo)

                loadedIndex++
                if (loadedIndex == frames.size) {
                    loadedIndex = 0
                    hideLoading()
                    completeCb?.invoke()
                }
            }
        }
    }

    /**
     * If the tapped frame is on disk, the selector opens with the frames from the latest download
     * run. Otherwise the whole list is downloaded again and the selector opens once that finishes.
     */
    private fun handClickFrame() {
        whatsNewFrameAdapter.onItemFrameSelected = { list, position ->
            if (FileUtils.exists(list[position].actualPath)) {
                handleDownloadCompletelyFrames(list, position)
            } else {
                downloadFrame(list) {
                    handleDownloadCompletelyFrames(list, position)
                }
            }
        }
    }

    /**
     * The selector gets the completed frames sorted by priority and the tapped frame's index in
     * that sorted list, found with equals. Example: A(p3), B(p1), C(p2) with B failed gives [C,
     * A], so tapping A passes index 1. A tapped frame that failed to download opens nothing.
     */
    private fun handleDownloadCompletelyFrames(list: List<FrameInfo>, position: Int) {
        val frames = getCompletedFrames()
        val index = frames.indexOf(list[position])
        if (index == -1) return
        addFragment(WhatsNewFrameSelectorView.newInstance(frames, index, stickerId, stickerMessage))
    }

    /**
     * Builds a copy so that sorting does not reorder whatsNewDownloadedFrames. sortBy is stable
     * and sorts by ascending priority.
     */
    private fun getCompletedFrames(): ArrayList<FrameInfo> {
        val frames = arrayListOf<FrameInfo>()
        whatsNewDownloadedFrames.forEach {
            frames.add(it)
        }

        if (frames.size > 1) {
            frames.sortBy { it.priority }
        }
        return frames
    }

    /**
     * isClickable is cleared first to block further taps while the sticker is handled. It is
     * restored at once when the file exists, or by the observer when the first new download result
     * arrives.
     */
    private fun handClickSticker() {
        whatsNewStickerAdapter.onItemStickerSelected = { sticker ->
            whatsNewStickerAdapter.isClickable = false
            if (FileUtils.exists(sticker.actualPath)) {
                whatsNewStickerAdapter.isClickable = true
                trackingEnterAlbumScreenAmplitude()
                pushFragment(
                    MainBrowserView.newInstance(
                        SocialPhotoManager.Type.LOCAL,
                        whatsNewSticker = sticker,
                        stickerMessage = stickerMessage
                    )
                )
            } else {
                // effectResponse still holds an earlier download's result, which a new observer
                // gets at once. That value is skipped, and the observer is removed after the first
                // result that follows, so each tap leaves no observer behind.
                val earlierResponse = whatsNewEffectVM.effectResponse.value
                // earlierResponse is captured before the download starts, so only values emitted
                // after this call pass the identity check.
                whatsNewEffectVM.downloadSticker(sticker)
                // lateinit lets the lambda refer to its own observer so it can remove itself.
                lateinit var stickerObserver: Observer<Resource<EffectBase>>
                stickerObserver = Observer { res ->
                    if (res == null || res === earlierResponse) return@Observer
                    whatsNewEffectVM.effectResponse.removeObserver(stickerObserver)
                    whatsNewStickerAdapter.isClickable = true
                    when (res) {
                        is Resource.Success -> {
                            if (res.data is StickerInfo) {
                                // Only the tapped sticker navigates. A success for a different
                                // sticker still removes the observer and re-enables clicks,
                                // without navigating.
                                if (res.data == sticker) {
                                    trackingEnterAlbumScreenAmplitude()
                                    pushFragment(
                                        MainBrowserView.newInstance(
                                            SocialPhotoManager.Type.LOCAL,
                                            whatsNewSticker = sticker,
                                            stickerMessage = stickerMessage
                                        )
                                    )
                                }
                            }
                        }
                        is Resource.Error -> {
                            if (res.message is CloudAPIError) {
                                showDownloadEffectFailDialog(res.message)
                            }
                        }
                    }
                }
                // Owned by the fragment, so the observer also stops when the fragment is
                // destroyed.
                whatsNewEffectVM.effectResponse.observe(this, stickerObserver)
            }
        }
    }

    /**
     * The exit event is logged before the fragment is popped.
     */
    private fun handleBackAction() {
        binding?.btnBack?.let { btn ->
            addSafetyClickListener(btn) {
                trackingExitScreenEventAmplitude(effectUIMode)
                popBackStack()
            }
        }
    }

    /**
     * An empty listener makes the root clickable, so taps on the background are consumed here and
     * do not reach views behind this fragment.
     */
    private fun handleBackgroundAction() {
        binding?.whatsNewEffectRoot?.let { viewBackground ->
            addSafetyClickListener(viewBackground) {}
        }
    }

    /**
     * Each button shows the loading state, hides the grid until handleShowFramesData shows it
     * again, and requests frames for its orientation. The effectUIMode field is left unchanged, so
     * a later sync completion requests the original orientation. The horizontal listener is
     * registered only when the vertical button exists.
     */
    private fun handleSwitchFrameMode() {
        binding?.imgWhatNewVertical?.let { imgVertical ->
            addSafetyClickListener(imgVertical) {
                showLoading()
                handleShowHideRecycleEffect(false)
                initViewEffectAdapter(WhatsNewEffectUIMode.FRAME_VERTICAL.idNumberColumn)
                handleHighlightFrameMode(WhatsNewEffectUIMode.FRAME_VERTICAL)
                requestData(frameId, WhatsNewEffectUIMode.FRAME_VERTICAL, effectMode)
            }
            binding?.imgWhatNewHorizontal?.let { imgHorizontal ->
                addSafetyClickListener(imgHorizontal) {
                    showLoading()
                    handleShowHideRecycleEffect(false)
                    initViewEffectAdapter(WhatsNewEffectUIMode.FRAME_HORIZONTAL.idNumberColumn)
                    handleHighlightFrameMode(WhatsNewEffectUIMode.FRAME_HORIZONTAL)
                    requestData(frameId, WhatsNewEffectUIMode.FRAME_HORIZONTAL, effectMode)
                }
            }
        }
    }

    private fun handleHighlightFrameMode(effectUIMode: WhatsNewEffectUIMode) {
        when (effectUIMode) {
            WhatsNewEffectUIMode.FRAME_VERTICAL -> {
                binding?.imgWhatNewVertical?.isSelected = true
                binding?.imgWhatNewHorizontal?.isSelected = false
            }
            WhatsNewEffectUIMode.FRAME_HORIZONTAL -> {
                binding?.imgWhatNewVertical?.isSelected = false
                binding?.imgWhatNewHorizontal?.isSelected = true
            }
            // Sticker mode has no orientation buttons to mark.
            WhatsNewEffectUIMode.STICKER -> Unit
        }
    }

    /**
     * Nothing is requested when getCurrentEffectType gives null, for example when effectMode is
     * null. Frames come back through a callback to handleShowFramesData. Stickers come back
     * through the whatNewStickers LiveData, which is observed only in sticker mode. A special
     * sticker category also loads its trademark text.
     */
    private fun requestData(
        id: Int,
        effectUIMode: WhatsNewEffectUIMode,
        effectMode: WhatsNewEffectMode?
    ) {
        getCurrentEffectType(effectUIMode, effectMode)?.let { effectType ->
            when (effectUIMode) {
                WhatsNewEffectUIMode.FRAME_VERTICAL -> {
                    initViewEffectAdapter(WhatsNewEffectUIMode.FRAME_VERTICAL.idNumberColumn)
                    whatsNewEffectVM.getFramesWhatsNew(
                        id, effectType,
                        FrameOrientation.VERTICAL
                    ) { handleShowFramesData(it) }
                }

                WhatsNewEffectUIMode.FRAME_HORIZONTAL -> {
                    initViewEffectAdapter(WhatsNewEffectUIMode.FRAME_HORIZONTAL.idNumberColumn)
                    whatsNewEffectVM.getFramesWhatsNew(
                        id, effectType,
                        FrameOrientation.HORIZONTAL
                    ) { handleShowFramesData(it) }
                }

                WhatsNewEffectUIMode.STICKER -> {
                    initViewEffectAdapter(WhatsNewEffectUIMode.STICKER.idNumberColumn)
                    whatsNewEffectVM.getStickersWhatsNew(id, effectType)

                    if (effectType == EffectType.STICKER_SPECIAL)
                        checkAndShowTrademarkSpecialSticker(id)
                }
            }
        }
    }

    /**
     * Every frame in the list is downloaded as soon as the list arrives. An empty list hides the
     * loading state directly, because downloadFrame would never reach its completion step for it.
     */
    private fun handleShowFramesData(it: List<FrameInfo>) {
        handleShowHideRecycleEffect(true)
        whatsNewFrameAdapter.setListWhatNew(it)
        if (it.isNotEmpty()) {
            downloadFrame(it)
        } else {
            hideLoading()
        }
    }

    /**
     * Single-kind modes return a fixed type whatever the UI mode, so STICKER with a frame UI mode
     * still returns EffectType.STICKER. Combined modes choose by UI mode. Example:
     * SPECIAL_FRAME_AND_STICKER gives FRAME_SPECIAL for FRAME_HORIZONTAL and STICKER for STICKER.
     * A null effect mode gives null.
     */
    private fun getCurrentEffectType(
        effectUIMode: WhatsNewEffectUIMode,
        effectMode: WhatsNewEffectMode?
    ): EffectType? {
        when (effectMode) {
            WhatsNewEffectMode.FRAME -> return EffectType.FRAME
            WhatsNewEffectMode.SPECIAL_FRAME -> return EffectType.FRAME_SPECIAL
            WhatsNewEffectMode.STICKER -> return EffectType.STICKER
            WhatsNewEffectMode.SPECIAL_STICKER -> return EffectType.STICKER_SPECIAL
            WhatsNewEffectMode.FRAME_AND_STICKER -> {
                return when (effectUIMode) {
                    WhatsNewEffectUIMode.FRAME_VERTICAL,
                    WhatsNewEffectUIMode.FRAME_HORIZONTAL,
                    -> EffectType.FRAME

                    WhatsNewEffectUIMode.STICKER -> EffectType.STICKER
                }
            }
            WhatsNewEffectMode.SPECIAL_FRAME_AND_STICKER -> {
                return when (effectUIMode) {
                    WhatsNewEffectUIMode.FRAME_VERTICAL,
                    WhatsNewEffectUIMode.FRAME_HORIZONTAL,
                    -> EffectType.FRAME_SPECIAL

                    WhatsNewEffectUIMode.STICKER -> EffectType.STICKER
                }
            }
            WhatsNewEffectMode.FRAME_AND_SPECIAL_STICKER -> {
                return when (effectUIMode) {
                    WhatsNewEffectUIMode.FRAME_VERTICAL,
                    WhatsNewEffectUIMode.FRAME_HORIZONTAL,
                    -> EffectType.FRAME

                    WhatsNewEffectUIMode.STICKER -> EffectType.STICKER_SPECIAL
                }
            }
            WhatsNewEffectMode.SPECIAL_FRAME_AND_SPECIAL_STICKER -> {
                return when (effectUIMode) {
                    WhatsNewEffectUIMode.FRAME_VERTICAL,
                    WhatsNewEffectUIMode.FRAME_HORIZONTAL,
                    -> EffectType.FRAME_SPECIAL

                    WhatsNewEffectUIMode.STICKER -> EffectType.STICKER_SPECIAL
                }
            }
            else -> return null
        }
    }

    /**
     * effectUIMode comes from initView; if this runs first, it is still null and the sticker list
     * observer is not registered.
     */
    override fun initObserver() {
        if (effectUIMode == WhatsNewEffectUIMode.STICKER) observerWhatsNewStickerData()

        whatsNewEffectVM.run {
            // This stream carries results for frames and stickers alike. The type of res.data
            // decides which adapter refreshes its item state, and a CloudAPIError result shows the
            // failure dialog.
            effectResponse.observe(this@WhatsNewEffectView) { res ->
                res ?: return@observe
                when (res.data) {
                    is FrameInfo -> whatsNewFrameAdapter.updateStateEffect(res.data)
                    is StickerInfo -> whatsNewStickerAdapter.updateStateEffect(res.data)
                }
                if (res is Resource.Error) {
                    if (res.message is CloudAPIError) {
                        showDownloadEffectFailDialog(res.message)
                    }
                }
            }
            // false means a sync is in progress and shows the dialog; true hides it and makes the
            // request that initView may have skipped.
            hasDataLoaded.observe(this@WhatsNewEffectView) {
                it ?: return@observe
                if (it) {
                    loadingSynchronizeDialog?.hideDialog()
                    getDataWhenSyncCompletely()
                } else {
                    loadingSynchronizeDialog?.showDialog()
                }
            }
        }
    }

    private fun observerWhatsNewStickerData() {
        // Null values are ignored, so the adapter keeps its last list.
        whatsNewEffectVM.whatNewStickers.observe(this) {
            it ?: return@observe
            whatsNewStickerAdapter.setListWhatNew(it)
        }
    }

    private fun handleShowHideRecycleEffect(showed: Boolean) {
        if (showed) binding?.rvEffectWhatNew?.visible()
        else binding?.rvEffectWhatNew?.gone()
    }

    /**
     * Uses the stored effectUIMode and ids, not whatever orientation the switch last selected.
     */
    private fun getDataWhenSyncCompletely() {
        when (effectUIMode) {
            WhatsNewEffectUIMode.FRAME_VERTICAL -> requestData(
                frameId,
                WhatsNewEffectUIMode.FRAME_VERTICAL, effectMode
            )
            WhatsNewEffectUIMode.FRAME_HORIZONTAL -> requestData(
                frameId,
                WhatsNewEffectUIMode.FRAME_HORIZONTAL, effectMode
            )
            WhatsNewEffectUIMode.STICKER -> requestData(
                stickerId,
                WhatsNewEffectUIMode.STICKER, effectMode
            )
            else -> Unit
        }
    }

    /**
     * Status checking starts each time the fragment becomes visible.
     */
    override fun onStart() {
        super.onStart()
        whatsNewEffectVM.startCheckSynchronizeEffectStatus()
    }

    override fun onStop() {
        // Called before super.onStop, while the fragment is still in its started state.
        whatsNewEffectVM.startSynchronizeAgainWhenExit()
        super.onStop()
    }

    override fun onBackPressed(): Boolean {
        // The exit event is logged before the base class handles the back press.
        trackingExitScreenEventAmplitude(effectUIMode)
        return super.onBackPressed()
    }

    private fun checkAndShowTrademarkSpecialSticker(categoryId: Int) {
        whatsNewEffectVM.getTrademarkSpecialSticker(categoryId) {
            // A null or blank result leaves the trademark label untouched.
            if (it.isNullOrBlank()) return@getTrademarkSpecialSticker

            binding?.tvTrademarkWhatsNew?.run {
                visible()
                text = it
            }
        }
    }

    /**
     * A null UI mode logs nothing.
     */
    private fun trackingExitScreenEventAmplitude(effectUIMode: WhatsNewEffectUIMode?) {
        val screenName = when (effectUIMode) {
            WhatsNewEffectUIMode.FRAME_VERTICAL, WhatsNewEffectUIMode.FRAME_HORIZONTAL -> EventNameFirebase.EXIT_SCREEN_PROMOTED_FRAMES
            WhatsNewEffectUIMode.STICKER -> EventNameFirebase.EXIT_SCREEN_PROMOTED_STICKER
            else -> return
        }
        firebaseTrackingManager.logScreen(screenName)
    }

    /**
     * Logs only while the shared isEnterScreen flag is set. newInstance sets it and onDestroyView
     * clears it, so a view recreated from the back stack does not log again. The parameters are
     * the event source from the deep-link resource, left out when that is null, plus the category
     * id. Example: STICKER mode from PUSH_NOTIFICATION with stickerId 12 logs
     * ENTER_SCREEN_PROMOTED_STICKER with the push-notification source and sticker category id 12.
     */
    private fun trackingEnterScreenEventAmplitude(effectUIMode: WhatsNewEffectUIMode?) {
        if (isEnterScreen) {
            val screenName = when (effectUIMode) {
                WhatsNewEffectUIMode.FRAME_VERTICAL, WhatsNewEffectUIMode.FRAME_HORIZONTAL -> EventNameFirebase.ENTER_SCREEN_PROMOTED_FRAMES
                WhatsNewEffectUIMode.STICKER -> EventNameFirebase.ENTER_SCREEN_PROMOTED_STICKER
                else -> return
            }
            val param = ArrayList<Pair<String, Any?>>()
            when (deeplinkResource) {
                com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils.DeepLinkResource.WHATS_NEW_BANNER -> {
                    param.add(
                        Pair(
                            EventParamFirebase.EVENT_SOURCE.value,
                            EventSource.WHATS_NEW_BANNER.value
                        )
                    )
                }
                com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils.DeepLinkResource.PUSH_NOTIFICATION -> {
                    param.add(
                        Pair(
                            EventParamFirebase.EVENT_SOURCE.value,
                            EventSource.PUSH_NOTIFICATION.value
                        )
                    )
                }
                com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils.DeepLinkResource.APP_INBOX -> {
                    param.add(
                        Pair(
                            EventParamFirebase.EVENT_SOURCE.value,
                            EventSource.APP_INBOX.value
                        )
                    )
                }
                else -> Unit
            }
            when (effectUIMode) {
                WhatsNewEffectUIMode.FRAME_VERTICAL,
                WhatsNewEffectUIMode.FRAME_HORIZONTAL,
                -> param.add(
                    Pair(
                        EventParamFirebase.FRAME_CATEGORY_ID.value,
                        frameId
                    )
                )
                WhatsNewEffectUIMode.STICKER -> param.add(
                    Pair(
                        EventParamFirebase.STICKER_CATEGORY_ID.value,
                        stickerId
                    )
                )
                else -> Unit
            }
            firebaseTrackingManager.logScreen(screenName, param)
        }
    }

    /**
     * Called from both sticker tap paths just before the photo browser is pushed.
     */
    internal fun trackingEnterAlbumScreenAmplitude() {
        val screenName = EventNameFirebase.ENTER_SCREEN_PHOTO_ALBUM
        val param = arrayListOf<Pair<String, Any?>>(Pair(EventParamFirebase.EVENT_SOURCE.value,
            EventSource.PROMOTED_STICKERS_SCREEN.value)
        )

        firebaseTrackingManager.logScreen(screenName,param)
    }

    /**
     * Sends the screen view to the second tracker, gated by the same flag as the Firebase enter
     * event.
     */
    private fun trackingScreenFirebase(effectUIMode: WhatsNewEffectUIMode?) {
        if (isEnterScreen){
            val screenName = when (effectUIMode) {
                WhatsNewEffectUIMode.FRAME_VERTICAL, WhatsNewEffectUIMode.FRAME_HORIZONTAL -> EventTracking.PROMOTED_FRAMES_VIEW
                WhatsNewEffectUIMode.STICKER -> EventTracking.PROMOTED_STICKERS_VIEW
                else -> return
            }
            trackingAnalyticManager.logScreenTracking(screenName)
        }

    }

    override fun onDestroyView() {
        // The flag is cleared before the base teardown; because it lives in the companion, this
        // also stops enter tracking for any other instance.
        isEnterScreen = false
        super.onDestroyView()
    }

    companion object {
        /**
         * Shared by every instance: set by each newInstance call and cleared by any instance's
         * onDestroyView.
         */
        private var isEnterScreen = false
        private const val EFFECT_UI_MODE_KEY = "Effect_UI_Mode_Key"
        private const val EFFECT_MODE_KEY = "Effect_Mode_Key"
        private const val FRAME_ID_KEY = "Frame_Id_Key"
        private const val STICKER_ID_KEY = "Sticker_Id_Key"
        private const val STICKER_MESSAGE_KEY = "Sticker_Massage_Key"
        private const val DEEP_LINK_RESOURCE = "DeepLink_Resource"

        /**
         * Every key is written, and null ids become -1, so initView reads the values given here.
         * Setting isEnterScreen inside apply sets the companion flag, because the instance has no
         * member of that name.
         */
        fun newInstance(
            effectUIMode: WhatsNewEffectUIMode, effectMode: WhatsNewEffectMode,
            frameId: Int? = -1, stickerId: Int? = -1,
            stickerMessage: String? = null,
            deeplinkResource: com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils.DeepLinkResource? = null
        ) = WhatsNewEffectView().apply {
            isEnterScreen = true
            val bundle = Bundle()
            bundle.putSerializable(EFFECT_UI_MODE_KEY, effectUIMode)
            bundle.putSerializable(EFFECT_MODE_KEY, effectMode)
            bundle.putInt(FRAME_ID_KEY, frameId ?: -1)
            bundle.putInt(STICKER_ID_KEY, stickerId ?: -1)
            bundle.putString(STICKER_MESSAGE_KEY, stickerMessage)
            bundle.putSerializable(DEEP_LINK_RESOURCE, deeplinkResource)
            arguments = bundle
        }
    }
}
