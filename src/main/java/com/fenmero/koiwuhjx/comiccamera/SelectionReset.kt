package com.fenmero.koiwuhjx.comiccamera

class SelectionReset(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        resetSelection()
    }

    /**
     * Delegates solely to updateDisplayRotation; no selection state changes here.
     */
    fun resetSelection() {
        ComicCameraActivity.updateDisplayRotation(activity)
    }
}
