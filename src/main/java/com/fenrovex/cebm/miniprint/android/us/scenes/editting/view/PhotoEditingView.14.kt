package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.Manifest
import android.os.Build
import android.os.Handler
import android.text.Layout
import android.view.View
import androidx.core.content.ContextCompat
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.TextComposeDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.permission.PermissionUtil
import dagger.hilt.android.AndroidEntryPoint

/**
 * Implements the callbacks of its menus, sticker views and the camera and album screens, so each
 * of them reports back to this fragment.
 */
@AndroidEntryPoint
class PhotoEditingView : Hilt_PhotoEditingView<FragmentPhotoEditingBinding>(),
    IPhotoEditingView,
    IBasicEffectCallback,
    IBrushSettingViewCallback,
    View.OnClickListener,
    BaseStickerView.OnStickerOperationListener,
    View.OnTouchListener,
    ISaveBeforeReceiveImage,
    ITouchEventCallback,
    ControlProgressCallback,
    StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    ColorListAdapter.DefaultColorListListener,
    IBasicMenuCustomStickerCallback,
    HelloKittyMode.KittyDeviceConnectedStateObserver,
    ColorProgressListener {

    /**
     * Placement defaults restored whenever a sticker is picked from the category list.
     */
    companion object {
        private const val DEFAULT_ZOOM = 1.0f
        private const val DEFAULT_ROTATION = 0f
        private const val DEFAULT_X = 50f
        private const val DEFAULT_Y = 50f

        /**
         * Tag under which the compose dialog is shown in the child fragment manager.
         */
        const val TEXT_COMPOSE_DIALOG_TAG = "TEXT_COMPOSE_DIALOG_TAG"
    }

    private var colorSticker: ColorStickerView? = null
    private var composingDialog: TextComposeDialog? = null
    private var currentFont: Font? = null

    private var isOnBrushEditing: Boolean = false
    private var currentX = DEFAULT_X
    private var currentY = DEFAULT_Y
    private var currentZoom = DEFAULT_ZOOM
    private var currentRotation: Double = DEFAULT_ROTATION.toDouble()
    private var mSelectedStickerView: StickerView? = null


    private var fonts: ArrayList<Font> = ArrayList()
    private var fontsDefault = ArrayList<FontDefault>()
    private var currentFontDefault: FontDefault? = null
    private var photoTrackingID: String? = null

    private fun openAlbumScreen() {
        // The surface is hidden before the browser fragment is added, and this fragment is passed
        // as the callback that restores it.
        inVisibleViewEditing()
        val mainBrowserView =
            MainBrowserView.newInstance(
                SocialPhotoManager.Type.LOCAL,
                "CustomStickerEditingView",
                0,
                null,
                this
            )
        addFragment(mainBrowserView)
        trackingEnterScreenPhotoAlbumAmplitude()
    }

    private fun openCameraScreen() {
        requestPermissions(arrayOf(Manifest.permission.CAMERA)) { isGranted, deniedPermissions ->
            if (isGranted) {
                // The camera view opens only after both requests succeed. The second permission is
                // READ_MEDIA_IMAGES on Tiramisu and later, and WRITE_EXTERNAL_STORAGE below it.
                requestPermissions(
                    arrayOf(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) { isGrantedLv2, deniedPermissionsLv2 ->
                    if (isGrantedLv2) {
                        inVisibleViewEditing()
                        val cameraSticker = CustomStickerCameraView(this)
                        addFragment(cameraSticker)
                    }
                    if (deniedPermissionsLv2.isNotEmpty()) {
                        val permissionName =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
                        deniedPermissionsLv2.forEach { permission ->
                            if (permission.permission == permissionName && permission.preventAskAgain) {
                                activity?.let {
                                    PermissionUtil(it).showLocationPermissionRequiredDialog(
                                        activity = it,
                                        positiveText = getTranslatedString(R.string.permissionPhotoAccessPositiveButton),
                                        negativeText = getTranslatedString(R.string.permissionPhotoAccessNegativeButton),
                                        desc = getTranslatedString(R.string.permissionPhotoAccessMessage),
                                        title = getTranslatedString(R.string.permissionPhotoAccessTitle)
                                    )
                                }
                                // This label names the inner lambda, so it ends only the
                                // storage-permission callback, and at most one settings dialog is
                                // shown.
                                return@requestPermissions
                            }
                        }
                    }
                }
            }
            // This check runs after the grant branch too; an empty list means nothing here
            // happens.
            if (deniedPermissions.isNotEmpty()) {
                deniedPermissions.forEach { permission ->
                    if (permission.permission == Manifest.permission.CAMERA && permission.preventAskAgain) {
                        activity?.let {
                            PermissionUtil(it).showLocationPermissionRequiredDialog(
                                activity = it,
                                positiveText = getTranslatedString(R.string.permissionCameraAccessPositiveButton),
                                negativeText = getTranslatedString(R.string.permissionCameraAccessNegativeButton),
                                desc = getTranslatedString(R.string.permissionCameraAccessMessage),
                                title = getTranslatedString(R.string.permissionCameraAccessTitle)
                            )
                        }
                        // Ends the outer callback after the first blocked camera permission, so
                        // the dialog is never stacked.
                        return@requestPermissions
                    }
                }
            }
        }
    }

    override fun onClickAcceptSticker(sticker: StickerInfo) {
        // Read once before the branches; the null branch reads the list again.
        val listCustomSticker = LocalFileManager.getInstance().listCustomSticker
        binding?.apply {
            if (!mStickerCategoryView.isShowing(stickerCategoryRoot)) {
                didSelectStickerCategory(listCustomSticker)
                basicMenuCustomSticker.gone()
            } else {
                mStickerCategoryView.hideControlsOfSelectionMode()
                // A categoryId of -1 puts the new sticker first in the open list and returns to
                // effect 0. Every other id, null included, reloads the custom sticker category.
                when (mStickerCategoryView.categoryId) {
                    -1 -> {
                        mStickerCategoryView.addStickerFirstPos(sticker)
                        basicMenuCustomSticker.gone()
                        basicEffectsMenu.selectCurrentEffect(0)
                    }
                    null -> {
                        didSelectStickerCategory(LocalFileManager.getInstance().listCustomSticker)
                    }
                    else -> {
                        didSelectStickerCategory(listCustomSticker)
                    }
                }
            }
        }
        // Runs on every path, so a surface hidden before opening the camera or album is restored.
        visibleViewEditing()
    }

    override fun onBackFromStickerCameraScreen() {
        mStickerCategoryView.hideControlsOfSelectionMode()
        visibleViewEditing()
    }

    override fun onBackFromStickerPhotoScreen() {
        visibleViewEditing()
    }

    private fun visibleViewEditing() {
        // Below API O the editing surface is hidden while another fragment covers it; on O and
        // later neither method does anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            binding?.apply {
                // Handler() binds to the calling thread's looper. The surface returns 100 ms later
                // and is re-transformed, so it shows the current image state.
                Handler().postDelayed({
                    ivPhotoEditing.setVisibleSurfaceView(View.VISIBLE)
                    ivPhotoEditing.gpuImage?.renderer?.transformImage()
                }, 100)
            }
        }
    }

    private fun inVisibleViewEditing() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            binding?.apply { ivPhotoEditing?.setVisibleSurfaceView(View.INVISIBLE) }
        }
    }

    override fun onDeleteAllCustomStickers() {
        mStickerCategoryView.dismiss()
        binding?.apply {
            basicEffectsMenu.hideCustomStickerCategory()
            basicMenuCustomSticker.visible()
            // The custom sticker menu stays shown over an overlay color once no custom stickers
            // are left.
            basicMenuCustomSticker.menuCustomStickerBinding?.layoutMenuCustomSticker?.setBackgroundColor(ContextCompat.getColor(PhotoPrinterApplication.getInstance(), R.color.overlay_black_color))
            basicEffectsMenu.selectCurrentEffect(0)
        }
    }

    override fun onDismiss() {
        binding?.apply {
            basicEffectsMenu.deselectCurrentEffect()
            viewAdditionHorizontalMenu.visibility = View.VISIBLE
            val currentSticker = mSelectedStickerView?.currentSticker
            // The default color picker comes back only when the selected sticker is a custom one.
            if (currentSticker != null && currentSticker.isCustomSticker) {
                defaultColorView.visible()
            }
        }
    }

    override fun onStickerSelected(sticker: Any) {
        // Only StickerInfo selections reset placement. The defaults are X 50, Y 50, zoom 1.0 and
        // rotation 0.
        if (sticker is StickerInfo) {
            binding?.basicEffectsMenu?.selectedSticker(sticker)
            currentX = DEFAULT_X
            currentY = DEFAULT_Y
            currentZoom = DEFAULT_ZOOM
            currentRotation = DEFAULT_ROTATION.toDouble()
        }
    }

    override fun requestRenderEffect() {
        binding?.apply { ivPhotoEditing?.requestRender() }
    }

    override fun onClickSnapCustomSticker() {
        openCameraScreen()
    }

    override fun onClickAlbumCustomSticker() {
        openAlbumScreen()
    }

    private fun showComposeTextSticker(
        isNew: Boolean,
        initText: String,
        fonts: ArrayList<Font>,
        fontsDefault: ArrayList<FontDefault>,
        sticker: TextSticker? = null,
        isEnterBottomBar: Boolean = false
    ) {
        binding?.apply {
            val currentTextConfig = basicEffectsMenu.currentTextConfig
            val currentTextConfigDefault = basicEffectsMenu.currentTextConfigDefault
            // Server fonts and default fonts keep separate text configs, so the starting color
            // follows the active FontMode. When an existing sticker is edited, its own color
            // replaces it.
            var color = if (FontState.state == FontMode.SERVER) currentTextConfig.color else currentTextConfigDefault.color
            if (!isNew && sticker != null) {
                color = sticker.getColor()
            }
            // New stickers, or a null sticker, start centered.
            val alignment = sticker?.getCurrentAlignment() ?: Layout.Alignment.ALIGN_CENTER
            composingDialog = TextComposeDialog.newInstance(
                context,
                isNew,
                initText,
                fonts,
                fontsDefault,
                color,
                currentFont ?: currentTextConfig.font,
                currentFontDefault ?: currentTextConfigDefault.font,
                alignment,
                isEnterBottomBar,
                "PhotoEditingScreen",
                photoTrackingID,
                false,
                false
            )
            // This listener handles the server Font path. The one below handles the FontDefault
            // path, and both finish through the same completion call.
            composingDialog?.setOnComposedListener { isDuplicate: Boolean, text: String, colorSet: Int, fontSet: Font?, alignmentSet: Layout.Alignment ->
                updateTextStickerConfig(colorSet, fontSet)
                handleComposeTextStickerCompletely(
                    isNew,
                    text,
                    false,
                    null,
                    alignmentSet
                )
            }
            composingDialog?.setOnComposedListener2 { isDuplicate: Boolean, text: String, colorSet: Int, fontDefaultSet: FontDefault, alignmentSet: Layout.Alignment ->
                updateTextStickerConfigInfo(colorSet, fontDefaultSet)
                handleComposeTextStickerCompletely(
                    isNew,
                    text,
                    false,
                    null,
                    alignmentSet
                )
            }
            composingDialog?.changeViewTextComposeListener { isModeTextCompose, isTick, isEnterBottomBarMode ->
                setUpViewTextComposeState(isModeTextCompose, isTick, isEnterBottomBarMode)
            }
            composingDialog?.show(childFragmentManager, TEXT_COMPOSE_DIALOG_TAG)
        }
    }

    private fun setUpViewTextComposeState(
        isModeTextCompose: Boolean,
        isTick: Boolean,
        isEnterBottomBarMode: Boolean
    ) {
        // The order sets precedence: tick wins over compose mode, and compose mode wins over the
        // bottom-bar discard. Any other combination leaves text mode with false.
        if (isTick) {
            setUpTextMode(true)
        } else if (isModeTextCompose) {
            setUpTextComposeMode()
        } else if (!isModeTextCompose && isEnterBottomBarMode) {
            onDiscardTextCompose()
        } else {
            setUpTextMode(false)
        }
    }

    private fun onDiscardTextCompose() {
        binding?.apply {
            photoAlignmentHorizontal.gone()
            photoAlignmentVertical.gone()
            // A null flag counts as not changing, so discard runs unless a seekbar drag is in
            // progress. The alignment guides above are hidden in every case.
            if (basicEffectsMenu.isSeekbarChangeValue != true) {
                // While the color sticker frame is being moved, the rest of the reset is skipped.
                if (colorSticker?.isMovingFrame() == true) return
                hideListDefaultColorPicker()
                hideRGBProgressView()
                hideTextFontsList()
                basicEffectsMenu.resetStateMenuEffect()
                basicEffectsMenu.handleClickBackSection()
                mSelectedStickerView?.unSelectSticker()
                showHideViewControl(true)
                resetSticker()
                isOnBrushEditing = false
            }
        }
    }

    private fun setUpTextComposeMode() {
        binding?.apply {
            basicEffectsMenu.setCurrentSection(ControlEffectType.TEXT_COMPOSE)
            viewAdditionHorizontalMenu.visibility = View.INVISIBLE
            viewAdditionVerticalMenu.visibility = View.INVISIBLE
        }
    }
}
