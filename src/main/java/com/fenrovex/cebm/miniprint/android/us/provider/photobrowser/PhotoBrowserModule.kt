/*
 * Declares the app's Glide module so Glide's annotation processor generates its API, with @Keep
 * retaining the class.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import androidx.annotation.Keep

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@Keep
@GlideModule
class PhotoBrowserModule : AppGlideModule()
