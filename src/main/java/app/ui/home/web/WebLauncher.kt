/*
 * Starts WebActivity with the url and title extras that it reads; a null url is passed through and
 * leaves the page unloaded.
 */
package app.ui.home.web

import android.app.Activity
import android.content.Intent

/** Opens a web page in [WebActivity]. */
object WebLauncher {
    fun openUrl(activity: Activity, url: String?, title: String) {
        activity.startActivity(Intent(activity, WebActivity::class.java).putExtra("url", url).putExtra("title", title))
    }
}
