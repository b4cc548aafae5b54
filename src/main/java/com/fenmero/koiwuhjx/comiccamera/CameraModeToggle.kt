package com.fenmero.koiwuhjx.comiccamera

class CameraModeToggle(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        toggleCameraMode()
    }

    // Switches the flash mode between 1 and 2 and applies it to the image capture, if any
    fun toggleCameraMode() {
        // Any value other than 2 goes to 2, so after one call the mode is 1 or 2.
        if (ComicCameraActivity.getFlashModeValueOf(activity) == 2) {
            ComicCameraActivity.setFlashModeOf(activity, 1)
        } else {
            ComicCameraActivity.setFlashModeOf(activity, 2)
        }
        val imageCapture = ComicCameraActivity.getImageCapture(activity)
        if (imageCapture != null) {
            // Re-reads the stored mode so the capture gets the value just set.
            imageCapture!!.setFlashMode(ComicCameraActivity.getFlashModeValueOf(activity))
        }
    }
}
