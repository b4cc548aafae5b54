/*
 * Wraps an Activity launch as a no-argument function that has the host start ComicCameraActivity
 * for a result.
 */
package app.ui.banner

import android.content.Intent

import com.welbeno.camera.ComicCameraActivity

/**
 * 以请求码 999 启动 ComicCameraActivity 的 lambda。
 */
class OpenTranslatorLambda(private val host: PermissionHelper) : () -> Unit {
    fun launchTranslator() {
        // The result comes back through the host tagged with request code 999.
        host.startActivityForResult(Intent(host.requireContext(), ComicCameraActivity::class.java), 999)
    }

    override fun invoke() {
        this.launchTranslator()
    }
}
