// Stand-in for the PersistentCookieJar library's cache: one cookie per name, domain and path.
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

class SetCookieCache {
    val cookies = LinkedHashMap<String, Cookie>()

    fun put(cookie: Cookie) {
        cookies[key(cookie)] = cookie
    }

    companion object {
        fun key(c: Cookie) = "${if (c.secure) "https" else "http"}://${c.domain}${c.path}|${c.name}"
    }
}
