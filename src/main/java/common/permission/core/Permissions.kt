/*
 * Requests runtime permissions and runs an action once they are all held. requestPermissionsThen
 * does the work, and the other entry points call it with fixed or default arguments. It records
 * the requested set in lastRequested and runs the action at once if everything is already granted.
 * Otherwise it registers a one-shot launcher: full grant runs the action, and anything else shows
 * a dialog offering the app settings screen. After the user returns from settings,
 * handlePermissionResult checks lastRequested again.
 */
package common.permission.core

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.helper.dialog.showDialog

// Permission then run: the action runs at once when granted, else after the user grants the request.
val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
/**
 * From API 33 the single media-images permission is used. Below that, both external storage read
 * and write are required.
 */
val storagePermissions: Array<String> =
    if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
    else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/**
 * These three return the same array instance rather than a copy.
 */
fun storagePermissions() = storagePermissions
fun requiredPermissions() = storagePermissions
fun getPermissionType() = storagePermissions
fun getCameraPermissionType() = cameraPermissions

/** Request code of the app-settings screen opened after a refusal; its result goes to handlePermissionResult. */
fun getPermissionRequestCode() = 1024

/**
 * This is process-wide and shared by every caller. It holds the last array passed to
 * requestPermissionsThen, whatever that request's outcome, and handlePermissionResult checks it.
 */
private var lastRequested = cameraPermissions
/**
 * Gives each registry key a unique suffix, so two requests with the same code don't collide. The
 * counter only grows.
 */
private var seq = 0

/**
 * An empty array counts as granted, because all holds on no elements.
 */
private fun Activity.granted(perms: Array<String>) =
    perms.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }

fun requestPermissionsThen(activity: Activity, perms: Array<String>, code: Int, action: () -> Unit) {
    lastRequested = perms
    // When everything is already granted, the action runs synchronously on the caller's thread and
    // no launcher is registered.
    if (activity.granted(perms)) return action()
    // The variable is declared before it is assigned so that the callback can refer to its own
    // launcher.
    var launcher: ActivityResultLauncher<Array<String>>? = null
    // The activity must be a ComponentActivity, or the cast throws ClassCastException. A keyed
    // register isn't tied to the lifecycle, so the callback unregisters the launcher itself after
    // one result.
    launcher = (activity as ComponentActivity).activityResultRegistry
        .register("permission_${code}_${seq++}", ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            // Every entry must be granted, and an empty result map counts as a refusal.
            if (result.isNotEmpty() && result.values.all { it }) action()
            else activity.showDialog("需要开启相关权限才能使用此功能，是否前往设置开启？") {
                // The settings screen's result comes back to onActivityResult under
                // getPermissionRequestCode(), which is 1024.
                activity.startActivityForResult(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)),
                    getPermissionRequestCode()
                )
            }
        }
    launcher.launch(perms)
}

/** Camera screens: the action needs the camera permission. */
fun checkThenRun(activity: Activity, action: () -> Unit) = requestPermissionsThen(activity, cameraPermissions, 2, action)

/**
 * With the defaults, this is the same call that checkThenRun makes: the camera set with code 2.
 */
fun Activity.runWithPermission(perms: Array<String> = cameraPermissions, code: Int = 2, action: () -> Unit) =
    requestPermissionsThen(this, perms, code, action)

fun Activity.requestWithAction(perms: Array<String>, code: Int, action: () -> Unit) = requestPermissionsThen(this, perms, code, action)

fun Activity.requestPermissions(perms: Array<String>, code: Int, callback: () -> Unit) = requestPermissionsThen(this, perms, code, callback)

/** Back from the settings screen: runs the action when the last requested permissions are now granted. */
fun Activity.handlePermissionResult(action: () -> Unit) {
    // If the permissions are still missing, nothing happens and no second prompt appears.
    if (granted(lastRequested)) action()
}
