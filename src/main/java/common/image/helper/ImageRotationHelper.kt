/*
 * Reads a photo's EXIF rotation and applies it to a bitmap, so a decoded image can be straightened
 * by passing getRotation(path) to rotate.
 */
package common.image.helper

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface

/**
 * 图片旋转：读取 EXIF 中记录的角度，按角度旋转位图
 */
object ImageRotationHelper {

    /**
     * Any failure to read the file or its tags, such as a missing file, gives 0, which means no
     * rotation.
     */
    fun getRotation(path: String): Int = try {
        ExifInterface(path).rotationDegrees
    } catch (e: Exception) {
        0
    }

    fun rotate(bitmap: Bitmap?, degree: Int): Bitmap? {
        if (bitmap == null) return null
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        // Rotates the whole bitmap with filtering, and createBitmap sizes the result to the
        // rotated bounds. For example, a 90-degree turn makes a 400×300 bitmap 300×400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
