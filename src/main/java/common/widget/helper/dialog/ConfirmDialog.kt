package common.widget.helper.dialog

/** 与 CommonDialog 为同一个弹窗 */
typealias ConfirmDialog = common.ui.widget.dialog.CommonDialog
