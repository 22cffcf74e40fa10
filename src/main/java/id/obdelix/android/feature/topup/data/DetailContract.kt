/*
 * Declares the calls between the top-up detail screen's view, presenter and interactor. Through
 * DetailViewValues, the view both shows state and lets the presenter read back the chosen bank,
 * the title and the total. The presenter drives loading of the transaction and of the bank and
 * stockist lists, the choice of payment kind and the receipt upload. The interactor turns each of
 * these into a REST call, whose result or failure comes back through one InteractorOutput method.
 */
package id.obdelix.android.feature.topup.data

import android.content.Context
import android.content.Intent
import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.bank.Bank
import id.obdelix.android.models.bank.BankRestModel
import id.obdelix.android.models.transaction.DetailTransaction
import id.obdelix.android.models.transaction.Order
import id.obdelix.android.models.transaction.RequestTransaction
import id.obdelix.android.models.transaction.TransactionRestModel
import id.obdelix.android.models.user.User

/**
 * The top-up detail screen: DetailActivity is the View, DetailPresenter the Presenter and the
 * InteractorOutput, DetailInteractor the Interactor.
 */
interface DetailContract {

    interface View : BaseViewImpl, DetailViewValues {
        fun onKitchenPage()
        fun onWaiterPage()
        fun setUser(balance: String)
        /**
         * customer and pickupcode may be null, so the view must handle their absence.
         */
        fun setInfo(id: String, total: String, date: String, customer: String?, payment: String, status: String, pickupcode: String?)
        fun hideShowActionButton(visibility: Int)
        fun onPremiumPage(hideAd: Boolean)
        /**
         * Only "pending" shows the payment box.
         */
        fun enableBtn(statustrx: String?)
        fun setProducts(list: List<DetailTransaction.Data>)
        fun loadPhoto(path: String)
        fun openImageChooser(user: String, domain: String, source: String)
        /**
         * code is a RestException code, or 999 for a local message.
         */
        fun showMessage(code: Int, message: String?)
        fun setBank(list: List<Bank>)
        fun setStokis(list: List<Bank>)
        fun showTunaiView()
        fun showNonTunaiView()
        fun showPayGateView()
        fun showStokis()
        fun openPaymentDialog()
        fun openSuccessPage(id: String)
        fun openPayGatePage()
        fun openWebviewPage(title: String, url: String)
        fun updateBank(data: Bank, total: String)
        fun updateStokis(data: Bank, total: String, code: String)
        fun reloadData()
        fun onClose()
        fun onClose(result: Int)
    }

    interface Presenter : BasePresenterImpl<View> {
        /**
         * typeTRX, dataStruk and isOpenMain are state the view reads back from the presenter.
         */
        val typeTRX: Int
        val dataStruk: DetailTransaction
        val isOpenMain: Boolean
        /**
         * transaction may be null, as onSuccessGetDetail also delivers a nullable
         * DetailTransaction.
         */
        fun checkTunai(transaction: DetailTransaction?)
        fun getPaygateUrl(): String
        fun onViewCreated(intent: Intent)
        fun setSelectedBank(data: Bank)
        fun setSelectedStokis(data: Bank)
        fun updateBank(bank: Bank?)
        fun loadBank(data: Double)
        fun loadStokis(data: Double)
        fun loadDetail()
        fun onCheckPhoto()
        fun onDestroy()
        /**
         * photoPath may be null, matching the nullable photoPath of callPayOrderAPI.
         */
        fun setImagePhotoPath(photoPath: String?)
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessDeleteDetail(message: String?)
        fun onSuccessFinishDetail(message: String?)
        /**
         * data is nullable, so the presenter must handle a detail answer without a body.
         */
        fun onSuccessGetDetail(data: DetailTransaction?)
        fun onSuccessGetUser(data: List<User>)
        fun onSuccessOrder(data: Order)
        fun onSuccessPay(message: String?)
        /**
         * code is a RestException code, or 999 for other failures; message is never null here,
         * unlike in the success callbacks.
         */
        fun onFailedAPI(code: Int, message: String)
        fun onSuccessGetBank(data: List<Bank>)
        fun onSuccessGetStokis(dataStokis: List<Bank>)
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * Sends the receipt photo at photoPath with the invoice and the bank text.
         */
        fun callPayOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction, noInvoice: String, bank: String, photoPath: String?)
        fun callGetBankAPI(context: Context, restModel: BankRestModel)
        fun callGetStokisAPI(context: Context, restModel: BankRestModel)
        /**
         * code selects the transaction whose detail is fetched.
         */
        fun callGetDetailAPI(context: Context, restModel: TransactionRestModel, code: String)
        /**
         * getToken, getUserPaket and getUserLevel read stored session values and may return null.
         */
        fun getToken(context: Context): String?
        fun getUserPaket(context: Context): String?
        fun getUserLevel(context: Context): String?
        fun onDestroy()
    }
}
