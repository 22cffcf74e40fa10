/*
 * Shows a list of delivery bookings in a full-height bottom sheet and turns the buttons on each
 * row into calls on a Listener. After newInstance, setData supplies the title and rows and copies
 * them into the arguments, so that onViewCreated can restore them on a recreated sheet.
 * ItemAdapter binds each Book into a ViewHolder, and when a button is pressed the companion
 * helpers read that holder's text views back out. The dialog's payment field is shared by every
 * row: the radio group writes it through onPaymentChanged and onSendClick reads it. The Listener
 * comes from the parent fragment or the host in onAttach, can be replaced with setListener, and is
 * cleared in onDetach.
 */
package id.obdelix.android.feature.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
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
 * Bottom sheet fragment whose row callbacks all go through the companion's static helpers. Those
 * helpers take the fragment as a parameter and reach its private fields from there.
 */
class DetailSendDialog : BottomSheetDialogFragment() {

    /**
     * Receives every send, confirm, finish and voucher event. Each helper checks it for null and
     * does nothing when it is unset.
     */
    private var mListener: DetailSendDialog.Listener? = null
    private var title: String = ""
    /**
     * type and selected live only in memory. Unlike title and data they are never written to the
     * arguments, so a recreated sheet does not get them back.
     */
    private var type: Int? = -1
    /**
     * Stays null until setData runs or onViewCreated restores it from the arguments. Binding needs
     * it to be non-null.
     */
    private var data: List<Book>? = null
    private var selected: Book? = null
    /**
     * Starts as "" and is only ever set to "cod" or "saldo" by onPaymentChanged, so the !! in
     * onSendClick holds. ItemAdapter also reads it to decide which radio button to check on each
     * row.
     */
    private var payment: String? = ""

