/*
 * Keeps one note and one background in SpUtils. onCreate restores both, and the save button stores
 * the text. Choosing a picture in PictureDialog applies its id as the background resource, stores
 * it as a string and closes the dialog.
 */
package com.feature.pages.notebook

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.util.common.SpUtils
import app.util.common.ToastUtils
import app.data.model.notebook.picture.bean.NotebookPicture
import app.ui.notebook.picture.PictureDialog
import com.zaldanor.translate.dyfyq.R

/** 记事本：一页笔记，背景由 PictureDialog 选择，笔记与背景都会保存 */
class NotebookActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notebook)
        val note = findViewById<EditText>(R.id.et_notebook)
        note.setText(SpUtils.getString("notebook_text"))
        // The background is stored as text. A missing or non-numeric value fails toIntOrNull and
        // leaves the layout's own background.
        SpUtils.getString("notebook_bg").toIntOrNull()?.let { applyBackground(it) }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_notebook_save).setOnClickListener {
            // The note is written only when the save button is pressed, not when the screen is
            // left.
            SpUtils.put("notebook_text", note.text.toString())
            ToastUtils.show("保存成功")
        }
        findViewById<TextView>(R.id.tv_notebook_bg).setOnClickListener {
            // A new dialog and listener are made on each click. The listener captures this dialog
            // so it can dismiss it.
            val dialog = PictureDialog.newInstance(this)
            dialog.onSaveListener = object : PictureDialog.OnSaveListener {
                override fun onSave(picture: NotebookPicture) {
                    applyBackground(picture.id)
                    SpUtils.put("notebook_bg", picture.id.toString())
                    dialog.dismiss()
                }
            }
            dialog.showDialog(supportFragmentManager, "notebook_picture")
        }
    }

    /**
     * resId is used as a drawable resource id; it is the value NotebookPicture.id holds.
     */
    private fun applyBackground(resId: Int) {
        findViewById<android.view.View>(R.id.ll_notebook).setBackgroundResource(resId)
    }
}
