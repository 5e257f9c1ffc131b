/*
 * Shows one sticker category as a grid in a panel that slides up into a host ViewGroup, and
 * reports picks, dismissal and delete-mode changes through IStickerCategoryViewCallBack. The outer
 * view owns the sticker list and hands that same ArrayList instance to StickerAdapter, so removals
 * and inserts made by either side are seen by both. Custom-sticker deletion is a two-tap flow: the
 * first tap on the delete icon switches the adapter into select mode, and the second opens a
 * confirm dialog, removes the marked items from last to first and logs one analytics event per
 * sticker. Each grid cell draws either a generated circle or heart for colour stickers, or a
 * thumbnail loaded with Glide.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemStickerBinding
import com.fenrovex.cebm.miniprint.android.us.databinding.ViewStickerCategoryBinding
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.darkStatusBar
import com.fenrovex.cebm.miniprint.android.us.utils.dimen
import com.fenrovex.cebm.miniprint.android.us.utils.getContext
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.lightStatusBar
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.CustomStickerType
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl
import java.io.File

class StickerCategoryView @JvmOverloads constructor(context: Context) : LinearLayout(context) {
    /**
     * Taps in the grid come back through onStickerSelected, which either counts delete selections
     * or forwards the pick to the host.
     */
    private val mAdapter = StickerAdapter(::onStickerSelected)
    private var categoryViewCallBack: IStickerCategoryViewCallBack? = null

    /**
     * This same list object is passed to mAdapter.setData, so the adapter's removeItemAt and this
     * view's addStickerFirstPos both change one shared list.
     */
    private val mStickers = arrayListOf<StickerInfo>()

    /**
     * isSelectMode mirrors mAdapter.isSelectMode, while isDeleteMode is flipped by the delete icon
     * and by resetDeleteMode and decides what the next delete tap does.
     */
    private var isSelectMode = false
    private var isDeleteMode = false
    /**
     * Copied into the adapter only inside setData, so it has to be set before setData is called to
     * take effect.
     */
    var isHeart: Boolean = false

    private val contextApp = PhotoPrinterApplication.getInstance()
    private val locationHelper = CanonLocationHelper.getInstances(contextApp)
    private val firebaseTrackingManager by lazy {
        FirebaseTrackingManager.getInstance()
    }
    private val binding: ViewStickerCategoryBinding

    // selected Number
    private var selectedNumber: Int = 0

    init {
        binding = ViewStickerCategoryBinding.inflate(LayoutInflater.from(context), this, true)
        // While the adapter is in select mode, the close button only leaves delete mode; otherwise
        // it closes the panel.
        binding.btnClose.setOnClickListener {
            if (this.isDeleteMode()) {
                this.resetDeleteMode()
            } else {
                dismiss()
            }
        }
        initView()
    }

    /**
     * Colour sticker names must be exactly '#' plus six hex digits, for example "#FF00AA"; a
     * shorter form such as "#FFF" does not match.
     */
    private val HEX_COLOR_6 = Regex("^#[0-9a-fA-F]{6}$")
    private fun initView() {
        binding.viewMenuCustomSticker.textMenuCustomStickerSnap.text =
            getTranslatedString(R.string.customStickerScreenManagerSnapButton)
        binding.viewMenuCustomSticker.textMenuCustomStickerPhoto.text =
            getTranslatedString(R.string.customStickerScreenManagerPhotoButton)
        val spanCount = resources.getInteger(R.integer.photo_edit_recycler_column)
        val layoutManager = GridLayoutManager(context, spanCount)
        binding.rvStickers.layoutManager = layoutManager
        binding.rvStickers.setHasFixedSize(true)
        binding.rvStickers.adapter = mAdapter

        // First accepted tap (300 ms debounce) enters delete mode; the next tap asks for
        // confirmation and deletes. After the dialog closes, delete mode is reset whether or not
        // anything was removed, and tracking is sent only when deletion went ahead.
        binding.ivDelete.setOnClickListener {
            if (CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) {
                if (isDeleteMode) {
                    deleteCustomStickerItems {
                        resetDeleteMode()
                        if (it) {
                            TrackingAnalyticManager.getInstances(PhotoPrinterApplication.getInstance()).setEventTracking(EventTracking.ACTION_CUSTOM_STICKER_DELETE, EventTracking.CATEGORY_CUSTOM_STICKER_EDIT)
                        }
                    }
                } else {
                    isSelectMode = true
                    selectedNumber = 0
                    mAdapter.isSelectMode = true
                    categoryViewCallBack?.onDeleteMode(true)
                    binding.ivDelete.setImageResource(R.drawable.selected_icon_confirm_delete_custom_sticker)
                    disableTabWhenOnDeleteMode(true)
                    // This branch runs only while isDeleteMode is false, so the flip always sets
                    // it to true here.
                    isDeleteMode = !isDeleteMode
                }
            }
        }

        binding.viewMenuCustomSticker.textMenuCustomStickerSnap.text =
            getTranslatedString(R.string.customStickerScreenManagerSnapButton)
        binding.viewMenuCustomSticker.textMenuCustomStickerPhoto.text =
            getTranslatedString(R.string.customStickerScreenManagerPhotoButton)


        //custom sticker
        binding.viewMenuCustomSticker.btnSnapCustomSticker.setOnClickListener {
            if (CommonUtil.isAcceptClickButton()) {
                categoryViewCallBack?.onClickSnapCustomSticker()
                hideControlsOfSelectionMode()
            }
        }

        binding.viewMenuCustomSticker.btnAlbumCustomSticker.setOnClickListener {
            if (CommonUtil.isAcceptClickButton()) {
                categoryViewCallBack?.onClickAlbumCustomSticker()
                hideControlsOfSelectionMode()
            }
        }
    }

    /**
     * Maps the dialog's yes and no buttons to true and false; any other button id never calls
     * callbackDelete.
     */
    private fun openDialogConfirmDeleteCustomSticker(callbackDelete: (Boolean) -> Unit) {
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.customStickerScreenConfirmDeleteTitle),
            getTranslatedString(R.string.customStickerScreenConfirmDeleteMessage),
            getTranslatedString(R.string.customStickerScreenConfirmDeletePositiveButton),
            getTranslatedString(R.string.customStickerScreenConfirmDeleteNegativeButton),
            true,
            true
        ) { btId ->
            when (btId) {
                AlertDialogUtils.TYPE_YES -> {
                    callbackDelete(true)
                }

                AlertDialogUtils.TYPE_NO -> {
                    callbackDelete(false)
                }
            }
        }
    }

    /**
     * Indices are gathered in ascending order and removed in reverse, so each removal leaves the
     * lower indices still valid; for marks at 1 and 3, index 3 is removed before 1. Because the
     * list is shared with the adapter, mStickers shrinks with each removeItemAt, and the last
     * removal (index 0) can fire onDeleteAllCustomStickers once the list is empty.
     */
    private fun deleteCustomStickerItems(callbackDeleteSuccess: (Boolean) -> Unit) {
        if (selectedNumber > 0) {
            openDialogConfirmDeleteCustomSticker {
                if (it) {
                    val listSelectedStickers = arrayListOf<Int>()
                    mStickers.forEachIndexed { index, stickerInfo ->
                        if (stickerInfo.isSelectedToDelete) {
                            listSelectedStickers.add(index)
                        }
                    }

                    // Tracking walks the list from last to first and logs one event for each
                    // marked sticker before any of them is removed.
                    mStickers.asReversed().forEach {
                        if (it.isSelectedToDelete) trackingDeleteCustomStickerAmplitude(it)
                    }

                    listSelectedStickers.asReversed().forEach {
                        mAdapter.removeItemAt(it)
                        if (it == 0 && mStickers.size == 0)
                            categoryViewCallBack?.onDeleteAllCustomStickers()
                    }

                    hideControlsOfSelectionMode()
                    callbackDeleteSuccess(true)
                } else {
                    callbackDeleteSuccess(false)
                }
            }
        } else {
            callbackDeleteSuccess(false)
        }
    }

    /**
     * The custom-sticker menu and the delete bar are always shown or hidden together.
     */
    fun displayViewCustomSticker(isDisplay: Boolean) {
        if (isDisplay) {
            binding.viewMenuCustomSticker.root.visible()
            binding.layoutDelete.visible()
        } else {
            binding.viewMenuCustomSticker.root.gone()
            binding.layoutDelete.gone()
        }
    }

    /**
     * Leaves selection mode and puts the plain delete icon back. Unlike resetDeleteMode, it leaves
     * isDeleteMode and the enabled state of the snap and album buttons unchanged.
     */
    fun hideControlsOfSelectionMode() {
        isSelectMode = false
        mAdapter.isSelectMode = isSelectMode
        categoryViewCallBack?.onDeleteMode(false)
        binding.ivDelete.visibility = VISIBLE
        binding.ivDelete.setImageResource(R.drawable.selected_icon_delete_custom_sticker)
    }

    /**
     * A null receiver is treated as empty and never matches; surrounding whitespace is trimmed
     * before the regex check.
     */
    fun String?.isHexColor6(): Boolean {
        val s = this?.trim() ?: ""
        return HEX_COLOR_6.matches(s)
    }

    /**
     * The delete icon stays visible only for categoryID -1 and is hidden for any other id. With an
     * empty list it keeps the VISIBLE state set by hideControlsOfSelectionMode. When the first
     * sticker is a colour sticker, every entry whose name is not a six-digit hex colour is
     * dropped, which keeps Color.parseColor in the view holder from getting a bad string.
     */
    fun setData(stickers: List<StickerInfo>) {
        hideControlsOfSelectionMode()
        val categoryId = stickers.firstOrNull()?.categoryID
        categoryId?.let {
            if (it == -1) {
                binding.ivDelete.visibility = VISIBLE
            } else {
                binding.ivDelete.visibility = GONE
            }
        }
        mStickers.clear()
        mStickers.addAll(stickers)
        if (stickers.firstOrNull()?.isColorSticker == true) {
            stickers.forEach { stickerInfo ->
                if (!stickerInfo.name.isHexColor6()) {
                    mStickers.remove(stickerInfo)
                }
            }
        }
        mAdapter.isHeart = isHeart
        mAdapter.setData(mStickers)
    }

    /**
     * The adapter has already queued a SELECTION_STATE rebind that flips isSelectedToDelete, but
     * that rebind runs on a later layout pass. Here the flag still holds the state from before
     * this tap, so true means the item is being unmarked (decrement) and false means it is being
     * marked (increment).
     */
    private fun onStickerSelected(item: Any) {
        when (item) {
            is StickerInfo -> {
                if (isSelectMode) {
                    if (item.isSelectedToDelete) {
                        selectedNumber--
                    } else {
                        selectedNumber++
                    }
                } else {
                    categoryViewCallBack?.onStickerSelected(item)
                }
            }

            else -> {
                categoryViewCallBack?.onStickerSelected(item)
            }
        }
    }

    /**
     * Any non-false argument, including null, skips the host callback, the slide-down animation
     * and hiding. The view is still detached from its parent and the light status bar is restored
     * in every case.
     */
    fun dismiss(isDeleteAllSticker: Boolean? = false) {
        if (mAdapter.isSelectMode) {
            mAdapter.isSelectMode = false
            isSelectMode = false
            binding.ivDelete.setImageResource(R.drawable.selected_icon_delete_custom_sticker)
            disableTabWhenOnDeleteMode(false)
        }

        if (isDeleteAllSticker == false) {
            categoryViewCallBack?.onDismiss()
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.from_top_to_bottom).apply {
                interpolator = FastOutSlowInInterpolator()
            })
            visibility = View.GONE
        }
        (parent as? ViewGroup)?.removeView(this)
        context.lightStatusBar()
    }

    // Showing means some StickerCategoryView is attached to rootView and this view is visible
    fun isShowing(rootView: ViewGroup): Boolean {
        // True when any StickerCategoryView child is present, not only this one, and this view
        // itself is VISIBLE.
        return (0 until rootView.childCount).map {
            rootView.getChildAt(it)
        }.any { it is StickerCategoryView } && visibility == View.VISIBLE
    }

    /**
     * Badges are refreshed even when the panel is already showing. Only then does the early return
     * stop a second addView. The dark status bar is posted so it is applied after the view is
     * attached.
     */
    fun show(rootView: ViewGroup, category: StickerCategoryInfo? = null) {
        category.setVisibleTrademarkSticker()
        if (isShowing(rootView)) return
        rootView.addView(this)
        alpha = 1f
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.from_bottom_to_top).apply {
            interpolator = FastOutSlowInInterpolator()
        })
        visible()
        post {
            context.darkStatusBar()
        }
    }

    fun showLoadingSticker(show: Boolean, sticker: StickerInfo) {
        if (show)
            mAdapter.showLoading(sticker)
        else
            mAdapter.hideLoading(sticker)
    }

    fun setStickerCategoryCallBack(cb: IStickerCategoryViewCallBack?) {
        this.categoryViewCallBack = cb
    }

    /**
     * Inserts into the list shared with the adapter, so a single notifyItemInserted(0) is enough
     * for the grid to show the new sticker.
     */
    fun addStickerFirstPos(sticker: StickerInfo) {
        post {
            context.darkStatusBar()
        }
        mStickers.add(0, sticker)
        mAdapter.notifyItemInserted(0)
    }

    /**
     * Works on a nullable category, where null hides both badges. Two sticker types show the image
     * badge, and STICKER_SPECIAL shows the text badge with the category's trademark.
     */
    private fun StickerCategoryInfo?.setVisibleTrademarkSticker() {
        binding.ivKittyTrademarkSticker.visibility = View.GONE
        if (this?.stickerType == EffectType.STICKER_KITTY || this?.stickerType == EffectType.STICKER_KITTY_NEW) {
            binding.ivKittyTrademarkSticker.visibility = View.VISIBLE
        }
        if (this?.stickerType == EffectType.STICKER_SPECIAL) {
            binding.txtSpecialTrademarkSticker.visibility = VISIBLE
            binding.txtSpecialTrademarkSticker.text = this.trademark
        } else {
            binding.txtSpecialTrademarkSticker.visibility = GONE
        }
    }

    /**
     * Taken from the first sticker, so it is null when the list is empty.
     */
    fun getCategoryId(): Int? {
        return mStickers.firstOrNull()?.categoryID
    }

    fun notifyStickerChanged(id: Int?) {
        mAdapter.notifyStickerChanged(id)
    }

    private fun getTranslatedString(stringID: Int): String {
        return locationHelper.getLocalizedString(stringID)
    }

    /**
     * Snap and album buttons are disabled while deleting and enabled again on exit.
     */
    private fun disableTabWhenOnDeleteMode(boolean: Boolean) {
        binding.viewMenuCustomSticker.btnSnapCustomSticker.isEnabled = !boolean
        binding.viewMenuCustomSticker.btnAlbumCustomSticker.isEnabled = !boolean
    }

    /**
     * Reads the adapter's flag rather than isDeleteMode, so it stays right even after
     * hideControlsOfSelectionMode.
     */
    fun isDeleteMode(): Boolean {
        return mAdapter.isSelectMode
    }

    /**
     * Fully leaves delete mode: adapter, icon, snap/album buttons and host are all reset, and
     * isDeleteMode is flipped back.
     */
    fun resetDeleteMode() {
        isSelectMode = false
        mAdapter.isSelectMode = isSelectMode
        binding.ivDelete.setImageResource(R.drawable.selected_icon_delete_custom_sticker)
        disableTabWhenOnDeleteMode(false)
        categoryViewCallBack?.onDeleteMode(false)
        isDeleteMode = !isDeleteMode
    }

    private fun trackingDeleteCustomStickerAmplitude(stickerInfo: StickerInfo) {
        stickerInfo.actualPath?.let { FileUtils.getMD5(it) }
        // The capture mode is found by substring in the sticker name, checked in order colour,
        // outline, handwriting (logged as FILL). A name that matches none, or a null name, is
        // logged as OUTLINE.
        val customStickerType = when {
            stickerInfo.name?.contains(CustomStickerCameraView.CaptureMode.COLOR_MODE.value) == true -> CustomStickerType.COLOR
            stickerInfo.name?.contains(CustomStickerCameraView.CaptureMode.OUTLINE_MODE.value) == true -> CustomStickerType.OUTLINE
            stickerInfo.name?.contains(CustomStickerCameraView.CaptureMode.HAND_WRITING_MODE.value) == true -> CustomStickerType.FILL
            else -> CustomStickerType.OUTLINE
        }
        val listProperties = arrayListOf(
            Pair(
                EventParamFirebase.CUSTOM_STICKER_TYPE.value,
                customStickerType.value
            )
        )
        firebaseTrackingManager.logInteraction(
            eventNameFirebase = EventNameFirebase.DELETE_CUSTOM_STICKER,
            params = listProperties
        )
    }

    /**
     * Holds the sticker list, marks downloads that failed by position and loading stickers by
     * identifier, and uses StickerPayloads tags so partial rebinds touch only part of a cell.
     */
    internal class StickerAdapter(
        private val mSelectListener: (Any) -> Unit
    ) : RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {
        private var mStickers = arrayListOf<StickerInfo>()

        var isHeart: Boolean = false

        /**
         * A change clears every delete mark and queues a SELECTION_MODE rebind for all items. The
         * field is assigned after the notify call, but the rebind runs later, so the holders read
         * the new value. Setting the same value again does nothing.
         */
        var isSelectMode: Boolean = false
            set(value) {
                if (value == field) {
                    return
                }

                mStickers.forEach { it.isSelectedToDelete = false }
                notifyItemRangeChanged(
                    0,
                    itemCount,
                    StickerPayloads.SELECTION_MODE
                )

                field = value
            }
        private var mFailedPositions = hashSetOf<Int>()
        private var mLoadingStickers = hashSetOf<Int>()

        override fun getItemCount(): Int = mStickers.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
            return StickerViewHolder(
                binding = ItemStickerBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                listener = ::onStickerClicked
            )
        }

        /**
         * A full bind sets image, select overlay, mark state, download/retry badge and loading
         * state. Colour stickers always count as downloaded, since they have no file.
         */
        override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
            val sticker = mStickers[position]
            holder.bindData(sticker, isHeart)
            holder.bindSelectImageVisibility(isSelectMode)
            holder.bindSelectState(sticker.isSelectedToDelete)

            val isFailed = mFailedPositions.contains(position)
            holder.showStateDownloaded(FileUtils.exists(sticker.actualPath) || sticker.isColorSticker, isFailed)
            holder.showLoading(mLoadingStickers.any { it == sticker.getIdentifier() })
        }

        override fun onBindViewHolder(
            holder: StickerViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // With no payload, the call falls through to the full bind above. Otherwise each tag
            // refreshes only its part of the cell.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                payloads.forEach {
                    if (it == StickerPayloads.LOADING) {
                        val sticker = mStickers[position]
                        val isFailed = mFailedPositions.contains(position)

                        holder.showStateDownloaded(FileUtils.exists(sticker.actualPath), isFailed)
                        holder.showLoading(mLoadingStickers.any { it == sticker.getIdentifier() })
                    } else if (it == StickerPayloads.SELECTION_MODE) {
                        mStickers[position].isSelectedToDelete = false
                        holder.bindSelectImageVisibility(isSelectMode)
                    } else if (it == StickerPayloads.SELECTION_STATE) { // update item state
                        val item = mStickers[position]
                        // Every SELECTION_STATE payload flips the mark once, so each accepted tap
                        // in select mode toggles that item.
                        item.isSelectedToDelete = !item.isSelectedToDelete
                        holder.bindSelectState(item.isSelectedToDelete)
                    }
                }
            }
        }

        /**
         * Taps are debounced at 300 ms. In select mode the mark-flip rebind is queued before the
         * listener runs, so the listener still sees the old mark.
         */
        private fun onStickerClicked(position: Int) {
            if (CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) {
                if (isSelectMode) {
                    notifyItemChanged(position, StickerPayloads.SELECTION_STATE)
                }
                mSelectListener(mStickers[position])
            }
        }

        /**
         * Keeps the caller's list by reference. Failed positions are cleared because they no
         * longer match the new items.
         */
        fun setData(stickers: ArrayList<StickerInfo>) {
            mFailedPositions.clear()
            this.mStickers = stickers
            notifyDataSetChanged()
        }

        /**
         * The sticker file is deleted before the item leaves the list. If an exception is thrown,
         * it is logged, the list is left as it was and false is returned.
         */
        fun removeItemAt(pos: Int): Boolean {
            val item = mStickers[pos]
            try {
                File(item.actualPath).delete()
                mStickers.removeAt(pos)
                notifyItemRemoved(pos)
                return true
            } catch (e: Exception) {
                DebugLog.e("Fail to delete sticker: ${item.actualPath}")
                return false
            }

        }

        /**
         * The cell is found by a non-null identifier that matches. The loading set is keyed by
         * identifier, so a stored entry still applies after the item moves.
         */
        fun showLoading(item: StickerInfo) {
            val pos = mStickers.indexOfFirst { it.getIdentifier() != null && it.getIdentifier() == item.getIdentifier() }
            item.getIdentifier()?.let {
                mLoadingStickers.add(it)
                notifyItemChanged(pos, StickerPayloads.LOADING)
            }
        }

        /**
         * A sticker whose file is still missing after loading is marked failed at its current
         * position, which shows the reload icon. If the file exists, any earlier failure mark at
         * that position is cleared.
         */
        fun hideLoading(item: StickerInfo) {
            val position = mStickers.indexOfFirst { it.getIdentifier() != null && it.getIdentifier() == item.getIdentifier() }

            item.getIdentifier()?.let { mLoadingStickers.remove(it) }

            if (!FileUtils.exists(item.actualPath)) {
                mFailedPositions.add(position)
            } else {
                mFailedPositions.remove(position)
            }

            notifyItemChanged(position, StickerPayloads.LOADING)
        }

        /**
         * Rebinds in full the first item whose identifier equals id.
         */
        fun notifyStickerChanged(id: Int?) {
            val position = mStickers.indexOfFirst { it.getIdentifier() == id }
            notifyItemChanged(position)
        }

        internal class StickerViewHolder(
            val binding: ItemStickerBinding,
            val listener: (Int) -> Unit
        ) : RecyclerView.ViewHolder(binding.root) {

            /**
             * Clicks report the holder's current adapterPosition through checkNoPosition, not the
             * position it was first bound at.
             */
            init {
                binding.root.setOnClickListener {
                    adapterPosition.checkNoPosition(listener)
                }
            }

            /**
             * A downloaded sticker hides the badge but keeps its space (INVISIBLE). Otherwise the
             * badge shows reload after a failure and download before any attempt.
             */
            fun showStateDownloaded(isDownloaded: Boolean, isFailed: Boolean) {
                if (isDownloaded) {
                    binding.ivDownload.visibility = View.INVISIBLE
                } else {
                    if (isFailed) {
                        binding.ivDownload.visibility = View.VISIBLE
                        binding.ivDownload.setImageResource(R.drawable.ic_reload)
                    } else {
                        binding.ivDownload.visibility = View.VISIBLE
                        binding.ivDownload.setImageResource(R.drawable.ic_download)
                    }
                }
            }

            /**
             * A colour sticker's name is the colour itself, with white used when the name is null.
             * Other stickers load the local thumbnail if the file exists, else the thumbnail URL.
             * Glide caches the image in memory but not on disk.
             */
            fun bindData(sticker: StickerInfo, isHeart: Boolean = false) {
                if (sticker.isColorSticker) {
                    val name = sticker.name
                    bindColorStickerData(isHeart, name ?: "#ffffff")
                } else {
                    if (File(sticker.thumbnailPath).exists()) {
                        GlideApp.with(itemView.context)
                            .load(sticker.thumbnailPath)
                            .error(R.drawable.ic_no_image)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(false)
                            .into(binding.ivSticker)
                    } else {
                        GlideApp.with(itemView.context)
                            .load(sticker.thumbnailUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(false)
                            .error(R.drawable.ic_no_image)
                            .into(binding.ivSticker)
                    }
                }

            }

            /**
             * Draws into a square bitmap whose side is bottom_menu_effect_view_height. Both shapes
             * use a third of the side: for a 90 px side, the circle has radius 30 and the heart is
             * 60 px tall and about 69.7 px wide.
             */
            fun bindColorStickerData(isHeart: Boolean, colorSticker: String) {
                val width = getContext().dimen(R.dimen.bottom_menu_effect_view_height)
                val height = getContext().dimen(R.dimen.bottom_menu_effect_view_height)
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                // Create a Canvas to draw the path on the Bitmap
                val canvas = Canvas(bitmap)

                // Set up the Paint for drawing
                val paint = Paint()
                paint.isAntiAlias = true
                paint.color = Color.parseColor(colorSticker)

                if (isHeart) {
                    // Draw the path on the Bitmap using the Canvas and Paint
                    val heartPath = Path()
                    addHeartPath(
                        path = heartPath,
                        centerX = width.toFloat().div(2),
                        centerY = height.toFloat().div(2),
                        size = width.toFloat().div(3)
                    )
                    canvas.drawPath(heartPath, paint)
                } else {
                    canvas.drawCircle(
                        width.toFloat().div(2),
                        height.toFloat().div(2),
                        width.toFloat().div(3),
                        paint
                    )
                }
                GlideApp.with(itemView.context)
                    .load(bitmap)
                    .diskCacheStrategy(DiskCacheStrategy.NONE) //No cache on disk
                    .skipMemoryCache(false) //Cache in memory
                    .error(R.drawable.ic_no_image)
                    .into(binding.ivSticker)
            }

            // Heart shape scaled from a 108 x 93 reference outline
            fun addHeartPath(path: Path, centerX: Float, centerY: Float, size: Float) {
                val heartHeight = size * 2f
                val heartWidth = heartHeight * 108f / 93f
                // topY is the notch between the lobes, 7 reference units below the top edge.
                // upperY below is exactly the top edge, where the lobes peak.
                val topY = centerY - heartHeight / 2 + 7 * heartHeight / 93f
                val bottomY = centerY + heartHeight / 2
                val upperY = topY - 7 * heartHeight / 93f

                path.moveTo(centerX, topY)
                path.cubicTo(
                    centerX + heartWidth * 6f / 108f,
                    topY - 5f * heartHeight / 93f,
                    centerX + 13f * heartWidth / 108f,
                    upperY,
                    centerX + 21f * heartWidth / 108f,
                    upperY
                )
                path.cubicTo(
                    centerX + 39f * heartWidth / 108f,
                    upperY,
                    centerX + 54f * heartWidth / 108f,
                    topY + 6f * heartHeight / 93f,
                    centerX + 54f * heartWidth / 108f,
                    topY + heartHeight * 24f / 93f
                )
                path.cubicTo(
                    centerX + 54f * heartWidth / 108f,
                    topY + 50f * heartHeight / 93f,
                    centerX + 34f * heartWidth / 108f,
                    topY + 64f * heartHeight / 93f,
                    centerX + 24f * heartWidth / 108f,
                    topY + 72f * heartHeight / 93f
                )
                path.cubicTo(
                    centerX + 13f * heartWidth / 108f,
                    topY + 81f * heartHeight / 93f,
                    centerX + 1f * heartWidth / 108f,
                    bottomY,
                    centerX,
                    bottomY
                )
                path.cubicTo(
                    centerX - 1f * heartWidth / 108f,
                    bottomY,
                    centerX - 13f * heartWidth / 108f,
                    topY + 81f * heartHeight / 93f,
                    centerX - heartWidth * 24f / 108f,
                    topY + 72f * heartHeight / 93f
                )
                path.cubicTo(
                    centerX - 34f * heartWidth / 108f,
                    topY + 64f * heartHeight / 93f,
                    centerX - 54f * heartWidth / 108f,
                    topY + 50f * heartHeight / 93f,
                    centerX - 54f * heartWidth / 108f,
                    topY + 24f * heartHeight / 93f
                )
                path.cubicTo(
                    centerX - 54f * heartWidth / 108f,
                    topY + heartHeight * 6f / 93f,
                    centerX - 39f * heartWidth / 108f,
                    topY - 7f * heartHeight / 93f,
                    centerX - 21f * heartWidth / 108f,
                    topY - 7f * heartHeight / 93f
                )
                path.cubicTo(
                    centerX - 13f * heartWidth / 108f,
                    topY - 7f * heartHeight / 93f,
                    centerX - heartWidth * 6f / 108f,
                    topY - heartHeight * 5f / 93f,
                    centerX,
                    topY
                )

                // Close the path
                path.close()
            }

            /**
             * Also clears the selected look, so a cell never shows a stale mark when select mode
             * changes.
             */
            fun bindSelectImageVisibility(isSelectMode: Boolean) {
                binding.ivSelect.visibility = if (isSelectMode) View.VISIBLE else View.INVISIBLE
                binding.ivSelect.isSelected = false

            }

            /**
             * While loading, the sticker is dimmed to 30% alpha and twirl is started on the
             * progress view; when done, its animation is cleared and it is hidden.
             */
            fun showLoading(show: Boolean) {
                binding.ivSticker.alpha = if (show) 0.3f else 1f
                binding.progressLoading.run {
                    if (show) twirl() else {
                        clearAnimation()
                        gone()
                    }
                }
            }

            fun bindSelectState(isSelected: Boolean) {
                binding.ivSelect.isSelected = isSelected
            }
        }

        /**
         * Tags passed to notifyItemChanged and notifyItemRangeChanged so that onBindViewHolder
         * refreshes only the matching part of a cell.
         */
        private enum class StickerPayloads {
            SELECTION_MODE,
            LOADING,
            SELECTION_STATE // just a visual state
        }
    }

    /**
     * Implemented by the host. onStickerSelected gets any selected item outside delete mode, and
     * onDeleteMode reports entering and leaving delete mode.
     */
    interface IStickerCategoryViewCallBack {
        fun onStickerSelected(sticker: Any)
        fun onDismiss()
        fun onDeleteMode(isDelete: Boolean)
        fun onClickSnapCustomSticker()
        fun onClickAlbumCustomSticker()
        fun onDeleteAllCustomStickers()
    }
}
