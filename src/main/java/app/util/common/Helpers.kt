/*
 * Shared helpers: a preferences store named app_prefs, toasts, debounced click binding, status-bar
 * setup through ImmersionBar, navigation-bar padding and a channel lookup. The store and the
 * toasts use SplashPresenter.instance as their Context.
 */
package app.util.common

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import com.gyf.immersionbar.ImmersionBar
import com.main.app.SplashPresenter

/** Key-value store on SharedPreferences (also Prefs). */
object SpUtils {
    /**
     * A getter, so every access asks the context for the preferences again instead of holding a
     * reference.
     */
    private val sp get() = SplashPresenter.instance.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun getInstance() = this

    /**
     * Commits with apply(), which writes asynchronously. The runtime type picks the typed setter,
     * and any other value is stored as its toString(); for example a Double 1.5 is stored as the
     * string "1.5".
     */
    fun put(key: String, value: Any?) = sp.edit().apply {
        when (value) {
            // null removes the key instead of storing anything.
            null -> remove(key)
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            else -> putString(key, value.toString())
        }
    }.apply()

    /** The stored value as text, "" when missing. */
    fun get(key: String): String = sp.all[key]?.toString() ?: ""
    /**
     * Returns the raw stored object, such as a Boolean, Int or String, or default when the key is
     * absent.
     */
    fun get(key: String, default: Any): Any = sp.all[key] ?: default
    fun getString(key: String): String = get(key)
    /**
     * A missing key reads as false.
     */
    fun getBoolean(key: String): Boolean = sp.getBoolean(key, false)
}

/** Short toast on the application context (also ToastHelper). */
object ToastUtils {
    fun show(message: CharSequence?) = Toast.makeText(SplashPresenter.instance, message, Toast.LENGTH_SHORT).show()
    fun showToast(message: CharSequence?) = show(message)
}

/** Click binding that ignores a second click on the same view within 500 ms (also ClickUtil). */
object ClickBinder {
    fun interface Listener { fun onClick() }
    interface ClickListener : Listener
    interface OnClickListener : Listener
    interface OnClickAction : Listener
    fun interface OnSingleClickListener { fun onSingleClick() }

    fun bind(view: View?, listener: Listener) {
        // last belongs to each bound view because the listener closure captures it; -1 means no
        // click has been accepted yet.
        var last = -1L
        view?.setOnClickListener {
            // elapsedRealtime is monotonic, so wall-clock changes do not affect the interval.
            val now = SystemClock.elapsedRealtime()
            // A click counts only if more than 500 ms have passed since the last accepted one; for
            // example, accepted at 1000, ignored at 1400, accepted at 1501.
            if (last < 0 || now - last > 500) {
                last = now
                listener.onClick()
            }
        }
    }

    /**
     * Adapts OnSingleClickListener to bind, so it gets the same 500 ms debounce.
     */
    fun setOnSingleClick(view: View?, listener: OnSingleClickListener) = bind(view) { listener.onSingleClick() }
}

/** Status bar font and title-bar padding through ImmersionBar, under every name the screens use. */
object StatusBar {
    /**
     * A null titleBar does nothing; every one-view alias below ends here.
     */
    fun setup(activity: Activity, titleBar: View?) { if (titleBar != null) ImmersionBar.setTitleBar(activity, titleBar) }
    fun bind(activity: Activity, titleBar: View?) = setup(activity, titleBar)
    fun applyTo(activity: Activity, titleBar: View?) = setup(activity, titleBar)
    fun setupTopBar(activity: Activity, titleBar: View?) = setup(activity, titleBar)
    fun setTitleBarPadding(activity: Activity, titleBar: View?) = setup(activity, titleBar)
    fun attach(activity: Activity, titleBar: View?) = setup(activity, titleBar)
    fun setupTitle(activity: Activity, titleBar: View?) = setup(activity, titleBar)
    /**
     * Unlike the two-argument setup, this overload only switches the status bar to dark font.
     */
    fun setup(activity: Activity) = setDark(activity, true)
    fun setDark(activity: Activity, dark: Boolean) = ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    /**
     * The flag is inverted: isDarkTheme true gives light font, false gives dark font.
     */
    fun setStatusBar(activity: Activity, isDarkTheme: Boolean) = setDark(activity, !isDarkTheme)
    /**
     * isLight true asks for dark font, which is readable on a light background.
     */
    fun setLightStatusBar(activity: Activity, isLight: Boolean) = setDark(activity, isLight)
}

/** Keeps a bottom bar clear of the navigation bar. */
fun adjustPadding(view: View) =
    view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom + ImmersionBar.getNavigationBarHeight(view.context))

/** The channel from the manifest meta-data "CHANNEL" (also ChannelHelper). */
object ChannelUtils {
    // A missing meta-data bundle or CHANNEL entry gives an empty string, and so does a non-string
    // value, because Bundle.getString returns null on a type mismatch.
    fun getChannel(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString("CHANNEL") ?: ""
}
