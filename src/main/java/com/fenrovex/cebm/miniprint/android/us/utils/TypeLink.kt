/*
 * Lists the kinds of help, purchase, account and legal links, each carrying a readable label as
 * its value; there are separate entries for the ZV223 camera and PV223 printer guides and FAQs.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

enum class TypeLink(val value: String) {
    USER_GUIDE_PRINTER("User Guide Printer"),
    USER_GUIDE_CAMERA("User Guide Camera"),
    USER_GUIDE_CAMERA_ZV223("User Guide Camera ZV223"),
    USER_GUIDE_FAQ_PRINTER("FAQ Printer"),
    USER_GUIDE_FAQ_CAMERA("FAQ Camera"),
    USER_GUIDE_FAQ_CAMERA_ZV223("FAQ Camera ZV223"),
    USER_GUIDE_PRINTER_PV223("User Guide Printer PV223"),
    USER_GUIDE_FAQ_PRINTER_PV223("FAQ Printer PV223"),
    MORE_INFO("More Information"),
    LICENSE("License Agreement"),
    BUY_PAPER("Buy Paper"),
    BUY_PAPER_DIRECTLY("Buy Paper Directly"),
    LOG_IN("Log In"),
    SIGN_UP("Sign Up"),
    PRIVACY("Privacy Statement"),
}
