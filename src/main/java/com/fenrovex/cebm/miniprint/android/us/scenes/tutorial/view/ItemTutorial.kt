/*
 * Shows one page of a tutorial or onboarding flow as a full-screen image in a fragment. The page
 * id and the onboarding flag come from the arguments bundle that newInstance builds. Once the root
 * view is laid out, setData works out a remote URL, an optional local file and a bundled drawable
 * for the page, and the image scale type is chosen from how closely the view matches a 16:9 or 4:3
 * frame. Offline, the local image loads directly; online, the URL is tried first. A shared Glide
 * listener stops the spinner, tints the background from the image's top row and falls back to
 * loadDefaultTutorial when the network load fails.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentItemTutorialBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.utils.currentLanguageCode
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.DetectTablet
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkStateUtil
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl
import java.io.File

/**
 * Create it with newInstance, because onCreate reads both arguments with requireArguments, which
 * throws when no bundle was set.
 */
class ItemTutorial : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; asynchronous callbacks reach it
     * through the nullable getter and skip their work once it is cleared.
     */
    private var _binding: FragmentItemTutorialBinding? = null
    private val binding get() = _binding
    private var isOnboarding = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the default page id 5; property initializers have already run by this point, so
        // setData later sees the page from the arguments.
        idPage = requireArguments().getInt(KEY_ID_PAGE)
        isOnboarding = requireArguments().getBoolean(KEY_ONBOARDING)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentItemTutorialBinding.inflate(inflater, container, false)
        val view = binding!!.root
        // Under a right-to-left locale the whole page, image and close button included, is
        // mirrored horizontally.
        if (LocaleHelper.isRTL) {
            view.rotationY = 180f
        }
        return view
    }

    override fun onDestroyView() {
        // With the binding dropped, later Glide callbacks and the posted reload find null and skip
        // their UI work.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Unlike the View extension at the end, this returns the unrounded pixel value; at density
     * 2.0, 600 dp gives 1200f.
     */
    private fun dpToPx(dp: Int): Float {
        return dp * requireContext().resources.displayMetrics.density
    }

    /**
     * Compares the unused space that a 16:9 frame and a 4:3 frame would leave; at density 2.75 a
     * 1080x2400 area passes the 1650 px limit, the 16:9 frame leaves 480 px and the 4:3 frame
     * leaves 960 px, so the result is true.
     */
    private fun fitContent(availableWidth: Int, availableHeight: Int): Boolean {
        // Early exit for large screens
        if (availableWidth > dpToPx( 600)) {
            return false
        }

        val letterboxTop16by9 = calculateLetterbox(availableWidth, availableHeight, ASPECT_RATIO_PHONE)


        // 4:3
        val letterboxTop4by3 = calculateLetterbox(availableWidth, availableHeight, ASPECT_RATIO_TABLET)

        // Returns true if 4:3 leaves a larger letterbox
        return letterboxTop4by3 > letterboxTop16by9
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        val context = context ?: return
        // Runs once the root has a measured size, because the checks below need its width and
        // height; setData goes first because the loads at the end of this block read the fields it
        // fills.
        binding.root.doOnLayout { view ->
            setData()
            if (!DetectTablet.isTablet(this@ItemTutorial.context)) {
                // h is the width a 16:9 portrait frame of this height would need; for 1080x1940
                // px, h is about 1091 and exceeds the width by 11 px, under the 16 px margin, so
                // the image is cropped, or fitted during onboarding.
                val h = view.height / ASPECT_RATIO_PHONE

                if (h > view.width) {
                    // Crop threshold scaled to the view size
                    val margin = view.width * CROP_THRESHOLD / 1350f
                    if (h - view.width < margin) {
                        binding.imageBackground.scaleType = if (isOnboarding)
                            ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                    }
                    // The margin is 16 or less whenever the width is 1080 px or less (1080*20/1350
                    // = 16); the close button then gets a 32 dp left margin and a 12 dp top
                    // margin.
                    if (margin <= 16f) {
                        binding.btnClose.margin(32f, 12f)
                    }
                }
                // This second check covers the opposite case, a view wider than a 16:9 frame; for
                // a view 2400 px tall the margin is 20 px.
                val h1 = view.width * ASPECT_RATIO_PHONE
                if (h1 > view.height) {
                    val margin = view.height * CROP_THRESHOLD / 2400f
                    if (h1 - view.height < margin) {
                        binding.imageBackground.scaleType = if (isOnboarding)
                            ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                    }
                }
            } else {
                // The tablet checks repeat the phone logic with a 4:3 frame; for 1600x2400, h is
                // 1800 and the margin 20, so the 200 px gap keeps the default scale type.
                val h = view.height / ASPECT_RATIO_TABLET

                if (h > view.width) {
                    val margin = view.width * CROP_THRESHOLD / 1600f
                    if (h - view.width < margin) {
                        binding.imageBackground.scaleType = if (isOnboarding)
                            ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                    }
                }
                val h1 = view.width * ASPECT_RATIO_TABLET
                if (h1 > view.height) {
                    val margin = view.height * CROP_THRESHOLD / 2400f
                    if (h1 - view.height < margin) {
                        binding.imageBackground.scaleType = if (isOnboarding)
                            ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                    }
                }
            }

            val progressTutorial = binding.progressTutorial
            // The spinner keeps running until the listener stops it, whether the load succeeds or
            // fails.
            progressTutorial.twirl()
            if (NetworkStateUtil.getConnectionState(context) == NetworkStateUtil.NetworkState.NO_CONNECTED) {
                loadDefaultTutorial()
            } else {
                // The error image is the local file when setData found one, and the bundled
                // drawable otherwise; nothing is written to Glide's disk cache.
                if (defaultImage != null) {
                    GlideApp.with(context)
                        .load(networkImage)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(defaultImage)
                        .listener(glideImageLoadedListener)
                        .into(binding.imageBackground)
                } else {
                    GlideApp.with(context)
                        .load(networkImage)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(fallbackImage)
                        .listener(glideImageLoadedListener)
                        .into(binding.imageBackground)
                }
            }
        }
        // Visibility is set at once, outside the layout callback; the button shows only when the
        // stored info allows it and this page belongs to onboarding, and a missing info object
        // counts as not allowed.
        val topicTutorialInfo =
            SharedPreferenceCommon.getTopicTutorialInfo(requireContext())
        val isShowCloseBtnOnBoardingFromRemote =
            topicTutorialInfo?.isShowCloseBtnOnBoarding ?: false
        (if (isShowCloseBtnOnBoardingFromRemote && isOnboarding)
            View.VISIBLE
        else
            View.GONE).let { binding.btnClose.visibility = it }
    }

    /**
     * Taken from the application instance rather than the fragment context, so this field can be
     * set while the fragment is being constructed.
     */
    private val canonLocationHelper =
        CanonLocationHelper.getInstances(PhotoPrinterApplication.instance)

    /**
     * setData replaces all three, and the failure listener compares the failing model with
     * networkImage to decide whether to reload.
     */
    private var networkImage: Any = ""
    private var fallbackImage: Int = R.drawable.tutorial5_phone
    private var defaultImage: File? = null
    private var idPage: Int = 5

    /**
     * Region and language come from the location helper, and the device type from DetectTablet;
     * they feed the URL, the local file lookup and the bundled drawable.
     */
    fun setData() {
        val region = canonLocationHelper.region.code
        val language = canonLocationHelper.currentLanguageCode
        val type = if (DetectTablet.isTablet(context)) DEVICE_TABLET else DEVICE_PHONE

        networkImage = getNetworkImageURL(idPage, region, language, type)
        defaultImage = getDefaultImage(region, idPage, type)
        fallbackImage = getFallbackImageDrawable(idPage, type)
    }

    private fun getNetworkImageURL(
        position: Int,
        region: String,
        language: String,
        deviceType: String,
    ): String {
        val host = HOST_BETA
        // The host is always HOST_BETA; with region us, language en_US and page 3 on a phone, the
        // path after the host is tutorial-v3/us/en/3_phone.png, and a language with no underscore
        // is used whole.
        return "$host/$tutorial_version/" +
                "$region/${language.substringBefore('_')}/" +
                "$position" + "_$deviceType.$image_type"
    }

    private fun getDefaultImage(region: String, position: Int, deviceType: String): File? {
        val defaultDir = Constant.Localization.DEFAULT_FILES_INTERNAL_PATH
        val imageFile =
            File(defaultDir, "Tutorial/${region}/${position}_${deviceType}.$image_type")
        // A file is returned only if it exists and the region code is exactly jpn; every other
        // region gets null and falls back to the bundled drawable.
        if (imageFile.exists() && region == "jpn") {
            return imageFile
        }
        return null
    }

    private fun getFallbackImageDrawable(idPage: Int, deviceType: String): Int {
        // During onboarding the phone drawable is used even on tablets, and the !! throws if no
        // ItemTutorialPage has this id.
        return if (isOnboarding) {
            val tutorialItem = ItemTutorialPage.values().firstOrNull { item ->
                item.id == idPage
            }

            tutorialItem?.defaultImagePhone!!
        } else {
            val tutorialItem = ItemTutorialPage.values().firstOrNull { item ->
                item.id == idPage
            }
            if (tutorialItem != null) {
                if (deviceType == DEVICE_PHONE) tutorialItem.defaultImagePhone else tutorialItem.defaultImageTablet
            } else {
                getFallbackImageDrawable(idPage, deviceType)
            }
        }
    }

    /**
     * Runs when offline, and through a post after a network load fails. Neither the file nor the
     * drawable id equals networkImage, so a failure here does not start another reload.
     */
    private fun loadDefaultTutorial() {
        val binding = binding ?: return
        val context = context ?: return
        if (defaultImage != null) {
            GlideApp.with(context)
                .load(defaultImage)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(fallbackImage)
                .listener(glideImageLoadedListener)
                .into(binding.imageBackground)
        } else {
            GlideApp.with(context)
                .load(fallbackImage)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(glideImageLoadedListener)
                .into(binding.imageBackground)
        }
    }

    /**
     * Returns the length left unused when a frame of this ratio fits an area container wide and
     * content tall; for 1080x1800 at 16:9, 1920 exceeds 1800, the fitted width is 1012 and 68 is
     * returned.
     */
    private fun calculateLetterbox(
        container: Int,
        content: Int,
        aspectRatio: Float
    ): Int {
        val scaledDimension = (container * aspectRatio).toInt()
        return if (scaledDimension > content) {
            val scaledHeight = (content / aspectRatio).toInt()
            val padding = container - scaledHeight
            padding
        } else {
            val padding = content - scaledDimension
            padding
        }
    }

    /**
     * Every load in this fragment shares this listener; both callbacks stop the spinner.
     */
    private val glideImageLoadedListener = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            binding?.progressTutorial?.apply {
                this.invisible()
                this.clearAnimation()
            }
            // The reload is posted so it runs after Glide's callback has finished, not inside it.
            // It is skipped if the view is already destroyed, and only a network load reloads.
            if (model == networkImage) {
                binding?.root?.post {
                    loadDefaultTutorial()
                }
                return true
            }
            // Returning false lets Glide show the error drawable as usual.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            (resource as? BitmapDrawable)?.bitmap?.let { bitmap ->
                val bgColor = getColorForBackground(bitmap)
                binding?.root?.setBackgroundColor(bgColor)
            }
            binding?.progressTutorial?.apply {
                this.invisible()
                this.clearAnimation()
            }
            return false
        }

        // Averages each channel over the top row and truncates, so red values 255, 0, 0 average to
        // 85; any pixel in that row with alpha below 255 pulls the alpha average under 255, and
        // the result is then transparent.
        private fun getColorForBackground(bitmap: Bitmap): Int {
            val topRowColors = LongArray(4)
            for (i in 0 until bitmap.width) {
                val color = bitmap.getPixel(i, 0)
                topRowColors[0] += (color shr 16 and 0xFF)
                topRowColors[1] += (color shr 8 and 0xFF)
                topRowColors[2] += (color and 0xFF)
                topRowColors[3] += (color shr 24 and 0xFF)
            }
            val averageRed = (topRowColors[0] / bitmap.width).toInt().coerceIn(0, 255)
            val averageGreen = (topRowColors[1] / bitmap.width).toInt().coerceIn(0, 255)
            val averageBlue = (topRowColors[2] / bitmap.width).toInt().coerceIn(0, 255)
            val averageAlpha = (topRowColors[3] / bitmap.width).toInt().coerceIn(0, 255)
            if (averageAlpha < 255) return Color.TRANSPARENT
            return Color.rgb(averageRed, averageGreen, averageBlue)
        }
    }

    companion object {
        const val KEY_ID_PAGE = "page"
        const val KEY_ONBOARDING = "KEY_ONBOARDING"

        private const val CROP_THRESHOLD = 20

        private const val ASPECT_RATIO_PHONE = 16f / 9f    // 16:9
        private const val ASPECT_RATIO_TABLET = 4f / 3f    // 4:3

        private const val tutorial_version = "tutorial-v3"
        private const val HOST_BETA = "https://beta.cdn.example"
        private const val HOST_PRODUCT = "https://cdn.example"
        private const val image_type = "png"

        const val DEVICE_PHONE = "phone"
        const val DEVICE_TABLET = "tablet"

        /**
         * isOnBoarding defaults to false, which gives the regular tutorial scale type and hides
         * the close button.
         */
        fun newInstance(idPage: Int, isOnBoarding: Boolean = false): ItemTutorial {
            return ItemTutorial().apply {
                arguments = Bundle().apply {
                    putInt(KEY_ID_PAGE, idPage)
                    putBoolean(KEY_ONBOARDING, isOnBoarding)
                }
            }
        }
    }
}

/**
 * Sets any of the four margins in dp, converted to whole pixels; null sides keep their current
 * value, and nothing changes unless the layout params are MarginLayoutParams. At density 2.75, 12
 * dp becomes 33 px.
 */
fun View.margin(
    left: Float? = null,
    top: Float? = null,
    right: Float? = null,
    bottom: Float? = null
) {
    layoutParams<ViewGroup.MarginLayoutParams> {
        left?.run { leftMargin = dpToPx(this) }
        top?.run { topMargin = dpToPx(this) }
        right?.run { rightMargin = dpToPx(this) }
        bottom?.run { bottomMargin = dpToPx(this) }
    }
}

/**
 * Because T is reified, its type can be checked at runtime; block runs only when the current
 * layout params are a T.
 */
inline fun <reified T : ViewGroup.LayoutParams> View.layoutParams(block: T.() -> Unit) {
    if (layoutParams is T) block(layoutParams as T)
}

fun View.dpToPx(dp: Float): Int = context.dpToPx(dp)

/**
 * applyDimension multiplies by the display density and toInt truncates, so 3 dp at density 1.5
 * gives 4 (from 4.5).
 */
fun Context.dpToPx(dp: Float): Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics
).toInt()
