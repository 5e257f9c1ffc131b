/*
 * Holds two boxed integer sizes, 200 and 300, named for width and height.
 */
package com.obnofen.photoprinter.coloreffect.sticker.utils;

public class Constant {

    public static final Integer widthImageSize = 200;
    public static final Integer heightImageSize = 300;
}
