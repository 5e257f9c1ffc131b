/*
 * Checks how getModeDeeplink maps link strings to DeepLinkMode values. A path under either the
 * https app-link base or the miniprint in-app base picks a destination. A query value picks the
 * filtered mode and carries that value as param. An empty value gives the plain mode, while an
 * unknown path or a foreign host gives None.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.deeplink

import com.fenrovex.cebm.miniprint.android.us.utils.deeplink.app.DeepLinkMode
import com.fenrovex.cebm.miniprint.android.us.utils.deeplink.app.DeepLinkUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DeepLinkUtilsTest {

    @Test
    fun destinationsAreParsedFromTheAppLinkBase() {
        assertTrue(DeepLinkUtils.getModeDeeplink("https://app.snaplink.example/deeplink/collage-screen") is DeepLinkMode.CollageScreen)
    }

    @Test
    fun argumentsSelectTheFilteredModes() {
        val messages = DeepLinkUtils.getModeDeeplink("miniprint://in-app/deeplink/messages-screen?category=promo")
        assertTrue(messages is DeepLinkMode.MessagesFilterCategory)
        assertEquals("promo", messages.param)
        val login = DeepLinkUtils.getModeDeeplink("miniprint://in-app/deeplink/request-login-screen?type=layout")
        assertTrue(login is DeepLinkMode.RequestLoginScreenWithType)
        assertEquals("layout", login.param)
        // An empty category gives the plain messages mode with a null param, not the filtered mode
        // with an empty string.
        val plain = DeepLinkUtils.getModeDeeplink("miniprint://in-app/deeplink/messages-screen?category=")
        assertTrue(plain is DeepLinkMode.MessagesScreen)
        assertNull(plain.param)
    }

    @Test
    fun unknownDestinationsAndForeignLinksGiveNone() {
        assertTrue(DeepLinkUtils.getModeDeeplink("miniprint://in-app/deeplink/no-such-screen") is DeepLinkMode.None)
        // This is the path of a known destination, but on another host, so it still gives None.
        assertTrue(DeepLinkUtils.getModeDeeplink("https://elsewhere.example/deeplink/home-screen") is DeepLinkMode.None)
    }
}
