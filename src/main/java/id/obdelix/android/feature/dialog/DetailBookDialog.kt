/*
 * Shows a list of Book rows in a full-height bottom sheet and hands each row's button taps to a
 * Listener. setData, or the fragment's arguments, must supply the title and list before the view
 * is created, because onViewCreated passes data!! to ItemAdapter. ItemAdapter binds each Book into
 * a ViewHolder and nests a RoutesAdapter for its route points. The companion functions handle the
 * row's taps and radio changes, reaching the dialog's private fields through with(dialog). The
 * payment field is shared by every row and feeds onOrder; the voucher, confirm and finish paths
 * end by dismissing the sheet, while the order path does not.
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

@SuppressLint("SetTextI18n", "NotifyDataSetChanged")
class DetailBookDialog : BottomSheetDialogFragment() {
    private var selected: Book? = null
    private var type: Int? = -1
    /**
     * Payment method chosen in any row: "saldo" or "cod" once a row has bound. The starting empty
     * string is treated like saldo when a row binds, and submitOrder reads the value at tap time.
     */
    private var payment: String? = ""
    /**
     * Rows for the adapter. Null until setData runs or onViewCreated restores it from the
     * arguments.
     */
    private var data: List<Book>? = null
    private var title: String? = ""
    /**
     * Receives the row actions. onAttach sets it from the parent fragment or host, and onDetach
     * clears it. Every call site uses ?., so an action that fires while the sheet is detached is
     * dropped.
     */
    private var mListener: Listener? = null

    companion object {
        const val TAG = "DetailBookDialog"
        /**
         * The arguments bundle starts empty; setData fills the content and keeps it there too.
         */
        fun newInstance(): DetailBookDialog {
            val args = Bundle()
            val fragment = DetailBookDialog()
            // The Bundle attached here lets setData store the title and list, since setData writes
            // through arguments?. and stores nothing when no Bundle is set.
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun expandBottomSheet(dialogInterface: DialogInterface) {
            // The cast throws ClassCastException for any other DialogInterface; onCreateDialog
            // only passes the BottomSheetDialog it built.
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            // design_bottom_sheet is the Material library's id for the sheet's container view.
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // With MATCH_PARENT height, the expanded state fills the screen instead of wrapping
            // the content.
            bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            // The !! throws if the container was not found, and the EXPANDED state skips the
            // collapsed peek height.
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        }

        @JvmStatic
        fun dismissOnClose(dialog: DetailBookDialog, view: View) {
            dialog.dismiss()
        }

        @JvmStatic
        fun onPaymentChecked(dialog: DetailBookDialog, decimalData: String, holder: ViewHolder, item: Book, group: RadioGroup?, checkedId: Int) {
            // with(dialog) gives this companion code access to the dialog's private payment field
            // and to getString.
            with(dialog) {
                // Any other id leaves payment and the balance text unchanged. That includes the -1
                // a RadioGroup reports after clearCheck.
                when (checkedId) {
                    R.id.rb_saldo -> {
                        payment = "saldo"
                        if (decimalData == "No Decimal") {
                            // A null balance throws here.
                            val balance = item.balance!!
                            var amount = 0.0
                            try {
                                amount = balance.toDouble()
                            } catch (e: NumberFormatException) {
                                // An unparsable balance is shown as 0
                            }
                            // The pattern drops the fraction and groups by three, e.g. "12500.75"
                            // parses to 12500.75, formats as "12,501" and then shows as "12.501".
                            // The separator comes from the default locale, so where it is already
                            // "." the replace has no effect.
                            val formatted = DecimalFormat("#,###,###").format(amount)
                            holder.balancetext.text = getString(R.string.lbl_your_balance) +": "+ AppConstant.CURRENCY.currencyData + formatted.replace(",", ".")
                        } else {
                            // Outside "No Decimal" the balance string is shown as stored, and a
                            // null balance throws.
                            holder.balancetext.text = getString(R.string.lbl_your_balance) +": "+ AppConstant.CURRENCY.currencyData + item.balance!!
                        }
                    }
                    R.id.rb_cod -> {
                        payment = "cod"
                        holder.balancetext.text = getString(R.string.lbl_payment_cod)
                    }
                }
            }
        }

        @JvmStatic
        fun submitVoucher(holder: ViewHolder, dialog: DetailBookDialog, view: View) {
            with(dialog) {
                // The values are read back from what the row displays, not from the Book. price
                // therefore carries the currency prefix and, under "No Decimal", MoneyFormatter's
                // formatting.
                val namepickup = holder.namepickup.text.toString()
                val namedest = holder.namedest.text.toString()
                val addpickup = holder.addpickup.text.toString()
                val adddest = holder.adddest.text.toString()
                val duration = holder.duration.text.toString()
                val distance = holder.distance.text.toString()
                val distancemeter = holder.distancemeter.text.toString()
                val price = holder.price.text.toString()
                val type = holder.type.text.toString()
                val latitude = holder.latitude.text.toString()
                val longitude = holder.longitude.text.toString()
                // The voucher is passed as the EditText's Editable itself, not as a String copy.
                mListener?.onVoucher(
                    namepickup,
                    namedest,
                    addpickup,
                    adddest,
                    duration,
                    distance,
                    distancemeter,
                    price,
                    type,
                    latitude,
                    longitude,
                    holder.voucher.text)
                // The sheet closes only after the listener has been called.
                dismiss()
            }
        }

        @JvmStatic
        fun showConfirmDialog(dialog: DetailBookDialog, item: Book, view: View) {
            with(dialog) {
                val builder = AlertDialog.Builder(context)
                builder.setTitle("Info")
                builder.setMessage(getString(R.string.lbl_notif_confirm_button))
                // With the sheet cancelable and only a positive button, back or an outside tap
                // closes the alert without confirming.
                builder.setCancelable(true)

                builder.setPositiveButton("OK") { dialogInterface, _ ->
                    confirmPickup(dialog, item, dialogInterface, DialogInterface.BUTTON_POSITIVE)
                }

                // confirmPickup runs only when OK is tapped.
                builder.show()
            }
        }

        @JvmStatic
        fun confirmPickup(dialog: DetailBookDialog, item: Book, dialogInterface: DialogInterface, which: Int) {
            with(dialog) {
                // Closes the alert first, then notifies the listener, then closes the sheet. A
                // null no_invoice throws before the listener is reached.
                dialogInterface.dismiss()
                mListener?.onConfirm(item.no_invoice!!)
                dismiss()
            }
        }

        @JvmStatic
        fun showFinishDialog(dialog: DetailBookDialog, item: Book, view: View) {
            with(dialog) {
                val builder = AlertDialog.Builder(context)
                builder.setTitle("Info")
                builder.setMessage(getString(R.string.lbl_notif_finish_button))
                // Same flow as showConfirmDialog, but OK leads to confirmFinish.
                builder.setCancelable(true)

                builder.setPositiveButton("OK") { dialogInterface, _ ->
                    confirmFinish(dialog, item, dialogInterface, DialogInterface.BUTTON_POSITIVE)
                }

                builder.show()
            }
        }

        @JvmStatic
        fun confirmFinish(dialog: DetailBookDialog, item: Book, dialogInterface: DialogInterface, which: Int) {
            with(dialog) {
                dialogInterface.dismiss()
                // A null no_invoice throws here, so neither the listener nor the sheet's dismiss
                // runs.
                mListener?.onFinish(item.no_invoice!!)
                dismiss()
            }
        }

        @JvmStatic
        fun submitOrder(holder: ViewHolder, dialog: DetailBookDialog, view: View) {
            // Collects the same displayed texts as submitVoucher plus the shown discount. Unlike
            // the voucher path, the sheet is not dismissed here.
            with(dialog) {
                val namepickup = holder.namepickup.text.toString()
                val namedest = holder.namedest.text.toString()
                val addpickup = holder.addpickup.text.toString()
                val adddest = holder.adddest.text.toString()
                val duration = holder.duration.text.toString()
                val distance = holder.distance.text.toString()
                val distancemeter = holder.distancemeter.text.toString()
                val price = holder.price.text.toString()
                val type = holder.type.text.toString()
                val latitude = holder.latitude.text.toString()
                val longitude = holder.longitude.text.toString()
                val discount = holder.discount.text.toString()
                // This reads the dialog-wide payment at the moment of the tap, not at bind time.
                // Nothing shown ever sets it to null, so the !! below relies on that.
                mListener?.onOrder(
                    namepickup,
                    namedest,
                    addpickup,
                    adddest,
                    duration,
                    distance,
                    distancemeter,
                    price,
                    type,
                    latitude,
                    longitude,
                    discount,
                    payment!!)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        // Inside a parent fragment only that fragment is used, and the host is not consulted. A
        // parent or host that does not implement Listener throws ClassCastException.
        mListener = if (parent != null) {
            parent as Listener
        } else {
            context as Listener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // BottomSheetDialogFragment builds a BottomSheetDialog, so this cast holds.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Lets the window draw under a translucent status bar.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Stretch the bottom sheet to full height and open it expanded
        dialog.setOnShowListener { dialogInterface ->
            expandBottomSheet(dialogInterface)
        }
        return dialog
    }

    override fun onDetach() {
        // Cleared so that later row actions do not reach a host the fragment has left.
        mListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returns without building the list when the fragment has no context.
        if (context == null) {
            return
        }
        // A sheet the system recreates gets its title and rows back from the arguments.
        if (data == null) {
            title = requireArguments().getString("title")
            // setData stored the list as an ArrayList, which is why it can be read back as
            // Serializable.
            data = requireArguments().getSerializable("data") as List<Book>?
        }
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<TextView>(R.id.tv_title).text = title
        // Throws if neither setData nor the arguments supplied a list. Only here is the adapter
        // built, so later changes to data do not reach the screen.
        requireView().findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(data!!, selected)
        requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismissOnClose(this, it)
        }
    }

    /**
     * Dynamic data input.
     * @param title
     * @param data
     */
    fun setData(title: String, type: Int, data: List<Book>, selected: Book?) {
        // Calling this after the view exists changes nothing on screen, since onViewCreated alone
        // builds the adapter.
        this.title = title
        this.type = type
        this.data = data
        this.selected = selected
        arguments?.putString("title", title)
        // Copying into an ArrayList makes the stored list Serializable whatever List
        // implementation was passed in.
        arguments?.putSerializable("data", ArrayList(data))
    }

    /**
     * Theme used for the bottom sheet dialog.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_order_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    fun setListener(listener: Listener) {
        // onAttach overwrites mListener, so a listener set before the sheet attaches is replaced.
        mListener = listener
    }

    /**
     * Every String argument is the text a row currently shows, and the invoice is the row's
     * no_invoice.
     */
    interface Listener {
        fun onOrder(
            namepickup: String, namedest: String, addpickup: String, adddest: String, duration: String,
            distance: String, distancemeter: String, price: String, type: String, latitude: String,
            longitude: String, discount: String, payment: String)
        /**
         * voucher is the live field content of the row where the voucher button was tapped.
         */
        fun onVoucher(namepickup: String, namedest: String, addpickup: String, adddest: String,
            duration: String, distance: String, distancemeter: String, price: String, type: String,
            latitude: String, longitude: String, voucher: Editable)
        fun onConfirm(invoice: String)
        fun onFinish(invoice: String)
    }

    /**
     * An inner class, so rows can call getString and pass this@DetailBookDialog to the companion
     * handlers.
     */
    inner class ItemAdapter(val data: List<Book>, val selected: Book?) : RecyclerView.Adapter<ViewHolder>() {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Read once per bind and used below to choose the driver or non-driver button set.
            val typedata = AppConstant.TYPESTORE.typeData
            val item = data[position]
            holder.namepickup.text = item.name_pickup
            holder.namedest.text = item.name_dest
            holder.addpickup.text = item.add_pickup
            holder.adddest.text = item.add_dest
            holder.duration.text = item.duration
            holder.distance.text = item.distance
            holder.distancemeter.text = item.distancemeter
            holder.type.text = item.type
            // Prefixes the type with a localized label, e.g. the label followed by a space and
            // then the type.
            holder.typetext.text = getString(R.string.lbl_detail_order)+" "+item.type
            holder.balance.text = item.balance
            holder.latitude.text = item.latitude
            holder.longitude.text = item.longitude
            holder.invoice.text = item.no_invoice
            holder.status.text = item.status

            // Set up routes recycler view
            holder.rvRoutes.layoutManager = LinearLayoutManager(holder.itemView.context)
            // A null routes list becomes an empty one, so the nested list shows no points.
            val routes = item.routes ?: arrayListOf()
            // Each bind builds a new RoutesAdapter for the row's own route points.
            holder.rvRoutes.adapter = RoutesAdapter(routes)

            val decimalData = AppConstant.DECIMAL.decimalData
            // With "No Decimal", amounts go through MoneyFormatter. Otherwise the raw strings
            // are appended after the currency. In both cases a null amount throws.
            if (decimalData == "No Decimal") {
                holder.subtotal.text = AppConstant.CURRENCY.currencyData+MoneyFormatter.format(item.subtotal!!)
                holder.discount.text = AppConstant.CURRENCY.currencyData+MoneyFormatter.format(item.discount!!)
                holder.price.text = AppConstant.CURRENCY.currencyData+MoneyFormatter.format(item.price!!)
            } else {
                holder.subtotal.text = AppConstant.CURRENCY.currencyData+item.subtotal!!
                holder.discount.text = AppConstant.CURRENCY.currencyData+item.discount!!
                holder.price.text = AppConstant.CURRENCY.currencyData+item.price!!
            }
            holder.methode.text = item.payment
            // Registered again on every bind, which replaces the earlier listener. A recycled
            // holder therefore reports changes for the item it currently shows.
            holder.job.setOnCheckedChangeListener { group, checkedId ->
                onPaymentChecked(this@DetailBookDialog, decimalData, holder, item, group, checkedId)
            }

            // The checked-change listener is registered first, so this check runs it and sets
            // payment along with the balance text before Order can be tapped. payment is a single
            // field on the dialog, so a row bound later checks the payment already chosen
            // (balance until cash is picked). clearCheck first makes the listener run on a
            // recycled holder that had the same radio checked.
            holder.job.clearCheck()
            holder.job.check(if (payment == "cod") R.id.rb_cod else R.id.rb_saldo)

            /**
             * set visibility
             */
            if (item.latitude == "") {
                holder.order.visibility = View.GONE
                holder.halpayment.visibility = View.GONE
            } else {
                holder.order.visibility = View.VISIBLE
                holder.halpayment.visibility = View.VISIBLE
            }
            if (item.payment == "") {
                holder.methode.visibility = View.GONE
            } else {
                holder.methode.visibility = View.VISIBLE
            }
            // Empty invoice hides both invoice and status; a null one shows them.
            if (item.no_invoice == "") {
                holder.invoice.visibility = View.GONE
                holder.status.visibility = View.GONE
            } else {
                holder.invoice.visibility = View.VISIBLE
                holder.status.visibility = View.VISIBLE
            }


            /**
             * Used to hide finish button
             */
            if (typedata == "driver") {
                // Drivers get Confirm while "in pickup" and Finish while "on the way", and neither
                // once "finish". For any other status this block sets neither visibility, so the
                // views keep their previous state.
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
                // The voucher section is nullable and is always hidden for drivers.
                holder.voucherdata?.visibility = View.GONE
            } else {
                // Outside driver mode, the voucher section shows only for statuses other than the
                // three named ones, e.g. an empty status.
                if (item.status == "in pickup") {
                    holder.voucherdata?.visibility = View.GONE
                } else if (item.status == "on the way") {
                    holder.voucherdata?.visibility = View.GONE
                } else if (item.status == "finish") {
                    holder.voucherdata?.visibility = View.GONE
                } else {
                    holder.voucherdata?.visibility = View.VISIBLE
                }

                // Confirm and Finish are driver-only actions.
                holder.confirm.visibility = View.GONE
                holder.finish.visibility = View.GONE
            }

            // Reached only with a non-null discount, since binding it above throws on null, so
            // only an empty string hides the discount row.
            if (item.discount == "") {
                holder.discounthide.visibility = View.GONE
            } else {
                holder.discounthide.visibility = View.VISIBLE
            }

            // Click handlers are set again on each bind, so they act on this holder's texts and
            // this item.
            holder.btnvoucher.setOnClickListener {
                submitVoucher(holder, this@DetailBookDialog, it)
            }

            holder.confirm.setOnClickListener {
                showConfirmDialog(this@DetailBookDialog, item, it)
            }

            holder.finish.setOnClickListener {
                showFinishDialog(this@DetailBookDialog, item, it)
            }

            holder.order.setOnClickListener {
                submitOrder(holder, this@DetailBookDialog, it)
            }

            // The row container is made inert; the ?. skips this when the layout has no such view.
            holder.wrapper?.isEnabled = false
            holder.wrapper?.isClickable = false
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun getItemCount(): Int {
            return data.size
        }

    }

    /**
     * Looks up every view of item_detail_order once. The adapter writes these views and the submit
     * handlers read them back.
     */
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
        inflater.inflate(R.layout.item_detail_order, parent, false)
    ) {
        internal val namepickup: TextView = itemView.findViewById(R.id.tv_namepickup)
        internal val namedest: TextView = itemView.findViewById(R.id.tv_namedest)
        internal val addpickup: TextView = itemView.findViewById(R.id.tv_addpickup)
        internal val adddest: TextView = itemView.findViewById(R.id.tv_adddest)
        internal val distance: TextView = itemView.findViewById(R.id.tv_distance)
        internal val distancemeter: TextView = itemView.findViewById(R.id.tv_distancemeter)
        internal val duration: TextView = itemView.findViewById(R.id.tv_duration)
        internal val typetext: TextView = itemView.findViewById(R.id.tv_typetext)
        internal val type: TextView = itemView.findViewById(R.id.tv_type)
        internal val price: TextView = itemView.findViewById(R.id.tv_price)
        internal val subtotal: TextView = itemView.findViewById(R.id.tv_subtotal)
        internal val balance: TextView = itemView.findViewById(R.id.tv_balance)
        internal val balancetext: TextView = itemView.findViewById(R.id.tv_balancetext)
        internal val order: LinearLayout = itemView.findViewById(R.id.btn_order)
        internal val halpayment: LinearLayout = itemView.findViewById(R.id.ll_payment)
        internal val confirm: LinearLayout = itemView.findViewById(R.id.btn_confirm)
        internal val finish: LinearLayout = itemView.findViewById(R.id.btn_finish)
        internal val latitude: TextView = itemView.findViewById(R.id.tv_latitude)
        internal val longitude: TextView = itemView.findViewById(R.id.tv_longitude)
        internal val invoice: TextView = itemView.findViewById(R.id.tv_invoice)
        internal val status: TextView = itemView.findViewById(R.id.tv_status)
        /**
         * Nullable because the layout may lack this view; callers use ?. on it.
         */
        internal val wrapper: LinearLayout? = itemView.findViewById(R.id.ll_wrapper)
        internal val voucher: EditText = itemView.findViewById(R.id.et_voucher)
        internal val btnvoucher: ImageView = itemView.findViewById(R.id.btn_voucher)
        /**
         * Nullable like wrapper, and always accessed through ?.
         */
        internal val voucherdata: LinearLayout? = itemView.findViewById(R.id.ll_voucher)
        internal val discount: TextView = itemView.findViewById(R.id.tv_discount)
        internal val methode: TextView = itemView.findViewById(R.id.tv_methode)
        internal val job: RadioGroup = itemView.findViewById(R.id.rg_job)
        internal val discounthide: LinearLayout = itemView.findViewById(R.id.ll_discount)
        internal val methodehide: LinearLayout = itemView.findViewById(R.id.ll_methode)
        internal val rvRoutes: RecyclerView = itemView.findViewById(R.id.rv_routes)

    }

    /**
     * Each route point is a map read by its "name" and "location" keys. A missing key gives null,
     * which the TextView shows as empty.
     */
    inner class RoutesAdapter(private val data: ArrayList<HashMap<String, String>>) : RecyclerView.Adapter<RoutesAdapter.RoutesViewHolder>() {

        override fun onBindViewHolder(holder: RoutesViewHolder, position: Int) {
            val item = data[position]
            // Numbering is 1-based, e.g. position 0 shows "1".
            holder.tvNumber.text = (position + 1).toString()
            holder.tvName.text = item["name"]
            holder.tvAddress.text = item["location"]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoutesViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_route_point, parent, false)
            return RoutesViewHolder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        inner class RoutesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvNumber: TextView = view.findViewById(R.id.tv_number)
            val tvName: TextView = view.findViewById(R.id.tv_name)
            val tvAddress: TextView = view.findViewById(R.id.tv_address)
        }
    }

}
