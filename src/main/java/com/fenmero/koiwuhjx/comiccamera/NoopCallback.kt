package com.fenmero.koiwuhjx.comiccamera

import common.ui.widget.dialog.CommonDialog

/**
 * Dialog node whose run has no effect, whatever value it holds.
 */
class NoopCallback(private val value: Int) : CommonDialog.Node {
    override fun run() {}
}
