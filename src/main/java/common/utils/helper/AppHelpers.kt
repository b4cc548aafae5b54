/*
 * Small app and device lookups. AppInfo and DeviceInfo read SplashPresenter.instance, so they work
 * only after the application's onCreate has run. StringUtils needs nothing.
 */
package common.utils.helper

import android.annotation.SuppressLint
import android.provider.Settings
import app.util.common.SpUtils
import com.main.app.SplashPresenter
import java.util.UUID

object AppInfo {
    /** versionName of the installed app. */
    fun getVersion(): String = SplashPresenter.instance.run { packageManager.getPackageInfo(packageName, 0).versionName } ?: ""
}

object StringUtils {
    fun isEmpty(text: CharSequence?) = text.isNullOrEmpty()
}

/** Device id: ANDROID_ID, or a random UUID stored once (also DeviceUtils). */
object DeviceInfo {
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String {
        val id = Settings.Secure.getString(SplashPresenter.instance.contentResolver, Settings.Secure.ANDROID_ID)
        // A null or empty ANDROID_ID, or one fixed value, falls through to the stored UUID.
        if (!id.isNullOrEmpty() && id != "9774d56d682e549c") return id
        // The UUID is created and saved only the first time it is needed. Later calls read the
        // saved value, so the id stays the same while the stored data lasts.
        return SpUtils.get("device_uuid").ifEmpty { UUID.randomUUID().toString().also { SpUtils.put("device_uuid", it) } }
    }

    /**
     * Returns the same value as getDeviceId.
     */
    fun getUniqueDeviceId() = getDeviceId()
}
