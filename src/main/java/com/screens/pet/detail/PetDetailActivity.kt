/*
 * Shows one pet looked up by the name in the petName extra. The title is set at once. A coroutine
 * in lifecycleScope then queries the pet service and fills the image and an info block from the
 * first match. A non-zero status or an empty list shows a toast with the server message, and any
 * thrown exception shows a network-error toast. The coroutine ends when the activity is destroyed.
 */
package com.screens.pet.detail

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.util.common.SpUtils.getString
import app.util.common.ToastUtils
import app.network.client.ApiClient
import app.util.dpToPx
import com.common.widget.image.PetImageView
import com.zaldanor.translate.dyfyq.R
import kotlinx.coroutines.launch

/** 宠物详情：按 "petName" 查询宠物并显示 */
class PetDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pet_detail)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // A missing extra gives an empty name, which is still sent to the query.
        val name = intent.getStringExtra("petName") ?: ""
        findViewById<TextView>(R.id.tv_pet_title).text = name
        lifecycleScope.launch {
            try {
                // The name is sent together with the value stored under appkey, read through the
                // imported SpUtils.getString.
                val resp = ApiClient(3).create().queryPet(getString("appkey"), name)
                // Only the first entry is shown. A null result or a null list counts as not found.
                val pet = resp.result?.list?.firstOrNull()
                if (resp.status != 0 || pet == null) {
                    ToastUtils.show(resp.msg ?: "未找到该宠物")
                    return@launch
                }
                // The image is loaded at 160 dp converted to pixels.
                findViewById<PetImageView>(R.id.iv_pet).loadImage(pet.pic, dpToPx(160F))
                // Builds one "label：value" line per non-empty field. For example, a pet with only
                // name and price set gives two lines joined by a newline.
                findViewById<TextView>(R.id.tv_pet_info).text = listOf(
                    "名称" to pet.name, "英文名" to pet.englishName, "价格" to pet.price,
                    "寿命" to pet.lifetime, "性格" to pet.character, "简介" to pet.description
                ).filter { !it.second.isNullOrEmpty() }.joinToString("\n") { "${it.first}：${it.second}" }
            } catch (e: Exception) {
                // Every exception, including one from a malformed response, is reported as a
                // network error.
                ToastUtils.show("当前网络错误，请检查网络")
            }
        }
    }
}
