/*
 * Holds one cookie jar for the whole process, caching cookies in memory and persisting them
 * through SharedPreferences.
 */
package app.network.client

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.main.app.SplashPresenter

object CookieJarHolder {

    /**
     * Reads SplashPresenter.instance.context when the object first loads, so that context must
     * already exist.
     */
    private val cookiePersistor = SharedPrefsCookiePersistor(SplashPresenter.instance.context)
    val cookieJar = PersistentCookieJar(SetCookieCache(), cookiePersistor)

}
