/*
 * Shows a photo next to its picture translation. onSetupViews reads the language names, the image
 * path and the from/to codes from the intent, loads the image with Glide and starts translate.
 * translate works on the IO dispatcher. It first fetches an access token with the stored key pair,
 * then uploads the image as a multipart request with from, to, v and paste text parts. Non-null
 * data goes to showResult, which fills the source and translated summaries. Null data, an HTTP
 * error or any other exception goes to showError, which writes the message into the source text
 * view and also toasts it.
 */
package com.welbeno.camera

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.network.client.ApiClient
import app.util.common.SpUtils
import com.bumptech.glide.Glide
import com.model.bean.TranslateData
import com.app.main.base.BaseActivity
import com.zaldanor.translate.dyfyq.R
import app.util.common.StatusBar as StatusBarUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.HttpException
import java.io.File

class TranslationResultActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_translation_result

    override fun onSetupViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setTitleBarPadding(this, findViewById<View>(R.id.ly_top_title))
        // 996 tells ComicCameraActivity (request 998) to close as well.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { setResult(996); finish() }
        // The title reads "fromTxt → toTxt". A missing extra appears as the text null through the
        // string template.
        findViewById<TextView>(R.id.tv_title).text =
            "${intent.getStringExtra("fromTxt")} → ${intent.getStringExtra("toTxt")}"
        // A missing extra gives an empty path, and that empty path is used for both the preview
        // and the upload.
        val path = intent.getStringExtra("photos").orEmpty()
        Glide.with(this).load(path).into(findViewById(R.id.iv_photo))
        // The source language defaults to auto and the target to en.
        translate(path, intent.getStringExtra("from") ?: "auto", intent.getStringExtra("to") ?: "en")
    }

    override fun initData() {}

    private fun translate(path: String, from: String, to: String) {
        lifecycleScope.launch {
            try {
                val resp = withContext(Dispatchers.IO) {
                    val api = ApiClient(5).getService()
                    val token = api.getAccessToken(SpUtils.get("baidu_ak"), SpUtils.get("baidu_sk"))
                    // With no access_token, error throws IllegalStateException, and the generic
                    // catch below shows it. The message is error_description if present, else
                    // error, else a fixed text.
                    val accessToken = token.access_token ?: error(token.error_description ?: token.error ?: "获取token失败")
                    val text = "text/plain".toMediaType()
                    // Every form field is sent as a text/plain part, and v and paste always carry
                    // the same fixed values.
                    val parts = hashMapOf(
                        "from" to from.toRequestBody(text), "to" to to.toRequestBody(text),
                        "v" to "3".toRequestBody(text), "paste" to "1".toRequestBody(text)
                    )
                    val file = File(path)
                    val image = MultipartBody.Part.createFormData("image", file.name, file.asRequestBody("image/*".toMediaType()))
                    api.translatePicture(accessToken, parts, image)
                }
                val data = resp.data
                // A reply whose data is null counts as a failure, and the server's message is
                // shown.
                if (data == null) showError(resp.message) else showResult(data)
            } catch (e: HttpException) {
                // The error body is read as text. JSON with error_description shows that field.
                // Other valid JSON shows the whole body. An empty or non-JSON body fails to parse
                // and falls back to the HTTP status message.
                val body = e.response()?.errorBody()?.string().orEmpty()
                showError(runCatching { JSONObject(body).optString("error_description", body) }.getOrDefault(e.message()))
            } catch (e: Exception) {
                showError(e.message)
            }
        }
    }

    private fun showResult(data: TranslateData) {
        findViewById<TextView>(R.id.tv_src).text = data.sumSrc
        findViewById<TextView>(R.id.tv_dst).text = data.sumDst
    }

    private fun showError(msg: String?) {
        // The message replaces the source text, so the failure stays on screen after the toast
        // fades. A null message reads as 未知错误.
        val text = "翻译失败：${msg ?: "未知错误"}"
        findViewById<TextView>(R.id.tv_src).text = text
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}
