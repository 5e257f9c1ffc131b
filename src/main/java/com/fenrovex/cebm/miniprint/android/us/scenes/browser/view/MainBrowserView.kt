/*
 * Runs a photo album picker screen: it reads the screen name, screen mode, photo source and
 * multi-select flag from its arguments, then places a MaterialBrowserView child fragment and the
 * folder and calendar overlay fragments in one FrameLayout host. Each time the source or folder
 * changes, updateData builds a fresh browser child and attaches the same callbacks to it.
 * Selections from that child come back through the listener interfaces into
 * listMaterialCollageSaved, which drives a horizontal thumbnail strip. The strip grows and shrinks
 * through a ZoomState StateFlow and a countdown coroutine. A MediaStore observer reloads the local
 * album, and SocialPhotoManager login callbacks decide between showing data and showing the auth
 * error state.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.animation.addListener
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.paging.PagedList
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentMainBrowserBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.utils.AccessoryUtils
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Folder
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.MaterialDataSource
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseTransitionFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.base.currentFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.BaseToolsTip
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.BrowserListenerForCollagePrecut
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.BrowserListenerForLayout
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.BrowserViewImageListener
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.OnClickDateMaterialCalendarListener
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.OnSaveMaterialCollageListener
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.PreCutCollageListener
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.ItemMoveCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.ThumbnailAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.view.MultiSelectPreviewView
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ShareUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.sameList
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import java.lang.ref.WeakReference
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the login, calendar-date, collage-save, pre-cut, tab and zoom-gallery callbacks
 * itself, so child fragments and SocialPhotoManager report straight back to this fragment instead
 * of going through separate listener objects.
 */
