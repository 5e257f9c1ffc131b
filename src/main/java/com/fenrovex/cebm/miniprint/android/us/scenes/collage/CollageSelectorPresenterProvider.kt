package com.fenrovex.cebm.miniprint.android.us.scenes.collage

/**
 * A function object that creates a new CollageSelectorPresenter on each call.
 */
internal object CollageSelectorPresenterProvider : () -> CollageSelectorPresenter {
    override fun invoke(): CollageSelectorPresenter {
        return CollageSelectorPresenter()
    }
}
