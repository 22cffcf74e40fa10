/*
 * RecyclerView adapter for the bank or stockist rows of the top-up screen. Rows are appended
 * through setItems and dropped with clearAdapter. The selected position is kept here, and each
 * bind paints the row at that position with the highlight colour and every other row transparent.
 * Taps on a row's wrapper are only reported to the callback. The adapter never changes the
 * selection itself, so the owner calls clickItem to move the highlight.
 */
package id.obdelix.android.feature.topup.data

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.obdelix.android.R
import id.obdelix.android.models.bank.Bank
import id.obdelix.android.utils.glide.GlideApp

/**
 * Lists the banks to transfer to, reports taps through the callback and highlights the row given
 * to clickItem.
 */
class BankAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listBank: MutableList<Bank> = mutableListOf()
    private var callback: ItemClickCallback? = null
    /**
     * NO_POSITION is -1, which matches no row, so nothing is highlighted; clearAdapter resets to
     * it.
     */
    private var selected = RecyclerView.NO_POSITION

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    /**
     * Highlights the row at position; a position outside the list highlights none.
     */
    fun clickItem(position: Int) {
        selected = position
        // A full refresh, since both the previously highlighted row and the new one must be
        // rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_stokis, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = listBank.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bindData(listBank[position], position)
        }
    }

    /**
     * Appends to the rows shown; call clearAdapter first to replace them.
     */
    fun setItems(list: List<Bank>) {
        val size = itemCount
        listBank.addAll(list)
        // Only the new rows are announced: with 3 rows shown and 2 added, positions 3 and 4 are
        // inserted.
        notifyItemRangeInserted(size, list.size)
    }

    fun clearAdapter() {
        listBank.clear()
        selected = RecyclerView.NO_POSITION
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv = view.findViewById<TextView>(R.id.tv_name)
        private val detailTv = view.findViewById<TextView>(R.id.tv_info)
        private val wrapper = view.findViewById<LinearLayout>(R.id.ll_wrapper)
        private val imageIv = view.findViewById<ImageView>(R.id.iv_photo)

        fun bindData(data: Bank, position: Int) {
            // toString turns a null name or detail into the text null.
            nameTv.text = data.name_bank.toString()
            detailTv.text = data.detail.toString()
            GlideApp.with(itemView.context)
                .load(data.img)
                .error(R.drawable.ic_user)
                .placeholder(R.drawable.ic_user)
                .transform(CenterCrop(), RoundedCorners(8))
                .into(imageIv)
            itemView.setBackgroundColor(if (position == selected) Color.parseColor("#FED07A") else Color.TRANSPARENT)
            wrapper.setOnClickListener {
                // The position reported is the one captured when the row was bound.
                callback?.onClick(data, position)
            }
        }
    }

    interface ItemClickCallback {
        fun onClick(data: Bank, position: Int)
    }
}
