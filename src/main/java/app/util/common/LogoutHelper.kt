/*
 * Clears the stored login phone and token, marks the session as logged out, finishes every app
 * task, and then kills the app's own process, all through one shared instance.
 */
package app.util.common

import android.app.ActivityManager
import android.os.Process
import app.session.data.UserSession
import com.main.app.SplashPresenter

/** Ends the session and exits the app. */
class LogoutHelper private constructor() {
    fun logout() {
        SpUtils.put("login_phone", "")
        SpUtils.put("login_token", "")
        UserSession.isLogin = false
        SplashPresenter.instance.getSystemService(ActivityManager::class.java).appTasks.forEach { it.finishAndRemoveTask() }
        // This runs last, after the stored values and the session flag are reset, because nothing
        // after it executes.
        Process.killProcess(Process.myPid())
    }

    companion object {
        private val instance = LogoutHelper()
        fun getInstance() = instance
    }
}
