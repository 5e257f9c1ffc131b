/*
 * Shows a paged grid of photo materials from the local store or a remote source, and handles
 * picking them in a set of numbered screen modes. newInstance packs the options into the arguments
 * bundle and sets the callbacks straight on the instance; onCreate reads the options back.
 * onCreateView builds the adapter and the pinch-zoom handler. When the source may load, it
 * observes the view model's paged list and sends each list through setDataToViewBinding. Taps go
 * through onItemClick, usually via downloadCacheBrowserPhoto, into processPreviewCollage, which
 * keeps mSelectedImageList and mSelectedList in step and notifies the listeners and the parent
 * MainBrowserView. Results go back through the activity's setResult and finish, and the pre-cut
 * state is held in companion fields shared by every instance.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.ConfigurationConstant
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentMaterialBrowserBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.MaterialDataSource
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.adapter.MaterialBrowserAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.BrowserListenerForCollagePrecut
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.BrowserListenerForLayout
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.BrowserViewImageListener
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.OnSaveMaterialCollageListener
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.model.MaterialViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.usecase.MaterialCacheManger
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerPhotoView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.viewer.AlbumViewerScreen
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.permission.Permission
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeOut
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import java.io.File
import java.lang.ref.WeakReference
import java.text.Format
import java.util.concurrent.Executor
import kotlin.math.sqrt

/**
 * Implements IDownloadImageBrowserPhoto because downloadCacheBrowserPhoto hands `this` to
 * MaterialCacheManger.getInstance.
 */
class MaterialBrowserView : Fragment(), IDownloadImageBrowserPhoto {

    /**
     * Set in onCreateView and cleared in onDestroyView; methods that may run outside the view's
     * lifetime read it into a local or return early when it is null.
     */
    private var binding: FragmentMaterialBrowserBinding? = null
    /**
     * Read from the arguments in onCreate. setDataToViewBinding compares it with the first item's
     * socialType to decide whether an emitted list belongs to this page.
     */
    var mSocialPhotoType: SocialPhotoManager.Type? = null
    /**
     * Invoked by setDataToViewBinding only when the list's source matches, with the first real
     * item (index 1 in modes 3, 11 and 13, index 0 otherwise) and the unfiltered list.
     */
    var loadAllImageSuccess: ((Material?, PagedList<Material>?) -> Unit)? = null
    /**
     * Invoked once binding has finished, on both the empty-error path and the normal path of
     * setDataToViewBinding.
     */
    var bindAllImageSuccess: (() -> Unit)? = null

    /**
     * Returns null when the fragment is detached or the host is not a BaseActivity.
     */
    fun getActivityParent(): BaseActivity? {
        return activity as? BaseActivity
    }

    /**
     * Numeric mode from the arguments; newInstance stores 1 when no mode is given, and
     * updateModeMultiSelectImage switches it between 12 and 1. Almost every branch in this class
     * is chosen by this value.
     */
    private var mScreenMode: Int? = null
    /**
     * Like the other listener fields, this is set on the instance by newInstance and not stored in
     * the arguments, so only instances built there carry it.
     */
    private var browserViewImageListener: BrowserViewImageListener? = null
    /**
     * newInstance puts this key only for a non-null date, and Bundle.getLong returns 0 for a
     * missing key, so it is 0 rather than null when no date was given.
     */
    private var mSelectedDate: Long? = null
    /**
     * A null value or "All Photos" means the bound list is not filtered by folder in
     * setDataToViewBinding. observeMediaDataFolderChild overwrites it when the user opens a
     * folder.
     */
    private var mFolderId: String? = null
    private lateinit var mMaterialViewModel: MaterialViewModel
    private var mTitle: String? = null
    private var mScreenName: String? = null
    /**
     * Last formatted date pushed to the listener by the scroll listener.
     */
    private var mPreviousImageDate: String? = null
    /**
     * SocialIds of the selected materials, in the same order as mSelectedImageList, so index i in
     * one list matches index i in the other. The same list object is passed to the adapter
     * constructor.
     */
    private val mSelectedList = ArrayList<String>()
    private var mMaterialsByDate: ArrayList<Material>? = null
    private var browserListener: BrowserListenerForCollagePrecut? = null
    private var onSaveMaterialCollageListener: OnSaveMaterialCollageListener? = null
    /**
     * Selected materials in selection order; every add and remove here is paired with one on
     * mSelectedList to keep the two lists aligned.
     */
    private val mSelectedImageList = ArrayList<Material>()
    /**
     * Copy of the last list bound by setDataToViewBinding; the list observer in onCreateView
     * searches it for the position to scroll back to.
     */
    private val currentMaterials = arrayListOf<Material>()
    private var screenLevel = 0
    /**
     * Path of the image to scroll back to. It comes from the arguments first and is refreshed from
     * the parent in onStop, so the next emitted list restores the place the user had reached.
     */
    private var mSelectedImagePathLocal: String? = null
    /**
     * When true, onItemClick ignores every tap. updateListSelectedImageCollage sets it when a
     * captured photo reaches the collage editing screen.
     */
    var disableTapWhileCapturing = false

    private var callbackCustomStickerMaterialBrowser: CustomStickerCameraView.ICustomStickerCameraInteractor? = null
    /**
     * Selection handed in by the caller. onCreateView uses it to rebuild mSelectedList and
     * mSelectedImageList, and updateModeMultiSelectImage empties it.
     */
    private var listMaterialCollageSaved: ArrayList<Material>? = null
    private var stickerWhatNew: StickerInfo? = null
    private var stickerMessage: String? = null
    /**
     * Limit used in modes 8, 13, 6 and 12. A null limit counts as 0, so in those modes no image
     * can be added: for example, 0 selected < 0 is false, which raises the maximum alert.
     */
    var maxImageSelect: Int? = null

    /**
     * Preset materials from newInstance. In modes 2 and 6, the url of the first one picks the
     * scroll position, and updateListSelectedImageCollage previews all of them once the list is
     * laid out.
     */
    private var material: ArrayList<Material>? = null

    private var browserLayoutListener: BrowserListenerForLayout? = null
    /**
     * Invoked by openPreviewAlbum just before it opens the viewer or editor.
     */
    private var cbDismissToolsTip: (() -> Unit)? = null

    private val safetyClickListener = SafetyClickListener()

    private var adapter: MaterialBrowserAdapter? = null

    /**
     * Distance between the two fingers when a pinch starts; -1 means no pinch is in progress. Any
     * touch with a pointer count other than two resets it.
     */
    private var oldSpace = -1f
    private val contextApp = PhotoPrinterApplication.getInstance()
    /**
     * Supplies localized strings through getTranslatedString.
     */
    private val locationHelper = CanonLocationHelper.getInstances(contextApp)
    private var isAllowPermissionAlbum = false

    private val userDataDefault = UserDataDefaults.getInstance()

    // Callback when remove item
    var callbackRemoveItem: ((Material) -> Unit)? = null

    /**
     * Remote pages record the list size here as the user scrolls.
     */
    private var oldListMaterialSize: Int? = 0
    /**
     * Lazy weak reference to the manager; if get() returns null, the authentication check in
     * onCreateView fails and no list is loaded.
     */
    private val socialPhotoManager: WeakReference<SocialPhotoManager> by lazy {
        WeakReference(SocialPhotoManager.getInstance())
    }
    private var databaseManager = DatabaseManager.getInstance()

    private val firebaseTrackingManager: FirebaseTrackingManager by lazy {
        FirebaseTrackingManager.getInstance()
    }

    /**
     * Formatter from the user defaults, resolved on first use; the scroll listener formats each
     * item's createdTime with it.
     */
    private val dateTimeFormatter: Format by lazy { userDataDefault.dateTimeFormatter }

    private var isAnimation = false

    /**
     * The collage editing screen returns a captured photo straight to the caller; every other
     * screen merges it into the current selection.
     */
    override fun onResume() {
        super.onResume()
        if (mScreenName == "CollageEditingView") {
            captureFromCollageEditing()
        } else {
            checkCaptureImage()
        }
    }

