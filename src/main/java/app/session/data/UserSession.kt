package app.session.data

import app.util.common.SpUtils

/** Login state, kept in the app's key-value store. */
object UserSession {
    var isLogin: Boolean
        get() = SpUtils.getBoolean("is_login")
        set(value) {
            SpUtils.put("is_login", value)
        }
}
