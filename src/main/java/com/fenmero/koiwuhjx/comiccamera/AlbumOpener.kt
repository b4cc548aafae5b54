/*
 * Callable action that requests permissions first and opens the photo picker afterwards.
 */
package com.fenmero.koiwuhjx.comiccamera

import common.permission.core.requestPermissions
import common.permission.core.requiredPermissions

class AlbumOpener(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        openAlbum()
    }

    fun openAlbum() {
        // The picker is not started here; PickerLauncherDelayed, passed as the callback, starts
        // it.
        activity.requestPermissions(
            requiredPermissions(),
            4,
            callback = PickerLauncherDelayed(activity)
        )
    }
}
