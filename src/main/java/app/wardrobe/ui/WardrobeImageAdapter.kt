/*
 * Binds each String as an image source that Glide loads center-cropped into the item's image view,
 * with one drawable used as both placeholder and error image. Taps on the item's delete view are
 * passed to the listener along with a position. The adapter never removes the item itself; the
 * listener has to do that.
 */
package app.wardrobe.ui

import android.view.View
import android.widget.ImageView
import app.util.common.ClickBinder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaldanor.translate.dyfyq.R

/**
 * 衣柜图片列表适配器。
 */
class WardrobeImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_wardrobe_image) {

    interface OnDeleteListener {
        fun delete(position: Int)
    }

    private var listener: OnDeleteListener? = null

    override fun convert(holder: BaseViewHolder, item: String) {
        val options = RequestOptions()
            .centerCrop()
            .placeholder(R.mipmap.glide_error_img)
            .error(R.mipmap.glide_error_img)
        Glide.with(context).load(item).apply(options).into(holder.getView<ImageView>(R.id.iv_wardrobe_image))

        holder.getView<View>(R.id.iv_wardrobe_image_delete).let {
            ClickBinder.bind(it, object : ClickBinder.OnClickListener {
                override fun onClick() {
                    // The position is read when the tap happens, not when the row was bound, so it
                    // follows later inserts and removals. It can be RecyclerView.NO_POSITION (-1)
                    // while the row is being removed.
                    listener?.delete(holder.adapterPosition)
                }
            })
        }
    }

    /**
     * Passing null stops delete taps from being reported.
     */
    fun setListener(onDeleteListener: OnDeleteListener?) {
        this.listener = onDeleteListener
    }
}
