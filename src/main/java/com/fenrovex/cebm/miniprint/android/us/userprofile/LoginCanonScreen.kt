/*
 * Drives an email and password sign-in screen hosted in a fragment. initView hides the activity's
 * bottom menu and, once the layout has run, starts a keyboard height provider that reports to this
 * fragment. initData wires the fields: every edit re-validates the input to enable or disable the
 * login button, and keyboard show and hide events move and scroll the layout. login() checks the
 * network, sends the credentials through UserRequestUtils and, on success, updates PrinterService
 * state and closes the screen; each failure status maps to a dialog or an inline error. The flags
 * isSuccess and isRequestLogin let a late failure after a success be retried from onResume.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.fenrovex.cebm.miniprint.android.us.PrintQueueActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLoginCanonScreenBinding
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.utils.BrowserUtils
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.isVisible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeIn
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeOut

class LoginCanonScreen : BaseFragmentViewBinding<FragmentLoginCanonScreenBinding>(),
    KeyboardHeightObserver {
    /**
     * Stays null until the block posted in initView runs, so every use is null-safe. Its observer
     * is detached in onPause, reattached in onResume, and the provider is closed in onDestroy.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Set only when a 404 or unknown-error result arrives while isSuccess is already true;
     * onResume needs both flags before it calls login() again.
     */
    private var isRequestLogin: Boolean = false
    /**
     * Becomes true on a successful login result and is cleared only by the retry in onResume.
     */
    private var isSuccess: Boolean = false

    companion object {
        /**
         * Delay in milliseconds applied through Handler.postDelayed on the main looper before each
         * dialog and each inline error appears.
         */
        private const val MIN_DELAY_OPEN_DIALOG = 75L
        private const val REQUEST_CODE_GIS_SAVE_PASSWORD = 2
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentLoginCanonScreenBinding {
        return FragmentLoginCanonScreenBinding.inflate(inflater, container, false)
    }

    override fun onAttachView() {

    }

    override fun onDetachView() {

    }

    override fun initView() {
        // Posting to the container delays creating the provider until the view is attached and
        // laid out; registering this fragment routes heights to onKeyboardHeightChanged.
        binding?.loginContainer?.post {
            keyboardHeightProvider = activityParent?.let { activity ->
                KeyboardHeightProvider(activity)
            }
            keyboardHeightProvider?.start()
            keyboardHeightProvider?.setKeyboardHeightObserver(this)
        }
        val activity = activity
        // The bottom menu stays hidden while this screen exists; onDestroy shows it again.
        if (activity is PrintQueueActivity) {
            activity.setShowBottomMenu(false)
        }
    }

    override fun isShowToolbar() = false

    override fun initData(data: Bundle?) {
        // Listeners are installed only when binding is non-null at this point; otherwise the
        // screen gets no handlers at all.
        binding?.let { binding ->
            binding.loginButton.addSafetyClickListener {
                login()
            }
            // Each edit re-runs validation so the button follows the current input, and when the
            // activity reports no keyboard the layout is reset to its keyboard-hidden state. The
            // cast throws if the host is not a BaseActivity.
            binding.emailAddress.onTextChangeListener = {
                checkValidButtonLogin()
                if (!(activity as BaseActivity).isShowKeyBoard) {
                    updateViewWhenHideKeyboard()
                }
            }
            binding.password.onTextChangeListener = {
                checkValidButtonLogin()
                if (!(activity as BaseActivity).isShowKeyBoard) {
                    updateViewWhenHideKeyboard()
                }
            }
            // Returning true consumes long presses on the container so they trigger nothing else.
            binding.viewLoginContainer.setOnLongClickListener {
                return@setOnLongClickListener true
            }
            // A tap outside the fields validates, restores the layout and then dismisses the
            // keyboard.
            binding.viewLoginContainer.addSafetyClickListener {
                checkValidButtonLogin()
                updateViewWhenHideKeyboard()
                hideSoftKeyboard()
            }
            binding.loginContainer.addSafetyClickListener {
                checkValidButtonLogin()
                updateViewWhenHideKeyboard()
                hideSoftKeyboard()
            }
            binding.btnBackLoginScreen.addSafetyClickListener {
                popBackStack()
            }
            binding.forgotPassword.addSafetyClickListener {
                openForgotPasswordWebView()
                trackingLoginScreenClickedEvent(EventNameFirebase.NATIVE_LOGIN_CLICKED_FORGOT_YOUR_PASSWORD)
            }
            binding.signUp.addSafetyClickListener {
                openSignUpWebView()
                trackingLoginScreenClickedEvent(EventNameFirebase.NATIVE_LOGIN_CLICKED_SIGN_UP)
            }
            // On finger lift, if the activity reports no keyboard, the provider's last measured
            // height is applied at once instead of waiting for a height callback. A height of 0
            // (no provider or nothing measured yet) makes updateViewWhenShowKeyboard do nothing.
            // Returning false lets the field still handle the touch and take focus.
            binding.emailAddress.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    if (!(activity as BaseActivity).isShowKeyBoard) {
                        updateViewWhenShowKeyboard(keyboardHeightProvider?.heightKeyboard ?: 0)
                    }
                }
                return@setOnTouchListener false
            }
            binding.password.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    if (!(activity as BaseActivity).isShowKeyBoard) {
                        updateViewWhenShowKeyboard(keyboardHeightProvider?.heightKeyboard ?: 0)
                    }
                }
                return@setOnTouchListener false
            }
            // The field's back-press hook restores the layout when the keyboard is dismissed with
            // the back key.
            binding.emailAddress.onBackPressListener = {
                updateViewWhenHideKeyboard()
            }
            binding.password.onBackPressListener = {
                updateViewWhenHideKeyboard()
            }
            // Hints come from translated strings set in code, replacing any hint from the layout.
            binding.emailAddress.hint =
                getTranslatedString(R.string.signInToMyCanonAccountScreenEmail)
            binding.password.hint =
                getTranslatedString(R.string.signInToMyCanonAccountScreenPassword)
        }
    }

    /**
     * Acts only while the login button is enabled, which checkValidButtonLogin ties to a valid
     * email and a non-empty password; the retry from onResume passes through the same guard. With
     * no network it schedules the connection dialog, logs it, and returns before any request is
     * sent.
     */
    private fun login() {
        binding?.let { binding ->
            if (binding.loginButton.isEnabled) {
                trackingLoginScreenClickedEvent(EventNameFirebase.NATIVE_LOGIN_CLICKED_LOGIN)
                if (!NetworkUtils.isNetworkAvailable()) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        AlertDialogUtils.showMessageDialog(
                            context,
                            getTranslatedString(R.string.generalNoInternetConnectionTitle),
                            getTranslatedString(R.string.generalNoInternetConnectionMessage),
                            getTranslatedString(R.string.generalNoInternetConnectionButton),
                            isConfirmDialog = false
                        ) { }
                    }, MIN_DELAY_OPEN_DIALOG)
                    trackingDisplayedConnectionFailDialogEvent()
                    return
                }
                // The loading indicator and keyboard are dealt with before the request, and both
                // branches of the callback call hideLoading.
                showLoading()
                hideSoftKeyboard()
                // Sends the current field text. The callback gets a success flag and a status from
                // Constant.LoginError, and that status selects the failure UI below.
                UserRequestUtils.requestLogin(
                    binding.emailAddress.text.toString(),
                    binding.password.text.toString()
                ) { success, status ->
                    if (success) {
                        // Set first, so any later 404 or unknown-error result becomes a deferred
                        // retry instead of an error shown to the user.
                        isSuccess = true
                        // Marks the printer service's user as changed and moves its login state to
                        // LOGGING_IN_TOKEN, after which BrowserUtils.requestToken is called.
                        PrinterService.getInstance().setUserChanged(true)
                        PrinterService.getInstance().setLoggedIn(Constant.LoggingState.LOGGING_IN_TOKEN)
                        BrowserUtils.requestToken()
                        SharedPreferenceCommon.setEmailAddress(binding.emailAddress.text.toString())
                        SharedPreferenceCommon.setPassword(binding.password.text.toString())
                        savePassword(
                            binding.emailAddress.text.toString(),
                            binding.password.text.toString()
                        )
                        trackingLoginScreenEvent(EventNameFirebase.LOGIN_MY_CANON_ACCOUNT_SUCCESS)
                        hideLoading()
                        // Closing the screen leads to onDestroy, which restores the bottom menu
                        // and logs the exit event.
                        popBackStack()
                    } else {
                        hideLoading()
                        trackingLoginScreenEvent(EventNameFirebase.LOGIN_MY_CANON_ACCOUNT_FAIL)
                        when (status) {
                            // Both temporary-password statuses show the same force-change dialog;
                            // the entered email and password are stored for any dialog result, but
                            // ChangePasswordScreen is added only on TYPE_YES.
                            Constant.LoginError.LOCK_TEMP_PASS, Constant.LoginError.SUCCESS_TEMP_PASS -> {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    AlertDialogUtils.showMessageDialog(
                                        context,
                                        getTranslatedString(R.string.forceChangePasswordAccountTitle),
                                        getTranslatedString(R.string.forceChangePasswordAccountSubTitle),
                                        getTranslatedString(R.string.forceChangePasswordAccountOkButton),
                                        isConfirmDialog = false
                                    ) { type ->
                                        SharedPreferenceCommon.setEmailAddress(binding.emailAddress.text.toString())
                                        SharedPreferenceCommon.setPassword(binding.password.text.toString())
                                        if (type == AlertDialogUtils.TYPE_YES) {
                                            addFragment(ChangePasswordScreen())
                                        }
                                    }.show()
                                }, MIN_DELAY_OPEN_DIALOG)
                                trackingLoginScreenEvent(EventNameFirebase.DISPLAYED_FORCE_CHANGE_PASSWORD_DIALOG)
                            }

                            // A locked account gets a dialog whose TYPE_YES button opens the
                            // forgot-password page.
                            Constant.LoginError.LOCK_CODE_401 -> {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    AlertDialogUtils.showMessageDialog(
                                        context,
                                        getTranslatedString(R.string.lockedAccountTitle),
                                        getTranslatedString(R.string.lockedAccountSubTitle),
                                        getTranslatedString(R.string.lockedAccountButton),
                                        isConfirmDialog = false
                                    ) { type ->
                                        if (type == AlertDialogUtils.TYPE_YES) {
                                            openForgotPasswordWebView()
                                        }
                                    }.show()
                                }, MIN_DELAY_OPEN_DIALOG)
                                trackingLoginScreenEvent(EventNameFirebase.DISPLAYED_LOCKED_ACCOUNT_DIALOG)
                            }

                            // A disabled account gets an inline message in alertError rather than
                            // a dialog; FORCE_CHANGE_PASS_DISABLE below uses the same text and
                            // event.
                            Constant.LoginError.DISABLE_CODE_401 -> {
                                showError(
                                    this@LoginCanonScreen.binding?.alertError,
                                    getTranslatedString(R.string.signInToMyCanonAccountScreenDisableAccountMessage)
                                )
                                trackingLoginScreenEvent(EventNameFirebase.DISPLAYED_DISABLE_ACCOUNT_DIALOG)
                            }

                            // After an earlier success this status is not shown: the retry flag is
                            // set and the callback returns. Otherwise a lost connection gets the
                            // connection dialog, and any other case gets the same inline
                            // wrong-credentials text as INVALID_CREDENTIALS_CODE_401.
                            Constant.LoginError.USER_NOT_FOUND_CODE_404 -> {
                                if (isSuccess) {
                                    isRequestLogin = true
                                    return@requestLogin
                                }
                                if (!NetworkUtils.isNetworkAvailable()) {
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        AlertDialogUtils.showMessageDialog(
                                            context,
                                            getTranslatedString(R.string.generalNoInternetConnectionTitle),
                                            getTranslatedString(R.string.generalNoInternetConnectionMessage),
                                            getTranslatedString(R.string.generalNoInternetConnectionButton),
                                            isConfirmDialog = false
                                        ) { }
                                    }, MIN_DELAY_OPEN_DIALOG)
                                    trackingDisplayedConnectionFailDialogEvent()
                                } else {
                                    showError(
                                        this@LoginCanonScreen.binding?.alertError,
                                        getTranslatedString(R.string.signInToMyCanonAccountScreenWrongEmailMessage)
                                    )
                                    trackingLoginScreenEvent(EventNameFirebase.DISPLAYED_WRONG_EMAIL_PASSWORD_DIALOG)
                                }
                            }

                            Constant.LoginError.FORCE_CHANGE_PASS_DISABLE -> {
                                showError(
                                    this@LoginCanonScreen.binding?.alertError,
                                    getTranslatedString(R.string.signInToMyCanonAccountScreenDisableAccountMessage)
                                )
                                trackingLoginScreenEvent(EventNameFirebase.DISPLAYED_DISABLE_ACCOUNT_DIALOG)
                            }

                            // Wrong credentials are reported inline and never trigger a retry,
                            // even after a success.
                            Constant.LoginError.INVALID_CREDENTIALS_CODE_401 -> {
                                showError(
                                    this@LoginCanonScreen.binding?.alertError,
                                    getTranslatedString(R.string.signInToMyCanonAccountScreenWrongEmailMessage)
                                )
                                trackingLoginScreenEvent(EventNameFirebase.DISPLAYED_WRONG_EMAIL_PASSWORD_DIALOG)
                            }

                            // Handled exactly like USER_NOT_FOUND_CODE_404, including the deferred
                            // retry after a success.
                            Constant.LoginError.UNKNOWN_ERROR -> {
                                if (isSuccess) {
                                    isRequestLogin = true
                                    return@requestLogin
                                }
                                if (!NetworkUtils.isNetworkAvailable()) {
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        AlertDialogUtils.showMessageDialog(
                                            context,
                                            getTranslatedString(R.string.generalNoInternetConnectionTitle),
                                            getTranslatedString(R.string.generalNoInternetConnectionMessage),
                                            getTranslatedString(R.string.generalNoInternetConnectionButton),
                                            isConfirmDialog = false
                                        ) { }
                                    }, MIN_DELAY_OPEN_DIALOG)
                                    trackingDisplayedConnectionFailDialogEvent()
                                } else {
                                    showError(
                                        this@LoginCanonScreen.binding?.alertError,
                                        getTranslatedString(R.string.signInToMyCanonAccountScreenWrongEmailMessage)
                                    )
                                    trackingLoginScreenEvent(EventNameFirebase.DISPLAYED_WRONG_EMAIL_PASSWORD_DIALOG)
                                }
                            }

                            else -> {
                                // Any other status skips the retry check: it shows the connection
                                // dialog when offline and the inline wrong-credentials text
                                // otherwise.
                                if (!NetworkUtils.isNetworkAvailable()) {
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        AlertDialogUtils.showMessageDialog(
                                            context,
                                            getTranslatedString(R.string.generalNoInternetConnectionTitle),
                                            getTranslatedString(R.string.generalNoInternetConnectionMessage),
                                            getTranslatedString(R.string.generalNoInternetConnectionButton),
                                            isConfirmDialog = false
                                        ) { }
                                    }, MIN_DELAY_OPEN_DIALOG)
                                    trackingDisplayedConnectionFailDialogEvent()
                                } else {
                                    showError(
                                        this@LoginCanonScreen.binding?.alertError,
                                        getTranslatedString(R.string.signInToMyCanonAccountScreenWrongEmailMessage)
                                    )
                                    trackingLoginScreenEvent(EventNameFirebase.DISPLAYED_WRONG_EMAIL_PASSWORD_DIALOG)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores heights of zero or less. The sign-up message's bottom margin becomes the keyboard
     * height plus its top margin, so with top 16 and height 800 the bottom margin is 816 and the
     * scroll content reaches above the keyboard. After 200 ms viewLogin scrolls to the email
     * field's y. The activity's keyboard flag is set outside the post, so it changes at once.
     */
    private fun updateViewWhenShowKeyboard(heightKeyboard: Int) {
        if (heightKeyboard > 0) {
            binding?.let { binding ->
                binding.messageSignUp.post {
                    val msParam = binding.messageSignUp.layoutParams as ViewGroup.MarginLayoutParams
                    msParam.setMargins(0, msParam.topMargin, 0, heightKeyboard + msParam.topMargin)
                    binding.messageSignUp.layoutParams = msParam
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.viewLogin.scrollTo(0, binding.emailAddress.y.toInt())
                    }, 200)
                }
                (activity as BaseActivity).setShowKeyboard(true)
            }
        }
    }

    /**
     * Sets the bottom margin back to the top margin, so 816 returns to 16 in the example above.
     * After 200 ms it scrolls to the top and clears focus from both fields. It does not reset the
     * activity's keyboard flag.
     */
    private fun updateViewWhenHideKeyboard() {
        binding?.let { binding ->
            binding.messageSignUp.post {
                val layoutParams = binding.messageSignUp.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.topMargin)
                binding.messageSignUp.layoutParams = layoutParams

                Handler(Looper.getMainLooper()).postDelayed({
                    binding.viewLogin.scrollTo(0, 0)
                    binding.emailAddress.clearFocus()
                    binding.password.clearFocus()
                }, 200)
            }
        }
    }

    /**
     * Both web-view openers pass the same region string and ignore the callback; nothing happens
     * when the fragment has no activity.
     */
    private fun openSignUpWebView() {
        (activity)?.let { activity ->
            BrowserUtils.showSignUpWebView(
                activity.supportFragmentManager,
                activity,
                "us_canada"
            ) { }
        }
    }

    private fun openForgotPasswordWebView() {
        (activity)?.let { activity ->
            BrowserUtils.showForgotPasswordWebView(
                activity.supportFragmentManager,
                activity,
                "us_canada"
            ) { }
        }
    }

    /**
     * Detaching the observer keeps keyboard height changes while paused from touching the layout.
     */
    override fun onPause() {
        super.onPause()
        keyboardHeightProvider?.setKeyboardHeightObserver(null)
    }

    override fun onResume() {
        super.onResume()
        keyboardHeightProvider?.setKeyboardHeightObserver(this)
        // Retry a login that failed after an earlier successful one
        if (isSuccess && isRequestLogin) {
            // Both flags are cleared before login() runs, so one resume retries once. If that
            // retry fails with 404 or an unknown error, the error is shown, because isSuccess is
            // now false.
            isSuccess = false
            isRequestLogin = false
            login()
        }
    }

    /**
     * Uses a safe cast here, so a host that is not a PrintQueueActivity skips restoring the bottom
     * menu.
     */
    override fun onDestroy() {
        super.onDestroy()
        keyboardHeightProvider?.close()
        (activity as? PrintQueueActivity)?.setShowBottomMenu(true)
        trackingExitNativeLoginScreen()
    }

    private fun isValidEmail(email: String): Boolean {
        return !TextUtils.isEmpty(email) && Regex("^(([^<>()\\[\\]\\\\.,;:\\s@\"]+(\\.[^<>()\\[\\]\\\\.,;:\\s@\"]+)*)|(\".+\"))@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$").matches(email)
    }

    /**
     * Enabled state and background drawable change together so the button's look matches its
     * state; any non-empty password counts.
     */
    private fun checkValidButtonLogin() {
        binding?.let {
            if (isValidEmail(it.emailAddress.text.toString()) && it.password.text?.isNotEmpty() == true) {
                it.loginButton.enable()
                it.loginButton.background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.background_login_button
                    )
            } else {
                it.loginButton.disable()
                it.loginButton.background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.background_login_button_disable
                    )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * If the container is visible it starts fading out. After 75 ms every LabelView child gets the
     * message, the running animation is cancelled and a fade-in is posted. A null container makes
     * every step a no-op.
     */
    private fun showError(container: ViewGroup?, message: String) {
        if (container?.isVisible() == true) {
            container.fadeOut()
        }

        Handler(Looper.getMainLooper()).postDelayed({
            container?.children?.forEach {
                if (it is LabelView) {
                    it.text = message
                }
            }
            container?.apply {
                animate().cancel()
                post { fadeIn() }
            }
        }, MIN_DELAY_OPEN_DIALOG)
    }

    /**
     * Forwards every reported height; a height of 0 when the keyboard closes does nothing here,
     * since hiding is handled by taps, edits and the back key.
     */
    override fun onKeyboardHeightChanged(heightKeyboard: Int, orientation: Int) {
        updateViewWhenShowKeyboard(heightKeyboard)
    }

    /**
     * Outcomes and displayed dialogs go through logAppEvent, while taps go through logInteraction
     * in trackingLoginScreenClickedEvent.
     */
    private fun trackingLoginScreenEvent(eventName: EventNameFirebase) {
        firebaseTrackingManager.logAppEvent(eventName)
    }

    /**
     * The event is tagged with a single event-source key/value pair naming the native login
     * screen.
     */
    private fun trackingDisplayedConnectionFailDialogEvent() {
        val eventSourceParam = EventSource.NATIVE_LOGIN_SCREEN
        val paramList = arrayListOf(
            Pair(
                EventParamFirebase.EVENT_SOURCE.value,
                eventSourceParam.value
            )
        )
        firebaseTrackingManager.logAppEvent(
            EventNameFirebase.DISPLAYED_CONNECTION_FAIL_DIALOG,
            paramList
        )
    }

    private fun trackingLoginScreenClickedEvent(eventName: EventNameFirebase) {
        firebaseTrackingManager.logInteraction(eventName)
    }

    /**
     * Logged from onDestroy, so it fires both after a successful login and when the user backs
     * out.
     */
    private fun trackingExitNativeLoginScreen() {
        firebaseTrackingManager.logAppEvent(
            EventNameFirebase.EXIT_SCREEN_NATIVE_LOGIN
        )
    }
}
