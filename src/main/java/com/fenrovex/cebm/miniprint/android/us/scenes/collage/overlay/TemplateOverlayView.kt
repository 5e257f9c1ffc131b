/*
 * Shows a pull-down overlay where the user picks a collage template for the selected photos,
 * closing it by dragging, flinging, tapping the scrim or pressing back. initView reads the photos,
 * the selected collage and the category from the arguments and slides the content up over a fading
 * scrim. initData builds a three-column template grid and a horizontal category indicator, and
 * asks the presenter for the templates, which receiverData puts into the grid. The puller bar's
 * gestures run onDown, then onDrag and onFling, then onUp, which snaps the sheet open or closed.
 * All of these share maximumDragDistance as the translationY that means fully closed.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.overlay

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentCollageTemplateOverlayBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.IGestureDetector
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.CollageIndicatorAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.CollageTemplateAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.presenter.CollageSelectionPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.CollageUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.TemplateAdapterMode
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.mode.FlingAction
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.ICollageSelectionView
import com.fenrovex.cebm.miniprint.android.us.utils.ReadFileJson
import com.fenrovex.cebm.miniprint.android.us.utils.dimen
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.ui.slideInBottom
import kotlin.math.abs

class TemplateOverlayView : BaseFragmentViewBinding<FragmentCollageTemplateOverlayBinding>(),
    IGestureDetector, ICollageSelectionView, CollageTemplateAdapter.ICollageItemClickListener,
    CollageIndicatorAdapter.ICollageItemClickListener {

    /**
     * The translationY at which the sheet is fully closed. It starts as the screen height minus
     * the bottom menu height, and the first onDown replaces it with the measured container height.
     */
    private var maximumDragDistance = 0f
    /**
     * Set once the real container height has been read, so later gestures don't measure again.
     */
    private var gotHeight = false
    /**
     * Cleared in onDown, set in onFling and read in onUp to pick the snap target.
     */
    private var flingAction = FlingAction.NONE
    private val mSelectedImageList = ArrayList<Material>()

    /**
     * Bundle.getInt gives 0 for a missing key, so -1 is only used when there are no arguments at
     * all.
     */
    private var mSelectedPos = -1
    private var mCollageSelectionPresenter: CollageSelectionPresenter? = null
    private var mPreviewCollageImageAdapter: CollageTemplateAdapter? = null
    private var currentCategory: Int = 0
    private var minimumIndicator: Int = 2
    private var mCollageIndicatorAdapter: CollageIndicatorAdapter? = null

    override fun isShowToolbar(): Boolean = false

    override fun getScreenView(): EventTracking = EventTracking.COLLAGE_GRID_TEMPLATE_VIEW

    override fun getLayoutId(): Int = R.layout.fragment_collage_template_overlay

    override fun isShowBackground(): Boolean {
        return false
    }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentCollageTemplateOverlayBinding =
        FragmentCollageTemplateOverlayBinding.inflate(inflater,
            container,
            false)

    override fun initView() {
        mSelectedImageList.clear()
        // Needs BUNDLE_KEY_MATERIALS in the arguments, because the non-null cast fails when the
        // list is absent.
        mSelectedImageList.addAll(arguments?.getParcelableArrayList<Material>(BUNDLE_KEY_MATERIALS)
                as ArrayList<Material>)
        mSelectedPos = arguments?.getInt(BUNDLE_KEY_SELECTED_COLLAGE_ID) ?: -1
        currentCategory = arguments?.getInt(BUNDLE_KEY_INITIAL_COLLAGE_NUMBER)
            ?: 2
        // As with the other getInt calls, the fallback of 2 only applies when arguments is null,
        // since a missing key gives 0.
        minimumIndicator = arguments?.getInt(BUNDLE_KEY_MINIMUM_COLLAGE_INDICATOR)
            ?: 2

        val screenHeight = resources.displayMetrics.heightPixels
        val bottomMenuHeight =
            context?.resources?.getDimension(R.dimen.main_photo_item_view) ?: 0f
        // For example, a 2000 px screen with a 200 px menu dimension gives 1800 px of drag range
        // until the first touch measures the container.
        maximumDragDistance = screenHeight - bottomMenuHeight

        binding?.run {
            // The sheet starts at the closed offset and slides up into view.
            contentContainer.slideInBottom(translateOffset = maximumDragDistance)
            scrim.animate().alpha(1f)
            pullerBar.setGestureDetector(this@TemplateOverlayView)
            // Tapping outside the sheet animates it to the closed offset, which then removes the
            // fragment.
            scrim.addSafetyClickListener {
                animateLayout(maximumDragDistance)
            }
        }
    }

    override fun applyInsets(insets: WindowInsets) {
        // Pushes the sheet below the system top inset plus a fixed margin.
        val params = binding?.contentContainer?.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = insets.systemWindowInsetTop +
                context.dimen(R.dimen.collage_overlay_content_margin_top)
        binding?.contentContainer?.layoutParams = params
    }

    override fun initData(data: Bundle?) {
        //Init listener/ presenter
        mCollageSelectionPresenter = CollageSelectionPresenter(this)

        //Get width screen to calculate size of item
        val widthPixels = resources.displayMetrics.widthPixels
        val spacingBetweenColumns = resources.getDimension(R.dimen.collage_overlay_column_spacing)
        // With three columns there are three spacings and two side paddings, so a width of 1080
        // with spacing 8 and padding 16 gives (1080 - 24 - 32) / 3 ≈ 341.3 px per column.
        val paddingHorizontalRecyclerview =
            resources.getDimension(R.dimen.collage_overlay_template_list_padding_horizontal)

        //col size
        val columnSize =
            (widthPixels - spacingBetweenColumns * 3 - paddingHorizontalRecyclerview * 2) / 3

        //Init collage
        binding?.run {
            // The adapter gets the column size and the preselected collage so it can size the
            // cells and mark the current choice.
            mPreviewCollageImageAdapter =
                CollageTemplateAdapter(activity as BaseActivity,
                    this@TemplateOverlayView,
                    columnSize,
                    mSelectedPos)
            rvTemplates.adapter = mPreviewCollageImageAdapter

            //Init grid/collage layout
            val layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            rvTemplates.layoutManager = layoutManager

            //Init data collage
            val listInfo =
                CollageUtils.getTemplateFromImages(currentCategory)
            // Loads the templates for the starting category from the bundled collage.json. The
            // grid is filled when receiverData is called.
            mCollageSelectionPresenter?.getListTemplate(
                ReadFileJson.loadJSONFromAsset("collage.json"),
                listInfo,
                minimumIndicator)

            //Init indicator
            val layoutManagerIndicator =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rvCollageIndicator.layoutManager = layoutManagerIndicator
            // The indicator gets the same minimum and starting category. Its clicks come back
            // through onItemClicked(position, minimumPosition).
            mCollageIndicatorAdapter = CollageIndicatorAdapter(
                activity as BaseActivity,
                this@TemplateOverlayView,
                minimumIndicator,
                currentCategory
            )
            rvCollageIndicator.adapter = mCollageIndicatorAdapter
        }
    }

    override fun onDrag(x: Float, y: Float) {
        //Must keep them position from 0 to max drag distance
        binding?.run {
            val newPosition = contentContainer.translationY + y
            // Moves that would leave the range 0..maximumDragDistance are dropped, not clamped.
            // With a max of 1800 at 1790, a step of +20 (1810) does nothing.
            if (newPosition < 0 || newPosition > maximumDragDistance) return

            //Calculate for new position value
            contentContainer.translationY += y
            // Fades the scrim and the bar line as the sheet goes down. A position of 900 out of
            // 1800 gives alpha 0.5.
            val newAlpha = 1 - (newPosition / maximumDragDistance)
            scrim.alpha = newAlpha
            pullerBarLine.alpha = newAlpha
        }
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float,
    ): Boolean {
        when {
            // The threshold is 300 px/s. Slower flings leave flingAction as NONE, so onUp falls
            // back to the halfway rule.
            velocityY > 300f -> flingAction = FlingAction.DOWN
            velocityY < -300f -> flingAction = FlingAction.UP
        }
        // Always reports the fling as consumed, even below the threshold.
        return true
    }

    override fun onUp(event: MotionEvent) {
        // If fling action is detected
        // - animate to bottom if down fling
        // - animate to top if up fling
        // If fling action is not detected
        // - perform animation to top or bottom based on scroll offset
        val offset = when (flingAction) {
            FlingAction.UP -> 0f
            FlingAction.DOWN -> maximumDragDistance
            else -> {
                val translationY = binding?.contentContainer?.translationY ?: 0f
                // Without a fling the sheet snaps to the nearer end. At 800 of 1800 it opens, and
                // at 900 or more it closes.
                if (translationY < maximumDragDistance / 2) {
                    0f
                } else {
                    maximumDragDistance
                }
            }
        }

        // Perform stickto animation
        animateLayout(nextTranslation = offset)
    }

    private fun animateLayout(nextTranslation: Float) {
        binding?.run {
            val translationDifference =
                abs(nextTranslation - contentContainer.translationY)

            // The duration scales with the distance left, so a full 1800 px move takes 300 ms and
            // a 900 px move takes 150 ms.
            val duration =
                (translationDifference / maximumDragDistance * 300L).toLong()
            contentContainer.animate()
                .translationY(nextTranslation)
                .setInterpolator(LinearOutSlowInInterpolator())
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Only a close removes the fragment. The exact float comparison holds
                        // because the close target is passed as maximumDragDistance itself.
                        if (nextTranslation == maximumDragDistance) {
                            removeFragment(this@TemplateOverlayView)
                        }
                    }
                })
            scrim.animate()
                .alpha(if (nextTranslation == maximumDragDistance) 0f else 1f)
                .setInterpolator(LinearOutSlowInInterpolator())
                .setDuration(duration)
            pullerBarLine.animate()
                .alpha(if (nextTranslation == maximumDragDistance) 0f else 1f)
                .setInterpolator(LinearOutSlowInInterpolator())
                .setDuration(duration)
        }
    }

    override fun onDown(event: MotionEvent) {
        // A new gesture starts without a fling direction
        flingAction = FlingAction.NONE
        // Reset drag distance value
        if (!gotHeight) {
            binding?.run {
                // The height is 0 before layout, so the estimate from initView stays until a
                // measured height is there.
                if (contentContainer.height != 0) {
                    gotHeight = true
                    maximumDragDistance = contentContainer.height.toFloat()
                }
            }
        }
    }

    override fun onAttachView() = Unit
    override fun onDetachView() = Unit
    override fun onRemoveIconClicked(pos: Int) = Unit

    override fun onClickItem(listTemplateInfo: ArrayList<TemplateInfo>, pos: Int) = Unit
    /**
     * Set through setOnItemClickListener and called when a template is chosen. If none is set, the
     * click only closes the overlay.
     */
    private var onItemClickListener: (
        (
        pos: Int,
        collageId: Int?,
        templateId: Int?,
        currentSelectedCategory: Int,
    ) -> Unit )? = null


    /**
     * The template argument is not used. The current selection and position go to the adapter in
     * OVERLAY mode.
     */
    override fun receiverData(listData: List<TemplateInfo>, template: Int) {
        mPreviewCollageImageAdapter?.updateData(
            listCollage = listData,
            selectedImageList = mSelectedImageList,
            selectedPos = mSelectedPos,
            templateMode = TemplateAdapterMode.OVERLAY
        )
    }

    override fun onItemClicked(position: Int, data: TemplateInfo) {
        // The close animation starts and the callback runs at once, without waiting for the
        // fragment to be removed.
        animateLayout(maximumDragDistance)
        onItemClickListener?.invoke(
            position,
            data.mNumberOfPhotos,
            data.mCollageTempID,
            currentCategory
        )
    }

    override fun onItemClicked(position: Int, minimumPosition: Int) {
        // Indicator position 0 maps to category 0, and the others are offset from minimumPosition.
        // With minimumPosition 2, position 3 gives category 4.
        currentCategory = if (position == 0) {
            0
        } else {
            minimumPosition + position - 1
        }
        val listInfo = CollageUtils.getTemplateFromImages(currentCategory)
        // Reloads the templates for the new category. The count passed is the larger of the
        // selected photo count and minimumIndicator, so 5 photos with a minimum of 2 pass 5.
        mCollageSelectionPresenter?.getListTemplate(
            ReadFileJson.loadJSONFromAsset("collage.json"),
            listInfo,
            if (mSelectedImageList.size > minimumIndicator) mSelectedImageList.size else minimumIndicator
        )
    }

    /**
     * Back closes the sheet with the same animation and consumes the event.
     */
    override fun onBackPressed(): Boolean {
        animateLayout(maximumDragDistance)
        return true
    }

    fun setOnItemClickListener(clickListener: (
        pos: Int,
        collageId: Int?,
        templateId: Int?,
        currentSelectedCategory: Int,
    ) -> Unit,
    ) {
        this.onItemClickListener = clickListener
    }

    /**
     * Keys under which initView reads its arguments, plus the constants declared alongside them.
     */
    companion object {
        const val NUMBER_MAX_IMAGE_SELECTED_COLLAGE = 8
        const val BUNDLE_KEY_SELECTED_COLLAGE_ID = "TEMPLATE_OVERLAY_SELECTED_COLLAGE_ID"
        const val BUNDLE_KEY_INITIAL_COLLAGE_NUMBER = "TEMPLATE_OVERLAY_INITIAL_COLLAGE_NUMBER"
        const val BUNDLE_KEY_SELECTED_POS = "TEMPLATE_OVERLAY_SELECTED_POS"
        const val BUNDLE_KEY_MATERIALS = "TEMPLATE_OVERLAY_MATERIALS"
        const val BUNDLE_KEY_MINIMUM_COLLAGE_INDICATOR =
            "BUNDLE_KEY_MINIMUM_COLLAGE_INDICATOR"
    }

}
