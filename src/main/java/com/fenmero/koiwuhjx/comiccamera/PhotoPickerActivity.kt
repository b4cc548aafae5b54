/*
 * Lets the user pick images from the device's media store and hands copies of them back to the
 * calling screen. Intent extras set the content type, card type and selection limit. Once the
 * permission step calls back, the media store is scanned into photoItems, and the shared list
 * adapter shows them. Taps on an item's select control change the adapter's selection and the
 * running selectedCount, and the copy and progress steps depend on that count. The next button
 * copies each selected file into a new file while a dialog shows progress, then returnResult wraps
 * the copied paths in a Photo and finishes with result code 701.
 */
package com.fenmero.koiwuhjx.comiccamera

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ocrresult.bean.Photo
import com.zaldanor.translate.dyfyq.R
import com.app.main.base.BaseActivity
import common.widget.core.ui.FileUtil as FileHelper
import common.util.app.PermissionHelper
import app.util.common.ClickBinder
import common.util.helper.DateHelper
import app.util.common.StatusBar as TitleBarHelper
import app.util.common.ToastUtils
import java.io.File

class PhotoPickerActivity : BaseActivity() {
    /**
     * Read from the "contentType" extra. It decides between single and multiple selection in the
     * click handler, and it picks the label that returnResult puts into the Photo.
     */
    var contentType: Int = 0
    /**
     * The click handler keeps this in step with the adapter's selection. copySelectedPhotos
     * compares the number of copies made against it to decide when to return.
     */
    var selectedCount = 0
    /**
     * Filled by scanImages and handed to the adapter through setData. Its indices are the adapter
     * positions used in the click handler and in the names of the copied files.
     */
    val photoItems: MutableList<PhotoItem> = ArrayList()
    var isLoading = false
    var isAgain: Int = 0
    var maxCount: Int = 20 //最大可选择图片
    var maxSelectNumber: Int = 0 //传过来的最大可选择图片
    var cardType: String? = null
    /**
     * Reset at the start of each copy run. It holds the absolute paths of the new copies, in list
     * order.
     */
    var selectedPaths: MutableList<String> = ArrayList()
    val albumAdapterLazy = lazy { PhotoListAdapter(this) }
    var progressDialog: CopyProgressDialog? = null

