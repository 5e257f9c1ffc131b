/*
 * Base for the app's screen fragments. onCreateView calls onAttachView, then inflates getLayoutId
 * either inside the shared fragment_base toolbar frame or on its own. onViewCreated binds the
 * toolbar views, runs initView, sets up the toolbar, runs initData and translates every LabelView,
 * and onDestroyView calls onDetachView. Loading, error, keyboard, screen-on, navigation and
 * permission calls go to the host when it is a BaseActivity and are dropped otherwise.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.GroupMenuItem
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeView
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DetectTablet
import com.fenrovex.cebm.miniprint.android.us.utils.ICanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.permission.Permission
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.AmplitudeTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager

abstract class BaseFragment : Fragment(), BaseView, BaseTransitionFragment {
    companion object {
        /**
         * Shared by every BaseFragment for the life of the process; nothing in this class reads or
         * writes it.
         */
        var isDeniedPermission = false
    }

    /**
     * Toolbar views are looked up in onViewCreated and stay null when the inflated tree lacks
     * those ids; every use goes through a safe call.
     */
    private var toolbarTvTitle: LabelView? = null
    private var toolbarBase: LinearLayout? = null
    var ivNavigation: ImageView? = null
    private var groupItems: GroupMenuItem? = null
    val locationHelper: ICanonLocationHelper by lazy {
        CanonLocationHelper.getInstances(PhotoPrinterApplication.instance)
    }

    val trackingAnalyticManager by lazy {
        TrackingAnalyticManager.getInstances(PhotoPrinterApplication.instance)
    }

    protected val firebaseTrackingManager by lazy { FirebaseTrackingManager.getInstance() }

    @JvmName("trackingAnalyticManagerOf")
    fun getTrackingAnalyticManager() = trackingAnalyticManager

    protected val amplitudeTrackingManager by lazy { AmplitudeTrackingManager.getInstance() }

    @JvmName("amplitudeTrackingManagerOf")
    protected fun getAmplitudeTrackingManager() = amplitudeTrackingManager

    /** The app's shared thread pools. */
    @JvmName("executorOf")
    fun getExecutor(): DefaultExecutor = DefaultExecutorProvider()

    @JvmName("firebaseTrackingManagerOf")
    protected fun getFirebaseTrackingManager() = firebaseTrackingManager

    /**
     * Listeners set through addSafetyClickListener and the toolbar navigation icon all go through
     * this one instance, and onDestroyView clears them all, so they must be set again when the
     * view is recreated.
     */
    protected open val safetyClickListener = SafetyClickListener()

    @JvmName("safetyClickListenerOf")
    protected fun getSafetyClickListener() = safetyClickListener

    /**
     * @return R.layout id - layout for fragment
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * False skips fragment_base: the content is inflated directly into the fragment container and
     * no toolbar setup runs.
     */
    open fun isShowToolbar() = true

    /**
     * With the toolbar, false makes the fragment_base frame transparent; without it, true paints
     * the content with color_main.
     */
    open fun isShowBackground() = true

    /**
     * Honored only when DetectTablet.isLongDevice is false; otherwise the status bar stays shown.
     * It is applied in onCreateView and again in onResume.
     */
    open fun isShowStatusBar() = true

    /**
     * Null hides the icon with INVISIBLE, so it keeps its space in the toolbar; the click listener
     * is still attached.
     */
    open fun getNavigationIcon(): Int? = null

    /**
     * A String is shown as is, an Int is used as a string resource id and null clears the title.
     */
    open fun getTitleScreen(): Any? = null

    open fun onNavigationIconClicked() {
    }

    /**
     * Called by setupToolbar only when the toolbar is shown and groupItems was found in the
     * layout.
     */
    open fun setToolbarMenu(groupMenu: GroupMenuItem) {

    }

    /**
     * A non-null value is logged once from onCreate, not again when the view is recreated.
     */
    open fun getScreenView(): EventTracking? = null

    protected fun addSafetyClickListener(view: View, onClick: (View) -> Unit) {
        safetyClickListener.setViewClickListener(view, onClick)
    }

    @JvmName("addSafetyClickListenerOf")
    protected fun View.addSafetyClickListener(block: (View) -> Unit) = safetyClickListener.setViewClickListener(this, block)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onAttachView runs before any view is inflated, so implementations must not touch views
        // here; it pairs with onDetachView in onDestroyView and runs again each time the view is
        // recreated.
        onAttachView()
        setupStatusBar()
        return if (isShowToolbar()) {
            val view = inflater.inflate(R.layout.fragment_base, container, false)
            if (!isShowBackground()) {
                view.setBackgroundColor(Color.TRANSPARENT)
            }
            val containerScreen = view.findViewById<FrameLayout>(R.id.containerBase)
            val contentView = getContentLayout(inflater, containerScreen)
            // Direction follows LocaleHelper.isRTL at inflation time; a later change takes effect
            // only when the view is created again.
            contentView.textDirection =
                if (!LocaleHelper.isRTL) {
                    View.TEXT_DIRECTION_LTR
                } else {
                    View.TEXT_DIRECTION_RTL
                }
            containerScreen.addView(contentView)
            view
        } else {
            val contentView = getContentLayout(inflater, container)
            contentView.textDirection =
                if (!LocaleHelper.isRTL) {
                    View.TEXT_DIRECTION_LTR
                } else {
                    View.TEXT_DIRECTION_RTL
                }
            if (isShowBackground()) {
                contentView.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.color_main)
                )
            }
            contentView
        }
    }

    /**
     * Both branches of onCreateView get the content view from here; a subclass can override it to
     * build the content itself instead of inflating getLayoutId.
     */
    open fun getContentLayout(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View = inflater.inflate(getLayoutId(), container, false)

    /**
     * IView abstract functions
     */
    abstract fun initView()

    abstract fun initData(arguments: Bundle?)

    abstract fun onAttachView()

    abstract fun onDetachView()

    /**
     * Android fragment life cycle
     */
    override fun onPause() {
        super.onPause()
        // The keyboard is hidden through the host on every pause, so a screen that opened it must
        // show it again after resuming.
        hideSoftKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only above API 34. The listener goes on the activity's content view, which all
        // fragments share, so the last fragment to create its view decides the padding: HomeView
        // gets none, any other screen pads the bottom by the system bar inset. The insets are
        // returned unconsumed so child views still receive them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.activity?.let { activity ->
                activity.findViewById<View>(android.R.id.content)?.let { contentView ->
                    ViewCompat.setOnApplyWindowInsetsListener(contentView) { v, insets ->
                        v.setPadding(
                            0,
                            0,
                            0,
                            if (this@BaseFragment is HomeView) {
                                0
                            } else {
                                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
                            },
                        )
                        insets
                    }
                }
            }
        }

        // These ids live in fragment_base, so the lookups give null when isShowToolbar is false,
        // unless the content layout uses the same ids.
        toolbarTvTitle = view.findViewById(R.id.toolbarTvTitle)
        ivNavigation = view.findViewById(R.id.ivNavigation)
        groupItems = view.findViewById(R.id.groupItems)
        toolbarBase = view.findViewById(R.id.toolbarBase)

        initView()
        initBaseView()
        initData(arguments)

        // Runs after initData over the whole tree, so every LabelView in the hierarchy at that
        // point gets translated.
        applyAllTranslatedTextView(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, before any view exists, so getScreenView must not
        // depend on views.
        getScreenView()?.let { screenName ->
            trackingAnalyticManager.logScreenTracking(screenName)
        }
    }

    override fun getTranslatedString(stringID: Int): String {
        return locationHelper.getLocalizedString(stringID)
    }

    /**
     * Walks the tree depth first: a LabelView leaf is translated, a ViewGroup is only descended
     * into and other views are left alone, so a LabelView that is itself a ViewGroup would not be
     * translated.
     */
    private fun applyAllTranslatedTextView(parentView: View) {
        if (parentView !is ViewGroup) {
            if (parentView is LabelView) {
                parentView.translate()
                return
            }
        } else {
            getAllChildViews(parentView).forEach { applyAllTranslatedTextView(it) }
        }
    }

    private fun getAllChildViews(parent: ViewGroup): List<View> =
        (0 until parent.childCount).map { parent.getChildAt(it) }

    private fun initBaseView() {
        if (isShowToolbar()) {
            setupToolbar()
        }
    }

    /**
     * BaseView implementation
     */
    override fun showLoading() {
        // activityParent is null while detached or when the host is not a BaseActivity; this and
        // the other forwarding calls then do nothing.
        activityParent?.showLoading()
    }

    override fun hideLoading() {
        activityParent?.hideLoading()
    }

    override fun onError(throwable: Throwable) {
        activityParent?.onError(throwable)
    }

    override fun onCloudAPIError(error: CloudAPIError) {
        activityParent?.onCloudAPIError(error)
    }

    override fun showSoftKeyboard() {
        activityParent?.showSoftKeyboard()
    }

    override fun hideSoftKeyboard() {
        activityParent?.hideSoftKeyboard()
    }

    override fun popBackStack() {
        activityParent?.popBackStack()
    }

    override fun popBackStack(tag: String) {
        activityParent?.popBackStack(tag)
    }

    override fun backToRootScreen() {
        activityParent?.backToRootScreen()
    }

    open fun onBackPressed() = false

    override fun pushFragment(
        fragment: Fragment,
        withAnimation: Boolean,
        animations: IntArray?,
        tag: String?
    ) {
        activityParent?.pushFragment(fragment, withAnimation, animations, tag)
    }

    override fun addFragment(
        fragment: Fragment,
        withAnimation: Boolean,
        animations: IntArray?,
        tag: String?
    ) {
        activityParent?.addFragment(fragment, withAnimation, animations, tag)
    }

    override fun removeFragment(fragment: Fragment) {
        activityParent?.removeFragment(fragment)
    }

    override fun replaceFragment(
        fragment: Fragment,
        withAnimation: Boolean,
        animations: IntArray?,
        tag: String?
    ) {
        activityParent?.replaceFragment(fragment, withAnimation, animations, tag)
    }

    override fun checkUpdateFirmware(printerInfo: PrinterInfo) {
        // Only an UpgradeFirmwareActivity host handles this; under any other activity the call is
        // dropped.
        activityUpgradeFirmware?.checkUpdateFirmware(printerInfo)
    }

    override fun onResume() {
        super.onResume()
        // FLAG_FULLSCREEN belongs to the shared activity window, so it is set again on resume in
        // case another screen changed it.
        setupStatusBar()
    }

    private fun setupStatusBar() {
        val isTablet =
            DetectTablet.isLongDevice(
                requireContext(),
            )
        if (!isTablet && !isShowStatusBar()) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    private fun setupToolbar() {
        // There is no else branch: a title of another type, such as a CharSequence that is not a
        // String, leaves the previous text in place.
        when (val title = getTitleScreen()) {
            is String -> {
                toolbarTvTitle?.text = title
            }

            is Int -> {
                toolbarTvTitle?.setText(title)
            }

            null -> {
                toolbarTvTitle?.text = ""
            }
        }

        getNavigationIcon()?.let {
            ivNavigation?.visibility = View.VISIBLE
            ivNavigation?.apply { setImageResource(it) }
        } ?: run {
            ivNavigation?.visibility = View.INVISIBLE
        }

        ivNavigation?.let {
            safetyClickListener.setViewClickListener(it) {
                onNavigationIconClicked()
            }
        }

        groupItems?.let { setToolbarMenu(it) }
    }

    override fun enableKeepScreenON() {
        activityParent?.enableKeepScreenON()
    }

    override fun disableKeepScreenON() {
        activityParent?.disableKeepScreenON()
    }

    override fun onDestroyView() {
        // FLAG_KEEP_SCREEN_ON is window-wide, so leaving any screen clears it, even if another
        // screen had turned it on.
        disableKeepScreenON()
        onDetachView()
        safetyClickListener.cleanListeners()
        super.onDestroyView()
    }

    /**
     * Sets the view's top margin to the system window top inset and reassigns layoutParams only
     * when it changed; a 24 px inset over a 0 margin sets 24, and a second call with 24 does
     * nothing.
     */
    open fun applyInsets(insets: WindowInsets) {
        if (isShowToolbar()) {
            (view?.layoutParams as ViewGroup.MarginLayoutParams).let {
                if (insets.systemWindowInsetTop != it.topMargin) {
                    it.topMargin = insets.systemWindowInsetTop
                    view?.layoutParams = it
                }
            }
        } else {
            (view?.layoutParams as ViewGroup.MarginLayoutParams?).let {
                if (insets.systemWindowInsetTop != it?.topMargin) {
                    it?.topMargin = insets.systemWindowInsetTop
                    view?.layoutParams = it
                }
            }
        }
    }

    /**
     * Each host getter uses a safe cast and is null while detached or when the activity is of
     * another type.
     */
    val activityPrintImage: PrintImageActivity?
        get() = activity as? PrintImageActivity

    val activityUpgradeFirmware: UpgradeFirmwareActivity?
        get() = activity as? UpgradeFirmwareActivity

    val activityParent: BaseActivity?
        get() = activity as? BaseActivity

    @JvmName("activityPrintImageOf")
    fun getActivityPrintImage() = activityPrintImage

    @JvmName("activityUpgradeFirmwareOf")
    fun getActivityUpgradeFirmware() = activityUpgradeFirmware

    @JvmName("activityParentOf")
    fun getActivityParent() = activityParent

    /**
     * Forwards through BaseActivity's vararg overload; with no BaseActivity host the callback is
     * never invoked.
     */
    override fun requestPermissions(
        permissions: Array<String>,
        callback: (Boolean, List<Permission>) -> Unit
    ) {
        activityParent?.requestPermissions(*permissions) { granted, list ->
            callback.invoke(granted, list)
        }
    }

    @JvmName("requestPermissionsOf")
    fun requestPermissions(
        vararg permissions: String,
        callback: (Boolean, List<Permission>) -> Unit
    ) = requestPermissions(arrayOf(*permissions), callback)

    /**
     * Only the two enter animations get special handling: the entering screen is lifted to
     * translationZ 10 so it draws above the leaving one, and its earlier elevation returns 100 ms
     * after the end. slide_in_right is the default enter animation BaseActivity uses.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (nextAnim != R.anim.activity_open_enter && nextAnim != R.anim.slide_in_right) {
            return super.onCreateAnimation(transit, enter, nextAnim)
        }

        val animation = AnimationUtils.loadAnimation(context, nextAnim)
        animation.setAnimationListener(object : Animation.AnimationListener {
            // Holds the elevation seen at start so the end can restore it; each animation gets its
            // own listener object.
            private var startZ = 0f

            override fun onAnimationStart(animation: Animation) {
                view?.let {
                    startZ = ViewCompat.getTranslationZ(it)
                    ViewCompat.setTranslationZ(it, 10f)
                }
            }

            override fun onAnimationEnd(animation: Animation) {
                view?.apply {
                    postDelayed({
                        ViewCompat.setTranslationZ(this, startZ)
                    }, 100)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        return animation
    }
}
