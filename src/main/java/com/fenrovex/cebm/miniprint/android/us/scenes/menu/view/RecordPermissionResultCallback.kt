/*
 * Requests microphone permission after an earlier permission step succeeds, and writes the grant
 * result into a shared boolean reference.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.Manifest
import com.fenrovex.cebm.miniprint.android.us.utils.permission.Permission
import kotlin.jvm.internal.Ref

internal class RecordPermissionResultCallback(private val view: CameraVoiceView, private val isGranted: Ref.BooleanRef) : Function2<Boolean, List<Permission>, Unit> {

    override fun invoke(result: Boolean, permissions: List<Permission>) {
        // A false result leaves isGranted unchanged, and the denied permissions from the inner
        // request are ignored.
        if (result) {
            view.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), { isGrantedPermission, deniedPermissions ->
                isGranted.element = isGrantedPermission
            })
        }
    }
}
