/*
 * Runs the startup sync behind the splash screen and then hands off to PhotoPrinterActivity. After
 * the window is laid out, init loads or downloads localization and region metadata, then starts
 * postDeviceInfo and updateEULA. Each of those posts its completion to the main-thread handler,
 * and checkComplete launches the next activity once both have finished and
 * START_ACTIVITY_DELAY_TIME has passed since init. Alongside this, a stored login cookie is
 * refreshed over HTTP, and StepUpTokenWorker repeats that refresh weekly. A region change instead
 * restarts the whole process.
 */
package com.fenrovex.cebm.miniprint.android.us

import com.fenrovex.cebm.miniprint.android.us.scenes.base.PrintImageActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.view.WindowManager
import android.webkit.CookieManager
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.fenrovex.cebm.miniprint.android.us.databinding.SplashScreenBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterManager
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.provider.common.CountryManager
import com.fenrovex.cebm.miniprint.android.us.provider.common.RegionDefine
import com.fenrovex.cebm.miniprint.android.us.provider.countrycode.CountryCodeRepository
import com.fenrovex.cebm.miniprint.android.us.provider.countrycode.usecase.CountryCodeUseCase
import com.fenrovex.cebm.miniprint.android.us.provider.localization.LocalizationRepository
import com.fenrovex.cebm.miniprint.android.us.provider.localization.usecase.LocalizationUseCase
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.userprofile.UserRequestUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ActivityUtil

import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.ContextUtils
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.InboxMessageManager
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.AmplitudeHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import dagger.hilt.android.AndroidEntryPoint
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Hilt generates Hilt_SplashActivity as a subclass of BaseActivity, which is why the class extends
 * the generated type rather than BaseActivity directly.
 */
@AndroidEntryPoint(BaseActivity::class)
class SplashActivity : Hilt_SplashActivity() {

    companion object {
        /**
         * Fade duration in milliseconds, shared by the logo and progress bar animations.
         */
        private const val TIME_ANIMATION = 300L
        /**
         * The progress bar fade starts only if the splash is still alive 5000 ms after
         * setUpProgressBar.
         */
        private const val SHOW_PROGRESS_LOADING_DELAY_TIME = 5000L
        /**
         * Minimum time the splash stays up, counted from mLastClickTime, which is set in init.
         */
        private const val START_ACTIVITY_DELAY_TIME = 3000L
        /**
         * Whole days after the stored login time at which checkLoggedIn logs the user out.
         */
        private const val EXPIRED_TIME = 30
        /**
         * Name of the deep-link query parameter whose value is read as the NFC MAC address.
         */
        private const val QUERY_PARAMETER = "m"
        /**
         * Extra key under which the upper-cased MAC address is passed to PhotoPrinterActivity.
         */
        const val TAG_NFC_MAC_ADDRESS = "TAG_NFC_MAC_ADDRESS"
    }

    /**
     * Nullable so that callbacks posted to views can use safe calls instead of assuming the layout
     * exists.
     */
    private var binding: SplashScreenBinding? = null
    private var mIsFlashScreenShown: Boolean = false
    /**
     * Uptime in milliseconds when init began; checkComplete subtracts it to find how much of the
     * minimum splash time remains.
     */
    private var mLastClickTime: Long = 0
    /**
     * Set only on the main thread through mHandler, together with updateEulaCompleted, so
     * checkComplete sees both flags consistently.
     */
    private var postDeviceInfoCompleted = false
    private var updateEulaCompleted = false
    /**
     * Main-looper handler for moving completion callbacks onto the main thread and for the delayed
     * launch; onBackPressed removes everything queued on it.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Used both for the tracking setup in initialAmplitudeTracking and for the home event logged
     * when leaving the splash.
     */
    private val amplitudeTrackingManager by lazy {
        FirebaseTrackingManager.getInstance()
    }

