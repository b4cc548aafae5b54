/*
 * Sends a message and the throwable's stack trace to logcat at error level under the given tag.
 */
package util.hash

import android.util.Log

object ErrorLogger {
    @JvmStatic
    fun log(e: Throwable, tag: String, msg: String) {
        Log.e(tag, msg, e)
    }
}
