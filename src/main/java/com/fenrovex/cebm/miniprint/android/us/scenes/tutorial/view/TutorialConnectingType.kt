/*
 * Enumerates four connection steps: enabling Bluetooth, auto reconnect, NFC, disabling Bluetooth.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view

enum class TutorialConnectingType {
    ENABLE_BLUETOOTH,
    AUTO_RECONNECT,
    CONNECT_NFC,
    DISABLE_BLUETOOTH
}
