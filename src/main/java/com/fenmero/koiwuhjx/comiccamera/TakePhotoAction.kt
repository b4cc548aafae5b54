/*
 * Callable action that only calls the activity's display rotation update.
 */
package com.fenmero.koiwuhjx.comiccamera

class TakePhotoAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        takePhoto()
    }

    fun takePhoto() {
        ComicCameraActivity.updateDisplayRotation(activity)
    }
}
