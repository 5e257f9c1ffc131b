/*
 * Singleton label event with no data, signalling a failed image save.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label

object SaveImageFailed : LabelEvent
