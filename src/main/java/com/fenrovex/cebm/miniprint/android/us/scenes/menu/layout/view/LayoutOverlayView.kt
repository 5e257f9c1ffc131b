/*
 * Shows a bottom overlay that lists layout templates in a three-column grid, filtered by category
 * and by how many materials the caller passed in. The arguments supply the materials, the
 * previews, the selected position and the starting category. initView reads them before the
 * adapter and filters are built. Each grid bind queues asynchronous thumbnail and frame rendering,
 * and the finished bitmaps are matched back to rows by category and id. Gestures on the puller bar
 * drag the sheet between 0 and maximumDragDistance. Every dismissal path animates to that distance
 * and then removes the fragment.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.fragment.app.viewModels
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutTemplateOverlayBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.IEffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.IGestureDetector
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.mode.FlingAction
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.adapter.LayoutLabelCategoryAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.adapter.LayoutPreviewAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutPreview
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.provider.LayoutsProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.task.CreateFrameLayoutPreviewTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.task.CreateThumbLayoutPreviewTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.untils.LayoutTemplateMode
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel.LayoutEditingViewModel
import com.fenrovex.cebm.miniprint.android.us.utils.dimen
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.ui.slideInBottom
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragmentViewBinding::class)
class LayoutOverlayView :
    Hilt_LayoutOverlayView<FragmentLayoutTemplateOverlayBinding>(),
    IGestureDetector {

    /**
     * Full travel of the sheet in pixels. It also serves as the closed position, as the divisor
     * for the scrim fade and as the scale for animation time.
     */
    var maximumDragDistance = 0f
    /**
     * Guards onDown so the measured sheet height replaces the estimated distance only once, the
     * first time it is non-zero.
     */
    private var gotHeight = false
    private var onItemClickListener: ((Int, Int, List<LayoutLabelInfo>) -> Unit)? = null
    private var flingAction: FlingAction = FlingAction.NONE
    private var layoutImageAdapter: LayoutPreviewAdapter? = null
    private var listMaterial = arrayListOf<Material>()
    private val mEffectProvider: IEffectProvider = EffectProvider.getInstance()
    private var layoutCategoryAdapter = LayoutLabelCategoryAdapter()
    private val layoutEditingViewModel: LayoutEditingViewModel by viewModels()
    private var listLayoutLabelInfo = arrayListOf<LayoutLabelInfo>()
    /**
     * Category filter currently shown. -1 means no category filter, so previews from every
     * category appear.
     */
    private var currentCategory = -1
    private var defaultCategory = -1
    private val createThumbLayoutPreview = CreateThumbLayoutPreviewTask()
    private val createFrameLayoutPreview = CreateFrameLayoutPreviewTask()
    private var listLayoutPreview = arrayListOf<LayoutPreview>()
    private var layoutPreviewSelected: LayoutPreview? = null
    /**
     * Index into listLayoutPreview of the preselected layout. -1 or an out-of-range index leaves
     * nothing selected.
     */
    private var selectedPositionLayout = -1

    override fun getLayoutId() = R.layout.fragment_collage_template_overlay

    override fun initView() {
        selectedPositionLayout = arguments?.getInt(BUNDLE_LAYOUT_PREVIEW_SELECTED) ?: -1
        // Both lists are required arguments. A missing entry makes the cast to a non-null
        // ArrayList throw.
        listMaterial =
            arguments?.getSerializable(BUNDLE_KEY_MATERIALS) as ArrayList<Material>
        listLayoutPreview =
            arguments?.getSerializable(BUNDLE_LAYOUT_PREVIEW_DATA) as ArrayList<LayoutPreview>
        currentCategory = arguments?.getInt(KEY_LAYOUTS_CATEGORY) ?: -1
        defaultCategory = arguments?.getInt(KEY_LAYOUTS_CATEGORY) ?: -1
        layoutEditingViewModel.getLayoutsByCategoryData(currentCategory)
        // With no layouts passed (none synced yet) or no valid index, nothing is selected.
        layoutPreviewSelected = listLayoutPreview.getOrNull(selectedPositionLayout)
        val height = context?.resources?.getDimension(R.dimen.main_photo_item_view) ?: 0f
        // Starting estimate only: screen height minus the item dimension. onDown replaces it with
        // the measured sheet height once layout has happened.
        maximumDragDistance = resources.displayMetrics.heightPixels - height

        binding?.run {
            // The sheet slides in from the closed distance while the scrim fades to half opacity,
            // matching the alpha/2 scale used when dragging.
            contentContainer.slideInBottom(maximumDragDistance)
            scrim.animate().alpha(0.5f)
            pullerBar.setGestureDetector(this@LayoutOverlayView)
            scrim.addSafetyClickListener { animateLayout(maximumDragDistance) }
            if (UserDataDefaults.getInstance()
                    .isMajorRegion
            ) layoutExclusive.visible() else layoutExclusive.invisible()
        }
        initAdapterView()
    }

    /**
     * Must run after initView has read the arguments, because setDataLayoutPreview filters on
     * currentCategory and listMaterial.
     */
    private fun initAdapterView() {
        binding ?: return
        // Clears any queued rendering jobs before a new adapter starts asking for them.
        createThumbLayoutPreview.cancelCreateThumb()
        createFrameLayoutPreview.cancelCreateFrame()
        layoutImageAdapter = LayoutPreviewAdapter(safetyClickListener)
        val currentWidth = resources.displayMetrics.widthPixels
        val paddingMain =
            context?.resources?.getDimension(R.dimen.collage_overlay_template_list_padding_horizontal)
                ?: 0f
        val strokeWidthFrame =
            context?.resources?.getDimension(R.dimen.what_new_item_overlay_padding) ?: 0f
        val widthList = currentWidth - paddingMain * 2
        // Example: a 1080 px screen with 16 px padding and a 4 px stroke gives 1048 px of list
        // width. That is 349.33 px per cell, minus 8, so 341 px wide and 512 px tall at the 3:2
        // height ratio.
        val widthPreview = widthList / 3 - strokeWidthFrame * 2
        val heightPreview = widthPreview * 3 / 2
        layoutImageAdapter?.widthItem = widthPreview.toInt()
        val gridLayoutManager = GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false)
        binding?.rvTemplates?.apply {
            adapter = layoutImageAdapter
            layoutManager = gridLayoutManager
        }
        setDataLayoutPreview(currentCategory)
        // Every bind queues both a thumbnail job and a frame job for the bound preview, so
        // rendering follows what the grid actually shows.
        layoutImageAdapter?.onBindViewHolderListener = { _, layoutPreview ->
            val newItem = CreateThumbLayoutPreviewTask.ItemKey().apply {
                key = layoutPreview.layoutLabelInfo
            }
            createThumbLayoutPreview.addItemCreateThumbLayout(newItem, listMaterial, layoutPreview)
            createFrameLayoutPreview.addItemCreateFrameLayout(
                layoutPreview,
                widthPreview.toInt(),
                heightPreview.toInt()
            )
        }

        createThumbLayoutPreview.createThumbLayoutSuccess = { listBimap, info ->
            layoutImageAdapter?.let { adapter ->
                val listLayoutInfo = adapter.getListLayoutInfo()
                // The row is looked up again by category and id because the adapter data may have
                // been replaced by a category switch while the job ran. A result for a row no
                // longer shown gives -1 and is dropped.
                val index = listLayoutInfo.indexOfFirst {
                    it.layoutLabelInfo.category == info.category && it.layoutLabelInfo.id == info.id
                }
                if (index != -1) {
                    listLayoutInfo[index].listBitmap.clear()
                    listLayoutInfo[index].listBitmap.addAll(listBimap)
                    // The refresh is posted as a later message rather than run inside the
                    // callback. The payload lets the adapter redraw only the thumbnails.
                    Handler().post { adapter.notifyItemChanged(index, "payload_update_thumb_image_layout") }
                }
            }
        }

        createFrameLayoutPreview.createFameLayoutSuccess = { pair ->
            layoutImageAdapter?.let { adapter ->
                val listLayoutInfo = adapter.getListLayoutInfo()
                val index = listLayoutInfo.indexOfFirst {
                    it.layoutLabelInfo.category == pair.second.category && it.layoutLabelInfo.id == pair.second.id
                }
                if (index != -1) {
                    listLayoutInfo[index].bitmapFrame = pair.first
                    // Same matching as the thumbnail path, but only the frame bitmap and its own
                    // payload are updated.
                    Handler().post { adapter.notifyItemChanged(index, "payload_update_fame_layout") }
                }
            }
        }
    }

    override fun initData(data: Bundle?) {
        binding ?: return
        // A tap closes the sheet and reports the tapped position with the category and the list
        // last built by setDataLayoutPreview, so the position indexes that list.
        layoutImageAdapter?.onItemLayoutSelected = { _, i ->
            this.animateLayout(maximumDragDistance)
            onItemClickListener?.invoke(i, currentCategory, listLayoutLabelInfo)
        }

        layoutCategoryAdapter.setOnCategorySelected { layoutCate ->
            if (currentCategory != layoutCate.categoryId) {
                setDataLayoutPreview(layoutCate.categoryId ?: -1)
                currentCategory = layoutCate.categoryId ?: -1
            }
        }
    }

    /**
     * Keeps layouts that can hold at least as many images as there are materials. A null maxImage
     * counts as 0. Example: with 3 materials, a layout with maxImage 2 is dropped and one with 4
     * is kept.
     */
    private fun filterLayout(listLayout: List<LayoutLabelInfo>): List<LayoutLabelInfo> {
        return listLayout.filter {
            it.maxImage ?: 0 >= listMaterial.size
        }
    }

    override fun initObserver() {
        layoutEditingViewModel.getLayoutCategoriesData()
        // Mirrors the provider's sync-complete flag into the shared state and the sync dialog
        // while the fragment is at least started.
        lifecycleScope.launchWhenStarted {
            LayoutsProvider.getInstance().isSyncLayoutCompletely.collect {
                synchronizedState.isLayoutComplete = it
                checkShowHideSyncDialogLayout(it)
            }
        }
        layoutEditingViewModel.observe(viewLifecycleOwner, {
            it.layoutCategories
        }) { layoutCategories ->
            val listLayout: MutableList<LayoutLabelCategory> = mutableListOf()
            // A default category is always placed first. Provider categories follow in their
            // original order, and only those with at least one layout that fits the material count
            // are added.
            val currentLayoutCategory = LayoutLabelCategory()
            listLayout.add(currentLayoutCategory)
            layoutCategories.forEach { category ->
                mEffectProvider.getLayoutByCategory(category.categoryId) { listLayoutIn ->
                    if (filterLayout(listLayoutIn).isNotEmpty()) {
                        listLayout.add(category)
                    }
                }
            }
            layoutCategoryAdapter.submitList(listLayout)
            // The adapter and layout manager are assigned on each emission, after the list and
            // selection are set.
            layoutCategoryAdapter.setItemSelect(currentCategory)
            binding?.rvLayoutCategories?.apply {
                adapter = layoutCategoryAdapter
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops pending rendering so callbacks do not keep touching the adapter after the view is
        // gone.
        createThumbLayoutPreview.cancelCreateThumb()
        createFrameLayoutPreview.cancelCreateFrame()
    }

    override fun onDrag(dx: Float, dy: Float) {
        binding?.run {
            // A step that would push the sheet above 0 or below the closed distance is ignored
            // whole rather than clamped.
            if (contentContainer.translationY + dy < 0 || contentContainer.translationY + dy > maximumDragDistance) return@run
            contentContainer.translationY += dy
            // Fade is linear in position. Example: with a distance of 1000 and translation 250,
            // the puller line is 0.75 and the scrim 0.375.
            val alpha = 1 - (contentContainer.translationY / maximumDragDistance)
            scrim.alpha = alpha / 2
            pullerBarLine.alpha = alpha
        }
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Vertical velocity (px/s) beyond which the gesture counts as a fling
        if (velocityY > 300f) {
            flingAction = FlingAction.DOWN
        } else if (velocityY < -300f) {
            flingAction = FlingAction.UP
        }
        return true
    }

    override fun onUp(e: MotionEvent) {
        binding?.run {
            // A fling decides the direction first. Otherwise the sheet snaps to whichever end is
            // nearer, so exactly half way closes it.
            val translationY = when {
                flingAction == FlingAction.UP -> {
                    0f
                }
                flingAction == FlingAction.DOWN -> {
                    maximumDragDistance
                }
                contentContainer.translationY < maximumDragDistance / 2 -> {
                    0f
                }
                else -> {
                    maximumDragDistance
                }
            }
            animateLayout(translationY)
        }
    }

    private fun animateLayout(nextTranslationY: Float) {
        binding ?: return
        // Time scales with the distance left, and a full travel takes 300 ms. Example: 500 px
        // remaining out of 1000 gives 150 ms.
        val additionDuration =
            Math.abs(nextTranslationY - binding!!.contentContainer.translationY)
        val duration = additionDuration / maximumDragDistance * 300L

        binding!!.contentContainer.animate()
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Exact float equality works because closing calls pass maximumDragDistance
                    // itself as the target. Only a closing animation removes the fragment.
                    if (nextTranslationY == maximumDragDistance) {
                        removeFragment(this@LayoutOverlayView)
                    }
                }
            })
            .translationY(nextTranslationY)
            .setInterpolator(LinearOutSlowInInterpolator())
            .setDuration(duration.toLong())

        // Closing fades the scrim and puller line out. Any other target restores them, with the
        // scrim again at half.
        val alpha =
            if (nextTranslationY == maximumDragDistance) 0f else 1f

        binding!!.scrim.animate()
            .alpha(alpha / 2).setInterpolator(LinearOutSlowInInterpolator())
            .setDuration(duration.toLong())
        binding!!.pullerBarLine.animate()
            .alpha(alpha).setInterpolator(LinearOutSlowInInterpolator())
            .setDuration(duration.toLong())
    }

    override fun applyInsets(insets: WindowInsets) {
        binding?.run {
            (this.contentContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Pushes the sheet below the system top inset by the configured content margin.
                this.topMargin =
                    insets.systemWindowInsetTop + context.dimen(R.dimen.collage_overlay_content_margin_top)
            }.also {
                this@run.contentContainer.layoutParams = it
            }
        }
    }

    override fun onDown(e: MotionEvent) {
        // A new gesture starts without a fling direction
        flingAction = FlingAction.NONE
        binding ?: return

        if (!gotHeight) {
            if (binding!!.contentContainer.height != 0) {
                gotHeight = true
                // Once the real height is known, the sheet's full height becomes the drag range
                // and closed position for all later drags and animations.
                maximumDragDistance = binding!!.contentContainer.height.toFloat()
            }
        }
    }

    /**
     * Back is always consumed, and the sheet animates closed instead of the default back handling.
     */
    override fun onBackPressed(): Boolean {
        animateLayout(maximumDragDistance)
        return true
    }

    fun setOnItemClickListener(action: (Int, Int, List<LayoutLabelInfo>) -> Unit) {
        onItemClickListener = action
    }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentLayoutTemplateOverlayBinding =
        FragmentLayoutTemplateOverlayBinding.inflate(inflater, container, false)

    override fun isShowToolbar(): Boolean = false

    override fun isShowBackground(): Boolean = false

    override fun onAttachView() {

    }

    override fun onDetachView() {

    }

    private fun setDataLayoutPreview(category: Int) {
        // A specific category keeps only its fitting layouts. -1 applies only the material-count
        // filter, the same rule as filterLayout.
        val listPreview = if (category != -1) {
            listLayoutPreview.filter {
                it.layoutLabelInfo.category != null
                        && it.layoutLabelInfo.category == category
                        && it.layoutLabelInfo.maxImage ?: 0 >= listMaterial.size
            }
        } else {
            listLayoutPreview.filter {
                it.layoutLabelInfo.maxImage ?: 0 >= listMaterial.size
            }
        }

        val layoutInfoSelected = layoutPreviewSelected?.layoutLabelInfo
        // Inside one category, matching the selected layout by id is enough. The unfiltered list
        // can repeat ids across categories, so there the category must match too.
        val itemSelected = if(category != -1) {
            listPreview.firstOrNull {
                it.layoutLabelInfo.id == layoutInfoSelected?.id
            }
        } else {
            listPreview.firstOrNull {
                it.layoutLabelInfo.id == layoutInfoSelected?.id && it.layoutLabelInfo.category == layoutInfoSelected?.category
            }
        }

        // The selection, possibly null, is applied before the data so the adapter can mark it when
        // the rows arrive.
        layoutImageAdapter?.setLayoutTemplateMode(LayoutTemplateMode.OVERLAY, itemSelected)
        layoutImageAdapter?.setData(listPreview)
        // The item listener hands on the layouts shown, in the order a tapped position indexes.
        listLayoutLabelInfo = listPreview.mapTo(arrayListOf()) { it.layoutLabelInfo }
    }

    companion object {
        /**
         * Argument keys read in initView. The caller must use the same keys when building the
         * bundle.
         */
        const val BUNDLE_KEY_MATERIALS = "layout_overlay_material"
        const val BUNDLE_LAYOUT_PREVIEW_DATA = "layout_overlay_preview_data"
        const val BUNDLE_LAYOUT_PREVIEW_SELECTED = "layout_overlay_preview_selected"
        const val KEY_LAYOUTS_CATEGORY = "key_layouts_category"
    }

}
