/*
 * Callable that resets the activity's selected photo to a copy of the temporary photo's path list,
 * or of the original photo's list when there is no temporary photo. It then hands those paths to
 * the adapter and updates the navigation state.
 */
package com.fenmero.koiwuhjx.comiccamera

class PhotoListRefresher(private val cameraActivity: PhotoPreviewActivity) : () -> Unit {
    
    override fun invoke() {
        refreshPhotos()
    }
    
    private fun refreshPhotos() {
        // Copy the paths of the temporary photo if present, otherwise those of the original photo
        if (cameraActivity.tempPhoto != null) {
            // Building a new list means later edits to selectedPhoto's paths leave the source
            // photo's list unchanged.
            val newPaths = mutableListOf<String>()
            newPaths.addAll(cameraActivity.tempPhoto!!.paths!!)
            cameraActivity.selectedPhoto!!.paths = newPaths
        } else {
            val newPaths = mutableListOf<String>()
            newPaths.addAll(cameraActivity.photo!!.paths!!)
            cameraActivity.selectedPhoto!!.paths = newPaths
        }
        
        cameraActivity.photoAdapter.setPaths(cameraActivity.selectedPhoto!!.paths)
        cameraActivity.refreshNavigationState()
    }
}
