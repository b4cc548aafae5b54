/*
 * Shows recognized text pages in a popup, one WordsResultBean at a time, in an editable field,
 * with previous and next paging, a toggle that hides the text area, and copy, share and complete
 * actions. The 1-based currentIndex is shared by the paging handlers, updateNavButtons and the
 * text watcher, and page n shows words[n - 1]. Actions reach the host as integer codes through
 * PageActionListener. Text typed into the field is written back into the current page's bean.
 */
package app.ocr.result.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.zaldanor.translate.dyfyq.R
import com.nvueytega.ulxlaxs.WordsResultBean

import app.base.dialog.PopupDialog
import app.common.helper.highlightView
import app.helper.dialog.showDialog as showCompleteDialog
import app.helper.dialog.showDialog as showConfirmDialog
import app.ocr.result.ui.share.ShareHelper
import app.util.common.ToastUtils as ToastHelper

/**
 * When words is null, no text, counter or paging handlers are set up, but the back, copy, share
 * and complete buttons are still bound.
 */
class TextResultFragment(host: android.app.Activity? = null, val words: List<WordsResultBean>? = null) :
    PopupDialog() {

    // The system recreates the popup without arguments, so the host always comes from the fragment.
    val activity: android.app.Activity get() = requireActivity()

    /**
     * This class sends only codes 0 (back button), 1 (after the complete dialog confirms), 3
     * (moved to previous page) and 4 (moved to next page).
     */
    interface PageActionListener {
        fun onPageAction(action: Int) // 0: back, 1: done, 3: back_photo, 4: next_photo
    }

    /**
     * 1-based page number, so with three pages the counter reads "1/3" and the field shows
     * words[0].
     */
    private var currentIndex = 1
    /**
     * Every call goes through ?., so any action taken while no listener is set is dropped.
     */
    private var listener: PageActionListener? = null

    fun setPageActionListener(listener: PageActionListener?) {
        this.listener = listener
    }

    fun getPageActionListener(): PageActionListener? {
        return listener
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_text_result
    }

    /**
     * initViews looks up views with requireView(), so it can only run here, after the layout has
     * been inflated.
     */
    override fun onInitView(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()
    }

    /**
     * Branches are tried in order, so with a single page index 1 matches the first branch. With
     * three pages, index 1 disables back, 2 enables both buttons, and 3 matches words.size and
     * disables next. This is only called from the paging handlers.
     */
    fun updateNavButtons() {
        when (currentIndex) {
            1 -> {
                requireView().findViewById<android.widget.ImageView>(R.id.iv_back_photo).isEnabled = false
                requireView().findViewById<android.widget.ImageView>(R.id.iv_back_photo).setImageResource(R.drawable.left_no)
                requireView().findViewById<android.widget.ImageView>(R.id.iv_next_photo).isEnabled = true
                requireView().findViewById<android.widget.ImageView>(R.id.iv_next_photo).setImageResource(R.drawable.r_photo)
            }
            // This branch value is evaluated only when currentIndex is not 1.
            words!!.size -> {
                requireView().findViewById<android.widget.ImageView>(R.id.iv_back_photo).isEnabled = true
                requireView().findViewById<android.widget.ImageView>(R.id.iv_back_photo).setImageResource(R.drawable.left_selected)
                requireView().findViewById<android.widget.ImageView>(R.id.iv_next_photo).isEnabled = false
                requireView().findViewById<android.widget.ImageView>(R.id.iv_next_photo).setImageResource(R.drawable.r_photo_no)
            }
            else -> {
                requireView().findViewById<android.widget.ImageView>(R.id.iv_back_photo).isEnabled = true
                requireView().findViewById<android.widget.ImageView>(R.id.iv_back_photo).setImageResource(R.drawable.left_selected)
                requireView().findViewById<android.widget.ImageView>(R.id.iv_next_photo).isEnabled = true
                requireView().findViewById<android.widget.ImageView>(R.id.iv_next_photo).setImageResource(R.drawable.r_photo)
            }
        }
    }

    @SuppressLint("SuspiciousIndentation")
    fun initViews() {
        // 返回按钮
        requireView().findViewById<android.widget.ImageView>(R.id.iv_back).setOnClickListener { listener?.onPageAction(0) }

        // 初始显示文字
        words?.let { wordsList ->
            requireView().findViewById<android.widget.EditText>(R.id.et_content).setText(wordsList[currentIndex - 1].words)
            // With one page the counter text is not set, and the selector row keeps the visibility
            // the layout gives it.
            if (wordsList.size > 1) {
                requireView().findViewById<android.widget.LinearLayout>(R.id.ly_selector_index).visibility = android.view.View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_photo_number).text = "$currentIndex/${wordsList.size}"
            }
            requireView().findViewById<TextView>(R.id.tv_photo_number).isSelected = false
            // 校验图片逻辑
            requireView().findViewById<TextView>(R.id.tv_check_photo).setOnClickListener {
                // Selected means image-check mode: the text area ly_content is hidden and the
                // button is highlighted. Deselecting restores the text area.
                requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected = !requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected
                if (requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected) {
                    requireView().findViewById<TextView>(R.id.tv_check_photo).setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.yishaungapian), null)
                    requireView().findViewById<TextView>(R.id.tv_check_photo).text = "隐藏图片"
                    requireView().findViewById<android.widget.LinearLayout>(R.id.ly_content).visibility = android.view.View.GONE
                    highlightView(requireView().findViewById<TextView>(R.id.tv_check_photo))
                }
                else {
                    requireView().findViewById<TextView>(R.id.tv_check_photo).setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.yanzheng), null)
                    requireView().findViewById<TextView>(R.id.tv_check_photo).text = "校验图片"
                    requireView().findViewById<android.widget.LinearLayout>(R.id.ly_content).visibility = android.view.View.VISIBLE
                }
            }

            // 切换图片和文本
            requireView().findViewById<android.widget.ImageView>(R.id.iv_back_photo).setOnClickListener {
                // The index changes before the counter and text are updated, so both show the new
                // page. For example, going from 2/3 gives 1/3 and shows words[0].
                currentIndex--
                requireView().findViewById<TextView>(R.id.tv_photo_number).text = "$currentIndex/${wordsList.size}"
                // setText fires afterTextChanged, which stores the trimmed text into the bean at
                // the already updated index, so each page's own bean receives it.
                requireView().findViewById<android.widget.EditText>(R.id.et_content).setText(wordsList[currentIndex - 1].words)
                // Runs after the index change so the button states match the new page.
                updateNavButtons()
                listener?.onPageAction(3) // 切换到上一页
            }
            requireView().findViewById<android.widget.ImageView>(R.id.iv_next_photo).setOnClickListener {
                // Mirrors the back handler. For example, going from 1/3 gives 2/3 and shows
                // words[1].
                currentIndex++
                requireView().findViewById<TextView>(R.id.tv_photo_number).text = "$currentIndex/${wordsList.size}"
                requireView().findViewById<android.widget.EditText>(R.id.et_content).setText(wordsList[currentIndex - 1].words)
                updateNavButtons()
                listener?.onPageAction(4) // 切换到下一页
            }
        }

        // 复制
        requireView().findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            // The copy happens only inside the dialog's callback, and it takes the trimmed field
            // text, not the bean's text.
            activity.showConfirmDialog {
                val clipboard = activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                val clip = android.content.ClipData.newPlainText("文字提取", requireView().findViewById<android.widget.EditText>(R.id.et_content).text.toString().trim())
                clipboard.setPrimaryClip(clip)
                ToastHelper.showToast("复制成功")
            }
        }

        // 分享
        requireView().findViewById<TextView>(R.id.tv_share).setOnClickListener {
            activity.showConfirmDialog {
                // Shares the trimmed field text, which can include edits not yet trimmed in the
                // field itself.
                ShareHelper.shareText(activity, requireView().findViewById<android.widget.EditText>(R.id.et_content).text.toString().trim())
            }
        }

        // 完成
        requireView().findViewById<android.widget.LinearLayout>(R.id.ly_complte).setOnClickListener {
            activity.showCompleteDialog {
                // Both the code 1 report and dismiss happen only when a listener is set, so
                // without one the popup stays open.
                listener?.let {
                    it.onPageAction(1) // 完成
                    dismiss()
                }
            }
        }
        // The watcher is attached after the initial setText, so the first fill does not write
        // back, but every later setText from paging does.
        requireView().findViewById<android.widget.EditText>(R.id.et_content).addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // 空实现
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 空实现
            }

            override fun afterTextChanged(s: android.text.Editable?) {
                // The text is stored trimmed. For example, typing "  abc " stores "abc" while the
                // field keeps the spaces. If words is null, nothing is stored.
                words?.get(currentIndex - 1)?.words = s.toString().trim()
            }
        })
    }
}
