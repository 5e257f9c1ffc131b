package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.receiver.NetworkStateListener
import com.fenrovex.cebm.miniprint.android.us.printer.receiver.NetworkStateReceiver
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.eula.EulaDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeView
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.Instrumentation
import com.fenrovex.cebm.miniprint.android.us.utils.LoadingDialog
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkStateUtil
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.permission.HandleResultFragment
import com.fenrovex.cebm.miniprint.android.us.utils.permission.Permission
import com.fenrovex.cebm.miniprint.android.us.utils.permission.PermissionUtil
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager

/**
 * Walks fragments from the most recently added backwards, skipping permission-result, Glide
 * request-manager and Play services lifecycle helper fragments (the last is added by an
 * activity-scoped task listener). Returns null when only those remain.
 */
internal fun AppCompatActivity.getCurrentFragment(): Fragment? {
    supportFragmentManager.fragments.listIterator(supportFragmentManager.fragments.size)
        .apply {
            while (hasPrevious()) {
                val fragment = previous()

                if (fragment !is HandleResultFragment && fragment.tag != "SupportLifecycleFragmentImpl" &&
                    fragment !is SupportRequestManagerFragment
                ) return fragment
            }
        }

    return null
}

@get:JvmName("currentFragmentOf")
internal val AppCompatActivity.currentFragment: Fragment?
    get() = getCurrentFragment()

@JvmName("currentFragmentOfActivity")
internal fun getCurrentFragment(activity: AppCompatActivity): Fragment? = activity.getCurrentFragment()

/**
 * The base of every activity: builds its layout (getLayoutId) and runs initView and onAttachView
 * after onCreate, onDetachView before onDestroy; shows the screens (fragments) in the container
 * getContainerView names, the loading dialog, the error dialogs and the soft keyboard; asks for
 * permissions; and passes each network change to onNetworkStateChange while it is started.
 */
abstract class BaseActivity : AppCompatActivity(), BaseView, BaseTransitionFragment, NetworkStateListener {
    val locationHelper by lazy { CanonLocationHelper.getInstances(PhotoPrinterApplication.instance) }

    @get:JvmName("trackingAnalyticManager")
    val trackingAnalyticManager by lazy { TrackingAnalyticManager.getInstances(PhotoPrinterApplication.instance) }

    @get:JvmName("firebaseTrackingManager")
    val firebaseTrackingManager by lazy { FirebaseTrackingManager.getInstance() }

    fun getTrackingAnalyticManager() = trackingAnalyticManager

    fun getFirebaseTrackingManager() = firebaseTrackingManager

    var loadingDialog: LoadingDialog? = null
        private set

    /** Whether the soft keyboard was last shown (true) or hidden (false) through this activity. */
    @get:JvmName("isShowKeyBoardValue")
    var isShowKeyBoard = false
        private set

    fun isShowKeyBoard() = isShowKeyBoard

    fun setShowKeyboard(isShow: Boolean) {
        isShowKeyBoard = isShow
    }

    private val networkStateReceiver = NetworkStateReceiver()

    /** The layout set as content in onCreate; 0 sets none. */
    open fun getLayoutId(): Int = 0

    /** The id of the view that holds the screens (fragments). */
    open fun getContainerView(): Int = 0

    open fun initView() {}

    open fun initData() {}

    open fun onAttachView() {}

