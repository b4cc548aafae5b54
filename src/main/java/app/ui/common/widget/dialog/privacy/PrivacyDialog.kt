/*
 * Shows a full-screen consent dialog from dialog_privacy that cannot be cancelled, with two link
 * texts and two choice buttons. The links open WebActivity with URLs read from SpUtils at click
 * time and leave the dialog open. Agree and disagree each dismiss the dialog first and then call
 * the matching Callback method.
 */
package app.ui.common.widget.dialog.privacy

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import app.ui.home.web.WebLauncher
import app.util.common.SpUtils
import com.zaldanor.translate.dyfyq.R

/** First-run privacy consent: agree or disagree, the agreement links open as web pages. */
object PrivacyDialog {
    interface Callback {
        fun onAgree()
        fun onDisagree()
    }

    fun show(activity: Activity, callback: Callback) {
        val dialog = Dialog(activity, R.style.YFullScreenDialog)
        dialog.setContentView(R.layout.dialog_privacy)
        // Back presses and outside taps cannot close it, so in this code only the agree and
        // disagree buttons dismiss it.
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            WebLauncher.openUrl(activity, SpUtils.get("user_agreement"), "用户协议")
        }
        dialog.findViewById<TextView>(R.id.tv_privacy_agreement).setOnClickListener {
            WebLauncher.openUrl(activity, SpUtils.get("privacy_agreement"), "隐私政策")
        }
        dialog.findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // The dialog is closed before the callback runs, so anything the callback shows does
            // not appear under this dialog.
            dialog.dismiss()
            callback.onAgree()
        }
        dialog.findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dialog.dismiss()
            callback.onDisagree()
        }
        dialog.show()
    }
}
