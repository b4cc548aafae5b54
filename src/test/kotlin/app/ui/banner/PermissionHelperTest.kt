/*
 * Tests PermissionHelper, a fragment that holds a banner slot, and the lambda classes that act on
 * it. The first test hosts the fragment in a plain FragmentActivity and calls ShowBannerLambdaD
 * and OpenTranslatorLambda directly. The second checks that PhotoPickerActivity adds exactly one
 * helper and does not add another when it resumes again.
 */
package app.ui.banner

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.welbeno.camera.ComicCameraActivity
import com.welbeno.camera.PhotoPickerActivity
import com.zaldanor.translate.dyfyq.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class PermissionHelperTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    @Config(application = android.app.Application::class)
    fun bannerLambdasRunOnTheirHost() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = PermissionHelper()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val slot = host.requireView().findViewById<FrameLayout>(R.id.fl_a_container)
        // Lambda A ran when the view was made; the ad stand-in leaves the slot empty and hidden.
        assertEquals(View.GONE, slot.visibility)
        // The slot is filled and shown by hand so the test can see that ShowBannerLambdaD empties
        // it and sets it to GONE.
        slot.visibility = View.VISIBLE
        slot.addView(View(activity))
        ShowBannerLambdaD(host)()
        assertEquals(0, slot.childCount)
        assertEquals(View.GONE, slot.visibility)
        OpenTranslatorLambda(host)()
        // OpenTranslatorLambda starts ComicCameraActivity for a result from the host activity.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ComicCameraActivity::class.java.name, started.intent.component?.className)
    }

    @Test
    fun albumScreenCreatesTheHostOnFirstResume() {
        val controller = Robolectric.buildActivity(PhotoPickerActivity::class.java).setup()
        val hosts = { controller.get().supportFragmentManager.fragments.filterIsInstance<PermissionHelper>() }
        assertEquals(1, hosts().size)
        // A pause and resume must not add a second PermissionHelper.
        controller.pause().resume()
        assertEquals(1, hosts().size)
    }
}
