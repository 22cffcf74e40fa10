/*
 * Drives a top-up detail screen: onViewCreated reads the user's package and level, builds the
 * permission callbacks, takes the top-up code from the intent and requests the detail. Each API
 * result comes back through the InteractorOutput overrides. Those overrides push data to the view.
 * A loaded detail is stored, formatted into the header, and then triggers the bank and stokis list
 * loads. checkTunai turns view values plus the loaded invoice into a RequestTransaction and pays
 * only once a bank and a photo path exist. onViewCreated must run first, because code and
 * photoPermission are only set there.
 */
package id.obdelix.android.feature.topup.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import org.greenrobot.eventbus.EventBus

import id.obdelix.android.R
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.callback.PermissionCallback
import id.obdelix.android.events.onReloadTransaction
import id.obdelix.android.models.bank.Bank
import id.obdelix.android.models.bank.BankRestModel
import id.obdelix.android.models.discount.Discount
import id.obdelix.android.models.transaction.DetailTransaction
import id.obdelix.android.models.transaction.Order
import id.obdelix.android.models.transaction.RequestTransaction
import id.obdelix.android.models.transaction.TransactionRestModel
import id.obdelix.android.models.user.User
import id.obdelix.android.models.user.UserRestModel
import id.obdelix.android.utils.AppConstant
import id.obdelix.android.utils.Helper
import id.obdelix.android.utils.PermissionUtil

import java.text.DecimalFormat

