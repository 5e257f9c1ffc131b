package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.annotation.SuppressLint
import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectIDValueItem
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.provider.FontsProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PhotoEditingView : BaseView<FragmentPhotoEditingBinding>(),
	IPhotoEditingView, IBasicEffectCallback, IBrushSettingViewCallback, View.OnClickListener,
	BaseStickerView.OnStickerOperationListener,
	View.OnTouchListener, ISaveBeforeReceiveImage, ITouchEventCallback, ControlProgressCallback,
	StickerCategoryView.IStickerCategoryViewCallBack, CustomStickerCameraView.ICustomStickerCameraInteractor, ColorListAdapter.DefaultColorListListener,
	IBasicMenuCustomStickerCallback, HelloKittyMode.KittyDeviceConnectedStateObserver, ColorProgressListener {
	private var mEditBitmap: ImageHelper.EditBitmap? = null
	private var mMaterial: Material? = null
	private var fromEditing = false
	private var isHorizontal = false
	private val mListEffectIDValueItem = ArrayList<EffectIDValueItem>()
	private var isCameraFront = false
	private var shouldConfirmBackPress = false
	private var isEnableReset = false
	private var isMultiMode = false
	private var whatsNewSticker: StickerInfo? = null
	private var whatsNewFrame: FrameInfo? = null
	private var messageWhatsNew: String? = null
	private var fonts = arrayListOf<Font>()
	private var fontsAdapter: FontsAdapter = FontsAdapter()
	private var stickerCategoryID = -1

	override fun initData(data: Bundle) {
		initObserver()
		showLoading()
		binding?.ivPhotoEditing?.showLoading()
		fontsViewModel.getFontsData()
		mMaterial = arguments?.getParcelable("key_material")
		val mUrl = arguments?.getString("key_url")
		fromEditing = arguments?.getBoolean("key_from_editing") == true
		whatsNewSticker = arguments?.getSerializable("key_whats_new_sticker") as StickerInfo?
		whatsNewFrame = arguments?.getSerializable("key_whats_new_frame") as FrameInfo?
		stickerCategoryID = arguments?.getInt("key_sticker_category_id") ?: -1
		messageWhatsNew = arguments?.getString("key_message_whats_new")
		isMultiMode = arguments?.getBoolean("key_multi_mode") ?: false
		getInfoAmplitudeTracking(mUrl)
		if (fromEditing) {
			shouldConfirmBackPress = true
			if (isMultiMode) {
				binding?.apply {
					btnReset.enable()
					btnReset.alpha = 1f
				}
				showToolTip()
			}
		}
		trackingEnterScreenPhotoEditingAmplitude()
		mListEffectIDValueItem.clear()
		// The effect ID list is a required argument; without it the non-null assertion throws
		// before any image is loaded.
		mListEffectIDValueItem.addAll(arguments?.getParcelableArrayList("key_effect_ids")!!)
		if (fromEditing) {
			loadImagePhotoEditingByPath(mUrl ?: mMaterial?.url)
			// Returning here skips the multi-mode button setup below, so in that mode the reset
			// button is enabled only by the earlier branch.
			return
		} else {
			if (mMaterial != null) {
				val filePath = FileUtils.generatePathMaterial(mMaterial!!)
				if (filePath != null) {
					SocialPhotoManager.getInstance().setLastTimeModifiedItemCache()
					loadImagePhotoEditingByPath(filePath)
				} else onLoadImageFailed()
			} else {
				onLoadImageFailed()
			}
		}
		if (isMultiMode) {
			binding?.apply {
				viewMenuControl.gone()
				viewCloneImage.gone()
				btnBack.gone()
				btnReset.visible()
				btnApply.visible()
				btnDiscard.visible()
				if (isEnableReset) {
					// Deferred with post so enabling the button and the tool tip run on a later
					// pass of the main loop, after the visibility changes above.
					btnReset.post {
						btnReset.enable()
						btnReset.alpha = 1f
						showToolTip()
					}
				} else {
					btnReset.disable()
					btnReset.alpha = 0.5f
				}
			}
		}
	}

	override fun initObserver() {
		lifecycleScope.launchWhenStarted {
			// Collection pauses while the lifecycle is below STARTED; an incomplete sync triggers
			// another font fetch.
			FontsProvider.getInstance().isSyncFontCompletely.collect {
				if (!it) fontsViewModel.getFontsData()
			}
		}
		fontsViewModel.observe(viewLifecycleOwner, getState = { it.loading }) {}
		fontsViewModel.observe(viewLifecycleOwner, getState = { it.fonts }) {
			fontsAdapter.submitList(it)
			fonts = it as ArrayList<Font>
		}
	}

	private fun loadImagePhotoEditingByPath(path: String?) {
		// A null or empty path returns without loading anything and without the failure dialog.
		if (path.isNullOrEmpty()) {
			return
		}
		// Loading needs an attached fragment, because Glide is bound to this fragment and
		// resources are read from it.
		if (activity != null) {
			loadImagePhotoEditing(path)
		}
	}

	@SuppressLint("InlinedApi")
	private fun loadImagePhotoEditingByUri(id: Long) {
		// For example, id 42 gives the external images content URI with "/42" appended.
		val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
		loadImagePhotoEditing(uri)
	}

	private fun loadImagePhotoEditing(imageLocation: Any) {
		val glideRequest = GlideApp.with(this)
			.asBitmap()
			.load(imageLocation)
			.skipMemoryCache(true)
			.signature(ObjectKey(imageLocation))
		// The target is sized to the screen's pixels, so the decoded bitmap is bounded by the
		// display rather than the source resolution.
		val width = resources.displayMetrics.widthPixels
		val height = resources.displayMetrics.heightPixels
		glideRequest.into(object : EraseSimpleTarget(width, height) {

			override fun onErasedResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
				mEditBitmap =
					ImageHelper.EditBitmap(this@PhotoEditingView, isCameraFront(), isHorizontal()).apply {
						// Processing runs on the shared AsyncTask pool, off the main thread; this
						// view receives the result as the callback.
						executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap)
					}
			}

			override fun onLoadFailed(errorDrawable: Drawable?) {
				super.onLoadFailed(errorDrawable)
				onLoadImageFailed()
			}
		})
	}

	private fun onLoadImageFailed() {
		binding?.ivPhotoEditing?.hideLoading()
		hideLoading()
		// The dialog cannot be dismissed, so its button, which leaves the screen, is the only way
		// out.
		AlertDialogUtils.showMessageDialog(
			context,
			getTranslatedString(R.string.photoEditingScreenFetchImageFailTitle),
			getTranslatedString(R.string.photoEditingScreenFetchImageFailMessage),
			getTranslatedString(R.string.photoEditingScreenFetchImageFailButton),
			cancelable = false
		) {
			popBackStack()
		}
	}

}
