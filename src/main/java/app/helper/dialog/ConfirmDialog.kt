package app.helper.dialog

import android.app.Activity
import android.app.AlertDialog

/** Run after confirm: OK runs the block, 取消 only closes (also showConfirm, showConfirmDialog, showCompleteDialog, confirm). */
fun Activity.showDialog(message: String = "确定要继续此操作吗？", block: () -> Unit) {
    AlertDialog.Builder(this)
        .setTitle("提示")
        .setMessage(message)
        .setNegativeButton("取消", null)
        .setPositiveButton("确定") { _, _ -> block() }
        .show()
}
