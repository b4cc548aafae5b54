/*
 * Builds a tappable row of the twelve sign names. On each selection it highlights the tapped name
 * and loads today's fortune for that sign through ApiClient in lifecycleScope. It writes a loading
 * text, the formatted result or an error message into one TextView.
 */
package com.feature.pages.start

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.util.common.SpUtils.getString
import app.network.client.ApiClient
import com.zaldanor.translate.dyfyq.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 星座运势：选择星座，显示今天的运势 */
class StartActivity : AppCompatActivity() {

    /**
     * The list order sets the astroid sent to the API: index 0 is sent as 1, and index 11 as 12.
     */
    private val signs = "白羊座 金牛座 双子座 巨蟹座 狮子座 处女座 天秤座 天蝎座 射手座 摩羯座 水瓶座 双鱼座".split(" ")
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val row = findViewById<LinearLayout>(R.id.ll_astro)
        signs.forEachIndexed { i, sign ->
            row.addView(TextView(this).apply {
                text = sign
                setPadding(24, 24, 24, 24)
                setOnClickListener { select(i) }
            })
        }
        // Selects the first sign so a fortune loads as soon as the screen opens.
        select(0)
    }

    private fun select(index: Int) {
        val row = findViewById<LinearLayout>(R.id.ll_astro)
        for (i in 0 until row.childCount) {
            (row.getChildAt(i) as TextView).setTextColor(
                ContextCompat.getColor(this, if (i == index) R.color.colorAccent else R.color.text_main)
            )
        }
        val out = findViewById<TextView>(R.id.tv_astro_fortune)
        out.text = "加载中…"
        // Today's date from the device clock, formatted as year-month-day with dashes.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        // Cancels any request still running from an earlier tap, so a slow reply cannot overwrite
        // the newer sign's text.
        job?.cancel()
        job = lifecycleScope.launch {
            out.text = try {
                val resp = ApiClient(3).create().getAstroFortune(
                    mapOf("appkey" to getString("appkey"), "astroid" to index + 1, "date" to date)
                )
                val f = resp.result
                // A non-zero status or a missing result shows the returned message after the
                // prefix. When msg is null, nothing follows the prefix. Otherwise, null name or
                // date fields fall back to the local sign name and date.
                if (resp.status != 0 || f == null) "获取失败：" + (resp.msg ?: "")
                else "${f.astroname ?: signs[index]}  ${f.date ?: date}\n\n${f.summary ?: ""}\n\n" +
                    "爱情：${f.love}  事业：${f.career}\n财运：${f.money}  健康：${f.health}\n" +
                    "幸运色：${f.color ?: ""}  幸运数字：${f.number}"
            } catch (e: Exception) {
                "获取失败：当前网络错误，请检查网络"
            }
        }
    }
}
