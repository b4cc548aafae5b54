/*
 * Covers the photo translation flow: the comic camera chooses a language pair, hands an album
 * photo on to TranslationResultActivity, and closes when that screen answers 996. pick walks one
 * album round trip, answering the picker with a plain path string under "photos". It returns the
 * intent the camera then starts under 998, so tests read the language extras from it. FakeMedia
 * lists the shared rows for the picker. The result screen is checked against the local stub server
 * with both an accepted and a refused key pair. Camera and media permissions are granted before
 * each test.
 */
package com.welbeno.camera

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.LanguageDialog
import app.util.common.SpUtils
import com.common.widget.wheel.WheelView
import com.ny.key.KeyInfro
import com.zaldanor.translate.dyfyq.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class PhotoTranslationTest {
    /** MediaStore stand-in for the album: lists the paths in [rows]. */
    class FakeMedia : ContentProvider() {
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_data")).apply { rows.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * This list is static, so the provider instance that Robolectric builds reads whatever the
     * test set before registering it.
     */
    companion object { var rows = listOf<String>() }

    private val app get() = org.robolectric.RuntimeEnvironment.getApplication()

    @Before
    fun grant() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)

    @After
    fun tearDown() = stopKoin()

    /**
     * idleFor also advances the clock, running tasks posted with delays up to the given number of
     * seconds; idle(0) runs only what is due now.
     */
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Idling first lets earlier delayed work finish so the view is ready, and idling afterwards
     * runs what the click posts.
     */
    private fun click(v: View) { idle(); v.performClick(); idle() }

    /** Album pick carrying [path] on; returns the intent the camera starts for the result screen. */
    private fun pick(cam: ComicCameraActivity, path: String): Intent {
        click(cam.findViewById(R.id.album_button))
        val album = shadowOf(cam).nextStartedActivityForResult
        assertEquals(PhotoPickerActivity::class.java.name, album.intent.component?.className)
        assertEquals(700, album.requestCode)
        shadowOf(cam).receiveResult(album.intent, 701, Intent().putExtra("photos", path))
        // The camera starts the result screen under 998 right after the album answers 701; the
        // code is checked before the intent is returned.
        return shadowOf(cam).nextStartedActivityForResult.also { assertEquals(998, it.requestCode) }.intent
    }

    private fun controller(type: Int) = Robolectric.buildActivity(
        ComicCameraActivity::class.java,
        Intent(app, ComicCameraActivity::class.java).putExtra("translation_type", type)
    ).setup()

    /**
     * translation_type picks the starting language pair; type 2 shows Japanese as the target, as
     * the next test checks.
     */
    private fun camera(type: Int) = controller(type).get()

    @Test
    fun translationTypeSetsPairAndResult996ClosesCamera() {
        val cam = camera(2)
        assertEquals("日语", cam.findViewById<TextView>(R.id.tv_to).text.toString())
        val result = pick(cam, "/sdcard/a.jpg")
        assertEquals(TranslationResultActivity::class.java.name, result.component?.className)
        // The path and both language codes and labels reach the result screen as string extras,
        // read here in the order of the keys.
        assertEquals(listOf("/sdcard/a.jpg", "zh", "jp", "中文", "日语"),
            listOf("photos", "from", "to", "fromTxt", "toTxt").map { result.getStringExtra(it) })
        assertFalse(cam.isFinishing)
        // A 996 answer from the result screen closes the camera.
        shadowOf(cam).receiveResult(result, 996, null)
        assertTrue(cam.isFinishing)
    }

    @Test
    fun languageDialogHandsChosenPairOn() {
        val controller = controller(1)
        val cam = controller.get()
        // Opens the language dialog and sets each wheel by scrolling its content to index times
        // the first row's height. A null index leaves that wheel as it is, and a true last flag
        // picks its final row.
        fun choose(from: Int?, to: Int?, fromLast: Boolean = false, toLast: Boolean = false) {
            click(cam.findViewById(R.id.ly_translation))
            val dialog = cam.supportFragmentManager.fragments.filterIsInstance<LanguageDialog>().single()
            val v = dialog.requireView()
            listOf(from to fromLast to R.id.ry_form, to to toLast to R.id.ry_to).forEach { (sel, id) ->
                val wheel = v.findViewById<WheelView>(id)
                val box = wheel.getChildAt(0) as LinearLayout
                // Rows need a measured height for the scroll to land on a row, hence the check
                // that the height is positive.
                val row = box.getChildAt(0).height
                assertTrue(row > 0)
                // A null index returns from this forEach pass only, so the other wheel is still
                // set.
                val index = if (sel.second) box.childCount - 1 else sel.first ?: return@forEach
                wheel.scrollTo(0, index * row)
            }
            click(v.findViewById(R.id.tv_confirm))
            // Confirming removes the dialog and hands the chosen pair to the camera.
            assertFalse(dialog.isAdded)
        }
        // Untouched wheels: index 1 of each list (auto-detect, English).
        choose(null, null)
        assertEquals("自动检测", cam.findViewById<TextView>(R.id.tv_form).text.toString())
        assertEquals(listOf("auto", "en", "自动检测", "英语"),
            pick(cam, "/sdcard/a.jpg").let { i -> listOf("from", "to", "fromTxt", "toTxt").map { i.getStringExtra(it) } })
        // The target list has no auto entry: its index 4 is Korean, the source list's index 3 Chinese.
        choose(3, 4)
        assertEquals(listOf("zh", "kor", "中文", "韩语"),
            pick(cam, "/sdcard/a.jpg").let { i -> listOf("from", "to", "fromTxt", "toTxt").map { i.getStringExtra(it) } })
        // The blank end rows are real entries: they hand on empty strings.
        choose(0, null, toLast = true)
        // The blank target row empties the target label on screen as well.
        assertEquals("", cam.findViewById<TextView>(R.id.tv_to).text.toString())
        assertEquals(listOf("", "", "", ""),
            pick(cam, "/sdcard/a.jpg").let { i -> listOf("from", "to", "fromTxt", "toTxt").map { i.getStringExtra(it) } })
        // the open dialog survives a rotation
        click(cam.findViewById(R.id.ly_translation))
        // The dialog was left open, so the rebuilt activity must restore it together with its
        // view.
        controller.recreate()
        idle()
        assertNotNull(controller.get().supportFragmentManager.fragments.filterIsInstance<LanguageDialog>().single().view)
    }

    @Test
    fun albumReturnsPickedCopyAndRefusesSecondPick() {
        val dir = app.cacheDir
        val a = File(dir, "a.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val b = File(dir, "b.PNG").apply { writeBytes(byteArrayOf(4, 5)) }
        // There are four rows: a.jpg, a missing file, a text file and b.PNG. An item count of 2
        // shows that the missing and non-image rows are dropped and that the upper-case extension
        // is accepted.
        rows = listOf(a.path, "$dir/gone.jpg", File(dir, "n.txt").apply { writeText("x") }.path, b.path)
        Robolectric.setupContentProvider(FakeMedia::class.java, "media")
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java).setup().get()
        idle()
        val rv = picker.findViewById<RecyclerView>(R.id.rv_photo_album)
        assertEquals(2, rv.adapter!!.itemCount)
        // The RecyclerView binds no view holders before a layout pass, so it is laid out at 1080
        // by 1600 before positions are looked up.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1600)
        click(rv.findViewHolderForAdapterPosition(0)!!.itemView)
        // The limit here is 1 when no extra sets it, so the second pick is refused with the limit
        // toast and the count stays at 1.
        click(rv.findViewHolderForAdapterPosition(1)!!.itemView)
        assertEquals("最多支持选择1张", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择图片1张", picker.findViewById<TextView>(R.id.tv_selector_number).text.toString())
        click(picker.findViewById(R.id.tv_next_step))
        // button1 is the positive button of the confirmation dialog that next step opens.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        idle()
        assertTrue(picker.isFinishing)
        assertEquals(701, shadowOf(picker).resultCode)
        // The result carries a plain path string; the file differs from a.jpg but holds the same
        // bytes, so it is a copy.
        val copy = File(shadowOf(picker).resultIntent.getStringExtra("photos")!!)
        assertNotEquals(a.path, copy.path)
        assertArrayEquals(a.readBytes(), copy.readBytes())
    }

    /**
     * Opens the result screen for an English-to-Chinese translation of one photo path, with the
     * codes and labels passed as the camera sends them.
     */
    private fun result(photo: String) = Robolectric.buildActivity(
        TranslationResultActivity::class.java,
        Intent(app, TranslationResultActivity::class.java).putExtra("photos", photo).putExtra("from", "en")
            .putExtra("to", "zh").putExtra("fromTxt", "英语").putExtra("toTxt", "中文")
    ).setup().get()

    private fun awaitText(act: TranslationResultActivity, id: Int, done: (String) -> Boolean): String {
        // Polls up to 300 times at 100 ms intervals, about 30 seconds, running due main-looper
        // tasks each time, until done accepts the view's text.
        repeat(300) {
            idle(0)
            val t = act.findViewById<TextView>(id).text.toString()
            if (done(t)) return t
            Thread.sleep(100)
        }
        fail("no answer shown")
        // fail always throws, so this return only satisfies the compiler.
        return ""
    }

    @Test
    fun resultScreenShowsServerAnswerOrError() {
        StubServer.start()
        val png = File(app.cacheDir, "t.png")
        BufferedImage(640, 160, BufferedImage.TYPE_INT_RGB).apply {
            createGraphics().run {
                color = Color.WHITE; fillRect(0, 0, 640, 160)
                color = Color.BLACK; font = Font("DejaVu Sans", Font.BOLD, 64); drawString("HELLO WORLD", 20, 110)
            }
            ImageIO.write(this, "png", png)
        }
        // The result screen reads its key pair from SpUtils, so both keys are stored before it
        // starts.
        SpUtils.put("baidu_ak", KeyInfro.BAIDU_AK)
        SpUtils.put("baidu_sk", KeyInfro.BAIDU_SK)
        val ok = result(png.path)
        // The drawn words come back in the translation and are also shown as the source text.
        assertTrue(awaitText(ok, R.id.tv_dst) { it.isNotEmpty() }.contains("HELLO WORLD"))
        assertTrue(ok.findViewById<TextView>(R.id.tv_src).text.contains("HELLO WORLD"))
        click(ok.findViewById(R.id.iv_back))
        assertEquals(996, shadowOf(ok).resultCode)
        assertTrue(ok.isFinishing)
        // Keys the server does not know: its refusal is shown, on screen and as a toast.
        SpUtils.put("baidu_sk", "wrong")
        val bad = result(png.path)
        val shown = awaitText(bad, R.id.tv_src) { it.startsWith("翻译失败") }
        assertEquals("翻译失败：unknown client id", shown)
        assertEquals(shown, ShadowToast.getTextOfLatestToast())
    }
}
