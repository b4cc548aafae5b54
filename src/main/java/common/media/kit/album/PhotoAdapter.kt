/*
 * Shows a grid of images loaded by path, each with a selected or unselected mark. The caller hands
 * over a list with setNewData, and clicks go to the registered listener. The listener can call
 * toggleSelection, which flips one item's flag and redraws only that row, so the mark follows the
 * flag.
 */
package common.media.kit.album

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zaldanor.translate.dyfyq.R

/** One image of the album grid. */
class PhotoItem {
    var path: String? = null
    var selected: Boolean = false
}

/** Album grid; a tap on an item reports its selection mark (iv_selected) to the click listener. */
class PhotoAdapter(private val context: Context) : RecyclerView.Adapter<PhotoAdapter.Holder>() {
    /**
     * Holds the list passed to setNewData itself, not a copy, so outside edits show up at the next
     * bind.
     */
    private var data: MutableList<PhotoItem> = mutableListOf()
    private var listener: ((PhotoAdapter, View, Int) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.iv_photo)
        val mark: ImageView = view.findViewById(R.id.iv_selected)
    }

    fun setOnItemClickListener(l: (PhotoAdapter, View, Int) -> Unit) {
        listener = l
    }

    fun setNewData(list: MutableList<PhotoItem>) {
        data = list
        notifyDataSetChanged()
    }

    fun toggleSelection(position: Int) {
        // Throws IndexOutOfBoundsException for a position outside 0 until data.size.
        data[position].selected = !data[position].selected
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_photo_picker, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        Glide.with(context).load(item.path).into(holder.photo)
        holder.mark.setImageResource(if (item.selected) R.drawable.r_photo else R.drawable.r_photo_no)
        // The position is read when the tap happens, not at bind time, so it stays correct after
        // moves: an item bound at 3 reports 2 once item 0 is removed. It may be NO_POSITION (-1)
        // during removal.
        holder.itemView.setOnClickListener { listener?.invoke(this, holder.mark, holder.bindingAdapterPosition) }
    }
}
