package id.obdelix.android.feature.balanceHistory.transaction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import format.MoneyFormatter
import id.obdelix.android.R
import id.obdelix.android.models.transaction.Transaction
import id.obdelix.android.utils.AppConstant

/**
 * The balance history's top-ups: the invoice, the date, the amount and the status. A tap is
 * reported through the callback.
 */
class TransactionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listData = mutableListOf<Transaction>()
    private var callback: ItemClickCallback? = null

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    /** Replaces what is shown. */
    fun setItems(list: List<Transaction>) {
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_transaction, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bindData(this, listData[position])
        }
    }

    override fun getItemCount(): Int = listData.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val invoiceTv = itemView.findViewById<TextView>(R.id.tv_invoice)
        private val dateTv = itemView.findViewById<TextView>(R.id.tv_date)
        private val amountTv = itemView.findViewById<TextView>(R.id.tv_amount)
        private val statusTv = itemView.findViewById<TextView>(R.id.tv_status)

        fun bindData(adapter: TransactionAdapter, data: Transaction) {
            invoiceTv.text = data.no_invoice
            dateTv.text = data.date
            amountTv.text = AppConstant.CURRENCY.currencyData + MoneyFormatter.format(data.totallast ?: "")
            statusTv.text = data.status
            itemView.setOnClickListener { handleItemClick(adapter, data, it) }
        }

        companion object {
            @JvmStatic
            fun handleItemClick(adapter: TransactionAdapter, data: Transaction, view: View) {
                adapter.callback?.onClick(data)
            }
        }
    }

    interface ItemClickCallback {
        fun onClick(data: Transaction)
    }
}
