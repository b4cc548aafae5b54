/*
 * Drives FeedbackActivity from input checks through to a submission the server receives. The local
 * submit helper fills phone and content, taps commit, drains the main looper and returns the
 * latest toast, so each call reports the outcome of one attempt. The same test also covers the
 * contact dialog's clipboard copy and the coloring of the feedback type buttons. The final submit
 * is answered on another thread, so the test polls until the activity finishes.
 */
package com.app.ui.activity

import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.zaldanor.translate.dyfyq.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class FeedbackTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun rulesThenSubmitReachesServer() {
        StubServer.start()
        // The server's record is shared, so it is cleared first and single() then sees only this
        // test's submission.
        StubServer.feedback.clear()
        val a = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        fun submit(phone: String, idea: String): String? {
            a.findViewById<EditText>(R.id.et_phone).setText(phone)
            a.findViewById<EditText>(R.id.et_idea).setText(idea)
            a.findViewById<View>(R.id.tv_commit).performClick()
            idle()
            return ShadowToast.getTextOfLatestToast()
        }
        // Ten digits, and an eleven-digit number starting with 2, are both rejected. Content that
        // is only spaces is rejected too.
        assertEquals("请输入正确的手机号码", submit("1381234567", "好用"))
        assertEquals("请输入正确的手机号码", submit("23812345678", "好用"))
        assertEquals("反馈内容或者联系人不能为空", submit("13812345678", "   "))

        // contact dialog copies the QQ number
        a.findViewById<View>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_qq_1).performClick()
        val clip = a.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("123456789", clip.getItemAt(0).text.toString())

        // Choosing rb_gz colors it as checked and rb_jy as normal, and it is sent as feedbackType
        // 3.
        a.findViewById<RadioButton>(R.id.rb_gz).performClick()
        assertEquals(a.getColor(R.color.feedback_type_checked), a.findViewById<RadioButton>(R.id.rb_gz).currentTextColor)
        assertEquals(a.getColor(R.color.feedback_type_normal), a.findViewById<RadioButton>(R.id.rb_jy).currentTextColor)
        // The content is sent trimmed: leading space and trailing newline are removed.
        submit("13812345678", " 识别很准\n")
        val end = System.currentTimeMillis() + 20_000
        while (!a.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(a.isFinishing)
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        val sent = StubServer.feedback.single()
        // The recorded body decodes numbers as Double, hence 3.0.
        assertEquals(3.0, sent["feedbackType"])
        assertEquals("识别很准", sent["content"])
        assertEquals("13812345678", sent["contactInformation"])
    }
}
