/*
 * Shows the paths of a Photo passed under "photos" as ViewPager2 pages. Previous and next buttons
 * move between pages, and the rotate, refresh and navigation helpers each take this activity.
 * Recognize uploads each page's file through CameraRepository one at a time, in order. It opens
 * TextResultFragment with one result per page only if every page succeeded. Setup runs in
 * initView, which BaseActivity.onCreate calls after the layout is set.
 */
package com.fenmero.koiwuhjx.comiccamera

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ocr.result.ui.TextResultFragment
import com.bumptech.glide.Glide
import com.domain.model.result.RequestResult
import com.nvueytega.ulxlaxs.WordsResultBean
import com.ocrresult.bean.Photo
import com.app.main.base.BaseActivity
import com.zaldanor.translate.dyfyq.R
import common.camera.data.repository.CameraRepository
import app.util.common.ToastUtils
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import java.io.File

/**
 * 拍摄/选择后的预览：翻页、旋转、还原，识别后逐页显示文字
 */
class PhotoPreviewActivity : BaseActivity() {
    /**
     * The Photo as received. selectedPhoto is the working copy that the pager and recognition
     * read.
     */
    var photo: Photo? = null
    var tempPhoto: Photo? = null
    var selectedPhoto: Photo? = null
    val photoAdapter = PhotoPageAdapter()
    private val repository: CameraRepository by inject()
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * A null lookup is not kept, because getOrPut treats a null value as absent and looks it up
     * again on the next call.
     */
    fun findCachedViewById(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) }

    override fun getLayoutId() = R.layout.activity_photo_preview

    override fun initView(savedInstanceState: Bundle?) {
        photo = intent.getParcelableExtra("photos")
        // Without a photo extra, the screen closes and the rest of setup is skipped.
        val p = photo ?: return finish()
        // Copies the paths into a new list, so edits to selectedPhoto's paths leave photo's list
        // as it was.
        selectedPhoto = Photo(ArrayList(p.paths.orEmpty()), p.type, p.title, p.cardType, p.state, p.time, p.qrContent)
        findViewById<TextView>(R.id.tv_title).text = p.type
        val pager = findViewById<ViewPager2>(R.id.imgs_viewpager)
        pager.adapter = photoAdapter
        // selectedPhoto was just assigned, so the non-null assertion holds here.
        photoAdapter.setPaths(selectedPhoto!!.paths)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Each page change builds a new PhotoNavigationUpdater for the new position and runs
            // it.
            override fun onPageSelected(position: Int) = PhotoNavigationUpdater(this@PhotoPreviewActivity, position)()
        })
        // Runs the updater once for the page current at setup.
        refreshNavigationState()
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        // ViewPager2 clamps out-of-range items, so back on page 0 and next on the last page leave
        // the page unchanged.
        findViewById<View>(R.id.iv_back_photo).setOnClickListener { pager.currentItem = pager.currentItem - 1 }
        findViewById<View>(R.id.iv_next_photo).setOnClickListener { pager.currentItem = pager.currentItem + 1 }
        findViewById<View>(R.id.tv_rotate).setOnClickListener { PhotoRotateSaver(this)() }
        findViewById<View>(R.id.tv_refresh).setOnClickListener { PhotoListRefresher(this)() }
        findViewById<View>(R.id.tv_recognize).setOnClickListener { recognize() }
    }

    fun refreshNavigationState() =
        PhotoNavigationUpdater(this, findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)()

    /** 逐页上传识别，全部成功后显示结果 */
    private fun recognize() {
        // Takes a copy of the paths first, so the loop works on the list as it was when
        // recognition started.
        val paths = selectedPhoto?.paths.orEmpty().toList()
        ToastUtils.show("正在识别...")
        lifecycleScope.launch {
            val words = ArrayList<WordsResultBean>()
            for (path in paths) {
                // Awaits each upload before starting the next, so results stay in page order. The
                // first error shows a toast, stops the loop and drops the earlier results.
                when (val result = repository.recognize(File(path))) {
                    is RequestResult.Success -> words.add(result.data ?: WordsResultBean())
                    is RequestResult.Error -> {
                        ToastUtils.show("识别失败，请重试")
                        return@launch
                    }
                }
            }
            // Reached only when every page succeeded. A success with null data adds an empty
            // WordsResultBean, so result indexes still match page indexes.
            showResult(words)
        }
    }

    private fun showResult(words: List<WordsResultBean>) {
        val pager = findViewById<ViewPager2>(R.id.imgs_viewpager)
        // Moves the pager to the first page before the results dialog opens.
        pager.currentItem = 0
        val dialog = TextResultFragment(this, words)
        dialog.setPageActionListener(object : TextResultFragment.PageActionListener {
            override fun onPageAction(action: Int) {
                // Action 0 closes the dialog, and 1 ends this screen with result 999. Actions 3
                // and 4 move the pager back or forward, and any other value does nothing.
                when (action) {
                    0 -> dialog.dismiss()
                    1 -> {
                        setResult(999)
                        finish()
                    }
                    3 -> pager.currentItem = pager.currentItem - 1
                    4 -> pager.currentItem = pager.currentItem + 1
                }
            }
        })
        dialog.show(supportFragmentManager, "text_result")
    }

    /**
     * Each page is a plain ImageView that loads its path with Glide. setPaths replaces the list
     * and redraws every page.
     */
    class PhotoPageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var paths: List<String> = emptyList()

        /** 设置页面图片 */
        fun setPaths(paths: List<String>?) {
            // A null list shows no pages.
            this.paths = paths.orEmpty()
            notifyDataSetChanged()
        }

        override fun getItemCount() = paths.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                // -1 is MATCH_PARENT on both sides, which ViewPager2 requires of its pages.
                layoutParams = ViewGroup.LayoutParams(-1, -1)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            Glide.with(holder.itemView).load(paths[position]).into(holder.itemView as ImageView)
        }
    }
}
