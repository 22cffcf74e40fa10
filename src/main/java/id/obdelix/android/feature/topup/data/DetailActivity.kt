/*
 * Shows one top-up transaction's detail and lets the user choose how to pay for it, handing every
 * data and payment action to DetailPresenter, which answers through the DetailContract.View
 * overrides below. startingUpActivity first wires all views and listeners in renderView and only
 * then calls presenter.onViewCreated with the launching Intent. A radio group switches between the
 * tunai, nontunai and stokis panels. Bank and stokis list clicks show a loading dialog and go to
 * the presenter, which answers through updateBank, updateStokis or showMessage, and each of these
 * hides the dialog. A picked receipt photo is compressed, handed to the presenter and previewed.
 */
package id.obdelix.android.feature.topup.data

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import id.obdelix.android.ui.DecimalDigitsInputFilter

import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity
import id.obdelix.android.feature.choosephotohelper.ChoosePhotoHelperAll
import id.obdelix.android.feature.dialog.PaymentDialog
import id.obdelix.android.feature.transaction.successTopup.SuccessActivity
import id.obdelix.android.feature.webview.WebViewActivity
import id.obdelix.android.models.bank.Bank
import id.obdelix.android.models.transaction.DetailTransaction
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.ui.ext.toast
import id.obdelix.android.utils.AppConstant
import id.obdelix.android.utils.AppConstant.CURRENCY
import id.obdelix.android.utils.AppConstant.DECIMAL
import id.obdelix.android.utils.ImageCompression
import id.obdelix.android.utils.glide.GlideApp

import kotlinx.android.synthetic.main.activity_topup.*

import java.io.File
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.regex.PatternSyntaxException

import com.google.gson.Gson

/**
 * The activity is both the presenter's owner and its view; createPresenter passes itself twice.
 */
class DetailActivity : BaseActivity<DetailPresenter, DetailContract.View>(), DetailContract.View {

    /**
     * Lists the transaction lines; refilled by setProducts and emptied by reloadData.
     */
    val adapter = DetailAdapter()
    private val bankAdapter = BankAdapter()
    private val stokisAdapter = StokisAdapter()


    override fun createPresenter(): DetailPresenter {
        return DetailPresenter(this, this)
    }
    override fun createLayout(): Int {
        return R.layout.activity_topup
    }

    override fun getParentLayout(): NestedScrollView {
        return ns_scroll
    }

