// Start runner of the README (not part of the test suite; run it with `mvn -q test -Dtest=AppStart`): starts the
// stand-in server, launches SplashActivity under Robolectric, agrees to the privacy dialog, waits the 5 s splash,
// reaches MainActivity and writes a PNG of each screen to target/screens/.
package stubs.server

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import com.app.main.MainActivity
import com.zaldanor.translate.dyfyq.R
import com.zaldanor.translate.dyfyq.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val dir = File("target/screens").apply { mkdirs() }

    /** Lets real time pass (server calls, animation) while the main looper follows it. */
    private fun run(ms: Long) {
        for (i in 0 until ms / 100) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun draw(view: View, canvas: Canvas) {
        if (view.width == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(canvas.width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(canvas.height, View.MeasureSpec.AT_MOST))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        canvas.save()
        canvas.translate((canvas.width - view.width) / 2f, (canvas.height - view.height) / 2f)
        view.draw(canvas)
        canvas.restore()
    }

    private fun shot(name: String, activity: Activity, dialogView: View? = null) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        draw(root, canvas)
        if (dialogView != null) {
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            draw(dialogView, canvas)
        }
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/screens/$name.png")
    }

    @Test
    fun start() {
        println("stand-in server: " + StubServer.start())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        run(300)
        val dialog = ShadowDialog.getLatestDialog()
        shot("1-privacy", splash, dialog.window!!.decorView)
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        run(1000)
        shot("2-splash", splash)
        run(4000)
        val intent = shadowOf(splash).nextStartedActivity
        check(intent?.component?.className == MainActivity::class.java.name) { "MainActivity not reached" }
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        run(500)
        shot("3-home", main)
        stopKoin()
    }
}