    /**
     * Reads everything newInstance stored. The view model is scoped to this fragment, so it
     * survives view re-creation but is not shared with sibling pages.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSocialPhotoType = arguments?.getSerializable("social_network_type") as SocialPhotoManager.Type
        screenLevel = arguments?.getInt(SCREEN_LEVEL) ?: 0
        mFolderId = arguments?.getString(KEY_FOLDER_ID)
        mSelectedDate = arguments?.getLong(KEY_SELECTED_DATE)
        mTitle = arguments?.getString(KEY_TITLE)
        mScreenName = arguments?.getString("screen_name")
        mMaterialsByDate = arguments?.getParcelableArrayList(KEY_MATERIALS_BY_DATE)

        mMaterialViewModel = ViewModelProvider(this).get(MaterialViewModel::class.java)
        mSelectedImagePathLocal = arguments?.getString(KEY_SELECTED_IMAGE_PATH_LOCAL)
        mScreenMode = arguments?.getInt(KEY_SCREEN_MODE)
        listMaterialCollageSaved = arguments?.getParcelableArrayList(KEY_MATERIALS_COLLAGE_SAVED)
    }

    /**
     * The local listing is refreshed on every start; remote listings are not refreshed here.
     */
    override fun onStart() {
        super.onStart()
        if (mSocialPhotoType == SocialPhotoManager.Type.LOCAL) {
            mMaterialViewModel.listing?.refresh?.invoke()
        }
    }

    /**
     * Scrolls to the first item whose createdDate equals timeCreated. A null list gives 0 and
     * scrolls to the top; no match gives -1 and returns. The image is preloaded, and the smooth
     * scroll starts after DURATION_ANIMATION (300 ms).
     */
    fun getPositionMaterialByDate(timeCreated: Long) {
        val binding = binding ?: return
        val position = getCurrentMaterialList()?.indexOfFirst { material ->
            material.createdDate == timeCreated
        } ?: 0
        if (position < 0) return
        adapter?.preloadImageAt(position, requireContext())
        // SNAP_TO_START aligns the target's top edge with the top of the list instead of scrolling
        // only until it becomes visible.
        val smoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        smoothScroller.targetPosition = position
        Handler(Looper.getMainLooper()).postDelayed({
            (binding.imageList.layoutManager as LinearLayoutManager).startSmoothScroll(
                smoothScroller
            )
        }, DURATION_ANIMATION)
    }

