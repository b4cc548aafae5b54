/*
 * Lets the user pick a source and a target language on two wheels and reports the pair to a
 * listener. setupViews fills both wheels from languageList. The wheel callbacks keep fromIndex and
 * toIndex current, and confirm looks those indices up in fromItems and toItems and passes each
 * item's lable and content on. Cancel, the down arrow and confirm all dismiss the dialog, and
 * setupViews needs the inflated view because it calls requireView.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.common.widget.wheel.WheelView
import com.data.bean.LanguageItem
import com.zaldanor.translate.dyfyq.R
import com.baidu.ocr.ui.R as OcrR

class LanguageDialog(mContext: FragmentActivity? = null) : BaseDialogFragment() {
    var listener: OnLanguageSelectedListener? = null
    var fromItems: MutableList<LanguageItem?> = ArrayList<LanguageItem?>()
    var toItems: MutableList<LanguageItem?> = ArrayList<LanguageItem?>()
    /**
     * Starting at 1 skips the empty first entry: in fromItems index 1 is the auto entry, and in
     * toItems, after that entry is removed, index 1 is the en entry.
     */
    var fromIndex: Int = 1
    var toIndex: Int = 1

    private fun onFromChanged(index: Int, item: String?) {
        fromIndex = index
    }

    private fun onToChanged(index: Int, item: String?) {
        toIndex = index
    }

    private fun onCancelClick(view: View?) {
        dismiss()
    }

    private fun onDownClick(view: View?) {
        dismiss()
    }

    private fun onConfirmClick(view: View?) {
        // Without a listener or with an empty list nothing is reported, but the dialog still
        // closes below.
        if (listener != null && toItems.size > 0 && fromItems.size > 0) {
            // Reads both items at the stored indices, so each index must be a position in the list
            // its wheel was given.
            listener!!.onSelected(
                fromItems.get(fromIndex)!!.lable,
                toItems.get(toIndex)!!.lable,
                fromItems.get(fromIndex)!!.content,
                toItems.get(toIndex)!!.content
            )
        }
        dismiss()
    }

    /**
     * Builds a fresh list of 22 entries on each call, each pairing a language name with a short
     * code such as en, with an empty entry at both ends.
     */
    fun languageList(): MutableList<LanguageItem?> {
        val languages: MutableList<LanguageItem?> = ArrayList<LanguageItem?>()
        languages.add(LanguageItem("", ""))
        languages.add(LanguageItem("自动检测", "auto"))
        languages.add(LanguageItem("英语", "en"))
        languages.add(LanguageItem("中文", "zh"))
        languages.add(LanguageItem("日语", "jp"))
        languages.add(LanguageItem("韩语", "kor"))
        languages.add(LanguageItem("葡萄牙语", "pt"))
        languages.add(LanguageItem("法语", "fra"))
        languages.add(LanguageItem("德语", "de"))
        languages.add(LanguageItem("意大利语", "it"))
        languages.add(LanguageItem("西班牙", "spa"))
        languages.add(LanguageItem("俄语", "ru"))
        languages.add(LanguageItem("荷兰语", "nl"))
        languages.add(LanguageItem("马来语", "may"))
        languages.add(LanguageItem("瑞典语", "swe"))
        languages.add(LanguageItem("印尼语", "id"))
        languages.add(LanguageItem("波兰语", "pl"))
        languages.add(LanguageItem("罗马尼亚语", "rom"))
        languages.add(LanguageItem("土耳其语", "tr"))
        languages.add(LanguageItem("希腊语", "el"))
        languages.add(LanguageItem("匈牙利语", "hu"))
        languages.add(LanguageItem("", ""))
        return languages
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_language
    }

    override fun initView(v: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    fun setupViews() {
        // New lists replace the old ones, so calling setupViews again does not append a second
        // copy of the languages.
        fromItems = ArrayList<LanguageItem?>()
        toItems = ArrayList<LanguageItem?>()
        val items = languageList()
        val wheelView: WheelView = requireView().findViewById(R.id.ry_form)
        wheelView.setSelectedTextColor(wheelView.getResources().getColor(OcrR.color.colorAccent))
        fromItems.addAll(items)
        wheelView.setItems(fromItems)
        val wheelView2: WheelView = requireView().findViewById(R.id.ry_to)
        wheelView2.setSelectedTextColor(wheelView2.getResources().getColor(OcrR.color.colorAccent))
        // toItems is its own list holding the same entries, so the removal below leaves fromItems
        // and the from wheel unchanged.
        toItems.addAll(items)
        // the target list has no "auto" entry
        toItems.removeAt(1)
        wheelView2.setItems(toItems)
        requireView().findViewById<WheelView>(R.id.ry_form)
            .setOnWheelViewListener { index, item -> this@LanguageDialog.onFromChanged(index, item) }
        requireView().findViewById<WheelView>(R.id.ry_to)
            .setOnWheelViewListener { index, item -> this@LanguageDialog.onToChanged(index, item) }
        requireView().findViewById<TextView>(R.id.tv_cancle)
            .setOnClickListener(View.OnClickListener { view: View? -> this@LanguageDialog.onCancelClick(view) })
        requireView().findViewById<ImageView>(R.id.iv_down)
            .setOnClickListener(View.OnClickListener { view: View? -> this@LanguageDialog.onDownClick(view) })
        requireView().findViewById<TextView>(R.id.tv_confirm)
            .setOnClickListener(View.OnClickListener { view: View? -> this@LanguageDialog.onConfirmClick(view) })
    }

    /**
     * Receives the chosen source and target labels followed by their content values, in that
     * order.
     */
    interface OnLanguageSelectedListener {
        fun onSelected(
            fromLabel: String?,
            toLabel: String?,
            fromContent: String?,
            toContent: String?
        )
    }
}
