/*
 * Binds each PetData to an item_pet row: its name goes into the text view and its picture into a
 * PetImageView.
 */
package app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.entity.pet.PetData
import com.common.widget.image.PetImageView
import com.zaldanor.translate.dyfyq.R
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import app.util.dpToPx

class PetListAdapter: BaseQuickAdapter<PetData, BaseViewHolder>(R.layout.item_pet) {
    override fun convert(holder: BaseViewHolder, item: PetData) {

        holder.setText(R.id.tv_name,item.name)

        (holder.getView<PetImageView>(R.id.iv_collect)).run {

            // Rounds all four corners with radius 15 and zero margin before the picture is loaded.
            setTransformation(RoundedCornersTransformation(15,0, RoundedCornersTransformation.CornerType.ALL))
            loadImage(item.pic, dpToPx(80F))

        }

    }
}
