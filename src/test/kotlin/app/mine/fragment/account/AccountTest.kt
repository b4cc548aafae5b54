/*
 * Robolectric tests of the account tab in MainActivity, run on a fixed 360×640 dp xxhdpi screen.
 * Each test builds MainActivity, opens the fragment through the third tab row, and drives it with
 * clicks, dialog buttons and onActivityResult. It then checks the phone text and which rows are
 * visible. Login state is either set directly through SpUtils and UserSession or earned through
 * StubServer in the round-trip test. The main looper is idled after UI steps so posted work and
 * dialog callbacks run before the next assertion.
 */
package app.mine.fragment.account

import android.app.AlertDialog
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ext.common.isLogin
import app.session.data.UserSession
import app.util.common.SpUtils
import com.app.auth.LoginActivity
import com.app.main.MainActivity
import com.zaldanor.translate.dyfyq.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AccountTest {
    /**
     * The tab masks this number as 138****5678, keeping the first three and last four digits.
     */
    private val phone = "13812345678"

    @After
    fun tearDown() {
        // Koin's context is global. Stopping it after each test lets the next test's application
        // start Koin again.
        stopKoin()
    }

    /**
     * Runs everything queued on the paused main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Clicks the positive button of the most recent dialog, which must be an AlertDialog or the
     * cast throws.
     */
    private fun ok() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun waitFor(done: () -> Boolean) {
        // Polls every 20 ms for up to 20 s, idling the looper each time so results from background
        // work reach the UI. The final assert fails the test if the time runs out.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(done())
    }

    private fun account(): Pair<MainActivity, AccountFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // ll_three is the row whose click shows the fragment held in alarmFragment, and the tests
        // treat that fragment as the account screen.
        main.findViewById<View>(R.id.ll_three).performClick()
        idle()
        return main to main.alarmFragment!!
    }

    private fun AccountFragment.view(id: Int) = requireView().findViewById<View>(id)
    private fun AccountFragment.phoneText() = (view(R.id.tv_phone) as TextView).text.toString()

    @Test
    fun rowsFollowLoginState() {
        val (_, f) = account()
        // When logged out, the tab shows placeholder text, hides logout and shows unregister.
        assertEquals("点击头像登录", f.phoneText())
        assertEquals(View.GONE, f.view(R.id.tv_logout).visibility)
        assertEquals(View.VISIBLE, f.view(R.id.rl_account_unregist).visibility)
        SpUtils.put("login_phone", phone)
        UserSession.isLogin = true
        // -1 is RESULT_OK, yet the rows don't change. Only resultCode 200, the code LoginActivity
        // finishes with, refreshes them.
        f.onActivityResult(100, -1, null)
        assertEquals("点击头像登录", f.phoneText())
        f.onActivityResult(100, 200, null)
        assertEquals("138****5678", f.phoneText())
        assertEquals(View.VISIBLE, f.view(R.id.tv_logout).visibility)
    }

    @Test
    fun loginRoundTripThroughServer() {
        StubServer.start()
        val (main, f) = account()
        // Tapping the avatar while logged out asks for confirmation. Accepting it starts
        // LoginActivity for a result.
        f.view(R.id.iv_user_heart).performClick()
        ok()
        // Robolectric records the start without launching anything, so the test builds
        // LoginActivity from the recorded intent.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, request.intent.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, request.intent).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<View>(R.id.tv_get_code).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        // The code the stub server recorded for this phone.
        val code = StubServer.smsCodes[phone]!!
        // a wrong code shows the server's message and keeps the screen open
        login.findViewById<EditText>(R.id.et_code).setText(if (code == "000000") "111111" else "000000")
        login.findViewById<View>(R.id.tv_login).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // A wrong code keeps the screen open and the user logged out.
        assertFalse(login.isFinishing || isLogin())
        login.findViewById<EditText>(R.id.et_code).setText(code)
        login.findViewById<View>(R.id.tv_login).performClick()
        waitFor { login.isFinishing }
        // A correct code finishes the screen with 200 and stores a token starting with "u-".
        assertEquals(200, shadowOf(login).resultCode)
        assertTrue(isLogin() && SpUtils.getString("login_token").startsWith("u-"))
        // Delivers the login result to MainActivity, which passes it on to the fragment.
        shadowOf(main).receiveResult(request.intent, 200, null)
        idle()
        assertEquals("138****5678", f.phoneText())
        assertEquals(View.VISIBLE, f.view(R.id.tv_logout).visibility)
    }

    @Test
    fun logoutThenUnregisterExitsAfterThreeSeconds() {
        SpUtils.put("login_phone", phone)
        SpUtils.put("login_token", "u-1")
        UserSession.isLogin = true
        val (_, f) = account()
        assertEquals("138****5678", f.phoneText())
        // Logout asks for confirmation. After it is accepted, the session flag, the token and the
        // rows are all reset.
        f.view(R.id.tv_logout).performClick()
        ok()
        assertFalse(isLogin())
        assertEquals("", SpUtils.getString("login_token"))
        assertEquals("点击头像登录", f.phoneText())
        assertEquals(View.GONE, f.view(R.id.tv_logout).visibility)

        // Logged in again so the unregister path has a session to end.
        UserSession.isLogin = true
        f.view(R.id.rl_account_unregist).performClick()
        ok() // the confirm
        ok() // the CancelDialog
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // Advances the looper clock by 2.9 s. The delayed exit hasn't run yet, so the session and
        // the process remain.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS)
        assertTrue(isLogin() && !ShadowProcess.wasKilled(Process.myPid()))
        // At 3.0 s in total, the delayed task has run: the user is logged out and the process is
        // killed.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertTrue(!isLogin() && ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun vivoChannelHidesUnregister() {
        val app = RuntimeEnvironment.getApplication()
        // The CHANNEL meta-data is set before the activity is built, and the vivo_store value
        // hides the unregister row.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("CHANNEL", "vivo_store")
        val (_, f) = account()
        assertEquals(View.GONE, f.view(R.id.rl_account_unregist).visibility)
    }
}
