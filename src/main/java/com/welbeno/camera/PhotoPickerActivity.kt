/*
 * Lets the user pick a photo from the device's image store and returns a private copy of it to the
 * caller. initView wires the views and requests storage permission, and that request's action runs
 * loadImages, which fills photoList from MediaStore and binds it to the adapter. Taps on an item's
 * selection icon toggle it and keep selectedCount within maxCount. The next-step button opens a
 * confirmation, then collectSelectedPaths copies each selected file and finishes with result 701
 * once the copies match selectedCount. onResume shows a PermissionHelper fragment when the
 * "isFirst" flag set here is still true.
 */
package com.welbeno.camera

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.main.base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.zaldanor.translate.dyfyq.R

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale

import app.util.common.adjustPadding
import app.helper.dialog.showDialog as confirm
import common.permission.core.requestWithAction
import common.permission.core.storagePermissions
import common.widget.core.ui.FileUtil as FileUtils
import common.media.kit.album.PhotoAdapter
import common.media.kit.album.PhotoItem
import app.util.common.ClickBinder
import app.util.common.SpUtils
import app.util.common.StatusBar
import app.util.common.ToastUtils

class PhotoPickerActivity : BaseActivity() {

    var photoList: MutableList<PhotoItem> = mutableListOf()
    val adapter by lazy { PhotoAdapter(this) }
    var selectedPaths: MutableList<String> = mutableListOf()
    var selectedCount: Int = 0
    /**
     * The default of 20 does not apply, because initView sets the limit to 1.
     */
    var maxCount: Int = 20

    override fun getLayoutId(): Int = R.layout.activity_photo_picker

    override fun initView(savedInstanceState: Bundle?) {
        val flBottomRoot = findViewById<FrameLayout>(R.id.fl_a_container)
        adjustPadding(flBottomRoot)
        // onResume clears this flag after adding the PermissionHelper fragment, so the fragment is
        // added once after each run of initView.
        SpUtils.put("isFirst", true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        maxCount = 1

        StatusBar.setTitleBarPadding(this, findViewById(R.id.ly_top_title))

        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()

        requestStoragePermission()

        adapter.setOnItemClickListener { _, view, position ->
            if (view.id == R.id.iv_selected) {
                // The check reads the item's state before the toggle, so deselecting is still
                // allowed at the cap. With maxCount 1, a tap on a second item shows the toast and
                // leaves the count at 1.
                if (selectedCount == maxCount && !photoList[position].selected) {
                    ToastUtils.show( "最多支持选择" + maxCount + "张")
                } else {
                    adapter.toggleSelection(position)
                    // The counter follows the item's state as read after toggleSelection.
                    if (photoList[position].selected) {
                        selectedCount++
                    } else {
                        selectedCount--
                    }
                }
                // The label is refreshed on every tap of the icon, including refused ones.
                findViewById<TextView>(R.id.tv_selector_number).text = "已选择图片${selectedCount}张"
            }
        }

        ClickBinder.bind(findViewById<TextView>(R.id.tv_next_step), object : ClickBinder.Listener {
            override fun onClick() {
                // The selection is checked only after the user confirms the dialog.
                this@PhotoPickerActivity.confirm {
                    if (selectedCount > 0) {
                        collectSelectedPaths()
                    } else {
                        ToastUtils.show( "请选择图片")
                    }
                }
            }
        })
    }

    @SuppressLint("CheckResult")
    fun requestStoragePermission() {
        // The request code is 4, and the action reloads the image list.
        requestWithAction(storagePermissions(), 4) {
            loadImages(this)
        }
    }

    fun loadImages(context: Context) {
        photoList.clear()
        val imgUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cr: ContentResolver = context.contentResolver
        val cursor = cr.query(imgUri, null, null, null, null)
        // An empty or null cursor returns early only when the SDK string parses below 14.
        // Otherwise the code falls through, and the loop's null check handles a missing cursor.
        // Parse errors are ignored.
        if (cursor == null || cursor.count <= 0) {
            try {
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }

        while (cursor != null && cursor.moveToNext()) {
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // This takes the text after the last dot, so "/a/b.JPG" gives "JPG", which matches
            // "jpg". A path with no dot yields the whole path, which matches no case.
            val extension = path.substring(path.lastIndexOf(".") + 1, path.length)
            when (extension.lowercase(Locale.getDefault())) {
                "jpg", "png", "jpeg", "bmp" -> {
                    val file = File(path)
                    // Rows whose file no longer exists on disk are skipped.
                    if (file.exists()) {
                        val item = PhotoItem(
                        ).apply {
                            this.path = path
                        }
                        photoList.add(item)
                    }
                }
            }
        }

        cursor?.close()

        // The adapter is attached only after the list is built.
        val rvAlbum = findViewById<RecyclerView>(R.id.rv_photo_album)
        rvAlbum.adapter = adapter
        adapter.setNewData(photoList)
    }

    override fun onResume() {
        super.onResume()
        if (SpUtils.getBoolean("isFirst")) {
            SpUtils.put("isFirst", false)
            supportFragmentManager.beginTransaction().add(R.id.fl_a_container, app.ui.banner.PermissionHelper()).commit()
        }
    }

    @SuppressLint("SuspiciousIndentation")
    fun collectSelectedPaths() {
        // The list is rebuilt on each confirmed press.
        selectedPaths = mutableListOf()
        photoList.forEach { item ->
            if (item.selected && !item.path.isNullOrEmpty() && File(item.path).exists()) {
                val newFile = FileUtils.createImageFile(this, "${System.currentTimeMillis()}.jpg")
                if (copyFile(item.path, newFile.absolutePath) != 0) {
                    ToastUtils.show("图片复制失败")
                    // The first failed copy shows a toast and ends the whole method, so no result
                    // is returned.
                    return
                }
                selectedPaths.add(newFile.absolutePath)
                // With maxCount 1 this is true after the first copy. Only that copy's path is
                // passed on, not the whole list.
                if (selectedPaths.size == selectedCount) {
                    finishWithResult(newFile.absolutePath)
                }
            }
        }
    }

    fun copyFile(oldPath: String?, newPath: String?): Int {
        return try {
            val inStream: InputStream = FileInputStream(oldPath)
            val fs: OutputStream = FileOutputStream(newPath)
            // The file is copied in chunks of up to 1024 bytes.
            val buffer = ByteArray(1024)
            var byteRead: Int
            // read returns -1 at end of stream, so the loop stops on -1 or 0. Both streams are
            // closed even when a read or write throws.
            inStream.use { fs.use {
                while (inStream.read(buffer).also { byteRead = it } > 0) {
                    fs.write(buffer, 0, byteRead)
                }
            } }
            // 0 means copied and -1 means any exception; the caller stops on -1.
            0
        } catch (e: Exception) {
            -1
        }
    }

    fun finishWithResult(photos: String) {
        val intent = Intent()
        intent.putExtra("photos", photos)
        // The caller gets result code 701 with the copied path under "photos".
        setResult(701, intent)
        finish()
    }

    override fun initListeners() {}
}
