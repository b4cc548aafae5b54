/*
 * Makes BaseDialogFragment fill the screen by overriding fullScreen, and routes its initView hook
 * to the abstract onInitView that subclasses implement.
 */
package app.base.dialog

import android.os.Bundle
import android.view.View
import app.ui.dialog.BaseDialogFragment

/** Full-screen dialog base: getLayoutId() and onInitView(view, state). */
abstract class PopupDialog : BaseDialogFragment() {
    override val fullScreen = true
    abstract fun onInitView(view: View?, savedInstanceState: Bundle?)
    override fun initView(v: View, savedInstanceState: Bundle?) = onInitView(v, savedInstanceState)
}