    private val canonLocationHelper by lazy {
        CanonLocationHelper.getInstances(PhotoPrinterApplication.getInstance())
    }

    private val localizationRepository = LocalizationRepository(this)

    /**
     * Every localization step in init goes through this use case, which combines the location
     * helper with the repository.
     */
    private val localizationUseCase =
        LocalizationUseCase(this, canonLocationHelper, localizationRepository)

    private val countryCodeRepository = CountryCodeRepository()


    private val countryCodeUseCase =
        CountryCodeUseCase(countryCodeRepository)


    /**
     * Besides inflating the layout, this defers the sync work to init and handles the
     * region-change restart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When isSplashLaunched reports true, the next activity is started at once, but the rest
        // of onCreate still runs afterwards.
        if (PhotoPrinterActivity().isSplashLaunched()) {
            goPhotoPrinterActivity()
        }
        binding = SplashScreenBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        binding?.root?.let {
            // Only the bottom system-bar inset is applied as padding, so the content stays above
            // the navigation bar while the top stays fullscreen.
            ViewCompat.setOnApplyWindowInsetsListener(it) { v, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Pad the bottom by the system bars inset.
                v.setPadding(0, 0, 0, insets.bottom)
                // Return the insets to propagate them to child views if needed.
                windowInsets
            }
        }
        // Posting defers init until onCreate has returned and the decor view's queued message runs
        // on the main thread.
        window.decorView.post {
            init()
        }

        // Restart the app when the region has changed
        if (CountryManager.isChangeRegion) {
            // Resets the launch counter; goPhotoPrinterActivity increments it, so the restarted
            // app counts from 1 again.
            SharedPreferenceCommon.numberTimesOpenApp = 0
            val intent = intent
            // Only SEND intents pass the original intent into the reset intent, so shared content
            // survives the restart.
            var isConditionPass = false
            if (intent != null) {
                if (Intent.ACTION_SEND == intent.action) {
                    isConditionPass = true
                }
            }
            if (isConditionPass) {
                // If building the reset intent from the original intent throws SecurityException,
                // a plain reset intent is started instead. Every branch finishes and then exits
                // the process, so the posted init never runs.
                try {
                    startActivity(ActivityUtil.getResetIntent(this, getIntent()))
                    this@SplashActivity.finish()
                    // Ending the process means the restart begins with fresh in-memory state
                    // instead of what this instance held.
                    Runtime.getRuntime().exit(0)
                } catch (se: SecurityException) {
                    startActivity(ActivityUtil.getResetIntent(this))
                    this@SplashActivity.finish()
                    Runtime.getRuntime().exit(0)
                }
            } else {
                startActivity(ActivityUtil.getResetIntent(this))
                this@SplashActivity.finish()
                Runtime.getRuntime().exit(0)
            }
        }
    }

    /**
     * Calls run in this order: synchronous resets and checks, the progress-bar timer, the baseline
     * time, then asynchronous localization callbacks. checkLoggedIn and the cookie refresh at the
     * end do not wait for those callbacks.
     */
    private fun init() {
        setDefaultConnectKittyDevice()
        getCurrentIPSupportKitty()
        checkInstagramToken()
        setUpProgressBar()
        DebugLog.d("StartSyncData")
        // Baseline for checkComplete; for example, if both completions arrive 1200 ms after this,
        // the launch waits a further 1800 ms.
        mLastClickTime = SystemClock.uptimeMillis()
        // With true, metadata already on the device is loaded immediately and refreshed later,
        // then reloaded. With false, updateLatestRegionMetaData must finish before metadata is
        // loaded. Only the true branch calls trackingCurrentRegion.
        localizationUseCase.copyFileDefaultLocalizeIfNeeded {
            if (it) {
                localizationUseCase.loadRegionMetaData {
                    val currentRegionValue = canonLocationHelper.region.code
                    getMessageNotification(intent, currentRegionValue)
                    setImageLogo(currentRegionValue)
                    initialAmplitudeTracking()
                    trackingCurrentRegion(currentRegionValue)
                    // Within this callback, only postDeviceInfo and updateEULA gate the launch;
                    // string, URL and metadata refreshes may still be running when the next
                    // activity opens.
                    localizationUseCase.checkSyncBetweenAppAndSettingAndSystemSetting {
                        CountryManager.saveRegionConfig()
                        syncMessageData()
                        postDeviceInfo()
                        localizationUseCase.updateLatestRegionMetaData {
                            localizationUseCase.loadRegionMetaData { }
                        }
                        localizationUseCase.updateLatestLocalizeStringFile {
                            localizationUseCase.loadStringResources()
                            localizationUseCase.loadDateTimeFormatLocale()
                        }
                        localizationUseCase.updateLatestLocalizeURLFile {
                            localizationUseCase.loadURLResources()
                        }
                        // Started last, but its completion and postDeviceInfo's are the only two
                        // signals checkComplete waits for.
                        updateEULA(localizationUseCase)
                    }
                }
            } else {
                localizationUseCase.updateLatestRegionMetaData {
                    localizationUseCase.loadRegionMetaData {
                        val currentRegionValue = canonLocationHelper.region.code
                        getMessageNotification(intent, currentRegionValue)
                        setImageLogo(currentRegionValue)
                        initialAmplitudeTracking()
                        localizationUseCase.checkSyncBetweenAppAndSettingAndSystemSetting {
                            CountryManager.saveRegionConfig()
                            syncMessageData()
                            postDeviceInfo()
                            localizationUseCase.updateLatestLocalizeStringFile {
                                localizationUseCase.loadStringResources()
                                localizationUseCase.loadDateTimeFormatLocale()
                            }
                            localizationUseCase.updateLatestLocalizeURLFile {
                                localizationUseCase.loadURLResources()
                            }
                            updateEULA(localizationUseCase)
                        }
                    }
                }
            }
        }
        // Runs right after the localization chain has been started, without waiting for any of its
        // callbacks.
        checkLoggedIn()
        val cookie = SharedPreferenceCommon.getAccessSessionLogin()
        // The refresh and the weekly worker are set up only when a session cookie is stored; a
        // null context from ContextUtils skips scheduling the worker.
        if (!cookie.isNullOrEmpty()) {
            requestNewCookieLogin()
            val context: Context? = ContextUtils.getContext()
            if (context != null) {
                scheduleStepUpTokenWorker(context)
            }
        }
    }

