/*
 * A singleton that holds one screen container and starts storage permission requests through
 * requestPermissionsThen. getAppPermissions only stores the container and requests nothing.
 * showPermission clears the container and then requests the storage set.
 */
package common.util.app

import android.app.Activity
import android.view.View
import android.widget.TextView
import common.permission.core.requestPermissionsThen
import common.permission.core.storagePermissions
import java.io.File

object PermissionHelper {
    /**
     * The View stays held until another getAppPermissions call replaces it or showPermission
     * clears it.
     */
    private var rootView: View? = null

    /**
     * color is a colour value, not a resource id, unlike ColorHelper.setTextColor.
     */
    fun setTextColor(view: TextView, color: Int) = view.setTextColor(color)

    /** Keeps the screen's container for the permission request that follows. */
    fun getAppPermissions(activity: Activity, container: View?) {
        rootView = container
    }

    fun getRootView(): View? = rootView

    /** Storage permission, then the action. */
    fun showPermission(activity: Activity, root: View?, code: Int, action: () -> Unit) {
        rootView = null
        requestPermissionsThen(activity, storagePermissions, code, action)
    }

    /**
     * An existing target is overwritten. Any failure, such as a missing source, returns false
     * instead of throwing.
     */
    fun copyFile(from: String, to: String): Boolean = runCatching { File(from).copyTo(File(to), true) }.isSuccess
}