    companion object {

        const val TAG = "DetailSendDialog"

        /**
         * Gives the fragment an empty arguments Bundle. setData writes through arguments?., so
         * without this Bundle it would store nothing for recreation.
         */
        fun newInstance(): DetailSendDialog {
            val args = Bundle()
            val fragment = DetailSendDialog()
            fragment.arguments = args

            return fragment
        }

        @JvmStatic
        fun expandSheet(dialogInterface: DialogInterface) {
            // Stretch the sheet to full height and open it fully expanded
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet: FrameLayout? = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            // If the container lookup returned null, the !! throws here instead of skipping the
            // expansion.
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        }

        /**
         * Radio-group callback for one row. Any id other than the two radio buttons changes
         * nothing, including the -1 that is sent when clearCheck empties the group. with(dialog)
         * makes getString resolve against the fragment.
         */
        @JvmStatic
        fun onPaymentChanged(dialog: DetailSendDialog,typedecimal: String,holder: DetailSendDialog.ViewHolder,item: Book,group: RadioGroup?,id: Int) {
            with(dialog) {
                when (id) {
                    R.id.rb_cod -> {
                        dialog.payment = "cod"
                        holder.balancetext.text = getString(R.string.lbl_payment_cod)
                    }
                    R.id.rb_saldo -> {
                            dialog.payment = "saldo"
                            // In "No Decimal" mode the balance string is parsed and grouped. Under
                            // a default locale that groups with commas, "1500000" formats as
                            // 1,500,000 and becomes 1.500.000 once commas are swapped for dots. A
                            // non-numeric balance shows as 0, but a null balance still throws at
                            // the !! because only NumberFormatException is caught.
                            if (typedecimal == "No Decimal") {
                                val amount = try {
                                    item.balance!!.toDouble()
                                } catch (e: NumberFormatException) {
                                    0.0
                                }
                                holder.balancetext.text = getString(R.string.lbl_your_balance) + ": " +
                                    AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(amount).replace(",", ".")
                            } else {
                                // In any other decimal mode the raw balance string follows the
                                // currency symbol unchanged, and a null balance throws at the !!.
                                holder.balancetext.text = getString(R.string.lbl_your_balance) + ": " + AppConstant.CURRENCY.currencyData + item.balance!!
                            }
                        }
                }
            }
        }

        @JvmStatic
        fun onSendClick(
            holder: ViewHolder,
            dialog: DetailSendDialog,
            v: View?
        ) {

            // Every value is read back from the row's text views, so the listener receives the
            // strings as displayed. totaldriver and price already carry the currency prefix, plus
            // any MoneyFormatter grouping applied during binding.
            val totaldriver = holder.totaldriver.text.toString()
            val namepickup = holder.namepickup.text.toString()
            val namedest = holder.namedest.text.toString()
            val addpickup = holder.addpickup.text.toString()
            val adddest = holder.adddest.text.toString()
            val duration = holder.duration.text.toString()
            val distance = holder.distance.text.toString()
            val distancemeter = holder.distancemeter.text.toString()
            val price = holder.price.text.toString()
            val type = holder.type.text.toString()
            val receiver = holder.receiver.text.toString()
            val phonereceiver = holder.phonereceiver.text.toString()
            val nameweigth = holder.nameweigth.text.toString()
            val namegoods = holder.namegoods.text.toString()
            val fee = holder.fee.text.toString()
            val latitude = holder.latitude.text.toString()
            val longitude = holder.longitude.text.toString()
            val discount = holder.discount.text.toString()
            // The payment belongs to the dialog, not to this row, so it reflects the last radio
            // selection made on any row.
            val payment = dialog.payment

            val listener = dialog.mListener
            // With no listener the click is dropped and the user sees nothing happen.
            if (listener != null) {
                listener.onSend(totaldriver, namepickup,namedest,addpickup,adddest,duration,distance,distancemeter,price,type,receiver,phonereceiver,nameweigth,namegoods,fee,latitude,longitude,discount,payment!!)
            }
        }

        @JvmStatic
        fun onConfirmPositive(dialog: DetailSendDialog, item: Book,dialogInterface: DialogInterface,i: Int) {
            // The alert closes first, then the listener gets the row's invoice number, and the
            // sheet is dismissed last. A null no_invoice makes the !! throw before the sheet
            // closes.
            dialogInterface.dismiss()
            val listener = dialog.mListener
            if (listener != null) {
                listener.onConfirmSend(item.no_invoice!!)
            }
            dialog.dismiss()
        }

        @JvmStatic
        fun showConfirmDialog(dialog: DetailSendDialog, item: Book,v: View?) {
            // Only a positive button is set. Cancelling the alert with back or an outside tap
            // leaves the sheet open and notifies nobody.
            val builder = AlertDialog.Builder(dialog.context)
            builder.setTitle("Info")
            builder.setMessage(dialog.getString(R.string.lbl_notif_confirm_button))
            builder.setCancelable(true)
            builder.setPositiveButton("OK") { dialogInterface, i -> onConfirmPositive(dialog, item, dialogInterface, i) }

            builder.show()
        }

        @JvmStatic
        fun onFinishPositive(dialog: DetailSendDialog, item: Book,dialogInterface: DialogInterface,i: Int) {
            // Same order as onConfirmPositive: close the alert, report the invoice through
            // onFinishSend, then dismiss the sheet.
            dialogInterface.dismiss()
            val listener = dialog.mListener
            if (listener != null) {
                listener.onFinishSend(item.no_invoice!!)
            }
            dialog.dismiss()
        }

        @JvmStatic
        fun showFinishDialog(dialog: DetailSendDialog, item: Book,v: View?) {
            // Built like showConfirmDialog but with the finish message, and its OK button leads to
            // onFinishPositive.
            val builder = AlertDialog.Builder(dialog.context)
            builder.setTitle("Info")
            builder.setMessage(dialog.getString(R.string.lbl_notif_finish_button))
            builder.setCancelable(true)
            builder.setPositiveButton("OK") { dialogInterface, i -> onFinishPositive(dialog, item, dialogInterface, i) }

            builder.show()
        }

        @JvmStatic
        fun onVoucherSendClick(
            holder: ViewHolder,
            dialog: DetailSendDialog,
            v: View?
        ) {

            // Reads the same row fields as onSendClick except discount and payment. The voucher
            // entry is passed in their place.
            val totaldriver = holder.totaldriver.text.toString()
            val namepickup = holder.namepickup.text.toString()
            val namedest = holder.namedest.text.toString()
            val addpickup = holder.addpickup.text.toString()
            val adddest = holder.adddest.text.toString()
            val duration = holder.duration.text.toString()
            val distance = holder.distance.text.toString()
            val distancemeter = holder.distancemeter.text.toString()
            val price = holder.price.text.toString()
            val type = holder.type.text.toString()
            val receiver = holder.receiver.text.toString()
            val phonereceiver = holder.phonereceiver.text.toString()
            val nameweigth = holder.nameweigth.text.toString()
            val namegoods = holder.namegoods.text.toString()
            val fee = holder.fee.text.toString()
            val latitude = holder.latitude.text.toString()
            val longitude = holder.longitude.text.toString()

            val listener = dialog.mListener
            if (listener != null) {
                // The EditText's own Editable is passed, not a String copy. Its contents can
                // therefore still change after the call if the user keeps typing.
                val voucher = holder.voucher.text
                listener.onVoucherSend(totaldriver, namepickup,namedest,addpickup,adddest,duration,distance,distancemeter,price,type,receiver,phonereceiver,nameweigth,namegoods,fee,latitude,longitude,voucher)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment takes precedence over the hosting context. Whichever one is chosen
        // must implement Listener, or the cast throws ClassCastException. This assignment also
        // replaces any listener that setListener set before attachment.
        mListener = if (parentFragment != null) {
            parentFragment as Listener
        } else {
            context as Listener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Makes the status bar translucent while the sheet is shown.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Expansion is hooked to the show event, so it runs each time the dialog is shown.
        dialog.setOnShowListener { dialogInterface ->
            expandSheet(dialogInterface)
        }
        return dialog
    }

    override fun onDetach() {
        // Cleared so that helpers invoked after detachment find no listener and skip the callback.
        mListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Skips all view setup when the fragment is no longer attached to a context.
        if (null == context) return
        // A sheet the system recreates gets its title and rows back from the arguments that
        // setData filled.
        if (data == null) {
            title = requireArguments().getString("title", "")
            data = requireArguments().getSerializable("data") as List<Book>?
        }
        view.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<TextView>(R.id.tv_title).text = title
        // data!! throws if setData was never called on this instance and the arguments hold no
        // "data" entry. The adapter gets the list as it stands now.
        requireView().findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(data!!, selected)
        requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener { dismiss() }
    }

    /**
     * Must run before the view is created for the rows to appear, because later calls update the
     * fields but not the adapter already set. The arguments receive an ArrayList copy so the rows
     * survive recreation. When the Bundle is saved, each Book in that list is serialized.
     */
    fun setData(title: String, type: Int, list: List<Book>, selected: Book?) {
        this.title = title
        this.type = type
        this.data = list
        this.selected = selected
        arguments?.putString("title", title)
        arguments?.putSerializable("data", ArrayList(list))
    }

    /**
     * BottomSheetDialogFragment passes this style to the BottomSheetDialog it builds in
     * super.onCreateDialog.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onViewCreated looks up tv_title, list and close_btn in this layout.
        return inflater.inflate(R.layout.fragment_order_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * When called after onAttach, this replaces the listener chosen there.
     */
    fun setListener(listener: Listener) {
        this.mListener = listener
    }

    /**
     * Callbacks the host implements. onSend and onVoucherSend receive a row's displayed text,
     * while onConfirmSend and onFinishSend receive the row's invoice number.
     */
    interface Listener {
        fun onSend(
            totaldriver: String?,
            namepickup: String?,
            namedest: String?,
            addpickup: String?,
            adddest: String?,
            duration: String?,
            distance: String?,
            distancemeter: String?,
            price: String?,
            type: String?,
            receiver: String?,
            phonereceiver: String?,
            nameweigth: String?,
            namegoods: String?,
            fee: String?,
            latitude: String?,
            longitude: String?,
            discount: String?,
            payment: String
        )

        /**
         * idBook is filled from Book.no_invoice by onConfirmPositive.
         */
        fun onConfirmSend(idBook: String)
        fun onFinishSend(idBook: String)
        fun onVoucherSend(
            totaldriver: String?,
            namepickup: String?,
            namedest: String?,
            addpickup: String?,
            adddest: String?,
            duration: String?,
            distance: String?,
            distancemeter: String?,
            price: String?,
            type: String?,
            receiver: String?,
            phonereceiver: String?,
            nameweigth: String?,
            namegoods: String?,
            fee: String?,
            latitude: String?,
            longitude: String?,
            voucher: Editable
        )
    }

    /**
     * Holds one booking row's views. The companion helpers read these views back, so what binding
     * writes here is what the listener receives.
     */
    inner class ViewHolder internal constructor(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_detail_send, parent, false)) {

        internal val namepickup: TextView = itemView.findViewById(R.id.tv_namepickup)
        internal val namedest: TextView = itemView.findViewById(R.id.tv_namedest)
        internal val addpickup: TextView = itemView.findViewById(R.id.tv_addpickup)
        internal val adddest: TextView = itemView.findViewById(R.id.tv_adddest)
        internal val distance: TextView = itemView.findViewById(R.id.tv_distance)
        internal val distancemeter: TextView = itemView.findViewById(R.id.tv_distancemeter)
        internal val duration: TextView = itemView.findViewById(R.id.tv_duration)
        internal val typetext: TextView = itemView.findViewById(R.id.tv_typetext)
        internal val type: TextView = itemView.findViewById(R.id.tv_type)
        internal val price2: TextView = itemView.findViewById(R.id.tv_price2)
        internal val price: TextView = itemView.findViewById(R.id.tv_price)
        internal val subtotal: TextView = itemView.findViewById(R.id.tv_subtotal)
        internal val balance: TextView = itemView.findViewById(R.id.tv_balance)
        internal val balancetext: TextView = itemView.findViewById(R.id.tv_balancetext)
        internal val detailsender: TextView = itemView.findViewById(R.id.tv_detail_sender)
        internal val detailreceiver: TextView = itemView.findViewById(R.id.tv_detail_receiver)
        internal val goods: TextView = itemView.findViewById(R.id.tv_goods)
        internal val fee: TextView = itemView.findViewById(R.id.tv_fee)
        internal val receiver: TextView = itemView.findViewById(R.id.tv_receiver)
        internal val phonereceiver: TextView = itemView.findViewById(R.id.tv_phonereceiver)
        /**
         * Holds the bare weight, while goods shows the goods name with the weight in brackets.
         */
        internal val nameweigth: TextView = itemView.findViewById(R.id.tv_weight)
        /**
         * The bare goods name, kept apart from goods, which shows it with its weight.
         */
        internal val namegoods: TextView = itemView.findViewById(R.id.tv_namegoods)
        internal val order: LinearLayout = itemView.findViewById(R.id.btn_order)
        internal val halpayment: LinearLayout = itemView.findViewById(R.id.ll_payment)
        internal val confirm: LinearLayout = itemView.findViewById(R.id.btn_confirm)
        internal val finish: LinearLayout = itemView.findViewById(R.id.btn_finish)
        internal val latitude: TextView = itemView.findViewById(R.id.tv_latitude)
        internal val longitude: TextView = itemView.findViewById(R.id.tv_longitude)
        internal val invoice: TextView = itemView.findViewById(R.id.tv_invoice)
        internal val status: TextView = itemView.findViewById(R.id.tv_status)
        /**
         * wrapper and voucherdata are nullable, so a layout without those ids still binds; every
         * use goes through ?..
         */
        internal val wrapper: LinearLayout? = itemView.findViewById(R.id.ll_wrapper)
        internal val voucher: EditText = itemView.findViewById(R.id.et_voucher)
        internal val btnvoucher: ImageView = itemView.findViewById(R.id.btn_voucher)
        internal val voucherdata: LinearLayout? = itemView.findViewById(R.id.ll_voucher)
        internal val discount: TextView = itemView.findViewById(R.id.tv_discount)
        internal val discounthide: LinearLayout = itemView.findViewById(R.id.ll_discount)
        internal val job: RadioGroup = itemView.findViewById(R.id.rg_job)
        internal val totaldriver: TextView = itemView.findViewById(R.id.tv_totaldriver)
        internal val methode: TextView = itemView.findViewById(R.id.tv_methode)
        internal val methodehide: LinearLayout = itemView.findViewById(R.id.ll_methode)
        /**
         * Nested list of the booking's route stops. It gets a fresh layout manager and
         * RoutesAdapter on every bind.
         */
        internal val rvRoutes: RecyclerView = itemView.findViewById(R.id.rv_routes)

    }

    /**
     * Lists a booking's route stops, each read from a map with "name" and "location" keys.
     */
    inner class RoutesAdapter(private val data: ArrayList<HashMap<String, String>>) : RecyclerView.Adapter<RoutesAdapter.RoutesViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoutesViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_route_point, parent, false)
            return RoutesViewHolder(view)
        }