    /**
     * A stored time of 0 or less means no session and does nothing. toDays truncates, so 29 days
     * 23 hours stays logged in, while 30 days or more calls logOutRequest.
     */
    private fun checkLoggedIn() {
        val timeLogin = SharedPreferenceCommon.getUserSession()
        val currentTimeLogin = System.currentTimeMillis()
        if (timeLogin > 0) {
            if (TimeUnit.MILLISECONDS.toDays(currentTimeLogin - timeLogin) >= EXPIRED_TIME) {
                UserRequestUtils.logOutRequest()
            } else {
                PrinterService.getInstance().setLoggedIn(Constant.LoggingState.LOGGED_IN)
            }
        }
    }


    /**
     * Once isGoToInboxPage is true it is never set back to false here. Otherwise it becomes true
     * only for that notification action in any region except "us_canada"; a null intent gives
     * false.
     */
    private fun getMessageNotification(intent: Intent?, currentRegionValue: String?) {
        if (!PhotoPrinterActivity.isGoToInboxPage) {
            PhotoPrinterActivity.isGoToInboxPage =
                "notification.intent.activity.new.notification" == intent?.action &&
                    currentRegionValue != "us_canada"
        }
    }

    /**
     * The progress bar is torn down before super.onDestroy so the delayed fade cannot run against
     * a destroyed activity.
     */
    override fun onDestroy() {
        tearDownProgressBar()
        super.onDestroy()
    }

