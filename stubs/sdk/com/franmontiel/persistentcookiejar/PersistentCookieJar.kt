// Stand-in for the PersistentCookieJar library: a cookie jar cached in memory and kept in SharedPreferences.
package com.franmontiel.persistentcookiejar

import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Unlike the library's PersistentCookieJar, this stub has no clear() or clearSession() and does
 * not implement ClearableCookieJar.
 */
class PersistentCookieJar(private val cache: SetCookieCache, private val persistor: SharedPrefsCookiePersistor) : CookieJar {
    init {
        persistor.loadAll().forEach { cache.put(it) }
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookies.forEach { cache.put(it) }
        persistor.saveAll(cookies)
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val expired = cache.cookies.values.filter { it.expiresAt < System.currentTimeMillis() }
        expired.forEach { cache.cookies.remove(SetCookieCache.key(it)) }
        persistor.removeAll(expired)
        return cache.cookies.values.filter { it.matches(url) }
    }
}
