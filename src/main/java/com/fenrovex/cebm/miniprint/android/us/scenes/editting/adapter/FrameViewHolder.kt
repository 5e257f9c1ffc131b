/*
 * Binds one frame thumbnail cell in a RecyclerView list and gives the owning adapter methods to
 * toggle the loading overlay, the download or reload badge and the delete checkbox. Taps on the
 * whole cell and on the download badge are wired once, at construction, and each reports the
 * holder's current adapter position to its own callback. bindData sets the image and the selection
 * background. The other methods change only their own views, so an adapter can call them for
 * partial updates without reloading the thumbnail.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FrameItemBinding
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.CustomFrameStatus
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.SpecialFrameID
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.getContext
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl

/**
 * The callbacks and the listener are used only in init and are not kept as fields; only the
 * binding is kept.
 */
class FrameViewHolder(
    private val binding: FrameItemBinding,
    clickItemCallback: (Int) -> Unit,
    clickDownloadItemCallback: (Int) -> Unit,
    safetyClickListener: SafetyClickListener?
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Listeners are attached only when a SafetyClickListener is supplied; with null, neither the
     * cell nor the badge reacts to taps.
     */
    init {
        safetyClickListener?.setViewClickListener(binding.root) {
            // adapterPosition is read inside the lambda, so it is the position at tap time rather
            // than at construction, and it stays current after items move.
            adapterPosition.checkNoPosition(clickItemCallback)
        }
        safetyClickListener?.setViewClickListener(binding.imgStateDownload) {
            adapterPosition.checkNoPosition(clickDownloadItemCallback)
        }
    }

    fun bindData(
        frameInfo: FrameInfo,
        isSelected: Boolean
    ) {
        val categoryId = frameInfo.categoryID
        // The delete checkbox is hidden for frames outside category 9998
        when {
            // Only the hide case is handled here; for custom frames the checkbox visibility stays
            // as setStatusDeleteCustomFrame last set it.
            categoryId == null || categoryId != SpecialFrameID.CUSTOM_FRAME -> {
                binding.imgStatusDelete.invisible()
            }
        }

        // A thumbnail file already on disk takes precedence; otherwise the remote URL is loaded,
        // for example before the thumbnail has been saved locally.
        val url = if (FileUtils.exists(frameInfo.thumbnailPath)) {
            frameInfo.thumbnailPath
        } else {
            frameInfo.thumbnailUrl
        }

        getContext().let {
            // Disk and memory caching are both off, so every bind reloads from the file or URL,
            // and a file rewritten at the same path shows its new contents.
            GlideApp.with(it)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.ic_no_image)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure the error drawable is shown at its own size instead of
                        // stretched.
                        binding.imgItemFrame.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        // Returning false lets Glide go on to set the error drawable on the
                        // target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A real thumbnail is stretched to fill the cell, ignoring its aspect
                        // ratio; returning false lets Glide set it on the view.
                        binding.imgItemFrame.scaleType = ImageView.ScaleType.FIT_XY
                        return false
                    }
                })
                .into(binding.imgItemFrame)
        }

        when {
            isSelected -> {
                binding.root.setBackgroundResource(R.drawable.category_frame_item_background_selected)
            }
            else -> {
                binding.root.setBackgroundResource(R.drawable.category_frame_item_background_normal)
            }
        }
    }

    /**
     * The overlay and the spinner are shown together and hidden together, so the cell is never
     * dimmed without a spinner.
     */
    fun showLoading(loading: Boolean) {
        when (loading) {
            true -> {
                binding.grayOverlay.visibility = View.VISIBLE
                binding.progressLoading.visibility = View.VISIBLE
                binding.progressLoading.twirl()
            }
            else -> {
                binding.grayOverlay.visibility = View.GONE
                // clearAnimation stops whatever animation twirl started before the spinner is
                // removed from layout.
                binding.progressLoading.clearAnimation()
                binding.progressLoading.gone()
            }
        }
    }

    /**
     * A downloaded frame hides the badge with INVISIBLE, which keeps its space in the layout;
     * otherwise the badge shows reload after a failure and download when there is no failure.
     */
    fun showStateDownloaded(isDownloaded: Boolean, isFailed: Boolean, frameInfo: FrameInfo) {
        when (isDownloaded) {
            true -> {
                binding.imgStateDownload.visibility = View.INVISIBLE
            }
            else -> {
                when (isFailed) {
                    true -> {
                        binding.imgStateDownload.setImageResource(R.drawable.ic_reload)
                        binding.imgStateDownload.visibility = View.VISIBLE
                    }
                    else -> {
                        binding.imgStateDownload.setImageResource(R.drawable.ic_download)
                        binding.imgStateDownload.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * SELECT shows the unchecked icon and DELETE the checked one; any other status hides the
     * checkbox and returns before an icon is set. The enabled state is applied first, so it takes
     * effect even when the checkbox ends up hidden.
     */
    fun setStatusDeleteCustomFrame(status: CustomFrameStatus, isEnable: Boolean = true) {
        enableDeleteCheckbox(isEnable)

        val drawable = when (status) {
            CustomFrameStatus.SELECT -> R.drawable.icon_common_unselected
            CustomFrameStatus.DELETE -> R.drawable.icon_common_selected
            else -> {
                binding.imgStatusDelete.invisible()
                return
            }
        }
        binding.imgStatusDelete.visible()
        binding.imgStatusDelete.setImageDrawable(
            ContextCompat.getDrawable(
                getContext(),
                drawable
            )
        )
    }

    private fun enableDeleteCheckbox(isEnable: Boolean) {
        when (isEnable) {
            true -> {
                binding.imgStatusDelete.enable()
                binding.imgStatusDelete.alpha = 1f
            }
            else -> {
                // disable() is paired with 0.3 alpha so that the disabled state can also be seen.
                binding.imgStatusDelete.disable()
                binding.imgStatusDelete.alpha = 0.3f
            }
        }
    }
}