    open fun onDetachView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The headless HandleResultFragment is in place from the start: permission and share results come back to it.
        PermissionUtil(this)
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
        if (Instrumentation.isEnabled()) findViewById<ViewGroup>(android.R.id.content).addView(Instrumentation.getTextView(this))
        initView()
        initData()
        onAttachView()
    }

    override fun onStart() {
        super.onStart()
        networkStateReceiver.setStateListener(this)
        ContextCompat.registerReceiver(
            this, networkStateReceiver,
            IntentFilter(NetworkStateReceiver.ACTION_CONNECTIVITY_CHANGE), ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onStop() {
        unregisterReceiver(networkStateReceiver)
        networkStateReceiver.setStateListener(null)
        super.onStop()
    }

    override fun onDestroy() {
        onDetachView()
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroy()
    }

    override fun onNetworkStateChange(state: NetworkStateUtil.NetworkState) {}

    /**
     * The system destroyed and recreated this activity: the app starts again from its launcher
     * screen instead of restoring the old screens.
     */
    open fun onActivityIsDestroyedAndRestart() {
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
        finish()
    }

    /** The EULA dialog while it shows. */
    var licenseDialog: EulaDialog? = null

    /** Shows the EULA dialog until its revision is accepted; onResult(true) once it is, false when cancelled. */
    fun checkAllowLicense(onResult: (Boolean) -> Unit) {
        if (SharedPreferenceCommon.isAllowEULA(this)) return onResult(true)
        licenseDialog = EulaDialog().also { dialog ->
            dialog.callBack = { _, eula ->
                EULAManager.acceptEula(eula)
                onResult(true)
            }
            dialog.onCancel = { onResult(false) }
            dialog.show(supportFragmentManager, EulaDialog.EULA_DIALOG_TAG)
        }
    }

    /** Opens the home screen's navigation drawer when the home screen is among the screens. */
    fun openNavigationDrawer() {
        supportFragmentManager.fragments.filterIsInstance<HomeView>().lastOrNull()?.getDrawerHelper()?.openNavigationDrawer()
    }

    /** While false, the window ignores touches. */
    fun setUserInteractive(isInteractive: Boolean) {
        if (isInteractive) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    override fun getTranslatedString(stringID: Int): String = locationHelper.getLocalizedString(stringID)

    override fun showLoading() {
        if (isFinishing) return
        (loadingDialog ?: LoadingDialog(this).also { loadingDialog = it }).run {
            clearData()
            if (!isShowing) show()
        }
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onError(throwable: Throwable) {
        DebugLog.e(throwable.message)
        showErrorDialog(
            R.string.generalAPIErrorRequestFailTitle,
            R.string.generalAPIErrorRequestFailMessage,
            R.string.generalAPIErrorRequestFailButton
        )
    }

    /** No connection gets the no-internet message, any other failure the request-failed one. */
    override fun onCloudAPIError(error: CloudAPIError) {
        when (error) {
            CloudAPIError.NO_ERROR -> Unit
            CloudAPIError.NO_CONNECTION -> showErrorDialog(
                R.string.generalNoInternetConnectionTitle,
                R.string.generalNoInternetConnectionMessage,
                R.string.generalNoInternetConnectionButton
            )
            else -> showErrorDialog(
                R.string.generalAPIErrorRequestFailTitle,
                R.string.generalAPIErrorRequestFailMessage,
                R.string.generalAPIErrorRequestFailButton
            )
        }
    }

    private fun showErrorDialog(titleId: Int, messageId: Int, buttonId: Int) {
        if (isFinishing) return
        AlertDialogUtils.showMessageDialog(
            this,
            getTranslatedString(titleId),
            getTranslatedString(messageId),
            getTranslatedString(buttonId),
            isConfirmDialog = false
        ) { }
    }

    override fun showSoftKeyboard() {
        val view = currentFocus ?: window.decorView
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        isShowKeyBoard = true
    }

    override fun hideSoftKeyboard() {
        val view = currentFocus ?: window.decorView
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
        isShowKeyBoard = false
    }

    override fun enableKeepScreenON() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun disableKeepScreenON() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun checkUpdateFirmware(printerInfo: PrinterInfo) {}

    /**
     * The callback gets true and an empty list when every permission is granted, otherwise false
     * and the denied ones.
     */
    override fun requestPermissions(
        permissions: Array<String>,
        callback: (isGranted: Boolean, deniedPermission: List<Permission>) -> Unit
    ) {
        PermissionUtil(this).request(permissions, callback)
    }

    @JvmName("requestPermissionsOf")
    fun requestPermissions(
        vararg permissions: String,
        callback: (isGranted: Boolean, deniedPermission: List<Permission>) -> Unit
    ) = requestPermissions(arrayOf(*permissions), callback)

    /** Shows the fragment over the current screen; back removes it. */
    override fun addFragment(fragment: Fragment, withAnimation: Boolean, animations: IntArray?, tag: String?) {
        val name = tag ?: fragment.javaClass.name
        supportFragmentManager.beginTransaction().apply {
            setAnimations(withAnimation, animations)
            add(getContainerView(), fragment, name)
            addToBackStack(name)
        }.commitAllowingStateLoss()
    }

    /** Shows the fragment in place of the current screen, which comes back on back. */
    override fun pushFragment(fragment: Fragment, withAnimation: Boolean, animations: IntArray?, tag: String?) {
        val name = tag ?: fragment.javaClass.name
        val current = supportFragmentManager.findFragmentById(getContainerView())
        supportFragmentManager.beginTransaction().apply {
            setAnimations(withAnimation, animations)
            current?.let { hide(it) }
            add(getContainerView(), fragment, name)
            addToBackStack(name)
        }.commitAllowingStateLoss()
    }

    /** Makes the fragment the only screen, outside the back stack. */
    override fun replaceFragment(fragment: Fragment, withAnimation: Boolean, animations: IntArray?, tag: String?) {
        supportFragmentManager.beginTransaction().apply {
            setAnimations(withAnimation, animations)
            replace(getContainerView(), fragment, tag ?: fragment.javaClass.name)
        }.commitAllowingStateLoss()
    }

    /** A fragment shown with add or push is popped with its back-stack entry; others are removed. */
    override fun removeFragment(fragment: Fragment) {
        val manager = supportFragmentManager
        val onBackStack = (0 until manager.backStackEntryCount).any { manager.getBackStackEntryAt(it).name == fragment.tag }
        if (onBackStack) {
            manager.popBackStack(fragment.tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    override fun popBackStack() {
        supportFragmentManager.popBackStack()
    }

    /** Goes back to the screen before the one shown with this tag. */
    override fun popBackStack(tag: String) {
        supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /** Goes back to the root screen, dropping every screen shown over it. */
    override fun backToRootScreen() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /** animations: enter, exit, pop enter, pop exit (two values give enter and exit only). */
    private fun androidx.fragment.app.FragmentTransaction.setAnimations(withAnimation: Boolean, animations: IntArray?) {
        if (!withAnimation) return
        val anim = animations ?: intArrayOf(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        if (anim.size >= 4) {
            setCustomAnimations(anim[0], anim[1], anim[2], anim[3])
        } else if (anim.size >= 2) {
            setCustomAnimations(anim[0], anim[1])
        }
    }
}
