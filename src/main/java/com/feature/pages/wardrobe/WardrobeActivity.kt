/*
 * Lists clothing categories grouped under four headers in WardrobeTextAdapter. It shows the image
 * paths saved for the selected category in WardrobeImageAdapter. Paths are stored in SpUtils as
 * one newline-joined string per category name, and every add or delete rewrites that string. New
 * images come from ComicCameraActivity or PhotoPickerActivity, which are opened through
 * WardrobeEnterDialog. Their paths arrive in onActivityResult.
 */
package com.feature.pages.wardrobe

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.util.common.SpUtils
import app.wardrobe.ui.WardrobeEnterDialog
import app.wardrobe.ui.WardrobeImageAdapter
import app.wardrobe.ui.WardrobeTextAdapter
import com.fenmero.koiwuhjx.comiccamera.ComicCameraActivity
import com.fenmero.koiwuhjx.comiccamera.PhotoPickerActivity
import com.ocrresult.bean.Photo
import com.wardrobe.model.entity.SectionItem
import com.zaldanor.translate.dyfyq.R

/** 我的衣橱：左侧分类，右侧所选分类的衣物图片（按分类保存） */
class WardrobeActivity : AppCompatActivity() {

    /**
     * mapOf keeps insertion order, and each header precedes its entries. So position 0 is the 上装
     * header and position 1 is T恤.
     */
    private val sections = mutableListOf<SectionItem>().apply {
        mapOf(
            "上装" to "T恤 衬衫 卫衣 毛衣 外套", "下装" to "裤子 短裤 裙子",
            "鞋包" to "运动鞋 皮鞋 包包", "配饰" to "帽子 围巾 首饰"
        ).forEach { (title, names) ->
            add(SectionItem(title, true))
            names.split(" ").forEach { add(SectionItem(it)) }
        }
    }
    private val textAdapter = WardrobeTextAdapter(sections)
    private val imageAdapter = WardrobeImageAdapter()
    /**
     * Index 1 is the first entry under the first header. onCreate tells the text adapter to select
     * the same position, so the two start in agreement.
     */
    private var current: SectionItem = sections[1]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wardrobe)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_wardrobe_text).adapter = textAdapter
        findViewById<RecyclerView>(R.id.rv_wardrobe_image).adapter = imageAdapter
        textAdapter.setSelectedPosition(1)
        // Switching category replaces the image list with the paths stored under the new
        // category's key.
        textAdapter.setOnSelectListener { _, item, _ -> current = item; imageAdapter.setList(load()) }
        imageAdapter.setList(load())
        imageAdapter.setListener(object : WardrobeImageAdapter.OnDeleteListener {
            override fun delete(position: Int) {
                // Ignores positions outside the current list before removing.
                if (position !in imageAdapter.data.indices) return
                imageAdapter.removeAt(position)
                save()
            }
        })
        findViewById<TextView>(R.id.tv_wardrobe_add).setOnClickListener {
            WardrobeEnterDialog(this).apply {
                setListener(object : WardrobeEnterDialog.OnEnterListener {
                    override fun onCapture() = open(ComicCameraActivity::class.java, 600)

                    override fun onImport() = open(PhotoPickerActivity::class.java, 700)
                })
            }.show()
        }
    }

    private fun open(target: Class<*>, requestCode: Int) {
        // Both screens get the same extras. The request codes are not checked on return; only the
        // result codes decide.
        startActivityForResult(Intent(this, target).putExtra("isagin", 1).putExtra("isSelectorqNumber", 9), requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 拍摄返回 601，相册返回 701，二者都带 "photos"
        if (resultCode != 601 && resultCode != 701) return
        // A missing Intent, a missing extra or null paths ends here with no change.
        val paths = data?.getParcelableExtra<Photo>("photos")?.paths ?: return
        imageAdapter.addData(paths)
        save()
    }

    /**
     * The key depends on current, so load and save must run after current is updated.
     */
    private fun key() = "wardrobe_" + current.name

    /**
     * Blank pieces are filtered out, so a stored string with no paths yields an empty, mutable
     * list.
     */
    private fun load(): MutableList<String> =
        SpUtils.getString(key()).split("\n").filter { it.isNotEmpty() }.toMutableList()

    /**
     * Writes the whole current list, so it is called after every change to the adapter data.
     */
    private fun save() = SpUtils.put(key(), imageAdapter.data.joinToString("\n"))
}
