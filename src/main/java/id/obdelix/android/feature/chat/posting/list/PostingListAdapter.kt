/*
 * Binds a list of Chat posts to item_list_post rows, filling writer, date, text, like count, a
 * round author photo and an optional rounded picture. Each row's wrapper, picture and three
 * buttons forward the bound Chat to one ItemClickCallback set from outside. Replacing items,
 * directly or through clearAdapter, redraws all rows.
 */
package id.obdelix.android.feature.chat.posting.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.obdelix.android.R
import id.obdelix.android.models.chat.Chat
import id.obdelix.android.utils.glide.GlideApp

/**
 * The posts of the feed: writer, date, text, picture and likes, with like, comment and report
 * actions reported through the callback.
 */
class PostingListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Until setCallback is called this stays null, and row taps do nothing.
     */
    private var callback: ItemClickCallback? = null

    /**
     * Setting the list replaces the rows shown.
     */
    var items: List<Chat> = listOf()
        set(value) {
            // Every assignment, even of an equal list, triggers a full notifyDataSetChanged rather
            // than item-level updates.
            field = value
            notifyDataSetChanged()
        }

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    fun clearAdapter() {
        // Goes through the items setter, so clearing also refreshes the list.
        items = listOf()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_post, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only makes this ViewHolder, so the check always passes here.
        if (holder is ViewHolder) {
            holder.bindData(items[position])
        }
    }

    /**
     * Inner, so the click lambdas read the adapter's current callback when tapped, and a callback
     * set after binding still gets the clicks.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val wrapper = view.findViewById<LinearLayout>(R.id.ll_wrapper)
        private val photoIv = view.findViewById<ImageView>(R.id.iv_photo)
        private val nameTv = view.findViewById<TextView>(R.id.tv_name)
        private val dateTv = view.findViewById<TextView>(R.id.tv_date)
        private val detailTv = view.findViewById<TextView>(R.id.tv_detail)
        private val imagesIv = view.findViewById<ImageView>(R.id.iv_images)
        private val likeBtn = view.findViewById<TextView>(R.id.btn_like)
        private val comentBtn = view.findViewById<TextView>(R.id.btn_coment)
        private val reportBtn = view.findViewById<TextView>(R.id.btn_report)

        fun bindData(data: Chat) {
            nameTv.text = data.full_name
            dateTv.text = data.date
            detailTv.text = data.detail
            // A null likes count is shown as "0" in the lbl_like text.
            likeBtn.text = itemView.context.getString(R.string.lbl_like, data.likes ?: "0")
            GlideApp.with(itemView.context)
                .load(data.img)
                .error(R.drawable.ic_user)
                .placeholder(R.drawable.ic_user)
                .transform(CenterCrop(), CircleCrop())
                .into(photoIv)
            // A post without a picture shows none.
            if (data.detail_images.isNullOrEmpty()) {
                // Set GONE explicitly, because a recycled row may still be VISIBLE from a post
                // with a picture.
                imagesIv.visibility = View.GONE
            } else {
                imagesIv.visibility = View.VISIBLE
                GlideApp.with(itemView.context)
                    .load(data.detail_images)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imagesIv)
            }
            // Listeners are set again on every bind, so a recycled row reports its current post
            // rather than the one it showed before.
            wrapper.setOnClickListener { callback?.onClick(data) }
            imagesIv.setOnClickListener { callback?.onImages(data) }
            likeBtn.setOnClickListener { callback?.onLike(data) }
            comentBtn.setOnClickListener { callback?.onComent(data) }
            reportBtn.setOnClickListener { callback?.onReport(data) }
        }
    }

    interface ItemClickCallback {
        fun onComent(data: Chat)
        fun onImages(data: Chat)
        fun onReport(data: Chat)
        fun onClick(data: Chat)
        fun onLike(data: Chat)
    }
}
