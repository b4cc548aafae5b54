package com.fenmero.koiwuhjx.comiccamera

import common.ui.widget.dialog.CommonDialog

/**
 * Cancel listener whose run has no effect, whatever value it holds.
 */
class NoopCallback(private val value: Int) : CommonDialog.CancelListener {
    override fun run() {}
}
