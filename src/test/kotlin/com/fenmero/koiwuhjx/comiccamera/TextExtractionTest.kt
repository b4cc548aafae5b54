/*
 * Drives the text-extraction flow through Robolectric: the album picker, the comic camera, the
 * photo preview and the recognised-text popup, each started by intent with the extras those
 * screens read. The picture helper renders a word into a PNG in the cache directory. The Media
 * provider feeds the picker whatever paths the shared files list holds, so a test must set files
 * before registering the provider. Screens hand data on as a Photo parcel under "photos", and the
 * tests check the request and result codes 700, 701, 601 and 999 that pass between them.
 * Main-looper tasks only run when a test calls idle, so most clicks are followed by it.
 */
package com.fenmero.koiwuhjx.comiccamera

import android.Manifest
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ocr.result.ui.TextResultFragment
import com.nvueytega.ulxlaxs.WordsResultBean
import com.ocrresult.bean.Photo
import com.zaldanor.translate.dyfyq.R
import common.ui.widget.dialog.CommonDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The qualifiers give a 360 by 640 dp screen at xxhdpi, which is 1080 by 1920 pixels, so layouts
 * and view holders get real sizes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class TextExtractionTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Granting both the media permission and the older storage permission lets the storage check
     * pass whichever one the screen asks for.
     */
    private val storage = arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)

    @After
    fun tearDown() = stopKoin()

    /** A white picture with black text, as a camera shot of a page would be. */
    private fun picture(text: String): String {
        // This is an RGB image with no alpha, 700 by 160 pixels; the preview test relies on these
        // sizes and expects 160 by 700 after a rotation.
        val image = BufferedImage(700, 160, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.WHITE; fillRect(0, 0, 700, 160)
            color = Color.BLACK; font = Font(Font.SANS_SERIF, Font.BOLD, 64); drawString(text, 20, 100)
        }
        // The text names the file, with spaces turned to underscores, so "HELLO PAGE" becomes
        // HELLO_PAGE.png, and the same text given twice writes over one file. The helper returns
        // the path string, not the File.
        return File(app.cacheDir, "${text.replace(' ', '_')}.png").also { ImageIO.write(image, "png", it) }.path
    }

    /**
     * Runs every task already queued on the paused main looper without moving the clock, so posted
     * UI work finishes before an assert.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun <T : View> View.find(id: Int) = findViewById<T>(id)
    private fun text(v: View, id: Int) = v.find<TextView>(id).text.toString()

    /**
     * Each pair becomes an Int extra; setup drives the activity through create, start and resume
     * before it is returned.
     */
    private fun camera(vararg extras: Pair<String, Int>) = Robolectric.buildActivity(ComicCameraActivity::class.java,
        Intent(app, ComicCameraActivity::class.java).apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    /**
     * Content type 2 and a Photo typed with the text-extraction label are what the camera itself
     * passes on, as the camera test checks.
     */
    private fun preview(paths: List<String>) = Robolectric.buildActivity(PhotoPreviewActivity::class.java,
        Intent(app, PhotoPreviewActivity::class.java).putExtra("photos", Photo(paths.toMutableList(), "文字提取"))
            .putExtra("contentType", 2)).setup().get()

    /**
     * The query ignores the URI, projection, selection and sort order and returns one DATA row per
     * path in files, so the picker has to filter out bad rows itself; the album tests count on
     * this. The other operations do nothing.
     */
    class Media : ContentProvider() {
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { files.forEach { addRow(arrayOf(it)) } }
        override fun getType(u: Uri): String? = null
        override fun insert(u: Uri, v: ContentValues?): Uri? = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        /**
         * This list is static, so the provider instance that Robolectric creates sees what the
         * test set; it keeps its value between tests until it is overwritten.
         */
        var files = listOf<String>()
    }

    @Test
    fun albumSelectsUpToTheLimitAndReturnsCopiedPhotoUnder701() {
        shadowOf(app).grantPermissions(*storage)
        // There are five rows: three real PNGs, a path that does not exist, and a .txt path that
        // is never written. An adapter count of 3 therefore shows that both bad rows are dropped.
        files = listOf("ONE", "TWO", "THREE").map { picture(it) } + "/nowhere/gone.jpg" + picture("x").replace(".png", ".txt")
        Robolectric.setupContentProvider(Media::class.java, "media")
        // isagin 1 marks a caller that waits for a result, and isSelectorqNumber sets the
        // selection limit to 2.
        val a = Robolectric.buildActivity(PhotoPickerActivity::class.java, Intent(app, PhotoPickerActivity::class.java)
            .putExtra("contentType", 2).putExtra("isagin", 1).putExtra("isSelectorqNumber", 2)).setup().get()
        idle()
        val rv = a.findViewById<RecyclerView>(R.id.rv_photo_album)
        assertEquals(3, rv.adapter!!.itemCount)
        // Taps the selection mark of the item at adapter position i, then idles so the count and
        // the toast update.
        val tap = { i: Int -> rv.findViewHolderForAdapterPosition(i)!!.itemView.find<View>(R.id.iv_select).performClick(); idle() }
        // The third tap would make three selections against a limit of 2, so it is refused with
        // the limit toast and the count stays at 2.
        tap(0); tap(2); tap(1)
        assertEquals("最多支持选择2张", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择图片2张", text(a.window.decorView, R.id.tv_selector_number))
        // Tapping item 2 again deselects it (2 to 1), then item 1 is picked (1 to 2), so the count
        // reads 2 again.
        tap(2); tap(1)
        assertEquals("已选择图片2张", text(a.window.decorView, R.id.tv_selector_number))
        a.findViewById<View>(R.id.tv_next_step).performClick(); idle()
        assertEquals(701, shadowOf(a).resultCode)
        val photo = shadowOf(a).resultIntent.getParcelableExtra<Photo>("photos")!!
        assertEquals(2, photo.paths!!.size)
        // Each returned path exists and differs from every provider row, so the picker hands back
        // copies rather than the album files.
        assertTrue(photo.paths!!.all { File(it).exists() && it !in files })
        assertEquals("文字提取", photo.type)
        assertTrue(a.isFinishing)
    }

    @Test
    fun albumReturnsTheCopiesLeftWhenASelectedFileIsGone() {
        shadowOf(app).grantPermissions(*storage)
        files = listOf("ONE", "TWO").map { picture(it) }
        Robolectric.setupContentProvider(Media::class.java, "media")
        val a = Robolectric.buildActivity(PhotoPickerActivity::class.java, Intent(app, PhotoPickerActivity::class.java)).setup().get()
        idle()
        val rv = a.findViewById<RecyclerView>(R.id.rv_photo_album)
        for (i in 0..1) { rv.findViewHolderForAdapterPosition(i)!!.itemView.find<View>(R.id.iv_select).performClick(); idle() }
        // The second pick is deleted after it is selected and before next step, so only one copy
        // can be made; the result still comes back under 701.
        File(files[1]).delete()
        a.findViewById<View>(R.id.tv_next_step).performClick(); idle()
        assertEquals(701, shadowOf(a).resultCode)
        assertEquals(1, shadowOf(a).resultIntent.getParcelableExtra<Photo>("photos")!!.paths!!.size)
    }

    @Test
    fun cameraHandsTheAlbumPhotoToThePreviewOrBackToItsCaller() {
        shadowOf(app).grantPermissions(*storage)
        val photo = Photo(mutableListOf(picture("ONE")), "文字提取")
        // Runs once as a plain launch (0) and once for a caller waiting on a result (1), with a
        // limit of 3 in both passes.
        for (forResult in listOf(0, 1)) {
            val a = camera("contentType" to 2, "isagin" to forResult, "isSelectorqNumber" to 3)
            // a caller expecting a result gets single shots only, up to its limit
            assertEquals(if (forResult == 1) View.GONE else View.VISIBLE, a.findViewById<View>(R.id.rg_single_more).visibility)
            // The camera permission is granted only for the album click and denied again at the
            // end of the loop, so the second pass starts without it.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            a.findViewById<View>(R.id.album_button).performClick(); idle()
            val pick = shadowOf(a).nextStartedActivityForResult
            assertEquals(PhotoPickerActivity::class.java.name, pick.intent.component!!.className)
            assertEquals(700, pick.requestCode)
            assertEquals(forResult, pick.intent.getIntExtra("isagin", -1))
            // Delivers the picker's answer as if the user had chosen one photo.
            shadowOf(a).receiveResult(pick.intent, 701, Intent().putExtra("photos", photo))
            if (forResult == 1) {
                // With isagin 1 the camera passes the album photo back to its caller under 601 and
                // closes instead of opening the preview.
                assertEquals(601, shadowOf(a).resultCode)
                assertEquals(photo.paths, shadowOf(a).resultIntent.getParcelableExtra<Photo>("photos")!!.paths)
            } else {
                val next = shadowOf(a).nextStartedActivityForResult
                assertEquals(PhotoPreviewActivity::class.java.name, next.intent.component!!.className)
                assertEquals(photo.paths, next.intent.getParcelableExtra<Photo>("photos")!!.paths)
                assertEquals(2, next.intent.getIntExtra("contentType", 0))
                assertFalse(a.isFinishing)
                // Code 999 from the preview is what makes the camera finish, which is checked just
                // after both branches.
                shadowOf(a).receiveResult(next.intent, 999, null)
            }
            assertTrue(a.isFinishing)
            shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        }
    }

    @Test
    fun discardDialogCancelKeepsTheShotsAndConfirmDiscardsThem() {
        val a = camera("contentType" to 2)
        // onPhotoSaved is private, so it is called through reflection to feed a captured file in
        // without camera hardware.
        val saved = ComicCameraActivity::class.java.getDeclaredMethod("onPhotoSaved", File::class.java).apply { isAccessible = true }
        // Multi-shot mode counts shots instead of moving on at once, so the counter reads 1 after
        // one saved file.
        a.findViewById<View>(R.id.rb_take_more).performClick()
        saved.invoke(a, File(picture("ONE")))
        assertEquals("1", text(a.window.decorView, R.id.tv_phone_number))
        // With a shot pending, back asks for confirmation through a CommonDialog rather than
        // leaving.
        a.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as CommonDialog
        assertEquals("返回将放弃已拍摄页面，确认返回吗？", text(dialog.window!!.decorView, R.id.tv_message))
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(a.isFinishing)
        // Switching to single mode while a shot is still counted goes through the same dialog;
        // confirming clears the count to 0, shows the switch toast and selects single mode.
        a.findViewById<View>(R.id.rb_take_single).performClick()
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("启用单张拍摄", ShadowToast.getTextOfLatestToast())
        assertEquals("0", text(a.window.decorView, R.id.tv_phone_number))
        assertTrue(a.findViewById<View>(R.id.rb_take_single).isSelected)
        // In single mode one saved file is enough to open the preview straight away.
        saved.invoke(a, File(picture("TWO")))
        assertEquals(PhotoPreviewActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<View>(R.id.rb_take_more).performClick()
        saved.invoke(a, File(picture("THREE")))
        // With one shot taken in multi-shot mode, confirming the discard closes the camera.
        a.onBackPressed()
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun previewPagesCountsRotatesAndRestores() {
        val paths = listOf("ONE", "TWO", "THREE").map { picture(it) }
        val a = preview(paths)
        val root = a.window.decorView
        val pager = a.findViewById<ViewPager2>(R.id.imgs_viewpager)
        assertEquals("1/3", text(root, R.id.tv_photo_number))
        // On the first page the back arrow is disabled; both arrows follow the pager so that
        // neither end can be passed.
        assertFalse(root.find<View>(R.id.iv_back_photo).isEnabled)
        root.find<View>(R.id.iv_next_photo).performClick(); idle()
        assertEquals("2/3", text(root, R.id.tv_photo_number))
        assertTrue(root.find<View>(R.id.iv_back_photo).isEnabled && root.find<View>(R.id.iv_next_photo).isEnabled)
        root.find<View>(R.id.iv_next_photo).performClick(); idle()
        assertEquals("3/3", text(root, R.id.tv_photo_number))
        assertFalse(root.find<View>(R.id.iv_next_photo).isEnabled)
        assertEquals(2, pager.currentItem)
        // Rotation replaces only the current page, index 2, in selectedPhoto with a new file.
        root.find<View>(R.id.tv_rotate).performClick()
        val rotated = a.selectedPhoto!!.paths!![2]
        assertNotEquals(paths[2], rotated)
        val image = ImageIO.read(File(rotated))
        // Width and height swap, from 700 by 160 to 160 by 700, which is what a quarter turn does.
        assertEquals(160 to 700, image.width to image.height)
        // Reads every pixel of the 160 by 700 image; finding both pure black and pure white shows
        // the content was carried over rather than blanked.
        val colours = (0 until 700).flatMap { y -> (0 until 160).map { x -> image.getRGB(x, y) } }.toSet()
        assertTrue(Color.BLACK.rgb in colours && Color.WHITE.rgb in colours)
        // photo keeps the paths as they were received, so refresh can copy them back into
        // selectedPhoto and undo the rotation.
        assertEquals(paths, a.photo!!.paths)
        root.find<View>(R.id.tv_refresh).performClick()
        assertEquals(paths, a.selectedPhoto!!.paths)
    }

    @Test
    fun resultPopupSurvivesARotationAndTakesInput() {
        val controller = Robolectric.buildActivity(PhotoPreviewActivity::class.java, Intent(app, PhotoPreviewActivity::class.java)
            .putExtra("photos", Photo(mutableListOf(picture("ONE")), "文字提取"))).setup()
        // One empty WordsResultBean is enough to open the popup. It is shown under a tag so it can
        // be found again after the activity is rebuilt.
        TextResultFragment(controller.get(), listOf(WordsResultBean())).show(controller.get().supportFragmentManager, "text_result")
        idle()
        // recreate destroys and rebuilds the activity as a configuration change would. The
        // fragment manager then has to restore the popup, and the cast after the tag lookup fails
        // if it did not.
        controller.recreate()
        idle()
        val popup = controller.get().supportFragmentManager.findFragmentByTag("text_result") as TextResultFragment
        popup.requireView().find<EditText>(R.id.et_content).setText("TYPED")
        assertEquals("TYPED", text(popup.requireView(), R.id.et_content))
    }

    @Test
    fun recognisesEachPageThroughTheServerKeepsEditsCopiesAndCompletes() {
        // Recognition requests go to the local stub server, and the popup is expected to show
        // exactly the text drawn into each page.
        StubServer.start()
        val a = preview(listOf(picture("HELLO PAGE"), picture("SECOND PAGE")))
        a.findViewById<View>(R.id.tv_recognize).performClick()
        var result: TextResultFragment? = null
        // Recognition finishes off the main thread, so the loop idles and sleeps 100 ms up to 600
        // times, about 60 seconds, until the popup has a view.
        for (i in 0 until 600) {
            idle()
            result = a.supportFragmentManager.fragments.filterIsInstance<TextResultFragment>().firstOrNull()
            if (result?.view != null) break
            Thread.sleep(100)
        }
        val v = result!!.requireView()
        val pager = a.findViewById<ViewPager2>(R.id.imgs_viewpager)
        val content = v.find<EditText>(R.id.et_content)
        assertEquals("HELLO PAGE", content.text.toString())
        assertEquals("1/2", text(v, R.id.tv_photo_number))
        // The spaces around the edit show that the text kept for page 1 is trimmed when the page
        // is left.
        content.setText("  HELLO EDITED  ")
        // Paging inside the popup also moves the pager behind it, which currentItem confirms.
        v.find<View>(R.id.iv_next_photo).performClick(); idle()
        assertEquals("SECOND PAGE", content.text.toString())
        assertEquals("2/2", text(v, R.id.tv_photo_number))
        assertEquals(1, pager.currentItem)
        v.find<View>(R.id.iv_back_photo).performClick(); idle()
        // Back on page 1, the edited text returns trimmed instead of the recognised text, so edits
        // are kept per page.
        assertEquals("HELLO EDITED", content.text.toString())
        assertEquals(0, pager.currentItem)
        // Copying also trims, including the trailing newline, and only happens after the
        // confirmation dialog.
        content.setText("  COPY ME \n")
        v.find<View>(R.id.tv_copy).performClick(); idle()
        confirmLatestDialog()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("COPY ME", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Completing also asks for confirmation, then returns 999 to the caller and finishes.
        v.find<View>(R.id.ly_complte).performClick(); idle()
        confirmLatestDialog()
        assertEquals(999, shadowOf(a).resultCode)
        assertTrue(a.isFinishing)
    }

    /**
     * Clicks the positive button of the most recent AlertDialog and idles so that whatever its
     * listener posts gets to run.
     */
    private fun confirmLatestDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }
}
