/*
 * Shows the user's selected photos as a horizontal, snapping carousel with a dot indicator, and
 * lets them set 1 to 5 copies of each photo, remove photos, edit the centered photo, and send them
 * all to the print queue. `newInstance` stores the materials and owner callbacks, `initView` loads
 * them into the adapter, and `initData` builds the carousel, the dots and every button and gesture
 * handler. The adapter's `position` is the shared cursor: scrolling, dot-strip swipes and removals
 * move it, and `updateImageScrolled` then copies it into `currentPosition`, `itemSelected`, the
 * count label and the plus button. Printing turns each item into a bitmap, either its edited
 * bitmap or one generated from its material, and hands the collected set to the presenter once
 * every item has one.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.view

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.ConfigurationConstant
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentMultiSelectPreviewViewBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.BaseToolsTip
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.CenterZoomLayoutManager
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.adapter.MultiImagePreviewAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.model.MultiSelectItemInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.presenter.MultiSelectPreviewViewPresenter
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.getCurrentPosition
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource

/**
 * Implements the device-connection observer so the print button icon can follow the printer's
 * connection state.
 */
class MultiSelectPreviewView :
    BaseFragmentViewBinding<FragmentMultiSelectPreviewViewBinding>(),
    HelloKittyMode.KittyDeviceConnectedStateObserver {
    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMultiSelectPreviewViewBinding {
        // Passing false leaves attaching the inflated layout to the fragment framework.
        return FragmentMultiSelectPreviewViewBinding.inflate(inflater, container, false)
    }

    /**
     * Materials handed in by `newInstance`. They are indexed with the same positions as the
     * adapter items, and the removal flow checks this list for emptiness after the adapter removes
     * an item.
     */
    private var listMaterial: ArrayList<Material> = arrayListOf()

    private lateinit var centerZoomLayoutManager: CenterZoomLayoutManager

    /**
     * Mirrors the adapter position of the centered item. The tap handler uses it to ignore taps on
     * side items, and the edit callback uses it to decide which item to write back to.
     */
    private var currentPosition: Int = 0

    private var multiImagePreviewAdapter = MultiImagePreviewAdapter()

    /**
     * Attached to the carousel in `initTemplatesList` so a scroll settles on a single item;
     * `onScrolled` asks it which item that is.
     */
    private val mediaPreviewSnapHelper by lazy {
        LinearSnapHelper()
    }

    /**
     * Holds one dot per adapter item, in item order, so a dot's index equals its item's position;
     * `setUiPageViewController` rebuilds it.
     */
    private var mDots: ArrayList<ImageView> = arrayListOf()

    /**
     * Receives the material the user confirmed to remove, before the adapter drops it.
     */
    private var callbackRemoveItem: ((Material) -> Unit)? = null
    /**
     * Invoked when the presenter reports that the print request has finished.
     */
    private var callbackBackFromQueue: (() -> Unit)? = null
    /**
     * Invoked on every way out of the screen: the back button, system back, and removal of the
     * last photo.
     */
    private var callbackBackFromPreview: (() -> Unit)? = null

    /**
     * Only the most recent generator is kept; each item without an edited bitmap overwrites it
     * during printing.
     */
    private var multiSelectMergeImage: ImageHelper.MultiSelectGenerator? = null

    /**
     * The item whose `numberClone` the plus and minus buttons change. It is set to item 0 in
     * `initView` and re-pointed by `updateImageScrolled`.
     */
    private var itemSelected: MultiSelectItemInfo? = null

    /**
     * Handed to the photo editor. The tap handler reads this property only when a tap happens, so
     * assigning it below that handler in `initData` is enough.
     */
    private var editComplete: ((Bitmap?, Boolean?) -> Unit)? = null

    private val presenter: MultiSelectPreviewViewPresenter by lazy {
        MultiSelectPreviewViewPresenter()
    }

    /**
     * A placeholder so the dismiss checks work before `showToolTip` creates a context-bound
     * tooltip; it is replaced only on the first visit.
     */
    private var tooltip: BaseToolsTip = BaseToolsTip()

    override fun isShowToolbar(): Boolean {
        return false
    }

    override fun isShowStatusBar(): Boolean {
        return false
    }

    override fun initView() {
        binding?.apply {
            multiImagePreviewAdapter.setData(listMaterial)
            // Reads item 0 directly, so the screen needs at least one material when it is opened.
            itemSelected =
                multiImagePreviewAdapter.currentListItem[0] as MultiSelectItemInfo

            // Deferred until after layout so the carousel has a height when the tooltip computes
            // its top margin from it.
            rvMultiSelect.post {
                showToolTip()
            }

            // Tied to the view lifecycle, so icon updates stop when the view is destroyed.
            HelloKittyMode.observeKittyDeviceConnectedStateChange(
                viewLifecycleOwner,
                this@MultiSelectPreviewView
            )
        }
    }

    override fun initData(data: Bundle?) {
        binding?.apply {
            trackingEnterScreenPreviewMultiImage()
            // The owner is notified before the fragment pops, so it sees the exit while this
            // screen is still on the stack.
            safetyClickListener.setViewClickListener(btnBackMulti) {
                callbackBackFromPreview?.invoke()
                popBackStack()
                trackingExitPreviewMultiSelectScreen()
            }

            initTemplatesList()
            // Runs after the adapter is attached in `initTemplatesList`, so `itemCount` already
            // reflects the materials.
            setUiPageViewController()
            safetyClickListener.setViewClickListener(btnMinusMultiPreview) {
                // Captured at click time, so a removal confirmed later targets the photo that was
                // centered when minus was tapped.
                val currentPos = multiImagePreviewAdapter.position

                if (tooltip.isTooltipShow())
                    tooltip.dismissTooltip()

                // A count above 1 just drops by one (for example 3 becomes 2). At 1, the next
                // minus asks whether to remove the photo instead.
                if ((itemSelected?.numberClone ?: 1) > 1) {
                    itemSelected?.numberClone = (itemSelected?.numberClone ?: 1) - 1
                    numberImageMultiPreview.setText((itemSelected?.numberClone).toString())
                } else {
                    AlertDialogUtils.showMessageDialog(
                        this@MultiSelectPreviewView.context,
                        "",
                        getTranslatedString(R.string.previewMultiScreenRemoveImageMessage),
                        getTranslatedString(R.string.previewMultiScreenRemoveImageYesButton),
                        getTranslatedString(R.string.previewMultiScreenRemoveImageNoButton),
                    ) { which ->
                        if (which == AlertDialogUtils.TYPE_YES) {
                            val positionBeforeRemove = multiImagePreviewAdapter.position
                            // Called before `removeItem`, while `currentPos` still indexes the
                            // material being removed.
                            callbackRemoveItem?.invoke(listMaterial[currentPos])

                            multiImagePreviewAdapter.removeItem(currentPos) {
                                // Removing the last photo leaves nothing to preview, so the screen
                                // closes the same way the back button does.
                                if (listMaterial.size == 0) {
                                    callbackBackFromPreview?.invoke()
                                    popBackStack()
                                    trackingExitPreviewMultiSelectScreen()
                                } else {
                                    // A position equal to `itemCount` points one past the end. For
                                    // example, with 3 photos at position 2, removing one leaves
                                    // `itemCount` 2, so the position moves back to 1.
                                    if (multiImagePreviewAdapter.position ==
                                        multiImagePreviewAdapter.itemCount
                                    ) {
                                        multiImagePreviewAdapter.setItemPosition(
                                            multiImagePreviewAdapter.position - 1
                                        )
                                    }

                                    // The dots are rebuilt for the new count before
                                    // `updateImageScrolled` highlights the current one and
                                    // refreshes the count label.
                                    setUiPageViewController()
                                    updateImageScrolled()
                                }
                                trackingDeletePreviewMultiImage()
                            }

                            if (positionBeforeRemove == multiImagePreviewAdapter.itemCount - 1) {
                                multiImagePreviewAdapter.setItemPosition(positionBeforeRemove - 1)
                            }
                        }
                    }.show()

                    // Logged when the dialog appears, whatever the user then answers.
                    trackingDisplayedRemoveAllImageDialog()
                }

                // Minus never raises the count, so any count below the cap of 5 makes plus usable
                // again.
                if ((itemSelected?.numberClone ?: 1) < 5) {
                    btnPlusMultiPreview.enable()
                    btnPlusMultiPreview.alpha = 1F
                }

                trackingPreviewClickedMinus()
            }

            safetyClickListener.setViewClickListener(btnPlusMultiPreview) {
                if (tooltip.isTooltipShow())
                    tooltip.dismissTooltip()

                // Copies are capped at 5. Going from 4 to 5 also trips the check below, which
                // disables and dims plus.
                if ((itemSelected?.numberClone ?: 1) < 5) {
                    itemSelected?.numberClone = (itemSelected?.numberClone ?: 1) + 1
                    numberImageMultiPreview.setText((itemSelected?.numberClone).toString())
                }

                if ((itemSelected?.numberClone ?: 1) == 5) {
                    btnPlusMultiPreview.disable()
                    btnPlusMultiPreview.alpha = 0.5F
                }

                trackingPreviewClickedClone()
            }

            safetyClickListener.setViewClickListener(btnPrintMultiSelect) {
                printMultiImage()
                trackingPreviewClickedPrintQueue()
            }

            // Raw X of the touch-down on the dot strip. Zero means no gesture is in progress, and
            // each ACTION_UP resets it.
            var x1 = 0.0f
            viewPagerCountDots.setOnTouchListener { _, motionEvent ->
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Only the first down is recorded until the matching up clears it.
                        if (x1 == 0f) {
                            x1 = motionEvent.rawX
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // A horizontal move of more than 10 px counts as a swipe; shorter moves do
                        // nothing. In right-to-left layouts a leftward swipe goes back and a
                        // rightward one goes forward, and the else branch mirrors this for
                        // left-to-right.
                        if (LocaleHelper.isRTL) {
                            if (x1 - motionEvent.rawX > 10f) {
                                if (multiImagePreviewAdapter.position > 0) {
                                    multiImagePreviewAdapter.setItemPosition(multiImagePreviewAdapter.position - 1)
                                    // Jumps the carousel to the new adapter position;
                                    // `updateImageScrolled` then syncs the dots, the count and
                                    // `itemSelected`.
                                    rvMultiSelect.scrollToPosition(multiImagePreviewAdapter.position)
                                    updateImageScrolled()
                                }
                            } else if (motionEvent.rawX - x1 > 10f) {
                                if (multiImagePreviewAdapter.position < multiImagePreviewAdapter.itemCount - 1) {
                                    if (tooltip.isTooltipShow())
                                        tooltip.dismissTooltip()

                                    multiImagePreviewAdapter.setItemPosition(multiImagePreviewAdapter.position + 1)
                                    rvMultiSelect.scrollToPosition(multiImagePreviewAdapter.position)
                                    updateImageScrolled()
                                }
                            }
                            x1 = 0.0f
                        } else {
                            if (x1 - motionEvent.rawX > 10f) {
                                if (multiImagePreviewAdapter.position < multiImagePreviewAdapter.itemCount - 1) {
                                    if (tooltip.isTooltipShow())
                                        tooltip.dismissTooltip()

                                    multiImagePreviewAdapter.setItemPosition(multiImagePreviewAdapter.position + 1)
                                    rvMultiSelect.scrollToPosition(multiImagePreviewAdapter.position)
                                    updateImageScrolled()
                                }
                            } else if (motionEvent.rawX - x1 > 10f) {
                                if (multiImagePreviewAdapter.position > 0) {
                                    multiImagePreviewAdapter.setItemPosition(multiImagePreviewAdapter.position - 1)
                                    rvMultiSelect.scrollToPosition(multiImagePreviewAdapter.position)
                                    updateImageScrolled()
                                }
                            }
                            x1 = 0.0f
                        }
                    }
                }

                // Consumes every touch on the dot strip, so the down event is always delivered and
                // the up can be paired with it.
                return@setOnTouchListener true
            }

            // Opens the editor only when the tapped item is the centered one; taps on neighbouring
            // items are ignored here.
            multiImagePreviewAdapter.onItemMultiSelected = { item, position ->
                if (position.toInt() == currentPosition) {
                    if (tooltip.isTooltipShow())
                        tooltip.dismissTooltip()

                    addFragment(
                        PhotoEditingView.newInstance(
                            material = item.material,
                            isMultiMode = true,
                            editComplete = editComplete,
                            bitmap = item.bitmap,
                            isEnableReset = item.isEnableReset,
                        )
                    )
                }
            }

            // A true flag stores the edited bitmap and enables reset. Any other value clears the
            // bitmap, so printing falls back to generating the image from the material.
            editComplete = { bitmap, isShouldReset ->
                if (isShouldReset == true) {
                    (multiImagePreviewAdapter.currentListItem[currentPosition] as MultiSelectItemInfo).bitmap =
                        bitmap
                    multiImagePreviewAdapter.updateView(currentPosition, bitmap)
                } else {
                    (multiImagePreviewAdapter.currentListItem[currentPosition] as MultiSelectItemInfo).bitmap =
                        null
                    multiImagePreviewAdapter.updateView(currentPosition, null)
                }

                (multiImagePreviewAdapter.currentListItem[currentPosition] as MultiSelectItemInfo).isEnableReset =
                    isShouldReset == true
            }
        }
    }

    private fun initTemplatesList() {
        val (
            heightScreen,
            widthScreen
        ) = resources.displayMetrics.heightPixels to resources.displayMetrics.widthPixels

        // Half the item width, used to offset the centered item from the screen's middle.
        val widthRvItem = resources.getDimension(R.dimen.multi_select_item_width).div(2)

        // Example: a 1080 px wide screen and a 600 px item give 540 − 300 = 240 px of padding on
        // each side, so the first and last items can sit in the center.
        val startX = widthScreen.div(2) - widthRvItem

        binding?.apply {
            // Measured before layout so the views carry measured sizes from the start.
            rvMultiSelect.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            layoutMenuPreview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

            rvMultiSelect.setPadding(
                startX.toInt(),
                rvMultiSelect.paddingTop,
                startX.toInt(),
                rvMultiSelect.paddingBottom
            )

            rvMultiSelect.post {
                // Pivots at top center, so any scaling of the list grows downward from its top
                // edge.
                rvMultiSelect.pivotX = (rvMultiSelect.width / 2).toFloat()
                rvMultiSelect.pivotY = 0f

                // The dot strip takes half of the height the list leaves over; for example, a 2400
                // px screen with a 1600 px list gives 400 px.
                val rvCountDotsHeight = (heightScreen - rvMultiSelect.measuredHeight) / 2
                viewPagerCountDots.layoutParams =
                    viewPagerCountDots.layoutParams.apply { height = rvCountDotsHeight }
            }

            mediaPreviewSnapHelper.attachToRecyclerView(rvMultiSelect)
            centerZoomLayoutManager = CenterZoomLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            rvMultiSelect.layoutManager = centerZoomLayoutManager
            rvMultiSelect.adapter = multiImagePreviewAdapter
            // Tells the RecyclerView that adapter changes never resize it.
            rvMultiSelect.setHasFixedSize(true)
            // Starts the cursor on the first photo.
            multiImagePreviewAdapter.setItemPosition(0)

            rvMultiSelect.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                var oldState = 0
                var isScrolled = false
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // Records only transitions into idle or dragging; settling and repeated states
                    // are ignored.
                    if (oldState != newState)
                        when (newState) {
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                oldState = newState
                                isScrolled = true
                            }
                            RecyclerView.SCROLL_STATE_DRAGGING -> {
                                oldState = newState
                                isScrolled = false
                            }
                        }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Checked on every scroll frame, so the cursor, dots and count follow the
                    // carousel while it moves. A negative result is treated as no snapped item and
                    // leaves the state unchanged.
                    val snappedPosition =
                        mediaPreviewSnapHelper.getCurrentPosition(centerZoomLayoutManager)
                    if (snappedPosition >= 0) {
                        currentPosition = snappedPosition
                        multiImagePreviewAdapter.setItemPosition(currentPosition)
                        updateImageScrolled()
                    }
                }
            })
        }
    }

    private fun updateImageScrolled() {
        binding?.apply {
            // The adapter position is the source of truth; this copies it into `currentPosition`
            // and uses it for everything below.
            currentPosition = multiImagePreviewAdapter.position
            val position = currentPosition
            setUiIndicator(position)

            val dataMultiSelect =
                (multiImagePreviewAdapter.currentListItem[position] as MultiSelectItemInfo)

            // Plus is disabled and dimmed only at the cap of 5. Counts 1 through 4 keep it enabled
            // at full opacity.
            when (dataMultiSelect.numberClone) {
                1 -> {
                    btnPlusMultiPreview.enable()
                    btnPlusMultiPreview.alpha = 1F
                }
                5 -> {
                    btnPlusMultiPreview.disable()
                    btnPlusMultiPreview.alpha = 0.5F
                }
                else -> {
                    btnPlusMultiPreview.enable()
                    btnPlusMultiPreview.alpha = 1F
                }
            }

            numberImageMultiPreview.setText(
                "${dataMultiSelect.numberClone}"
            )
            itemSelected = multiImagePreviewAdapter.currentListItem[position] as MultiSelectItemInfo
        }
    }

    /**
     * Binds the presenter to this view; `onDetachView` releases it.
     */
    override fun onAttachView() {
        presenter.attachView(this)
    }

    override fun onDetachView() {
        presenter.detachView()
    }

    override fun onStop() {
        super.onStop()
        // Dismissed when the screen stops so the popup does not stay over whatever is shown next.
        if (tooltip.isTooltipShow())
            tooltip.dismissTooltip()
    }

    /**
     * Rebuilds the dot strip from scratch with one dot per adapter item and highlights the first.
     * It does nothing without a context, and callers that move the cursor re-highlight through
     * `setUiIndicator`.
     */
    private fun setUiPageViewController() {
        context?.let { ctx ->
            binding?.apply {
                viewPagerCountDots.removeAllViews()
                mDots.clear()
                for (i in 0 until multiImagePreviewAdapter.itemCount) {
                    val dot = ImageView(ctx).apply {
                        setImageResource(R.drawable.select_item_dot_tutorial)
                    }
                    val lp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    lp.gravity = Gravity.BOTTOM
                    // The same spacing dimension is used on both sides, with a separate bottom
                    // margin.
                    lp.setMargins(
                        dot.resources.getDimension(R.dimen.tutorial_item_dots_spacing).toInt(),
                        0,
                        dot.resources.getDimension(R.dimen.tutorial_item_dots_spacing).toInt(),
                        dot.resources.getDimension(R.dimen.tutorial_item_dots_spacing_bottom)
                            .toInt()
                    )
                    viewPagerCountDots.addView(dot, lp)
                    mDots.add(dot)
                }
                if (mDots.size > 0) {
                    mDots[0].setImageResource(R.drawable.selected_item_dot_tutorial)
                }
            }
        }
    }

    /**
     * Highlights the dot at `position` and resets all the others. A position outside the dot range
     * leaves every dot unselected.
     */
    private fun setUiIndicator(position: Int) {
        for (i in 0 until mDots.size) {
            if (position == i) {
                mDots[i].setImageResource(R.drawable.selected_item_dot_tutorial)
            } else {
                mDots[i].setImageResource(R.drawable.select_item_dot_tutorial)
            }
        }
    }

    private fun getListPhotoTrackingID(): List<String> {
        val listID = mutableListOf<String>()
        listMaterial.forEach {
            // One ID per material, each suffixed with `_Multi`. A material without a URL
            // interpolates to `null_Multi`.
            listID.add("${it.url?.let { url -> FileUtils.getPhotoTrackingID(url) }}_Multi")
        }
        return listID
    }

    @Suppress("LocalVariableName")
    private fun printMultiImage() {
        // A queue already at or above the limit blocks printing and only shows an information
        // dialog.
        if (DatabaseManager.getInstance().getNumberPrinterImage() >= ConfigurationConstant.MAX_IMAGE_QUEUE) {
            AlertDialogUtils.showMessageDialog(
                this@MultiSelectPreviewView.context,
                getTranslatedString(R.string.printQueueScreenMaxImagesQueueTitle),
                getTranslatedString(R.string.printQueueScreenMaxImagesQueueMessage),
                getTranslatedString(R.string.printQueueScreenMaxImagesQueueButton),
                null,
                true,
                false,
            ) {
            }.show()

            trackingDisplayedMaxQueue20ImagesDialog()
        } else {
            showLoading()
            binding?.apply {
                // Each entry carries the bitmap, the copy count and the item's adapter index.
                val list = ArrayList<Triple<Bitmap, Int, Int>>()
                multiImagePreviewAdapter.currentListItem.forEachIndexed { index, multiSelectItemInfo ->
                    if (multiSelectItemInfo.bitmap != null) {
                        val bitMapTemp = Bitmap.createBitmap(
                            multiSelectItemInfo.bitmap ?: Bitmap.createBitmap(
                                1280,
                                1920,
                                Bitmap.Config.ARGB_8888
                            )
                        )
                        val numberIndex = multiSelectItemInfo.numberClone

                        list.add(Triple(bitMapTemp, numberIndex, index))

                        // Both branches append to the same list, so the presenter is called once,
                        // when the entry count reaches the number of items. For example, with 3
                        // items where 2 have edits, the call fires when the generator delivers the
                        // third bitmap.
                        if (list.size == multiImagePreviewAdapter.currentListItem.size) {
                            presenter.printMultiPreviewImage(
                                isNeedToClearPrintQueue = false,
                                listBitMapMulti = list,
                                listGallery = arrayListOf(),
                                listPhotoTrackingID = getListPhotoTrackingID()
                            ) {
                                callbackBackFromQueue?.invoke()
                                // Emptied after the print finishes so the bitmaps are no longer
                                // referenced here.
                                list.clear()
                            }
                        }
                    } else {
                        val listMaterialTemp =
                            FileUtils.generatePathMaterial(multiSelectItemInfo.material) ?: String()
                        // This `return` leaves `printMultiImage` itself, because `forEachIndexed`
                        // is inline, so any remaining items are not processed.
                        val mContext: Context = this@MultiSelectPreviewView.context ?: return
                        // Renders the item's material at 1280 × 1920 and passes the result to the
                        // callback, which feeds the shared list.
                        multiSelectMergeImage = ImageHelper.MultiSelectGenerator(
                            mContext,
                            size = 1280 to 1920,
                            url = listMaterialTemp
                        ) { mergeBitMap ->

                            list.add(Triple(mergeBitMap, multiSelectItemInfo.numberClone, index))

                            if (list.size == multiImagePreviewAdapter.currentListItem.size) {
                                presenter.printMultiPreviewImage(
                                    isNeedToClearPrintQueue = false,
                                    listBitMapMulti = list,
                                    listGallery = arrayListOf(),
                                    listPhotoTrackingID = getListPhotoTrackingID()
                                ) {
                                    callbackBackFromQueue?.invoke()
                                    list.clear()
                                }
                            }
                        }
                        // Starts the generation for this item.
                        multiSelectMergeImage?.execute()
                    }
                }
            }
        }
    }

    private fun showToolTip() {
        binding?.apply {
            // The tooltip is shown once per install state: the flag is saved right after the popup
            // is scheduled.
            if (!SharedPreferenceCommon.getIsShowedToolsTipMultiPreview()) {
                tooltip = BaseToolsTip(requireContext())

                //Add Tips edit image
                rvMultiSelect.post {
                    // Anchored above the carousel with a top margin of a sixth of its height, for
                    // example 200 px for a 1200 px list.
                    tooltip.showToolTip(
                        anchor = rvMultiSelect,
                        gravityPopup = BaseToolsTip.GravityPopup.TOP,
                        percent = 80,
                        message = getTranslatedString(R.string.previewMultiScreenTapToEditToolTip),
                        marginTop = rvMultiSelect.height / 6
                    )

                    tooltip.setDelayDismiss()
                }
                //Tracking displayed tooltip edit image dialog
                trackingDisplayedTooltipEditImageDialog()
                SharedPreferenceCommon.setIsShowedToolsTipMultiPreview(true)
            }
        }
    }

    override fun onKittyDeviceConnectedStateChanged(connected: Boolean) {
        // Chooses between the connected-device and standard print icons, and does nothing once the
        // fragment has no context.
        context?.let { context ->
            val resId =
                if (connected) R.drawable.selected_icon_kitty_print_collage else R.drawable.selected_icon_print_collage
            binding?.apply {
                btnPrintMultiSelect?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        resId
                    )
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        // Dismissed before `super.onDestroyView` while the anchor view still exists.
        if (tooltip.isTooltipShow())
            tooltip.dismissTooltip()
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // Notifies the owner and logs the exit, then leaves the back handling to the base class.
        callbackBackFromPreview?.invoke()

        trackingExitPreviewMultiSelectScreen()

        return super.onBackPressed()
    }

    companion object {
        val TAG: String = MultiSelectPreviewView::class.java.name

        /**
         * Stores the list and callbacks directly in fields of the new fragment; the arguments
         * bundle is left empty.
         */
        @Synchronized
        fun newInstance(
            lisiMaterial: ArrayList<Material> = arrayListOf(),
            callbackRemoveItem: ((Material) -> Unit)? = null,
            callbackBackFromQueue: (() -> Unit)? = null,
            callbackBackFromPreview: (() -> Unit)? = null
        ): MultiSelectPreviewView {
            return MultiSelectPreviewView().apply {
                arguments = Bundle()
                this.listMaterial = lisiMaterial
                this.callbackRemoveItem = callbackRemoveItem
                this.callbackBackFromQueue = callbackBackFromQueue
                this.callbackBackFromPreview = callbackBackFromPreview
            }
        }
    }

    // Tracking
    private fun trackingEnterScreenPreviewMultiImage() {
        val listParamFirebase = mutableListOf<Pair<String, Any?>>()
        // The entry event records the album screen as its source.
        listParamFirebase.add(EventParamFirebase.EVENT_SOURCE.value to EventSource.ALBUM_SCREEN.value)
        firebaseTrackingManager.logScreen(EventNameFirebase.ENTER_SCREEN_PREVIEW_MULTI_IMAGE, listParamFirebase)
    }

    private fun trackingExitPreviewMultiSelectScreen() {
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_PREVIEW_MULTI_IMAGE)
    }

    private fun trackingDisplayedTooltipEditImageDialog() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_TOOLTIP_EDIT_IMAGE_DIALOG)
    }

    private fun trackingDisplayedRemoveAllImageDialog() {
        val listParamFirebase = mutableListOf<Pair<String, Any?>>()
        listParamFirebase.add(EventParamFirebase.EVENT_SOURCE.value to EventSource.PREVIEW_MULTI_IMAGE.value)
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_REMOVE_ALL_IMAGE_DIALOG, listParamFirebase)
    }

    private fun trackingDisplayedMaxQueue20ImagesDialog() {
        val listParamFirebase = mutableListOf<Pair<String, Any?>>()
        listParamFirebase.add(EventParamFirebase.EVENT_SOURCE.value to EventSource.PREVIEW_MULTI_IMAGE.value)
        firebaseTrackingManager.logAppEvent(
            EventNameFirebase.DISPLAYED_MAX_QUEUE_20_IMAGES_DIALOG,
            listParamFirebase
        )
    }

    private fun trackingPreviewClickedClone() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.PREVIEW_CLICKED_CLONE)
    }

    private fun trackingPreviewClickedMinus() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.PREVIEW_CLICKED_MINUS)
    }

    private fun trackingPreviewClickedPrintQueue() {
        // Sums the copy counts of all items; for example, counts 2, 1 and 3 give 6, logged next to
        // the number of selected materials.
        var totalQuantity = 0
        multiImagePreviewAdapter.currentListItem.forEach {
            totalQuantity += it.numberClone
        }
        val listParamFirebase = mutableListOf<Pair<String, Any?>>()
        listParamFirebase.add(EventParamFirebase.NUMBER_SELECTED.value to listMaterial.size)
        listParamFirebase.add(EventParamFirebase.TOTAL_QUANTITY.value to totalQuantity)
        firebaseTrackingManager.logInteraction(EventNameFirebase.PREVIEW_CLICKED_PRINT_QUEUE, listParamFirebase)
    }

    private fun trackingDeletePreviewMultiImage() {
        // Logged once per confirmed removal, after the screen has either closed or refreshed.
        firebaseTrackingManager.logInteraction(EventNameFirebase.DELETE_PREVIEW_MULTI_IMAGE)
    }
}
