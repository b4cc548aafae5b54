/*
 * Reports whether the active network is connected, using SplashPresenter.instance as the Context;
 * with no active network the safe-call yields null, which gives false.
 */
package app.base.utils

import android.content.Context
import android.net.ConnectivityManager
import com.main.app.SplashPresenter

object NetworkUtil {
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean =
        (SplashPresenter.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