class DetailPresenter internal constructor(val context: Context, val view: DetailContract.View) :
    BasePresenter<DetailContract.View>(), DetailContract.Presenter,
    DetailContract.InteractorOutput {

    /**
     * The interactor gets this presenter as its output, so every result of its calls returns
     * through the onSuccess and onFailedAPI methods below.
     */
    private var interactor: DetailInteractor = DetailInteractor(this)
    /**
     * Used for loading the detail, while transactionRestModel is the instance passed to the pay
     * call.
     */
    private var restModel: TransactionRestModel = TransactionRestModel(context)
    private var bankRestModel: BankRestModel = BankRestModel(context)
    private var userRestModel: UserRestModel = UserRestModel(context)
    private val permissionUtil: PermissionUtil = PermissionUtil(context)

    /**
     * Assigned in onViewCreated; calling onCheckPhoto before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var photoPermission: PermissionCallback

    /**
     * Filled by setImagePhotoPath; while it stays null, checkTunai refuses to pay.
     */
    private var photoPath: String? = null

    /**
     * Starts as the customer code and is replaced by the "code" intent extra when a valid top-up
     * code arrives; only this class can write it.
     */
    override var typeTRX = AppConstant.Code.CODE_TRANSACTION_CUSTOMER
        private set

    private var premium = false

    /**
     * Set only by onSuccessGetDetail; it holds the invoice number used when paying.
     */
    private var data: DetailTransaction? = null

    private var code: String? = null
    private var transactionRestModel: TransactionRestModel = TransactionRestModel(context)
    private var req: RequestTransaction = RequestTransaction()
    private var bluetoothPermission: PermissionCallback? = null
    private var storagePermission: PermissionCallback? = null

    private var order: Order? = null

    private var openMain = false
    private var level: String? = "kasir"
    private var isNonTunai: Boolean = false
    private var discount: Discount? = null

    /**
     * Uses !!, so reading it before a detail has loaded throws NullPointerException.
     */
    override val dataStruk: DetailTransaction
        get() = data!!

    override val isOpenMain: Boolean
        get() = openMain

    /**
     * Payment type is fixed at 1. The amount comes from the view total, and the invoice comes from
     * the stored detail. The bank is checked before the photo, and each missing input is reported
     * with code 999 without calling the API.
     */
    override fun checkTunai(transaction: DetailTransaction?) {
        val no_invoice = data?.struk?.no_invoice
        val total = view.totalValue

        val bank = view.bankValue

        val payment = 1
        // A fresh request each call keeps values from an earlier attempt out of this one.
        req = RequestTransaction()
        req.payment_type = payment
        req.payment_amount = total
        req.id = no_invoice
        req.bank = bank
        if (discount != null) {
            req.id_discount = discount?.id_discount
        }
        isNonTunai = false

        if (bank.isBlank() || bank.isNullOrEmpty()) {
            view.showMessage(
                999,
                context.getString(R.string.err_empty_bank)
            )
        } else {
            if (photoPath == null) {
                view.showMessage(
                    999,
                    context.getString(R.string.err_empty_photo)
                )
            } else {
                // no_invoice!! throws if no detail has been stored yet.
                interactor.callPayOrderAPI(
                    context,
                    transactionRestModel,
                    req,
                    no_invoice!!,
                    bank,
                    photoPath
                )
            }
        }


    }


    override // load url
    /**
     * The URL is plain concatenation of the top-up base, the interactor's token, "&code=" and the
     * current code.
     */
    fun getPaygateUrl(): String {
        val token= interactor.getToken(context)
        val url = AppConstant.URL.TOPUP + token + "&code="+code
        // the token stays out of the log
        Log.d("getPaygateUrl", AppConstant.URL.TOPUP + "&code=" + code)
        return url
    }

    /**
     * Shows the message and posts onReloadTransaction(true) on the default EventBus so listening
     * screens refresh. It then closes with RESULT_OK; onSuccessFinishDetail follows the same
     * steps.
     */
    override fun onSuccessDeleteDetail(message: String?) {
        view.showMessage(999,message)
        EventBus.getDefault().post(onReloadTransaction(true))
        view.onClose(Activity.RESULT_OK)
    }

    override fun onSuccessFinishDetail(message: String?) {
        view.showMessage(999, message)
        EventBus.getDefault().post(onReloadTransaction(true))
        view.onClose(Activity.RESULT_OK)
    }

    /**
     * A null result is routed to onFailedAPI with code 999 and "no data". Otherwise the detail is
     * stored, and every struk field used below is unwrapped with !!, so a missing one throws.
     */
    override fun onSuccessGetDetail(data: DetailTransaction?) {
        val decimal = AppConstant.DECIMAL.decimalData

        if(data==null){
            onFailedAPI(999,"no data")
        }else {
            this.data = data
            val info = data.struk!!
            val products = data.data
            val customer = info.name_customer

            // With "No Decimal", a total of "1500000" becomes 1500000.0.
            // DecimalFormat("#,###,###") gives "1,500,000", and the commas are swapped to get
            // "1.500.000" after the currency prefix. Any other setting appends the raw totallast
            // string.
            if(decimal == "No Decimal") {
                // an unparsable total is shown as 0
                var amount = 0.0
                try {
                    amount = info.totallast!!.toDouble()
                } catch (e: NumberFormatException) {
                }
                view.setInfo(
                    context.getString(R.string.lbl_topup_id) + " " + info.no_invoice!!,
                    AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(amount).replace(
                        ",",
                        "."
                    ),
                    Helper.getDateFormat(
                        context,
                        info.date!!,
                        "yyyy-MM-dd HH:mm",
                        "dd MMMM yyyy HH:mm"
                    ),
                    customer,
                    info.payment!!,
                    info.status!!,
                    info.due_date!!
                )
            }else{
                view.setInfo(
                    context.getString(R.string.lbl_topup_id) + " " + info.no_invoice!!,
                    AppConstant.CURRENCY.currencyData + info.totallast!!,
                    Helper.getDateFormat(
                        context,
                        info.date!!,
                        "yyyy-MM-dd HH:mm",
                        "dd MMMM yyyy HH:mm"
                    ),
                    customer,
                    info.payment!!,
                    info.status!!,
                    info.due_date!!
                )
            }
            // The status decides which buttons are enabled.
            view.enableBtn(info.status)
            view.setProducts(products!!)
            // The total is parsed with a 0.0 fallback, but loadBank and loadStokis only start
            // their API calls and do not use the value.
            loadBank(info.totallast!!.toDoubleOrNull() ?: 0.0)
            loadStokis(info.totallast!!.toDoubleOrNull() ?: 0.0)
            view.hideShowActionButton(0)
        }
    }

    /**
     * Expects at least one user; data[0] throws on an empty list. Only the first user's saldo is
     * shown.
     */
    override fun onSuccessGetUser(data: List<User>) {
        val user = data[0]
        val saldo = user.saldo!!
        view.setUser(saldo)
    }

    /**
     * The loading dialog is hidden before the check, so it closes whether or not an invoice came
     * back.
     */
    override fun onSuccessOrder(data: Order) {
        view.hideLoadingDialog()
        if (data.invoice == null){
            view.showMessage(999,"Code Topup not found")
        }else {
            order = data
            view.openSuccessPage(data.invoice!!)
        }
    }

    /**
     * Unlike delete and finish, a payment reloads the screen instead of closing it, so the updated
     * status is shown.
     */
    override fun onSuccessPay(message: String?) {
        view.showMessage(999,message)
        EventBus.getDefault().post(onReloadTransaction(true))
        view.reloadData()
    }

    /**
     * Premium is on only when the package value equals "1". Levels "waiter" and "kitchen" switch
     * the view layout, and other levels keep the default page.
     */
    override fun onViewCreated(intent: Intent) {
        premium = "1" == interactor.getUserPaket(context)
        view.onPremiumPage(premium)
        level = interactor.getUserLevel(context)
        if(level=="waiter"){
            view.onWaiterPage()
        }else if(level=="kitchen"){
            view.onKitchenPage()
        }
        photoPermission = object : PermissionCallback {

            override fun onFailed() {
                view.showMessage(
                    999,
                    context.getString(R.string.reason_permission_camera)
                )
            }

            override fun onSuccess() {
                view.openImageChooser("YOUR_UPLOAD_KEY", "https://demo.example/geten/", "direct")
            }

        }
        storagePermission = object : PermissionCallback {

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_write_external))
            }

            override fun onSuccess() {
                // On granted storage permission, the view's parent layout is saved as a receipt
                // image.
                ReceiptImage.save(context, view.parentLayout)
            }

        }

        code = intent.getStringExtra("data")

        // A null or blank code closes the screen with RESULT_CANCELED and loads nothing.
        if (code == null || code.isNullOrBlank() || code.isNullOrEmpty()) {
            view.onClose(Activity.RESULT_CANCELED)
        } else {
            typeTRX = intent.getIntExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
            openMain = intent.getBooleanExtra("main", false)
            loadDetail()
        }


    }

    override fun setSelectedBank(data: Bank) {

        // The view's current total is passed as a string together with the chosen bank.
        val subtotal = view.totalValue.toString()
        view.updateBank(data,subtotal)
    }
    override fun setSelectedStokis(data: Bank) {

        val subtotal = view.totalValue.toString()
        // code!! depends on onViewCreated having stored a non-blank code.
        view.updateStokis(data,subtotal,code!!)
    }

    override fun updateBank(bank: Bank?) {
    }

    override fun loadBank(data: Double) {
        interactor.callGetBankAPI(context, bankRestModel)
    }
    override fun loadStokis(data: Double) {
        interactor.callGetStokisAPI(context, bankRestModel)
    }

    override fun loadDetail() {
        interactor.callGetDetailAPI(context, restModel, code!!)
    }

    override fun onCheckPhoto() {
        // Granting camera access opens the image chooser, and denial shows the camera reason
        // message.
        permissionUtil.checkCameraPermission(photoPermission)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    /**
     * Each failure is forwarded to the view with its own code.
     */
    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }

    override fun onSuccessGetBank(data: List<Bank>) {
        view.setBank(data)
    }

    override fun onSuccessGetStokis(dataStokis: List<Bank>) {
        view.setStokis(dataStokis)
    }

    override fun setImagePhotoPath(photoPath: String?) {
        this.photoPath = photoPath
    }
}
