package app.ui.banner

import android.content.Intent

import com.welbeno.camera.ComicCameraActivity as ResultActivity

/**
 * 以请求码 999 启动 ResultActivity 的 lambda。
 */
class OpenTranslatorLambda(private val host: PermissionHelper) : () -> Unit {
    /**
     * The result comes back to the host tagged with 999, so any handler for this screen must check
     * that same code.
     */
    fun launchTranslator() {
        host.startActivityForResult(Intent(host.requireContext(), ResultActivity::class.java), 999)
    }

    override fun invoke() {
        this.launchTranslator()
    }
}
