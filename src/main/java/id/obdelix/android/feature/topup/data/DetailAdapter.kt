/*
 * RecyclerView adapter for the product lines of a top-up transaction. The owner appends lines with
 * setItems and empties the list with clearAdapter. Each row shows the product name, the quantity
 * prefixed by x, and the price prefixed by the current currency text. The price format follows the
 * shared AppConstant.DECIMAL setting, read at each bind.
 */
package id.obdelix.android.feature.topup.data

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import format.MoneyFormatter
import id.obdelix.android.R
import id.obdelix.android.models.transaction.DetailTransaction
import id.obdelix.android.utils.AppConstant

/**
 * The lines of a top-up transaction: product, quantity and price.
 */
class DetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listProduct: MutableList<DetailTransaction.Data> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_detail_topup, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = listProduct.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bindData(listProduct[position])
        }
    }

    /**
     * Appends to the rows shown; call clearAdapter first to replace them.
     */
    fun setItems(list: List<DetailTransaction.Data>) {
        val size = itemCount
        listProduct.addAll(list)
        // Only the appended range is announced: with 2 rows shown and 3 added, positions 2 to 4
        // are inserted.
        notifyItemRangeInserted(size, list.size)
    }

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv = view.findViewById<TextView>(R.id.tv_name)
        private val qtyTv = view.findViewById<TextView>(R.id.tv_qty)
        private val priceTv = view.findViewById<TextView>(R.id.tv_price)

        fun bindData(data: DetailTransaction.Data) {
            nameTv.text = data.name_product
            // A null qty prints as xnull, since string concatenation turns null into the text
            // null.
            qtyTv.text = "x" + data.qty
            // Like the total: "No Decimal" groups the thousands with dots, otherwise as received.
            val price = data.price ?: ""
            priceTv.text = AppConstant.CURRENCY.currencyData +
                    if (AppConstant.DECIMAL.decimalData == "No Decimal") MoneyFormatter.format(price) else price
        }
    }
}