class MainBrowserView : BaseFragmentViewBinding<FragmentMainBrowserBinding>(),
    LoginCallback,
    IMainBrowserView, OnClickDateMaterialCalendarListener,
    OnSaveMaterialCollageListener,
    PreCutCollageListener, OnTabSelectedListener, ZoomGalleryListener {

    /**
     * Set from the arguments in onCreate and replaced later by observeMediaDataFolderChildNew and
     * selectedFolderOnline. Because it is lateinit, reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mSocialPhotoType: SocialPhotoManager.Type
        private set
    /**
     * The FrameLayout that holds all three child fragments, found in initView. While it is null,
     * updateData and the add step of initFolderCalendar do nothing.
     */
    private var mBrowserFragmentHost: FrameLayout? = null
    private var mToolbarLayout: BrowserToolbarLayout? = null
    /**
     * Compared against literal names such as "Precut", "Collage", "collage_select" and
     * "layout_selector_2" to hide the thumbnail strip, skip exit tracking and pick the tracking
     * event source.
     */
    private var mScreenName: String? = null
    private var browserListener: BrowserListenerForCollagePrecut? = null
    private var browserLayoutListener: BrowserListenerForLayout? = null
    /**
     * Updated by browserViewImagePosition and handed to every new MaterialBrowserView, so a
     * rebuilt child starts at the last image the user was on.
     */
    var selectedImagePath: String? = null
    /**
     * These two flags mirror whether the folder or calendar overlay is open. The toolbar buttons
     * flip them; updateData, onBackPressed and the selection paths clear them.
     */
    var isFolderTabDisplay = false
    var isCalendarTabDisplay = false

    /**
     * Cleared in onActivityResult for every result except a capture result that carries data.
     */
    var isWaitingResult = false
    var calendar: MaterialCalendarView? = null
    private var folder: MaterialFolderView? = null
    /**
     * Falls back to 1 only when there are no arguments at all. Modes 1, 8 to 13 show the selection
     * toolbar, 3 adds a pre-cut sticker entry to the local list, and 12 is the multi-select mode
     * set by btnMulti.
     */
    private var screenMode: Int? = null
    /**
     * Stays null unless newInstance receives a value. Turning multi-select on sets it to 10 and
     * turning it off sets it to 0. It is the denominator of the "n/max" counter.
     */
    private var maxImageSelect: Int? = null
    /**
     * Remembered only for LOCAL folder choices. bindAllImageSuccess replays it after the first
     * successful local bind, so the chosen folder replaces the default All Photos content.
     */
    private var previousLocalFolderID: String? = null
    private var previousLocalFolderName: String? = null
    /**
     * Blocks a second Google Photo token refresh while one is running. Each branch of the refresh
     * LoginCallback clears it.
     */
    private var isRefreshGooglePhoto = false
    /**
     * Set in onStop. The next onResume, which may follow a trip to the system settings, then
     * reloads the local folders and the browser if storage permission is now granted.
     */
    private var isReloadWhenGrandPermission: Boolean = false
    /**
     * Set when a folder is chosen without storage permission. A later LOCAL onLoginSuccess reloads
     * the folder list once and clears it.
     */
    private var isReloadListFolderLocal: Boolean = false
    private var isShowMulti: Boolean = false
    /**
     * Set by callbackBackFromQueue and consumed by the next onResume, which then returns early and
     * skips its reload steps.
     */
    private var isBackFromQueue: Boolean = false

    /**
     * Stays true while a media-store refresh is running, so a burst of onChange calls starts only
     * one refresh.
     */
    var isRefreshListLocal = false
    /**
     * Set to false by resetLoadMaterial, which runs on pause and before rebuilds, and back to true
     * by onResume. While it is false, the content observer ignores changes.
     */
    private var canRefreshListLocal = true
    /**
     * The folder id last passed to loadMaterials. The content observer reuses it, so a refresh
     * keeps the folder the user picked.
     */
    var currentSocialIdLocal: String? = "All Photos" // default is "All Photos"

    /**
     * Filled from the "key_capture_image_path" extra of a capture result.
     */
    var mImagePathCapture: String = ""
    /**
     * Both values come from newInstance and are only used for the first updateViewPager call in
     * initView.
     */
    private var currentFolderID: String? = null
    private var currentFolderName : String? = null
    /**
     * delayScaleJob runs the shrink countdown as a child of scaleThumbnailListJob, the coroutine
     * that collects isZoomInState. Cancelling the outer job also stops the countdown.
     */
    var delayScaleJob: Job? = null
    var scaleThumbnailListJob: Job? = null

    /**
     * Attached in onAttachView, detached in onDetachView, and sent onResume and onPause from the
     * matching lifecycle methods.
     */
    private val mPresenter = MainBrowserViewPresenter()

    /**
     * Assigned only when isShowMulti is true. It is passed to each MaterialBrowserView so the
     * child can close the multi-select tooltip.
     */
    private var cbDismissToolsTip: (() -> Unit)? = null

    /**
     * Shared by every MaterialBrowserView this fragment creates. It records the current image path
     * and forwards date labels to the visible browser.
     */
    private val browserViewImagePosition: BrowserViewImageListener =
        object : BrowserViewImageListener {
            override fun onCurrentPosition(pathCurrentImage: String?) {
                selectedImagePath = pathCurrentImage
            }

            override fun onCurrentDateTime(date: String) {
                // Switches to the UI thread and applies the date only when the browser view exists
                // and has a height above 0, that is, after it has been laid out.
                activityParent?.runOnUiThread {
                    val view = materialBrowserView?.view
                    val heightMaterialBrowserView = if (materialBrowserView == null || view == null) 0 else view.height
                    if (heightMaterialBrowserView > 0) {
                        materialBrowserView?.setCurrentDate(date)
                    }
                }
            }
        }
    /**
     * Notified when the user leaves this screen through the back icon or the back key.
     */
    private var callbackCustomStickerMainBrowser: CustomStickerCameraView.ICustomStickerCameraInteractor? =
        null
    /**
     * callbackBackFromQueue and callbackBackFromPreview are built in initView and passed to
     * MultiSelectPreviewView, so returning from the queue or the preview restores this screen's
     * state.
     */
    private var callbackBackFromQueue: (() -> Unit)? = null
    private var callbackBackFromPreview: (() -> Unit)? = null
    /**
     * whatsNewSticker and stickerMessage are only passed into each new MaterialBrowserView.
     */
    private var whatsNewSticker: StickerInfo? = null
    private var stickerMessage: String? = null
    /**
     * Makes the tracking and the saved-folder replay in bindAllImageSuccess run once per load
     * cycle. resetLoadMaterial sets it back to false.
     */
    var isFirstLoadDataSuccess = false

    /**
     * Derived from the screen width: min is width / 8.5 and max is width / 4. On a 1080 px wide
     * screen that gives about 127 px and 270 px.
     */
    private var thumbnailsMaxHeight = 0f
    private var thumbnailsMinHeight = 0f
    /**
     * Created in initView. Calling updateThumbnailList before initView throws, because this
     * property is lateinit.
     */
    private lateinit var thumbnailAdapter: ThumbnailAdapter

    /**
     * A preselected list from newInstance. It goes to the first MaterialBrowserView and is then
     * set to null, so later rebuilds start without it.
     */
    private var material: ArrayList<Material>? = null
    private var materials: PagedList<Material>? = null
    /**
     * The current local PagedList. When it is non-null, observeMediaDataFolderChildNew reuses it
     * to switch folders instead of rebuilding the child fragment.
     */
    private var materialsLocal: PagedList<Material>? = null

    /**
     * The browser child currently in the host. updateData replaces it on every rebuild.
     */
    var materialBrowserView: MaterialBrowserView? = null
    /**
     * The selected materials in order. onMaterialSelected replaces its contents, multi-select off
     * clears it, and this same instance is handed to each MaterialBrowserView and to
     * MultiSelectPreviewView.
     */
    private val listMaterialCollageSaved = ArrayList<Material>()
    /**
     * The month last reported through updateCurrentMonth. openCalendarTab applies it to the
     * calendar each time the calendar opens.
     */
    private var previousDate: Long? = null

    /**
     * Drives the thumbnail strip's state machine. The collector started in scaleThumbnailList
     * reacts to every value written here, including writes from the scroll listener.
     */
    var _isZoomInState = MutableStateFlow(ZoomState.NOT_ZOOM_IN)
    val isZoomInState: StateFlow<ZoomState>
        get() = _isZoomInState.asStateFlow()

    /**
     * Counts down from AUTO_SCALE_DELAY_DURATION in ONE_SECOND steps: 5000, 4000, …, 0, which is
     * five ticks before the strip shrinks.
     */
    var _zoomInTimeLeft = MutableStateFlow<Long>(AUTO_SCALE_DELAY_DURATION)
    val zoomInTimeLeft: StateFlow<Long>
        get() = _zoomInTimeLeft.asStateFlow()

    /**
     * Copied into each ZoomableMaterial by updateThumbnailList, so the adapter knows which size to
     * draw.
     */
    private var isZoomIn: Boolean = false
    /**
     * Rebuilt from listMaterialCollageSaved on each updateThumbnailList and submitted to the
     * adapter.
     */
    private val mSelectedZoomableImageList = ArrayList<ThumbnailAdapter.ZoomableMaterial>()

    /**
     * Starts as a BaseToolsTip with no arguments. showToolTip replaces it with one built from the
     * context.
     */
    private var tooltip : BaseToolsTip = BaseToolsTip()

    /**
     * Read in onResume, where PENDING_INTENT is moved back to NONE.
     */
    private var launchCameraState = LaunchCameraState.NONE

    /**
     * Shared interpolator, used only by the calendar overlay animation.
     */
    private val animationInterpolator = FastOutSlowInInterpolator()

    // reloads the local album when the media store changes, e.g. after a camera capture
    private val mContentObserver: ContentObserver = object : ContentObserver(Handler()) {
        // Reloads the whole local image list through the browser child. It then refreshes the All
        // Photos thumbnail and the local folder thumbnails from the first material, and, when the
        // LOCAL source is showing, rebuilds the PagedList and reloads the current folder.
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // Skips the call when a refresh is already running or refreshing is paused between
            // onPause and onResume.
            if (!isRefreshListLocal && canRefreshListLocal) {
                isRefreshListLocal = true
                materialBrowserView?.refreshListImageLocal { list ->
                    isRefreshListLocal = false
                    materialsLocal = list
                    // Folder thumbnails are only refreshed when the new list has at least one
                    // item. An empty or null list leaves them as they were.
                    val firstMaterial = list?.firstOrNull()
                    if (firstMaterial != null) {
                        folder?.updatePathThumbFolderAllPhoto(firstMaterial)
                        folder?.getListFolderLocal { folders ->
                            folder?.updateThumbFolderLocal(folders)
                        }
                    }
                    // The PagedList is rebuilt only while LOCAL is the active source. For other
                    // sources, only materialsLocal and the folder thumbnails change.
                    if (mSocialPhotoType == SocialPhotoManager.Type.LOCAL) {
                        val materialList = ArrayList<Material>()
                        materialList.addAll(list?.toList() ?: emptyList())
                        // screen mode 3 gets a pre-cut sticker entry at the top of the list
                        if (screenMode == 3) {
                            // For example, a list [A, B] in mode 3 becomes [pre-cut entry, A, B],
                            // so the pre-cut sticker tile always comes first.
                            materialList.add(0, Material(fileType = Material.FILE_TYPE_PRECUT_STICKER, socialId = "PreCut Sticker"))
                        }
                        // Wraps the plain list in a MaterialDataSource with the default config.
                        // Change notices go through the UI-thread executor, and page fetches run
                        // on the AsyncTask thread pool.
                        val config = PagedList.Config.Builder().build()
                        val pagedList = PagedList.Builder(MaterialDataSource(materialList), config)
                            .setNotifyExecutor(MaterialBrowserView.UiThreadExecutor())
                            .setFetchExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                            .build()
                        materialsLocal = pagedList
                        // Passing true delays the load by ANIMATION_TIME (120 ms) through the host
                        // view's postDelayed.
                        loadMaterials(true, currentSocialIdLocal, pagedList)
                    }
                }
            }
        }
    }

    /**
     * Every use goes through get() with null-safe calls, so if the reference has been cleared,
     * those steps do nothing.
     */
    private val socialPhotoManager by lazy {
        WeakReference(SocialPhotoManager.getInstance())
    }

    private fun createFolder(): MaterialFolderView = MaterialFolderView.newInstance(mSocialPhotoType)

    private fun createCalendar(): MaterialCalendarView = MaterialCalendarView.newInstance(this)

    /**
     * Replaces the saved selection with the child's list, redraws the strip, then starts or
     * restarts the zoom cycle. Each selection change therefore enlarges the thumbnails and
     * restarts the five-second countdown.
     */
    override fun onMaterialSelected(materialList: ArrayList<Material>) {
        listMaterialCollageSaved.clear()
        listMaterialCollageSaved.addAll(materialList)
        updateThumbnailList()
        scaleThumbnailList()
    }

    fun getCurrentMaterialList(): PagedList<Material>? {
        return materialBrowserView?.getCurrentMaterialList()
    }

    /**
     * Closes the overlays with animation and brings the thumbnail strip back, except on the
     * "Precut" screen. It marks the calendar closed and asks the browser child to scroll to the
     * material for that date.
     */
    override fun onClickDateCalendarView(dateTime: Long) {
        hideAllOverlays()
        if(mScreenName == "Precut") {
            binding?.let {
                it.thumbnailsView
                    .gone()
            }
        }
        else {
            binding?.let {
                it.thumbnailsView
                    .visible()
            }
        }
        mToolbarLayout?.toggleCalendarTab(false)
        isCalendarTabDisplay = false
        materialBrowserView?.getPositionMaterialByDate(dateTime)
    }

    /**
     * Gives the calendar a copy of the browser child's current list, or an empty list when there
     * is no child or list yet.
     */
    private fun reloadCalendar() {
        val list = getCurrentMaterialList()?.toList() ?: arrayListOf()
        calendar?.loadData(list)
    }

    /**
     * Only records the month. The calendar itself is updated the next time openCalendarTab runs.
     */
    fun updateCurrentMonth(date: Long) {
        previousDate = date
    }

    private fun updateCalendarShownMonth(date: Long) {
        calendar?.updateMonth(date)
    }

    //---------------------------------------------------------------------------------------------
    // region override
    //---------------------------------------------------------------------------------------------

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMainBrowserBinding {
        // Inflates with attachToParent set to false, so the fragment framework adds the root view
        // to the container itself.
        return FragmentMainBrowserBinding.inflate(inflater, container, false)
    }


    override fun isShowToolbar(): Boolean = false
    override fun getLayoutId(): Int = R.layout.fragment_main_browser
    override fun getNavigationIcon(): Int? = R.drawable.selected_common_arrow_left
    /**
     * The navigation, initData and tab-selection callbacks are required by the base types but do
     * nothing on this screen.
     */
    override fun onNavigationIconClicked() {}
    override fun initData(data: Bundle?) {}
    override fun onTabSelected(currentSelectedTab: Int, previousSelectedTab: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument must be present: newInstance always stores it, and a missing value makes
        // the cast to the non-null Type throw.
        mSocialPhotoType = arguments?.getSerializable(KEY_SOCIAL_NETWORK_TYPE) as SocialPhotoManager.Type
        mScreenName = arguments?.getString(KEY_SCREEN_NAME)
        // getInt returns 0 for a missing key in an existing Bundle. The 1 fallback therefore
        // applies only when arguments is null.
        screenMode = arguments?.getInt(KEY_SCREEN_MODE) ?: 1

        isShowMulti = arguments?.getBoolean(KEY_IS_SHOW_MULTI).let {
            (it ?: false)
        }

        // With notifyForDescendants set to true, a change to any image URI under the external
        // images collection reaches mContentObserver. onDestroy unregisters it.
        context?.contentResolver?.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            mContentObserver
        )
    }

    /**
     * Dismisses any open tooltip, deletes the temporary share folder, and cancels the zoom
     * collector before the observer is unregistered. The collector runs on its own CoroutineScope,
     * so it would otherwise outlive the fragment.
     */
    override fun onDestroy() {
        if (tooltip.isTooltipShow()) {
            tooltip.dismissTooltip()
        }

        ShareUtils.deleteTempShareFolder(activity)
        scaleThumbnailListJob?.cancel()
        context?.contentResolver?.unregisterContentObserver(mContentObserver)
        super.onDestroy()
    }

    /**
     * Tracks a pending camera launch. Only PENDING_REQUEST_PERMISSION and NONE change whether the
     * activity accepts touches.
     */
    private enum class LaunchCameraState {
        PENDING_REQUEST_PERMISSION,
        PENDING_INTENT,
        NONE
    }

    /**
     * PENDING_REQUEST_PERMISSION turns user interaction off, NONE turns it back on, and
     * PENDING_INTENT leaves it as it is. The new value is stored last.
     */
    private fun setLaunchCameraState(value: LaunchCameraState) {
        when (value) {
            LaunchCameraState.PENDING_INTENT -> {

            }
            LaunchCameraState.PENDING_REQUEST_PERMISSION -> {
                activityParent?.setUserInteractive(false)
            }
            LaunchCameraState.NONE -> {
                activityParent?.setUserInteractive(true)
            }
        }

        launchCameraState = value
    }

    override fun initView() {
        // All view setup runs only when both the binding and its toolbar exist. Otherwise none of
        // the listeners or adapters below are created.
        binding?.let { bindingInit ->

            if (mScreenName == "Precut") {
                bindingInit.thumbnailsView
                    .gone()
            }

            binding?.toolbar?.let { toolbar ->
                if (isShowMulti) {
                    // Multi-select entry: show the button, use the multi-select tick icon, and
                    // build the tooltip-dismiss callback that will be passed to the browser child.
                    toolbar.btnMulti
                        .visible()
                    bindingInit.iconApplySelectedImage.setImageResource(R.drawable.icon_check_multi_select)
                    cbDismissToolsTip = {
                        if (tooltip.isTooltipShow()) {
                            tooltip.dismissTooltip()
                        }
                    }
                } else {
                    toolbar.btnMulti
                        .gone()
                }
                isReloadListFolderLocal = false

                // option select image
                val mode = screenMode
                // Mode 10, for example, shows the toolbar but hides the apply icon and counter.
                // Modes 8 and 13 show both. Modes such as 3 hide the whole selection toolbar.
                if (mode == 1 || mode == 8 || mode == 13 || mode == 9 || mode == 10 || mode == 11 || mode == 12) {

                    bindingInit.toolbarMainBrowser.setVisibility(View.VISIBLE)
                    if (mode == 8 || mode == 9 || mode == 11 || mode == 13) {
                        bindingInit.iconApplySelectedImage.setVisibility(View.VISIBLE)
                        // Starts with 0 selected, so the apply icon is half transparent and
                        // disabled until something is picked.
                        enableApplyImageSelected(0)
                        if (mode == 8 || mode == 13) {
                            bindingInit.indicationSelectImage.setVisibility(View.VISIBLE)
                            // The counter starts at zero over maxImageSelect. For example, "0/4"
                            // when four images are allowed.
                            bindingInit.indicationSelectImage.setText("0/$maxImageSelect")
                        }
                    } else {
                        bindingInit.iconApplySelectedImage.setVisibility(View.GONE)
                        bindingInit.indicationSelectImage.setVisibility(View.GONE)
                    }
                } else {
                    bindingInit.toolbarMainBrowser.setVisibility(View.GONE)
                }
                // End Option

                mToolbarLayout =
                    view?.findViewById<BrowserToolbarLayout>(R.id.toolbar)?.apply {
                        // Resets the toolbar to the All Photos title before any folder is chosen.
                        reset(
                            true,
                            getTranslatedString(R.string.albumScreenAllPhotosTitle)
                        )
                    }

                mBrowserFragmentHost = view?.findViewById<FrameLayout?>(
                    R.id.browserFragmentHost
                )?.apply {
                    // Stops the FrameLayout from saving and restoring its own view state. Its
                    // contents are rebuilt by fragment transactions instead.
                    isSaveEnabled = false
                }

                val maxWidth = resources.displayMetrics.widthPixels.toFloat()
                thumbnailsMinHeight = (maxWidth / MIN_HEIGHT_RATIO)
                thumbnailsMaxHeight = (maxWidth / MAX_HEIGHT_RATIO)

                // The adapter reports drag reorders, scroll actions and remove taps back through
                // the three function references. ItemMoveCallback with ItemTouchHelper provides
                // the drag-to-reorder gesture.
                thumbnailAdapter = ThumbnailAdapter(
                    activity as BaseActivity,
                    ::onUpdateDataByDragging,
                    ::onRecyclerViewAction,
                    ::onRemoveItemClick,
                        safetyClickListener,
                )

                bindingInit.rvThumbnails.layoutManager = LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false)
                val callback = ItemMoveCallback(thumbnailAdapter)
                val touchHelper = ItemTouchHelper(callback)
                touchHelper.attachToRecyclerView(bindingInit.rvThumbnails)
                bindingInit.rvThumbnails.adapter = thumbnailAdapter
                // Starts with the strip pushed off screen, since nothing is selected yet.
                resetThumbnailList()

                // While the zoom collector is running, dragging the strip pauses the shrink
                // countdown (ON_ACTION). Coming to rest restarts it from five seconds
                // (END_ACTION).
                bindingInit.rvThumbnails.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        when(newState) {
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                onRecyclerViewAction(false)
                            }
                            RecyclerView.SCROLL_STATE_DRAGGING -> {
                                onRecyclerViewAction(true)
                            }
                            else -> {
                                // Do nothing
                            }
                        }
                    }
                })

                bindingInit.enlargeThumbnailsView.setOnClickListener {
                    scaleThumbnailList()
                }

                // With storage permission, the folder and calendar fragments are created before
                // the browser child. Without it, an empty browser child is shown and
                // authentication is requested; onLoginSuccess later calls initFolderCalendar.
                if (isGrantedStoragePermission()) {
                    initFolderCalendar()
                    updateViewPager(currentFolderID, currentFolderName)
                } else {
                    // update view pager empty layout
                    updateViewPager(currentFolderID, currentFolderName)
                    socialPhotoManager.get()?.authenticate(this, mSocialPhotoType, this)
                }

                // Toggles the folder overlay and the opposite visibility for the thumbnail strip.
                // It then flips isFolderTabDisplay and blocks toolbar taps for ANIMATION_TIME, so
                // a second tap cannot land mid-animation.
                getSafetyClickListener().setViewClickListener(toolbar.btnFolder) {
                    when {
                        isFolderTabDisplay -> {
                            bindingInit.thumbnailsView.visible()
                            openFolderTab(false)
                        }
                        else -> {
                            bindingInit.thumbnailsView.gone()
                            openFolderTab(true)
                        }
                    }

                    // The listener is told false for the folder button. The calendar handler
                    // passes true.
                    browserListener?.onBrowserToolbarClicked(false)
                    isFolderTabDisplay = !isFolderTabDisplay

                    mToolbarLayout?.deferClicks(ANIMATION_TIME)
                }

                // The calendar data is reloaded from the current list right before the calendar
                // opens, so it reflects any images loaded since the last time.
                getSafetyClickListener().setViewClickListener(toolbar.btnCalendar) {
                    if (isCalendarTabDisplay) {
                        openCalendarTab(false)
                    } else {
                        reloadCalendar()
                        openCalendarTab(true)
                    }
                    browserListener?.onBrowserToolbarClicked(true)
                    isCalendarTabDisplay = !isCalendarTabDisplay

                    mToolbarLayout?.deferClicks(ANIMATION_TIME)
                }

                // Without a navigation bar, the strip's top margin is set to the enlarged
                // thumbnail height, for example 270 px on a 1080 px wide screen.
                if (!AccessoryUtils.hasNavBar(resources)) {
                    val params = bindingInit.thumbnailsView.layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = thumbnailsMaxHeight.toInt()
                }

                // Exit tracking is skipped for the collage template, pre-cut and layout selector
                // screens. The fragment pops itself before the sticker callback is told.
                getSafetyClickListener().setViewClickListener(bindingInit.iconBack) {
                    if (mScreenName != "collage_select" && mScreenName != "Precut" && mScreenName != "layout_selector_2") {
                        trackingExitScreenPhotoAlbumAmplitude()
                    }

                    popBackStack()
                    callbackCustomStickerMainBrowser?.onBackFromStickerPhotoScreen()
                }

                // option select image
                getSafetyClickListener().setViewClickListener(bindingInit.iconApplySelectedImage) {
                    // Modes other than 12, including null, let the browser child apply its own
                    // selection. Mode 12 opens MultiSelectPreviewView with the saved list and the
                    // queue and preview callbacks, then logs how many items were picked.
                    if (screenMode == null || screenMode != 12) {
                        materialBrowserView?.applyImagesSelected()
                    } else {
                        (this as BaseTransitionFragment).addFragment(
                            MultiSelectPreviewView.newInstance(
                                listMaterialCollageSaved,
                                materialBrowserView?.callbackRemoveItem,
                                callbackBackFromQueue,
                                callbackBackFromPreview)
                        )
                        if(tooltip.isTooltipShow()) {
                            tooltip.dismissTooltip()
                        }

                        trackingAlbumMultiClickedTick()
                    }
                }

                // Lets the next onResume know the user came back from the queue, so it skips the
                // refresh steps once.
                callbackBackFromQueue = {
                    isBackFromQueue = true
                }

                // When the preview is closed, multi-select mode is switched back on with a limit
                // of 10, and the browser is rebuilt with the default All Photos folder.
                callbackBackFromPreview = {
                    if (isShowMulti) {
                        toolbar.btnMulti.setSelected(true)
                        bindingInit.iconApplySelectedImage.visible()
                        screenMode = 12
                        maxImageSelect = 10
                        materialBrowserView?.maxImageSelect = 10
                        updateViewPager()
                    }
                }

                // Option handle multi select image
                toolbar.btnMulti.setSelected(false)
                // Toggling on sets mode 12 and a limit of 10, and shows the apply icon disabled
                // until enableApplyImageSelected sees a count above 0. Toggling off goes back to
                // mode 1 with limit 0 and clears both the selection and the strip.
                getSafetyClickListener().setViewClickListener(toolbar.btnMulti) {
                    if(tooltip.isTooltipShow()) {
                        tooltip.dismissTooltip()
                    }
                    bindingInit.iconApplySelectedImage.setImageResource(R.drawable.icon_check_multi_select)
                    toolbar.btnMulti.setSelected(!toolbar.btnMulti.isSelected())
                    if (toolbar.btnMulti.isSelected()) {
                        bindingInit.iconApplySelectedImage.visible()
                        bindingInit.iconApplySelectedImage.setAlpha(0.5f)
                        bindingInit.iconApplySelectedImage.disable()
                        screenMode = 12
                        maxImageSelect = 10
                        materialBrowserView?.maxImageSelect = 10

                        materialBrowserView?.updateModeMultiSelectImage(true)
                    } else {
                        bindingInit.iconApplySelectedImage.gone()
                        screenMode = 1
                        maxImageSelect = 0
                        listMaterialCollageSaved.clear()
                        updateThumbnailList()
                        materialBrowserView?.maxImageSelect = 0

                        materialBrowserView?.updateModeMultiSelectImage(false)
                    }
                }

                trackingAlbumMultiClicked()
                // end option
            }
        }
    }

    /**
     * Converts the adapter's current order back to Material and pushes each position to the
     * browser child when the order changed. For example, saved [A, B, C] dragged to [B, A, C]
     * gives updatePreviewCollage(0, B), (1, A), (2, C). It relies on both lists having the same
     * length.
     */
    fun onUpdateDataByDragging() {
        val currentList = ArrayList<ThumbnailAdapter.ZoomableMaterial>(thumbnailAdapter.currentList)
        val materialList = ArrayList<Material>(currentList.map { Material(it) })
        if (!listMaterialCollageSaved.sameList(materialList)) {
            repeat(listMaterialCollageSaved.size) {
                materialBrowserView?.updatePreviewCollage(it, materialList[it])
            }
        }
    }

    /**
     * Called by the adapter and the scroll listener. true pauses the shrink countdown and false
     * restarts it, once the zoom collector is active.
     */
    fun onRecyclerViewAction(isAction: Boolean) {
        _isZoomInState.value = if(isAction) ZoomState.ON_ACTION else ZoomState.END_ACTION
    }

    fun onRemoveItemClick(position: Int) {
        materialBrowserView?.onRemoveItemClick(position)
    }

    /**
     * Recomputes the enlarged height and shifts the strip down by exactly that much, so a strip
     * with no items sits below its resting position.
     */
    private fun resetThumbnailList() {
        val maxWidth = resources.displayMetrics.widthPixels.toFloat()
        thumbnailsMaxHeight = (maxWidth / MAX_HEIGHT_RATIO)
        binding?.let {
            it.thumbnailsView
                .translationY = thumbnailsMaxHeight
        }
    }

    /**
     * Slides the strip from its offset back to translationY 0 over 500 ms. updateThumbnailList
     * calls it when the selection has exactly one item.
     */
    private fun animateTranslateThumbnailList() {
        val animator = ObjectAnimator.ofFloat(
            binding?.thumbnailsView,
            "translationY",
            0f
        )
        animator.duration = 500
        animator.start()
    }

    /**
     * Picks the first state before starting a new collector. With no previous job, or a job that
     * has ended, it is START_ZOOM_IN, which enlarges the strip. While a cycle is still running, it
     * is END_ACTION, which only restarts the five-second countdown and keeps the strip large.
     */
    private fun scaleThumbnailList() {
        if(scaleThumbnailListJob == null) {
            _isZoomInState.value = ZoomState.START_ZOOM_IN
        }
        else if(scaleThumbnailListJob?.isCancelled == true) {
            _isZoomInState.value = ZoomState.START_ZOOM_IN
        }
        else {
            _isZoomInState.value = ZoomState.END_ACTION
        }
        // The old collector is cancelled before the new one starts, so only one coroutine ever
        // handles state changes. Cancelling it also cancels its child countdown.
        scaleThumbnailListJob?.cancel()
        // The collection runs on Dispatchers.Default, and each view change hops to
        // Dispatchers.Main. Because a StateFlow sends its current value to a new collector, the
        // state set just above is handled right away.
        scaleThumbnailListJob = CoroutineScope(Dispatchers.Default).launch {
            isZoomInState.collect { state ->
                when (state) {
                    ZoomState.START_ZOOM_IN -> {
                        withContext(Dispatchers.Main) {
                            // Scales up on the main thread, then moves to ZOOMING_IN, which starts
                            // the countdown in the branch below.
                            scaleUpThumbnailList()
                        }
                        _isZoomInState.value = ZoomState.ZOOMING_IN
                    }
                    ZoomState.ZOOMING_IN, ZoomState.END_ACTION -> {
                        // count down before the thumbnails shrink back
                        delayScaleJob?.cancel()
                        // The countdown is launched inside the collector's scope, so cancelling or
                        // replacing scaleThumbnailListJob stops it too. After five one-second
                        // ticks it sets ZOOMING_OUT.
                        delayScaleJob = launch {
                            resetZoomInDuration()
                            while (zoomInTimeLeft.value > 0) {
                                delay(ONE_SECOND)
                                _zoomInTimeLeft.value = zoomInTimeLeft.value - ONE_SECOND
                            }
                            _isZoomInState.value = ZoomState.ZOOMING_OUT
                        }
                    }
                    ZoomState.ON_ACTION -> {
                        // Stopping the countdown leaves the strip large. The next END_ACTION
                        // starts the countdown again from 5000 ms.
                        delayScaleJob?.cancel()
                    }
                    ZoomState.ZOOMING_OUT -> {
                        // Shrinks the strip and returns to NOT_ZOOM_IN, then cancels this
                        // collector. The next scaleThumbnailList call sees a cancelled job and
                        // starts a full START_ZOOM_IN cycle.
                        thumbnailZoomOutProcess()
                        _isZoomInState.value = ZoomState.NOT_ZOOM_IN
                        scaleThumbnailListJob?.cancel()
                    }
                    ZoomState.NOT_ZOOM_IN -> {}
                }
            }
        }
        // The enlarge button is hidden while a zoom cycle is running. thumbnailZoomOutProcess
        // shows it again when the strip shrinks.
        binding?.let {
            it.ivEnlargeThumbnails
                .gone()
        }
    }

    fun resetZoomInDuration() {
        _zoomInTimeLeft.value = AUTO_SCALE_DELAY_DURATION
    }

    /**
     * A suspend function because it switches to Dispatchers.Main: it shows the enlarge button and
     * then shrinks the strip.
     */
    suspend fun thumbnailZoomOutProcess() {
        withContext(Dispatchers.Main) {
            binding?.let {
                it.ivEnlargeThumbnails
                    .visible()
            }
            scaleDownThumbnailList()
        }
    }

    /**
     * Animates the strip's height from the small value to the large one (for example 127 to 270
     * px) while the alpha goes from 0.75 to 1 over 500 ms. It then sets isZoomIn and rebuilds the
     * items so the adapter draws enlarged thumbnails. It touches views, so it must run on the main
     * thread.
     */
    fun scaleUpThumbnailList() {
        binding?.let {
            it.thumbnailsView
                .apply {
                    val params = layoutParams
                    val thumbnailScaleAnimator = ValueAnimator.ofInt(
                        thumbnailsMinHeight.toInt(), thumbnailsMaxHeight.toInt()
                    )
                    thumbnailScaleAnimator.addUpdateListener {
                        params.height = it.animatedValue as Int
                        layoutParams = params
                    }
                    val alphaAnimator = ObjectAnimator.ofFloat(
                        binding?.thumbnailsView,
                        "alpha",
                        0.75f, 1f
                    )
                    val animatorSet = AnimatorSet()
                    animatorSet.apply {
                        playTogether(thumbnailScaleAnimator, alphaAnimator)
                        duration = 500
                        start()
                    }
                    isZoomIn = true
                    updateThumbnailList()
                }
        }
    }

    /**
     * The reverse of scaleUpThumbnailList: height goes from large to small and alpha from 1 to
     * 0.75 over 500 ms. The items are rebuilt with isZoomIn set to false.
     */
    private fun scaleDownThumbnailList() {
        binding?.let {
            it.thumbnailsView
                .apply {
                    val params = layoutParams
                    val thumbnailScaleAnimator = ValueAnimator.ofInt(
                        thumbnailsMaxHeight.toInt(), thumbnailsMinHeight.toInt()
                    )
                    thumbnailScaleAnimator.addUpdateListener {
                        params.height = it.animatedValue as Int
                        layoutParams = params
                    }
                    val alphaAnimator = ObjectAnimator.ofFloat(
                        binding?.thumbnailsView,
                        "alpha",
                        1f, 0.75f
                    )
                    val animatorSet = AnimatorSet()
                    animatorSet.apply {
                        playTogether(thumbnailScaleAnimator, alphaAnimator)
                        duration = 500
                        start()
                    }
                    isZoomIn = false
                    updateThumbnailList()
                }
        }
    }

    /**
     * With 0 items the strip is pushed off screen, and with exactly 1 it slides in. With more it
     * stays where it is. The list is then rebuilt with each item's index and the current zoom flag
     * and submitted to the adapter.
     */
    private fun updateThumbnailList() {
        when (listMaterialCollageSaved.size) {
            0 -> resetThumbnailList()
            1 -> animateTranslateThumbnailList()
            else -> {}
        }
        mSelectedZoomableImageList.clear()
         listMaterialCollageSaved.forEachIndexed { index, material ->
            mSelectedZoomableImageList.add(
                ThumbnailAdapter.ZoomableMaterial(material, index).apply {
                    isZoomIn = this@MainBrowserView.isZoomIn
                }
            )
        }
        thumbnailAdapter.submitList(mSelectedZoomableImageList)
    }

    /**
     * Opening hides the strip. Closing shows it again, except on the "Precut" screen, where it
     * always stays hidden. The calendar overlay is hidden without animation in the same call.
     */
    private fun openFolderTab(isOpen: Boolean) {
        if (isOpen || mScreenName == "Precut") {
            binding?.let {
                it.thumbnailsView
                    .gone()
            }
        }
        else {
            binding?.let {
                it.thumbnailsView
                    .visible()
            }
        }
        toggleFolderOverlay(isOpen)
        mToolbarLayout?.toggleFolderTab(isOpen,isShowMulti)
    }

    /**
     * Shows or hides the strip the same way as the folder tab. It animates the calendar, hides the
     * folder overlay, updates the toolbar, and moves the calendar to the last reported month.
     */
    private fun openCalendarTab(isOpen: Boolean) {
        if (isOpen || mScreenName == "Precut") {
            binding?.let {
                it.thumbnailsView
                    .gone()
            }
        }
        else {
            binding?.let {
                it.thumbnailsView
                    .visible()
            }
        }
        animateCalendarOverlay(isOpen)
        toggleCalendarOverlay(isOpen)
        mToolbarLayout?.toggleCalendarTab(isOpen)
        previousDate?.let { updateCalendarShownMonth(it) }
    }

    /**
     * Does nothing once the fragment is detached. A null argument reaches the toolbar as is but
     * never shows the tooltip, since only an explicit false together with isShowMulti does.
     */
    fun onLoadSuccess(isDisable: Boolean? = false) {
        if (isAdded) {
            mToolbarLayout?.setLoadSuccess(isDisable)
            if(isDisable == false && isShowMulti) {
                showToolTip()
            }
        }
    }

    /**
     * On API 33 and above READ_MEDIA_IMAGES is checked. On API 23 to 32 both the read and the
     * write storage permissions are required. Below 23 there are no runtime permissions, so the
     * result is true. A null activity gives false on API 23 and above.
     */
    fun isGrantedStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity?.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    activity?.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    override fun onResume() {
        // The presenter is resumed first. When coming back from the queue, the flag is consumed
        // and the method returns, leaving canRefreshListLocal false and skipping every reload
        // below.
        super.onResume()
        mPresenter.onResume()
        if (isBackFromQueue) {
            isBackFromQueue = false
            return
        }
        else {
            canRefreshListLocal = true
        }

        // Coming back after a pending camera intent turns user interaction back on.
        if(launchCameraState == LaunchCameraState.PENDING_INTENT) {
            setLaunchCameraState(LaunchCameraState.NONE)
        }

        // Only after an onStop, and only for LOCAL with permission now granted, are the local
        // folder thumbnails and the browser reloaded.
        if (isReloadWhenGrandPermission && isGrantedStoragePermission() && mSocialPhotoType == SocialPhotoManager.Type.LOCAL) {
            folder?.getListFolderLocalAndUpdateThumb(true)

            // reload the local album
            if (mSocialPhotoType == SocialPhotoManager.Type.LOCAL) {
                updateViewPager()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Marks that the user may have left for the settings screen, so onResume checks the
        // permission again.
        isReloadWhenGrandPermission = true

        if (tooltip.isTooltipShow()) {
            tooltip.dismissTooltip()
        }
    }

    override fun onStart() {
        super.onStart()

        // If the SocialPhotoManager reference has been cleared, onStart stops here. Otherwise an
        // unauthenticated Google Photo source switches the screen to the auth error state.
        val isAuthenticated =
            socialPhotoManager.get()?.isAuthenticated(mSocialPhotoType) ?: return
        if (!isAuthenticated && mSocialPhotoType == SocialPhotoManager.Type.GOOGLE_PHOTO) {
            setDataAuthError()
        }
    }
    //endregion

    //---------------------------------------------------------------------------------------------
    // region refresh list folder create View and Calendar
    //---------------------------------------------------------------------------------------------
    private fun initFolderCalendar() {
        // Runs once: later calls find folder already set and return. Any fragments already
        // registered under the folder or calendar tag are removed first, so the host never holds
        // two of each.
        if (folder == null) {
            val fragmentManager = childFragmentManager
            val transaction = fragmentManager.beginTransaction()

            folder = createFolder()
            calendar = createCalendar()

            mBrowserFragmentHost?.let { host ->
                fragmentManager.findFragmentByTag(FRAGMENT_FOLDER)
                    ?.let { transaction.remove(it) }
                fragmentManager.findFragmentByTag(FRAGMENT_CALENDAR)
                    ?.let { transaction.remove(it) }

                folder?.let { transaction.add(host.id, it, FRAGMENT_FOLDER) }
                calendar?.let { transaction.add(host.id, it, FRAGMENT_CALENDAR) }

                // The commit runs synchronously, so folder.view and calendar.view exist as soon as
                // this returns. It is also allowed after the state has been saved.
                transaction.commitNowAllowingStateLoss()

                // The pivot needs the real view width in right-to-left layouts, so the overlays
                // are only reset once the host has been laid out. Otherwise a one-shot layout
                // listener does the same work on the first layout pass.
                if (ViewCompat.isLaidOut(host) && !host.isLayoutRequested) {
                    hideFolderOverlay()
                    hideCalendarOverlay()
                    folder?.view?.apply {
                        visibility = View.GONE
                        // Scaling grows from the top corner on the start side: x = 0 in
                        // left-to-right layouts and x = width in right-to-left layouts.
                        pivotX = if (LocaleHelper.isRTL) width.toFloat() else 0F
                        pivotY = 0F
                    }
                    calendar?.view?.apply {
                        visibility = View.GONE
                        pivotX = if (LocaleHelper.isRTL) width.toFloat() else 0F
                        pivotY = 0F
                    }
                } else {
                    host.addOnLayoutChangeListener(object :
                        View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // Removes itself first, so this reset runs on only one layout pass.
                            host.removeOnLayoutChangeListener(this)
                            hideFolderOverlay()
                            hideCalendarOverlay()
                            folder?.view?.apply {
                                visibility = View.GONE
                                pivotX = if (LocaleHelper.isRTL) width.toFloat() else 0F
                                pivotY = 0F
                            }
                            calendar?.view?.apply {
                                visibility = View.GONE
                                pivotX = if (LocaleHelper.isRTL) width.toFloat() else 0F
                                pivotY = 0F
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Rebuilds the browser child for a source and folder. Overlays are hidden without animation
     * and both tab flags cleared, and the toolbar shows folderName or All Photos. A new
     * MaterialBrowserView is built from the current fields and then swapped in together with the
     * folder and calendar fragments.
     */
    private fun updateData(socialId: String? = null, folderName: String? = null) {
        mBrowserFragmentHost
            ?.let { host ->
                binding?.toolbar?.mainBrowserToolbar?.let { toolbar ->
                    hideAllOverlays(false)

                    isCalendarTabDisplay = false
                    isFolderTabDisplay = false
                    toolbar.setFolderName(
                        folderName ?: getTranslatedString(R.string.albumScreenAllPhotosTitle)
                    )

                    val browserFragment = MaterialBrowserView.newInstance(
                        socialPhotoType = mSocialPhotoType, folderId = socialId, screenName = mScreenName, callbackImagePosition = browserViewImagePosition, selectedImagePath = selectedImagePath, screenMode = screenMode, callbackCollageMaterial =
                        browserListener, callbackSaveImageCollage = this, callbackCustomStickerPhoto = callbackCustomStickerMainBrowser, listMaterialCollageSaved = listMaterialCollageSaved, stickerWhatsNew = whatsNewSticker, stickerMessage = stickerMessage, maxImageSelect = maxImageSelect, material = material, callbackLayout = browserLayoutListener,cbDismissToolsTip = cbDismissToolsTip
                    )
                    materialBrowserView = browserFragment
                    // The preselected list goes only to the first child built after newInstance.
                    material = null
                    browserFragment.setZoomGalleryListener(this)
                    // On the first load after a reset, stores the loaded list. For LOCAL, it also
                    // keeps it as materialsLocal and gives the folder view the first directory for
                    // its All Photos entry.
                    materialBrowserView?.loadAllImageSuccess = { mdirectory, materialList ->
                        if (!isLoadedListFolder) {
                            materials = materialList
                            isLoadedListFolder = true
                            if (mSocialPhotoType == SocialPhotoManager.Type.LOCAL) {
                                materialsLocal = materialList
                                folder?.setMaterialFirstAllFolder(mdirectory)
                            }
                        }
                    }
                    // For LOCAL, the first bind after a reset logs tab activation, unless the
                    // current fragment is the collage or layout editor. It then replays the
                    // remembered local folder. Other sources log on every bind, and the tracker
                    // drops repeats for the same tab.
                    materialBrowserView?.bindAllImageSuccess = {
                        if (!this.isFirstLoadDataSuccess && mSocialPhotoType == SocialPhotoManager.Type.LOCAL) {
                            // skip tracking when the current fragment is the collage or layout editor
                            val isNotComeFromOptionScreen = activityParent?.currentFragment !is CollageEditingView && activityParent?.currentFragment !is LayoutEditingView
                            if (isNotComeFromOptionScreen) trackingActivateTabAmplitude(
                                mSocialPhotoType,
                                true
                            )

                            isFirstLoadDataSuccess = true
                            previousLocalFolderID?.let { id ->
                                    observeMediaDataFolderChildNew(
                                        id,
                                        previousLocalFolderName,
                                        false,
                                        SocialPhotoManager.Type.LOCAL
                                    )
                            }
                        }

                        if (mSocialPhotoType != SocialPhotoManager.Type.LOCAL) {
                            trackingActivateTabAmplitude(mSocialPhotoType, false)
                        }
                    }

                    // All three tagged fragments are removed and re-added, with the browser first.
                    // The folder and calendar views are therefore added to the FrameLayout later
                    // and draw above the browser.
                    val fragmentManager = childFragmentManager
                    val transaction = fragmentManager.beginTransaction()

                    fragmentManager.findFragmentByTag(FRAGMENT_BROWSER)
                        ?.let { transaction.remove(it) }
                    fragmentManager.findFragmentByTag(FRAGMENT_FOLDER)
                        ?.let { transaction.remove(it) }
                    fragmentManager.findFragmentByTag(FRAGMENT_CALENDAR)
                        ?.let { transaction.remove(it) }

                    materialBrowserView?.let { view ->
                        transaction.add(host.id, view, FRAGMENT_BROWSER)
                        folder?.let { transaction.add(host.id, it, FRAGMENT_FOLDER) }
                        calendar?.let { transaction.add(host.id, it, FRAGMENT_CALENDAR) }
                    }

                    transaction.commitNowAllowingStateLoss()

                    // Same reset as in initFolderCalendar: it runs at once if the host is already
                    // laid out, or else on its next layout.
                    if (ViewCompat.isLaidOut(host) && !host.isLayoutRequested) {
                        hideFolderOverlay()
                        hideCalendarOverlay()
                        folder?.view?.apply {
                            visibility = View.GONE
                            pivotX = if (LocaleHelper.isRTL) width.toFloat() else 0F
                            pivotY = 0F
                        }
                        calendar?.view?.apply {
                            visibility = View.GONE
                            pivotX = if (LocaleHelper.isRTL) width.toFloat() else 0F
                            pivotY = 0F
                        }
                    } else {
                        host.addOnLayoutChangeListener(object :
                            View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                            ) {
                                host.removeOnLayoutChangeListener(this)
                                hideFolderOverlay()
                                hideCalendarOverlay()
                                folder?.view?.apply {
                                    visibility = View.GONE
                                    pivotX = if (LocaleHelper.isRTL) width.toFloat() else 0F
                                    pivotY = 0F
                                }
                                calendar?.view?.apply {
                                    visibility = View.GONE
                                    pivotX = if (LocaleHelper.isRTL) width.toFloat() else 0F
                                    pivotY = 0F
                                }
                            }
                        })
                    }
                }
            }
    }

    /**
     * With animation, the overlays fade and shrink and become GONE at the end. Without it, they
     * drop straight to the collapsed state.
     */
    private fun hideAllOverlays(animate: Boolean = true) {
        if (animate) {
            animateFolderOverlay(false)
            animateCalendarOverlay(false)
        } else {
            hideFolderOverlay()
            hideCalendarOverlay()
        }
    }

    private fun hideFolderOverlay() {
        // Cancelling the running animation first keeps a pending show from ending with the overlay
        // visible. The fields are set to the collapsed start values (alpha 0, scale 0.8) that
        // animateFolderOverlay grows from.
        folder?.view?.apply {
            animate().cancel()
            visibility = View.GONE
            alpha = ALPHA_INVISIBLE
            scaleX = 0.8f
            scaleY = 0.8f
        }
    }

    /**
     * Only one overlay is shown at a time: the calendar is snapped closed whenever the folder
     * overlay is animated.
     */
    private fun toggleFolderOverlay(isShown: Boolean) {
        animateFolderOverlay(isShown)
        hideCalendarOverlay()
    }

    /**
     * The calendar counterpart: the folder overlay is snapped closed whenever the calendar is
     * animated.
     */
    private fun toggleCalendarOverlay(isShown: Boolean) {
        animateCalendarOverlay(isShown)
        hideFolderOverlay()
    }

    private fun hideCalendarOverlay() {
        calendar?.view?.apply {
            animate().cancel()
            visibility = View.GONE
            alpha = ALPHA_INVISIBLE
            scaleX = 0.8f
            scaleY = 0.8f
        }
    }

    /**
     * Showing makes the view VISIBLE before it fades in and scales to 1. Hiding fades to 0 and
     * scales to 0.8, and sets GONE only in the end action, so the view stays visible while it
     * animates out. This one uses the default interpolator.
     */
    private fun animateFolderOverlay(isShown: Boolean) {
        val alpha = if (isShown) ALPHA_VISIBLE else ALPHA_INVISIBLE
        val scale = if (isShown) ALPHA_VISIBLE else 0.8f
        folder?.view?.apply {
            if (isShown) {
                visibility = View.VISIBLE
            }
            animate().apply {
                cancel()
                alpha(alpha)
                scaleX(scale)
                scaleY(scale)
                duration = ANIMATION_TIME
                withEndAction {
                    when (!isShown) {
                        true -> {
                            visibility = View.GONE
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Same as animateFolderOverlay but with the shared FastOutSlowInInterpolator. The overlay
     * becomes GONE only after a hide animation ends.
     */
    private fun animateCalendarOverlay(isShown: Boolean) {
        val alpha = if (isShown) ALPHA_VISIBLE else ALPHA_INVISIBLE
        val scale = if (isShown) ALPHA_VISIBLE else 0.8f
        calendar?.view?.apply {
            if (isShown) {
                visibility = View.VISIBLE
            }
            animate().apply {
                cancel()
                alpha(alpha)
                scaleX(scale)
                scaleY(scale)
                duration = ANIMATION_TIME
                interpolator = animationInterpolator
                withEndAction {
                    when (!isShown) {
                        true -> {
                            visibility = View.GONE
                        }
                        else -> {}
                    }
                }
            }
        }
    }
    //endregion

    //---------------------------------------------------------------------------------------------
    // region update Data when select folder Ui
    //---------------------------------------------------------------------------------------------
    var isExitPage: Boolean = false
    /**
     * Called when a folder is chosen. It sets the source type here and on the browser child.
     * Without storage permission, it marks a reload, shows an empty browser, asks for
     * authentication and closes the folder overlay. Otherwise it updates the toolbar name and
     * either reuses materialsLocal for the chosen folder or rebuilds the child from scratch.
     */
    fun observeMediaDataFolderChildNew(
        socialId: String? = null,
        folderName: String? = null,
        shouldDelay: Boolean = false,
        type: SocialPhotoManager.Type
    ) {

        mSocialPhotoType = type
        materialBrowserView?.mSocialPhotoType = mSocialPhotoType

        if (isAdded) {
            if (!isGrantedStoragePermission()) {
                // set is true to reload when change permission
                isReloadListFolderLocal = true
                updateViewPager()
                socialPhotoManager.get()?.authenticate(this, mSocialPhotoType, this)
                openFolderTab(false)
                isFolderTabDisplay = false
                return
            }

            // Closes the folder overlay and snaps the calendar shut before any content changes.
            toggleFolderOverlay(false)
            var folderNameDisplay : String? = folderName
            if (mSocialPhotoType == SocialPhotoManager.Type.LOCAL) {
                previousLocalFolderID = socialId
                previousLocalFolderName = folderName
            }
            if (folderName == null) {
                folderNameDisplay = getTranslatedString(R.string.albumScreenAllPhotosTitle)
            }

            mToolbarLayout?.reset(
                true,
                folderNameDisplay.orEmpty()
            )

            // The cast is safe to rely on here because of the null check just above. The loaded
            // local list is filtered to the chosen folder instead of reloading it.
            if (materialsLocal != null) {
                loadMaterials(shouldDelay, socialId, materialsLocal as PagedList<Material>)
            }
            else {
                // Clearing the load flags first lets the new child's load and bind callbacks run
                // their first-load branches again.
                resetLoadMaterial()
                updateViewPager(
                    socialId,
                    folderNameDisplay
                )
            }

            if (isFolderTabDisplay) {
                openFolderTab(false)
                isFolderTabDisplay = false
            }
        }
    }

    /**
     * Records the folder id so the content observer refreshes the same folder. When shouldDelay is
     * true, the switch waits ANIMATION_TIME (120 ms), the same length as the overlay animation,
     * and it is skipped if the host is null.
     */
    private fun loadMaterials(shouldDelay: Boolean, socialId: String? = null, materials: PagedList<Material>) {
        currentSocialIdLocal = socialId
        if (shouldDelay) {
            mBrowserFragmentHost?.postDelayed({
                materialBrowserView?.observeMediaDataFolderChild(socialId, materials)
            }, ANIMATION_TIME)
        } else {
            materialBrowserView?.observeMediaDataFolderChild(socialId, materials)
        }
    }
    /**
     * Rebuilds the browser child. With no arguments, that means the All Photos folder of the
     * current source.
     */
    fun updateViewPager(socialId: String? = null, folderName: String? = null) {
        updateData(socialId, folderName)
    }
    //endregion

    //---------------------------------------------------------------------------------------------
    // region setup tracking
    //---------------------------------------------------------------------------------------------
    fun requireChangePermissionAlbum() {
        // Hands the permission request to the browser child, which onLoginError uses when the
        // login failed for lack of permission.
        materialBrowserView?.requireChangePermissionAlbum()
    }

    private fun logScreenTracking(type: Int) {
        // 0 logs the local view, 1 Facebook, 2 Instagram and 3 Google Photo. Any other value logs
        // nothing.
        when (type) {
            0 -> trackingAnalyticManager.logScreenTracking(EventTracking.LOCAL_VIEW)
            1 -> trackingAnalyticManager.logScreenTracking(EventTracking.FACEBOOK_VIEW)
            2 -> trackingAnalyticManager.logScreenTracking(EventTracking.INSTAGRAM_VIEW)
            3 -> trackingAnalyticManager.logScreenTracking(
                EventTracking.GOOGLEPHOTO_VIEW
            )
        }
    }
    //endregion

    //---------------------------------------------------------------------------------------------
    // region handling Cases when select different folders
    //---------------------------------------------------------------------------------------------
    private fun onSocialNetworkSelected(socialId: String? = null, folderName: String? = null) {
        // Resets Google Photo state tied to the activity, then decides how to show the folder. An
        // authenticated Google Photo source refreshes its token before rebuilding, and other
        // authenticated sources rebuild at once. Unauthenticated sources are rebuilt first and
        // then sent to login.
        activityParent?.apply {
            socialPhotoManager.get()?.resetGooglePhotoActivity(this)
        }

        if (socialPhotoManager.get()?.isAuthenticated(mSocialPhotoType) == true) {
            when (mSocialPhotoType) {
                SocialPhotoManager.Type.GOOGLE_PHOTO -> {
                    // Only one token refresh runs at a time. A second tap while it is running does
                    // nothing.
                    if (isRefreshGooglePhoto) return
                    isRefreshGooglePhoto = true
                    activityParent?.let { activity ->

                        socialPhotoManager.get()?.setFetchImageFailCallback {
                            // to show in main thread
                            Handler(Looper.getMainLooper()).post {
                                showDialogFetchImageFail()
                            }

                        }

                        // Only a successful refresh rebuilds the browser. Cancel and error just
                        // clear the guard, which leaves the current content in place.
                        socialPhotoManager.get()?.refreshToken(
                            activity, mSocialPhotoType,
                            object : LoginCallback {
                                override fun onLoginSuccess(type: SocialPhotoManager.Type) {
                                    updateViewPager(socialId, folderName)
                                    isRefreshGooglePhoto = false
                                }
                                override fun onLoginCancel(type: SocialPhotoManager.Type) {
                                    isRefreshGooglePhoto = false
                                }
                                override fun onLoginError(
                                    type: SocialPhotoManager.Type,
                                    isRequirePermission: Boolean?
                                ) {
                                    isRefreshGooglePhoto = false
                                }
                            }
                        )
                    }
                }
                else -> updateViewPager(socialId, folderName)
            }
        } else {
            updateViewPager(socialId, folderName)

            when (mSocialPhotoType) {
                // Facebook asks for confirmation in ConfirmLoginSocialView before logging in.
                // Every other source authenticates directly.
                SocialPhotoManager.Type.FACEBOOK ->
                    ConfirmLoginSocialView.newInstance(this, mSocialPhotoType, this)
                        .show(parentFragmentManager, "")
                else -> socialPhotoManager.get()?.authenticate(this, mSocialPhotoType, this)
            }
        }
    }

    /**
     * On success, creates the overlays if needed and rebuilds the browser with the All Photos
     * name. It records the success for this type, loads the online folder list for Google Photo,
     * and reloads local folders once when a permission-less folder pick was waiting.
     */
    override fun onLoginSuccess(type: SocialPhotoManager.Type) {
        initFolderCalendar()
        val name = getNameFolder()
        updateViewPager(folderName = name)
        UserDataDefaults.getInstance().setSocialLoginSuccess(true, type)
        if (type == SocialPhotoManager.Type.GOOGLE_PHOTO)
            loadListFolderOnlineAlbum(type, name)

        if (type == SocialPhotoManager.Type.LOCAL && isReloadListFolderLocal) {
            folder?.getListFolderLocalAndUpdateThumb(true)
            isReloadListFolderLocal = false
        }

    }

    /**
     * A cancelled login still builds the overlays so the tabs work. It then shows the auth error
     * state, clears the local folder view's data, and logs the tab.
     */
    override fun onLoginCancel(type: SocialPhotoManager.Type) {
        initFolderCalendar()
        setDataAuthError()

        when (type) {
            SocialPhotoManager.Type.LOCAL -> folder?.setDataToViewBinding(null)
            else -> {}
        }

        trackingActivateTabAmplitude(type, false)
    }

    /**
     * A failure caused by permission is passed to the browser child and nothing else happens. Any
     * other failure shows the error state, stores the failed login for this type and opens the
     * failure dialog. Exceptions are only logged.
     */
    override fun onLoginError(
        type: SocialPhotoManager.Type,
        isRequirePermission: Boolean?
    ) {
        try {
            if (isRequirePermission == true) {
                requireChangePermissionAlbum()
                return
            }
            setDataAuthError()
            UserDataDefaults.getInstance().setSocialLoginSuccess(false, type)
            openDialogSocialAuthenFail(type)
        } catch (e: Exception) {
            DebugLog.e("Error $e")
        }
    }

    private var alertDialogAuthFail: AlertDialog? = null
    /**
     * At most one failure dialog is shown at a time. Its callback clears the reference so a later
     * failure can show a new one.
     */
    private fun openDialogSocialAuthenFail(type: SocialPhotoManager.Type) {
        if (alertDialogAuthFail?.isShowing == true) return

        alertDialogAuthFail = AlertDialogUtils.showMessageDialog(
            context = context,
            title = getTranslatedString(R.string.generalSocialAuthenFailTitle),
            message = getTranslatedString(R.string.generalSocialAuthenFailMessage),
            textButtonYes = getTranslatedString(R.string.generalSocialAuthenFailButton),
            isCancelable = false,
            callBack = { alertDialogAuthFail = null }
        )

        trackingActivateTabAmplitude(type, false)
    }

    /**
     * Shows the error state in the browser and ends the toolbar's folder loading state.
     */
    private fun setDataAuthError() {
        materialBrowserView?.setDataError(true)
        mToolbarLayout?.setLoadFolderSuccess()
    }
    //endregion

    //---------------------------------------------------------------------------------------------
    // region override functions
    //---------------------------------------------------------------------------------------------
    override fun onAttachView() {
        mPresenter.attachView(this)
    }

    override fun onDetachView() {
        mPresenter.detachView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A capture result that carries data only stores the image path. A capture result without
        // data, and any other result, goes to SocialPhotoManager and clears isWaitingResult.
        if (resultCode == MaterialBrowserView.RESULT_CAPTURE_CODE) {
            data?.also {
                mImagePathCapture = it.extras?.getString("key_capture_image_path")!!
            } ?: run {
                isWaitingResult = false
                socialPhotoManager.get()?.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            isWaitingResult = false
            socialPhotoManager.get()?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press: an open calendar is closed first, then an open
        // folder overlay. With neither open, it notifies the sticker callback, logs the exit
        // unless this is the collage, pre-cut or layout selector screen, and returns false so the
        // host handles the back press.
        when {
            isCalendarTabDisplay -> {
                hideAllOverlays()
                mToolbarLayout?.toggleCalendarTab(false)
                isCalendarTabDisplay = !isCalendarTabDisplay
            }

            isFolderTabDisplay -> {
                hideAllOverlays()
                mToolbarLayout?.toggleFolderTab(false,isShowMulti)
                isFolderTabDisplay = !isFolderTabDisplay
            }

            else -> {
                callbackCustomStickerMainBrowser?.onBackFromStickerPhotoScreen()

                if (mScreenName != "Collage" && mScreenName != "Precut" && mScreenName != "layout_selector_2") {
                    trackingExitScreenPhotoAlbumAmplitude()
                }

                return false
            }
        }
        return true
    }
    //endregion


    override fun onImageRemoved(position: Int) {
        // Uses the first child fragment and acts only if the as? cast to MaterialBrowserView
        // succeeds. Otherwise the call is skipped.
        val fragments: MutableList<Fragment> = childFragmentManager.fragments
        val materialBrowserView = fragments[0] as? MaterialBrowserView
        materialBrowserView?.removeCurrentImageCollage(position)
    }

    override fun onImageSelected(img: Material?, isPreCutItemNull: Boolean?, stickerView: StickerView?) {
        val fragments: MutableList<Fragment> = childFragmentManager.fragments
        // Same lookup as onImageRemoved. The pre-cut choice and its StickerView go to the browser
        // child, and isPreCutItemNull is not used.
        val materialBrowserView = fragments[0] as? MaterialBrowserView
        materialBrowserView?.selectCurrentImagePreCutSticker(img, stickerView)
    }

    override fun onStateSelectPreCutSticker(isSelect: Boolean) {
        val fragments: MutableList<Fragment> = childFragmentManager.fragments
        // Same lookup as onImageRemoved: the pre-cut selection state is passed to the browser
        // child.
        val materialBrowserView = fragments[0] as? MaterialBrowserView
        materialBrowserView?.updateStateSelectPreCutSticker(isSelect)
    }

    /**
     * Makes loadAllImageSuccess store its list only once per load cycle.
     */
    var isLoadedListFolder = false

    /**
     * Clears both first-load flags so the next child's callbacks run their first-time work. It
     * also pauses media-store refreshes until onResume turns them back on.
     */
    private fun resetLoadMaterial() {
        isLoadedListFolder = false
        isFirstLoadDataSuccess = false
        canRefreshListLocal = false
    }

    override fun onPause() {
        super.onPause()
        mPresenter.onPause()
        // Pausing resets the load flags, so the content observer ignores changes while the screen
        // is in the background.
        resetLoadMaterial()
    }

    fun enableClickTab() {
        // Makes the folder and calendar buttons clickable again.
        binding?.toolbar?.btnFolder?.isClickable = true
        binding?.toolbar?.btnCalendar?.isClickable = true
    }

    //---------------------------------------------------------------------------------------------
    // region tracking
    //---------------------------------------------------------------------------------------------
    private fun getParamsTracking(): List<Pair<String, Any>> {
        // Maps the screen name to the tracking source. For example, "Precut" gives the pre-cut
        // selector and null or an unknown name gives the album screen.
        val mEventSource = when (mScreenName) {
            null -> EventSource.ALBUM_SCREEN
            "Precut" -> EventSource.PRE_CUT_SELECTOR_SCREEN
            "Collage" -> EventSource.COLLAGE_SELECTOR_SCREEN
            "layout_select" -> EventSource.LAYOUT_TEMPLATE_LIST_SCREEN
            "layout_selector_2" -> EventSource.LAYOUT_SELECTOR_SCREEN
            "collage_select" -> EventSource.COLLAGE_TEMPLATE_LIST_SCREEN
            else -> EventSource.ALBUM_SCREEN
        }

        return arrayListOf(
            Pair(
                EventParamFirebase.EVENT_SOURCE.value,
                mEventSource.value
            )
        )
    }

    /**
     * The tab logged last. It starts as LOCAL, so the first LOCAL activation is logged only when
     * isFirst is true.
     */
    private var mPreviousSocialTab = SocialPhotoManager.Type.LOCAL
    /**
     * Logs only when the tab changes or isFirst is true. For example, LOCAL then LOCAL logs
     * nothing the second time, while a switch to GOOGLE_PHOTO logs. The tab is recorded even for
     * types without an event name.
     */
    private fun trackingActivateTabAmplitude(socialType: SocialPhotoManager.Type, isFirst: Boolean = false) {
        if(socialType == mPreviousSocialTab && !isFirst) return

        val socialName = when (socialType) {
            SocialPhotoManager.Type.LOCAL -> EventNameFirebase.ACTIVATE_TAB_LOCAL_ALBUM
            SocialPhotoManager.Type.FACEBOOK -> EventNameFirebase.ACTIVATE_TAB_FACEBOOK_ALBUM
            SocialPhotoManager.Type.INSTAGRAM -> EventNameFirebase.ACTIVATE_TAB_INSTAGRAM_ALBUM
            SocialPhotoManager.Type.GOOGLE_PHOTO -> EventNameFirebase.ACTIVATE_TAB_GOOGLE_PHOTOS_ALBUM
            else -> null
        }

        socialName?.let {
            firebaseTrackingManager.logInteraction(it,getParamsTracking())
        }

        mPreviousSocialTab = socialType
    }

    private fun trackingExitScreenPhotoAlbumAmplitude() {
        // Logs the album-screen exit event without extra parameters.
        firebaseTrackingManager.logScreen(
            EventNameFirebase.EXIT_SCREEN_PHOTO_ALBUM
        )
    }

    /**
     * Handles a tap on an online folder. It switches the source and resets load flags, then checks
     * the network: mobile data with the Wi-Fi-only setting blocks the choice, and no connection
     * shows the error state. An authenticated story folder with no subfolders loads the folder
     * list first. Otherwise the folder is shown.
     */
    fun selectedFolderOnline(
        folderOnline: SocialPhotoManager.Type,
        socialId: String? = null,
        folderName: String?,
        itemFolder: Folder
    ) {
        this.mSocialPhotoType = folderOnline

        browserListener?.onSocialTabSelected()

        resetLoadMaterial()

        val nameFolder = if (itemFolder.isStoryFolder) {
            getNameFolder()
        } else {
            getNameSubFolderOnLineAlbum(folderName)
        }
        when {
            // When the Wi-Fi-only setting is on and the device uses mobile data, only a dialog is
            // shown. The source type and load flags have already changed.
            UserDataDefaults.getInstance().wifiON && NetworkUtils.isConnectedByMobile() -> {
                AlertDialogUtils.showMessageDialog(
                    context = context,
                    title = getTranslatedString(R.string.generalFunctionNotSupportOn3GModeTitle),
                    message = getTranslatedString(R.string.generalFunctionNotSupportOn3GModeMessage),
                    textButtonYes = getTranslatedString(R.string.generalFunctionNotSupportOn3GModeButton),
                    isCancelable = false,
                    callBack = {}
                )
                return
            }

            // Without a network connection, an empty browser is still built with the folder name
            // so the error state has somewhere to show.
            !NetworkUtils.isNetworkAvailable -> {
                updateViewPager(folderName = nameFolder)
                setDataAuthError()
                AlertDialogUtils.showMessageDialog(
                    context = context,
                    title = getTranslatedString(R.string.generalNoInternetConnectionTitle),
                    message = getTranslatedString(R.string.generalNoInternetConnectionMessage),
                    textButtonYes = getTranslatedString(R.string.generalNoInternetConnectionButton),
                    isCancelable = false,
                    callBack = {}
                )
                trackingActivateTabAmplitude(mSocialPhotoType, false)
                return
            }

            else -> {
                val authenticated =
                    socialPhotoManager.get()?.isAuthenticated(mSocialPhotoType) == true
                if (authenticated) {
                    // need load folder when list don't have subfolder and is All Photo
                    val listSubFolder = folder?.getListSubFolder(socialId)
                    // A null subfolder list, meaning no folder view, skips this branch. Instagram
                    // never takes this early return and goes straight to showing its folder.
                    if (listSubFolder != null && listSubFolder.size == 0 && itemFolder.isStoryFolder) {
                        if (mSocialPhotoType != SocialPhotoManager.Type.INSTAGRAM) {
                            loadListFolderOnlineAlbum(mSocialPhotoType, folderName)
                            return
                        }
                    }
                }
            }

        }

        // Story folders always show under the All Photos title. Other folders keep their own name.
        if (itemFolder.isStoryFolder) {
            getListFolderImageSuccess(getNameFolder(), socialId)
        } else {
            getListFolderImageSuccess(folderName, socialId)
        }
    }

    /**
     * Only GOOGLE_PHOTO loads a folder list; other types return without clearing the loading
     * indicator. When the "Google Photo" entry has no subfolders, the loaded All Photos content is
     * shown at once. Otherwise the user picks from the list.
     */
    private fun loadListFolderOnlineAlbum(
        type: SocialPhotoManager.Type,
        folderName: String?
    ) {
        folder?.showLoading(true)

        when (type) {
            SocialPhotoManager.Type.GOOGLE_PHOTO -> {
                folder?.loadFolderGooglePhoto(true) {
                    val listSubFolder = folder?.getListSubFolder("Google Photo")
                    val sizeListSub = listSubFolder?.size ?: 0
                    if (sizeListSub == 0) {
                        folder?.showLoading(false)
                        folder?.isLoadingListFolderGooglePhoto = false
                        getListFolderImageSuccess(getNameFolder(), "All Photos")
                    } else {
                        folder?.showLoading(false)
                        folder?.isLoadingListFolderGooglePhoto = false
                    }
                }
            }
            else -> return
        }
    }
    /**
     * Closes the folder overlay if it is open, then hands off to onSocialNetworkSelected to show
     * the folder.
     */
    private fun getListFolderImageSuccess(
        nameFolder: String?,
        socialId: String?
    ) {
        if (isFolderTabDisplay) {
            openFolderTab(false)
            isFolderTabDisplay = false
        }
        onSocialNetworkSelected(socialId, getNameSubFolderOnLineAlbum(nameFolder))
    }

    /**
     * The translated All Photos title, used as the default folder name everywhere on this screen.
     */
    private fun getNameFolder(): String = getTranslatedString(R.string.albumScreenAllPhotosTitle)
    /**
     * Returns its argument unchanged.
     */
    private fun getNameSubFolderOnLineAlbum(nameFolder: String?): String? {
        return nameFolder
    }
    //endregion

    //---------------------------------------------------------------------------------------------
    // region action indicate zoom on photo
    //---------------------------------------------------------------------------------------------

    private var modeZoom = ModeZoom.ZOOM_OUT
    /**
     * Stores the zoom mode for ZoomGalleryListener callers. It starts as ZOOM_OUT.
     */
    override fun getMode(): ModeZoom {
        return modeZoom
    }

    override fun setMode(modeZoom: ModeZoom) {
        this.modeZoom = modeZoom
    }
    //endregion

    fun refreshFolderAfterChangePermission() {
        // Asks the folder view to reload its folders after a permission change.
        folder?.refreshFolder()
    }

    /**
     * Writes "n/max", for example "3/10". In mode 8 the highlighted background fades in and the
     * text takes the main colour only when n equals maxImageSelect. The apply icon is enabled and
     * fully opaque for n above 0, and disabled at half opacity for 0. With isShowMulti its icon
     * also switches to the highlighted tick.
     */
    fun enableApplyImageSelected(numberSelect: Int) {
        binding?.let { binding ->
            binding.indicationSelectImage.setText("" + numberSelect+"/"+maxImageSelect)

            if (screenMode != null && screenMode == 8) {
                if (maxImageSelect == null || numberSelect != maxImageSelect as Int) {
                    fadeOutAnimation(binding.indicationSelectImageBackground).start()
                    binding.indicationSelectImage
                        .setColor(
                            ResourcesCompat.getColor(
                                resources,
                                R.color.color_text_default_dark,
                                null
                            )
                        )
                } else {
                    fadeInAnimation(binding.indicationSelectImageBackground).start()
                    binding.indicationSelectImage
                        .setColor(
                            ResourcesCompat.getColor(
                                resources,
                                R.color.color_main,
                                null
                            )
                        )
                }
            }

            if (numberSelect > 0) {
                binding.iconApplySelectedImage
                    .setAlpha(1f)
                binding.iconApplySelectedImage.enable()

                if(isShowMulti) {
                    binding.iconApplySelectedImage.setImageResource(R.drawable.icon_check_multi_select_highlight)
                }
            } else {
                binding.iconApplySelectedImage
                    .setAlpha(0.5f)
                binding.iconApplySelectedImage.disable()
                if(isShowMulti) {
                    binding.iconApplySelectedImage.setImageResource(R.drawable.icon_check_multi_select)
                }
            }
        }
    }

    /**
     * A 300 ms fade from 0 to 1. The view is made VISIBLE when the animation starts so the fade
     * can be seen.
     */
    private fun fadeInAnimation(view: View) = ObjectAnimator.ofFloat(view, ALPHA_PROPERTY, ALPHA_INVISIBLE, ALPHA_VISIBLE).apply {
        duration = ANIMATION_DURATION
        interpolator = FastOutSlowInInterpolator()
        addListener(
                onStart = { view.visibility = View.VISIBLE }
        )
    }

    /**
     * A 300 ms fade from 1 to 0 that ends with INVISIBLE, so the view keeps its layout space.
     */
    private fun fadeOutAnimation(view: View) = ObjectAnimator.ofFloat(view, ALPHA_PROPERTY, ALPHA_VISIBLE, ALPHA_INVISIBLE).apply {
        duration = ANIMATION_DURATION
        interpolator = FastOutSlowInInterpolator()
        addListener(
                onStart = { },
                onEnd = { view.visibility = View.INVISIBLE }
        )
    }

    /**
     * Blinks the counter background: fade out, then fade in. AnimatorSet.setDuration applies 100
     * ms to each child in place of its own 300 ms, so the blink takes about 200 ms.
     */
    fun alertMaximumImageReached() {
        val animatorSet = AnimatorSet()

        animatorSet.playSequentially(
                binding?.let { fadeOutAnimation(it.indicationSelectImageBackground) },
                binding?.let { fadeInAnimation(it.indicationSelectImageBackground) }
        )
        animatorSet.duration = BLINK_DURATION
        animatorSet.start()
    }

    private fun showDialogFetchImageFail() {
        // Hides the browser's loading view, sets the auth error state and logs the tab. It then
        // shows a non-cancellable dialog whose texts come from the localized strings of the helper
        // instance.
        materialBrowserView?.showLoading(false)
        val mRemoteConfig = CanonLocationHelper.getInstance()
        setDataAuthError()
        trackingActivateTabAmplitude(mSocialPhotoType, false)
        context?.let {
            AlertDialogUtils.showMessageDialog(
                context = it,
                title = mRemoteConfig.getLocalizedString(R.string.effectFetchImageFailTitle),
                message = mRemoteConfig.getLocalizedString(R.string.effectFetchImageFailMessage),
                textButtonYes = mRemoteConfig.getLocalizedString(R.string.effectFetchImageFailButton),
                isCancelable = false,
                callBack = {}
            )
        }
    }

    fun getCurrentFolderID() : String? {
        // Returns the folder id from the browser child, or null when there is no child.
        return materialBrowserView?.getCurrentFolderID()
    }

    fun getCurrentFolderName() : String? {
        // Reads the folder name from the toolbar view, which is what the user currently sees.
        return binding?.toolbar?.mainBrowserToolbar?.getFolderName()
    }

    //---------------------------------------------------------------------------------------------
    // region Show tool tips
    //---------------------------------------------------------------------------------------------

    private fun showToolTip() {
        // Shown at most once ever, tracked by a shared-preference flag. Posting to the button
        // waits until it is laid out. The flag and the tracking event are written right away,
        // before the posted tooltip appears.
        if(SharedPreferenceCommon.getIsShowedToolsTipMultiMode()) return
        tooltip = BaseToolsTip(requireContext())
        binding?.toolbar?.btnMulti?.post {
            tooltip.showToolTip(
                binding?.toolbar?.btnMulti!!,
                BaseToolsTip.GravityPopup.TOP,
                80,
                getTranslatedString(R.string.albumScreenSelectMultiToolTip),
                isShowArrow = false
            )
            tooltip.setDelayDismiss()
        }
        trackingDisplayedTooltipSelectMultiDialog()
        SharedPreferenceCommon.setIsShowedToolsTipMultiMode(true)
    }

    //---------------------------------------------------------------------------------------------
    // region Tracking
    //---------------------------------------------------------------------------------------------
    private fun trackingDisplayedTooltipSelectMultiDialog() {
        // Logs that the multi-select tooltip was shown.
        firebaseTrackingManager.logAppEvent(
            EventNameFirebase.DISPLAYED_TOOLTIP_SELECT_MULTI_DIALOG
        )
    }

    private fun trackingAlbumMultiClicked() {
        // Logs the multi-select button event.
        firebaseTrackingManager.logInteraction(EventNameFirebase.ALBUM_MULTI_CLICKED)
    }

    private fun trackingAlbumMultiClickedTick() {
        // Records how many items were selected when the multi-select tick was pressed.
        val listItems = arrayListOf<Pair<String, Any>>().apply {
            add(Pair(EventParamFirebase.NUMBER_SELECTED.value, listMaterialCollageSaved.size))
        }
        firebaseTrackingManager.logInteraction(EventNameFirebase.ALBUM_MULTI_CLICKED_TICK, listItems)
    }

    //---------------------------------------------------------------------------------------------
    // region Static Companion Object
    //---------------------------------------------------------------------------------------------
    enum class ZoomState {
        /**
         * START_ZOOM_IN enlarges the strip and ZOOMING_IN starts the countdown. ZOOMING_OUT
         * shrinks the strip and ends the cycle, after which NOT_ZOOM_IN is idle. END_ACTION
         * restarts the countdown and ON_ACTION pauses it.
         */
        START_ZOOM_IN,
        ZOOMING_IN,
        ZOOMING_OUT,
        NOT_ZOOM_IN,
        END_ACTION,
        ON_ACTION
    }

    companion object {
        /**
         * Tags used to find and replace the three child fragments in the host. Each rebuild
         * removes anything already under these tags.
         */
        private const val FRAGMENT_BROWSER = "materialBrowserView"
        private const val FRAGMENT_FOLDER = "materialFolderView"
        private const val FRAGMENT_CALENDAR = "materialCalendarView"
        /**
         * Length of one counter-background fade.
         */
        private const val ANIMATION_DURATION = 300L
        /**
         * Duration applied to each half of the maximum-reached blink.
         */
        private const val BLINK_DURATION = 100L
        private const val ALPHA_VISIBLE = 1F
        /**
         * Overlay animation length. It is also the toolbar click lock and the delay before a
         * folder switch, so changing it keeps all three in step.
         */
        const val ANIMATION_TIME = 120L
        /**
         * How long the enlarged strip stays up without interaction: five ticks of ONE_SECOND.
         */
        const val AUTO_SCALE_DELAY_DURATION = 5000L
        const val ONE_SECOND = 1000L
        private const val ALPHA_INVISIBLE = 0F
        private const val ALPHA_PROPERTY = "alpha"

        /**
         * Divisors of the screen width for the strip height: 8.5 for the small size and 4 for the
         * enlarged one.
         */
        const val MIN_HEIGHT_RATIO = 8.5f
        const val MAX_HEIGHT_RATIO = 4f

        const val SCREEN_NAME = "MainBrowserView"

        /**
         * Bundle keys written by newInstance and read in onCreate.
         */
        const val KEY_SCREEN_NAME = "screen_name"
        const val KEY_SOCIAL_NETWORK_TYPE = "social_network_type"
        const val KEY_IS_SHOW_MULTI = "is_show_multi"
        const val KEY_SCREEN_MODE = "screen_mode"

        val TAG: String = MainBrowserView::class.java.name

        /**
         * Only the source type, screen name, screen mode and multi-select flag go into the
         * arguments Bundle. The listeners, sticker data, selection limit, folder and preselected
         * materials are plain fields set here, so they are not part of the arguments.
         */
        @Synchronized
        fun newInstance(
            socialPhotoType: SocialPhotoManager.Type,
            screenName: String? = "",
            screenMode: Int = 1,
            browserListener: BrowserListenerForCollagePrecut? = null,
            callbackCustomStickerPhoto: CustomStickerCameraView.ICustomStickerCameraInteractor? = null,
            whatsNewSticker: StickerInfo? = null,
            stickerMessage: String? = null,
            maxImageSelect: Int? = null,
            currentFolder: String? = null,
            currentFolderName : String? = null,
            material: ArrayList<Material>? = null,
            browserLayoutListener: BrowserListenerForLayout? = null,
            isShowMulti: Boolean? = false
        ): MainBrowserView = MainBrowserView().apply {
            arguments = Bundle().apply {
                putSerializable(
                    KEY_SOCIAL_NETWORK_TYPE,
                    socialPhotoType
                )
                putString(KEY_SCREEN_NAME, screenName)
                putInt(KEY_SCREEN_MODE, screenMode)
                putBoolean(KEY_IS_SHOW_MULTI, isShowMulti ?: false)
            }
            browserListener?.let { listener ->
                this.browserListener = listener
            }

            callbackCustomStickerPhoto?.let { interactor ->
                callbackCustomStickerMainBrowser = interactor
            }

            whatsNewSticker?.let { whatsNewSticker ->
                this.whatsNewSticker = whatsNewSticker
            }

            stickerMessage?.let { stickerMessage ->
                this.stickerMessage = stickerMessage
            }

            maxImageSelect?.let { maxImageSelect ->
                this.maxImageSelect = maxImageSelect
            }

            material?.let { material ->
                this.material = material
            }

            browserLayoutListener?.let {
                this.browserLayoutListener = it
            }

            this.currentFolderID = currentFolder
            this.currentFolderName = currentFolderName

            // Logs the local screen view when a LOCAL instance is created. Other sources log
            // nothing here.
            if(socialPhotoType == SocialPhotoManager.Type.LOCAL) {
                logScreenTracking(0)
            }
        }
    }
    //endregion

    }
