/*
 * Section list adapter: title rows show only a name, and other rows show selectable text. One
 * selectedPosition value drives the highlight colors. A tap stores the row's position, reports it
 * to the listener, and then rebinds every row so the old highlight clears. The last row gets a
 * larger bottom margin.
 */
package app.wardrobe.ui

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.wardrobe.adapter.SectionAdapter
import app.util.common.ClickBinder
import app.wardrobe.util.DimenHelper
import com.baidu.ocr.ui.R as OcrR
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaldanor.translate.dyfyq.R
import com.wardrobe.model.entity.SectionItem
import common.ktx.ColorHelper

/**
 * 带分组标题的可选文字列表适配器。
 */
class WardrobeTextAdapter(data: MutableList<SectionItem>) : SectionAdapter<SectionItem, BaseViewHolder>(
    R.layout.base_item_image_selectable_title, R.layout.base_item_image_selectable_text, data
) {

    /**
     * -1 means nothing is selected. The value is compared with holder.adapterPosition, so it
     * counts title rows as well.
     */
    private var selectedPosition = -1
    private var onSelectListener: ((Int, SectionItem, Boolean) -> Unit)? = null

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    override fun convert(holder: BaseViewHolder, item: SectionItem) {
        val textView = holder.getView<TextView>(R.id.image_selectable_text)
        textView.text = item.name
        if (selectedPosition == holder.adapterPosition) {
            ColorHelper.setTextColor(textView, OcrR.color.colorAccent)
            textView.setBackgroundResource(R.drawable.shape_rect_blue_line_white)
        } else {
            ColorHelper.setTextColor(textView, R.color.white)
            textView.setBackgroundResource(R.drawable.shape_rect_white_round)
        }
        // 最后一项留出较大的底部间距
        if (holder.adapterPosition == data.size - 1) {
            // New LayoutParams are built on every bind, so a recycled view that was once the last
            // row does not keep the 95dp margin.
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(
                DimenHelper.dp(5f), DimenHelper.dp(10f),
                DimenHelper.dp(5f), DimenHelper.dp(95f)
            )
            textView.layoutParams = layoutParams
        } else {
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(
                DimenHelper.dp(5f), DimenHelper.dp(10f),
                DimenHelper.dp(5f), DimenHelper.dp(0f)
            )
            textView.layoutParams = layoutParams
        }
        ClickBinder.bind(textView, object : ClickBinder.OnClickListener {
            override fun onClick() {
                selectedPosition = holder.adapterPosition
                // The third argument is always true because selectedPosition was just set to this
                // position. Tapping the selected row again keeps it selected rather than toggling
                // it off.
                onSelectListener?.invoke(holder.adapterPosition, getItem(holder.adapterPosition), selectedPosition == holder.adapterPosition)
                // Every row is rebound because the previous selected position is not kept, so the
                // old row cannot be refreshed on its own.
                notifyDataSetChanged()
            }
        })
    }

    /**
     * Title rows get text only, with no click handler or selection styling.
     */
    override fun convertTitle(helper: BaseViewHolder, item: SectionItem) {
        helper.setText(R.id.item_select_title, item.name)
    }

    /**
     * This does not refresh the list, so the caller must notify the adapter before the highlight
     * changes.
     */
    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
    }

    fun setOnSelectListener(onSelectListener: ((Int, SectionItem, Boolean) -> Unit)?) {
        this.onSelectListener = onSelectListener
    }

    fun getOnSelectListener(): ((Int, SectionItem, Boolean) -> Unit)? {
        return onSelectListener
    }
}
