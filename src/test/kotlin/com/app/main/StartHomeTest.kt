/*
 * Tests the splash consent flow, MainActivity's tabs, double-back exit and restart after state
 * restore, and the home buttons that ask for confirmation before opening a screen. Timing relies
 * on the main looper's fake clock: idle(ms) moves it forward so delayed tasks come due, and click
 * drains due tasks after each tap. Values the app stores are read back through SpUtils, and
 * network-filled values are polled in real time because they arrive from other threads.
 */
package com.app.main

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.privacy.data.PrivacyHelper
import app.ui.home.web.WebActivity
import app.util.common.SpUtils
import com.feature.pages.notebook.NotebookActivity
import com.feature.pages.pet.PetActivity
import com.feature.pages.start.StartActivity
import com.feature.pages.wardrobe.WardrobeActivity
import com.ny.key.KeyInfro
import com.zaldanor.translate.dyfyq.R
import com.zaldanor.translate.dyfyq.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.time.Duration
import com.fenmero.koiwuhjx.comiccamera.ComicCameraActivity as TextCamera
import com.welbeno.camera.ComicCameraActivity as TranslateCamera

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartHomeTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * With the default 0 it runs only tasks already due. Larger values run postDelayed work
     * scheduled up to that time.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun click(root: View, id: Int) = root.findViewById<View>(id).performClick().also { idle() }

    @Test
    fun agreeStoresConsentAndOpensMainOnceAfterFiveSeconds() {
        StubServer.start()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Back returns true, so it is consumed while the consent dialog is shown.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tv_agree)
        assertTrue(PrivacyHelper.isAgreed())
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.iv_ani).visibility)
        // 4900 ms start nothing, and 100 more (5000 in total) start MainActivity with type 1 and
        // finish the splash. Another 6000 ms show it is started only once.
        idle(4900)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(100)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("type", 0))
        assertTrue(splash.isFinishing)
        idle(6000)
        assertNull(shadowOf(splash).nextStartedActivity)
        // tourist token, agreement links and keys come from the stand-in server / key service
        val deadline = System.currentTimeMillis() + 10_000
        // Token and agreement links are filled by background requests. The loop waits in real time
        // and fails through assertTrue after 10 s.
        while (SpUtils.get("login_token").isEmpty() || SpUtils.get("sdk_list_agreement").isEmpty()) {
            assertTrue(System.currentTimeMillis() < deadline)
            Thread.sleep(50)
        }
        assertTrue(SpUtils.get("login_token").startsWith("t-"))
        assertTrue(SpUtils.get("privacy_agreement").endsWith("/protocol/1.html"))
        assertEquals(KeyInfro.BAIDU_SK, SpUtils.get("baidu_sk"))
    }

    @Test
    fun disagreeFinishesAndConsentSkipsTheDialog() {
        val app = RuntimeEnvironment.getApplication()
        // The CHANNEL metadata is set before the splash is built, so the activity reads "baidu"
        // when it starts.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo.metaData.putString("CHANNEL", "baidu")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // the "baidu" channel gets the fixed agreement links at once
        assertTrue(SpUtils.get("user_agreement").startsWith("https://h5.vendor.example/"))
        val dialog = ShadowDialog.getLatestDialog()
        click(dialog.window!!.decorView, R.id.tv_disagree)
        assertTrue(splash.isFinishing)
        assertFalse(PrivacyHelper.isAgreed())
        idle(6000)
        assertNull(shadowOf(splash).nextStartedActivity)

        PrivacyHelper.setAgreed(true)
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The latest dialog is still the old one, so no consent dialog appears once consent is
        // stored.
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.iv_ani).visibility)
        idle(5000)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun tabsSwitchAndTappingTheShownTabDoesNothing() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        val fm = main.supportFragmentManager
        assertTrue(main.diaryFragment!!.isVisible)
        // Fragment count before any switch. Tapping the tab that is already shown adds nothing,
        // and the first switch to ll_three creates one fragment, which later taps reuse.
        val n = fm.fragments.size
        click(root, R.id.ll_one)
        assertEquals(n, fm.fragments.size)
        click(root, R.id.ll_three)
        val account = main.alarmFragment!!
        assertTrue(account.isVisible)
        assertTrue(main.diaryFragment!!.isHidden)
        assertTrue(main.findViewById<View>(R.id.ll_three).isSelected)
        // The selected tab's label uses colorAccent, and the others use tab_normal.
        assertEquals(main.getColor(R.color.colorAccent), main.findViewById<TextView>(R.id.tv_three).currentTextColor)
        assertEquals(main.getColor(R.color.tab_normal), main.findViewById<TextView>(R.id.tv_one).currentTextColor)
        click(root, R.id.ll_three)
        assertSame(account, main.alarmFragment)
        assertEquals(n + 1, fm.fragments.size)
        click(root, R.id.ll_one)
        assertTrue(main.diaryFragment!!.isVisible)
        assertTrue(account.isHidden)
    }

    @Test
    fun secondBackWithinTwoSecondsExitsAndRestoreRestartsFromSplash() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        // Setting the last press to 2.5 s ago makes the next press count as a first press again.
        // The press straight after it, within 2 s, finishes the activity.
        main.lastBackPressTime = System.currentTimeMillis() - 2500
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)

        // Passing a saved-state Bundle makes MainActivity restart the splash with exactly NEW_TASK
        // and CLEAR_TASK as its intent flags.
        val restored = Robolectric.buildActivity(MainActivity::class.java).setup(Bundle()).get()
        val intent = shadowOf(restored).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
    }

    @Test
    fun homeButtonsOpenTheirScreensAfterConfirm() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.diaryFragment!!.requireView()
        assertFalse(SpUtils.getBoolean("isFirst1"))
        assertEquals(View.GONE, home.findViewById<View>(R.id.fl_n_a).visibility)
        // Each case holds a button id, the expected activity and an optional int extra. Both
        // camera screens share a class name, so they are told apart by the import aliases.
        val cases = listOf(
            Triple(R.id.im_fun_jltj, TranslateCamera::class.java, "translation_type" to 1),
            Triple(R.id.im_fun_fy_ce, TranslateCamera::class.java, "translation_type" to 1),
            Triple(R.id.im_fun_fy_ch, TranslateCamera::class.java, "translation_type" to 3),
            Triple(R.id.im_fun_fy_cr, TranslateCamera::class.java, "translation_type" to 2),
            Triple(R.id.im_fun_wztq, TextCamera::class.java, "contentType" to 2),
            Triple(R.id.im_fun_pet, PetActivity::class.java, null),
            Triple(R.id.im_fun_wardrobe, WardrobeActivity::class.java, null),
            Triple(R.id.im_fun_start, StartActivity::class.java, null),
            Triple(R.id.im_fun_notebook, NotebookActivity::class.java, null),
        )
        for ((id, target, extra) in cases) {
            click(home, id)
            // Nothing starts until the positive button of the confirm dialog is pressed.
            assertNull(shadowOf(main).nextStartedActivity)
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(target.name, intent.component!!.className)
            if (extra != null) assertEquals(extra.second, intent.getIntExtra(extra.first, 0))
        }
        // cancelling starts nothing
        idle(600)
        click(home, R.id.im_fun_pet)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertNull(shadowOf(main).nextStartedActivity)
        // the ICP link opens the web page screen
        click(home, R.id.tv_home_bah)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val web = shadowOf(main).nextStartedActivity
        val url = "https://beian.miit.gov.cn/#/Integrated/recordQuery"
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // Builds the web screen from the started intent to check its title and the URL its WebView
        // loads. Its back button finishes it.
        val page = Robolectric.buildActivity(WebActivity::class.java, web).setup().get()
        assertEquals("备案", page.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        click(page.window.decorView, R.id.tv_back)
        assertTrue(page.isFinishing)
    }
}
