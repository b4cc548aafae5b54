/*
 * Tests three feature screens. The wardrobe keeps a separate picture list per text entry, fills it
 * from picker or camera results, deletes per picture and keeps the lists across a recreate. The
 * notebook saves a note and one chosen background, in a dialog that survives recreation. The
 * horoscope shows the fortune for the chosen sign, or an error text. Results from other screens
 * are injected with receiveResult, and network-driven text is awaited with the shared until helper
 * from PetListTest.kt in this package.
 */
package com.feature.pages

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.notebook.picture.PictureDialog
import app.util.common.SpUtils
import app.wardrobe.ui.WardrobeImageAdapter
import com.feature.pages.notebook.NotebookActivity
import com.feature.pages.start.StartActivity
import com.feature.pages.wardrobe.WardrobeActivity
import com.fenmero.koiwuhjx.comiccamera.ComicCameraActivity
import com.fenmero.koiwuhjx.comiccamera.PhotoPickerActivity
import com.ocrresult.bean.Photo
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class FeaturePagesTest {
    @After
    fun tearDown() { stopKoin() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A RecyclerView only binds holders after layout, so it waits until the row at position exists
     * before returning its view.
     */
    private fun row(rv: RecyclerView, position: Int): View {
        until { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun wardrobeAddsByImportOrCapturePerEntryDeletesAndKeepsAfterRestart() {
        val controller = Robolectric.buildActivity(WardrobeActivity::class.java).setup()
        var a = controller.get()
        // Reads the image adapter's data, which holds the pictures of the currently selected text
        // entry.
        val images = { (a.findViewById<RecyclerView>(R.id.rv_wardrobe_image).adapter as WardrobeImageAdapter).data }
        val select = { pos: Int -> row(a.findViewById(R.id.rv_wardrobe_text), pos).findViewById<View>(R.id.image_selectable_text).performClick() }
        // Opens the add dialog and chooses import or capture. It checks that the started intent
        // carries isagin = 1, feeds back a Photo with the given paths under the given result code,
        // and returns the class that was started.
        fun add(button: Int, resultCode: Int, vararg paths: String): String {
            a.findViewById<View>(R.id.tv_wardrobe_add).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
            val started = shadowOf(a).nextStartedActivityForResult.intent
            assertEquals(1, started.getIntExtra("isagin", 0))
            shadowOf(a).receiveResult(started, resultCode, Intent().putExtra("photos", Photo(paths.toMutableList())))
            return started.component!!.className
        }
        // Import opens PhotoPickerActivity and answers with 701. Capture opens ComicCameraActivity
        // and answers with 601.
        assertEquals(PhotoPickerActivity::class.java.name, add(R.id.tv_wardrobe_enter_import, 701, "/p/a.jpg", "/p/b.jpg"))
        assertEquals(listOf("/p/a.jpg", "/p/b.jpg"), images())
        // another entry has its own pictures; capture returns 601
        select(2)
        assertEquals(emptyList<String>(), images())
        assertEquals(ComicCameraActivity::class.java.name, add(R.id.tv_wardrobe_enter_capture, 601, "/p/c.jpg"))
        assertEquals(listOf("/p/c.jpg"), images())
        // a cancelled pick adds nothing
        a.findViewById<View>(R.id.tv_wardrobe_add).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_wardrobe_enter_import).performClick()
        // Result code 0 with no data leaves entry 2 at one picture.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, 0, null)
        assertEquals(1, images().size)
        select(1)
        assertEquals(2, images().size)
        // Deleting position 0 of entry 1 leaves only /p/b.jpg.
        row(a.findViewById(R.id.rv_wardrobe_image), 0).findViewById<View>(R.id.iv_wardrobe_image_delete).performClick()
        assertEquals(listOf("/p/b.jpg"), images())
        // kept across a restart
        controller.recreate()
        a = controller.get()
        assertEquals(listOf("/p/b.jpg"), images())
        select(2)
        assertEquals(listOf("/p/c.jpg"), images())
    }

    @Test
    fun notebookPicksOneBackgroundSavesItAndKeepsTheNote() {
        val controller = Robolectric.buildActivity(NotebookActivity::class.java).setup()
        val a = controller.get()
        a.findViewById<EditText>(R.id.et_notebook).setText("周末去公园")
        a.findViewById<View>(R.id.tv_notebook_save).performClick()
        // Saving the note shows a toast right away.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.tv_notebook_bg).performClick()
        idle()
        val root = (a.supportFragmentManager.findFragmentByTag("notebook_picture") as PictureDialog).requireView()
        val save = root.findViewById<View>(R.id.tv_notebook_picture_save)
        save.performClick()
        // Saving with no picture chosen only shows a toast.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())
        val rv = root.findViewById<RecyclerView>(R.id.recycler_notebook_picture)
        // tapping the checked picture again clears the pick
        row(rv, 0).findViewById<View>(R.id.iv_check).performClick()
        assertTrue(save.isEnabled)
        row(rv, 0).findViewById<View>(R.id.iv_check).performClick()
        assertFalse(save.isEnabled)
        // Picking row 1 clears row 0, so at most one picture is selected.
        row(rv, 1).findViewById<View>(R.id.iv_check).performClick()
        idle()
        assertTrue(row(rv, 1).findViewById<View>(R.id.iv_check).isSelected)
        assertFalse(row(rv, 0).findViewById<View>(R.id.iv_check).isSelected)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // past the click debounce
        save.performClick()
        idle()
        assertNull(a.supportFragmentManager.findFragmentByTag("notebook_picture"))
        // The choice is stored as the resource id in text form, and after recreate both the note
        // text and that background are restored.
        assertEquals(R.mipmap.notebook_bg_5.toString(), SpUtils.get("notebook_bg"))
        controller.recreate()
        val b = controller.get()
        assertEquals("周末去公园", b.findViewById<EditText>(R.id.et_notebook).text.toString())
        assertEquals(R.mipmap.notebook_bg_5, shadowOf(b.findViewById<View>(R.id.ll_notebook).background).createdFromResId)
        // the open picture dialog survives a rotation
        b.findViewById<View>(R.id.tv_notebook_bg).performClick()
        idle()
        controller.recreate()
        idle()
        assertNotNull((controller.get().supportFragmentManager.findFragmentByTag("notebook_picture") as PictureDialog).view)
    }

    @Test
    fun horoscopeShowsTodaysFortuneForTheChosenSignAndTheErrorPath() {
        StubServer.start()
        val a = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val out = a.findViewById<TextView>(R.id.tv_astro_fortune)
        val signs = a.findViewById<LinearLayout>(R.id.ll_astro)
        // The text starts with the sign, two spaces, today's ISO date and a blank line, then the
        // sign and date again.
        val today = LocalDate.now().toString()
        until { out.text.startsWith("白羊座") }
        assertTrue(out.text.startsWith("白羊座  $today\n\n白羊座${today}整体运势"))
        signs.getChildAt(1).performClick()
        until { out.text.startsWith("金牛座") }
        val taurus = out.text.toString()
        signs.getChildAt(0).performClick()
        until { out.text.startsWith("白羊座") }
        signs.getChildAt(1).performClick()
        until { out.text.startsWith("金牛座") }
        // Going to another sign and back yields the same text, so sign and day decide the result.
        assertEquals(taurus, out.text.toString()) // same sign and day, same fortune
        // Nothing listens on port 1, so the next sign's request fails and the error text is shown.
        System.setProperty("api.host", "http://127.0.0.1:1")
        try {
            signs.getChildAt(2).performClick()
            until { out.text.startsWith("获取失败") }
        } finally {
            // Runs even if the wait times out, so the server is started again for later tests.
            StubServer.start()
        }
    }
}
