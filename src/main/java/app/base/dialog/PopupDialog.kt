package app.base.dialog

import android.os.Bundle
import android.view.View
import app.ui.dialog.TreeProcessor

/** Full-screen dialog base: getLayoutId() and onInitView(view, state). */
abstract class PopupDialog : TreeProcessor() {
    override val fullScreen = true
    abstract fun onInitView(view: View?, savedInstanceState: Bundle?)
    override fun initView(v: View, savedInstanceState: Bundle?) = onInitView(v, savedInstanceState)
}
