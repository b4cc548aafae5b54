// Stand-in for the ad SDK's banner / native / guide slots: no ad network here, so a slot just stays empty and hidden.
package app.helper.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/** Also showInContainer, showGuide and DialogHelper.showBanner/showAd. */
fun Activity.showBanner(container: View?) {
    (container as? ViewGroup)?.removeAllViews()
    container?.visibility = View.GONE
}
