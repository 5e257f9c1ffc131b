/*
 * Displays one onboarding tutorial page as an image. It builds a remote image URL and a bundled
 * drawable for the page, then loads the URL through Glide, falling back to the bundled image when
 * offline or when the network load fails. The page id and two flags arrive in the arguments from
 * newInstance and are read in onCreate. setData must run before showImage, because it fills the
 * URL and fallback that the loads read. onViewCreated waits for a laid-out root before choosing
 * the scale type from its size, and one shared Glide listener ends the spinner, tints the root and
 * reroutes network failures.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.onboarding

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentItemTutorialBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.DetectTablet
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkStateUtil
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl

import java.io.File

/**
 * Must be created through newInstance: onCreate calls requireArguments, which throws if the
 * fragment has no arguments bundle.
 */
class ItemOnboarding : Fragment() {
    /**
     * Page id used both in the image URL and in the ItemOnboardingPage lookup.
     * getFallbackImageDrawable may rewrite it to "2_OffBLE" and setData turns it back to
     * "2_OnBLE", while the original value stays in the arguments.
     */
    var idPage = "1"
    /**
     * When true, the bundled image is always a page-4 image chosen by isPlutoII, and with
     * isPlutoII also true the URL uses the fixed 4_PV223 page instead of idPage.
     */
    private var isPageNull = false
    private var isPlutoII = false
    /**
     * Resource id shown when offline or when the network load fails; setData replaces this default
     * with one chosen from the page and device type.
     */
    private var fallbackImage = R.drawable.tutorial5_phone
    private val canonLocationHelper = CanonLocationHelper.getInstances(PhotoPrinterApplication.instance)
    /**
     * Model handed to Glide; setData sets it to the URL string, and the listener compares a failed
     * model with it to tell a network failure from a bundled one.
     */
    private var networkImage: Any = ""
    /**
     * When non-null, this on-device file is loaded before fallbackImage, which then serves as its
     * error image.
     */
    private var defaultImage: File? = null
    /**
     * Set in onCreateView and cleared in onDestroyView; callbacks reach the views through ?. so
     * they do nothing once the view is gone.
     */
    private var _binding: FragmentItemTutorialBinding? = null


