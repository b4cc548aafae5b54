/*
 * Callable action that starts PhotoPickerActivity for a result with code 700 and three extras
 * taken from the activity.
 */
package com.fenmero.koiwuhjx.comiccamera

import android.content.Intent

class PickerLauncher(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        launchPicker()
    }

    fun launchPicker() {
        // The extras are read at each call, so they reflect the activity's state at that moment.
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
