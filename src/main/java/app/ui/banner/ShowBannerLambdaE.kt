/*
 * Turns a two-step banner display into a no-argument function: invoking it runs
 * host.prepareBannerE, then shows a banner in fl_a_container.
 */
package app.ui.banner

import android.widget.FrameLayout

import com.zaldanor.translate.dyfyq.R

import app.util.dialog.DialogHelper

/**
 * 先执行准备步骤 E，再在 fl_a_container 中展示 banner 的 lambda。
 */
class ShowBannerLambdaE(private val host: PermissionHelper) : () -> Unit {
    fun showBannerE() {
        host.prepareBannerE()
        DialogHelper.showBanner(
            activity = host.requireActivity(),
            container = host.requireView().findViewById<FrameLayout>(R.id.fl_a_container),
        )
    }

    /**
     * invoke only delegates, so showBannerE can also be called directly.
     */
    override fun invoke() {
        this.showBannerE()
    }
}
