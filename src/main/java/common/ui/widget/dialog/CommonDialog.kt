/*
 * A confirmation dialog with a title, a message and two buttons, styled by ContactDialog. init
 * sets the layout and wires both clicks. Each click dismisses the dialog and then calls its
 * listener. Listeners are optional and can be set at any time before the click. A button with no
 * listener only dismisses the dialog.
 */
package common.ui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.zaldanor.translate.dyfyq.R

/**
 * 通用确认弹窗：标题、内容、取消、确定
 */
class CommonDialog(context: Context, title: String, message: String) : Dialog(context, R.style.ContactDialog) {

    /**
     * These are plain Kotlin interfaces, not fun interfaces, so Kotlin callers pass object
     * expressions rather than lambdas.
     */
    interface CompletionListener {
        fun onComplete()
    }

    interface CancelListener {
        fun run()
    }

    private var onConfirm: CompletionListener? = null
    private var onCancel: CancelListener? = null

    init {
        setContentView(R.layout.dialog_common)
        findViewById<TextView>(R.id.tv_title).text = title
        setMessage(message)
        // dismiss runs first, so a listener that opens another dialog or finishes the activity
        // does so after this dialog is closed.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            onConfirm?.onComplete()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            onCancel?.run()
        }
    }

    /**
     * Calling this again replaces the earlier listener.
     */
    fun setOnConfirm(listener: CompletionListener) {
        onConfirm = listener
    }

    fun setOnCancel(listener: CancelListener) {
        onCancel = listener
    }

    /**
     * Can also be called after construction to change the text while the dialog is showing.
     */
    fun setMessage(message: String) {
        findViewById<TextView>(R.id.tv_message).text = message
    }
}
