/*
 * A bottom sheet that lists order rows (Book objects) with their route, fees, status and payment
 * choice, and sends the actions taken on a row to a Listener. A caller gets an instance from
 * newInstance and fills it through setData, which also stores the title and rows in the arguments
 * so that onViewCreated can restore them after the system recreates the fragment. ItemAdapter
 * binds each row, and shows or hides buttons by the app-wide role in AppConstant.TYPESTORE and by
 * the row's status. Clicks go through the companion functions, which read the row's displayed text
 * back out of the ViewHolder and pass it to mListener. The payment field is shared by every row:
 * the radio group of any row writes it, and onFoodClick sends it.
 */
package id.obdelix.android.feature.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import format.MoneyFormatter
import id.obdelix.android.R
import id.obdelix.android.models.book.Book
import id.obdelix.android.utils.AppConstant
import java.text.DecimalFormat

/**
 * Payment choice, listener and content live on the fragment, so the inner adapter and the
 * companion handlers all read the same state.
 */
class DetailFoodDialog : BottomSheetDialogFragment() {
    /**
     * Set in onAttach and cleared in onDetach; every call goes through ?., so a button pressed
     * after detach calls nothing.
     */
    private var mListener: Listener? = null
    /**
     * Null until setData runs or onViewCreated reads the list back from the arguments.
     */
    private var data: List<Book>? = null
    /**
     * Only passed on to ItemAdapter; it is not written to the arguments, so it is null after the
     * system recreates the fragment.
     */
    private var selected: Book? = null
    private var title : String = ""
    private var type : Int? = -1
    /**
     * Holds "saldo" or "cod" once a radio button is checked; it starts as "", which
     * onBindViewHolder treats the same as saldo.
     */
    private var payment : String = ""

