/*
 * Shows a full-screen, white dialog that asks the user to confirm a social photo login. On the
 * login tap it calls SocialPhotoManager.authenticate with itself as the LoginCallback, then
 * forwards the result to the caller's callback and dismisses. newInstance sets the screen, type
 * and callback as plain fields rather than arguments, so an instance recreated by the system falls
 * back to itself, FACEBOOK and no callback. The shouldCallCancel flag makes sure that a dialog
 * destroyed without a result or a cancel tap still reports exactly one cancel.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentConfirmLoginSocialBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseDialogFragment
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl

class ConfirmLoginSocialView :
    BaseDialogFragment<FragmentConfirmLoginSocialBinding>(), View.OnClickListener, LoginCallback {

    companion object {
        fun newInstance(
            showFragment: Fragment,
            type: SocialPhotoManager.Type,
            callback: LoginCallback
        ): ConfirmLoginSocialView {
            val tipFragment = ConfirmLoginSocialView()
            tipFragment.parentScreen = showFragment
            tipFragment.loginCallback = callback
            tipFragment.socialPhotoType = type
            return tipFragment
        }
    }

    private var loginCallback: LoginCallback? = null
    /**
     * Passed to authenticate as the fragment the login runs from, and defaults to this dialog.
     */
    private var parentScreen: Fragment = this
    private var socialPhotoType: SocialPhotoManager.Type = SocialPhotoManager.Type.FACEBOOK
    /**
     * Stays true until a login result or a cancel tap has been reported, and onDestroyView checks
     * it.
     */
    private var shouldCallCancel: Boolean = true
    private val contextApp = PhotoPrinterApplication.getInstance()
    private val locationHelper = CanonLocationHelper.getInstances(contextApp)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back key can dismiss the dialog, while a later step turns off dismissal by touching
        // outside it.
        isCancelable = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.let {
            // Fills the screen with an opaque white background and no dimming behind it.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            it.setDimAmount(0.0f)
        }
    }

    override fun onLoginSuccess(type: SocialPhotoManager.Type) {
        // Cleared before dismiss so that the onDestroyView it triggers does not send a second,
        // cancel report.
        shouldCallCancel = false
        dismiss()
        loginCallback?.onLoginSuccess(type)
    }

    override fun onLoginCancel(type: SocialPhotoManager.Type) {
        shouldCallCancel = false
        dismiss()
        loginCallback?.onLoginCancel(type)
    }

    override fun onLoginError(type: SocialPhotoManager.Type, isRequirePermission: Boolean?) {
        shouldCallCancel = false
        dismiss()
        loginCallback?.onLoginError(type)
    }

    override fun getViewBinding(): FragmentConfirmLoginSocialBinding {
        return FragmentConfirmLoginSocialBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // Texts come from CanonLocationHelper's localized lookup, which can return null and so
            // leave a view empty.
            loginFacebookTitle.text = getTranslatedString(R.string.confirmLoginFacebookScreenTitle)
            loginFacebookContent.text =
                getTranslatedString(R.string.confirmLoginFacebookScreenLabel)

            fragmentConfirmLoginSocialCancelImage.setOnClickListener(this@ConfirmLoginSocialView)
            fragmentConfirmLoginSocialLoginImage.setOnClickListener(this@ConfirmLoginSocialView)
        }
    }

    private fun getTranslatedString(stringID: Int): String? {
        return locationHelper.getLocalizedString(stringID)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fragment_confirm_login_social_cancel_image -> {
                // Reports the cancel itself and clears the flag first, so onDestroyView adds no
                // duplicate.
                shouldCallCancel = false
                loginCallback?.onLoginCancel(socialPhotoType)
                dismiss()
            }

            R.id.fragment_confirm_login_social_login_image -> {
                // The spinner keeps running until onDismiss stops it, and authenticate reports
                // back through this dialog's onLogin methods.
                binding.progressLoading.twirl()
                SocialPhotoManager.getInstance().authenticate(parentScreen, socialPhotoType, this)
            }
        }
    }

    override fun onDestroyView() {
        // Reports a cancel only when no other path already did, and clearing the flag keeps this
        // to at most once.
        if (shouldCallCancel) loginCallback?.onLoginCancel(socialPhotoType)
        shouldCallCancel = false
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Stops the loading animation and hides it, whichever path led to dismissal.
        with(binding.progressLoading) {
            clearAnimation()
            gone()
        }
    }
}
