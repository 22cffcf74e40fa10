/*
 * Shows a transaction receipt in a bottom sheet, using the DetailTransaction passed to setData
 * before show. onViewCreated copies the receipt's invoice, date and status into text views. It
 * formats the total with the configured currency and decimal setting, and hands the transaction's
 * lines to DetailAdapter. The close button goes through handleScreenClick. Without data, the text
 * fields are blank and the list is empty.
 */
package id.obdelix.android.feature.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import format.MoneyFormatter
import id.obdelix.android.R
import id.obdelix.android.feature.topup.data.DetailAdapter
import id.obdelix.android.models.transaction.DetailTransaction
import id.obdelix.android.utils.AppConstant

/**
 * The receipt (struk) of a transaction in a bottom sheet: invoice, date, status, its lines and
 * the total.
 */
class PaymentDialog : BottomSheetDialogFragment() {
    private var data: DetailTransaction? = null
    private var type: Int? = -1

    companion object {
        const val TAG = "PaymentDialog"

        /**
         * The arguments bundle is empty, so content has to come from setData.
         */
        @JvmStatic
        fun newInstance(): PaymentDialog {
            val fragment = PaymentDialog()
            fragment.arguments = Bundle()
            return fragment
        }

        /** Opens the sheet expanded. */
        @JvmStatic
        fun onDialogShow(dialogInterface: DialogInterface) = BottomDialog.onDialogShow(dialogInterface)

        /** The close button dismisses the sheet. */
        @JvmStatic
        fun handleScreenClick(dialog: PaymentDialog, @Suppress("UNUSED_PARAMETER") v: View) {
            dialog.dismiss()
        }
    }

    /**
     * The transaction to show and its type (AppConstant.Code), before show.
     */
    fun setData(data: DetailTransaction, type: Int) {
        // Only the references are kept. The view is built from them in onViewCreated, so this must
        // be called first.
        this.data = data
        this.type = type
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener { onDialogShow(it) }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every receipt field is read through safe calls, so a missing transaction or receipt
        // leaves the texts blank instead of throwing.
        val struk = data?.struk
        view.findViewById<TextView>(R.id.tv_invoice).text = struk?.no_invoice
        view.findViewById<TextView>(R.id.tv_date).text = struk?.date
        view.findViewById<TextView>(R.id.tv_status).text = struk?.status
        // A missing total becomes an empty string, so the currency prefix still shows.
        val total = struk?.totallast ?: ""
        // The currency text always comes first. With the "No Decimal" setting the total goes
        // through MoneyFormatter; with any other setting it is shown as received.
        view.findViewById<TextView>(R.id.tv_total).text = AppConstant.CURRENCY.currencyData +
                if (AppConstant.DECIMAL.decimalData == "No Decimal") MoneyFormatter.format(total) else total
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(requireContext())
        val adapter = DetailAdapter()
        list.adapter = adapter
        // Items are set after the adapter is attached. A missing list of lines gives an empty
        // list.
        adapter.setItems(data?.data ?: listOf())
        view.findViewById<View>(R.id.close_btn).setOnClickListener { handleScreenClick(this, it) }
    }
}
