/*
 * List adapter that shows each NotebookPicture drawable with a check mark. Checked state is kept
 * as a set of adapter positions rather than on the items, so it does not move with items when the
 * list is inserted into or removed from.
 */
package app.ui.notebook.picture

import android.widget.ImageView
import app.data.model.notebook.picture.bean.NotebookPicture
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaldanor.translate.dyfyq.R

class NotebookPictureAdapter : BaseQuickAdapter<NotebookPicture, BaseViewHolder>(R.layout.item_notebook_picture) {

    private val checked = mutableSetOf<Int>()

    override fun convert(holder: BaseViewHolder, item: NotebookPicture) {
        holder.setImageResource(R.id.iv_notebook_picture, item.id)
        val on = holder.adapterPosition in checked
        holder.getView<ImageView>(R.id.iv_check).run {
            isSelected = on
            // Both isSelected and the drawn image come from the same flag, so they always agree.
            setImageResource(if (on) R.drawable.r_photo else R.drawable.r_photo_no)
        }
    }

    /**
     * Clears the state only; the list redraws after the caller notifies the adapter.
     */
    fun resetChecked() = checked.clear()

    /**
     * Only records the state; the check mark changes on screen after the caller notifies the
     * adapter, because convert reads the set when rebinding.
     */
    fun setChecked(position: Int, isChecked: Boolean) {
        if (isChecked) checked.add(position) else checked.remove(position)
    }
}
