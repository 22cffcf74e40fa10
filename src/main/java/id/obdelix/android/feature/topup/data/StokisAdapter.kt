/*
 * Shows a list of Bank entries as stokis rows, each with name, detail and a rounded image. Items
 * are appended by setItems and removed by clearAdapter. A tap on a row's wrapper is passed with
 * its item and position to the optional callback.
 */
package id.obdelix.android.feature.topup.data

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.Log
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

class StokisAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * setItems appends to this list rather than replacing it, so clearAdapter must be called first
     * to show a new list.
     */
    private val listBank: MutableList<Bank> = mutableListOf()
    var callback: ItemClickCallback? = null
    private var checkStock = true

    fun clickItem(position: Int) {
        Log.d("Posisi click",position.toString())
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_stokis, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listBank.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val tableData = listBank[position]
            holder.bindData(tableData, position)
        }
    }

    /**
     * Only the new range is notified. With 3 rows and 2 new items, the call is
     * notifyItemRangeInserted(3, 2). A null list adds nothing and notifies a range of size 0.
     */
    fun setItems(list: List<Bank>?) {
        val size = itemCount
        if (list != null) {
            listBank.addAll(list)
        }
        notifyItemRangeInserted(size, list?.size ?: 0)
    }
    fun clearAdapter() {
        listBank.clear()
        notifyDataSetChanged()
    }

    /**
     * The row views are looked up once per holder and reused on every bind.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv = view.findViewById<TextView>(R.id.tv_name)
        private val detailTv = view.findViewById<TextView>(R.id.tv_info)
        private val wrapper = view.findViewById<LinearLayout>(R.id.ll_wrapper)
        private val imageIv = view.findViewById<ImageView>(R.id.iv_photo)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Bank, position: Int) {
            nameTv.text = data.name_bank.toString()
            detailTv.text = data.detail.toString()
            // Glide shows the user icon while loading and on failure, then center-crops the image
            // and rounds its corners by 8 pixels.
            GlideApp.with(itemView.context)
                .load(data.img)
                .error(R.drawable.ic_user)
                .placeholder(R.drawable.ic_user)
                .transform(CenterCrop(), RoundedCorners(8))
                .into(imageIv)

            val select = "#FED07A"
            // Each row gets this same background colour, whatever its position.
            itemView.setBackgroundColor(Color.parseColor(select))
            // The listener is set again on every bind, so it always captures the item and position
            // of the current binding. With no callback, the tap is ignored.
            wrapper.setOnClickListener {
                Log.d("posisi", position.toString())

                if (callback != null) {
                    callback?.onClick(data,position)
                }
            }
        }
    }
    interface ItemClickCallback {
        fun onClick(data: Bank, position: Int)
    }

    /**
     * Stores the flag and redraws every row.
     */
    fun setCheckStok(isChecked: Boolean) {
        checkStock = isChecked
        notifyDataSetChanged()
    }
}
