/*
 * Marker interface with no members that the label event types implement.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label

interface LabelEvent
