/*
 * Sends plain text through the system share sheet by wrapping an ACTION_SEND intent in a chooser
 * with a fixed title.
 */
package app.ocr.result.ui.share

import android.app.Activity
import android.content.Intent

/**
 * 系统分享文字
 */
object ShareHelper {
    fun shareText(activity: Activity, text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, "分享到"))
    }
}