    /**
     * A parent fragment takes priority over the host activity. Whichever is used must implement
     * Listener, or the cast throws ClassCastException. This replaces any listener given earlier
     * through setListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        mListener = if (parent != null) {
            parent as Listener
        } else {
            context as Listener
        }
    }

    /**
     * The dialog comes from BottomSheetDialogFragment, so the cast to BottomSheetDialog holds for
     * this class.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Translucent status bar
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The sheet view exists only once the dialog is shown, so it is expanded here and not at
        // creation.
        dialog.setOnShowListener {
            expandSheet(it)
        }
        return dialog
    }

    /**
     * Clearing the reference turns the later ?. callbacks into no-ops instead of calling a host
     * that is gone.
     */
    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Skips binding when the fragment has no context.
        if (context == null) {
            return
        }
        // A sheet the system recreates gets its title and rows back from the arguments.
        if (data == null) {
            // The "" default covers a Bundle that never went through setData.
            title = requireArguments().getString("title", "")
            // setData stores an ArrayList here, so the unchecked cast matches what was put in.
            data = requireArguments().getSerializable("data") as List<Book>?
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
        //layout
        val layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager
        //set
        requireView().findViewById<TextView>(R.id.tv_title).text = title
        //adapter
        requireView().findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(data = data!!, selected)
        //click
        requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Values are held in fields, and the title and rows in the arguments Bundle too, so a fragment
     * recreated by the system comes back with them.
     */
    fun setData(title : String, type : Int, list: List<Book>, selected: Book?) {
        this.title = title
        this.type = type
        data = list
        this.selected = selected
        // Written only when the arguments Bundle exists, as it does after newInstance; type and
        // selected are kept in fields alone.
        arguments?.putString("title", title)
        // putSerializable needs a Serializable, so the list is copied into an ArrayList; the Book
        // elements must themselves be serializable when the Bundle is saved.
        arguments?.putSerializable("data", ArrayList(list))
    }

    /**
     * Applies the app's bottom sheet style to the dialog this fragment creates.
     */
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The host implements this interface. onFood and onVoucherFood get the strings the row shows,
     * not the raw Book fields. For example, the price arrives with the currency prefix: if
     * currencyData is "$" and price is "12.50" with decimals on, the listener gets "$12.50".
     */
    interface Listener {
        fun onFood(
            totaldriver: String?,
            id_store: String?,
            source: String?,
            destination: String?,
            source_add: String?,
            destination_add: String?,
            duration: String?,
            distancekm: String?,
            distancemeter: String?,
            pricemax: String?,
            type: String?,
            receiver: String?,
            phone_receiver: String?,
            weight: String?,
            goods: String?,
            fee: String?,
            latitude: String?,
            longitude: String?,
            discount: String?,
            payment: String?
        )
        /**
         * Takes the same values as onFood up to longitude, then gets the EditText's live Editable
         * instead of a discount and a payment.
         */
        fun onVoucherFood(
                totaldriver: String?,
                id_store: String?,
                source: String?,
                destination: String?,
                source_add: String?,
                destination_add: String?,
                duration: String?,
                distancekm: String?,
                distancemeter: String?,
                pricemax: String?,
                type: String?,
                receiver: String?,
                phone_receiver: String?,
                weight: String?,
                goods: String?,
                fee: String?,
                latitude: String?,
                longitude: String?,
                voucher: Editable?
        )
        /**
         * Confirm and finish pass only the row's invoice number.
         */
        fun onConfirmFood(noinvoice: String)
        fun onFinishFood(noinvoice: String)
    }

    /**
     * It is an inner class, so bindings can use getString and write the fragment's payment field.
     */
    inner class ItemAdapter(
        val data: List<Book>,
        val selected: Book?
    ) : RecyclerView.Adapter<ViewHolder>() {

        /**
         * Each holder inflates its own row layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        /**
         * Binding fills every text field, then sets visibility by role and status, then rebinds
         * the click listeners. Every visibility write runs again on each bind, so a recycled
         * holder does not keep a previous row's state.
         */
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The role is read from AppConstant on every bind; only "driver" is checked below.
            val type =  AppConstant.TYPESTORE.typeData
            val item = data[position]
            holder.namepickup.text = item.name_pickup
            holder.namedest.text = item.name_dest
            holder.addpickup.text = item.add_pickup
            holder.adddest.text = item.add_dest
            holder.duration.text = item.duration
            holder.distance.text = item.distance
            holder.distancemeter.text = item.distancemeter
            holder.type.text = item.type
            // For example, receiver "Ana" with phone "0812" shows as "Ana (0812)".
            holder.detailreceiver.text = "${item.receiver} (${item.phonereceiver})"
            holder.typetext.text = getString(R.string.lbl_fee_food)
            holder.balance.text = item.balance
            holder.goods.text = item.name_goods
            holder.fee.text = item.fee
            holder.receiver.text = item.receiver
            holder.phonereceiver.text = item.phonereceiver
            holder.nameweigth.text = item.name_weigth
            holder.namegoods.text = item.name_goods
            holder.latitude.text = item.latitude
            holder.longitude.text = item.longitude
            holder.invoice.text = item.no_invoice
            holder.status.text = item.status
            holder.id_store.text = item.id_store
            holder.methode.text = item.payment

            //status
            holder.statusorder.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(item.detailstat, Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(item.detailstat)
            }
            //price
            val decimal = AppConstant.DECIMAL.decimalData
            if(decimal != "No Decimal") {
                holder.subtotal.text = AppConstant.CURRENCY.currencyData + item.subtotal!!
                holder.totaldriver.text = AppConstant.CURRENCY.currencyData + item.totaldriver!!
                holder.price.text = AppConstant.CURRENCY.currencyData + item.price!!
                holder.price2.text = AppConstant.CURRENCY.currencyData + item.price!!
            } else {
                holder.subtotal.text = AppConstant.CURRENCY.currencyData + MoneyFormatter.format(item.subtotal!!)
                holder.totaldriver.text = AppConstant.CURRENCY.currencyData + MoneyFormatter.format(item.totaldriver!!)
                holder.price.text = AppConstant.CURRENCY.currencyData + MoneyFormatter.format(item.price!!)
                holder.price2.text = AppConstant.CURRENCY.currencyData + MoneyFormatter.format(item.price!!)
            }
            //payment methode
            //payment food
            holder.job.setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.rb_saldo -> {
                        payment = "saldo"
                        // The balance is rounded to whole units and the commas are turned into
                        // dots. For example, "1234567.6" formats as "1,234,568" and shows as
                        // "1.234.568"; a non-numeric balance becomes 0.0 and shows "0". A null
                        // balance throws NullPointerException, which is not caught.
                        if (decimal == "No Decimal") {
                            holder.balancetext.text =
                                "${getString(R.string.lbl_your_balance)}: ${AppConstant.CURRENCY.currencyData}${
                                    DecimalFormat("#,###,###").format(
                                        try {
                                            item.balance!!.toDouble()
                                        } catch (e: NumberFormatException) {
                                            0.0
                                        }
                                    ).replace(",", ".")
                                }"
                        } else {
                            holder.balancetext.text =
                                "${getString(R.string.lbl_your_balance)}: ${AppConstant.CURRENCY.currencyData}${item.balance!!}"
                        }
                    }
                    R.id.rb_cod -> {
                        payment = "cod"
                        holder.balancetext.text = getString(R.string.lbl_payment_cod)
                    }
                }
            }
            // A later row keeps the payment already chosen; clearCheck makes the listener run on a
            // recycled holder that had the same radio checked.
            holder.job.clearCheck()
            // Any value other than "cod", including the initial "", checks rb_saldo, and the
            // listener then sets payment to "saldo".
            holder.job.check(if (payment == "cod") R.id.rb_cod else R.id.rb_saldo)

            //check gone
            if (item.latitude == "") {
                holder.order.visibility = View.GONE
                holder.halpayment.visibility = View.GONE
            }
            if (item.no_invoice == "") {
                holder.invoice.visibility = View.GONE
                holder.status.visibility = View.GONE
            } else {
                holder.invoice.visibility = View.VISIBLE
                holder.status.visibility = View.VISIBLE
            }
            // An empty payment string hides the method label.
            if (item.payment == "") {
                holder.methode.visibility = View.GONE
            } else {
                holder.methode.visibility = View.VISIBLE
            }
            // The label above the store name depends on the row type; any other type keeps the
            // text the holder already had.
            if (item.type == "food") {
                holder.name_type.text = getString(R.string.lbl_resto_name)
            } else if (item.type == "mart") {
                holder.name_type.text = getString(R.string.lbl_store_name)
            } else if (item.type == "health") {
                holder.name_type.text = getString(R.string.lbl_pharmacy_name)
            }
            else if (item.type == "service") {
                holder.name_type.text = getString(R.string.lbl_store_name)
            }

            //check status gone and visible
            if (type == "driver") {
                //button order
                if (item.status == "process") {
                    holder.confirm.visibility = View.VISIBLE
                    holder.finish.visibility = View.GONE
                }
                if (item.status == "in pickup") {
                    holder.confirm.visibility = View.VISIBLE
                    holder.finish.visibility = View.GONE

                } else if (item.status == "on the way") {
                    holder.finish.visibility = View.VISIBLE
                    holder.confirm.visibility = View.GONE

                } else if (item.status == "finish") {
                    holder.finish.visibility = View.GONE
                    holder.confirm.visibility = View.GONE
                }
                //gone
                holder.voucherdata?.visibility = View.GONE
                holder.halpayment.visibility = View.GONE
                holder.order.visibility = View.GONE
            } else {
                if (item.status == "in pickup") {
                    //gone
                    holder.voucherdata?.visibility = View.GONE
                    holder.halpayment.visibility = View.GONE
                    holder.order.visibility = View.GONE
                    if(item.type == "service"){
                        holder.distancehide.visibility = View.GONE
                        holder.detailstat.visibility = View.VISIBLE
                    } else{
                        holder.distancehide.visibility = View.VISIBLE
                        holder.detailstat.visibility = View.VISIBLE
                    }
                } else if (item.status == "on the way") {
                    //gone
                    holder.voucherdata?.visibility = View.GONE
                    holder.halpayment.visibility = View.GONE
                    holder.order.visibility = View.GONE
                    if(item.type == "service"){
                        holder.distancehide.visibility = View.GONE
                        holder.detailstat.visibility = View.VISIBLE
                    } else{
                        holder.distancehide.visibility = View.VISIBLE
                        holder.detailstat.visibility = View.VISIBLE
                    }
                } else if (item.status == "finish") {
                    //gone
                    holder.voucherdata?.visibility = View.GONE
                    holder.halpayment.visibility = View.GONE
                    holder.order.visibility = View.GONE
                } else if (item.status == "process") {
                    //gone
                    holder.voucherdata?.visibility = View.GONE
                    holder.halpayment.visibility = View.GONE
                    holder.order.visibility = View.GONE
                    if(item.type == "service"){
                        holder.distancehide.visibility = View.GONE
                        holder.detailstat.visibility = View.VISIBLE
                    } else{
                        holder.distancehide.visibility = View.VISIBLE
                        holder.detailstat.visibility = View.VISIBLE
                    }
                } else {
                    //visible: a new order is paid and placed here, when it has its coordinates
                    holder.voucherdata?.visibility = View.VISIBLE
                    holder.halpayment.visibility = if (item.latitude == "") View.GONE else View.VISIBLE
                    holder.order.visibility = if (item.latitude == "") View.GONE else View.VISIBLE
                    if(item.type == "service"){
                        holder.distancehide.visibility = View.GONE
                        holder.detailstat.visibility = View.GONE
                    } else{
                        holder.distancehide.visibility = View.VISIBLE
                        holder.detailstat.visibility = View.GONE
                    }
                }
                // Confirm and finish are driver-only actions, so customers never see them.
                holder.confirm.visibility = View.GONE
                holder.finish.visibility = View.GONE
            }
            //discount
            if(item.discount == "") {
                holder.discounthide.visibility = View.GONE
            } else {
                holder.discounthide.visibility = View.VISIBLE
            }
            //voucher
            holder.btnvoucher.setOnClickListener {
                onVoucherClick(holder, this@DetailFoodDialog, it)
            }
            //click confirm
            holder.confirm.setOnClickListener {
                onConfirmClick(this@DetailFoodDialog, item, it)
            }
            //click finish
            holder.finish.setOnClickListener {
                onFinishClick(this@DetailFoodDialog, item, it)
            }
            //click order
            holder.order.setOnClickListener {
                onFoodClick(holder, this@DetailFoodDialog, it)
            }
            // Turns off clicks on the row container, so only the inner buttons respond.
            holder.wrapper?.setEnabled(false)
            holder.wrapper?.setClickable(false)
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }
    /**
     * Each view is looked up once per holder, so binding does no searching.
     */
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_detail_food, parent, false)) {
        internal val namepickup = itemView.findViewById<TextView>(R.id.tv_namepickup)
        internal val namedest = itemView.findViewById<TextView>(R.id.tv_namedest)
        internal val addpickup = itemView.findViewById<TextView>(R.id.tv_addpickup)
        internal val adddest = itemView.findViewById<TextView>(R.id.tv_adddest)
        internal val distance = itemView.findViewById<TextView>(R.id.tv_distance)
        internal val distancemeter = itemView.findViewById<TextView>(R.id.tv_distancemeter)
        internal val duration = itemView.findViewById<TextView>(R.id.tv_duration)
        internal val typetext = itemView.findViewById<TextView>(R.id.tv_typetext)
        internal val type = itemView.findViewById<TextView>(R.id.tv_type)
        internal val price = itemView.findViewById<TextView>(R.id.tv_price)
        internal val price2 = itemView.findViewById<TextView>(R.id.tv_price2)
        internal val subtotal = itemView.findViewById<TextView>(R.id.tv_subtotal)
        internal val balance = itemView.findViewById<TextView>(R.id.tv_balance)
        internal val balancetext = itemView.findViewById<TextView>(R.id.tv_balancetext)
        internal val detailreceiver = itemView.findViewById<TextView>(R.id.tv_detail_receiver)
        internal val goods = itemView.findViewById<TextView>(R.id.tv_goods)
        internal val fee = itemView.findViewById<TextView>(R.id.tv_fee)
        internal val receiver = itemView.findViewById<TextView>(R.id.tv_receiver)
        internal val phonereceiver = itemView.findViewById<TextView>(R.id.tv_phonereceiver)
        internal val nameweigth = itemView.findViewById<TextView>(R.id.tv_weight)
        /**
         * Same view id as goods; binding writes name_goods through both fields.
         */
        internal val namegoods = itemView.findViewById<TextView>(R.id.tv_goods)
        internal val order = itemView.findViewById<LinearLayout>(R.id.btn_order)
        internal val halpayment = itemView.findViewById<LinearLayout>(R.id.ll_payment)
        internal val confirm = itemView.findViewById<LinearLayout>(R.id.btn_confirm)
        internal val finish = itemView.findViewById<LinearLayout>(R.id.btn_finish)
        internal val latitude = itemView.findViewById<TextView>(R.id.tv_latitude)
        internal val longitude = itemView.findViewById<TextView>(R.id.tv_longitude)
        internal val invoice = itemView.findViewById<TextView>(R.id.tv_invoice)
        internal val status = itemView.findViewById<TextView>(R.id.tv_status)
        internal val wrapper = itemView.findViewById<LinearLayout>(R.id.ll_wrapper)
        internal val voucher = itemView.findViewById<EditText>(R.id.et_voucher)
        internal val btnvoucher = itemView.findViewById<ImageView>(R.id.btn_voucher)
        internal val voucherdata = itemView.findViewById<LinearLayout>(R.id.ll_voucher)
        internal val discount = itemView.findViewById<TextView>(R.id.tv_discount)
        internal val discounthide = itemView.findViewById<LinearLayout>(R.id.ll_discount)
        internal val distancehide = itemView.findViewById<LinearLayout>(R.id.ll_distance)
        internal val detailstat = itemView.findViewById<LinearLayout>(R.id.ll_detailstat)
        internal val statusorder = itemView.findViewById<TextView>(R.id.tv_statusorder)
        internal val id_store = itemView.findViewById<TextView>(R.id.tv_id_store)
        internal val totaldriver = itemView.findViewById<TextView>(R.id.tv_totaldriver)
        internal val job = itemView.findViewById<RadioGroup>(R.id.rg_job)
        internal val name_type = itemView.findViewById<TextView>(R.id.tv_name_type)
        internal val methode = itemView.findViewById<TextView>(R.id.tv_methode)
        internal val methodehide = itemView.findViewById<LinearLayout>(R.id.ll_methode)
    }
    /**
     * A listener set here before the fragment is attached is replaced in onAttach.
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }

    companion object {
        const val TAG = "DetailFoodDialog"
        /**
         * The arguments Bundle starts empty; all content comes through setData, which keeps it there.
         */
        fun newInstance(): DetailFoodDialog {
            val fragment = DetailFoodDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * design_bottom_sheet is the Material container that wraps the content. Setting its height
         * to MATCH_PARENT makes the expanded state fill the screen. The !! throws if the dialog
         * has no such view.
         */
        @JvmStatic
        fun expandSheet(dialogInterface: DialogInterface) {
            // Expand the sheet to full height once shown
            val bottomSheet = (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            val behaviour = BottomSheetBehavior.from(bottomSheet!!)
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }

        /**
         * Values are read from the holder's views at click time, so they match what the row shows
         * and not the Book object.
         */
        @JvmStatic
        fun onVoucherClick(holder: ViewHolder, dialog: DetailFoodDialog, view: View) {
            with(dialog) {
                mListener?.onVoucherFood(
                        holder.totaldriver.text.toString(),
                        holder.id_store.text.toString(),
                        holder.namepickup.text.toString(),
                        holder.namedest.text.toString(),
                        holder.addpickup.text.toString(),
                        holder.adddest.text.toString(),
                        holder.duration.text.toString(),
                        holder.distance.text.toString(),
                        holder.distancemeter.text.toString(),
                        holder.price.text.toString(),
                        holder.type.text.toString(),
                        holder.receiver.text.toString(),
                        holder.phonereceiver.text.toString(),
                        holder.nameweigth.text.toString(),
                        holder.namegoods.text.toString(),
                        holder.fee.text.toString(),
                        holder.latitude.text.toString(),
                        holder.longitude.text.toString(),
                        holder.voucher.text
                )
            }
        }

        /**
         * The alert has only a positive button; cancelling it closes it without notifying anyone.
         */
        @JvmStatic
        fun onConfirmClick(fragment: DetailFoodDialog, item: Book, view: View) {
            with(fragment) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                builder.setTitle("Info")
                builder.setMessage(getString(R.string.lbl_notif_confirm_button))
                builder.setCancelable(true)
                //positive for yes
                builder.setPositiveButton("OK") { dialog, _ ->
                    onConfirmConfirmed(fragment, item, dialog, DialogInterface.BUTTON_POSITIVE)
                }
                //display
                builder.show()
            }
        }

        @JvmStatic
        fun onConfirmConfirmed(fragment: DetailFoodDialog, item: Book, dialog: DialogInterface, which: Int) {
            with(fragment) {
                dialog.dismiss()
                mListener?.onConfirmFood(item.no_invoice!!)
                dismiss()
            }
        }

        /**
         * Works like onConfirmClick, with the finish message.
         */
        @JvmStatic
        fun onFinishClick(fragment: DetailFoodDialog, item: Book, view: View) {
            with(fragment) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                builder.setTitle("Info")
                builder.setMessage(getString(R.string.lbl_notif_finish_button))
                builder.setCancelable(true)
                //positive for yes
                builder.setPositiveButton("OK") { dialog, _ ->
                    onFinishConfirmed(fragment, item, dialog, DialogInterface.BUTTON_POSITIVE)
                }
                //display
                builder.show()
            }
        }

        /**
         * Same order as onConfirmConfirmed, but calls onFinishFood.
         */
        @JvmStatic
        fun onFinishConfirmed(fragment: DetailFoodDialog, item: Book, dialog: DialogInterface, which: Int) {
            with(fragment) {
                dialog.dismiss()
                mListener?.onFinishFood(item.no_invoice!!)
                dismiss()
            }
        }

        /**
         * Sends the same row values as onVoucherClick, plus the discount text and the
         * fragment-wide payment. Because payment is shared, it holds the last choice made on any
         * row.
         */
        @JvmStatic
        fun onFoodClick(holder: ViewHolder, dialog: DetailFoodDialog, view: View) {
            with(dialog) {
                mListener?.onFood(
                        holder.totaldriver.text.toString(),
                        holder.id_store.text.toString(),
                        holder.namepickup.text.toString(),
                        holder.namedest.text.toString(),
                        holder.addpickup.text.toString(),
                        holder.adddest.text.toString(),
                        holder.duration.text.toString(),
                        holder.distance.text.toString(),
                        holder.distancemeter.text.toString(),
                        holder.price.text.toString(),
                        holder.type.text.toString(),
                        holder.receiver.text.toString(),
                        holder.phonereceiver.text.toString(),
                        holder.nameweigth.text.toString(),
                        holder.namegoods.text.toString(),
                        holder.fee.text.toString(),
                        holder.latitude.text.toString(),
                        holder.longitude.text.toString(),
                        holder.discount.text.toString(),
                        payment
                )
            }
        }
    }
}
