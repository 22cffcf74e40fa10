/*
 * Feeds a RecyclerView from listData, which clearAdapter empties and setItems extends. Each row
 * inflates item_menu_home, shows the item's title and loads its picture with Glide, with
 * ic_ridelitle shown while the picture loads or if it fails. A tap on a row goes to whatever
 * ItemClickCallback setCallback stored last.
 */
package id.obdelix.android.feature.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.obdelix.android.R
import id.obdelix.android.models.news.News
import id.obdelix.android.utils.glide.GlideApp

/**
 * The home screen's grid of news tiles: a picture and its title. A tap is reported through the
 * callback.
 */
class MenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listData = mutableListOf<News>()
    /**
     * Null until setCallback runs, and taps before then do nothing because the click handler uses
     * a safe call.
     */
    private var callback: ItemClickCallback? = null

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    fun clearAdapter() {
        listData.clear()
        // The whole list is announced as changed because every position is removed at once.
        notifyDataSetChanged()
    }

    /**
     * Appends to what is shown; call clearAdapter first to replace.
     */
    fun setItems(list: List<News>) {
        // The old size is read before adding because it is the first new position. With 4 shown
        // and 3 added, positions 4 to 6 are announced.
        val count = itemCount
        listData.addAll(list)
        notifyItemRangeInserted(count, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_menu_home, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bindData(listData[position])
        }
    }

    override fun getItemCount(): Int = listData.size

    /**
     * It is inner so that the click lambda can reach the adapter's callback field. That field is
     * read when the row is tapped, not when the row is bound.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageIv = itemView.findViewById<ImageView>(R.id.iv_photo)
        private val titleTv = itemView.findViewById<TextView>(R.id.tv_title)

        fun bindData(data: News) {
            titleTv.text = data.title
            GlideApp.with(itemView.context)
                .load(data.img)
                .error(R.drawable.ic_ridelitle)
                .placeholder(R.drawable.ic_ridelitle)
                .into(imageIv)
            // Each bind replaces the listener, so a recycled row reports the item it now shows.
            itemView.setOnClickListener { callback?.onClick(data) }
        }
    }

    interface ItemClickCallback {
        fun onClick(data: News)
    }
}
