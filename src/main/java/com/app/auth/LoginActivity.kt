/*
 * The buttons read and check the phone field, then ask AuthViewModel for a code or a login. The
 * view model's three LiveData streams report back, mostly as toasts. A login result stores the
 * phone and token, sets UserSession.isLogin and closes the screen.
 */
package com.app.auth

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.session.data.UserSession
import app.util.common.SpUtils
import com.zaldanor.translate.dyfyq.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 验证码登录：获取验证码后登录，成功时保存手机号和 token，并以结果码 200 返回（请求码 100）。
 */
class LoginActivity : AppCompatActivity() {
    private val viewModel: AuthViewModel by viewModel()
    /**
     * checkPhone sets this on every button press. The login observer reads it later, so the number
     * stored is the one checked last.
     */
    private var phone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_get_code).setOnClickListener {
            if (checkPhone()) viewModel.getSMS(headers(), phone, "login")
        }
        findViewById<View>(R.id.tv_login).setOnClickListener {
            val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
            // The phone is checked before the code, so an invalid number shows only the phone
            // toast.
            if (!checkPhone()) return@setOnClickListener
            if (code.isEmpty()) {
                toast("请输入验证码")
            } else {
                viewModel.login(headers(), phone, code)
            }
        }
        viewModel.resultLiveData.observe(this) { toast("验证码已发送") }
        viewModel.errorLiveData.observe(this) { toast(it ?: "请求失败，请稍后重试") }
        viewModel.loginLiveData.observe(this) { data ->
            SpUtils.put("login_phone", phone)
            // Null login data stores an empty token.
            SpUtils.put("login_token", data?.token ?: "")
            UserSession.isLogin = true
            toast("登录成功")
            setResult(200)
            finish()
        }
    }

    private fun checkPhone(): Boolean {
        phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        if (phone.length != 11) toast("请输入正确的手机号码")
        // Only the length is checked, so any 11 characters pass after trimming, while a 10-digit
        // number fails.
        return phone.length == 11
    }

    /**
     * The map is built for each request, so the token is read from storage at the moment of the
     * call.
     */
    private fun headers(): MutableMap<String, Any> =
        mutableMapOf("appSource" to "dyfyq", "token" to SpUtils.getString("login_token"))

    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