    override fun initView(savedInstanceState: Bundle?) {
        PermissionHelper.getAppPermissions(this@PhotoPickerActivity, findCachedView<FrameLayout>(R.id.fl_container))
        val backButton = findCachedView<ImageView>(R.id.iv_back)
        backButton.setOnClickListener{ onBackClick(this,it) }

        val intent = intent
        if (intent != null) {
            contentType = intent.getIntExtra("contentType", 0)
            maxSelectNumber = intent.getIntExtra("isSelectorqNumber", 0) //最大可选择张数
            isAgain = intent.getIntExtra("isagin", 0) // 是否再次选择
             val cardTypeString = intent.getStringExtra("cardType")
            if (cardTypeString != null) {
                cardType = cardTypeString
                // Card types not listed here keep maxCount at its default of 20.
                when(cardType){
                    "银行卡","驾驶证","户口本","卡证","行驶证","护照"->{
                        maxCount=20
                    }
                    "身份证","户口本(双拼)","卡证(双拼)"->{
                        maxCount=2
                    }
                }
            }
            // A repeat selection replaces the card-based limit with the passed number, even when
            // that extra is missing and so reads as 0.
            if (isAgain != 0) {
                maxCount = maxSelectNumber
            }
        }
        TitleBarHelper.setupTitle(this,
            this.findCachedView(R.id.ly_top_title))

        // 申请权限
        PermissionHelper.showPermission(this,
            PermissionHelper.getRootView(),
            4
        ) {
            // The scan runs inside the callback, so the media store is queried only after the
            // permission step calls back.
            scanImages(this@PhotoPickerActivity)
        }

        getListAdapter().onItemChildClick { _, view, position ->
            // id of the item's child view that changes its selection
            if (view.id == R.id.iv_select) {
                // These content types allow a single image. The tapped item becomes the only
                // selection, and the count is pinned at 1 instead of being counted up.
                if (this@PhotoPickerActivity.contentType == 3 || this@PhotoPickerActivity.contentType == 4 || this@PhotoPickerActivity.contentType == 5 || this@PhotoPickerActivity.contentType == 7 || this@PhotoPickerActivity.contentType == 8
                ) {
                    getListAdapter().selectOnly(position)
                    selectedCount = 1
                } else {
                    // At the limit, only taps on an unselected item are refused. For example, with
                    // 身份证 the limit is 2: a third item is refused, but tapping either selected
                    // item still deselects it.
                    if (selectedCount == maxCount && !photoItems[position].isSelected() && contentType != 4) {
                        ToastUtils.show("最多支持选择" + maxCount + "张")
                    } else {
                        getListAdapter().toggleSelection(position)

                        // The item's state is read after toggling, so a newly selected item raises
                        // the count and a cleared one lowers it.
                        if (photoItems[position].isSelected()) {
                            selectedCount++
                        } else {
                            selectedCount--
                        }
                    }
                }

                val tvNum = findCachedView<TextView>(R.id.tv_selector_number)
                tvNum.text = "已选择图片" + selectedCount + "张"
            }
        }

        //选择按钮点击事件
        val nextButton = findCachedView<TextView>(R.id.tv_next_step)
        ClickBinder.bind(nextButton, listener = object : ClickBinder.Listener {
            override fun onClick() {
                if (getSelectedCount(this@PhotoPickerActivity) > 0) {
                    // 开始扫描
                    if (!isLoadingFlag(this@PhotoPickerActivity)) {
                        startLoading(this@PhotoPickerActivity)
                    }
                } else {
                    ToastUtils.show("请选择图片")
                }
            }
        })
    }

    fun startLoading(activity: PhotoPickerActivity) {
        activity.loadPhotos()
    }

    fun getSelectedCount(activity: PhotoPickerActivity): Int {
        return activity.selectedCount
    }

    fun onBackClick(activity: PhotoPickerActivity, view: View) {
        activity.finish()
    }

    fun isLoadingFlag(activity: PhotoPickerActivity): Boolean {
        return activity.isLoading
    }

    fun updateProgress(position: Int) {
        // Posted to the UI thread so the dialog can be updated from whichever thread calls this.
        runOnUiThread {
            updateCopyProgress(this@PhotoPickerActivity, position)
        }
    }

    fun updateCopyProgress(activity: PhotoPickerActivity, position: Int) {
        if (activity.progressDialog != null) {
            if (activity.progressDialog?.dialog?.isShowing() == true) {
                // The total passed is selectedCount, so progress reads as copies made out of the
                // number selected.
                activity.progressDialog!!.updateProgress(position, activity.selectedCount)
            }
        }
    }

    fun getListAdapter(): PhotoListAdapter {
        return albumAdapterLazy.value
    }

    @SuppressLint("SuspiciousIndentation")
    fun copySelectedPhotos() {
        // A fresh list on each run keeps paths from an earlier attempt out of the result.
        selectedPaths = ArrayList()
        if (progressDialog == null)
            // The dialog is created once and reused across runs.
            progressDialog = CopyProgressDialog(this)

        progressDialog!!.show(supportFragmentManager)
        updateProgress(0)
        var copied = 0
        for (i in photoItems.indices) {
            val path = photoItems[i].path
            // Items with an empty path, or whose file no longer exists, are skipped and do not
            // count as copies.
            if (photoItems[i].isSelected() && !path.isNullOrEmpty() && File(path).exists()) {
                // The name joins the current milliseconds with the list index, so the item at
                // index 5 becomes <millis>_5.jpg, and two items in one run never share a name.
                val outputFile = FileHelper.createFile(
                    this,
                    System.currentTimeMillis().toString() + "_" + i + ".jpg"
                )
                //开始复制
                if (!PermissionHelper.copyFile(path, outputFile.absolutePath)) {
                    // One failed copy abandons the whole run: the dialog closes, a toast is shown
                    // and nothing goes back to the caller.
                    progressDialog?.dismiss()
                    ToastUtils.show("图片复制失败")
                    return
                }

                selectedPaths.add(outputFile.absolutePath) // 添加输出路径
                copied++
                updateProgress(copied)

                // When the number of copies reaches the selected count, the dialog closes and the
                // result is sent right after the last selected item is copied.
                if (selectedPaths.size == selectedCount) {
                    progressDialog?.dismiss()
                    returnResult()
                }
            }
        }
        // Selected files deleted since the scan were skipped, so the copies made are returned.
        if (selectedPaths.size < selectedCount) {
            progressDialog?.dismiss()
            // If every selected file was skipped, nothing is returned and the picker stays open.
            if (selectedPaths.isNotEmpty()) returnResult()
        }
    }

