/*
 * Shows a set of album materials as a full-size swipeable pager with a horizontal thumbnail strip
 * kept in step with it, and prints the visible image. Page changes centre and zoom the matching
 * thumbnail, a drag on the pager moves and rescales thumbnails in proportion to the drag, and a
 * horizontal scroll of the strip blocks pager input until the strip is idle again. Both adapters
 * read one material list: it comes from the arguments in initData, or from reloadData, and
 * currentPositionPreviewNotSnap and currentMaterialSelected record which item is selected.
 * Printing captures the visible image as a bitmap, hands it to the presenter with the split-grid
 * rows and columns, and logs a tracking event. In camera mode the strip is hidden, and one image
 * is loaded by path through Glide and ImageHelper.EditBitmapAlbumViewer, with the result shown in
 * onEditImageSuccess.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.viewer

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectIDValueItem
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.ApplicationBackgroundForegroundListener
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.usecase.MaterialCacheManger
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.IDownloadImageBrowserPhoto
import com.fenrovex.cebm.miniprint.android.us.scenes.common.SplitFrameView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioFrameView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.viewer.adapter.AlbumViewerAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.viewer.adapter.AlbumViewerPreviewAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.viewer.listener.AlbumViewerListener
import com.fenrovex.cebm.miniprint.android.us.scenes.viewer.presenter.AlbumViewerPresenter
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.JSONUtils
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.getSnapPosition
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.EventNameAmplitude
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.EventParamAmplitude
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param.EventSource
import com.fenrovex.typef.screen.browsing.viewer.CustomizeLinearLayoutManager
import java.io.File

@Suppress("UNCHECKED_CAST")
class AlbumViewerScreen : BasePrintingFragment(), IAlbumViewerScreen.View, View.OnClickListener,
    ApplicationBackgroundForegroundListener, IDownloadImageBrowserPhoto {

    /**
     * Attached and detached in onAttachView/onDetachView; printImage and onResume call into it.
     */
    private val presenter = AlbumViewerPresenter()
    /**
     * Path read from KEY_URL in initView; used only in camera mode for loading, editing and the
     * photo tracking ID.
     */
    private var url: String? = null
    private var mBitmap: Bitmap? = null
    private var defaultRecyclerViewOffset: Int = 0 // Use to unselect item and snap current item
    private var halfScreenWidth: Int = 0
    private var itemHalfWidth: Float = 0f // Half width of a preview item
    /**
     * Keeps the background task started in loadImageAlbumViewerScreen for the current camera
     * image.
     */
    private var mEditBitmapAlbumViewer: ImageHelper.EditBitmapAlbumViewer? = null

    /**
     * From KEY_FROM_EDITING: true hides the strip and shows one image loaded from url; false runs
     * the album pager. It also adds the camera title to the tracked source string.
     */
    private var fromCameraView: Boolean = false
    /**
     * Recomputed by getPhotoTrackingInfo at the start of every print.
     */
    private var photoTrackingID: String? = null
    /**
     * Source flags: checkSocialPhotoType sets one per material, resetSocialTypeTracking clears
     * them all, and getSocialTypeTracking joins the set ones into the logged source string.
     */
    private var photoSourceLocal: Boolean = false
    private var photoSourceFacebook: Boolean = false
    private var photoSourceInstagram: Boolean = false
    private var photoSourceGooglePhotos: Boolean = false
    private var photoSourceCamera: Boolean = false

    /**
     * A tap on a full-size page opens the photo editor through onItemViewPagerClick.
     */
    private val viewerPageAdapter = AlbumViewerAdapter(::onItemViewPagerClick)

    // The views of fragment_album_viewer_screen, looked up in this fragment's view; each is null
    // once the view is gone, as the layout's synthetic properties were.
    private fun <T : View> layoutView(id: Int, type: Class<T>) = type.cast(view?.findViewById<View>(id))
    /**
     * Each getter runs findViewById again on every access. Class.cast returns a platform type, so
     * call sites that use a plain dot throw NullPointerException once the view is gone, while ?.
     * call sites do nothing.
     */
    private val albumPreviewContainer get() = layoutView(R.id.albumPreviewContainer, AspectRatioFrameView::class.java)
    private val btnBackMediaViewer get() = layoutView(R.id.btnBackMediaViewer, ImageView::class.java)
    private val btnPrintMediaViewer get() = layoutView(R.id.btnPrintMediaViewer, ImageView::class.java)
    private val btnSplitPreview get() = layoutView(R.id.btnSplitPreview, ImageView::class.java)
    private val rvMediaPreview get() = layoutView(R.id.rvMediaPreview, RecyclerView::class.java)
    private val splitPrintContainer get() = layoutView(R.id.splitPrintContainer, AspectRatioFrameView::class.java)
    private val vpMediaViewer get() = layoutView(R.id.vpMediaViewer, ViewPager2::class.java)

    /**
     * Picks the material to edit: the tracked current one, or else the element at the strip's
     * snapped index. A Google Photos material needs its cached files first. If they are already
     * there the editor opens at once; otherwise a download starts and onDownloadSuccess opens the
     * editor. The Google check reads currentMaterialSelected, so a null current material takes the
     * plain branch.
     */
    private fun onItemViewPagerClick() {
        val material: Material = currentMaterialSelected
            ?: viewerPageAdapter.getElements()[mediaPreviewSnapHelper.getSnapPosition(rvMediaPreview)]
        val newFragment = PhotoEditingView.newInstance(
            material = material,
            listener = albumPreviewListener
        )
        if (currentMaterialSelected?.socialType == SocialPhotoManager.Type.GOOGLE_PHOTO.number) {
            downloadCacheGooglePhoto(currentMaterialSelected ?: Material()) { result ->
                if (result) {
                    (activity as? BaseActivity)?.addFragment(newFragment, true)
                }
            }
        } else {
            (activity as? BaseActivity)?.addFragment(newFragment, true)
        }
    }

    /**
     * Looks in the cache folder named after the material's socialId. Only a folder that exists and
     * is empty starts a download through MaterialCacheManger, with this fragment passed as its
     * listener. When listFiles() returns null (no folder) or the folder has files, "== true" is
     * false, so fileExist(true) is reported. The download branch never calls fileExist.
     */
    private fun downloadCacheGooglePhoto(material: Material, fileExist: (Boolean) -> Unit) {
        val folderPathRandom =
            FileUtils.createFolderCacheBrowserMaterials(material.socialType, material.socialId)
        val folder = File(folderPathRandom, material.socialId)
        if (folder.listFiles()?.isEmpty() == true) {
            MaterialCacheManger.getInstance("", this, arrayListOf(material))
                .downloadCacheMaterial {}
        } else {
            fileExist(true)
        }
    }

    /**
     * Opens the editor for the material it is handed; screenName is ignored.
     */
    override fun onDownloadSuccess(screenName: String?, material: Material) {
        val newFragment = PhotoEditingView.newInstance(
            material = material,
            listener = albumPreviewListener
        )
        (activity as? BaseActivity)?.addFragment(newFragment, true)
    }

    /**
     * Pager width in pixels, stored after the first layout in initView. It stays 0 until then, and
     * onPageScrolled derives its direction threshold and per-pixel steps from it.
     */
    private var viewPagerWidth: Int = 0

    /**
     * Read from arguments in onCreate and fed to both adapters in initData.
     */
    private var listMaterials: ArrayList<Material>? = null

    /**
     * The material to open on; scrollToImageAlbumPosition finds its index in the list.
     */
    private var albumMaterialSelect: Material? = null

    /**
     * Set only by newInstance, directly on the instance rather than in the Bundle, so a recreated
     * fragment has it null. It is told about the current material on back, on some printer errors
     * and on reloadData, and asked for more items when the strip reaches its end.
     */
    private var callbackCurrentMaterial: AlbumPreviewListener? = null

    /**
     * Null until the first page is selected. Until then, callers fall back to the strip's snap
     * position or to element 0.
     */
    private var currentMaterialSelected: Material? = null

    /**
     * Strip index treated as selected (scaled to 1.0) whatever the snap helper reports.
     * onPageSelected and reloadData set it, and the drag handler can step it during a drag.
     */
    private var currentPositionPreviewNotSnap: Int = 0

    /**
     * Snaps the strip so one thumbnail sits at its centre; getSnapPosition reads that thumbnail's
     * index.
     */
    private val mediaPreviewSnapHelper: SnapHelper = LinearSnapHelper()

    /**
     * Lazy because safetyClickListener comes from the base class and is read on first use.
     */
    private val previewAdapter: AlbumViewerPreviewAdapter by lazy {
        AlbumViewerPreviewAdapter(safetyClickListener)
    }

    /**
     * Locks pager swipes while the user scrolls the strip sideways and unlocks them once the strip
     * stops. The scrolling flag makes the unlock happen once per scroll.
     */
    private val snapOnScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {

            private var snapPosition: Int = RecyclerView.NO_POSITION

            private var scrolling: Boolean = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val currentSnapPosition = mediaPreviewSnapHelper.getSnapPosition(recyclerView)
                when (newState) {
                    // Only the idle state matters here; dragging and settling are recorded through
                    // onScrolled setting scrolling.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (scrolling) {
                            scrolling = false
                            enableViewPager(true)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val snapPosition =
                    mediaPreviewSnapHelper.getSnapPosition(recyclerView)
                if (this.snapPosition != snapPosition) {
                    this.snapPosition = snapPosition
                }
                // Only horizontal movement locks the pager. A vertical-only callback still marks
                // scrolling, so the next idle state re-enables the pager.
                if (dx != 0) {
                    enableViewPager(false)
                }
                scrolling = true
            }
        }

    //region Handle for ViewPager OnPageChangeCallback
    private val onPagerListener = object : ViewPager2.OnPageChangeCallback() {

        // The old zoom and offset values hold what was last applied, so the isZoomValueChange and
        // isOffsetValueChange flags are true only when a frame brings a new value.
        private var oldZoomValue: Float = 0f

        private var currentZoomValue: Float = 0f

        private var oldOffsetValue: Int = 0

        private var currentOffset: Int = 0

        // Pixels per one percent of pager width, computed once together with the per-pixel zoom
        // and offset steps below.
        private var valueEachPercentOffset: Int = 0

        private var zoomChangeEachPercentOffset: Float = 0f

        private var offsetChangeEachPercentOffset: Float = 0f

        private var isOffsetValueChange: Boolean = false

        private var isZoomValueChange: Boolean = false

        private var isScrolling: Boolean = false

        // Last scroll state that changed the split overlay's visibility; only IDLE and DRAGGING
        // are stored.
        var oldState: Int = 0

        // Page index from the previous onPageScrolled. When it changes, that frame only records
        // the new index and zeroes the offset, so the strip does not jump.
        private var previousScrollPosition = 0

        // Last non-zero positionOffsetPixels. A larger new value sets isScrollToLeft, meaning the
        // drag moves towards page position + 1.
        private var offsetDirection = 0

        private var isScrollToLeft = false

        // Every page change, whether from a swipe, a thumbnail tap or setCurrentItem, syncs the
        // strip and the current material.
        override fun onPageSelected(position: Int) {
            seekToMediaPreview(position)
        }

        // While the pager is being dragged, the strip's layout manager gets
        // setScrollEnable(false), so the two views are not scrolled at once; settling or idle sets
        // it back to true.
        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                ViewPager2.SCROLL_STATE_SETTLING, ViewPager2.SCROLL_STATE_IDLE -> {
                    isScrolling = false
                    (rvMediaPreview?.layoutManager as? CustomizeLinearLayoutManager)?.setScrollEnable(true)
                }
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    isScrolling = true
                    (rvMediaPreview?.layoutManager as? CustomizeLinearLayoutManager)?.setScrollEnable(false)
                }
            }
            // The split overlay is hidden from the start of a drag until the pager is idle again;
            // SETTLING leaves it hidden.
            if (oldState != state) {
                when (state) {
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        splitFramePreview.visible()
                        oldState = state
                    }
                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        splitFramePreview.invisible()
                        oldState = state
                    }
                }
            }
            // Print, back and split buttons can't be clicked during a drag.
            disableClickButtonsWhileScrolling(isScrolling)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Seeds the direction on the first frame. If that frame is already past half the width
            // (for example 900 of 1080), the previous value is taken as 1080, so 900 < 1080 reads
            // as a drag towards the lower page.
            if (offsetDirection == 0) {
                offsetDirection = if (positionOffsetPixels > viewPagerWidth / 2) {
                    viewPagerWidth
                } else {
                    offsetDirection
                }
            }
            isScrollToLeft = positionOffsetPixels > offsetDirection
            val layoutManager = rvMediaPreview.layoutManager as CustomizeLinearLayoutManager

            // Zero offset means a page is at rest: scales are restored and the selected thumbnail
            // is put back at the centre offset.
            if (positionOffsetPixels == 0) {
                // Case reset view
                resetZoomView(layoutManager)
                currentOffset = 0
                layoutManager.scrollToPositionWithOffset(
                    currentPositionPreviewNotSnap, defaultRecyclerViewOffset
                )
                return
            }
            offsetDirection = positionOffsetPixels
            // Example with width 1080 and itemHalfWidth 50: 10.8 + 0.5 gives 11 px per percent,
            // the zoom step is 0.3 / 100 / 11 ≈ 0.000273 per pixel, and the offset step is 100 /
            // 1080 ≈ 0.0926. A full 1080 px drag then gives about 0.295 of zoom and a 100 px
            // offset, one item width if itemHalfWidth is half an item. The result is recomputed on
            // each call while it comes out 0.
            if (valueEachPercentOffset == 0) {
                valueEachPercentOffset = (viewPagerWidth / HUNDRED_PERCENT.toFloat() + 0.5f).toInt()
                zoomChangeEachPercentOffset = (IMAGE_ZOOM_CHANGE_DISTANCE / HUNDRED_PERCENT / valueEachPercentOffset)
                offsetChangeEachPercentOffset = 2 * itemHalfWidth / viewPagerWidth
            }
            // Zoom and strip offset grow linearly with the drag pixels; for example, 540 px gives
            // about 0.147 zoom and a 50 px offset.
            currentZoomValue = zoomChangeEachPercentOffset * positionOffsetPixels
            currentOffset = (offsetChangeEachPercentOffset * positionOffsetPixels).toInt()
            isZoomValueChange = currentZoomValue != oldZoomValue
            if (isZoomValueChange) {
                oldZoomValue = currentZoomValue
            }
            isOffsetValueChange = currentOffset != oldOffsetValue
            if (isOffsetValueChange) {
                oldOffsetValue = currentOffset
            }

            // isScrolling is true only during a user drag. Settling frames go to the else branch,
            // which resets the scales and moves the strip without zooming.
            if (isScrolling) {
                // The zoom calls below are guarded so a scale only moves inside [0.7, 1.0]:
                // growing requires the current and resulting scale to be below 1.0, and shrinking
                // requires them to stay above 0.7.
                if (isScrollToLeft) { // scroll to left
                    // Selected thumbnail to the right of the left page, for example selected 3
                    // with position 2 and the offset rising back towards page 3. Thumbnail 3 grows
                    // and thumbnail 2 shrinks. The offset halfScreenWidth + itemHalfWidth -
                    // currentOffset goes from 590 to 490 with the numbers above, which is the
                    // default, centred offset.
                    if (currentPositionPreviewNotSnap > position) {
                        // unselected left item
                        if (position != previousScrollPosition) {
                            previousScrollPosition = position
                            currentOffset = 0
                        } else {
                            val leftView = layoutManager.findViewByPosition(currentPositionPreviewNotSnap)
                            if (leftView?.scaleX ?: 0f < IMAGE_NOT_ZOOM_CHANGED_SIZE
                                && IMAGE_NOT_ZOOM_DEFAULT_SIZE + currentZoomValue < IMAGE_NOT_ZOOM_CHANGED_SIZE
                                && isZoomValueChange
                            ) {
                                leftView?.let { zoomInView(it, currentZoomValue) }
                            }
                            val centerView = layoutManager.findViewByPosition(currentPositionPreviewNotSnap - 1)
                            if (centerView?.scaleX ?: 0f > IMAGE_NOT_ZOOM_DEFAULT_SIZE
                                && IMAGE_NOT_ZOOM_CHANGED_SIZE - currentZoomValue > IMAGE_NOT_ZOOM_DEFAULT_SIZE
                                && isZoomValueChange
                            ) {
                                centerView?.let { zoomOutView(it, currentZoomValue) }
                            }
                            layoutManager.scrollToPositionWithOffset(
                                currentPositionPreviewNotSnap, halfScreenWidth + itemHalfWidth.toInt() - currentOffset
                            )
                        }
                    } else {
                        // Drag from the selected page towards the next one, for example selected 2
                        // with position 2.
                        if (position != previousScrollPosition) {
                            previousScrollPosition = position
                            currentOffset = 0
                        } else {
                            // The selected index fell behind the pager (for example selected 2
                            // with position 4), so the selection jumps to the pager's index and is
                            // centred.
                            if (position > currentPositionPreviewNotSnap) {
                                currentPositionPreviewNotSnap = position
                                currentOffset = 0
                                layoutManager.scrollToPositionWithOffset(position, defaultRecyclerViewOffset)
                            } else {
                                // selected center item
                                val leftView = layoutManager.findViewByPosition(currentPositionPreviewNotSnap + 1)
                                if (leftView?.scaleX ?: 0f < IMAGE_NOT_ZOOM_CHANGED_SIZE
                                    && IMAGE_NOT_ZOOM_DEFAULT_SIZE + currentZoomValue < IMAGE_NOT_ZOOM_CHANGED_SIZE
                                    && isZoomValueChange
                                ) {
                                    leftView?.let { zoomInView(it, currentZoomValue) }
                                }
                                val centerView = layoutManager.findViewByPosition(currentPositionPreviewNotSnap)
                                if (centerView?.scaleX ?: 0f > IMAGE_NOT_ZOOM_DEFAULT_SIZE
                                    && IMAGE_NOT_ZOOM_CHANGED_SIZE - currentZoomValue > IMAGE_NOT_ZOOM_DEFAULT_SIZE
                                    && isZoomValueChange
                                ) {
                                    centerView?.let { zoomOutView(it, currentZoomValue) }
                                }
                                layoutManager.scrollToPositionWithOffset(
                                    currentPositionPreviewNotSnap,
                                    defaultRecyclerViewOffset - currentOffset
                                )
                            }
                        }
                    }
                } else { // scroll to right
                    // Drag towards the lower page while the selection is to its right, for example
                    // selected 3 with position 2 and the offset falling.
                    if (currentPositionPreviewNotSnap > position) {
                        // selected item
                        if (position != previousScrollPosition) {
                            previousScrollPosition = position
                            currentOffset = 0
                        } else {
                            // The selection is more than one page ahead, so it steps down by one
                            // per frame until it is next to the pager's page.
                            if (currentPositionPreviewNotSnap - position > 1) {
                                currentPositionPreviewNotSnap--
                                currentOffset = 0
                            } else {
                                // As the offset falls to 0, zoom falls too: thumbnail 2 (1.0 -
                                // zoom) grows towards 1.0 and thumbnail 3 (0.7 + zoom) shrinks
                                // towards 0.7. The offset rises to halfScreenWidth + itemHalfWidth
                                // (590), one item right of centre, so thumbnail 2 ends up centred.
                                val rightView = layoutManager.findViewByPosition(currentPositionPreviewNotSnap - 1)
                                if (rightView?.scaleX ?: 0f <= IMAGE_NOT_ZOOM_CHANGED_SIZE
                                    && IMAGE_NOT_ZOOM_CHANGED_SIZE - currentZoomValue > IMAGE_NOT_ZOOM_DEFAULT_SIZE
                                    && isZoomValueChange
                                ) {
                                    rightView?.let { zoomOutView(it, currentZoomValue) }
                                }
                                val centerView = layoutManager.findViewByPosition(currentPositionPreviewNotSnap)
                                if (centerView?.scaleX ?: 0f <= IMAGE_NOT_ZOOM_CHANGED_SIZE
                                    && IMAGE_NOT_ZOOM_CHANGED_SIZE - currentZoomValue > IMAGE_NOT_ZOOM_DEFAULT_SIZE
                                    && isZoomValueChange
                                ) {
                                    centerView?.let { zoomInView(it, currentZoomValue) }
                                }
                                layoutManager.scrollToPositionWithOffset(
                                    currentPositionPreviewNotSnap,
                                    halfScreenWidth + itemHalfWidth.toInt() - currentOffset
                                )
                            }
                        }
                    } else {
                        // A new page index re-centres that index at once; later frames on the same
                        // page scale the thumbnails.
                        if (position != previousScrollPosition) {
                            previousScrollPosition = position
                            currentOffset = 0
                            layoutManager.scrollToPositionWithOffset(position, defaultRecyclerViewOffset)
                        } else {
                            // unselected right item
                            val rightView = layoutManager.findViewByPosition(currentPositionPreviewNotSnap + 1)
                            if (rightView?.scaleX ?: 0f < IMAGE_NOT_ZOOM_CHANGED_SIZE
                                && IMAGE_NOT_ZOOM_DEFAULT_SIZE + currentZoomValue < IMAGE_NOT_ZOOM_CHANGED_SIZE
                                && isZoomValueChange
                            ) {
                                rightView?.let { zoomInView(it, currentZoomValue) }
                            }
                            val centerView = layoutManager.findViewByPosition(currentPositionPreviewNotSnap)
                            if (centerView?.scaleX ?: 0f > IMAGE_NOT_ZOOM_DEFAULT_SIZE
                                && IMAGE_NOT_ZOOM_CHANGED_SIZE - currentZoomValue > IMAGE_NOT_ZOOM_DEFAULT_SIZE
                                && isZoomValueChange
                            ) {
                                centerView?.let { zoomOutView(it, currentZoomValue) }
                            }
                            layoutManager.scrollToPositionWithOffset(
                                currentPositionPreviewNotSnap,
                                defaultRecyclerViewOffset - currentOffset
                            )
                        }
                    }
                }
            } else {
                // During settling, the three thumbnails around the selection take their rest
                // scales, and the strip follows the pager with the same offset formula as the
                // drag.
                resetZoomView(layoutManager)
                if (isScrollToLeft) {
                    layoutManager.scrollToPositionWithOffset(
                        currentPositionPreviewNotSnap,
                        halfScreenWidth + itemHalfWidth.toInt() - currentOffset
                    )
                } else {
                    layoutManager.scrollToPositionWithOffset(
                        currentPositionPreviewNotSnap,
                        defaultRecyclerViewOffset - currentOffset
                    )
                }
            }
        }
    }
    //endregion

    //region Lifecycle and actions
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The screen stays on while the viewer's view is created.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate, which runs before the view exists, because initData clears the
        // arguments bundle afterwards.
        listMaterials = arguments?.getParcelableArrayList(KEY_MATERIALS)
        albumMaterialSelect = arguments?.getParcelable(KEY_ITEM_MATERIAL)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The bundle is emptied after super has written to it, so nothing put in outState is kept
        // for a recreated fragment.
        outState.clear()
    }

    override fun getLayoutId(): Int = R.layout.fragment_album_viewer_screen

    override fun initView() {
        url = arguments?.getString(KEY_URL)
        fromCameraView = arguments?.getBoolean(KEY_FROM_EDITING) ?: false

        val displayMetrics = resources.displayMetrics
        // The Pair's second item is widthPixels, so this is half the display width; for example,
        // 1080 gives 540.
        halfScreenWidth = Pair(displayMetrics.heightPixels, displayMetrics.widthPixels).second / 2
        // A quarter of the item-height dimension serves as half an item's width; for example, 200
        // px gives 50, and defaultRecyclerViewOffset = 540 - 50 = 490.
        itemHalfWidth =
            resources.getDimension(R.dimen.collage_template_item_height) / 4
        defaultRecyclerViewOffset = halfScreenWidth - itemHalfWidth.toInt()

        // Side padding is removed so scrollToPositionWithOffset offsets count from the strip's own
        // left edge; top and bottom padding stay.
        rvMediaPreview.setPadding(0, rvMediaPreview.paddingTop, 0, rvMediaPreview.paddingBottom)
        // The pivot is set after layout, when the width is known, so any scale applied to the
        // strip itself grows from its top centre.
        rvMediaPreview.post {
            rvMediaPreview.pivotX = (rvMediaPreview.width / 2).toFloat()
            rvMediaPreview.pivotY = 0f
        }

        vpMediaViewer?.adapter = viewerPageAdapter
        // One page on each side of the current page is kept laid out.
        vpMediaViewer?.offscreenPageLimit = 1
        rvMediaPreview.layoutManager = CustomizeLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rvMediaPreview.adapter = previewAdapter
        rvMediaPreview.setHasFixedSize(true)
        // Attaching the snap helper makes flings and scrolls end with one thumbnail centred.
        mediaPreviewSnapHelper.attachToRecyclerView(rvMediaPreview)

        initAction()
        // The width is read after layout; it is 0 before that and is used by onPageScrolled.
        vpMediaViewer?.post {
            viewPagerWidth = vpMediaViewer.width
        }
        // Camera mode hides the strip and loads the single image; album mode instead picks the
        // print icon for the connected printer.
        if (fromCameraView) {
            rvMediaPreview.visibility = View.GONE
            loadImageAlbumViewerScreenByPath(url)
        } else {
            checkHelloKittyViewMode()
        }
    }

    private fun initAction() {
        rvMediaPreview.addOnScrollListener(snapOnScrollListener)
        vpMediaViewer?.registerOnPageChangeCallback(onPagerListener)
        // Tapping a thumbnail jumps the pager without animation; onPageSelected then centres and
        // zooms the strip.
        previewAdapter.onPreviewItemClicked = { _, position ->
            vpMediaViewer?.setCurrentItem(position, false)
        }

        // Debounced to one accepted click per 300 ms. The listener receives the current material,
        // or the strip's snapped one, before the screen closes.
        btnBackMediaViewer.setOnClickListener {
            if (!CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) {
                return@setOnClickListener
            }
            val listener = callbackCurrentMaterial
            if (listener != null) {
                val material: Material = currentMaterialSelected
                    ?: viewerPageAdapter.getElements()[mediaPreviewSnapHelper.getSnapPosition(rvMediaPreview)]
                listener.onCurrentMaterialPreview(material)
            }
            popBackStack()
        }
        btnPrintMediaViewer.setOnClickListener {
            if (!CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) {
                return@setOnClickListener
            }
            printImage()
        }
        btnSplitPreview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) {
                    return
                }
                activity?.let {
                    // In right-to-left layouts the two identical terms cancel, so the margin is 0;
                    // otherwise it is the menu width plus the split end padding.
                    val mRightMarginTrue =
                        if (LocaleHelper.isRTL) {
                            resources.getDimension(R.dimen.split_view_padding_end).toInt() -
                                    resources.getDimension(R.dimen.split_view_padding_end).toInt()
                        } else {
                            resources.getDimension(R.dimen.collage_menu_height_width)
                                .toInt() + resources.getDimension(R.dimen.split_view_padding_end).toInt()
                        }
                    // The split view reports the chosen dot count, which updates the split button
                    // icon.
                    splitFramePreview
                        .initSplitFrameView(view, it, mRightMarginTrue) { numberOfDot ->
                            setNumberOfDot(numberOfDot)
                        }
                }
            }
        })

        // The adapter decides when the end of the strip is reached; the request is passed on to
        // the caller's listener.
        previewAdapter.onLoadMoreItem = {
            callbackCurrentMaterial?.onScrollLastItemToLoadMore()
        }

        // A tap on the single-image container opens the editor only in camera mode with a path;
        // the album mode ignores it.
        albumPreviewContainer.setOnClickListener { _ ->
            if (fromCameraView && url != null) {
                (activity as? BaseActivity)?.addFragment(
                    PhotoEditingView.newInstance(
                        url = url,
                        isCameraFront = true,
                        listener = albumPreviewListener
                    )
                )
            }
        }

        checkSocialPhotoType(currentMaterialSelected)
    }

    /**
     * Fills both adapters from one list so indices match, jumps to the initial item, and builds
     * the split frame 500 ms later if the fragment is still added.
     */
    override fun initData(data: Bundle?) {
        listMaterials?.also { materials ->
            viewerPageAdapter.setData(materials)
            previewAdapter.setData(materials)
        }
        // Must follow setData, because the index is looked up in viewerPageAdapter's elements.
        scrollToImageAlbumPosition()
        Handler().postDelayed(
            {
                if (!isAdded) return@postDelayed
                initSplitFrame()
            },
            TIME_DELAY_INITIAL_SPLIT_FRAME
        )
        // After this, later reads of these argument keys give null or their defaults.
        arguments?.clear()
    }

    override fun onAttachView() {
        presenter.attachView(this)
    }

    override fun onDetachView() {
        presenter.detachView()
    }

    /**
     * Gives the root view a top padding equal to the status-bar inset, and sets it again only when
     * the inset changes.
     */
    override fun applyInsets(insets: WindowInsets) {
        if (insets.systemWindowInsetTop != view?.paddingTop) {
            view?.setPadding(0, insets.systemWindowInsetTop, 0, 0)
        }
    }

    override fun onApplicationBackground() {}

    /**
     * Unregisters both listeners; ?. skips a view that is already gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        rvMediaPreview?.removeOnScrollListener(snapOnScrollListener)
        vpMediaViewer?.unregisterOnPageChangeCallback(onPagerListener)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onClick(v: View) {
    }

    override fun isShowToolbar(): Boolean {
        return false
    }

    /**
     * Debounced like the back button. It returns true either way, so the back press is always
     * consumed here; element 0 is reported when no page has been selected yet.
     */
    override fun onBackPressed(): Boolean {
        if (!CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) {
            return true
        }
        callbackCurrentMaterial?.onCurrentMaterialPreview(
            currentMaterialSelected ?: viewerPageAdapter.getElements()[0]
        )
        popBackStack()
        return true
    }

    /**
     * Busy, overheated, disconnected and busy-printing errors close the viewer and report the
     * current material; for any other error, only the loading indicator is hidden.
     */
    override fun onClickedConfirmPrinterError(error: PrinterError) {
        hideLoading()
        when (error) {
            PrinterError.BUSY, PrinterError.HIGH_TEMPERATURE
            , PrinterError.DISCONNECT, PrinterError.BUSY_PRINTING -> {
                popBackStack()
                callbackCurrentMaterial?.onCurrentMaterialPreview(
                    currentMaterialSelected ?: viewerPageAdapter.getElements()[0]
                )
            }
            else -> {}
        }
    }
    //endregion

    //region Preview zoom
    private fun disableClickButtonsWhileScrolling(isScrolling: Boolean) {
        btnPrintMediaViewer.isClickable = !isScrolling
        btnBackMediaViewer.isClickable = !isScrolling
        btnSplitPreview.isClickable = !isScrolling
    }

    /**
     * Selected thumbnail to 1.0 and its two neighbours to 0.7; a neighbour that is not laid out
     * comes back null and is skipped.
     */
    private fun resetZoomView(layoutManager: CustomizeLinearLayoutManager) {
        val centerView = layoutManager.findViewByPosition(currentPositionPreviewNotSnap)
        if (centerView?.scaleX != IMAGE_NOT_ZOOM_CHANGED_SIZE) {
            centerView?.scaleX = IMAGE_NOT_ZOOM_CHANGED_SIZE
            centerView?.scaleY = IMAGE_NOT_ZOOM_CHANGED_SIZE
        }

        val leftView = layoutManager.findViewByPosition(currentPositionPreviewNotSnap - 1)
        if (leftView?.scaleX != IMAGE_NOT_ZOOM_DEFAULT_SIZE) {
            leftView?.scaleX = IMAGE_NOT_ZOOM_DEFAULT_SIZE
            leftView?.scaleY = IMAGE_NOT_ZOOM_DEFAULT_SIZE
        }

        val rightView = layoutManager.findViewByPosition(currentPositionPreviewNotSnap + 1)
        if (rightView?.scaleX != IMAGE_NOT_ZOOM_DEFAULT_SIZE) {
            rightView?.scaleX = IMAGE_NOT_ZOOM_DEFAULT_SIZE
            rightView?.scaleY = IMAGE_NOT_ZOOM_DEFAULT_SIZE
        }
    }

    /**
     * Grows from the 0.7 base; zoom 0.15 gives 0.85.
     */
    private fun zoomInView(view: View, currentZoomValue: Float) {
        val scale = IMAGE_NOT_ZOOM_DEFAULT_SIZE + currentZoomValue
        view.scaleX = scale
        view.scaleY = scale
    }

    /**
     * Shrinks from the 1.0 base; zoom 0.15 gives 0.85, so a growing and a shrinking thumbnail meet
     * at the halfway point of a drag.
     */
    private fun zoomOutView(view: View, currentZoomValue: Float) {
        val scale = IMAGE_NOT_ZOOM_CHANGED_SIZE - currentZoomValue
        view.scaleX = scale
        view.scaleY = scale
    }
    //endregion

    //region Media Preview view pager
    private val splitFramePreview: SplitFrameView by lazy {
        SplitFrameView(context = requireContext())
    }

    /**
     * Passed to the bitmap task in loadImageAlbumViewerScreen; both default to false.
     */
    var isCameraFront = false
    var isHorizontal = false

    /**
     * Makes the page index the selection. It stores the material, centres the strip when the
     * snapped thumbnail differs, moves the pager there without animation if it is elsewhere, and
     * has the adapter move the zoom from the old index to the new one.
     */
    fun seekToMediaPreview(currentPosition: Int) {
        val currentPreviewPosition = mediaPreviewSnapHelper
            .getSnapPosition(rvMediaPreview)
        val layoutManager = rvMediaPreview?.layoutManager as? CustomizeLinearLayoutManager
        currentMaterialSelected = viewerPageAdapter.getElements()[currentPosition]

        if (currentPreviewPosition != currentPosition) {
            layoutManager?.scrollToPositionWithOffset(currentPosition, defaultRecyclerViewOffset)
        }
        seekToCurrentViewerPage(currentPosition, true)
        if (currentPositionPreviewNotSnap != currentPosition) {
            previewAdapter.setImageZoom(currentPosition, currentPositionPreviewNotSnap)
            currentPositionPreviewNotSnap = currentPosition
        }
    }

    /**
     * firstLaunch true means no animation; the pager is only moved when its current item differs.
     */
    private fun seekToCurrentViewerPage(position: Int, firstLaunch: Boolean) {
        if (vpMediaViewer == null || position != vpMediaViewer?.currentItem) {
            vpMediaViewer?.setCurrentItem(position, !firstLaunch)
        }
    }

    fun enableViewPager(enable: Boolean) {
        vpMediaViewer?.isUserInputEnabled = enable
    }

    /**
     * Order matters: the tracking ID and source flags must be ready before the event is logged.
     * Camera mode draws the preview ImageView. Album mode draws the whole pager and crops a
     * horizontally centred, top-aligned region of the image view's size; for example, a 1080 px
     * pager and a 900×1200 image give a crop starting at x = 90. A missing image view or a zero
     * size hides the loading indicator and prints nothing.
     */
    private fun printImage() {
        getPhotoTrackingInfo()
        resetSocialTypeTracking()
        checkSocialPhotoType(currentMaterialSelected)
        trackingInstantPrintAmplitude()
        showLoading()
        var bitmap: Bitmap? = null
        if (fromCameraView) {
            val albumPreview = requireView().findViewById<ImageView>(R.id.albumPreview)
            bitmap = albumPreview.drawToBitmap()
        } else {
            val bitmapContainer = vpMediaViewer.drawToBitmap()
            val imgView = vpMediaViewer.findViewById<ImageView>(R.id.ivViewerMedia) ?: run {
                hideLoading()
                return
            }
            val width = imgView.width
            val height = imgView.height
            if (width == 0 || height == 0) {
                hideLoading()
                return
            }
            bitmap = Bitmap.createBitmap(
                bitmapContainer, (bitmapContainer.width - width) / 2, 0, width, height
            )
        }
        // The split count passed is rows × columns of the split overlay, for example 2 × 2 = 4
        // prints.
        presenter.printImage(
            isSharedImage = false,
            originBitmap = bitmap!!,
            listEffects = "",
            col = splitFramePreview.getCol(),
            row = splitFramePreview.getRow(),
            photoTrackingID = photoTrackingID ?: "",
            splitPrint = splitFramePreview.getRow() * splitFramePreview.getCol(),
            socialType = getSocialTypeTracking()
        ) {
        }
    }

    /**
     * Sets the flag for the material's source type. Other types and null change nothing, and flags
     * add up until resetSocialTypeTracking runs.
     */
    private fun checkSocialPhotoType(material: Material?) {
        when (material?.socialType) {
            SocialPhotoManager.Type.LOCAL.number -> {
                photoSourceLocal = true
            }
            SocialPhotoManager.Type.FACEBOOK.number -> {
                photoSourceFacebook = true
            }
            SocialPhotoManager.Type.INSTAGRAM.number -> {
                photoSourceInstagram = true
            }
            SocialPhotoManager.Type.GOOGLE_PHOTO.number -> {
                photoSourceGooglePhotos = true
            }
            SocialPhotoManager.Type.CAMERA.number -> {
                photoSourceCamera = true
            }
        }
    }

    /**
     * Joins the titles of set flags in a fixed order with no separator, and returns an empty
     * string when none is set. Camera mode adds the camera title even when photoSourceCamera is
     * also set, so it can appear twice.
     */
    private fun getSocialTypeTracking(): String {
        var sourceLogs = ""
        if (photoSourceLocal) {
            sourceLogs += SocialPhotoManager.Type.LOCAL.title
        }
        if (photoSourceFacebook) {
            sourceLogs += SocialPhotoManager.Type.FACEBOOK.title
        }
        if (photoSourceInstagram) {
            sourceLogs += SocialPhotoManager.Type.INSTAGRAM.title
        }
        if (photoSourceGooglePhotos) {
            sourceLogs += SocialPhotoManager.Type.GOOGLE_PHOTO.title
        }
        if (photoSourceCamera) {
            sourceLogs += SocialPhotoManager.Type.CAMERA.title
        }
        if (fromCameraView) {
            sourceLogs += SocialPhotoManager.Type.CAMERA.title
        }
        return sourceLogs
    }

    private fun resetSocialTypeTracking() {
        photoSourceLocal = false
        photoSourceFacebook = false
        photoSourceInstagram = false
        photoSourceGooglePhotos = false
        photoSourceCamera = false
    }
    //endregion

    companion object {

        /**
         * Bundle keys shared by newInstance and the readers in onCreate and initView.
         */
        private const val KEY_MATERIALS = "key_materials"

        private const val KEY_ITEM_MATERIAL = "key_item_material"

        private const val KEY_EFFECT_IDS = "key_effect_ids"

        private const val KEY_URL = "key_url"

        private const val KEY_FROM_EDITING = "key_from_editing"

        private const val HUNDRED_PERCENT = 100

        /**
         * Equals 1.0 - 0.7, the distance between the selected and unselected thumbnail scales,
         * spread over a full-width drag.
         */
        private const val IMAGE_ZOOM_CHANGE_DISTANCE = 0.3f

        /**
         * Scale of the selected thumbnail.
         */
        const val IMAGE_NOT_ZOOM_CHANGED_SIZE = 1.0f

        /**
         * Scale of every thumbnail that is not selected.
         */
        const val IMAGE_NOT_ZOOM_DEFAULT_SIZE = 0.7f

        // Delay before the split frame is set up
        private const val TIME_DELAY_INITIAL_SPLIT_FRAME = 500L

        /**
         * Builds the fragment with its arguments. The callback is set on the instance instead of
         * in the Bundle, and the effect IDs are copied into an ArrayList for putSerializable.
         */
        @Synchronized
        fun newInstance(
            material: Material? = null,
            materials: ArrayList<Material>? = null,
            callbackCurrentMaterialPreview: AlbumPreviewListener? = null,
            url: String? = null,
            fromCameraView: Boolean = false,
            effectIDs: List<EffectIDValueItem> = emptyList()
        ) =
            AlbumViewerScreen()
                .also {
                    it.arguments = Bundle().apply {
                        putParcelable(KEY_ITEM_MATERIAL, material)
                        putParcelableArrayList(KEY_MATERIALS, materials)
                        if (callbackCurrentMaterialPreview != null) {
                            it.callbackCurrentMaterial = callbackCurrentMaterialPreview
                        }
                        putString(KEY_URL, url)
                        putSerializable(KEY_EFFECT_IDS, ArrayList(effectIDs))
                        putBoolean(KEY_FROM_EDITING, fromCameraView)
                    }
                }
    }

    /**
     * Finds the start material by thumbnail for Google Photos and by url otherwise. With no match,
     * indexOfFirst gives -1, which is passed on unchanged.
     */
    private fun scrollToImageAlbumPosition() {
        val indexAlbum: Int = viewerPageAdapter.getElements().indexOfFirst {
            if (it.socialType == SocialPhotoManager.Type.GOOGLE_PHOTO.number) {
                it.thumbnail == albumMaterialSelect?.thumbnail
            } else {
                it.url == albumMaterialSelect?.url
            }
        }
        seekToCurrentViewerPage(indexAlbum, true)
    }

    /**
     * A null list tells the listener there is no material and closes the viewer. Otherwise both
     * adapters get the new list inside post, so the update runs after pending layout work. The
     * selection moves to the index from getNewPositionCurrentMaterial without animation, and the
     * current material is read from the new list.
     */
    fun reloadData(newMaterials: List<Material>? = null) {
        if (newMaterials == null) {
            callbackCurrentMaterial?.onCurrentMaterialPreview(null)
            popBackStack()
            return
        }
        val newPositionSelect = getNewPositionCurrentMaterial(newMaterials)

        rvMediaPreview?.post {
            previewAdapter.setData(newMaterials)
            previewAdapter.notifyDataSetChanged()
            if (currentPositionPreviewNotSnap != newPositionSelect) {
                previewAdapter.setImageZoom(newPositionSelect, currentPositionPreviewNotSnap)
            }
        }
        vpMediaViewer?.post {
            viewerPageAdapter.setData(newMaterials)
            viewerPageAdapter.notifyDataSetChanged()
            if (currentPositionPreviewNotSnap != newPositionSelect) {
                vpMediaViewer?.setCurrentItem(newPositionSelect, false)
                currentPositionPreviewNotSnap = newPositionSelect
            }
            currentMaterialSelected = viewerPageAdapter.getElements()[newPositionSelect]
        }
    }

    /**
     * Keeps the same material by url. Without a match (RecyclerView.NO_POSITION is -1, as is
     * indexOfFirst's no-match result), the old index is clamped: old index 5 with 4 new items
     * gives 3, and old index 2 with 10 items stays 2.
     */
    private fun getNewPositionCurrentMaterial(newMaterials: List<Material>): Int {
        var newPositionSelect = newMaterials.indexOfFirst {
            (it.url == currentMaterialSelected?.url)
        }
        if (newPositionSelect == RecyclerView.NO_POSITION) {
            newPositionSelect =
                if (currentPositionPreviewNotSnap >= newMaterials.size - 1) {
                    newMaterials.lastIndex
                } else {
                    currentPositionPreviewNotSnap
                }
        }
        return newPositionSelect
    }

    /**
     * Loads the image as a bitmap sized to the screen, with the memory cache skipped and a cache
     * signature built from the location itself. The bitmap goes to
     * ImageHelper.EditBitmapAlbumViewer on the shared thread pool, with this fragment and the
     * camera flags passed in. A failed load only calls super, so the loading state is not changed.
     */
    private fun loadImageAlbumViewerScreen(imageLocation: Any) {
        GlideApp.with(this)
            .asBitmap()
            .load(imageLocation)
            .skipMemoryCache(true)
            .signature(ObjectKey(imageLocation))
            .into(
                object : EraseSimpleTarget(
                    resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels
                ) {
                    override fun onErasedResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        mEditBitmapAlbumViewer = ImageHelper.EditBitmapAlbumViewer(
                            this@AlbumViewerScreen,
                            isCameraFront,
                            isHorizontal
                        )
                        mEditBitmapAlbumViewer?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                    }
                }
            )
    }

    /**
     * A null or empty path, or a fragment without an activity, loads nothing.
     */
    private fun loadImageAlbumViewerScreenByPath(path: String?) {
        if (!path.isNullOrEmpty()) {
            activity?.let {
                loadImageAlbumViewerScreen(path)
            }
        }
    }

    /**
     * Shows the finished bitmap and deletes the temp folder. The three views are raised in this
     * order, so the split container ends on top. The loading indicator is hidden even when the
     * bitmap is null.
     */
    override fun onEditImageSuccess(bitmap: Bitmap?) {
        bitmap?.apply {
            mBitmap = this
            FileUtils.deleteTempFolder()
            requireView().findViewById<ImageView>(R.id.albumPreview).setImageBitmap(this)
            albumPreviewContainer.bringToFront()
            btnSplitPreview.bringToFront()
            splitPrintContainer.bringToFront()
        }
        hideLoading()
    }

    /**
     * Fills the split container with the overlay, applies the stored grid from
     * Constant.SplitScreen and sets the matching button icon.
     */
    private fun initSplitFrame() {
        val paramSplitPreview =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        splitFramePreview.layoutParams = paramSplitPreview
        splitFramePreview.splitRequest(Constant.SplitScreen.rowSplit, Constant.SplitScreen.columnSplit)
        splitFramePreview.enableSplitFrameView(true, splitPrintContainer)
        setNumberOfDot(Constant.SplitScreen.rowSplit)
    }

    /**
     * Picks the icon from the square of the dot count: 2 gives 4, the four-split icon; counts
     * other than 1, 2 or 3 get the default split icon.
     */
    internal fun setNumberOfDot(numberOfDot: Int) { // 1, 2, 3
        context?.apply {
            btnSplitPreview.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    when (numberOfDot * numberOfDot) {
                        1 -> R.drawable.selector_split_one
                        4 -> R.drawable.selector_split_four
                        9 -> R.drawable.selector_split_nine
                        else -> R.drawable.icon_edit_split
                    }
                )
            )
        }
    }

    /**
     * Given to every PhotoEditingView opened here, so a grid change made while editing is applied
     * to this screen's overlay and icon.
     */
    private val albumPreviewListener: AlbumViewerListener = object : AlbumViewerListener {

        override fun onUpdateSplitFrame() {
            // Update split status
            splitFramePreview.splitRequest(
                Constant.SplitScreen.rowSplit,
                Constant.SplitScreen.columnSplit
            )
            setNumberOfDot(Constant.SplitScreen.rowSplit)
        }
    }

    /**
     * Any printer status update refreshes the print icon.
     */
    override fun notifyStatusPrinter(printerInfo: PrinterInfo?, error: PrinterError?) {
        checkHelloKittyViewMode()
    }

    /**
     * Shows the Hello Kitty print icon while such a device is connected, otherwise the standard
     * icon; nothing happens without a context.
     */
    private fun checkHelloKittyViewMode() {
        context?.let {
            val iconResId = if (HelloKittyMode.isKittyDeviceConnected)
                R.drawable.selected_icon_kitty_print_collage
            else
                R.drawable.selected_icon_print_collage
            btnPrintMediaViewer?.setImageDrawable(
                ContextCompat.getDrawable(it, iconResId)
            )
        }
    }

    /**
     * Logs the instant-print event with the source screen, the photo tracking ID when there is
     * one, and rows × columns as the split count.
     */
    private fun trackingInstantPrintAmplitude() {
        val numberPrint = splitFramePreview.getRow() * splitFramePreview.getCol()
        val amplitudeLog: MutableList<Pair<String, Any>> = ArrayList()
        amplitudeLog.add(
            Pair(
                EventParamAmplitude.EVENT_SOURCE.value,
                EventSource.ALBUM_PREVIEW_SCREEN.value
            )
        )
        photoTrackingID?.also {
            amplitudeLog.add(Pair(EventParamAmplitude.PHOTO_TRACKING_ID.value, it))
        }
        amplitudeLog.add(
            Pair(
                EventParamAmplitude.SPLIT_PRINT.value,
                numberPrint
            )
        )
        getAmplitudeTrackingManager()
            .logInteraction(EventNameAmplitude.INSTANT_PRINT, JSONUtils.getJSON(amplitudeLog))
    }

    /**
     * Uses the camera path or the current material's url; the ID is that path's tracking ID plus
     * "_Photo", or null when there is no path.
     */
    private fun getPhotoTrackingInfo() {
        val img = if (fromCameraView) {
            url
        } else {
            currentMaterialSelected?.url
        }
        photoTrackingID = img?.let { pathImg -> FileUtils.getPhotoTrackingID(pathImg) + "_Photo" }
    }
}
