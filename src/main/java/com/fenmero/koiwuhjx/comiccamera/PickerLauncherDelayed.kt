package com.fenmero.koiwuhjx.comiccamera

import android.content.Intent

class PickerLauncherDelayed(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        launchPickerDelayed()
    }

    /**
     * Same launch as PickerLauncher with the same extras and code 700; AlbumOpener passes it as
     * the permission callback.
     */
    fun launchPickerDelayed() {
        activity.startActivityForResult(
            Intent(
                activity,
                PhotoPickerActivity::class.java
            ).putExtra("isagin", ComicCameraActivity.getIsForResult(activity))
                .putExtra("isSelectorqNumber", ComicCameraActivity.getSelectorNumber(activity))
                .putExtra("contentType", ComicCameraActivity.getContentType(activity)), 700
        )
    }
}
