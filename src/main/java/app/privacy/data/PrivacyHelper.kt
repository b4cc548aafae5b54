package app.privacy.data

import app.util.common.SpUtils

/** Privacy consent, kept in the app's key-value store. */
object PrivacyHelper {
    fun isAgreed(): Boolean = SpUtils.getBoolean("privacy_agreed")

    fun setAgreed(agreed: Boolean) {
        SpUtils.put("privacy_agreed", agreed)
    }
}
