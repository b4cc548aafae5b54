/*
 * Checks the camera's grid toggle behind the permission-then-run flow. Without the camera
 * permission a click only requests it, a grant fed back through onRequestPermissionsResult runs
 * the toggle, and a refusal shows a dialog whose positive button opens the app's settings page.
 * The test delivers the permission results to the activity itself, so each step runs in this
 * order: click, read lastRequestedPermission, then answer.
 */
package common.permission

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.welbeno.camera.CameraGridView
import com.welbeno.camera.ComicCameraActivity
import com.zaldanor.translate.dyfyq.R
import common.permission.core.getPermissionRequestCode
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** Permission then run, as the camera screens use it: grant runs the action, refusal offers the settings page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class PermissionThenRunTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * Idles one second first so delayed work left from setup finishes, then runs what the click
     * posts.
     */
    private fun click(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Presses one dialog button, such as DialogInterface.BUTTON_POSITIVE, and runs whatever it
     * posts.
     */
    private fun answer(dialog: AlertDialog, which: Int) {
        dialog.getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun gridToggleWaitsForCameraGrantAndRefusalOffersSettings() {
        val cam = Robolectric.buildActivity(ComicCameraActivity::class.java).setup().get()
        val grid = cam.findViewById<CameraGridView>(R.id.gridview)
        // Not granted: the toggle only asks for the camera.
        click(cam.findViewById(R.id.iv_cameta_gril))
        var request = shadowOf(cam).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        assertNotEquals(View.VISIBLE, grid.visibility)
        // Granted: the same toggle runs now.
        shadowOf(cam.application).grantPermissions(Manifest.permission.CAMERA)
        // The grant is recorded on the shadow application before the result arrives, so any check
        // made while handling the result sees the permission as held.
        cam.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, grid.visibility)

        // Refused: nothing runs; the offered settings page comes back under getPermissionRequestCode().
        shadowOf(cam.application).denyPermissions(Manifest.permission.CAMERA)
        click(cam.findViewById(R.id.iv_cameta_gril))
        request = shadowOf(cam).lastRequestedPermission
        cam.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        // The grid is still visible from the granted run, so the refused request did not toggle
        // it.
        assertEquals(View.VISIBLE, grid.visibility)
        answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE)
        val settings = shadowOf(cam).nextStartedActivityForResult
        // The dialog's positive answer opens the application details settings screen for a result.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals(getPermissionRequestCode(), settings.requestCode)
    }
}
