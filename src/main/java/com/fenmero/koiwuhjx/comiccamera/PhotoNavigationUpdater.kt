/*
 * Callable that, for one zero-based pager position, shows an "n/total" counter and sets the
 * enabled state and icon of the activity's previous and next arrow images. It reads the path count
 * from the activity's photo and picks one of four button states from that count and the position.
 * Each enable or disable helper sets the enabled flag and swaps to the matching on or off icon, so
 * the image always matches the state.
 */
package com.fenmero.koiwuhjx.comiccamera

import android.widget.ImageView
import android.widget.TextView
import com.zaldanor.translate.dyfyq.R

class PhotoNavigationUpdater(
    private val cameraActivity: PhotoPreviewActivity,
    private val position: Int
) : () -> Unit {
    
    override fun invoke() {
        updateNavigation()
    }
    
    private fun updateNavigation() {
        // Returns without touching any view when the activity has no photo.
        val photo = cameraActivity.photo ?: return
        
        // Position is zero-based, so position 0 with 3 paths shows "1/3".
        val photoNumber = position + 1
        (cameraActivity.findCachedViewById(R.id.tv_photo_number) as TextView).text = 
            "$photoNumber/${photo.paths!!.size}"
        
        // Cases are checked in order, so one path disables both arrows even though it is both
        // first and last. With 3 paths, number 1 disables only previous, number 2 enables both and
        // number 3 disables only next.
        when {
            photo.paths!!.size == 1 -> {
                disableNextButton()
                disablePrevButton()
            }
            photoNumber == 1 -> {
                disablePrevButton()
                enableNextButton()
            }
            photoNumber == photo.paths!!.size -> {
                disableNextButton()
                enablePrevButton()
            }
            else -> {
                enableNextButton()
                enablePrevButton()
            }
        }
    }
    
    /**
     * The view is looked up twice, once to set the enabled flag and once to set the off icon.
     */
    private fun disableNextButton() {
        (cameraActivity.findCachedViewById(R.id.iv_next_photo) as ImageView).isEnabled = false
        (cameraActivity.findCachedViewById(R.id.iv_next_photo) as ImageView)
            .setImageResource(R.mipmap.ic_preview_next_off)
    }
    
    private fun enableNextButton() {
        (cameraActivity.findCachedViewById(R.id.iv_next_photo) as ImageView).isEnabled = true
        (cameraActivity.findCachedViewById(R.id.iv_next_photo) as ImageView)
            .setImageResource(R.mipmap.ic_preview_next)
    }
    
    private fun disablePrevButton() {
        (cameraActivity.findCachedViewById(R.id.iv_back_photo) as ImageView).isEnabled = false
        (cameraActivity.findCachedViewById(R.id.iv_back_photo) as ImageView)
            .setImageResource(R.mipmap.ic_preview_back_off)
    }
    
    private fun enablePrevButton() {
        (cameraActivity.findCachedViewById(R.id.iv_back_photo) as ImageView).isEnabled = true
        (cameraActivity.findCachedViewById(R.id.iv_back_photo) as ImageView)
            .setImageResource(R.mipmap.ic_preview_back)
    }
}
