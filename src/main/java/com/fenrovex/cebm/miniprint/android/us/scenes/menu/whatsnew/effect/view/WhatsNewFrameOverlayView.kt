/*
 * Slides up a panel of frame templates in a three-column grid that closes on a drag, a fling, a
 * scrim tap, the back key or an item tap. initView reads the preselected position, the material
 * and the templates from the arguments, then slides the content in from maxValueY. It also routes
 * the puller bar's gestures to this class. onDown clears the fling direction and measures the real
 * content height once, onDrag moves the panel and fades the scrim, onFling records a direction and
 * onUp picks where the panel rests. Every close passes through animateLayout, which removes the
 * fragment once the panel reaches maxValueY.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentCollageTemplateOverlayBinding
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.IGestureDetector
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.mode.FlingAction
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.adapter.WhatsNewFrameTemplateAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.utils.FrameTemplateMode
import com.fenrovex.cebm.miniprint.android.us.utils.dimen
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.ui.slideInBottom
import kotlin.math.abs

class WhatsNewFrameOverlayView : BaseFragmentViewBinding<FragmentCollageTemplateOverlayBinding>(),
    IGestureDetector {

    /**
     * Argument keys for the Serializable list of FrameInfo, the preselected position and the
     * Parcelable Material.
     */
    companion object {
        const val KEY_LAYOUTS_CONFIG = "key_layouts_config"
        const val BUNDLE_KEY_SELECTED_POS = "layout_overlay_selected_pos"
        const val BUNDLE_KEY_MATERIALS = "layout_overlay_material"
    }

    /**
     * Becomes true once onDown sees a non-zero container height; maxValueY is fixed after that.
     */
    private var gotHeight = false
    private var flingAction = FlingAction.NONE
    private var whatsNewFrameImageAdapter: WhatsNewFrameTemplateAdapter? = null
    /**
     * Translation at which the panel is fully hidden. It starts as the screen height minus a dimen
     * and is later replaced by the measured container height.
     */
    private var maxValueY = 0f
    private var mSelectedPosition = -1
    private var selectedMaterial: Material? = null
    private var onItemClickListener: ((Int) -> Unit)? = null
    override fun getScreenView(): EventTracking {
        return EventTracking.COLLAGE_GRID_TEMPLATE_VIEW
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_collage_template_overlay
    }

    override fun isShowBackground(): Boolean {
        return false
    }

    override fun isShowToolbar(): Boolean {
        return false
    }

    override fun onAttachView() {
    }

    override fun onDetachView() {
    }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentCollageTemplateOverlayBinding {
        return FragmentCollageTemplateOverlayBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding?.run {
            // Bundle.getInt returns 0 for a missing key, so -1 results only when there are no
            // arguments at all.
            mSelectedPosition = arguments?.getInt(BUNDLE_KEY_SELECTED_POS) ?: -1
            selectedMaterial = arguments?.getParcelable(BUNDLE_KEY_MATERIALS) as Material?
            maxValueY = resources.displayMetrics.heightPixels
                .minus(context?.resources?.getDimension(R.dimen.main_photo_item_view) ?: 0f)
            val container = contentContainer
            // The container starts at maxValueY, for example 2000 - 300 = 1700 px, and slides up
            // while the scrim fades in.
            container.slideInBottom(maxValueY)
            scrim.animate().alpha(1f)
            pullerBar.setGestureDetector(this@WhatsNewFrameOverlayView)
            // Tapping outside the content animates the panel closed.
            scrim.addSafetyClickListener {
                animateLayout(maxValueY)
            }
            initAdapterView()
            loadDataAdapter()
        }

    }

    override fun applyInsets(insets: WindowInsets) {
        binding?.run {
            val params = contentContainer.layoutParams as ViewGroup.MarginLayoutParams
            // Pushes the content below the top system inset plus a fixed gap.
            params.topMargin = insets.systemWindowInsetTop +
                    context.dimen(R.dimen.collage_overlay_content_margin_top)
            contentContainer.layoutParams = params
        }
    }

    private fun initAdapterView() {
        binding?.run {
            whatsNewFrameImageAdapter = WhatsNewFrameTemplateAdapter()
            rvTemplates.adapter = whatsNewFrameImageAdapter
            // The column count is fixed at three here.
            val layoutManager =
                GridLayoutManager(
                    context,
                    3,
                    GridLayoutManager.VERTICAL,
                    false
                )
            rvTemplates.layoutManager = layoutManager
            // OVERLAY mode receives the preselected position and material so the adapter can mark
            // the current choice.
            whatsNewFrameImageAdapter?.setLayoutTemplateMode(
                FrameTemplateMode.OVERLAY,
                mSelectedPosition,
                selectedMaterial
            )
        }
    }

    override fun initData(data: Bundle?) {
        // This takes effect only if initView already built the adapter; while it is still null,
        // the safe call does nothing and taps never reach onItemClickListener. A tap closes the
        // panel and forwards the position.
        whatsNewFrameImageAdapter?.onItemWhatsNewFrameSelected = { _, position ->
            animateLayout(maxValueY)
            onItemClickListener?.invoke(position.toInt())

        }
    }

    private fun loadDataAdapter() {
        val listTemplate = arguments?.getSerializable(KEY_LAYOUTS_CONFIG) as ArrayList<FrameInfo>
        // An empty list leaves the adapter's data untouched.
        if (listTemplate.isNotEmpty()) {
            whatsNewFrameImageAdapter?.setData(listTemplate)
        }
    }

    fun setOnItemClickListener(clickListener: (position: Int) -> Unit) {
        onItemClickListener = clickListener
    }

    override fun onDrag(offsetX: Float, offsetY: Float) {
        binding?.run {
            val currY = contentContainer.translationY + offsetY
            // A move that would pass either edge is dropped, not clamped. Alpha then falls
            // linearly: with maxValueY 1200 and currY 600, both the scrim and the line sit at 0.5.
            if (currY < 0 || currY > maxValueY) {
                return
            }
            contentContainer.translationY = contentContainer.translationY + offsetY
            val alpha = 1f - currY / maxValueY
            scrim.alpha = alpha
            pullerBarLine.alpha = alpha
        }
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velX: Float, velY: Float): Boolean {
        // Only vertical speeds beyond 300 set a direction; slower flings leave the one onDown reset.
        if (velY > 300) {
            flingAction = FlingAction.DOWN
        } else if (velY < -300) {
            flingAction = FlingAction.UP
        }
        // Returning true marks the fling as handled.
        return true
    }

    override fun onUp(e: MotionEvent) {
        var nextTranslation = 0f
        // A recorded fling direction wins over position.
        if (flingAction == FlingAction.UP) {
            nextTranslation = 0f
        } else if (flingAction == FlingAction.DOWN) {
            nextTranslation = maxValueY
        } else {
            // Without a fling, the panel closes if dragged at least halfway: with maxValueY 1200,
            // a translation of 600 closes it and 599 returns it to 0.
            if ((binding?.contentContainer?.translationY
                    ?: 0f) >= maxValueY / 2
            ) nextTranslation = maxValueY
        }

        animateLayout(nextTranslation)
    }

    private fun animateLayout(nextTranslation: Float) {
        binding?.run {
            // The duration scales with distance, so a full-height move takes 300 ms and a move of
            // 400 out of 1200 px takes 100 ms.
            val duration = (abs(nextTranslation - contentContainer.translationY)
                .div(maxValueY) * 300).toLong()
            val container = contentContainer
            container.animate().translationY(nextTranslation)
                .setInterpolator(LinearOutSlowInInterpolator())
                .setDuration(duration).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Removal happens only when the target was exactly maxValueY; reopening to
                        // 0 keeps the fragment.
                        if (nextTranslation == maxValueY) {
                            removeFragment(this@WhatsNewFrameOverlayView)
                        }
                    }
                })
            // The scrim and the puller line fade over the same duration, to 0 when closing and to
            // 1 otherwise.
            scrim.animate()
                .alpha(if (nextTranslation == maxValueY) 0f else 1f)
                .setInterpolator(
                    LinearOutSlowInInterpolator()
                )
                .setDuration(duration)
            pullerBarLine.animate()
                .alpha(if (nextTranslation == maxValueY) 0f else 1f)
                .setInterpolator(
                    LinearOutSlowInInterpolator()
                )
                .setDuration(duration)
        }
    }

    override fun onDown(e: MotionEvent) {
        // A new gesture starts without a fling direction
        flingAction = FlingAction.NONE
        binding?.run {
            // Height is 0 before layout, so it is read at the first touch after layout; later
            // drags and onUp then use the real panel height.
            if (!gotHeight) {
                if (contentContainer.height != 0) {
                    gotHeight = true
                    maxValueY = contentContainer.height.toFloat()
                }
            }
        }
    }

    /**
     * Back closes the panel with animation and reports the press as consumed.
     */
    override fun onBackPressed(): Boolean {
        animateLayout(maxValueY)
        return true
    }
}
