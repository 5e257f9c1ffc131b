/*
 * Fragment screen that lets a signed-in user replace the stored password, with live rule checks
 * and a layout that adjusts to the keyboard. Each edit in the three password fields reruns the
 * checks that swap tick icons and enable or disable the verify button. Tapping verify compares the
 * typed current password with the saved one locally before sending the change request. On success
 * the flow branches on the buy-paper flag read from the arguments: either a session redirect and
 * token refresh before leaving, or a single back step and the buy-paper web dialog. A
 * KeyboardHeightProvider is started once the container is laid out and observed only between
 * onResume and onPause; the heights it reports move the return-to-login link and scroll the
 * focused field into view.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.fenrovex.cebm.miniprint.android.us.PrintQueueActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentChangePasswordScreenBinding
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.BuyPaperDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.utils.BrowserUtils
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.LinkUrls
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.TypeLink
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.isVisible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeIn
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeOut

class ChangePasswordScreen :
    BaseFragmentViewBinding<FragmentChangePasswordScreenBinding>(),
    KeyboardHeightObserver {

    /**
     * Kept so showWebViewErrorDialog can skip opening a second copy while one is showing and can
     * dismiss it from its button callback; cleared in onDestroy.
     */
    private var dialogErrorOfWebView: AlertDialog? = null
    /**
     * Null until the posted block in initView runs; every use goes through a safe call, so calls
     * made before then do nothing.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Selects the post-change branch: true sends the user to the buy-paper dialog instead of the
     * session redirect.
     */
    private var isBuyPaper = false

    companion object {
        private const val REQUEST_CODE_GIS_SAVE_PASSWORD = 2

        /**
         * Delay in milliseconds before the no-connection dialog opens, and before showError
         * refills and fades in its error container.
         */
        private const val MIN_DELAY_OPEN_DIALOG = 75L

        /**
         * Argument key read in initData; a missing key yields false.
         */
        const val BUY_PAPER_BUNDLE_KEY = "IS_BUY_PAPER"
    }

    override fun isShowToolbar(): Boolean {
        return false
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentChangePasswordScreenBinding {
        return FragmentChangePasswordScreenBinding.inflate(inflater, container, false)
    }

    override fun onAttachView() {
    }

    override fun onDetachView() {
    }

    override fun initView() {
        // Posted so the provider is built after the container has been attached and laid out; the
        // observer is registered only after start.
        binding?.changePasswordContainer?.post {
            keyboardHeightProvider = activityParent?.let { baseActivity ->
                KeyboardHeightProvider(baseActivity)
            }

            keyboardHeightProvider?.start()

            keyboardHeightProvider?.setKeyboardHeightObserver(this)
        }
        // Hides the bottom menu while this screen is up; onDestroy shows it again.
        if (activity is PrintQueueActivity) {
            (activity as PrintQueueActivity).setShowBottomMenu(false)
        }
    }

    override fun initData(data: Bundle?) {
        isBuyPaper = arguments?.getBoolean(BUY_PAPER_BUNDLE_KEY) ?: false
        trackingEnterChangePasswordScreen()

        binding?.apply {
            this@ChangePasswordScreen.safetyClickListener.setViewClickListener(verifyButton) {
                // Ignores clicks while checkValidButtonLogin has the button disabled because the
                // fields fail validation.
                if (!verifyButton.isEnabled) return@setViewClickListener
                trackingChangePasswordScreenClickedEvent(EventNameFirebase.PASSWORD_CHANGE_CLICKED_RESET_PASSWORD)
                // When offline, the dialog opens 75 ms later but the tracking event logs at once,
                // and no loading indicator or request is started.
                if (!NetworkUtils.isNetworkAvailable()) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        AlertDialogUtils.showMessageDialog(
                            this@ChangePasswordScreen.context,
                            title = getTranslatedString(R.string.generalNoInternetConnectionTitle),
                            message = getTranslatedString(R.string.generalNoInternetConnectionMessage),
                            getTranslatedString(R.string.generalNoInternetConnectionButton)
                        ) { }
                    }, MIN_DELAY_OPEN_DIALOG)
                    trackingDisplayedConnectionFailDialogEvent()
                    return@setViewClickListener
                }

                showLoading()
                hideSoftKeyboard()

                // Email and old password come from shared preferences; only the two typed
                // passwords are read from the screen.
                val email = SharedPreferenceCommon.getEmailAddress()
                val oldPassword = SharedPreferenceCommon.getPassword()
                val newPassword = this@apply.newPassword.text.toString()
                val currentPassword = this@apply.oldPassword.text.toString()

                // Both checks run locally before any network call, and each one shows its message,
                // hides loading and logs the fail event. Example: with "abc12345" stored, typing
                // current "abc12345" and new "abc12345" passes the first check and stops at the
                // second.
                if (currentPassword != oldPassword) {
                    showError(
                        alertErrorResetPassword,
                        getTranslatedString(R.string.forceChangePasswordScreenWrongCurrentPassword)
                    )
                    hideLoading()
                    trackingChangePasswordScreenEvent(EventNameFirebase.RESET_PASSWORD_MY_CANON_ACCOUNT_FAIL)
                    return@setViewClickListener
                } else if (newPassword == oldPassword) {
                    showError(
                        alertErrorResetPassword,
                        getTranslatedString(R.string.forceChangePasswordScreenNewPasswordSameCurrentPassword)
                    )
                    hideLoading()
                    trackingChangePasswordScreenEvent(EventNameFirebase.RESET_PASSWORD_MY_CANON_ACCOUNT_FAIL)
                    return@setViewClickListener
                }

                // The stored old password is sent; it equals the typed current password, since the
                // check above returns otherwise.
                UserRequestUtils.requestChangePassword(
                    user = email,
                    oldPass = oldPassword,
                    newPass = newPassword,
                    isBuyPaper = isBuyPaper
                ) { success, status ->
                    if (success) {
                        trackingChangePasswordScreenEvent(EventNameFirebase.RESET_PASSWORD_MY_CANON_ACCOUNT_SUCCESS)
                        if (!isBuyPaper) {
                            // A missing session value is passed as an empty string.
                            val accessSessionLogin = SharedPreferenceCommon.getAccessSessionLogin() ?: ""
                            // The printer service flags, token request and password storage happen
                            // only after the redirect succeeds; on redirect failure only loading
                            // is hidden and the stored password is left unchanged.
                            UserRequestUtils.requestRedirect(accessSessionLogin) { success ->
                                if (success) {
                                    PrinterService.getInstance().setUserChanged(true)
                                    PrinterService.getInstance().setLoggedIn(Constant.LoggingState.LOGGING_IN_TOKEN)
                                    BrowserUtils.requestToken()
                                    // Keeps the locally stored copy in step, so later
                                    // current-password checks compare against the new value.
                                    SharedPreferenceCommon.setPassword(newPassword)

                                    savePassword(
                                        email = email,
                                        password = newPassword,
                                    )

                                    hideLoading()
                                    // popBackStack is called twice here, against once on the
                                    // buy-paper path.
                                    popBackStack()
                                    popBackStack()
                                } else {
                                    hideLoading()
                                }
                            }
                        } else {
                            // The buy-paper path stores the new password without the redirect or
                            // token steps, pops once, then opens the dialog through the activity.
                            SharedPreferenceCommon.setPassword(newPassword)
                            hideLoading()
                            popBackStack()
                            buyPaper()
                        }
                    } else {
                        // The reason from the failed request's status is shown as is in the error
                        // container.
                        showError(alertErrorResetPassword, status.reason)
                        hideLoading()
                        trackingChangePasswordScreenEvent(EventNameFirebase.RESET_PASSWORD_MY_CANON_ACCOUNT_FAIL)
                    }
                }
            }

            // The old password affects only the button state, since the rule icons look at the new
            // password alone.
            oldPassword.onTextChangeListener = {
                checkValidButtonLogin()
            }

            // Any edit to the new password reveals the rule panel and refreshes the rule ticks,
            // the match state and the button together.
            newPassword.onTextChangeListener = {
                viewValidatePassword.visible()
                checkValidButtonLogin()
                checkValidPassword()
                checkConfirmPassword()
            }

            // The match indicator appears only while the confirm field has text; two empty fields
            // would otherwise read as a match.
            confirmPassword.onTextChangeListener = {
                if (confirmPassword.text?.isNotEmpty() == true) {
                    viewCheckConfirmPassword.visible()
                } else {
                    viewCheckConfirmPassword.gone()
                }
                checkValidButtonLogin()
                checkConfirmPassword()
            }

            // Returning true consumes the long press so nothing else acts on it; a plain tap on
            // this background hides the keyboard instead.
            viewChangePasswordContainer.setOnLongClickListener {
                true
            }

            // Tapping either background container treats the keyboard as dismissed: it resets the
            // margin, clears focus and scroll, and hides the soft keyboard.
            this@ChangePasswordScreen.safetyClickListener.setViewClickListener(viewChangePasswordContainer) {
                checkValidButtonLogin()
                updateViewWhenHideKeyboard()
                hideSoftKeyboard()
            }

            this@ChangePasswordScreen.safetyClickListener.setViewClickListener(changePasswordContainer) {
                checkValidButtonLogin()
                updateViewWhenHideKeyboard()
                hideSoftKeyboard()
            }

            this@ChangePasswordScreen.safetyClickListener.setViewClickListener(btnBackChangePasswordScreen) {
                popBackStack()
            }

            // The back key inside a field resets the layout the same way as a background tap,
            // because onKeyboardHeightChanged ignores a height of zero.
            oldPassword.onBackPressListener = {
                updateViewWhenHideKeyboard()
            }

            newPassword.onBackPressListener = {
                updateViewWhenHideKeyboard()
            }

            confirmPassword.onBackPressListener = {
                updateViewWhenHideKeyboard()
            }

            // On finger-up each field scrolls itself into view after 200 ms; returning false
            // leaves the touch to the field's own handling, so it still gains focus and opens the
            // keyboard.
            oldPassword.setOnTouchListener { view, me ->
                if (me?.action == MotionEvent.ACTION_UP) {
                    // Hides the rule panel when another field is touched while the new password is
                    // still empty.
                    if (newPassword.text?.length == 0) {
                        viewValidatePassword.gone()
                    }
                    checkValidPassword()
                    Handler(Looper.getMainLooper()).postDelayed({
                        viewChangePassword.scrollTo(0, oldPassword.y.toInt())
                    }, 200)
                    // If the activity's flag says the keyboard is not yet up, the last measured
                    // height is applied now; a height of 0, as before any measurement, makes this
                    // call do nothing.
                    if (!(activity as BaseActivity).isShowKeyBoard()) {
                        updateViewWhenShowKeyboard(keyboardHeightProvider?.heightKeyboard ?: 0)
                    }
                }
                false
            }

            newPassword.setOnTouchListener { view, me ->
                if (me?.action == MotionEvent.ACTION_UP) {
                    viewValidatePassword.visible()
                    checkValidPassword()
                    Handler(Looper.getMainLooper()).postDelayed({
                        viewChangePassword.scrollTo(0, newPassword.y.toInt())
                    }, 200)
                    if (!(activity as BaseActivity).isShowKeyBoard()) {
                        updateViewWhenShowKeyboard(keyboardHeightProvider?.heightKeyboard ?: 0)
                    }
                }
                false
            }

            confirmPassword.setOnTouchListener { view, me ->
                if (me?.action == MotionEvent.ACTION_UP) {
                    checkValidPassword()
                    if (newPassword.text?.length == 0) {
                        viewValidatePassword.gone()
                    }
                    Handler(Looper.getMainLooper()).postDelayed({
                        viewChangePassword.scrollTo(0, confirmPassword.y.toInt())
                    }, 200)
                    if (!(activity as BaseActivity).isShowKeyBoard()) {
                        updateViewWhenShowKeyboard(keyboardHeightProvider?.heightKeyboard ?: 0)
                    }
                }
                false
            }

            this@ChangePasswordScreen.safetyClickListener.setViewClickListener(returnToLogin) {
                trackingChangePasswordScreenClickedEvent(EventNameFirebase.PASSWORD_CHANGE_CLICKED_RETURN_LOGIN_PAGE)
                popBackStack()
            }

            oldPassword.hint = getTranslatedString(R.string.forceChangePasswordScreenCurrentPassword)
            newPassword.hint = getTranslatedString(R.string.forceChangePasswordScreenNewPassword)
            confirmPassword.hint = getTranslatedString(R.string.forceChangePasswordScreenConfirmNewPassword)
        }
    }

    /**
     * Sets each rule icon from the current new-password text; isValidNewPassword repeats the same
     * four tests to decide the button state.
     */
    private fun checkValidPassword() {
        binding?.apply {
            // Length counts characters and the range is inclusive: 8 and 30 tick, while 7 and 31
            // do not.
            if (newPassword.text.toString().length in 8..30) {
                checkValidCharacter.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_tick_verify_password
                    )
                )
            } else {
                checkValidCharacter.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_un_tick_verify_password
                    )
                )
            }

            if (newPassword.text.toString().contains("\\d".toRegex())) {
                checkValidHaveNumber.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_tick_verify_password
                    )
                )
            } else {
                checkValidHaveNumber.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_un_tick_verify_password
                    )
                )
            }

            if (newPassword.text.toString().contains("[A-Za-z]".toRegex())) {
                checkValidHaveLetter.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_tick_verify_password
                    )
                )
            } else {
                checkValidHaveLetter.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_un_tick_verify_password
                    )
                )
            }

            // The character class is negated, so a match means the text holds a character outside
            // ASCII letters, digits and the listed symbols. Example: "abc 12345" fails on the
            // space and "abcé1234" on the accented letter, while "abc#1234" passes. Empty text
            // also gets the un-ticked icon, even though it holds no such character.
            if (newPassword.text.toString().contains("[^]\\[~'!@#\$%^&*()+=_{}|?/<>,.A-Za-z\\d-]".toRegex()) ||
                newPassword.text?.length == 0
            ) {
                checkValidSpecialCharacter.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_un_tick_verify_password
                    )
                )
            } else {
                checkValidSpecialCharacter.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_tick_verify_password
                    )
                )
            }
        }
    }

    /**
     * Plain string equality, so two empty fields count as a match; the match row is shown only
     * when the confirm field has text.
     */
    private fun checkConfirmPassword() {
        binding?.apply {
            if (newPassword.text.toString() == confirmPassword.text.toString()) {
                checkConfirmPassword.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_tick_verify_password
                    )
                )
                tvCheckConfirmPassword.text =
                    getTranslatedString(R.string.forceChangePasswordScreenConfirmPasswordsMatch)
            } else {
                checkConfirmPassword.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_un_tick_verify_password
                    )
                )
                tvCheckConfirmPassword.text =
                    getTranslatedString(R.string.forceChangePasswordScreenConfirmPasswordsDoNotMatch)
            }
        }
    }

    /**
     * Acts only on positive heights; zero leaves both the layout and the activity's keyboard flag
     * unchanged.
     */
    private fun updateViewWhenShowKeyboard(keyboardHeight: Int) {
        if (keyboardHeight > 0) {
            binding?.apply {
                returnToLogin.post {
                    val layoutParams = returnToLogin.layoutParams as ViewGroup.MarginLayoutParams
                    // The bottom margin becomes keyboard height plus top margin: for example, a
                    // top margin of 16 px with a 700 px keyboard gives 716 px, which lifts the
                    // link above the keyboard. updateViewWhenHideKeyboard sets it back to the top
                    // margin.
                    layoutParams.setMargins(
                        0,
                        layoutParams.topMargin,
                        0,
                        keyboardHeight + layoutParams.topMargin
                    )
                    returnToLogin.layoutParams = layoutParams
                    // Waits 200 ms for the relayout, then scrolls to whichever field has focus; if
                    // no field is focused, nothing scrolls.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (oldPassword.isFocused) {
                            viewChangePassword.scrollTo(
                                0,
                                oldPassword.y.toInt()
                            )
                        } else if (newPassword.isFocused) {
                            viewChangePassword.scrollTo(
                                0,
                                newPassword.y.toInt()
                            )
                        } else if (confirmPassword.isFocused) {
                            viewChangePassword.scrollTo(
                                0,
                                confirmPassword.y.toInt()
                            )
                        }
                    }, 200)
                }
                (activity as BaseActivity).setShowKeyboard(true)
            }
        }
    }

    /**
     * Reverses updateViewWhenShowKeyboard: restores the margin, then after 200 ms scrolls back to
     * the top and clears focus from all three fields.
     */
    private fun updateViewWhenHideKeyboard() {
        binding?.apply {
            returnToLogin.post {
                val layoutParams = returnToLogin.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.topMargin)
                returnToLogin.layoutParams = layoutParams

                Handler(Looper.getMainLooper()).postDelayed({
                    viewChangePassword.scrollTo(0, 0)
                    oldPassword.clearFocus()
                    newPassword.clearFocus()
                    confirmPassword.clearFocus()

                    // The rule panel stays up only while the new password has text.
                    if (newPassword.text?.length == 0) {
                        viewValidatePassword.gone()
                    }
                }, 200)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Detached while paused so heights reported in the background do not touch the views;
        // onResume attaches it again.
        keyboardHeightProvider?.setKeyboardHeightObserver(null)
    }

    override fun onResume() {
        super.onResume()
        keyboardHeightProvider?.setKeyboardHeightObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the provider created in initView; the observer was already detached in onPause.
        keyboardHeightProvider?.close()
        dialogErrorOfWebView = null
        if (activity is PrintQueueActivity) {
            (activity as PrintQueueActivity).setShowBottomMenu(true)
        }
        trackingExitChangePasswordScreen()
    }

    private fun isValidNewPassword(): Boolean {
        // True only when the new password passes all four rules, equals the confirm field and the
        // current-password field is not empty. Example: current "x" with new and confirm
        // "abc12345" gives true; changing confirm to "abc1234" gives false.
        return binding?.newPassword?.text.toString().length in 8..30 && binding?.newPassword?.text.toString()
            .contains(
                "\\d".toRegex()
            ) && binding?.newPassword?.text.toString().contains("[A-Za-z]".toRegex()) &&
                !binding?.newPassword?.text.toString().contains("[^]\\[~'!@#\$%^&*()+=_{}|?/<>,.A-Za-z\\d-]".toRegex()) &&
                binding?.newPassword?.text.toString() == binding?.confirmPassword?.text.toString() && (binding?.oldPassword?.text?.length ?: 0) > 0
    }

    /**
     * Called on every field edit and background tap so the button state follows
     * isValidNewPassword; the click handler also checks isEnabled.
     */
    private fun checkValidButtonLogin() {
        binding?.apply {
            if (isValidNewPassword()) {
                verifyButton.enable()
                verifyButton.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.background_login_button
                )
            } else {
                verifyButton.disable()
                verifyButton.background = ContextCompat.getDrawable(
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
     * A visible container first fades out; after 75 ms the message goes into every LabelView
     * child, any running animation is cancelled, and the container fades in on the next frame. A
     * repeated error therefore blinks instead of changing its text in place.
     */
    private fun showError(container: ViewGroup?, message: String?) {
        container?.apply {
            if (isVisible()) {
                fadeOut()
            }
        }

        Handler(Looper.getMainLooper()).postDelayed({
            container?.apply {
                (0 until childCount).forEach { index ->
                    val view = getChildAt(index)
                    if (view is LabelView) {
                        view.text = message
                    }
                }
            }
            container?.apply {
                animate().cancel()
                post {
                    fadeIn()
                }
            }
        }, MIN_DELAY_OPEN_DIALOG)
    }

    /**
     * Receives every reported height; zero is dropped inside updateViewWhenShowKeyboard, so
     * closing the keyboard does not restore the layout from here.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        updateViewWhenShowKeyboard(height)
    }

    private fun buyPaper() {
        // Does nothing when the fragment has no activity; the dialog is shown on the activity's
        // fragment manager, not this fragment's.
        activity?.let { activityNotNull ->
            val buyPaperDialog = BuyPaperDialog.newInstance(LinkUrls.getLink(TypeLink.BUY_PAPER))
            buyPaperDialog.show(activityNotNull.supportFragmentManager, "BuyPaperDialog")
            buyPaperDialog.setCallback(object : WebViewCallback {
                override fun onLoadError() {
                    // Dismisses with state loss allowed, then shows the no-connection dialog using
                    // the captured activity as context.
                    buyPaperDialog.dismissAllowingStateLoss()
                    showWebViewErrorDialog(activityNotNull)
                }
            })
        }
    }

    private fun showWebViewErrorDialog(context: Context) {
        // Returns early while an earlier dialog is still showing, so repeated load errors open at
        // most one dialog.
        dialogErrorOfWebView?.let {
            if (it.isShowing) {
                return
            }
        }
        this.dialogErrorOfWebView = AlertDialogUtils.showMessageDialog(
            context,
            title = getTranslatedString(R.string.generalNoInternetConnectionTitle),
            message = getTranslatedString(R.string.generalNoInternetConnectionMessage),
            getTranslatedString(R.string.generalNoInternetConnectionButton)
        ) { which ->
            if (which == AlertDialogUtils.TYPE_YES) {
                dialogErrorOfWebView?.dismiss()
            }
        }
    }

    /**
     * tracking event
     */
    private fun trackingChangePasswordScreenEvent(eventName: EventNameFirebase) {
        // Screen outcomes go through logAppEvent, while button clicks use logInteraction in
        // trackingChangePasswordScreenClickedEvent.
        firebaseTrackingManager.logAppEvent(eventName)
    }

    private fun trackingDisplayedConnectionFailDialogEvent() {
        // Adds the password-change screen as the event source param on the shared connection-fail
        // event.
        val eventSource = EventSource.PASSWORD_CHANGE_SCREEN
        val params = arrayListOf<Pair<String, Any?>>(
            Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value)
        )

        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_CONNECTION_FAIL_DIALOG, params)
    }

    private fun trackingChangePasswordScreenClickedEvent(eventName: EventNameFirebase) {
        firebaseTrackingManager.logInteraction(eventName)
    }

    private fun trackingEnterChangePasswordScreen() {
        // Logged from initData; the matching exit event is logged from onDestroy.
        firebaseTrackingManager.logAppEvent(EventNameFirebase.ENTER_SCREEN_PASSWORD_CHANGE)
    }

    private fun trackingExitChangePasswordScreen() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.EXIT_SCREEN_PASSWORD_CHANGE)
    }
}
