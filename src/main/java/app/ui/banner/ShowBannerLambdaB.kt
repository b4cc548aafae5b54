/*
 * Turns a two-step banner display into a no-argument function: invoking it runs
 * host.prepareBannerB, then shows a banner in fl_a_container.
 */
package app.ui.banner

import android.widget.FrameLayout

import com.zaldanor.translate.dyfyq.R

import app.util.dialog.DialogHelper

/**
 * 先执行准备步骤 B，再在 fl_a_container 中展示 banner 的 lambda。
 */
class ShowBannerLambdaB(private val host: PermissionHelper) : () -> Unit {
    fun showBannerB() {
        // Step B runs before showBanner, so the banner appears only after preparation returns.
        host.prepareBannerB()
        DialogHelper.showBanner(
            activity = host.requireActivity(),
            container = host.requireView().findViewById<FrameLayout>(R.id.fl_a_container),
        )
    }

    override fun invoke() {
        this.showBannerB()
    }
}
