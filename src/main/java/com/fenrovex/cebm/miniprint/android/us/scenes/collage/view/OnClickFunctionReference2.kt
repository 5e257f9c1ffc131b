/*
 * Wraps a receiver as a one-argument function reference, carrying the name and JVM signature of
 * onClick for reflection.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.view.View
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to CollagePreviewView.onClick
private class OnClickFunctionReference2(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    CollagePreviewView::class.java,
    "onClick",
    "onClick(Landroid/view/View;)V",
    0
), Function1<View, Unit> {
    /**
     * Throws if the receiver is null or not a CollagePreviewView.
     */
    override fun invoke(clickedView: View) {
        (this.receiver as CollagePreviewView).onClick(clickedView)
    }
}
