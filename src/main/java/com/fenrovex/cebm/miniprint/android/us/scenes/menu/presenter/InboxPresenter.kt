/*
 * Declares InboxPresenter as an empty class with no members.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

class InboxPresenter
