/*
 * Login check delegated to UserSession, plus phone masking; strings shorter than seven characters
 * are returned unchanged and null becomes empty.
 */
package app.ext.common

import app.session.data.UserSession

fun isLogin(): Boolean = UserSession.isLogin

/** 13812345678 -> 138****5678 */
fun maskPhone(phone: String?): String =
    if (phone != null && phone.length >= 7) phone.replaceRange(3, phone.length - 4, "****") else phone ?: ""