        override fun onBindViewHolder(holder: RoutesViewHolder, position: Int) {
            val item = data[position]
            // Numbers stops from 1, so position 0 shows "1" and position 2 shows "3".
            holder.tvNumber.text = (position + 1).toString()
            // A missing key yields null, which the TextView shows as empty text.
            holder.tvName.text = item["name"]
            holder.tvAddress.text = item["location"]
        }

        override fun getItemCount(): Int = data.size

        inner class RoutesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvNumber: TextView = view.findViewById(R.id.tv_number)
            val tvName: TextView = view.findViewById(R.id.tv_name)
            val tvAddress: TextView = view.findViewById(R.id.tv_address)
        }
    }

    /**
     * Binds each Book into one ViewHolder and wires the row's buttons to the companion helpers.
     */
    inner class ItemAdapter internal constructor(
        val data: List<Book>,
        val selected: Book?
    ) : RecyclerView.Adapter<DetailSendDialog.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailSendDialog.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: DetailSendDialog.ViewHolder, position: Int) {
            // The store type chooses between the driver-side confirm and finish buttons and the
            // customer-side voucher entry further down.
            val type = AppConstant.TYPESTORE.typeData
            val item = data[position]
            holder.namepickup.text = item.name_pickup
            holder.namedest.text = item.name_dest
            holder.addpickup.text = item.add_pickup
            holder.adddest.text = item.add_dest
            holder.duration.text = item.duration
            holder.distance.text = item.distance
            holder.distancemeter.text = item.distancemeter
            holder.type.text = item.type
            // Sender and receiver are each shown as the name followed by the phone in brackets.
            holder.detailsender.text = item.sender + " (" + item.phonesender + ")"
            holder.detailreceiver.text = item.receiver + " (" + item.phonereceiver + ")"
            // typetext gets the same label on every row, whatever the booking.
            holder.typetext.text = getString(R.string.lbl_detail_send)
            holder.balance.text = item.balance
            holder.goods.text = item.name_goods + " (" + item.name_weigth + ")"
            holder.fee.text = item.fee
            holder.receiver.text = item.receiver
            holder.phonereceiver.text = item.phonereceiver
            holder.nameweigth.text = item.name_weigth
            // onSendClick and onVoucherSendClick read the bare name from namegoods.
            holder.namegoods.text = item.name_goods
            holder.latitude.text = item.latitude
            holder.longitude.text = item.longitude
            holder.invoice.text = item.no_invoice
            holder.status.text = item.status
            holder.methode.text = item.payment

            // Render Routes Points
            holder.rvRoutes.layoutManager = LinearLayoutManager(holder.itemView.context)
            // A null route list binds an empty nested list, so a recycled holder does not keep an
            // earlier booking's stops.
            val routes = item.routes ?: arrayListOf()
            holder.rvRoutes.adapter = RoutesAdapter(routes)

            val decimal = AppConstant.DECIMAL.decimalData
            // "No Decimal" routes amounts through MoneyFormatter. Otherwise the raw string is
            // shown after the currency symbol. Either way, subtotal, totaldriver and price must be
            // non-null or the !! throws.
            if (decimal == "No Decimal") {
                // price and price2 show the same amount, formatted the same way.
                holder.subtotal.text = AppConstant.CURRENCY.currencyData + MoneyFormatter.format(item.subtotal!!)
                holder.totaldriver.text = AppConstant.CURRENCY.currencyData + MoneyFormatter.format(item.totaldriver!!)
                holder.price.text = AppConstant.CURRENCY.currencyData + MoneyFormatter.format(item.price!!)
                holder.price2.text = AppConstant.CURRENCY.currencyData + MoneyFormatter.format(item.price!!)
            } else {
                holder.subtotal.text = AppConstant.CURRENCY.currencyData + item.subtotal!!
                holder.totaldriver.text = AppConstant.CURRENCY.currencyData + item.totaldriver!!
                holder.price.text = AppConstant.CURRENCY.currencyData + item.price!!
                holder.price2.text = AppConstant.CURRENCY.currencyData + item.price!!
            }

            // The listener is attached before check() so that the selection runs through
            // onPaymentChanged. That sets the dialog's payment ("saldo" until cash is picked) and
            // fills the balance line before any button can be pressed. clearCheck first makes it
            // run on a recycled holder that had the same radio checked.
            holder.job.setOnCheckedChangeListener { group, checkedId ->
                onPaymentChanged(this@DetailSendDialog, decimal, holder, item, group, checkedId)
            }
            holder.job.clearCheck()
            holder.job.check(if (payment == "cod") R.id.rb_cod else R.id.rb_saldo)

            // An empty latitude hides both the order button and the payment choice; a row with one
            // shows them again on a recycled holder.
            if (item.latitude == "") {
                holder.order.visibility = View.GONE
                holder.halpayment.visibility = View.GONE
            } else {
                holder.order.visibility = View.VISIBLE
                holder.halpayment.visibility = View.VISIBLE
            }
            // Only the empty string hides invoice and status. A null no_invoice compares unequal
            // to "" and keeps them visible.
            if (item.no_invoice == "") {
                holder.invoice.visibility = View.GONE
                holder.status.visibility = View.GONE
            } else {
                holder.invoice.visibility = View.VISIBLE
                holder.status.visibility = View.VISIBLE
            }

            // Only the method text is hidden here. methodehide keeps whatever visibility it
            // already has.
            if (item.payment == "") {
                holder.methode.visibility = View.GONE
            } else {
                holder.methode.visibility = View.VISIBLE
            }
            // For drivers, "in pickup" shows only confirm, "on the way" shows only finish, and
            // "finish" shows neither. The voucher entry is hidden for every driver row.
            if (type == "driver") {
                when {
                    item.status == "in pickup" -> {
                        holder.confirm.visibility = View.VISIBLE
                        holder.finish.visibility = View.GONE
                    }
                    item.status == "on the way" -> {
                        holder.finish.visibility = View.VISIBLE
                        holder.confirm.visibility = View.GONE
                    }
                    item.status == "finish" -> {
                        holder.finish.visibility = View.GONE
                        holder.confirm.visibility = View.GONE
                    }
                }
                holder.voucherdata?.visibility = View.GONE

            } else {
                // For other store types the voucher entry appears only when the status is none of
                // the four listed, for example an empty status. Confirm and finish are hidden on
                // every such row.
                when {
                    item.status == "in pickup" -> {
                        holder.voucherdata?.visibility = View.GONE
                    }
                    item.status == "on the way" -> {
                        holder.voucherdata?.visibility = View.GONE
                    }
                    item.status == "finish" -> {
                        holder.voucherdata?.visibility = View.GONE
                    }
                    item.status == "process" -> {
                        holder.voucherdata?.visibility = View.GONE
                    }
                    else -> {
                        holder.voucherdata?.visibility = View.VISIBLE
                    }
                }

                holder.confirm.visibility = View.GONE
                holder.finish.visibility = View.GONE
            }

            // discounthide wraps the discount text, so an empty discount hides the whole discount
            // line, not just the value.
            if(item.discount == ""){
                holder.discounthide.visibility = View.GONE
            } else {
                holder.discounthide.visibility = View.VISIBLE
            }

            // Click listeners are set again on every bind, so a recycled holder calls back with
            // the item it now shows rather than one it showed before.
            holder.btnvoucher.setOnClickListener { v -> onVoucherSendClick(holder, this@DetailSendDialog, v) }
            holder.confirm.setOnClickListener { v -> showConfirmDialog(this@DetailSendDialog, item, v) }
            holder.finish.setOnClickListener { v -> showFinishDialog(this@DetailSendDialog, item, v) }
            holder.order.setOnClickListener { v -> onSendClick(holder, this@DetailSendDialog, v) }
            // The wrapper, when the layout has one, is switched off as a click target on every
            // bind.
            holder.wrapper?.isEnabled = false
            holder.wrapper?.isClickable = false
        }

        override fun getItemCount(): Int {
            // One row per Book in the list handed to the constructor.
            return data.size
        }
    }
}
