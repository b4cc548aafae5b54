/*
 * Builds an AlertDialog whose title depends on type: 1 gives the account title and any other value
 * gives the data title. The message is the same in both cases, and only the positive button
 * reaches the stored listener.
 */
package app.common.base

import android.app.Activity
import android.app.AlertDialog

/** 注销确认弹窗：确定时回调 [OnConfirmListener.onClick]。 */
class CancelDialog(activity: Activity, type: Int) : AlertDialog(activity) {
    interface OnConfirmListener {
        fun onClick()
    }

    private var callback: OnConfirmListener? = null

    init {
        setTitle(if (type == 1) "注销账号" else "删除用户数据")
        setMessage("注销后将清除您的账号信息及全部数据，且无法恢复，确定继续吗？")
        setButton(BUTTON_NEGATIVE, "取消") { _, _ -> }
        // callback is read at click time, so setCallback can come after construction; if it is
        // never set, confirming just closes the dialog.
        setButton(BUTTON_POSITIVE, "确定") { _, _ -> callback?.onClick() }
    }

    fun setCallback(listener: OnConfirmListener) {
        callback = listener
    }
}
