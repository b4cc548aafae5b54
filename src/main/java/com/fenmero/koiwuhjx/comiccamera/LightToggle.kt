package com.fenmero.koiwuhjx.comiccamera

import androidx.camera.core.ImageCapture

class LightToggle(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        toggleLight()
    }

    // Switches the flash mode between on and off and applies it to the image capture, if any
    fun toggleLight() {
        // Any value other than off goes to off, so after one call the mode is on or off.
        if (ComicCameraActivity.getFlashModeValueOf(activity) == ImageCapture.FLASH_MODE_OFF) {
            ComicCameraActivity.setFlashModeOf(activity, ImageCapture.FLASH_MODE_ON)
        } else {
            ComicCameraActivity.setFlashModeOf(activity, ImageCapture.FLASH_MODE_OFF)
        }
        val imageCapture = ComicCameraActivity.getImageCapture(activity)
        if (imageCapture != null) {
            // Re-reads the stored mode so the capture gets the value just set.
            imageCapture.setFlashMode(ComicCameraActivity.getFlashModeValueOf(activity))
        }
    }
}
