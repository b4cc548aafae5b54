/*
 * Binds PhotoItem rows by loading each path with Glide and copying the item's flag to the select
 * icon's selected state. Selection changes mutate the items in place and then notify the adapter
 * so the icons redraw.
 */
package com.fenmero.koiwuhjx.comiccamera

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaldanor.translate.dyfyq.R

/**
 * 相册图片列表，点击右上角的选择框切换选中
 */
class PhotoListAdapter(private val activity: PhotoPickerActivity) :
    BaseQuickAdapter<PhotoItem, BaseViewHolder>(R.layout.item_document_photo) {

    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        Glide.with(activity).load(item.path).into(holder.getView<ImageView>(R.id.iv_photo))
        holder.getView<ImageView>(R.id.iv_select).isSelected = item.isSelected()
    }

    fun onItemChildClick(block: (BaseQuickAdapter<*, *>, View, Int) -> Unit) {
        // Registers the select icon as a child click view, without which the block would receive
        // no clicks.
        addChildClickViewIds(R.id.iv_select)
        setOnItemChildClickListener { adapter, view, position -> block(adapter, view, position) }
    }

    fun selectOnly(position: Int) {
        // Single-choice mode clears every other item, so the whole list is redrawn.
        data.forEachIndexed { i, item -> item.selected = i == position }
        notifyDataSetChanged()
    }

    fun toggleSelection(position: Int) {
        // Multi-choice mode flips only this item; position must be a valid index into data.
        data[position].selected = !data[position].selected
        notifyItemChanged(position)
    }

    fun setData(list: MutableList<PhotoItem>) {
        setNewInstance(list)
    }
}
