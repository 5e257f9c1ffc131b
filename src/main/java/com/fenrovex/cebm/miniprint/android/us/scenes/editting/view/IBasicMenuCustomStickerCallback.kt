/*
 * Click callbacks for the basic menu's custom sticker options and for closing it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

interface IBasicMenuCustomStickerCallback {
    fun onClickSnapToStickerBasicMenu()
    fun onClickAlbumStickerBasicMenu()
    fun onCloseMenu()
}