    /**
     * Forwards to BaseActivity; if the host is some other activity, nothing is requested and the
     * callback is never called.
     */
    fun requestPermissions(
        permissions: Array<String>,
        callback: (granted: Boolean, permissions: List<Permission>) -> Unit
    ) {
        val activity = activity as? BaseActivity
        activity?.requestPermissions(*permissions, callback = callback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clears the fullscreen window flag so this screen shows with the status bar.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        val binding = FragmentMaterialBrowserBinding.inflate(inflater, container, false).also {
            this.binding = it
        }
        binding.emptyText.text = getTranslatedString(R.string.albumScreenNoPhotoContent)

        // Maps this class's mode numbers to the adapter's modes; 2 and 6 both become MODE_COLLAGE.
        // Unlisted numbers such as 1 and 10 fall to MODE_NORMAL, so mode 10 picks use the normal
        // grid.
        val screenModeParam = when (mScreenMode) {
            3 -> MaterialBrowserAdapter.MODE_PRECUT
            2 -> MaterialBrowserAdapter.MODE_COLLAGE
            4 -> MaterialBrowserAdapter.MODE_WHAT_NEW_FRAME
            6 -> MaterialBrowserAdapter.MODE_COLLAGE
            5 -> MaterialBrowserAdapter.MODE_LAYOUT_PREVIEW
            8, 13 -> MaterialBrowserAdapter.ADD_IMAGE
            9, 11 -> MaterialBrowserAdapter.REPLACE_IMAGE
            12 -> MaterialBrowserAdapter.MULTI_SELECT
            else -> MaterialBrowserAdapter.MODE_NORMAL
        }
        // The adapter gets the shared mSelectedList, the two click callbacks bound to this
        // instance and the current zoom mode, which is null when no zoom listener has been set
        // yet.
        adapter = MaterialBrowserAdapter(
            screenModeParam,
            mSelectedList,
            ::onItemClick,
            ::onRemoveItemClick,
            safetyClickListener,
            MaterialBrowserAdapter.MATERIAL_COMPARATOR,
            zoomGalleryListener?.getMode()
        )
        with(binding.imageList) {
            adapter = this@MaterialBrowserView.adapter
            // The scroll listener is one field object, so it is removed before it is added; a
            // re-created view therefore never has it attached twice.
            removeOnScrollListener(mOnScrollListener)
            addOnScrollListener(mOnScrollListener)
            // A two-finger move compares the current finger distance with the distance at the
            // pinch's start. Spreading while ZOOM_IN switches to ZOOM_OUT and the zoom-out column
            // count; pinching while ZOOM_OUT does the reverse. For example, a start of 200 px and
            // 260 px now in ZOOM_IN changes the columns once; the reference stays at 200 until the
            // fingers lift.
            setOnTouchListener { view, motionEvent ->
                if (motionEvent?.pointerCount == 2) {
                    val imageList = view as? MaterialRecyclerView
                    when (motionEvent.actionMasked) {
                        MotionEvent.ACTION_MOVE -> {
                            if (oldSpace == -1f) oldSpace = spacing(motionEvent)
                            val newSpace = spacing(motionEvent)
                            if (zoomGalleryListener?.getMode() == ModeZoom.ZOOM_IN && newSpace > oldSpace) {
                                zoomGalleryListener?.setMode(ModeZoom.ZOOM_OUT)
                                changeColumns(
                                    imageList,
                                    context.resources.getInteger(R.integer.gallery_columns_zoom_out)
                                )
                            } else if (zoomGalleryListener?.getMode() == ModeZoom.ZOOM_OUT && newSpace < oldSpace) {
                                zoomGalleryListener?.setMode(ModeZoom.ZOOM_IN)
                                changeColumns(
                                    imageList,
                                    context.resources.getInteger(R.integer.gallery_columns_zoom_in)
                                )
                            }
                        }
                    }
                    // Every two-finger event is consumed, so the list does not scroll during a
                    // pinch.
                    return@setOnTouchListener true
                } else {
                    // Leaving the two-finger state ends the pinch, and the event goes to the
                    // view's own handling so normal scrolling and clicks still work.
                    oldSpace = -1f
                    view?.onTouchEvent(motionEvent) ?: true
                }
            }
        }

        // Remote sources need a network connection before they can be loaded
        val canLoad = if ((mSocialPhotoType ?: SocialPhotoManager.Type.LOCAL) != SocialPhotoManager.Type.LOCAL) {
            NetworkUtils.isNetworkAvailable()
        } else {
            true
        }

        when {
            // The list loads only when the source is reachable and authenticated. Otherwise the
            // selection modes still restore their saved selection against an empty list, and other
            // modes show nothing.
            canLoad && socialPhotoManager.get()?.isAuthenticated(
                mSocialPhotoType ?: SocialPhotoManager.Type.LOCAL
            ) == true -> {
                showLoading(true)

                // Local pages load every photo and are filtered by folder later in
                // setDataToViewBinding; remote pages pass the folder to the view model.
                val folderId = if(mSocialPhotoType == SocialPhotoManager.Type.LOCAL){
                    null
                }
                else {
                    mFolderId
                }

                mMaterialViewModel.init(
                    mSocialPhotoType?.number,
                    folderId,
                    mScreenMode
                )

                // Runs on every emitted list while the view exists: binds it, restores the scroll
                // position for local pages and rebuilds the selection.
                mMaterialViewModel.listing?.pagedList?.observe(viewLifecycleOwner) { list ->
                    setDataToViewBinding(list)

                    if (mSocialPhotoType == SocialPhotoManager.Type.LOCAL) {
                        val position = when (mScreenMode) {
                            // Mode 6 scrolls to the first preset material, searched in
                            // currentMaterials, which setDataToViewBinding has just filled;
                            // without presets it scrolls to the top.
                            6 -> {
                                if (material != null) {
                                    currentMaterials.indexOfFirst { material1 ->
                                        material1.url == material?.first()?.url
                                    }
                                } else {
                                    0
                                }
                            }

                            // Modes 2, 12 and 1 refill currentMaterials from the emitted list
                            // before searching for the first preset material's url.
                            2, 12, 1 -> {
                                if (material != null) {
                                    currentMaterials.clear()
                                    currentMaterials.addAll(list)
                                    currentMaterials.indexOfFirst { material1 ->
                                        material1.url == material?.first()?.url
                                    }
                                } else {
                                    0
                                }
                            }

                            else -> currentMaterials.indexOfFirst { material1 ->
                                material1.url == mSelectedImagePathLocal
                            }
                        }
                        (binding.imageList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                            position,
                            0
                        )
                    }

                    // Selection modes rebuild the selection from the saved list on every emission.
                    // Both lists are cleared first so repeated emissions do not duplicate entries.
                    if (mScreenMode == 2 ||
                        mScreenMode == 3 ||
                        mScreenMode == 4 ||
                        mScreenMode == 6 ||
                        mScreenMode == 8 ||
                        mScreenMode == 9 ||
                        mScreenMode == 11 ||
                        mScreenMode == 12 ||
                        mScreenMode == 13
                    ) {
                        val listMaterial = arrayListOf<Material>()
                        mSelectedList.clear()
                        mSelectedImageList.clear()
                        listMaterialCollageSaved?.forEach { material ->
                            mSelectedImageList.add(material)
                            mSelectedList.add(material.socialId)
                            // Saved materials still present in the fresh list are collected by
                            // socialId for the adapter marks. The "PreCut Sticker" entry is not a
                            // real item in the list, so it is added as it stands.
                            list!!.find {
                                it.socialId == material.socialId
                            }?.let {
                                listMaterial.add(it)
                            }
                            if (material.socialId == "PreCut Sticker") {
                                listMaterial.add(material)
                            }
                        }
                        // Applies any pending camera capture and the adapter's selection marks for
                        // the collected materials.
                        updateListSelectedImageCollage(listMaterial, list!!)
                        (parentFragment as? MainBrowserView)?.enableApplyImageSelected(mSelectedList.size)
                    }
                }
            }
            // Same selection modes when nothing could load: the saved selection is restored, and
            // an empty PagedList is built only so updateListSelectedImageCollage can run.
            // listMaterial stays empty, so only a pending capture changes the adapter.
            mScreenMode == 2 ||
                    mScreenMode == 3 ||
                    mScreenMode == 4 ||
                    mScreenMode == 6 ||
                    mScreenMode == 8 ||
                    mScreenMode == 9 ||
                    mScreenMode == 11 ||
                    mScreenMode == 12 ||
                    mScreenMode == 13 -> {
                val listMaterial = arrayListOf<Material>()
                mSelectedList.clear()
                mSelectedImageList.clear()
                listMaterialCollageSaved?.forEach { material ->
                    mSelectedImageList.add(material)
                    mSelectedList.add(material.socialId)
                }
                val config = PagedList.Config.Builder().build()
                // List updates are posted to the main thread, and loading runs on the AsyncTask
                // pool.
                val pagedListNull =
                    PagedList.Builder(MaterialDataSource(arrayListOf()), config)
                        .setNotifyExecutor(UiThreadExecutor())
                        .setFetchExecutor(AsyncTask.THREAD_POOL_EXECUTOR).build()
                updateListSelectedImageCollage(listMaterial, pagedListNull)
                (parentFragment as? MainBrowserView)?.enableApplyImageSelected(mSelectedList.size)
            }
        }

        (parentFragment as? MainBrowserView)?.enableApplyImageSelected(
            mSelectedList.size
        )

        // Removal requested from outside goes through updateRemoveImageMultiSelect, which keeps
        // both selection lists and the adapter in step.
        callbackRemoveItem = {
            updateRemoveImageMultiSelect(it)
        }

        return binding.root
    }

    /**
     * For each scroll, takes the first visible position (0 when none), reports the image or list
     * size, then shows the date of the first real item.
     */
    private val mOnScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Assumes a GridLayoutManager; the column change in changeColumns relies on the
                // same manager.
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                val position =
                    if (layoutManager.findFirstVisibleItemPosition() != -1) layoutManager.findFirstVisibleItemPosition() else 0
                if (mSocialPhotoType == SocialPhotoManager.Type.LOCAL) {
                    // Local pages report the url at the visible position, without the pre-cut
                    // offset used for the date below.
                    setCurrentPathImagePosition(getCurrentMaterialList()?.getOrNull(position)?.url)
                } else if (getCurrentMaterialList()?.size != oldListMaterialSize) {
                    oldListMaterialSize = getCurrentMaterialList()?.size
                }

                getCurrentMaterialList()?.let {
                    // Modes 3, 11 and 13 read one item further on, the same offset
                    // setDataToViewBinding uses to skip the leading entry. For example, position 0
                    // in mode 3 reads item 1.
                    val index = when {
                        mScreenMode == 3 -> position + 1
                        mScreenMode == 11 -> position + 1
                        mScreenMode == 13 -> position + 1

                        else -> position
                    }
                    // Bounds check: with 5 items, index 4 passes and index 5 is skipped. A
                    // placeholder that is not loaded yet is null, and then no date is shown.
                    if (it.size >= index + 1) {
                        it[index]?.let { item ->
                            val createdTime = item.createdTime
                            mPreviousImageDate = dateTimeFormatter.format(createdTime)
                            setCurrentDateImage(mPreviousImageDate!!)
                            (parentFragment as? MainBrowserView)?.updateCurrentMonth(createdTime)
                        }
                    }
                }
            }
        }

    /**
     * Null until the adapter exists and a list has been submitted.
     */
    fun getCurrentMaterialList(): PagedList<Material>? = adapter?.currentList

    /**
     * Fades the date label out; setCurrentDate schedules it.
     */
    private val hideTextRunnable = Runnable {
        binding?.txtDateTime?.run {
            fadeOut()
        }
    }

    /**
     * The position indexes mSelectedImageList. The removal path then finds the last entry with the
     * same socialId, except in mode 3, where it finds the first.
     */
    fun removeCurrentImageCollage(position: Int) {
        processPreviewCollage(false, mSelectedImageList[position], null, null)
    }

    /**
     * A non-null material marks the sticker as present and adds it, and the collage editing screen
     * also resets the sticker select state first. Null marks the sticker absent and removes
     * previousMaterial. Outside collage editing the shared currentPreCutMaterial follows the
     * argument, so null clears it.
     */
    fun selectCurrentImagePreCutSticker(material: Material?, stickerView: StickerView?) {
        if (material != null) {
            updateExistPreCutSticker(false)
            if(mScreenName == "CollageEditingView"){
                updateStateSelectPreCutSticker(false, true)
            }
            processPreviewCollage(true, material, stickerView, null)

        } else {
            updateExistPreCutSticker(true)
            previousMaterial?.let {
                processPreviewCollage(false, it, null, null)
            }
        }

        if (mScreenName != "CollageEditingView") {
            currentPreCutMaterial = material
        }

    }

    /**
     * Only acts when a parent fragment exists. An error in modes 3, 11 and 13 on a local page
     * reloads the local listing with the storage-permission flag; otherwise the empty text and the
     * parent's load state follow whether the adapter holds any items.
     */
    fun setDataError(isError: Boolean) {
        val binding = binding ?: return
        parentFragment?.let {
            val isCheckPermission =
                (it as? MainBrowserView)?.isGrantedStoragePermission() ?: false
            if (isError) {
                if (mScreenMode == 3 || mScreenMode == 11 || mScreenMode == 13) {
                    if (mSocialPhotoType == SocialPhotoManager.Type.LOCAL) {
                        // The empty text is hidden while the reload starts and left visible on
                        // return; a non-empty emission reaching setDataToViewBinding can hide it
                        // again through setDataError(false).
                        binding.emptyText.visibility = View.GONE
                        mMaterialViewModel.init(
                            SocialPhotoManager.Type.LOCAL.number,
                            null,
                            mScreenMode,
                            isCheckPermission,
                        )
                        mMaterialViewModel.listing?.pagedList?.observe(viewLifecycleOwner) { list ->
                            list?.let { setDataToViewBinding(it) }
                        }
                        binding.emptyText.visibility = View.VISIBLE
                        return
                    }
                }
                // A null or empty adapter list shows the empty text and reports an empty load to
                // the parent; otherwise the parent is told the load is not empty.
                if (adapter?.currentList == null || adapter?.currentList?.size == 0) {
                    binding.emptyText.visibility = View.VISIBLE
                    (parentFragment as? MainBrowserView)?.onLoadSuccess(true)
                } else {
                    (parentFragment as? MainBrowserView)?.onLoadSuccess(false)
                }

            } else {
                if (mScreenMode == 3 && mSocialPhotoType == SocialPhotoManager.Type.LOCAL) {
                    if (mScreenMode == 11 && !isCheckPermission) {
                        binding.emptyText.visibility = View.VISIBLE
                        return
                    }
                }
                (parentFragment as? MainBrowserView)?.onLoadSuccess()
                // The parent is told first, then the empty text is hidden.
                binding.emptyText.visibility = View.GONE
            }
        }

    }

    private fun setCurrentPathImagePosition(pathCurrentImage: String?) {
        browserViewImageListener?.onCurrentPosition(pathCurrentImage)
    }

    private fun setCurrentDateImage(dateTime: String) {
        browserViewImageListener?.onCurrentDateTime(dateTime)
    }

    /**
     * Saves the parent's current image path before stopping, so the next emitted list scrolls back
     * to it in the observer's default branch.
     */
    override fun onStop() {
        mSelectedImagePathLocal =
            (parentFragment as? MainBrowserView)?.selectedImagePath

        super.onStop()
    }

    /**
     * Animates a change of column count. Clicks are disabled while the transition runs and enabled
     * again when it ends, is cancelled or is paused. beginDelayedTransition must come before the
     * spanCount change so the transition captures the layout before and after. Without a
     * GridLayoutManager the transition starts but the column count stays the same.
     */
    private fun changeColumns(recyclerView: MaterialRecyclerView?, columns: Int) {
        val layoutManager = recyclerView?.layoutManager
        val gridLayoutManager =
            if (layoutManager is GridLayoutManager) layoutManager as GridLayoutManager else null
        val transition = AutoTransition().apply {
            duration = 300
            addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {
                    adapter?.enableItemClick(false)
                }

                override fun onTransitionEnd(transition: Transition) {
                    adapter?.enableItemClick(true)
                }

                override fun onTransitionCancel(transition: Transition) {
                    adapter?.enableItemClick(true)
                }

                override fun onTransitionPause(transition: Transition) {
                    adapter?.enableItemClick(true)
                }

                override fun onTransitionResume(transition: Transition) {
                    adapter?.enableItemClick(false)
                }

            })
        }
        adapter?.updateLayoutWhenChangeColumns()
        if (recyclerView != null) {
            TransitionManager.beginDelayedTransition(recyclerView, transition)
            gridLayoutManager?.spanCount = columns
        }
    }

    /**
     * Merges a pending camera capture and marks the restored materials in the adapter. A material
     * matches when the parent's capture path ends with its socialId; its copy is tagged as the
     * CAMERA source.
     */
    private fun updateListSelectedImageCollage(
        listMaterial: ArrayList<Material>,
        materials: PagedList<Material>
    ) {
        val adapter = adapter!!
        val mImagePathCapture = (parentFragment as? MainBrowserView)?.mImagePathCapture
        if (mImagePathCapture != "" && mSocialPhotoType == SocialPhotoManager.Type.LOCAL
        ) {
            val mMaterial = materials.firstOrNull() {
                mImagePathCapture!!.endsWith(it.socialId)
            }?.let {
                Material(
                    SocialPhotoManager.Type.CAMERA.number,
                    it.fileType,
                    it.socialId,
                    it.name,
                    it.parentId,
                    it.thumbnail,
                    it.url,
                    it.createdTime,
                    it.createdDate
                )
            }
            // Modes 3, 4, 9 and 11 hold a single pick, so the capture replaces the restored list
            // and goes through processPreviewCollage. Other modes append it to both selection
            // lists and notify the listeners.
            if (mMaterial != null && (mScreenMode == 3 || mScreenMode == 4 || mScreenMode == 9 || mScreenMode == 11)) {
                if (mScreenName == "CollageEditingView") {
                    disableTapWhileCapturing = true
                }

                listMaterial.clear()
                mSelectedImageList.add(mMaterial)
                processPreviewCollage(true, mMaterial, null, null)
            } else if (mMaterial != null) {
                listMaterial.add(mMaterial)
                mSelectedImageList.add(mMaterial)
                mSelectedList.add(mMaterial.socialId)
                onSaveMaterialCollageListener?.onMaterialSelected(mSelectedImageList)
                browserListener?.onImagesSelected(mSelectedImageList)
            }
            (parentFragment as? MainBrowserView)?.mImagePathCapture = ""
            (parentFragment as? MainBrowserView)?.isWaitingResult = false
        }
        // For each restored material in the single-pick modes, marks it as the pre-cut selection
        // and syncs the sticker state from the shared currentPreCutMaterial. The sticker is
        // selected only when that material is the "PreCut Sticker" entry, and it is marked absent
        // when there is no current material or no path. An empty listMaterial changes nothing
        // here.
        if (mScreenMode == 3 || mScreenMode == 4 || mScreenMode == 9 || mScreenMode == 11) {
            listMaterial.forEach { mMaterial ->
                adapter.updateSelectImagePreCutSticker(mMaterial)
                val preCutMaterial = currentPreCutMaterial
                if (preCutMaterial != null) {
                    // Google Photos items are checked by thumbnail, the others by url
                    val path = if (preCutMaterial.socialType != SocialPhotoManager.Type.GOOGLE_PHOTO.number) {
                        preCutMaterial.url
                    } else {
                        preCutMaterial.thumbnail
                    }
                    if (path != null) {
                        adapter.updateStateSelectImagePreCutSticker(preCutMaterial.socialId == "PreCut Sticker")
                    } else {
                        adapter.updateExistPreCutSticker(true)
                    }
                } else {
                    adapter.updateExistPreCutSticker(true)
                }
            }
        } else if (mScreenMode == 6 || (mScreenMode == 2 && material != null)) {
            // Posted to the list so it runs after layout. Presets are previewed only when nothing
            // was restored; each one is added whatever the download result, because the callback
            // ignores the boolean.
            binding?.imageList?.post {
                if (material != null && listMaterial.size < 1) {
                    material?.forEach { mMaterial ->
                        downloadCacheBrowserPhoto(mMaterial) {
                            processPreviewCollage(true, mMaterial, null, null)
                        }
                    }
                }
            }
        } else {
            // Multi-pick modes mark each restored material as selected in the grid.
            listMaterial.forEach { mMaterial ->
                adapter.updateSelectImageCollage(mMaterial)
            }
        }
    }

    /**
     * Only for a remote page with a pending capture. It switches this page's view model to the
     * local listing and observes it with the fragment's lifecycle, then matches the capture path
     * against the fresh list the same way updateListSelectedImageCollage does.
     */
    private fun checkCaptureImage() {
        val listMaterial = arrayListOf<Material>()
        val adapter = adapter!!
        val mImagePathCapture = (parentFragment as? MainBrowserView)?.mImagePathCapture

        if (mSocialPhotoType != SocialPhotoManager.Type.LOCAL && mImagePathCapture != "") {
            mMaterialViewModel.init(SocialPhotoManager.Type.LOCAL.number, null, mScreenMode)
            mMaterialViewModel.listing?.pagedList?.observe(this) {
                listMaterialCollageSaved?.let {
                    listMaterial.addAll(it)
                }

                it?.let {
                    val materials = arrayListOf<Material>().apply {
                        addAll(it)
                    }
                    when (mScreenMode) {
                        // In modes 3 and 11 the first item is the leading entry, not a photo, so
                        // it is dropped before matching.
                        3 -> materials.removeAt(0)
                        11 -> materials.removeAt(0)
                    }
                    val mMaterial = materials.firstOrNull() {
                        mImagePathCapture!!.endsWith(it.socialId)
                    }?.let { captured ->
                        Material(
                            SocialPhotoManager.Type.CAMERA.number,
                            captured.fileType,
                            captured.socialId,
                            captured.name,
                            captured.parentId,
                            captured.thumbnail,
                            captured.url,
                            captured.createdTime,
                            captured.createdDate
                        )
                    }

                    if (mMaterial != null && (mScreenMode == 3 || mScreenMode == 4 || mScreenMode == 9 || mScreenMode == 11)) {
                        listMaterial.clear()
                        mSelectedImageList.add(mMaterial)
                        processPreviewCollage(true, mMaterial, null, null)
                    } else if (mMaterial != null) {
                        listMaterial.add(mMaterial)
                        mSelectedImageList.add(mMaterial)
                        mSelectedList.add(mMaterial.socialId)

                        // Here the listeners receive listMaterial (the saved selection plus the
                        // capture), not mSelectedImageList.
                        onSaveMaterialCollageListener?.onMaterialSelected(listMaterial)
                        browserListener?.onImagesSelected(listMaterial)
                    }

                    if (mScreenMode == 3 || mScreenMode == 11) {
                        listMaterial.forEach { mMaterial ->
                            adapter.updateSelectImagePreCutSticker(mMaterial)
                        }
                    } else {
                        listMaterial.forEach { mMaterial ->
                            adapter.updateSelectImageCollage(mMaterial)
                        }
                    }
                    (parentFragment as? MainBrowserView)?.mImagePathCapture = ""
                    (parentFragment as? MainBrowserView)?.isWaitingResult = false
                }

                // When the single-pick selection ended up empty, the shared pre-cut material is
                // cleared so a later screen does not restore it.
                if (mScreenMode == 3 || mScreenMode == 4 || mScreenMode == 9 || mScreenMode == 11) {
                    if (mSelectedImageList.isEmpty()) {
                        currentPreCutMaterial = null
                    }
                }
            }
        }
    }

    /**
     * With a capture pending, reloads the local listing for the current folder. If the captured
     * photo is found, it is returned under "Collage" with RESULT_OK and the activity finishes; the
     * parent's capture flags are cleared after each non-null emission, whether or not a match was
     * found.
     */
    private fun captureFromCollageEditing() {
        val mImagePathCapture =
            (parentFragment as? MainBrowserView)?.mImagePathCapture
        if (mImagePathCapture != "") {
            mMaterialViewModel.init(
                SocialPhotoManager.Type.LOCAL.number,
                mFolderId, mScreenMode
            )
            mMaterialViewModel.listing?.pagedList?.observe(this) {
                it?.let {
                    val mMaterial = it.firstOrNull {
                        mImagePathCapture!!.endsWith(it.socialId)
                    }?.let { captured ->
                        Material(
                            SocialPhotoManager.Type.CAMERA.number,
                            captured.fileType,
                            captured.socialId,
                            captured.name,
                            captured.parentId,
                            captured.thumbnail,
                            captured.url,
                            captured.createdTime,
                            captured.createdDate
                        )
                    }
                    if (mMaterial != null) {
                        val intent = Intent()
                        intent.putExtra("Collage", mMaterial)
                        activity?.setResult(RESULT_OK, intent)
                        activity?.finish()
                    }

                    (parentFragment as? MainBrowserView)?.mImagePathCapture = ""
                    (parentFragment as? MainBrowserView)?.isWaitingResult = false
                }
            }
        }
    }

    /**
     * Binds an emitted list. It stops any running scroll, then checks that the list belongs to
     * this page's source by looking at the first real item (index 1 in modes 3, 11 and 13). If the
     * source differs and the list is non-empty, nothing happens and the loading spinner stays on.
     */
    private fun setDataToViewBinding(materials: PagedList<Material>?) {
        binding?.run {
            imageList.stopScroll()
            // Hard cast: binding requires the parent to be a MainBrowserView.
            val isTabCalendarView = (parentFragment as MainBrowserView).isCalendarTabDisplay

            val firstMaterial = when (mScreenMode) {
                3, 11, 13 -> materials?.getOrNull(1)
                else -> materials?.firstOrNull()
            }
            val socialTypeCurrent = SocialPhotoManager.Type.getValue(firstMaterial?.socialType)
            // An empty list of another source is treated as an error: the empty state is shown,
            // the spinner stops and bindAllImageSuccess fires.
            if (socialTypeCurrent != mSocialPhotoType && materials != null && materials.isEmpty()) {
                setDataError(true)
                showLoading(false)
                bindAllImageSuccess?.invoke()
            } else if (socialTypeCurrent == mSocialPhotoType) {
                loadAllImageSuccess?.invoke(firstMaterial, materials)
                val adapter = adapter!!
                currentMaterials.clear()
                currentMaterials.addAll(materials.orEmpty())
                val pagedList =
                    if (mFolderId != null && mFolderId != "All Photos") {
                        val mMaterialByFolder = if (mSocialPhotoType != SocialPhotoManager.Type.LOCAL) {
                            materials?.groupBy { material ->
                                material.socialType
                            }?.get(mSocialPhotoType?.number)
                        } else {
                            materials?.groupBy { material ->
                                material.parentId
                            }?.get(mFolderId)
                        }
                        val config = PagedList.Config.Builder().build()
                        PagedList.Builder(MaterialDataSource(mMaterialByFolder), config)
                            .setNotifyExecutor(UiThreadExecutor())
                            .setFetchExecutor(AsyncTask.THREAD_POOL_EXECUTOR).build()
                    } else {
                        materials
                    }
                // Submitting null first clears the adapter, so the new list is shown without being
                // diffed against the old one.
                adapter.submitList(null)
                adapter.submitList(pagedList)
                if (materials != null && materials.size > 0) {
                    // In the calendar tab a non-empty load does not call setDataError(false), so
                    // the empty text and the parent's load state stay as they were.
                    if (!isTabCalendarView) {
                        setDataError(false)
                    }
                } else {
                    setDataError(true)
                }
                showLoading(false)
                bindAllImageSuccess?.invoke()
            }
        }
    }

    /**
     * Unselects by material; the removal path locates the entry by socialId.
     */
    fun onRemoveItemClick(material: Material) {
        processPreviewCollage(false, material, null, null)
    }

    /**
     * Unselects by position; the exact index is passed so the removal path does not search, which
     * matters when the same socialId is selected more than once.
     */
    fun onRemoveItemClick(position: Int) {
        processPreviewCollage(false, mSelectedImageList[position], null, position)
    }

    fun onItemClick(
        material: Material,
        position: Int
    ) { // A callback when clicking a photo in the list.
        // Taps are ignored while a capture is being applied, while the parent waits for a result
        // and while the calendar tab is shown.
        if (disableTapWhileCapturing) return
        val isWaitingResult = (parentFragment as? MainBrowserView)?.isWaitingResult ?: false
        val isCalendarTabDisplay =
            (parentFragment as? MainBrowserView)?.isCalendarTabDisplay ?: false

        if (isWaitingResult || isCalendarTabDisplay) {
            return
        }
        when {
            mScreenMode == 2 ||
                    mScreenMode == 6 ||
                    mScreenMode == 8 ||
                    mScreenMode == 12 ||
                    (mScreenMode == 13 && position != 0) -> {
                downloadCacheBrowserPhoto(material) {
                    if (it) {
                        processPreviewCollage(true, material, null, null)
                    } else {
                        showDialogDownloadMaterialFail()
                    }
                }
            }

            // Mode 10 selects one photo and applies it at once, which finishes the activity.
            mScreenMode == 10 -> {
                downloadCacheBrowserPhoto(material) {
                    if (it) {
                        processPreviewCollage(true, material, null, null)
                        applyImagesSelected()
                    } else {
                        showDialogDownloadMaterialFail()
                    }
                }
            }

            // Mode 3 is handled here only on the "Precut" screen; on other screens it falls
            // through to the screen-name cases.
            mScreenMode == 3 && mScreenName == "Precut" -> {
                downloadCacheBrowserPhoto(material) {
                    onItemClickResult(material, it)
                }
            }

            // These modes preview the pick whatever the download result and record it as the
            // shared pre-cut material.
            mScreenMode == 4 || mScreenMode == 9 || mScreenMode == 11 -> {
                downloadCacheBrowserPhoto(material) {
                    processPreviewCollage(true, material, null, null)
                    currentPreCutMaterial = material
                }
            }

            // Mode 5 appends without a limit or an adapter update and notifies the collage/precut
            // listener.
            mScreenMode == 5 -> {
                mSelectedImageList.add(material)
                browserListener?.onImagesSelected(mSelectedImageList)
            }

            // The "All Photos" folder gets the localized title. Local folders are opened by the
            // parent's folder observer; remote folders switch the parent's pager.
            material.fileType == Material.FILE_TYPE_FOLDER -> { // observe for Child Folder
                val socialId = material.socialId
                val name: String = if (material.name == "All Photos") {
                    (parentFragment as MainBrowserView).getTranslatedString(R.string.albumScreenAllPhotosTitle)
                }else{
                    material.name
                }
                if (mSocialPhotoType == SocialPhotoManager.Type.LOCAL) {
                    (parentFragment as MainBrowserView).observeMediaDataFolderChildNew(
                        socialId,
                        name,
                        true,
                        mSocialPhotoType ?: SocialPhotoManager.Type.LOCAL
                    )

                } else {
                    (parentFragment as MainBrowserView).updateViewPager(
                        socialId,
                        name
                    )
                }
            }

            mScreenName == "LayoutEditingView" -> {
                openPreviewAlbum(material)
            }

            // Any other named screen: the sticker entry is returned as a one-item list, the custom
            // sticker screen opens its photo editor, and every other screen returns the photo
            // under "Collage" and finishes.
            !TextUtils.isEmpty(mScreenName) -> {
                if (material.socialId == "PreCut Sticker") {
                    val listMaterial = arrayListOf<Material>()
                    if(mScreenName == "CollageEditingView"){
                        updateStateSelectPreCutSticker(true, true)
                    }
                    listMaterial.add(material)
                    browserListener?.onImagesSelected(listMaterial)
                } else if (mScreenName == "CustomStickerEditingView") {
                    downloadCacheBrowserPhoto(material) {
                        if (it) {
                            (activity as BaseActivity).addFragment(
                                CustomStickerPhotoView(
                                    material,
                                    callbackCustomStickerMaterialBrowser
                                )
                            )
                        }
                    }
                } else {
                    downloadCacheBrowserPhoto(material) {
                        if (it) {
                            val intent = Intent()
                            intent.putExtra("Collage", material)
                            activity?.setResult(RESULT_OK, intent)
                            activity?.finish()
                            if (mScreenName != "CollageEditingView") {
                                currentPreCutMaterial = material
                            }
                        }
                    }
                }
            }

            else -> {
                openPreviewAlbum(material)
            }
        }
    }

    /**
     * On success, the previous pre-cut pick is removed before the new one is recorded and added,
     * so only one stays selected. A failed download shows the error dialog instead.
     */
    private fun onItemClickResult(material: Material, isResult: Boolean) {
        if (isResult) {
            currentPreCutMaterial?.let {
                processPreviewCollage(false, it, null, null)
            }
            currentPreCutMaterial = material
            processPreviewCollage(true, material, null, null)
        } else {
            showDialogDownloadMaterialFail()
        }
    }

    private fun showDialogDownloadMaterialFail() {
        AlertDialogUtils.showMessageDialog(
            context = context,
            title = getTranslatedString(R.string.collageEditingScreenGenerateImageFailTitle),
            message = getTranslatedString(R.string.collageEditingScreenFetchImageFailMessage),
            textButtonYes = getTranslatedString(R.string.collageEditingScreenGenerateImageFailButton),
            callBack = {},
        )
    }

    /**
     * Makes sure a cached copy exists under the cache folder for the source and socialId. An empty
     * folder triggers a download; on failure its partial files are deleted. A non-empty folder
     * reports true at once. listFiles returns null when the path is missing or not a directory,
     * and that case also reports true without a download. The callback can therefore run either
     * synchronously or later.
     */
    private fun downloadCacheBrowserPhoto(material: Material, fileExist: (Boolean) -> Unit) {
        val socialPhotoPath =
            FileUtils.createFolderCacheBrowserMaterials(
                material.socialType,
                material.socialId
            )
        val folderFile = File(socialPhotoPath, material.socialId)
        val lisFileOfFolderChild = folderFile.listFiles()
        if (lisFileOfFolderChild != null && lisFileOfFolderChild.isEmpty()) {
            MaterialCacheManger.getInstance(
                mScreenName,
                this,
                arrayListOf(material)
            ).downloadCacheMaterial {
                if (!it) {
                    File(socialPhotoPath, material.socialId).listFiles()?.forEach { file ->
                        file.delete()
                    }
                }
                fileExist.invoke(it)
            }
        } else {
            fileExist.invoke(true)
        }
    }

    override fun onDownloadSuccess(screenName: String?, material: Material) {

    }

    /**
     * Central add and remove for every mode. With isAdd it appends or replaces according to the
     * mode's limits; otherwise it removes the material and updates the adapter, the listeners and
     * the parent. index, when given, is the exact slot to remove.
     */
    private fun processPreviewCollage(
        isAdd: Boolean,
        material: Material,
        stickerView: StickerView?,
        index: Int?
    ) {
        val adapter = adapter!!

        if (isAdd) {
            // Modes 8 and 13 (non-sticker) append while under maxImageSelect; with a limit of 4
            // and 4 selected, the parent's maximum alert is shown instead.
            if (mScreenMode == 8 || (mScreenMode == 13 && material.fileType != Material.FILE_TYPE_PRECUT_STICKER)) {
                if (mSelectedList.size < (maxImageSelect ?: 0)) {
                    mSelectedImageList.add(material)
                    mSelectedList.add(material.socialId)
                    adapter.updateSelectImageCollage(material)
                    browserListener?.onImagesSelected(mSelectedImageList)
                    onSaveMaterialCollageListener?.onMaterialSelected(mSelectedImageList)
                    (parentFragment as? MainBrowserView)?.enableApplyImageSelected(mSelectedList.size)
                } else {
                    (parentFragment as? MainBrowserView)?.alertMaximumImageReached()
                }
            } else if (mScreenMode == 3 || mScreenMode == 10 || mScreenMode == 4 || mScreenMode == 9 || mScreenMode == 11 || (mScreenMode == 13 && material.fileType == Material.FILE_TYPE_PRECUT_STICKER)
            ) {
                // Single-pick modes: 9 and 11 enable the apply button with a count of 1, because
                // the pick replaces any earlier one.
                if (mScreenMode == 9 || mScreenMode == 11) (parentFragment as? MainBrowserView)?.enableApplyImageSelected(
                    1
                )
                if (material.socialId != "PreCut Sticker") {
                    updateStateSelectImagePreCut(adapter, material)
                    updateExistPreCutSticker(false)
                } else {
                    // A sticker entry with neither url nor colorSticker is appended and marked
                    // selected. A filled sticker on the collage editing screen is time-stamped
                    // with the current time, handed over with its StickerView and returned.
                    if (material.url == null && material.colorSticker == null) {
                        mSelectedImageList.add(material)
                        mSelectedList.add(material.socialId)
                        browserListener?.onImagesSelected(mSelectedImageList)
                        updateStateSelectPreCutSticker(true)
                    } else {
                        if (mScreenName == "CollageEditingView") {
                            material.createdDate = System.currentTimeMillis()
                            material.createdTime = System.currentTimeMillis()
                            val intent = Intent()
                            intent.putExtra("Collage", material)
                            stickerView?.let {
                                CollageEditingView.setStickerReplace(it)
                            }
                            activity?.setResult(RESULT_OK, intent)
                            activity?.finish()
                            updateStateSelectPreCutSticker(false, true)
                        } else {
                            updateStateSelectImagePreCut(adapter, material = material)
                        }
                    }
                }
            } else {
                // Mode 2 is capped at NUMBER_MAX_IMAGE_SELECTED_COLLAGE (8) and mode 6 at
                // maxImageSelect; an add beyond the cap is dropped without a message.
                if ((mSelectedList.size < NUMBER_MAX_IMAGE_SELECTED_COLLAGE && mScreenMode == 2) ||
                    (mSelectedList.size < (maxImageSelect ?: 0) && mScreenMode == 6)
                ) {
                    mSelectedImageList.add(material)
                    mSelectedList.add(material.socialId)
                    adapter.updateSelectImageCollage(material)
                    browserListener?.onImagesSelected(mSelectedImageList)
                    onSaveMaterialCollageListener?.onMaterialSelected(mSelectedImageList)
                }
                // Mode 12 toggles: an already selected photo is removed at its socialId's index; a
                // new one must pass the selection limit and then the print-queue limit.
                if (mScreenMode == 12) {
                    if (mSelectedList.contains(material.socialId)) {
                        mSelectedImageList.removeAt(mSelectedList.indexOf(material.socialId))
                        mSelectedList.remove(material.socialId)

                    } else {
                        if (mSelectedList.size >= (maxImageSelect ?: 0)) {
                            AlertDialogUtils.showMessageDialog(
                                context = context,
                                title = getTranslatedString(R.string.albumScreenMaxSelectMultiImageTitle),
                                message = getTranslatedString(R.string.albumScreenMaxSelectMultiImageSubTitle),
                                textButtonYes = getTranslatedString(R.string.albumScreenMaxSelectMultiImageOKButton),
                                callBack = {},
                            ).show()
                            trackingDisplayedMaxSelect10ImagesDialog()
                            return
                        }
                        // The queue check runs before adding, so the selection can grow until the
                        // queued count plus the selection reaches MAX_IMAGE_QUEUE; at that point
                        // the next add is refused.
                        if (databaseManager.getNumberPrinterImage() + mSelectedList.size >= ConfigurationConstant.MAX_IMAGE_QUEUE) {
                            AlertDialogUtils.showMessageDialog(
                                context = context,
                                title = getTranslatedString(R.string.printQueueScreenMaxImagesQueueTitle),
                                message = getTranslatedString(R.string.printQueueScreenMaxImagesQueueMessage),
                                textButtonYes = getTranslatedString(R.string.printQueueScreenMaxImagesQueueButton),
                                callBack = {},
                            ).show()
                            trackingDisplayedMaxQueue20ImagesDialog()
                            return
                        } else {
                            mSelectedImageList.add(material)
                            mSelectedList.add(material.socialId)
                        }
                    }
                    adapter.updateSelectMultiImage(material)

                    browserListener?.onImagesSelected(mSelectedImageList)
                    onSaveMaterialCollageListener?.onMaterialSelected(mSelectedImageList)
                    (parentFragment as? MainBrowserView)?.enableApplyImageSelected(mSelectedList.size)
                }
            }

        } else {
            // Mode 3 removes the first matching entry, and removing index 0 also resets the
            // sticker select state.
            if (mScreenMode == 3) {
                val indexPreCut = mSelectedImageList.indexOfFirst {
                    it.socialId == material.socialId
                }
                if (indexPreCut >= 0) {
                    if (indexPreCut == 0) {
                        updateStateSelectPreCutSticker(false)
                    }
                    adapter.updateRemoveImagePreCutSticker(material)
                    mSelectedImageList.removeAt(indexPreCut)
                    mSelectedList.remove(material.socialId)
                }
            } else {
                // Without an explicit index, the last entry with this socialId is removed. Mode 12
                // and the collage modes use different adapter update calls for the same toggle.
                val indexCurrentMaterial = index ?: mSelectedImageList.indexOfLast {
                    it.socialId == material.socialId
                }

                if (mScreenMode == 12) {
                    adapter.updateSelectMultiImage(material)
                } else {
                    adapter.updateSelectImageCollage(material)
                }
                mSelectedImageList.removeAt(indexCurrentMaterial)
                mSelectedList.remove(material.socialId)
                onSaveMaterialCollageListener?.onMaterialSelected(mSelectedImageList)
                browserListener?.onImagesSelected(mSelectedImageList)
                (parentFragment as? MainBrowserView)?.enableApplyImageSelected(mSelectedList.size)
            }
        }

    }

    /**
     * Makes the material the only selection. The previous pick is unmarked in the adapter and
     * dropped from both lists, both lists are cleared, and the new material is added and marked.
     * previousMaterial is updated so the next call can undo this one.
     */
    private fun updateStateSelectImagePreCut(adapter: MaterialBrowserAdapter, material: Material) {
        previousMaterial?.let { previousMaterial ->
            val index = mSelectedImageList.indexOfFirst {
                it.socialId == previousMaterial.socialId
            }
            adapter.updateRemoveImagePreCutSticker(previousMaterial)
            if (index > -1) {
                if (index == 0) {
                    updateStateSelectPreCutSticker(false)
                }
                mSelectedImageList.removeAt(index)
                mSelectedList.remove(previousMaterial.socialId)
            }
        }
        mSelectedImageList.clear()
        mSelectedList.clear()
        mSelectedImageList.add(material)
        mSelectedList.add(material.socialId)
        if (material.socialId == "PreCut Sticker") {
            adapter.updateStateSelectImagePreCutSticker(true)
        }
        adapter.updateSelectImagePreCutSticker(material)
        previousMaterial = material
        onSaveMaterialCollageListener?.onMaterialSelected(mSelectedImageList)
        browserListener?.onImagesSelected(mSelectedImageList)
        // On these two screens the pick is recorded as the shared pre-cut material; the list was
        // just filled, so it is set to this material.
        if (mScreenName == "Precut" || mScreenName == "whats_new")
            currentPreCutMaterial = if (mSelectedImageList.isEmpty()) null else material
    }

    override fun onDestroyView() {
        // Dropping the binding makes later calls from delayed work and listeners return early
        // instead of touching a destroyed view.
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun scrollToTopPosition() {
        val binding = binding ?: return
        binding.imageList.smoothScrollToPosition(0)
    }

    private fun getTranslatedString(stringID: Int): String {
        return locationHelper.getLocalizedString(stringID)
    }

    /**
     * Builds the list for one folder: "All Photos" keeps everything, any other id keeps the items
     * with that parentId. Mode 3 inserts the "PreCut Sticker" entry at index 0, which is why other
     * code skips the first item in that mode.
     */
    fun observeMediaDataFolderChild(folderId: String?, materials: PagedList<Material>?) {
        mFolderId = folderId
        val materialsByParentFolder = if (folderId == "All Photos") {
            materials
        } else {
            val mMaterials = arrayListOf<Material>().apply {
                addAll(materials?.groupBy { material -> material.parentId }?.get(folderId).orEmpty())
                if (mScreenMode == 3) {
                    add(0,
                        Material(
                            fileType = Material.FILE_TYPE_PRECUT_STICKER,
                            socialId = "PreCut Sticker"
                        )
                    )
                }
            }
            mMaterials
        }
        val config = PagedList.Config.Builder().build()
        val pagedList = PagedList.Builder(MaterialDataSource(materialsByParentFolder), config)
            .setNotifyExecutor(UiThreadExecutor())
            .setFetchExecutor(AsyncTask.THREAD_POOL_EXECUTOR).build()
        setDataToViewBinding(pagedList)
    }

    /**
     * Hiding the spinner also re-enables the parent's source tabs, which requires the parent to be
     * a MainBrowserView.
     */
    fun showLoading(isShow: Boolean) {
        binding ?: return
        if (isShow) {
            binding?.materialProgressLoading?.visible()
            binding?.materialProgressLoading?.twirl()
        } else {
            binding?.materialProgressLoading?.gone()
            binding?.materialProgressLoading?.clearAnimation()
            enableClickSocialTab()
        }
    }

    private fun enableClickSocialTab() {
        (parentFragment as MainBrowserView).enableClickTab()
    }

    /**
     * Cancels a pending hide and any running fade before showing the date, so repeated calls
     * restart the 1000 ms timer; calls at 0 and 600 ms hide the label at about 1600 ms.
     */
    fun setCurrentDate(date: String) {
        binding?.txtDateTime?.run {
            removeCallbacks(hideTextRunnable)
            animate().cancel()
            text = date
            visible()
            postDelayed(hideTextRunnable, TIME_DISPLAY_DATE_ALBUM)
        }
    }

    /**
     * These adapter wrappers require onCreateView to have created the adapter.
     */
    fun updateSelectImagePreCutSticker(material: Material) {
        val adapter = adapter!!
        adapter.updateSelectImagePreCutSticker(material)
    }

    fun updateStateSelectPreCutSticker(
        isSelect: Boolean,
        isCollageReplace: Boolean = false
    ) {
        val adapter = adapter!!
        adapter.updateStateSelectImagePreCutSticker(isSelect, isCollageReplace)
    }

    fun updateExistPreCutSticker(isStickerNull: Boolean) {
        val adapter = adapter!!
        adapter.updateExistPreCutSticker(isStickerNull)
    }

    /**
     * The list is copied before the download, so the viewer gets the items as they were when the
     * photo was tapped.
     */
    private fun openPreviewAlbum(material: Material) {
        val listMaterialMedia = arrayListOf<Material>()
        getCurrentMaterialList()?.let {
            listMaterialMedia.addAll(it)
        }
        downloadCacheBrowserPhoto(material) {
            if (it) {
                // Repeated taps within 1000 ms do not open a second viewer or editor. The album
                // viewer shows the listed photos; a what's-new sticker goes straight to the editor.
                if (CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY1000MS)){
                    cbDismissToolsTip?.invoke()
                    (activity as BaseActivity).addFragment(
                        if (stickerWhatNew == null) AlbumViewerScreen.newInstance(material, listMaterialMedia)
                        else PhotoEditingView.newInstance(
                            material,
                            stickerWhatsNew = stickerWhatNew,
                            messageWhatsNew = stickerMessage
                        ),
                        true
                    )
                }
            } else {
                showDialogDownloadMaterialFail()
            }
        }
    }

    /**
     * Only sets the flag.
     */
    fun requireChangePermissionAlbum() {
        isAllowPermissionAlbum = true
    }

    private var zoomGalleryListener: ZoomGalleryListener? = null
    fun setZoomGalleryListener(zoomListener: ZoomGalleryListener) {
        zoomGalleryListener = zoomListener
    }

    /**
     * Distance between pointers 0 and 1; offsets of 30 and 40 px give 50 px.
     */
    private fun spacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * Re-initializes this page's view model with the local "All Photos" listing in mode 1, which
     * replaces whatever listing it held. The callback is attached only while the view exists.
     */
    fun refreshListImageLocal(refreshAllImageLocalSuccess: ((PagedList<Material>) -> Unit)? = null) {
        mMaterialViewModel.init(
            SocialPhotoManager.Type.LOCAL.number, "All Photos", 1
        )
        if (binding != null) {
            mMaterialViewModel.listing?.pagedList?.observe(viewLifecycleOwner) {
                it?.let {
                    refreshAllImageLocalSuccess?.invoke(it)
                }
            }
        }
    }

    /**
     * Replaces one slot in both selection lists; the position must already exist in them.
     */
    fun updatePreviewCollage(position: Int, material: Material) {
        val adapter = adapter!!
        mSelectedImageList[position] = material
        mSelectedList[position] = material.socialId
        onSaveMaterialCollageListener?.onMaterialSelected(mSelectedImageList)
        browserListener?.onImagesSelected(mSelectedImageList)
        if (mScreenMode != 12) {
            adapter.updateSelectImageCollage(material)
        } else {
            adapter.updateSelectMultiImage(material)
        }
    }

    /**
     * With an empty selection nothing happens. In modes 8 to 13, the layout editing screen gets
     * the list under "Layout", and the collage editing screen gets the list under "Collage",
     * except in mode 11, where only the first material is sent. Any other mode or screen returns
     * RESULT_OK with no extras.
     */
    fun applyImagesSelected() {
        if (mSelectedImageList.size != 0) {
            val intent = Intent()
            when (mScreenMode) {
                8, 9, 10, 11, 12, 13 -> {
                    if (mScreenName == "LayoutEditingView") {

                        intent.putParcelableArrayListExtra("Layout", mSelectedImageList)
                    } else if (mScreenName == "CollageEditingView") {
                        if (mScreenMode != 11) {
                            intent.putParcelableArrayListExtra("Collage", mSelectedImageList)
                        } else {
                            intent.putExtra("Collage", mSelectedImageList.first())

                        }
                    }
                }
            }
            activity?.setResult(RESULT_OK, intent)
            activity?.finish()
        }
    }

    fun getCurrentFolderID(): String? {
        return mFolderId
    }

    fun getCurrentFolderName(): String? {
        return mFolderId
    }

    /**
     * Switching between modes 12 and 1 drops every selection, including the caller's saved list,
     * so a selection made in one mode is never carried into the other.
     */
    fun updateModeMultiSelectImage(isMulti: Boolean) {
        listMaterialCollageSaved?.clear()
        mSelectedImageList.clear()
        mSelectedList.clear()
        mScreenMode = if (isMulti) {
            12
        } else {
            1
        }

        adapter?.updateModeMultiSelectImage(isMulti)
    }

    /**
     * The socialId's index in mSelectedList locates the entry to remove from mSelectedImageList,
     * which keeps the two lists aligned.
     */
    private fun updateRemoveImageMultiSelect(material: Material) {
        mSelectedImageList.removeAt(mSelectedList.indexOf(material.socialId))
        mSelectedList.remove(material.socialId)
        adapter?.updateSelectMultiImage(material)
        browserListener?.onImagesSelected(mSelectedImageList)
        onSaveMaterialCollageListener?.onMaterialSelected(mSelectedImageList)
        (parentFragment as? MainBrowserView)?.enableApplyImageSelected(
            mSelectedList.size
        )
    }

    /**
     * Posts each command to the main looper; used as the notify executor for the PagedLists built
     * here, so their updates reach the adapter on the main thread.
     */
    class UiThreadExecutor : Executor {

        private val handler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }

    /**
     * Logs that the selection-limit dialog was shown, with the album screen as the source.
     */
    private fun trackingDisplayedMaxSelect10ImagesDialog() {
        val eventSource = EventSource.ALBUM_SCREEN
        val bundles = arrayListOf(
            Pair(
                EventParamFirebase.EVENT_SOURCE.value,
                eventSource.value
            )
        )
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_MAX_SELECT_10_IMAGES_DIALOG, bundles)
    }

    /**
     * Logs that the print-queue limit dialog was shown, with the album screen as the source.
     */
    private fun trackingDisplayedMaxQueue20ImagesDialog() {
        val eventSource = EventSource.ALBUM_SCREEN
        val bundles = arrayListOf(
            Pair(
                EventParamFirebase.EVENT_SOURCE.value,
                eventSource.value
            )
        )
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_MAX_QUEUE_20_IMAGES_DIALOG, bundles)
    }

    companion object {

        /**
         * Held in the companion, so every instance of this class shares these two values, and they
         * outlive the fragment.
         */
        private var currentPreCutMaterial: Material? = null
        private var previousMaterial: Material? = null

        /**
         * Stores the plain options in the arguments bundle and sets the callbacks and object
         * options straight on the new instance. A null screenMode is stored as 1, and the date and
         * path keys are written only when given.
         */
        @Synchronized
        fun newInstance(
            socialPhotoType: SocialPhotoManager.Type,
            folderId: String? = null,
            selectedDate: Long? = null,
            title: String? = null,
            screenName: String?,
            materialsByDate: ArrayList<Material>? = null,
            callbackImagePosition: BrowserViewImageListener? = null,
            level: Int = 0,
            selectedImagePath: String? = null,
            screenMode: Int? = null,
            callbackCollageMaterial: BrowserListenerForCollagePrecut? = null,
            callbackSaveImageCollage: OnSaveMaterialCollageListener? = null,
            callbackCustomStickerPhoto: CustomStickerCameraView.ICustomStickerCameraInteractor? = null,
            listMaterialCollageSaved: ArrayList<Material>? = null,
            stickerWhatsNew: StickerInfo? = null,
            stickerMessage: String? = null,
            maxImageSelect: Int? = null,
            material: ArrayList<Material>? = null,
            callbackLayout: BrowserListenerForLayout? = null,
            cbDismissToolsTip: (() -> Unit)? = null,
        ): MaterialBrowserView {
            return MaterialBrowserView().apply {
                val bundle = Bundle()
                bundle.putInt(SCREEN_LEVEL, level)
                bundle.putSerializable("social_network_type", socialPhotoType)
                bundle.putString(KEY_FOLDER_ID, folderId)
                selectedDate?.let { bundle.putLong(KEY_SELECTED_DATE, it) }
                selectedImagePath?.let { bundle.putString(KEY_SELECTED_IMAGE_PATH_LOCAL, it) }
                bundle.putString(KEY_TITLE, title)
                bundle.putString("screen_name", screenName)
                bundle.putParcelableArrayList(KEY_MATERIALS_BY_DATE, materialsByDate)
                callbackImagePosition?.let { browserViewImageListener = callbackImagePosition }
                bundle.putInt(KEY_SCREEN_MODE, screenMode ?: 1)
                callbackCollageMaterial?.let { browserListener = callbackCollageMaterial }
                callbackSaveImageCollage?.let { onSaveMaterialCollageListener = callbackSaveImageCollage }
                callbackCustomStickerPhoto?.let {
                    callbackCustomStickerMaterialBrowser = callbackCustomStickerPhoto
                }
                stickerWhatsNew?.let { this.stickerWhatNew = stickerWhatsNew }
                stickerMessage?.let { this.stickerMessage = stickerMessage }
                maxImageSelect?.let { this.maxImageSelect = maxImageSelect }
                material?.let { this.material = material }
                callbackLayout?.let { browserLayoutListener = callbackLayout }
                cbDismissToolsTip?.let { this.cbDismissToolsTip = cbDismissToolsTip }
                bundle.putParcelableArrayList(KEY_MATERIALS_COLLAGE_SAVED, listMaterialCollageSaved)
                arguments = bundle
            }
        }

        const val KEY_SCREEN_MODE = "key_screen_mode"
        const val KEY_SELECTED_DATE = "key_selected_date"
        const val KEY_SELECTED_IMAGE_PATH_LOCAL = "key_selected_image_position_local"
        const val KEY_MATERIALS_BY_DATE = "key_materials_by_date"
        const val KEY_FOLDER_ID = "key_folder_id"
        const val KEY_TITLE = "key_title"
        const val KEY_CAPTURE_IMAGE_CAMERA_PATH =
            "key_capture_image_path"
        const val KEY_MATERIALS_COLLAGE_SAVED = "key_materials_collage_saved"
        const val DURATION_ANIMATION = 300L
        const val TIME_DISPLAY_DATE_ALBUM = 1000L // 1 second
        const val NUMBER_MAX_IMAGE_SELECTED_COLLAGE = 8
        const val RESULT_CAPTURE_CODE = 10004
        const val SCREEN_LEVEL = "SCREEN_LEVEL"
        /**
         * Matches the -1f value oldSpace uses to mean that no pinch is in progress.
         */
        const val DEFAULT_SPACE = -1f
        const val FILE_NAME_COLLAGE = "collage.json"
    }
}