    /**
     * The colour is applied in a post so it runs after the progress bar is attached; the fade-in
     * is queued on the same view so tearDownProgressBar can remove it.
     */
    private fun setUpProgressBar() {
        binding?.apply {
            progressBar.post {
                ContextUtils.getContext()?.let {
                    this.progressBar.setColorProgress(
                        ContextCompat.getColor(it, R.color.splash_screen_color_progress))

                }
            }
            progressBar.postDelayed(
                showProgressBarRunnable,
                SHOW_PROGRESS_LOADING_DELAY_TIME
            )
        }

    }


    // Fades the progress bar in when loading takes a while
    private val showProgressBarRunnable =
        Runnable {
            // ViewPropertyAnimator starts on its own on the next frame, so no start call is needed
            // after the alpha target is set.
            binding?.let {
                val animator = it.progressBar.animate()
                animator.setDuration(TIME_ANIMATION)
                animator.alpha(1f)
                animator.setInterpolator(FastOutSlowInInterpolator())
            }
        }


    /**
     * Removing showProgressBarRunnable cancels the pending fade when the activity goes away before
     * the 5000 ms timer fires.
     */
    private fun tearDownProgressBar() {
        binding?.apply {
            progressBar.clearAnimation()
            progressBar.removeCallbacks(showProgressBarRunnable)
        }

    }

    /**
     * The callback is re-posted to the main looper so the flag write and checkComplete always run
     * on the main thread, whichever thread CountryManager calls back on.
     */
    private fun postDeviceInfo() {
        CountryManager.postDeviceInfo {
            mHandler.post { // continue on the main thread
                postDeviceInfoCompleted = true
                checkComplete()
            }
        }
    }

    /**
     * Receives the same use case instance init uses and signals completion through the main-thread
     * handler, in the same way as postDeviceInfo.
     */
    private fun updateEULA(localizationUseCase: LocalizationUseCase) {
        localizationUseCase.updateLatestEULAFile {
            mHandler.post {
                // continue on the main thread
                updateEulaCompleted = true
                checkComplete()
            }
        }
    }

    /**
     * Called by each completion; the first caller returns early because the other flag is still
     * false. Example: both done 1200 ms after init gives a delay of 3000 - 1200 = 1800 ms; done
     * after 4500 ms gives -1500, so the launch happens at once.
     */
    private fun checkComplete() {
        if (postDeviceInfoCompleted && updateEulaCompleted && !isFinishing) {
            val delayTime =
                START_ACTIVITY_DELAY_TIME - (SystemClock.uptimeMillis() - mLastClickTime)
            if (delayTime >= 0) {
                // A delay of exactly 0 still goes through postDelayed; onBackPressed clears this
                // pending launch with removeCallbacksAndMessages.
                mHandler.postDelayed({ goPhotoPrinterActivity() }, delayTime)
            } else {
                goPhotoPrinterActivity()
            }
        }
    }

