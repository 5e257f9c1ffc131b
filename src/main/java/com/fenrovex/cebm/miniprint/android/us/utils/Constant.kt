package com.fenrovex.cebm.miniprint.android.us.utils

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import java.util.UUID

/**
 * App-wide constants: Bluetooth service UUIDs, local folders, login states and results, and the
 * account (sign-in) service addresses.
 */
object Constant {
    /** Serial Port Profile: the printer's command and data channel. */
    val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    /** OBEX Object Push Profile: the print JPEG of older models. */
    val OPP_UUID: UUID = UUID.fromString("00001105-0000-1000-8000-00805F9B34FB")

    /** State of the account login, as the printer service publishes it. */
    enum class LoggingState {
        NOT_LOGGED_IN,
        LOGGING_IN_TOKEN,
        LOGGING_IN_USER_INFO,
        LOGGED_IN,
        LOGGING_FAILED
    }

    /** Result of a login request, as the login screens show it. */
    enum class LoginError {
        SUCCESS,
        SUCCESS_TEMP_PASS,
        LOCK_TEMP_PASS,
        FORCE_CHANGE_PASS_DISABLE,
        INVALID_CREDENTIALS_CODE_401,
        LOCK_CODE_401,
        DISABLE_CODE_401,
        USER_NOT_FOUND_CODE_404,
        UNKNOWN_ERROR
    }

    /** The "status" field of the account service's authenticate reply. */
    enum class LoginStatus(val status: String) {
        SUCCESS("SUCCESS"),
        FORCE_CHANGE_PASS_WORD("FORCE_CHANGE_PASSWORD"),
        INVALID_CREDENTIALS("INVALID_CREDENTIALS"),
        TEMP_LOCK_OUT("TEMP_LOCKOUT"),
        DISABLED("DISABLED"),
        USER_NOT_FOUND("USER_NOT_FOUND")
    }

    /** The "accountStatus" field of the account service's replies. */
    enum class AccountStatus(val status: String) {
        USER_ACCOUNT_GOOD("GOOD"),
        USER_ACCOUNT_DISABLE("DISABLED"),
        USER_ACCOUNT_LOCKED("LOCKED"),
        FORCE_CHANGE_PASS_GOOD("FORCE_CHANGE_PASSWORD_GOOD"),
        FORCE_CHANGE_PASS_DISABLE("FORCE_CHANGE_PASSWORD_DISABLED"),
        FORCE_CHANGE_PASS_LOCKED("FORCE_CHANGE_PASSWORD_LOCKED"),
        UNKNOWN_ERROR("UNKNOWN")
    }

    /** The "status" field of the account service's change-password reply. */
    enum class ChangePasswordStatus(val status: String) {
        SUCCESS("SUCCESS"),
        REJECT("REJECT"),
        UNKNOWN_ERROR("UNKNOWN")
    }

    /** The grid chosen in the split-frame option; rows and columns are set together. */
    object SplitScreen {
        var rowSplit = 1
        var columnSplit = 1
    }

    /** Where the localization files (Strings, URLs, EULA) are kept: the assets' "Localize" tree as copied. */
    object Localization {
        val DEFAULT_FILES_STORE_INTERNAL_PATH: String
            get() = PhotoPrinterApplication.getInstance().filesDir.absolutePath
        val DEFAULT_FILES_INTERNAL_PATH: String
            get() = "$DEFAULT_FILES_STORE_INTERNAL_PATH/Localize"
    }

    /** Where DateTimeFormat.json is kept: the assets' "DateTimeFormat" folder as copied. */
    object DateTimeFormat {
        val DEFAULT_FILES_INTERNAL_PATH: String
            get() = "${Localization.DEFAULT_FILES_STORE_INTERNAL_PATH}/DateTimeFormat"
    }

