/*
 * Backs the news list. Each row inflates item_news_list and shows a News item's title, date,
 * detail and a rounded picture loaded with Glide. listData is emptied by clearAdapter and extended
 * by setItems; NewsFragment calls them in that order on every load. Row taps go through the static
 * handleItemClick, which reads the adapter's public callback when the tap happens.
 */
package id.obdelix.android.feature.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.obdelix.android.R
import id.obdelix.android.models.news.News
import id.obdelix.android.utils.glide.GlideApp

/**
 * The news tab's rows: picture, title, date and text. A tap is reported through the callback.
 */
class NewsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listData = mutableListOf<News>()
    /**
     * Public and nullable. NewsFragment assigns it before attaching the adapter, and while it is
     * null, taps do nothing.
     */
    var callback: ItemClickCallback? = null

    fun clearAdapter() {
        listData.clear()
        // The whole list is announced as changed because every position is removed at once.
        notifyDataSetChanged()
    }

    /**
     * Appends to what is shown; call clearAdapter first to replace.
     */
    fun setItems(list: List<News>) {
        // The old size is the first new position. With 0 shown and 5 added, positions 0 to 4 are
        // announced.
        val count = itemCount
        listData.addAll(list)
        notifyItemRangeInserted(count, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_news_list, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bindData(this, listData[position])
        }
    }

    override fun getItemCount(): Int = listData.size

    /**
     * A nested class rather than an inner one, so bindData takes the adapter to reach callback.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageIv = itemView.findViewById<ImageView>(R.id.iv_photo)
        private val titleTv = itemView.findViewById<TextView>(R.id.tv_title)
        private val dateTv = itemView.findViewById<TextView>(R.id.tv_date)
        private val detailTv = itemView.findViewById<TextView>(R.id.tv_detail)

        fun bindData(adapter: NewsAdapter, data: News) {
            titleTv.text = data.title
            dateTv.text = data.date
            detailTv.text = data.detail
            GlideApp.with(itemView.context)
                .load(data.img)
                .error(R.drawable.ic_ridelitle)
                .placeholder(R.drawable.ic_ridelitle)
                .transform(CenterCrop(), RoundedCorners(8))
                .into(imageIv)
            // Each bind replaces the listener, so a recycled row reports the item it now holds.
            itemView.setOnClickListener { handleItemClick(adapter, data, it) }
        }

        companion object {
            @JvmStatic
            fun handleItemClick(adapter: NewsAdapter, data: News, view: View) {
                // The callback is read here, when the row is tapped, so a callback set after
                // binding still gets the tap.
                adapter.callback?.onClick(data)
            }
        }
    }

    interface ItemClickCallback {
        fun onClick(data: News)
    }
}
