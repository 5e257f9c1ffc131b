/*
 * Shows a collage start screen with two areas: a template grid filtered by a category strip on
 * top, and a photo browser below in a panel the user can resize. CollageSelectionPresenter loads
 * templates from the collage.json asset and sends them back through receiverData into the grid
 * adapter. Dragging the puller bar changes belowContainer's height between two bounds that are
 * worked out on first touch. When the drag ends near a bound, the panel snaps to it with an
 * animation. Picking photos opens CollagePreviewView, picking a template opens CollageEditingView,
 * and screen enter and exit events are logged along the way.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentCollageSelectorBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.BrowserListenerForCollagePrecut
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.IDownloadImageBrowserPhoto
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.IGestureDetector
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.CollageIndicatorAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.CollageTemplateAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.presenter.CollageSelectionPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.CollageUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.TemplateAdapterMode
import com.fenrovex.cebm.miniprint.android.us.utils.ReadFileJson
import com.fenrovex.cebm.miniprint.android.us.utils.sameList
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource

class CollageSelectorView : BaseFragmentViewBinding<FragmentCollageSelectorBinding>(),
    IGestureDetector,
    ICollageSelectionView,
    CollageTemplateAdapter.ICollageItemClickListener,
    BrowserListenerForCollagePrecut,
    FragmentManager.OnBackStackChangedListener,
    IDownloadImageBrowserPhoto,
    CollageIndicatorAdapter.ICollageItemClickListener {
    /**
     * Holds the last photo selection that was passed on, so a callback that repeats the same list
     * is ignored.
     */
    private val selectedImageList = ArrayList<Material>()
    private lateinit var albumFragment: MainBrowserView
    /**
     * Both bounds are target heights for belowContainer, not translations. A value of 0 means
     * calculateAnimationParams has not computed it yet.
     */
    private var upperBoundScrollDistance: Float = 0.0f
    private var lowerBoundScrollDistance: Float = 0.0f
    /**
     * Holds belowContainer's height at the start of the latest onDrag call, even when that drag
     * step was rejected; onUp reads it to decide whether to snap.
     */
    private var nextTranslationY: Float = 0.0f
    private lateinit var collageSelectionPresenter: CollageSelectionPresenter
    /**
     * Category index passed to CollageUtils.getTemplateFromImages and on to the preview and
     * editing screens; 0 is the default category.
     */
    private var currentCategory: Int = 0
    private lateinit var previewCollageAdapter: CollageTemplateAdapter
    private lateinit var collageIndicatorAdapter: CollageIndicatorAdapter

    override fun isShowToolbar(): Boolean = false

    /**
     * Routes the puller bar's gestures (onDown, onDrag, onUp, onFling) to this fragment. It also
     * registers a back stack listener that onDestroyView removes.
     */
    override fun initView() {
        binding?.let {
            it.pullerBar.setGestureDetector(this)
            requireActivity().supportFragmentManager.addOnBackStackChangedListener(this@CollageSelectorView)
        }
    }

    private fun initTemplateList() {
        collageSelectionPresenter = CollageSelectionPresenter(this)
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        // Get number space
        val space = resources.getDimension(R.dimen.collage_overlay_column_spacing)
        val paddingHorizontal = resources.getDimension(R.dimen.collage_overlay_template_list_padding_horizontal)
        // Splits the screen width into three columns after subtracting three spacings and both
        // side paddings. For example, width 1080, space 10 and padding 20 give (1080 - (30 + 40))
        // / 3 ≈ 336.67 px.
        val itemSize: Float = (screenWidth - ((space * 3) + (paddingHorizontal * 2))) / 3
        binding?.let { binding ->
            binding.rvTemplateImages.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
            // Init adapter
            previewCollageAdapter = CollageTemplateAdapter(activity as BaseActivity, this, itemSize)
            // The adapter is assigned before the template request because receiverData writes into
            // previewCollageAdapter.
            binding.rvTemplateImages.adapter = previewCollageAdapter
            // Get all item list
            collageSelectionPresenter.getListTemplate(
                ReadFileJson.loadJSONFromAsset("collage.json"),
                CollageUtils.getTemplateFromImages(0)
            )
            // init collage category indicator list
            binding.rvPreviewCollageIndicator.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Init adapter
            collageIndicatorAdapter = CollageIndicatorAdapter(activity as BaseActivity, this)
            binding.rvPreviewCollageIndicator.adapter = collageIndicatorAdapter
        }
    }

    /**
     * belowContainer clicks also arrive here, but only btnBack leads to an action.
     */
    private fun onClick(view: View) {
        binding?.let {
            if (it.btnBack === view) {
                popBackStack()
            }
        }
    }

    override fun onAttachView() {
        // dont anything
    }

    override fun onDetachView() {
        // dont anything
    }

    /**
     * initTemplateList and initAlbumFragment set the lateinit presenter, adapters and
     * albumFragment. Callbacks such as onImagesSelected and receiverData depend on them, so this
     * must run first.
     */
    override fun initData(data: Bundle?) {
        binding?.apply {
            this.btnBack.addSafetyClickListener(block = ::onClick)
            this.belowContainer.addSafetyClickListener(block = ::onClick)
            initTemplateList()
            initAlbumFragment()
        }
    }

    /**
     * Returns true to consume the fling without moving the panel.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCollageSelectorBinding {
        return FragmentCollageSelectorBinding.inflate(inflater, container, false)
    }

    /**
     * Called by the photo browser with its current selection. A list equal to the stored one is
     * skipped. Otherwise it is copied in, and a non-empty selection opens a preview with the
     * current folder and album type. An empty list only clears the stored selection, so each
     * distinct non-empty change adds a new preview fragment.
     */
    override fun onImagesSelected(material: ArrayList<Material>) {
        if (!material.sameList(selectedImageList)) {
            selectedImageList.clear()
            selectedImageList.addAll(material)
            val materialCategory = albumFragment.getCurrentFolderID()
            val materialCategoryName = albumFragment.getCurrentFolderName()
            val socialAlbumType = albumFragment.mSocialPhotoType
            if (selectedImageList.size >= 1) {
                addFragment(
                    CollagePreviewView.newInstance(
                        selectedImageList, currentCategory, materialCategory, materialCategoryName, socialAlbumType
                    ),
                    tag = CollagePreviewView.TAG
                )
                trackingEnterCollageSelectorScreenAmplitude()
            }
        }
    }

    override fun onClickItem(listTemplateInfo: ArrayList<TemplateInfo>, pos: Int) {
        // nothing , dont need to implement
    }

    /**
     * Computes the bounds first, because no drag may have happened yet, then expands the panel to
     * the upper bound over 500 ms.
     */
    override fun onBrowserToolbarClicked(isClickCalendar: Boolean?) {
        calculateAnimationParams()
        translateBelowContainer(this.upperBoundScrollDistance, 500L)
    }

    override fun onSocialTabSelected() {
        // unused
    }

    /**
     * y is subtracted from the current height, so a negative y grows the panel. Example: height
     * 800 and y = -50 give 850. With an upper bound of 1000 and a magnet size of 40, anything over
     * 1040 is rejected. With a lower bound of 300, any result under 300 is rejected and the height
     * stays unchanged.
     */
    override fun onDrag(x: Float, y: Float) {
        binding?.let {
            this.nextTranslationY = it.belowContainer.height.toFloat()
            if (this.nextTranslationY - y > (this.upperBoundScrollDistance + resources.getDimension(R.dimen.drag_magnet_size)) ||
                this.nextTranslationY - y < this.lowerBoundScrollDistance
            ) {
                return
            }
            val params = it.belowContainer.layoutParams
            params.height = it.belowContainer.height - y.toInt()
            it.belowContainer.layoutParams = params
        }
    }

    /**
     * Snaps only when the height recorded by the last drag is within the magnet size of either
     * bound; otherwise the panel stays where it was released.
     */
    override fun onUp(event: MotionEvent) {
        if ((this.nextTranslationY in (this.upperBoundScrollDistance - resources.getDimension(R.dimen.drag_magnet_size))..(this.upperBoundScrollDistance + resources.getDimension(
                R.dimen.drag_magnet_size
            ))) ||
            (this.nextTranslationY in (this.lowerBoundScrollDistance - resources.getDimension(R.dimen.drag_magnet_size))..(this.lowerBoundScrollDistance + resources.getDimension(
                R.dimen.drag_magnet_size
            )))
        ) {
            animateLayout()
        }
    }

    /**
     * The upper range is checked first, so if the two magnet ranges overlap, the upper bound wins.
     */
    private fun animateLayout() {
        if (this.nextTranslationY in (this.upperBoundScrollDistance - resources.getDimension(R.dimen.drag_magnet_size))..(this.upperBoundScrollDistance + resources.getDimension(
                R.dimen.drag_magnet_size
            ))
        ) {
            // region make belowContainer move to the top
            translateBelowContainer(this.upperBoundScrollDistance, 500)
            // endregion
        } else if (this.nextTranslationY in (this.lowerBoundScrollDistance - resources.getDimension(R.dimen.drag_magnet_size))..(this.lowerBoundScrollDistance + resources.getDimension(
                R.dimen.drag_magnet_size
            ))
        ) {
            // region make belowContainer move to the bottom
            translateBelowContainer(this.lowerBoundScrollDistance, 500)
            // endregion
        }
    }

    /**
     * Animates the layout height, not a translation, from the current height to translateY
     * truncated to Int. Each call starts a new animator and leaves any running one alone.
     */
    private fun translateBelowContainer(translateY: Float, animationDuration: Long) {
        binding?.let {
            val anim = ValueAnimator.ofInt(it.belowContainer.height, translateY.toInt())
            anim.addUpdateListener { valueAnimator ->
                val height = valueAnimator.animatedValue as Int
                val layoutParams: ViewGroup.LayoutParams = it.belowContainer.layoutParams
                layoutParams.height = height
                it.belowContainer.layoutParams = layoutParams
            }
            anim.duration = animationDuration
            anim.start()
        }
    }

    /**
     * Bounds are computed on touch-down because view heights are known only after layout.
     */
    override fun onDown(event: MotionEvent) {
        calculateAnimationParams()
    }

    /**
     * upper = root height − template grid top − indicator height; lower = folder tab height +
     * panel height − browser container height. Each result is cached once it is non-zero, and one
     * that comes out as 0 is computed again on the next call.
     */
    private fun calculateAnimationParams() {
        binding?.let {
            if (this.upperBoundScrollDistance == 0f) {
                this.upperBoundScrollDistance =
                    it.collageSelectorRoot.height.toFloat() - it.rvTemplateImages.y - it.rvPreviewCollageIndicator.height
            }
            if (this.lowerBoundScrollDistance == 0f) {
                this.lowerBoundScrollDistance =
                    resources.getDimension(R.dimen.tablayout_folder_height) + it.belowContainer.height - it.fragmentContainerView.height
            }
        }
    }

    override fun onBackStackChanged() {
        //   Unused
    }

    override fun onRemoveIconClicked(pos: Int) {
        //   Unused
    }

    /**
     * Maps an indicator tap to a category and reloads templates for it.
     */
    override fun onItemClicked(position: Int, minimumPosition: Int) {
        // Position 0 keeps category 0; any other position is offset by minimumPosition − 1.
        // Example: position 2 with minimumPosition 3 gives 4.
        currentCategory = if (position == 0) 0 else position + minimumPosition - 1
        collageSelectionPresenter.getListTemplate(
            ReadFileJson.loadJSONFromAsset("collage.json"),
            CollageUtils.getTemplateFromImages(currentCategory)
        )
    }

    override fun onItemClicked(position: Int, data: TemplateInfo) {
        openCollageEdit(data, position)
    }

    /**
     * Hands the editor data.copy() instead of the adapter's own TemplateInfo instance, then logs
     * the screen view and the Firebase enter event.
     */
    private fun openCollageEdit(data: TemplateInfo, pos: Int) {
        (activity as BaseActivity).addFragment(
            CollageEditingView.newInstance(
                templateInfo = data.copy(), pos = pos, isFromStickerPreview = false,
                currentCategory = currentCategory
            ),
            true
        )
        trackingAnalyticManager.logScreenTracking(EventTracking.COLLAGE_EDIT_VIEW)
        trackingEnterScreenCollageEditingAmplitude(data)
    }

    /**
     * The template argument is not used; the grid always shows the list in COLLAGE_SELECTOR mode.
     */
    override fun receiverData(listData: List<TemplateInfo>, template: Int) {
        previewCollageAdapter.updateData(listData, templateMode = TemplateAdapterMode.COLLAGE_SELECTOR)
    }

    /**
     * Hosts a browser for local photos that allows up to 5 selections and reports back through
     * this fragment's listener callbacks. replace swaps out any browser already in
     * fragmentContainerView.
     */
    private fun initAlbumFragment() {
        val fragment = childFragmentManager.beginTransaction()
        albumFragment = MainBrowserView.newInstance(
            socialPhotoType = SocialPhotoManager.Type.LOCAL,
            screenName = SCREEN_NAME,
            screenMode = 2,
            maxImageSelect = 5,
            browserListener = this
        )
        fragment.replace(R.id.fragmentContainerView, albumFragment)
        fragment.commit()
    }

    /**
     * Always reports the back press as handled after popping.
     */
    override fun onBackPressed(): Boolean {
        popBackStack()
        return true
    }

    override fun onDownloadSuccess(screenName: String?, material: Material) {
        // unused
    }

    /**
     * Logs the exit event and removes the listener added in initView before the view is destroyed.
     */
    override fun onDestroyView() {
        trackingExitCollageTemplateListScreenAmplitude()
        activity?.supportFragmentManager?.removeOnBackStackChangedListener(this)
        super.onDestroyView()
    }

    /**
     * Amplitude logging helper function
     */
    private fun trackingEnterCollageSelectorScreenAmplitude() {
        val eventName = EventNameFirebase.ENTER_SCREEN_COLLAGE_SELECTOR
        val eventParam = arrayListOf(
            Pair(
                EventParamFirebase.EVENT_SOURCE.value,
                EventSource.COLLAGE_TEMPLATE_LIST_SCREEN.value
            )
        )
        firebaseTrackingManager.logScreen(eventName, eventParam)
    }

    private fun trackingExitCollageTemplateListScreenAmplitude() {
        val eventName = EventNameFirebase.EXIT_SCREEN_COLLAGE_TEMPLATE_LIST
        firebaseTrackingManager.logScreen(eventName)
    }

    /**
     * The layout ID parameter is added only when mCollageTempID is non-null; the event source is
     * always included.
     */
    private fun trackingEnterScreenCollageEditingAmplitude(data: TemplateInfo) {
        val eventName = EventNameFirebase.ENTER_SCREEN_COLLAGE_EDITING
        val eventParam = ArrayList<Pair<String, Any>>()
        eventParam.add(
            Pair(
                EventParamFirebase.EVENT_SOURCE.value,
                EventSource.COLLAGE_TEMPLATE_LIST_SCREEN.value
            )
        )
        data.mCollageTempID?.let { collageTempId ->
            eventParam.add(
                Pair(
                    EventParamFirebase.COLLAGE_LAYOUT_ID.value,
                    collageTempId
                )
            )
        }
        firebaseTrackingManager.logScreen(eventName, eventParam)
    }

    companion object {
        /**
         * Uses the fully qualified class name as the fragment tag.
         */
        val TAG = CollageSelectorView::class.java.name
        const val SCREEN_NAME = "collage_select"
    }
}
