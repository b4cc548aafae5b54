/*
 * Turns a two-step banner display into a no-argument function: invoking it runs
 * host.prepareBannerA, then shows a banner in fl_a_container.
 */
package app.ui.banner

import android.widget.FrameLayout

import com.zaldanor.translate.dyfyq.R

import app.util.dialog.DialogHelper

/**
 * 先执行准备步骤 A，再在 fl_a_container 中展示 banner 的 lambda。
 */
class ShowBannerLambdaA(private val host: PermissionHelper) : () -> Unit {
    fun showBannerA() {
        host.prepareBannerA()
        DialogHelper.showBanner(
            activity = host.requireActivity(),
            container = host.requireView().findViewById<FrameLayout>(R.id.fl_a_container),
        )
    }

    override fun invoke() {
        this.showBannerA()
    }
}
