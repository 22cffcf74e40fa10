/*
 * Holds the shown orders in its own list and binds each to a row. Callers replace the contents
 * with clearAdapter and then setItems. Row taps go through the static handleItemClick to the one
 * callback set with setCallback.
 */
package id.obdelix.android.feature.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.obdelix.android.R
import format.MoneyFormatter
import id.obdelix.android.models.order.Order
import id.obdelix.android.utils.AppConstant

/**
 * The orders on the home screen: the order number and kind, the route, the price and the status.
 * A tap is reported through the callback.
 */
class DriverAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listData = mutableListOf<Order>()
    /**
     * Until this is set, taps on rows do nothing.
     */
    private var callback: ItemClickCallback? = null

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    fun clearAdapter() {
        listData.clear()
        // A full refresh, because every row is gone.
        notifyDataSetChanged()
    }

    /**
     * Appends to what is shown; call clearAdapter first to replace.
     */
    fun setItems(list: List<Order>) {
        // The old size is taken before adding, so the new range starts there: with 3 rows and 2
        // new orders it reports positions 3 and 4.
        val count = itemCount
        listData.addAll(list)
        notifyItemRangeInserted(count, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_order_home, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only rows made by onCreateViewHolder are bound; any other holder is left as is.
        if (holder is ViewHolder) {
            holder.bindData(this, listData[position])
        }
    }

    override fun getItemCount(): Int = listData.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTv = itemView.findViewById<TextView>(R.id.tv_title)
        private val typeTv = itemView.findViewById<TextView>(R.id.tv_type)
        private val routeTv = itemView.findViewById<TextView>(R.id.tv_route)
        private val priceTv = itemView.findViewById<TextView>(R.id.tv_price)
        private val statusTv = itemView.findViewById<TextView>(R.id.tv_status)

        @SuppressLint("SetTextI18n")
        fun bindData(adapter: DriverAdapter, data: Order) {
            titleTv.text = data.title
            typeTv.text = data.type
            routeTv.text = data.name_pickup + " \u2192 " + data.name_dest
            // A null price is formatted as an empty string, placed after the currency text from
            // AppConstant.
            priceTv.text = AppConstant.CURRENCY.currencyData + MoneyFormatter.format(data.price ?: "")
            statusTv.text = data.status
            // The listener is set anew on every bind, so a recycled row reports the order it now
            // shows.
            itemView.setOnClickListener { handleItemClick(adapter, data, it) }
        }

        companion object {
            @JvmStatic
            fun handleItemClick(adapter: DriverAdapter, data: Order, view: View) {
                adapter.callback?.onClick(data)
            }
        }
    }

    interface ItemClickCallback {
        fun onClick(data: Order)
    }
}