    /**
     * Builds the PhotoPrinterActivity intent from notification extras, the deep-link MAC address
     * and any shared content, then finishes the splash.
     */
    private fun goPhotoPrinterActivity() {
        DebugLog.d("Finish Sync EULA")
        PrintImageActivity.splashLaunched = true
        val numberOfTimesOpenApp = SharedPreferenceCommon.numberTimesOpenApp
        // Each completed splash increments the launch counter by one.
        SharedPreferenceCommon.numberTimesOpenApp = numberOfTimesOpenApp + 1
        // The login screen is shown if onboarding was closed or at least one printer has been
        // added.
        SharedPreferenceCommon.setIsShowLogin(
            SharedPreferenceCommon.isCloseOnboarding() || !PrinterManager.getInstance()
                .listAddedPrinters().isEmpty()
        )
        var title = ""
        var body = ""
        var url = ""
        var nameData = ""
        // Concatenating with "" turns a missing extra into the text "null"; when there are no
        // extras at all, the four values stay empty.
        if (this.intent.extras != null) {
            title = "" + this.intent.getStringExtra("title")
            body = "" + this.intent.getStringExtra("body")
            url = "" + this.intent.getStringExtra("url")
            nameData = "" + this.intent.getStringExtra("Noti_name")
        }
        val tempIntent = this.intent

        // Extract NFC tag
        val intentData = tempIntent?.data
        // For data such as "?m=ab:cd:ef" this yields "AB:CD:EF"; without data or the parameter it
        // is null.
        val macAddress = intentData?.getQueryParameter(QUERY_PARAMETER)?.uppercase()
        var tempBundle: Bundle?
        if (macAddress != null) {
            DebugLog.d("macAddress $macAddress")
            // The NFC open-app event is logged only when a MAC address was found.
            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_OPEN_APP,
                EventTracking.CATEGORY_CONNECT_NFC
            )
        }
        val intent = Intent(this, PhotoPrinterActivity::class.java)
        tempBundle = Bundle()
        // The MAC key is always written, holding null when the deep link had none.
        tempBundle.putString(TAG_NFC_MAC_ADDRESS, macAddress)
        // For SEND intents the incoming extras replace the bundle outright, so the MAC entry is
        // dropped unless there are no extras.
        if (getIntent()?.action == "android.intent.action.SEND") {
            tempBundle = getIntent()?.extras ?: tempBundle
        }
        intent.putExtras(tempBundle)
        // Only an incoming VIEW action is kept; every other action, including a plain launcher
        // start, is sent on as SEND.
        intent.action =
            if (getIntent().action == "android.intent.action.VIEW") "android.intent.action.VIEW" else "android.intent.action.SEND"
        // For SEND intents the platform moves EXTRA_STREAM into ClipData when the activity starts,
        // so these flags pass the URI grants on to the next activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.type = getIntent().type
        intent.putExtra("title", title)
        intent.putExtra("body", body)
        intent.putExtra("url", url)
        intent.putExtra("Noti_name", nameData)
        // With no incoming data this stores the text "null".
        intent.putExtra("Deeplink", "" + getIntent().data)
        // Finishing before starting keeps the splash out of the back stack.
        finish()
        amplitudeTrackingManager.logAppEvent(EventNameFirebase.APP_EVENT_HOME)
        startActivity(intent)
    }

    /**
     * Maps the region code to one of three logo drawables; for example "cuk" gives the exp logo,
     * and null or an unlisted code falls back to the USA logo. The logo then fades in from alpha
     * 0.
     */
    private fun setImageLogo(currentRegion: String?) {
        binding?.apply {
            logoIvy.alpha = 0f
            if (currentRegion == RegionDefine.USA.value || currentRegion == RegionDefine.CA.value || currentRegion == RegionDefine.LATIN_AMERICA.value) {
                logoIvy.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@SplashActivity,
                        R.drawable.icon_splash_text_usa
                    )
                )
            } else if (currentRegion == RegionDefine.EXP.value || currentRegion == RegionDefine.SOUTH_AMERICA.value || currentRegion == "cuk" || currentRegion == "meu" || currentRegion == "cfr") {
                logoIvy.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@SplashActivity,
                        R.drawable.icon_splash_text_exp
                    )
                )
            } else if (currentRegion == RegionDefine.JPN.value || currentRegion == RegionDefine.ASIAN.value || currentRegion == RegionDefine.AUSTRALIA.value || currentRegion == RegionDefine.KOREAN.value) {
                logoIvy.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@SplashActivity,
                        R.drawable.icon_splash_text_japan
                    )
                )
            } else {
                logoIvy.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@SplashActivity,
                        R.drawable.icon_splash_text_usa
                    )
                )
            }
            val animator = this.logoIvy.animate()
            animator.setDuration(TIME_ANIMATION)
            animator.alpha(1f)
            animator.setInterpolator(FastOutSlowInInterpolator())
        }

    }

    /**
     * Back is ignored when the app was opened with EXTRA_STREAM. Otherwise every queued handler
     * task is cleared, including a delayed launch and pending completion posts, before the default
     * back handling.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if ((intent?.extras?.getParcelable<Parcelable>(Intent.EXTRA_STREAM)) == null) {
            mHandler.removeCallbacksAndMessages(null)
            super.onBackPressed()
        }
    }

    /**
     * Marks the screen as having been left and drops any pending mRunnable.
     */
    override fun onStop() {
        super.onStop()
        mIsFlashScreenShown = true
        mHandler.removeCallbacks(mRunnable)
    }

    override fun onResume() {
        super.onResume()
        if (mIsFlashScreenShown) {
            mIsFlashScreenShown = false
        }
    }

    /**
     * Starts PhotoPrinterActivity with only the MAC address extra, upper-cased using the default
     * locale, and finishes the splash first.
     */
    private val mRunnable = Runnable {
        val intentData = intent?.data
        val macAddress = intentData?.getQueryParameter(QUERY_PARAMETER)?.uppercase(Locale.getDefault())
        macAddress?.let {
            DebugLog.d("macAddress $it")
            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_OPEN_APP,
                EventTracking.CATEGORY_CONNECT_NFC
            )
        }
        val intent = Intent(this@SplashActivity, PhotoPrinterActivity::class.java)
        intent.putExtra(TAG_NFC_MAC_ADDRESS, macAddress)
        finish()
        startActivity(intent)
    }

    /**
     * The "instagram" preferences hold a time in milliseconds; 0 means nothing was stored. Once 60
     * or more whole days have passed since that time, the INSTAGRAM account in SocialPhotoManager
     * is logged out.
     */
    private fun checkInstagramToken() {
        val sharedPrefs = getSharedPreferences(
            "instagram", MODE_PRIVATE
        )
        val timeExpired = sharedPrefs.getLong(
            "instagram_expired_date", 0L
        )
        if (timeExpired > 0) {
            if (TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - timeExpired) >= 60)
                SocialPhotoManager.getInstance().logOut(SocialPhotoManager.Type.INSTAGRAM)
        }
    }

    /**
     * Resets the connected flag to false at each splash start so an earlier value in the same
     * process is not carried over.
     */
    private fun setDefaultConnectKittyDevice() {
        HelloKittyMode.isKittyDeviceConnected = false
    }

    /**
     * Starts the IP-based country code lookup; nothing in this class waits for or reads its
     * result.
     */
    private fun getCurrentIPSupportKitty() {
        countryCodeUseCase.getCountryCodeFromIP()
    }

    /**
     * Tracking is initialised only when AmplitudeHelper reports it as available.
     */
    private fun initialAmplitudeTracking() {
        if (AmplitudeHelper.isAvailableAmplitude()) {
            amplitudeTrackingManager.initialFirebaseTracking(
                applicationContext
            )
        }
    }

    /**
     * The region log call is handed to an executor from DefaultExecutor instead of running inline
     * in the localization callback.
     */
    private fun trackingCurrentRegion(currentRegionValue: String) {
        DefaultExecutor.getInstance().newSingleThreadExecutor().execute {
            trackingAnalyticManager.logRegionDefine(
                currentRegionValue
            )
        }
    }

    /**
     * Starts the inbox message sync with the application context, so it does not hold this
     * activity.
     */
    private fun syncMessageData() {
        InboxMessageManager.getInstance(PhotoPrinterApplication.getInstance().applicationContext)
            .init(true)
    }

    /**
     * Token extraction example: "a=1; CSRF-TOKEN=xyz; b=2" gives "xyz". Without the marker,
     * substringAfter returns the whole cookie, and the token becomes its text up to the first ';'.
     * An empty stored cookie sends an empty token.
     */
    private fun requestNewCookieLogin() {
        val oldCookie = SharedPreferenceCommon.getAccessSessionLogin() ?: ""
        val xsrfToken = oldCookie.substringAfter("CSRF-TOKEN=").substringBefore(";")

        val client: OkHttpClient? = OkHttpClient()
        // Create POST request with headers and body
        val requestBody: RequestBody = FormBody.Builder().build()
        // Endpoint order is US first, then CA, otherwise Major; the response cookies below are
        // stored and read back under the same choice.
        val request = Request.Builder()
            .url(
                if (UserDataDefaults.getInstance().isUS) {
                    Constant.UserClientService.CUSACookieUrl
                } else {
                    if (UserDataDefaults.getInstance().isCA) {
                        Constant.UserClientService.CCICookieUrl
                    } else {
                        Constant.UserClientService.MajorCookieUrl
                    }
                }
            ).post(requestBody)
            .addHeader("X-Xsrf-Token", xsrfToken)
            .addHeader("Cookie", oldCookie)
            .build()

        client?.let {
            val call: Call = it.newCall(request)
            // The call runs asynchronously through the Firebase Performance wrapper. A failure is
            // ignored, so the stored cookie stays as it was.
            FirebasePerfOkHttpClient.enqueue(call, object : Callback {
                override fun onFailure(call: Call, e: IOException) {}
                override fun onResponse(call: Call, response: Response) {
                    try {
                        // Every Set-Cookie header value is stored in the WebView CookieManager,
                        // with path and domain attributes appended.
                        val newXsrfToken = response.headers.values("Set-Cookie")

                        val cookieManager = CookieManager.getInstance()
                        if (newXsrfToken.isNotEmpty()) {
                            for (new in newXsrfToken) {
                                cookieManager.setCookie(
                                    if (UserDataDefaults.getInstance().isUS) {
                                        Constant.UserClientService.CUSACookieUrl
                                    } else {
                                        if (UserDataDefaults.getInstance().isCA) {
                                            Constant.UserClientService.CCICookieUrl
                                        } else {
                                            Constant.UserClientService.MajorCookieUrl
                                        }
                                    },
                                    "$new;  path=/accountid; domain=.accounts.example;"
                                )
                            }
                        }

                        // After flushing, the full cookie string for the URL is read back and
                        // saved as the session login, so the next refresh sends it. This happens
                        // even when there were no Set-Cookie headers.
                        cookieManager.flush()
                        SharedPreferenceCommon.setSessionLogin(
                            cookieManager.getCookie(
                                if (UserDataDefaults.getInstance().isUS) {
                                    Constant.UserClientService.CUSACookieUrl
                                } else {
                                    if (UserDataDefaults.getInstance().isCA) {
                                        Constant.UserClientService.CCICookieUrl
                                    } else {
                                        Constant.UserClientService.MajorCookieUrl
                                    }
                                }
                            )
                        )
                    } catch (_: Exception) {

                    } finally {
                        // The response is closed in every case, including when storing the cookies
                        // throws.
                        response.close()
                    }

                }
            })
        }
    }

    /**
     * A unique name with KEEP means later launches do not replace or restart an existing weekly
     * schedule; each run needs a connected network.
     */
    private fun scheduleStepUpTokenWorker(context: Context) {
        val periodicWorkRequest = PeriodicWorkRequestBuilder<StepUpTokenWorker>(7, TimeUnit.DAYS)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()

        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "StepUpTokenWork",
            ExistingPeriodicWorkPolicy.KEEP,
            periodicWorkRequest
        )
    }

    /**
     * Runs the same cookie refresh as requestNewCookieLogin in the background, independent of the
     * activity's lifetime.
     */
    class StepUpTokenWorker(appContext: Context, workerParams: WorkerParameters) :
        CoroutineWorker(appContext, workerParams) {

        /**
         * Returns success once the request has been enqueued, without waiting for the response;
         * retry is returned only when something before that throws.
         */
        override suspend fun doWork(): Result {
            return try {
                val amplitudeTrackingManager by lazy {
                    FirebaseTrackingManager.getInstance()
                }
                val oldCookie = SharedPreferenceCommon.getAccessSessionLogin() ?: ""
                // Same extraction as in the activity: the text between "CSRF-TOKEN=" and the next
                // ';'.
                val xsrfToken = oldCookie.substringAfter("CSRF-TOKEN=").substringBefore(";")

                val client: OkHttpClient? = OkHttpClient()
                // Create POST request with headers and body
                val requestBody: RequestBody = FormBody.Builder().build()
                // The request goes to the URL chosen by region. The returned cookies are stored and
                // read back under that same URL.
                val request = Request.Builder()
                    .url(
                        if (UserDataDefaults.getInstance().isUS) {
                            Constant.UserClientService.CUSACookieUrl
                        } else if (UserDataDefaults.getInstance().isCA) {
                            Constant.UserClientService.CCICookieUrl
                        } else {
                            Constant.UserClientService.MajorCookieUrl
                        }
                    )
                    .post(requestBody)
                    .addHeader("X-Xsrf-Token", xsrfToken)
                    .addHeader("Cookie", oldCookie)
                    .build()

                client?.let {
                    val call: Call = it.newCall(request)
                    // A failed call is ignored, and the worker's result is not affected by it.
                    FirebasePerfOkHttpClient.enqueue(call, object : Callback {
                        override fun onFailure(call: Call, e: IOException) {}
                        override fun onResponse(call: Call, response: Response) {
                            try {
                                val newXsrfToken = response.headers.values("Set-Cookie")

                                // Stores each Set-Cookie value, then flushes and saves the cookie
                                // string read back for the chosen URL, as the activity does.
                                val cookieManager = CookieManager.getInstance()
                                if (newXsrfToken.isNotEmpty()) {
                                    for (new in newXsrfToken) {
                                        cookieManager.setCookie(
                                            if (UserDataDefaults.getInstance().isUS) {
                                                Constant.UserClientService.CUSACookieUrl
                                            } else {
                                                if (UserDataDefaults.getInstance().isCA) {
                                                    Constant.UserClientService.CCICookieUrl
                                                } else {
                                                    Constant.UserClientService.MajorCookieUrl
                                                }
                                            },
                                            "$new;  path=/accountid; domain=.accounts.example;"
                                        )
                                    }
                                }

                                cookieManager.flush()
                                SharedPreferenceCommon.setSessionLogin(
                                    cookieManager.getCookie(
                                        if (UserDataDefaults.getInstance().isUS) {
                                            Constant.UserClientService.CUSACookieUrl
                                        } else {
                                            if (UserDataDefaults.getInstance().isCA) {
                                                Constant.UserClientService.CCICookieUrl
                                            } else {
                                                Constant.UserClientService.MajorCookieUrl
                                            }
                                        }
                                    )
                                )

                                // The event carries one parameter, marking the refresh as coming
                                // from the EXTEND source; it is logged only after the cookie has
                                // been saved without an exception.
                                val logAnalyticsBundle: ArrayList<Pair<String, String>> =
                                    arrayListOf(
                                        EventParamFirebase.EVENT_SOURCE.value to EventSource.EXTEND.value
                                    )

                                amplitudeTrackingManager.logAppEvent(
                                    EventNameFirebase.COOKIES_REFRESH,
                                    logAnalyticsBundle
                                )
                            } catch (_: Exception) {

                            } finally {
                                // The response is closed whether or not storing the cookies or
                                // logging the event threw.
                                response.close()
                            }

                        }
                    })
                }
                Result.success()
            } catch (e: Exception) {
                // Reached only by exceptions thrown synchronously while building or enqueuing the
                // request; WorkManager then schedules a retry.
                DebugLog.e("Worker", "Failed: ${e.message}")
                Result.retry()
            }
        }
    }
}
