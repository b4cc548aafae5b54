/*
 * Adapts BaseSectionQuickAdapter so subclasses fill header rows by implementing convertTitle,
 * which the base's convertHeader forwards to. Entry rows still go through convert.
 */
package app.wardrobe.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.entity.SectionEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Section adapter: title rows go to convertTitle, entries to convert. */
abstract class SectionAdapter<T : SectionEntity, VH : BaseViewHolder>(titleLayout: Int, textLayout: Int, data: MutableList<T>) :
    BaseSectionQuickAdapter<T, VH>(titleLayout, textLayout, data) {

    abstract fun convertTitle(helper: VH, item: T)

    override fun convertHeader(helper: VH, item: T) = convertTitle(helper, item)
}
