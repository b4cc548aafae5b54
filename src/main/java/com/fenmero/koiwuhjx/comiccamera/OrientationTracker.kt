/*
 * Maps device orientation in degrees to a Surface rotation and sets it as the target rotation of
 * the activity's image capture.
 */
package com.fenmero.koiwuhjx.comiccamera

import android.view.OrientationEventListener
import android.view.Surface

class OrientationTracker(private val activity: ComicCameraActivity) : OrientationEventListener(activity) {
    override fun onOrientationChanged(orientation: Int) {
        val rotation: Int

        // Monitors orientation values to determine the target rotation value
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return
        }

        // Bands are 90 degrees wide; for example, 100 gives ROTATION_270, and 330 or 10 fall
        // through to ROTATION_0.
        rotation = if (orientation in 45..134) {
            Surface.ROTATION_270
        } else if (orientation in 135..224) {
            Surface.ROTATION_180
        } else if (orientation in 225..314) {
            Surface.ROTATION_90
        } else {
            Surface.ROTATION_0
        }

        // Readings that arrive before a capture exists are dropped.
        if (ComicCameraActivity.getImageCapture(activity) != null) {
            ComicCameraActivity.getImageCapture(activity)!!.setTargetRotation(rotation)
        }
    }
}