    /** Language and country of the locales that Java 6 names with legacy codes. */
    object LegacyJavaLocale {
        val LEGACY_HEBREW = Pair("iw", "IL")
        val LEGACY_INDONESIAN = Pair("in", "ID")
        val LEGACY_HAN_SIMPLIFIED = Pair("zh", "CN")
        val LEGACY_HAN_TRADITIONAL = Pair("zh", "TW")
    }

    /** System language codes that the server files name otherwise (the server uses the legacy codes). */
    enum class SpecialLanguageMapping(val systemCode: String, val serverCode: String) {
        HEBREW("he", "iw"),
        INDONESIAN("id", "in")
    }

    /**
     * The account (sign-in) service: US (CUSA), Canada (CCI) and the other major regions. The
     * client ids, secrets and keys are placeholders; every address is built on [ACCOUNT_BASE_URL],
     * which the cloud setting (APIConstant.CLOUD_URL_SETTING) points elsewhere, e.g. at the stand-in.
     */
    object UserClientService {
        private val ACCOUNT_BASE_URL get() = APIConstant.hostUrl("https://accounts.example")
        private val ACCOUNT_URL get() = "$ACCOUNT_BASE_URL/accountid"

        const val agentID = "miniprint-agent"
        const val authenticationKey = "miniprint-authentication-key"
        val urlAuthenticate get() = "$ACCOUNT_URL/authenticate"
        val urlAuthenticateCode get() = "$ACCOUNT_URL/authorize"
        val urlForceChangePassword get() = "$ACCOUNT_URL/forceChangePassword"

        const val CUSAClientId = "cusa-client-id"
        const val CUSAClientSecret = "cusa-client-secret"
        const val CUSAJwt = "cusa-jwt"
        const val CUSASetupTokenName = "cusa-setup-token"
        val CUSALogInUrl get() = "$ACCOUNT_URL/us/login"
        val CUSALoginTempUrl get() = "$ACCOUNT_URL/us/login-temp"
        val CUSASignUpUrl get() = "$ACCOUNT_URL/us/signup"
        val CUSALogInRedirectUrl get() = "$ACCOUNT_URL/us/callback"
        val CUSATokenUrl get() = "$ACCOUNT_URL/us/token"
        val CUSAUserInfoUrl get() = "$ACCOUNT_URL/us/userinfo"
        val CUSACookieUrl get() = "$ACCOUNT_URL/us/cookie"
        val CUSAForgotPasswordUrl get() = "$ACCOUNT_URL/us/forgot-password"
        val CUSAForgotPasswordRedirectUrl get() = "$ACCOUNT_URL/us/forgot-password/done"
        val CUSASetupTokenUrl get() = "$ACCOUNT_URL/us/setup-token"

        const val CCIClientId = "cci-client-id"
        const val CCIClientSecret = "cci-client-secret"
        val CCILogInUrl get() = "$ACCOUNT_URL/ca/login"
        val CCISignUpUrl get() = "$ACCOUNT_URL/ca/signup"
        val CCILogInRedirectUrl get() = "$ACCOUNT_URL/ca/callback"
        val CCITokenUrl get() = "$ACCOUNT_URL/ca/token"
        val CCIUserInfoUrl get() = "$ACCOUNT_URL/ca/userinfo"
        val CCICookieUrl get() = "$ACCOUNT_URL/ca/cookie"

        const val majorClientId = "major-client-id"
        const val majorClientSecret = "major-client-secret"
        val majorSignUpUrl get() = "$ACCOUNT_URL/major/signup"
        val majorLogInRedirectUrl get() = "$ACCOUNT_URL/major/callback"
        val majorTokenUrl get() = "$ACCOUNT_URL/major/token"
        val majorUserInfoUrl get() = "$ACCOUNT_URL/major/userinfo"
        val MajorCookieUrl get() = "$ACCOUNT_URL/major/cookie"

        val URLAccountInfo get() = "$ACCOUNT_URL/us/account"
        val URLDeleteAccount get() = "$ACCOUNT_URL/us/delete-account"

        /** The account contact page. */
        fun getAccountUrl() = "$ACCOUNT_URL/contact"
    }
}