    /**
     * renderView must run first so choosePhotoHelper and the listeners exist before the presenter
     * starts calling back.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated(intent)
    }

    private fun renderView() {
        sw_refresh.isRefreshing = false
        // A pull to refresh goes through reloadData; the spinner stops again in setProducts or
        // showMessage.
        sw_refresh.setOnRefreshListener {
            reloadData()
        }
        // the transaction's lines
        rv_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list.adapter = adapter
        rv_list2.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list2.adapter = bankAdapter
        // Selecting a bank only starts the request; the presenter's reply, updateBank or
        // showMessage, hides the loading dialog shown here.
        bankAdapter.setCallback(object : BankAdapter.ItemClickCallback {
            override fun onClick(data: Bank, position: Int) {
                showLoadingDialog()
                presenter?.setSelectedBank(data)
                Log.d("dataaja", Gson().toJson(data))
            }
        })
        rv_list3.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list3.adapter = stokisAdapter
        // Same pattern as the bank list, with updateStokis closing the loading dialog.
        stokisAdapter.callback = object : StokisAdapter.ItemClickCallback {
            override fun onClick(data: Bank, position: Int) {
                showLoadingDialog()
                presenter?.setSelectedStokis(data)
            }
        }
        btn_update_order.setOnClickListener {
            onTunaiClick(this, it)
        }
        btn_paygate.setOnClickListener { openPayGatePage() }

        // Each branch shows one of the three payment panels and hides the other two.
        rg_payment.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                rb_nontunai.id ->  showNonTunaiView()
                rb_tunai.id -> showTunaiView()
                rb_stokis.id -> showStokis()
            }
        }
        // Checked after the listener is attached, so showTunaiView runs once at start-up and the
        // tunai panel is the default.
        rg_payment.check(rb_tunai.id)
        rg_paynon.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                rb_paygate.id ->  showPayGateView()
            }
        }
        // Likewise shows the paygate panel at start-up; it is the only option this listener
        // handles.
        rg_paynon.check(rb_paygate.id)
        btn_camera.setOnClickListener { _: View? ->
            presenter?.onCheckPhoto()
        }
        // Must be built before onActivityResult or onRequestPermissionsResult arrive, since both
        // forward to it and the lateinit field would otherwise throw.
        choosePhotoHelper = ChoosePhotoHelperAll.with(this)
                .asFilePath()
                .build { photoPath: String? ->
                    if (photoPath == null || photoPath.isEmpty() || photoPath.isBlank()) {
                        presenter?.setImagePhotoPath(null)
                        loadPhoto("")
                        iv_camera.visibility = View.VISIBLE
                        return@build
                    }
                    // compress the picked photo before attaching it
                    object : ImageCompression(this@DetailActivity) {
                        @SuppressLint("LongLogTag")
                        override fun onPostExecute(imagePath: String) {
                            super.onPostExecute(imagePath)
                            // If the compressed file is missing, the photo is cleared the same way
                            // as for a removed photo, and the user is told.
                            if (File(imagePath).exists()) {
                                // Size in KiB by integer division, used only for the log; for
                                // example 150000 bytes gives 146.
                                val imageSizeAfter = (File(imagePath).length() / 1024).toInt()
                                Log.d("choosePhotoHelper compressed size", imageSizeAfter.toString())
                                presenter?.setImagePhotoPath(imagePath)
                                loadPhoto(imagePath)
                                iv_camera.visibility = View.GONE
                            } else {
                                presenter?.setImagePhotoPath(null)
                                loadPhoto("")
                                iv_camera.visibility = View.VISIBLE
                                showMessage(999, "Photo not found")
                            }
                        }
                    }.execute(photoPath)
                }
    }

    /**
     * Runs from onResume, so the title and up arrow are reapplied each time the screen returns to
     * the foreground.
     */
    private fun setupToolbar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.title = getString(R.string.menu_detail_transaction)
            actionBar.elevation = 0f
        }
    }

    /**
     * Both the kitchen and the waiter pages hide the payment box, so neither can pay.
     */
    override fun onKitchenPage() {
        ll_paymentbox.visibility = View.GONE
    }

    override fun onWaiterPage() {
        ll_paymentbox.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    override fun setUser(balance: String) {

    }

    /**
     * The customer row is hidden first and shown again only when a customer is given, so a reused
     * view never keeps an old name.
     */
    @SuppressLint("SetTextI18n")
    override fun setInfo(id: String, total: String, date: String, customer: String?, payment: String, status: String, pickupcode: String?) {
        tv_id.text = id
        tv_total_big.text = total
        tv_amount.text = total
        tv_date.text = date
        tv_status.text = status
        ll_customer.visibility = View.GONE
        if (customer != null) {
            ll_customer.visibility = View.VISIBLE
            tv_customer.text = customer
        }
    }

    override fun hideShowActionButton(visibility: Int) {
    }

    /**
     * Shows the powered-by label only when hideAd is false.
     */
    override fun onPremiumPage(hideAd: Boolean) {
        if (hideAd) {
            tv_powered_by.visibility = View.GONE
        } else {
            tv_powered_by.visibility = View.VISIBLE
        }
    }

    /**
     * Only "pending" shows the payment box; every other status hides it and only changes the
     * status text colour.
     */
    override fun enableBtn(statustrx: String?) {
        statustrx?.let {
            when (it) {
                "pending" -> {
                    ll_paymentbox.visibility = View.VISIBLE
                    tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_credit_text))
                }
                "process" -> {
                    ll_paymentbox.visibility = View.GONE
                    tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_credit_text))
                }
                "finish" -> {
                    ll_paymentbox.visibility = View.GONE
                    tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_success_text))
                }
                "cancel" -> {
                    ll_paymentbox.visibility = View.GONE
                    tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_cancel_text))
                }
                else -> {
                    ll_paymentbox.visibility = View.GONE
                    tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_success_text))
                }
            }
        } ?: let {
            ll_paymentbox.visibility = View.GONE
            tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_success_text))
        }
    }

    /**
     * Receiving the lines ends both the loading dialog and the pull-to-refresh spinner.
     */
    override fun setProducts(list: List<DetailTransaction.Data>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        adapter.setItems(list)
    }

    /**
     * An empty path is passed here to clear the receipt preview.
     */
    override fun loadPhoto(path: String) {
        GlideApp.with(this)
                .load(path)
                .transform(CenterCrop(), RoundedCorners(4))
                .into(iv_receipt)
    }

    override fun openImageChooser(user: String, domain: String, source: String) {
        choosePhotoHelper.showChooser()
    }
    /**
     * The three special codes are checked in order and navigate away, ignoring the message; any
     * other code shows a toast only when a message is given.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else if (message != null) {
            toast(this, message)
        }
    }

    /**
     * The list is cleared before filling, so a repeated load replaces the entries instead of
     * adding to them.
     */
    override fun setBank(list: List<Bank>) {
        hideLoadingDialog()
        bankAdapter.clearAdapter()
        bankAdapter.setItems(list)
    }

    override fun setStokis(list: List<Bank>) {
        hideLoadingDialog()
        stokisAdapter.clearAdapter()
        stokisAdapter.setItems(list)
    }
    override fun showTunaiView() {
        ll_tunai.visibility = View.VISIBLE
        ll_nontunai.visibility = View.GONE
        ll_stokis.visibility = View.GONE
    }

    override fun showNonTunaiView() {
        ll_nontunai.visibility = View.VISIBLE
        ll_tunai.visibility = View.GONE
        ll_stokis.visibility = View.GONE
    }

    /**
     * Only shows the paygate panel; nothing here hides it again.
     */
    override fun showPayGateView() {
        ll_paygate.visibility = View.VISIBLE
    }

    override fun showStokis() {
        ll_stokis.visibility = View.VISIBLE
        ll_tunai.visibility = View.GONE
        ll_nontunai.visibility = View.GONE
    }

    /**
     * Read back from the screen, so it holds whatever setInfo last wrote.
     */
    override fun getTitleValue(): String {
        return tv_id.text.toString()
    }
    override fun getBankValue(): String {
        return et_bank.text.toString()
    }

    /**
     * Parses the total back from the shown text. In "No Decimal" mode the currency text and every
     * dot are removed, so with currency text C, "C12.500" gives 12500.0. Otherwise only the
     * currency text is removed, and "C12500.5" gives 12500.5.
     */
    override fun getTotalValue(): Double{
        var totalValue = 0.0
        if (DECIMAL.decimalData == "No Decimal") {
            // strip the currency symbol and the dot thousands separators
            val value = tv_total_big.text.toString()
            val valueCurrencyReplaced = value.replace(CURRENCY.currencyData,"")
            val value2 = valueCurrencyReplaced.replace(".", "")
            if (!value2.isBlank() && value2.isEmpty().not()) {
                totalValue = value2.toDouble()
            }
        } else {
            val value = tv_total_big.text.toString()
            val valueCurrencyReplaced = value.replace(CURRENCY.currencyData,"")
            if (!valueCurrencyReplaced.isBlank() && valueCurrencyReplaced.isEmpty().not()) {
                totalValue = valueCurrencyReplaced.toDouble()
            }
        }
        return totalValue
    }

    /**
     * A member extension, so it can be called only inside this activity; if building the filter
     * throws PatternSyntaxException, the field is disabled and its hint shows the error text.
     */
    fun EditText.inputFilterDecimal(precision: Int, scale: Int) {
        try {
            filters = arrayOf(DecimalDigitsInputFilter(precision, scale))
        } catch (e: PatternSyntaxException) {
            isEnabled = false
            hint = e.message
        }
    }

    /**
     * Takes the receipt data and transaction type from the presenter; a null presenter or a null
     * value throws NullPointerException.
     */
    override fun openPaymentDialog() {
        val dialog = PaymentDialog.newInstance()
        dialog.setData(presenter?.dataStruk!!, presenter?.typeTRX!!)
        dialog.show(supportFragmentManager, "PaymentDialog")
    }

    override fun openSuccessPage(id: String) {
        val i = Intent(this, SuccessActivity::class.java)
        i.putExtra("data", id)
        startActivity(i)
    }

    /**
     * The page title comes from the on-screen transaction id; a null URL from the presenter throws
     * before the web view opens.
     */
    override fun openPayGatePage() {
        val title = getTitleValue()
        val url = presenter?.getPaygateUrl()
        openWebviewPage(title, url!!)
    }

    override fun openWebviewPage(title: String, url: String) {
        val i = Intent(this, WebViewActivity::class.java)
        i.putExtra(AppConstant.Webview.TITLE, title)
        i.putExtra(AppConstant.Webview.URL, url)
        startActivity(i)
    }


    /**
     * Builds the transfer text shown in et_bank and marks the chosen bank in the list.
     */
    @SuppressLint("SetTextI18n")
    override fun updateBank(data: Bank, total: String) {
        var amount = ""
        if (DECIMAL.decimalData == "No Decimal") {
            // Total "1234567" formats to "1,234,567" under comma grouping and then becomes
            // "1.234.567" below; a total that is not a number is shown as 0.
            val nf: NumberFormat = DecimalFormat("#,###,###")
            val formatted: String = try {
                nf.format(total.toDouble())
            } catch (e: NumberFormatException) {
                nf.format(0.0)
            }

            amount = CURRENCY.currencyData + formatted.replace(",", ".")
        } else {
            amount = CURRENCY.currencyData + total
        }
        val detail = "Transfer Amount $amount\nTo account ${data.name_bank}\n${data.detail}"
        et_bank.text = detail
        // highlight the chosen bank in the list
        val position = data.id_bank!!.toInt() - 1
        bankAdapter.clickItem(position)
        hideLoadingDialog()
    }

    /**
     * Opens a WhatsApp chat link through ACTION_VIEW, using the stokis entry's detail as the phone
     * number and a UTF-8 URL-encoded message that carries the total and the top-up code.
     */
    override fun updateStokis(data: Bank, total: String, code: String) {
        val url = "https://api.whatsapp.com/send?phone="+data.detail+"&text=" + URLEncoder.encode("Halo stokis, saya mau Beli Saldo sejumlah ${total} dengan kode topup ${code}", "UTF-8")
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
        hideLoadingDialog()
    }

    /**
     * Initialised in renderView; every later use depends on that.
     */
    private lateinit var choosePhotoHelper: ChoosePhotoHelperAll
    private val CODE_OPEN_TRACK = 1002

    /**
     * Clears the lines and asks the presenter to load again; the spinner set here stops in
     * setProducts or showMessage.
     */
    override fun reloadData() {
        hideLoadingDialog()
        sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        hideShowActionButton(View.GONE)
        presenter?.loadDetail()
    }

    /**
     * Forwards the result so the photo helper can receive the picked image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back, the home arrow and the presenter all close through here: the main screen is restarted
     * when the presenter's isOpenMain is true, otherwise the activity just finishes; a null
     * presenter throws.
     */
    override fun onClose() {
        val openMain = presenter?.isOpenMain!!
        if (openMain) {
            restartMainActivity()
        } else finish()
    }

    /**
     * Returns the launching Intent itself as the result data.
     */
    override fun onClose(result: Int) {
        setResult(result, intent)
        finish()
    }

    override fun onBackPressed() {
        onClose()
    }

    /**
     * Still returns super's result after handling home.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onClose()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Forwards permission answers so the helper can continue opening the chooser.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    /**
     * Lets the presenter release its work when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    companion object {
        /** The cash button: the order is checked as a cash payment. */
        @JvmStatic
        fun onTunaiClick(activity: DetailActivity, view: View) {
            // with(activity) makes showLoadingDialog and presenter refer to the given activity; a
            // freshly constructed DetailTransaction is passed, and the loading dialog waits for
            // the presenter's reply.
            with(activity) {
                showLoadingDialog()
                presenter?.checkTunai(DetailTransaction())
            }
        }
    }
}