    companion object {

        private const val HOST_PRODUCT = "https://images.example"
        private const val HOST_BETA = "https://beta.images.example"
        private const val tutorial_version = "onboarding"
        private const val image_type = "png"

        /**
         * Argument keys: KEY_ID_PAGE holds the page id, KEY_PAGER holds isPageNull and KEY_DEVICE
         * holds isPlutoII; onCreate reads them back under the same keys.
         */
        const val KEY_ID_PAGE: String = "page"

        /**
         * Device suffix used in the image file name and to pick phone or tablet drawables.
         */
        const val DEVICE_PHONE = "phone"
        const val DEVICE_TABLET = "tablet"
        const val KEY_PAGER: String = "KEY_PAGER"
        const val KEY_DEVICE: String = "KEY_DEVICE"

        // Tỉ lệ chuẩn: Phone (16:9 -> 1.7777), Tablet (4:3 -> 1.3333)
        private const val ASPECT_RATIO_PHONE = 1.7777778f
        private const val ASPECT_RATIO_TABLET = 1.3333334f

        // Ngưỡng cho phép crop
        private const val CROP_THRESHOLD = 20

        /**
         * Packs the three values into the arguments bundle so they come back after the fragment is
         * recreated; isPageNull defaults to false but isPlutoII must be given.
         */
        fun newInstance(idPage: String, isPageNull: Boolean = false, isPlutoII: Boolean): ItemOnboarding {
            val fragment = ItemOnboarding()
            val bundle = Bundle()
            bundle.putString(KEY_ID_PAGE,idPage)
            bundle.putBoolean(KEY_PAGER,isPageNull)
            bundle.putBoolean(KEY_DEVICE,isPlutoII)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getString returns null when the key is missing, and toString then yields the text
        // "null", so idPage is never null.
        idPage = requireArguments().getString(KEY_ID_PAGE).toString()
        isPageNull = requireArguments().getBoolean(KEY_PAGER)
        isPlutoII = requireArguments().getBoolean(KEY_DEVICE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentItemTutorialBinding.inflate(inflater, container, false)
        // Mirrors the whole page horizontally for right-to-left locales.
        if (LocaleHelper.isRTL) {
            _binding?.root?.rotationY = 180f
        }
        return _binding!!.root
    }


    override fun onDestroyView() {
        // Cleared before super so no reference to the old views is kept; later listener callbacks
        // that use _binding then skip their work.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Converts dp to pixels with the screen density, e.g. 600 dp at density 3 gives 1800 px.
     */
    private fun dpToPx(dp: Int): Float {
        return dp * resources.displayMetrics.density
    }

    /**
     * Returns false on screens wider than 600 dp; otherwise true when fitting a 4:3 image leaves
     * more border than a 16:9 one. Example at density 3 and 1080x1920 px: 1080 is under 1800, the
     * 16:9 border is 0 and the 4:3 border is 480, so the result is true.
     */
    private fun fitContent(availableWidth: Int, availableHeight: Int): Boolean {
        // Ngưỡng 600dp phân biệt Phone/Tablet (Sw600dp)
        if (availableWidth > dpToPx(600)) {
            return false
        }
        val phoneLetterbox = calculateLetterbox(availableWidth, availableHeight, ASPECT_RATIO_PHONE)
        return calculateLetterbox(availableWidth, availableHeight, ASPECT_RATIO_TABLET) > phoneLetterbox
    }

    /**
     * Tính kích thước viền (Letterbox) khi đặt ảnh theo tỉ lệ ratio.
     * Trả về: viền rộng hoặc viền cao (px)
     */
    private fun calculateLetterbox(availableWidth: Int, availableHeight: Int, ratio: Float): Int {
        // Fits the image to the full width first: 1080 px wide at 1.7777778 gives 1920 px tall.
        val imageHeight = (availableWidth * ratio).toInt()

        // If the width-fitted image is too tall, it is refitted by height and the horizontal gap
        // is returned; otherwise the vertical gap is returned. E.g. 1200x1440 at 1.3333334: 1600 >
        // 1440, and 1440 / 1.3333334 floors to 1079 because of float rounding, giving 121.
        return if (imageHeight > availableHeight) {
            // Ảnh cao hơn màn hình -> Sẽ có viền trái & phải
            val imageWidth = (availableHeight / ratio).toInt()
            availableWidth - imageWidth
        } else {
            // Ảnh thấp hơn màn hình -> Sẽ có viền trên & dưới
            availableHeight - imageHeight
        }
    }

    /**
     * The scale type and the image load need the root's final size, so they run at once only if
     * layout is already done, and otherwise once on the next layout pass.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Early exit if view is being destroyed
        val binding = _binding ?: return
        // Skips everything if the fragment is detached, because setData and the loads need a
        // context.
        if (context == null) return

        (binding.root).let { rootView ->
            if (rootView.isLaidOut && !rootView.isLayoutRequested) {
                // The root already has a valid size: fill the URL and fallback, pick the scale
                // type, then load.
                setData()

                // Cấu hình Scale Type ngay lập tức
                if (!DetectTablet.isTablet(context)) {
                    // Phone: Ưu tiên FIT_CENTER để không bị crop mất nội dung nếu ảnh quá dài
                    val contentW = rootView.height / ASPECT_RATIO_PHONE
                    // Phone case where the 16:9 width derived from the height is wider than the
                    // root: only a small overshoot switches to FIT_CENTER. E.g. 1080x1940:
                    // contentW is about 1091.25 and the threshold is 20*1080/1350 = 16, so the gap
                    // of 11.25 gives FIT_CENTER. At 1080x2000 the gap is 45, and the layout's
                    // scale type stays.
                    if (contentW > rootView.width) {
                        val threshold = CROP_THRESHOLD * rootView.width / 1350f
                        if ((contentW - rootView.width) < threshold)
                            binding.imageBackground.scaleType = ImageView.ScaleType.FIT_CENTER
                    }

                    // The same test in the other direction, against 20*height/2400. E.g.
                    // 1080x1900: 1920 - 1900 = 20 is not under 15.83, so nothing changes.
                    if (rootView.width.toFloat() * ASPECT_RATIO_PHONE > rootView.height) {
                        val threshold = CROP_THRESHOLD * rootView.height / 2400f
                        if ((rootView.width * ASPECT_RATIO_PHONE - rootView.height) < threshold)
                            binding.imageBackground.scaleType = ImageView.ScaleType.FIT_CENTER
                    }

                } else {
                    // Tablet: Logic tương tự
                    val contentW = rootView.height / ASPECT_RATIO_TABLET
                    // The tablet uses 4:3 and divides by 1600 for the width threshold; the height
                    // threshold keeps 2400.
                    if (contentW > rootView.width) {
                        val threshold = CROP_THRESHOLD * rootView.width / 1600f
                        if ((contentW - rootView.width) < threshold)
                            binding.imageBackground.scaleType = ImageView.ScaleType.FIT_CENTER
                    }

                    if (rootView.width.toFloat() * ASPECT_RATIO_TABLET > rootView.height) {
                        val threshold = CROP_THRESHOLD * rootView.height / 2400f
                        if ((rootView.width * ASPECT_RATIO_TABLET - rootView.height) < threshold)
                            binding.imageBackground.scaleType = ImageView.ScaleType.FIT_CENTER
                    }

                }

                // The spinner starts before the load; the Glide listener hides it on both success
                // and failure.
                binding.progressTutorial.twirl()
                showImage()

            } else {
                // Not laid out yet: wait for the first layout change, then run the same steps with
                // the listener's view v, whose size is valid by then.
                rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        // Removed first so the work runs only once, even if more layouts follow.
                        v.removeOnLayoutChangeListener(this)
                        setData()

                        // Same phone and tablet thresholds as the immediate path; both copies have
                        // to stay identical.
                        if (!DetectTablet.isTablet(context)) {
                            // Phone: Ưu tiên FIT_CENTER để không bị crop mất nội dung nếu ảnh quá dài
                            val contentW = v.height / ASPECT_RATIO_PHONE
                            if (contentW > v.width) {
                                val threshold = CROP_THRESHOLD * v.width / 1350f
                                if ((contentW - v.width) < threshold)
                                    binding.imageBackground.scaleType = ImageView.ScaleType.FIT_CENTER
                            }

                            if (v.width.toFloat() * ASPECT_RATIO_PHONE > v.height) {
                                val threshold = CROP_THRESHOLD * v.height / 2400f
                                if ((v.width * ASPECT_RATIO_PHONE - v.height) < threshold)
                                    binding.imageBackground.scaleType = ImageView.ScaleType.FIT_CENTER
                            }

                        } else {
                            // Tablet: Logic tương tự
                            val contentW = v.height / ASPECT_RATIO_TABLET
                            if (contentW > v.width) {
                                val threshold = CROP_THRESHOLD * v.width / 1600f
                                if ((contentW - v.width) < threshold)
                                    binding.imageBackground.scaleType = ImageView.ScaleType.FIT_CENTER
                            }

                            if (v.width.toFloat() * ASPECT_RATIO_TABLET > v.height) {
                                val threshold = CROP_THRESHOLD * v.height / 2400f
                                if ((v.width * ASPECT_RATIO_TABLET - v.height) < threshold)
                                    binding.imageBackground.scaleType = ImageView.ScaleType.FIT_CENTER
                            }

                        }

                        binding.progressTutorial.twirl()
                        showImage()
                    }
                })
            }
        }
    }

    /**
     * Hides the current image and restarts the spinner, then rebuilds the URL and fallback so a
     * changed Bluetooth state, region or language is picked up before reloading.
     */
    fun reloadData() {
        //Set this image invisible
        _binding?.imageBackground?.invisible()

        _binding?.progressTutorial?.twirl()

        setData()
        showImage()
    }

    /**
     * Offline goes straight to the bundled image. Otherwise it loads networkImage without a disk
     * cache and names an error image for when that load fails.
     */
    private fun showImage() {
        // Check if view is still alive
        if (_binding == null) return

        val imageView: ViewTarget<ImageView, Drawable>

        if(NetworkStateUtil.getConnectionState(requireContext()) == NetworkStateUtil.NetworkState.NO_CONNECTED){
            loadDefaultTutorial()
        }else{
            // Ưu tiên: 1. Ảnh Network -> 2. Ảnh Disk hoặc Ảnh Asset (Error/Fallback)
            if (defaultImage != null) {
                // With an on-device file present, that file becomes the error image instead of the
                // resource.
                imageView = GlideApp.with(this)
                    .load(networkImage) // Load ảnh từ mạng
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(defaultImage) // Fallback file trong máy nếu mạng lỗi
                    .listener(glideImageLoadedListener)
                    .into(_binding!!.imageBackground)
            } else {
                imageView = GlideApp.with( this)
                    .load(networkImage)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error( fallbackImage) // Resource trong code nếu mạng lỗi
                    .listener(glideImageLoadedListener)
                    .into(_binding!!.imageBackground)
            }
        }

    }

    /**
     * Shared by every load in this fragment, network and bundled, so its callbacks tell the two
     * apart by model.
     */
    private val glideImageLoadedListener: RequestListener<Drawable?> =
        object : RequestListener<Drawable?> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable?>,
                isFirstResource: Boolean
            ): Boolean {

                // Failure also ends the spinner and shows the view, so an error image set on the
                // request can appear.
                _binding?.progressTutorial?.let {
                    it.invisible()
                    it.clearAnimation()
                    _binding?.imageBackground?.visible()
                }

                // Fallback if the network load fails; a failed bundled load is not retried
                if (model == networkImage) {
                    // Network failure: the bundled load is posted because Glide rejects starting a
                    // load from inside a RequestListener callback. Returning true stops Glide from
                    // applying the failure to the target itself.
                    _binding?.root?.post {
                        loadDefaultTutorial()
                    }
                    return true
                }
                // Bundled-image failures return false and are not retried. Their model is a file
                // or resource id and never equals the URL, so no loop forms.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable?>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {

                // Only bitmap-backed results tint the root; other drawable types leave the
                // background unchanged.
                val drawable = resource as? BitmapDrawable
                drawable?.bitmap?.let {
                    val dominantColor = getColorForBackground(it)
                    _binding?.root?.setBackgroundColor(dominantColor)
                }

                _binding?.progressTutorial?.let {
                    it.invisible()
                    it.clearAnimation()
                    _binding?.imageBackground?.visible()
                }

                // false lets Glide put the resource into the ImageView as usual.
                return false
            }

            // Averages the top pixel row per channel, alpha included. E.g. the two pixels
            // 0xFF102030 and 0xFF304050 give red 0x20, green 0x30 and blue 0x40, so the result is
            // Color.rgb(32, 48, 64).
            private fun getColorForBackground(bitmap: Bitmap): Int {
                var red = 0L
                var green = 0L
                var blue = 0L
                var trans = 0L
                // The sums are kept in Long so a wide row cannot overflow.
                for (i in 0 until bitmap.width) {
                    val pixel: Int = bitmap.getPixel(i, 0)
                    red += pixel shr 16 and 0xff //here we use bit masks to get single color from Integer
                    green += pixel shr 8 and 0xff
                    blue += pixel.and(0xff)
                    trans += pixel shr 24 and 0xff
                }
                //Dividing by the width of the bitmap to get the average values of every color
                //coerceIn(0,255) - it is function that ensures that every color is in RGB bounds
                red = (red / bitmap.width).toInt().coerceIn(0, 255).toLong()
                green = (green / bitmap.width).toInt().coerceIn(0, 255).toLong()
                blue = (blue / bitmap.width).toInt().coerceIn(0, 255).toLong()
                trans = (trans / bitmap.width).toInt().coerceIn(0, 255).toLong()

                // Integer division floors the alpha average, so a single pixel below 255 pulls the
                // average under 255. Alphas of 255 and 254 average to 254, and the root becomes
                // transparent.
                if (trans < 255) {
                    return Color.TRANSPARENT
                }
                return Color.rgb(red.toInt(), green.toInt(), blue.toInt())
            }
        }

    /**
     * Must run before showImage or loadDefaultTutorial, since it fills networkImage and
     * fallbackImage from the current region, language, device type and idPage.
     */
    fun setData() {
        val region = canonLocationHelper.region.code
        val language = canonLocationHelper.getCurrentLanguageCode()
        // The same tablet decision picks both the URL suffix and the phone or tablet drawable.
        val deviceType = if (DetectTablet.isTablet(context)) DEVICE_TABLET else DEVICE_PHONE

        // A Bluetooth page rewritten to "2_OffBLE" goes back to "2_OnBLE" so the state is checked again.
        if (idPage == "2_OffBLE" && arguments?.getString(KEY_ID_PAGE) == "2_OnBLE") idPage = "2_OnBLE"

        // The URL is built first; getFallbackImageDrawable may then rewrite idPage to "2_OffBLE"
        // as a side effect.
        networkImage = getNetworkImageURL(idPage, region, language, deviceType)
        fallbackImage = getFallbackImageDrawable(idPage, deviceType)
    }

    /**
     * Build URL ảnh từ server (host BETA).
     */
    private fun getNetworkImageURL(position: String, region: String, language: String, deviceType: String): String {
        // URL Pattern: {host}/{version}/{region}/{lang}/{page}_{device}.png
        var pageId = position
        // Only the part before '_' is used, e.g. "en_US" becomes "en"; a code with no '_' stays
        // whole.
        val lang = language.substringBefore('_')
        // Example: page "3" on a phone with language "en_US" gives
        // {HOST_BETA}/onboarding/{region}/en/3_phone.png.
        if(isPageNull){
            if (isPlutoII){
                return "$HOST_BETA/$tutorial_version/$region/$lang/4_PV223_$deviceType.$image_type"
            }
            return "$HOST_BETA/$tutorial_version/$region/$lang/${pageId}_$deviceType.$image_type"
        }else if (pageId == "2_OnBLE"){
            // Bluetooth must be enabled and checkPermissionOnBoardingFlowBlu must return true;
            // otherwise the off-state image is requested. idPage itself is not changed here.
            if (getBluetooth().isEnabled && requireContext().checkPermissionOnBoardingFlowBlu()){
                pageId = "2_OnBLE"
            }else{
                pageId = "2_OffBLE"
            }
            return "$HOST_BETA/$tutorial_version/$region/$lang/${pageId}_$deviceType.$image_type"
        }else{
            return "$HOST_BETA/$tutorial_version/$region/$lang/${pageId}_$deviceType.$image_type"
        }
    }

    /**
     * Builds Tutorial/{region}/{position}_{device}.png under the default files path. It returns
     * the file only when the region is "jpn" and the file exists, else null.
     */
    private fun getDefaultImage(region: String, position: Int, deviceType: String): File? {
        val path = "Tutorial/$region/${position}_$deviceType.png"
        val file = File(Constant.Localization.DEFAULT_FILES_INTERNAL_PATH, path)

        // Chỉ dùng file trong máy khi region là Nhật (jpn) và file tồn tại
        if (file.exists() && region == "jpn") return file
        return null
    }

    /**
     * Chọn ảnh Asset (Resources) để hiển thị khi mất mạng hoặc lỗi.
     */
    private fun getFallbackImageDrawable(idPage: String, deviceType: String): Int {
        val isPhone = deviceType == DEVICE_PHONE
        // Resolution order: isPageNull pages first, then the Bluetooth page by its live state,
        // then the ItemOnboardingPage entry whose id matches, with onboarding_en_01 covering a
        // missing entry.
        return if(isPageNull){
            if (isPlutoII){
                if (isPhone) R.drawable.onboarding_4_pluto2_phone else R.drawable.onboarding_4_pluto2_tablet
            }else{
                if (isPhone) R.drawable.onboarding_4_pluto_phone else R.drawable.onboarding_4_pluto_tablet

            }
        }else if (idPage == "2_OnBLE"){
                // Same Bluetooth test as in the URL; both run in one setData call, so they agree
                // unless the state changes between them.
                if(getBluetooth().isEnabled && requireContext().checkPermissionOnBoardingFlowBlu()){
                    val page = ItemOnboardingPage.values().firstOrNull { it.id == idPage }
                    if (isPhone) page?.defaultImagePhone ?: R.drawable.onboarding_en_01
                    else page?.defaultImageTablet ?: R.drawable.onboarding_en_01

                }else{
                    // Side effect: this rewrites idPage to "2_OffBLE"; setData restores "2_OnBLE"
                    // before the next check, so a later Bluetooth state change is picked up.
                    this.idPage = "2_OffBLE"
                    if (isPhone) {
                        R.drawable.onboarding_2_off_phone
                    }else{
                        R.drawable.onboarding_2_off_tablet
                    }
                }
        }else{
            val page = ItemOnboardingPage.values().firstOrNull { it.id == idPage }
            if (isPhone) page?.defaultImagePhone ?: R.drawable.onboarding_en_01
            else page?.defaultImageTablet ?: R.drawable.onboarding_en_01
        }
    }

    /**
     * Bundled path, used offline and after a network failure. It returns quietly if the view or
     * context is gone, since it may run from a posted callback after destruction.
     */
    private fun loadDefaultTutorial() {
        // Check if view is still alive
        if (_binding == null || context == null) return

        // The on-device file comes first, with the resource as its error image; otherwise the
        // resource is loaded alone.
        if (defaultImage != null) {
            GlideApp.with(context!!).load(defaultImage)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(fallbackImage)
                .listener(glideImageLoadedListener)
                .into(_binding!!.imageBackground)
        } else {
            // No error image is set here: a failing resource load reaches the listener, which
            // returns false for it.
            GlideApp.with(context!!).load(fallbackImage)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(glideImageLoadedListener)
                .into(_binding!!.imageBackground)
        }
    }

    /**
     * API 31 and later read the adapter from BluetoothManager; older versions use the static
     * default adapter.
     */
    private fun getBluetooth(): BluetoothAdapter {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        } else {
            BluetoothAdapter.getDefaultAdapter()
        }
    }
}
