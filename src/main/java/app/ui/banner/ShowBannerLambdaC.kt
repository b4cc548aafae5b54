/*
 * Turns a two-step banner display into a no-argument function: invoking it runs
 * host.prepareBannerC, then shows a banner in fl_a_container.
 */
package app.ui.banner

import android.widget.FrameLayout

import com.zaldanor.translate.dyfyq.R

import app.util.dialog.DialogHelper

/**
 * 先执行准备步骤 C，再在 fl_a_container 中展示 banner 的 lambda。
 */
class ShowBannerLambdaC(private val host: PermissionHelper) : () -> Unit {
    fun showBannerC() {
        host.prepareBannerC()
        // It targets the same container as variants A, B, D and E; only the preparation step
        // differs.
        DialogHelper.showBanner(
            activity = host.requireActivity(),
            container = host.requireView().findViewById<FrameLayout>(R.id.fl_a_container),
        )
    }

    override fun invoke() {
        this.showBannerC()
    }
}
