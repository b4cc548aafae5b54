/*
 * Callable that turns the photo on the activity's current pager page by -90 degrees and saves the
 * result as a new PNG. It decodes the file at the pager's current index and first applies the
 * rotation ImageRotationHelper reads from that file. DialogHelper then turns the bitmap and writes
 * it to a file named from the current time. Only after a successful save does it swap that path in
 * the selected photo's list and refresh the adapter.
 */
package com.fenmero.koiwuhjx.comiccamera

import android.graphics.BitmapFactory
import androidx.viewpager2.widget.ViewPager2
import com.zaldanor.translate.dyfyq.R
import app.util.dialog.DialogHelper
import common.image.helper.ImageRotationHelper
import common.widget.core.ui.FileUtil

class PhotoRotateSaver(private val cameraActivity: PhotoPreviewActivity) : () -> Unit {
    
    override fun invoke() {
        rotateAndSavePhoto()
    }
    
    private fun rotateAndSavePhoto() {
        val selectedPhoto = cameraActivity.selectedPhoto ?: return
        // An empty path list returns early, before the list is indexed by the pager's current
        // item.
        if (selectedPhoto.paths!!.size == 0) return
        
        val options = BitmapFactory.Options()
        var photoBitmap = BitmapFactory.decodeFile(
            cameraActivity.selectedPhoto!!.paths!![(cameraActivity.findCachedViewById(R.id.imgs_viewpager) as ViewPager2).currentItem], 
            options
        )
        val degree = ImageRotationHelper.getRotation(
            cameraActivity.selectedPhoto!!.paths!![(cameraActivity.findCachedViewById(R.id.imgs_viewpager) as ViewPager2).currentItem]
        )
        
        // Undo the rotation stored in the image file before applying the user's rotation
        if (degree != 0) {
            photoBitmap = ImageRotationHelper.rotate(photoBitmap, degree)
        }
        
        // A null bitmap at this point ends the call without saving anything.
        if (photoBitmap == null) return
        
        photoBitmap = DialogHelper.rotate(-90, photoBitmap) ?: return
        
        // The name is the current epoch milliseconds plus ".png", so each save gets its own file.
        val photoFile = FileUtil.createFile(
            cameraActivity, System.currentTimeMillis().toString() + ".png"
        )
        
        if (DialogHelper.saveBitmap(photoBitmap, photoFile)) {
            // The bitmap is recycled only after a successful save. A failed save leaves the path
            // list as it was.
            photoBitmap.recycle()
            // Replacing the path at the current index makes the adapter show the rotated file in
            // place of the old one.
            cameraActivity.selectedPhoto!!.paths!![(cameraActivity.findCachedViewById(R.id.imgs_viewpager) as ViewPager2).currentItem] = photoFile.absolutePath
            cameraActivity.photoAdapter.notifyDataSetChanged()
        }
    }
}
