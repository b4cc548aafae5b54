/*
 * Gathers small UI helpers. Banner display and click binding are forwarded to other helpers, and
 * there is a phone-number pattern check, bitmap rotation and PNG saving.
 */
package app.util.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import app.helper.dialog.showBanner
import app.util.common.ClickBinder
import java.io.File

object DialogHelper {
    fun showBanner(activity: Activity, container: View?) = activity.showBanner(container)
    fun showAd(activity: Activity, container: View?, type: Int) = activity.showBanner(container)
    fun bindClick(view: View?, listener: ClickBinder.Listener) = ClickBinder.bind(view, listener)

    /** Mainland mobile number: 11 digits starting 13-19. */
    fun isValidPhone(phone: String?) = phone != null && Regex("^1[3-9]\\d{9}$").matches(phone)

    /**
     * Returns null for a null bitmap. createBitmap sizes the output to the rotated bounds, so 90
     * degrees on a 100x50 bitmap gives 50x100.
     */
    fun rotate(degree: Int, bitmap: Bitmap?): Bitmap? = bitmap?.let {
        Bitmap.createBitmap(it, 0, 0, it.width, it.height, Matrix().apply { postRotate(degree.toFloat()) }, true)
    }

    /**
     * Returns false when opening the file or compressing throws, and otherwise returns compress's
     * own result. PNG is lossless, so the quality value 100 has no effect.
     */
    fun saveBitmap(bitmap: Bitmap, file: File): Boolean =
        runCatching { file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }.getOrDefault(false)
}