    fun scanImages(context: Context) {
        photoItems.clear() // 清空之前的数据
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI // 图片的外部存储URI
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(uri, null, null, null, null)
        // A missing or empty cursor ends the scan early only on very old SDK levels. Otherwise the
        // loop below does nothing and the adapter is still given the empty list.
        if (cursor == null || cursor.count <= 0) {
            try {
                // A parse failure is ignored and the scan carries on.
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }

        while (cursor != null && cursor.moveToNext()) {
            val index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val path = cursor.getString(index)
            // Takes the text after the last dot. For example, /x/IMG_1.JPG gives JPG, which
            // matches jpg regardless of case. A path with no dot yields the whole path and is
            // rejected.
            val postFix = path.substring(path.lastIndexOf(".") + 1, path.length)
            if ((postFix.lowercase().equals("jpg", ignoreCase = true)
                        || postFix.lowercase().equals("png", ignoreCase = true)
                        || postFix.lowercase().equals("jpeg", ignoreCase = true)
                        || postFix.lowercase().equals("bmp", ignoreCase = true)) && File(path).exists()
            ) {
                val item = PhotoItem()
                item.path = path
                photoItems.add(item)
            }
        }
        cursor?.close()

        val albumRecyclerView = findCachedView<RecyclerView>(R.id.rv_photo_album)
        // The adapter is attached and refilled on every scan, so a rescan replaces the list on
        // screen.
        albumRecyclerView.adapter = getListAdapter()
        getListAdapter().setData(photoItems)
    }

    fun loadPhotos() {
        copySelectedPhotos()
    }

    fun returnResult() {
        // The label depends only on contentType. Values outside 0 to 10 give an empty label.
        val typeName = when (contentType) {
            0 -> "文档扫描"

            1 -> "电子证件"

            2 -> "文字提取"

            3 -> "红酒识别"

            4 -> "二维码扫描"

            5 -> "格式转换"

            6 -> "拍照翻译"

            7 -> "车辆合格证识别"

            8 -> "地标识别"

            9 -> "车型识别"

            10 -> "印章识别"
            else -> {
                ""
            }

        }
        val timestamp = System.currentTimeMillis()
         // The third argument joins the label with the formatted form of the same timestamp that
         // is passed last.
         val photo: Photo = Photo(
            selectedPaths,
            typeName,
            typeName + DateHelper.millisToDateString(timestamp),
            cardType ?: "",
            0,
            timestamp
        )
        val resultIntent = Intent()
        resultIntent.putExtra("photos", photo)
        // The result goes back under code 701, with the Photo in the "photos" extra.
        setResult(701, resultIntent)
        finish()
    }

    var viewCache = mutableMapOf<Int, View?>()

    /**
     * Caches lookups by id. getOrPut treats a stored null as absent, so an id that was not found
     * is looked up again next time. The cast is unchecked, so the caller's type must match the
     * real view.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedView(id: Int): T =
        viewCache.getOrPut(id) { findViewById(id) } as T
    override fun initData() {
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_document_album
    }
}
